/*
 * Holds one calculation: its list elements are the mono-scale result images, and its fields hold
 * the parameters (index, window size range and step, edge handling, colour count, mask flags,
 * default colour). Three more list models hold multi-scale images, one per type string, and a map
 * of per-window-size lists collects neutral model results for getMoyenne and getEcartType. The
 * result map is built from tailleMinFen, tailleMaxFen and getPasCalcul(), so those must be set
 * before the constructor loop or setNbrModelNeutre runs. Changes to the name, the neutral results
 * and the multi-scale lists are announced through the listener list inherited from the list model.
 */
package src.model;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeEvent;

import src.calculations.TraitementImage;
import src.interfaces.listerner.AttributCalculListener;
import src.interfaces.listerner.ImageMultiScaleListener;
import src.interfaces.listerner.MoyenneModeleListener;

/**
 * A calculation whose list elements are ImageMonoScale. It also keeps one separate list of
 * multi-scale images per TYPES_MULTI value, and its custom listener kinds go through the inherited
 * listenerList.
 */
public class Calcul extends DefaultListModel<ImageMonoScale> {

	public static String TYPE_MULTI_MOYENNE = "average";
	
	public static String TYPE_MULTI_MULTIPLICATION = "product";
	
	public static String TYPE_MULTI_MULTIPLICATION_LOG = "logproduct";
	
	/**
	 * Keys read by addImageMultiScale, getListe and getImageAverage with equals; a string outside
	 * these three is silently ignored, gives null, or throws NullPointerException respectively.
	 */
	public static String[] TYPES_MULTI = {TYPE_MULTI_MOYENNE, TYPE_MULTI_MULTIPLICATION, TYPE_MULTI_MULTIPLICATION_LOG};
	
	private EnsembleCalculs ensembleCalculs = null;
	
	/**
	 * Only a default; both constructors either replace it with the caller's array or leave this
	 * two-slot empty array in place.
	 */
	private EnsembleCalculs[] ensembleCalcul = new EnsembleCalculs[2];
	
	private String nomCalcul = "";
	
	private String indice = "";
	
	private String gestionEffetBord = "";
	
	private Integer tailleMinFen = 0;
	
	private Integer tailleMaxFen = 0;
	
	/**
	 * Raw step between window sizes; 0 is stored as given but read as 1 through getPasCalcul.
	 */
	private Integer pas = 0;
	
	private Integer nbrCouleur = 0;
	
	private Integer valeurPixelIndiceDensite = 0;
	
	private Integer nbrModelNeutre = 0;
	
	private Integer nbrDeCentreModelCategoriel = 0;
	
	private Boolean mask = false;
	
	private String defaultColor = "";
	
	private DefaultListModel imagesAverage;
	private DefaultListModel imagesMulti;
	private DefaultListModel imagesMultiLog;
	
	/**
	 * -1 marks bounds not yet set; nothing in this class computes them.
	 */
	private double maxEtheroEtalage = -1;
	private double minEtheroEtalage = -1;
	
	private String typeModeleNeutre = "";
	/**
	 * Keyed by window size, each value a list of Double results. It stays null when nbrModelNeutre
	 * is 0 or the no-argument constructor is used.
	 */
	private HashMap<Integer, ArrayList> resultatModelesNeutres;
	
	private boolean inProgress = false;
	private boolean finished = false;
	
	private boolean backgroundFirstMask = true;
	private boolean backgroundSecondMask = true;
	
