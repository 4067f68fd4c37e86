/*
 * A toolbar press clicks downloadItem through the mousePressed it inherits.
 */
package BrivoLor;

import javax.swing.JMenuItem;

class PrankConfigMainClosure7 extends PrankConfigMainClosure {
	PrankConfigMainClosure7(PrankConfigMain component){
		super(component);
	}
	protected JMenuItem menuItem() {
		return prankConfigMain.downloadItem;
	}
}
