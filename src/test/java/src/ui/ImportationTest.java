/*
 * Builds a small four-level grey TIFF, runs a calculation through the Controller as the wizard
 * would, and exports it with every checkbox of the export dialog ticked. The tests then check the
 * files that were written and read them back with Importation. The controller, image set,
 * calculation and export folder are static and are set once in exporterUnCalcul, so every test
 * reuses that first export. uneSeuleFenetre and allerRetour export into their own folders, and
 * allerRetour also registers the imported set with the controller before changing its palette and
 * exporting again.
 */
package src.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import src.Controller;
import src.TestImages;
import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.util.UtilTraitementImage;

/**
 * Un calcul lance comme par le wizard, exporte avec tous les formats, puis relu par Importation.
 */
public class ImportationTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Controller c;
	private static EnsembleCalculs ensemble;
	private static Calcul calcul;
	private static File folder;

	@BeforeClass
	public static void exporterUnCalcul() throws Exception {
		// Points user.home at a fresh temporary folder before the Controller is built, so that
		// paths the program derives from the home directory fall inside the temporary folder.
		System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
		BufferedImage image = new BufferedImage(20, 16, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 20; x++) {
				// Diagonal blocks 3 pixels wide and 4 tall, using levels 0, 85, 170 and 255. For
				// example x=3, y=0 gives (1+0)%4*85 = 85, and x=7, y=9 gives (2+2)%4 = 0.
				image.getRaster().setSample(x, y, 0, ((x / 3 + y / 4) % 4) * 85);
			}
		}
		File tif = new File(tmp.getRoot(), "grille.tif");
		// ImageIO.write returns false when it has no writer for the format, so this assert fails
		// early if TIFF cannot be written.
		assertTrue(ImageIO.write(image, "tif", tif));

		c = new Controller();
		ensemble = c.openImage(tif);
		calcul = new Calcul(null, null, "1", "Distance", "Tore", 85, 3, 2, 5, "", 0, 0, 1020, false, false, false,
				UtilTraitementImage.TYPE_SPECTRUM);
		// get() blocks until the calculations end, so the export below only sees finished results;
		// a failure in the calculation is rethrown here as an ExecutionException.
		c.lancerCalculs(Arrays.asList(calcul), false, true).get();
		folder = exporter(ensemble, calcul, "export");
	}

	/**
	 * Selects the calculation in the export list and ticks every JCheckBox field of Exportation
	 * through reflection, so that every output format is produced. It then runs the export worker
	 * and waits for it to end.
	 */
	private static File exporter(EnsembleCalculs ensemble, Calcul calcul, String nom) throws Exception {
		Exportation exportation = new Exportation(c.getFrame(), true);
		exportation.setEnsembleCalculs(ensemble);
		exportation.exportListModel.addElement(calcul);
		for (Field f : Exportation.class.getDeclaredFields()) {
			if (f.getType() == JCheckBox.class) {
				f.setAccessible(true);
				((JCheckBox) f.get(exportation)).setSelected(true);
			}
		}
		File dossier = new File(tmp.getRoot(), nom);
		// SwingWorkerExport is an inner class, so it is created through the dialog instance.
		Exportation.SwingWorkerExport worker = exportation.new SwingWorkerExport(c.getFrame(), ensemble, dossier);
		worker.execute();
		// Blocks until the export ends, and expects the worker to return 1.
		assertEquals(Integer.valueOf(1), worker.get());
		exportation.dispose();
		return dossier;
	}

	private static void existe(File dossier, String... chemins) {
		for (String chemin : chemins) {
			assertTrue(chemin, new File(dossier, chemin).isFile());
		}
	}

	private static int nombre(File dossier, String extension) {
		// File.list returns null when the folder does not exist, so a missing folder fails the
		// test with a NullPointerException instead of giving a count of zero.
		return dossier.list((d, n) -> n.endsWith(extension)).length;
	}

	@Test
	public void export() {
		assertTrue(calcul.isFinished());
		assertEquals(2, calcul.getSize());
		// The first result must have a higher mean than the second, and both means must be
		// positive.
		assertTrue(calcul.get(0).getMoyenne() > calcul.get(1).getMoyenne() && calcul.get(1).getMoyenne() > 0);
		File calc = new File(folder, "calculations/1Distance");
		existe(folder, "export.xml", "grille.tif");
		existe(calc, "multiScales/chartErrorBar.png", "multiScales/chartErrorBar.jpg", "multiScales/chartLog.png",
				"multiScales/chartLog.jpg", "monoScales/monoScalesBinaire/" + calcul.get(0).getSaveASCII().getName(),
				"multiScales/" + calcul.getImageMoyenne().getSaveASCII().getName());
		// Exact file counts for each format, for the two results produced by this calculation.
		assertEquals(3, nombre(new File(calc, "multiScales"), ".tif"));
		assertEquals(5, nombre(new File(calc, "multiScales"), ".jpg"));
		assertTrue(nombre(new File(calc, "multiScales"), ".txt") >= 4);
		for (String sousDossier : new String[] { "monoScalesSameScale", "monoScalesNotSameScale" }) {
			assertEquals(2, nombre(new File(calc, "monoScales/" + sousDossier), ".tif"));
			assertEquals(2, nombre(new File(calc, "monoScales/" + sousDossier), ".jpg"));
		}
		assertEquals(2, nombre(new File(calc, "monoScales/monoScalesAscii"), ".txt"));
	}

	@Test
	public void uneSeuleFenetre() throws Exception {
		Calcul contraste = new Calcul(null, null, "2", "Contraste", "Tore", 85, 4, 0, 4, "", 0, 0, 1020, false, false, false,
				UtilTraitementImage.TYPE_SPECTRUM);
		c.lancerCalculs(Arrays.asList(contraste), false, true).get();
		// Runs a second calculation with a single result, exports it to its own folder and reads
		// it back. It checks that the mean survives exactly and that the histogram of a 20 x 16
		// image, 320 pixels in all, does not put every pixel in the first bin.
		Calcul lu = (Calcul) new Importation().importer(exporter(ensemble, contraste, "uneFenetre")).getListCalculs().getElementAt(0);
		assertEquals(1, lu.getSize());
		assertEquals(contraste.get(0).getMoyenne(), lu.get(0).getMoyenne(), 0);
		// Histogramme du resultat : ses valeurs ne sont pas toutes au minimum
		assertTrue(lu.get(0).getHistogram(UtilTraitementImage.TYPE_SPECTRUM).getBins(0)[0] < 20 * 16);
	}

	@Test
	public void allerRetour() throws Exception {
		// Reads back the folder of the first export.
		EnsembleCalculs importe = new Importation().importer(folder);
		assertEquals("grille.tif", importe.getName());
		assertEquals(ensemble.getImage().getWidthReal(), importe.getImage().getWidthReal());
		assertEquals(1, importe.getListCalculs().getSize());
		Calcul lu = (Calcul) importe.getListCalculs().getElementAt(0);
		assertEquals(calcul.toString(), lu.toString());
		// All the parameters are compared in one list, so a mismatch shows every value at once.
		assertEquals(Arrays.asList(calcul.getGestionEffetBord(), calcul.getTailleMinFen(), calcul.getPasReel(), calcul.getTailleMaxFen(),
				calcul.getNbrCouleur(), calcul.getMask(), calcul.getTypeModeleNeutre(), calcul.getNbrModelNeutre()), Arrays.asList(
				lu.getGestionEffetBord(), lu.getTailleMinFen(), lu.getPasReel(), lu.getTailleMaxFen(), lu.getNbrCouleur(), lu.getMask(),
				lu.getTypeModeleNeutre(), lu.getNbrModelNeutre()));
		assertSame(UtilTraitementImage.TYPE_SPECTRUM, lu.getDefaultColor());
		assertTrue(lu.isFinished());
		assertSame(importe, lu.getEnsembleCalculs());
		assertEquals(calcul.getMaxEtheroEtalage(), lu.getMaxEtheroEtalage(), 0);
		assertEquals(calcul.getMinEtheroEtalage(), lu.getMinEtheroEtalage(), 0);
		assertEquals(calcul.getSize(), lu.getSize());
		for (int i = 0; i < lu.getSize(); i++) {
			assertEquals(calcul.get(i).getEchelle(), lu.get(i).getEchelle());
			assertEquals(calcul.get(i).getMoyenne(), lu.get(i).getMoyenne(), 0);
			assertEquals(calcul.get(i).getErreur(), lu.get(i).getErreur(), 0);
			assertNotNull(lu.get(i).getFile(UtilTraitementImage.TYPE_SPECTRUM_SPREAD));
		}
		// The import must rebuild exactly one entry for each multi-scale type.
		for (String type : Calcul.TYPES_MULTI) {
			assertEquals(type, 1, lu.getListe(type).getSize());
		}
		assertEquals(calcul.getImageMoyenne().getMoyenne(), lu.getImageMoyenne().getMoyenne(), 0);

		// The imported set is registered with the controller before the palette is changed, and
		// the change must create both the plain and the spread black-and-white images.
		c.addEnsembleCalculs(importe);
		c.changerPalette(lu, UtilTraitementImage.TYPE_WB);
		assertTrue(lu.existType(UtilTraitementImage.TYPE_WB));
		assertTrue(lu.existType(UtilTraitementImage.TYPE_WB_SPREAD));
		assertNotNull(lu.getImageMulti().getFile(UtilTraitementImage.TYPE_WB));

		// Exports the imported calculation again. The new default palette must survive a second
		// round trip.
		File encore = exporter(importe, lu, "encore");
		existe(encore, "export.xml", "grille.tif", "calculations/1Distance/multiScales/chartLog.png");
		Calcul relu = (Calcul) new Importation().importer(encore).getListCalculs().getElementAt(0);
		assertSame(UtilTraitementImage.TYPE_WB, relu.getDefaultColor());
		assertEquals(calcul.get(1).getMoyenne(), relu.get(1).getMoyenne(), 0);
	}

	@Test
	public void exportSansImageSourceEchoueEtLeDit() throws Exception {
		// Opens an image and then deletes its file, so that the export cannot copy the source
		// image and has to fail.
		File source = TestImages.grey(new File(tmp.getRoot(), "deplacee.tif"), 8, 6);
		EnsembleCalculs seul = c.openImage(source);
		assertTrue(source.delete());
		Exportation exportation = new Exportation(c.getFrame(), true);
		exportation.setEnsembleCalculs(seul);
		Exportation.SwingWorkerExport worker = exportation.new SwingWorkerExport(c.getFrame(), seul, new File(tmp.getRoot(), "echec"));
		worker.execute();
		try {
			worker.get();
			fail("l'image source manque");
		} catch (ExecutionException e) {
		}
		// Polls for up to 5 seconds (50 tries of 100 ms) for a showing dialog whose first
		// component is a JOptionPane, and closes it once found.
		JOptionPane message = null;
		for (int i = 0; i < 50 && message == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					message = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					w.dispose();
				}
			}
		}
		assertNotNull(message);
		String attendu = ResourceBundle.getBundle("src/ui/resources/WaitExportDialogResources").getString("exportFailed");
		// The message must begin with the exportFailed text from the export dialog's resource
		// bundle.
		assertTrue(message.getMessage().toString().startsWith(attendu));
		exportation.dispose();
	}
}
