package BrivoLor;

/** the program's link to the keyboard: each exchange runs in a progress dialog. */
public class PrankSystem extends PrankDevice {

	protected PrankConfigMain main = null;
	protected int retry = 3;

	public PrankSystem(PrankConfigMain main) {
		this.main = main;
	}

	public void query() {
		new PrankProgressDialog(main, this, "Query IBM Compact ANPOS Keyboard").query();
	}

	/** file null: the profile goes into the program, else into that file */
	public void upload(String file) {
		PrankProgressDialog dlg = new PrankProgressDialog(main, this, "Upload Configuration from the Keyboard");
		if (file == null)
			dlg.upload();
		else
			dlg.upload(file);
	}

	public void download(byte[] buf) {
		new PrankProgressDialog(main, this, "Download Configuration to the Keyboard").download(buf);
	}

	public void codeUpdate(byte[] code) {
		new PrankProgressDialog(main, this, "Update the Keyboard Firmware").codeUpdateFirmware(code);
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}
}
