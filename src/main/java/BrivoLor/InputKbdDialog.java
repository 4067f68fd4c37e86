package BrivoLor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

/** the dialog that edits an MSR track header or trailer on the keyboard simulator. */
public class InputKbdDialog extends JDialog {

	protected InputKbdPane inputkbdpane = null;

	public InputKbdDialog(PrankConfigMain mainfrm, JTextComponent parentdisp, ProgrammableObject progobj) {
		super(mainfrm, progobj.getName(), true);
		mainfrm.g_inputkbddlg = this;
		inputkbdpane = new InputKbdPane(mainfrm, 2, parentdisp, progobj, this);
		getContentPane().add(inputkbdpane);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				inputkbdpane.requestFocus();
			}
			// closed by its window button: the old content stays
			public void windowClosing(WindowEvent e) {
				inputkbdpane.closeInputKbdDlg();
			}
		});
		pack();
		setLocationRelativeTo(mainfrm);
		setVisible(true);
	}
}