	public Calcul(EnsembleCalculs ensembleCalculs, EnsembleCalculs[]  ensembleCalcul, String nomCalcul, String indice, String gestionEffetBord, Integer valeurPixelIndiceDensite,
			Integer tailleMinFen, Integer pas, Integer tailleMaxFen, String typeModeleNeutre, Integer nbrModelNeutre, Integer nbrDeCentreModelCategoriel, Integer nbrCouleur, Boolean mask, boolean backgroundFirstPictureMask, boolean backgroundSecondPictureMask, String defaultColor) {
		this.ensembleCalculs = ensembleCalculs;
		this.ensembleCalcul = ensembleCalcul;
		this.nomCalcul = nomCalcul;
		this.indice = indice;
		this.gestionEffetBord = gestionEffetBord;
		this.tailleMinFen = tailleMinFen;
		this.tailleMaxFen = tailleMaxFen;
		this.pas = pas;
		this.nbrCouleur = nbrCouleur;
		this.valeurPixelIndiceDensite = valeurPixelIndiceDensite;
		this.nbrModelNeutre = nbrModelNeutre;
		this.nbrDeCentreModelCategoriel = nbrDeCentreModelCategoriel;
		this.typeModeleNeutre = typeModeleNeutre;
		this.mask = mask;
		this.backgroundFirstMask = backgroundFirstPictureMask;
		this.backgroundSecondMask = backgroundSecondPictureMask;		
		this.defaultColor = defaultColor;
		
		
		imagesAverage = new DefaultListModel();
		imagesMulti = new DefaultListModel();
		imagesMultiLog = new DefaultListModel();
		
		// Cree les listes adequates pour le calcul de moyenne
		// (une liste par taille de fenetre)
		if (nbrModelNeutre != 0) {
			// Every window size from min to max by the effective step gets an empty list; for
			// example min 3, max 7, pas 2 gives keys 3, 5 and 7, and pas 0 steps by 1 so the loop
			// still ends. The fields read by the getters are assigned above, which is why this
			// comes last.
			resultatModelesNeutres = new HashMap<Integer, ArrayList>(nbrModelNeutre);
			for (int i = getTailleMinFen(); i <= getTailleMaxFen(); i += getPasCalcul()) {
				resultatModelesNeutres.put(i, new ArrayList(nbrModelNeutre));
			}
		}
	}

	/**
	 * Leaves every parameter at its field default and the result map null, so
	 * addResultatModeleNeutre throws until setNbrModelNeutre is called with a non-zero count.
	 */
	public Calcul() {
		imagesAverage = new DefaultListModel();
		imagesMulti = new DefaultListModel();
		imagesMultiLog = new DefaultListModel();
	}
	
	public DefaultListModel getImagesAverage() {
		return imagesAverage;
	}
	
	public DefaultListModel getImagesMulti() {
		return imagesMulti;
	}
	
	public DefaultListModel getImagesMultiLog() {
		return imagesMultiLog;
	}
	
	public boolean isBackgroundFirstMask() {
		return backgroundFirstMask;
	}
	
	public void setBackgroundFirstMask(boolean backgroundFirstMask) {
		this.backgroundFirstMask = backgroundFirstMask;
	}
	
	public boolean isBackgroundSecondMask() {
		return backgroundSecondMask;
	}
	
	public void setBackgroundSecondMask(boolean backgroundSecondMask) {
		this.backgroundSecondMask = backgroundSecondMask;
	}
	
	public String getTypeModeleNeutre() {
		return typeModeleNeutre;
	}

	public void setTypeModeleNeutre(String typeModeleNeutre) {
		this.typeModeleNeutre = typeModeleNeutre;
	}

	public boolean isInProgress() {
		return this.inProgress;
	}
	
	public void setInProgress(boolean newValue) {
		this.inProgress = newValue;
	}
	
	public boolean isFinished() {
		return this.finished;
	}

	public void setFinished(boolean newValue) {
		this.finished = newValue;
	}
	
	/**
	 * echelle must be one of the window sizes created in the map, otherwise get returns null and
	 * add throws NullPointerException. Each call notifies MoyenneModeleListener once.
	 */
	public void addResultatModeleNeutre(Integer echelle, double moyenne) {
		resultatModelesNeutres.get(echelle).add(moyenne);
		fireCalculModeleNeutre();
	}
	
	/**
	 * Arithmetic mean of the results stored for this window size, for example 2.0 and 4.0 give
	 * 3.0. It returns 0 when neutral models are off; with an empty list the division is 0/0 and
	 * gives NaN.
	 */
	public Double getMoyenne(Integer echelle) {
		double temp = 0;
		
		
		if (nbrModelNeutre != 0) {
			ArrayList tab = resultatModelesNeutres.get(echelle);

			for (int i = 0; i < tab.size(); i++) {
				temp += (Double)tab.get(i);
			}

			temp = temp / tab.size();
		}
		
		return temp;
	}
	
