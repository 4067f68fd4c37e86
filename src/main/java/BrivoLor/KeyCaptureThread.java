package BrivoLor;

import javax.swing.SwingUtilities;

/** takes the keys typed on the hooked keyboard into the definition of an input pane. */
public class KeyCaptureThread extends Thread {

	protected PrankConfigMain mainfrm = null;
	protected InputKbdPane pane = null;
	protected volatile boolean running = true;

	public KeyCaptureThread(PrankConfigMain mainfrm, InputKbdPane pane) {
		this.mainfrm = mainfrm;
		this.pane = pane;
		setDaemon(true);
	}

	public boolean isTheSamePane(InputKbdPane pane) {
		return this.pane == pane;
	}

	public void Stop() {
		running = false;
	}

	public void run() {
		while (running) {
			final int scancode = mainfrm.system.getScancode();
			if (scancode < 0)
				continue;
			final int poscode = mainfrm.g_scan2poscode[scancode & 0x7f];
			if (poscode == 0)
				continue;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ProgrammableObject buf = pane.getBufProgObj();
					// keys typed into another window (a file dialog) are not the definition's
					if (!running || !pane.isFocusOwner())
						return;
					// a set-1 break code is the make code | 0x80, and so is a poscode's
					buf.addContent(mainfrm.g_poscodename[poscode], (byte)(poscode | (scancode & 0x80)));
					pane.getMsgPane().setText(buf.getContent());
				}
			});
		}
	}
}
