/*
 * Tests calculations that Controller.lancerCalculs runs as SwingWorkerCalcul tasks on a generated
 * grey image. Each test builds a controller, opens an image on the EDT, launches one or more
 * Calcul objects and waits with attendre before checking results. Checks cover the number of
 * scales, multi-scale results, tree nodes, cropping, neutral models, renaming, a palette change,
 * and pause, resume and cancel through the task view button.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static src.TestImages.onEdt;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import src.Controller.SwingWorkerCalcul;
import src.calculations.EnregistrerFile;
import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.model.ImageMonoScale;
import src.ui.views.ViewCalcul;
import src.ui.views.ViewTask;
import src.util.UtilTraitementImage;

/**
 * Les calculs du wizard lances par le Controller comme une tache.
 */
public class SwingWorkerCalculTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void home() {
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
	}

	/**
	 * Only index, edge mode and the window range min, step, max vary; every other constructor
	 * argument is fixed as written.
	 */
	private static Calcul calcul(String indice, String bord, int min, int pas, int max) {
		return new Calcul(null, null, "1", indice, bord, 85, min, pas, max, "", 0, 0, 1020, false, false, false,
				UtilTraitementImage.TYPE_SPECTRUM);
	}

	private static Controller controller(int width, int height) throws Exception {
		Controller c = onEdt(Controller::new);
		onEdt(() -> c.openImage(TestImages.grey(tmp.newFile(), width, height)));
		return c;
	}

	private static SwingWorkerCalcul lancer(Controller c, Calcul... calculs) throws Exception {
		// The task is created on the EDT and returned so the test can wait for it or query its
		// state.
		SwingWorkerCalcul tache = onEdt(() -> c.lancerCalculs(Arrays.asList(calculs), false, true));
		return tache;
	}

	private static void attendre(SwingWorkerCalcul tache) throws Exception {
		// get blocks until the background work ends and rethrows its failure; the empty EDT call
		// then lets events already queued by the task run before assertions.
		tache.get();
		onEdt(() -> null);
	}

	private static void bouton(Controller c) throws Exception {
		onEdt(() -> {
			// The task view button with its command: in pauseResumeAndCancel it pauses the running
			// task, cancels a waiting one, then resumes.
			c.actionPerformed(new ActionEvent(c.getFrame().getViewTask().getButton(), 0, ViewTask.ACTION_COMMAND_BUTTON));
			return null;
		});
	}

	@Test
	public void distanceGivesMonoAndMultiScalesWithAColouredScale() throws Exception {
		Controller c = controller(40, 30);
		// Windows 3, 5 and 7 (min 3, step 2, max 7) give the three mono-scale results checked
		// below.
		Calcul calcul = calcul("Distance", "Tore", 3, 2, 7);
		attendre(lancer(c, calcul));

		assertTrue(calcul.isFinished());
		assertEquals(3, calcul.getSize());
		for (String type : Calcul.TYPES_MULTI) {
			assertEquals(1, calcul.getListe(type).getSize());
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) c.getTreeModel().getRoot()).getChildAt(0);
		assertEquals(3, node.getChildAt(0).getChildCount());

		// Index 2 is the last window, 7.
		ImageMonoScale ims = calcul.get(2);
		assertEquals(7, ims.getEchelle().intValue());
		assertEquals(40, ims.getWidthReal().intValue());
		assertTrue(calcul.existType(UtilTraitementImage.TYPE_SPECTRUM + UtilTraitementImage.SPREAD));
		BufferedImage rendu = ImageIO.read(ims.getFile(UtilTraitementImage.TYPE_SPECTRUM));
		assertEquals(30, rendu.getHeight());
		// Le haut de l'echelle et le pixel le plus dense sont rouges
		int haut = rendu.getRGB(40 + 10, 0);
		assertEquals(0xff0000, haut & 0xff00ff);
		assertTrue((haut >> 8 & 0xff) < 32);
		// The ASCII save holds 40 * 30 doubles row by row; the index of the largest, say 85, maps
		// to x = 85 % 40 = 5, y = 85 / 40 = 2.
		EnregistrerFile data = new EnregistrerFile(ims.getSaveASCII(), 40 * 30);
		int dense = 0;
		double max = -1;
		for (int i = 0; i < 40 * 30; i++) {
			double d = data.getDouble();
			if (d > max) {
				max = d;
				dense = i;
			}
		}
		assertEquals(0xff0000, rendu.getRGB(dense % 40, dense / 40) & 0xffffff);
	}

	@Test
	public void severalCalculationsAllFinish() throws Exception {
		Controller c = controller(24, 18);
		// Four default Calcul objects set through setters; windows 3 to 5 with step 2 give two
		// scales each.
		List<Calcul> calculs = Arrays.asList(new Calcul(), new Calcul(), new Calcul(), new Calcul());
		String[] indices = { "Connectivite Simple Count Avec Ordre", "Connectivite Simple Count Sans Ordre",
				"Connectivite Double Count", "Diversite" };
		for (int i = 0; i < 4; i++) {
			Calcul calcul = calculs.get(i);
			calcul.setIndice(indices[i]);
			calcul.setGestionEffetBord("Tore");
			calcul.setNbrCouleur(510);
			calcul.setPas(2);
			calcul.setTailleMaxFen(5);
			calcul.setTailleMinFen(3);
			calcul.setDefaultColor(UtilTraitementImage.TYPE_WYR);
		}
		attendre(lancer(c, calculs.toArray(new Calcul[0])));
		for (Calcul calcul : calculs) {
			assertTrue(calcul.isFinished());
			assertEquals(2, calcul.getSize());
		}
	}

	@Test
	public void neutralModelsAreAddedWithTheirMeanPerWindow() throws Exception {
		Controller c = controller(24, 18);
		// Two calculations on one image, each asking for two neutral models of a different kind;
		// the shared EnsembleCalculs counts both, and each window mean is positive.
		Calcul raster = new Calcul(null, null, "1", "Diversite", "Tore", 85, 3, 2, 5, "Raster", 2, 0, 1020, false, false, false,
				UtilTraitementImage.TYPE_SPECTRUM);
		Calcul categoriel = new Calcul(null, null, "2", "Diversite", "Tore", 85, 3, 2, 5, "Categoriel", 2, 10, 1020, false, false,
				false, UtilTraitementImage.TYPE_SPECTRUM);
		attendre(lancer(c, raster, categoriel));
		EnsembleCalculs ensemble = raster.getEnsembleCalculs();
		assertEquals(2, ensemble.getNbrModelNeutreRaster().intValue());
		assertEquals(2, ensemble.getNbrModelNeutreCategoriel().intValue());
		assertEquals(24, ensemble.getModelNeutreCategoriel(0).getWidthReal().intValue());
		for (int taille = 3; taille <= 5; taille += 2) {
			assertTrue(raster.getMoyenne(taille) > 0);
			assertTrue(categoriel.getMoyenne(taille) > 0);
		}
	}

	@Test
	public void rognageCropsToTheLargestWindow() throws Exception {
		Controller c = controller(40, 30);
		// Rognage with largest window 7 trims 6 pixels in each direction: 40 to 34 and 30 to 24,
		// for every scale and the mean image.
		Calcul calcul = calcul("Contraste", "Rognage", 3, 2, 7);
		attendre(lancer(c, calcul));
		for (int i = 0; i < calcul.getSize(); i++) {
			assertEquals(34, calcul.get(i).getWidthReal().intValue());
			assertEquals(24, calcul.get(i).getHeightReal().intValue());
		}
		assertEquals(34, calcul.getImageMoyenne().getWidthReal().intValue());
	}

	@Test
	public void renameAndPaletteShowAtOnce() throws Exception {
		Controller c = controller(20, 16);
		// Windows 3 and 4 with step 1.
		Calcul calcul = calcul("Shannon", "Aucun", 3, 1, 4);
		attendre(lancer(c, calcul));
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) c.getTreeModel().getRoot()).getChildAt(0)
				.getChildAt(0);
		ViewCalcul viewCalcul = c.getFrame().getViewCalcul();
		onEdt(() -> {
			// Selecting the calculation node and posting an action event on the name field acts
			// like pressing Enter; the node then reads name plus index and the image list shows
			// the Calcul itself as its model.
			c.getFrame().getViewImagesTree().getImagesTree().setSelectionPath(new TreePath(node.getPath()));
			viewCalcul.getTextFieldNomCalcul().setText("renomme");
			viewCalcul.getTextFieldNomCalcul().postActionEvent();
			return null;
		});
		assertEquals("renomme", calcul.getNomCalcul());
		assertEquals("renomme Shannon", node.toString());
		assertSame(calcul, c.getFrame().getViewImages().getImagesList1().getModel());

		assertFalse(calcul.existType(UtilTraitementImage.TYPE_WB));
		onEdt(() -> {
			// Choosing TYPE_WB in every combo box of the calculation view makes the calculation
			// produce that palette and its spread variant at once and makes it the default; the
			// file has a single band.
			for (Component composant : viewCalcul.getComponents()) {
				if (composant instanceof JComboBox) {
					((JComboBox<?>) composant).setSelectedItem(UtilTraitementImage.TYPE_WB);
				}
			}
			return null;
		});
		assertTrue(calcul.existType(UtilTraitementImage.TYPE_WB));
		assertTrue(calcul.existType(UtilTraitementImage.TYPE_WB + UtilTraitementImage.SPREAD));
		assertSame(UtilTraitementImage.TYPE_WB, calcul.getDefaultColor());
		BufferedImage gris = ImageIO.read(calcul.get(0).getFile(UtilTraitementImage.TYPE_WB));
		assertEquals(1, gris.getRaster().getNumBands());
	}

	@Test
	public void pauseResumeAndCancel() throws Exception {
		// A 120x100 image with windows 3 to 25 step 1 gives 23 scales, long enough for the task to
		// still run when paused.
		Controller c = controller(120, 100);
		Calcul long1 = calcul("Diversite", "Tore", 3, 1, 25);
		SwingWorkerCalcul tache = lancer(c, long1);
		// Busy-waits until the worker has started, so the first button press pauses a running
		// task.
		while (tache.getState() != SwingWorker.StateValue.STARTED) {
			Thread.sleep(10);
		}
		bouton(c);
		assertTrue(tache.isPause());
		assertEquals("pause", tache.getStateCalcul());

		// Une tache en attente s'annule et quitte l'arbre
		Calcul enAttente = calcul("Contraste", "Tore", 3, 1, 4);
		// Launched while the first is paused, this task waits; the next press cancels it, dropping
		// it from the tree and from the ensemble's list.
		SwingWorkerCalcul attente = lancer(c, enAttente);
		bouton(c);
		assertTrue(attente.isCancelled());
		assertEquals(1, ((DefaultMutableTreeNode) c.getTreeModel().getRoot()).getChildAt(0).getChildCount());
		assertFalse(enAttente.getEnsembleCalculs().getListCalculs().contains(enAttente));

		// The third press resumes the paused task, which then completes all 23 scales.
		bouton(c);
		assertFalse(tache.isPause());
		attendre(tache);
		assertTrue(long1.isFinished());
		assertEquals(23, long1.getSize());
	}
}
