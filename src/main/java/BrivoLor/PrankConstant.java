/*
 * Builds the name tables and scan tables at class load; the rest of the program indexes them by
 * poscode or by 7-bit make code. Each name table starts from the shared names in COMMON_NAMES,
 * then adds four rows of layout-specific character keys and the two optional keys 45 and 56. Each
 * scan table copies SET1_POSCODE, then drops or adds the keys that depend on the layout.
 * SET1_POSCODE must stay declared above the tables built from it, because static fields are set in
 * textual order.
 */
package BrivoLor;

/** the key names of each language layout and the tables from the keyboard's set-1 scan codes
 * to the IBM key position codes (poscodes) that the definitions are made of. */
public class PrankConstant {

	// names of the keys that do not change with the language: "poscode name|..."
	private static final String COMMON_NAMES = "15 Backspace|16 Tab|30 Caps Lock|43 Enter|44 L-Shift|57 R-Shift"
		+ "|58 L-Ctrl|60 L-Alt|61 Space|62 R-Alt|64 R-Ctrl|75 Insert|76 Delete|80 Home|81 End|85 PgUp|86 PgDn"
		+ "|90 Num Lock|91 Pad 7|92 Pad 4|93 Pad 1|96 Pad 8|97 Pad 5|98 Pad 2|99 Pad 0|100 Pad *|101 Pad 9"
		+ "|102 Pad 6|103 Pad 3|104 Pad .|105 Pad -|106 Pad +|110 Esc|112 F1|113 F2|114 F3|115 F4|116 F5"
		+ "|117 F6|118 F7|119 F8|120 F9|121 F10|122 F11|123 F12|124 Print Screen|125 Scroll Lock|126 Pause";

	// poscode of each set-1 make code 0x00-0x58 (the ISO key left of z, 0x56, is 45)
	private static final int[] SET1_POSCODE = {
		0, 110, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16,
		17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 43, 58, 31, 32,
		33, 34, 35, 36, 37, 38, 39, 40, 41, 1, 44, 42, 46, 47, 48, 49,
		50, 51, 52, 53, 54, 55, 57, 100, 60, 61, 30, 112, 113, 114, 115, 116,
		117, 118, 119, 120, 121, 90, 125, 91, 96, 101, 105, 92, 97, 102, 106, 93,
		98, 103, 99, 104, 0, 0, 45, 122, 123 };

	/**
	 * Tokens map in order to poscodes, so US row 1 puts ` at 1 and = at 13. A null key argument
	 * leaves that poscode without a name.
	 */
	public static final String[] US_POSCODE_NAME = names("` 1 2 3 4 5 6 7 8 9 0 - =",
		"q w e r t y u i o p [ ]", "a s d f g h j k l ; ' \\", "z x c v b n m , . /", null, null);
	public static final String[] FRENCH_POSCODE_NAME = names("\u00b2 & \u00e9 \" ' ( - \u00e8 _ \u00e7 \u00e0 ) =",
		"a z e r t y u i o p ^ $", "q s d f g h j k l m \u00f9 *", "w x c v b n , ; : !", "<", null);
	public static final String[] BRAZILIAN_POSCODE_NAME = names("' 1 2 3 4 5 6 7 8 9 0 - =",
		"q w e r t y u i o p \u00b4 [", "a s d f g h j k l \u00e7 ~ ]", "z x c v b n m , . ;", "\\", "/");
	public static final String[] GERMAN_POSCODE_NAME = names("^ 1 2 3 4 5 6 7 8 9 0 \u00df \u00b4",
		"q w e r t z u i o p \u00fc +", "a s d f g h j k l \u00f6 \u00e4 #", "y x c v b n m , . -", "<", null);
	public static final String[] SPANISH_POSCODE_NAME = names("\u00ba 1 2 3 4 5 6 7 8 9 0 ' \u00a1",
		"q w e r t y u i o p ` +", "a s d f g h j k l \u00f1 \u00b4 \u00e7", "z x c v b n m , . -", "<", null);
	public static final String[] ITALIAN_POSCODE_NAME = names("\\ 1 2 3 4 5 6 7 8 9 0 ' \u00ec",
		"q w e r t y u i o p \u00e8 +", "a s d f g h j k l \u00f2 \u00e0 \u00f9", "z x c v b n m , . -", "<", null);
	public static final String[] UK_POSCODE_NAME = names("` 1 2 3 4 5 6 7 8 9 0 - =",
		"q w e r t y u i o p [ ]", "a s d f g h j k l ; ' #", "z x c v b n m , . /", "\\", null);
	public static final String[] CANADIAN_POSCODE_NAME = names("# 1 2 3 4 5 6 7 8 9 0 - =",
		"q w e r t y u i o p ^ \u00b8", "a s d f g h j k l ; ` <", "z x c v b n m , . \u00e9", "\u00ab", null);

