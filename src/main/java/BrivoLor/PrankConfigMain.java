/*
 * Builds and runs the main window of a desktop utility that edits a keyboard profile. The profile
 * holds 32 programmable PF key sequences, header and trailer sequences for three MSR tracks, an
 * output delay byte and a double-key type for each PF key. It lives in g_pfkey, g_msrtrack and
 * g_delaytime: setProgrammableObjects parses a 1280-byte image into them and makeConfigOutput
 * writes them back out, both checked by an XOR byte at offset 0. Menu and toolbar actions move
 * that image between these fields, .pcf files and the PrankSystem helper in system, while
 * updateUtilitySubPanes swaps which editing pane fills the window centre. setKeyboardLayout picks
 * the image folder and code tables for a language, then rebuilds the on-screen keys and the
 * virtual key list.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Acts as its own WindowListener so that closing the window releases the keyboard hook and the
 * device before the JVM exits; the other listener callbacks do nothing.
 */
public class PrankConfigMain extends JFrame implements WindowListener
{
   private static final int SOURCE_KEYBOARD = 1;
   private static final int SOURCE_FILE = 2;

    /**
     * Fixed pixel size for every toolbar button; makeJToolBar applies it as the minimum, maximum
     * and preferred size.
     */
    private int BTN_WIDTH  = 38;
    private int BTN_HEIGHT = 32;

    /**
     * Set to true by setProfile each time it is handed a profile buffer, whether or not the buffer
     * was accepted.
     */
    public boolean Uploaded = false;
    /**
     * Makes New and Open show an overwrite warning first. This class only ever clears it: after a
     * successful save, after New, and in setProgrammableObjects.
     */
    public boolean Modified = false;

    /**
     * Virtual keys read from virkey.def by makeVirtualKeyList, with g_novkey holding their count;
     * it stays null as long as that file has never been found.
     */
    protected KbdVirtualKey[] g_virkeylst = null;
    protected int g_novkey = 0;

    /**
     * The same object as this, kept so the anonymous listeners in makeMenuBar, where this names
     * the listener, can reach the frame.
     */
    protected PrankConfigMain dummyself = null;

    protected SelKbdLayout selLayoutPane = null;
    protected PFKeyConfig confPFKeyPane = null;
    protected MSRTrackConfig confMSCardPane = null;
    protected UploadKeyDelay setUploadDelayPane = null;
    protected CombinedPFKey setCombPFKeyPane = null;

    protected KbdVirtualKeyDlg g_inputVirKeyDlg = null;

    protected Container mainpane = null;
    protected JPanel statuspane = null;
    protected JMenuItem g_openVKeyItem = null;

    protected UndoAction undoAction = null;
    protected RedoAction redoAction = null;
    protected UndoManager undomgr = new UndoManager();
    /**
     * Maps the Action.NAME of each default JTextField action to the action; filled by
     * createActionTable and read through getActionByName.
     */
    protected Hashtable actions = new Hashtable();
	
    protected File openfile = null;
    protected Vector g_pfkeylst = new Vector();
    protected PFKeyTestDlg g_pfkeytestdlg = null;

    /**
     * The single status label that every printStatusMsg call rewrites.
     */
    protected JLabel g_statusmsg = new JLabel("  Welcome to configure PF Keys of Contoso Compact ANPOS Keyboard");
    /**
     * Maps short message keys to full status texts; when printStatusMsg receives a key found here,
     * it shows the mapped text instead.
     */
    protected Hashtable g_errmsgtab = new Hashtable();

    protected InputKbdDialog g_inputkbddlg = null;

    protected KbdDefiningKey[] g_defkeylst = new KbdDefiningKey[124];

    /**
     * The 32 PF keys, where index i holds key PF(i+1); each key's sequence takes 32 bytes of the
     * profile, starting at offset 16.
     */
    protected KbdPFKey[] g_pfkey = null;
    protected KbdPFKey g_activePFKey = null;
    protected KbdPFKey g_activePFKeyBuf = null;
    protected MSRTrack g_activeTrack = null;
    /**
     * The three MSR tracks, each with a 32-byte prefix and a 32-byte postfix sequence in the
     * profile.
     */
    protected MSRTrack[] g_msrtrack = null;
    /**
     * Delay byte stored at profile offset 1232; the byte cast in makeConfigOutput keeps only the
     * low 8 bits, and the parser reads it back as 0 to 255.
     */
    protected int g_delaytime = 0;

    /**
     * Per-language tables chosen by setKeyboardLayout, starting on US to match g_loglayout 1.
     * g_poscodename refers to the PrankConstant array itself, so setPoscodeName writes into that
     * shared table.
     */
    protected String[] g_poscodename = PrankConstant.US_POSCODE_NAME;
    protected byte[] g_scan2poscode = PrankConstant.US_SCAN2POSCODE;

    /**
     * Resource folder for key images; it ends in a slash because makeDefiningKeys appends bare
     * names such as kbd_01.
     */
    protected String g_imagedir = "/BrivoLor/KeyImage/US/";

    /**
     * Code of the pane shown in the window centre: 0 PFKeyConfig, 1 MSRTrackConfig, 2
     * CombinedPFKey, 4 UploadKeyDelay, 8 SelKbdLayout. It starts at 8 because the constructor
     * shows the layout pane first.
     */
    protected int g_currbtn = 8;
    /**
     * Set true by setKeyboardLayout when the physical and logical layouts are equal and positive;
     * nothing in this class sets it back to false.
     */
    protected boolean g_isprankkbd = false;
    protected boolean g_showmakebreak = false;
    protected int g_phylayout = 1;    // Physical keyboard scan layout
    protected int g_loglayout = 1;    // logical language layout

    // Main toolbar buttons
    protected JButton btnSelLayout = null;
    protected JButton btnSetCombPFKey = null;
    protected JButton btnConfPFKey = null;
    protected JButton btnConfMSCard = null;
    protected JButton btnSetDelayTime = null;
    protected JButton btnUploadKbd = null;
    protected JButton btnDownloadKbd = null;
    protected JButton btnOpenVKeyDlg = null;
    protected JButton btnExit = null;

    protected JToolBar maintoolbar = null;

//  **** for load and save ****
    protected JFileChooser fchooser = new JFileChooser();
    /**
     * infile is the file that Save writes to without asking: New clears it, and a successful Open
     * or the first Save sets it. outfile is only the target of the last Save As.
     */
    protected File infile = null;
    protected File outfile = null;

    /**
     * Created at the very end of the constructor, after the window is visible, which is why the
     * window listeners check it for null.
     */
    protected PrankSystem system = null;

/*    ***** Define menu bar variable names: *****  */

    protected JMenu fileMenu = null;
    protected JMenuItem newFile = null;
    protected JMenuItem openFile = null;
    protected JMenuItem closeFile = null;
    protected JMenuItem saveFile = null;
    protected JMenuItem saveAsFile = null;
    protected JMenuItem eXit = null;

    protected JMenu systemMenu = null;
    protected JMenuItem selLayoutItem = null;
    protected JMenuItem configPFKeyItem = null;
    protected JMenuItem configMSRItem = null;
    protected JMenuItem setDelayItem = null;
    protected JMenuItem setCombPFKItem = null;
    protected JMenuItem checkItem = null;
    protected JMenuItem uploadItem = null;
    protected JMenuItem downloadItem = null;
    protected JMenuItem codeUpdateItem = null;
    protected JMenuItem pfkeytestItem = null;

    protected JMenu aboutMenu = null;
    protected JMenuItem aboutItem = null;

// **** keyboards ****
    protected KbdDefiningKey[] kb = null;
    protected KbdUnusedKey[] ukb = null;

    protected KbdToggleKey kbLEFT_SHIFT = null;
    protected KbdToggleKey kbLEFT_CTRL = null;
    protected KbdToggleKey kbLEFT_ALT = null;
    protected KbdToggleKey kbRIGHT_ALT = null;
    protected KbdToggleKey kbRIGHT_CTRL = null;
    protected KbdToggleKey kbRIGHT_SHIFT = null;
    /**
     * Two halves of one Enter key, built from separate top and bottom images with the same key
     * number 43. Field initializers run before the constructor body, so these keys receive this
     * while kb, g_pfkey and the menus are still null.
     */
    protected KbdEnterKey kbENTER = new KbdEnterKey(this,
                                    "/BrivoLor/KeyImage/common/kbd_43_top",
                                    43, null, null, 44, 30);
                                    
    protected KbdEnterKey kbENTER2 = new KbdEnterKey(this,
                                    "/BrivoLor/KeyImage/common/kbd_43_bot",
                                    43, null, null, 30, 30);
    protected KbdUnusedKey kbUP = new KbdUnusedKey(this, "/BrivoLor/KeyImage/common/scroll_up");
    protected KbdUnusedKey kbDOWN = new KbdUnusedKey(this, "/BrivoLor/KeyImage/common/scroll_down");
    protected KbdUnusedKey kbRIGHT = new KbdUnusedKey(this, "/BrivoLor/KeyImage/common/scroll_right");
    protected KbdUnusedKey kbLEFT = new KbdUnusedKey(this, "/BrivoLor/KeyImage/common/scroll_left");

