/*
 * A toolbar press clicks setCombPFKItem through the mousePressed it inherits.
 */
package BrivoLor;

import javax.swing.JMenuItem;

class PrankConfigMainClosure5 extends PrankConfigMainClosure {
	PrankConfigMainClosure5(PrankConfigMain component){
		super(component);
	}
	protected JMenuItem menuItem() {
		return prankConfigMain.setCombPFKItem;
	}
}
