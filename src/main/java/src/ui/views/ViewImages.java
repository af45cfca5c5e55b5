/*
 * Browses the images of a list model in two views held in a CardLayout. Card "1" shows every image
 * in a wrapping list under a bundle label. Card "2" shows a one-row strip of the same images, a
 * close button, and the strip's selected image in a RenderableScale. changed installs a new
 * DefaultListModel in both lists and releases icons cached for the previous model, and
 * loadImageSelected renders the strip's selection and fills the details label. The panel also
 * implements Scrollable, so an enclosing scroll pane scrolls it only vertically.
 */
package src.ui.views;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import src.interfaces.Displayable;
import src.model.Calcul;
import src.model.ImageMonoScale;
import src.model.ImageNeutralModelCategorial;
import src.ui.RenderableScale;

/**
 * Shows a set of images as a list, and one selected image at a time with a strip of the others.
 */
public class ViewImages extends JPanel implements Scrollable {

    /**
     * Constructor of the viewer ViewImages
     */
    public ViewImages() {
        initComponents();
        imagesList1.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // HORIZONTAL_WRAP with a visible row count of -1 fills each row across the available width
        // and adds as many rows as the images need.
        imagesList1.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        imagesList1.setVisibleRowCount(-1);
        imagesList1.setBackground(getBackground());
        this.scrollPane1.setViewportView(imagesList1);

         // Created after initComponents because imagePanel must exist to receive it.
         renderableScale = new RenderableScale(true);
        this.imagePanel.add(renderableScale, BorderLayout.CENTER);

        // The strip shows a single row, has no vertical scrollbar and prefers 100 by 100 pixels,
        // so only horizontal scrolling moves through it.
        scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane2.setPreferredSize( new Dimension(100, 100 ) );
        imagesList2.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        imagesList2.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        imagesList2.setVisibleRowCount(1);

    }

    /**
     * Both lists get the same renderer, so it must handle every element type either list can hold.
     */
    public void setCellRenderer(ListCellRenderer listCellRenderer) {
        this.imagesList1.setCellRenderer(listCellRenderer);
        this.imagesList2.setCellRenderer(listCellRenderer);
    }

    public JList getImagesList1() {
        return imagesList1;
    }

    public JList getImagesList2() {
        return imagesList2;
    }

    public JButton getCloseButton() {
        return closeButton;
    }