	/**
	 * Only the US table clears 0x56, and only the Brazilian one maps 0x73. French, German,
	 * Spanish, Italian and UK each get their own copy of the same table.
	 */
	public static final byte[] US_SCAN2POSCODE = scan2poscode(false, false);
	public static final byte[] FRENCH_SCAN2POSCODE = scan2poscode(true, false);
	public static final byte[] BRAZILIAN_SCAN2POSCODE = scan2poscode(true, true);
	public static final byte[] GERMAN_SCAN2POSCODE = scan2poscode(true, false);
	public static final byte[] SPANISH_SCAN2POSCODE = scan2poscode(true, false);
	public static final byte[] ITALIAN_SCAN2POSCODE = scan2poscode(true, false);
	public static final byte[] UK_SCAN2POSCODE = scan2poscode(true, false);

	/**
	 * Starts as 128 zero bytes; nothing in this class writes to it.
	 */
	public static byte[] Scancode2Poscode = new byte[128];

	// rows of the character keys: poscodes 1-13, 17-28, 31-42, 46-55, then keys 45 and 56 where the layout has them
	private static String[] names(String row1, String row2, String row3, String row4, String key45, String key56) {
		// The 128 slots cover poscodes 0-127; slots left unnamed stay null.
		String[] name = new String[128];
		String[] common = COMMON_NAMES.split("\\|");
		for (int i = 0; i < common.length; i++) {
			int sp = common[i].indexOf(' ');
			// Each entry is split at its first space, so "91 Pad 7" sets name[91] to "Pad 7" and
			// names may contain spaces.
			name[Integer.parseInt(common[i].substring(0, sp))] = common[i].substring(sp + 1);
		}
		String[][] rows = {row1.split(" "), row2.split(" "), row3.split(" "), row4.split(" ")};
		int[] first = {1, 17, 31, 46};
		for (int r = 0; r < rows.length; r++) {
			// Rows are copied by token count, so an extra token spills into the next poscode; a
			// 13th token in row 3 would land on 43, Enter.
			System.arraycopy(rows[r], 0, name, first[r], rows[r].length);
		}
		// These run after the rows, so they replace whatever a row left at 45 or 56.
		name[45] = key45;
		name[56] = key56;
		return name;
	}

	private static byte[] scan2poscode(boolean isoKey45, boolean abntKey56) {
		// Entries 0x59 to 0x7f stay 0, which the capture loop skips as no key.
		byte[] table = new byte[128];
		for (int i = 0; i < SET1_POSCODE.length; i++) {
			// Every poscode in the source table is at most 126, so the byte cast keeps it
			// positive.
			table[i] = (byte)SET1_POSCODE[i];
		}
		// Without the ISO key, make code 0x56 reads as 0 instead of 45.
		if (!isoKey45)
			table[0x56] = 0;
		// 0x73 lies past the copied range, so it stays 0 unless set here.
		if (abntKey56)
			table[0x73] = 56;
		return table;
	}
}
