package src.calculations;

import java.util.Arrays;
import java.util.LinkedList;

import javax.media.jai.PlanarImage;

import src.util.UtilAlgo;
import src.util.UtilTraitementImage;

/**
 * Calcule un indice sur une fenetre glissante de large x large cellules autour de chaque pixel
 * (bande 0 des deux images). Les cellules valant -1 (hors image, fond) ne sont pas comptees.
 */
public class TraitementImage {

	private static final String[] INDICES_ORDONNES = { "Distance", "Connectivite Simple Count Avec Ordre",
			"Connectivite Simple Count Sans Ordre", "Connectivite Double Count", "Diversite", "Shannon", "Contraste",
			"Correlation", "Difference" };
	// Dans l'ordre de INDICES_ORDONNES
	private static final String[] ABREVIATIONS = { "Dist", "SCAO", "SCSO", "DC", "Div", "Sha", "Cont", "Corr", "Diff" };

	private final PlanarImage image, image2;

	/**
	 * @param image2
	 *                la seconde image, ou la meme image pour un calcul sur une seule image
	 */
	public TraitementImage(PlanarImage image, PlanarImage image2) {
		this.image = image;
		this.image2 = image2;
	}

	public static String[] getIndiceDensites() {
		return new String[] { "Distance", "Kappa", "Diversite", "Shannon", "Contraste", "Correlation", "Difference" };
	}

	/** 1 : les indices quantitatifs, 2 : les qualitatifs. */
	public static String[] getIndiceDensites(int type) {
		if (type == 1)
			return new String[] { "Contraste", "Correlation", "Difference" };
		return new String[] { "Distance", "Kappa", "Diversite", "Shannon" };
	}

	public static String[] getIndiceOrdonnees() {
		return INDICES_ORDONNES.clone();
	}

	public static String[] getGestionEffetBord() {
		return new String[] { "Aucun", "Tore", "Rognage" };
	}

	public static String getAbreviationIndice(String indice) {
		for (int i = 0; i < INDICES_ORDONNES.length; i++)
			if (INDICES_ORDONNES[i].equals(indice))
				return ABREVIATIONS[i];
		return indice;
	}

	/**
	 * @param bord
	 *                0 : Aucun (cellules hors image a -1, resultat W x H) ; negatif : Tore, l'image
	 *                enroulee sur -bord (resultat W x H) ; positif : Rognage, seuls les pixels dont
	 *                la fenetre bord x bord tient dans l'image (resultat (W - bord + 1) x (H - bord
	 *                + 1), la fenetre large centree dans celle-ci)
	 * @return un fichier de valeurs ligne par ligne par resultat (un par valeur de pixel pour
	 *         Distance)
	 */
	public LinkedList<Enregistrable> getImageDensite(String indice, Integer nbCouleurs, Integer[] valeursPixels,
			int large, int bord, boolean maskCirc, boolean firstMaskFond, boolean secondMaskFond, boolean optimisation) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = image.getData().getSamples(0, 0, width, height, 0, (int[]) null);
		int[] pixels2 = image2.getData().getSamples(0, 0, width, height, 0, (int[]) null);
		int valMax = UtilAlgo.getValMax(pixels);

		// Image parcourue (src, src2, de w x h), taille du resultat, decalage du coin de la fenetre
		// par rapport au pixel resultat, et decalage du pixel de l'image qui lui correspond
		int[] src = pixels, src2 = pixels2;
		int w = width, h = height, outW = width, outH = height;
		int coin = -(large / 2), centre = 0;
		if (bord < 0) {
			// getImageTor ajoute -bord / 2 colonnes et lignes avant l'image
			src = bande0(UtilTraitementImage.getImageTor(image, -bord), image.getNumBands());
			src2 = bande0(UtilTraitementImage.getImageTor(image2, -bord), image2.getNumBands());
			w = width - bord - 1;
			h = height - bord - 1;
			coin += -bord / 2;
		} else if (bord > 0) {
			outW = width - bord + 1;
			outH = height - bord + 1;
			coin = (bord - large) / 2;
			centre = bord / 2;
		}

