/*
 * A mouse press saves the buffer's sequence into the pane's real object, shows it in parentdisp
 * and marks the configuration modified. A pane hosted in a dialog then closes it; otherwise the
 * focus returns to dummyself.
 */
package BrivoLor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

class InputKbdPaneClosure3 extends MouseAdapter {
	private final InputKbdPane inputKbdPane;
	InputKbdPaneClosure3(InputKbdPane component){
		this.inputKbdPane = component;
	}
	public void mousePressed(MouseEvent evt) {
		// Until this point the edits live only in bufProgObj.
		inputKbdPane.actProgObj.setDefSeqByteArray(inputKbdPane.bufProgObj.getDefSeqByteArray());
		inputKbdPane.parentdisp.setText(inputKbdPane.actProgObj.getContent());
		this.inputKbdPane.mainfrm.Modified = true;
		this.inputKbdPane.mainfrm.printStatusMsg("Content of " + inputKbdPane.actProgObj.getName() + " is saved");
		if (inputKbdPane.parent instanceof JDialog)
			inputKbdPane.closeInputKbdDlg();
		else
			this.inputKbdPane.dummyself.requestFocus();
	}
}
