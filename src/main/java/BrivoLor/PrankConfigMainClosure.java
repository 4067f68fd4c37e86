package BrivoLor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

/** a toolbar button does what its menu item does; a disabled item does nothing. */
class PrankConfigMainClosure extends MouseAdapter {
	protected final PrankConfigMain prankConfigMain;
	PrankConfigMainClosure(PrankConfigMain component){
		this.prankConfigMain = component;
	}
	protected JMenuItem menuItem() {
		return prankConfigMain.selLayoutItem;
	}
	public void mousePressed(MouseEvent evt) {
		menuItem().doClick();
	}
}
