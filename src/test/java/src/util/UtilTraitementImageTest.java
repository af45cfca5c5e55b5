/*
 * Tests two image helpers on small data: the random Voronoi image keeps the image size and only
 * uses the image's grey levels, and the spectrum colouring maps the top of the range to red and
 * the bottom to blue.
 */
package src.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.media.jai.TiledImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import src.TestImages;
import src.calculations.EnregistrerFile;
import src.model.Image;

public class UtilTraitementImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void voronoiKeepsSizeAndUsesTheImageLevels() throws Exception {
		Image image = new Image(TestImages.grey(tmp.newFile("grille.tif"), 40, 30));
		// Every output value must be one of 0, 85, 170 or 255, and more than one of them must
		// appear.
		int[] tab = UtilTraitementImage.getImageAleatoireVoronoi(image, 20, false);
		assertEquals(40 * 30, tab.length);
		Set<Integer> niveaux = new HashSet<Integer>();
		for (int v : tab) {
			niveaux.add(v);
		}
		assertTrue(niveaux.size() > 1);
		for (int v : niveaux) {
			assertTrue(v == 0 || v == 85 || v == 170 || v == 255);
		}
		// Avec le masque de fond, les pixels a 0 de l'image restent a 0 et aucun centre n'est a 0
		int[] pixels = image.getPlanarImage("STANDARD").getData().getPixels(0, 0, 40, 30, (int[]) null);
		int[] masque = UtilTraitementImage.getImageAleatoireVoronoi(image, 20, true);
		for (int i = 0; i < pixels.length; i++) {
			assertTrue(pixels[i] == 0 ? masque[i] == 0 : masque[i] != 0);
		}
	}

	@Test
	public void spectrumScaleAndDensestPixelAreRed() throws Exception {
		EnregistrerFile data = new EnregistrerFile(4 * 2, "test");
		for (int i = 0; i < 8; i++) {
			data.putDouble(i);
		}
		// Values 0 to 7 over a 4 x 2 image with the range 0..7. Filled row by row, pixel (3, 1)
		// gets value 7 and must be red, and pixel (0, 0) gets 0 and must be blue.
		TiledImage image = UtilTraitementImage.createRGBImageWithEchelle(data, 4, 2, 0, 0, 7, UtilTraitementImage.TYPE_SPECTRUM, false);
		assertArrayEquals(new int[] { 255, 0, 0 }, image.getData().getPixel(3, 1, (int[]) null));
		assertArrayEquals(new int[] { 0, 0, 255 }, image.getData().getPixel(0, 0, (int[]) null));
		// Removes RgbpImage.jpg from the working directory if it is there; delete() just returns
		// false when the file is absent.
		new File("RgbpImage.jpg").delete();
	}
}
