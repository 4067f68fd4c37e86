/*
 * End-to-end tests that start the program with start(layout code), then drive its menus, toolbar,
 * simulator keys, file choosers and message dialogs as a user would. They check the display, the
 * status line, component state and the bytes of saved configuration files. Each test starts its
 * own program, and ProgramUser's @After disposes every window and stops the key capture. The saved
 * files show the layout used here: PF key definitions of 32 bytes from offset 16, a track
 * definition at 1104, the delay at 1232, doubled key types at 1248 + key index, and an LRC in byte
 * 0.
 */
package BrivoLor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class PrankConfigMainTest extends ProgramUser {

	@Test
	public void startsWithToolbarMenusAndLanguagePaneAndFindsTheKeyboard() throws Exception {
		String found = start("0x11");
		assertEquals("Contoso Compact ANPOS Keyboard Utility", main.getTitle());
		// all() searches nested containers, so buttons inside sub-panels count toward the eight.
		assertEquals(8, all(main.maintoolbar, JButton.class).size());
		assertEquals("File System About", main.fileMenu.getText().trim() + " "
					 + main.systemMenu.getText().trim() + " " + main.aboutMenu.getText().trim());
		assertTrue(main.statuspane.isShowing() && main.selLayoutPane.isShowing());
		assertTrue(found, found.contains("(U.S. Layout)") && found.contains("Keyboard Device ID : 0xab 0x83"));
		assertTrue(main.uploadItem.isEnabled() && main.btnDownloadKbd.isEnabled() && main.configMSRItem.isEnabled());
	}

	@Test
	public void aKeyboardNotFoundOrWithoutReaderLeavesItsFunctionsOff() throws Exception {
		// With "-3" the keyboard is not found; a click on the disabled download button then opens
		// no dialog.
		assertTrue(start("-3").contains("IBM Compact ANPOS Keyboard not Found"));
		assertFalse(main.uploadItem.isEnabled() || main.downloadItem.isEnabled() || main.codeUpdateItem.isEnabled());
		click(main.btnDownloadKbd);
		assertFalse(anyDialogShowing());
		// The first program is closed mid-test so the second start begins with no windows left.
		closeWindows();

		// With "0x01" the keyboard is found, but the card reader items stay off.
		start("0x01");
		assertFalse(main.configMSRItem.isEnabled() || main.btnConfMSCard.isEnabled());
	}

	@Test
	public void theLanguageLayoutNamesTheSimulatorKeys() throws Exception {
		start("0x11");
		// Simulator keys are named by position per layout: under French, poscodes 17 and 31 read
		// "a q", while under US 17 reads "q".
		press(button(main.selLayoutPane, "French"));
		press(main.configPFKeyItem);
		clickKeys(17, 31);
		assertEquals("a q", display("a q"));
		assertTrue(((TitledBorder)main.confPFKeyPane.inputkbdpane.keyboardpane.getBorder()).getTitle()
				   .contains("French Style Keyboard Simulator Panel"));

		press(main.selLayoutItem);
		press(button(main.selLayoutPane, "German"));
		press(main.configPFKeyItem);
		clickKeys(22, 46);
		assertEquals("z y", display("z y"));

		press(main.selLayoutItem);
		press(button(main.selLayoutPane, "Brazilian"));
		press(main.configPFKeyItem);
		// Brazilian shows keys 45 and 56, while US leaves kb[45] null.
		assertTrue(main.kb[45].isShowing() && main.kb[56].isShowing());

		press(main.selLayoutItem);
		press(button(main.selLayoutPane, "US"));
		// Reopening the layout pane keeps the chosen US button selected.
		press(main.selLayoutItem);
		assertTrue(button(main.selLayoutPane, "US").isSelected());
		press(main.configPFKeyItem);
		assertNull(main.kb[45]);
		clickKeys(17);
		assertEquals("q", display("q"));
	}

	@Test
	public void programsPFKeysOnTheSimulator() throws Exception {
		start("0x11");
		click(main.btnConfPFKey);
		// The second click on 44 releases L-Shift, so four clicks show three names until
		// jcbMakeBreak also shows the breaks, marked "^".
		clickKeys(44, 31, 44, 2);
		assertEquals("L-Shift a 1", display("L-Shift a 1"));
		press(main.confPFKeyPane.inputkbdpane.jcbMakeBreak);
		assertEquals("L-Shift a ^a ^L-Shift 1 ^1", display("L-Shift a ^a ^L-Shift 1 ^1"));
		click(main.confPFKeyPane.inputkbdpane.btnSave);
		assertTrue(main.Modified);

		click(main.g_pfkey[1]);
		assertEquals("/* empty */", display("/* empty */"));
		clickKeys(50);
		click(main.confPFKeyPane.inputkbdpane.btnSave);
		click(main.g_pfkey[0]);
		assertEquals("L-Shift a ^a ^L-Shift 1 ^1", display("L-Shift a ^a ^L-Shift 1 ^1"));

		byte[] file = saveAs(file("pf.pcf"));
		// Each byte is a poscode and a break is poscode | 0x80: L-Shift 44 = 0x2C and its break
		// 0xAC, a 31 = 0x1F and its break 0x9F. PF01 starts at 16, and PF02 at 16 + 32 = 48.
		assertArrayEquals(bytes(0x2C, 0x1F, 0x9F, 0xAC, 0x02, 0x82), bytes(file, 16, 22));
		// One click on key 50 stores its make 0x32 and break 0xB2.
		assertArrayEquals(bytes(0x32, 0xB2), bytes(file, 48, 50));

		// Clear last drops the "1 ^1" pair in one step.
		click(main.confPFKeyPane.inputkbdpane.btnClearLast);
		assertEquals("L-Shift a ^a ^L-Shift", display("L-Shift a ^a ^L-Shift"));
		clickKeys(44);
		assertEquals("L-Shift a ^a ^L-Shift L-Shift", display("L-Shift a ^a ^L-Shift L-Shift"));
		click(main.confPFKeyPane.inputkbdpane.btnClearLast);   // the L-Shift pressed last, not the a before it
		assertEquals("L-Shift a ^a ^L-Shift", display("L-Shift a ^a ^L-Shift"));
	}

	@Test
	public void refusesToClearAnEmptyDefinitionOrToDefineA17thKey() throws Exception {
		start("0x11");
		press(main.configPFKeyItem);
		click(main.confPFKeyPane.inputkbdpane.btnClearLast);
		// Clearing an empty definition is refused with a status message.
		assertEquals("No content can be removed", status());
		for (int i = 0; i < 16; i++)
			clickKeys(2);
		clickKeys(3);
		assertEquals("PF01 16 key defining is full", status());
		assertEquals(32, main.confPFKeyPane.inputkbdpane.bufProgObj.getContentSize());
	}

	@Test
	public void takesTheKeysTypedOnTheKeyboard() throws Exception {
		start("0x11");
		press(main.configPFKeyItem);
		// Typed keys reach the definition only while the pane is the focus owner, so the test
		// waits for focus before typing.
		focused();
		type(KeyEvent.VK_A, KeyEvent.VK_B);
		assertEquals("a b", display("a b"));

		click(main.g_pfkey[1]);
		press(main.confPFKeyPane.inputkbdpane.jcbMakeBreak);
		focused();
		new java.awt.Robot().keyPress(KeyEvent.VK_SHIFT);
		type(KeyEvent.VK_1);
		new java.awt.Robot().keyRelease(KeyEvent.VK_SHIFT);
		// The real Shift comes as L-Shift, giving bytes 0x2C, 0x02, 0x82, 0xAC.
		assertEquals("L-Shift 1 ^1 ^L-Shift", display("L-Shift 1 ^1 ^L-Shift"));
		click(main.confPFKeyPane.inputkbdpane.btnSave);
		assertArrayEquals(bytes(0x2C, 0x02, 0x82, 0xAC), bytes(main.g_pfkey[1].getDefSeqByteArray(), 0, 4));

		press(main.openFile);
		answer("overwritten", "Ok");
		JFileChooser fc = showing(JFileChooser.class);
		// Keys typed into the file chooser stay out of the definition, and a click on the pane
		// takes the focus back before q is typed.
		type(KeyEvent.VK_X, KeyEvent.VK_Y);
		press(button(fc, "Cancel"));
		click(main.confPFKeyPane.inputkbdpane);
		focused();
		type(KeyEvent.VK_Q);
		assertEquals("L-Shift 1 ^1 ^L-Shift q ^q", display("L-Shift 1 ^1 ^L-Shift q ^q"));

		press(main.selLayoutItem);
		press(button(main.selLayoutPane, "French"));
		press(main.configPFKeyItem);
		focused();
		type(KeyEvent.VK_Q);
		// The Q key typed under French shows as "a", the name of that position in this layout.
		assertEquals("a ^a", display("a ^a"));
	}

	@Test
	public void virtualKeysToggleIntoTheDefinition() throws Exception {
		start("0x11");
		press(main.configPFKeyItem);
		InputKbdPane pane = main.confPFKeyPane.inputkbdpane;
		press(pane.jcbOpenVKey);
		KbdVirtualKeyDlg list = showing(KbdVirtualKeyDlg.class);
		assertNotNull(list);
		String listed = "";
		for (JLabel label : all(list, JLabel.class))
			listed += label.getText() + "|";
		assertTrue(listed, listed.contains("L-Win : Left Windows key|") && listed.contains("Fn : Function shift key|"));

		// A virtual key toggles: the first click makes it and the second breaks it, shown as one
		// "L-Win" until breaks are shown.
		click(main.g_virkeylst[0]);
		click(main.g_virkeylst[0]);
		assertEquals("L-Win", display("L-Win"));
		press(pane.jcbMakeBreak);
		assertEquals("L-Win ^L-Win", display("L-Win ^L-Win"));
		click(pane.btnSave);
		// L-Win is saved as 65 with break 65 | 0x80, followed by a 0 byte.
		assertArrayEquals(bytes(65, 65 | 0x80, 0), bytes(main.g_pfkey[0].getDefSeqByteArray(), 0, 3));

		press(pane.jcbOpenVKey);
		// Pressing jcbOpenVKey again closes the list and clears g_inputVirKeyDlg.
		assertFalse(list.isShowing());
		assertNull(main.g_inputVirKeyDlg);
	}

	@Test
	public void programsTheMSRTrackHeadersAndTrailers() throws Exception {
		start("0x11");
		click(main.btnConfMSCard);
		final List<JTextField> shown = all(main.confMSCardPane, JTextField.class);
		assertEquals("L-Shift 5", words(shown.get(0).getText()));
		assertEquals("L-Shift / Enter", words(shown.get(1).getText()));
		assertEquals(";", words(shown.get(2).getText()));

		JButton editTrack2Header = all(main.confMSCardPane, JButton.class).get(2);
		// The third edit button edits the field at index 2; its dialog edits with target type 2.
		press(editTrack2Header);
		InputKbdDialog dialog = showing(InputKbdDialog.class);
		assertEquals(2, dialog.inputkbdpane.targetType);
		click(dialog.inputkbdpane.btnClearAll);
		clickKeys(40, 2);
		click(dialog.inputkbdpane.btnSave);
		assertFalse(dialog.isShowing());
		// Poscode 40 is named ";" here, so "; 1" is the new definition that Save writes back into
		// the field.
		assertEquals("; 1", words(shown.get(2).getText()));

		// closed by its window button: nothing changes
		press(editTrack2Header);
		final InputKbdDialog closed = showing(InputKbdDialog.class);
		clickKeys(3);
		onEdt(new Runnable() {
			public void run() {
				closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertFalse(closed.isShowing());
		assertNull(main.g_inputkbddlg);
		assertEquals("; 1", words(shown.get(2).getText()));

		// The saved track definition is 40, its break 0xA8, then 1 as 0x02, 0x82.
		assertArrayEquals(bytes(0x28, 0xA8, 0x02, 0x82), bytes(saveAs(file("msr.pcf")), 1104, 1108));
		press(main.newFile);
		// New brings the track field back to ";".
		assertEquals(";", words(all(main.confMSCardPane, JTextField.class).get(2).getText()));
	}

	@Test
	public void setsTheOutputDelay() throws Exception {
		start("0x11");
		click(main.btnSetDelayTime);
		onEdt(new Runnable() {
			public void run() {
				// The spinner value is set on the event thread, as Swing requires.
				main.setUploadDelayPane.delay.setValue(Integer.valueOf(25));
			}
		});
		assertTrue(main.Modified);
		File file = file("delay.pcf");
		// The delay is written as the single byte at 1232.
		assertEquals(25, saveAs(file)[1232]);
		press(main.newFile);
		assertEquals(0, main.setUploadDelayPane.delay.getValue());
		press(main.openFile);
		choose(file);
		assertEquals(25, main.setUploadDelayPane.delay.getValue());
	}

	@Test
	public void doublesAndSplitsPFKeys() throws Exception {
		start("0x11");
		click(main.btnSetCombPFKey);
		KbdPFKey[] pf = main.g_pfkey;
		click(pf[0]);
		// Clicking 0 then 1 doubles them wide: type 1 and partner 0x10. Clicking 2 then 18, the
		// key below it in the next row of 16, doubles them high: type 2 and partner 0x20 at 1248 +
		// 18 = 1266.
		click(pf[1]);
		click(pf[2]);
		click(pf[18]);
		assertTrue(main.Modified);
		File doubled = file("doubled.pcf");
		byte[] file = saveAs(doubled);
		assertArrayEquals(bytes(1, 0x10, 2), bytes(file, 1248, 1251));
		assertEquals(0x20, file[1266]);

		click(pf[4]);
		click(pf[6]);
		// 4 and 6 are not neighbours, so neither is doubled.
		assertTrue(status(), status().contains("PF07 is not the right neighbour of PF05"));
		assertEquals(0, pf[4].getCombinedType() + pf[6].getCombinedType());

		press(main.configPFKeyItem);
		// A doubled key spans two grid cells, and its partner is hidden.
		assertEquals(60, pf[0].getWidth());
		assertEquals(60, pf[2].getHeight());
		assertFalse(pf[1].isShowing() || pf[18].isShowing());

		press(main.setCombPFKItem);
		// Clicking a doubled key in this mode splits it, and both types return to 0.
		click(pf[0]);
		assertArrayEquals(bytes(0, 0), bytes(saveAs(file("split.pcf")), 1248, 1250));
		press(main.openFile);
		choose(doubled);
		assertEquals(1, pf[0].getCombinedType());
		assertEquals(0x10, pf[1].getCombinedType());
	}

	@Test
	public void savesAndOpensConfigurationFiles() throws Exception {
		start("0x11");
		press(main.configPFKeyItem);
		clickKeys(31);
		click(main.confPFKeyPane.inputkbdpane.btnSave);
		press(main.setCombPFKItem);
		click(main.g_pfkey[3]);
		click(main.g_pfkey[4]);
		// saveAs(file("a")) writes a.pcf, so ".pcf" is added to a bare name.
		byte[] saved = saveAs(file("a"));
		File a = file("a.pcf");
		int lrc = 0;
		// The LRC is the XOR of bytes 1 to 1279, stored in byte 0.
		for (int i = 1; i < saved.length; i++)
			lrc ^= saved[i];
		assertEquals(1280, saved.length);
		assertEquals((byte)lrc, saved[0]);

		click(main.g_pfkey[5]);
		click(main.g_pfkey[6]);
		press(main.newFile);
		// New asks before it drops the open file, then restores an empty definition and type 0.
		assertEquals("Open configuration file will be overwritten.", answer("overwritten", "Ok"));
		assertEquals("/* empty */", main.g_pfkey[0].getContent());
		assertEquals(0, main.g_pfkey[3].getCombinedType());

		press(main.openFile);
		choose(a);
		assertEquals("a", words(main.g_pfkey[0].getContent()));
		assertEquals(1, main.g_pfkey[3].getCombinedType());

		press(main.configPFKeyItem);
		click(main.g_pfkey[1]);
		clickKeys(50);
		click(main.confPFKeyPane.inputkbdpane.btnSave);
		press(main.saveFile);
		// Save writes straight to the opened a.pcf, with no chooser.
		assertFalse(anyDialogShowing());
		assertArrayEquals(bytes(0x32, 0xB2), bytes(Files.readAllBytes(a.toPath()), 48, 50));
	}

	@Test
	public void refusesBrokenConfigurationFiles() throws Exception {
		start("0x11");
		byte[] good = saveAs(file("good.pcf"));
		byte[] flipped = good.clone();
		// One flipped bit breaks the LRC, while short.pcf is one byte short of 1280.
		flipped[20] ^= 1;
		String[][] refused = {
			{"short.pcf", "Illegal configuration file length"},
			{"good.txt", "Illegal Configuration file Extension"},
			{"flipped.pcf", "Illegal configuration file LRC checksum"},
			{"missing.pcf", "Configuration file not found"}};
		Files.write(file("short.pcf").toPath(), bytes(good, 0, 1279));
		Files.write(file("good.txt").toPath(), good);
		Files.write(file("flipped.pcf").toPath(), flipped);
		for (String[] r : refused) {
			press(main.openFile);
			choose(file(r[0]));
			assertEquals(r[1], answer(r[1], "OK"));
		}
		byte[] badType = good.clone();   // a right LRC, but no doubled key type 3
		badType[1248] = 3;
		// The type byte at 1248 is 0 in this profile, so setting it to 3 changes the XOR of the
		// later bytes by 3, and byte 0 is changed by the same 3.
		badType[0] ^= 3;
		Files.write(file("type3.pcf").toPath(), badType);
		press(main.openFile);
		choose(file("type3.pcf"));
		assertEquals("Profile is not in the correct format.", status());
		// A refused profile leaves no input file set.
		assertNull(main.infile);
	}

	@Test
	public void exchangesTheConfigurationWithTheKeyboard() throws Exception {
		start("0x11");
		press(main.configPFKeyItem);
		clickKeys(31, 48);
		click(main.confPFKeyPane.inputkbdpane.btnSave);
		click(main.btnDownloadKbd);
		answer("Keyboard configuration file will be overwritten.", "Ok");
		// The definition goes to the keyboard, New empties it, and Upload brings "a c" back, shown
		// in the pane too.
		assertEquals("Download Complete !!", answer("Download", "OK"));

		press(main.newFile);
		answer("overwritten", "Ok");
		assertEquals("/* empty */", main.g_pfkey[0].getContent());
		click(main.btnUploadKbd);
		answer("Current configuration file will be overwritten .", "Ok");
		assertEquals("Upload Complete !!", answer("Upload", "OK"));
		assertEquals("a c", words(main.g_pfkey[0].getContent()));
		assertEquals("a c", display("a c"));
	}

	@Test
	public void updatesTheFirmwareAndRefusesBadImages() throws Exception {
		start("0x11");
		// Each row gives the first byte, the length and the expected message: first byte 0 is
		// refused, 70000 bytes are too big, and 2000 bytes with first byte 2 succeed.
		String[][] images = {{"2", "2000", "Update Complete !!"}, {"0", "2000", "Illegal codeUpdate file ."},
			{"2", "70000", "codeUpdate file too big."}};
		for (String[] image : images) {
			byte[] code = new byte[Integer.parseInt(image[1])];
			code[0] = Byte.parseByte(image[0]);
			File bin = file("fw" + image[1] + image[0] + ".bin");
			Files.write(bin.toPath(), code);
			press(main.codeUpdateItem);
			choose(bin);
			assertEquals(image[2], answer(image[2], "OK"));
		}
		// the firmware file is not the configuration file that Save writes to
		press(main.saveFile);
		assertNotNull(showing(JFileChooser.class));
	}

	@Test
	public void testsPFKeysWithTheCaptureStoppedAndShowsAbout() throws Exception {
		start("0x11");
		press(main.configPFKeyItem);
		press(main.pfkeytestItem);
		final PFKeyTestDlg test = showing(PFKeyTestDlg.class);
		final JTextArea output = all(test, JTextArea.class).get(0);
		// While the modal test dialog is open, typed letters land as plain text in its area, and
		// after it closes the definition is still empty.
		click(output);   // as a user clicks into it before typing
		focused(output);
		type(KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C);
		assertEquals("abc", waitFor(new Callable<String>() {
			public String call() {
				return output.getText().equals("abc") ? "abc" : null;
			}
		}));
		onEdt(new Runnable() {
			public void run() {
				test.dispose();
			}
		});
		assertEquals("/* empty */", display("/* empty */"));

		press(main.aboutItem);
		assertTrue(answer("Contoso Compact ANPOS Keyboard Configuration Utility", "OK").contains("Version 1.1.38"));
	}

	@Test
	public void theExitButtonEndsTheProgram() throws Exception {
		// The program runs in its own JVM on this classpath, and only an exit with status 0 within
		// 30 s passes.
		Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ExitByToolbar.class.getName()).inheritIO().start();
		try {
			assertTrue(program.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, program.exitValue());
		} finally {
			program.destroyForcibly().waitFor();   // a program left running holds this run's output open
		}
	}

	/** the program started as main() does, then its toolbar's Exit button pressed; a ProgramUser, so MouseEvent is loaded before its window */
	public static class ExitByToolbar extends ProgramUser {
		public static void main(String[] arg) throws Exception {
			// The program is built as main() builds it, with no dialog answered before the Exit
			// click.
			PrankConfigMain main = new PrankConfigMain();
			click(main.btnExit);
			Thread.sleep(20000);
			// Reached only if the Exit button left the process running for 20 s, and status 3
			// fails the test.
			System.exit(3);
		}
	}
}
