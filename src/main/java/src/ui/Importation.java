/*
 * Rebuilds an EnsembleCalculs from an exported folder by streaming its XML with StAX and acting on
 * each start tag in document order. The ensemble tag must come before the neutral model and
 * calculation tags, which add to it. A calculation tag opens a Calcul that the following
 * mono-scale and multi-scale tags fill with rendered images. Its end tag adds it to the ensemble's
 * list.
 */
package src.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import src.Controller;
import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.model.Image;
import src.model.ImageMonoScale;
import src.model.ImageMultiScale;
import src.model.ImageNeutralModel;
import src.model.ImageNeutralModelCategorial;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Relit un dossier ecrit par Exportation : export.xml, l'image copiee, les modeles neutres et les
 * fichiers binaires des calculs (option Binaire). Les fichiers sont lus la ou ils sont.
 */
public class Importation {

	/**
	 * Returns null on cancel or on any failure; the exception is only printed.
	 */
	public EnsembleCalculs importer(JFrame frame) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle("Choisir le dossier d'une exportation");
		if (fileChooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		try {
			return importer(fileChooser.getSelectedFile());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public EnsembleCalculs importer(File folder) throws IOException, XMLStreamException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// With DTD support off, the reader processes no document type declaration in the file.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		File neutralModels = new File(folder, Variables.EXPORT_FOLDER_NEUTRAL_MODEL);
		// State carried between events: the current ensemble, the calculation open between its
		// start and end tags, and that calculation's folder.
		EnsembleCalculs ensemble = null;
		Calcul calcul = null;
		File calculFolder = null;
		try (InputStream in = new FileInputStream(new File(folder, Variables.FILE_XML_EXPORT))) {
			XMLStreamReader r = factory.createXMLStreamReader(in);
			while (r.hasNext()) {
				int event = r.next();
				// Checked before the START_ELEMENT filter below, which would otherwise skip end
				// tags; clearing calcul makes later scale tags outside a calculation ignored.
				if (event == XMLStreamConstants.END_ELEMENT && r.getLocalName().equals(Variables.XML_CALCULATION_NODE)) {
					ensemble.getListCalculs().addElement(calcul);
					calcul = null;
				}
				if (event != XMLStreamConstants.START_ELEMENT) {
					continue;
				}
				String node = r.getLocalName();
				if (node.equals(Variables.XML_ENSEMBLE_CALCULS_NODE)) {
					// The name attribute is resolved against the chosen folder, and Image loads
					// that file at once to read its size.
					File file = new File(folder, texte(r, Variables.XML_ENSEMBLE_CALCULS_NAME));
					ensemble = new EnsembleCalculs(new Image(file), file.getName());
				} else if (node.equals(Variables.XML_ELEMENT_RASTER_NODE)) {
					File file = new File(new File(neutralModels, Variables.EXPORT_FOLDER_RASTER), texte(r, Variables.XML_ELEMENT_RASTER_NAME));
					// A neutral model whose file is absent is skipped without error.
					if (file.isFile()) {
						ensemble.addModelNeutreRaster(new ImageNeutralModel(file, entier(r, Variables.XML_ELEMENT_RASTER_NUM)));
					}
				} else if (node.equals(Variables.XML_ELEMENT_CATEGORIAL_NODE)) {
					File file = new File(new File(neutralModels, Variables.EXPORT_FOLDER_CATEGORIAL), texte(r,
							Variables.XML_ELEMENT_CATEGORIAL_NAME));
					if (file.isFile()) {
						ensemble.addModelNeutreCategoriel(new ImageNeutralModelCategorial(file, entier(r, Variables.XML_ELEMENT_CATEGORIAL_NUM),
								entier(r, Variables.XML_ELEMENT_CATEGORIAL_NB_CENTERS)));
					}
				} else if (node.equals(Variables.XML_CALCULATION_NODE)) {
					// A missing text attribute reads as empty and a missing number as 0;
					// Boolean.valueOf gives false unless the mask attribute is "true", ignoring
					// case.
					calcul = new Calcul(ensemble, new EnsembleCalculs[] { ensemble, ensemble }, texte(r, Variables.XML_CALCULATION_NAME),
							texte(r, Variables.XML_CALCULATION_FACTOR), texte(r, Variables.XML_CALCULATION_BORDER_EFFECT),
							entier(r, Variables.XML_CALCULATION_INDEX_DENSITY), entier(r, Variables.XML_CALCULATION_WINDOW_MIN),
							entier(r, Variables.XML_CALCULATION_WINDOW_STEP), entier(r, Variables.XML_CALCULATION_WINDOW_MAX),
							texte(r, Variables.XML_CALCULATION_TYPE_NEUTRAL_MODELS), entier(r, Variables.XML_CALCULATION_NB_NEUTRAL_MODELS),
							entier(r, Variables.XML_CALCULATION_NB_CENTER_CATEGORIALS), entier(r, Variables.XML_CALCULATION_NB_COLORS),
							Boolean.valueOf(texte(r, Variables.XML_CALCULATION_MASK)), false, false,
							palette(texte(r, Variables.XML_CALCULATION_DEFAULT_COLOR)));
					// Set before the scale tags are read, because each mono-scale image is
					// rendered with these bounds.
					calcul.setMaxEtheroEtalage(reel(r, Variables.XML_CALCULATION_MAX_ETHERO));
					calcul.setMinEtheroEtalage(reel(r, Variables.XML_CALCULATION_MIN_ETHERO));
					calcul.setFinished(true);
					// Folder named by the calculation name followed by its index, e.g. name "lac"
					// and index 3 give "lac3".
					calculFolder = new File(new File(folder, Variables.EXPORT_FOLDER_CALCULATIONS), calcul.getNomCalcul() + calcul.getIndice());
				} else if (node.equals(Variables.XML_MONO_SCALE_NODE) && calcul != null) {
					// Null when the attribute is empty or no such regular file exists, and the
					// image is then dropped.
					File file = binaire(new File(new File(calculFolder, Variables.EXPORT_FOLDER_MONO_SCALES),
							Variables.EXPORT_FOLDER_MONO_SCALES_BINAIRE), texte(r, Variables.XML_MONO_SCALE_ASCII));
					if (file != null) {
						ImageMonoScale ims = new ImageMonoScale(file, entier(r, Variables.XML_MONO_SCALE_WIDTH_REAL), entier(r,
								Variables.XML_MONO_SCALE_HEIGHT_REAL), entier(r, Variables.XML_MONO_SCALE_SCALE), reel(r,
								Variables.XML_MONO_SCALE_AVERAGE), reel(r, Variables.XML_MONO_SCALE_ECART_TYPE), reel(r,
								Variables.XML_MONO_SCALE_ERROR), reel(r, Variables.XML_MONO_SCALE_MIN_ETHERO), reel(r,
								Variables.XML_MONO_SCALE_MAX_ETHERO));
						// Rendered twice, first plain with the image's own max and min, then with
						// the spread flag and the calculation's bounds.
						Controller.rendre(ims, calcul, calcul.getDefaultColor(), false, ims.getMax(), ims.getMin());
						Controller.rendre(ims, calcul, calcul.getDefaultColor(), true, calcul.getMaxEtheroEtalage(),
								calcul.getMinEtheroEtalage());
						calcul.addElement(ims);
					}
				} else if (node.equals(Variables.XML_MULTI_SCALE_NODE) && calcul != null) {
					File file = binaire(new File(calculFolder, Variables.EXPORT_FOLDER_MULTI_SCALES), texte(r, Variables.XML_MULTI_SCALE_ASCII));
					if (file != null) {
						// The origin is always "NORMAL"; the type attribute goes to
						// addImageMultiScale instead of setType.
						ImageMultiScale ims = new ImageMultiScale(file, entier(r, Variables.XML_MULTI_SCALE_WIDTH_REAL), entier(r,
								Variables.XML_MULTI_SCALE_HEIGHT_REAL), "NORMAL", reel(r, Variables.XML_MULTI_SCALE_MOYENNE), reel(r,
								Variables.XML_MULTI_SCALE_ECART_TYPE), reel(r, Variables.XML_MULTI_SCALE_MIN_ETHERO), reel(r,
								Variables.XML_MULTI_SCALE_MAX_ETHERO));
						// Multi-scale images get only the plain rendering.
						Controller.rendre(ims, calcul, calcul.getDefaultColor(), false, ims.getMax(), ims.getMin());
						calcul.addImageMultiScale(texte(r, Variables.XML_MULTI_SCALE_TYPE), ims);
					}
				}
			}
			r.close();
		}
		// Null when the file had no ensemble tag.
		return ensemble;
	}

	/**
	 * couleurRVB compare les palettes avec == : le nom lu est remplace par la constante.
	 */
	private static String palette(String nom) {
		// Unknown names come back unchanged and so match no constant by identity.
		for (String type : UtilTraitementImage.TYPES) {
			if (type.equals(nom)) {
				return type;
			}
		}
		return nom;
	}

	private static File binaire(File dossier, String nom) {
		File file = new File(dossier, nom);
		return nom.isEmpty() || !file.isFile() ? null : file;
	}

	private static String texte(XMLStreamReader r, String nom) {
		// A null namespace matches the attribute whatever its namespace; a missing attribute
		// becomes "".
		String valeur = r.getAttributeValue(null, nom);
		return valeur == null ? "" : valeur;
	}

	private static Integer entier(XMLStreamReader r, String nom) {
		String valeur = texte(r, nom);
		// Absent gives 0; a non-numeric value throws NumberFormatException out of importer(File).
		return valeur.isEmpty() ? 0 : Integer.valueOf(valeur);
	}

	private static double reel(XMLStreamReader r, String nom) {
		String valeur = texte(r, nom);
		// Same rule as entier, for doubles.
		return valeur.isEmpty() ? 0 : Double.parseDouble(valeur);
	}
}
