package de.telberia.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

class PCData implements NodeElement {

	/**
	 * Only these ASCII characters are written literally. Everything else, including line breaks,
	 * tabs, '<', '&' and quotes, becomes a character reference.
	 */
	private static final String allowedChars =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890;,:._-+*!$() ";
	private static final boolean[] allowedCharsTable = createAllowedCharsTable();

	String content;
	private Node parent;

	/**
	 * Creates a PCData with an empty content.
	 */
	public PCData(){ setContent(""); }

	/**
	 * Creates a PCData with the passed content.
	 */
	public PCData (String data){ setContent(data); }

	/**
	 * Creates a PCData with the passed content object which's "String" version
	 * will be taken.
	 */
	public PCData(Object data){ setContent(String.valueOf(data)); }

	public void writeTo (XMLWriter w){
		w.writePCDataDirectly(this);
	}

	public Object clone() throws CloneNotSupportedException {
		// The copy keeps the same parent reference. setParent only records it, so the parent's
		// child list does not gain the copy.
		final PCData pcData = new PCData(this.content);
		pcData.setParent(parent);
		return pcData;
	}

	public void append (String v){
		this.content += v;
	}

	public void setContent (String v){
		// null is stored as "", so content is never null after construction.
		if (v == null) clear();
		else content = v;
	}

	public void clear(){ this.content = ""; }

	public void setParent (Node n) { this.parent = n; }

	public Node getParent() { return this.parent; }

	public String getData(){ return content; }

	public String toString(){ return getData(); }

	/**
	 * Escape reserved XML characters in the passed PCData.
	 */
	static void writeEscaped (final String data, final Writer w) throws IOException{

		// null and empty data write nothing.
		if (data == null || data.length() == 0)	return;

		int value;
		char c;

		for (int i=0; i<data.length();i++){
			c = data.charAt(i);
			// quick check for ASCII characters:
			if (c < allowedCharsTable.length && c > 0 && allowedCharsTable[c])	w.write(c);
			else {
				// c has to be escaped, only capture the value
				value = data.codePointAt(i);
				if (Character.isSupplementaryCodePoint(value)) i++;
				w.write("&#x");
				// Example: '<' (0x3C) is written as "&#x3c;", in lower-case hex.
				w.write(Integer.toHexString(value));
				w.write(";");
			}
		}
	}

	private static boolean[] createAllowedCharsTable(){
		final boolean[] table = new boolean[256];
		Arrays.fill(table, false);
		for (int i=0;i<allowedChars.length();i++)
			table[allowedChars.charAt(i)] = true;
		return table;
	}
}
