package de.telberia.jfo.renderer;

/**
 * Provide constants of valid formats
 *
 * @see de.telberia.jfo.renderer.Renderer
 * @see de.telberia.jfo.renderer.RendererFactory
 */
public class OutputFormat {
	/* Supported Output Formats */

	/** XML formatted according to XSL-FO namespace */
	public static final OutputFormat XSL_FO =	
		new OutputFormat("fo", "XSL-FO");
		
	/** XSL stylesheet wrapping the document */
	public static final OutputFormat XSL_STYLESHEET =
		new OutputFormat("xsl", "XSL-Stylesheet");
	
	/** Plain File PDF */
	public static final OutputFormat PDF =		
		new OutputFormat("pdf", "Portable Document Format");
	/** PDF Form */
	public static final OutputFormat PDF_FORM =		
		new OutputFormat("pdf", "PDF Form");
	/** AWT Render AWT GUI, get loaded pages dynamical */
	public static final OutputFormat AWT =		
		new OutputFormat("", "Abstract Window Kit", "AWT");
	/** Plain File MIF */
	public static final OutputFormat MIF =		
		new OutputFormat("mif", "MapInfo Interchange Format");
	/** Plain File PCL */
	public static final OutputFormat PCL =		
		new OutputFormat("pcl", "PCL");
	/** Direct Printer Output */
	public static final OutputFormat PRINT =	
		new OutputFormat("", "Printer", "Print");
	/** Plain File PS */
	public static final OutputFormat PS =		
		new OutputFormat("ps", "Postscript");
	/** Plain File SVG */
	public static final OutputFormat SVG =		
		new OutputFormat("svg", "Scalable Vector Graphics");
	/** Plain File TXT */
	public static final OutputFormat TXT =		
		new OutputFormat("txt", "Plain text");
		
	/** XML tree in fops DOM, may be used to debug */
	public static final OutputFormat XML_TREE_FOP =	
		new OutputFormat("xml", "XML tree of FOP");
	/** Render the FO tree into GUI for debugging reasons */
	public static final OutputFormat XSL_FO_TREE_VIEWER =	
		new OutputFormat("", "XSL-FO tree Viewer", "FO Viewer");

	/**
	 * Create a new OutputFormat; the short name is the upper-cased suffix.
	 * @param fileExtension The suffix used as filename suffix for plain file output.
	 * @param description Name of the format
	 */
	private OutputFormat(
		String fileExtension,
		String description) {
		// The short name is the upper-cased suffix, e.g. "pcl" gives "PCL". The suffix must not be
		// null here; formats with an empty suffix use the three-argument constructor so they get a
		// readable short name.
		this(fileExtension, description, fileExtension.toUpperCase());
	}

	/**
	 * Create a new OutputFormat
	 * @param fileExtension The suffix used as filename suffix for plain file output, may be null.
	 * @param description Name of the format
	 * @param shortName Name of the format when used in GUIs
	 */
	private OutputFormat(
		String fileExtension,
		String description,
		String shortName) {

		this.fileSuffix = fileExtension;
		this.name = description;
		this.shortName = shortName;
	}

	/**
	 * Get the suffix used as filename suffix for plain file output
	 * @return Suffix used for file output or null.
	 */
	public String getFileSuffix() {
		return fileSuffix;
	}
	/**
	* Name of the format
	*/
	public String getDisplayName() {
		return name;
	}
	/**
	 * Name of the format when used in GUIs with limited space
	 */
	public String getShortName() {
		return shortName;
	}
	/**
	* get name as a String.
	*/
	public String toString() {
		return name;
	}

	/**
	 * Check if this OutputFormat represents a file output, or not.
	 * @return true if a non-empty file suffix is set
	 */
	public boolean isFileOutput() {
		// Formats with an empty suffix, such as AWT, PRINT and the FO viewer, are not file
		// outputs.
		return fileSuffix != null && fileSuffix.length() > 0;
	}

	/**
	 * Create a String representing the displayName of all formats in the given
	 * list.
	 * @param formats array of OutputFormat to create names from
	 * @see #getDisplayName()
	 */
	public static final String displayNames(OutputFormat[] formats) {
		// Null or empty input gives "". Example: {PDF, PS} gives "Portable Document Format,
		// Postscript".
		if (formats == null || formats.length == 0)
				return "";

		StringBuffer result = new StringBuffer();
		for(int i=0;i<formats.length;i++) {
			result.append(formats[i].getDisplayName());
			if (i+1<formats.length) {
				result.append(", ");
			}
		}

		return result.toString();
	}

	/**
	 * Create a String representing the shortName of all formats in the given
	 * list.
	 * @param formats array of OutputFormat to create names from
	 * @see #getShortName()
	 */
	public static final String shortNames(OutputFormat[] formats) {
		// Short names can repeat: PDF and PDF_FORM both give "PDF".
		if (formats == null || formats.length == 0)
				return "";

		StringBuffer shortNames = new StringBuffer();
		
		for(int i=0;i<formats.length;i++) {
			shortNames.append(formats[i].getShortName());
			if (i+1<formats.length) {
				shortNames.append(", ");
			}
		}

		return shortNames.toString();
	}
	
	/**
	 * Just converts OutputFormat to a string and compares them.
	 * @param obj comparison object
	 * @return true if this outputFormat equals <code>obj</code>
	 */
	public boolean equals(Object obj) {
		// Equality rests on the display name alone, so PDF and PDF_FORM differ although both use
		// the suffix "pdf".
		return obj != null
				&& (obj instanceof OutputFormat)
				&& obj.toString().equals(this.toString());
	}
	
	/** Suffix used for plain file output. */
	private String fileSuffix;
	/** Long name of the format. */
	private String name;
	/** Short name of the format. */
	private String shortName;
}
