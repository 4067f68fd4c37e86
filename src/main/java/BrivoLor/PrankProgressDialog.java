/*
 * Runs one keyboard operation (query, profile upload, profile download or firmware update) on a
 * background thread while a small non-modal progress dialog shows its phases. A starter method
 * stores the operation code and any payload in static fields, sets status to BUSY and starts a
 * thread that calls run(). run() installs the Windows driver on first use, queries the keyboard
 * with retries, performs the transfer, then restores the retry count, mouse and keyboard hook and
 * sets status to DONE. Because operation, status, payloads and the title are static, every
 * instance shares one pending operation, and getStatus lets callers poll for completion. Results
 * go to the owner window, or to standard output and a file when there is no owner.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * The dialog is its own Runnable: each starter wraps this in a new Thread, so run() executes off
 * the event thread and the starters return at once.
 */
public class PrankProgressDialog extends JDialog implements Runnable {
	private JLabel          title;
	private JProgressBar 	jpb;
	private PrankSystem     system;
	private PrankConfigMain main;

	/**
	 * Sentinel for operation and status meaning nothing has been requested; run() closes the
	 * dialog and returns immediately when operation still holds it.
	 */
	private static final int  UnDef  = Integer.MIN_VALUE;

	public PrankProgressDialog(PrankConfigMain main , PrankSystem system
										, String title) {
		// Non-modal (false), so showing the dialog does not block the worker thread. The label
		// text is only kept here, because the components are built later in initComponents.
		super(main,"IBM Compact ANPOS Keyboard Progress Dialog",false);
		this.system = system;
		this.main   = main;
		titleMsg = title;
	}
	/**
	 * With a null owner, main stays null: query and other results are printed to standard output,
	 * and uploads are written to a file instead of being handed to the window.
	 */
	public PrankProgressDialog(PrankSystem system , String title) {
		this(null,system,title);
	}
	/**
	 * Builds the label and bar. Every run() branch calls it before setVisible. setTitle, setStatus
	 * and setProgress dereference title and jpb, so they only work after this has run.
	 */
	private void initComponents() {
		title = new JLabel();
		jpb = new JProgressBar();
		jpb.setPreferredSize(new Dimension(180, 20));

		JPanel bp = new JPanel();
		bp.setLayout(new BoxLayout(bp,BoxLayout.Y_AXIS));
		bp.add(Box.createVerticalGlue());
		bp.add(Box.createRigidArea(new Dimension(5,5)));
		bp.add(jpb);
		bp.add(Box.createVerticalGlue());

		setLocation(300,200);
		// The size must be set before getBounds below, so centring uses 360x200. For example, on a
		// 1024x768 screen the dialog lands at (332,284), replacing the earlier
		// setLocation(300,200).
		setSize(360,200);
		title.setText(titleMsg);
		title.setHorizontalAlignment(SwingConstants.CENTER);
		getContentPane().add(title,BorderLayout.NORTH);
		getContentPane().add(bp, BorderLayout.CENTER);

		// A 0..100 range lets run() pass the percentages it uses (10, 20, 90, 100) straight to
		// setValue.
		jpb.setMinimum(0);
		jpb.setMaximum(100);
		jpb.setStringPainted(true);
		Toolkit theKit = Toolkit.getDefaultToolkit();
		Dimension wndSize = theKit.getScreenSize();
		Rectangle wndBounds = this.getBounds();

		this.setLocation( (wndSize.width - wndBounds.width)/2, (wndSize.height - wndBounds.height)/2 );
	}
	/**
	 * The event argument is ignored; run() always passes null.
	 */
	public void closeDialog(WindowEvent e) {
		setVisible(false);	// hide the Dialog
		dispose();    // free the system resources
	}

	/**
	 * Set by a starter just before its thread starts, and reset to UnDef at the end of a normal
	 * run.
	 */
	private static int operation		= UnDef;
	/**
	 * BUSY while a run is in progress, DONE once it ends; each starter refuses new work while this
	 * is BUSY.
	 */
	private static int status  = UnDef;

	private Thread thread = null;

	/**
	 * Operation codes 1 to 4, selected by query, upload, download and codeUpdateFirmware
	 * respectively.
	 */
	private static final int QUERY    	= 1;
	private static final int UPLOAD   	= QUERY+1;
	private static final int DOWNLOAD 	= UPLOAD+1;
	private static final int CODEUPDATE = DOWNLOAD+1;

