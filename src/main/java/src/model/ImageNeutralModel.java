package src.model;

import java.io.File;

/**
 * Image aleatoire d'un modele neutre, numerotee.
 */
public class ImageNeutralModel extends Image {

	private Integer num;

	public ImageNeutralModel(File file, Integer num) {
		super(file);
		this.num = num;
	}

	public Integer getNum() {
		return num;
	}
}
