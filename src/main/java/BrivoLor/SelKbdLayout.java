/*
 * Shows one radio button per layout name in a titled vertical list, grouped so that only one is
 * selected at a time. The button whose number equals mainfrm.g_loglayout starts selected. Choosing
 * another passes its number to setKeyboardLayout, keeps the current physical layout, and reports
 * the choice on the status line.
 */
package BrivoLor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** the pane to choose the language layout of the keyboard. */
public class SelKbdLayout extends JPanel {

	/**
	 * Position in this array plus one is the layout number; for example, "German" at index 3 is
	 * layout 4.
	 */
	protected static final String[] LAYOUT_NAME = {"US", "French", "Brazilian", "German", "Spanish",
		"Italian", "UK", "Canadian French"};

	protected PrankConfigMain mainfrm = null;

	public SelKbdLayout(PrankConfigMain configMain) {
		mainfrm = configMain;
		JPanel choices = new JPanel();
		choices.setLayout(new BoxLayout(choices, BoxLayout.Y_AXIS));
		choices.setBorder(BorderFactory.createTitledBorder("Select Keyboard Language Layout"));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < LAYOUT_NAME.length; i++) {
			final int layout = i + 1;
			JRadioButton jrb = new JRadioButton(LAYOUT_NAME[i], layout == mainfrm.g_loglayout);
			jrb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					mainfrm.setKeyboardLayout(mainfrm.g_phylayout, layout);
					mainfrm.printStatusMsg("Keyboard language layout: " + LAYOUT_NAME[layout - 1]);
				}
			});
			group.add(jrb);
			choices.add(jrb);
		}
		add(choices);
	}
}
