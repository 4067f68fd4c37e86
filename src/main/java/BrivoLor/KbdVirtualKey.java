/*
 * A toggle key built from images without a parent text component or buffer object, carrying a text
 * description. Mouse press and release run the inherited handling, then move focus to the main
 * frame.
 */
package BrivoLor;

public class KbdVirtualKey extends KbdToggleKey {

	protected String keydesc = "";
	public KbdVirtualKey( PrankConfigMain configMain, java.io.File upimgpath, int posCode, String keyname,
		  				  String keydesc) {
		this( configMain, upimgpath, null, posCode, keyname, keydesc);
	}

	public KbdVirtualKey( PrankConfigMain configMain, java.io.File upimgpath, java.io.File downimgpath, int posCode,
						  String keyname, String keydesc) {
		super( configMain, upimgpath, downimgpath, posCode, null, null, 30, 30 );
		this.keydesc = keydesc;
		this.keyname = keyname;
		this.poscode = posCode;
		// The scan code is taken from the position code, so both hold the same value.
		this.scancode = this.poscode;
	}

	protected void setKeyDescription( String keydesc){
      this.keydesc = keydesc;
    }

	protected String getKeyDescription(){
      return this.keydesc;
    }

	public void mousePressed(java.awt.event.MouseEvent e) {
		super.mousePressed( e);
		mainfrm.requestFocus();
	}

	public void mouseReleased(java.awt.event.MouseEvent e){
		super.mouseReleased( e );
		mainfrm.requestFocus();
	}
}
