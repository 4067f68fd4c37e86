/*
 * A toolbar press clicks setDelayItem through the mousePressed it inherits.
 */
package BrivoLor;

import javax.swing.JMenuItem;

class PrankConfigMainClosure4 extends PrankConfigMainClosure {
	PrankConfigMainClosure4(PrankConfigMain component){
		super(component);
	}
	protected JMenuItem menuItem() {
		return prankConfigMain.setDelayItem;
	}
}