    /**
     * The function keys use the common image folder shared by all layouts, so makeDefiningKeys and
     * setKeyboardLayout never rebuild them.
     */
    protected KbdDefiningKey kbF1 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F01", 112, null, null);    // virsc=0x70
    protected KbdDefiningKey kbF2 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F02", 113, null, null);
    protected KbdDefiningKey kbF3 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F03", 114, null, null);
    protected KbdDefiningKey kbF4 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F04", 115, null, null);
    protected KbdDefiningKey kbF5 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F05", 116, null, null);
    protected KbdDefiningKey kbF6 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F06", 117, null, null);
    protected KbdDefiningKey kbF7 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F07", 118, null, null);
    protected KbdDefiningKey kbF8 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F08", 119, null, null);
    protected KbdDefiningKey kbF9 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F09", 120, null, null);
    protected KbdDefiningKey kbF10 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F10", 121, null, null);
    protected KbdDefiningKey kbF11 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F11", 122, null, null);
    protected KbdDefiningKey kbF12 = new KbdDefiningKey(this, "/BrivoLor/KeyImage/common/F12", 123, null, null);

/*      ***** Constructor of the BrivoLor *****      */

    public PrankConfigMain() {
        // Order matters in construction: the key arrays exist before makeDefiningKeys fills them,
        // the menu bar and toolbar exist before their items are disabled, and mainpane is set
        // before resetConfiguration queries it.
        super("Contoso Compact ANPOS Keyboard Utility");
        this.setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/BrivoLor/KeyImage/common/pkbdutil.gif")));
        // 124 slots, so key numbers up to 123 index kb directly; ukb and g_pfkey have 32 slots
        // each.
        kb = new KbdDefiningKey[124];
        ukb = new KbdUnusedKey[32];
        g_pfkey = new KbdPFKey[32];
        // Builds PF01 to PF32, padding 1 to 9 with a zero: i = 3 gives index 2 and name PF03,
        // while i = 12 gives index 11 and name PF12.
        for (int i = 1; i <= g_pfkey.length; i++) {if (i < 10)
                g_pfkey[i - 1] =
                    new KbdPFKey("/BrivoLor/KeyImage/common/PF0" + i, i - 1, "PF0" + i, this);
            else
                g_pfkey[i - 1] =
                    new KbdPFKey("/BrivoLor/KeyImage/common/PF" + i, i - 1, "PF" + i, this);
        }

          // Default prefix and postfix in MSR configuration
          // (make codes, followed by the break codes = make code | 0x80)
        g_msrtrack = new MSRTrack[3];
        // Each default sequence is a 32-byte buffer, the size one sequence takes in the profile;
        // bytes not set below stay zero.
        byte[] msr_post = new byte[32];
        byte[] msr_pre1 = new byte[32];
        byte[] msr_pre2 = new byte[32];
        byte[] msr_pre3 = new byte[32];
        msr_post[0] = (byte)0x2c;
        msr_post[1] = (byte)0x37;
        msr_post[2] = (byte)0xb7;
        msr_post[3] = (byte)0xac;
        msr_post[4] = (byte)0x2b;
        msr_post[5] = (byte)0xab;
        msr_pre1[0] = (byte)0x2c;
        msr_pre1[1] = (byte)0x06;
        msr_pre1[2] = (byte)0x86;
        msr_pre1[3] = (byte)0xac;
        msr_pre2[0] = (byte)0x28;
        msr_pre2[1] = (byte)0xa8;
        msr_pre3[0] = (byte)0x2c;
        msr_pre3[1] = (byte)0x28;
        msr_pre3[2] = (byte)0xa8;
        msr_pre3[3] = (byte)0xac;

        // The same msr_post array object is passed to all three tracks, while each track gets its
        // own prefix array.
        g_msrtrack[0] = new MSRTrack(this, "MSR Track-1 ", msr_pre1, msr_post);

        g_msrtrack[1] = new MSRTrack(this, "MSR Track-2 ", msr_pre2 , msr_post);

        g_msrtrack[2] = new MSRTrack(this, "MSR Track-3 ", msr_pre3, msr_post);

        // Needs kb and ukb allocated above, and uses the US image folder set by the field
        // initializer.
        makeDefiningKeys();
        // Linked after makeDefiningKeys and in both directions, so each Enter half refers to the
        // other.
        kbENTER.setCompany(kbENTER2);
        kbENTER2.setCompany(kbENTER);

        // Assigned before the menu is built, so every listener created there can use it.
        dummyself = this;
        // Reads virkey.def now, so its position codes and names are registered in the US tables
        // from the start.
        makeVirtualKeyList();
// ***** Main window listener *****
        addWindowListener(this);
// **** undomanger
        createActionTable(new JTextField());
// **** create main menu ****
        this.setJMenuBar(makeMenuBar());
// **** create message table ****
        createErrorMsgTable();

        // Built after makeMenuBar has run, so the lines below can disable both the toolbar buttons
        // and the menu items that makeMenuBar created.
        maintoolbar = makeJToolBar();

        // Device transfer controls start disabled; setKeyboardLayout enables them once the
        // physical and logical layouts are equal and positive.
        btnDownloadKbd.setEnabled(false);
        btnUploadKbd.setEnabled(false);
        uploadItem.setEnabled(false);
        downloadItem.setEnabled(false);
        codeUpdateItem.setEnabled(false);

        // The layout selection pane is the first pane shown, which is why g_currbtn is set to 8.
        selLayoutPane = new SelKbdLayout(this);
        g_currbtn = 8;

        // Status bar: a fixed title, the shared message label and a filler panel, laid out left to
        // right, each with a lowered bevel.
        statuspane = new JPanel();
        statuspane.setLayout(new BoxLayout(statuspane, BoxLayout.X_AXIS));
        statuspane.setBorder(BorderFactory.createLoweredBevelBorder());
        JComponent statustitle = new JLabel(" Status ");
        statustitle.setBorder(BorderFactory.createLoweredBevelBorder());
        g_statusmsg.setBorder(BorderFactory.createLoweredBevelBorder());
        JPanel statusfill = new JPanel();
        statusfill.setBorder(BorderFactory.createLoweredBevelBorder());
        statusfill.add(Box.createHorizontalGlue());
        statuspane.add(statustitle);
        statuspane.add(g_statusmsg);
        statuspane.add(statusfill);

        // Toolbar north, status bar south and the active pane in the centre; updateUtilitySubPanes
        // later swaps only the centre.
        mainpane = getContentPane();
        mainpane.setLayout(new BorderLayout());
        mainpane.add(statuspane, BorderLayout.SOUTH);
        mainpane.add(selLayoutPane, BorderLayout.CENTER);
        mainpane.add(maintoolbar, BorderLayout.NORTH);

        // Sets every PF key, track and the delay to its default. It needs mainpane assigned above
        // because it checks which panes are attached.
        resetConfiguration();
        // Window width is the smaller of 680 and the screen width; height is 585 when the screen
        // is taller than 600, otherwise screen height minus 15. A 1024 by 768 screen gives 680 by
        // 585 at x = (1024 - 680) / 2 = 172, and a 640 by 480 screen gives 640 by 465 at x = 0.
        // The window always sits at the top edge.
        Dimension di = Toolkit.getDefaultToolkit().getScreenSize();

        int intWidth = 0;
        int intHeight = 0;

        if ((di.width) > 680)
        {
          intWidth = 680;
        }
        else
        {
          intWidth = di.width;
        }

        if ((di.height) > 600)
        {
          intHeight = 585;
        }
        else
        {
          intHeight = di.height-15;
        }

        setBounds(0,0,intWidth,intHeight);

        Rectangle re = getBounds();
        this.setLocation((di.width - re.width)/2, 0);

        setVisible(true);

        // The device helper is created only after the window is shown; query then HookKeyboard run
        // on it in that order, and the window listeners undo the hook with unHookKeyboard.
        system = new PrankSystem(this);
        system.query();
        system.HookKeyboard();
    }




/*  ******    Action main toolbar buttons ********      */

