/*
 * Welcome dialog offering open, import and web buttons, plus a checkbox whose state is saved as
 * YES or NO under one key in the application properties file. The constructor has initComponents
 * build the layout with bundle text. updateUI then appends the short version to the welcome label
 * and restores the checkbox from the file, creating an empty file on first run. Button clicks go
 * to whatever listener addActionListener installs and are told apart by the ACTION_COMMAND
 * constants. Checkbox clicks are saved at once through updateShow, which rewrites the whole file.
 */
package src.ui;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import src.util.UtilGeneral;
import src.util.Variables;

public class WelcomeScreen extends javax.swing.JDialog{

    
    //Commandes de WelcomeScreen
    public static final String ACTION_COMMAND_WELCOME_OPEN = "openWelcome";
    public static final String ACTION_COMMAND_WELCOME_IMPORT = "importWelcome";
    public static final String ACTION_COMMAND_WELCOME_WEB = "webWelcome" ;
    
    private JLabel iconLabel;
    private JButton importButton;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JButton openButton;
    private JSeparator separator;
    private JCheckBox showCheckBox;
    private JButton webButton;
    private JLabel welcomeLabel;

    public WelcomeScreen(Frame parent, boolean modal) {
        
        super(parent, modal);
        initComponents();
        // Must run after initComponents, since it writes into the components created there; it
        // sets the title a second time from the same bundle key.
        updateUI();
        setLocationRelativeTo(getParent());
    }

    /**
     * Mise a jour de l'interface et des composants graphiques
     */

    private void updateUI()
    {
        //Chargement des String ressources
        ResourceBundle bundle =
                ResourceBundle.getBundle("src/ui/resources/WelcomeScreenResources");

            setTitle(bundle.getString("welcome"));

            // The version is appended with no separator, so any space must be part of the bundle
            // text.
            welcomeLabel.setText(
                 bundle.getString("welcomeLabel") + Variables.APP_VERSION_SHORT);

            Properties appProps = new Properties();
            try
            {

               File file = UtilGeneral.getAppPropertiesFile();  
               // Si le fichier de configuration n'existe pas, c'est la premiere
               // execution de l'application, par defaut on affiche la fenetre
               // d'accueil
               if(!file.createNewFile())
               {
                   FileInputStream in = new FileInputStream(UtilGeneral . getAppPropertiesFile());
                   appProps.load(in);
                   in.close();
                   // A missing key also leaves that default. When the key is present, only the
                   // exact value "YES" selects the box, so "NO", "yes" or an empty value all clear
                   // it.
                   if(appProps.containsKey(Variables.KEY_PROPERTIE_WELCOME))
                   {
                      String value = appProps.getProperty(Variables.KEY_PROPERTIE_WELCOME);
                      if(value.equals("YES"))
                         showCheckBox.setSelected(true);
                      else
                         showCheckBox.setSelected(false);
                   }

               } 
                
               
            }catch (IOException ex)
            {
                // An I/O failure is only printed; the dialog is still built, with the default
                // checkbox state.
                ex.printStackTrace();
             }

    }
    /**
     * Stocke les preferences de l'utilisateur dans un fichier de configuration
     * @param value --> true si la checkbox a été selectionnée et false sinon.
     */
    public  void updateShow(boolean value) {
        // Existing entries are loaded first so that the rewrite below keeps every other key; if
        // reading fails, the load is skipped and the file is rewritten holding only the welcome
        // key.
        Properties defaultProps = new Properties();
        try {
          FileInputStream in = new FileInputStream(UtilGeneral.getAppPropertiesFile());
          defaultProps.load(in);
          in.close();
        }
        catch(FileNotFoundException ex) {
          ex.printStackTrace();
        }
        catch(IOException ex) {
          ex.printStackTrace();
        }
        // Writes the same "YES" and "NO" strings that updateUI tests for.
        if(value)
          defaultProps.setProperty(Variables.KEY_PROPERTIE_WELCOME, "YES");
        else {
          defaultProps.setProperty(Variables.KEY_PROPERTIE_WELCOME, "NO");
        }
        try {
          FileOutputStream out = new FileOutputStream(UtilGeneral.getAppPropertiesFile());
          // store replaces the whole file, writing the given text and a timestamp as comment lines
          // above the entries.
          defaultProps.store(out, "---No Comment---");
          out.close();
        }
        catch(IOException ex) {
          ex.printStackTrace();
        }
    }
    /**
     * Replaces each button's default action command, which would otherwise be its localized text,
     * with a fixed constant, so one shared listener can switch on getActionCommand. Calling this
     * again registers the listener a second time.
     */
    public void addActionListener(ActionListener actionListener)
    {
        openButton.setActionCommand(ACTION_COMMAND_WELCOME_OPEN);
        openButton.addActionListener(actionListener);
        importButton.setActionCommand(ACTION_COMMAND_WELCOME_IMPORT);
        importButton.addActionListener(actionListener);
        webButton.setActionCommand(ACTION_COMMAND_WELCOME_WEB);
        webButton.addActionListener(actionListener);
    }

