package BrivoLor;

import javax.swing.JProgressBar;

/** shows the keyboard's progress on the bar while a download or code update runs. */
public class ProgressDisplayThread extends Thread {

	protected PrankSystem system = null;
	protected JProgressBar jpb = null;

	public ProgressDisplayThread(PrankConfigMain main, PrankSystem system, JProgressBar jpb) {
		this.system = system;
		this.jpb = jpb;
	}

	public void run() {
		// the progress dialog closes when the transfer has ended
		while (jpb.isShowing()) {
			int progress = system.getProgress();
			if (progress > jpb.getValue() && progress < 100)
				jpb.setValue(progress);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
