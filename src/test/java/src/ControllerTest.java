/*
 * Tests the Controller driving the real main window: the welcome-screen setting, opening and
 * closing images, the log, help and about. Every Swing call goes through TestImages.onEdt, so it
 * runs on the event dispatch thread and its exceptions reach the test. user.home points at a
 * temporary folder before any controller is built, so whatever the controller writes under the
 * home directory lands there. Toolbar commands are sent as ActionEvents whose source is the
 * toolbar.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static src.TestImages.onEdt;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import src.model.EnsembleCalculs;
import src.ui.About;
import src.ui.MainFrame;
import src.ui.ToolBar;
import src.ui.WelcomeScreen;
import src.util.Variables;

/**
 * La fenetre principale comme le programme la monte : ouvrir, fermer, journal, aide, a propos.
 */
public class ControllerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ResourceBundle infos = ResourceBundle.getBundle("src/ui/views/resources/ViewInformationsResources");

	@BeforeClass
	public static void home() {
		// Set once for the class, so anything written under home by one test stays visible to the
		// later tests of this class.
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
	}

	/**
	 * Runs the controller's action handler on the EDT and waits for it, as a click with this
	 * command would.
	 */
	private static void action(Controller c, String command) throws Exception {
		onEdt(() -> {
			c.actionPerformed(new ActionEvent(c.getFrame().getToolBar(), ActionEvent.ACTION_PERFORMED, command));
			return null;
		});
	}

	@Test
	public void welcomeScreenUntilItsBoxIsUnticked() throws Exception {
		// The same controller reports each change made through a new WelcomeScreen, so the setting
		// is read each time rather than fixed when the controller is built.
		Controller c = onEdt(Controller::new);
		assertTrue(c.isWelcomeShown());
		onEdt(() -> {
			new WelcomeScreen(c.getFrame(), false).updateShow(false);
			return null;
		});
		assertFalse(c.isWelcomeShown());
		onEdt(() -> {
			new WelcomeScreen(c.getFrame(), false).updateShow(true);
			return null;
		});
		assertTrue(c.isWelcomeShown());
	}

	@Test
	public void openShowsImagesThenCloseRemovesThem() throws Exception {
		Controller c = onEdt(Controller::new);
		MainFrame frame = c.getFrame();
		ToolBar toolBar = frame.getToolBar();
		// Calculate and export stay disabled until an image is open.
		assertFalse(toolBar.getComponentAtIndex(ToolBar.INDEX_BUTTON_CALCULATE).isEnabled());
		assertFalse(toolBar.getComponentAtIndex(ToolBar.INDEX_BUTTON_EXPORT).isEnabled());

		// The generated grey image uses levels 0 to 255, so after opening its minimum is 0 and
		// maximum 255.
		EnsembleCalculs grey = onEdt(() -> c.openImage(TestImages.grey(tmp.newFile("grey.tif"), 40, 30)));
		assertEquals(infos.getString("LabelResolution") + "40x30", frame.getViewInformations().getLabelResolution().getText());
		assertEquals(infos.getString("LabelNomDuFichier") + "grey.tif", frame.getViewInformations().getLabelNomDuFichier().getText());
		assertEquals(0.0, grey.getImage().getMin(), 0);
		assertEquals(255.0, grey.getImage().getMax(), 0);
		assertTrue(toolBar.getComponentAtIndex(ToolBar.INDEX_BUTTON_CALCULATE).isEnabled());
		assertTrue(toolBar.getComponentAtIndex(ToolBar.INDEX_BUTTON_EXPORT).isEnabled());

		// Une image en couleurs est passee en niveaux de gris
		EnsembleCalculs colour = onEdt(() -> c.openImage(TestImages.colour(tmp.newFile("colour.png"), 24, 16)));
		assertEquals(infos.getString("LabelBands") + "1", frame.getViewInformations().getLabelBands().getText());
		assertEquals(1, colour.getImage().getPlanarImage(Variables.TYPE_STANDARD).getNumBands());
		// One root child per opened image, and the image list shows the image opened last.
		assertEquals(2, c.getTreeModel().getChildCount(c.getTreeModel().getRoot()));
		assertSame(colour.getImage(), frame.getViewImages().getImagesList1().getModel().getElementAt(0));

		// Un double clic met l'image dans ViewTwoImages ; une autre resolution est refusee
		JTree tree = frame.getViewImagesTree().getImagesTree();
		// The node selected after the last open is taken as the target; a two-click event at (5,
		// 5) stands for the double click.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		onEdt(() -> {
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			return null;
		});
		assertSame(node, frame.getViewTwoImages().getImagesSelected()[0]);

		// Choisir l'image dans la grille l'affiche en grand
		onEdt(() -> {
			frame.getViewImages().getImagesList1().setSelectedIndex(0);
			return null;
		});
		assertTrue(frame.getViewImages().isImageSelected());

		// Close removes one of the two images, empties the first slot of ViewTwoImages and
		// disables the close button.
		action(c, ToolBar.CLOSE);
		assertEquals(1, c.getTreeModel().getChildCount(c.getTreeModel().getRoot()));
		assertEquals(null, frame.getViewTwoImages().getImagesSelected()[0]);
		assertFalse(toolBar.getComponentAtIndex(ToolBar.INDEX_BUTTON_CLOSE).isEnabled());

		// Une image toute noire s'ouvre aussi, avec un histogramme vide
		File noire = tmp.newFile("noire.png");
		// A new 8x6 gray image is all zeros, so it checks that an all-black image opens without
		// error; two children again after one was closed.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_BYTE_GRAY), "png", noire);
		onEdt(() -> c.openImage(noire));
		assertEquals(2, c.getTreeModel().getChildCount(c.getTreeModel().getRoot()));
	}

	@Test
	public void logHelpAndAboutOpen() throws Exception {
		Controller c = onEdt(Controller::new);
		action(c, ToolBar.LOG);
		assertTrue(c.getLog().isVisible());

		// HELP toggles the help strip; while it shows, entering the open button puts that button's
		// help text, keyed by ToolBar.OPEN, into it.
		action(c, ToolBar.HELP);
		assertTrue(c.getFrame().getHelpRender().isVisible());
		JButton open = (JButton) c.getFrame().getToolBar().getComponentAtIndex(ToolBar.INDEX_BUTTON_OPEN);
		onEdt(() -> {
			open.dispatchEvent(new MouseEvent(open, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
			return null;
		});
		assertEquals(ResourceBundle.getBundle("src/ui/resources/ToolbarHelperRessources").getString(ToolBar.OPEN),
				c.getFrame().getHelpRender().gethelpText().getText());
		action(c, ToolBar.HELP);
		assertFalse(c.getFrame().getHelpRender().isVisible());

		// A propos est modal : un fil le ferme des qu'il s'affiche
		final boolean[] vu = { false };
		// About is modal, so the EDT call in action blocks until it closes; this thread, started
		// first, polls every 100 ms for at most 100 rounds and disposes the visible About. join
		// makes vu[0], written by that thread, safe to read here.
		Thread fermeur = new Thread(() -> {
			for (int i = 0; i < 100 && !vu[0]; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof About && w.isVisible()) {
						vu[0] = true;
						w.dispose();
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		fermeur.start();
		action(c, MainFrame.ACTION_COMMAND_ABOUT);
		fermeur.join();
		assertTrue(vu[0]);
	}
}
