/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here:
 * only the members this program calls, written on java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class RasterFactory {

	/**
	 * Les bandes sont rangees dans l'ordre dans chaque pixel : la bande 0 (rouge) est le premier
	 * octet.
	 */
	public static SampleModel createPixelInterleavedSampleModel(int dataType, int width, int height, int numBands) {
		int[] bandOffsets = new int[numBands];
		for (int i = 0; i < numBands; i++) {
			bandOffsets[i] = i;
		}
		return new PixelInterleavedSampleModel(dataType, width, height, numBands, width * numBands, bandOffsets);
	}

	public static WritableRaster createWritableRaster(SampleModel sampleModel, DataBuffer dataBuffer, Point location) {
		return Raster.createWritableRaster(sampleModel, dataBuffer, location);
	}
}
