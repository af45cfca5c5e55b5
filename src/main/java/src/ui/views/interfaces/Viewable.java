/*
 * Views implementing it refresh and render from a list model and mode, and expose their
 * ViewImages.
 */
package src.ui.views.interfaces;

import javax.swing.DefaultListModel;

import src.ui.views.ViewImages;

public interface Viewable {

	public void changed(DefaultListModel listModelMain, String mode);
	public void setObjectCellRenderer(DefaultListModel listModelMain, String mode);
	
	public ViewImages getViewImages();	
}
