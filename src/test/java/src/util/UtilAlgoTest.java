/*
 * Feeds three negative values to getValMax and to the statistics helper, expecting -1.5 as the
 * maximum and -3 and -1.5 as the minimum and maximum stored at indices 3 and 4.
 */
package src.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import src.calculations.EnregistrerFile;

public class UtilAlgoTest {

	@Test
	public void maximumOfNegativeData() {
		EnregistrerFile data = new EnregistrerFile(3, "negatif");
		for (double v : new double[] { -3, -1.5, -2 }) {
			data.putDouble(v);
		}
		assertEquals(-1.5, UtilAlgo.getValMax(data), 0);
		double[] stats = UtilAlgo.moyenneEcartTypeErreurMinMaxImage(data, false, false);
		assertEquals(-3, stats[3], 0);
		assertEquals(-1.5, stats[4], 0);
	}
}