	/**
	 * Layout codes compared against the low nibble of queryDevice's result (values 1 to 5).
	 */
	private static final int PRANK_LAYOUT_US			= 1;
	private static final int PRANK_LAYOUT_EURO		= PRANK_LAYOUT_US+1;
	private static final int PRANK_LAYOUT_BRAZIL		= PRANK_LAYOUT_US+2;
	private static final int PRANK_LAYOUT_JAPAN 		= PRANK_LAYOUT_US+3;
	private static final int PRANK_LAYOUT_UNKNOWN	= PRANK_LAYOUT_US+4;

	        /**
	         * Used only for the update time estimate: a 44000-byte image gives 44000/220 = 200
	         * seconds.
	         */
	        private static final int TRANSSPEED =220;		// approximate transfer rate in bytes per second

	public static final int BUSY        				= 1;
	public static final int DONE					= 2;

	private static final int FAIL                    	= -1;
	/**
	 * Negative results from queryDevice, each mapped to its own message in the query branch.
	 */
	private static final int  PRANK_NOT_FOUND     = -3;
        private static final int  PRANK_COMMUNICATION_ERROR     = -2;

	/**
	 * Only upload(String) sets this; when main is null and it is still null, the uploaded profile
	 * goes to PRANK.PROFILE.
	 */
	private static String ProFileName						= null;
	private static String titleMsg						= null;

	/**
	 * Payloads are held from the starter until run() consumes them, then set back to null.
	 */
	private static byte[] DownloadBuffer					= null;
	private static byte[] UpdateCode						= null;

	/**
	 * Changes the label above the bar rather than the window title; a null message is ignored.
	 */
	public void setTitle(String msg) {
		if (msg!=null) title.setText(msg);
	}

	public void setStatus(String msg) {
		if (msg!=null) jpb.setString(msg);
	}
	/**
	 * Each call also prints a marker to standard output.
	 */
	public void setProgress(int i) {
		jpb.setValue(i);
		System.out.print("repaint!!");
	}

