/*
 * Switches between an empty-state message and a RenderableScale that displays an image file. The
 * panel uses a CardLayout: card "1" holds a centred bundle label, and card "2" holds imagePanel,
 * into which the constructor inserts the RenderableScale once initComponents has created it.
 * changed picks the card and loads the file, and also records whether a file was given, which
 * getIsEmpty reports.
 */
package src.ui.views;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.File;
import java.util.ResourceBundle;

import src.ui.RenderableScale;

public class ViewImage extends javax.swing.JPanel {

    private javax.swing.JButton jButton2;

    private RenderableScale renderableScale;
    /**
     * True until changed receives a non-null file. It is first set in initComponents, so it is
     * never null.
     */
    private Boolean isEmpty;

    /** Creates new form ViewImage */
    public ViewImage() {
        initComponents();
        // Created after initComponents because imagePanel must already exist to receive it.
        renderableScale = new RenderableScale(true);
        this.getImagePanel().add(renderableScale, BorderLayout.CENTER);

    }

    /**
     * The card depends only on isValue, while isEmpty depends only on fileImage. For example,
     * isValue false with a file shows the empty card but sets isEmpty to false. With isValue true,
     * the file is passed to loadImage even when it is null. isValue is unboxed, so a null value
     * throws NullPointerException.
     */
    public void changed(Boolean isValue, File fileImage) {

        if (fileImage == null) {
            this.isEmpty = true;
        } else {
            this.isEmpty = false;
        }
        CardLayout cl = (CardLayout) getLayout();
        if (!isValue) {
            cl.show(this, "1");
        } else {
            cl.show(this, "2");
            renderableScale.loadImage(fileImage);
        }

    }

    /**
     * @return the isEmpty
     */
    public boolean getIsEmpty() {
        // Unboxes the field, which initComponents set before any call could reach here.
        return isEmpty;
    }

    /**
     * @return the renderableScale
     */
    public RenderableScale getRenderableScale() {
        return renderableScale;
    }

    /**
     * @return the imagePanel
     */
    public javax.swing.JPanel getImagePanel() {
        return imagePanel;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jButton2 = new javax.swing.JButton();
        emptyPanel = new javax.swing.JPanel();
        emptyLabel = new javax.swing.JLabel();
        centerPanel = new javax.swing.JPanel();
        imagePanel = new javax.swing.JPanel();
        isEmpty = true;

        jButton2.setText("jButton1");

        // Cards are named "1" and "2". These names must match the strings passed to cl.show in
        // changed.
        this.setLayout(new CardLayout());

        emptyPanel.setLayout(new BorderLayout());

        emptyLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewImageResources");
        emptyLabel.setText(bundle.getString("emptyLabel"));
        emptyPanel.add(emptyLabel, BorderLayout.CENTER);

        add(emptyPanel, "1");

        imagePanel.setLayout(new BorderLayout());

        javax.swing.GroupLayout centerPanelLayout = new javax.swing.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                .addContainerGap())
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The 50-pixel minimum keeps the image card from collapsing when the surrounding layout
        // shrinks it.
        centerPanel.setMinimumSize(new java.awt.Dimension(50, 50));
        add(centerPanel, "2");
    }

    private javax.swing.JPanel centerPanel;
    private javax.swing.JLabel emptyLabel;
    private javax.swing.JPanel emptyPanel;
    private javax.swing.JPanel imagePanel;

}
