/*
 * Builds the main window: a toolbar with a hidden help strip on top, the image tree on the left, a
 * tabbed centre of image views, the information and calculation panels stacked on the right, and
 * the task view at the bottom. It registers no listeners itself; every sub-view and both help-menu
 * items are exposed through getters so other code can wire them. When the shared list model
 * changes, changed installs a renderer bound to the new mode before handing the model to the
 * images view. That renderer loads each item's small thumbnail lazily and caches it back in the
 * item.
 */
package src.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import src.interfaces.Displayable;
import src.model.ImageMonoScale;
import src.model.ImageMultiScale;
import src.ui.views.ViewCalcul;
import src.ui.views.ViewCorrelation;
import src.ui.views.ViewImages;
import src.ui.views.ViewImagesTree;
import src.ui.views.ViewInformations;
import src.ui.views.ViewTask;
import src.ui.views.ViewTwoImages;
import src.ui.views.interfaces.Viewable;

/**
 * Fenetre principale : barre d'outils et aide en haut, arbre a gauche, images au centre,
 * informations et calcul a droite, tache en bas.
 */
public class MainFrame extends JFrame implements Viewable {

	/**
	 * Command strings set on the two help-menu items, so a listener shared with other sources can
	 * tell them apart; ControllerTest sends ACTION_COMMAND_ABOUT to the controller this way.
	 */
	public static final String ACTION_COMMAND_ABOUT = "about";
	public static final String ACTION_COMMAND_UPDATE = "update";

	private ToolBar toolBar = new ToolBar();
	private HelpRender helpRender = new HelpRender();
	private ViewImagesTree viewImagesTree = new ViewImagesTree();
	private ViewImages viewImages = new ViewImages();
	private ViewTwoImages viewTwoImages = new ViewTwoImages();
	private ViewCorrelation viewCorrelation = new ViewCorrelation();
	private ViewInformations viewInformations = new ViewInformations();
	private ViewCalcul viewCalcul = new ViewCalcul();
	private ViewTask viewTask = new ViewTask();
	private JMenuItem aboutMenuItem = new JMenuItem("A propos");
	private JMenuItem updateMenuItem = new JMenuItem("Mises \u00e0 jour");

	public MainFrame() {
		// getBundle and getString throw MissingResourceException if the bundle or the title key is
		// absent, so the frame cannot be built without them.
		ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/AppResources");
		setTitle(bundle.getString("TitleFrame"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(toolBar, BorderLayout.NORTH);
		topPanel.add(helpRender, BorderLayout.SOUTH);
		// Starts hidden; in ControllerTest the HELP toolbar command shows it and a second HELP
		// hides it again.
		helpRender.setVisible(false);

		JTabbedPane tabbedPane = new JTabbedPane();
		// Only the image grid tab is wrapped in a scroll pane; the two other tabs fill the tab
		// area as they are.
		tabbedPane.addTab("Images", new JScrollPane(viewImages));
		tabbedPane.addTab("Deux images", viewTwoImages);
		tabbedPane.addTab("Corr\u00e9lation", viewCorrelation);

		// GridLayout(2, 1) gives information and calculation equal halves; a preferred height of 0
		// is ignored by the frame's BorderLayout, which stretches east and west to full height, so
		// only the widths 280 and 200 take effect.
		JPanel rightPanel = new JPanel(new GridLayout(2, 1));
		rightPanel.setPreferredSize(new Dimension(280, 0));
		viewImagesTree.setPreferredSize(new Dimension(200, 0));
		rightPanel.add(viewInformations);
		rightPanel.add(viewCalcul);

		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(viewImagesTree, BorderLayout.WEST);
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		getContentPane().add(rightPanel, BorderLayout.EAST);
		getContentPane().add(viewTask, BorderLayout.SOUTH);

		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("?");
		aboutMenuItem.setActionCommand(ACTION_COMMAND_ABOUT);
		updateMenuItem.setActionCommand(ACTION_COMMAND_UPDATE);
		menu.add(aboutMenuItem);
		menu.add(updateMenuItem);
		menuBar.add(menu);
		setJMenuBar(menuBar);

		setSize(1100, 750);
		// With null the window is centred on the screen.
		setLocationRelativeTo(null);
	}

	@Override
	public void changed(DefaultListModel listModelMain, String mode) {
		// The renderer is replaced before the model is passed on, so the images view repaints with
		// a renderer bound to the new mode.
		setObjectCellRenderer(listModelMain, mode);
		viewImages.changed(listModelMain, mode);
	}

	/**
	 * Chaque image est dessinee par sa petite copie, gardee en cache dans l'image.
	 */
	@Override
	public void setObjectCellRenderer(DefaultListModel listModelMain, final String mode) {
		// A new renderer is made on every call, capturing mode, so thumbnails and names always
		// follow the latest mode.
		viewImages.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Passing "" rather than value makes the default renderer clear both icon and
				// text, so nothing from the previous cell drawn with this same label survives when
				// this item has no thumbnail.
				super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
				Displayable displayable = (Displayable) value;
				// Thumbnail cache: loaded through JAI "fileload" only when the item has no cached
				// image for this mode and has a small file, then stored back so later repaints
				// skip the disk.
				if (displayable.getImageIcon(mode) == null && displayable.getSmallFile(mode) != null) {
					displayable.setImageIcon(mode, JAI.create("fileload", displayable.getSmallFile(mode).getAbsolutePath()));
				}
				PlanarImage icon = displayable.getImageIcon(mode);
				if (icon != null) {
					// Copies the whole planar image into a BufferedImage with the same colour
					// model, not premultiplied, because ImageIcon needs an AWT image; this copy is
					// made on every repaint of the cell.
					setIcon(new ImageIcon(new BufferedImage(icon.getColorModel(), icon.copyData(null), false, null)));
				}
				// Label choice in order: the scale value for a mono-scale image, the type for a
				// multi-scale image, otherwise the file name for the mode; with none of these the
				// text stays empty.
				if (value instanceof ImageMonoScale) {
					setText(String.valueOf(((ImageMonoScale) value).getEchelle()));
				} else if (value instanceof ImageMultiScale) {
					setText(((ImageMultiScale) value).getType());
				} else if (displayable.getFile(mode) != null) {
					setText(displayable.getFile(mode).getName());
				}
				// Places the label under the thumbnail, centred.
				setVerticalTextPosition(SwingConstants.BOTTOM);
				setHorizontalTextPosition(SwingConstants.CENTER);
				// The same label is returned for every cell, as Swing renderers expect.
				return this;
			}
		});
	}

	@Override
	public ViewImages getViewImages() {
		return viewImages;
	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	public HelpRender getHelpRender() {
		return helpRender;
	}

	public ViewImagesTree getViewImagesTree() {
		return viewImagesTree;
	}

	public ViewTwoImages getViewTwoImages() {
		return viewTwoImages;
	}

	public ViewInformations getViewInformations() {
		return viewInformations;
	}

	public ViewCalcul getViewCalcul() {
		return viewCalcul;
	}

	public ViewTask getViewTask() {
		return viewTask;
	}

	public JMenuItem getAboutMenuItem() {
		return aboutMenuItem;
	}

	public JMenuItem getUpdateMenuItem() {
		return updateMenuItem;
	}
}
