package BrivoLor;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the Compact ANPOS keyboard and its port driver, a device these machines lack.
 * It plays a keyboard that answers the query with the layout set by -Dprank.layout
 * (default 0x11: US with an MSR reader; -3 plays a keyboard that is not found), keeps the
 * 1280-byte profile and the firmware image sent to it, and, while hooked, takes this
 * machine's key strokes (the program's AWT key events, left to the program) as set-1 scan codes.
 */
public class PrankDevice implements AWTEventListener {

	private byte[] profile = new byte[1280];
	private byte[] firmware = null;
	private volatile int progress = 0;
	private volatile boolean hooked = false;
	private boolean listening = false;
	private final LinkedBlockingQueue<Integer> scancodes = new LinkedBlockingQueue<Integer>();

	// set-1 make codes of the keys by their AWT key codes (left shift; right shift is 0x36)
	private static final int[][] SET1 = {
		{KeyEvent.VK_ESCAPE, 0x01}, {KeyEvent.VK_MINUS, 0x0C}, {KeyEvent.VK_EQUALS, 0x0D},
		{KeyEvent.VK_BACK_SPACE, 0x0E}, {KeyEvent.VK_TAB, 0x0F}, {KeyEvent.VK_OPEN_BRACKET, 0x1A},
		{KeyEvent.VK_CLOSE_BRACKET, 0x1B}, {KeyEvent.VK_ENTER, 0x1C}, {KeyEvent.VK_CONTROL, 0x1D},
		{KeyEvent.VK_SEMICOLON, 0x27}, {KeyEvent.VK_QUOTE, 0x28}, {KeyEvent.VK_BACK_QUOTE, 0x29},
		{KeyEvent.VK_SHIFT, 0x2A}, {KeyEvent.VK_BACK_SLASH, 0x2B}, {KeyEvent.VK_COMMA, 0x33},
		{KeyEvent.VK_PERIOD, 0x34}, {KeyEvent.VK_SLASH, 0x35}, {KeyEvent.VK_MULTIPLY, 0x37},
		{KeyEvent.VK_ALT, 0x38}, {KeyEvent.VK_SPACE, 0x39}, {KeyEvent.VK_CAPS_LOCK, 0x3A},
		{KeyEvent.VK_NUM_LOCK, 0x45}, {KeyEvent.VK_SCROLL_LOCK, 0x46}, {KeyEvent.VK_NUMPAD7, 0x47},
		{KeyEvent.VK_NUMPAD8, 0x48}, {KeyEvent.VK_NUMPAD9, 0x49}, {KeyEvent.VK_SUBTRACT, 0x4A},
		{KeyEvent.VK_NUMPAD4, 0x4B}, {KeyEvent.VK_NUMPAD5, 0x4C}, {KeyEvent.VK_NUMPAD6, 0x4D},
		{KeyEvent.VK_ADD, 0x4E}, {KeyEvent.VK_NUMPAD1, 0x4F}, {KeyEvent.VK_NUMPAD2, 0x50},
		{KeyEvent.VK_NUMPAD3, 0x51}, {KeyEvent.VK_NUMPAD0, 0x52}, {KeyEvent.VK_DECIMAL, 0x53},
		{KeyEvent.VK_LESS, 0x56}, {KeyEvent.VK_F11, 0x57}, {KeyEvent.VK_F12, 0x58}};
	private static final String[] LETTER_ROWS = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};
	private static final int[] LETTER_ROW_CODES = {0x02, 0x10, 0x1E, 0x2C};

	public int queryDevice() {
		return Integer.decode(System.getProperty("prank.layout", "0x11")).intValue();
	}

	private boolean found() {
		return queryDevice() > 0;
	}

	public byte[] version() {
		// resident, application and RWConfig firmware versions
		return found() ? new byte[] {1, 0, 2, 1, 1, 38, 1, 0, 1} : new byte[0];
	}

	public byte[] deviceid() {
		// what a PS/2 keyboard answers to Read ID
		return found() ? new byte[] {(byte)0xAB, (byte)0x83} : new byte[0];
	}

	public byte[] uploadProfile() {
		return found() ? profile.clone() : new byte[0];
	}

	public int downloadProfile(byte[] buf) {
		int lrc = 0;
		for (int i = 1; buf != null && i < buf.length; i++)
			lrc ^= buf[i] & 0xff;
		if (!found() || buf == null || buf.length != 1280 || lrc != (buf[0] & 0xff))
			return -1;
		transfer();
		profile = buf.clone();
		return 0;
	}

	public int codeUpdateFirmware(byte[] code, int len) {
		if (!found() || code == null || len > code.length)
			return -1;
		transfer();
		firmware = new byte[len];
		System.arraycopy(code, 0, firmware, 0, len);
		return 0;
	}

	// the transfer takes a moment; progress moves from 0 to 100 meanwhile
	private void transfer() {
		for (progress = 0; progress < 100; progress += 10) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	public int getProgress() {
		return progress;
	}

	public void HookKeyboard() {
		if (!listening) {
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
			listening = true;
		}
		scancodes.clear();
		hooked = true;
	}

	public void unHookKeyboard() {
		hooked = false;
		scancodes.clear();
	}

	/** the next scan code typed on the hooked keyboard, or -1 when none comes within 100 ms */
	public int getScancode() {
		try {
			Integer code = scancodes.poll(100, TimeUnit.MILLISECONDS);
			return code == null ? -1 : code.intValue();
		} catch (InterruptedException e) {
			return -1;
		}
	}

	public void eventDispatched(AWTEvent event) {
		KeyEvent ke = (KeyEvent)event;
		int id = ke.getID();
		if (!hooked || id == KeyEvent.KEY_TYPED)
			return;
		int code = setOneMakeCode(ke);
		if (code > 0)
			scancodes.add(Integer.valueOf(id == KeyEvent.KEY_RELEASED ? code | 0x80 : code));
	}

	private static int setOneMakeCode(KeyEvent ke) {
		int vk = ke.getKeyCode();
		if (vk == KeyEvent.VK_SHIFT && ke.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT)
			return 0x36;
		if (vk >= KeyEvent.VK_F1 && vk <= KeyEvent.VK_F10)
			return 0x3B + vk - KeyEvent.VK_F1;
		for (int r = 0; r < LETTER_ROWS.length; r++) {
			int i = LETTER_ROWS[r].indexOf(vk);
			if (i >= 0)
				return LETTER_ROW_CODES[r] + i;
		}
		for (int i = 0; i < SET1.length; i++) {
			if (SET1[i][0] == vk)
				return SET1[i][1];
		}
		return 0;
	}

	public void disableMouse() {
		// the pointing device is not wired through this stand-in
	}

	public void enableMouse() {
	}

	public void closeDevice() {
		unHookKeyboard();
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		listening = false;
	}
}
