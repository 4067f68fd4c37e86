/*
 * Builds one titled box per entry of mainfrm.g_msrtrack, each with a Header row and a Trailer row.
 * A row shows the object's content in a read-only field. Its button opens an InputKbdDialog with
 * that field as the display to update, so a save in the dialog rewrites the field.
 */
package BrivoLor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** the pane showing the header and the trailer of each MSR track, each edited in an InputKbdDialog. */
public class MSRTrackConfig extends JPanel {

	protected PrankConfigMain mainfrm = null;

	public MSRTrackConfig(PrankConfigMain configMain) {
		mainfrm = configMain;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		for (int i = 0; i < mainfrm.g_msrtrack.length; i++) {
			JPanel track = new JPanel();
			track.setLayout(new BoxLayout(track, BoxLayout.Y_AXIS));
			// Tracks are numbered from 1, so index 0 is titled "MSR Track-1".
			track.setBorder(BorderFactory.createTitledBorder("MSR Track-" + (i + 1)));
			track.add(makeEditRow("Header ", mainfrm.g_msrtrack[i].getPrefix()));
			track.add(makeEditRow("Trailer", mainfrm.g_msrtrack[i].getPostfix()));
			add(track);
		}
	}

	/**
	 * The label "Header " is padded to the width of "Trailer"; trim drops the space for the button
	 * text.
	 */
	private JPanel makeEditRow(String label, final ProgObjCls progobj) {
		final JTextField disp = new JTextField(progobj.getContent(), 30);
		disp.setEditable(false);
		JButton edit = new JButton("Edit " + label.trim());
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is modal and shows itself in its constructor, so this call returns
				// only after it closes.
				new InputKbdDialog(mainfrm, disp, progobj);
			}
		});
		JPanel row = new JPanel();
		row.add(new JLabel(label));
		row.add(disp);
		row.add(edit);
		return row;
	}
}