    /**
     * Only the strip's selection counts. A selection in imagesList1 is ignored.
     */
    public boolean isImageSelected() {
        if (imagesList2.getSelectedIndex() >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Change the model of the jList to show
     * @param     model     the model to show
     * @param     type      the type of image
     */
    public void changed(DefaultListModel model, String type) {
        // Before switching, releases icons cached for the previous model and type. An element's
        // icon is cleared only when the element is non-null, its file for oldType exists and an
        // icon is loaded, so images without a file on disk keep theirs.
        if (oldModel != null && oldType != null) {
            for (int i = 0; i < oldModel.getSize(); i++) {
                if (oldModel.getElementAt(i) != null && ((Displayable) oldModel.getElementAt(i)).getFile(oldType) != null && ((Displayable) oldModel.getElementAt(i)).getFile(oldType).exists() && ((Displayable) oldModel.getElementAt(i)).getImageIcon(oldType) != null) {
                    ((Displayable) oldModel.getElementAt(i)).setImageIcon(oldType, null);
                }
            }
        }
        // Recorded even when model is null, in which case the next call skips the release step.
        // Passing the current model again clears its icons but leaves both lists as they are.
        oldModel = model;
        oldType = type;
        // Only a non-null model that differs from the current one replaces both lists' shared
        // model, clears the wide list's selection and returns to card "1".
        if (model != null && model != this.imagesList1.getModel()) {
            this.imagesList1.setModel(model);
            this.imagesList2.setModel(model);
            this.imagesList1.clearSelection();
            CardLayout cl = (CardLayout) this.getLayout();
            cl.show(this, "1");
        }
    }

    /**
     * Show the selected image considering the size of the renderable scale
     * @param     type the type of image
     */
    public void loadImageSelected(String type) {
        // Does nothing when the strip has no selection, so the previous image and label stay.
        if (imagesList2.getSelectedValue() != null) {
            renderableScale.loadImage(((Displayable) imagesList2.getSelectedValue()).getScreenFile(type));
            // For a mono-scale image, the strip's model is treated as the Calcul. The window size
            // is tailleMinFen plus pasCalcul times the selected index; for example, a minimum of
            // 5, a step of 2 and index 3 give 11.
            if (imagesList2.getSelectedValue() instanceof ImageMonoScale) {
                Calcul calcul = ((Calcul) imagesList2.getModel());
                ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");
                detailsImageLabel.setText(bundle.getString("windowSizeLabel") + (calcul.getTailleMinFen() + calcul.getPasCalcul() * (imagesList2.getSelectedIndex())));
                detailsImageLabel.setVisible(true);
            } else if (imagesList2.getSelectedValue() instanceof ImageNeutralModelCategorial) {
                detailsImageLabel.setText("Nombre de centre : " + ((ImageNeutralModelCategorial) imagesList2.getSelectedValue()).getNbCentre());
                detailsImageLabel.setVisible(true);
            } else {
                // Any other Displayable hides the details label.
                detailsImageLabel.setVisible(false);
            }
        }
    }

    /**
     * Return the Displayable currently selected
     * @return    Return the Image selected
     */
    public Displayable getImageSelected() {
        return (Displayable) imagesList2.getSelectedValue();
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        // A block scroll moves by one whole visible page along the given orientation.
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width;
        } else {
            return visibleRect.height;
        }
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Stretches to the viewport height only when its preferred height is smaller, so a taller
        // panel scrolls vertically. getParent must be non-null when this is called.
        if (getPreferredSize().height < getParent().getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Always matches the viewport width, so the enclosing scroll pane never scrolls
        // horizontally.
        return true;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        // Scrolls 10 pixels per unit in any direction, and repaints each time the scroll pane
        // asks.
        repaint();
        return 10;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        imagesListPanel = new javax.swing.JPanel();
        scrollPane1 = new javax.swing.JScrollPane();
        imagesList1 = new JList();
        bottomImagesListPanel = new javax.swing.JPanel();
        panel = new javax.swing.JPanel();
        bottomImagesListLabel = new javax.swing.JLabel();
        ImagesListAndImagePanel = new javax.swing.JPanel();
        parentImagePanel = new javax.swing.JPanel();
        detailsImageLabel = new javax.swing.JLabel();
        centerPanel = new javax.swing.JPanel();
        imagePanel = new javax.swing.JPanel();
        topPanel = new javax.swing.JPanel();
        scrollPane2 = new javax.swing.JScrollPane();
        imagesList2 = new javax.swing.JList();
        bottomTopPanel = new javax.swing.JPanel();
        closeButton = new javax.swing.JButton();

        // Card "1" is the full list and card "2" is the strip with the image. changed switches
        // back to "1".
        this.setLayout(new CardLayout());

        imagesListPanel.setLayout(new BorderLayout());

        scrollPane1.setBorder(null);
        imagesList1.setModel(new javax.swing.DefaultListModel());
        scrollPane1.setViewportView(imagesList1);

        imagesListPanel.add(scrollPane1, BorderLayout.CENTER);

        // The bundle label sits in a white box with a black line border above the wide list.
        panel.setBackground(new java.awt.Color(255, 255, 255));
        panel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewImagesResources");
        bottomImagesListLabel.setText(bundle.getString("label"));
        panel.add(bottomImagesListLabel);

        javax.swing.GroupLayout bottomImagesListPanelLayout = new javax.swing.GroupLayout(bottomImagesListPanel);
        bottomImagesListPanel.setLayout(bottomImagesListPanelLayout);
        bottomImagesListPanelLayout.setHorizontalGroup(
            bottomImagesListPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(bottomImagesListPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, javax.swing.GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                .addContainerGap())
        );
        bottomImagesListPanelLayout.setVerticalGroup(
            bottomImagesListPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(bottomImagesListPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        imagesListPanel.add(bottomImagesListPanel, BorderLayout.PAGE_START);

        add(imagesListPanel, "1");

        ImagesListAndImagePanel.setLayout(new BorderLayout());

        parentImagePanel.setLayout(new BorderLayout());

        detailsImageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Placeholder text until loadImageSelected sets or hides it.
        detailsImageLabel.setText("Image x/y");
        detailsImageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        parentImagePanel.add(detailsImageLabel, BorderLayout.PAGE_END);

        imagePanel.setLayout(new BorderLayout());

        javax.swing.GroupLayout centerPanelLayout = new javax.swing.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                .addContainerGap())
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                .addContainerGap())
        );

        parentImagePanel.add(centerPanel, BorderLayout.CENTER);

        ImagesListAndImagePanel.add(parentImagePanel, BorderLayout.CENTER);

        topPanel.setLayout(new BorderLayout());

        scrollPane2.setBorder(null);
        imagesList2.setModel(new javax.swing.DefaultListModel());
        scrollPane2.setViewportView(imagesList2);

        topPanel.add(scrollPane2, BorderLayout.CENTER);

        // Centres the close button with no gaps beneath the strip.
        bottomTopPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

        closeButton.setText(bundle.getString("closeButton"));
        bottomTopPanel.add(closeButton);

        topPanel.add(bottomTopPanel, BorderLayout.PAGE_END);

        // The strip and close button sit above the selected image.
        ImagesListAndImagePanel.add(topPanel, BorderLayout.PAGE_START);

        add(ImagesListAndImagePanel, "2");

    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel bottomImagesListLabel;
    private javax.swing.JPanel bottomImagesListPanel;
    private javax.swing.JPanel bottomTopPanel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JLabel detailsImageLabel;
    private javax.swing.JList imagesList1;
    private javax.swing.JList imagesList2;
    private javax.swing.JPanel imagesListPanel;
    private javax.swing.JPanel imagePanel;
    private javax.swing.JPanel topPanel;
    private javax.swing.JPanel parentImagePanel;
    private javax.swing.JScrollPane scrollPane1;
    private javax.swing.JScrollPane scrollPane2;
    private javax.swing.JButton closeButton;
    private javax.swing.JPanel ImagesListAndImagePanel;
    private javax.swing.JPanel panel;
    /**
     * Draws the strip's selected image and is loaded by loadImageSelected.
     */
    private RenderableScale renderableScale;
    // End of variables declaration//GEN-END:variables
    // Save to know if we must unload the loaded files.
    private String oldType = null;
    /**
     * Always updated together with oldType in changed, so the pair describes the icons still
     * cached.
     */
    private DefaultListModel oldModel = null;
}