    /**
     * Initialisation des composants graphiques
     */

    private void initComponents()
    {
        iconLabel = new javax.swing.JLabel();
        welcomeLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();
        jPanel5 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        openButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        importButton = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        webButton = new javax.swing.JButton();
        showCheckBox = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();

        ResourceBundle bundle =
                ResourceBundle.getBundle("src/ui/resources/WelcomeScreenResources");

        setTitle(bundle.getString("welcome"));
        setResizable(false);

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/icon/appIcon.png"))); // NOI18N

        welcomeLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 18)); // NOI18N
        welcomeLabel.setText(bundle.getString("welcomeLabel"));

        // Three rows of equal height, each holding one button in a BorderLayout wrapper; open and
        // web fill their cells, while import, at PAGE_END, sits at the bottom of its cell at its
        // preferred height.
        jPanel1.setLayout(new java.awt.GridLayout(3, 1));

        jPanel2.setLayout(new java.awt.BorderLayout());

        openButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/toolbar/gnome-icon-theme/32x32/insert-image.png"))); // NOI18N
        openButton.setText(bundle.getString("openLabel"));
        jPanel2.add(openButton, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2);

        jPanel3.setLayout(new java.awt.BorderLayout());

        importButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/toolbar/gnome-icon-theme/32x32/package-x-generic.png"))); // NOI18N
        importButton.setText(bundle.getString("importLabel"));
        jPanel3.add(importButton, java.awt.BorderLayout.PAGE_END);

        jPanel1.add(jPanel3);

        jPanel4.setLayout(new java.awt.BorderLayout());

        webButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/toolbar/gnome-icon-theme/32x32/emblem-web.png"))); // NOI18N
        webButton.setText(bundle.getString("webButton"));
        jPanel4.add(webButton, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel4);

        // jPanel5 keeps JPanel's default FlowLayout, so the button grid is centered at its
        // preferred size.
        jPanel5.add(jPanel1);

        // Selected is the state shown on first run, or whenever the file lacks the key.
        showCheckBox.setSelected(true);
        showCheckBox.setText(bundle.getString("showCheckBox"));
        showCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        showCheckBox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCheckBoxActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(separator, javax.swing.GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(iconLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(welcomeLabel))
                    .addComponent(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                    .addComponent(showCheckBox))
                .addContainerGap())
        );
        // The welcome label starts 42 pixels below the top, beside the icon, which starts at the
        // normal container gap; both separators are fixed at 10 pixels high.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(iconLabel))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(42, 42, 42)
                        .addComponent(welcomeLabel)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separator, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showCheckBox)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Each toggle is saved immediately, so the preference is kept even if the dialog is then
     * closed without any other action.
     */
    private void showCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {

          updateShow(showCheckBox.isSelected());
         
    }
}
