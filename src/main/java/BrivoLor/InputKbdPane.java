package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class InputKbdPane extends JPanel implements FocusListener {

    /** reference to the main frame of application */
    protected PrankConfigMain mainfrm = null;

    protected UndoAction undoAction = null;
    protected RedoAction redoAction = null;
    protected UndoManager undomgr = null;
    protected Hashtable actions = null;

    /**
	 * the message text field, where the programmable object image is displayed.
     */
    protected JTextArea msgpane = null;

    /**
	 * button to clear all images in the pane.
     */
    protected JButton btnClearAll = null;

    /**
	 * button to clear the last image that was appended the content of the pane.
     */
    protected JButton btnClearLast = null;

    /**
	 * button to save the content of the pane to the pane that is calling the
     * keyboard input dialog.
     */
    protected JButton btnSave = null;

    protected JCheckBox jcbOpenVKey = null;

    protected JCheckBox jcbResetConf = null;

    /** the actual programmable object being manipulated by the input pane.
     */
    protected ProgrammableObject actProgObj = null;

    /** the reference to the Input Keyboard Pane, we use it in the JCheckBox listener.
     */
    protected InputKbdPane dummyself = null;

    /** the parent of the input pane instance.
     */
    protected Object parent = null;

    /** the buffered copy of the actual programmable object.
     */
    protected ProgObjCls bufProgObj = null;

    /** the container that displays the data of the programmable object.
     */
    protected JTextComponent parentdisp = null;

    /** actual target dataset type.
     */
    protected int targetType = 0;

    protected JPanel controlpane = null;
    protected JLabel statusmsg = null;
    protected KbdKeyListener inkeylistener = null;

    protected PrankToolKit.KbdPaneMouseListener mouselistener = null;

    protected JPanel bottomkeypane = null;
    protected JPanel arrowpane = null;
    protected JPanel bottomlinepane = null;
    protected JPanel leftsubpane = null;
    protected JPanel rpane0 = null;
    protected JPanel rpane11 = null;
    protected JPanel rpane12 = null;
    protected JPanel rpane1 = null;
    protected JPanel rpane21 = null;
    protected JPanel rpane22 = null;
    protected JPanel rpane2 = null;
    protected JPanel rightsubpane = null;
    protected JPanel defpane = null;
    protected JPanel keyboardpane = null;

    protected JCheckBox jcbMakeBreak = null;

//////////////////////////////////////////////////////////////////////////////
// CONSTRUCTOR
//////////////////////////////////////////////////////////////////////////////
    public InputKbdPane(PrankConfigMain mainfrm, int targetType,
            JTextComponent parentdisp,
            ProgrammableObject actProgObj, Object parent) {
        super();
        this.mainfrm = mainfrm;
        this.parentdisp = parentdisp;
        this.parent = parent;

        /* create a new UndoManager and initialize command Hashtable*/
        undomgr = new UndoManager();
        actions = new Hashtable();
        msgpane = new JTextArea();
        /* assign the target type */
        this.targetType = targetType;
        // Kept so the anonymous listeners can reach this pane, because inside them "this" is the
        // listener.
        dummyself = this;

        /*instantiate the keyboard pane mouse listener to be assigned to the components of the panel*/
        mouselistener = new PrankToolKit.KbdPaneMouseListener(this);
        /*assign the mouse listener to the msg pane*/
        msgpane.addMouseListener(mouselistener);

        /* assign the actual data set target to the pane containing the data to be modified*/
        switch (this.targetType) {
            // Case 1 shows the data in this pane's own msgpane. Case 2 and any other value keep
            // the parentdisp passed in, already assigned above.
            case 1:
                this.parentdisp = msgpane;
                break;
            case 2:
                this.parentdisp = parentdisp;
                break;
            default:
                break;
        }

        this.actProgObj = actProgObj;

        // Edits go to a ProgObjCls copy, bufProgObj, not to actProgObj directly. With a null
        // actProgObj the buffer stays null and msgpane starts empty.
        if (this.actProgObj != null) {
            bufProgObj = new ProgObjCls(this.actProgObj);
        } else {
            bufProgObj = null;
        }

        /****************************
         * SECTION I a first initialization of all panels and layouts
         *****************************/
        bottomkeypane = new JPanel();
        arrowpane = new JPanel();
        bottomlinepane = new JPanel();
        leftsubpane = new JPanel();
        rpane0 = new JPanel();
        rpane11 = new JPanel();
        rpane12 = new JPanel();
        rpane1 = new JPanel();
        rpane21 = new JPanel();
        rpane22 = new JPanel();
        rpane2 = new JPanel();
        rightsubpane = new JPanel();
        defpane = new JPanel();
        keyboardpane = new JPanel();

        // add the mouse listener to the newly created Keyboard pane
        bottomkeypane.addMouseListener(mouselistener);
        // Every layout panel gets the same listener, so clicks that land between keys reach it as
        // well as clicks on the message area and control pane.
        arrowpane.addMouseListener(mouselistener);
        bottomlinepane.addMouseListener(mouselistener);
        leftsubpane.addMouseListener(mouselistener);
        rpane0.addMouseListener(mouselistener);
        rpane11.addMouseListener(mouselistener);
        rpane12.addMouseListener(mouselistener);
        rpane1.addMouseListener(mouselistener);
        rpane21.addMouseListener(mouselistener);
        rpane22.addMouseListener(mouselistener);
        rpane2.addMouseListener(mouselistener);
        rightsubpane.addMouseListener(mouselistener);
        defpane.addMouseListener(mouselistener);
        keyboardpane.addMouseListener(mouselistener);

        /************************************
         * SECTION II we are going to lay out the keys of the simulator
         * that are held by the main frame
         **************************************/

        // create the entire panel
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // declare the keyboard panel
        JPanel kpane = null;

        // g_loglayout values 1 to 8 pick a regional layout. Any other value falls back to US.
        switch (this.mainfrm.g_loglayout) {
            case 1 :
                kpane = makeUSKeyboardPane("US");
                break;
            case 2 :
                kpane = makeFrenchKeyboardPane("French");
                break;
            case 3 :
                kpane = makeBrazilianKeyboardPane("Brazilian");
                break;
            case 4 :
                kpane = makeGermanKeyboardPane("German");
                break;
            case 5 :
                kpane = makeSpanishKeyboardPane("Spanish");
                break;
            case 6 :
                kpane = makeItalianKeyboardPane("Italian");
                break;
            case 7 :
                kpane = makeBritishKeyboardPane("UK");
                break;
            case 8 :
                kpane = makeCanadianKeyboardPane("Canadian");
                break;
            default :
                kpane = makeUSKeyboardPane("US");
                break;
        }

        // This must run after bufProgObj is set, so every defined key is bound to this pane,
        // msgpane and the buffer, which may be null. Null slots in g_defkeylst are skipped.
        updateInputKeyProgObj();

        controlpane = makeControlPane();

        controlpane.addMouseListener(mouselistener);

        // add the two panels to the newly created Input Keyboard Panel
        add(kpane, BorderLayout.NORTH);

        // BoxLayout ignores the BorderLayout constraints, so the panes stack top to bottom in the
        // order they are added: keyboard first, then controls.
        add(controlpane, BorderLayout.CENTER);

        // add the mouse listener on the Input Keyboard pane
        addMouseListener(mouselistener);
        addFocusListener(this);

        if (bufProgObj != null) {
            // The display is filled only after the keys are bound, and only when a buffer exists.
            msgpane.setText(bufProgObj.getContent());
        }

        requestFocus();
        requestDefaultFocus();
    }

    /**
	 * @desc update the content of the keys with the content of the programableObjects
     */
    protected void updateInputKeyProgObj() {

        for (int i = 0; i < this.mainfrm.g_defkeylst.length; i++) {
            if (this.mainfrm.g_defkeylst[i] != null) {
                this.mainfrm.g_defkeylst[i].updateContainerData(this, this.msgpane, this.bufProgObj);
            }
        }

        this.mainfrm.kbENTER.updateContainerData(this, this.msgpane, this.bufProgObj);
    }

    /** construct the control panel containing the CLEAR ALL, CLEAR LAST and the save button
     * and the make/break and virtual key check boxes
     */
    private JPanel makeControlPane() {
        Border cbrdr = BorderFactory.createRaisedBevelBorder();
        Dimension stdbs = new Dimension(80, 30);

        btnClearAll = new JButton("Clear All");
        btnClearAll.setBorder(cbrdr);
        btnClearAll.setPreferredSize(stdbs);
        btnClearAll.setMinimumSize(stdbs);
        btnClearAll.setMaximumSize(stdbs);
        btnClearAll.addMouseListener(new InputKbdPaneClosure(this));

        btnClearLast = new JButton("Clear Last");
        btnClearLast.setBorder(cbrdr);
        btnClearLast.setPreferredSize(stdbs);
        btnClearLast.setMinimumSize(stdbs);
        btnClearLast.setMaximumSize(stdbs);
        btnClearLast.addMouseListener(new InputKbdPaneClosure2(this));

        // The width 165 matches the row below: Clear All 80, spacer 5, Clear Last 80, which gives
        // 80 + 5 + 80 = 165.
        Dimension lbtnsavesize = new Dimension(165, 30);

        btnSave = new JButton("Save");
        btnSave.setBorder(cbrdr);
        btnSave.setPreferredSize(lbtnsavesize);
        btnSave.setMinimumSize(lbtnsavesize);
        btnSave.setMaximumSize(lbtnsavesize);
        btnSave.addMouseListener(new InputKbdPaneClosure3(this));

        Dimension resetptsize = new Dimension(180, 20);
        jcbMakeBreak = new JCheckBox("Show both Make and Break");
        jcbMakeBreak.setEnabled(true);
        jcbMakeBreak.setSelected(mainfrm.g_showmakebreak);
        jcbMakeBreak.setBorder(BorderFactory.createLoweredBevelBorder());

        // A ChangeListener fires on rollover and press changes too, not only on selection. The
        // body therefore has to give the same result when it runs repeatedly, which rewriting the
        // flag and text does.
        jcbMakeBreak.addChangeListener(
                new ChangeListener() {

                    public void stateChanged(ChangeEvent e) {
                        // The make/break choice is stored on mainfrm and shared with other panes.
                        // The text is reloaded from bufProgObj so the new setting shows at once.
                        mainfrm.g_showmakebreak = jcbMakeBreak.isSelected();
                        if (bufProgObj != null) {
                            msgpane.setText(bufProgObj.getContent());
                        }
                    }
                }
        );

        jcbOpenVKey = new JCheckBox("Show Virtual Keys");
        jcbOpenVKey.setBorder(cbrdr);
        jcbOpenVKey.setPreferredSize(resetptsize);
        jcbOpenVKey.setMinimumSize(resetptsize);
        jcbOpenVKey.setMaximumSize(resetptsize);
        jcbOpenVKey.setBorder(BorderFactory.createLoweredBevelBorder());

        jcbOpenVKey.addChangeListener(
                new ChangeListener() {

                    public void stateChanged(ChangeEvent changeEvent) {
                        /// If the virtual key dialog is already opened and the
                        /// user deselect the virtual key check box, the
                        /// dialog should be closed.
                        if (mainfrm.g_inputVirKeyDlg != null) {
                            if (!jcbOpenVKey.isSelected()) {
                                mainfrm.g_inputVirKeyDlg.dispose();
                                mainfrm.g_inputVirKeyDlg = null;
                            }
                        }

                        // The null check keeps the repeatedly fired listener from opening a second
                        // virtual key dialog while one is already open.
                        if (jcbOpenVKey.isSelected() && mainfrm.g_inputVirKeyDlg == null) {
                            // When this pane sits in a JDialog, that dialog is passed as owner of
                            // the virtual key dialog. Otherwise the constructor without an owner
                            // is used.
                            if (parent instanceof JDialog) {
                                mainfrm.g_inputVirKeyDlg = new KbdVirtualKeyDlg(mainfrm, (JDialog) parent, msgpane, bufProgObj);
                            } else {
                                mainfrm.g_inputVirKeyDlg = new KbdVirtualKeyDlg(mainfrm, msgpane, bufProgObj);
                            }

                            // give the focus back to the keyboard pane before printing the message
                            dummyself.requestFocus();

                            mainfrm.printStatusMsg("Virtual key list window is open");
                        }
                    }
                }
        );

        // construction of the control panel
        JPanel lpcbs = new JPanel();
        lpcbs.setLayout(new BoxLayout(lpcbs, BoxLayout.Y_AXIS));

        Dimension limsize = new Dimension(5, 5);
        Box container = new Box(BoxLayout.X_AXIS);
        container.add(btnSave);
        lpcbs.add(container);
        lpcbs.add(Box.createRigidArea(limsize));

        container = new Box(BoxLayout.X_AXIS);
        container.add(btnClearAll);
        container.add(Box.createRigidArea(limsize));
        container.add(btnClearLast);
        lpcbs.add(container);
        lpcbs.add(Box.createRigidArea(limsize));

        container = new Box(BoxLayout.X_AXIS);
        container.add(jcbMakeBreak);
        container.add(Box.createHorizontalGlue());
        lpcbs.add(container);

        container = new Box(BoxLayout.X_AXIS);
        container.add(jcbOpenVKey);
        lpcbs.add(container);
        lpcbs.add(Box.createRigidArea(limsize));

        lpcbs.setBorder(new EmptyBorder(new Insets(2, 2, 2, 2)));

        msgpane.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 14));
        msgpane.setLineWrap(true);
        msgpane.setWrapStyleWord(true);
        Border brd = BorderFactory.createLoweredBevelBorder();
        msgpane.setBorder(brd);
        // Not editable, so the text changes only through the keys and the buffer, via setText from
        // bufProgObj.
        msgpane.setEditable(false);

        JScrollPane jsp = new JScrollPane(msgpane);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The height is fixed at 80. The width of 10 is only a floor, since BorderLayout.CENTER
        // stretches the scroll pane to the free width.
        Dimension pdim = new Dimension(10, 80);
        jsp.setPreferredSize(pdim);
        jsp.setMaximumSize(pdim);
        jsp.setMinimumSize(pdim);
        jsp.setSize(pdim);

        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());
        pane.setBorder(BorderFactory.createTitledBorder("Control and Display Panel"));
        pane.add(jsp, BorderLayout.CENTER);
        pane.add(lpcbs, BorderLayout.EAST);

        return (pane);
    }

    /**
     * handle internally the closing of the input dialog.
     */
    protected void closeInputKbdDlg() {
        // Precondition: parent must be a JDialog, or the cast below throws ClassCastException. The
        // virtual key dialog is closed first, and both mainfrm references are cleared so the main
        // frame sees neither dialog as open.
        if (mainfrm.g_inputVirKeyDlg != null) {
            mainfrm.g_inputVirKeyDlg.dispose();
            mainfrm.g_inputVirKeyDlg = null;
        }
        ((JDialog) parent).dispose();
        mainfrm.g_inputkbddlg = null;
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Method makeBrazilianKeyboardPane. Build a Brazilian keyboard simulator,
     * Locate the additional keys and redimension others.
     *
     * @param layoutName
     * @return JPanel
     */
    private JPanel makeBrazilianKeyboardPane(String layoutName) {
        // A fresh key object replaces mainfrm.kb[45] each time this pane is built. Its image name
        // is g_imagedir followed by "kbd_45".
        mainfrm.kb[45] = new KbdDefiningKey(mainfrm, mainfrm.g_imagedir + "kbd_" + 45, 45, null, null);
        mainfrm.kb[56] = new KbdDefiningKey(mainfrm, mainfrm.g_imagedir + "kbd_" + 56, 56, null, null);

        // The Shift keys are shared through mainfrm and keep the last size applied. This is why
        // every builder sets both widths, for example 45 and 45 here against 75 and 75 for US.
        mainfrm.kbLEFT_SHIFT.setKeySize(45, 30);
        mainfrm.kbRIGHT_SHIFT.setKeySize(45, 30);

        return (makeDefiningKbdPane(layoutName));
    }

    /**
     * Method makeCanadianKeyboardPane. Build a Canadian keyboard simulator,
     * Locate the additional keys and redimension others.
     *
     * @param layoutName
     * @return JPanel
     */
    private JPanel makeCanadianKeyboardPane(String layoutName) {
        mainfrm.kb[45] = new KbdDefiningKey(mainfrm, mainfrm.g_imagedir + "kbd_" + 45, 45, null, null);

        mainfrm.kbLEFT_SHIFT.setKeySize(45, 30);

        mainfrm.kbRIGHT_SHIFT.setKeySize(75, 30);

        return (makeDefiningKbdPane(layoutName));
    }

    /**
     * Method makeFrenchKeyboardPane. Build a French keyboard simulator, Locate
     * the additional keys and redimension others.
     *
     * @param layoutName
     * @return JPanel
     */
    private JPanel makeFrenchKeyboardPane(String layoutName) {
        mainfrm.kb[45] = new KbdDefiningKey(mainfrm, mainfrm.g_imagedir + "kbd_" + 45, 45, null, null);

        System.out.println(" makeFrenchKeyboardPane():");

        mainfrm.kbLEFT_SHIFT.setKeySize(45, 30);

        mainfrm.kbRIGHT_SHIFT.setKeySize(75, 30);

        return (makeDefiningKbdPane(layoutName));
    }

    /**
     * Method makeGermanKeyboardPane. Build a German keyboard simulator, Locate
     * the additional keys and redimension others.
     *
     * @param layoutName
     * @return JPanel
     */
    private JPanel makeGermanKeyboardPane(String layoutName) {
        mainfrm.kb[45] = new KbdDefiningKey(mainfrm, mainfrm.g_imagedir + "kbd_" + 45, 45, null, null);

        mainfrm.kbLEFT_SHIFT.setKeySize(45, 30);

        mainfrm.kbRIGHT_SHIFT.setKeySize(75, 30);

        return (makeDefiningKbdPane(layoutName));
    }

    /**
     * Method makeItalianKeyboardPane. Build a Italian keyboard simulator,
     * Locate the additional keys and redimension others.
     *
     * @param layoutName
     * @return JPanel
     */
    private JPanel makeItalianKeyboardPane(String layoutName) {
        mainfrm.kb[45] = new KbdDefiningKey(mainfrm, mainfrm.g_imagedir + "kbd_" + 45, 45, null, null);

        mainfrm.kbLEFT_SHIFT.setKeySize(75, 30);

        mainfrm.kbRIGHT_SHIFT.setKeySize(75, 30);

        return (makeDefiningKbdPane(layoutName));
    }

    /**
     * Method makeSpanishKeyboardPane. Build a Spanish keyboard simulator,
     * Locate the additional keys and redimension others.
     *
     * @param layoutName
     * @return JPanel
     */
    private JPanel makeSpanishKeyboardPane(String layoutName) {
        mainfrm.kb[45] = new KbdDefiningKey(mainfrm, mainfrm.g_imagedir + "kbd_" + 45, 45, null, null);

        mainfrm.kbLEFT_SHIFT.setKeySize(45, 30);

        mainfrm.kbRIGHT_SHIFT.setKeySize(75, 30);

        return (makeDefiningKbdPane(layoutName));
    }

    /**
     * Method makeBritishKeyboardPane. Build a British keyboard simulator,
     * Locate the additional keys and redimension others.
     *
     * @param layoutName
     * @return JPanel
     */
    private JPanel makeBritishKeyboardPane(String layoutName) {
        mainfrm.kb[45] = new KbdDefiningKey(mainfrm, mainfrm.g_imagedir + "kbd_" + 45, 45, null, null);

        mainfrm.kbLEFT_SHIFT.setKeySize(45, 30);

        mainfrm.kbRIGHT_SHIFT.setKeySize(75, 30);

        return (makeDefiningKbdPane(layoutName));
    }

    /**
     * Method makeUSKeyboardPane. Build a US keyboard simulator, resizing
     * both shift keys.
     *
     * @param layoutName
     * @return JPanel
     */
    private JPanel makeUSKeyboardPane(String layoutName) {
        // US adds no extra keys. kb[45] and kb[56] are left as they are, and makeDefiningKbdPane
        // adds them whenever they are non-null.
        mainfrm.kbLEFT_SHIFT.setKeySize(75, 30);

        mainfrm.kbRIGHT_SHIFT.setKeySize(75, 30);

        return (makeDefiningKbdPane(layoutName));
    }

    /**
     * Method makeDefiningKbdPane. Build a Defining keyboard simulator, Locate
     * the keys dynamically
     *
     * @param layoutName
     * @return JPanel
     */
    private JPanel makeDefiningKbdPane(String layoutName) {
        Border border = null;

        /**********************
         * SECTION II
         *
         * Rearrange the Section II on the Input tools keyboard layout. According
         * to the regional design. In this section we are going to recreate the
         * horizontal subpanels containing the keyboard simulator buttons on
         * order to fit the local keyboard design.
         *************************/

        Box[] hpan = new Box[7];
        // Seven rows are allocated because the right-hand pass below uses indexes 0 to 6. The keys
        // come from mainfrm and are shared objects, so adding them here removes them from any
        // container that held them before.
        for (int i = 0; i < hpan.length; i++) {
            hpan[i] = new Box(BoxLayout.X_AXIS);
        }
        int k = 0;
        hpan[k].add(mainfrm.ukb[1]); // ESC
        hpan[k].add(Box.createRigidArea(new Dimension(7, 30)));
        hpan[k].add(mainfrm.kbF1);
        hpan[k].add(mainfrm.kbF2);
        hpan[k].add(mainfrm.kbF3);
        hpan[k].add(mainfrm.kbF4);
        hpan[k].add(Box.createRigidArea(new Dimension(7, 30)));
        hpan[k].add(mainfrm.kbF5);
        hpan[k].add(mainfrm.kbF6);
        hpan[k].add(mainfrm.kbF7);
        hpan[k].add(mainfrm.kbF8);
        hpan[k].add(Box.createRigidArea(new Dimension(7, 30)));
        hpan[k].add(mainfrm.kbF9);
        hpan[k].add(mainfrm.kbF10);
        hpan[k].add(mainfrm.kbF11);
        hpan[k].add(mainfrm.kbF12);
        hpan[k].add(Box.createRigidArea(new Dimension(7, 30)));
        hpan[k].add(mainfrm.ukb[2]); // DEL
        hpan[k].add(Box.createHorizontalGlue());
        k++;
        hpan[k].add(mainfrm.kb[1]); // ` BackQuote
        hpan[k].add(mainfrm.kb[2]); // 1
        hpan[k].add(mainfrm.kb[3]); // 2
        hpan[k].add(mainfrm.kb[4]); // 3
        hpan[k].add(mainfrm.kb[5]); // 4
        hpan[k].add(mainfrm.kb[6]); // 5
        hpan[k].add(mainfrm.kb[7]); // 6
        hpan[k].add(mainfrm.kb[8]); // 7
        hpan[k].add(mainfrm.kb[9]); // 8
        hpan[k].add(mainfrm.kb[10]); // 9
        hpan[k].add(mainfrm.kb[11]); // 0
        hpan[k].add(mainfrm.kb[12]); // -
        hpan[k].add(mainfrm.kb[13]); // =
        // kb[14], kb[29], kb[45] and kb[56] are optional slots, added only when non-null. The
        // regional builders fill kb[45] and kb[56] before this runs.
        if (mainfrm.kb[14] != null) {
            hpan[k].add(mainfrm.kb[14]); // copyright
        }

        hpan[k].add(mainfrm.kb[15]); // BACKSPACE
        hpan[k].add(Box.createHorizontalGlue());

        k++;
        hpan[k].add(mainfrm.kb[16]); // TAB2
        hpan[k].add(mainfrm.kb[17]); // q Q
        hpan[k].add(mainfrm.kb[18]); // w W
        hpan[k].add(mainfrm.kb[19]); // e E
        hpan[k].add(mainfrm.kb[20]); // r R
        hpan[k].add(mainfrm.kb[21]); // t T
        hpan[k].add(mainfrm.kb[22]); // y Y
        hpan[k].add(mainfrm.kb[23]); // u U
        hpan[k].add(mainfrm.kb[24]); // i I
        hpan[k].add(mainfrm.kb[25]); // o O
        hpan[k].add(mainfrm.kb[26]); // p P
        hpan[k].add(mainfrm.kb[27]); // [ {
        hpan[k].add(mainfrm.kb[28]); // ] }
        if (mainfrm.kb[29] != null) {
            hpan[k].add(mainfrm.kb[29]); // /
        }
        hpan[k].add(mainfrm.kbENTER);

        hpan[k].add(Box.createHorizontalGlue());
        k++;
        hpan[k].add(mainfrm.ukb[31]); // CAPSLOCK
        hpan[k].add(mainfrm.kb[31]); // a
        hpan[k].add(mainfrm.kb[32]);
        hpan[k].add(mainfrm.kb[33]);
        hpan[k].add(mainfrm.kb[34]);
        hpan[k].add(mainfrm.kb[35]);
        hpan[k].add(mainfrm.kb[36]);
        hpan[k].add(mainfrm.kb[37]);
        hpan[k].add(mainfrm.kb[38]);
        hpan[k].add(mainfrm.kb[39]);
        hpan[k].add(mainfrm.kb[40]);
        hpan[k].add(mainfrm.kb[41]);
        hpan[k].add(mainfrm.kb[42]); // FRENCH M
        hpan[k].add(mainfrm.kbENTER2);
        hpan[k].add(Box.createHorizontalGlue());

        k++;
        hpan[k].add(mainfrm.kbLEFT_SHIFT);
        if (mainfrm.kb[45] != null) {
            hpan[k].add(mainfrm.kb[45]);
        }
        hpan[k].add(mainfrm.kb[46]);
        hpan[k].add(mainfrm.kb[47]);
        hpan[k].add(mainfrm.kb[48]);
        hpan[k].add(mainfrm.kb[49]);
        hpan[k].add(mainfrm.kb[50]);
        hpan[k].add(mainfrm.kb[51]);
        hpan[k].add(mainfrm.kb[52]);
        hpan[k].add(mainfrm.kb[53]);
        hpan[k].add(mainfrm.kb[54]);
        hpan[k].add(mainfrm.kb[55]);
        if (mainfrm.kb[56] != null) {
            hpan[k].add(mainfrm.kb[56]);
        }

        hpan[k].add(mainfrm.kbRIGHT_SHIFT);
        hpan[k].add(Box.createHorizontalGlue());

        k++;
        hpan[k].add(mainfrm.kbLEFT_CTRL);
        hpan[k].add(mainfrm.kbLEFT_ALT);
        hpan[k].add(mainfrm.kb[61]);
        hpan[k].add(mainfrm.kbRIGHT_ALT);
        hpan[k].add(mainfrm.kbRIGHT_CTRL);

        // fill the lines into the bottom keypane
        bottomkeypane.setLayout(new BoxLayout(bottomkeypane, BoxLayout.Y_AXIS));
        // After the increments above, k is 5 here, so the Ctrl/Alt row goes to bottomkeypane.
        // leftsubpane only takes rows 0 to 4 below, and hpan[6] stays empty in this first pass.
        bottomkeypane.add(hpan[k]);

        // create the fill lines for the empty slots between key and arrows
        bottomkeypane.add(Box.createRigidArea(new Dimension(30, 15)));

        Box cbox = new Box(BoxLayout.X_AXIS);
        cbox.add(Box.createRigidArea(new Dimension(15, 15)));
        cbox.add(Box.createHorizontalGlue());

        // reconstruct the separate arrow subpanel
        Box abox = new Box(BoxLayout.X_AXIS);
        abox.add(Box.createRigidArea(new Dimension(15, 30)));
        abox.add(mainfrm.kbUP);
        abox.add(Box.createRigidArea(new Dimension(30, 30)));
        abox.add(Box.createHorizontalGlue());

        arrowpane.setLayout(new BoxLayout(arrowpane, BoxLayout.Y_AXIS));
        arrowpane.add(cbox);
        arrowpane.add(abox);

        // reconstruct the line containing the keyboard string part and the number and arrow section
        // reconstruct the bottom subpane
        bottomlinepane.setLayout(new BoxLayout(bottomlinepane, BoxLayout.X_AXIS));
        bottomlinepane.add(bottomkeypane);
        bottomlinepane.add(arrowpane);

        ///// LEFT SUBPANEL CONSTRUCTION
        BoxLayout lsplayout = new BoxLayout(leftsubpane, BoxLayout.Y_AXIS);
        leftsubpane.setLayout(lsplayout);
        // first add the 5 lines sections
        for (int i = 0; i < 5; i++) {
            leftsubpane.add(hpan[i]);
        }
        // then add the bottom line containing the keyboard area, the number pad and the arrow keys
        leftsubpane.add(bottomlinepane);

        cbox = new Box(BoxLayout.X_AXIS);
        // This fixed 360-pixel spacer shifts the LEFT/DOWN/RIGHT row to the right. It is not
        // derived from the key sizes set by the regional builders.
        cbox.add(Box.createRigidArea(new Dimension(360, 30)));
        cbox.add(mainfrm.kbLEFT);
        cbox.add(mainfrm.kbDOWN);
        cbox.add(mainfrm.kbRIGHT);
        cbox.add(Box.createHorizontalGlue());
        leftsubpane.add(cbox);

        // The left block is capped at the PFKeyConfig row width and pane height, so BoxLayout does
        // not stretch the key rows past them.
        leftsubpane.setMaximumSize(new Dimension(PFKeyConfig.MAX_KEY_ROW_WIDTH, PFKeyConfig.KEY_PANE_HEIGHT));

        ///// RIGHT SUBPANEL CONSTRUCTION
        for (int i = 0; i < hpan.length; i++) {
            hpan[i] = new Box(BoxLayout.X_AXIS);
        }

        k = 0;
        hpan[k].add(mainfrm.ukb[3]); // PRINT SCREEN
        hpan[k].add(mainfrm.ukb[4]); // SCROLL LOCK
        hpan[k].add(mainfrm.ukb[5]); // PAUSE
        hpan[k].add(mainfrm.ukb[6]); // F13

        k = 1;
        hpan[k].add(mainfrm.ukb[7]); // INSERT
        hpan[k].add(mainfrm.kb[76]); // HOME
        hpan[k].add(mainfrm.ukb[9]); // PAGEUP
        hpan[k].add(mainfrm.ukb[10]); // NUM

        k = 2;
        hpan[k].add(mainfrm.ukb[11]); // DELETE
        hpan[k].add(mainfrm.ukb[12]); // END
        hpan[k].add(mainfrm.ukb[13]); // PAGEDOWN
        hpan[k].add(mainfrm.ukb[14]); // F14

        rpane0.setLayout(new BoxLayout(rpane0, BoxLayout.Y_AXIS));
        rpane0.add(hpan[0]);
        rpane0.add(hpan[1]);
        rpane0.add(hpan[2]);

        k = 3;
        hpan[k].add(mainfrm.ukb[15]); // NUM LOCK
        hpan[k].add(mainfrm.ukb[16]); // DIV
        hpan[k].add(mainfrm.ukb[17]); // MULT
        k++;
        hpan[k].add(mainfrm.ukb[19]); // PAD7
        hpan[k].add(mainfrm.ukb[20]); // M8
        hpan[k].add(mainfrm.ukb[21]); // M9

        rpane11.setLayout(new BoxLayout(rpane11, BoxLayout.Y_AXIS));
        rpane11.add(hpan[3]);
        rpane11.add(hpan[4]);

        rpane12.setLayout(new BoxLayout(rpane12, BoxLayout.Y_AXIS));
        rpane12.add(mainfrm.ukb[22]); // M-

        rpane1.setLayout(new BoxLayout(rpane1, BoxLayout.X_AXIS));
        rpane1.add(rpane11);
        rpane1.add(rpane12);

        k = 5;
        hpan[k].add(mainfrm.ukb[23]); // M4
        hpan[k].add(mainfrm.ukb[24]); // M5
        hpan[k].add(mainfrm.ukb[25]); // M6
        k++;
        hpan[k].add(mainfrm.ukb[27]); // M1
        hpan[k].add(mainfrm.kb[104]); // M0

        rpane21.setLayout(new BoxLayout(rpane21, BoxLayout.Y_AXIS));
        rpane21.add(hpan[5]);
        rpane21.add(hpan[6]);

        rpane22.setLayout(new BoxLayout(rpane22, BoxLayout.Y_AXIS));
        rpane22.add(mainfrm.ukb[30]);

        rpane2.setLayout(new BoxLayout(rpane2, BoxLayout.X_AXIS));
        rpane2.add(rpane21);
        rpane2.add(rpane22);

        // group all the rpanes into a single rightsubpanel
        rightsubpane.setLayout(new BoxLayout(rightsubpane, BoxLayout.Y_AXIS));
        rightsubpane.add(rpane0);
        rightsubpane.add(rpane1);
        rightsubpane.add(rpane2);
        rightsubpane.add(Box.createVerticalGlue());

        ////// FINISH WHOLE COMPOSITION
        defpane.setLayout(new BoxLayout(defpane, BoxLayout.X_AXIS));
        defpane.add(leftsubpane);
        /////// SEPARATION PANELS
        defpane.add(Box.createRigidArea(new Dimension(15, 60)));
        defpane.add(rightsubpane);
        defpane.add(Box.createHorizontalGlue());

        border = BorderFactory.createTitledBorder("  "
                + layoutName
                + " Style Keyboard Simulator Panel");
        // keyboardpane was created in the constructor
        keyboardpane.setBorder(border);
        // keyboardpane and the subpanels are created once in the constructor. Building this pane a
        // second time on the same instance would append a second copy of the keyboard.
        keyboardpane.setLayout(new BoxLayout(keyboardpane, BoxLayout.Y_AXIS));
        keyboardpane.add(defpane);

        return (keyboardpane);
    }
    /**
     * Shared by every InputKbdPane. It holds the one key capture thread, started in focusGained
     * and cleared by StopKeyCapture.
     */
    static public KeyCaptureThread kct = null;

    public void focusGained(FocusEvent e) {
        msgpane.setBackground(Color.white);

        // Only one KeyCaptureThread exists for all instances. It is replaced only when none exists
        // or the running one belongs to another pane, so focus coming back to the same pane does
        // not restart it.
        if (kct == null || !kct.isTheSamePane(this)) {
            if (kct != null) {
                kct.Stop();
            }

            // short pause before hooking the keyboard again
            try {
                // Short pause between stopping the old capture thread and hooking the keyboard
                // again. An interruption is ignored and the hook still goes ahead.
                Thread.sleep(100);
            } catch (Exception ie) {
            }

            mainfrm.system.HookKeyboard();
            kct = new KeyCaptureThread(mainfrm, this);
            kct.start();
        }
    }

    static public void StopKeyCapture() {
        // kct is cleared even when no thread is running, so the next focusGained always starts a
        // new capture thread.
        if (kct != null) {
            kct.Stop();
        }
        kct = null;
    }

    public void focusLost(FocusEvent e) {
        // The gray background marks the pane as unfocused. Focus is then asked back at once, so
        // the pane keeps trying to stay the focus owner while it is shown.
        msgpane.setBackground(Color.lightGray);
        // request the focus back for the pane
        requestFocus();
    }

    protected JTextComponent getMsgPane() {
        return msgpane;
    }

    protected ProgrammableObject getBufProgObj() {
        return bufProgObj;
    }

    /**
     * Under the deprecated JComponent contract, true moves the focus traversal keys to Ctrl+Tab
     * and Ctrl+Shift+Tab. This lets a plain Tab press reach the pane instead of moving focus away.
     */
    public boolean isManagingFocus() {
        return true;
    }
}