	/**
	 * Population standard deviation as sqrt(mean of squares minus square of mean); for 2.0 and 4.0
	 * the mean is 3, the mean of squares 10, so the result is sqrt(10 - 9) = 1.
	 */
	public Double getEcartType(Integer echelle) {
		double moyenne = 0;
		double moyenneCarre = 0;
		
		if (nbrModelNeutre != 0) {
		ArrayList tab = resultatModelesNeutres.get(echelle);

		for (int i = 0; i < tab.size(); i++) {
			moyenne += (Double)tab.get(i);
			moyenneCarre += (Double)tab.get(i) * (Double)tab.get(i);
		}

		moyenne = moyenne / tab.size();
		moyenneCarre = moyenneCarre / tab.size();
		
		double ecartType = Math.sqrt(moyenneCarre - moyenne * moyenne);
		return ecartType;
		}
		return 0.;
	}
	
	public Integer getNbrModelNeutre() {
		return this.nbrModelNeutre;
	}

	/**
	 * A non-zero count discards all stored results and rebuilds empty lists over the current
	 * window range, so set the window bounds and step first. Zero keeps the previous map
	 * untouched.
	 */
	public void setNbrModelNeutre(Integer nbrModelNeutre) {
		this.nbrModelNeutre = nbrModelNeutre;
		
		// Re-cree les listes adequates pour le calcul de moyenne
		if (nbrModelNeutre != 0) {
			resultatModelesNeutres = new HashMap<Integer, ArrayList>(nbrModelNeutre);
			for (int i = getTailleMinFen(); i <= getTailleMaxFen(); i += getPasCalcul()) {
				resultatModelesNeutres.put(i, new ArrayList(nbrModelNeutre));				
			}
		}
	}
	
	public void setGestionEffetBord(String gestionEffetBord) {
		this.gestionEffetBord = gestionEffetBord;
	}
	
	public void setIndice(String indice) {
		this.indice = indice;
	}
	
	public void setMask(Boolean mask) {
		this.mask = mask;
	}
	
	public void setPas(Integer pas) {
		this.pas = pas;
	}
	
	
	public void setValeurPixelIndiceDensite(Integer valeurPixelIndiceDensite) {
		this.valeurPixelIndiceDensite = valeurPixelIndiceDensite;
	}
	
	public EnsembleCalculs getEnsembleCalculs() {
		return ensembleCalculs;
	}
	
	public EnsembleCalculs[] getEnsembleCalcul() {
		return ensembleCalcul;
	}
	
	public String getNomCalcul() {
		return nomCalcul;
	}
	
	public void setNomCalcul(String nomCalcul) {
		this.nomCalcul = nomCalcul;
		// Listeners hear about the new name only after the field is updated, so they can read it
		// back.
		fireNomChange();
	}
	
	public void setEnsembleCalculs(EnsembleCalculs ensembleCalculs) {
		this.ensembleCalculs = ensembleCalculs;
	}
	
	public void setEnsembleCalcul(EnsembleCalculs[] ensembleCalcul) {
		this.ensembleCalcul = ensembleCalcul;
	}
	
	public Integer getNbrCouleur() {
		return nbrCouleur;
	}

	public void setNbrCouleur(Integer nbrCouleur) {
		this.nbrCouleur = nbrCouleur;
	}
	
	public Integer getTailleMaxFen() {
		return tailleMaxFen;
	}
	
	public void setTailleMaxFen(Integer tailleMaxFen) {
		this.tailleMaxFen = tailleMaxFen;
	}
	
	public Integer getTailleMinFen() {
		return tailleMinFen;
	}
	
	public void setTailleMinFen(Integer tailleMinFen) {
		this.tailleMinFen = tailleMinFen;
	}
	
	public String getIndice() {
		return indice;
	}
	
	public String getIndiceAbrege(){
		return TraitementImage.getAbreviationIndice(indice);
	}
	
	/**
	 * Step used to walk window sizes: 0 becomes 1, any other value is returned as is.
	 */
	public Integer getPasCalcul() {
		if (pas == 0) {
			return 1;
		} else {
			return pas;
		}
	}
	
	/**
	 * Unlike getPasCalcul, may return 0.
	 */
	public Integer getPasReel() {
		return pas;
	}
	public Boolean getMask() {
		return mask;
	}
	
