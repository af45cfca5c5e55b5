/*
 * Panel that shows two images one above the other in a split pane, for comparing two entries
 * picked from a tree. Each half keeps the tree node it shows and that image's size as a
 * "widthxheight" string. An image is only accepted into a half when the other half is empty or
 * holds an image of the same size; otherwise a warning dialog is shown and nothing changes. Of the
 * three changed overloads, two add an image (one to a chosen half, one to a half picked
 * automatically) and one removes by node. reinit clears both halves.
 */
package src.ui.views;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;

import src.model.Image;

public class ViewTwoImages extends JPanel {

    private JPanel centerPanel;
    private ViewImage viewImage1;
    private ViewImage viewImage2;
    private JSplitPane splitPane;  
    /**
     * Node shown in each half, or null when that half is empty; removal compares against these,
     * and getImagesSelected returns them.
     */
    private DefaultMutableTreeNode node1;
    private DefaultMutableTreeNode node2;

    /**
     * Size string of each half's image, set and cleared together with its node.
     */
    private String resolution1;
    private String resolution2;

    public ViewTwoImages() { 
        initComponents();
    }
    
    /**
     * Puts the image in the half named by choice (1 top, 2 bottom); bool false, or any other
     * choice, does nothing. For example, a "640x480" image offered while the other half holds
     * "800x600" brings up the warning and leaves both halves unchanged.
     */
    public void changed(Boolean bool, File imageFile, DefaultMutableTreeNode value, Image img, int choice) {
        if(bool){
            //si la première fenêtre est choisit.
            if(choice == 1){
                //si la deuxième fenêtre est vide.
                if(viewImage2.getIsEmpty()){
                    viewImage1.changed(bool, imageFile);
                    node1 = value;
                    resolution1 = img.getWidthReal() + "x" + img.getHeightReal();
                } else {
                    String resolution = img.getWidthReal() + "x" + img.getHeightReal();
                    if(testResolution(resolution2, resolution)){
                        viewImage1.changed(bool, imageFile);
                        node1 = value;
                        resolution1 = resolution;
                    } else{
                        JOptionPane.showMessageDialog(null, "Attention : résolution des images différentes.");
                    }
                }
            }

            //si la deuxième fenêtre est choisit.
            if(choice == 2){
                //si la première fenêtre est vide.
                if(viewImage1.getIsEmpty()){
                    viewImage2.changed(bool, imageFile);
                    node2 = value;
                    resolution2 = img.getWidthReal() + "x" + img.getHeightReal();
                } else {
                    String resolution = img.getWidthReal() + "x" + img.getHeightReal();
                    if(testResolution(resolution1, resolution)){
                        viewImage2.changed(bool, imageFile);
                        node2 = value;
                        resolution2 = resolution;
                    } else{
                        JOptionPane.showMessageDialog(null, "Attention : résolution des images différentes.");
                    }
                }
            }
        }
    }

    /**
     * Picks the half itself: the top when both are empty or when only the top is empty and the
     * sizes match. Otherwise it uses the bottom when the size matches the top's, which replaces
     * whatever the bottom half showed.
     */
    public void changed(Boolean bool, File imageFile, DefaultMutableTreeNode value, Image img) {
        if(bool){
            //Si les 2 fenêtres sont vides.
            if(viewImage1.getIsEmpty() && viewImage2.getIsEmpty()){
                viewImage1.changed(bool, imageFile);
                node1 = value;
                resolution1 = img.getWidthReal() + "x" + img.getHeightReal();
            } else {
                // Si la viewImage1 est vide mais pas l'autre.
                if(viewImage1.getIsEmpty() && !viewImage2.getIsEmpty()){
                    String resolution = img.getWidthReal() + "x" + img.getHeightReal();
                    if(testResolution(resolution2, resolution)){
                        viewImage1.changed(bool, imageFile);
                        node1 = value;
                        resolution1 = resolution;
                    } else{
                        JOptionPane.showMessageDialog(null, "Attention : résolution des images différentes.");
                    }
                } else {
                    // si la première est occupée, l'image va dans la deuxième.
                    if(!viewImage1.getIsEmpty()){
                        String resolution = img.getWidthReal() + "x" + img.getHeightReal();
                        if(testResolution(resolution1, resolution)){
                            viewImage2.changed(bool, imageFile);
                            node2 = value;
                            resolution2 = resolution;
                        } else{
                            JOptionPane.showMessageDialog(null, "Attention : résolution des images différentes.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Only acts when bool is false: every half whose node equals value is emptied, so a node shown
     * in both halves empties both, and a node in neither changes nothing.
     */
    public void changed(boolean bool, File imageFile, DefaultMutableTreeNode value) {
        if(!bool){
            if(value.equals(node1)){
                viewImage1.changed(bool, imageFile);
                node1 = null;
                resolution1 = null;
            }
            if(value.equals(node2)){
                viewImage2.changed(bool, imageFile);
                node2 = null;
                resolution2 = null;
            }
        }
    }

    /**
     * Plain string equality on the size forms, so the first argument must not be null.
     */
    private boolean testResolution(String resolution1, String resolution2){
        if(resolution1.equals(resolution2)){
            return true;
        }
        return false;
    }

    /**
     * Once both halves are empty, the next image can go in without a size check.
     */
    public void reinit() {
        node1 = null;
        node2 = null;
        resolution1 = null;
        resolution2 = null;
        viewImage1.changed(false, null);
        viewImage2.changed(false, null);
    }

    /**
     * New two-element array with the top node first and null for an empty half.
     */
    public DefaultMutableTreeNode[] getImagesSelected() {
        DefaultMutableTreeNode[] tab = {node1, node2};
        return tab;
    }

    /**
     * Initialisation de la fenêtre.
     */
    private void initComponents() {
        centerPanel = new JPanel();
        viewImage1 = new ViewImage();
        viewImage2 = new ViewImage();
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewImage1, viewImage2);
        node1 = null;
        node2 = null;

        setLayout(new BorderLayout());

        // Extra height is shared equally between the halves, and continuous layout repaints while
        // the divider is dragged.
        splitPane.setResizeWeight(0.5);
        splitPane.setContinuousLayout(true);
        // The split pane fills the center panel inside container gaps, with a preferred size of
        // 388 by 288 and no upper limit.
        GroupLayout jPanel1Layout = new GroupLayout(centerPanel);
        centerPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                .addContainerGap())
        );
        add(centerPanel, BorderLayout.CENTER);
    }

}