    private JToolBar makeJToolBar() {

		// Builds eight image buttons that share one fixed size and a raised bevel, then adds them
		// in display order, with separators splitting the editing, device transfer and exit
		// groups.
		JToolBar jtb = new JToolBar();
		Border ctrlbordr = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		
		// Giving the same 38 by 32 size as minimum, maximum and preferred keeps the toolbar layout
		// from stretching or shrinking any button.
		Dimension ctrlsiz = new Dimension(BTN_WIDTH, BTN_HEIGHT);

        // jbtn is reused for each button; each new button is stored in its own field before jbtn
        // is reassigned, and the listeners below go through those fields.
        JButton jbtn = null;

        // Button images are common to all layouts and are loaded as classpath resources.
        String imgdir = "/BrivoLor/KeyImage/common/";

        // Instantiate buttons
        jbtn = new JButton(new ImageIcon(getClass().getResource(imgdir + "KBS_btn.jpg")));
        btnSelLayout = jbtn;
        jbtn.setMinimumSize(ctrlsiz);
        jbtn.setMaximumSize(ctrlsiz);
        jbtn.setPreferredSize(ctrlsiz);
        jbtn.setBorder(ctrlbordr);

        jbtn = new JButton(new ImageIcon(getClass().getResource(imgdir + "SKP_btn.jpg")));
        btnConfPFKey = jbtn;
        jbtn.setMinimumSize(ctrlsiz);
        jbtn.setMaximumSize(ctrlsiz);
        jbtn.setPreferredSize(ctrlsiz);
        jbtn.setBorder(ctrlbordr);

        jbtn = new JButton(new ImageIcon(getClass().getResource(imgdir + "MSR_btn.jpg")));
        btnConfMSCard = jbtn;
        jbtn.setMinimumSize(ctrlsiz);
        jbtn.setMaximumSize(ctrlsiz);
        jbtn.setPreferredSize(ctrlsiz);
        jbtn.setBorder(ctrlbordr);

        jbtn = new JButton(new ImageIcon(getClass().getResource(imgdir + "DTP_btn.jpg")));
        btnSetDelayTime = jbtn;
        jbtn.setMinimumSize(ctrlsiz);
        jbtn.setMaximumSize(ctrlsiz);
        jbtn.setPreferredSize(ctrlsiz);
        jbtn.setBorder(ctrlbordr);

        jbtn = new JButton(new ImageIcon(getClass().getResource(imgdir + "DKP_btn.jpg")));
        btnSetCombPFKey = jbtn;
        jbtn.setMinimumSize(ctrlsiz);
        jbtn.setMaximumSize(ctrlsiz);
        jbtn.setPreferredSize(ctrlsiz);
        jbtn.setBorder(ctrlbordr);

        jbtn = new JButton(new ImageIcon(getClass().getResource(imgdir + "UPL_btn.jpg")));
        btnUploadKbd = jbtn;
        jbtn.setMinimumSize(ctrlsiz);
        jbtn.setMaximumSize(ctrlsiz);
        jbtn.setPreferredSize(ctrlsiz);
        jbtn.setBorder(ctrlbordr);

        jbtn = new JButton(new ImageIcon(getClass().getResource(imgdir + "DNL_btn.jpg")));
        btnDownloadKbd = jbtn;
        jbtn.setMinimumSize(ctrlsiz);
        jbtn.setMaximumSize(ctrlsiz);
        jbtn.setPreferredSize(ctrlsiz);
        jbtn.setBorder(ctrlbordr);

        jbtn = new JButton(new ImageIcon(getClass().getResource(imgdir + "EXT_btn.jpg")));
        btnExit = jbtn;
        jbtn.setMinimumSize(ctrlsiz);
        jbtn.setMaximumSize(ctrlsiz);
        jbtn.setPreferredSize(ctrlsiz);
        jbtn.setBorder(ctrlbordr);

        // Create mouse listeners
        btnSelLayout.setToolTipText("Select Keyboard Language Layout");
        // Clicks are handled by mouse listeners in separate closure classes, each given this
        // frame, rather than by action listeners.
        btnSelLayout.addMouseListener(new PrankConfigMainClosure(this));

        jtb.add(btnSelLayout);

        btnConfPFKey.setToolTipText("PF Key Programming");
        btnConfPFKey.addMouseListener(new PrankConfigMainClosure2(this));
        jtb.add(btnConfPFKey);

        btnConfMSCard.setToolTipText("MSR Track Header and Trailer Programming");
        btnConfMSCard.addMouseListener(new PrankConfigMainClosure3(this));
        jtb.add(btnConfMSCard);

        btnSetDelayTime.setToolTipText("Keyboard Uploading Delaytime Setup");
        btnSetDelayTime.addMouseListener(new PrankConfigMainClosure4(this));
        jtb.add(btnSetDelayTime);

        btnSetCombPFKey.setToolTipText("Double Key Setup");
        btnSetCombPFKey.addMouseListener(new PrankConfigMainClosure5(this));
        jtb.add(btnSetCombPFKey);

        // Two separators split the pane buttons from the device transfer buttons; four more set
        // the exit button apart.
        jtb.addSeparator();
        jtb.addSeparator();

        btnUploadKbd.setToolTipText("Upload Current Configuration from the Keyboard");
        btnUploadKbd.addMouseListener(new PrankConfigMainClosure6(this));
        jtb.add(btnUploadKbd);

        btnDownloadKbd.setToolTipText("Download Current Configuration to the Keyboard");
        btnDownloadKbd.addMouseListener(new PrankConfigMainClosure7(this));
        jtb.add(btnDownloadKbd);

        jtb.addSeparator();
        jtb.addSeparator();
        jtb.addSeparator();
        jtb.addSeparator();

        btnExit.setToolTipText("System Exit");
        btnExit.addMouseListener(new PrankConfigMainClosure8(this));
        jtb.add(btnExit);

        return jtb;
    }

    /**
     * Replaces the centre pane. The pane for the current g_currbtn is removed and its field
     * nulled, then a fresh pane is built for btn, so passing g_currbtn itself rebuilds the visible
     * pane from the current fields. Codes other than 0, 1, 2, 4 and 8 remove and add nothing but
     * are still stored in g_currbtn.
     */
    protected void updateUtilitySubPanes(int btn) {

        // Stop original input utility

        switch (g_currbtn) {
        case 0:
            // isAncestorOf avoids removing a pane that is not attached; the field is nulled in
            // either case so the old pane is never shown again.
            if (mainpane.isAncestorOf(confPFKeyPane))
                mainpane.remove(confPFKeyPane);
            confPFKeyPane = null;
            break;
        case 1:
            if (mainpane.isAncestorOf(confMSCardPane))
                mainpane.remove(confMSCardPane);
            confMSCardPane = null;
            break;
        case 2:
            if (mainpane.isAncestorOf(setCombPFKeyPane))
                mainpane.remove(setCombPFKeyPane);
            setCombPFKeyPane = null;
            break;
        case 4:
            if (mainpane.isAncestorOf(setUploadDelayPane))
                mainpane.remove(setUploadDelayPane);
            setUploadDelayPane = null;
            break;
        case 8:
            if (mainpane.isAncestorOf(selLayoutPane))
                mainpane.remove(selLayoutPane);
            selLayoutPane = null;
			break;
	  	default:
            break;
        }

        // Start new utility

        switch (btn) {
        // add without a constraint on a BorderLayout puts the pane in the centre, the slot the
        // removed pane held.
        case 0:
            // The pane receives the logical layout when it is built, so a later layout change
            // reaches it only when the pane is rebuilt.
            confPFKeyPane = new PFKeyConfig(this, g_loglayout);
            mainpane.add(confPFKeyPane);
            break;
        case 1:
            confMSCardPane = new MSRTrackConfig(this);
            mainpane.add(confMSCardPane);
            break;
        case 2:
            setCombPFKeyPane = new CombinedPFKey(this);
            mainpane.add(setCombPFKeyPane);
            break;
        case 4:
            setUploadDelayPane = new UploadKeyDelay(this);
            mainpane.add(setUploadDelayPane);
            break;
        case 8:
            selLayoutPane = new SelKbdLayout(this);
            mainpane.add(selLayoutPane);
            break;
	  	default:
			break;
	  	}

        // Recorded only after the new pane is added, so the next call removes this pane.
        g_currbtn = btn;

        // Re-shows and repaints the frame so the swapped pane is drawn.
        setVisible(true);
        repaint();
    }

/*  ******    Action virtual key list ********      */

    protected void makeVirtualKeyList() {
        // virkey.def is looked up in the working directory; when it is absent nothing changes, so
        // g_virkeylst keeps its previous value, which is null on the first run.
        try {
            File fi = new File("virkey.def");
            if (fi.exists()) {
                BufferedReader di = new BufferedReader(new FileReader(fi));
                // File format: a decimal count line, then five lines per key: up image path, down
                // image path, decimal position code, name and info text. A count of 2 is followed
                // by ten lines.
                g_novkey = Integer.parseInt(di.readLine());
                g_virkeylst = new KbdVirtualKey[g_novkey];

                // The image paths are opened as plain Files, unlike the built-in keys, which load
                // their images from classpath resources.
                for (int i = 0; i < g_novkey; i++) {
                    String upimg = di.readLine();
                    String downimg = di.readLine();
                    // The decimal value is narrowed to a byte, so only its low 8 bits are kept.
                    byte poscode = (byte)Integer.parseInt(di.readLine());
                    String poscodtxt = di.readLine();
                    String infotxt = di.readLine();

                    // Update code and names
                    setScancode2Poscode(poscode, poscode);
                    // The key's position code is mapped to itself in the shared PrankConstant
                    // table, and its name goes into the current layout's name table.
                    // setKeyboardLayout calls this method again because it swaps that name table.
                    setPoscodeName(poscode, poscodtxt);

                    // Create virtual key objects
                    g_virkeylst[i] =
                        new KbdVirtualKey(this,
                                          new File(upimg),
                                          new File(downimg),
                                          poscode,
                                          poscodtxt,
                                          infotxt);
                }
                di.close();
            }
        }
        catch (IOException ex) {
            // An IOException while reading is printed to standard error, and the entries built up
            // to that point are kept.
            ex.printStackTrace();
        }
    }
// *****
    public void setMSRFunction(boolean state) {
        // Enables or disables both MSR entry points together, the menu item and the toolbar
        // button.
        configMSRItem.setEnabled(state);
        btnConfMSCard.setEnabled(state);
    }
    
// *****
    public void setKeyboardLayout(int layout) {
        // Shorthand for a keyboard whose physical and logical layouts are the same, which
        // setKeyboardLayout treats as the enabled case when layout is positive.
        setKeyboardLayout(layout, layout);
    }
    
