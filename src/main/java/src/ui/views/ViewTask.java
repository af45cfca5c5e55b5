/*
 * Swing panel showing the progress of one background calculation task: a titled border, a task
 * label, a state label, a progress bar and one button. The owner registers a listener with
 * addActionListener, then calls changed with the task whenever the panel should be redrawn.
 * changed reads the task's state and its first calculation to set the bar's range and value, and
 * switches the button between pause and cancel. All visible text comes from one resource bundle,
 * looked up by key.
 */
package src.ui.views;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

import src.Controller;

public class ViewTask extends JPanel {

    /**
     * Action command set on the button by addActionListener, so a shared listener can tell this
     * button's clicks from other sources.
     */
    public static final String ACTION_COMMAND_BUTTON="button";

    private JButton button;
    private JLabel calculationsLabel;
    private JProgressBar progressBar;
    private JLabel stateLabel;

    public ViewTask() {
        initComponents();
    }

    /**
     * @return the button
     */
    public JButton getButton() {
        return button;
    }

    /**
     * @return the calculationsLabel
     */
    public JLabel getCalculationsLabel() {
        return calculationsLabel;
    }

    /**
     * @return the progressBar
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * @return the stateLabel
     */
    public JLabel getStateLabel() {
        return stateLabel;
    }
        
    /**
     * met à jour la progessBar en fonction de l'état (state) de la tache.
     */
    public void changed(Controller.SwingWorkerCalcul tache) {
		// The bundle is looked up on each call, and a missing key makes getString throw
		// MissingResourceException.
		ResourceBundle messages = ResourceBundle.getBundle("src/ui/views/resources/ViewTaskResources");
        // A null task leaves every component as it was.
        if (tache != null) {
            getCalculationsLabel().setText(messages.getString("calculationsLabel") + tache);
            //on recupere le state Started pour eviter toute bétise.
            if (tache.getState().equals(SwingWorker.StateValue.STARTED)) {
                getStateLabel().setText(messages.getString("stateLabel") + tache.getStateCalcul());
                // Number of window sizes the first calculation steps through, both ends included:
                // with a minimum of 10, a maximum of 45 and a step of 10, integer division gives
                // (45 - 10) / 10 = 3, plus 1 gives 4. The calculation list must not be empty, and
                // a step of zero throws ArithmeticException.
                int num = ((tache.getCalculs().get(0).getTailleMaxFen() - tache.getCalculs().get(0).getTailleMinFen()) / tache.getCalculs().get(0).getPasCalcul() +1);
                getProgressBar().setMaximum(num);
                getProgressBar().setValue(tache.getProgressValue());
                // While the task runs, the button offers pause.
                button.setText(messages.getString("pauseButton"));
            }
            //veille ou attente.
            else {
                // Any other SwingWorker state, whether pending or done, shows standby with an
                // empty bar and a cancel button.
                getStateLabel().setText(messages.getString("stateLabel") + messages.getString("standby"));
                getProgressBar().setValue(0);
                button.setText(messages.getString("cancelButton"));
            }
        }
    }
    
    /**
     * Adding the same listener twice registers it twice, so each click reaches it twice.
     */
    public void addActionListener(ActionListener actionListener) {
    	button.setActionCommand(ACTION_COMMAND_BUTTON);
    	button.addActionListener(actionListener);
    }

    /**
     * Initialisation de la fenêtre.
     */
    private void initComponents() {
        calculationsLabel = new JLabel();
        progressBar = new JProgressBar();
        stateLabel = new JLabel();
        button = new JButton();
		ResourceBundle messages = ResourceBundle.getBundle("src/ui/views/resources/ViewTaskResources");

        //Initialisation du TitledBorder.
        this.setBorder(BorderFactory.createTitledBorder(messages.getString("titleBorder")));

        calculationsLabel.setText(messages.getString("calculationsLabel"));
        stateLabel.setFont(new Font("Dialog", Font.ITALIC, 10));
        stateLabel.setText(messages.getString("stateLabel"));
        // The initial texts match the standby look of changed, with the button on cancel.
        button.setText(messages.getString("cancelButton"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the calculations label spans the width; beneath it, the state label and
        // progress bar share a column that stretches without limit from 234 pixels, and the button
        // sits to their right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(calculationsLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(stateLabel)
                            .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button)))
                .addContainerGap())
        );
        // Vertically, the labels stack at the top and a flexible gap pushes the progress bar down,
        // while the button lines up with the bottom edge of that column.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(button))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(calculationsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(stateLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
    }

}
