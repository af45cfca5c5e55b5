/*
 * Displays the parameters of one Calcul in a titled panel and lets the caller edit its name and
 * choose a colour palette. initComponents builds the labels, the name field and the palette combo
 * box from the ViewCalculResources bundle. changed then fills them: given a Calcul, it appends
 * each value to its bundle prefix and enables the controls; given null, it restores the bare
 * prefixes and disables everything. Callers register listeners through addActionListenerJT and
 * addActionListenerColorPaletComboBox, tell the two sources apart by the action commands declared
 * here, and read the results back with getNomCalcul and getColorPalet.
 */
package src.ui.views;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import src.model.Calcul;
import src.util.UtilTraitementImage;

public class ViewCalcul extends javax.swing.JPanel {

    /**
     * Action command put on the name field, so a listener shared with the combo box can recognise
     * events from the field.
     */
    public static final String ACTION_COMMAND_TEXTFIELD = "textField";
    /**
     * Action command put on the palette combo box, checked against ACTION_COMMAND_TEXTFIELD by a
     * shared listener.
     */
    public static final String ACTION_COMMAND_COLOR_PALET = "colorPalet";

    /** Creates new form ViewCalcul */
    public ViewCalcul() {
        // initComponents must run first because changed writes into the components it creates.
        // changed(null) then leaves the panel disabled and empty until a Calcul is shown.
        initComponents();
        changed(null);
    }

    /**
     * Returns the same image type whatever Calcul is shown.
     */
    public String getImageType() {
        return UtilTraitementImage.TYPE_WB;
    }

    public JLabel getLabelPas() {
        return labelPas;
    }

    
    public JLabel getCircularMaskLabel() {
        return circularMaskLabel;
    }

    public JLabel getColorNumberLabel() {
        return colorNumberLabel;
    }

    public JLabel getIndiceLabel() {
        return indiceLabel;
    }

    
    public JLabel getLabelTailleFenetre() {
        return labelTailleFenetre;
    }

    public JLabel getLabelTailleFenetreMax() {
        return labelTailleFenetreMax;
    }

    public JLabel getLabelTailleFenetreMin() {
        return labelTailleFenetreMin;
    }

    public JTextField getTextFieldNomCalcul() {
        return textFieldNomCalcul;
    }
    
    public JLabel getEdgeEffectLabel() {
        return edgeEffectLabel;
    }
   
    /**
     * Return the text that is in the name of the computation.
     * @return     Return the text that is in the name of the computation.
     */
    public String getNomCalcul() {
        return getTextFieldNomCalcul().getText();
    }

    /**
     * Update the values shown in function of the computation passed in argument.
     * @param     calcul the computation information to show
     */
    public void changed(Calcul calcul) {
        // The bundle supplies each label's prefix. Values are concatenated straight after it, so
        // any separator or colon must be part of the bundle text.
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewCalculResources");
        if(calcul != null) {
            // Enables every direct child, the palette label and combo box included. The isFinished
            // test below then overrides those two, so it must come after this loop.
            for (Component c : getComponents()) {
                c.setEnabled(true);
            }
            this.getIndiceLabel().setText(bundle.getString("indiceLabel") + calcul.getIndice());
            this.getTextFieldNomCalcul().setText(calcul.getNomCalcul());
            this.getLabelPas().setText(bundle.getString("LabelPas") + calcul.getPasReel());
            this.getLabelTailleFenetreMin().setText(bundle.getString("LabelMin") + calcul.getTailleMinFen());
            this.getLabelTailleFenetreMax().setText(bundle.getString("LabelMax") + calcul.getTailleMaxFen());
            this.getColorNumberLabel().setText(bundle.getString("colorNumberLabel") + calcul.getNbrCouleur());
            // The mask flag is shown as the bundle's Yes or No text rather than as true or false.
            if(calcul.getMask()){
                this.getCircularMaskLabel().setText(bundle.getString("circularMaskLabel") + bundle.getString("Yes"));
            }else{
                this.getCircularMaskLabel().setText(bundle.getString("circularMaskLabel") + bundle.getString("No"));
            }
            this.getEdgeEffectLabel().setText(bundle.getString("edgeEffectLabel") + calcul.getGestionEffetBord());
            // With, say, 3 neutral models of type T, the label reads the prefix followed by "3 T".
            // A count of zero or less shows the bundle's none text instead.
            if(calcul.getNbrModelNeutre()>0){
                this.getNeutralModelLabel().setText(bundle.getString("neutralModel") + "" +calcul.getNbrModelNeutre()+" "+ calcul.getTypeModeleNeutre());
            }else{
                this.getNeutralModelLabel().setText(bundle.getString("neutralModel")+ "" +bundle.getString("none"));
            }
            // On a non-editable JComboBox, a default colour that is not in
            // UtilTraitementImage.TYPES leaves the current selection unchanged.
            colorPaletComboBox.setSelectedItem(calcul.getDefaultColor());
             //set default color to combobox of colors
             if(calcul.isFinished()) {
                // The palette can be changed only once the computation is finished. An unfinished
                // Calcul keeps both palette controls disabled even though every other control is
                // enabled.
                colorPaletLabel.setEnabled(true);
                colorPaletComboBox.setEnabled(true);
            }else {
                colorPaletLabel.setEnabled(false);
                colorPaletComboBox.setEnabled(false);
            }
        } else {
            // Without a Calcul, every child is disabled and each label goes back to its bare
            // prefix. The palette selection is left as it was.
            for (Component c : getComponents()) {
                c.setEnabled(false);
            }
            this.getTextFieldNomCalcul().setText("");
            this.getIndiceLabel().setText(bundle.getString("indiceLabel"));
            this.getLabelPas().setText( bundle.getString("LabelPas"));
            this.getLabelTailleFenetreMin().setText(bundle.getString("LabelMin"));
            this.getLabelTailleFenetreMax().setText(bundle.getString("LabelMax"));
            this.getColorNumberLabel().setText(bundle.getString("colorNumberLabel"));
            this.getCircularMaskLabel().setText(bundle.getString("circularMaskLabel"));
            this.getEdgeEffectLabel().setText(bundle.getString("edgeEffectLabel"));
            this.getNeutralModelLabel().setText(bundle.getString("neutralModel"));

        }
        // Repaints so that the new texts and enabled states show at once.
        repaint();

    }

