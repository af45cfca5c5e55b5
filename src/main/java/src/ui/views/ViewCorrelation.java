package src.ui.views;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JPanel;

/**
 * Customizer panel that keeps the given bean but shows nothing yet.
 */
public class ViewCorrelation extends JPanel implements Customizer {

    private Object bean;

    /** Creates new form ViewCorrelation */
    public ViewCorrelation() {
        initComponents();
    }

    /**
     * Stores the reference as given. The panel's content does not change.
     */
    @Override
	public void setObject(Object bean) {
    	this.bean = bean;
    }

    /**
     * One empty inner panel fills the whole area through BorderLayout.CENTER.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        add(jPanel1, BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanel1;

}
