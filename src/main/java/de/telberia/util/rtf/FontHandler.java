/*
 * Fills Definitions.fontTable from the font-table group. \f selects a font number and creates its
 * entry, family controls and \fcharset set fields on the selected entry, and text is appended to
 * its name. The selected number stays in currentNr between calls, so these controls apply to the
 * most recent \f.
 */
package de.telberia.util.rtf;

class FontHandler extends DefaultTokenHandler {

	private int currentNr = 0;

	FontHandler(Definitions definitions, TokenInput in) {
		super(definitions, in);
	}
	/**
	 * A name may arrive in pieces. Each piece loses one trailing semicolon, so "Arial;" is stored
	 * as "Arial".
	 */
	public boolean handleText(String text, ParserState state) {
		if (text.endsWith(";")) {
			text = text.substring(0, text.length() - 1);
		}
		if (current().name == null) {
			current().name = text;
		} else {
			current().name = current().name + text;
		}
		return true;
	}
	/**
	 * Grows the table to currentNr + 8 slots when it is too small, keeping existing entries. For
	 * example, length 4 and \f6 give length 14.
	 */
	void ensureSize() {
		if (getDefinitions().fontTable.length <= currentNr) {
			FontInfo[] bigger = new FontInfo[currentNr + 8];
			System.arraycopy(getDefinitions().fontTable, 0, bigger, 0, getDefinitions().fontTable.length);
			getDefinitions().fontTable = bigger;
		}
	}
	/**
	 * An unselected or out-of-range number prints a message and returns a throwaway FontInfo, so
	 * the write is lost instead of failing.
	 */
	FontInfo current() {
		FontInfo[] fontTable = getDefinitions().fontTable;
		FontInfo fi = (currentNr < 0 || currentNr >= fontTable.length) ? null : fontTable[currentNr];
		if (fi == null) {
			System.err.println("Font number not choosen.");
			return new FontInfo();
		}
		return fi;
	}

	private void ctrl_f(Token token) {
		currentNr = token.controlNr;
		// A rejected number still stays in currentNr, but no entry is created for it.
		if (currentNr < 0 || currentNr > Short.MAX_VALUE) {
			// RTF control parameters are signed 16-bit values.
			System.err.println("Invalid font number " + currentNr + ".");
			return;
		}
		ensureSize();
		// A repeated \f with the same number replaces the earlier entry.
		getDefinitions().fontTable[currentNr] = new FontInfo();
	}
	private void ctrl_fnil(Token token) {
		current().family = null;
	}
	private void ctrl_froman(Token token) {
		current().family = FontInfo.FONT_FAMILY_ROMAN;
	}
	private void ctrl_fswiss(Token token) {
		current().family = FontInfo.FONT_FAMILY_SWISS;
	}
	private void ctrl_fmodern(Token token) {
		current().family = FontInfo.FONT_FAMILY_MODERN;
	}
	private void ctrl_fscript(Token token) {
		current().family = FontInfo.FONT_FAMILY_SCRIPT;
	}
	private void ctrl_fdecor(Token token) {
		current().family = FontInfo.FONT_FAMILY_DECOR;
	}
	private void ctrl_ftech(Token token) {
		current().family = FontInfo.FONT_FAMILY_TECH;
	}
	private void ctrl_fbidi(Token token) {
		current().family = FontInfo.FONT_FAMILY_BIDI;
	}
	private void ctrl_fcharset(Token token) {
		current().charset = token.controlNr;
	}
}
