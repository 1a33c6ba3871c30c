package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.flow.BasicLink;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.ExternalGraphic;
import de.telberia.jfo.flow.Inline;
import de.telberia.jfo.flow.PageNumber;
import de.telberia.jfo.flow.PageNumberCitation;
import de.telberia.jfo.flow.PageSequenceNumber;
import de.telberia.log.LogUtil;
import de.telberia.util.Strings;
import de.telberia.util.rtf.TextProperties;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * This class handles fields that have been implemented internally in the importer.
 */
class InternalFieldListener implements FieldListener {

	private FieldContext fieldContext;


	//========= Methods ==================================================

	/**
	 * Notification that a field has been encountered by the importer.
	 * @param fieldContext an object describing the current field.
	 */
	public void fieldEncountered(FieldContext fieldContext) {
		this.fieldContext = fieldContext;
		try {
			// get instruction and ignore arguments (all is in lower case for compare)
			String[] instructionTextTokens = fieldContext.getInstructionTextTokens();
			if (instructionTextTokens.length < 1)
				return;
			String instructionName = instructionTextTokens[0].toLowerCase();
			String argument = (instructionTextTokens.length > 1) ? instructionTextTokens[1] : null; // first only

			// some special treatment for missing preceding backslashes
			if (instructionName.startsWith("\\"))
				instructionName = instructionName.substring(1);

			// compare known field instructions
			if (instructionName.equals("page")) {
				fieldContext.insert(new PageNumber());
				fieldContext.markProcessed();
			} else if (instructionName.equals("numpages")) {
				DocumentBuilder documentBuilder = fieldContext.getImporterContext().documentBuilder;

				// create end marker for last block
				if (documentBuilder.endOfDocumentMarker == null) {
					documentBuilder.endOfDocumentMarker = new Block();
					documentBuilder.endOfDocumentMarker.createUniqueID();
				}
				fieldContext.insert(new PageNumberCitation(
					documentBuilder.endOfDocumentMarker.getID()
				));
			} else if (instructionName.equals("includepicture")) {
				processIncludePicture();
			} else if (instructionName.equals("includetext")) {
				processIncludeText();
			} else if (instructionName.equals("ref")) {
				processRef();
			} else if (instructionName.equals("date")) {
				processDate();
			} else if (instructionName.equals("hyperlink")) {
				processHyperlink();
			} else if (instructionName.equals("docproperty")) {
				insertDocInfo(argument, fieldContext);
			} else if (instructionName.equals("title")) {
				insertDocInfo("title", fieldContext);
			} else if (instructionName.equals("author")) {
				insertDocInfo("author", fieldContext);
			} else if (instructionName.equals("comments")) {
				if (argument == null)
					insertDocInfo("comment", fieldContext);
			} else if (instructionName.equals("section")) {
				fieldContext.insert(new PageSequenceNumber());
				fieldContext.markProcessed();
			} else if (instructionName.equals("toc")) {
				processToc();
			} else if (instructionName.equals("pageref")) {
				processPageref();
			} else if (instructionName.equals("if")) {
				processIf();
			} else if (instructionName.equals("symbol")) {
				processSymbol();
			} else if (instructionName.equals("set")) {
				processSet();
			}
		} finally {
			// free reference for GC
			this.fieldContext = null;
		}
	}


	/** Some post processing of a TOC */
	protected void processToc() {
		// set full alignment
		fieldContext.getImporterContext().documentBuilder.getParagraph().setTextAlignmentLast(Values.ALIGNMENT_JUSTIFY);
		// change alignment last in evaluated table of content
		FormattingObject[] defaultResult = fieldContext.getDefaultResult();
		for (int i=0; i<defaultResult.length; i++) {
			if (defaultResult[i] instanceof Block)
				((Block)defaultResult[i]).setTextAlignmentLast(Values.ALIGNMENT_JUSTIFY);
		}
	}
	
