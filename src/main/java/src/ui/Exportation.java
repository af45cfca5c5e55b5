/*
 * Lets the user choose which calculations of an EnsembleCalculs to export and in which file
 * formats, then writes them to a chosen folder. The caller calls setEnsembleCalculs to fill the
 * "available" list, then export, which shows the dialog and waits for OK. After OK it asks for a
 * target directory and starts SwingWorkerExport. The worker copies files, renders images and
 * charts, and writes one XML file describing everything exported. The worker runs after the dialog
 * has been disposed, and it reads the dialog's format checkboxes and exportListModel directly, so
 * those widgets hold the export settings.
 */
package src.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

import src.calculations.EnregistrerFile;
import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.model.Image;
import src.model.ImageMonoScale;
import src.model.ImageMultiScale;
import src.model.ImageNeutralModel;
import src.model.ImageNeutralModelCategorial;
import src.util.UtilGeneral;
import src.util.UtilTraitementImage;
import src.util.Variables;
import src.util.extensions.FileExtensions;

/**
 * The checkbox fields and exportListModel outlive the dialog's visibility, because the inner
 * worker reads them once OK has closed the dialog.
 */
public class Exportation extends javax.swing.JDialog {

	private static final long serialVersionUID = 3668299075546628395L;

	/**
	 * Non-static inner class, so doInBackground can read the enclosing dialog's checkboxes and
	 * exportListModel without copying them. A run that completes returns 1. A failure surfaces as
	 * an exception caught in done.
	 */
	public class SwingWorkerExport extends SwingWorker<Integer, String> {

		/**
		 * Parent window for the wait dialog and for the error message shown in done.
		 */
		private JFrame frame;

		/**
		 * Set whose base image and neutral models are exported. Calculations come from the
		 * dialog's exportListModel, not from this object's list.
		 */
		private EnsembleCalculs ensembleCalculs;

		/**
		 * Root output folder chosen in the directory chooser. All subfolders and the XML file are
		 * created under it.
		 */
		private File folderFile;

		/**
		 * Created at the start of doInBackground and disposed in done, so done relies on
		 * doInBackground having reached its first lines.
		 */
		private WaitDialog waitExportDialog;

		/**
		 * Only stores its arguments. Nothing runs until execute() is called, as export does right
		 * after construction.
		 */
		public SwingWorkerExport(JFrame frame, EnsembleCalculs ensembleCalculs, File folderFile) {
			this.frame = frame;
			this.ensembleCalculs = ensembleCalculs;
			this.folderFile = folderFile;
		}

		/**
		 * Runs on the worker thread and writes the XML in one streaming pass. The root element
		 * holds raster and categorial neutral-model elements, then one calculation element per
		 * exported calculation. Each calculation element nests its multi-scale and mono-scale
		 * image elements. Because StAX writes in order, each element must be opened, given its
		 * attributes, filled and closed before its next sibling starts.
		 */
		@Override
		protected Integer doInBackground() throws Exception {

			// The same bundle supplies the state label text for each of the five progress steps
			// below.
			ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WaitExportDialogResources");
			waitExportDialog = new WaitDialog(frame, false);
			waitExportDialog.getTitleLabel().setText(bundle.getString("titleLabel"));
			waitExportDialog.getDetailsTextPane().setText(bundle.getString("descriptionTextpane"));
			waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportImage"));
			// The maximum of 5 matches the progress values 1 to 5 set at the stages below.
			waitExportDialog.getProgressBar().setMaximum(5);
			waitExportDialog.setVisible(true);

			// mkdir creates only the last path element, so the parent of the chosen folder must
			// already exist.
			if (!folderFile.isDirectory()) {
				folderFile.mkdir();
			}

			// The XML file has a fixed name inside the chosen folder. FileOutputStream replaces
			// any file already there with that name.
			File writerFile = new File(folderFile, Variables.FILE_XML_EXPORT);

			XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
			FileOutputStream writerStream = new FileOutputStream(writerFile);
			// writeStartDocument("1.0") declares only the XML version; the encoding is left to the
			// factory's default.
			XMLStreamWriter writer = outputFactory.createXMLStreamWriter(writerStream);
			writer.writeStartDocument("1.0");
			// Attributes of the root element can only be written before its first child starts,
			// which is why the set's name is written here, ahead of every child element.
			writer.writeStartElement(Variables.XML_ENSEMBLE_CALCULS_NODE);

			// The base image is copied under its own file name only when it has a standard file.
			// Without one, the root element gets no name attribute at all.
			if (ensembleCalculs.getImage().getFile(Variables.TYPE_STANDARD) != null) {
				File outFile = new File(folderFile, ensembleCalculs.getImage().getFile(Variables.TYPE_STANDARD).getName());
				UtilGeneral.copyFile(ensembleCalculs.getImage().getFile(Variables.TYPE_STANDARD), outFile);
				writer.writeAttribute(Variables.XML_ENSEMBLE_CALCULS_NAME, ensembleCalculs.getName());
			}

			// Step 1 of 5: base image done, neutral models next.
			waitExportDialog.getProgressBar().setValue(1);
			waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportNeutralModels"));

			// Raster neutral models: files are copied only when the neutral-model TIFF box is
			// ticked, but an XML element is written for every non-null model either way.
			if (ensembleCalculs.getNbrModelNeutreRaster() > 0) {

				// Both folders stay null when the box is unticked. They are used only inside the
				// same checkbox test below, so no null path reaches a File constructor.
				File neutralModelsFolder = null;
				File rasterFolder = null;

				if (tifNeutrelCheckBox.isSelected()) {
					// The neutral-model folder is shared with the categorial block further down.
					// The isDirectory test lets whichever block runs second reuse it.
					neutralModelsFolder = new File(folderFile, Variables.EXPORT_FOLDER_NEUTRAL_MODEL);
					if (!neutralModelsFolder.isDirectory()) {
						neutralModelsFolder.mkdir();
					}
					rasterFolder = new File(neutralModelsFolder, Variables.EXPORT_FOLDER_RASTER);
					if (!rasterFolder.isDirectory()) {
						rasterFolder.mkdir();
					}
				}

				for (int i = 0; i < ensembleCalculs.getNbrModelNeutreRaster(); i++) {
					Image ic_raster = ensembleCalculs.getModelNeutreRaster(i);
					// A null entry is skipped entirely, so the XML can hold fewer raster elements
					// than getNbrModelNeutreRaster reports.
					if (ic_raster != null) {
						if (tifNeutrelCheckBox.isSelected()) {
							// The copy keeps the model's original file name, so two models with
							// the same name overwrite each other in the raster folder.
							File outNeutralModelFile = new File(rasterFolder, ic_raster.getFile(Variables.TYPE_STANDARD).getName());
							UtilGeneral.copyFile(ic_raster.getFile(Variables.TYPE_STANDARD), outNeutralModelFile);
						}

						writer.writeStartElement(Variables.XML_ELEMENT_RASTER_NODE);
						writer.writeAttribute(Variables.XML_ELEMENT_RASTER_NAME, ic_raster.getFile(Variables.TYPE_STANDARD).getName());

						// The num attribute is written only when the model is an
						// ImageNeutralModel. Other Image types get an element without it.
						if (ic_raster instanceof ImageNeutralModel) {
							writer.writeAttribute(Variables.XML_ELEMENT_RASTER_NUM, ((ImageNeutralModel) ic_raster).getNum().toString());
						}

						// Real width and height are boxed values written through toString, so a
						// null value here throws and aborts the export.
						writer.writeAttribute(Variables.XML_ELEMENT_RASTER_WIDTH_REAL, ic_raster.getWidthReal().toString());
						writer.writeAttribute(Variables.XML_ELEMENT_RASTER_HEIGHT_REAL, ic_raster.getHeightReal().toString());

						writer.writeEndElement();
					}
				}
			}

			// Categorial neutral models follow the raster pattern, with a separate categorial
			// subfolder and element names.
			if (ensembleCalculs.getNbrModelNeutreCategoriel() > 0) {

				File neutralModelsFolder = null;
				File categorialFolder = null;

				if (tifNeutrelCheckBox.isSelected()) {
					neutralModelsFolder = new File(folderFile, Variables.EXPORT_FOLDER_NEUTRAL_MODEL);
					if (!neutralModelsFolder.isDirectory()) {
						neutralModelsFolder.mkdir();
					}
					// Categorial files go to their own subfolder beside the raster one, under the
					// shared neutral-model folder.
					categorialFolder = new File(neutralModelsFolder, Variables.EXPORT_FOLDER_CATEGORIAL);
					if (!categorialFolder.isDirectory()) {
						categorialFolder.mkdir();
					}
				}

				for (int i = 0; i < ensembleCalculs.getNbrModelNeutreCategoriel(); i++) {
					Image ic_cat = ensembleCalculs.getModelNeutreCategoriel(i);
					// Null categorial entries are skipped in the same way as null rasters.
					if (ic_cat != null) {
						if (tifNeutrelCheckBox.isSelected()) {
							File outNeutralModelFile = new File(categorialFolder, ic_cat.getFile(Variables.TYPE_STANDARD).getName());
							UtilGeneral.copyFile(ic_cat.getFile(Variables.TYPE_STANDARD), outNeutralModelFile);
						}

						writer.writeStartElement(Variables.XML_ELEMENT_CATEGORIAL_NODE);
						writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_NAME, ic_cat.getFile(Variables.TYPE_STANDARD).getName());

						writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_NUM, ((ImageNeutralModelCategorial) ic_cat).getNum().toString());
						
						if (ic_cat instanceof ImageNeutralModelCategorial) {
							writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_NB_CENTERS, ((ImageNeutralModelCategorial) ic_cat).getNbCentre().toString());
						}

						// Real dimensions are written last, as for the raster elements, before the
						// element is closed.
						writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_WIDTH_REAL, ic_cat.getWidthReal().toString());
						writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_HEIGHT_REAL, ic_cat.getHeightReal().toString());

