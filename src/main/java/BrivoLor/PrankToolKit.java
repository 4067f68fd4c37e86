package BrivoLor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PrankToolKit {

	/** a click on an input pane gives it the focus back, which restarts the key capture */
	public static class KbdPaneMouseListener extends MouseAdapter {
		private final InputKbdPane inputKbdPane;
		public KbdPaneMouseListener(InputKbdPane component) {
			this.inputKbdPane = component;
		}
		public void mousePressed(MouseEvent evt) {
			inputKbdPane.requestFocus();
		}
	}
}
