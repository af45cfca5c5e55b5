/*
 * Event listener whose only callback, moyenneChangee, receives a Swing ChangeEvent.
 */
package src.interfaces.listerner;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

public interface MoyenneModeleListener extends EventListener {

	public void moyenneChangee(ChangeEvent e);
}
