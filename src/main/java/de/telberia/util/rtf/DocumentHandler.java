/*
 * Translates RTF control words and text from the parser into DocumentBuilder events, with one
 * private ctrl_ method per control word. Most content controls first call checkParaAutoContainers,
 * so the builder's table and frame containers match the current paragraph before the event fires.
 * Group-opening controls (\rtf, \footnote, the header and footer variants and \nesttableprops)
 * push a context or save state, then register this handler as the group's leave listener with a
 * close code. stateClosed undoes that change when the group ends. setDocumentBuilder must be
 * called before tokens arrive, since the handlers use docBuilder.
 */
package de.telberia.util.rtf;

import de.telberia.log.LogUtil;

import java.io.IOException;

import org.apache.avalon.framework.logger.Logger;

public class DocumentHandler extends DefaultTokenHandler implements StateLeavedListener {
	/**
	 * Close codes passed to setStateLeavedListener and switched on in stateClosed.
	 */
	private static final int CLOSE_RTF = 1;
	private static final int CLOSE_RESTORE_TABLE_DEFINITION = 4;
	private static final int CLOSE_FOOTNOTE = 5;
	private static final int CLOSE_HEADER = 6;
	private static final int CLOSE_FOOTER = 7;

	/**
	 * Set by setDocumentBuilder, which also calls init so the builder receives this handler's
	 * logger.
	 */
	DocumentBuilder docBuilder;

	/**
	 * True once the first \rtf has opened the document. Any later \rtf only logs a warning.
	 */
	private boolean rtfDetected = false;
	/**
	 * Single slot, so a nested \nesttableprops overwrites the earlier backup before it is
	 * restored.
	 */
	private TableRowProperties rowPropertiesBackup;
	private Logger logger;

	public DocumentHandler(Definitions definition, TokenInput in, Logger logger) {
		super(definition, in);
		this.logger = logger;
	}
	public void setDocumentBuilder(DocumentBuilder docBuilder) {
		this.docBuilder = docBuilder;
		docBuilder.init(this);
	}
	public DocumentBuilder getDocumentBuilder() {
		return docBuilder;
	}
	/**
	 * For the rtf, footnote, header and footer groups, auto containers are closed first (for a
	 * footnote only those that no longer fit), then the builder's end event fires, then the context
	 * pushed when the group opened is popped. The table-definition case only restores the saved row
	 * properties.
	 */
	public void stateClosed(ParserState state, int closeCode) {
		// Close codes other than these are ignored.
		switch (closeCode) {
		case CLOSE_RTF:
			// endSection comes before endDocument, and the pop removes the flow context pushed by
			// ctrl_rtf or by the latest ctrl_sect.
			docBuilder.endAllAutoContainers();
			docBuilder.endSection();
			docBuilder.endDocument();
			docBuilder.popContext();
			break;
		case CLOSE_RESTORE_TABLE_DEFINITION:
			getCurrentProperties().tableRow = this.rowPropertiesBackup;
			break;
		case CLOSE_FOOTNOTE:
			// Uses the enclosing group's paragraph properties, so containers are judged against
			// the paragraph around the footnote.
			docBuilder.endInvalidAutoContainers(state.getParentProperties().getParagraph());
			docBuilder.endFootnote();
			docBuilder.popContext();
			break;
		case CLOSE_HEADER:
			docBuilder.endAllAutoContainers(); // end frame, cell
			docBuilder.endHeader();
			docBuilder.popContext();
			break;
		case CLOSE_FOOTER:
			docBuilder.endAllAutoContainers(); // end frame, cell
			docBuilder.endFooter();
			docBuilder.popContext();
			break;
		}
	}
	/**
	 * Handles a text token, converting it to upper case when capitals are switched on.
	 *
	 * @param text the text token
	 * @param state the current state in the parser
	 * @return true if token was consumed in that method, false otherwise.
	 */
	public boolean handleText(String text, ParserState state) {
		// Level 0 means the text lies outside every group. Returning false leaves it unconsumed.
		if (state.level == 0) {
			LogUtil.logError(this.getLogger(), "Text outside of RTF \"" + (text) + '"');
			return false;
		}
		// Only capitals == 1 upper-cases the text, and toUpperCase uses the default locale.
		if (getCurrentProperties().text.capitals == 1) {
			text = text.toUpperCase();
		}
		docBuilder.handleText(text, state.props);
		return true;
	}
	protected Logger getLogger() {
		return this.logger;
	}

