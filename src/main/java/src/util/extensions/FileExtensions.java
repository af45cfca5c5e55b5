package src.util.extensions;

import java.io.File;

public class FileExtensions {

	/**
	 * Nom du fichier sans sa derniere extension : "image.small.tif" donne "image.small".
	 */
	public static String getNameFileWithoutExtension(File file) {
		String name = file.getName();
		int point = name.lastIndexOf('.');
		if (point > 0) {
			return name.substring(0, point);
		}
		return name;
	}
}
