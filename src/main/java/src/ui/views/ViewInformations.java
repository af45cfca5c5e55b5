/*
 * Shows facts about one Displayable image: file name, width x height, band count, file size, min,
 * max, mean, standard deviation and a JFreeChart histogram. initComponents creates the labels with
 * their base texts from the ViewInformationsResources bundle and stacks them in one column, with
 * the histogram panel at the bottom. The constructor then puts a ChartPanel in that panel and
 * calls changed(null, null), so the view starts disabled with only the base texts. Each later call
 * to changed replaces the stored Displayable and rewrites every label and the chart, appending the
 * value to the bundle text.
 */
package src.ui.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.media.jai.Histogram;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

import src.interfaces.Displayable;
import src.util.O;
import src.util.UtilGeneral;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Fenêtre permettant de voir histogrammes, statistiques et informations des fichiers
 * 
 */
public class ViewInformations extends JPanel {
    /**
     * Chart built by the last call to changed that found a file; set to null when that Displayable
     * had no histogram. The empty branch of changed does not touch it, so getHistogram can still
     * return the chart of an earlier image.
     */
    private JFreeChart histogram = null;
    private JLabel ecartTypeLabel;
    private JLabel labelBands;
    private JLabel labelNomDuFichier;
    private JLabel labelResolution;
    private JLabel labelSize;
    private JLabel maxLabel;
    private JLabel minLabel;
    private JLabel moyLabel;
    private JPanel panelHistogram;
    private ChartPanel chartPanel;
    /**
     * The Displayable passed to the last call to changed, which may be null.
     */
    private Displayable imageDisplayable;

    /**
     * Constructeur permettant d'initialiser les labels.
     */
    public ViewInformations() {
        // Must run first: it creates panelHistogram and the labels that the next lines and changed
        // use.
        initComponents();
        // Replaces the GroupLayout set in initComponents so the chart fills the whole histogram
        // panel.
        getPanelHistogram().setLayout(new BorderLayout());
        // Holds no chart until changed sets one with setChart.
        chartPanel = new ChartPanel(null);
        getPanelHistogram().add(getChartPanel(), BorderLayout.CENTER);
        // Puts the view in its empty state, with base texts and the chart hidden.
        changed(null, null);
    }

    /**
     * Overrides Component.addMouseListener, so listeners added to this view only receive clicks on
     * the chart area, not on the labels or the border.
     */
    public void addMouseListener(MouseListener listener) {
        getChartPanel().addMouseListener(listener);
    }
    
    /**
     *
     * @return  l'histogramme associé
     */
    public JFreeChart getHistogram() {
        return histogram;
    }
    
    /**
     *  
     * @return l'image associé à la calculatrice courante 
     */
    public Displayable getImageDisplayable() {
        return imageDisplayable;
    }

    /**
     *
     * @param imageDisplayable l'image associée à l'état reçu de la calculatrice
     * @param type la chaîne associée
     */
    public void changed(Displayable imageDisplayable, String type) {
        // Stored before the check, so getImageDisplayable also returns null after an empty update.
        this.imageDisplayable = imageDisplayable;
        ResourceBundle resourcesViewInformations = ResourceBundle.getBundle("src/ui/views/resources/ViewInformationsResources");

        // The short-circuit skips getFile when there is no Displayable. The same type string is
        // passed unchanged to getFile, getPlanarImage and getHistogram. getComponents returns only
        // direct children, the labels and panelHistogram; the ChartPanel inside panelHistogram
        // keeps its own enabled state.
        if(imageDisplayable == null || imageDisplayable.getFile(type)==null){//si aucune image n'est afficher
            //pour tous les composants de la fenêtre
            for (Component c : getComponents()) {
                //on les rends inactifs
                c.setEnabled(false);
            }

            //par défaut on ne change que le texte
            getLabelNomDuFichier().setText(resourcesViewInformations.getString("LabelNomDuFichier"));
            getLabelResolution().setText(resourcesViewInformations.getString("LabelResolution"));
            getLabelBands().setText(resourcesViewInformations.getString("LabelBands"));
            getLabelSize().setText(resourcesViewInformations.getString("LabelSize"));
            // The chart is hidden, not cleared; the ChartPanel keeps its previous chart until the
            // next setChart.
            getChartPanel().setVisible(false);

                //max moy min ecart-type
                    maxLabel.setText(resourcesViewInformations.getString("maxLabel"));
                    minLabel.setText(resourcesViewInformations.getString("minLabel"));
                    moyLabel.setText(resourcesViewInformations.getString("moyLabel"));
                    ecartTypeLabel.setText(resourcesViewInformations.getString("ecartTypeLabel"));



        }else{//si il y a une image

             //on rend actifs tous les composants
            for (Component c : getComponents()) {
                c.setEnabled(true);
            }

            //affichage avec valeur

            //on prend l'image en question

            PlanarImage imageEnsembleCalculs = imageDisplayable.getPlanarImage(type);
            
           O.out("essai1");

            // getFile(type) was checked non-null above, and the same file is read again below for
            // its length.
            String name = UtilGeneral.cutString(imageDisplayable.getFile(type).getName(),15);

            O.out("essai1");

            
            // For an image 640 pixels wide and 480 high this gives "640x480"; bands gives "3" for
            // an image with three bands.
            String resolution = String.valueOf(imageEnsembleCalculs.getWidth())+"x"+String.valueOf(imageEnsembleCalculs.getHeight());
            O.out("essai3");
            String bands = String.valueOf(imageEnsembleCalculs.getNumBands());
              O.out("essai4");


            //on met à jour les labels avec les valeurs
            getLabelNomDuFichier().setText(resourcesViewInformations.getString("LabelNomDuFichier") + name);
            getLabelResolution().setText(resourcesViewInformations.getString("LabelResolution") + resolution);
            getLabelBands().setText(resourcesViewInformations.getString("LabelBands") + bands);
             
            // The file length is turned into text by UtilGeneral.fileSize before being appended to
            // the base text.
            String size = UtilGeneral.fileSize(imageDisplayable.getFile(type).length());
            getLabelSize().setText(resourcesViewInformations.getString("LabelSize")+size);


              O.out("essai5");
            //affichage de la courbe en direct pour l'image générée

            Histogram histo = imageDisplayable.getHistogram(type);
            // The histogram may not have been computed yet; the chart is then null and the
            // ChartPanel is shown empty. getHistogram is called a second time for the chart, which
            // is scaled with the Displayable's min and max.
            if(histo!=null){//si l'histogramme existe bien (et qu'il a bien été calculé

                histogram = UtilTraitementImage.createHistogramDensiteImage(imageDisplayable.getHistogram(type),imageDisplayable.getMin(),imageDisplayable.getMax());
            }else{
                histogram = null;
            }
            // setChart replaces whatever chart was shown before, including one left over from an
            // earlier image.
            getChartPanel().setChart(histogram);
            getChartPanel().setVisible(true);

            //max moy min ecart-type
             maxLabel.setText(resourcesViewInformations.getString("maxLabel") + Math.round(imageDisplayable.getMax()*Variables.VALEUR_ARRONDI)/Variables.VALEUR_ARRONDI);
             // Same rounding as the max line above: the value is scaled by
             // Variables.VALEUR_ARRONDI, rounded with Math.round, then divided back; with a scale
             // of 100.0 a value of 3.14159 gives 314, then 3.14.
             minLabel.setText(resourcesViewInformations.getString("minLabel") + Math.round(imageDisplayable.getMin()*Variables.VALEUR_ARRONDI)/Variables.VALEUR_ARRONDI);
             moyLabel.setText(resourcesViewInformations.getString("moyLabel") + Math.round(imageDisplayable.getMoyenne()*Variables.VALEUR_ARRONDI)/Variables.VALEUR_ARRONDI);
             ecartTypeLabel.setText(resourcesViewInformations.getString("ecartTypeLabel") + Math.round(imageDisplayable.getEcartType()*Variables.VALEUR_ARRONDI)/Variables.VALEUR_ARRONDI);

        }

        // Needed after both branches so label, chart and enabled changes are drawn.
        repaint();

    }
    
