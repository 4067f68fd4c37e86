/*
 * Links two Enter halves through company: each press or release of one half also swaps the other
 * half's image, while only the pressed half adds its poscode. setCompany must be called on both
 * halves before the first press.
 */
package BrivoLor;

import javax.swing.text.JTextComponent;

/** one half of the tall Enter key: pressing either half presses both. */
public class KbdEnterKey extends KbdDefiningKey {

	protected KbdEnterKey company = null;

	public KbdEnterKey(PrankConfigMain mainfrm, String imgpath, int posCode,
					   JTextComponent parent, ProgrammableObject bufProgObj, int w, int h) {
		super(mainfrm, imgpath, posCode, parent, bufProgObj, w, h);
	}

	public void setCompany(KbdEnterKey company) {
		this.company = company;
	}

	protected void pressKey() {
		super.pressKey();
		company.setIcon(company.downimg);
	}

	protected void releaseKey() {
		super.releaseKey();
		company.setIcon(company.upimg);
	}
}
