package BrivoLor;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** drives the program as a user does: starts it, clicks its keys, menus and buttons, answers its dialogs. */
public abstract class ProgramUser {

	/* MouseEvent's class is loaded here, before any window. Loaded first by a click on the event thread while a new
	   window comes under the pointer, it waits for the AWT lock that the toolkit's thread holds while it waits for it. */
	static {
		MouseEvent.getMouseModifiersText(0);
	}

	protected PrankConfigMain main = null;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** starts the program against a keyboard of the given layout and lets the start's query run */
	protected String start(String layout) throws Exception {
		// Read when the keyboard is queried, so it is set before the program starts.
		System.setProperty("prank.layout", layout);
		main = new PrankConfigMain();
		// The start shows two messages: communications starting, then the keyboard found or not
		// found.
		answer("Start Keyboard Communications", "OK");
		return answer("IBM Compact ANPOS Keyboard", "OK");
	}

	@After
	public void closeWindows() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				if (main != null)
					main.removeWindowListener(main);   // its window closing ends the process
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
		// Stops a key capture that a test left running.
		InputKbdPane.StopKeyCapture();
	}

	protected static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** does a user action that may open a modal dialog, and waits until it is done or the dialog takes over */
	protected static void later(Runnable r) throws Exception {
		// invokeAndWait on r itself would block until a modal dialog it opens is closed; the empty
		// task behind it returns once the dialog's own event loop runs it.
		SwingUtilities.invokeLater(r);
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	protected static <T> T waitFor(Callable<T> found) throws Exception {
		// Up to 200 tries 100 ms apart, about 20 s; null or FALSE means not yet, and after the
		// last try null is returned, not an error.
		for (int i = 0; i < 200; i++) {
			final AtomicReference<T> got = new AtomicReference<T>();
			final Callable<T> f = found;
			// The check runs on the event thread, where Swing state may be read.
			onEdt(new Runnable() {
				public void run() {
					try {
						got.set(f.call());
					} catch (Exception e) {
						// invokeAndWait passes it to the caller as an InvocationTargetException.
						throw new RuntimeException(e);
					}
				}
			});
			if (got.get() != null && !Boolean.FALSE.equals(got.get()))
				return got.get();
			Thread.sleep(100);
		}
		return null;
	}

	protected static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first through all descendants, not the direct children only.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container)child, type));
		}
		return found;
	}

	protected static <T extends Component> T showing(final Class<T> type) throws Exception {
		return waitFor(new Callable<T>() {
			public T call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && type.isInstance(w))
						return type.cast(w);
					// A component of that type inside a showing window, such as a JFileChooser
					// inside its dialog.
					for (T c : all(w, type))
						if (w.isShowing())
							return c;
				}
				return null;
			}
		});
	}

	/** the text of the message dialog showing that says text; it is closed with the button named */
	protected static String answer(final String text, String button) throws Exception {
		JOptionPane pane = waitFor(new Callable<JOptionPane>() {
			public JOptionPane call() {
				for (Window w : Window.getWindows())
					for (JOptionPane p : all(w, JOptionPane.class))
						if (w.isShowing() && String.valueOf(p.getMessage()).contains(text))
							return p;
				return null;
			}
		});
		assertNotNull("a message saying " + text, pane);
		String message = String.valueOf(pane.getMessage());
		Thread.sleep(200);   // as a person reads it: a dialog closed before it has begun to wait would never return
		press(button(pane, button));
		return message;
	}

	protected static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	protected static void press(final AbstractButton b) throws Exception {
		later(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** a mouse click (press, release, click) on a component */
	protected static void click(final Component c) throws Exception {
		later(new Runnable() {
			public void run() {
				// Press, release and click in that order, at 5,5 with button 1; dispatchEvent
				// delivers each at once.
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
					c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	protected void clickKeys(int... poscodes) throws Exception {
		for (int p : poscodes)
			click(main.g_defkeylst[p]);
	}

	/** the file chooser that the program shows gets this file */
	protected static void choose(final File f) throws Exception {
		final JFileChooser fc = showing(JFileChooser.class);
		assertNotNull("a file dialog", fc);
		later(new Runnable() {
			public void run() {
				fc.setSelectedFile(f);
				fc.approveSelection();
			}
		});
	}

	protected File file(String name) {
		return new File(tmp.getRoot(), name);
	}

	/** File > Save As the given name; what the program wrote */
	protected byte[] saveAs(File f) throws Exception {
		press(main.saveAsFile);
		choose(f);
		// An empty task queued after the approve waits until the save it set off is done.
		later(new Runnable() {
			public void run() {
			}
		});
		// The file the program wrote, not f: the program may add .pcf to the name.
		return Files.readAllBytes(main.outfile.toPath());
	}

	/** waits until the PF key pane has the focus, and so takes the keys typed */
	protected void focused() throws Exception {
		focused(main.confPFKeyPane.inputkbdpane);
	}

	/** waits until the component has the keyboard focus: without a window manager it may come late to a new window */
	protected static void focused(final Component c) throws Exception {
		// Never fails by itself: when the focus does not come, it returns after about 20 s and the
		// test's own checks fail.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFocusOwner();
			}
		});
	}

	protected static String words(String text) {
		return text.trim().replaceAll("\\s+", " ");
	}

	/** what the PF key pane's display shows, once it shows what is expected or after a while */
	protected String display(final String expected) throws Exception {
		String shown = waitFor(new Callable<String>() {
			public String call() {
				String text = words(main.confPFKeyPane.inputkbdpane.msgpane.getText());
				return text.equals(expected) ? text : null;
			}
		});
		// The text shown when it never matched, so the assertion reports what was there.
		return shown != null ? shown : words(main.confPFKeyPane.inputkbdpane.msgpane.getText());
	}

	/** types keys on this machine's keyboard, each pressed and released */
	protected static void type(int... keycodes) throws Exception {
		// Real key strokes: they reach whichever component has the focus.
		Robot robot = new Robot();
		for (int k : keycodes) {
			robot.keyPress(k);
			robot.keyRelease(k);
		}
		robot.waitForIdle();
	}

	protected static boolean anyDialogShowing() throws Exception {
		// A dialog takes a moment to appear; one shown after 500 ms is not seen.
		Thread.sleep(500);
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog)
				return true;
		return false;
	}

	protected static byte[] bytes(byte[] file, int from, int to) {
		// to is exclusive: bytes(file, 16, 22) gives six bytes.
		return java.util.Arrays.copyOfRange(file, from, to);
	}

	protected static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte)values[i];
		return b;
	}

	protected String status() {
		return main.g_statusmsg.getText().trim();
	}
}
