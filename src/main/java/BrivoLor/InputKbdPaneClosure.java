/*
 * Mouse handler that, on press, clears the buffer of its input pane, shows a placeholder in the
 * message pane, refocuses, reports the removal on the main frame's status line, and resets all six
 * modifier keys and every virtual key.
 */
package BrivoLor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InputKbdPaneClosure extends MouseAdapter {
	private final InputKbdPane inputKbdPane;
	InputKbdPaneClosure(InputKbdPane component){
		this.inputKbdPane = component;
	}
	public void mousePressed(MouseEvent evt) {
		inputKbdPane.bufProgObj.clearContent();
		inputKbdPane.msgpane.setText("/* empty */");
		this.inputKbdPane.dummyself.requestFocus();
		this.inputKbdPane.mainfrm.printStatusMsg("Content of " + inputKbdPane.bufProgObj.getName() + " is removed");
		this.inputKbdPane.mainfrm.kbLEFT_SHIFT.reset();
		this.inputKbdPane.mainfrm.kbRIGHT_SHIFT.reset();
		this.inputKbdPane.mainfrm.kbLEFT_CTRL.reset();
		this.inputKbdPane.mainfrm.kbLEFT_ALT.reset();
		this.inputKbdPane.mainfrm.kbRIGHT_ALT.reset();
		this.inputKbdPane.mainfrm.kbRIGHT_CTRL.reset();
		// The same reset is applied to every entry of the virtual key list, after the modifiers.
		for ( int i=0; i<this.inputKbdPane.mainfrm.g_virkeylst.length; i++){
			this.inputKbdPane.mainfrm.g_virkeylst[i].reset();
		}
	}
}
