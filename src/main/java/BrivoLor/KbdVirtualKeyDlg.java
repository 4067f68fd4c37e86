/*
 * Lists every virtual key of mainfrm.g_virkeylst in a scrolling, non-modal dialog owned by either
 * an input dialog or the main frame. makeKeyList points each shared key at the given text
 * component and buffer before adding it, so presses define into the pane that opened this list.
 * The dialog is placed flush against the owner's right edge.
 */
package BrivoLor;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/** the list of the virtual keys of virkey.def, each defining into the input pane that opened it. */
public class KbdVirtualKeyDlg extends JDialog {

	public KbdVirtualKeyDlg(PrankConfigMain mainfrm, JDialog owner, JTextComponent parent, ProgrammableObject bufProgObj) {
		super(owner, "Virtual Keys", false);
		makeKeyList(mainfrm, owner, parent, bufProgObj);
	}

	public KbdVirtualKeyDlg(PrankConfigMain mainfrm, JTextComponent parent, ProgrammableObject bufProgObj) {
		super(mainfrm, "Virtual Keys", false);
		makeKeyList(mainfrm, mainfrm, parent, bufProgObj);
	}

	private void makeKeyList(PrankConfigMain mainfrm, Window owner, JTextComponent parent, ProgrammableObject bufProgObj) {
		JPanel list = new JPanel();
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		for (int i = 0; i < mainfrm.g_virkeylst.length; i++) {
			KbdVirtualKey vkey = mainfrm.g_virkeylst[i];
			vkey.updateContainerData(this, parent, bufProgObj);
			Box row = new Box(BoxLayout.X_AXIS);
			// A component has one parent, so adding the shared key here takes it out of any list
			// built before.
			row.add(vkey);
			row.add(Box.createRigidArea(new Dimension(8, 30)));
			row.add(new JLabel(vkey.keyname + " : " + vkey.getKeyDescription()));
			row.add(Box.createHorizontalGlue());
			list.add(row);
		}
		getContentPane().add(new JScrollPane(list));
		pack();
		// For example, an owner at x 100 with width 400 puts the dialog at x 500, level with the
		// owner's top.
		setLocation(owner.getX() + owner.getWidth(), owner.getY());
		setVisible(true);
	}
}
