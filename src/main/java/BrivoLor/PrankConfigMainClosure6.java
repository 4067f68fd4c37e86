/*
 * A toolbar press clicks uploadItem through the mousePressed it inherits.
 */
package BrivoLor;

import javax.swing.JMenuItem;

class PrankConfigMainClosure6 extends PrankConfigMainClosure {
	PrankConfigMainClosure6(PrankConfigMain component){
		super(component);
	}
	protected JMenuItem menuItem() {
		return prankConfigMain.uploadItem;
	}
}
