/*
 * A toolbar press clicks configPFKeyItem through the mousePressed it inherits.
 */
package BrivoLor;

import javax.swing.JMenuItem;

class PrankConfigMainClosure2 extends PrankConfigMainClosure {
	PrankConfigMainClosure2(PrankConfigMain component){
		super(component);
	}
	protected JMenuItem menuItem() {
		return prankConfigMain.configPFKeyItem;
	}
}
