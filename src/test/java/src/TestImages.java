/*
 * Test helpers: they write small generated grey or colour images to files and run code on the
 * Swing event dispatch thread, returning its result or rethrowing its exception.
 */
package src;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Images de test et appels sur le fil de Swing.
 */
public class TestImages {

	/**
	 * Four grey levels, 85 apart.
	 */
	public static final int[] NIVEAUX = { 0, 85, 170, 255 };

	/**
	 * Image grise a quatre niveaux, par blocs de 4 x 3 pixels.
	 */
	public static File grey(File file, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Level index mixes 4-wide and 3-high blocks with (x * y) % 3: at x = 5, y = 4 it
				// is (1 + 1 + 20 % 3) % 4 = 0, level 0; at x = 1, y = 1 it is 1, level 85.
				image.getRaster().setSample(x, y, 0, NIVEAUX[(x / 4 + y / 3 + x * y % 3) % 4]);
			}
		}
		// Written as PNG when the name ends in .png, otherwise as TIFF.
		ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "tif", file);
		return file;
	}

	public static File colour(File file, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Red is x * 6, green y * 8 and blue (x + y) * 3, each mod 256.
				image.setRGB(x, y, (x * 6 % 256) << 16 | (y * 8 % 256) << 8 | (x + y) * 3 % 256);
			}
		}
		ImageIO.write(image, "png", file);
		return file;
	}

	public static <T> T onEdt(final Callable<T> callable) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		// invokeAndWait blocks until run finishes; any Exception, checked or not, is kept and
		// rethrown on the calling thread. It must not be called from the EDT itself, where
		// invokeAndWait throws an Error.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(callable.call());
				} catch (Exception e) {
					error.set(e);
				}
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}
}
