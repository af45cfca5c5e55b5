package src.calculations;

import java.io.File;

/**
 * Suite de valeurs double lues ou ecrites l'une apres l'autre dans un fichier.
 */
public interface Enregistrable {

	public double getDouble();

	public void putDouble(double d);

	public File getFile();

	public int getTaille();

	public Enregistrable getNew(String nameSave);

	public boolean delete();
}
