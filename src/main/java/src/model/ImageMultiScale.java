/*
 * Multi-scale result image with an origin string and a separately set type. The constructor passes
 * file, size and statistics to ImageResultat.
 */
package src.model;

import java.io.File;

/**
 * Image multi-echelle d'un calcul (moyenne, produit ou log produit des echelles).
 */
public class ImageMultiScale extends ImageResultat {

	/**
	 * Null until setType is called; the constructor does not set it.
	 */
	private String type;

	private String origine;

	public ImageMultiScale(File saveASCII, int width, int height, String origine, double moyenne, double ecartType, double min,
			double max) {
		super(saveASCII, width, height, moyenne, ecartType, min, max);
		this.origine = origine;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrigine() {
		return origine;
	}
}
