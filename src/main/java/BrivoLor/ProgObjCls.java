/*
 * Keeps a fixed-size, zero-terminated buffer of one-byte key codes, where the high bit marks a
 * break code and the low seven bits a position code. addContent appends a key as a make code plus
 * its break code, or as one byte for keys isToggleKey lists; removeLastContent drops the newest
 * key and packs the buffer. g_size must stay equal to the count of bytes before the first zero,
 * and makeContent renders the buffer through the PrankConfigMain name table.
 */
package BrivoLor;

import java.awt.Color;
import java.util.Vector;

public class ProgObjCls implements ProgrammableObject{

	protected byte[] g_DefSeq = null;

	protected Vector g_Content = null;

	protected int g_DefSeqLimit = 0x20;

	protected int g_size = 0;

	protected String g_Name = "";

	protected PrankConfigMain mainfrm = null;

	public ProgObjCls( ProgrammableObject obj){
		
		mainfrm = obj.getMainfrm();
		g_DefSeqLimit = obj.getDefSeqLimit();

		g_DefSeq = new byte[g_DefSeqLimit];
		g_Name = obj.getName();
		g_size = 0;
		
		// The source array must hold at least g_DefSeqLimit bytes or the copy loop throws.
		byte[] tmp = obj.getDefSeqByteArray();
		for(int i=0;i<g_DefSeqLimit;i++){
			g_DefSeq[i] = tmp[i];
		}

		//the size is the first occurrence of "\0"
		g_size = g_DefSeq.length;
		// If no zero byte is found, g_size stays at the full buffer length.
		for(int i=0;i<g_DefSeq.length;i++){
			if(g_DefSeq[i]==0){
				g_size = i;
				return;
			}
		}
	}

	public ProgObjCls(PrankConfigMain mainfrm,String name){
		this(mainfrm,0x20,name);
	}

	public ProgObjCls(PrankConfigMain mainfrm,int defSeqLimit,String name){

		this.mainfrm = mainfrm;

		g_DefSeqLimit = defSeqLimit;

		g_DefSeq = new byte[g_DefSeqLimit];
		g_Name = name;
	}

	public PrankConfigMain getMainfrm(){
		return mainfrm;
	}

	public String getName(){
		return g_Name;
	}

	public void clearContent(){
		resetDefSeq();
		g_size = 0;
	}

	public void resetDefSeq(){
		for(int i=0;i<g_DefSeq.length;i++)
			g_DefSeq[i] = 0;
	}

	public void removeLastContent(){
		int i = 0;

		if(g_size==0){

			mainfrm.printStatusMsg("No content can be removed");
			return;
		}

		if(g_size<2){
			g_size = 0;
			resetDefSeq();
			return;
		}

		// Example: 0x10,0x90,0x20,0xA0 with size 4 gives i=3, and 0xA0 equals 0x20|0x80, so the
		// trailing pair is cleared and size becomes 2.
		i = g_size - 1;
		// only the last two bytes can be the make and break of the key added last
		if((g_DefSeq[i] & 0xff)!=(g_DefSeq[i-1] | 0x80)){
			i = 0;
		}
		if(i<1){//i==0
			//simply remove the key.
			i=0;
			// Looks for the make code that matches the last break code; if none matches, the loop
			// stops at g_size-1 and only the last byte is cleared.
			for(;i< g_size-1;i++){
				if((g_DefSeq[g_size-1] & 0xff)==(g_DefSeq[i] | 0x80)){
					break;
				}
			}

			g_DefSeq[i] = 0;
			g_DefSeq[g_size-1] = 0;

		}else{
			g_DefSeq[i]=0;
			g_DefSeq[i-1]=0;
		}

		//compress
		int j=0;
		// Shifts the remaining non-zero bytes left so the zero terminator again marks the end.
		for(i=0;i<g_DefSeq.length;i++){
			if(g_DefSeq[i]!=0){
				g_DefSeq[j++] = g_DefSeq[i];
			}

		}

		for(int k=j;k<g_DefSeq.length;k++){
			g_DefSeq[k] = 0;
		}
		g_size = j;
	}

