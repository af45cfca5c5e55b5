/*
 * Builds and immediately shows a dialog with the application name, its version strings, an HTML
 * page from the classpath in a read-only editor pane, and a footer label. The constructor first
 * lets initComponents create the widgets and the GroupLayout with placeholder text. It then
 * overwrites the version label, loads the page, and packs again so the dialog fits the real
 * content. Closing the window hides and disposes the dialog through a listener added in
 * initComponents.
 */
package src.ui;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import src.util.Variables;

/**
 * Extends the AWT Dialog rather than JDialog, so closing the window does nothing by default and is
 * handled explicitly through closeDialog.
 */
public class About extends Dialog{

    private JLabel appNameLabel;
    private JEditorPane editorPane;
    private JLabel facLabel;
    private JLabel iconLabel;
    private JScrollPane scrollPane;
    private JLabel versionLabel;
    
  /**
   * setVisible(true) is the last step, so constructing the dialog is enough to show it; with modal
   * true the constructor does not return until the dialog is closed.
   */
  public About(Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
    // Replaces the "Version..." placeholder; if the short version were 1.2 and the full one 1.2.3,
    // the label would read "Version 1.2 (1.2.3)".
    versionLabel.setText("Version " + Variables.APP_VERSION_SHORT + " (" + Variables.APP_VERSION + ")");
    try {
      editorPane.setPage(getClass().getResource("/src/ui/resources/groupe/groupe.html"));
    } catch(IOException ex) {
      // A failed page load is only logged; the dialog still opens with an empty pane.
      Logger.getLogger("global").log(Level.SEVERE, null, ex);
    }
    // Packs a second time because the new version text and the loaded page change the preferred
    // sizes computed by the pack in initComponents.
    pack();
    setLocationRelativeTo(getParent());
    setVisible(true);
  }

    private void initComponents() {

        iconLabel = new JLabel();
        appNameLabel = new JLabel();
        versionLabel = new JLabel();
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        facLabel = new JLabel();

        // The title, application name and footer text come from this bundle; a missing key throws
        // MissingResourceException and the dialog is never built.
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/AppResources");

        setTitle(bundle.getString("About")); 
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/src/ui/resources/icon/appIcon.png"))); // NOI18N

        appNameLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18)); // NOI18N
        appNameLabel.setText(bundle.getString("TitleFrame")); 

        versionLabel.setText("Version...");

        editorPane.setEditable(false);
        scrollPane.setViewportView(editorPane);

        facLabel.setHorizontalAlignment(SwingConstants.CENTER);
        facLabel.setText(bundle.getString("Fac")); 

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally every row shares one span between the container gaps and may stretch to
        // Short.MAX_VALUE; only the icon and the version label share a row, with the icon kept at
        // its own width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane, GroupLayout.Alignment.LEADING)
                    .addComponent(facLabel, GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(iconLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(versionLabel, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE))
                    .addComponent(appNameLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the stack is name, icon beside version, scroll pane, footer; the scroll
        // pane's 311 pixel default height and unbounded maximum let it absorb any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(appNameLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(iconLabel)
                    .addComponent(versionLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(facLabel)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Hides the dialog, then dispose releases its native window resources.
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }
}
