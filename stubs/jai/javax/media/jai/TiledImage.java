/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here:
 * only the members this program calls, written on java.awt.image.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

/**
 * Image modifiable d'une seule tuile.
 */
public class TiledImage extends PlanarImage {

	public TiledImage(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
			SampleModel sampleModel, ColorModel colorModel) {
		super(new BufferedImage(colorModel,
				Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(width, height), null), false, null));
	}

	public void setData(Raster raster) {
		image.setData(raster);
	}

	public Graphics2D createGraphics() {
		return image.createGraphics();
	}
}