	public void addContent(String keyName,byte sequence){

		if((((sequence & 0xff) & 0x80)==1 ) && !isToggleKey(sequence))
			return;

		//break code count
		int bc = 0;
		//find the breakcode count
		for(int i=0;i<g_size;i++){
			// Counts make codes minus break codes; with complete pairs this is zero.
			if (( g_DefSeq[i] & 0x80) == 0 )
				bc++;
			else
				bc--;
		}

		// A new make code needs room for itself plus one break for every unreleased key.
		if((g_size+bc+1)>g_DefSeqLimit && ((sequence & 0x80)==0) ){

			mainfrm.printStatusMsg(Color.red,getName()+" 16 key defining is full");
			return;
		}

		if(((((sequence & 0xff) & 0x80)==0)||isToggleKey(sequence)) ){

			if((((sequence & 0xff) & 0x80)==0 ) && !isToggleKey(sequence)){
				if((g_size+2)>g_DefSeqLimit ){
					mainfrm.printStatusMsg(Color.red,getName()+" 16 key defining is full");
					return;
				}

				// store the make code followed by its break code
				g_DefSeq[g_size++] = sequence;
				// Example: 0x1E is stored as 0x1E, 0x9E.
				g_DefSeq[g_size++] = (byte)(sequence | 0x80);
			}else{
				g_DefSeq[g_size++] = sequence;
			}
		}
	}

	public void setDefSeqByteArray(byte[] defSeq) {
		System.arraycopy(defSeq,0,g_DefSeq,0,g_DefSeq.length);

		//the size is the first occurrence of "\0"
		g_size = g_DefSeq.length;
		for(int i=0;i<g_DefSeq.length;i++){
			if(g_DefSeq[i]==0){
				g_size = i;
				break;
			}
		}
	}

	public String getContent(){
		return makeContent();
	}

	public byte[] getDefSeqByteArray() {
		// Returns the live buffer, so writes through it bypass g_size.
		return g_DefSeq;
	}

	public int getContentSize() {
		return g_size;
	}

	public void incSize(){
		// Raises the size without storing a byte.
		g_size++;
	}

	public int getDefSeqLimit() {
		return g_DefSeqLimit;
	}

	public String makeContent(){
		int i=0;
		StringBuffer sb = new StringBuffer();

		if(g_DefSeq[0]==0){
			sb.append("/* empty */");
			return sb.toString();
		}

		for(i=0;i<(g_DefSeqLimit)&&(g_DefSeq[i]!=0);i++){

			// The low seven bits index the position-code name table.
			String keyname = mainfrm.g_poscodename[g_DefSeq[i] & 0x7f];

			// Break codes are shown with a caret only when g_showmakebreak is set, and are skipped
			// otherwise.
			if((g_DefSeq[i] & 0x80) !=0 && mainfrm.g_showmakebreak)

				sb.append("   ^"+keyname);

			else if((g_DefSeq[i] & 0x80)==0)

				sb.append("   "+keyname);

		}

		return sb.toString();

	}

	// position codes of keys stored as a single byte instead of a make/break pair
	boolean isToggleKey(byte keycode){
		int possn = keycode & 0xff & 0x7f;
		if(possn == 44)
			return true;
		if(possn == 58)
			return true;
		if(possn == 60)
			return true;
		if(possn == 62)
			return true;
		if(possn == 64)
			return true;
		if(possn == 57)
			return true;
		if(possn == 65)
			return true;
		if(possn == 66)
			return true;
		if(possn == 67)
			return true;
		if(possn == 68)
			return true;
		if(possn == 69)
			return true;
		if(possn == 70)
			return true;
		return false;
	}
}