		int nbCells = large * large;
		int[][] valsMask = maskCirc ? FenetreCalcul.getMaskVals(new int[nbCells], 1) : null;
		// getHc garde le nombre de paires de la premiere fenetre : une fenetre n'est reutilisee que si
		// toutes sont pleines (ni cellule hors image, ni fond)
		boolean reutilise = optimisation && bord != 0 && !firstMaskFond;
		FenetreCalcul fenetre = reutilise ? creeFenetre(indice, null, null, nbCells, nbCouleurs) : null;

		Enregistrable[] resultats = new Enregistrable[indice.equals("Distance") ? valeursPixels.length : 1];
		for (int k = 0; k < resultats.length; k++)
			resultats[k] = new EnregistrerFile(outW * outH, "densite" + getAbreviationIndice(indice));

		for (int y = 0; y < outH; y++) {
			for (int x = 0; x < outW; x++) {
				int p = (y + centre) * width + x + centre;
				double[] vals;
				if ((firstMaskFond && pixels[p] == 0) || (secondMaskFond && pixels2[p] == 0)) {
					vals = new double[resultats.length];
				} else {
					int[] tab = extraitFenetre(src, w, h, x + coin, y + coin, large, firstMaskFond);
					int[] tab2 = extraitFenetre(src2, w, h, x + coin, y + coin, large, secondMaskFond);
					FenetreCalcul f = fenetre;
					if (reutilise) {
						f.setTab(tab);
						f.setTab2(tab2);
					} else {
						f = creeFenetre(indice, tab, tab2, nbCells, nbCouleurs);
					}
					if (maskCirc) {
						f.appliqueMask(valsMask, 1);
						f.appliqueMask(valsMask, 2);
					}
					vals = calcule(f, indice, tab, valeursPixels, valMax, nbCouleurs);
				}
				for (int k = 0; k < resultats.length; k++)
					resultats[k].putDouble(vals[k]);
			}
		}
		return new LinkedList<>(Arrays.asList(resultats));
	}

	private static FenetreCalcul creeFenetre(String indice, int[] tab, int[] tab2, int nbCells, int nbCouleurs) {
		FenetreCalcul f = new FenetreCalcul(tab, tab2, 1, 1, nbCells, nbCells, nbCouleurs);
		if (indice.equals("Distance")) {
			f.initDensite();
		} else if (indice.startsWith("Connectivite")) {
			f.initHc();
			f.initHcSCSO();
		} else if (indice.equals("Diversite") || indice.equals("Shannon")) {
			f.initHd();
			if (indice.equals("Shannon"))
				f.initHdShannon();
		}
		return f;
	}

	private static double[] calcule(FenetreCalcul f, String indice, int[] tab, Integer[] valeursPixels, int valMax,
			int nbCouleurs) {
		if (indice.equals("Distance"))
			return f.getDensite(valeursPixels, valMax);
		return new double[] { switch (indice) {
		case "Connectivite Simple Count Avec Ordre" -> f.getHc(true, false, false, valMax)[0];
		case "Connectivite Simple Count Sans Ordre" -> f.getHc(false, true, false, valMax)[1];
		case "Connectivite Double Count" -> f.getHc(false, false, true, valMax)[2];
		case "Diversite" -> f.getHd(nbCouleurs, UtilAlgo.getDensites(tab, valMax));
		case "Shannon" -> f.getHdShannon(nbCouleurs, UtilAlgo.getDensites(tab, valMax));
		case "Contraste" -> f.getContraste();
		case "Correlation" -> f.getCrossCorrelation();
		case "Difference" -> f.getDistance();
		default -> throw new IllegalArgumentException("Indice inconnu : " + indice);
		} };
	}

	/** Les cellules hors de l'image, ou valant 0 quand 0 est le fond, valent -1. */
	private static int[] extraitFenetre(int[] src, int w, int h, int x0, int y0, int large, boolean maskFond) {
		int[] tab = new int[large * large];
		int n = 0;
		for (int y = y0; y < y0 + large; y++) {
			for (int x = x0; x < x0 + large; x++) {
				int v = (x < 0 || y < 0 || x >= w || y >= h) ? -1 : src[y * w + x];
				tab[n++] = (maskFond && v == 0) ? -1 : v;
			}
		}
		return tab;
	}

	private static int[] bande0(int[] vals, int nbands) {
		int[] result = new int[vals.length / nbands];
		for (int i = 0; i < result.length; i++)
			result[i] = vals[i * nbands];
		return result;
	}
}
