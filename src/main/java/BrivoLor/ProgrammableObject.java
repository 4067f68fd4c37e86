package BrivoLor;

/** an object whose definition is a byte string of key position codes
 * (a PF key, an MSR track header or trailer, or the buffered copy of one). */
public interface ProgrammableObject {

	public PrankConfigMain getMainfrm();

	public String getName();

	/**
	 * The most bytes a definition may hold; a PF key's definition is 32 bytes.
	 */
	public int getDefSeqLimit();

	public byte[] getDefSeqByteArray();

	public void setDefSeqByteArray(byte[] defSeq);

	public void addContent(String keyName, byte sequence);

	public String getContent();
}
