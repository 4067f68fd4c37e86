/*
 * A clickable keyboard key that flips between up and down on each click, swapping its icon,
 * passing a push or release code to addDefiningKey and setting a status hint. Press and release
 * only hand focus back to the parent text component; reset returns to up without recording.
 */
package BrivoLor;

public class KbdToggleKey extends KbdDefiningKey implements java.awt.event.MouseListener {

	private final boolean BTN_DOWN = true;
	private final boolean BTN_UP = false;
	/**
	 * Starts up, so the first click records a push and the next click records its release.
	 */
	private boolean status = BTN_UP;

	public KbdToggleKey( PrankConfigMain configMain, String keyname, int posCode, javax.swing.text.JTextComponent parent,
		  				 ProgrammableObject bufProgObj) {
		this( configMain, keyname, posCode, parent, bufProgObj, 30, 30);
	}


	public KbdToggleKey( PrankConfigMain configMain, String keyname, int posCode, javax.swing.text.JTextComponent parent,
		  				 ProgrammableObject bufProgObj, int width, int height) {
		super( configMain, keyname, posCode, parent, bufProgObj, width, height, false);
		status = BTN_UP;
		addMouseListener(this);
	}

	public KbdToggleKey( PrankConfigMain configMain, java.io.File upimgpath, java.io.File downimgpath, int posCode,
						 javax.swing.text.JTextComponent parent,  ProgrammableObject bufProgObj, int width, int height) {
		super( configMain, upimgpath, downimgpath, posCode, parent, bufProgObj, width, height, false);
		status = BTN_UP;
		addMouseListener(this);
	}

	public void mouseClicked(java.awt.event.MouseEvent e) {
		if ( status == BTN_UP) {
			status = BTN_DOWN;
			setIcon( downimg);
			// 0 marks a key push
			super.addDefiningKey( 0);
			mainfrm.printStatusMsg( "Enter alpha key or Save ,In order to complete the key programming, please re-enter the marked keys again");
		} else {
			status = BTN_UP;
			setIcon( upimg);
			// 128 marks a key release
			super.addDefiningKey( 128);
			mainfrm.printStatusMsg( "");
		}
		// Returns focus to the text component so that later keystrokes go there rather than to
		// this button.
		parent.requestFocus();
	}

	public void mousePressed(java.awt.event.MouseEvent e) {
		parent.requestFocus();
	}

	public void mouseReleased(java.awt.event.MouseEvent e){
		parent.requestFocus();
	}

	public void mouseEntered(java.awt.event.MouseEvent e){	}
	public void mouseExited(java.awt.event.MouseEvent e){	}

	/**
	 * Records no release code, so a push that was already recorded stays unpaired.
	 */
	public void reset(){
		status = BTN_UP;
		setIcon( upimg);
	}



}