	/**
	 * Every branch first saves the retry count and sets the system's retry to 1, then loops retry
	 * times itself, and puts the saved value back on every exit that follows.
	 */
	public void run()	{
		int retry = 0;
		String resultString = "";
		int    layout = 0;

		if (operation==UnDef) {
			closeDialog(null);
			return;
		}

		// first check if driver installed correctly
		File driverMarker = new File("TvicHw32");
		String osName = System.getProperty("os.name");
		if ((osName.startsWith("Windows"))&&(!driverMarker.exists())) {
			int yesno = JOptionPane.showConfirmDialog(null,"Diver not Installed.\n\n" +
							"System will install the driver now. Please close other applications and\n" +
							"Select Yes, to Restart now or\n" +
							"Select No, to Close the utility and Restart later.","Driver not installed",
							 JOptionPane.YES_NO_OPTION);
			String infCmd = null;
			String rboot = null;
			// The chosen value is appended to the InstallHinfSection command, so the user's answer
			// is passed on to the driver installer.
			if (yesno==JOptionPane.YES_OPTION) { rboot = "129"; }
			else 										  { rboot = "128"; }

			// NT-family systems use setupapi with Setup_nt.INF; any other Windows name falls back
			// to setupx with Setup_9x.INF.
			if (osName.startsWith("Windows 2000")||
				 osName.startsWith("Windows XP")||
				 osName.startsWith("Windows NT")) {
				infCmd = "rundll32.exe setupapi,InstallHinfSection DefaultInstall "+rboot+" Kernel\\Setup_nt.INF";
			}
			else {
				infCmd = "rundll.exe setupx.dll,InstallHinfSection DefaultInstall "+rboot+" Kernel\\Setup_9x.INF";
			}
			// The marker is written before the installer is launched, and any failure is
			// swallowed. The next run therefore skips installation even if exec failed.
			try {
				FileOutputStream fos = new FileOutputStream(driverMarker);
				fos.write(1);
				fos.flush();
				fos.close();
				Runtime.getRuntime().exec(infCmd);
				Thread.sleep(1000);
			}
			catch (Exception e) { }
			// No exits the whole JVM after the warning. Yes marks the run DONE and returns without
			// performing the requested operation.
			if (yesno==JOptionPane.NO_OPTION) {
				delay(1500);
				JOptionPane.showMessageDialog(null,"A system Restart is required for the utility to work correctly.",
											"Information",JOptionPane.WARNING_MESSAGE);
				System.exit(0);
			}
			else {
				status = DONE;
				closeDialog(null);
			}
			return;
		}

		// remove driver files
		try {
			// Deletes the Kernel directory's files, then the directory itself. When Kernel is
			// absent, listFiles returns null, and the resulting exception is swallowed, so nothing
			// happens.
			File dlls = new File("Kernel");
			File[] files = dlls.listFiles();
			for (int i=0;i<files.length;i++ )
				 files[i].delete();
			dlls.delete();
		}
		catch (Exception e) { }

		delay(300);
		if  (operation == QUERY)		{
			//query
			delay(2000);
			// Cancelling here marks DONE and returns before the dialog is shown, the mouse is
			// disabled or the keyboard is unhooked.
			if (JOptionPane.showConfirmDialog(main,"Start Keyboard Communications.\n" +
										"Please do not use the Keyboard or Pointer \n"+
										"after Communications Starts",
										"Query/Download/Upload",JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION) {
				status = DONE;
				closeDialog(null);
				return;
			}

			initComponents();
			setVisible(true);
			delay(250);

			// The mouse and keyboard hook are taken away for the duration of communication; the
			// common tail at the end of run() restores them.
			system.disableMouse();
			system.unHookKeyboard();

			retry = system.getRetry();
			system.setRetry(1);
			layout = 0;
			boolean MSRfunction = false;

			title.setText("Query Phase");
			for(int i=0;i<retry;i++)
			{
			jpb.setString("Query IBM Compact ANPOS Keyboard Layout.."+(i+1));
				jpb.setValue(20);
				layout = system.queryDevice();
				// Worked example: a result of 0x12 sets MSRfunction and leaves layout 2, the EURO
				// layout.
				if (layout>0 && layout!=PRANK_LAYOUT_UNKNOWN) {
					// high nibble flags MSR support, low nibble is the layout
					if ((layout&0xf0) > 0) { MSRfunction = true; }
					layout = layout&0x000f;
				}
				else {
					jpb.setValue(10);
				}
				if (layout == PRANK_LAYOUT_US) {
					resultString = "IBM Compact ANPOS Keyboard Layout:(U.S. Layout)";
				}
				else if (layout == PRANK_LAYOUT_EURO) {
					resultString = "IBM Compact ANPOS Keyboard Layout:(EURO Layout)\nFrench,German,Spanish,Canadian French,UK\nPlease set the correct language for your keyboard";
				}
				else if (layout == PRANK_LAYOUT_BRAZIL) {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(BRAZIL Layout)";
				}
				else if (layout == PRANK_LAYOUT_JAPAN) {
					resultString = "IBM Compact ANPOS Keyboard Layout:(JAPEN Layout)";
				}
				else if (layout == PRANK_NOT_FOUND) {
				       resultString = "IBM Compact ANPOS Keyboard not Found";
				}
				else if (layout == PRANK_COMMUNICATION_ERROR) {
				       resultString = "IBM Compact ANPOS Keyboard communications error , driver install error !";
				}
				else {
					resultString = "IBM Compact ANPOS Keyboard Layout:(Unknown Layout)";
				}
				byte version[] = system.version();
				// Nine bytes are read as three version triples (resident, application and RWConfig
				// firmware); any other length adds nothing to the message.
				if (version!=null && version.length==9) {
				resultString = resultString + "\nResident Firmware v"+ Byte.toString(version[0]) + "." + Byte.toString(version[1]) + "." + Byte.toString(version[2])
									  +"  Application Firmware v"+ Byte.toString(version[3]) + "." + Byte.toString(version[4]) + "." + Byte.toString(version[5])
									  +" RWConfig v"+ Byte.toString(version[6]) + "." + Byte.toString(version[7]) + "." + Byte.toString(version[8]);

				}

				// An attempt counts only with both a known layout and a valid version. If every
				// attempt fails, layout keeps the last attempt's value, which can be zero or
				// negative.
				if (layout<=0 || layout==PRANK_LAYOUT_UNKNOWN || version==null || version.length!=9) {
					continue;
				}

				byte devID[] = system.deviceid();
				// Masking with 0xff prints the bytes unsigned, so a byte of -1 shows as 0xff.
				if (devID!=null && devID.length==2) {
				resultString = resultString + "\nKeyboard Device ID : "
							+"0x"+Integer.toHexString(devID[0]&0xff)+" "
							+"0x"+Integer.toHexString(devID[1]&0xff);
				}

				jpb.setString("IBM Compact ANPOS Keyboard Found");
				jpb.setValue(90);
				delay(600);
				break;
			}

			if (main!=null) {
				// The layout is passed on even when the query failed, but the MSR flag is only set
				// for a positive layout.
				main.setKeyboardLayout(layout);
				if (layout>0) { main.setMSRFunction(MSRfunction); }
			}
			else {
				System.out.println(resultString);
			}
		}
		else if (operation == UPLOAD)    {
			// upload
			initComponents();
			setVisible(true);
			delay(250);

			system.disableMouse();
			system.unHookKeyboard();

			// first query the keyboard
			retry = system.getRetry();
			system.setRetry(1);
			layout = 0;

			title.setText("Query Phase");
			for(int i=0;i<retry;i++) {
			jpb.setString("Query IBM Compact ANPOS Keyboard Layout.."+(i+1));
			jpb.setValue(10);
			// The mask drops the high-nibble MSR flag so that the layout comparisons below see
			// only the layout bits.
			layout = system.queryDevice()&0x0f;
			jpb.setValue(90);
			if (layout == PRANK_LAYOUT_US) {
			       resultString = "IBM Compact ANPOS Keyboard Layout:(U.S. Layout)";
			}
			else if (layout == PRANK_LAYOUT_EURO) {
			       resultString = "IBM Compact ANPOS Keyboard Layout:(EURO Layout)\nFrench,German,Spanish,Canadian French,UK";
			}
			else if (layout == PRANK_LAYOUT_BRAZIL) {
			       resultString = "IBM Compact ANPOS Keyboard Layout:(BRAZIL Layout)";
			}
			else if (layout == PRANK_LAYOUT_JAPAN) {
			       resultString = "IBM Compact ANPOS Keyboard Layout:(JAPEN Layout)";
			}
			else if (layout == PRANK_NOT_FOUND) {
			       resultString = "IBM Compact ANPOS Keyboard not Found";
			}
			else if (layout == PRANK_COMMUNICATION_ERROR) {
			       resultString = "IBM Compact ANPOS Keyboard shank hand error , driver install error !";
			}
			else {
			       resultString = "IBM Compact ANPOS Keyboard Layout:(Unknown Layout)";
			}
			jpb.setString(resultString);
			delay(600);
			if (layout > 0) break;
			}
			// This failure path restores the retry count, mouse and hook itself, marks DONE and
			// returns before the common tail.
			if (layout <=0) {
				closeDialog(null);
				system.setRetry(retry);
				system.enableMouse();
				JOptionPane.showMessageDialog(null,"Upload Failed, Query IBM Compact ANPOS Keyboard Error !");
				system.HookKeyboard();
				status = DONE;
				closeDialog(null);
				return;
			}

			// reset the keyboard
			jpb.setValue(10);
			jpb.setString("Reset...");
			delay(250);

			byte[] buf = null;

			for (int i=0;i<retry; i++ ) {
				jpb.setValue(20);
				title.setText("Upload Phase");
				jpb.setString("IBM Compact ANPOS Keyboard upload Profile to Host..."+(i+1));
								delay(250);
				// An empty array signals a failed attempt. The retry path relies on uploadProfile
				// returning an array rather than null.
				buf = system.uploadProfile();
				if (buf.length!=0) {
				jpb.setValue(100);
				jpb.setString("upload Complete");
					break;
				}
				else
					{
					jpb.setValue(10);
					jpb.setString("Retry ....");
				}
			}

			// Returns early, so the common tail (result message, operation reset) does not run for
			// a failed upload.
			if (buf.length==0) { // Upload Fail
				closeDialog(null);
				system.setRetry(retry);
				system.enableMouse();
				JOptionPane.showMessageDialog(null,"Upload Failed, Please Try Again !");
				system.HookKeyboard();
				status = DONE;
				return;
			}

		if (main!=null) {
				system.enableMouse();
				// With an owner window, the profile is handed to main.setProfile, whose boolean
				// result selects the success or format-error message.
				if (main.setProfile(buf)) {
				resultString = "Upload Complete !!";
				}
				else {
				resultString = "Configuration data is not in the correct format ";
			}
		}

		else {
			// Without an owner, the raw bytes are written to the requested file; write errors are
			// only printed.
			String fileName;
			if (ProFileName!=null) fileName = ProFileName;
			else				   fileName = "PRANK.PROFILE";
			try {
						FileOutputStream fos = new FileOutputStream(fileName);
						fos.write(buf);
						fos.flush();
						fos.close();
				}
			catch (Exception e) { e.printStackTrace(); }
			}
		}
		else if (operation ==DOWNLOAD) {
			// download is running in another thread
			initComponents();
			setVisible(true);
			delay(250);
			system.disableMouse();
			system.unHookKeyboard();
			// first query the keyboard
			retry 							= system.getRetry();
			system.setRetry(1);
			layout 									= 0;
			title.setText("Query Phase");
			for(int i=0;i<retry;i++)
			{
			jpb.setString("Query IBM Compact ANPOS Keyboard Layout.."+(i+1));
				jpb.setValue(10);
				layout = system.queryDevice() & 0x000f;
				jpb.setValue(90);
				if (layout == PRANK_LAYOUT_US) {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(U.S. Layout)";
				}
				else if (layout == PRANK_LAYOUT_EURO) {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(EURO Layout)\nFrench,German,Spanish,Canadian French,UK";
				}
				else if (layout == PRANK_LAYOUT_BRAZIL) {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(BRAZIL Layout)";
				}
				else if (layout == PRANK_LAYOUT_JAPAN) {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(JAPEN Layout)";
				}
				else if (layout == PRANK_NOT_FOUND) {
				       resultString = "IBM Compact ANPOS Keyboard not Found";
				}
				else if (layout == PRANK_COMMUNICATION_ERROR) {
				       resultString = "IBM Compact ANPOS Keyboard shank hand error , driver install error !";
				}
				else {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(Unknown Layout)";
				}
				jpb.setString(resultString);
				delay(600);
				if (layout > 0) {
					break;
				}
			}
			if (layout <=0) {
				closeDialog(null);
				system.setRetry(retry);
				delay(500);
				system.enableMouse();
				JOptionPane.showMessageDialog(null,"Download Failed, Query IBM Compact ANPOS Keyboard Error !");
				system.HookKeyboard();
				status = DONE;
				closeDialog(null);
				return;
			}

			jpb.setValue(10);
			jpb.setString("Reset...");
			title.setText("Download Phase");
			delay(600);

			for (int i=0; i<retry;i++) {
				jpb.setValue(20);
				jpb.setString("Download current Profile into IBM Compact ANPOS Keyboard ");
				// A fresh ProgressDisplayThread is started on each attempt and given the bar, so
				// the bar can be updated while downloadProfile blocks; a result of zero or more
				// counts as success.
				Thread progressThread = new ProgressDisplayThread(main,system,jpb);
				progressThread.start();
				int result = system.downloadProfile(DownloadBuffer);
				if (result >= 0) {
					jpb.setValue(100);
					jpb.setString("Download Complete");
					resultString = "Download Complete !!";
					break;
				}
				else {
					jpb.setValue(10);
					jpb.setString("Retry ...." + (i+1));
					resultString = "Download Failed !!";
				}
			}
			// Cleared after the loop whether or not the download succeeded.
			DownloadBuffer = null;

		}
		else if (operation ==CODEUPDATE) {
			// code update is running in another thread
			initComponents();
			setVisible(true);
			delay(250);
			system.disableMouse();
			system.unHookKeyboard();
			// first query the keyboard
			retry 							= system.getRetry();
			system.setRetry(1);
			layout 									= 0;
			title.setText("Query Phase");
			for(int i=0;i<retry;i++)
			{
			jpb.setString("Query IBM Compact ANPOS Keyboard Layout.."+(i+1));
				jpb.setValue(10);
				layout = system.queryDevice() & 0x000f;
				jpb.setValue(90);
				if (layout == PRANK_LAYOUT_US) {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(U.S. Layout)";
				}
				else if (layout == PRANK_LAYOUT_EURO) {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(EURO Layout)\nFrench,German,Spanish,Canadian French,UK";
				}
				else if (layout == PRANK_LAYOUT_BRAZIL) {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(BRAZIL Layout)";
				}
				else if (layout == PRANK_LAYOUT_JAPAN) {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(JAPEN Layout)";
				}
				else if (layout == PRANK_NOT_FOUND) {
				       resultString = "IBM Compact ANPOS Keyboard not Found";
				}
				else if (layout == PRANK_COMMUNICATION_ERROR) {
				       resultString = "IBM Compact ANPOS Keyboard shank hand error , driver install error !";
				}
				else {
				       resultString = "IBM Compact ANPOS Keyboard Layout:(Unknown Layout)";
				}
				jpb.setString(resultString);
				delay(600);
				if (layout > 0) {
					break;
				}
			}
			if (layout <=0) {
				closeDialog(null);
				system.setRetry(retry);
				delay(500);
				system.enableMouse();
				JOptionPane.showMessageDialog(null,"CodeUpdate Failed, Query IBM Compact ANPOS Keyboard Error !");
				system.HookKeyboard();
				status = DONE;
				closeDialog(null);
				return;
			}

			jpb.setValue(10);
			jpb.setString("Reset...");
			// Integer division, so an image smaller than 220 bytes shows an estimate of 0 seconds.
			title.setText("CodeUpdate Phase , estimate : "+ (UpdateCode.length/TRANSSPEED) + " seconds" );
			delay(600);

			for (int i=0; i<retry;i++) {
				jpb.setValue(20);
				jpb.setString("Update Firmware of IBM Compact ANPOS Keyboard ");
				Thread progressThread = new ProgressDisplayThread(main,system,jpb);
				progressThread.start();
				// As with download, a non-negative result ends the retry loop; after all attempts
				// fail, the failure message is shown.
				int result = system.codeUpdateFirmware(UpdateCode,UpdateCode.length);
				if (result >= 0) {
					jpb.setValue(100);
					jpb.setString("Update Complete");
					resultString = "Update Complete !!";
					break;
				}
				else {
					jpb.setValue(10);
					jpb.setString("Retry ...." + (i+1));
					resultString = "codeUpdate Failed !!";
				}
			}
			UpdateCode = null;

		}
		// Common tail for the query, successful upload, download and update paths: closes the
		// dialog, restores the retry count, marks DONE and clears the operation so a stray run()
		// exits at once.
		closeDialog(null);
		system.setRetry(retry);
		status = DONE;
		operation = UnDef;
		// A short pause before the mouse is re-enabled and the result is shown.
		delay(500);
		system.enableMouse();
		if (main!=null) {
				main.validate();
				main.repaint();
				JOptionPane.showMessageDialog(main,resultString);
		}
		else {
		 		System.out.println(resultString);
		}
	// The keyboard is re-hooked only after a recognised layout; otherwise it stays unhooked.
	if (layout > 0 && layout != PRANK_LAYOUT_UNKNOWN)
		system.HookKeyboard();
	}
	/**
	 * Each starter follows the same pattern: while a run is BUSY, the new request is dropped and
	 * this dialog is closed instead.
	 */
	public void query() {
			if (status == BUSY) {
				closeDialog(null);
				return;
			}
			operation = QUERY;
			// A new Thread is created per request; status is set to BUSY before start so a second
			// call sees it.
			thread = new Thread(this);
			status = BUSY;
			thread.start();
	}
	public void upload() {
			if (status == BUSY) {
				closeDialog(null);
			return;
		}
		operation = UPLOAD;
		thread = new Thread(this);
		status = BUSY;
		thread.start();
	}
	/**
	 * Same as upload(), but also records the file name used when there is no owner window.
	 */
	public void upload(String s) {
		if (status == BUSY) {
			closeDialog(null);
			return;
		}
		operation = UPLOAD;
		ProFileName = s;
		thread = new Thread(this);
		status = BUSY;
		thread.start();
	}
	public void download(byte[] buf) {
			if (status == BUSY) {
				closeDialog(null);
				return;
			}
			operation = DOWNLOAD;
			// Only the reference is stored; run() reads DownloadBuffer later on the worker thread.
			DownloadBuffer = buf;
			thread = new Thread(this);
			status = BUSY;
		thread.start();
	}
    public void codeUpdateFirmware(byte[] code) {
			if (status == BUSY) {
				closeDialog(null);
				return;
			}
			operation = CODEUPDATE;
			// UpdateCode must not be null, since run() reads its length for both the estimate and
			// the update call.
			UpdateCode = code;
			thread = new Thread(this);
			status = BUSY;
		thread.start();
	}
	/**
	 * Returns UnDef before any request, BUSY while a run is active and DONE afterwards.
	 */
	public int getStatus() { return status; }
	/**
	 * Interruptions are swallowed, so a delay can end early without any signal to the caller.
	 */
	private void delay(int delayTime) {
		try {
			Thread.sleep(delayTime);
		}
		catch (Exception e) { }
	}
}
