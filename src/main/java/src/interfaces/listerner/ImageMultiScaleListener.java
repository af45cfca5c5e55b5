/*
 * Event listener whose only callback, imageMultiScaleChangee, receives a Swing ChangeEvent.
 */
package src.interfaces.listerner;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

public interface ImageMultiScaleListener extends EventListener {

	public void imageMultiScaleChangee(ChangeEvent e);
}
