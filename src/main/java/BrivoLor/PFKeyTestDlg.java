package BrivoLor;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** a window where what the pressed PF keys send appears, while the key capture is stopped:
 * modal, so that the PF key pane cannot take the focus and the keys back meanwhile. */
public class PFKeyTestDlg extends JDialog {

	public PFKeyTestDlg(PrankConfigMain mainfrm) {
		super(mainfrm, "Test PF Keys: press the PF keys of the keyboard", true);
		JTextArea output = new JTextArea(10, 40);
		output.setLineWrap(true);
		getContentPane().add(new JScrollPane(output));
		pack();
		setLocationRelativeTo(mainfrm);
		setVisible(true);
	}
}
