/*
 * A toolbar press clicks configMSRItem through the mousePressed it inherits.
 */
package BrivoLor;

import javax.swing.JMenuItem;

class PrankConfigMainClosure3 extends PrankConfigMainClosure {
	PrankConfigMainClosure3(PrankConfigMain component){
		super(component);
	}
	protected JMenuItem menuItem() {
		return prankConfigMain.configMSRItem;
	}
}
