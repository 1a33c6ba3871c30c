package de.telberia.util.rtf;

import de.telberia.log.LogUtil;

import org.apache.avalon.framework.logger.Logger;

/**
 * Used as parent class for clients that wants to be notified about
 * document content (text, controls).
 */
public abstract class DocumentBuilder {

	/**
	 * Innermost container. Only pushContext and popContext replace it, so every push needs a
	 * matching pop.
	 */
	private ContainerContext context;

	/**
	 * Header and footer variants that DocumentHandler passes to startHeader and startFooter.
	 */
	protected static final int HEADER_FOOTER_TYPE_ALL = 0;
	protected static final int HEADER_FOOTER_TYPE_LEFT = 1;
	protected static final int HEADER_FOOTER_TYPE_RIGHT = 2;
	protected static final int HEADER_FOOTER_TYPE_FIRST = 3;

	/**
	 * Values passed to insertAutoText.
	 */
	public static final int AUTOTEXT_PAGE_NUMBER = 0;
	public static final int AUTOTEXT_SECTION_NUMBER = 1;
	/**
	 * Set from the handler in init and null before that.
	 */
	private Logger logger;

	/**
	 * Language of the last text passed to handleText, and 0 until then.
	 */
	private int language;

	/**
	 * When false, a position frame opens only while both the current context and the paragraph are
	 * at table level 0.
	 */
	private boolean allowPositionedTables = false;

	public DocumentBuilder() {
		this(new ContainerContext());
	}
	public DocumentBuilder(ContainerContext context) {
		this.context = context;
	}
	public ContainerContext getContext() {
		return context;
	}
	/**
	 * Replaces the current context with a child of the given type, passing keepTableLevel on to
	 * childContext. Auto containers are always pushed with true; the flow, footnote and
	 * header/footer contexts are pushed with false.
	 */
	public final void pushContext(int type, boolean keepTableLevel) {
		this.context = context.childContext(type, keepTableLevel);
	}
	/**
	 * Returns to the parent context, so each call must pair with an earlier pushContext.
	 */
	public final void popContext() {
		this.context = context.getParentContext();
	}

	/**
	 * Start footnote
	 * @param nr footnote number
	 */
	protected abstract void startFootnote(String nr);
	/**
	 * End footnote;
	 */
	protected abstract void endFootnote();

	/**
	 * The main method to handle character data.
	 *
	 * @param text
	 */
	protected abstract void insertText(String text);

	/**
	 * Writes the type of an flexible auto text.
	 * @param type one of AUTOTEXT_PAGE_NUMBER, AUTOTEXT_SECTION_NUMBER
	 */
	protected abstract void insertAutoText(int type);

	/**
	 * Notify a paragraph break.
	 */
	protected abstract void paragraphBreak();

	/**
	 * Notify a line break.
	 */
	protected abstract void lineBreak();

	protected abstract void endDocument();

	protected abstract void startHeader(int type);
	protected abstract void endHeader();
	protected abstract void startFooter(int type);
	protected abstract void endFooter();
	/**
	 * Starts a section. Called at the start of the document and after each \sect control.
	 */
	protected abstract void startSection();
	protected abstract void endSection();
	/**
	 * Calls an tabulator event.
	 */
	protected abstract void tabulator();
	/**
	 * Calls an page break event.
	 */
	protected abstract void pageBreak();
	/**
	 * Calls an column break event.
	 */
	protected abstract void columnBreak();
	/**
	 * Notify that a field has entered.
	 */
	protected abstract void enterField();
	/**
	 * Notify that a shape picture has entered.
	 */
	protected abstract void enterShapePicture();
	/**
	 * Notify that a picture has entered.
	 */
	protected abstract void enterPicture();
	/**
	 * Notify that a shape group has entered.
	 */
	protected abstract void enterShapeGroup();
	/**
	 * Notify entering of shape.
	 */
	protected abstract void enterShape();
	/**
	 * Notify entering of drawing object.
	 */
	protected abstract void enterDrawingObject();
	/**
	 * Start table.
	 */
	protected abstract void startTable();