	/** Registers a named text mark defined by a SET field. */
	protected void processSet() {
		// check tokens
		if (fieldContext.getInstructionTextTokens().length < 3) {
			logError("Incomplete SET field");
			return;
		}

		String name = fieldContext.getInstructionTextTokens()[1];
		String value = fieldContext.getInstructionTextTokens()[2];

		// register reference
		fieldContext.getImporterContext().textmarks.put(name, value);
		fieldContext.markProcessed();
	}


	protected void processPageref() {
		String pagerefMark = fieldContext.getNextInstructionTokenText("pageref");
		if ((pagerefMark != null) && (pagerefMark.length() != 0)) {
			fieldContext.insert(new PageNumberCitation(pagerefMark));
		} else {
			logError("No reference defined for pageref '" + fieldContext.getInstructionTextSnippet(30) + "'");
		}
	}


	protected void processHyperlink() {
		String instruction = fieldContext.getNextInstructionTokenText("hyperlink");
		String bookmark = fieldContext.getNextInstructionTokenText("\\l");
		if ((instruction == null) || (instruction.length() == 0)) {
			logError("No destination defined for hyperlink '" + fieldContext.getInstructionTextSnippet(30) + "'");
			return;
		}

		// create link
		BasicLink link = new BasicLink();

		// URI with link folded out
		if (instruction.startsWith("\\"))
			link.setInternalDestination(bookmark);
		else
            link.setExternalDestination("url(" + instruction + ((bookmark != null) ? ("#"+bookmark) : "") + ")");
						
		// add elements placed inside the field
		link.addElements(fieldContext.getDefaultResult());
		fieldContext.insert(link);
	}

	protected void processRef() {
		// get refering instruction from token
		String ref = fieldContext.getNextInstructionTokenText("ref");
		if (ref == null)
			return; // nothing to do anyway on missing reference

		// access previously defined references
		String definition = (String) fieldContext.getImporterContext().textmarks.get(ref);
		if (definition != null) {
			// insert the defined text
			fieldContext.insert(definition);
		} else {
			// try if the instruction references a file relative to the current document
			ref = Strings.decodeEscapedHexChars(ref, '%');
			File refFile = fieldContext.findFile(ref);
			if (refFile != null) {
				// try URL
				try {
					fieldContext.insert(new ExternalGraphic("url(" + refFile.toURL().toExternalForm() + ")"));
                } catch (MalformedURLException ex) {
					// well - no reference known
                }
			}
		}
	}



	protected void processIncludePicture() {
		// get location from token
		String location = fieldContext.getNextInstructionTokenText("includepicture");
		if (location == null) {
			logError("Missing location in field " + fieldContext.getInstructionTextSnippet(30));
			fieldContext.markProcessed();
			return;
		}

		// create image inline and abort result processing
		location = Strings.decodeEscapedHexChars(location, '%');
		URL imageURL = toURL(location, fieldContext);
		if (imageURL != null)
			fieldContext.insert(new ExternalGraphic("url(" + imageURL.toExternalForm() + ")"));
		else
			fieldContext.markProcessed();
	}


	/** Outputs the current date. */
	protected void processDate() {
		Date currentDate = Calendar.getInstance().getTime();
		fieldContext.insertFormattedDate(currentDate);
	}


	protected void processIf() {
		// problem we don't know which part belongs to if or else here :-(
		// create placeholder if there is a chance for this to happen
		// and replace placeholders later
		if (fieldContext.isInRepeatedContainer()) {
			fieldContext.insert(new UnresolvedIfField(fieldContext.getFieldInfo()));
			return;
		}

		// find out which content is to be shown

		// check if/then
		FieldInstructionToken ifThenToken = FieldUtilities.evaluateIfField(fieldContext.getFieldInfo());
		if (ifThenToken != null) {
			// insert result tokens into token list (just as the default result was to be)
			fieldContext.insert(
					ifThenToken.getObjectTreeAsResult(),
					ifThenToken.getFirstParagraphBreakProperties(),
					false // do not merge the field's formatting
			);
		} else {
			fieldContext.insertEmptyResult();
		}
	}


