/*
 * Shows the "-1.gif" image at imgpath as a fixed-size label, 30 by 30 unless a size is given. It
 * has no mouse handling, so clicking it does nothing.
 */
package BrivoLor;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** a key of the simulator that cannot be programmed. */
public class KbdUnusedKey extends JLabel {

	public KbdUnusedKey(PrankConfigMain mainfrm, String imgpath) {
		this(mainfrm, imgpath, 30, 30);
	}

	public KbdUnusedKey(PrankConfigMain mainfrm, String imgpath, int w, int h) {
		super(new ImageIcon(KbdUnusedKey.class.getResource(imgpath + "-1.gif")));
		Dimension d = new Dimension(w, h);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
	}
}
