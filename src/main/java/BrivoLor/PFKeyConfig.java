/*
 * Builds a panel for configuring function keys from the main frame's shared key array, rebinding
 * each key's mouse handling to the key itself. The key box sits across the top and an input pane
 * for the first key fills the center. That first key becomes the main frame's active key and gets
 * an alternate icon chosen by its combined type. removeInputKbdPane detaches the pane and clears
 * the field, and the constructor builds a pane only while that field is null.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.undo.UndoManager;

public class PFKeyConfig extends JPanel {
	protected static final int MAX_MSLEN = 128;
	protected static java.awt.Dimension KEY_DIMENSION = new java.awt.Dimension(30, 30);
	protected final static int MAX_KEY_ROW_WIDTH = 480;
	protected final static int KEY_PANE_HEIGHT = 300;
	protected final static int MAX_NO_DEF_KEYS = 32;
	protected PrankConfigMain mainfrm = null;
    protected UndoAction undoAction = null;
    protected RedoAction redoAction = null;

    protected UndoManager undomgr = new UndoManager();
    protected Hashtable actions = new Hashtable();
    protected KbdPFKey[] pfkey = null;
    protected InputKbdPane inputkbdpane = null;
	protected JPanel messagepane = null;

	public PFKeyConfig( PrankConfigMain configMain, int mode ) {
		mainfrm = configMain;
		pfkey = mainfrm.g_pfkey;

		for (int i = 0; i < pfkey.length; i++) {
			pfkey[i].setParent( this);
			// Drops every mouse listener already on the key, so shared key objects reused here end
			// with exactly one listener, the key itself.
			MouseListener[] listeners = pfkey[i].getListeners( MouseListener.class);
			for ( int n=0; n<listeners.length; n++){
				pfkey[i].removeMouseListener( listeners[n]);
			}
			pfkey[i].addMouseListener(pfkey[i]);
			pfkey[i].updateIcon();
		}

		PFKeyBox pfkeybox = new PFKeyBox(mainfrm);
		Box Keydef_pad = pfkeybox.makeCombinedPFKeyBox();
		JPanel Key_pane = new JPanel();
		Key_pane.setLayout( new BoxLayout( Key_pane, BoxLayout.X_AXIS));
		Key_pane.add( Keydef_pad);
		Key_pane.add(Box.createHorizontalGlue());

		setLayout( new BorderLayout());
		add( Key_pane, BorderLayout.NORTH);

		if (inputkbdpane==null) {
			inputkbdpane = new InputKbdPane( mainfrm, 1, null, mainfrm.g_pfkey[0], this);
			add( inputkbdpane, BorderLayout.CENTER);
			mainfrm.g_activePFKey = mainfrm.g_pfkey[0];
			mainfrm.g_pfkey[0].updateIcon();
			// Combined type 0, 1 or 2 picks its own image, and any other value keeps the icon just
			// set by updateIcon.
			if ( mainfrm.g_pfkey[0].getCombinedType()==0)
				mainfrm.g_pfkey[0].setIcon( new javax.swing.ImageIcon(this.getClass().getResource("/BrivoLor/KeyImage/common/PF01-2.gif")));
			else if ( mainfrm.g_pfkey[0].getCombinedType()==1)
				mainfrm.g_pfkey[0].setIcon( new javax.swing.ImageIcon(this.getClass().getResource("/BrivoLor/KeyImage/common/PF01w-2.gif")));
			else if ( mainfrm.g_pfkey[0].getCombinedType()==2)
				mainfrm.g_pfkey[0].setIcon( new javax.swing.ImageIcon(this.getClass().getResource("/BrivoLor/KeyImage/common/PF01h-2.gif")));
		}

		requestFocus();
		validate();
		addMouseListener( new PrankToolKit.KbdPaneMouseListener( inputkbdpane));
	}

	public void removeInputKbdPane(){
		this.remove( inputkbdpane);
		inputkbdpane = null;
	}
}
