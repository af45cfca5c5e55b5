/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here:
 * only the members this program calls, written on java.awt.image and javax.imageio.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Image plane : une BufferedImage et ses proprietes.
 */
public class PlanarImage implements RenderedImage {

	protected BufferedImage image;

	private final Hashtable<String, Object> properties = new Hashtable<String, Object>();

	PlanarImage(BufferedImage image) {
		this.image = image;
	}

	BufferedImage getBufferedImage() {
		return image;
	}

	void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	/**
	 * Echantillons octets : niveaux de gris pour une bande, sRGB pour trois.
	 */
	public static ColorModel createColorModel(SampleModel sampleModel) {
		// This stub treats every band count other than one as opaque sRGB, unlike JAI, which gives
		// alpha for two- and four-band models and returns null when no color model fits.
		ColorSpace cs = ColorSpace.getInstance(sampleModel.getNumBands() == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
		return new ComponentColorModel(cs, false, false, Transparency.OPAQUE, sampleModel.getDataType());
	}

	public int getNumBands() {
		return getSampleModel().getNumBands();
	}

	@Override
	public Object getProperty(String name) {
		Object value = properties.get(name);
		return value != null ? value : java.awt.Image.UndefinedProperty;
	}

	@Override
	public String[] getPropertyNames() {
		return properties.keySet().toArray(new String[0]);
	}

	@Override
	public Vector<RenderedImage> getSources() {
		return null;
	}

	@Override
	public ColorModel getColorModel() {
		return image.getColorModel();
	}

	@Override
	public SampleModel getSampleModel() {
		return image.getSampleModel();
	}

	@Override
	public int getWidth() {
		return image.getWidth();
	}

	@Override
	public int getHeight() {
		return image.getHeight();
	}

	@Override
	public int getMinX() {
		return 0;
	}

	@Override
	public int getMinY() {
		return 0;
	}

	@Override
	public int getNumXTiles() {
		return 1;
	}

	@Override
	public int getNumYTiles() {
		return 1;
	}

	@Override
	public int getMinTileX() {
		return 0;
	}

	@Override
	public int getMinTileY() {
		return 0;
	}

	@Override
	public int getTileWidth() {
		return getWidth();
	}

	@Override
	public int getTileHeight() {
		return getHeight();
	}

	@Override
	public int getTileGridXOffset() {
		return 0;
	}

	@Override
	public int getTileGridYOffset() {
		return 0;
	}

	@Override
	public Raster getTile(int tileX, int tileY) {
		return image.getRaster();
	}

	@Override
	public Raster getData() {
		return image.getData();
	}

	@Override
	public Raster getData(Rectangle rect) {
		return image.getData(rect);
	}

	@Override
	public WritableRaster copyData(WritableRaster raster) {
		return image.copyData(raster);
	}
}
