/*
 * Floatable toolbar of buttons, each with an icon and a label, whose action commands are the
 * public string constants; separators divide them into groups, and a glue pushes the import,
 * export and help group toward the far end. Enabling a button works by its position, through the
 * INDEX_BUTTON constants, so those constants must stay in step with the order of the add calls in
 * addButtons. addActionListener attaches one controller to every button, and the controller tells
 * them apart by action command.
 */
package src.ui;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class ToolBar extends JToolBar{

    private HelpRender helpRender;

    /**
     * Positions count every child, separators and glue included: open 0, close 1, separator 2,
     * calculate 3, log 4, separator 5, glue 6, import 7, export 8, separator 9, help 10.
     */
    public static final int INDEX_BUTTON_OPEN = 0;
    public static final int INDEX_BUTTON_CLOSE = 1;
    public static final int INDEX_BUTTON_CALCULATE = 3;
    public static final int INDEX_BUTTON_LOG = 4;
    public static final int INDEX_BUTTON_IMPORT = 7;
    public static final int INDEX_BUTTON_EXPORT = 8;
    public static final int INDEX_BUTTON_HELP = 10;

    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String CALCULATE = "calc";
    public static final String LOG = "log";
    public static final String IMPORT = "import";
    public static final String EXPORT = "save";
    public static final String HELP = "help";
    
    public static final String DEFAULT_LABEL = "Aucune action en cours." ;
    
    public ToolBar()
    {
       setFloatable(true);
       addButtons();
    }

    protected void addButtons()
    {
        // Tooltips and labels come from this bundle; every key must exist, or
        // MissingResourceException aborts construction of the toolbar.
        ResourceBundle bundle =
           ResourceBundle.getBundle("src/ui/resources/ToolBarResources");
        JButton button = null;

        //first button
        button = makeNavigationButton("insert-image.png",
                                      OPEN,
                                      bundle.getString("OpenToolTip"),
                                      bundle.getString("Open"));
        add(button);

        button = makeNavigationButton("process-stop.png",
                                              CLOSE,
                                              bundle.getString("CloseToolTip"),
                                              bundle.getString("Close"));
        add(button);

        //separator
        addSeparator();

        //calculator button
        button = makeNavigationButton("accessories-calculator.png",
                                      CALCULATE,
                                      bundle.getString("CalculateToolTip"),
                                      bundle.getString("Calculate"));
        add(button);
        //log button
        button = makeNavigationButton("utilities-system-monitor.png",
                                      LOG,
                                      bundle.getString("LogToolTip"),
                                      bundle.getString("Log"));
        add(button);
        
        addSeparator();
        //Add the "extra" widget(s)
        add(Box.createGlue());

        //import button
        button = makeNavigationButton("package-x-generic.png",
                                      IMPORT,
                                      bundle.getString("ImportToolTip"),
                                      bundle.getString("Import"));
        add(button);

        //export button
         button = makeNavigationButton("document-save-as.png",
                                      EXPORT,
                                      bundle.getString("ExportToolTip"),
                                      bundle.getString("Export"));
        add(button);
        //separator
        addSeparator();
        button = makeNavigationButton("help-faq.png",
                                              HELP,
                                              bundle.getString("HelpToolTip"),
                                              bundle.getString("Help"));
        add(button);

        

    }

    private JButton makeNavigationButton(String imageName,
                                          String actionCommand,
                                          String toolTipText,
                                          String altText) {
      ResourceBundle bundle =
                   ResourceBundle.getBundle("src/util/resources/UtilGeneralResources");      
      // The image path is a directory prefix from a separate utility bundle joined directly to the
      // file name, so the prefix must end with the path separator that getResource expects.
      String imgLocation = bundle.getString("imgToolBarLocation") + imageName;
      JButton button = new JButton();
      button.setActionCommand(actionCommand);
      button.setToolTipText(toolTipText);
      // altText serves as the icon's description and, on the next line, as the visible text placed
      // under the icon.
      button.setIcon(new ImageIcon(getClass().getResource(imgLocation), altText));
      button.setText(altText);
      button.setVerticalTextPosition(AbstractButton.BOTTOM);
      button.setHorizontalTextPosition(AbstractButton.CENTER);
      button.setBorderPainted(false);
      return button;
   }
   /**
    * index is a child position, normally one of the INDEX_BUTTON constants; an index that points
    * at a separator or the glue only toggles that component's enabled flag.
    */
   public void setButtonEnabled(int index, boolean val)
   {
     getComponentAtIndex(index).setEnabled(val);
   }
   /**
    * Only JButton children are wired, so separators and glue are skipped. Each call adds the
    * listener again, so calling this twice makes every click notify the controller twice.
    */
   public void addActionListener(ActionListener controller)
   {
      for(int i = 0; i<getComponents().length;i++)
         if(getComponent(i) instanceof JButton)
            ((JButton)getComponent(i)).addActionListener(controller);
   }

}
