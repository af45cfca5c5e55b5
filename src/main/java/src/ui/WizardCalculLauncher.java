/*
 * run shows a modal WizardCalcul owned by a new, never-shown JFrame, and registers the exit
 * listener before setVisible because that call blocks until the dialog closes.
 */
package src.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Affiche un WizardCalcul modal ; sa fermeture quitte l'application.
 */
class WizardCalculLauncher implements Runnable
{
  @Override
  public void run()
  {
    WizardCalcul dialog = new WizardCalcul(new JFrame(),true);
    dialog.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        System.exit(0);
      }
    });
    dialog.setVisible(true);
  }
}
