/*
 * A PF key shown as a label: its definition lives in a ProgObjCls, to which every
 * ProgrammableObject method delegates, and its icon is picked from imgpath, the combined type and
 * a look. Pressing it stops the key capture, returns the previously active key to its up look,
 * makes this key mainfrm.g_activePFKey with the down look, and puts a new input pane for it into
 * the parent's centre. setParent must run before the first press, as mousePressed uses parent.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** one of the 32 programmable PF keys: its 32-byte definition and its doubled (combined) type. */
public class KbdPFKey extends JLabel implements ProgrammableObject, MouseListener {

	protected String imgpath = null;
	protected int index = 0;
	protected PrankConfigMain mainfrm = null;
	protected PFKeyConfig parent = null;
	protected ProgObjCls progobj = null;
	protected int combinedType = 0;

	public KbdPFKey(String imgpath, int index, String name, PrankConfigMain mainfrm) {
		this.imgpath = imgpath;
		this.index = index;
		this.mainfrm = mainfrm;
		progobj = new ProgObjCls(mainfrm, name);
		updateIcon();
	}

	public void setParent(PFKeyConfig parent) {
		this.parent = parent;
	}

	public int getCombinedType() {
		return combinedType;
	}

	public void setCombinedType(int type) {
		combinedType = type;
	}

	/** the image of the key as its combined type shows it: 1 wide, 2 high; look "-1" up, "-2" down */
	protected ImageIcon getImage(String look) {
		// The letter follows the combined type: 1 adds "w" and 2 adds "h"; any other type, 0 or
		// the partner types 0x10 and 0x20, adds nothing. So type 1 with look "-2" loads imgpath +
		// "w-2.gif".
		String shape = combinedType == 1 ? "w" : combinedType == 2 ? "h" : "";
		return new ImageIcon(getClass().getResource(imgpath + shape + look + ".gif"));
	}

	public void updateIcon() {
		setIcon(getImage("-1"));
	}

	public PrankConfigMain getMainfrm() {
		return mainfrm;
	}

	public String getName() {
		return progobj.getName();
	}

	public int getDefSeqLimit() {
		return progobj.getDefSeqLimit();
	}

	public byte[] getDefSeqByteArray() {
		return progobj.getDefSeqByteArray();
	}

	public void setDefSeqByteArray(byte[] defSeq) {
		progobj.setDefSeqByteArray(defSeq);
	}

	public void addContent(String keyName, byte sequence) {
		progobj.addContent(keyName, sequence);
	}

	public String getContent() {
		return progobj.getContent();
	}

	public String makeContent() {
		return progobj.makeContent();
	}

	public void resetDefSeq() {
		progobj.resetDefSeq();
	}

	// selected in the PF key pane: the keyboard simulator now defines this key
	public void mousePressed(MouseEvent e) {
		// The capture is stopped before the pane it feeds is replaced.
		InputKbdPane.StopKeyCapture();
		// The previously active key is null on the first selection.
		if (mainfrm.g_activePFKey != null)
			mainfrm.g_activePFKey.updateIcon();
		mainfrm.g_activePFKey = this;
		setIcon(getImage("-2"));

		parent.removeInputKbdPane();
		// Target type 1 with no display, where InputKbdDialog uses 2 and a text component; the new
		// pane edits this key.
		parent.inputkbdpane = new InputKbdPane(mainfrm, 1, null, this, parent);
		parent.add(parent.inputkbdpane, BorderLayout.CENTER);
		parent.validate();
		parent.repaint();
		parent.inputkbdpane.requestFocus();
		mainfrm.printStatusMsg(getName() + " is selected");
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
}