    /**
     * Has three outcomes. Equal positive layouts mark the keyboard and enable device transfer; a
     * logical layout of 0 or less disables transfer and falls back to 1; unequal positive layouts
     * leave the controls as they were. For example, (3, 3) enables and uses the Brazil tables, (0,
     * 0) disables and uses US, and (1, 3) keeps the current enable state and uses Brazil.
     */
    public void setKeyboardLayout(int phylayout, int loglayout) {
        g_phylayout = phylayout;
        g_loglayout = loglayout;

        if (g_phylayout == g_loglayout && g_phylayout > 0) {
            g_isprankkbd = true;
            btnDownloadKbd.setEnabled(true);
            btnUploadKbd.setEnabled(true);
            uploadItem.setEnabled(true);
            downloadItem.setEnabled(true);
            codeUpdateItem.setEnabled(true);
        }
        else {
              // OK mode for Non-Prank keyboard
            if (g_loglayout <= 0) {
                btnDownloadKbd.setEnabled(false);
                btnUploadKbd.setEnabled(false);
                uploadItem.setEnabled(false);
                downloadItem.setEnabled(false);
                codeUpdateItem.setEnabled(false);

                g_loglayout = 1;    // default
            }
        }

        // Logical layouts 1 to 8 each select an image folder and both code tables; any other value
        // leaves the previous folder and tables in place.
        switch (g_loglayout) {

        case 1:
            g_imagedir = "/BrivoLor/KeyImage/US/";
            g_poscodename = PrankConstant.US_POSCODE_NAME;
            g_scan2poscode = PrankConstant.US_SCAN2POSCODE;
            break;
        case 2:
        	System.out.println("setKeyboardLayout(): French Case");

            g_imagedir = "/BrivoLor/KeyImage/French/";
            g_poscodename = PrankConstant.FRENCH_POSCODE_NAME;
            g_scan2poscode = PrankConstant.FRENCH_SCAN2POSCODE;
            break;
        case 3:
            g_imagedir = "/BrivoLor/KeyImage/Brazil/";
            g_poscodename = PrankConstant.BRAZILIAN_POSCODE_NAME;
            g_scan2poscode = PrankConstant.BRAZILIAN_SCAN2POSCODE;
            break;
        case 4:
            g_imagedir = "/BrivoLor/KeyImage/German/";
            g_poscodename = PrankConstant.GERMAN_POSCODE_NAME;
            g_scan2poscode = PrankConstant.GERMAN_SCAN2POSCODE;
            break;
        case 5:
            g_imagedir = "/BrivoLor/KeyImage/Spanish/";
            g_poscodename = PrankConstant.SPANISH_POSCODE_NAME;
            g_scan2poscode = PrankConstant.SPANISH_SCAN2POSCODE;
            break;
        case 6:
            g_imagedir = "/BrivoLor/KeyImage/Italian/";
            g_poscodename = PrankConstant.ITALIAN_POSCODE_NAME;
            g_scan2poscode = PrankConstant.ITALIAN_SCAN2POSCODE;
            break;
        case 7:
            g_imagedir = "/BrivoLor/KeyImage/UK/";
            g_poscodename = PrankConstant.UK_POSCODE_NAME;
            g_scan2poscode = PrankConstant.UK_SCAN2POSCODE;
            break;
        case 8:
            g_imagedir = "/BrivoLor/KeyImage/Canadian/";
            g_poscodename = PrankConstant.CANADIAN_POSCODE_NAME;
            g_scan2poscode = PrankConstant.BRAZILIAN_SCAN2POSCODE;
            break;
        }

        // The keys are rebuilt from the new image folder, and virtual keys are read again so their
        // names land in the newly chosen name table.
        makeDefiningKeys();
        makeVirtualKeyList();
    }

/*      ***** Create Menu Bar *****      */

