/*
 * A toolbar press clicks eXit through the mousePressed it inherits.
 */
package BrivoLor;

import javax.swing.JMenuItem;

class PrankConfigMainClosure8 extends PrankConfigMainClosure {
	PrankConfigMainClosure8(PrankConfigMain component){
		super(component);
	}
	protected JMenuItem menuItem() {
		return prankConfigMain.eXit;
	}
}
