/*
 * Holds document-wide settings, and copy() returns a field-by-field clone of these primitive
 * values.
 */
package de.telberia.util.rtf;

public class DocumentProperties implements Cloneable {
	public int beginningPageNr = 1;
	public int defaultTabSize = 720; // twip
	public boolean widowOrphanControl = false;

	public DocumentProperties copy() {
		try {
			return (DocumentProperties)super.clone();
		} catch (CloneNotSupportedException err) {
			throw new InternalError();
		}
	}
}
