/*
 * Panel filled by one centered label with an icon, whose text is looked up by key in a help
 * resource bundle; it also keeps the bean passed in through the Customizer interface.
 */
package src.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The listener methods that Customizer requires are met by the addPropertyChangeListener and
 * removePropertyChangeListener methods JPanel already inherits from Component.
 */
public class HelpRender extends JPanel implements Customizer{

    private Object bean;
    private JLabel helpText;

    public HelpRender() {
        initComponents();
    }

    public JLabel gethelpText() {
        return helpText;
    }

    /**
     * The argument is a bundle key, not display text; an unknown key throws
     * MissingResourceException and leaves the label unchanged.
     */
    public void sethelpText(String textHelp) {
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/ToolbarHelperRessources");
        helpText.setText(bundle.getString(textHelp));
    }

    @Override
    public void setObject(Object bean) {
        this.bean = bean;
    }
    
    private void initComponents() {

        helpText = new JLabel();

        setLayout(new BorderLayout());

        helpText.setBackground(new Color(255, 153, 153));
        helpText.setHorizontalAlignment(SwingConstants.CENTER);
        helpText.setIcon(new ImageIcon(getClass().getResource("/src/ui/resources/icon/aide.png")));
        helpText.setText("Par defaut");
        helpText.setAlignmentY(0.0F);
        helpText.setFocusable(false);
        helpText.setName("helpText"); 
        helpText.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                helpTextPropertyChange(evt);
            }
        });
        // BorderLayout.CENTER makes the label take all of the panel's space.
        add(helpText, BorderLayout.CENTER);
    }

    private void helpTextPropertyChange(PropertyChangeEvent evt) {
    
    }
   
}
