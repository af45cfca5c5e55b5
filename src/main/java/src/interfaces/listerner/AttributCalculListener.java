/*
 * Event listener whose only callback, nomCalculChangee, receives a Swing ChangeEvent.
 */
package src.interfaces.listerner;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

public interface AttributCalculListener extends EventListener {

	public void nomCalculChangee(ChangeEvent e);
}
