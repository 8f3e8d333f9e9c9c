/*
 * One recorded edit: the offset where it starts, the text it replaced (os) and the text inserted
 * (ns).
 */
package app.file;

public final class UndoEntry {

	public final int start;
	public final CharSequence os;
	public final CharSequence ns;
	
	public UndoEntry(int start, CharSequence oldSequence, CharSequence newSequence) {
		this.start = start;
		this.os = oldSequence;
		this.ns = newSequence;
	}
}
