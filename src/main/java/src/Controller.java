/*
 * Runs the main window: it builds the frame, listens to the toolbar, menus, welcome screen, image
 * tree, image lists and calculation views, and turns their events into tree and view updates. The
 * tree has three levels: an EnsembleCalculs node per opened image, a Calcul node per calculation
 * under it, and String nodes naming each multi-scale list that has images. Calculations start from
 * the wizard, are attached to the selected image and its tree node, then queued as one
 * SwingWorkerCalcul on a single-thread executor, so tasks run strictly one after another. The
 * worker writes results into the Calcul on the event thread through invokeAndWait, and the
 * Calcul's events bring the tree up to date.
 */
package src;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import src.calculations.AlgoFactory;
import src.calculations.Enregistrable;
import src.calculations.EnregistrerFile;
import src.interfaces.Displayable;
import src.interfaces.listerner.AttributCalculListener;
import src.interfaces.listerner.ImageMultiScaleListener;
import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.model.Image;
import src.model.ImageMonoScale;
import src.model.ImageMultiScale;
import src.model.ImageNeutralModel;
import src.model.ImageNeutralModelCategorial;
import src.model.ImageResultat;
import src.ui.About;
import src.ui.Exportation;
import src.ui.Importation;
import src.ui.Log;
import src.ui.MainFrame;
import src.ui.ToolBar;
import src.ui.WelcomeScreen;
import src.ui.WizardCalcul;
import src.ui.views.ViewCalcul;
import src.ui.views.ViewTask;
import src.update.UpdateDialog;
import src.util.UtilAlgo;
import src.util.UtilGeneral;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Demarre le programme et ecoute les parties de la fenetre principale.
 */