	/**
	 * Notify that the table has ended.
	 */
	protected abstract void endTable();

	protected abstract void startTableRow();

	protected abstract void endTableRow();

	protected abstract void startTableCell();

	protected abstract void endTableCell();

	protected abstract void startBookmark(String name);

	protected abstract void endBookmark(String name);

	protected abstract void startPositionFrame();

	protected abstract void endPositionFrame();

	protected abstract void startBorderFrame();

	protected abstract void endBorderFrame();

	protected final Logger getLogger() {
		return this.logger;
	}
	protected int getLanguage() {
		return this.language;
	}
	public boolean isAllowPositionedTables() {
		return allowPositionedTables;
	}

	public void handleText(String text, RTFProperties props) {
		// Containers are aligned before the text is delivered, so the text lands in the table cell
		// or frame its paragraph needs.
		checkParaAutoContainers(props.getParagraph());
		// Records the text language, so subclasses can read it through getLanguage during
		// insertText.
		if (this.language != props.text.lang) {
			this.language = props.text.lang;
		}
		insertText(text);
	}

	public final void checkParaAutoContainers(ParagraphProperties props) {
		// Ending first means startNeededAutoContainers compares against the innermost container
		// that still fits, not one the paragraph has already left.
		endInvalidAutoContainers(props);
		startNeededAutoContainers(props);
	}
	/**
	 * Ends auto containers from the innermost outwards while each one no longer fits the
	 * paragraph. It stops at the first container that fits or at the first non-auto context.
	 * Example: a level-0 paragraph inside a level-1 cell ends the cell, then the row, then the
	 * table, and returns at the flow context.
	 */
	public final void endInvalidAutoContainers(ParagraphProperties props) {
		boolean end = true;
		while (end) {
			if (!this.getContext().isAutoGeneratedContainer())
				return;
			// Reset on each pass. Only a container that was just ended sets it again, so the loop
			// goes on to the next outer container.
			end = false;
			switch (this.getContext().getType()) {
			case ContainerContext.TYPE_AUTO_TABLE:
				if (props.tableLevel < this.getContext().getTableLevel()) {
					handleEndTable();
					end = true;
				}
				// continue jumps back to the while test, which exits when nothing was ended on
				// this pass.
				continue;
			case ContainerContext.TYPE_AUTO_TABLE_ROW:
				if (props.tableLevel < this.getContext().getTableLevel()) {
					handleEndTableRow();
					end = true;
				}
				continue;
			case ContainerContext.TYPE_AUTO_TABLE_CELL:
				if (props.tableLevel < this.getContext().getTableLevel()) {
					handleEndTableCell();
					end = true;
				}
				continue;
			case ContainerContext.TYPE_AUTO_POSITION_FRAME:
				// A frame ends when isInSameFrame reports that the paragraph no longer belongs to
				// the frame stored by setFrameRoot.
				if (!this.getContext().getFrameInitializeProperties().isInSameFrame(props)) {
					handleEndPositionFrame();
					end = true;
				}
				continue;
			case ContainerContext.TYPE_AUTO_BORDER_FRAME:
				if (!this.getContext().getFrameInitializeProperties().isInSameFrame(props)) {
					handleEndBorderFrame();
					end = true;
				}
				continue;
			// An auto container type without a case here throws rather than being kept.
			default:
				throw new RuntimeException("Not implemented: " + this.getContext().getContainerTypeName());
			}
		}
	}
	/**
	 * Ends every auto container, whatever the paragraph properties, down to the first non-auto
	 * context. DocumentHandler calls it when a section, header, footer or the document closes.
	 */
	public final void endAllAutoContainers() {
		while (this.getContext().isAutoGeneratedContainer()) {
			switch (this.getContext().getType()) {
			case ContainerContext.TYPE_AUTO_TABLE:
				handleEndTable();
				continue;
			case ContainerContext.TYPE_AUTO_TABLE_ROW:
				handleEndTableRow();
				continue;
			case ContainerContext.TYPE_AUTO_TABLE_CELL:
				handleEndTableCell();
				continue;
			case ContainerContext.TYPE_AUTO_POSITION_FRAME:
				handleEndPositionFrame();
				continue;
			case ContainerContext.TYPE_AUTO_BORDER_FRAME:
				handleEndBorderFrame();
				continue;
			default:
				throw new RuntimeException("Not implemented: " + this.getContext().getContainerTypeName());
			}
		}
	}
	/**
	 * Opens what the paragraph needs, outermost first: a frame, then a row or cell to replace one
	 * that was ended, then nested tables up to the paragraph's table level.
	 */
	public final void startNeededAutoContainers(ParagraphProperties props) {
		PositionProperties currentFrame = this.getContext().getFramePosition();
		// A position frame is considered only when the paragraph's position differs from the
		// current frame's. A null position, or one equal to the current frame's, falls through to
		// the border check.
		if ((props.getPosition() != null)
				&& ((currentFrame == null) || !currentFrame.equals(props.getPosition()))) {
			// position frame begin
			boolean allowNew =
				this.isAllowPositionedTables()
					|| ((this.getContext().getTableLevel() == 0) && (props.tableLevel == 0));
			// A refused position frame is not tried as a border frame, so the paragraph stays in
			// the current container.
			if (allowNew) {
				handleStartPositionFrame(props);
			}
		} else {
			RTFBorder currentBorder = this.getContext().getFrameBorder();
			if (props.getBorder() != null && (currentBorder == null || !currentBorder.equals(props.getBorder()))) {
				handleStartBorderFrame(props);
			}
		}
		// A table context is on top only after its row was ended, so a new row and cell open. A
		// row on top means its cell was ended, so a new cell opens.
		if (this.getContext().getType() == ContainerContext.TYPE_AUTO_TABLE) {
			handleStartTableRow(this.getContext().getTableLevel());
		}
		if (this.getContext().getType() == ContainerContext.TYPE_AUTO_TABLE_ROW) {
			handleStartTableCell(this.getContext().getTableLevel());
		}
		// Each pass adds one nesting level, starting a table, row and cell. Example: context level
		// 0 and paragraph level 2 give handleStartTable(1), then handleStartTable(2) once the new
		// cell reports level 1.
		while (props.tableLevel > this.getContext().getTableLevel()) {
			handleStartTable(this.getContext().getTableLevel() + 1);
		}
	}
	/**
	 * Package-private. DocumentHandler.setDocumentBuilder calls it, and the handle methods below
	 * need the logger it sets.
	 */
	void init(DocumentHandler handler) {
		this.logger = handler.getLogger();
	}
	private void handleEndTable() {
		// An open cell and row are closed first so the table is on top. If anything else is on
		// top, an error is logged and the stack stays unchanged.
		if (this.getContext().getType() == ContainerContext.TYPE_AUTO_TABLE_CELL)
			handleEndTableCell();
		if (this.getContext().getType() == ContainerContext.TYPE_AUTO_TABLE_ROW)
			handleEndTableRow();
		if (this.getContext().getType() != ContainerContext.TYPE_AUTO_TABLE) {
			LogUtil.logError(this.logger, "Cannot end table; current container is "+this.getContext().getContainerTypeName());
		} else {
			if (logger.isDebugEnabled())
				logger.debug("End table with level "+this.getContext().getTableLevel());
			endTable();
			popContext();
		}
	}
	/**
	 * Pushes the table, stores its nesting level, fires startTable, then opens the first row and
	 * cell, so a new table always has a cell to receive content.
	 */
	void handleStartTable(int level) {
		pushContext(ContainerContext.TYPE_AUTO_TABLE, true);
		this.getContext().setTableLevel(level);
		if (logger.isDebugEnabled())
			logger.debug("Start table with level "+level);
		startTable();
		handleStartTableRow(level);
	}
	private void handleStartTableRow(int level) {
		pushContext(ContainerContext.TYPE_AUTO_TABLE_ROW, true);
		if (logger.isDebugEnabled())
			logger.debug("Start table-row with level "+level);
		startTableRow();
		handleStartTableCell(level);
	}
	private void handleStartTableCell(int level) {
		pushContext(ContainerContext.TYPE_AUTO_TABLE_CELL, true);
		if (logger.isDebugEnabled())
			logger.debug("Start table-cell with level "+level);
		startTableCell();
	}
	void handleEndTableCell() {
		// Unless a cell is on top, only an error is logged and nothing is popped.
		if (this.getContext().getType() != ContainerContext.TYPE_AUTO_TABLE_CELL)
			LogUtil.logError(this.logger, "Cannot end table cell; current container is "+this.getContext().getContainerTypeName());
		else {
			if (logger.isDebugEnabled())
				logger.debug("End table-cell with level "+this.getContext().getTableLevel());
			endTableCell();
			popContext();
		}
	}
	void handleEndTableRow() {
		// A still-open cell is ended with a warning, so a row without its final cell control still
		// closes.
		if (this.getContext().getType() == ContainerContext.TYPE_AUTO_TABLE_CELL) {
			LogUtil.logWarning(this.logger, "Missing /cell or /nestcell in a table row.");
			handleEndTableCell();
		}
		if (this.getContext().getType() != ContainerContext.TYPE_AUTO_TABLE_ROW)
			LogUtil.logError(this.logger, "Cannot end table row; current container is "+this.getContext().getContainerTypeName());
		else {
			if (logger.isDebugEnabled())
				logger.debug("End table-row with level "+this.getContext().getTableLevel());
			endTableRow();
			popContext();
		}
	}
	private void handleStartPositionFrame(ParagraphProperties props) {
		pushContext(ContainerContext.TYPE_AUTO_POSITION_FRAME, true);
		// The paragraph is stored on the new context. Later paragraphs read this context's frame
		// position and frame properties in startNeededAutoContainers and endInvalidAutoContainers.
		this.getContext().setFrameRoot(props);
		if (logger.isDebugEnabled())
			logger.debug("Start frame with position "+props.getPosition());
		startPositionFrame();
	}
	private void handleEndPositionFrame() {
		if (this.getContext().getType() != ContainerContext.TYPE_AUTO_POSITION_FRAME)
			LogUtil.logError(this.logger, "Cannot end position-frame; current container is "+this.getContext().getContainerTypeName());
		else {
			if (logger.isDebugEnabled())
				logger.debug("End frame with position "+this.getContext().getFramePosition());
			endPositionFrame();
			popContext();
		}
	}
	private void handleStartBorderFrame(ParagraphProperties props) {
		pushContext(ContainerContext.TYPE_AUTO_BORDER_FRAME, true);
		// Like the position frame, except that later paragraphs are compared with this context's
		// frame border.
		this.getContext().setFrameRoot(props);
		if (logger.isDebugEnabled())
			logger.debug("Start border.frame");
		startBorderFrame();
	}
	private void handleEndBorderFrame() {
		if (this.getContext().getType() != ContainerContext.TYPE_AUTO_BORDER_FRAME)
			LogUtil.logError(this.logger, "Cannot end border-frame; current container is "+this.getContext().getContainerTypeName());
		else {
			if (logger.isDebugEnabled())
				logger.debug("End border-frame");
			endBorderFrame();
			popContext();
		}
	}
	public void setAllowPositionedTables(boolean allowPositionedTables) {
		this.allowPositionedTables = allowPositionedTables;
	}
}