	private void ctrl_rtf(Token token) {
		if (rtfDetected) {
			LogUtil.logWarning(this.getLogger(), "Unexpected control \\rtf found. A RTF document must have exactly one \\rtf control at start.");
		} else {
			// The flow context is the base that later contexts are pushed onto. The first section
			// starts here, and CLOSE_RTF ends it together with the document.
			docBuilder.pushContext(ContainerContext.TYPE_FLOW, false);
			docBuilder.startSection();
			rtfDetected = true;
			this.getParserState().setStateLeavedListener(this, CLOSE_RTF);
		}
	}
	private void ctrl_sect(Token token) {
		// Section breaks count only in the body flow. Inside a footnote, header or footer they are
		// logged and ignored.
		if (docBuilder.getContext().isInFootnote() || docBuilder.getContext().getRegion() != ContainerContext.REGION_BODY) {
			LogUtil.logInfo(this.logger, "Ignoring section break outside of flow");
			return;
		}
		docBuilder.endAllAutoContainers(); // end frame, cell
		// After the auto containers end, the current flow context is popped and a fresh one pushed
		// for the new section. Section properties are reset before startSection fires.
		docBuilder.endSection();
		docBuilder.popContext();
		docBuilder.pushContext(ContainerContext.TYPE_FLOW, false);
		getCurrentProperties().section.reset();
		docBuilder.startSection();
	}
	private void ctrl_par(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.paragraphBreak();
		// The reset runs after paragraphBreak, so the builder still sees the ending paragraph's
		// properties during the event.
		getCurrentProperties().getParagraph().resetAfterParagraphBreak();
	}
	private void ctrl_line(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.lineBreak();
	}
	private void ctrl_tab(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.tabulator();
	}
	private void ctrl_page(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.pageBreak();
	}
	private void ctrl_column(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.columnBreak();
	}
	private void ctrl_footnote(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.pushContext(ContainerContext.TYPE_FOOTNOTE, false);
		docBuilder.getContext().setInFootnote(true);
		// Shared counter in Definitions, pre-incremented, so the first footnote is numbered "1".
		// ctrl_chftn prints the same value.
		String nr = String.valueOf(++this.getDefinitions().footnoteCounter);
		docBuilder.startFootnote(nr);
		this.getDefinitions().applyDefaultFontName(this.getCurrentProperties().text);
		getParserState().setStateLeavedListener(this, CLOSE_FOOTNOTE);
	}
	private void ctrl_chftn(Token token) {
		// Outside a footnote this control emits nothing. Inside one, the footnote number goes
		// through handleText, so capitals still apply.
		if (docBuilder.getContext().isInFootnote()) {
			handleText(String.valueOf(this.getDefinitions().footnoteCounter),
				(ParserState) token.state);
		}
	}
	private void ctrl_field(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.enterField();
	}
	private void ctrl_shppict(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.enterShapePicture();
	}
	private void ctrl_pict(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.enterPicture();
	}
	private void ctrl_row(Token token) {
		// Both row controls end the row without aligning containers first, and an open cell is
		// closed with a warning.
		docBuilder.handleEndTableRow();
	}
	private void ctrl_nestrow(Token token) {
		docBuilder.handleEndTableRow();
	}
	private void ctrl_nesttableprops(Token token) {
		// The row properties are restored when this group is left.
		super.getParserState().setStateLeavedListener(this, CLOSE_RESTORE_TABLE_DEFINITION);
		this.rowPropertiesBackup = this.getCurrentProperties().tableRow.copy();
	}
	private void ctrl_nonesttables(Token token) {
		// Skip the content of the current group.
		try {
			// An IOException is logged, and the group may be left only partly skipped.
			super.skipCurrentLevel();
		} catch (IOException e) {
			LogUtil.logError(this.getLogger(), "Error while skipping group after \\nonesttables: " + e);
		}
	}
	private void ctrl_cell(Token token) {
		// checkParaAutoContainers runs first so a cell exists for the paragraph, and then that
		// cell is ended.
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.handleEndTableCell();
	}
	private void ctrl_nestcell(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		// Needs a nesting level of at least 2. Otherwise only an error is logged and no cell ends.
		if (docBuilder.getContext().getTableLevel() < 2) {
			LogUtil.logError(this.getLogger(), "\\nextcell outside of nested table cell");
		} else {
			docBuilder.handleEndTableCell();
		}
	}
	private void ctrl_header(Token token) {
		// Header and footer groups push their own context and set its region, which ctrl_sect
		// checks. \header and \footer map to ALL, and the f, l and r variants map to FIRST, LEFT
		// and RIGHT.
		docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
		docBuilder.getContext().setRegion(ContainerContext.REGION_HEADER);
		docBuilder.startHeader(DocumentBuilder.HEADER_FOOTER_TYPE_ALL);
		getParserState().setStateLeavedListener(this, CLOSE_HEADER);
	}
	private void ctrl_headerf(Token token) {
		docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
		docBuilder.getContext().setRegion(ContainerContext.REGION_HEADER);
		docBuilder.startHeader(DocumentBuilder.HEADER_FOOTER_TYPE_FIRST);
		getParserState().setStateLeavedListener(this, CLOSE_HEADER);
	}
	private void ctrl_headerl(Token token) {
		docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
		docBuilder.getContext().setRegion(ContainerContext.REGION_HEADER);
		docBuilder.startHeader(DocumentBuilder.HEADER_FOOTER_TYPE_LEFT);
		getParserState().setStateLeavedListener(this, CLOSE_HEADER);
	}
	private void ctrl_headerr(Token token) {
		docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
		docBuilder.getContext().setRegion(ContainerContext.REGION_HEADER);
		docBuilder.startHeader(DocumentBuilder.HEADER_FOOTER_TYPE_RIGHT);
		getParserState().setStateLeavedListener(this, CLOSE_HEADER);
	}
	private void ctrl_footer(Token token) {
		docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
		docBuilder.getContext().setRegion(ContainerContext.REGION_FOOTER);
		docBuilder.startFooter(DocumentBuilder.HEADER_FOOTER_TYPE_ALL);
		getParserState().setStateLeavedListener(this, CLOSE_FOOTER);
	}
	private void ctrl_footerf(Token token) {
		docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
		docBuilder.getContext().setRegion(ContainerContext.REGION_FOOTER);
		docBuilder.startFooter(DocumentBuilder.HEADER_FOOTER_TYPE_FIRST);
		getParserState().setStateLeavedListener(this, CLOSE_FOOTER);
	}
	private void ctrl_footerl(Token token) {
		docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
		docBuilder.getContext().setRegion(ContainerContext.REGION_FOOTER);
		docBuilder.startFooter(DocumentBuilder.HEADER_FOOTER_TYPE_LEFT);
		getParserState().setStateLeavedListener(this, CLOSE_FOOTER);
	}
	private void ctrl_footerr(Token token) {
		docBuilder.pushContext(ContainerContext.TYPE_HEADER_FOOTER, false);
		docBuilder.getContext().setRegion(ContainerContext.REGION_FOOTER);
		docBuilder.startFooter(DocumentBuilder.HEADER_FOOTER_TYPE_RIGHT);
		getParserState().setStateLeavedListener(this, CLOSE_FOOTER);
	}
	private void ctrl_shpgrp(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.enterShapeGroup();
	}
	private void ctrl_shp(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.enterShape();
	}
	private void ctrl_do(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		docBuilder.enterDrawingObject();
	}

