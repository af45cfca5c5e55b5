/*
 * Panel that paints one image read from a file, centred, either scaled to fit the panel while
 * keeping its proportions or at its own size.
 */
package src.ui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Panneau qui dessine un fichier image : ajuste au panneau en gardant ses proportions, ou a sa
 * taille, centre.
 */
public class RenderableScale extends JPanel {

	private boolean ajuste;

	private BufferedImage image;

	public RenderableScale(boolean ajuste) {
		this.ajuste = ajuste;
	}

	/**
	 * null efface l'image.
	 */
	public void loadImage(File file) {
		// Cleared first so a null file or a failed read leaves the panel empty instead of showing
		// the previous image; a read error is only printed.
		image = null;
		if (file != null) {
			try {
				image = ImageIO.read(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			int width = image.getWidth();
			int height = image.getHeight();
			if (ajuste) {
				// The smaller ratio keeps the whole image visible: a 400x200 image in a 200x200
				// panel gives min(0.5, 1.0) = 0.5, drawn 200x100 at (0, 50); a small image is
				// enlarged the same way.
				double scale = Math.min((double) getWidth() / width, (double) getHeight() / height);
				width = (int) (width * scale);
				height = (int) (height * scale);
			}
			// Without fitting, an image larger than the panel gets negative offsets and is cropped
			// evenly on both sides.
			g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, null);
		}
	}
}