    private JMenuBar makeMenuBar() {
        // Creates the File, System and About menus. The file, code update and PF test actions call
        // InputKbdPane.StopKeyCapture before doing anything else, and the listeners reach the
        // frame through dummyself.
        JMenuBar menubar = new JMenuBar();

        //*** File menu ***
        fileMenu = new JMenu("      File  ");
        fileMenu.setMnemonic('F');

        //New file

        newFile = new JMenuItem("New Configuration File");
        newFile.setMnemonic('N');
        newFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                InputKbdPane.StopKeyCapture();

                // Only unsaved changes trigger the prompt. Option index 0 is Ok; closing the
                // dialog returns -1, which counts as Cancel.
                if (Modified)
                {
                  Object[] options = {"Ok", "Cancel"};

                  int intUserAction = JOptionPane.showOptionDialog(
                                  null, "Open configuration file will be overwritten.",
                                  "New Configuration File",
                                  JOptionPane.DEFAULT_OPTION,
                                  JOptionPane.WARNING_MESSAGE,
                                  null,
                                  options,
                                  options[0]);
                  if (intUserAction != 0)
                  {
                    return;
                  }
                }

                //** Reset Configuration file
                infile = null;
                // infile is cleared so the next Save asks for a file name instead of overwriting
                // the file last opened.
                resetConfiguration();
                Modified = false;
              }
            });
        fileMenu.add(newFile);

        //Open Config file

        openFile = new JMenuItem("Open Configuration File");
        openFile.setMnemonic('O');
        openFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                InputKbdPane.StopKeyCapture();

                if (Modified)
                {
                  Object[] options = {"Ok", "Cancel"};

                  int intUserAction = JOptionPane.showOptionDialog(
                                null, "Open configuration file will be overwritten.",
    							"Open Configuration File",
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.WARNING_MESSAGE,
                                null,
                                options,
                                options[0]);
                  if (intUserAction != 0)
                  {
                    return;
                  }
                }

                // Each time, a new chooser rooted at the working directory replaces the shared
                // fchooser, filtered to .pcf files.
                fchooser = new JFileChooser(".");
                fchooser.setDialogType(JFileChooser.OPEN_DIALOG);
                ExampleFileFilter filter = new ExampleFileFilter();
                filter.addExtension("pcf");
                filter.setDescription("CANPOS Keyboard configuration file");
                fchooser.setFileFilter(filter);

                int returnVal = fchooser.showOpenDialog(dummyself);
                if(returnVal == JFileChooser.APPROVE_OPTION) {
                    try {
                        // This local infile shadows the field; the field is set only after the
                        // profile has been accepted.
                        File infile = fchooser.getSelectedFile();
                        if (!infile.exists()) {
                            JOptionPane.showMessageDialog(dummyself,
                                                          "Configuration file not found",
                                                          "Error",
    														JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // Open accepts only a lowercase .pcf name, while Save also accepts .PCF.
                        if (!infile.getName().endsWith(".pcf")) {
                            JOptionPane.showMessageDialog(dummyself,
                                                          "Illegal Configuration file Extension",
                                                          "Error",
                                                          JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // Check configuration file length
                        int len = (int)infile.length();
                        // 1280 bytes is the size of the format 2 profile that makeConfigOutput
                        // writes.
                        if (len != 1280) {
                            JOptionPane.showMessageDialog(dummyself,
                                                          "Illegal configuration file length",
                                                          "Error",
                                                          JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // Read data content
                        FileInputStream fi = new FileInputStream(infile);
                        byte[] buf = new byte[len];
                        fi.read(buf, 0, len);
                        fi.close();

                        // Verification and update panels
                        int lrc_byte = buf[0] & 0xff;
                        int lrc_calc = 0;
                        for (int i = 1; i < buf.length; i++) {
                            lrc_calc ^= buf[i] & 0xff;
                        }
                        if (lrc_byte != lrc_calc) {
                            JOptionPane.showMessageDialog(dummyself,
                                                          "Illegal configuration file LRC checksum",
                                                          "Error",
                                                          JOptionPane.ERROR_MESSAGE);
                            return;
                    }

                    // On a format error nothing is stored and the previous file stays current; on
                    // success the parsed profile replaces all keys, tracks and the delay.
                    if (!setProgrammableObjects(buf)) return;
                    dummyself.infile = infile;

                    // Rebuilding the shown pane makes it display the loaded profile.
                    updateUtilitySubPanes(g_currbtn);

                    // The canonical path is preferred for the status text; if it cannot be
                    // resolved, the bare file name is shown instead.
                    String outin = "";
                    try {
                        outin = infile.getCanonicalPath();
                    }
                    catch (Exception exp2) {
                        outin = infile.getName();
                    }
                    printStatusMsg("Open Configuration File :" + outin);
                    dummyself.validate();
                    dummyself.repaint();
                  } catch (IOException exp) {
                      JOptionPane.showMessageDialog(dummyself, "Can NOT read the configuration file", "Error", JOptionPane.ERROR_MESSAGE);
                  }
                }
              }
            });
        fileMenu.add(openFile);

        fileMenu.addSeparator();

        //Save file

        saveFile = new JMenuItem("Save Configuration File");
        saveFile.setMnemonic('S');
        saveFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                InputKbdPane.StopKeyCapture();

                // With no current file, Save works like Save As, except that the chosen file
                // becomes infile, so later saves write to it without asking.
                if (infile == null) {
                    fchooser = new JFileChooser(".");
                    fchooser.setDialogType(JFileChooser.SAVE_DIALOG);
                    ExampleFileFilter filter = new ExampleFileFilter();
                    filter.addExtension("pcf");
                    filter.setDescription("CANPOS Keyboard configuration file");
                    fchooser.setFileFilter(filter);
                    int returnVal = fchooser.showDialog(dummyself, "Save");
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        infile = fchooser.getSelectedFile();
                        // A name not ending in .pcf or .PCF gets .pcf appended: choosing layout
                        // gives layout.pcf, while layout.PCF is kept as is.
                        if (!infile.getName().endsWith(".pcf")
                            && !infile.getName().endsWith(".PCF")) {
                            infile = new File(infile.getAbsolutePath() + ".pcf");
                    }

                    // An existing file is overwritten only after Yes; No returns before anything
                    // is written.
                    if (infile.exists()
                        && JOptionPane.showConfirmDialog(dummyself,
                                                         "Output file " + infile.getName()
                                                         + " already exists\nDo you want override it?",
                                                         "Confirmation",
                                                         JOptionPane.YES_NO_OPTION)
                        == JOptionPane.NO_OPTION) {
                        return;
                    }
					// Modified is cleared only when the write succeeded.
					if (!writeConfigureFile(infile)) return;
					Modified = false;

                    String outstr = "";
                    try {
                        outstr = infile.getCanonicalPath();
                    }
                    catch (Exception exp) {
                        outstr = infile.getName();
	                }
                    printStatusMsg("Save Configuration File :" + outstr);
                    dummyself.validate();
                    dummyself.repaint();
                }

             } else {
                // With a current file, Save writes straight to it and reports its absolute path.
                if (!writeConfigureFile(infile)) return;
                Modified = false;
                printStatusMsg("Save Configuration File :" + infile.getAbsolutePath());
             }
            }
            });
        fileMenu.add(saveFile);

        //Save As file

        saveAsFile = new JMenuItem("Save Configuration File As");
        saveAsFile.setMnemonic('A');
        saveAsFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                InputKbdPane.StopKeyCapture();

            // Save As writes to outfile and leaves infile untouched, so a later Save still targets
            // the opened or first-saved file.
            fchooser = new JFileChooser(".");
            fchooser.setDialogType(JFileChooser.SAVE_DIALOG);
            ExampleFileFilter filter = new ExampleFileFilter();
            filter.addExtension("pcf");
            filter.setDescription("CANPOS Keyboard configuration file");
            fchooser.setFileFilter(filter);
            int returnVal = fchooser.showDialog(dummyself, "Save As");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                outfile = fchooser.getSelectedFile();
                if (!outfile.getName().endsWith(".pcf")
                    && !outfile.getName().endsWith(".PCF")) {
                    outfile = new File(outfile.getAbsolutePath() + ".pcf");
                }

                if (outfile.exists()
                    && JOptionPane.showConfirmDialog(dummyself,
                                                     "Output file " + outfile.getName() + " already exists\nDo you want override it?",
                                                     "Confirmation",
                                                     JOptionPane.YES_NO_OPTION)
                    == JOptionPane.NO_OPTION) {
                    return;
                }
                if (!writeConfigureFile(outfile)) return;
                Modified = false;

                String outstr = "";
                try {
                    outstr = outfile.getCanonicalPath();
                }
                catch (Exception exp) {
                    outstr = outfile.getName();
        }
        printStatusMsg("Save Configuration File :" + outstr);
        dummyself.validate();
        dummyself.repaint();
                }
            }
        });
        fileMenu.add(saveAsFile);

        fileMenu.addSeparator();

        //Exit
        eXit = new JMenuItem("EXIT");
        eXit.setMnemonic('x');
        
        eXit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // windowClosing ignores its WindowEvent argument, so null is passed; it releases
                // the device and exits.
                windowClosing(null);
            }
        });
        fileMenu.add(eXit);
        menubar.add(fileMenu);

        //*** System Menu ***
        systemMenu = new JMenu("  System  ");
        systemMenu.setMnemonic('S');

        // Select keyboard layout
        selLayoutItem = new JMenuItem("Select Keyboard Language");
        selLayoutItem.setMnemonic('L');
        selLayoutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Each configuration item shows its pane through updateUtilitySubPanes, using the
                // codes stored in g_currbtn.
                updateUtilitySubPanes(8);
            }
        });
        systemMenu.add(selLayoutItem);

        // PFKey Configuration
        configPFKeyItem = new JMenuItem("Configure PF Keys");
        configPFKeyItem.setMnemonic('P');
        configPFKeyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateUtilitySubPanes(0);
                // confPFKeyPane was rebuilt by the call above, so it is not null here; focus goes
                // to its input pane when it has one.
                if (confPFKeyPane.inputkbdpane != null)
                     confPFKeyPane.inputkbdpane.requestFocus();
            }
        });
        systemMenu.add(configPFKeyItem);

        // MSR Track Configuration
        configMSRItem = new JMenuItem("Configure MSR Track Headers and Trailers");
        configMSRItem.setMnemonic('M');
        configMSRItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateUtilitySubPanes(1);
            }
        });
        systemMenu.add(configMSRItem);


        // Delay setting
        setDelayItem = new JMenuItem("Set PF Keys Output Rate");
        setDelayItem.setMnemonic('R');
        setDelayItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateUtilitySubPanes(4);
            }
        });
        systemMenu.add(setDelayItem);

        // Combined keys
        setCombPFKItem = new JMenuItem("Set Doubled Keys");
        setCombPFKItem.setMnemonic('M');
        setCombPFKItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateUtilitySubPanes(2);
            }
        });
        systemMenu.add(setCombPFKItem);


        systemMenu.addSeparator();

        //QueryCheck
        checkItem = new JMenuItem("Check Connection");
        checkItem.setMnemonic('C');
        checkItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Queries the device again on demand, as the constructor does at start-up.
                system.query();
              }
        });
        systemMenu.add(checkItem);

        //Upload
        uploadItem = new JMenuItem("Upload Configuration");
        uploadItem.setMnemonic('U');
        uploadItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
              // The warning must be confirmed with Ok before system.upload runs; afterwards the
              // shown pane is rebuilt from the current fields.
              Object[] options = {"Ok", "Cancel"};

                int intUserAction = JOptionPane.showOptionDialog(
                                       null, "Current configuration file will be overwritten ."
                                       , "Alter",
                                        JOptionPane.DEFAULT_OPTION,
                                        JOptionPane.WARNING_MESSAGE,
                                        null,
                                        options,
                                        options[0]);
                if (intUserAction != 0)
                {
                  return;
                }

                system.upload(null);
                updateUtilitySubPanes(g_currbtn);
              }
        });
        systemMenu.add(uploadItem);

        //Down
        downloadItem = new JMenuItem("Download Configuration");
        downloadItem.setMnemonic('D');
        downloadItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
              Object[] options = {"Ok", "Cancel"};

                int intUserAction = JOptionPane.showOptionDialog(
                                    dummyself, "Keyboard configuration file will be overwritten."
                                    , "Alter",
                                    JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.WARNING_MESSAGE,
                                    null,
                                    options,
                                    options[0]);
                if (intUserAction != 0)
                {
                    return;
                }

                // Download sends the 1280-byte format 2 image built from the current fields.
                system.download(makeConfigOutput());
              }
        });
        systemMenu.add(downloadItem);

        //Code update

        codeUpdateItem = new JMenuItem("CodeUpdate");
        codeUpdateItem.setMnemonic('C');
        codeUpdateItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                InputKbdPane.StopKeyCapture();

                fchooser = new JFileChooser(".");
                ExampleFileFilter filter = new ExampleFileFilter();
                filter.addExtension("bin");
                filter.setDescription("Compact ANPOS Keyboard binary update file");
                fchooser.setFileFilter(filter);

                int returnVal =  fchooser.showOpenDialog(dummyself);
                if(returnVal == JFileChooser.APPROVE_OPTION) {
                  try
                  {
                    File codefile = fchooser.getSelectedFile();

                    int len = (int)codefile.length();
                    // Files of up to 65536 bytes are read whole; larger ones are refused before
                    // any read.
                    if (len > 65536) {
                      JOptionPane.showMessageDialog(null, "codeUpdate file too big.", "Alter",JOptionPane.ERROR_MESSAGE);
                      return;
                    }
                          // Read data content
                    FileInputStream fi = new FileInputStream(codefile);
                    byte[] buf = new byte[len];
                    fi.read(buf, 0, len);
                    fi.close();

                          // Verification
                    if (buf[0] == 0x02 || buf[0] == (byte)0xc2) {
                      system.codeUpdate(buf);
                    }
                    else {
                      JOptionPane.showMessageDialog(null, "Illegal codeUpdate file .", "Alter",JOptionPane.ERROR_MESSAGE);
                    }
                  } catch (IOException exp)
                    {
                      JOptionPane.showMessageDialog(null, "Can NOT read the codeUpdate file .", "Alter",JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        systemMenu.add(codeUpdateItem);

        //PF key test
        pfkeytestItem = new JMenuItem("Test PFKeys");
        pfkeytestItem.setMnemonic('T');
        pfkeytestItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                InputKbdPane.StopKeyCapture();

                // Each click opens a fresh test dialog; an existing one is disposed first, so only
                // one stays open.
                if (g_pfkeytestdlg == null)
                    g_pfkeytestdlg = new PFKeyTestDlg(dummyself);
                else {
                    g_pfkeytestdlg.dispose();
                    g_pfkeytestdlg = null;
                    g_pfkeytestdlg = new PFKeyTestDlg(dummyself);
                }
            }
        });
        systemMenu.add(pfkeytestItem);
        menubar.add(systemMenu);

        //*** "About" menu ***
        aboutMenu = new JMenu("  About  ");
        aboutMenu.setMnemonic('A');

        aboutItem = new JMenuItem("About the Configuration Uitlity");
        aboutItem.setMnemonic('O');
        aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JOptionPane.showMessageDialog(dummyself,
                    "\nThis is the Contoso Compact ANPOS Keyboard Configuration Utility \n\n" + 
                    "Version 1.1.38\n\n" +
                    "Copyright Contoso Corp. 2001-2002, All rights reserved.");
          }
        });
        aboutMenu.add(aboutItem);
        menubar.add(aboutMenu);
        return menubar;
      }

    /**
     * Writes the format 2 image. Any exception, including a failure to open the file, shows an
     * error dialog and returns false, so callers leave Modified as it was.
     */
    protected boolean writeConfigureFile(File f) {
        try {
            FileOutputStream fo = new FileOutputStream(f);
            // All 1280 bytes go out in one write, check byte first.
            fo.write(makeConfigOutput(2));
            fo.flush();
            fo.close();
            return true;
        }
        catch (Exception exp) {
            JOptionPane.showMessageDialog(null, "Can NOT save the configuration file", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    public static void main(String[] arg) {
        // The constructor builds, shows and connects everything; main does nothing more.
        new PrankConfigMain();
    }

    public void windowActivated(WindowEvent we) {}
    public void windowDeactivated(WindowEvent we) {}
    /**
     * windowClosed and windowClosing do the same work: release the hook and the device if the
     * helper exists, then end the JVM.
     */
    public void windowClosed(WindowEvent we) {
        if (system != null) {
            system.unHookKeyboard();    // put back to original connection
            system.closeDevice();
        }
        System.exit(0);
    }
    public void windowClosing(WindowEvent we) {
        if (system != null) {
            system.unHookKeyboard();    // put back to original connection
            system.closeDevice();
        }
        System.exit(0);
    }
    public void windowOpened(WindowEvent we) {}
    public void windowIconified(WindowEvent we) {}
    public void windowDeiconified(WindowEvent we) {}

    // *****
    public boolean setProfile(byte[] pubuf) {
        // Applies a profile buffer that arrives outside the file menu. The shown pane is rebuilt
        // only when parsing succeeds, but Uploaded becomes true either way.
        boolean ret = setProgrammableObjects(pubuf);
        if (ret)
            updateUtilitySubPanes(g_currbtn);
        Uploaded = true;
        return ret;
    }

//  *** Creating private action table
    private void createActionTable(JTextComponent jtc) {
        // A new table replaces the old one, so only the given component's actions remain; a later
        // action with the same name overwrites an earlier one.
        actions = new Hashtable();
        Action[] iact = jtc.getActions();
        for (int i = 0; i < iact.length; i++) {
            Action ia = iact[i];
            actions.put(ia.getValue(Action.NAME), ia);
        }
    }

    /**
     * Returns null for a name that is not in the table.
     */
    private Action getActionByName(String act) {
        return(Action)(actions.get(act));
    }

    /**
     * Keys that callers pass to printStatusMsg in place of full text; any other string is shown
     * literally.
     */
    protected void createErrorMsgTable() {
        g_errmsgtab.put("nullActivePFKey", "Warning: have not selected any PF Key to be configured yet");
        g_errmsgtab.put("keyBufFull", "Warning: PF Key defining buffer is full");
    }
    
    protected void clearStatusMsg() {
        // Blanks the status text with a run of spaces, in blue.
        printStatusMsg(Color.blue, "               ");
    }
    
    protected void printStatusMsg(String val) {
        printStatusMsg(Color.blue, val);
    }
    
    /**
     * val is first treated as a key of g_errmsgtab: printStatusMsg("keyBufFull") shows the
     * buffer-full warning, while any other text is shown as given. A null colour falls back to
     * blue, and two spaces pad each side.
     */
    protected void printStatusMsg(Color statcol, String val) {
        String msg = (String)g_errmsgtab.get(val);
        if (statcol != null)
            g_statusmsg.setForeground(statcol);
        else
            g_statusmsg.setForeground(Color.blue);
        if (msg == null)    
            g_statusmsg.setText("  " + val + "  ");
        else
            g_statusmsg.setText("  " + msg + "  ");
        g_statusmsg.repaint();
    }

    /**
     * Parses in two passes: it reads and checks everything into local arrays first, and only then
     * writes into the keys and tracks, so a rejected buffer leaves the current profile unchanged.
     * Layout: byte 0 check, 1 to 15 header, 16 to 1039 PF keys, 1040 to 1231 tracks, 1232 delay,
     * 1233 to 1247 reserved, 1248 to 1279 double-key types.
     */
    protected boolean setProgrammableObjects(byte[] buf) {
        int cnt = 0;    // position in the profile

        int lrc_calc = 0;

        // Array sizes follow the object arrays, 32 keys and 3 tracks, with 32 bytes per sequence;
        // the buffer must hold at least 1280 bytes for the reads below.
        byte[][] defseq = new byte[g_pfkey.length][32];
        byte[][] defprefix = new byte[g_msrtrack.length][32];
        byte[][] defpostfix = new byte[g_msrtrack.length][32];

        byte[] combtype = new byte[g_pfkey.length];

          // Verification
        for (int i = 1; i < buf.length; i++) {
            lrc_calc ^= buf[i] & 0xff;
        }
        // Same XOR rule as the file loader: bytes 1 onward XORed together must equal byte 0,
        // otherwise a dialog and a status message report the error.
        if (lrc_calc != (buf[0] & 0xff)) {
            JOptionPane.showMessageDialog(this, "Open file is not in the correct format.", "Alert", JOptionPane.ERROR_MESSAGE);
            printStatusMsg("Profile is not in the correct format.");
            return false;
        }

          // Skip the header; PF key data starts at offset 16
        cnt = 16;

        for (int i = 0; i < g_pfkey.length; i++) {
            for (int j = 0; j < 32; j++) {
                defseq[i][j] = buf[cnt++];
            }
        }
        // Each track contributes its prefix and then its postfix, 64 bytes per track.
        for (int i = 0; i < g_msrtrack.length; i++) {
            for (int j = 0; j < 32; j++) {
                defprefix[i][j] = buf[cnt++];
            }
            for (int j = 0; j < 32; j++) {
                defpostfix[i][j] = buf[cnt++];
            }
        }

          // Transmission delay
        int delaytime = buf[cnt++] & 0xff;

          // Discard extra zeros
        cnt += 15;

          // Double key header
        for (int i = 0; i < g_pfkey.length; i++) {
            // Allowed double-key types are 0, 1, 2, 0x10 and 0x20. A zero skips the test, and the
            // first other value rejects the whole buffer with only a status message and a console
            // line, unlike the check-byte failure, which also opens a dialog.
            combtype[i] = buf[cnt++];
            if (combtype[i] == 0)
              continue;
            if (combtype[i] != 1 && combtype[i] != 2 && combtype[i] != 0x10 && combtype[i] != 0x20) {
                printStatusMsg("Profile is not in the correct format.");
                System.out.println("combtype error" + combtype[i]);
                return false;
            }
        }

        for (int i = 0; i < g_pfkey.length; i++) {
            // The type is set before the sequence, then makeContent and updateIcon refresh each
            // key from its new data.
            g_pfkey[i].setCombinedType(combtype[i]);
            g_pfkey[i].setDefSeqByteArray(defseq[i]);
            g_pfkey[i].makeContent();
            g_pfkey[i].updateIcon();
        }

        for (int i = 0; i < g_msrtrack.length; i++) {
            g_msrtrack[i].getPrefix().setDefSeqByteArray(defprefix[i]);
            g_msrtrack[i].getPostfix().setDefSeqByteArray(defpostfix[i]);
            g_msrtrack[i].getPrefix().makeContent();
            g_msrtrack[i].getPostfix().makeContent();
        }
        g_delaytime = delaytime;
        // Freshly loaded data counts as unmodified.
        Modified = false;
        return true;
	}

    /**
     * Maps each byte through the shared Scancode2Poscode table into a new array of the same
     * length; setScancode2Poscode and makeVirtualKeyList change that table.
     */
    private byte[] xlatScancode2Poscode(byte[] code) {
        byte[] xlat = new byte[code.length];
        for(int i = 0; i < code.length; i++) {
            xlat[i] = PrankConstant.Scancode2Poscode[code[i]];
        }
        return xlat;
    }

    /**
     * Callers that give no format get format 2, the 1280-byte layout that includes the double-key
     * types.
     */
    protected byte[] makeConfigOutput() {
        return makeConfigOutput(2);
    }

    /**
     * Serialises the fields in the order setProgrammableObjects reads them. Writes use
     * outbuf[++cnt] starting from cnt = 0, so the first byte lands at index 1 and index 0 stays
     * free for the check byte. With 32-byte sequences, format 2 fills 1 + 15 + 1024 + 192 + 1 + 15
     * + 32 = 1280 bytes.
     */
    protected byte[] makeConfigOutput(int fmt) {
        byte[] outbuf = null;
        if (fmt == 2)
            outbuf = new byte[1280];
        else
            outbuf = new byte[1233];
        int cnt = 0;
        // The 15 header bytes are all zero, since dummy is never filled.
        byte[] dummy = new byte[15];
        int lrc = 0;

          // Default keyboard header
        for (int i = 0; i < dummy.length; i++) {
            outbuf[++cnt] = dummy[i];
        }

            // PF key definitions
        byte[] defseq = null;
        for (int i = 0; i < g_pfkey.length; i++) {
            defseq = g_pfkey[i].getDefSeqByteArray();
            for (int j = 0; j < defseq.length; j++) {
                outbuf[++cnt] = defseq[j];
            }
        }

        for (int i = 0; i < g_msrtrack.length; i++) {
            defseq = g_msrtrack[i].getPrefix().getDefSeqByteArray();
            for (int j = 0; j < defseq.length; j++) {
                outbuf[++cnt] = defseq[j];
            }
            defseq = g_msrtrack[i].getPostfix().getDefSeqByteArray();
            for (int j = 0; j < defseq.length; j++) {
                outbuf[++cnt] = defseq[j];
            }
        }

          // 1 byte for delay
        outbuf[++cnt] = (byte)g_delaytime;

          // 15 reserved zero bytes
        for (int i = 1; i <= 15; i++)
            outbuf[++cnt] = 0x00;

        // Only format 2 appends one double-key type byte per PF key.
        if (fmt == 2) {
              // Double key header
            for (int i = 0; i < g_pfkey.length; i++) {
                outbuf[++cnt] = (byte)g_pfkey[i].getCombinedType();
            }
        }

        // The check byte is computed last, over every byte after index 0, so the file loader and
        // setProgrammableObjects can verify it with the same XOR.
        for (int i = 1; i < outbuf.length; i++) {
            lrc ^= outbuf[i] & 0xFF;
        }
        outbuf[0] = (byte)lrc;

        return outbuf;
    }
    
    protected void makeDefiningKeys() {
        // Rebuilds every layout-dependent key from g_imagedir. Each kb index equals the key number
        // passed to its constructor; for example, kb[15] is key 15 with a 60 by 30 size. Slots set
        // to null have no defining key.
        kb[1] = new KbdDefiningKey(this, g_imagedir + "kbd_01", 1, null, null);              // virsc=0x01
        kb[2] = new KbdDefiningKey(this, g_imagedir + "kbd_02", 2, null, null);
        kb[3] = new KbdDefiningKey(this, g_imagedir + "kbd_03", 3, null, null);
        kb[4] = new KbdDefiningKey(this, g_imagedir + "kbd_04", 4, null, null);
        kb[5] = new KbdDefiningKey(this, g_imagedir + "kbd_05", 5, null, null);
        kb[6] = new KbdDefiningKey(this, g_imagedir + "kbd_06", 6, null, null);
        kb[7] = new KbdDefiningKey(this, g_imagedir + "kbd_07", 7, null, null);
        kb[8] = new KbdDefiningKey(this, g_imagedir + "kbd_08", 8, null, null);
        kb[9] = new KbdDefiningKey(this, g_imagedir + "kbd_09", 9, null, null);
        kb[10] = new KbdDefiningKey(this, g_imagedir + "kbd_10", 10, null, null);            // virsc=0x0a
        kb[11] = new KbdDefiningKey(this, g_imagedir + "kbd_11", 11, null, null);
        kb[12] = new KbdDefiningKey(this, g_imagedir + "kbd_12", 12, null, null);
        kb[13] = new KbdDefiningKey(this, g_imagedir + "kbd_13", 13, null, null);
        kb[14] = null;      // Lying between 13 key and 15 key
        kb[15] = new KbdDefiningKey(this, g_imagedir + "kbd_15", 15, null, null, 60, 30);  // virsc=0x0f
        kb[16] = new KbdDefiningKey(this, g_imagedir + "kbd_16", 16, null, null, 45, 30);  // virsc=0x10
        kb[17] = new KbdDefiningKey(this, g_imagedir + "kbd_17", 17, null, null);            // virsc=0x11
        kb[18] = new KbdDefiningKey(this, g_imagedir + "kbd_18", 18, null, null);            // virsc=0x12
        kb[19] = new KbdDefiningKey(this, g_imagedir + "kbd_19", 19, null, null);            // virsc=0x13
        kb[20] = new KbdDefiningKey(this, g_imagedir + "kbd_20", 20, null, null);            // virsc=0x14
        kb[21] = new KbdDefiningKey(this, g_imagedir + "kbd_21", 21, null, null);            // virsc=0x15
        kb[22] = new KbdDefiningKey(this, g_imagedir + "kbd_22", 22, null, null);            // virsc=0x16
        kb[23] = new KbdDefiningKey(this, g_imagedir + "kbd_23", 23, null, null);            // virsc=0x17
        kb[24] = new KbdDefiningKey(this, g_imagedir + "kbd_24", 24, null, null);            // virsc=0x18
        kb[25] = new KbdDefiningKey(this, g_imagedir + "kbd_25", 25, null, null);            // virsc=0x19
        kb[26] = new KbdDefiningKey(this, g_imagedir + "kbd_26", 26, null, null);            // virsc=0x1a
        kb[27] = new KbdDefiningKey(this, g_imagedir + "kbd_27", 27, null, null);            // virsc=0x1b
        kb[28] = new KbdDefiningKey(this, g_imagedir + "kbd_28", 28, null, null);            // virsc=0x1c
        kb[29] = null;
        kb[31] = new KbdDefiningKey(this, g_imagedir + "kbd_31", 31, null, null);            // virsc=0x01f
        kb[32] = new KbdDefiningKey(this, g_imagedir + "kbd_32", 32, null, null);            // virsc=0x20
        kb[33] = new KbdDefiningKey(this, g_imagedir + "kbd_33", 33, null, null);            // virsc=0x21
        kb[34] = new KbdDefiningKey(this, g_imagedir + "kbd_34", 34, null, null);            // virsc=0x22
        kb[35] = new KbdDefiningKey(this, g_imagedir + "kbd_35", 35, null, null);            // virsc=0x23
        kb[36] = new KbdDefiningKey(this, g_imagedir + "kbd_36", 36, null, null);            // virsc=0x24
        kb[37] = new KbdDefiningKey(this, g_imagedir + "kbd_37", 37, null, null);            // virsc=0x25
        kb[38] = new KbdDefiningKey(this, g_imagedir + "kbd_38", 38, null, null);            // virsc=0x26
        kb[39] = new KbdDefiningKey(this, g_imagedir + "kbd_39", 39, null, null);            // virsc=0x27
        kb[40] = new KbdDefiningKey(this, g_imagedir + "kbd_40", 40, null, null);            // virsc=0x28
        kb[41] = new KbdDefiningKey(this, g_imagedir + "kbd_41", 41, null, null);            // virsc=0x29
        kb[42] = new KbdDefiningKey(this, g_imagedir + "kbd_42", 42, null, null);            // virsc=0x2a
        kb[43] = null;                                                  // virsc=0x2b
        kb[44] = null;                                                  // virsc=0x2c
        kb[45] = null;              // Lying between 44 key and 46 key
        kb[46] = new KbdDefiningKey(this, g_imagedir + "kbd_46", 46, null, null);            // virsc=0x2e
        kb[47] = new KbdDefiningKey(this, g_imagedir + "kbd_47", 47, null, null);            // virsc=0x2f
        kb[48] = new KbdDefiningKey(this, g_imagedir + "kbd_48", 48, null, null);            // virsc=0x30
        kb[49] = new KbdDefiningKey(this, g_imagedir + "kbd_49", 49, null, null);            // virsc=0x31
        kb[50] = new KbdDefiningKey(this, g_imagedir + "kbd_50", 50, null, null);            // virsc=0x32
        kb[51] = new KbdDefiningKey(this, g_imagedir + "kbd_51", 51, null, null);            // virsc=0x33
        kb[52] = new KbdDefiningKey(this, g_imagedir + "kbd_52", 52, null, null);            // virsc=0x34
        kb[53] = new KbdDefiningKey(this, g_imagedir + "kbd_53", 53, null, null);            // virsc=0x35
        kb[54] = new KbdDefiningKey(this, g_imagedir + "kbd_54", 54, null, null);            // virsc=0x36
        kb[55] = new KbdDefiningKey(this, g_imagedir + "kbd_55", 55, null, null);            // virsc=0x37
        kb[56] = null;                                                  // virsc=0x38
        kb[57] = null;                                                  // virsc=0x39
        kb[58] = null;                                                  // virsc=0x3a
        kb[59] = null;
        kb[60] = null;                                                  // virsc=0x3c
        kb[61] = new KbdDefiningKey(this, g_imagedir + "kbd_61", 61, null, null, 195, 30);               // virsc=0x3d
        kb[62] = null;                                                  // virsc=0x3e
        kb[63] = null;
        kb[64] = null;                                                  // virsc=0x40
        // The modifier keys are kept in their own fields, so their kb slots 44, 57, 58, 60, 62 and
        // 64 stay null.
        kbLEFT_SHIFT = new KbdToggleKey(this, g_imagedir + "kbd_44", 44, null, null, 75, 30);  // virsc=0x2c
        kbRIGHT_SHIFT = new KbdToggleKey(this, g_imagedir + "kbd_57", 57, null, null, 75, 30); // virsc=0x39
        kbLEFT_CTRL = new KbdToggleKey(this, g_imagedir + "kbd_58", 58, null, null, 45, 30);   // virsc=0x3a
        kbLEFT_ALT = new KbdToggleKey(this, g_imagedir + "kbd_60", 60, null, null, 45, 30);    // virsc=0x3c
        kbRIGHT_ALT = new KbdToggleKey(this, g_imagedir + "kbd_62", 62, null, null, 45, 30);   // virsc=0x3e
        kbRIGHT_CTRL = new KbdToggleKey(this, g_imagedir + "kbd_64", 64, null, null, 45, 30);  // virsc=0x40
        ukb[1] = new KbdUnusedKey(this, g_imagedir + "u_01");
        ukb[2] = new KbdUnusedKey(this, g_imagedir + "u_02");    
        ukb[3] = new KbdUnusedKey(this, g_imagedir + "u_03");
        ukb[4] = new KbdUnusedKey(this, g_imagedir + "u_04");
        ukb[5] = new KbdUnusedKey(this, g_imagedir + "u_05");
        ukb[6] = new KbdUnusedKey(this, g_imagedir + "u_06");
        ukb[7] = new KbdUnusedKey(this, g_imagedir + "u_07");
        // Two u_ images, u_08 and u_29, become defining keys in kb[76] and kb[104] instead of ukb
        // entries, so ukb[8] and ukb[29] are not assigned here.
        kb[76] = new KbdDefiningKey(this, g_imagedir + "u_08", 76, null, null);    // virsc=0x4c
        ukb[9] = new KbdUnusedKey(this, g_imagedir + "u_09");
        ukb[10] = new KbdUnusedKey(this, g_imagedir + "u_10");
        ukb[11] = new KbdUnusedKey(this, g_imagedir + "u_11");
        ukb[12] = new KbdUnusedKey(this, g_imagedir + "u_12");
        ukb[13] = new KbdUnusedKey(this, g_imagedir + "u_13");
        ukb[14] = new KbdUnusedKey(this, g_imagedir + "u_14");
        ukb[15] = new KbdUnusedKey(this, g_imagedir + "u_15");
        ukb[16] = new KbdUnusedKey(this, g_imagedir + "u_16");
        ukb[17] = new KbdUnusedKey(this, g_imagedir + "u_17");
        ukb[18] = null;
        ukb[19] = new KbdUnusedKey(this, g_imagedir + "u_19");
        ukb[20] = new KbdUnusedKey(this, g_imagedir + "u_20");
        ukb[21] = new KbdUnusedKey(this, g_imagedir + "u_21");
        ukb[22] = new KbdUnusedKey(this, g_imagedir + "u_22");
        ukb[23] = new KbdUnusedKey(this, g_imagedir + "u_23");
        ukb[24] = new KbdUnusedKey(this, g_imagedir + "u_24");
        ukb[25] = new KbdUnusedKey(this, g_imagedir + "u_25");
        ukb[26] = null;
        ukb[27] = new KbdUnusedKey(this, g_imagedir + "u_27", 60, 30);
        ukb[28] = null;
        kb[104] = new KbdDefiningKey(this, g_imagedir + "u_29", 104, null, null);   // virsc=0x68
        ukb[30] = new KbdUnusedKey(this, g_imagedir + "u_30");
        // ukb[31] uses the kbd_30 image, and kb[30] is not assigned.
        ukb[31] = new KbdUnusedKey(this, g_imagedir + "kbd_30", 60, 30);
    }
    
    /**
     * Writes into the static table in PrankConstant, so the change is seen by every user of that
     * table, not only this window.
     */
    public void setScancode2Poscode(byte scan, byte poscode) {
        PrankConstant.Scancode2Poscode[scan] = poscode;
    }
    
    /**
     * Writes into whichever PrankConstant name array g_poscodename currently refers to, so the
     * name is still there if the layout is switched away and back.
     */
    public void setPoscodeName(int poscode, String name) {
        g_poscodename[poscode] = name;
    }
    
    /**
     * Restores defaults for every PF key, track and the delay, then rebuilds any configuration
     * pane currently attached so it shows them. It leaves infile and Modified alone; the New
     * handler resets those.
     */
    public void resetConfiguration() {
          // Reset PF Key definitions
        for (int i = 0; i < g_pfkey.length; i++) {
            g_pfkey[i].resetDefSeq();
            g_pfkey[i].setCombinedType(0);
            g_pfkey[i].setEnabled(true);
            g_pfkey[i].updateIcon();
        }
        // The first PF key becomes the active one, and its icon is refreshed again after it
        // becomes active.
        g_activePFKey = g_pfkey[0];
        g_pfkey[0].updateIcon();
        g_delaytime = 0;

          // Reset MSR Card definitions
        for (int i = 0; i < g_msrtrack.length; i++) {
            g_msrtrack[i].setPrefixDefaultValue();
            g_msrtrack[i].setPostfixDefaultValue();
        }

          // Rebuild the sub panes that are currently shown
        if (mainpane.isAncestorOf(confPFKeyPane)) {
            mainpane.remove(confPFKeyPane);
            confPFKeyPane = null;

            confPFKeyPane = new PFKeyConfig(this, g_loglayout);
            // The fresh PF pane also gets its message text set and its working sequence buffer
            // reset.
            confPFKeyPane.inputkbdpane.msgpane.setText("/* empty */");
            confPFKeyPane.inputkbdpane.bufProgObj.resetDefSeq();
            mainpane.add(confPFKeyPane);
        }

        if (mainpane.isAncestorOf(setCombPFKeyPane)) {
            mainpane.remove(setCombPFKeyPane);
            setCombPFKeyPane = null;

            setCombPFKeyPane = new CombinedPFKey(this);
            mainpane.add(setCombPFKeyPane);
        }

        if (mainpane.isAncestorOf(confMSCardPane)) {
            mainpane.remove(confMSCardPane);
            confMSCardPane = null;

            confMSCardPane = new MSRTrackConfig(this);
            mainpane.add(confMSCardPane);
        }

        if (mainpane.isAncestorOf(setUploadDelayPane)) {
            mainpane.remove(setUploadDelayPane);
            setUploadDelayPane = null;

            setUploadDelayPane = new UploadKeyDelay(this);
            mainpane.add(setUploadDelayPane);
        }

        // validate lays out the replaced panes before they are repainted.
        dummyself.validate();
        dummyself.repaint();
    }

  }
