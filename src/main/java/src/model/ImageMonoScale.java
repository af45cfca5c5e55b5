/*
 * Result image for one window size: the scale and error are kept here, while the file, size, mean,
 * spread and bounds go to ImageResultat.
 */
package src.model;

import java.io.File;

/**
 * Resultat d'un calcul pour une taille de fenetre.
 */
public class ImageMonoScale extends ImageResultat {

	/**
	 * Boxed, so a missing scale can be null; Importation passes 0 for an absent attribute.
	 */
	private Integer echelle;

	private double erreur;

	public ImageMonoScale(File saveASCII, int width, int height, Integer echelle, double moyenne, double ecartType, double erreur,
			double min, double max) {
		super(saveASCII, width, height, moyenne, ecartType, min, max);
		this.echelle = echelle;
		this.erreur = erreur;
	}

	public Integer getEchelle() {
		return echelle;
	}

	public double getErreur() {
		return erreur;
	}
}