public class Controller implements ActionListener, TreeSelectionListener, ListSelectionListener, AttributCalculListener,
		ImageMultiScaleListener {

	private MainFrame frame;
	private Log log;
	private WelcomeScreen welcomeScreen;
	/**
	 * The root carries no user object and is never shown as an image; every image node is a direct
	 * child of it.
	 */
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private DefaultTreeModel treeModel = new DefaultTreeModel(root);
	/**
	 * Palette key used when an image is picked in the lists; reset to TYPE_STANDARD when an image
	 * node is selected, set to the calculation's default colour when a calculation or one of its
	 * lists is selected.
	 */
	private String typeAffiche = Variables.TYPE_STANDARD;

	/**
	 * Les taches en cours ou en attente, dans l'ordre ; un seul fil les execute l'une apres l'autre.
	 * ViewTask montre la derniere : son bouton met en pause celle qui tourne, annule celle qui attend.
	 */
	private LinkedList<SwingWorkerCalcul> taches = new LinkedList<SwingWorkerCalcul>();
	/**
	 * A single thread, so a new task stays PENDING until every earlier task has finished; the
	 * ViewTask button relies on this to tell a running task from a waiting one.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void main(String[] args) {
		// Everything in run() uses Swing, so it is done on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Controller controller = new Controller();
				controller.getFrame().setVisible(true);
				// The update check is launched only after the frame is visible, so the dialog can
				// use the frame as its owner.
				new UpdateDialog(controller.getFrame(), true, false).launchUpdate();
				if (controller.isWelcomeShown()) {
					controller.showWelcomeScreen();
				}
			}
		});
	}

	public Controller() {
		frame = new MainFrame();
		log = new Log(frame, false);
		frame.getToolBar().addActionListener(this);
		frame.getAboutMenuItem().addActionListener(this);
		frame.getUpdateMenuItem().addActionListener(this);
		// Help text follows the mouse only while the help panel is open; the button's action
		// command is the key for the text.
		for (Component c : frame.getToolBar().getComponents()) {
			if (c instanceof JButton) {
				final JButton button = (JButton) c;
				button.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseEntered(MouseEvent e) {
						if (frame.getHelpRender().isVisible()) {
							frame.getHelpRender().sethelpText(button.getActionCommand());
						}
					}
				});
			}
		}
		frame.getViewImagesTree().getImagesTree().setModel(treeModel);
		frame.getViewImagesTree().getImagesTree().addTreeSelectionListener(this);
		frame.getViewImagesTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				DefaultMutableTreeNode node = getSelectedNode();
				// A double click only acts on an image node; a calculation or list node is
				// ignored.
				if (e.getClickCount() == 2 && node != null && node.getUserObject() instanceof EnsembleCalculs) {
					Image image = ((EnsembleCalculs) node.getUserObject()).getImage();
					frame.getViewTwoImages().changed(true, image.getFile(Variables.TYPE_STANDARD), node, image);
				}
			}
		});
		frame.getViewImages().getImagesList1().addListSelectionListener(this);
		frame.getViewImages().getImagesList2().addListSelectionListener(this);
		frame.getViewImages().getCloseButton().addActionListener(this);
		frame.getViewCalcul().addActionListenerJT(this);
		frame.getViewCalcul().addActionListenerColorPaletComboBox(this);
		frame.getViewTask().addActionListener(this);
		// With nothing selected yet, Close, Calculate and Export start disabled.
		updateButtons();
	}

	public MainFrame getFrame() {
		return frame;
	}

	public Log getLog() {
		return log;
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	public List<SwingWorkerCalcul> getTaches() {
		return taches;
	}

	/**
	 * L'ecran d'accueil s'affiche tant que sa case n'a pas ete decochee (Welcome=NO).
	 */
	public boolean isWelcomeShown() {
		// A missing or unreadable properties file shows the screen, and so does a missing key,
		// because only the exact value NO hides it.
		Properties appProps = new Properties();
		try {
			FileInputStream in = new FileInputStream(UtilGeneral.getAppPropertiesFile());
			appProps.load(in);
			in.close();
		} catch (IOException e) {
			return true;
		}
		return !"NO".equals(appProps.getProperty(Variables.KEY_PROPERTIE_WELCOME));
	}

	public void showWelcomeScreen() {
		welcomeScreen = new WelcomeScreen(frame, false);
		welcomeScreen.addActionListener(this);
		welcomeScreen.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// The welcome screen is closed first, then the same command falls through to the Open or
		// Import branch below.
		if ((command.equals(WelcomeScreen.ACTION_COMMAND_WELCOME_OPEN) || command.equals(WelcomeScreen.ACTION_COMMAND_WELCOME_IMPORT))
				&& welcomeScreen != null) {
			welcomeScreen.dispose();
		}
		if (command.equals(ToolBar.OPEN) || command.equals(WelcomeScreen.ACTION_COMMAND_WELCOME_OPEN)) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileNameExtensionFilter("Images", "tif", "tiff", "png", "jpg", "jpeg", "bmp", "gif"));
			if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
				openImage(fileChooser.getSelectedFile());
			}
		} else if (command.equals(ToolBar.CLOSE)) {
			closeSelectedImage();
		} else if (command.equals(ToolBar.CALCULATE)) {
			WizardCalcul wizard = new WizardCalcul(frame, true);
			wizard.setEnsembleCalculs(getSelectedEnsembleCalculs());
			wizard.setVisible(true);
			if (wizard.getReturnStatus() == WizardCalcul.RET_OK) {
				lancerCalculs(wizard.getCalculs(), wizard.getReturnStatusMultiProcessor(), wizard.isSupremeImprovementCheckBox());
			}
		} else if (command.equals(ToolBar.LOG)) {
			log.setVisible(true);
		} else if (command.equals(ToolBar.HELP)) {
			frame.getHelpRender().setVisible(!frame.getHelpRender().isVisible());
			frame.validate();
		} else if (command.equals(ToolBar.EXPORT)) {
			Exportation exportation = new Exportation(frame, true);
			exportation.setEnsembleCalculs(getSelectedEnsembleCalculs());
			exportation.export(frame);
		} else if (command.equals(ToolBar.IMPORT) || command.equals(WelcomeScreen.ACTION_COMMAND_WELCOME_IMPORT)) {
			EnsembleCalculs ensembleCalculs = new Importation().importer(frame);
			if (ensembleCalculs != null) {
				addEnsembleCalculs(ensembleCalculs);
			}
		} else if (command.equals(WelcomeScreen.ACTION_COMMAND_WELCOME_WEB)) {
			try {
				Desktop.getDesktop().browse(new URI(Variables.WEB_SITE));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (command.equals(MainFrame.ACTION_COMMAND_ABOUT)) {
			new About(frame, true);
		} else if (command.equals(MainFrame.ACTION_COMMAND_UPDATE)) {
			new UpdateDialog(frame, true, true).launchUpdate();
		} else if (e.getSource() == frame.getViewImages().getCloseButton()) {
			((CardLayout) frame.getViewImages().getLayout()).show(frame.getViewImages(), "1");
			frame.getViewImages().getImagesList1().clearSelection();
		} else if (command.equals(ViewCalcul.ACTION_COMMAND_TEXTFIELD) && getSelectedCalcul() != null) {
			getSelectedCalcul().setNomCalcul(frame.getViewCalcul().getNomCalcul());
		} else if (command.equals(ViewCalcul.ACTION_COMMAND_COLOR_PALET) && getSelectedCalcul() != null
				&& getSelectedCalcul().isFinished() && frame.getViewCalcul().getColorPalet() != null) {
			changerPalette(getSelectedCalcul(), frame.getViewCalcul().getColorPalet());
		} else if (command.equals(ViewTask.ACTION_COMMAND_BUTTON) && !taches.isEmpty()) {
			// The view shows the last task, so the button acts on it. Because the executor runs
			// one task at a time in order, a STARTED last task is the one running, and pressing
			// toggles its pause; otherwise it is still waiting.
			SwingWorkerCalcul tache = taches.getLast();
			if (tache.getState() == SwingWorker.StateValue.STARTED) {
				tache.setPause(!tache.isPause());
			} else {
				// A waiting task is cancelled without interrupt, and its calculations are taken
				// out of both the image's list and the tree, so nothing half-made remains.
				tache.cancel(false);
				taches.remove(tache);
				for (Calcul calcul : tache.getCalculs()) {
					calcul.getEnsembleCalculs().getListCalculs().removeElement(calcul);
					DefaultMutableTreeNode node = findNode(calcul);
					if (node != null) {
						treeModel.removeNodeFromParent(node);
					}
				}
			}
			updateViewTask();
		}
	}

	/**
	 * Ouvre une image ; une image en couleurs (trois bandes) est d'abord passee en niveaux de gris.
	 */
	public EnsembleCalculs openImage(File file) {
		Image image = new Image(file);
		PlanarImage planarImage = image.getPlanarImage(Variables.TYPE_STANDARD);
		// Example: an RGB TIFF has three bands, so a grey copy is saved under the file's name
		// without extension and used instead; the ensemble is still named after the original file.
		if (planarImage.getNumBands() == 3) {
			image = new Image(UtilTraitementImage.convertAndSaveRGBtoGrayScale(planarImage,
					src.util.extensions.FileExtensions.getNameFileWithoutExtension(file)));
		}
		EnsembleCalculs ensembleCalculs = new EnsembleCalculs(image, file.getName());
		addEnsembleCalculs(ensembleCalculs);
		return ensembleCalculs;
	}

	/**
	 * Ajoute une image et ses calculs a l'arbre, et la selectionne.
	 */
	public void addEnsembleCalculs(EnsembleCalculs ensembleCalculs) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(ensembleCalculs);
		// Appended after the existing images; the loop then adds nodes for calculations already
		// present, as in an imported set.
		treeModel.insertNodeInto(node, root, root.getChildCount());
		for (int i = 0; i < ensembleCalculs.getListCalculs().getSize(); i++) {
			addCalculNode(node, (Calcul) ensembleCalculs.getListCalculs().getElementAt(i));
		}
		// Selecting the new node fires valueChanged, which shows the image and enables the image
		// buttons.
		frame.getViewImagesTree().getImagesTree().setSelectionPath(new TreePath(node.getPath()));
	}

	private void addCalculNode(DefaultMutableTreeNode parent, Calcul calcul) {
		treeModel.insertNodeInto(new DefaultMutableTreeNode(calcul), parent, parent.getChildCount());
		frame.getViewImagesTree().getImagesTree().expandPath(new TreePath(parent.getPath()));
		// Registering for both events lets renames and new multi-scale lists update this node
		// later.
		calcul.addListener(AttributCalculListener.class, this);
		calcul.addListener(ImageMultiScaleListener.class, this);
	}

	/**
	 * Retire l'image selectionnee et ses calculs, une fois ses calculs finis.
	 */
	public void closeSelectedImage() {
		DefaultMutableTreeNode node = getSelectedNode();
		// An image whose calculations are not all finished is left in place, since a task may
		// still be writing into it.
		if (node != null && node.getUserObject() instanceof EnsembleCalculs
				&& ((EnsembleCalculs) node.getUserObject()).calculationsAreFinished()) {
			frame.getViewTwoImages().changed(false, null, node);
			treeModel.removeNodeFromParent(node);
			// The views are emptied explicitly because the removed node's objects may still be
			// displayed.
			frame.changed(new DefaultListModel(), Variables.TYPE_STANDARD);
			frame.getViewInformations().changed(null, null);
			frame.getViewCalcul().changed(null);
			updateButtons();
		}
	}

	/**
	 * Attache les calculs du wizard a l'image selectionnee (et aux deux images de ViewTwoImages pour
	 * Correlation et Difference), les liste dans l'arbre et les met en file comme une seule tache.
	 */
	public SwingWorkerCalcul lancerCalculs(List<Calcul> calculs, boolean multiCoeur, boolean optimisation) {
		// Precondition: the selected node is an image node; Calculate is only enabled by
		// updateButtons when one is, otherwise the cast fails.
		DefaultMutableTreeNode node = getSelectedNode();
		EnsembleCalculs ensembleCalculs = (EnsembleCalculs) node.getUserObject();
		DefaultMutableTreeNode[] deuxImages = frame.getViewTwoImages().getImagesSelected();
		for (Calcul calcul : calculs) {
			// By default both inputs are the selected image, which means a single-image
			// calculation.
			EnsembleCalculs[] images = { ensembleCalculs, ensembleCalculs };
			// Correlation and Difference use the two images chosen in ViewTwoImages only when both
			// are set; the results are still listed under the selected image.
			if ((calcul.getIndice().equals("Correlation") || calcul.getIndice().equals("Difference")) && deuxImages[0] != null
					&& deuxImages[1] != null) {
				images = new EnsembleCalculs[] { (EnsembleCalculs) deuxImages[0].getUserObject(),
						(EnsembleCalculs) deuxImages[1].getUserObject() };
			}
			calcul.setEnsembleCalculs(ensembleCalculs);
			calcul.setEnsembleCalcul(images);
			ensembleCalculs.getListCalculs().addElement(calcul);
			addCalculNode(node, calcul);
		}
		SwingWorkerCalcul tache = new SwingWorkerCalcul(calculs, multiCoeur, optimisation);
		taches.add(tache);
		// The task is in taches before it is queued, so done() always finds it there to remove it.
		executor.execute(tache);
		updateViewTask();
		return tache;
	}

	/**
	 * Rend les images d'un calcul fini dans une autre palette si ce n'est deja fait, en fait la
	 * palette par defaut et les affiche.
	 */
	public void changerPalette(Calcul calcul, String palette) {
		// Rendering is skipped when this palette already exists for the calculation; only the
		// default colour and the display change.
		if (!calcul.existType(palette)) {
			for (int i = 0; i < calcul.getSize(); i++) {
				ImageMonoScale ims = calcul.get(i);
				// Each mono-scale image is rendered twice: on its own range, and SPREAD on the
				// range shared by all window sizes, so scales can be compared by colour.
				rendre(ims, calcul, palette, false, ims.getMax(), ims.getMin());
				rendre(ims, calcul, palette, true, calcul.getMaxEtheroEtalage(), calcul.getMinEtheroEtalage());
			}
			for (ImageMultiScale imageMultiScale : calcul.getAllImageMultiScale()) {
				// Multi-scale images only get the version on their own range.
				rendre(imageMultiScale, calcul, palette, false, imageMultiScale.getMax(), imageMultiScale.getMin());
			}
		}
		calcul.setDefaultColor(palette);
		frame.changed(calcul, palette);
		// Kept so that an image picked afterwards in the lists opens in the same palette.
		typeAffiche = palette;
	}

	/**
	 * Rend une image resultat dans une palette (une constante de UtilTraitementImage.TYPES :
	 * couleurRVB les compare avec ==), ou en SPREAD sur l'etendue donnee, et l'y ajoute.
	 */
	public static void rendre(ImageResultat ir, Calcul calcul, String palette, boolean etalee, double max, double min) {
		// Static and called both from the event thread here and from the worker thread in
		// calculer.
		String nom = etalee ? Variables.NAME_FILE_MONO_SCALE_SAME_SCALE : Variables.NAME_FILE_MONO_SCALE;
		File[] files = UtilTraitementImage.saveImageTiffWithFileTempLargeAndScaleFromASCII(nom + calcul.getIndiceAbrege(), ".tif", "TIFF", ir,
				Variables.IMAGE_SMALL_SIZE, calcul.getNbrCouleur(), palette, max, min);
		// The SPREAD suffix keeps both renderings of one palette under distinct keys in the same
		// image.
		ir.addFiles(etalee ? palette + UtilTraitementImage.SPREAD : palette, files[0], files[1]);
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = getSelectedNode();
		// A null node comes from done(), which passes a null event, or from a cleared selection;
		// then only the buttons are updated.
		Object objet = node == null ? null : node.getUserObject();
		if (objet instanceof EnsembleCalculs) {
			DefaultListModel model = new DefaultListModel();
			model.addElement(((EnsembleCalculs) objet).getImage());
			typeAffiche = Variables.TYPE_STANDARD;
			frame.changed(model, typeAffiche);
			frame.getViewInformations().changed(((EnsembleCalculs) objet).getImage(), typeAffiche);
			frame.getViewCalcul().changed(null);
		} else if (objet instanceof Calcul) {
			frame.getViewCalcul().changed((Calcul) objet);
			typeAffiche = ((Calcul) objet).getDefaultColor();
			frame.changed((Calcul) objet, typeAffiche);
			frame.getViewInformations().changed(null, null);
		} else if (objet instanceof String) {
			// A String node always sits under a Calcul node, added by imageMultiScaleChangee, so
			// the parent is the calculation whose list it names.
			Calcul calcul = (Calcul) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
			frame.getViewCalcul().changed(calcul);
			typeAffiche = calcul.getDefaultColor();
			frame.changed(calcul.getListe((String) objet), typeAffiche);
			frame.getViewInformations().changed(null, null);
		}
		updateButtons();
	}

	/**
	 * Une image choisie dans la grille s'affiche en grand (carte 2) ; celle du bandeau aussi.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Only the final event of a selection change is handled, so an image is loaded once.
		if (e.getValueIsAdjusting()) {
			return;
		}
		JList list1 = frame.getViewImages().getImagesList1();
		JList list2 = frame.getViewImages().getImagesList2();
		if (e.getSource() == list1 && list1.getSelectedIndex() >= 0) {
			// Mirroring the index in list2 fires this listener again for list2, which loads the
			// large image; card 2 is then shown.
			list2.setSelectedIndex(list1.getSelectedIndex());
			((CardLayout) frame.getViewImages().getLayout()).show(frame.getViewImages(), "2");
		} else if (e.getSource() == list2 && list2.getSelectedIndex() >= 0) {
			frame.getViewImages().loadImageSelected(typeAffiche);
			frame.getViewInformations().changed((Displayable) list2.getSelectedValue(), typeAffiche);
		}
	}

	@Override
	public void nomCalculChangee(ChangeEvent e) {
		// The renamed Calcul is the event source; nodeChanged redraws its label with the new name.
		DefaultMutableTreeNode node = findNode(e.getSource());
		if (node != null) {
			treeModel.nodeChanged(node);
		}
	}

	/**
	 * Un fils par liste multi-echelle, des que la liste a une image.
	 */
	@Override
	public void imageMultiScaleChangee(ChangeEvent e) {
		// Fired while the worker adds multi-scale images, so a list node appears as soon as its
		// first image exists.
		Calcul calcul = (Calcul) e.getSource();
		DefaultMutableTreeNode node = findNode(calcul);
		if (node == null) {
			return;
		}
		for (String type : Calcul.TYPES_MULTI) {
			boolean present = false;
			// The scan of existing children stops the same list name being inserted twice when the
			// event fires again.
			for (int i = 0; i < node.getChildCount(); i++) {
				present |= type.equals(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject());
			}
			if (!present && calcul.getListe(type).getSize() > 0) {
				treeModel.insertNodeInto(new DefaultMutableTreeNode(type), node, node.getChildCount());
			}
		}
	}

	private DefaultMutableTreeNode findNode(Object userObject) {
		java.util.Enumeration<?> nodes = root.breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			// Matched by identity, not equals, so two equal calculations keep distinct nodes; the
			// first match in breadth-first order is returned.
			if (node.getUserObject() == userObject) {
				return node;
			}
		}
		return null;
	}

	private DefaultMutableTreeNode getSelectedNode() {
		return (DefaultMutableTreeNode) frame.getViewImagesTree().getImagesTree().getLastSelectedPathComponent();
	}

	private EnsembleCalculs getSelectedEnsembleCalculs() {
		DefaultMutableTreeNode node = getSelectedNode();
		return node != null && node.getUserObject() instanceof EnsembleCalculs ? (EnsembleCalculs) node.getUserObject() : null;
	}

	private Calcul getSelectedCalcul() {
		DefaultMutableTreeNode node = getSelectedNode();
		return node != null && node.getUserObject() instanceof Calcul ? (Calcul) node.getUserObject() : null;
	}

	private void updateButtons() {
		boolean imageSelectionnee = getSelectedEnsembleCalculs() != null;
		// Close, Calculate and Export all need an image node selected; calculation or list nodes
		// disable them.
		frame.getToolBar().setButtonEnabled(ToolBar.INDEX_BUTTON_CLOSE, imageSelectionnee);
		frame.getToolBar().setButtonEnabled(ToolBar.INDEX_BUTTON_CALCULATE, imageSelectionnee);
		frame.getToolBar().setButtonEnabled(ToolBar.INDEX_BUTTON_EXPORT, imageSelectionnee);
	}

	private void updateViewTask() {
		if (!taches.isEmpty()) {
			// The view always follows the last queued task; with an empty queue its labels and bar
			// return to their initial texts.
			frame.getViewTask().changed(taches.getLast());
		} else {
			ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewTaskResources");
			frame.getViewTask().getCalculationsLabel().setText(bundle.getString("calculationsLabel"));
			frame.getViewTask().getStateLabel().setText(bundle.getString("stateLabel"));
			frame.getViewTask().getProgressBar().setValue(0);
		}
		// Repainted so the tree can redraw nodes whose state changed without a model event.
		frame.getViewImagesTree().getImagesTree().repaint();
	}

	/**
	 * Calcule une liste de calculs : pour chacun, les images mono-echelles de chaque taille de
	 * fenetre, les images SPREAD, les trois multi-echelles, puis les modeles neutres.
	 */
	public class SwingWorkerCalcul extends SwingWorker<Integer, Integer> {

		private List<Calcul> calculs;
		private boolean multiCoeur;
		private boolean optimisation;
		/**
		 * Written on the event thread by the button and read by the worker and pool threads, hence
		 * volatile.
		 */
		private volatile boolean pause = false;
		/**
		 * Counts the window sizes finished for the current calculation; reset to 0 at each
		 * calculation.
		 */
		private volatile int progressValue = 0;
		private volatile String stateCalcul = "";

		public SwingWorkerCalcul(List<Calcul> calculs, boolean multiCoeur, boolean optimisation) {
			this.calculs = calculs;
			this.multiCoeur = multiCoeur;
			this.optimisation = optimisation;
		}

		public List<Calcul> getCalculs() {
			return calculs;
		}

		public int getProgressValue() {
			return progressValue;
		}

		public String getStateCalcul() {
			// While paused the view shows pause instead of the step being computed.
			return pause ? "pause" : stateCalcul;
		}

		public boolean isPause() {
			return pause;
		}

		public void setPause(boolean pause) {
			this.pause = pause;
		}

		@Override
		public String toString() {
			// Assumes at least one calculation, which lancerCalculs passes from the wizard.
			return calculs.get(0).getEnsembleCalculs().toString() + " " + calculs;
		}

		@Override
		protected Integer doInBackground() throws Exception {
			final long debut = System.currentTimeMillis();
			// The log is a Swing window, so it is written on the event thread and the worker waits
			// until that is done.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					log.appendDebutTache(calculs.get(0).getEnsembleCalculs().getName(), calculs);
				}
			});
			for (Calcul calcul : calculs) {
				calcul.setInProgress(true);
				progressValue = 0;
				stateCalcul = calcul.toString();
				// The published value is ignored; process only refreshes the view, and stateCalcul
				// already names the new calculation.
				publish(0);
				calculer(calcul);
				calcul.setInProgress(false);
				// Marked finished only after calculer returns; an exception ends the task and
				// leaves later calculations untouched.
				calcul.setFinished(true);
				publish(0);
			}
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					log.appendFinTache((System.currentTimeMillis() - debut) / 1000.0);
				}
			});
			return calculs.size();
		}

		@Override
		protected void process(List<Integer> chunks) {
			updateViewTask();
		}

		@Override
		protected void done() {
			// Removed before refreshing so the view then shows the next task or its idle texts.
			taches.remove(this);
			try {
				get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			updateViewTask();
			// Refreshes the views for whatever node is selected, so finished results appear
			// without a new click.
			valueChanged((TreeSelectionEvent) null);
		}

		private void calculer(final Calcul calcul) throws Exception {
			final PlanarImage image = calcul.getEnsembleCalcul()[0].getImage().getPlanarImage(Variables.TYPE_STANDARD);
			final PlanarImage image2 = calcul.getEnsembleCalcul()[1].getImage().getPlanarImage(Variables.TYPE_STANDARD);
			int[] valeurs = image.getData().getSamples(0, 0, image.getWidth(), image.getHeight(), 0, (int[]) null);
			// Number of distinct grey values of the first image, passed to the indices that need
			// the count of categories.
			final int nbCouleurs = UtilAlgo.getNbValsDiff(valeurs, UtilAlgo.getValMax(valeurs));
			final int bord = calcul.getTailleMaxFen();
			// With Rognage only pixels whose largest window fits in the image are kept: for a
			// 100-pixel width and a maximum window of 11, the result is 100 - 11 + 1 = 90 wide.
			final int width = calcul.getGestionEffetBord().equals("Rognage") ? image.getWidth() - bord + 1 : image.getWidth();
			final int height = calcul.getGestionEffetBord().equals("Rognage") ? image.getHeight() - bord + 1 : image.getHeight();
			final String palette = calcul.getDefaultColor();

			// One thread per processor when multi-core was chosen, else one; each window size is a
			// separate job.
			ExecutorService pool = Executors.newFixedThreadPool(multiCoeur ? Runtime.getRuntime().availableProcessors() : 1);
			List<Future<ImageMonoScale>> futures = new ArrayList<Future<ImageMonoScale>>();
			// Example: minimum 3, maximum 11, step 4 gives window sizes 3, 7 and 11, so three
			// jobs.
			for (int taille = calcul.getTailleMinFen(); taille <= calcul.getTailleMaxFen(); taille += calcul.getPasCalcul()) {
				final int large = taille;
				futures.add(pool.submit(new Callable<ImageMonoScale>() {
					public ImageMonoScale call() throws Exception {
						// Pausing only takes effect before a window size begins; a job already
						// running goes on.
						attendre();
						Enregistrable data = densite(calcul, image, image2, large, nbCouleurs).getFirst();
						double[] stats = UtilAlgo.moyenneEcartTypeErreurMinMaxImage(data, calcul.isBackgroundFirstMask(),
								calcul.isBackgroundSecondMask());
						File[] files = UtilTraitementImage.saveImageTiffWithFileTempLargeAndScaleAndASCII(
								Variables.NAME_FILE_MONO_SCALE + calcul.getIndiceAbrege() + large,
								".tif", stats[3], stats[4], data, Variables.IMAGE_SMALL_SIZE, width, height, calcul.getNbrCouleur(), palette);
						ImageMonoScale ims = new ImageMonoScale(files[2], width, height, large, stats[0], stats[1], stats[2], stats[3],
								stats[4]);
						ims.addFiles(palette, files[0], files[1]);
						return ims;
					}
				}));
			}
			// No more jobs are accepted; those submitted still run and the threads end afterwards.
			pool.shutdown();
			// Starts at the most negative double, not Double.MIN_VALUE, which is positive, so
			// negative results still lower max correctly.
			double max = -Double.MAX_VALUE;
			double min = Double.MAX_VALUE;
			// Results are taken in submission order, so images are added by increasing window size
			// whatever order the threads finish in; a failed job makes get() throw and ends the
			// task.
			for (Future<ImageMonoScale> future : futures) {
				final ImageMonoScale ims = future.get();
				max = Math.max(max, ims.getMax());
				min = Math.min(min, ims.getMin());
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						calcul.addElement(ims);
					}
				});
				progressValue++;
				publish(progressValue);
			}
			calcul.setMaxEtheroEtalage(max);
			calcul.setMinEtheroEtalage(min);
			// The SPREAD renderings need the range over all window sizes, so they are made only
			// after every job has finished.
			for (int i = 0; i < calcul.getSize(); i++) {
				rendre(calcul.get(i), calcul, palette, true, max, min);
			}

			// Multi-echelles : moyenne, produit et log produit des echelles
			int n = width * height;
			// The sum starts at 0 and the product at 1, their neutral values, with one value per
			// result pixel.
			Enregistrable somme = UtilTraitementImage.initFile(new EnregistrerFile(n, "somme"), 0);
			Enregistrable produit = UtilTraitementImage.initFile(new EnregistrerFile(n, "produit"), 1);
			for (int i = 0; i < calcul.getSize(); i++) {
				// Each scale's saved values are read back from its file, n values each.
				somme = UtilAlgo.somme(somme, new EnregistrerFile(calcul.get(i).getSaveASCII(), n));
				produit = UtilAlgo.multiplication(produit, new EnregistrerFile(calcul.get(i).getSaveASCII(), n));
			}
			ajouterMultiScale(calcul, Calcul.TYPE_MULTI_MOYENNE, UtilAlgo.division(somme, calcul.getSize()), width, height);
			// The log of the product is scaled by the product's maximum and its smallest value
			// above 0.
			Enregistrable logProduit = UtilAlgo.logMulti(produit, UtilAlgo.getValMax(produit), UtilAlgo.minApres0(produit));
			ajouterMultiScale(calcul, Calcul.TYPE_MULTI_MULTIPLICATION, produit, width, height);
			ajouterMultiScale(calcul, Calcul.TYPE_MULTI_MULTIPLICATION_LOG, logProduit, width, height);

			// Neutral models come last, after all results of the real image are stored.
			modelesNeutres(calcul, image, image2, nbCouleurs);
		}

		private LinkedList<Enregistrable> densite(Calcul calcul, PlanarImage image, PlanarImage image2, int large, int nbCouleurs) {
			// Only the first result is used, and a single pixel value of interest is passed.
			return AlgoFactory.getInstance().getImageDensite(image, image2, calcul.getIndice(), calcul.getGestionEffetBord(), nbCouleurs,
					new Integer[] { calcul.getValeurPixelIndiceDensite() }, large, calcul.getTailleMaxFen(), calcul.getMask(),
					calcul.isBackgroundFirstMask(), calcul.isBackgroundSecondMask(), optimisation);
		}

		private void ajouterMultiScale(final Calcul calcul, final String type, Enregistrable data, int width, int height)
				throws Exception {
			double[] stats = UtilAlgo.moyenneEcartTypeErreurMinMaxImage(data, calcul.isBackgroundFirstMask(), calcul.isBackgroundSecondMask());
			File[] files = UtilTraitementImage.saveImageTiffWithFileTempLargeAndScaleAndASCII(Variables.getNameFileTypeFromTypeMulti(type),
					".tif", stats[3], stats[4], data, Variables.IMAGE_SMALL_SIZE, width, height, calcul.getNbrCouleur(),
					calcul.getDefaultColor());
			// stats[2] is not kept for multi-scale images, unlike mono-scale ones.
			final ImageMultiScale ims = new ImageMultiScale(files[2], width, height, "NORMAL", stats[0], stats[1], stats[3], stats[4]);
			ims.addFiles(calcul.getDefaultColor(), files[0], files[1]);
			// Adding on the event thread fires imageMultiScaleChangee there, where the tree is
			// changed.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					calcul.addImageMultiScale(type, ims);
				}
			});
		}

		/**
		 * Images aleatoires de meme histogramme (Raster) ou pavages de Voronoi (Categoriel) ; la
		 * moyenne de l'indice sur chacune est gardee par taille de fenetre.
		 */
		private void modelesNeutres(Calcul calcul, PlanarImage image, PlanarImage image2, int nbCouleurs) throws Exception {
			Image origine = calcul.getEnsembleCalcul()[0].getImage();
			// Raster models reuse the first image's histogram, so each random image has the same
			// grey-value counts.
			Histogram histogram = origine.getHistogram(Variables.TYPE_STANDARD);
			for (int num = 1; num <= calcul.getNbrModelNeutre(); num++) {
				attendre();
				// The step shown in the view names the model number, for example the third of
				// five.
				stateCalcul = calcul + " : mod\u00e8le neutre " + num;
				publish(0);
				int[] tab;
				if (calcul.getTypeModeleNeutre().equals("Raster")) {
					tab = UtilTraitementImage.getImageAleatoireVersionRaster(image.getWidth() * image.getHeight(), histogram);
				} else {
					tab = UtilTraitementImage.getImageAleatoireVoronoi(origine, calcul.getNbrDeCentreModelCategoriel(),
							calcul.isBackgroundFirstMask());
				}
				// Each model is saved as a TIFF temporary file and kept in the image's list of
				// neutral models.
				File file = UtilTraitementImage.createTemp("modelNeutre", ".tif");
				PlanarImage neutre = UtilTraitementImage.createNiveauGrisImage(tab, image.getWidth(), image.getHeight());
				JAI.create("filestore", neutre, file.getAbsolutePath(), "TIFF");
				if (calcul.getTypeModeleNeutre().equals("Raster")) {
					calcul.getEnsembleCalculs().addModelNeutreRaster(new ImageNeutralModel(file, num));
				} else {
					calcul.getEnsembleCalculs().addModelNeutreCategoriel(
							new ImageNeutralModelCategorial(file, num, calcul.getNbrDeCentreModelCategoriel()));
				}
				for (int taille = calcul.getTailleMinFen(); taille <= calcul.getTailleMaxFen(); taille += calcul.getPasCalcul()) {
					// For a single-image calculation, both inputs being the same ensemble, the
					// model is used for both; otherwise it is paired with the real second image.
					Enregistrable data = densite(calcul, neutre, calcul.getEnsembleCalcul()[0] == calcul.getEnsembleCalcul()[1] ? neutre : image2, taille,
							nbCouleurs).getFirst();
					// Only the mean over the model is kept, per window size, for comparison with
					// the real image.
					calcul.addResultatModeleNeutre(taille,
							UtilAlgo.moyenneEcartTypeErreurMinMaxImage(data, calcul.isBackgroundFirstMask(), calcul.isBackgroundSecondMask())[0]);
				}
			}
		}

		private void attendre() throws InterruptedException {
			// Polls every 200 ms rather than blocking; cancel(false) does not interrupt this
			// sleep.
			while (pause) {
				Thread.sleep(200);
			}
		}
	}
}
