package src.ui.views;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import src.model.Calcul;
import src.model.EnsembleCalculs;

/**
 * On construit à partir d'un tracé JTree une fenêtre graphique d'affichage.
 * 
 */
public class ViewImagesTree extends JPanel implements Scrollable {
    private JTree imagesTree;
    private JScrollPane scrollPane;
    
    /**
     * Constructeur permettant d'initialiser les îcones, la sélection, le rendu des cellules et l'identification de la racine
     * 
     * */
    public ViewImagesTree() {
        // Must come first: it creates imagesTree, which the following calls configure.
        initComponents();
        imagesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root is hidden while handles stay shown, so its children appear as top-level nodes
        // that can still be expanded.
        imagesTree.setRootVisible(false);
        imagesTree.setShowsRootHandles(true);
        imagesTree.setCellRenderer(new MyTreeCellRenderer());
        imagesTree.addComponentListener(new MyTreeComponentListener());
    }

    public void addMouseListener(MouseListener listener) {
        // Listeners are attached to the tree, not the panel, so clicks on tree rows reach them.
        getImagesTree().addMouseListener(listener);
    }
    
    /** rendu des noeuds de l'arbre selon leur contenu */
    private class MyTreeCellRenderer extends DefaultTreeCellRenderer{
        Icon calculInWaitIcon;
        Icon calculInProgressIcon;
        Icon calculFinishedIcon;
        Icon ensembleCalculsIcon;

        public MyTreeCellRenderer() {
            super();
            calculInWaitIcon = createImageIcon("emblem-important.png");
            calculInProgressIcon = createImageIcon("appointment-soon.png");
            calculFinishedIcon = createImageIcon("emblem-default.png");
            ensembleCalculsIcon = createImageIcon("image-x-generic.png");

        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            //On appelle celui de la classe parente
          super.getTreeCellRendererComponent(tree, value, sel, expanded,
                                              leaf, row, hasFocus);

          // An EnsembleCalculs node gets the image icon and a Calcul its status icon, whether it
          // is a leaf or not (a finished Calcul has its multi-scale lists as children).
          if (isEnsembleCalculs(value)) {//si il s'agit d'une image
              setIcon(ensembleCalculsIcon);
              setToolTipText("C'est une image");
          } else if (isCalcul(value)) {//si il s'agit d'un calcul
              // Finished is tested before in-progress, so a calcul reporting both shows as
              // finished. One reporting neither shows as waiting.
              if(isCalculFinished(value))
                  setIcon(calculFinishedIcon);
              else if(isCalculInProgress(value))
                  setIcon(calculInProgressIcon);
              else
                  setIcon(calculInWaitIcon);
              setToolTipText("C'est un calcul");
          } else {
              setIcon(null);
          }

          // The renderer returns itself for every row, so each branch must set the icon. The else
          // branch clears it so a row never keeps the icon drawn for the previous row.
          return this;
        }

        /**
         * identifie un noeud d'image
         * @param value le noeud
         * @return true si le noeud contient un ensemble de calculs
         */
        private boolean isEnsembleCalculs(Object value){
            // The cast requires every node in the model to be a DefaultMutableTreeNode. A null
            // value casts without error and yields false.
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode)value;
            if ((node != null) &&
               (node.getUserObject() instanceof EnsembleCalculs)) {
             return true;
            }
            return false;
        }

