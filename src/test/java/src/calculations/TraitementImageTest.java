package src.calculations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.SampleModel;
import java.util.Arrays;
import java.util.LinkedList;

import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.TiledImage;

import org.junit.Test;

public class TraitementImageTest {

	private static final double EPS = 1e-9;
	// 1 / (n ln n) pour une fenetre 3 x 3
	private static final double N9 = 1 / (9 * Math.log(9));

	// 0 0 1 / 0 1 1 / 1 1 0 : cinq 1 ; la fenetre du coin (0, 0) sans tore n'en voit qu'un
	private static final PlanarImage DAMIER = image(3, 3, 0, 0, 1, 0, 1, 1, 1, 1, 0);
	// Trois lignes de 0 puis une de 3 (deux classes)
	private static final PlanarImage BANDE = image(3, 3, 0, 0, 0, 0, 0, 0, 3, 3, 3);

	private static PlanarImage image(int w, int h, int... vals) {
		byte[] data = new byte[w * h];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) vals[i];
		SampleModel sm = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, w, h, 1);
		TiledImage im = new TiledImage(0, 0, w, h, 0, 0, sm, PlanarImage.createColorModel(sm));
		im.setData(RasterFactory.createWritableRaster(sm, new DataBufferByte(data, data.length), new Point(0, 0)));
		return im;
	}

	/** Les valeurs de chaque resultat, lues ligne par ligne. */
	private static double[][] calcul(PlanarImage im, PlanarImage im2, String indice, String effet, int large, int bord,
			boolean circ, boolean fond, boolean optimisation, Integer... valeurs) {
		LinkedList<Enregistrable> res = AlgoFactory.getInstance().getImageDensite(im, im2, indice, effet, 2, valeurs,
				large, bord, circ, fond, false, optimisation);
		double[][] result = new double[res.size()][];
		for (int k = 0; k < result.length; k++) {
			result[k] = new double[res.get(k).getTaille()];
			for (int i = 0; i < result[k].length; i++)
				result[k][i] = res.get(k).getDouble();
		}
		return result;
	}

	private static double[] calcul(PlanarImage im, String indice, String effet, int large, int bord) {
		return calcul(im, im, indice, effet, large, bord, false, false, true, 1)[0];
	}

	@Test
	public void listes() {
		assertEquals(7, TraitementImage.getIndiceDensites().length);
		assertArrayEquals(new String[] { "Contraste", "Correlation", "Difference" }, TraitementImage.getIndiceDensites(1));
		assertEquals("Kappa", TraitementImage.getIndiceDensites(2)[1]);
		assertEquals(9, TraitementImage.getIndiceOrdonnees().length);
		assertEquals("DC", TraitementImage.getAbreviationIndice("Connectivite Double Count"));
		assertEquals("Sha", TraitementImage.getAbreviationIndice("Shannon"));
	}

	@Test
	public void distanceAucunEtTore() {
		double[][] aucun = calcul(DAMIER, DAMIER, "Distance", "Aucun", 3, 3, false, false, true, 0, 1);
		assertEquals(2, aucun.length);
		assertEquals(9, aucun[0].length);
		// Fenetre centrale = toute l'image : quatre 0 et cinq 1
		assertEquals(4 * N9, aucun[0][4], EPS);
		assertEquals(5 * N9, aucun[1][4], EPS);
		// Coin : seules les quatre cellules dans l'image comptent (trois 0, un 1)
		assertEquals(N9, aucun[1][0], EPS);
		assertEquals(3 * N9, aucun[0][0], EPS);
		// Tore : la fenetre du coin reprend les bords opposes, donc toute l'image
		double[] tore = calcul(DAMIER, "Distance", "Tore", 3, 3);
		assertEquals(9, tore.length);
		assertEquals(5 * N9, tore[0], EPS);
		assertEquals(5 * N9, tore[8], EPS);
		// Sans optimisation, memes valeurs
		assertArrayEquals(aucun[1], calcul(DAMIER, DAMIER, "Distance", "Aucun", 3, 3, false, false, false, 1)[0], EPS);
	}

	@Test
	public void rognage() {
		int[] vals = new int[12 * 10];
		vals[2 * 12 + 2] = 1;
		PlanarImage im = image(12, 10, vals);
		double[] r3 = calcul(im, "Distance", "Rognage", 3, 5);
		double[] r5 = calcul(im, "Distance", "Rognage", 5, 5);
		assertEquals(8 * 6, r3.length);
		assertEquals(8 * 6, r5.length);
		// Sortie (x, y) : fenetre 3 x 3 de coin (x + 1, y + 1), centree dans la fenetre 5 x 5
		assertEquals(N9, r3[0], EPS);
		assertEquals(N9, r3[8 + 1], EPS);
		assertEquals(0, r3[2 * 8 + 2], EPS);
		assertEquals(1 / (25 * Math.log(25)), r5[2 * 8 + 2], EPS);
		assertEquals(0, r5[3], EPS);
	}

	@Test
	public void quantitatifs() {
		// 20 paires voisines, dont 7 entre un 0 et un 3 : 7 * 9 / (20 * 2)
		assertEquals(63.0 / 40, calcul(BANDE, "Contraste", "Aucun", 3, 3)[4], EPS);
		PlanarImage deux = image(3, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2);
		double[] diff = calcul(BANDE, deux, "Difference", "Aucun", 3, 3, false, false, true, 1)[0];
		assertEquals(1, diff[4], EPS);
		// Coin sans tore : quatre 0
		assertEquals(2, diff[0], EPS);
		assertEquals(1, calcul(BANDE, "Correlation", "Tore", 3, 3)[4], EPS);
	}

	@Test
	public void qualitatifs() {
		// Rognage 3 : fenetre 0 uniforme, fenetre 3 = BANDE (six 0, trois 3)
		PlanarImage im = image(6, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3);
		double[] scso = calcul(im, "Connectivite Simple Count Sans Ordre", "Rognage", 3, 3);
		assertEquals(4, scso.length);
		assertEquals(0, scso[0], EPS);
		// Paires 0-0 : 11, 3-3 : 2, 0-3 : 7, sur 20 ; Emax = ln(2 * 3 / 2)
		double plnp = 0.55 * Math.log(0.55) + 0.1 * Math.log(0.1) + 0.35 * Math.log(0.35);
		assertEquals(-plnp / Math.log(3) / Math.log(20), scso[3], EPS);
		assertTrue(calcul(im, "Connectivite Double Count", "Rognage", 3, 3)[3] > 0);
		// Aucun : les fenetres du bord ont moins de paires, le resultat ne depend pas de l'optimisation
		assertArrayEquals(calcul(im, im, "Connectivite Simple Count Avec Ordre", "Aucun", 3, 3, false, false, false, 1)[0],
				calcul(im, "Connectivite Simple Count Avec Ordre", "Aucun", 3, 3), EPS);

		double norm = 1 / (Math.log(9) * Math.log(2));
		double[] div = calcul(im, "Diversite", "Rognage", 3, 3);
		assertEquals(0, div[0], EPS);
		assertEquals(-Math.log(45.0 / 81) * norm, div[3], EPS);
		double[] sha = calcul(im, "Shannon", "Rognage", 3, 3);
		assertEquals(0, sha[0], EPS);
		assertEquals(-(6 * Math.log(6.0 / 9) + 3 * Math.log(3.0 / 9)) * norm / 9, sha[3], EPS);
	}

	@Test
	public void masques() {
		// Fond : 0 la ou l'image vaut 0, le 0 n'est plus compte ailleurs
		double[][] fond = calcul(DAMIER, DAMIER, "Distance", "Aucun", 3, 3, false, true, true, 0, 1);
		assertEquals(0, fond[1][0], EPS);
		assertEquals(0, fond[1][8], EPS);
		assertEquals(5 * N9, fond[1][4], EPS);
		assertEquals(0, fond[0][4], EPS);
		// Masque circulaire 5 x 5 : les coins sortent du disque
		PlanarImage coins = image(5, 5, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1);
		assertEquals(4 / (25 * Math.log(25)), calcul(coins, coins, "Distance", "Rognage", 5, 5, false, false, true, 1)[0][0], EPS);
		assertEquals(0, calcul(coins, coins, "Distance", "Rognage", 5, 5, true, false, true, 1)[0][0], EPS);
		// Hors du disque, les cellules ne comptent pour aucune classe, pas meme 0
		PlanarImage uns = image(5, 5, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
		assertArrayEquals(new double[25], calcul(uns, uns, "Distance", "Tore", 5, 5, true, false, true, 0)[0], EPS);
		// Deux bandes : une cellule masquee l'est dans ses deux bandes, du debut comme de la fin
		int[] deuxBandes = new int[2 * 25];
		Arrays.fill(deuxBandes, 1);
		new FenetreCalcul(deuxBandes, null, 2, 1, 25, 25, 2).appliqueMask(FenetreCalcul.getMaskVals(deuxBandes, 2), 1);
		assertArrayEquals(new int[] { -1, -1, 1, 1 }, Arrays.copyOfRange(deuxBandes, 0, 4));
		assertArrayEquals(new int[] { 1, 1, -1, -1 }, Arrays.copyOfRange(deuxBandes, 46, 50));
		assertEquals(1, deuxBandes[2 * 12]);
	}
}
