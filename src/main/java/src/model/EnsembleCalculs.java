/*
 * Groups one image with the calculations run on it and with two lists of neutral model images,
 * raster and categorical, all kept in Swing list models. listCalculs holds Calcul objects, and the
 * listener methods forward to each of them. The display name and the name without extension both
 * come from the image's standard-type file. calculationsAreFinished reads each calculation's
 * finished flag.
 */
package src.model;

import java.util.EventListener;
import java.util.Vector;

import javax.swing.DefaultListModel;

import src.util.UtilGeneral;
import src.util.Variables;
import src.util.extensions.FileExtensions;

public class EnsembleCalculs {
	
	private Image image = null;
	
	/**
	 * Elements are cast to Calcul throughout, so only Calcul objects may be added here.
	 */
	private DefaultListModel listCalculs = null;
	private DefaultListModel listModelNeutreRaster;
	private DefaultListModel listModelNeutreCategoriel;
	
	private String nameImage;
	
	public EnsembleCalculs(Image image, String nameImage) {
		this.image = image;
		this.nameImage = nameImage;
		listCalculs = new DefaultListModel();
		listModelNeutreRaster = new DefaultListModel();
		listModelNeutreCategoriel = new DefaultListModel();
	}
	
	public String getNameImage() {
		return this.nameImage;
	}

	/**
	 * Takes any Object, but getModelNeutreRaster casts back to Image, so callers must add Image
	 * instances.
	 */
	public void addModelNeutreRaster(Object object) {
		listModelNeutreRaster.addElement(object);
	}
	
	public void addModelNeutreCategoriel(Object object) {
		listModelNeutreCategoriel.addElement(object);
	}
	
	public Integer getNbrModelNeutreRaster() {
		return listModelNeutreRaster.size();
	}
	
	public Integer getNbrModelNeutreCategoriel() {
		return listModelNeutreCategoriel.size();
	}
	
	public Image getModelNeutreCategoriel(int index) {
		return (Image)listModelNeutreCategoriel.getElementAt(index);
	}
	
	public Image getModelNeutreRaster(int index) {
		return (Image)listModelNeutreRaster.getElementAt(index);
	}
	
	public DefaultListModel getListModelNeutreCategoriel() {
		return listModelNeutreCategoriel;
	}
	
	public DefaultListModel getListModelNeutreRaster() {
		return listModelNeutreRaster;
	}
	
	/**
	 * Only calculations already in the list get the listener; those added later do not. An
	 * ImageMultiScaleListener triggers an immediate event from each Calcul it is added to.
	 */
	public <T extends EventListener> void addListener(Class<T> t, T l) {
		for (int i = 0; i < this.listCalculs.size(); i++) {
			((Calcul)listCalculs.get(i)).addListener(t, l);
		}
	}
	
	public <T extends EventListener> void removeListener(Class<T> t) {
		for (int i = 0; i < this.listCalculs.size(); i++) {
			((Calcul)listCalculs.get(i)).removeListener(t);
		}
	}
	
	public Object[] getListCalculsName() {
		// An empty list yields a one-slot array holding null, not an empty array.
		if (listCalculs.size() == 0) {
			return new String[1];
		} else {
			Vector<String> temp = new Vector<String>();
			for (int i = 0; i < listCalculs.size(); i++) {
				temp.add(((Calcul)listCalculs.getElementAt(i)).getNomCalcul());
			}
			return temp.toArray();
		}
	}
	
	public Image getImage() {
		return this.image;
	}
	
	public String getName() {
		// Needs a non-null image that has a file for the standard type, otherwise this throws
		// NullPointerException.
		return getImage().getFile(Variables.TYPE_STANDARD).getName();
	}
	
	public DefaultListModel getListCalculs() {
		return this.listCalculs;
	}
	
	public String toString() {
		return UtilGeneral.cutString(getName(), 17);
	}
	
	public boolean calculationsAreFinished() {
		// Starts true, so an empty list counts as finished; every calculation is checked, with no
		// early exit.
		boolean finish = true;

		for (int i=0; i < getListCalculs().getSize(); i++) {
			Calcul calcul = (Calcul)getListCalculs().getElementAt(i);
			if (!calcul.isFinished()) {
				finish = false;
			}
		}
		
		return finish;
	}

	public String getNameWithoutExtension() {
		return FileExtensions.getNameFileWithoutExtension(this.getImage().getFile(Variables.TYPE_STANDARD));
	}
}
