package src.model;

import java.io.File;

import javax.media.jai.Histogram;

import src.calculations.EnregistrerFile;
import src.util.UtilTraitementImage;

/**
 * Resultat d'un calcul : un fichier binaire de largeur x hauteur doubles, ses statistiques et ses
 * images colorees, une par type d'affichage (palette, ou palette + SPREAD).
 */
public class ImageResultat extends Image {

	private File saveASCII;

	private double moyenne;
	private double ecartType;
	private double min;
	private double max;

	private Histogram histogram;

	public ImageResultat(File saveASCII, int width, int height, double moyenne, double ecartType, double min, double max) {
		this.saveASCII = saveASCII;
		this.widthReal = width;
		this.heightReal = height;
		this.moyenne = moyenne;
		this.ecartType = ecartType;
		this.min = min;
		this.max = max;
	}

	/**
	 * Ajoute l'image d'un type d'affichage et sa petite copie.
	 */
	public void addFiles(String type, File large, File small) {
		files.put(type, large);
		smallFiles.put(type, small);
		screenFiles.put(type, large);
	}

	public File getSaveASCII() {
		return saveASCII;
	}

	/**
	 * Histogramme des donnees rendues en 256 niveaux de gris entre min et max, quel que soit le
	 * type.
	 */
	@Override
	protected Histogram createHistogram(String type) {
		if (histogram == null) {
			EnregistrerFile data = new EnregistrerFile(saveASCII, widthReal * heightReal);
			histogram = UtilTraitementImage.createHistogramme(UtilTraitementImage.createNiveauGrisImageCouleurEtalee(data, widthReal,
					heightReal, min, max));
		}
		return histogram;
	}

	@Override
	public double getMin() {
		return min;
	}

	@Override
	public double getMax() {
		return max;
	}

	@Override
	public double getMoyenne() {
		return moyenne;
	}

	@Override
	public double getEcartType() {
		return ecartType;
	}
}