	public String getGestionEffetBord() {
		return gestionEffetBord;
	}
	
	protected void fireNomChange() {
		ChangeEvent c = new ChangeEvent (this);
		
		// getListeners comes from the list model and filters the shared listenerList by class.
		for (AttributCalculListener aCL : getListeners(AttributCalculListener.class)) {
			aCL.nomCalculChangee(c);
		}
	}
	
	protected void fireCalculModeleNeutre() {
		ChangeEvent c = new ChangeEvent (this);
		
		for (MoyenneModeleListener aCL : getListeners(MoyenneModeleListener.class)) {
			aCL.moyenneChangee(c);
		}
	}
	
	protected void fireImageMultiScaleChange() {
		ChangeEvent c = new ChangeEvent(this);
		for (ImageMultiScaleListener aCL : getListeners(ImageMultiScaleListener.class)) {
			aCL.imageMultiScaleChangee(c);
		}
	}
	
	/**
	 * Listeners are stored by class key beside the list model's own ListDataListeners. Adding an
	 * ImageMultiScaleListener fires at once to all listeners of that kind, the new one included,
	 * so it learns the current state.
	 */
	public <T extends EventListener> void addListener(Class<T> t, T l) {
		listenerList.add(t, l);
		
		if (t.equals(ImageMultiScaleListener.class)) {
			// Lance un evenement de creation
			fireImageMultiScaleChange();
		}
		
	}
	
	/**
	 * Removes every listener registered under class t, not a single instance.
	 */
	public <T extends EventListener> void removeListener(Class<T> t) {
		for(T aCL : getListeners(t)) {
			listenerList.remove(t, aCL);
		}
	}
	
	public void monoScaleContenentChanged(ImageMonoScale im) {
		// indexOf compares with equals; an image not in this list gives index -1 for both bounds.
		this.fireContentsChanged(this, this.indexOf(im), this.indexOf(im));
	}
	
	public Integer getValeurPixelIndiceDensite(){
		return valeurPixelIndiceDensite;
	}
	
	// RENVOIE L'IMAGE MULTISCALE ORIGINAL DU CALCUL
	public ImageMultiScale getImageMulti() {
		
		// Linear scan returning the first product image whose origin equals "NORMAL", or null if
		// none; getOrigine must not return null.
		for (int i=0; i < imagesMulti.getSize(); i++) {
			ImageMultiScale imageMulti = (ImageMultiScale)imagesMulti.getElementAt(i);
			if (imageMulti.getOrigine().equals("NORMAL")) {
				return imageMulti;
			}
		}
		return null;
	}

	// RENVOIE L'IMAGE MULTISCALE ORIGINAL DU CALCUL
	// POUR LE MULTILOG !!!
	public ImageMultiScale getImageMultiLog() {
		
		for (int i=0; i < imagesMultiLog.getSize(); i++) {
			ImageMultiScale imageMultiLog = (ImageMultiScale)imagesMultiLog.getElementAt(i);
			if (imageMultiLog.getOrigine().equals("NORMAL")) {
				return imageMultiLog;
			}
		}
		return null;
	}
	
	// RENVOIE L'IMAGE MULTISCALE ORIGINAL DU CALCUL
	// POUR LA MOYENNE !!
	public ImageMultiScale getImageMoyenne() {
		for (int i=0; i < imagesAverage.getSize(); i++) {
			ImageMultiScale imageMoyenne = (ImageMultiScale)imagesAverage.getElementAt(i);
			if (imageMoyenne.getOrigine().equals("NORMAL")) {
				return imageMoyenne;
			}
		}
		return null;
	}
	
	/**
	 * Walks by the size of the average list and reads the same index from the other two, so all
	 * three lists must be the same length or get throws ArrayIndexOutOfBoundsException. The result
	 * is ordered per index as average, log product, product.
	 */
	public List<ImageMultiScale> getAllImageMultiScale() {
		List<ImageMultiScale> list = new ArrayList<ImageMultiScale>();
		
		for (int i=0; i < imagesAverage.getSize(); i++) {
			list.add((ImageMultiScale)imagesAverage.getElementAt(i));
			list.add((ImageMultiScale)imagesMultiLog.getElementAt(i));
			list.add((ImageMultiScale)imagesMulti.getElementAt(i));
		}
		return list;
	}

