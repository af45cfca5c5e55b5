package src.interfaces;

import java.io.File;

import javax.media.jai.Histogram;
import javax.media.jai.PlanarImage;

/**
 * An image that can be shown in several display types. Files, histogram, planar image and icon are
 * looked up by a type string; min, max, getMoyenne and getEcartType take no type.
 */
public interface Displayable {
	
	/**
	* Methode utilisee pour recuperer le fichier
	* correspondant a l'image dans le type specifie
	*
	* @param type : type d'affichage
	*/
	public File getFile(String type);
	
	/**
	 * Same type string as getFile.
	 */
	public File getSmallFile(String type);
	
	/**
	 * Same type string as getFile.
	 */
	public File getScreenFile(String type);
	
	/**
	* Methode utilisee pour recuperer l'histogramme
	* correspondant a l'image dans le type specifie
	*
	* @param type : type d'affichage
	*/
	public Histogram getHistogram(String type);
	
	/**
	* Retourne l'image, il s'agit d'une image plannaire
	* issue du chargement du fichier par le jai
	*
	* @return l'image
	*/
	public PlanarImage getPlanarImage(String type);
	
	/**
	* Retourne l'icone de l'image (petite representation de l'image)
	*
	* @param type : type d'etalage
	*
	* @return l'image
	*/
	public PlanarImage getImageIcon(String type);
	
	/**
	* Change l'image icon
	*
	* @param type : type d'etalage (Normal, STANDARD, ...)
	* @param planarImage : representation de l'image
	*/
	public boolean setImageIcon(String type, PlanarImage planarImage);
	
	/**
	* Valeur minimale de l'image
	*
	* @return min
	*/
	public double getMin();
	
	/**
	* Valeur maximale de l'image
	*
	* @return max
	*/
	public double getMax();
	
	/**
	 * Not tied to a display type.
	 */
	public double getMoyenne();
	
	public double getEcartType();
}