	protected void processIncludeText() {
		if (fieldContext.getInstructionTextTokens().length < 2) {
			logError("Missing location in field '" + fieldContext.getInstructionTextSnippet(30) + "'");
			fieldContext.insertEmptyResult();
			return;
		}

		// get location from token
		String location = fieldContext.getInstructionTextTokens()[1]; // first only
		if (location.length() == 0) {
			fieldContext.insertEmptyResult();
			return;
		}

		// find the file to include
		location = Strings.decodeEscapedHexChars(location, '%');
		File includeFile = fieldContext.findFile(location);
		if (includeFile == null) {
			LogUtil.logError(JFOConfig.instance().getLogger(), "Cannot include RTF file " + location + " because file was not found.");
			fieldContext.insertEmptyResult();
			return;
		}
		RTFImporter importer = fieldContext.getImporterContext().importer.copy();

		// import document and put content
		try {
			fieldContext.insertDocumentContent(importer.importDocument(includeFile.getAbsolutePath()));
		} catch (Exception ex) {
			logError("Exception while importing document for field '" + fieldContext.getInstructionTextSnippet(30) + "'", ex);
			fieldContext.insertEmptyResult();
		}
	}

	protected void logDebug(String msg) {
		LogUtil.logDebug(JFOConfig.instance().getLogger(), msg);
	}
	protected void logError(String msg) {
		LogUtil.logError(JFOConfig.instance().getLogger(), msg);
	}
	protected void logError(String msg, Throwable throwable) {
		LogUtil.logError(JFOConfig.instance().getLogger(), msg, throwable);
	}

	protected void processSymbol() {
		if (fieldContext.getInstructionTextTokens().length < 2)
			return;

        // extract information from field
		String charText = fieldContext.getInstructionTextTokens()[1];
        long unicode = -1;
        Float fontSize = null;
        String fontName = null;

		// get unicode char
		try {
			unicode = Long.parseLong(charText);
		} catch (Exception ex) {
			return;
		}

		try {
			fontSize = new Float(fieldContext.getNextInstructionTokenText("\\s"));
		} catch (Exception ex) {
			// keep null
		}

        TextProperties textProps = fieldContext.getInstructionTokens()[0].getProperties().text;
		fontName = fieldContext.getNextInstructionTokenText("\\f");
        if (fontName == null)
            fontName = textProps.fontName;
        if (fontSize == null)
            fontSize = new Float(textProps.fontSize);

		// generate inline to show the char
        Inline text = new Inline(String.valueOf((char) unicode));
        text.getFont().setSize(fontSize.doubleValue());
		if (fontName != null)
            text.getFont().setFamily(fieldContext.getMappedFont(fontName));

        // insert the symbol without merging the field format into it
        boolean mergeFormat = fieldContext.isMergeFormat();
        fieldContext.setMergeFormat(false);
        fieldContext.insert(text);
        fieldContext.setMergeFormat(mergeFormat);
    }


	/** Resolve URL relative to current binary document */
	private URL toURL(String filename, FieldContext fieldContext) {
		File file = fieldContext.findFile(filename);
		if (file != null) {
			try {
				return file.toURL();
			} catch (MalformedURLException ex) {
				return null;
			}
		}

		// check if this is a valid URL
		if (filename.toLowerCase().startsWith("http:") || filename.toLowerCase().startsWith("https:") || filename.toLowerCase().startsWith("ftp:")) {
			try {
				return new URL(filename);
			} catch (MalformedURLException ex) {
				LogUtil.logError(JFOConfig.instance().getLogger(), "Malformed URL in field " + fieldContext.getInstructionText());
				return null;
			}

		} else {
			LogUtil.logError(JFOConfig.instance().getLogger(), "File referenced by field '" + fieldContext.getInstructionText() + "' not found.");
			return null;
		}
	}


	/** Inserts a document property value into the output. */
	private boolean insertDocInfo(String propName, FieldContext fieldContext) {
		if (propName==null)
			return false;

		String docInfoValue = fieldContext.getImporterContext().definitions.docInfo.getInfo(propName.toLowerCase());
		if (docInfoValue==null)
			return false;

		fieldContext.insert(docInfoValue);
		return true;
	}
}
