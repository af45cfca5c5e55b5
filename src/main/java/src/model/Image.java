/*
 * Keeps per display type a source file and, built lazily on first request and cached by type, its
 * scaled copies, loaded JAI image and histogram. The statistics read the STANDARD histogram unless
 * a subclass overrides them. createHistogram and the four statistic getters are the hooks
 * subclasses change.
 */
package src.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import src.interfaces.Displayable;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Image en niveaux de gris ouverte depuis un fichier, affichee dans le type "STANDARD".
 */
public class Image implements Displayable {

	/**
	 * Display type to full-size file; the other file maps and the caches below use the same type
	 * keys.
	 */
	protected HashMap<String, File> files = new HashMap<String, File>();
	protected HashMap<String, File> smallFiles = new HashMap<String, File>();
	protected HashMap<String, File> screenFiles = new HashMap<String, File>();
	private Map<String, PlanarImage> planarImages = new ConcurrentHashMap<String, PlanarImage>();
	private HashMap<String, PlanarImage> imageIcons = new HashMap<String, PlanarImage>();
	private HashMap<String, Histogram> histograms = new HashMap<String, Histogram>();

	protected Integer widthReal;
	protected Integer heightReal;

	/**
	 * Leaves the sizes null; subclasses set widthReal and heightReal themselves.
	 */
	protected Image() {
	}

	public Image(File file) {
		// The file is registered before loading, since getPlanarImage finds it through files; the
		// image is read here to learn its size.
		files.put(Variables.TYPE_STANDARD, file);
		PlanarImage image = getPlanarImage(Variables.TYPE_STANDARD);
		widthReal = image.getWidth();
		heightReal = image.getHeight();
	}

	public File getFile(String type) {
		return files.get(type);
	}

	public File getSmallFile(String type) {
		// A copy is made only when the type has a source file; otherwise null comes back and
		// nothing is cached, so a later call tries again.
		if (!smallFiles.containsKey(type) && getFile(type) != null) {
			smallFiles.put(type, UtilTraitementImage.createTempScaleSmallFile(getPlanarImage(type)));
		}
		return smallFiles.get(type);
	}

	public File getScreenFile(String type) {
		if (!screenFiles.containsKey(type) && getFile(type) != null) {
			screenFiles.put(type, UtilTraitementImage.createTempScaleForScreenFile(getPlanarImage(type)));
		}
		return screenFiles.get(type);
	}

	/**
	 * Lu une fois par type, puis garde.
	 */
	public PlanarImage getPlanarImage(String type) {
		if (getFile(type) == null) {
			return null;
		}
		// The loader looks the file up again by key; if it returns null, no entry is stored and
		// the next call reloads.
		return planarImages.computeIfAbsent(type, t -> JAI.create("fileload", getFile(t).getAbsolutePath()));
	}

	public Histogram getHistogram(String type) {
		if (!histograms.containsKey(type) && getFile(type) != null) {
			// Goes through the overridable createHistogram, so a subclass decides what data the
			// histogram describes.
			histograms.put(type, createHistogram(type));
		}
		return histograms.get(type);
	}

	protected Histogram createHistogram(String type) {
		return UtilTraitementImage.createHistogramme(getPlanarImage(type));
	}

	public PlanarImage getImageIcon(String type) {
		return imageIcons.get(type);
	}

	public boolean setImageIcon(String type, PlanarImage planarImage) {
		// Always reports success; a null image is stored as given.
		imageIcons.put(type, planarImage);
		return true;
	}

	public Integer getWidthReal() {
		return widthReal;
	}

	public Integer getHeightReal() {
		return heightReal;
	}

	public double getMin() {
		return UtilTraitementImage.getMinValeurHisto(getHistogram(Variables.TYPE_STANDARD));
	}

	public double getMax() {
		return UtilTraitementImage.getMaxValeurHisto(getHistogram(Variables.TYPE_STANDARD));
	}

	public double getMoyenne() {
		return UtilTraitementImage.getMoyValeurHisto(getHistogram(Variables.TYPE_STANDARD));
	}

	public double getEcartType() {
		// The mean comes from getMoyenne, so an override of it also feeds this spread.
		return UtilTraitementImage.getEcartTypeHisto(getHistogram(Variables.TYPE_STANDARD), getMoyenne());
	}
}
