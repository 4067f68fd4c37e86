/*
 * A mouse press drops the last entry from the pane's buffer object, shows what remains in msgpane
 * and gives the focus back to dummyself.
 */
package BrivoLor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InputKbdPaneClosure2 extends MouseAdapter {
	private final InputKbdPane inputKbdPane;
	InputKbdPaneClosure2(InputKbdPane component){
		this.inputKbdPane = component;
	}
	public void mousePressed(MouseEvent evt) {
		inputKbdPane.bufProgObj.removeLastContent();
		inputKbdPane.msgpane.setText(inputKbdPane.bufProgObj.getContent());
		this.inputKbdPane.dummyself.requestFocus();
	}
}