        /**
         *
         * @param value le noeud utilisé
         * @return le calcul du noeud, ou null s'il n'en contient pas
         */
        private Calcul getCalcul(Object value){
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode)value;
            if ((node != null) &&
               (node.getUserObject() instanceof Calcul)) {//si il s'agit d'un calcul
             return (Calcul)node.getUserObject();
            }
            return null;
        }
        
        /**
         * @param value le noeud utilisé
         * @return true si le noeud contient un calcul
         */
        private boolean isCalcul(Object value){
            if(getCalcul(value) != null)
                 return true;
            return false;
        }

        /**
         * @param value la feuille utilisée
         * @return true si le calcul associé est fini
         */
        private boolean isCalculFinished(Object value){
                // Only valid after isCalcul(value) returned true, since getCalcul returns null for
                // any other node.
                return getCalcul(value).isFinished();
        }

        /**
         * @param value la feuille utilisée
         * @return true si le calcul associé est en progression
         */
        private boolean isCalculInProgress(Object value){
                // Same precondition as isCalculFinished: the node must hold a Calcul.
                return getCalcul(value).isInProgress();
        }

        /**
         * @param path le nom de l'image
         * @return icône associée
         */
        protected ImageIcon createImageIcon(String path) {
          //exemples d'images dans le répertoire resources
          ResourceBundle resourcesUtilGeneral = ResourceBundle.getBundle("src/util/resources/UtilGeneralResources");
          // The resource path is the bundle's imgTreeLocation value followed by the file name,
          // resolved relative to this class. A missing key throws MissingResourceException.
          return new ImageIcon(getClass().getResource(resourcesUtilGeneral.getString("imgTreeLocation") + path));
        }
    }
    
    /** Reactions sur l'objet courant */
    private class MyTreeComponentListener implements ComponentListener {

        public void componentResized(ComponentEvent event) {
            // Any resize, move, show or hide repaints the tree.
            imagesTree.repaint();
        }

        public void componentMoved(ComponentEvent event) {
            imagesTree.repaint();
        }

        public void componentShown(ComponentEvent event) {
            imagesTree.repaint();
        }

        public void componentHidden(ComponentEvent event) {
            imagesTree.repaint();
        }
    }
    
    /** 
     * @return l'arbre associé
     */
    public JTree getImagesTree() {
        return imagesTree;
    }
    
    /** Redéfinition des méthodes de Scrollable. 
     * @return taille de scroll correspondant à la taille de la fenêtre préférentielle
     */
    public Dimension getPreferredScrollableViewportSize() {
        repaint();
        return getPreferredSize();
    }

    /**
     * @param visibleRect la fenêtre visible courante
     * @param orientation horizontale ou verticale
     * @param direction le sens du défilement
     * @return l'incrément de remplissage en vue du scroll
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {

        repaint();
        // A block scroll moves one full visible page in the scroll direction, e.g. a
        // 300-pixel-high view scrolls 300 pixels vertically.
        if(orientation == SwingConstants.HORIZONTAL )
            return visibleRect.width ;
        else
            return visibleRect.height ;
    }

    public boolean getScrollableTracksViewportHeight() {

        repaint();
        // Stretch to the viewport height only while the content is shorter than the parent. Once
        // it is taller, keep the preferred height so the pane scrolls vertically. This reads the
        // parent, so it only applies once the panel sits in a container.
        if (this.getPreferredSize().height < this.getParent().getHeight()) {
            return true;
         } else {
            return false;
        }
    }

    public boolean getScrollableTracksViewportWidth() {

        repaint();
        // Always follow the viewport width, so the panel never scrolls horizontally.
        return true;
    }

    /**
     * @param visibleRect la fenêtre visible courante
     * @param orientation horizontale ou verticale
     * @param direction le sens du défilement
     * @return l'incrément de remplissage en vue du scroll
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {

        repaint();
        // A unit scroll is a fixed 10 pixels in both orientations.
        return 10;

    }

    //éditeur en glisser déposer
    private void initComponents() {
        scrollPane = new JScrollPane();
        imagesTree = new JTree();
        ResourceBundle resourcesViewImagesTree = ResourceBundle.getBundle("src/ui/views/resources/ViewImagesTreeResources");

        setBorder(BorderFactory.createTitledBorder(resourcesViewImagesTree.getString("titleBorder")));

        scrollPane.setViewportView(imagesTree);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane prefers 177 by 170 pixels and may grow without limit. Container gaps sit
        // left, right and below, with none above.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

}
