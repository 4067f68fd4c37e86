/*
 * Edits mainfrm.g_delaytime with a spinner limited to 0-255 in steps of 1. Every change writes the
 * new value back, marks the configuration modified and shows it on the status line.
 */
package BrivoLor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** the pane to set the delay between the keys a PF key sends (its output rate). */
public class UploadKeyDelay extends JPanel {

	protected PrankConfigMain mainfrm = null;
	protected JSpinner delay = null;

	public UploadKeyDelay(PrankConfigMain configMain) {
		mainfrm = configMain;
		// SpinnerNumberModel throws IllegalArgumentException if g_delaytime is outside 0-255 when
		// the pane is built.
		delay = new JSpinner(new SpinnerNumberModel(mainfrm.g_delaytime, 0, 255, 1));
		delay.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				mainfrm.g_delaytime = ((Integer)delay.getValue()).intValue();
				mainfrm.Modified = true;
				mainfrm.printStatusMsg("PF Keys output delay set to " + mainfrm.g_delaytime);
			}
		});
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createTitledBorder("Set PF Keys Output Rate"));
		pane.add(new JLabel("Delay between keys (0 - 255): "));
		pane.add(delay);
		add(pane);
	}
}
