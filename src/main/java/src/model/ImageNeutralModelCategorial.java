package src.model;

import java.io.File;

/**
 * Modele neutre categoriel : pavage de Voronoi a nbCentre centres.
 */
public class ImageNeutralModelCategorial extends ImageNeutralModel {

	private Integer nbCentre;

	public ImageNeutralModelCategorial(File file, Integer num, Integer nbCentre) {
		super(file, num);
		this.nbCentre = nbCentre;
	}

	public Integer getNbCentre() {
		return nbCentre;
	}
}
