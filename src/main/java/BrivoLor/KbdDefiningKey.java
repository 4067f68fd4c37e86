/*
 * A clickable key label that appends its poscode to a programmable object and shows the result in
 * a text component. The public constructors chain downward. A resource path loads "-1.gif" as the
 * up image and "-2.gif" as the down image, and a File pair uses the up image for both when the
 * down one is null. All of them end in the private constructor, which takes the key name from
 * g_poscodename and registers the key in g_defkeylst. updateContainerData lets one key be pointed
 * at another pane's buffer and display.
 */
package BrivoLor;

import java.awt.Dimension;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/** a key of the on-screen keyboard simulator: pressing it adds its position code
 * to the programmable object of the input pane it is pointed at. */
public class KbdDefiningKey extends JLabel {

	protected PrankConfigMain mainfrm = null;
	protected String keyname = null;
	protected int poscode = 0;
	protected int scancode = 0;
	protected JTextComponent parent = null;
	protected ProgrammableObject bufProgObj = null;
	protected ImageIcon upimg = null;
	protected ImageIcon downimg = null;

	public KbdDefiningKey(PrankConfigMain mainfrm, String imgpath, int posCode,
						  JTextComponent parent, ProgrammableObject bufProgObj) {
		// Default size is 30 by 30, with mouse handling on.
		this(mainfrm, imgpath, posCode, parent, bufProgObj, 30, 30);
	}

	public KbdDefiningKey(PrankConfigMain mainfrm, String imgpath, int posCode,
						  JTextComponent parent, ProgrammableObject bufProgObj, int w, int h) {
		this(mainfrm, imgpath, posCode, parent, bufProgObj, w, h, true);
	}

	public KbdDefiningKey(PrankConfigMain mainfrm, String imgpath, int posCode,
						  JTextComponent parent, ProgrammableObject bufProgObj, int w, int h, boolean listen) {
		this(mainfrm, new ImageIcon(KbdDefiningKey.class.getResource(imgpath + "-1.gif")),
			 new ImageIcon(KbdDefiningKey.class.getResource(imgpath + "-2.gif")),
			 posCode, parent, bufProgObj, w, h, listen);
	}

	public KbdDefiningKey(PrankConfigMain mainfrm, File upimg, File downimg, int posCode,
						  JTextComponent parent, ProgrammableObject bufProgObj, int w, int h, boolean listen) {
		this(mainfrm, new ImageIcon(upimg.getPath()),
			 new ImageIcon((downimg == null ? upimg : downimg).getPath()),
			 posCode, parent, bufProgObj, w, h, listen);
	}

	private KbdDefiningKey(PrankConfigMain mainfrm, ImageIcon upimg, ImageIcon downimg, int posCode,
						   JTextComponent parent, ProgrammableObject bufProgObj, int w, int h, boolean listen) {
		super(upimg);
		this.mainfrm = mainfrm;
		this.upimg = upimg;
		this.downimg = downimg;
		this.poscode = posCode;
		// posCode must be a valid index of both g_poscodename and g_defkeylst.
		this.keyname = mainfrm.g_poscodename[posCode];
		updateContainerData(null, parent, bufProgObj);
		setKeySize(w, h);
		// A later key built with the same poscode replaces this one in the list.
		mainfrm.g_defkeylst[posCode] = this;
		// With listen false the key ignores the mouse, and only calls from code drive it.
		if (listen) {
			addMouseListener(new java.awt.event.MouseAdapter() {
				public void mousePressed(java.awt.event.MouseEvent e) {
					pressKey();
				}
				public void mouseReleased(java.awt.event.MouseEvent e) {
					releaseKey();
				}
			});
		}
	}

	/**
	 * Setting the preferred, minimum and maximum sizes to one value keeps layouts from stretching
	 * or shrinking the key.
	 */
	public void setKeySize(int w, int h) {
		Dimension d = new Dimension(w, h);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
	}

	/**
	 * The container argument is not kept; only the display and the buffer are.
	 */
	public void updateContainerData(Object container, JTextComponent parent, ProgrammableObject bufProgObj) {
		this.parent = parent;
		this.bufProgObj = bufProgObj;
	}

	protected void pressKey() {
		setIcon(downimg);
		// 0 marks a key push, the break code follows by itself
		addDefiningKey(0);
	}

	protected void releaseKey() {
		setIcon(upimg);
	}

	protected void addDefiningKey(int flag) {
		if (bufProgObj == null) {
			mainfrm.printStatusMsg("nullActivePFKey");
			return;
		}
		// The flag is or-ed into the code; for example, poscode 43 with flag 0x80 gives 171,
		// stored as byte -85.
		bufProgObj.addContent(keyname, (byte)(poscode | flag));
		parent.setText(bufProgObj.getContent());
	}
}