    /** @return le label du nombre de bandes associées à l'image */
    public JLabel getLabelBands() {
        return labelBands;
    }

    /** @return le label du nom du fichier */
    public JLabel getLabelNomDuFichier() {
        return labelNomDuFichier;
    }

    /** @return associé à la résolution */
    public JLabel getLabelResolution() {
        return labelResolution;
    }

    /** @return associé à la taille du fichier */
    public JLabel getLabelSize() {
        return labelSize;
    }

    /** @return panneau associé à l'histogramme */
    public JPanel getPanelHistogram() {
        return panelHistogram;
    }

    /** @return le panneau du graphique */
    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    //on met en forme les labels
    private void initComponents() {
        // Every component is created before any layout call, since both GroupLayouts below refer
        // to them.
        labelNomDuFichier = new JLabel();
        labelResolution = new JLabel();
        labelBands = new JLabel();
        labelSize = new JLabel();
        panelHistogram = new JPanel();
        maxLabel = new JLabel();
        minLabel = new JLabel();
        moyLabel = new JLabel();
        ecartTypeLabel = new JLabel();

        // Same bundle and keys as changed uses, so the texts here match the empty state.
        ResourceBundle resourcesViewInformations = ResourceBundle.getBundle("src/ui/views/resources/ViewInformationsResources");
        setBorder(BorderFactory.createTitledBorder(resourcesViewInformations.getString("TitleBorder")));

        labelNomDuFichier.setText(resourcesViewInformations.getString("LabelNomDuFichier"));

        labelResolution.setText(resourcesViewInformations.getString("LabelResolution"));

        labelBands.setText(resourcesViewInformations.getString("LabelBands"));

        labelSize.setText(resourcesViewInformations.getString("LabelSize"));

        // The gaps give the histogram a preferred size of 180 by 76 while it may shrink to 0; this
        // layout only lasts until the constructor sets a BorderLayout.
        GroupLayout panelHistogramLayout = new GroupLayout(panelHistogram);
        panelHistogram.setLayout(panelHistogramLayout);
        panelHistogramLayout.setHorizontalGroup(
            panelHistogramLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 180, Short.MAX_VALUE)
        );
        panelHistogramLayout.setVerticalGroup(
            panelHistogramLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 76, Short.MAX_VALUE)
        );

        maxLabel.setText(resourcesViewInformations.getString("maxLabel"));

        minLabel.setText(resourcesViewInformations.getString("minLabel"));

        moyLabel.setText(resourcesViewInformations.getString("moyLabel"));

        ecartTypeLabel.setText(resourcesViewInformations.getString("ecartTypeLabel"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // One column between container gaps: each label prefers 180 wide and may stretch, and the
        // histogram panel takes the column width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(labelResolution, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(panelHistogram, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(labelBands, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(labelSize, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(minLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(maxLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(moyLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(ecartTypeLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(labelNomDuFichier, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top to bottom: name, resolution, bands, size, min, max, mean, standard deviation, then
        // the histogram panel, the only part given Short.MAX_VALUE height, so it takes any extra
        // vertical space.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(labelNomDuFichier)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelResolution)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelBands)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelSize)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(minLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(maxLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(moyLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ecartTypeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelHistogram, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

}
