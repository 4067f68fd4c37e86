/*
 * Pairs two programmable objects for one track with their default key sequences. The setters load
 * a default into the matching object, and the getters hand out those same objects for editing.
 */
package BrivoLor;

/** a magnetic stripe track: the keys sent before (header) and after (trailer) its data. */
public class MSRTrack {

	protected ProgObjCls prefix = null;
	protected ProgObjCls postfix = null;
	protected byte[] defaultPrefix = null;
	protected byte[] defaultPostfix = null;

	public MSRTrack(PrankConfigMain mainfrm, String name, byte[] defaultPrefix, byte[] defaultPostfix) {
		this.defaultPrefix = defaultPrefix;
		this.defaultPostfix = defaultPostfix;
		// A name of "Track1" gives objects named "Track1Header" and "Track1Trailer".
		prefix = new ProgObjCls(mainfrm, name + "Header");
		postfix = new ProgObjCls(mainfrm, name + "Trailer");
	}

	public ProgObjCls getPrefix() {
		return prefix;
	}

	public ProgObjCls getPostfix() {
		return postfix;
	}

	public void setPrefixDefaultValue() {
		prefix.setDefSeqByteArray(defaultPrefix);
	}

	public void setPostfixDefaultValue() {
		postfix.setDefSeqByteArray(defaultPostfix);
	}
}
