/*
 * Runs a four-step modal wizard that collects settings for one or several image calculations and
 * returns them as Calcul objects. The caller passes an EnsembleCalculs to setEnsembleCalculs,
 * which loads a preview and caps the window-size spinners at half the image's smaller side, then
 * shows the dialog and afterwards reads getReturnStatus, getCalculs and
 * getReturnStatusMultiProcessor. Next and Back move a CardLayout through pages keyed by
 * currentDisplayNum, and the second step is either a single-calculation form or a
 * several-calculations picker, chosen by currentDetailNum. In the picker, factors move between an
 * available list and a to-do list, and two modal sub-dialogs ask for a pixel value or for
 * connectivity kinds. Change listeners keep the min, max and step window sizes consistent with
 * each other.
 */
package src.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import src.calculations.TraitementImage;
import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Wizard de calcul
 * 
 */
public class WizardCalcul extends javax.swing.JDialog {
    
    
    /**
     * Taille de fenetre max
     */
    private int maxWindowSize;
    
    /**
     * Affichage num
     */
    private int currentDisplayNum = 1;
    
    /**
     * Affichage detail
     */
    private int currentDetailNum = 1;
    
    /**
     * Noms panneau
     */
    private static String DENSITE_PANEL_CARD_NAME = "densite";
    
    /**
     * Noms panneau
     */
    private static String CONNECTIVITE_PANEL_CARD_NAME = "connectivite";
    
    /**
     * Noms panneau
     */
    private static String EMPTY_PANEL_CARD_NAME = "empty";
    
    /**
     * Modele a factor
     */
    private DefaultListModel factorListModel;
    
    /**
     * Modele a faire
     */
    private DefaultListModel todoListModel;
    
    /**
     * Valeur de dialogue ouvert
     */
    private int returnStatus = RET_CANCEL;
    
    /**
     * Valeur de dialogue ouvert
     */
    private int returnStatusFieldDialog = RET_CANCEL;
    
    /**
     * Valeur de dialogue ouvert
     */
    private int returnStatusCountDialog = RET_CANCEL;
    
    /**
     * Code annulation
     */
    public static int RET_CANCEL = 0;

    /**
     * Code ok
     */
    public static int RET_OK = 1;
    
     /**
     * indique si multi-processeurs a l'ouverture de la fenetre
     */
    private boolean returnStatusMultiProcessor = false;

    
    /**
     * Affiche num factor
     */
    private int currentFactorNum = 1;
    
    
    /**
     * Creates new form WizardCalcul
     */
    public WizardCalcul(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        
        // Creation du modele a utiliser pour le dialogue list
        factorListModel = new DefaultListModel();

        // Ajout des indices de densites
        for (String string : TraitementImage.getIndiceDensites()) {
            // Each string is a factor the user can still pick on the several-calculations page.
            // addButtonActionPerformed removes ordinary factors once they are queued and
            // removeButtonActionPerformed puts them back. "Kappa" is removed or restored only by
            // updateCountDialog, and "Distance" is never removed.
            factorListModel.addElement(string);
        }

        // Creation du modele
        todoListModel = new DefaultListModel();

        // Ajout des listener au modeles
        todoListModel.addListDataListener(new TodoListDataListener());

        // Creates and lays out every component. All the update calls below read component fields,
        // so they must stay after this call.
        initComponents();

        // Fixes the step column's preferred size at 200 by 200 pixels. The column sits at
        // LINE_START of a BorderLayout, which honours the preferred width, so the column does not
        // widen with longer step texts or the preview.
        leftPanel.setPreferredSize(new Dimension(200, 200));
        
        // Replaces the categorial spinner's default model: it starts at 100 and runs from 3 to
        // 10000 in steps of 1. getCalculs reads it only when the categorial neutral model is
        // selected and sends 0 otherwise.
        categorialSpinner.setModel(new SpinnerNumberModel(100, 3, 10000, 1));
        
        /*
         * Mise a jour affichage
         */
        updateOneCalculationPanel();
        // With currentDisplayNum 1 and currentDetailNum 1 the computed key is "1_1", so Next
        // starts enabled.
        updateNextButton();
        // Picks the processor option from the machine and stores it in returnStatusMultiProcessor
        // before the dialog is ever shown, so getReturnStatusMultiProcessor has a value even if
        // the user never visits step four.
        setMultiCore();
        // Bolds the first step label and gives the centre panel its first bundle-titled border,
        // which replaces the placeholder border that initComponents set.
        updatePanels();
        // Neither list has a selection yet, so this disables both the + and the - buttons.
        updateButtons();
        // Sizes the colour-count spinner for whichever palette the combo box shows first.
        updateColor();
        // Called directly with a null event because the neutral-model count starts at 0 and no
        // change event has fired yet. This disables the raster/categorial choice and the
        // categorial spinner until the count goes above 0.
        neutralModelNumberSpinnerStateChanged(null);
        
        
        /*
         * Taille et localisation
         */
        setSize(new Dimension(740, 500));
        // The placement uses the current size, so the explicit 740 by 500 size set just above,
        // which overrides the packed size from initComponents, has to come first.
        setLocationRelativeTo(getParent());
        
        
        
        /*
         * Masquage composants
         */
        calculationNameLabel.setVisible(false);
        // The name label and field are hidden, so the user cannot edit the name. getCalculs still
        // copies the field's text, which setEnsembleCalculs sets to the next calculation number.
        calculationNameTextField.setVisible(false);

    }
    
    
    /**
     * Retourne la valeur de fermeture de la fenetre
     */
    public int getReturnStatus() {
        // Stays RET_CANCEL unless Next is pressed on the last step. Cancel, and closing from the
        // title bar, both dispose the wizard without changing it.
        return returnStatus;
    }
    
    /**
     * Retourne la valeur de fermeture du dialogue
     */
    private int getReturnStatusFieldDialog() {
        // Read by addButtonActionPerformed right after the modal field dialog returns.
        // doCloseFieldDialog sets it from the OK or Cancel button.
        return returnStatusFieldDialog;
    }
    
    /**
     * Retourne la valeur de fermeture du dialogue
     */
    private int getReturnStatusCountDialog() {
        // Read by addButtonActionPerformed right after the modal connectivity dialog returns.
        // doCloseCountDialog sets it from the OK or Cancel button.
        return returnStatusCountDialog;
    }
    
    /**
     * 
     * @return indique le scenario d'optimisation
     */
    public boolean getReturnStatusMultiProcessor() {
        // True when the multi-core radio button is selected. setMultiCore sets it during
        // construction, and updateMultiCore keeps it in step with later clicks on the two
        // processor buttons.
        return returnStatusMultiProcessor;
    }
    
    /**
     * @return the doubleCountRadioButton
     */
    public JRadioButton getDoubleCountRadioButton() {
        // These public getters hand out the live components rather than their values, so a caller
        // can read or change their selection directly.
        return doubleCountRadioButton;
    }
    
    /**
     * @return the backgroundMaskNo
     */
    public JRadioButton getBackgroundMaskNo() {
        return backgroundMaskNo;
    }
    
    /**
     * @return the backgroundMaskYes
     */
    public JRadioButton getBackgroundMaskYes() {
        return backgroundMaskYes;
    }
    
    /**
     * @return the step1Label
     */
    public JLabel getStep1Label() {
        return step1Label;
    }
    
    /**
     * @return the orderSimpleCountCheckBox
     */
    public JCheckBox getOrderSimpleCountCheckBox() {
        // The count dialog's check boxes. Whatever is ticked when the dialog closes with OK is
        // turned into connectivity Calcul entries by addButtonActionPerformed.
        return orderSimpleCountCheckBox;
    }
    
    /**
     * @return the withoutOrderSimpleCountCheckBox
     */
    public JCheckBox getWithoutOrderSimpleCountCheckBox() {
        return withoutOrderSimpleCountCheckBox;
    }
    
    /**
     * 
     * @return une chaine de caractere indiquant le type de calcul a effectuer pour
     *         le calcul de connectivite
     */
    private String getOneCalculationCountSelection() {
        // Maps the connectivity radio buttons to the indice string of a single Kappa calculation:
        // simple count with order, simple count without order, or double count. The order buttons
        // have their own group and order starts selected, so with simple count chosen one of the
        // first two strings is returned. The empty string is the fallback when no branch matches.
        if (simpleCountRadioButton.isSelected()) {
            if (orderRadioButton.isSelected()) {
                return "Connectivite Simple Count Avec Ordre";
            }
            else if (withoutOrderRadioButton.isSelected()) {
                return "Connectivite Simple Count Sans Ordre";
            }
        }
        else if (doubleCountRadioButton.isSelected()) {
            return "Connectivite Double Count";
        }
        
        return "";
    }
    
    /**
     * 
     * @param retStatus notifie quelle action a ete entree sur le dialogue
     *                  applique les actions associees
     */
    private void doCloseFieldDialog(int retStatus) {
        // The status is stored before the dialog is hidden, because hiding ends the blocking
        // setVisible(true) call in addButtonActionPerformed, which then reads this status.
        returnStatusFieldDialog = retStatus;
        fieldDialog.setVisible(false);
    }
    
