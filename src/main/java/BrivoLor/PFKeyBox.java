package BrivoLor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** lays the 32 PF keys out in 2 rows of 16, a doubled key over both its places. */
public class PFKeyBox {

	protected PrankConfigMain mainfrm = null;

	public PFKeyBox(PrankConfigMain mainfrm) {
		this.mainfrm = mainfrm;
	}

	public Box makeCombinedPFKeyBox() {
		JPanel pad = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		for (int i = 0; i < mainfrm.g_pfkey.length; i++) {
			int type = mainfrm.g_pfkey[i].getCombinedType();
			// the partner of a doubled key (0x10, 0x20) is not shown
			if (type == 0x10 || type == 0x20)
				continue;
			gc.gridx = i % 16;
			gc.gridy = i / 16;
			gc.gridwidth = (type == 1) ? 2 : 1;
			gc.gridheight = (type == 2) ? 2 : 1;
			pad.add(mainfrm.g_pfkey[i], gc);
		}
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(pad);
		return box;
	}
}