	/**
	 * Starts a bookmark named by the text of the group.
	 * @param token
	 */
	private void ctrl_bkmkstart(Token token) {
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		try {
			// The name is the rest of the group, trimmed. An empty name skips the event; an
			// IOException is logged and skips it too, so starts and ends may not pair up.
			String name = readTextOnly(false, getDefaultEncoding()).trim();
			if (name.length() == 0)
				return; // ignore
			docBuilder.startBookmark(name);
		} catch (IOException e) {
			LogUtil.logError(this.getLogger(), "Error while reading bookmark start name: " + e);
		}
	}

	/**
	 * Ends a bookmark named by the text of the group.
	 * @param token
	 */
	private void ctrl_bkmkend(Token token) {
		// Reads its name by the same rules as ctrl_bkmkstart.
		docBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
		try {
			String name = readTextOnly(false, getDefaultEncoding()).trim();
			if (name.length() == 0)
				return; // ignore
			docBuilder.endBookmark(name);
		} catch (IOException e) {
			LogUtil.logError(this.getLogger(), "Error while reading bookmark end name: " + e);
		}
	}

	/**
	 * Control \deleted; does nothing.
	 * @param token
	 */
	private void ctrl_deleted(Token token) {
		// Ignore.
	}
	private void ctrl_chpgn(Token token) {
		// Auto text is emitted directly, without aligning auto containers first.
		docBuilder.insertAutoText(DocumentBuilder.AUTOTEXT_PAGE_NUMBER);
	}
	private void ctrl_sectnum(Token token) {
		docBuilder.insertAutoText(DocumentBuilder.AUTOTEXT_SECTION_NUMBER);
	}
}