						writer.writeEndElement();
					}
				}
			}

			// Step 2 of 5: neutral models done, calculations next. repaint asks the wait dialog to
			// redraw its label and bar.
			waitExportDialog.getProgressBar().setValue(2);
			waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportCalculations"));
			waitExportDialog.repaint();

			// The guard tests the set's full calculation list. The loop below walks
			// exportListModel, so only calculations the user moved into the export list are
			// written.
			if (ensembleCalculs.getListCalculs().getSize() > 0) {

				// Every exported calculation gets its own subfolder inside this calculations
				// folder.
				File calculationsFolder = new File(folderFile, Variables.EXPORT_FOLDER_CALCULATIONS);
				if (!calculationsFolder.isDirectory()) {
					calculationsFolder.mkdir();
				}

				for (int i = 0; i < exportListModel.size(); i++) {
					// Entries in exportListModel originate from ensembleCalculs.getListCalculs()
					// via setEnsembleCalculs and the add/all buttons, hence the cast to Calcul.
					Calcul calcul = (Calcul) exportListModel.getElementAt(i);

					// The folder name is the calculation name followed directly by its index with
					// no separator. For example, name "abc" with index "1" gives "abc1". Two
					// calculations whose concatenations match would share one folder.
					File calculFolder = new File(calculationsFolder, calcul.getNomCalcul()
							+ calcul.getIndice());
					if (!calculFolder.isDirectory()) {
						calculFolder.mkdir();
					}

					// This calculation element stays open until the closing call after the
					// mono-scale loop, so all multi-scale and mono-scale elements for this
					// calculation nest inside it.
					writer.writeStartElement(Variables.XML_CALCULATION_NODE);
					writer.writeAttribute(Variables.XML_CALCULATION_NAME, calcul.getNomCalcul());
					writer.writeAttribute(Variables.XML_CALCULATION_FACTOR, calcul.getIndice());
					writer.writeAttribute(Variables.XML_CALCULATION_BORDER_EFFECT, calcul.getGestionEffetBord());
					writer.writeAttribute(Variables.XML_CALCULATION_WINDOW_MIN, calcul.getTailleMinFen().toString());
					writer.writeAttribute(Variables.XML_CALCULATION_WINDOW_MAX, calcul.getTailleMaxFen().toString());
					writer.writeAttribute(Variables.XML_CALCULATION_WINDOW_STEP, calcul.getPasReel().toString());
					writer.writeAttribute(Variables.XML_CALCULATION_NB_COLORS, calcul.getNbrCouleur().toString());
					writer.writeAttribute(Variables.XML_CALCULATION_MASK, calcul.getMask().toString());
					writer.writeAttribute(Variables.XML_CALCULATION_INDEX_DENSITY, calcul.getValeurPixelIndiceDensite().toString());
					// Primitive values are turned into attribute strings by concatenating with "".
					writer.writeAttribute(Variables.XML_CALCULATION_MAX_ETHERO, calcul.getMaxEtheroEtalage() + "");
					writer.writeAttribute(Variables.XML_CALCULATION_MIN_ETHERO, calcul.getMinEtheroEtalage() + "");
					writer.writeAttribute(Variables.XML_CALCULATION_TYPE_NEUTRAL_MODELS, calcul.getTypeModeleNeutre());
					writer.writeAttribute(Variables.XML_CALCULATION_NB_NEUTRAL_MODELS, calcul.getNbrModelNeutre().toString());
					writer.writeAttribute(Variables.XML_CALCULATION_NB_CENTER_CATEGORIALS, calcul.getNbrDeCentreModelCategoriel().toString());
					writer.writeAttribute(Variables.XML_CALCULATION_DEFAULT_COLOR, calcul.getDefaultColor());

					// Step 3 is set again on every calculation, so with several calculations the
					// bar cycles 3 to 5 once per calculation.
					waitExportDialog.getProgressBar().setValue(3);
					waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportMultiScale"));
					waitExportDialog.repaint();

					File multiScaleFolder = null;

					// The multi-scale folder is created only when at least one of the four
					// multi-scale formats is ticked. Otherwise it stays null.
					if (binMultiScaleCheckBox.isSelected() || jpegMultiScaleCheckBox.isSelected()
							|| asciiMultiScaleCheckBox.isSelected() || tiffMultiScaleCheckBox.isSelected()) {

						multiScaleFolder = new File(calculFolder, Variables.EXPORT_FOLDER_MULTI_SCALES);
						if (!multiScaleFolder.isDirectory()) {
							multiScaleFolder.mkdir();
						}

					}

					// A null list means no multi-scale images, and the calculation element then
					// has no multi-scale children.
					List<ImageMultiScale> list = calcul.getAllImageMultiScale();
					if (list != null) {
						for (ImageMultiScale imageMultiScale : list) {
							// Checking the same four boxes as the folder creation ensures
							// multiScaleFolder is non-null whenever any file is written below.
							if (binMultiScaleCheckBox.isSelected() || jpegMultiScaleCheckBox.isSelected()
									|| asciiMultiScaleCheckBox.isSelected() || tiffMultiScaleCheckBox.isSelected()) {

								// The binary option copies the file returned by getSaveASCII
								// unchanged, keeping its name.
								if (binMultiScaleCheckBox.isSelected()) {
									File outImageAsciiFile = new File(multiScaleFolder, imageMultiScale.getSaveASCII()
											.getName());
									UtilGeneral.copyFile(imageMultiScale.getSaveASCII(), outImageAsciiFile);
								}

								// The TIFF name is derived from the image's default-colour file,
								// with the extension replaced by .tif.
								if (tiffMultiScaleCheckBox.isSelected()) {
									File outImage = new File(
											multiScaleFolder,
											FileExtensions.getNameFileWithoutExtension(imageMultiScale.getFile(calcul
													.getDefaultColor()))
													+ ".tif");
									// One helper renders both TIFF and JPEG, chosen by the format
									// string. Multi-scale images use their own max and min as the
									// colour range.
									UtilTraitementImage.saveImageTiffWithLargeFromASCII(outImage, "TIFF", imageMultiScale,
											calcul.getNbrCouleur(), calcul.getDefaultColor(), imageMultiScale.getMax(), imageMultiScale.getMin());
								}

								if (jpegMultiScaleCheckBox.isSelected()) {
									File outImage = new File(
											multiScaleFolder,
											FileExtensions.getNameFileWithoutExtension(imageMultiScale.getFile(calcul
													.getDefaultColor()))
													+ ".jpg");
									UtilTraitementImage.saveImageTiffWithLargeFromASCII(outImage, "JPEG", imageMultiScale,
											calcul.getNbrCouleur(), calcul.getDefaultColor(), imageMultiScale.getMax(), imageMultiScale.getMin());
								}

								// The reader is sized to height times width values. For a 100 by
								// 50 image it reads 5000 values. The conversion writes a text
								// version into the multi-scale folder, named from the image type.
								if (asciiMultiScaleCheckBox.isSelected()) {
									EnregistrerFile ef = new EnregistrerFile(imageMultiScale.getSaveASCII(),
											imageMultiScale.getHeightReal() * imageMultiScale.getWidthReal());
									UtilGeneral.conversionBinaireAscii(ef, imageMultiScale.getType(),
											multiScaleFolder, imageMultiScale.getWidthReal(),
											imageMultiScale.getHeightReal());
								}
							}

							// An element is written for every multi-scale image even when no
							// format box is ticked. Its name attribute then stays empty.
							writer.writeStartElement(Variables.XML_MULTI_SCALE_NODE);
							String nameMultiScale = "";
							// When both TIFF and JPEG are ticked, the name attribute records the
							// .tif file. The .jpg file is still written, but it is not named in
							// the XML.
							if (tiffMultiScaleCheckBox.isSelected()) {
								nameMultiScale = FileExtensions.getNameFileWithoutExtension(imageMultiScale.getFile(calcul
										.getDefaultColor()))
										+ ".tif";
							} else if (jpegMultiScaleCheckBox.isSelected()) {
								nameMultiScale = FileExtensions.getNameFileWithoutExtension(imageMultiScale.getFile(calcul
										.getDefaultColor()))
										+ ".jpg";
							}
							writer.writeAttribute(Variables.XML_MULTI_SCALE_NAME, nameMultiScale);
							// The ascii attribute names the copied binary file only when the
							// binary box is ticked. Otherwise it is an empty string.
							writer.writeAttribute(Variables.XML_MULTI_SCALE_ASCII, binMultiScaleCheckBox.isSelected() ? imageMultiScale.getSaveASCII().getName() : "");
							writer.writeAttribute(Variables.XML_MULTI_SCALE_MAX_ETHERO, imageMultiScale.getMax() + "");
							writer.writeAttribute(Variables.XML_MULTI_SCALE_MIN_ETHERO, imageMultiScale.getMin() + "");
							writer.writeAttribute(Variables.XML_MULTI_SCALE_WIDTH_REAL, imageMultiScale.getWidthReal().toString());
							writer.writeAttribute(Variables.XML_MULTI_SCALE_HEIGHT_REAL, imageMultiScale.getHeightReal().toString());
							writer.writeAttribute(Variables.XML_MULTI_SCALE_TYPE, imageMultiScale.getType());
							writer.writeAttribute(Variables.XML_MULTI_SCALE_MOYENNE, imageMultiScale.getMoyenne() + "");
							writer.writeAttribute(Variables.XML_MULTI_SCALE_ECART_TYPE, imageMultiScale.getEcartType() + "");
							writer.writeEndElement();
						}
					}
					// Charts need JPEG, ASCII or TIFF. Any of these implies the condition that
					// created multiScaleFolder, so the folder is non-null here. Binary alone
					// produces no chart.
					if (jpegMultiScaleCheckBox.isSelected() || asciiMultiScaleCheckBox.isSelected()
							|| tiffMultiScaleCheckBox.isSelected()) {
						// One error-bar chart is built per calculation. The TIFF choice saves it
						// as a 640 by 480 PNG, and the JPEG choice saves it as a JPEG of the same
						// size.
						JFreeChart jf = UtilTraitementImage.createChartErrorBar(calcul);
						if (tiffMultiScaleCheckBox.isSelected()) {
							File chartFile = new File(multiScaleFolder, "chartErrorBar.png");
							ChartUtilities.saveChartAsPNG(chartFile, jf, 640, 480);
						}

						if (jpegMultiScaleCheckBox.isSelected()) {
							File chartFile = new File(multiScaleFolder, "chartErrorBar.jpg");
							ChartUtilities.saveChartAsJPEG(chartFile, jf, 640, 480);
						}

						// The ASCII choice writes the error-bar and log data as text through the
						// helper into the same multi-scale folder.
						if (asciiMultiScaleCheckBox.isSelected()) {
							System.out.println("asciiMultiScaleCheckBox");
							UtilTraitementImage.createSaveAsciiErrorBarAndLog(calcul, multiScaleFolder);
						}

						// The log-log chart is produced only when the calculation's real step is
						// positive.
						if (calcul.getPasReel() > 0) {
							JFreeChart jf2 = UtilTraitementImage.createChartLogLog(calcul);
							if (tiffMultiScaleCheckBox.isSelected()) {
								File chartFile = new File(multiScaleFolder, "chartLog.png");
								ChartUtilities.saveChartAsPNG(chartFile, jf2, 640, 480);
							}

							if (jpegMultiScaleCheckBox.isSelected()) {
								File chartFile = new File(multiScaleFolder, "chartLog.jpg");
								ChartUtilities.saveChartAsJPEG(chartFile, jf2, 640, 480);
							}
						}
					}

					// Step 4 and step 5 are set back to back, so the bar reaches 5 before the
					// mono-scale images are written.
					waitExportDialog.getProgressBar().setValue(4);
					waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportMonoScale"));
					waitExportDialog.repaint();

					waitExportDialog.getProgressBar().setValue(5);

					// The mono-scale folder and its four subfolders are created for every exported
					// calculation, even when no mono-scale format is ticked.
					File imagesMonoScaleFolder = new File(calculFolder, Variables.EXPORT_FOLDER_MONO_SCALES);
					if (!imagesMonoScaleFolder.isDirectory()) {
						imagesMonoScaleFolder.mkdir();
					}

					File imagesMonoScaleNotSameScaleFolder = new File(imagesMonoScaleFolder, Variables.EXPORT_FOLDER_MONO_SCALES_NOT_SAME_SCALE);
					if (!imagesMonoScaleNotSameScaleFolder.isDirectory()) {
						imagesMonoScaleNotSameScaleFolder.mkdir();
					}

					File imagesMonoScaleSameScaleFolder = new File(imagesMonoScaleFolder, Variables.EXPORT_FOLDER_MONO_SCALES_SAME_SCALE);
					if (!imagesMonoScaleSameScaleFolder.isDirectory()) {
						imagesMonoScaleSameScaleFolder.mkdir();
					}

					File imagesMonoScaleAsciiFolder = new File(imagesMonoScaleFolder, Variables.EXPORT_FOLDER_MONO_SCALES_ASCII);
					if (!imagesMonoScaleAsciiFolder.isDirectory()) {
						imagesMonoScaleAsciiFolder.mkdir();
					}

					File imagesMonoScaleBinaireFolder = new File(imagesMonoScaleFolder, Variables.EXPORT_FOLDER_MONO_SCALES_BINAIRE);
					if (!imagesMonoScaleBinaireFolder.isDirectory()) {
						imagesMonoScaleBinaireFolder.mkdir();
					}

					// Each mono-scale image of the calculation is visited by index from 0 to
					// getSize() - 1. Null entries produce neither files nor XML.
					for (int j = 0; j < calcul.getSize(); j++) {

						ImageMonoScale ic = calcul.getElementAt(j);

						if (ic != null) {
							if (binMonoScaleCheckBox.isSelected() || jpegMonoScaleCheckBox.isSelected()
									|| asciiMonoScaleCheckBox.isSelected() || tiffMonoScaleCheckBox.isSelected()) {

								// The binary option copies the file from getSaveASCII into the
								// binary subfolder, keeping its name.
								if (binMonoScaleCheckBox.isSelected()) {
									File outImageBinaireFile = new File(imagesMonoScaleBinaireFolder, ic.getSaveASCII()
											.getName());
									UtilGeneral.copyFile(ic.getSaveASCII(), outImageBinaireFile);
								}

								if (tiffMonoScaleCheckBox.isSelected()) {

									// The same-scale file takes its name from the default colour
									// plus SPREAD. It is rendered with the calculation-wide max
									// and min, so every image in that folder shares one colour
									// range.
									File outImageMonoScaleSameScale = new File(
											imagesMonoScaleSameScaleFolder,
											FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor() + UtilTraitementImage.SPREAD)) + ".tif");

									// The not-same-scale file takes its name from the plain
									// default-colour file. It is rendered with the image's own max
									// and min, so its colours stretch over that image's range
									// only.
									File outImageMonoScale = new File(imagesMonoScaleNotSameScaleFolder,
											FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor()))
											+ ".tif");

									UtilTraitementImage.saveImageTiffWithLargeFromASCII(outImageMonoScaleSameScale, "TIFF", ic,
											calcul.getNbrCouleur(), calcul.getDefaultColor(), calcul.getMaxEtheroEtalage(), calcul.getMinEtheroEtalage());
									UtilTraitementImage.saveImageTiffWithLargeFromASCII(outImageMonoScale, "TIFF", ic,
											calcul.getNbrCouleur(), calcul.getDefaultColor(), ic.getMax(), ic.getMin());
								}

								// JPEG output mirrors TIFF: one shared-range file and one
								// per-image-range file, in the same two subfolders.
								if (jpegMonoScaleCheckBox.isSelected()) {

									File outImageMonoScaleSameScale = new File(
											imagesMonoScaleSameScaleFolder,
											FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor() + UtilTraitementImage.SPREAD)) + ".jpg");

									File outImageMonoScale = new File(imagesMonoScaleNotSameScaleFolder,
											FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor()))
											+ ".jpg");

									UtilTraitementImage.saveImageTiffWithLargeFromASCII(outImageMonoScaleSameScale, "JPEG", ic,
											calcul.getNbrCouleur(), calcul.getDefaultColor(), calcul.getMaxEtheroEtalage(), calcul.getMinEtheroEtalage());
									UtilTraitementImage.saveImageTiffWithLargeFromASCII(outImageMonoScale, "JPEG", ic,
											calcul.getNbrCouleur(), calcul.getDefaultColor(), ic.getMax(), ic.getMin());
								}

								if (asciiMonoScaleCheckBox.isSelected()) {

									// The reader is sized to height times width values, as for
									// multi-scale images. The text output is named after the
									// default-colour file and placed in the ASCII subfolder.
									EnregistrerFile ef = new EnregistrerFile(ic.getSaveASCII(), ic.getHeightReal()
											* ic.getWidthReal());
									UtilGeneral.conversionBinaireAscii(ef,
											FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor())),
											imagesMonoScaleAsciiFolder, ic.getWidthReal(), ic.getHeightReal());
								}
							}

							// As with multi-scale images, an element is written for every non-null
							// image whatever formats are ticked. TIFF takes precedence over JPEG
							// for both recorded names.
							writer.writeStartElement(Variables.XML_MONO_SCALE_NODE);
							String nameMonoScale = "";
							if (tiffMonoScaleCheckBox.isSelected()) {
								nameMonoScale = FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul
										.getDefaultColor()))
										+ ".tif";
							} else if (jpegMonoScaleCheckBox.isSelected()) {
								nameMonoScale = FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul
										.getDefaultColor()))
										+ ".jpg";
							}
							// This attribute holds the per-image-range file name, built from the
							// plain default-colour file.
							writer.writeAttribute(Variables.XML_MONO_SCALE_NAME, nameMonoScale);
							
							// This value is built from the SPREAD file name, matching the
							// shared-range file written above.
							String nameMonoScaleNotSameScale = "";
							if (tiffMonoScaleCheckBox.isSelected()) {
								nameMonoScaleNotSameScale = FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor() + UtilTraitementImage.SPREAD)) + ".tif";
							} else if (jpegMonoScaleCheckBox.isSelected()) {
								nameMonoScaleNotSameScale = FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor() + UtilTraitementImage.SPREAD)) + ".jpg";
							}
							writer.writeAttribute(Variables.XML_MONO_SCALE_SAME_SCALE_NAME, nameMonoScaleNotSameScale);
							
							// The ascii attribute names the copied binary file only when the
							// binary box is ticked.
							writer.writeAttribute(Variables.XML_MONO_SCALE_ASCII, binMonoScaleCheckBox.isSelected() ? ic.getSaveASCII().getName() : "");
							writer.writeAttribute(Variables.XML_MONO_SCALE_AVERAGE, ic.getMoyenne() + "");
							writer.writeAttribute(Variables.XML_MONO_SCALE_ERROR, ic.getErreur() + "");
							writer.writeAttribute(Variables.XML_MONO_SCALE_ECART_TYPE, ic.getEcartType() + "");
							writer.writeAttribute(Variables.XML_MONO_SCALE_SCALE, ic.getEchelle().toString());
							writer.writeAttribute(Variables.XML_MONO_SCALE_MAX_ETHERO, ic.getMax() + "");
							writer.writeAttribute(Variables.XML_MONO_SCALE_MIN_ETHERO, ic.getMin() + "");
							writer.writeAttribute(Variables.XML_MONO_SCALE_WIDTH_REAL, ic.getWidthReal().toString());
							writer.writeAttribute(Variables.XML_MONO_SCALE_HEIGHT_REAL, ic.getHeightReal().toString());

							writer.writeEndElement();
						}
					}

					// Closes the calculation element opened at the top of this loop iteration.
					writer.writeEndElement();
				}
			}

			// Closes the root element after all calculation elements are closed, then flushes the
			// writer and closes the file, which the writer leaves open.
			writer.writeEndElement();
			writer.flush();
			writer.close();
			writerStream.close();

			// The value is constant. done only checks whether doInBackground threw.
			return 1;
		}

		@Override
		protected void done() {
			// done runs on the event dispatch thread whether doInBackground returned or threw, so
			// the wait dialog is closed in both cases, and a failure is shown.
			waitExportDialog.dispose();
			// get() rethrows a failure from doInBackground wrapped in ExecutionException. Its
			// cause is appended to the localized message.
			try {
				get();
			} catch (InterruptedException | ExecutionException e) {
				ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WaitExportDialogResources");
				JOptionPane.showMessageDialog(frame, bundle.getString("exportFailed") + "\n" + e.getCause(),
						ResourceBundle.getBundle("src/ui/resources/WizardExportationResources").getString("TitleBorder"),
						JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * Starts as RET_CANCEL and is changed only by the OK button. Cancel or closing the window
	 * leaves it at RET_CANCEL.
	 */
	private int returnStatus = RET_CANCEL;
	/**
	 * Both constants are compared by value in export. They are static but not final, so assigning
	 * to them changes every dialog.
	 */
	public static int RET_CANCEL = 0;
	public static int RET_OK = 1;

	/**
	 * Stays null until setEnsembleCalculs. updateUI skips its first block while it is null.
	 */
	private EnsembleCalculs ensembleCalculs = null;

	private javax.swing.JButton addButton;
	private javax.swing.JButton allButton;
	private javax.swing.JCheckBox asciiMonoScaleCheckBox;
	private javax.swing.JCheckBox asciiMultiScaleCheckBox;
	private javax.swing.JCheckBox averageCheckBox;
	/**
	 * Kept equal to binMultiScaleCheckBox by a pair of action listeners, so binary export is on
	 * for both image kinds or for neither.
	 */
	private javax.swing.JCheckBox binMonoScaleCheckBox;
	private javax.swing.JCheckBox binMultiScaleCheckBox;
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JList calculationsList;
	private javax.swing.JButton cancelButton;
	private javax.swing.JList exportList;
	private javax.swing.JPanel formatFiles;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JCheckBox jpegMonoScaleCheckBox;
	private javax.swing.JCheckBox jpegMultiScaleCheckBox;
	private javax.swing.JLabel monoScaleLabel;
	private javax.swing.JLabel multiScaleLabel;
	private javax.swing.JButton okButton;
	private javax.swing.JPanel optionsPanel;
	private javax.swing.JCheckBox p95CheckBox;
	private javax.swing.JCheckBox p99CheckBox;
	private javax.swing.JLabel profilLabel;
	private javax.swing.JButton removeButton;
	private javax.swing.JLabel standardDebiationLabel;
	/**
	 * The only neutral-model option. It decides whether neutral-model files are copied; their XML
	 * elements are written either way.
	 */
	private javax.swing.JCheckBox tifNeutrelCheckBox;
	private javax.swing.JCheckBox tiffMonoScaleCheckBox;
	private javax.swing.JCheckBox tiffMultiScaleCheckBox;

	/**
	 * Created by setEnsembleCalculs. The add, all and remove handlers use it, so they assume that
	 * method has already run.
	 */
	DefaultListModel calculationsListModel;
	/**
	 * Created in the constructor. The worker exports exactly the calculations held here when it
	 * runs. Add, all and remove move items between this model and calculationsListModel.
	 */
	DefaultListModel exportListModel;

	/**
	 * initComponents must run first because updateUI touches the widgets. exportListModel must
	 * exist before updateUI reads its size. The available list still has its default empty model
	 * here, so the "all" button starts disabled.
	 */
	public Exportation(JFrame owner, boolean modal) {
		super(owner, modal);
		initComponents();
		exportListModel = new DefaultListModel();
		exportList.setModel(exportListModel);
		updateUI();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Builds a fresh available-list model from the set's calculation list on every call, replacing
	 * the previous model.
	 */
	public void setEnsembleCalculs(EnsembleCalculs ensembleCalculs) {
		this.ensembleCalculs = ensembleCalculs;
		calculationsListModel = new DefaultListModel();
		for (int i = 0; i < ensembleCalculs.getListCalculs().getSize(); i++) {
			calculationsListModel.addElement(ensembleCalculs.getListCalculs().getElementAt(i));
		}
		calculationsList.setModel(calculationsListModel);
		updateUI();
	}

	/**
	 * okButton is set twice. The last assignment depends only on whether the export list has
	 * items, so the first block in effect drives only the three option boxes. pack() at the end
	 * resizes the dialog to fit.
	 */
	private void updateUI() {
		if (ensembleCalculs != null) {
			if (ensembleCalculs.getListCalculs().getSize() == 0) {
				okButton.setEnabled(false);
				averageCheckBox.setEnabled(false);
				p95CheckBox.setEnabled(false);
				p99CheckBox.setEnabled(false);
			} else {
				okButton.setEnabled(true);
				averageCheckBox.setEnabled(true);
				p95CheckBox.setEnabled(true);
				p99CheckBox.setEnabled(true);
			}
		}

		// Enabled whenever the available list has any item, whether or not one is selected.
		if (calculationsList.getModel().getSize() > 0) {
			allButton.setEnabled(true);
		} else {
			allButton.setEnabled(false);
		}

		if (exportListModel.getSize() > 0) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}

		// Remove and add are enabled only while their source list has a selection, which is why
		// both list selection listeners call this method.
		if (exportList.getSelectedIndex() >= 0) {
			removeButton.setEnabled(true);
		} else {
			removeButton.setEnabled(false);
		}

		if (calculationsList.getSelectedIndex() >= 0) {
			addButton.setEnabled(true);
		} else {
			addButton.setEnabled(false);
		}

		pack();
	}

	/**
	 * When the dialog is modal, setVisible blocks until OK or Cancel disposes it, and the status
	 * set by OK is returned. A non-modal dialog returns immediately with the current status.
	 */
	public int showFormulaireDialog() {
		setVisible(true);
		return returnStatus;
	}

	/**
	 * Shows the form, then a directory chooser. It returns right after starting the worker, so the
	 * export finishes in the background after this method returns.
	 */
	public void export(JFrame frame) {
		int returnformExportation = showFormulaireDialog();

		if (returnformExportation == RET_OK) {

			JFileChooser fileChooser = new JFileChooser();
			ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/AppResources");
			fileChooser.setDialogTitle(bundle.getString("FileChooserExportation"));
			// Only directories can be chosen. A typed name that does not exist yet is created by
			// the worker with mkdir.
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setMultiSelectionEnabled(false);

			int returnFileChooser = fileChooser.showSaveDialog(frame);

			if (returnFileChooser == JFileChooser.APPROVE_OPTION) {
				// The worker receives this dialog's ensembleCalculs, and it reads the dialog's
				// widgets for everything else.
				SwingWorkerExport swingWorkerExport = new SwingWorkerExport(frame, ensembleCalculs, fileChooser.getSelectedFile());
				swingWorkerExport.execute();
			}
		}
	}

	/**
	 * Builds every widget, wires each listener to its handler, and lays the panels out with
	 * GroupLayout. OK, add, remove and all start disabled until updateUI evaluates the lists.
	 */
	private void initComponents() {
		buttonGroup1 = new javax.swing.ButtonGroup();
		cancelButton = new javax.swing.JButton();
		okButton = new javax.swing.JButton();
		optionsPanel = new javax.swing.JPanel();
		averageCheckBox = new javax.swing.JCheckBox();
		p99CheckBox = new javax.swing.JCheckBox();
		p95CheckBox = new javax.swing.JCheckBox();
		standardDebiationLabel = new javax.swing.JLabel();
		jLabel1 = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		jPanel4 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		calculationsList = new javax.swing.JList();
		jPanel2 = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		addButton = new javax.swing.JButton();
		removeButton = new javax.swing.JButton();
		allButton = new javax.swing.JButton();
		jPanel5 = new javax.swing.JPanel();
		jScrollPane2 = new javax.swing.JScrollPane();
		exportList = new javax.swing.JList();
		formatFiles = new javax.swing.JPanel();
		jpegMultiScaleCheckBox = new javax.swing.JCheckBox();
		tiffMultiScaleCheckBox = new javax.swing.JCheckBox();
		tifNeutrelCheckBox = new javax.swing.JCheckBox();
		asciiMultiScaleCheckBox = new javax.swing.JCheckBox();
		multiScaleLabel = new javax.swing.JLabel();
		profilLabel = new javax.swing.JLabel();
		monoScaleLabel = new javax.swing.JLabel();
		tiffMonoScaleCheckBox = new javax.swing.JCheckBox();
		jpegMonoScaleCheckBox = new javax.swing.JCheckBox();
		asciiMonoScaleCheckBox = new javax.swing.JCheckBox();
		binMultiScaleCheckBox = new javax.swing.JCheckBox();
		binMonoScaleCheckBox = new javax.swing.JCheckBox();
		jLabel2 = new javax.swing.JLabel();

		// Closing the window disposes the dialog without touching returnStatus, so it counts as
		// Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		
		final ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardExportationResources");
		setTitle(bundle.getString("TitleBorder"));

		cancelButton.setText(bundle.getString("ButtonCancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		okButton.setText(bundle.getString("ButtonOk"));
		okButton.setEnabled(false);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		optionsPanel.setBorder(javax.swing.BorderFactory
				.createTitledBorder(bundle.getString("TitleBorderOptionsPanel")));

		// The average and the two standard-deviation boxes start ticked. updateUI only enables or
		// disables them depending on whether the set has calculations.
		averageCheckBox.setSelected(true);
		averageCheckBox.setText(bundle.getString("average"));
		averageCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		p99CheckBox.setSelected(true);
		p99CheckBox.setText(bundle.getString("standardDeviation99CheckBox"));
		p99CheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		p95CheckBox.setSelected(true);
		p95CheckBox.setText(bundle.getString("standardDeviation95CheckBox"));
		p95CheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		standardDebiationLabel.setText(bundle.getString("standardDeviationLabel"));

		jLabel1.setText(bundle.getString("Profil"));

		javax.swing.GroupLayout optionsPanelLayout = new javax.swing.GroupLayout(optionsPanel);
		optionsPanel.setLayout(optionsPanelLayout);
		optionsPanelLayout
		.setHorizontalGroup(optionsPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						optionsPanelLayout
								.createSequentialGroup()
								.addGroup(
										optionsPanelLayout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
														optionsPanelLayout
																.createSequentialGroup()
																.addGap(30, 30, 30)
																.addGroup(
																		optionsPanelLayout
																				.createParallelGroup(
																						javax.swing.GroupLayout.Alignment.LEADING)
																				.addGroup(
																						optionsPanelLayout
																								.createSequentialGroup()
																								.addComponent(
																										standardDebiationLabel)
																								.addPreferredGap(
																										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																								.addComponent(
																										p99CheckBox)
																								.addPreferredGap(
																										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																								.addComponent(
																										p95CheckBox))
																				.addComponent(
																						averageCheckBox)))
												.addComponent(jLabel1)).addContainerGap(462, Short.MAX_VALUE)));
		optionsPanelLayout.setVerticalGroup(optionsPanelLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						optionsPanelLayout
								.createSequentialGroup()
								.addGap(12, 12, 12)
								.addComponent(jLabel1)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(averageCheckBox)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										optionsPanelLayout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(standardDebiationLabel)
												.addComponent(p99CheckBox).addComponent(p95CheckBox))
								.addContainerGap(
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		// One row of cells holding, left to right, the available list, the button column and the
		// export list.
		jPanel1.setLayout(new java.awt.GridLayout(1, 4));

		jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("calculationsAvailable")));
		jPanel4.setLayout(new java.awt.BorderLayout());

		calculationsList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				calculationsListValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(calculationsList);

		jPanel4.add(jScrollPane1, java.awt.BorderLayout.CENTER);

		jPanel1.add(jPanel4);

		jPanel2.setLayout(new java.awt.BorderLayout());

		// Add moves the single selected available calculation into the export list.
		addButton.setText("+");
		addButton.setEnabled(false);
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		removeButton.setText("-");
		removeButton.setEnabled(false);
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeButtonActionPerformed(evt);
			}
		});

		allButton.setText(bundle.getString("allCalculations"));
		allButton.setEnabled(false);
		allButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				allButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						jPanel3Layout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										jPanel3Layout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(allButton,
														javax.swing.GroupLayout.DEFAULT_SIZE, 212,
														Short.MAX_VALUE)
												.addComponent(addButton,
														javax.swing.GroupLayout.DEFAULT_SIZE, 212,
														Short.MAX_VALUE)
												.addComponent(
														removeButton,
														javax.swing.GroupLayout.Alignment.TRAILING,
														javax.swing.GroupLayout.DEFAULT_SIZE, 212,
														Short.MAX_VALUE))
								.addContainerGap()));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						jPanel3Layout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(allButton)
								.addGap(3, 3, 3)
								.addComponent(addButton)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(removeButton)
								.addGap(193, 193, 193)));

		jPanel2.add(jPanel3, java.awt.BorderLayout.CENTER);

		jPanel1.add(jPanel2);

		jPanel5.setBorder(javax.swing.BorderFactory
				.createTitledBorder(bundle.getString("calculationsToBeExported")));
		jPanel5.setLayout(new java.awt.BorderLayout());

		exportList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				exportListValueChanged(evt);
			}
		});
		jScrollPane2.setViewportView(exportList);

		jPanel5.add(jScrollPane2, java.awt.BorderLayout.CENTER);

		jPanel1.add(jPanel5);

		formatFiles.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Format files")));

		// Default formats: multi-scale JPEG and ASCII are ticked, and every mono-scale, binary and
		// neutral-model box starts unticked.
		jpegMultiScaleCheckBox.setSelected(true);
		jpegMultiScaleCheckBox.setText(bundle.getString("Jpeg"));
		jpegMultiScaleCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jpegMultiScaleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		tiffMultiScaleCheckBox.setText(bundle.getString("Tiff"));
		tiffMultiScaleCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tiffMultiScaleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		tifNeutrelCheckBox.setText(bundle.getString("Tiff"));
		tifNeutrelCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tifNeutrelCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		asciiMultiScaleCheckBox.setSelected(true);
		asciiMultiScaleCheckBox.setText(bundle.getString("Ascii"));
		asciiMultiScaleCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		asciiMultiScaleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		multiScaleLabel.setText(bundle.getString("MultiScale"));

		profilLabel.setText(bundle.getString("modelNeutre"));

		monoScaleLabel.setText(bundle.getString("MonoScale:"));

		tiffMonoScaleCheckBox.setText(bundle.getString("Tiff"));
		tiffMonoScaleCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tiffMonoScaleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		jpegMonoScaleCheckBox.setText(bundle.getString("Jpeg"));
		jpegMonoScaleCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jpegMonoScaleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		asciiMonoScaleCheckBox.setText(bundle.getString("Ascii"));
		asciiMonoScaleCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		asciiMonoScaleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

		binMultiScaleCheckBox.setText(bundle.getString("Binaire"));
		binMultiScaleCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		binMultiScaleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		// Together with the listener on binMonoScaleCheckBox, this keeps the two binary boxes in
		// step.
		binMultiScaleCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				binaireMultiScaleActionPerformed(evt);
			}
		});

		binMonoScaleCheckBox.setText(bundle.getString("Binaire"));
		binMonoScaleCheckBox.setActionCommand(bundle.getString("Binaire"));
		binMonoScaleCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		binMonoScaleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		binMonoScaleCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				binMonoActionPerformed(evt);
			}
		});

		jLabel2.setText(bundle.getString("attention"));

		javax.swing.GroupLayout formatFilesLayout = new javax.swing.GroupLayout(formatFiles);
		formatFiles.setLayout(formatFilesLayout);
		formatFilesLayout
		.setHorizontalGroup(formatFilesLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						formatFilesLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										formatFilesLayout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
														formatFilesLayout
																.createSequentialGroup()
																.addGroup(
																		formatFilesLayout
																				.createParallelGroup(
																						javax.swing.GroupLayout.Alignment.LEADING)
																				.addComponent(profilLabel)
																				.addComponent(
																						monoScaleLabel)
																				.addComponent(
																						multiScaleLabel))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		formatFilesLayout
																				.createParallelGroup(
																						javax.swing.GroupLayout.Alignment.TRAILING)
																				.addComponent(
																						binMultiScaleCheckBox)
																				.addComponent(binMonoScaleCheckBox))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		formatFilesLayout
																				.createParallelGroup(
																						javax.swing.GroupLayout.Alignment.LEADING)
																				.addGroup(
																						formatFilesLayout
																								.createSequentialGroup()
																								.addGroup(
																										formatFilesLayout
																												.createParallelGroup(
																														javax.swing.GroupLayout.Alignment.LEADING)
																												.addGroup(
																														formatFilesLayout
																																.createSequentialGroup()
																																.addComponent(
																																		asciiMonoScaleCheckBox)
																																.addPreferredGap(
																																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																.addComponent(
																																		jpegMonoScaleCheckBox))
																												.addGroup(
																														formatFilesLayout
																																.createSequentialGroup()
																																.addComponent(
																																		asciiMultiScaleCheckBox)
																																.addPreferredGap(
																																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																.addComponent(
																																		jpegMultiScaleCheckBox)))
																								.addPreferredGap(
																										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																								.addGroup(
																										formatFilesLayout
																												.createParallelGroup(
																														javax.swing.GroupLayout.Alignment.LEADING)
																												.addComponent(
																														tiffMonoScaleCheckBox)
																												.addComponent(
																														tiffMultiScaleCheckBox)))
																				.addGroup(
																						formatFilesLayout
																								.createSequentialGroup()
																								.addGap(98, 98, 98)
																								.addComponent(
																										tifNeutrelCheckBox))))
												.addComponent(jLabel2)).addContainerGap(342, Short.MAX_VALUE)));
		formatFilesLayout.setVerticalGroup(formatFilesLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						formatFilesLayout
								.createSequentialGroup()
								.addGap(20, 20, 20)
								.addGroup(
										formatFilesLayout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(multiScaleLabel)
												.addComponent(jpegMultiScaleCheckBox)
												.addComponent(binMultiScaleCheckBox)
												.addComponent(tiffMultiScaleCheckBox)
												.addComponent(asciiMultiScaleCheckBox))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										formatFilesLayout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(monoScaleLabel)
												.addComponent(jpegMonoScaleCheckBox)
												.addComponent(binMonoScaleCheckBox)
												.addComponent(tiffMonoScaleCheckBox,
														javax.swing.GroupLayout.PREFERRED_SIZE, 15,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(asciiMonoScaleCheckBox))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										formatFilesLayout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(profilLabel)
												.addComponent(tifNeutrelCheckBox))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
										javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jLabel2)));

		// Stacks the list row, the formats panel, the options panel and the OK/Cancel pair
		// vertically.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
								.addComponent(optionsPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(formatFiles, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 697, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(okButton)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(cancelButton)))
										.addContainerGap()));

		// Gives OK and Cancel the same width.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
				new java.awt.Component[] { cancelButton, okButton });

		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(formatFiles, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(optionsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(20, 20, 20)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(cancelButton)
								.addComponent(okButton))
								.addContainerGap()));

		pack();
	}

	/**
	 * Copies this box's state to the multi-scale binary box. setSelected fires no ActionEvent, so
	 * the two listeners do not call each other in a loop.
	 */
	private void binMonoActionPerformed(java.awt.event.ActionEvent evt) {
		binMultiScaleCheckBox.setSelected(binMonoScaleCheckBox.isSelected());
	}

	/**
	 * Mirror of binMonoActionPerformed, copying the multi-scale state to the mono-scale box.
	 */
	private void binaireMultiScaleActionPerformed(java.awt.event.ActionEvent evt) {
		binMonoScaleCheckBox.setSelected(binMultiScaleCheckBox.isSelected());
	}

	/**
	 * Appends every available calculation to the export list in its current order, then empties
	 * the available list. Items already in the export list stay where they are.
	 */
	private void allButtonActionPerformed(java.awt.event.ActionEvent evt) {
		for (int i = 0; i < calculationsListModel.getSize(); i++) {
			exportListModel.addElement(calculationsListModel.getElementAt(i));
		}
		calculationsListModel.clear();

		updateUI();
	}

	/**
	 * Moves the selected export entry back to the end of the available list, so it does not return
	 * to its earlier position. removeElement drops the first equal entry.
	 */
	private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (exportList.getSelectedIndex() >= 0) {
			calculationsListModel.addElement(exportList.getSelectedValue());
			exportListModel.removeElement(exportList.getSelectedValue());
		}

		updateUI();

	}

	/**
	 * Moves the selected available entry to the end of the export list, which sets the order in
	 * which the worker exports calculations.
	 */
	private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (calculationsList.getSelectedIndex() >= 0) {
			exportListModel.addElement(calculationsList.getSelectedValue());
			calculationsListModel.removeElement(calculationsList.getSelectedValue());
		}

		updateUI();
	}

	/**
	 * A selection change can enable or disable the remove button, so the button states are
	 * recomputed.
	 */
	private void exportListValueChanged(javax.swing.event.ListSelectionEvent evt) {
		updateUI();
	}

	/**
	 * A selection change can enable or disable the add button, so the button states are
	 * recomputed.
	 */
	private void calculationsListValueChanged(javax.swing.event.ListSelectionEvent evt) {
		updateUI();
	}

	private void neutralModelsCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		updateUI();
	}

	private void monoScaleCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		updateUI();
	}

	private void profilCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		updateUI();
	}

	private void multiScaleCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		updateUI();
	}

	private void initialImageCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		updateUI();
	}

	/**
	 * Sets the status before dispose, so showFormulaireDialog reads RET_OK once the modal call
	 * returns.
	 */
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		returnStatus = RET_OK;
		dispose();
	}

	/**
	 * Leaves returnStatus unchanged, so export skips the directory chooser.
	 */
	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private void allCalculationsRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
		updateUI();
	}

	private void oneCalculationRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
		updateUI();
	}
}
