/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here:
 * only the operations this program names, written on java.awt.image and javax.imageio.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Operations "fileload", "filestore", "scale", "histogram" et "BandCombine".
 */
public class JAI {

	public static PlanarImage create(String opName, Object param) {
		return create(opName, new ParameterBlock().add(param), null);
	}

	public static PlanarImage create(String opName, RenderedImage source, Object param1, Object param2) {
		return create(opName, new ParameterBlock().addSource(source).add(param1).add(param2), null);
	}

	public static PlanarImage create(String opName, ParameterBlock pb) {
		return create(opName, pb, null);
	}

	/**
	 * The rendering hints are ignored in this stub, whereas JAI uses them for things such as image
	 * layout and tile caching.
	 */
	public static PlanarImage create(String opName, ParameterBlock pb, RenderingHints hints) {
		try {
			if (opName.equalsIgnoreCase("fileload")) {
				BufferedImage image = ImageIO.read(new File((String) pb.getObjectParameter(0)));
				if (image == null) {
					throw new IOException("Format d'image inconnu : " + pb.getObjectParameter(0));
				}
				return new PlanarImage(image);
			}
			RenderedImage source = (RenderedImage) pb.getSource(0);
			if (opName.equalsIgnoreCase("filestore")) {
				store(source, (String) pb.getObjectParameter(0), (String) pb.getObjectParameter(1));
				// Returns null after writing, unlike JAI, which returns a RenderedOp for
				// filestore.
				return null;
			} else if (opName.equalsIgnoreCase("scale")) {
				// Only the two scale factors are read: the translation and interpolation
				// parameters are ignored, and nearest neighbour is always used.
				return scale(source, pb.getFloatParameter(0), pb.getFloatParameter(1));
			} else if (opName.equalsIgnoreCase("histogram")) {
				PlanarImage result = new PlanarImage(toBufferedImage(source));
				// Only the bin counts and value bounds are read. The ROI and the x and y sampling
				// periods that JAI's histogram takes are ignored, so every pixel is counted.
				result.setProperty("histogram", new Histogram(source.getData(), (int[]) pb.getObjectParameter(3),
						(double[]) pb.getObjectParameter(4), (double[]) pb.getObjectParameter(5)));
				return result;
			} else if (opName.equalsIgnoreCase("BandCombine")) {
				return bandCombine(source, (double[][]) pb.getObjectParameter(0));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		throw new IllegalArgumentException("Operation inconnue : " + opName);
	}

	private static BufferedImage toBufferedImage(RenderedImage source) {
		if (source instanceof PlanarImage) {
			return ((PlanarImage) source).getBufferedImage();
		}
		return (BufferedImage) source;
	}

	private static void store(RenderedImage source, String path, String format) throws IOException {
		Raster data = source.getData();
		int bands = data.getNumBands();
		BufferedImage out = new BufferedImage(data.getWidth(), data.getHeight(),
				bands == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
		for (int b = 0; b < Math.min(bands, 3); b++) {
			out.getRaster().setSamples(0, 0, data.getWidth(), data.getHeight(), b,
					data.getSamples(0, 0, data.getWidth(), data.getHeight(), b, (int[]) null));
		}
		if (!ImageIO.write(out, format, new File(path))) {
			throw new IOException("Format d'ecriture inconnu : " + format);
		}
	}

	/**
	 * Plus proche voisin ; la taille est arrondie comme celle de JAI.
	 */
	private static PlanarImage scale(RenderedImage source, float scaleX, float scaleY) {
		BufferedImage src = toBufferedImage(source);
		int width = Math.max(1, (int) Math.ceil(src.getWidth() * scaleX - 0.5));
		int height = Math.max(1, (int) Math.ceil(src.getHeight() * scaleY - 0.5));
		WritableRaster raster = src.getRaster().createCompatibleWritableRaster(width, height);
		Raster in = src.getRaster();
		Object pixel = null;
		for (int y = 0; y < height; y++) {
			int sy = Math.min(src.getHeight() - 1, (int) ((y + 0.5) / scaleY));
			for (int x = 0; x < width; x++) {
				int sx = Math.min(src.getWidth() - 1, (int) ((x + 0.5) / scaleX));
				pixel = in.getDataElements(sx, sy, pixel);
				raster.setDataElements(x, y, pixel);
			}
		}
		return new PlanarImage(new BufferedImage(src.getColorModel(), raster, false, null));
	}

	/**
	 * Chaque ligne de la matrice donne une bande : somme ponderee des bandes plus la derniere
	 * colonne, bornee a [0, 255].
	 */
	private static PlanarImage bandCombine(RenderedImage source, double[][] matrix) {
		Raster in = source.getData();
		int bands = in.getNumBands();
		int width = in.getWidth();
		int height = in.getHeight();
		SampleModel sm = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, matrix.length);
		TiledImage result = new TiledImage(0, 0, width, height, 0, 0, sm, PlanarImage.createColorModel(sm));
		WritableRaster out = result.getBufferedImage().getRaster();
		double[] pixel = new double[bands];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				in.getPixel(x, y, pixel);
				for (int i = 0; i < matrix.length; i++) {
					double v = matrix[i][bands];
					for (int j = 0; j < bands; j++) {
						v += matrix[i][j] * pixel[j];
					}
					out.setSample(x, y, i, Math.max(0, Math.min(255, (int) Math.round(v))));
				}
			}
		}
		return result;
	}
}
