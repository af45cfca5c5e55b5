/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here:
 * only the members this program calls.
 */
package javax.media.jai;

import java.awt.image.Raster;

/**
 * Histogramme par bande : numBins classes sur [low, high).
 */
public class Histogram {

	private final int[][] bins;

	private final int[] totals;

	Histogram(Raster raster, int[] numBins, double[] low, double[] high) {
		int nbBands = raster.getNumBands();
		bins = new int[nbBands][];
		totals = new int[nbBands];
		for (int b = 0; b < nbBands; b++) {
			int n = numBins[Math.min(b, numBins.length - 1)];
			double lo = low[Math.min(b, low.length - 1)];
			double hi = high[Math.min(b, high.length - 1)];
			bins[b] = new int[n];
			double[] samples = raster.getSamples(0, 0, raster.getWidth(), raster.getHeight(), b, (double[]) null);
			for (double v : samples) {
				if (v >= lo && v < hi) {
					bins[b][(int) ((v - lo) * n / (hi - lo))]++;
					totals[b]++;
				}
			}
		}
	}

	public int[] getBins(int band) {
		return bins[band];
	}

	public int getNumBins(int band) {
		return bins[band].length;
	}

	public int[] getTotals() {
		return totals;
	}
}