    /**
     * 
     * @param retStatus notifie quelle action a ete entree sur le dialogue
     *                  applique les actions associees
     */
    private void doCloseCountDialog(int retStatus) {
        // Same pattern for the connectivity dialog: the status must be set before
        // setVisible(false) releases the waiting caller.
        returnStatusCountDialog = retStatus;
        countDialog.setVisible(false);
    }
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds the wizard on the Swing event thread with a throwaway parent frame so the dialog
        // can run on its own. setEnsembleCalculs is never called here, so there is no preview and
        // maxWindowSize stays 0.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                /*
                 * Creation du wizard
                 */
                WizardCalcul dialog = new WizardCalcul(new javax.swing.JFrame(), true);
                
                
                /*
                 * Action a la fermeture de la fenetre
                 */
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Ends the process only when the window is closed from its title bar.
                        // Cancel and Finish call dispose, which does not raise windowClosing.
                        System.exit(0);
                    }
                    });


                /*
                 * Visible
                 */
                dialog.setVisible(true);
            }
        });
    }
    
    
    /**
     * Ajout de l'ensemble de travail
     */
    public void setEnsembleCalculs(EnsembleCalculs ensembleCalculs) {
        
        // Recuperation de la source
        PlanarImage imageEnsembleCalculs = ensembleCalculs.getImage().getPlanarImage(Variables.TYPE_STANDARD);
        
        
        /*
         * Chargement
         */
        RenderableScale rs = new RenderableScale(false);
        // The full planar image read above only supplies the dimensions, and the preview loads the
        // file from getSmallFile. maxWindowSize becomes half the smaller side. For example, an 800
        // by 600 image gives min(400, 300) = 300, and that value caps the min, max and step
        // spinners below.
        rs.loadImage(ensembleCalculs.getImage().getSmallFile(Variables.TYPE_STANDARD));
        // imagePanel got a BorderLayout in initComponents, so the preview fills its centre under
        // the step labels.
        imagePanel.add(rs, BorderLayout.CENTER);
        
        
        /*
         * Calcul des tailles maximums pour les champs du contenu
         */
        maxWindowSize = Math.min(imageEnsembleCalculs.getWidth() / 2, imageEnsembleCalculs.getHeight() / 2);
        
        
        /*
         * Defaut du nom du calcul
         */
        calculationNameTextField.setText(String.valueOf(ensembleCalculs.getListCalculs().getSize() + 1));
        
        
        
        /*
         * Modele des valeurs
         */
        fieldSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
        // Window sizes start at min 2, max 10 and step 1. Min and max cannot go below 2, step may
        // be 0 for a single size, and none may exceed maxWindowSize. SpinnerNumberModel rejects an
        // initial value above its maximum, so the image's smaller side must be at least 20 pixels
        // for the max model's default of 10 to fit. The calculation name above defaults to the
        // current count plus one, for example "4" when three calculations already exist.
        minSpinner.setModel(new SpinnerNumberModel(2, 2, maxWindowSize, 1));
        maxSpinner.setModel(new SpinnerNumberModel(10, 2, maxWindowSize, 1));
        stepSpinner.setModel(new SpinnerNumberModel(1, 0, maxWindowSize, 1));
        
        // The field dialog's pixel value uses the same 0 to 255 range and default of 255 as the
        // single-calculation field spinner set above.
        fieldOneSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
        
        
        // initComponents hides this check box, so the user cannot change it, and
        // isSupremeImprovementCheckBox reports true once this method has run.
        supremeImprovementCheckBox.setSelected(true);
        
    }
    
    /**
     * Retourne la liste des calculs a effectuer
     */
    public List<Calcul> getCalculs() {
        // The list to return
        LinkedList<Calcul> retour = new LinkedList<Calcul>();
        
        // Declared outside both branches. In the several-calculations branch it points, in turn,
        // at each to-do entry.
        Calcul c;
        
        
        // A currentDetailNum other than 1 means several calculations were chosen on the first
        // step, so the result is built from the to-do list. Otherwise one new Calcul is built from
        // the single-calculation form.
        if (currentDetailNum != 1) {
            c = null;
            // The outer loop walks TraitementImage.getIndiceOrdonnees() and the inner loop scans
            // the whole to-do list for each of its entries. The result therefore follows that
            // ordering rather than the order in which factors were queued, and an entry whose
            // indice matches no element of the ordering is not returned.
            for (int j = 0; j < TraitementImage.getIndiceOrdonnees().length; j++) {
                for (int i = 0; i < todoListModel.size(); i++) {
                    c = (Calcul) todoListModel.get(i);
                if (c.getIndice().equals(TraitementImage.getIndiceOrdonnees()[j])) {
                    
                    // Every queued entry gets the same shared settings from steps three and four.
                    // Entries differ only in their indice and, for Distance, in the pixel value
                    // entered in the field dialog.
                    c.setNomCalcul(calculationNameTextField.getText());
                    
                    c.setGestionEffetBord((String) resolveEdgeEffectComboBox.getSelectedItem());
                    c.setMask(circularMaskYesRadioButton.isSelected());
                    c.setNbrCouleur((Integer) colorNumberSpinner.getValue());
                    // Setter order does not matter here. The single-calculation constructor below,
                    // in contrast, takes its window arguments in min, step, max order.
                    c.setPas(getStepSpinnerValue());
                    c.setTailleMaxFen(getMaxSpinnerValue());
                    c.setTailleMinFen(getMinSpinnerValue());
                    c.setNbrModelNeutre((Integer) neutralModelNumberSpinner.getValue());
                    // The number of centres is 0 unless the categorial neutral model is selected,
                    // whatever the categorial spinner shows.
                    c.setNbrDeCentreModelCategoriel(
                            neutralModelCategorialRadioButton.isSelected() ? (Integer) categorialSpinner.getValue() : 0);
                    // An empty string when the neutral-model count is 0, as getTypeModeleNeutre
                    // returns.
                    c.setTypeModeleNeutre(getTypeModeleNeutre());
                    c.setDefaultColor((String) colorPaletComboBox.getSelectedItem());
                    // Each background-mask flag is true only when the mask is switched on and that
                    // picture's box is ticked. With the mask set to no, both flags are false
                    // whatever the boxes show.
                    c.setBackgroundFirstMask(backgroundMaskYes.isSelected() && backgroundMaskFirstPicture.isSelected());
                    c.setBackgroundSecondMask(backgroundMaskYes.isSelected() && backgroundMaskSecondPicture.isSelected());
                    // Distance entries go to the front, before every other factor. Because
                    // addFirst reverses arrival order, two Distance entries met as A then B come
                    // out as B, A, followed by the other entries in ordering order.
                    if (c.getIndice().equals("Distance")) {
                        retour.addFirst(c);
                    }
                    else {
                        retour.addLast(c);
                    }
                    
                    }
                }
            }
            // The several-calculations path ends here, so the single Calcul below is never built
            // for it. An empty to-do list gives an empty result.
            return retour;
            
        }
        
        // The single calculation is built with two leading nulls. For the Kappa factor the indice
        // is the connectivity string from getOneCalculationCountSelection, and any other factor
        // name is passed unchanged. The window values are passed in min, step, max order, and the
        // density pixel value comes from fieldSpinner, not from the field dialog.
        Calcul calcul = new Calcul(
                null,
                null,
                calculationNameTextField.getText(),
                (String) ((factorToUseComboBox.getSelectedItem().equals("Kappa")) ? getOneCalculationCountSelection() : factorToUseComboBox.getSelectedItem()),
                (String) resolveEdgeEffectComboBox.getSelectedItem(),
                (Integer) fieldSpinner.getValue(),
                (Integer) minSpinner.getValue(),
                (Integer) stepSpinner.getValue(),
                (Integer) maxSpinner.getValue(),
                getTypeModeleNeutre(),
                (Integer) neutralModelNumberSpinner.getValue(),
                neutralModelCategorialRadioButton.isSelected() ? (Integer) categorialSpinner.getValue() : 0,
                (Integer) colorNumberSpinner.getValue(),
                circularMaskYesRadioButton.isSelected(),
                backgroundMaskYes.isSelected() && backgroundMaskFirstPicture.isSelected(),
                backgroundMaskYes.isSelected() && backgroundMaskSecondPicture.isSelected(),
                (String) colorPaletComboBox.getSelectedItem()
        );


        /*
         * Ajout au calcul
         */
        retour.add(calcul);
        
        
        // On the single path the list always holds exactly one Calcul.
        return retour;
    }

    /**
     * 
     * @return le type de modele neutre concerne
     */
    private String getTypeModeleNeutre() {
        // Returns an empty string when the neutral-model count is 0. Otherwise it returns "Raster"
        // or "Categoriel" according to the raster button; for example, a count of 5 with raster
        // unselected gives "Categoriel". Both buttons share one group, so not raster means
        // categorial.
        String typeModeleNeutre = "";

        if ((Integer) neutralModelNumberSpinner.getValue() > 0 && neutralModelRasterRadioButton.isSelected()) {
            typeModeleNeutre = "Raster";
        }
        else if ((Integer) neutralModelNumberSpinner.getValue() > 0 && !neutralModelRasterRadioButton.isSelected()) {
            typeModeleNeutre = "Categoriel";
        }
        return typeModeleNeutre;
    }

    /**
     * Mises a jour du panneau
     */
    private void updateOneCalculationPanel() {
        // Layout
        CardLayout cardLayout = (CardLayout) cardOneCalculationPanel.getLayout();

        // These card names must match the ones given in initComponents. Distance shows the density
        // card and options, Kappa the connectivity card and options, and any other factor the empty card.
        optionsIndiceDensiteSubPanel.setVisible(factorToUseComboBox.getSelectedItem().equals("Distance"));
        // Both option sub-panels sit in the single-calculation form itself, outside the card
        // panel, so they are shown or hidden apart from the card. For any factor other than
        // Distance and Kappa, both are hidden.
        optionsIndiceConnectiviteSubPanel.setVisible(factorToUseComboBox.getSelectedItem().equals("Kappa"));
        if (factorToUseComboBox.getSelectedItem().equals("Distance")) {
            cardLayout.show(cardOneCalculationPanel, DENSITE_PANEL_CARD_NAME);
        }
        else {
            if (factorToUseComboBox.getSelectedItem().equals("Kappa")) {
                cardLayout.show(cardOneCalculationPanel, CONNECTIVITE_PANEL_CARD_NAME);
            }
            else {
                cardLayout.show(cardOneCalculationPanel, EMPTY_PANEL_CARD_NAME);
            }
        }
    }

    /**
     * Update next button
     */
    private void updateNextButton() {
        // Builds a key of the same "step_detail" form as the card names, for example "2_2" for
        // step two with several calculations. Only that page, the to-do picker, can disable Next,
        // and it does so while the to-do list is empty. Every other key, including "2_1" and
        // "3_2", leaves Next enabled.
        String card = String.valueOf(currentDisplayNum);
        card += "_" + String.valueOf(currentDetailNum);
        
        if (card.equals("2_2")) {
            if (todoListModel.getSize() == 0) {
                nextButton.setEnabled(false);
            }
            else {
                nextButton.setEnabled(true);
            }
        }
        else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Panels
     */
    private void updatePanels() {
        // Resources
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");


        // Only the current step's label and its neighbours are restyled. Next and Back change
        // currentDisplayNum by exactly one, so the label that was bold before is always one of
        // those neighbours. Each step also gets its own bundle title on the centre panel's border.
        if (currentDisplayNum == 1) {
            step1Label.setFont(step1Label.getFont().deriveFont(Font.BOLD));
            step2Label.setFont(step2Label.getFont().deriveFont(Font.PLAIN));

            centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleBorderQuantityOfCalculations")));
        }
        else if (currentDisplayNum == 2) {
            step1Label.setFont(step1Label.getFont().deriveFont(Font.PLAIN));
            step2Label.setFont(step2Label.getFont().deriveFont(Font.BOLD));
            step3Label.setFont(step3Label.getFont().deriveFont(Font.PLAIN));

            centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleBorderOneCalculation")));
        }
        else if (currentDisplayNum == 3) {
            step2Label.setFont(step2Label.getFont().deriveFont(Font.PLAIN));
            step3Label.setFont(step3Label.getFont().deriveFont(Font.BOLD));
            step4Label.setFont(step4Label.getFont().deriveFont(Font.PLAIN));

            centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleBorderWindow")));
        }
        else if (currentDisplayNum == 4) {
            step3Label.setFont(step3Label.getFont().deriveFont(Font.PLAIN));
            step4Label.setFont(step4Label.getFont().deriveFont(Font.BOLD));

            centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleBorderOptions")));
        }
        // Repaints the step column so the font changes show at once.
        leftPanel.repaint();


    }

    /**
     * Listener sur les donnees du todolist
     */
    class TodoListDataListener implements ListDataListener {

      /**
       * Every add, remove or change in the to-do list re-runs updateNextButton, so Next on the
       * picker page follows whether the list is empty without each caller having to refresh it.
       */
      public void intervalAdded(ListDataEvent e) {
          updateNextButton();
      }
      
      public void intervalRemoved(ListDataEvent e) {
          updateNextButton();
      }
      
      public void contentsChanged(ListDataEvent e) {
          updateNextButton();
      }
    }
    
    /**
     * @return the supremeImprovementCheckBox
     */
    public boolean isSupremeImprovementCheckBox() {
        // Returns false if called before setEnsembleCalculs, because check boxes start unselected
        // and the user cannot reach this one.
        return supremeImprovementCheckBox.isSelected();
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Every component is created first, and text, listeners and layouts are set only
        // afterwards, so the layout code can refer to any of them. Each ButtonGroup keeps its
        // radio buttons mutually exclusive.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        // A modal child of the wizard: setVisible(true) on it blocks until the dialog is hidden,
        // which lets addButtonActionPerformed read its result on the next line.
        fieldDialog = new javax.swing.JDialog(this, true);
        fieldLabel = new javax.swing.JLabel();
        cancelFieldButton = new javax.swing.JButton();
        okFieldButton = new javax.swing.JButton();
        fieldOneSpinner = new javax.swing.JSpinner();
        buttonGroup3 = new javax.swing.ButtonGroup();
        buttonGroup4 = new javax.swing.ButtonGroup();
        // A second modal child, for choosing connectivity kinds. It uses the same show, block and
        // read pattern as the field dialog.
        countDialog = new javax.swing.JDialog(this, true);
        cancelCountButton = new javax.swing.JButton();
        okCountButton = new javax.swing.JButton();
        orderSimpleCountCheckBox = new javax.swing.JCheckBox();
        withoutOrderSimpleCountCheckBox = new javax.swing.JCheckBox();
        doubleCountCheckBox = new javax.swing.JCheckBox();
        multiCoreButtonGroup = new javax.swing.ButtonGroup();
        typeOfNeutralModelButtonGroup = new javax.swing.ButtonGroup();
        buttonGroup5 = new javax.swing.ButtonGroup();
        buttonGroup6 = new javax.swing.ButtonGroup();
        leftPanel = new javax.swing.JPanel();
        step1Label = new javax.swing.JLabel();
        step2Label = new javax.swing.JLabel();
        step3Label = new javax.swing.JLabel();
        step4Label = new javax.swing.JLabel();
        imagePanel = new javax.swing.JPanel();
        centerPanel = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();
        quantityOfCalculationsPanel = new javax.swing.JPanel();
        quantityOfCalculationsLabel = new javax.swing.JLabel();
        oneCalculationRadioButton = new javax.swing.JRadioButton();
        severalCalculationsRadioButton = new javax.swing.JRadioButton();
        oneCalculationPanel = new javax.swing.JPanel();
        calculationTypeLabel = new javax.swing.JLabel();
        quantitativeRadioButton = new javax.swing.JRadioButton();
        qualitativeRadioButton = new javax.swing.JRadioButton();
        factorToUseLabel = new javax.swing.JLabel();
        factorToUseComboBox = new javax.swing.JComboBox<String>();
        calculationNameLabel = new javax.swing.JLabel();
        calculationNameTextField = new javax.swing.JTextField();
        cardOneCalculationPanel = new javax.swing.JPanel();
        optionsIndiceConnectivitePanel = new javax.swing.JPanel();
        optionsIndiceEmptyPanel = new javax.swing.JPanel();
        optionsIndiceEmptySubPanel = new javax.swing.JPanel();
        emptyLabel = new javax.swing.JLabel();
        optionsIndiceDensitePanel = new javax.swing.JPanel();
        optionsIndiceConnectiviteSubPanel = new javax.swing.JPanel();
        simpleCountRadioButton = new javax.swing.JRadioButton();
        orderRadioButton = new javax.swing.JRadioButton();
        withoutOrderRadioButton = new javax.swing.JRadioButton();
        doubleCountRadioButton = new javax.swing.JRadioButton();
        optionsIndiceDensiteSubPanel = new javax.swing.JPanel();
        fieldOneCalculationLabel = new javax.swing.JLabel();
        fieldSpinner = new javax.swing.JSpinner();
        severalCalculationsPanel = new javax.swing.JPanel();
        severalCalculationsContentPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // Created from the raw factor array, but setModel later switches it to factorListModel, so
        // the user sees that model's contents.
        factorList = new javax.swing.JList<String>(TraitementImage.getIndiceDensites());
        gridSeveralCalculationsPanel = new javax.swing.JPanel();
        buttonsSeveralCalculationsPanel = new javax.swing.JPanel();
        addButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        todoList = new javax.swing.JList();
        windowsPanel = new javax.swing.JPanel();
        windowSizeLabel = new javax.swing.JLabel();
        minLabel = new javax.swing.JLabel();
        maxLabel = new javax.swing.JLabel();
        stepLabel = new javax.swing.JLabel();
        resolveEdgeEffectLabel = new javax.swing.JLabel();
        circularMaskLabel = new javax.swing.JLabel();
        resolveEdgeEffectComboBox = new javax.swing.JComboBox<String>();
        circularMaskYesRadioButton = new javax.swing.JRadioButton();
        circularMaskNoRadioButton = new javax.swing.JRadioButton();
        jSeparator3 = new javax.swing.JSeparator();
        minSpinner = new javax.swing.JSpinner();
        maxSpinner = new javax.swing.JSpinner();
        stepSpinner = new javax.swing.JSpinner();
        jLabel1 = new javax.swing.JLabel();
        backgroundMaskYes = new javax.swing.JRadioButton();
        backgroundMaskNo = new javax.swing.JRadioButton();
        backgroundMaskFirstPicture = new javax.swing.JCheckBox();
        backgroundMaskSecondPicture = new javax.swing.JCheckBox();
        optionsPanel = new javax.swing.JPanel();
        colorNumberSpinner = new javax.swing.JSpinner();
        neutralModelNumberLabel = new javax.swing.JLabel();
        neutralModelNumberSpinner = new javax.swing.JSpinner();
        optimisationLabel = new javax.swing.JLabel();
        simpleCoreRadioButton = new javax.swing.JRadioButton();
        dualCoreRadioButton = new javax.swing.JRadioButton();
        colorNumberLabel = new javax.swing.JLabel();
        neutralModelTypeLabel = new javax.swing.JLabel();
        neutralModelRasterRadioButton = new javax.swing.JRadioButton();
        neutralModelCategorialRadioButton = new javax.swing.JRadioButton();
        colorPaletLabel = new javax.swing.JLabel();
        colorPaletComboBox = new javax.swing.JComboBox<String>();
        categorialSpinner = new javax.swing.JSpinner();
        categorialLabel = new javax.swing.JLabel();
        supremeImprovementCheckBox = new javax.swing.JCheckBox();
        minColorLabel = new javax.swing.JLabel();
        maxColorLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        jSeparator4 = new javax.swing.JSeparator();
        bottomPanel = new javax.swing.JPanel();
        nextButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();

        // Every label and button text in the form is looked up in this bundle. A missing key
        // throws MissingResourceException and stops construction of the wizard.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("src/ui/resources/WizardCalculResources"); // NOI18N
        fieldLabel.setText(bundle.getString("fieldLabel")); // NOI18N

        cancelFieldButton.setText(bundle.getString("cancelFieldButton")); // NOI18N
        // Each listener only forwards to a named handler method further down, where the behaviour
        // is.
        cancelFieldButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelFieldButtonActionPerformed(evt);
            }
        });

        okFieldButton.setText(bundle.getString("okFieldButton")); // NOI18N
        okFieldButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okFieldButtonActionPerformed(evt);
            }
        });

        // The field dialog puts its label and spinner on one row, and its OK and Cancel buttons
        // right-aligned below; the spinner absorbs extra width.
        javax.swing.GroupLayout fieldDialogLayout = new javax.swing.GroupLayout(fieldDialog.getContentPane());
        fieldDialog.getContentPane().setLayout(fieldDialogLayout);
        fieldDialogLayout.setHorizontalGroup(
            fieldDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(fieldDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(fieldDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, fieldDialogLayout.createSequentialGroup()
                        .addComponent(okFieldButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelFieldButton))
                    .addGroup(fieldDialogLayout.createSequentialGroup()
                        .addComponent(fieldLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fieldOneSpinner, javax.swing.GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives OK and Cancel the same width.
        fieldDialogLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelFieldButton, okFieldButton});

        fieldDialogLayout.setVerticalGroup(
            fieldDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(fieldDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(fieldDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(fieldLabel)
                    .addComponent(fieldOneSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(fieldDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelFieldButton)
                    .addComponent(okFieldButton))
                .addContainerGap())
        );

        cancelCountButton.setText(bundle.getString("cancelCountButton")); // NOI18N
        cancelCountButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelCountButtonActionPerformed(evt);
            }
        });

        okCountButton.setText(bundle.getString("okCountButton")); // NOI18N
        okCountButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okCountButtonActionPerformed(evt);
            }
        });

        // Each of the three connectivity check boxes calls updateCountDialog when clicked, which
        // enables OK only while at least one box is ticked.
        orderSimpleCountCheckBox.setText(bundle.getString("orderSimpleCountCheckCount")); // NOI18N
        orderSimpleCountCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        orderSimpleCountCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                orderSimpleCountCheckBoxActionPerformed(evt);
            }
        });

        withoutOrderSimpleCountCheckBox.setText(bundle.getString("withoutOrderSimpleCountCheckBox")); // NOI18N
        withoutOrderSimpleCountCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        withoutOrderSimpleCountCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                withoutOrderSimpleCountCheckBoxActionPerformed(evt);
            }
        });

        doubleCountCheckBox.setText(bundle.getString("doubleCountCheckBox")); // NOI18N
        doubleCountCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        doubleCountCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doubleCountCheckBoxActionPerformed(evt);
            }
        });

        // Lays out the connectivity dialog: the three check boxes stacked on the left, OK and
        // Cancel at the bottom right.
        javax.swing.GroupLayout countDialogLayout = new javax.swing.GroupLayout(countDialog.getContentPane());
        countDialog.getContentPane().setLayout(countDialogLayout);
        countDialogLayout.setHorizontalGroup(
            countDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, countDialogLayout.createSequentialGroup()
                .addContainerGap(124, Short.MAX_VALUE)
                .addComponent(okCountButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelCountButton)
                .addContainerGap())
            .addGroup(countDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(orderSimpleCountCheckBox)
                .addContainerGap(113, Short.MAX_VALUE))
            .addGroup(countDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(withoutOrderSimpleCountCheckBox)
                .addContainerGap(92, Short.MAX_VALUE))
            .addGroup(countDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(doubleCountCheckBox)
                .addContainerGap(179, Short.MAX_VALUE))
        );

        countDialogLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelCountButton, okCountButton});

        countDialogLayout.setVerticalGroup(
            countDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, countDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(orderSimpleCountCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(withoutOrderSimpleCountCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(doubleCountCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 62, Short.MAX_VALUE)
                .addGroup(countDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelCountButton)
                    .addComponent(okCountButton))
                .addContainerGap())
        );

        // Closing the wizard from its title bar disposes it without touching returnStatus, so the
        // caller sees RET_CANCEL.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("title")); // NOI18N

        leftPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("TitleLeftPanel"))); // NOI18N

        step1Label.setText(bundle.getString("step1Label")); // NOI18N

        step2Label.setText(bundle.getString("step2Label")); // NOI18N

        step3Label.setText(bundle.getString("step3Label")); // NOI18N

        step4Label.setText(bundle.getString("step4Label")); // NOI18N

        // A BorderLayout so that setEnsembleCalculs can put the preview in the centre.
        imagePanel.setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout leftPanelLayout = new javax.swing.GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(step1Label)
                    .addComponent(step3Label)
                    .addComponent(step4Label)
                    .addComponent(step2Label))
                .addContainerGap(121, Short.MAX_VALUE))
            .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addComponent(step1Label)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(step2Label)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(step3Label)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(step4Label)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 340, Short.MAX_VALUE)
                .addComponent(imagePanel, javax.swing.GroupLayout.PREFERRED_SIZE, 187, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The step column sits on the left of the content pane, and the centre panel takes the
        // remaining space.
        getContentPane().add(leftPanel, java.awt.BorderLayout.LINE_START);

        // A placeholder title only; updatePanels replaces the whole border with one titled from
        // the bundle for the current step.
        centerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("titre"));
        centerPanel.setLayout(new java.awt.BorderLayout());

        // The wizard pages are cards of this panel, named "1", "2_1", "2_2", "3" and "4".
        // nextButtonActionPerformed and backButtonActionPerformed build exactly these names from
        // currentDisplayNum and currentDetailNum, so renaming a card means changing those methods
        // too.
        mainPanel.setLayout(new java.awt.CardLayout());

        quantityOfCalculationsLabel.setText(bundle.getString("quantityOfCalculationsLabel")); // NOI18N

        buttonGroup1.add(oneCalculationRadioButton);
        // Selected at start to match currentDetailNum's initial value of 1.
        oneCalculationRadioButton.setSelected(true);
        oneCalculationRadioButton.setText(bundle.getString("oneCalculationRadioButton")); // NOI18N
        oneCalculationRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        oneCalculationRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                oneCalculationRadioButtonActionPerformed(evt);
            }
        });
        oneCalculationRadioButton.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                oneCalculationRadioButtonFocusGained(evt);
            }
        });

        buttonGroup1.add(severalCalculationsRadioButton);
        severalCalculationsRadioButton.setText(bundle.getString("severalCalculationsRadioButton")); // NOI18N
        severalCalculationsRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        severalCalculationsRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                severalCalculationsRadioButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout quantityOfCalculationsPanelLayout = new javax.swing.GroupLayout(quantityOfCalculationsPanel);
        quantityOfCalculationsPanel.setLayout(quantityOfCalculationsPanelLayout);
        quantityOfCalculationsPanelLayout.setHorizontalGroup(
            quantityOfCalculationsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(quantityOfCalculationsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(quantityOfCalculationsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(quantityOfCalculationsLabel)
                    .addGroup(quantityOfCalculationsPanelLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(quantityOfCalculationsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(oneCalculationRadioButton)
                            .addComponent(severalCalculationsRadioButton))))
                .addContainerGap(391, Short.MAX_VALUE))
        );
        quantityOfCalculationsPanelLayout.setVerticalGroup(
            quantityOfCalculationsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(quantityOfCalculationsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(quantityOfCalculationsLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(oneCalculationRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(severalCalculationsRadioButton)
                .addContainerGap(481, Short.MAX_VALUE))
        );

        // Step one card: one calculation or several.
        mainPanel.add(quantityOfCalculationsPanel, "1");

        calculationTypeLabel.setText(bundle.getString("calculationTypeLabel")); // NOI18N

        // Quantitative starts selected, to match currentFactorNum 1, which fills the factor combo
        // box below.
        buttonGroup6.add(quantitativeRadioButton);
        quantitativeRadioButton.setSelected(true);
        quantitativeRadioButton.setText(bundle.getString("quantitativeRadioButton")); // NOI18N
        quantitativeRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        quantitativeRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quantitativeRadioButtonActionPerformed(evt);
            }
        });

        buttonGroup6.add(qualitativeRadioButton);
        qualitativeRadioButton.setText(bundle.getString("qualitativeRadioButton")); // NOI18N
        qualitativeRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        qualitativeRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                qualitativeRadioButtonActionPerformed(evt);
            }
        });

        factorToUseLabel.setText(bundle.getString("factorToUseLabel")); // NOI18N

        // The combo box lists the factors of the current kind: getIndiceDensites(1) for
        // quantitative and getIndiceDensites(2) for qualitative. The two radio handlers replace
        // this model when the kind changes.
        factorToUseComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(TraitementImage.getIndiceDensites(currentFactorNum)));
        factorToUseComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                factorToUseComboBoxActionPerformed(evt);
            }
        });

        calculationNameLabel.setText(bundle.getString("calculationNameLabel")); // NOI18N

        // Starts as the selected factor's name, but setEnsembleCalculs overwrites it with a
        // number.
        calculationNameTextField.setText((String) factorToUseComboBox.getSelectedItem());
        calculationNameTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculationNameTextFieldActionPerformed(evt);
            }
        });

        // The inner card panel beside the options. updateOneCalculationPanel shows one of its
        // three cards by name.
        cardOneCalculationPanel.setLayout(new java.awt.CardLayout());

        // The connectivity and density cards are empty spacers of 131 by 195 pixels. Their visible
        // options live in the sub-panels that updateOneCalculationPanel toggles.
        javax.swing.GroupLayout optionsIndiceConnectivitePanelLayout = new javax.swing.GroupLayout(optionsIndiceConnectivitePanel);
        optionsIndiceConnectivitePanel.setLayout(optionsIndiceConnectivitePanelLayout);
        optionsIndiceConnectivitePanelLayout.setHorizontalGroup(
            optionsIndiceConnectivitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 131, Short.MAX_VALUE)
        );
        optionsIndiceConnectivitePanelLayout.setVerticalGroup(
            optionsIndiceConnectivitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 195, Short.MAX_VALUE)
        );

        cardOneCalculationPanel.add(optionsIndiceConnectivitePanel, "connectivite");

        // The empty card shows only a titled message, for factors that have no extra options.
        optionsIndiceEmptySubPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("optionsTitleBorder"))); // NOI18N

        emptyLabel.setText(bundle.getString("emptyLabel")); // NOI18N

        javax.swing.GroupLayout optionsIndiceEmptySubPanelLayout = new javax.swing.GroupLayout(optionsIndiceEmptySubPanel);
        optionsIndiceEmptySubPanel.setLayout(optionsIndiceEmptySubPanelLayout);
        optionsIndiceEmptySubPanelLayout.setHorizontalGroup(
            optionsIndiceEmptySubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsIndiceEmptySubPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(emptyLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        optionsIndiceEmptySubPanelLayout.setVerticalGroup(
            optionsIndiceEmptySubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsIndiceEmptySubPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(emptyLabel)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout optionsIndiceEmptyPanelLayout = new javax.swing.GroupLayout(optionsIndiceEmptyPanel);
        optionsIndiceEmptyPanel.setLayout(optionsIndiceEmptyPanelLayout);
        optionsIndiceEmptyPanelLayout.setHorizontalGroup(
            optionsIndiceEmptyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(optionsIndiceEmptySubPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        optionsIndiceEmptyPanelLayout.setVerticalGroup(
            optionsIndiceEmptyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsIndiceEmptyPanelLayout.createSequentialGroup()
                .addComponent(optionsIndiceEmptySubPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(129, Short.MAX_VALUE))
        );

        cardOneCalculationPanel.add(optionsIndiceEmptyPanel, "empty");

        javax.swing.GroupLayout optionsIndiceDensitePanelLayout = new javax.swing.GroupLayout(optionsIndiceDensitePanel);
        optionsIndiceDensitePanel.setLayout(optionsIndiceDensitePanelLayout);
        optionsIndiceDensitePanelLayout.setHorizontalGroup(
            optionsIndiceDensitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 131, Short.MAX_VALUE)
        );
        optionsIndiceDensitePanelLayout.setVerticalGroup(
            optionsIndiceDensitePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 195, Short.MAX_VALUE)
        );

        cardOneCalculationPanel.add(optionsIndiceDensitePanel, "densite");

        optionsIndiceConnectiviteSubPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("optionsTitleBorder"))); // NOI18N

        // Simple and double count share a group, with simple count selected at start so the order
        // choice is usable. Choosing double count disables it.
        buttonGroup3.add(simpleCountRadioButton);
        simpleCountRadioButton.setSelected(true);
        simpleCountRadioButton.setText(bundle.getString("simpleCountRadioButton")); // NOI18N
        simpleCountRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        simpleCountRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                simpleCountRadioButtonActionPerformed(evt);
            }
        });

        // Order and without-order form their own group with order selected, so a simple count
        // always has one of the two.
        buttonGroup4.add(orderRadioButton);
        orderRadioButton.setSelected(true);
        orderRadioButton.setText(bundle.getString("orderRadioButton")); // NOI18N
        orderRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        buttonGroup4.add(withoutOrderRadioButton);
        withoutOrderRadioButton.setText(bundle.getString("withoutOrderRadioButton")); // NOI18N
        withoutOrderRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        buttonGroup3.add(doubleCountRadioButton);
        doubleCountRadioButton.setText(bundle.getString("doubleCountRadioButton")); // NOI18N
        doubleCountRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        doubleCountRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doubleCountRadioButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout optionsIndiceConnectiviteSubPanelLayout = new javax.swing.GroupLayout(optionsIndiceConnectiviteSubPanel);
        optionsIndiceConnectiviteSubPanel.setLayout(optionsIndiceConnectiviteSubPanelLayout);
        optionsIndiceConnectiviteSubPanelLayout.setHorizontalGroup(
            optionsIndiceConnectiviteSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsIndiceConnectiviteSubPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(optionsIndiceConnectiviteSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(optionsIndiceConnectiviteSubPanelLayout.createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addGroup(optionsIndiceConnectiviteSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(withoutOrderRadioButton)
                            .addComponent(orderRadioButton)))
                    .addComponent(doubleCountRadioButton)
                    .addComponent(simpleCountRadioButton))
                .addContainerGap(245, Short.MAX_VALUE))
        );
        optionsIndiceConnectiviteSubPanelLayout.setVerticalGroup(
            optionsIndiceConnectiviteSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsIndiceConnectiviteSubPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(simpleCountRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(orderRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(withoutOrderRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(doubleCountRadioButton)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        optionsIndiceDensiteSubPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("optionsTitleBorder"))); // NOI18N

        fieldOneCalculationLabel.setText(bundle.getString("filedOneCalculationLabel")); // NOI18N

        javax.swing.GroupLayout optionsIndiceDensiteSubPanelLayout = new javax.swing.GroupLayout(optionsIndiceDensiteSubPanel);
        optionsIndiceDensiteSubPanel.setLayout(optionsIndiceDensiteSubPanelLayout);
        optionsIndiceDensiteSubPanelLayout.setHorizontalGroup(
            optionsIndiceDensiteSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsIndiceDensiteSubPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(fieldOneCalculationLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fieldSpinner, javax.swing.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                .addContainerGap())
        );
        optionsIndiceDensiteSubPanelLayout.setVerticalGroup(
            optionsIndiceDensiteSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsIndiceDensiteSubPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(optionsIndiceDensiteSubPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fieldOneCalculationLabel)
                    .addComponent(fieldSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout oneCalculationPanelLayout = new javax.swing.GroupLayout(oneCalculationPanel);
        oneCalculationPanel.setLayout(oneCalculationPanelLayout);
        oneCalculationPanelLayout.setHorizontalGroup(
            oneCalculationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(oneCalculationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(oneCalculationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(oneCalculationPanelLayout.createSequentialGroup()
                        .addComponent(factorToUseLabel)
                        .addGap(22, 22, 22)
                        .addComponent(factorToUseComboBox, 0, 424, Short.MAX_VALUE))
                    .addComponent(calculationTypeLabel)
                    .addGroup(oneCalculationPanelLayout.createSequentialGroup()
                        .addComponent(quantitativeRadioButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(qualitativeRadioButton))
                    .addGroup(oneCalculationPanelLayout.createSequentialGroup()
                        .addComponent(calculationNameLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(calculationNameTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, oneCalculationPanelLayout.createSequentialGroup()
                        .addGroup(oneCalculationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(optionsIndiceConnectiviteSubPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(optionsIndiceDensiteSubPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cardOneCalculationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)))
                .addContainerGap())
        );
        oneCalculationPanelLayout.setVerticalGroup(
            oneCalculationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(oneCalculationPanelLayout.createSequentialGroup()
                .addComponent(calculationTypeLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(oneCalculationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(quantitativeRadioButton)
                    .addComponent(qualitativeRadioButton))
                .addGap(15, 15, 15)
                .addGroup(oneCalculationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(factorToUseLabel)
                    .addComponent(factorToUseComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(82, 82, 82)
                .addGroup(oneCalculationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(calculationNameLabel)
                    .addComponent(calculationNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optionsIndiceConnectiviteSubPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(oneCalculationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(oneCalculationPanelLayout.createSequentialGroup()
                        .addGap(34, 34, 34)
                        .addComponent(cardOneCalculationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
                    .addGroup(oneCalculationPanelLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(optionsIndiceDensiteSubPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Step two card for a single calculation.
        mainPanel.add(oneCalculationPanel, "2_1");

        // The several-calculations page is a single row of three equal columns: available factors,
        // the + and - buttons, and the to-do list.
        severalCalculationsContentPanel.setLayout(new java.awt.GridLayout(1, 0));

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("factorsAvailable"))); // NOI18N

        // Binds the available list to factorListModel. Its selection drives the + button through
        // updateButtons.
        factorList.setModel(factorListModel);
        factorList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                factorListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(factorList);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
                .addContainerGap())
        );

        severalCalculationsContentPanel.add(jPanel2);

        gridSeveralCalculationsPanel.setLayout(new java.awt.GridLayout(1, 3));

        // + queues the selected factor and - removes the selected to-do entry. updateButtons
        // enables or disables both.
        addButton.setText("+");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        removeButton.setText("-");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout buttonsSeveralCalculationsPanelLayout = new javax.swing.GroupLayout(buttonsSeveralCalculationsPanel);
        buttonsSeveralCalculationsPanel.setLayout(buttonsSeveralCalculationsPanelLayout);
        buttonsSeveralCalculationsPanelLayout.setHorizontalGroup(
            buttonsSeveralCalculationsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, buttonsSeveralCalculationsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(buttonsSeveralCalculationsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(removeButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE)
                    .addComponent(addButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE))
                .addContainerGap())
        );
        buttonsSeveralCalculationsPanelLayout.setVerticalGroup(
            buttonsSeveralCalculationsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(buttonsSeveralCalculationsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeButton)
                .addContainerGap(465, Short.MAX_VALUE))
        );

        gridSeveralCalculationsPanel.add(buttonsSeveralCalculationsPanel);

        severalCalculationsContentPanel.add(gridSeveralCalculationsPanel);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("factorsUsed"))); // NOI18N

        todoList.setModel(todoListModel);
        todoList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                todoListValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(todoList);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
                .addContainerGap())
        );

        severalCalculationsContentPanel.add(jPanel1);

        javax.swing.GroupLayout severalCalculationsPanelLayout = new javax.swing.GroupLayout(severalCalculationsPanel);
        severalCalculationsPanel.setLayout(severalCalculationsPanelLayout);
        severalCalculationsPanelLayout.setHorizontalGroup(
            severalCalculationsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(severalCalculationsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(severalCalculationsContentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
                .addContainerGap())
        );
        severalCalculationsPanelLayout.setVerticalGroup(
            severalCalculationsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(severalCalculationsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(severalCalculationsContentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Step two card for several calculations. Its key "2_2" is the one that updateNextButton
        // checks.
        mainPanel.add(severalCalculationsPanel, "2_2");

        windowSizeLabel.setText(bundle.getString("windowSizeLabel")); // NOI18N

        minLabel.setText(bundle.getString("minLabel")); // NOI18N

        maxLabel.setText(bundle.getString("maxLabel")); // NOI18N

        stepLabel.setText(bundle.getString("stepLabel")); // NOI18N

        resolveEdgeEffectLabel.setText(bundle.getString("resolveEdgeEffectLabel")); // NOI18N

        circularMaskLabel.setText(bundle.getString("circularMaskLabel")); // NOI18N

        // Edge-effect choices come from TraitementImage.getGestionEffetBord(), and getCalculs
        // sends the selected string unchanged.
        resolveEdgeEffectComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(TraitementImage.getGestionEffetBord()));

        // The circular mask defaults to yes.
        buttonGroup2.add(circularMaskYesRadioButton);
        circularMaskYesRadioButton.setSelected(true);
        circularMaskYesRadioButton.setText(bundle.getString("yesRadioButton")); // NOI18N
        circularMaskYesRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        buttonGroup2.add(circularMaskNoRadioButton);
        circularMaskNoRadioButton.setText(bundle.getString("noRadioButton")); // NOI18N
        circularMaskNoRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // The min, max and step spinners each react through their own handler, and those handlers
        // set the other spinners. One edit can therefore run through two or three listeners before
        // the values settle.
        minSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                minSpinnerStateChanged(evt);
            }
        });

        maxSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                maxSpinnerStateChanged(evt);
            }
        });

        stepSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                stepSpinnerStateChanged(evt);
            }
        });

        // The background-mask label comes from another wizard's bundle, and the yes and no texts
        // from a view bundle, so both bundles must also carry the keys used here.
        ResourceBundle exportationBundle = ResourceBundle.getBundle("src/ui/resources/WizardExportationResources");
        
        jLabel1.setText(exportationBundle.getString("backgroundMask")); // NOI18N

        buttonGroup5.add(backgroundMaskYes);
        
        ResourceBundle viewCalculBundle = ResourceBundle.getBundle("src/ui/views/resources/ViewCalculResources");
         
        backgroundMaskYes.setText(viewCalculBundle.getString("Yes")); // NOI18N
        backgroundMaskYes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        backgroundMaskYes.setMargin(new java.awt.Insets(0, 0, 0, 0));

        buttonGroup5.add(backgroundMaskNo);
        // The background mask is off by default, with the first picture pre-ticked, so switching
        // the mask on applies it to the first picture unless the boxes change.
        backgroundMaskNo.setSelected(true);
        backgroundMaskNo.setText(viewCalculBundle.getString("No")); // NOI18N
        backgroundMaskNo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        backgroundMaskNo.setMargin(new java.awt.Insets(0, 0, 0, 0));

        backgroundMaskFirstPicture.setSelected(true);
        backgroundMaskFirstPicture.setText(bundle.getString("BackgroundMaskFirstPicture"));
        
        backgroundMaskSecondPicture.setText(bundle.getString("BackgroundMaskSecondPicture"));
        

        
        javax.swing.GroupLayout windowsPanelLayout = new javax.swing.GroupLayout(windowsPanel);
        windowsPanel.setLayout(windowsPanelLayout);
        windowsPanelLayout.setHorizontalGroup(
            windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, windowsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, windowsPanelLayout.createSequentialGroup()
                        .addGap(42, 42, 42)
                        .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(resolveEdgeEffectLabel)
                            .addComponent(circularMaskLabel)
                            .addComponent(jLabel1))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(resolveEdgeEffectComboBox, 0, 367, Short.MAX_VALUE)
                            .addGroup(windowsPanelLayout.createSequentialGroup()
                                .addComponent(circularMaskYesRadioButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(circularMaskNoRadioButton))
                            .addComponent(backgroundMaskSecondPicture)
                            .addGroup(windowsPanelLayout.createSequentialGroup()
                                .addComponent(backgroundMaskFirstPicture)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 178, Short.MAX_VALUE)
                                .addComponent(backgroundMaskYes)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(backgroundMaskNo)
                                .addGap(30, 30, 30))))
                    .addComponent(windowSizeLabel, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, windowsPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(maxLabel, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(minLabel, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(stepLabel, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(maxSpinner, javax.swing.GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
                            .addComponent(minSpinner, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
                            .addComponent(stepSpinner, javax.swing.GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE))))
                .addContainerGap())
        );
        windowsPanelLayout.setVerticalGroup(
            windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(windowsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(resolveEdgeEffectLabel)
                    .addComponent(resolveEdgeEffectComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(circularMaskLabel)
                    .addComponent(circularMaskYesRadioButton)
                    .addComponent(circularMaskNoRadioButton))
                .addGap(18, 18, 18)
                .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(backgroundMaskFirstPicture)
                    .addComponent(backgroundMaskYes)
                    .addComponent(backgroundMaskNo))
                .addGap(4, 4, 4)
                .addComponent(backgroundMaskSecondPicture)
                .addGap(35, 35, 35)
                .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(windowSizeLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(minLabel)
                    .addComponent(minSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(maxLabel)
                    .addComponent(maxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(windowsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(stepLabel)
                    .addComponent(stepSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(287, 287, 287))
        );

        // Step three card: edge effect, masks and window sizes.
        mainPanel.add(windowsPanel, "3");

        // A temporary range of 1 to 1020; updateColor replaces this model according to the chosen
        // palette.
        colorNumberSpinner.setModel(new javax.swing.SpinnerNumberModel(1020, 1, 1020, 1));

        neutralModelNumberLabel.setText(bundle.getString("neutralModelNumberLabel")); // NOI18N

        // The neutral-model count runs from 0 to 1000 and starts at 0. A count of 0 keeps the type
        // choice disabled and makes getTypeModeleNeutre return an empty string.
        neutralModelNumberSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(1000), Integer.valueOf(1)));
        neutralModelNumberSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                neutralModelNumberSpinnerStateChanged(evt);
            }
        });

        optimisationLabel.setText(bundle.getString("optimisationLabel")); // NOI18N

        // Single-core and multi-core options; setMultiCore selects one during construction.
        multiCoreButtonGroup.add(simpleCoreRadioButton);
        simpleCoreRadioButton.setText(bundle.getString("simpleCoreRadioButton")); // NOI18N
        simpleCoreRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        simpleCoreRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                simpleCoreRadioButtonActionPerformed(evt);
            }
        });

        multiCoreButtonGroup.add(dualCoreRadioButton);
        dualCoreRadioButton.setText(bundle.getString("dualCoreRadioButton")); // NOI18N
        dualCoreRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        dualCoreRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dualCoreRadioButtonActionPerformed(evt);
            }
        });

        colorNumberLabel.setText(bundle.getString("colorNumberLabel")); // NOI18N

        neutralModelTypeLabel.setText(bundle.getString("neutralModelTypeLabel")); // NOI18N
        // The neutral-model type controls start disabled because the count starts at 0.
        // updateNeutralModelPanels enables them.
        neutralModelTypeLabel.setEnabled(false);

        typeOfNeutralModelButtonGroup.add(neutralModelRasterRadioButton);
        neutralModelRasterRadioButton.setSelected(true);
        neutralModelRasterRadioButton.setText(bundle.getString("neutralModelRasterRadioButton")); // NOI18N
        neutralModelRasterRadioButton.setEnabled(false);
        neutralModelRasterRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        neutralModelRasterRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                neutralModelRasterRadioButtonActionPerformed(evt);
            }
        });

        typeOfNeutralModelButtonGroup.add(neutralModelCategorialRadioButton);
        neutralModelCategorialRadioButton.setText(bundle.getString("neutralModelCategorialRadioButton")); // NOI18N
        neutralModelCategorialRadioButton.setEnabled(false);
        neutralModelCategorialRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        neutralModelCategorialRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                neutralModelCategorialRadioButtonActionPerformed(evt);
            }
        });

        colorPaletLabel.setText(bundle.getString("colorPaletLabel")); // NOI18N

        // Palette names come from UtilTraitementImage.TYPES, and updateColor recognises three of
        // them by constant.
        colorPaletComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(UtilTraitementImage.TYPES));
        colorPaletComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                colorPaletComboBoxActionPerformed(evt);
            }
        });

        // Disabled until there is a positive neutral-model count and the categorial type is
        // chosen.
        categorialSpinner.setEnabled(false);

        categorialLabel.setText("points");

        // Hidden, so only code sets its state.
        supremeImprovementCheckBox.setVisible(false);
        supremeImprovementCheckBox.setText(bundle.getString("supremeImprovementCheckBox"));
        supremeImprovementCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        minColorLabel.setText(bundle.getString("minColorLabel")); // NOI18N

        maxColorLabel.setText(bundle.getString("maxColorLabel")); // NOI18N

        javax.swing.GroupLayout optionsPanelLayout = new javax.swing.GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(neutralModelNumberLabel)
                            .addComponent(neutralModelTypeLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(optionsPanelLayout.createSequentialGroup()
                                .addGap(22, 22, 22)
                                .addComponent(categorialSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(categorialLabel))
                            .addComponent(neutralModelCategorialRadioButton)
                            .addComponent(neutralModelRasterRadioButton)
                            .addComponent(neutralModelNumberSpinner, javax.swing.GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)))
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(optimisationLabel))
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(dualCoreRadioButton)
                            .addComponent(simpleCoreRadioButton)))
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(supremeImprovementCheckBox))
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(optionsPanelLayout.createSequentialGroup()
                                .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(colorNumberLabel)
                                    .addGroup(optionsPanelLayout.createSequentialGroup()
                                        .addGap(6, 6, 6)
                                        .addComponent(minColorLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(maxColorLabel)))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(colorNumberSpinner, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE))
                            .addGroup(optionsPanelLayout.createSequentialGroup()
                                .addComponent(colorPaletLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(colorPaletComboBox, 0, 454, Short.MAX_VALUE))))
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE))
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSeparator2, javax.swing.GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE))
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSeparator4, javax.swing.GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)))
                .addContainerGap())
        );
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(colorPaletLabel)
                    .addComponent(colorPaletComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(colorNumberLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(minColorLabel)
                            .addComponent(maxColorLabel)))
                    .addComponent(colorNumberSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(neutralModelNumberLabel)
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(neutralModelNumberSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(neutralModelRasterRadioButton)
                            .addComponent(neutralModelTypeLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(neutralModelCategorialRadioButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(categorialLabel)
                            .addComponent(categorialSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optimisationLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(simpleCoreRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dualCoreRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator4, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(supremeImprovementCheckBox)
                .addContainerGap(244, Short.MAX_VALUE))
        );

        // Step four card: palette, colour count, neutral model and processor use.
        mainPanel.add(optionsPanel, "4");

        // The card panel fills the centre panel, and the navigation buttons sit below it.
        centerPanel.add(mainPanel, java.awt.BorderLayout.CENTER);

        nextButton.setText(bundle.getString("nextButton")); // NOI18N
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(bundle.getString("cancelButton")); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        backButton.setText(bundle.getString("backButton")); // NOI18N
        // Back starts disabled on step one. nextButtonActionPerformed enables it, and
        // backButtonActionPerformed disables it again on returning to step one.
        backButton.setEnabled(false);
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout bottomPanelLayout = new javax.swing.GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setHorizontalGroup(
            bottomPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, bottomPanelLayout.createSequentialGroup()
                .addContainerGap(314, Short.MAX_VALUE)
                .addComponent(backButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        // Back, Next and Cancel share one width, so Next keeps its size when its text changes to
        // the finish label.
        bottomPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {backButton, cancelButton, nextButton});

        bottomPanelLayout.setVerticalGroup(
            bottomPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, bottomPanelLayout.createSequentialGroup()
                .addContainerGap(17, Short.MAX_VALUE)
                .addGroup(bottomPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(nextButton)
                    .addComponent(backButton))
                .addContainerGap())
        );

        centerPanel.add(bottomPanel, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);

        // Packs to preferred sizes; the constructor then sets an explicit size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void oneCalculationRadioButtonFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_oneCalculationRadioButtonFocusGained

    }//GEN-LAST:event_oneCalculationRadioButtonFocusGained

    /**
     * Switching to quantitative reloads the factor list for kind 1. A new DefaultComboBoxModel
     * selects its first item, so the option card is refreshed right after to match that item.
     */
    private void quantitativeRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_quantitativeRadioButtonActionPerformed
        currentFactorNum = 1;
        factorToUseComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(TraitementImage.getIndiceDensites(currentFactorNum)));
        updateOneCalculationPanel();
    }//GEN-LAST:event_quantitativeRadioButtonActionPerformed

    /**
     * The same reload for qualitative, with kind 2.
     */
    private void qualitativeRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_qualitativeRadioButtonActionPerformed
        currentFactorNum = 2;
        factorToUseComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(TraitementImage.getIndiceDensites(currentFactorNum)));
        updateOneCalculationPanel();
    }//GEN-LAST:event_qualitativeRadioButtonActionPerformed

    private void calculationNameTextFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_calculationNameTextFieldActionPerformed

    }//GEN-LAST:event_calculationNameTextFieldActionPerformed

    private void neutralModelNumberSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_neutralModelNumberSpinnerStateChanged
        // A count of 0 disables the neutral-model type controls. Any positive count enables them,
        // and the categorial spinner follows the selected type.
        if ((Integer) neutralModelNumberSpinner.getValue() == 0) {
            updateNeutralModelPanels(false);
        }
        else {
            updateNeutralModelPanels(true);
        }
    }//GEN-LAST:event_neutralModelNumberSpinnerStateChanged

    private void simpleCoreRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_simpleCoreRadioButtonActionPerformed
        // Both processor buttons only record the new choice in returnStatusMultiProcessor.
        updateMultiCore();
    }//GEN-LAST:event_simpleCoreRadioButtonActionPerformed

    private void dualCoreRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dualCoreRadioButtonActionPerformed
        updateMultiCore();
    }//GEN-LAST:event_dualCoreRadioButtonActionPerformed

    private void neutralModelRasterRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_neutralModelRasterRadioButtonActionPerformed
        // These buttons can only be clicked while enabled, which means with a positive count.
        // Passing true therefore only re-evaluates whether the categorial spinner should be
        // active.
        updateNeutralModelPanels(true);
    }//GEN-LAST:event_neutralModelRasterRadioButtonActionPerformed

    private void neutralModelCategorialRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_neutralModelCategorialRadioButtonActionPerformed
        updateNeutralModelPanels(true);
    }//GEN-LAST:event_neutralModelCategorialRadioButtonActionPerformed

    private void colorPaletComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_colorPaletComboBoxActionPerformed
        // A new palette resets the colour-count spinner to that palette's range.
        updateColor();
    }//GEN-LAST:event_colorPaletComboBoxActionPerformed

    /**
     * Update le numero de couleur en fonction de la palette
     */
    private void updateColor() {
        // Resources
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");


        // An unmatched palette leaves the spinner and labels unchanged. Each new model restarts the
        // value at the palette maximum. The labels show the bundle text followed by the bound.
        if (colorPaletComboBox.getSelectedItem().equals(UtilTraitementImage.TYPE_SPECTRUM)) {
            // The left operand is a String, so + 1 appends the digit "1" rather than adding. If
            // the bundle text were "min: ", the label would read "min: 1".
            colorNumberSpinner.setModel(new SpinnerNumberModel(UtilTraitementImage.TYPE_SPECTRUM_MAX, 1, UtilTraitementImage.TYPE_SPECTRUM_MAX, 1));
            minColorLabel.setText(bundle.getString("minColorLabel") + 1);
            maxColorLabel.setText(bundle.getString("maxColorLabel") + UtilTraitementImage.TYPE_SPECTRUM_MAX);
        }
        else if (colorPaletComboBox.getSelectedItem().equals(UtilTraitementImage.TYPE_WYR)) {
            colorNumberSpinner.setModel(new SpinnerNumberModel(UtilTraitementImage.TYPE_WYR_MAX, 1, UtilTraitementImage.TYPE_WYR_MAX, 1));
            minColorLabel.setText(bundle.getString("minColorLabel") + 1);
            maxColorLabel.setText(bundle.getString("maxColorLabel") + UtilTraitementImage.TYPE_WYR_MAX);
        }
        else if (colorPaletComboBox.getSelectedItem().equals(UtilTraitementImage.TYPE_WB)) {
            colorNumberSpinner.setModel(new SpinnerNumberModel(UtilTraitementImage.TYPE_WB_MAX, 1, UtilTraitementImage.TYPE_WB_MAX, 1));
            minColorLabel.setText(bundle.getString("minColorLabel") + 1);
            maxColorLabel.setText(bundle.getString("maxColorLabel") + UtilTraitementImage.TYPE_WB_MAX);
        }

    }

    /**
     * Mises a jour des boutons
     */
    private void todoListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_todoListValueChanged
        // A selection change in either list re-checks which of + and - may be used.
        updateButtons();
    }//GEN-LAST:event_todoListValueChanged

    /**
     * Mises a jour des boutons
     */
    private void factorListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_factorListValueChanged
        updateButtons();
    }//GEN-LAST:event_factorListValueChanged

    /**
     * Activation boutons en fonction de ce qui est selectionne
     */
    private void updateButtons() {
        // + needs a selected available factor and - needs a selected to-do entry. A selection
        // index of -1 means nothing is selected.
        if (factorList.getSelectedIndex() >= 0) {
            addButton.setEnabled(true);
        }
        else {
            addButton.setEnabled(false);
        }
        if (todoList.getSelectedIndex() >= 0) {
            removeButton.setEnabled(true);
        }
        else {
            removeButton.setEnabled(false);
        }
    }

    /**
     * Retourne la valeur du champs min
     */
    private Integer getMinSpinnerValue() {
        // The spinner values are cast to Integer and unboxed in the comparisons of the three
        // spinner handlers, so these spinners must hold Integer values.
        return (Integer) minSpinner.getValue();
    }

    /**
     * Retourne la valeur du champs max
     */
    private Integer getMaxSpinnerValue() {
        return (Integer) maxSpinner.getValue();
    }

    /**
     * Retourne la valeur du champs pas
     */
    private Integer getStepSpinnerValue() {
        return (Integer) stepSpinner.getValue();
    }

    /**
     * Comportement si step spinner change
     */
    private void stepSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_stepSpinnerStateChanged
        // Check step min (0)
        if (getStepSpinnerValue() < 0) {
            // Clamps a negative step to 0.
            stepSpinner.setValue(0);
        }
        /*
         * Si on et dans le cas d'un pas nul on ramene la valeur de max
         */
        if (getStepSpinnerValue() == 0) {
            // A step of 0 means a single window size, so max is pulled down to min; for example,
            // min 4 gives max 4. Setting max fires its own handler, which then finds nothing to
            // correct.
            maxSpinner.setValue(getMinSpinnerValue());
        }
        /*
         * Check
         * Si min + step > max =>
         * Regler min (si min + step > max)
         * Debordement
         */
        if (getMinSpinnerValue() + getStepSpinnerValue() > getMaxSpinnerValue()) {
            /*
             * Premiere tentative
             * Verification du debordement de taille de fenetre avec augmentation
             */
            if (getMinSpinnerValue() + getStepSpinnerValue() < maxWindowSize) {
                // First fix: raise max to min + step while that sum is below maxWindowSize, e.g.
                // min 2, step 9, max 10, limit 300 gives max 11. Otherwise, if max - step exceeds
                // 1, min drops to max - step: min 290, step 20, max 295, limit 300 gives min 275.
                // Failing both, step shrinks to max - min: limit 10, min 2, max 10, step 9 gives
                // step 8. Each setValue fires the changed spinner's own handler.
                maxSpinner.setValue(getMinSpinnerValue() + getStepSpinnerValue());
            }
            else if (getMaxSpinnerValue() - getStepSpinnerValue() > 1) {
                /*
                 * Deuxieme tentative
                 * Verification du debordement de taille de fenetre avec diminution
                 */
                minSpinner.setValue(getMaxSpinnerValue() - getStepSpinnerValue());
            }
            else {
                // Sinon on ne peut pas faire mieux
                stepSpinner.setValue(getMaxSpinnerValue() - getMinSpinnerValue());
            }
        }
    }//GEN-LAST:event_stepSpinnerStateChanged

    /**
     * Comportement si max spinner change
     */
    private void maxSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_maxSpinnerStateChanged
        // Check value de max (2)
        if (getMaxSpinnerValue() < 2) {
            // Clamps max to at least 2.
            maxSpinner.setValue(2);
        }
        /*
         * Check
         * si max < min + step =>
         * Regler min (si min - step < max)
         * Debordement
         */
        if (getMaxSpinnerValue() < getMinSpinnerValue() + getStepSpinnerValue()) {
            /*
             * Premiere tentative
             * Verification du debordement de taille de fenetre avec diminution
             */
            if (getMinSpinnerValue() > 2) {
                // When max falls below min + step and min is above 2, min moves down to max -
                // step: min 5, step 2 and max lowered to 6 gives min 4. With min already at 2,
                // step shrinks to max - min instead: min 2, step 3 and max 4 gives step 2.
                minSpinner.setValue(getMaxSpinnerValue() - getStepSpinnerValue());
            }
            else {
                // Sinon on ne peut pas faire mieux
                stepSpinner.setValue(getMaxSpinnerValue() - getMinSpinnerValue());
            }
        }
        /*
         * Check
         * si step = 0
         * Regler step
         */
        if (getStepSpinnerValue() == 0 && getMaxSpinnerValue() > getMinSpinnerValue()) {
            // A zero step is raised to 1 once max exceeds min, so widening the range leaves
            // single-size mode. For example, min 4, step 0 and max raised to 6 gives step 1, and
            // the step handler then accepts 4 + 1 within 6.
            stepSpinner.setValue(1);
        }
        /*
         * Check
         * max modifiable
         */
        if (getStepSpinnerValue() < 0 && getMinSpinnerValue() != getMaxSpinnerValue()) {
            // max non modifiable car step negatif
            stepSpinner.setValue(1);
        }
    }//GEN-LAST:event_maxSpinnerStateChanged

    /**
     * Comportement si min spinner change
     */
    private void minSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_minSpinnerStateChanged
        // Check value de min (2)
        if (getMinSpinnerValue() < 2) {
            // Clamps min to at least 2.
            minSpinner.setValue(2);
        }
        /*
         * Check
         * Si max < min + step
         * Regler max (si min + step < max)
         * Debordement
         */
        if (getMinSpinnerValue() + getStepSpinnerValue() > getMaxSpinnerValue()) {
            /*
             * Premiere tentative
             * Verification du debordement de taille de fenetre avec augmentation
             */
            if (getMaxSpinnerValue() < maxWindowSize) {
                // When min + step passes max, max is raised to min + step while max is below
                // maxWindowSize: min 9, step 3, max 10, limit 300 gives max 12. With max already
                // at the limit, step shrinks to max - min instead: min 299, step 3, max 300 gives
                // step 1.
                maxSpinner.setValue(getMinSpinnerValue() + getStepSpinnerValue());
            }
            else {
                // Sinon on ne peut pas faire mieux
                stepSpinner.setValue(getMaxSpinnerValue() - getMinSpinnerValue());
            }
        }
        /*
         * Check
         * si step = 0
         * Regler max
         */
        if (getStepSpinnerValue() == 0 && getMaxSpinnerValue() > getMinSpinnerValue()) {
            // As in the max handler, a zero step becomes 1 when max ends above min.
            stepSpinner.setValue(1);
        }
    }//GEN-LAST:event_minSpinnerStateChanged

    /**
     * Activation ou non des panels du neutral model
     * 
     * @param value
     */
    private void updateNeutralModelPanels(boolean value) {
        // The type radio buttons follow the flag directly. The categorial spinner and its label
        // are enabled only when the flag is true and raster is not selected; with raster selected
        // they stay disabled whatever the flag.
        neutralModelRasterRadioButton.setEnabled(value);
        neutralModelCategorialRadioButton.setEnabled(value);
        if (!neutralModelRasterRadioButton.isSelected()) {
            categorialLabel.setEnabled(value);
            categorialSpinner.setEnabled(value);
        }
        else {
            categorialLabel.setEnabled(false);
            categorialSpinner.setEnabled(false);
        }
    }

    
    /**
     * Mise a jour du coeur selectionne
     */
    private void updateMultiCore() {
        // Copies the radio selection into returnStatusMultiProcessor. If neither button is
        // selected, the previous value is kept.
        if (simpleCoreRadioButton.isSelected()) {
            returnStatusMultiProcessor = false;
        }
        else if (dualCoreRadioButton.isSelected()) {
            returnStatusMultiProcessor = true;
        }
    }
    
    /**
     * Initialisation du current core
     */
    private void setMultiCore() {
        // With more than one processor, for example 4, the multi-core button is selected. With
        // one, that button is disabled and single-core is selected. setSelected fires no action
        // event, so the choice is stored by the explicit updateMultiCore call at the end.
        int nbProc = Runtime.getRuntime().availableProcessors();
        if (nbProc > 1) {
            dualCoreRadioButton.setSelected(true);
        }
        else {
            dualCoreRadioButton.setEnabled(false);
            simpleCoreRadioButton.setSelected(true);
        }

        // Sauvegarde de l'option
        updateMultiCore();
    }
    
    /**
     * Mise a jour du count dialog
     */
    private void updateCountDialog() {
        /*
         * Selections possibles
         */
        orderSimpleCountCheckBox.setEnabled(true);
        // Starts with all three boxes enabled, then unticks and disables each kind already queued,
        // so each connectivity kind can be queued only once. Boxes for kinds that are not queued
        // keep whatever tick they had before.
        withoutOrderSimpleCountCheckBox.setEnabled(true);
        doubleCountCheckBox.setEnabled(true);
        
        Calcul calcul;
        // A tally of queued kinds: 1 for simple count with order, 2 without order, 4 for double
        // count, so 7 means all three are queued. For example, with order and double count queued
        // the tally is 5, only the without-order box stays usable, and Kappa remains available.
        int value = 0;
        
        // Compares each to-do entry's indice with the three connectivity strings that
        // addButtonActionPerformed uses; other entries add nothing to the tally.
        for (int index = 0; index < todoListModel.getSize(); index++) {
            // Recuperation d'un calcul
            calcul = (Calcul) todoListModel.getElementAt(index);
            
            // Test
            if (calcul.getIndice().equals("Connectivite Simple Count Avec Ordre")) {
                // Deselection
                orderSimpleCountCheckBox.setSelected(false);
                //Non selection possible
                orderSimpleCountCheckBox.setEnabled(false);
                value ++;
            }
            else if (calcul.getIndice().equals("Connectivite Simple Count Sans Ordre")) {
                // Deselection
                withoutOrderSimpleCountCheckBox.setSelected(false);
                //Non selection possible
                withoutOrderSimpleCountCheckBox.setEnabled(false);
                value = value + 2;
            }
            else if (calcul.getIndice().equals("Connectivite Double Count")) {
                // Deselection
                doubleCountCheckBox.setSelected(false);
                //Non selection possible
                doubleCountCheckBox.setEnabled(false);
                value = value + 4;
            }
        }
        
        /*
         * set kappa
         */
        if (value == (1+2+4)) {
            /*
             * Remove kappa de la liste de calculs
             */
            factorListModel.removeElement("Kappa");
        }
        else {
            // When fewer than all three kinds are queued, Kappa goes back at the end of the
            // available list if it had been taken out. The contains check keeps it from appearing
            // twice.
            if (!factorListModel.contains("Kappa")) {
                factorListModel.addElement("Kappa");
            }
        }
        

        /*
         * bouton ok
         */
        if (!orderSimpleCountCheckBox.isSelected()) {
            // OK is enabled while at least one box is ticked and disabled when none is.
            if (!withoutOrderSimpleCountCheckBox.isSelected()) {
                if (!doubleCountCheckBox.isSelected()) {
                    okCountButton.setEnabled(false);
                }
                else {
                    okCountButton.setEnabled(true);
                }
            }
            else {
                okCountButton.setEnabled(true);
            }
        }
        else {
            okCountButton.setEnabled(true);
        }
    }
    
    /**
     * Update l'option connectivite a double count
     */
    private void doubleCountCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_doubleCountCheckBoxActionPerformed
        // Each box click re-runs the whole dialog update, which refreshes the OK button.
        updateCountDialog();
    }//GEN-LAST:event_doubleCountCheckBoxActionPerformed

    /**
     * 
     * @param evt update l'option connectivite a withoutOrderSimpleCount
     */
    private void withoutOrderSimpleCountCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_withoutOrderSimpleCountCheckBoxActionPerformed
        updateCountDialog();
    }//GEN-LAST:event_withoutOrderSimpleCountCheckBoxActionPerformed

    private void orderSimpleCountCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_orderSimpleCountCheckBoxActionPerformed
        updateCountDialog();
    }//GEN-LAST:event_orderSimpleCountCheckBoxActionPerformed

    private void cancelCountButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelCountButtonActionPerformed
        // Cancel and OK both go through doCloseCountDialog, which stores the status before hiding
        // the dialog.
        doCloseCountDialog(RET_CANCEL);
    }//GEN-LAST:event_cancelCountButtonActionPerformed

    private void okCountButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okCountButtonActionPerformed
        doCloseCountDialog(RET_OK);
    }//GEN-LAST:event_okCountButtonActionPerformed

    /**
     * Active le choix de l'ordre pour le simple count
     */
    private void simpleCountRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_simpleCountRadioButtonActionPerformed
        // Re-enables the order choice when simple count is chosen, and keeps its previous order
        // selection.
        if (simpleCountRadioButton.isSelected()) {
            orderRadioButton.setEnabled(true);
            withoutOrderRadioButton.setEnabled(true);
        }
    }//GEN-LAST:event_simpleCountRadioButtonActionPerformed

    /**
     * Desactive le choix de l'ordre pour le double count
     */
    private void doubleCountRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_doubleCountRadioButtonActionPerformed
        // getOneCalculationCountSelection does not read the order buttons when double count is
        // selected, so both are disabled.
        if (doubleCountRadioButton.isSelected()) {
            orderRadioButton.setEnabled(false);
            withoutOrderRadioButton.setEnabled(false);
        }
    }//GEN-LAST:event_doubleCountRadioButtonActionPerformed

    private void factorToUseComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_factorToUseComboBoxActionPerformed
        // A new factor choice switches the option card and the two option sub-panels.
        updateOneCalculationPanel();
    }//GEN-LAST:event_factorToUseComboBoxActionPerformed

    private void cancelFieldButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelFieldButtonActionPerformed
        // Cancel and OK both go through doCloseFieldDialog, which stores the status before hiding
        // the dialog.
        doCloseFieldDialog(RET_CANCEL);
    }//GEN-LAST:event_cancelFieldButtonActionPerformed

    private void okFieldButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okFieldButtonActionPerformed
        doCloseFieldDialog(RET_OK);
    }//GEN-LAST:event_okFieldButtonActionPerformed

    /**
     * Retrait du calcul selectionne de la liste a faire
     */
    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        // With no entry selected, the lists are left alone, but the count dialog and buttons below
        // are still refreshed.
        if (todoList.getSelectedValue() != null) {
            Calcul calcul = (Calcul) todoList.getSelectedValue();
            // Distance and the three connectivity kinds are removed without putting anything back,
            // because Distance never leaves the available list and Kappa's presence is handled by
            // updateCountDialog. For any other entry, its toString() text is added back so that
            // factor can be picked again.
            if (calcul.getIndice().equals("Distance")) {
                todoListModel.removeElement(todoList.getSelectedValue());
            }
            else if (calcul.getIndice().equals("Connectivite Simple Count Avec Ordre")) {
                todoListModel.removeElement(todoList.getSelectedValue());
            }
            else if (calcul.getIndice().equals("Connectivite Simple Count Sans Ordre")) {
                todoListModel.removeElement(todoList.getSelectedValue());
            }
            else if (calcul.getIndice().equals("Connectivite Double Count")) {
                todoListModel.removeElement(todoList.getSelectedValue());
            }
            else {
                // Le facteur redevient disponible
                factorListModel.addElement(todoList.getSelectedValue().toString());
                todoListModel.removeElement(todoList.getSelectedValue());
            }
        }
        // Runs after the removal, so a removed connectivity kind re-enables its box and brings
        // Kappa back to the available list.
        updateCountDialog();
        updateButtons();
    }//GEN-LAST:event_removeButtonActionPerformed

    /**
     * Ajout du facteur selectionne a la liste a faire
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        // Three cases, by the selected factor name: Distance asks for a pixel value and can be
        // queued many times; Kappa asks which connectivity kinds to queue; any other factor is
        // queued once and leaves the available list.
        if (factorList.getSelectedValue() != null) {
            if (factorList.getSelectedValue().equals("Distance")) {
                // Demande de la valeur du champ
                returnStatusFieldDialog = RET_CANCEL;
                // The status is reset to cancel just before showing. Closing the dialog from its
                // title bar only hides it, so that path reads as cancel rather than as a stale OK.
                fieldDialog.pack();
                fieldDialog.setLocationRelativeTo(fieldDialog.getParent());
                // Blocks here until OK or Cancel hides the modal dialog.
                fieldDialog.setVisible(true);
                if (getReturnStatusFieldDialog() == RET_OK) {
                    Calcul c = new Calcul();
                    c.setIndice((String) factorList.getSelectedValue());
                    // The pixel value from the field dialog, 0 to 255, is stored on the entry.
                    // getCalculs keeps it and only adds the shared settings.
                    c.setValeurPixelIndiceDensite((Integer) fieldOneSpinner.getValue());
                    todoListModel.addElement(c);
                }
            }
            else if (factorList.getSelectedValue().equals("Kappa")) {
                // Choix des types de connectivite
                returnStatusCountDialog = RET_CANCEL;
                // The same reset, show and read sequence, for the connectivity dialog.
                countDialog.pack();
                countDialog.setLocationRelativeTo(countDialog.getParent());
                countDialog.setVisible(true);
                if (getReturnStatusCountDialog() == RET_OK) {
                    // One entry per ticked box, so OK with two ticks queues two Calcul objects.
                    // updateCountDialog below then unticks and disables those boxes.
                    if (orderSimpleCountCheckBox.isSelected()) {
                        Calcul c = new Calcul();
                        c.setIndice("Connectivite Simple Count Avec Ordre");
                        todoListModel.addElement(c);
                    }
                    if (withoutOrderSimpleCountCheckBox.isSelected()) {
                        Calcul c = new Calcul();
                        c.setIndice("Connectivite Simple Count Sans Ordre");
                        todoListModel.addElement(c);
                    }
                    if (doubleCountCheckBox.isSelected()) {
                        Calcul c = new Calcul();
                        c.setIndice("Connectivite Double Count");
                        todoListModel.addElement(c);
                    }
                }
            }
            else {
                Calcul c = new Calcul();
                c.setIndice((String) factorList.getSelectedValue());
                todoListModel.addElement(c);
                // Removing the factor from the available list prevents it from being queued twice
                // until removeButtonActionPerformed puts it back.
                factorListModel.removeElement(factorList.getSelectedValue());
            }
        }
        // Runs after every add, so the count dialog and Kappa's availability reflect the new to-do
        // list.
        updateCountDialog();
        updateButtons();
    }//GEN-LAST:event_addButtonActionPerformed

    private void severalCalculationsRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_severalCalculationsRadioButtonActionPerformed
        // Only records the choice. nextButtonActionPerformed reads it to open card "2_2", and
        // getCalculs reads it to use the to-do list.
        currentDetailNum = 2;
    }//GEN-LAST:event_severalCalculationsRadioButtonActionPerformed

    private void oneCalculationRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_oneCalculationRadioButtonActionPerformed
        // Selects the single-calculation card "2_1" and the single-Calcul path in getCalculs.
        currentDetailNum = 1;
    }//GEN-LAST:event_oneCalculationRadioButtonActionPerformed

    /**
     * Passage a l'etape suivante
     */
    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
        // From step 1 the next card is "2_1" or "2_2" and Back is enabled. From step 2 it is "3".
        // From step 3 it is "4" and Next is relabelled with the finish text. From step 4 the
        // wizard sets RET_OK and disposes itself.
        CardLayout cl = (CardLayout) mainPanel.getLayout();
        String card = String.valueOf(currentDisplayNum + 1);

        if (currentDisplayNum == 1) {
            card += "_" + String.valueOf(currentDetailNum);
            backButton.setEnabled(true);
        }
        else if (currentDisplayNum == 3) {
            ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");
            nextButton.setText(bundle.getString("finishButton"));
        }
        else if (currentDisplayNum == 4) {
            // Derniere etape : validation
            returnStatus = RET_OK;
            // The lines after dispose still run. The name "5" matches no card, so CardLayout
            // leaves the view as it is, and currentDisplayNum becomes 5.
            dispose();
        }

        cl.show(mainPanel, card);
        currentDisplayNum++;
        // The counter changes first, because both refresh calls read it. For example, moving from
        // step 1 with several calculations opens "2_2", where Next is disabled while the to-do
        // list is empty.
        updateNextButton();
        updatePanels();
    }//GEN-LAST:event_nextButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Disposes without setting returnStatus, so the caller sees RET_CANCEL.
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Retour a l'etape precedente
     */
    private void backButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_backButtonActionPerformed
        // Back mirrors Next. From step 4 the Next text is restored and card "3" shown. From step 3
        // the detail suffix picks "2_1" or "2_2". From step 2 card "1" is shown and Back is
        // disabled.
        CardLayout cl = (CardLayout) mainPanel.getLayout();
        String card = String.valueOf(currentDisplayNum - 1);

        if (currentDisplayNum == 4) {
            ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");
            nextButton.setText(bundle.getString("nextButton"));
        }
        else if (currentDisplayNum == 3) {
            card += "_" + String.valueOf(currentDetailNum);
        }
        else if (currentDisplayNum == 2) {
            backButton.setEnabled(false);
        }

        cl.show(mainPanel, card);
        // The step never goes below 1.
        if (currentDisplayNum > 1) {
            currentDisplayNum--;
        }
        else {
            currentDisplayNum = 1;
        }
        // Same refresh as after Next, so the step labels and the Next state match the page now
        // shown.
        updateNextButton();
        updatePanels();
    }//GEN-LAST:event_backButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton backButton;
    private javax.swing.JCheckBox backgroundMaskFirstPicture;
    private javax.swing.JRadioButton backgroundMaskNo;
    private javax.swing.JCheckBox backgroundMaskSecondPicture;
    private javax.swing.JRadioButton backgroundMaskYes;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    private javax.swing.ButtonGroup buttonGroup4;
    private javax.swing.ButtonGroup buttonGroup5;
    private javax.swing.ButtonGroup buttonGroup6;
    private javax.swing.JPanel buttonsSeveralCalculationsPanel;
    private javax.swing.JLabel calculationNameLabel;
    private javax.swing.JTextField calculationNameTextField;
    private javax.swing.JLabel calculationTypeLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton cancelCountButton;
    private javax.swing.JButton cancelFieldButton;
    private javax.swing.JPanel cardOneCalculationPanel;
    private javax.swing.JLabel categorialLabel;
    private javax.swing.JSpinner categorialSpinner;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JLabel circularMaskLabel;
    private javax.swing.JRadioButton circularMaskNoRadioButton;
    private javax.swing.JRadioButton circularMaskYesRadioButton;
    private javax.swing.JLabel colorNumberLabel;
    private javax.swing.JSpinner colorNumberSpinner;
    private javax.swing.JComboBox colorPaletComboBox;
    private javax.swing.JLabel colorPaletLabel;
    /**
     * The modal connectivity sub-dialog, opened from addButtonActionPerformed when Kappa is added.
     */
    private javax.swing.JDialog countDialog;
    private javax.swing.JCheckBox doubleCountCheckBox;
    private javax.swing.JRadioButton doubleCountRadioButton;
    private javax.swing.JRadioButton dualCoreRadioButton;
    private javax.swing.JLabel emptyLabel;
    /**
     * Available factors, shown from factorListModel.
     */
    private javax.swing.JList factorList;
    private javax.swing.JComboBox factorToUseComboBox;
    private javax.swing.JLabel factorToUseLabel;
    /**
     * The modal sub-dialog that asks for the pixel value of a queued Distance entry.
     */
    private javax.swing.JDialog fieldDialog;
    private javax.swing.JLabel fieldLabel;
    private javax.swing.JLabel fieldOneCalculationLabel;
    private javax.swing.JSpinner fieldOneSpinner;
    /**
     * Pixel value for a single Distance calculation. fieldOneSpinner plays this role for queued
     * Distance entries.
     */
    private javax.swing.JSpinner fieldSpinner;
    private javax.swing.JPanel gridSeveralCalculationsPanel;
    private javax.swing.JPanel imagePanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JPanel leftPanel;
    /**
     * Holds the five wizard cards, switched by name.
     */
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel maxColorLabel;
    private javax.swing.JLabel maxLabel;
    private javax.swing.JSpinner maxSpinner;
    private javax.swing.JLabel minColorLabel;
    private javax.swing.JLabel minLabel;
    private javax.swing.JSpinner minSpinner;
    private javax.swing.ButtonGroup multiCoreButtonGroup;
    private javax.swing.JRadioButton neutralModelCategorialRadioButton;
    private javax.swing.JLabel neutralModelNumberLabel;
    /**
     * Neutral-model count. Zero turns the type choice off and gives an empty type string.
     */
    private javax.swing.JSpinner neutralModelNumberSpinner;
    private javax.swing.JRadioButton neutralModelRasterRadioButton;
    private javax.swing.JLabel neutralModelTypeLabel;
    /**
     * Next, relabelled as finish on step four; it is disabled only on the picker page while the
     * to-do list is empty.
     */
    private javax.swing.JButton nextButton;
    private javax.swing.JButton okCountButton;
    private javax.swing.JButton okFieldButton;
    private javax.swing.JPanel oneCalculationPanel;
    private javax.swing.JRadioButton oneCalculationRadioButton;
    private javax.swing.JLabel optimisationLabel;
    private javax.swing.JPanel optionsIndiceConnectivitePanel;
    private javax.swing.JPanel optionsIndiceConnectiviteSubPanel;
    private javax.swing.JPanel optionsIndiceDensitePanel;
    private javax.swing.JPanel optionsIndiceDensiteSubPanel;
    private javax.swing.JPanel optionsIndiceEmptyPanel;
    private javax.swing.JPanel optionsIndiceEmptySubPanel;
    private javax.swing.JPanel optionsPanel;
    private javax.swing.JRadioButton orderRadioButton;
    private javax.swing.JCheckBox orderSimpleCountCheckBox;
    private javax.swing.JRadioButton qualitativeRadioButton;
    private javax.swing.JRadioButton quantitativeRadioButton;
    private javax.swing.JLabel quantityOfCalculationsLabel;
    private javax.swing.JPanel quantityOfCalculationsPanel;
    private javax.swing.JButton removeButton;
    private javax.swing.JComboBox resolveEdgeEffectComboBox;
    private javax.swing.JLabel resolveEdgeEffectLabel;
    private javax.swing.JPanel severalCalculationsContentPanel;
    private javax.swing.JPanel severalCalculationsPanel;
    private javax.swing.JRadioButton severalCalculationsRadioButton;
    private javax.swing.JRadioButton simpleCoreRadioButton;
    private javax.swing.JRadioButton simpleCountRadioButton;
    private javax.swing.JLabel step1Label;
    private javax.swing.JLabel step2Label;
    private javax.swing.JLabel step3Label;
    private javax.swing.JLabel step4Label;
    private javax.swing.JLabel stepLabel;
    private javax.swing.JSpinner stepSpinner;
    /**
     * Hidden check box whose state only setEnsembleCalculs changes.
     */
    private javax.swing.JCheckBox supremeImprovementCheckBox;
    private javax.swing.JList todoList;
    private javax.swing.ButtonGroup typeOfNeutralModelButtonGroup;
    private javax.swing.JLabel windowSizeLabel;
    /**
     * Step three page holding the edge-effect, mask and window-size controls.
     */
    private javax.swing.JPanel windowsPanel;
    private javax.swing.JRadioButton withoutOrderRadioButton;
    /**
     * Connectivity dialog box for simple count without order.
     */
    private javax.swing.JCheckBox withoutOrderSimpleCountCheckBox;
    // End of variables declaration//GEN-END:variables
}