    /**
     * Accessor used by changed for the neutral-model line.
     */
    public JLabel getNeutralModelLabel() {
        return neutralModelLabel;
    }
    
    /**
     * Routes Enter in the name field to the listener and tags the event with
     * ACTION_COMMAND_TEXTFIELD. The command is read when the event fires, so setting it after
     * adding the listener is enough. Each call adds one more listener, so registering the same one
     * twice delivers each event twice.
     */
    public void addActionListenerJT(ActionListener action){
        this.getTextFieldNomCalcul().addActionListener(action);
        this.getTextFieldNomCalcul().setActionCommand(ACTION_COMMAND_TEXTFIELD);

    }
    
    /**
     * Fires on every selection change of the palette, including the one made by setSelectedItem
     * inside changed.
     */
    public void addActionListenerColorPaletComboBox(ActionListener action){
        colorPaletComboBox.addActionListener(action);
        colorPaletComboBox.setActionCommand(ACTION_COMMAND_COLOR_PALET);
    }
    
    /**
     * The combo model holds only the Strings from UtilTraitementImage.TYPES, so the cast holds for
     * any selection. It returns null when nothing is selected.
     */
    public String getColorPalet(){
        return (String)colorPaletComboBox.getSelectedItem();
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        textFieldNomCalcul = new javax.swing.JTextField();
        labelPas = new javax.swing.JLabel();
        labelTailleFenetre = new javax.swing.JLabel();
        labelTailleFenetreMin = new javax.swing.JLabel();
        labelTailleFenetreMax = new javax.swing.JLabel();
        colorNumberLabel = new javax.swing.JLabel();
        circularMaskLabel = new javax.swing.JLabel();
        indiceLabel = new javax.swing.JLabel();
        edgeEffectLabel = new javax.swing.JLabel();
        colorPaletLabel = new javax.swing.JLabel();
        colorPaletComboBox = new JComboBox<String>();
        neutralModelLabel = new javax.swing.JLabel();

        // Same bundle name as in changed, so initial and reset texts stay identical.
        ResourceBundle bundle =ResourceBundle.getBundle("src/ui/views/resources/ViewCalculResources");

        setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("TitleBorder")));
        labelPas.setText(bundle.getString("LabelPas"));

        labelTailleFenetre.setText(bundle.getString("LabelTaille"));
        labelTailleFenetreMin.setText(bundle.getString("LabelMin"));
        labelTailleFenetreMax.setText(bundle.getString("LabelMax"));
        colorNumberLabel.setText(bundle.getString("colorNumberLabel"));
        circularMaskLabel.setText(bundle.getString("circularMaskLabel"));
        indiceLabel.setText(bundle.getString("indiceLabel"));
        edgeEffectLabel.setText(bundle.getString("edgeEffectLabel"));
        colorPaletLabel.setText(bundle.getString("colorPaletLabel"));
        // The palette choices are exactly the entries of UtilTraitementImage.TYPES, in their array
        // order.
        colorPaletComboBox.setModel(new DefaultComboBoxModel<String>(UtilTraitementImage.TYPES));
        neutralModelLabel.setText(bundle.getString("neutralModel"));
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // All controls share one left-aligned column that widens with the panel from a 166-pixel
        // preferred width. Only the min and max window-size labels sit side by side, indented 24
        // pixels under labelTailleFenetre.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(colorNumberLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(colorPaletComboBox, GroupLayout.Alignment.LEADING, 0, 166, Short.MAX_VALUE)
                    .addComponent(colorPaletLabel, GroupLayout.Alignment.LEADING)
                    .addComponent(textFieldNomCalcul, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(indiceLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(labelPas, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(labelTailleFenetre, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(circularMaskLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(edgeEffectLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(neutralModelLabel, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addComponent(labelTailleFenetreMin)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelTailleFenetreMax, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Controls stack top to bottom in reading order. The stretchable gap before
        // colorPaletLabel pushes the palette label and combo box to the bottom edge whenever the
        // panel is taller than its content.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(textFieldNomCalcul, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(indiceLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelPas)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelTailleFenetre)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelTailleFenetreMin)
                    .addComponent(labelTailleFenetreMax))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colorNumberLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(circularMaskLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(edgeEffectLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(neutralModelLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(colorPaletLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colorPaletComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }
    // Variables declaration
    private javax.swing.JLabel circularMaskLabel;
    private javax.swing.JLabel colorNumberLabel;
    private javax.swing.JLabel indiceLabel;
    private javax.swing.JLabel labelPas;
    private javax.swing.JLabel labelTailleFenetre;
    private javax.swing.JLabel labelTailleFenetreMax;
    private javax.swing.JLabel labelTailleFenetreMin;
    private javax.swing.JTextField textFieldNomCalcul;
    private JLabel edgeEffectLabel;
    private JLabel neutralModelLabel;
    private JLabel colorPaletLabel;
    /**
     * Declared with a raw type but built as JComboBox<String>, which is why getColorPalet casts.
     */
    private JComboBox colorPaletComboBox;
    // End of variables declaration//GEN-END:variables

}
