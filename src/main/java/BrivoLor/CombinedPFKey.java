/*
 * Lets the user double PF keys or split doubled ones by clicking them. The constructor takes every
 * mouse listener off each key in mainfrm.g_pfkey and gives all of them one shared listener that
 * sends presses to choose. It then lays the keys out through PFKeyBox. choose is a two-click
 * selection held in first, and each change goes through changed, which marks the configuration
 * modified and refreshes the utility panes.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** the pane to double a PF key with its right neighbour or the key below it, or to split a doubled key. */
public class CombinedPFKey extends JPanel {

	protected PrankConfigMain mainfrm = null;
	/**
	 * Key picked by the first click of a pair; null while no pair is being chosen.
	 */
	protected KbdPFKey first = null;

	public CombinedPFKey(PrankConfigMain configMain) {
		mainfrm = configMain;
		MouseListener chooser = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				choose((KbdPFKey)e.getSource());
			}
		};
		KbdPFKey[] pfkey = mainfrm.g_pfkey;
		for (int i = 0; i < pfkey.length; i++) {
			// The old listeners are removed so that a press reaches choose and nothing else.
			MouseListener[] listeners = pfkey[i].getListeners(MouseListener.class);
			for (int n = 0; n < listeners.length; n++) {
				pfkey[i].removeMouseListener(listeners[n]);
			}
			pfkey[i].addMouseListener(chooser);
			pfkey[i].updateIcon();
		}
		JPanel keys = new JPanel();
		keys.setBorder(BorderFactory.createTitledBorder(
			"Choose a PF key, then its right neighbour or the key below it; choose a doubled key to split it"));
		keys.add(new PFKeyBox(mainfrm).makeCombinedPFKeyBox());
		setLayout(new BorderLayout());
		add(keys, BorderLayout.NORTH);
	}

	protected void choose(KbdPFKey key) {
		int type = key.getCombinedType();
		if (first == null && (type == 1 || type == 2)) {
			// The partner sits one place to the right for type 1, or one row (16 places) down for
			// type 2; for example, key 3 of type 2 pairs with key 19.
			mainfrm.g_pfkey[key.index + (type == 1 ? 1 : 16)].setCombinedType(0);
			key.setCombinedType(0);
			changed(key.getName() + " is split into single keys");
		}
		else if (first == null) {
			first = key;
			key.setIcon(key.getImage("-2"));
			mainfrm.printStatusMsg("Choose the right neighbour of " + key.getName() + " or the key below it");
		}
		else if (type == 0 && key.index == first.index + 1 && key.index % 16 != 0) {
			first.setCombinedType(1);
			key.setCombinedType(0x10);
			changed(first.getName() + " and " + key.getName() + " are doubled");
		}
		else if (type == 0 && key.index == first.index + 16) {
			// The upper key takes type 2 and the one below takes 0x20, which PFKeyBox skips when
			// laying out.
			first.setCombinedType(2);
			key.setCombinedType(0x20);
			changed(first.getName() + " and " + key.getName() + " are doubled");
		}
		else {
			mainfrm.printStatusMsg(Color.red, key.getName() + " is not the right neighbour of "
								   + first.getName() + " nor the key below it");
			first.updateIcon();
			first = null;
		}
	}

	private void changed(String msg) {
		mainfrm.Modified = true;
		mainfrm.updateUtilitySubPanes(2);
		mainfrm.printStatusMsg(msg);
	}
}