	public String toString() {
		// A non-empty name gets a trailing space; for name "A", index "Distance" and value 5 the
		// text is "A Distance 5", while any other index omits the value.
		String tmp = "";
		if (getNomCalcul() != null) {
			if (getNomCalcul().equals("")) {
				tmp = getNomCalcul();
			} else {
				tmp = getNomCalcul()+" ";
			}
		}
		if (getValeurPixelIndiceDensite() != null && getIndice().equals("Distance")) {
			return tmp + getIndice() + " " + getValeurPixelIndiceDensite();
		} else {
			return tmp + getIndice();
		}
	}
	
	public String getDefaultColor() {
		return this.defaultColor;
	}
	
	public void setDefaultColor(String defaultColor) {
		this.defaultColor = defaultColor;
	}
	
	public boolean existType(String type) {
		// Only the first mono-scale image is checked, so the answer stands for the whole list only
		// if all images share the same types.
		if (size() > 0) {
			if (get(0).getFile(type) != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean existTypeSaveAscii() {
		if (size() > 0) {
			if (get(0).getSaveASCII() != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public Integer getNbrDeCentreModelCategoriel() {
		return nbrDeCentreModelCategoriel;
	}

	public void setNbrDeCentreModelCategoriel(Integer nbrDeCentreModelCategoriel) {
		this.nbrDeCentreModelCategoriel = nbrDeCentreModelCategoriel;
	}

	public void addImageMultiScale(String typeMulti, ImageMultiScale imageMultiScale) {
		// The type is written on the image even when typeMulti matches no list, and the change
		// event fires in every case.
		imageMultiScale.setType(typeMulti);
		
		if (typeMulti.equals(TYPE_MULTI_MOYENNE)) {
			imagesAverage.addElement(imageMultiScale);
		} else if (typeMulti.equals(TYPE_MULTI_MULTIPLICATION)) {
			imagesMulti.addElement(imageMultiScale);
		} else if (typeMulti.equals(TYPE_MULTI_MULTIPLICATION_LOG)) {
			imagesMultiLog.addElement(imageMultiScale);
		}
		this.fireImageMultiScaleChange();
	}

	public DefaultListModel getListe(String typeMulti) {
		if (typeMulti.equals(TYPE_MULTI_MOYENNE)) {
			return imagesAverage;
		} else if (typeMulti.equals(TYPE_MULTI_MULTIPLICATION)) {
			return imagesMulti;
		} else if (typeMulti.equals(TYPE_MULTI_MULTIPLICATION_LOG)) {
			return imagesMultiLog;
		} else {
			return null;
		}
	}
	
	/**
	 * Serves all three types despite its name. If no image has the requested origin, cpt ends at
	 * size and get throws ArrayIndexOutOfBoundsException.
	 */
	public ImageMultiScale getImageAverage(String typeMulti, String typeOrigine) {
		DefaultListModel temp = null;
		
		if (typeMulti.equals(TYPE_MULTI_MOYENNE)) {
			temp = imagesAverage;
		} else if (typeMulti.equals(TYPE_MULTI_MULTIPLICATION)) {
			temp = imagesMulti;
		} else if (typeMulti.equals(TYPE_MULTI_MULTIPLICATION_LOG)) {
			temp = imagesMultiLog;
		}
		
		boolean pasTrouve = true;
		int cpt = 0;
		
		while (pasTrouve && cpt < temp.size()) {
			if (((ImageMultiScale)temp.get(cpt)).getOrigine().equals(typeOrigine)) {
				pasTrouve = false;
			} else {
				cpt++;
			}
		}
		return (ImageMultiScale)temp.get(cpt);
	}

	public double getMaxEtheroEtalage() {
		return maxEtheroEtalage;
	}

	public void setMaxEtheroEtalage(double maxEtheroEtalage) {
		this.maxEtheroEtalage = maxEtheroEtalage;
	}

	public double getMinEtheroEtalage() {
		return minEtheroEtalage;
	}

	public void setMinEtheroEtalage(double minEtheroEtalage) {
		this.minEtheroEtalage = minEtheroEtalage;
	}
}
