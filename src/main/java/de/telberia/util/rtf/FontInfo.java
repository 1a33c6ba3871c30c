package de.telberia.util.rtf;

public class FontInfo {
	public static final String FONT_FAMILY_ROMAN  = "Roman";  // I.e. Times Roman.
	public static final String FONT_FAMILY_SWISS  = "Swiss";  // I.e. Arial.
	public static final String FONT_FAMILY_MODERN = "Modern"; // I.e. Courier.
	public static final String FONT_FAMILY_SCRIPT = "Script"; // I.e. Cursive.
	public static final String FONT_FAMILY_DECOR  = "Decor";  // I.e. Old English.
	public static final String FONT_FAMILY_TECH   = "Tech";   // I.e. Symbol.
	public static final String FONT_FAMILY_BIDI   = "Bidi";   // Arabic, Hebrew, or other bidirectional font.

	public String family;
	public String name;
	public int charset = 0;
	private static int[] codepageTable = createCodepageTable();

	public int getCodepageOfCharset() {
		if (charset < 0 || charset >= codepageTable.length) {
			return 0;
		} else {
			return codepageTable[charset];
		}
	}
	/**
	 * Example: charset 204 gives "Cp1251". Unmapped or out-of-range charsets give defaultEncoding.
	 * Charset 0 maps to "Cp1252", not to the default.
	 */
	public String getEncodingOfCharset(String defaultEncoding) {
		int codepage = getCodepageOfCharset();
		return (codepage == 0) ? defaultEncoding : ("Cp" + codepage);
	}

	// Maps RTF charset numbers to Windows codepages; 0 means no mapping.
	static int[] createCodepageTable() {
		int[] table = new int[256];
		table[0] = 1252;   // ANSI
		table[204] = 1251; // Cyrillic
		table[238] = 1250; // Eastern Europe
		table[161] = 1253; // Greek
		table[162] = 1254; // Turkish
		table[186] = 1257; // Baltic
		table[177] = 1255; // Hebrew
		table[178] = 1256; // Arabic
		table[128] = 932;  // Japanese Shift-JIS
		table[129] = 949;  // Korean Wansung
		table[134] = 936;  // Simplified Chinese GBK
		table[136] = 950;  // Traditional Chinese Big5
		return table;
	}
}
