/*
 * Assembles a JFO Document from RTF parse callbacks by implementing the content hooks of the RTF
 * document builder base class. Each section gets a PageSequence whose flow is the body container.
 * Tables, rows, cells, frames, footnotes, headers and footers each become the container of the
 * current FOContainerContext. Text lands in that context's current paragraph, which getParagraph
 * creates lazily and paragraphBreak clears. Elements are finished as later ones supersede them:
 * empty blocks get a non-breaking space, trailing space leaders are trimmed and list items are
 * closed. At section end the page master, headers and footers are mapped, or the section is merged
 * into the previous page sequence; configuration, property mapping, list definitions and listeners
 * all come from ImporterContext.instance().
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.Document;
import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.BlockContainer;
import de.telberia.jfo.flow.ExternalGraphic;
import de.telberia.jfo.flow.Footnote;
import de.telberia.jfo.flow.FootnoteBody;
import de.telberia.jfo.flow.Inline;
import de.telberia.jfo.flow.Leader;
import de.telberia.jfo.flow.ListBlock;
import de.telberia.jfo.flow.ListItem;
import de.telberia.jfo.flow.PageNumber;
import de.telberia.jfo.flow.PageSequenceNumber;
import de.telberia.jfo.flow.StaticContent;
import de.telberia.jfo.flow.Table;
import de.telberia.jfo.flow.TableCell;
import de.telberia.jfo.flow.TableRow;
import de.telberia.jfo.pagination.ConditionalPageMasterReference;
import de.telberia.jfo.pagination.PageSequence;
import de.telberia.jfo.pagination.PageSequenceMaster;
import de.telberia.jfo.pagination.RepeatablePageMasterAlternatives;
import de.telberia.jfo.pagination.SimplePageMaster;
import de.telberia.jfo.util.AreaEstimator;
import de.telberia.jfo.util.Util;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;
import de.telberia.util.rtf.ContainerContext;
import de.telberia.util.rtf.Definitions;
import de.telberia.util.rtf.ListLevel;
import de.telberia.util.rtf.ListOverride;
import de.telberia.util.rtf.ParagraphProperties;
import de.telberia.util.rtf.ParserState;
import de.telberia.util.rtf.RTFList;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.SectionProperties;
import de.telberia.util.rtf.TabulatorProperties;
import de.telberia.util.rtf.TokenInput;
import de.telberia.xml.Node;

import java.util.List;

/**
 * The document builder for the RTFImporter.
 * This class builds a JFO document from the current {@link ParserState}.
 */
class DocumentBuilder extends de.telberia.util.rtf.DocumentBuilder {

    RTFImporter driver;
    /**
     * Token input taken from the ImporterContext in the constructor; its getState() supplies the
     * ParserState, and so the RTFProperties, that every content callback reads.
     */
    TokenInput parser;
    Document document;
    /**
     * Position in twips of the last tab stop reached in the current paragraph. startNewParagraph
     * resets it to the first-line indent plus left indent, and tab() moves it to each stop it
     * uses, so successive tabs keep moving rightwards.
     */
    private int lastTabPos = 0;
    /**
     * Largest column count among the sections merged into the current page sequence. endSection
     * compares it with the next section's columns to decide whether a continuous break may merge,
     * and resets it whenever the section keeps its own page sequence.
     */
    int maxColumnsPerSection = 1;

    // A header/footer groups (all, first-page, left-hand, right-hand header/footers).
    StaticContent header, footer, headerLeft, footerLeft, headerRight, footerRight,
            headerFirst, footerFirst;
    Block endOfDocumentMarker;
    /**
     * Inline reused across insertText calls until the property mapper reports that it carries
     * formatting. It is then placed in the paragraph or merged, and cleared so the next formatted
     * run gets a fresh one.
     */
    private Inline nextInline;
    /**
     * Read once in the constructor, so the per-text debug check in insertText is only a field
     * read.
     */
    private boolean debugEnabled;
    /**
     * Class objects cached on first use by addAbsPositionedObject and finish(ListBlock) through
     * classForName; being static, they are shared by all builder instances.
     */
    static Class staticContentClass;
    static Class listItemClass;

    /**
     * Starts with a fresh FOContainerContext as root context, a new empty Document and the token
     * input of the current ImporterContext, so that context must exist before construction;
     * positioned tables are switched off in the base class.
     */
    public DocumentBuilder() {
        super(new FOContainerContext());
        this.debugEnabled = JFOConfig.instance().getLogger().isDebugEnabled();
        document = new Document();
        parser = ImporterContext.instance().tokenInput;
        super.setAllowPositionedTables(false);
    }

    public Document getDocument() {
        return document;
    }

    public RTFProperties getCurrentProperties() {
        return getCurrentState().props;
    }

    /**
     * Casts the token input's state to ParserState; getCurrentProperties reads its props, so both
     * reflect whatever group the parser is in at the moment of the call.
     */
    public ParserState getCurrentState() {
        return (ParserState)parser.getState();
    }

    // ----------------------------------------------------------------------
    // Content generation.
    // ----------------------------------------------------------------------
 
    protected void startBookmark(final String name) {
        // With bookmarks enabled, the name becomes the ID of an empty Inline in the current
        // paragraph, which also opens a paragraph if none is open yet.
        if (ImporterContext.instance().importer.configuration.isEnableBookmarks()) {
            final Inline inline = new Inline();
            inline.setID(name);
            getParagraph().add(inline);
        }

        // Listeners are notified even when bookmarks are disabled; each one gets its own
        // DocumentContext built from the current properties.
        final List importListeners = ImporterContext.instance().importListeners;
        for (int i = 0; i < importListeners.size(); i++) {
            ((ImportListener)importListeners.get(i)).onBookmarkStart(
                    name,
                    new DocumentContext(getCurrentProperties(), "Bookmark start " + name)
            );
        }
    }

    protected void endBookmark(final String name) {
        // Unlike startBookmark, the end adds no element to the document; it only notifies the
        // listeners.
        final List importListeners = ImporterContext.instance().importListeners;
        for (int i = 0; i < importListeners.size(); i++) {
            ((ImportListener)importListeners.get(i)).onBookmarkEnd(
                    name,
                    new DocumentContext(getCurrentProperties(), "Bookmark end " + name)
            );
        }
    }    

    protected void insertAutoText(final int type) {
        // Only page numbers and section numbers produce an element; any other autotext type is
        // ignored without output.
        switch (type) {
            case AUTOTEXT_PAGE_NUMBER:
                getParagraph().add(new PageNumber());
                break;

            case AUTOTEXT_SECTION_NUMBER:
                getParagraph().addElement(new PageSequenceNumber());
                break;

            default:
                break;
        }
    }

    protected void insertText(String text) {

        // Hidden text that the configuration does not process is dropped before any listener sees
        // it.
        if (this.isTextSkipped()) {
            return;
        }

        if (debugEnabled) {
            LogUtil.logDebug(getLogger(), "Insert text '" + text + "'");
        }

        final ParserState currentState = getCurrentState();
        final Block paragraph = getParagraph();
        final FOContainerContext containerContext = getContainerContext();

        // Let the import listeners modify the text.
        final List importListeners = ImporterContext.instance().importListeners;
        // Listeners run in list order, each receiving the text returned by the previous one.
        for(int i = 0; i < importListeners.size(); i++) {
            text = ((ImportListener)importListeners.get(i)).onInsertText(text);
        }

        // The first text of a paragraph sets the block's font size from the current text
        // properties; the flag keeps later runs from changing it.
        if (!containerContext.currentParagraphHasText) {
            containerContext.currentParagraphHasText = true;
            paragraph.getFont().setSize(currentState.props.text.fontSize);
        }
        // Turn whitespace collapsing off if the paragraph is empty and the text starts
        // with a space, or if the text contains two following spaces.
        if (paragraph.isEmpty() && text.charAt(0) == ' ' || text.indexOf("  ") >= 0) {
            paragraph.setWhiteSpaceCollapse(false);
            paragraph.setWhiteSpaceTreatment(Values.WHITE_SPACE_TREATMENT_PRESERVE);
        }

        // A nextInline left over from earlier text whose properties needed no inline is reused
        // here instead of allocating a new one.
        if (nextInline == null)
            nextInline = new Inline();

        // When the mapper returns false, the current properties need no inline and the text goes
        // straight into the paragraph. The paragraph argument is replaced by null when
        // forceInlineFontProperties is set.
        if (!ImporterContext.instance().propertyMapper.apply(
                currentState.props, nextInline,
                containerContext.forceInlineFontProperties ? null : paragraph)) {
            paragraph.add(text);
        } else {
            // Consecutive runs with equal attributes are merged. If the paragraph's last element
            // is an Inline whose attributes equal nextInline's, the text joins it and nextInline
            // is discarded, so 'a' then 'b' in the same style yield one Inline holding both.
            final Object last = paragraph.lastElement();
            if (last != null && last instanceof Inline
                    && ((FormattingObject)last).hasEqualAttrs(nextInline)) {
                ((FormattingObject)last).addElement(text);
            }
            else {
                paragraph.addElement(nextInline);
                nextInline.addElement(text);
            }
            // Cleared after use or merge, so each formatted run starts from a fresh Inline.
            nextInline = null;
        }
    }

    // Append the end of document marker to the last flow, if any.
    protected void endDocument() {
        if( endOfDocumentMarker != null )
            getDocument().getLastPageSequence().getFlow().addElement( endOfDocumentMarker );
    }

    // ----------------------------------------------------------------------
    // Footnotes/Headers.
    // ----------------------------------------------------------------------

    protected void startFootnote( final String id ) {
        final Block p = getParagraph();
        // The reference mark gets half the current text font size, set in points; for example, a
        // fontSize of 24 gives a 12 point superscript.
        final float fontSize = (float)(getCurrentProperties().text.fontSize * 0.5);

        final Inline ref = new Inline( id );
        ref.getFont().setSize( Measure.Factory.create( Measure.POINTS, fontSize ) );
        ref.setVerticalAlignment(Values.V_ALIGN_SUPER);

        // Link footnote with the reference.
        final FootnoteBody footnoteBody = new FootnoteBody();
        // The body ID is 'fn' followed by the footnote counter of the shared definitions; the
        // counter is read but not changed here.
        footnoteBody.setID( "fn" + getDefinitions().footnoteCounter );
        p.add( new Footnote( ref, footnoteBody ) );

        // All content until endFootnote goes into the footnote body, because the body becomes the
        // current container.
        getContainerContext().setContainer(footnoteBody);
    }

    protected void endFootnote() {
        // Passes false for forcing; an empty footnote, header or footer body still gets a
        // paragraph, because finishCurrentContainer adds one to any empty container.
        finishCurrentContainer(false, true);
    }

    protected void startHeader(final int which) {
        // The new static content becomes the current container before the switch stores it. A
        // which value outside the four cases therefore still collects content, but no field points
        // to it.
        final StaticContent cr = new StaticContent();
        getContainerContext().setContainer( cr );

        switch ( which ) {
            case HEADER_FOOTER_TYPE_ALL:   header = cr; break;
            case HEADER_FOOTER_TYPE_LEFT:  headerLeft = cr; break;
            case HEADER_FOOTER_TYPE_RIGHT: headerRight = cr; break;
            case HEADER_FOOTER_TYPE_FIRST: headerFirst = cr; break;
        }
    }

    protected void endHeader() {
        finishCurrentContainer(false, true);
    }

    protected void startFooter(final int which) {
        final StaticContent content = new StaticContent();
        FormattingObject tmp = content;
        // Only the COMPATIBILITY_MODE_FOP_0_20_5 mode wraps the footer, in a one-column table as
        // wide as the section's content width whose single cell aligns its content to the bottom.
        // Content then goes into the cell, while the field still holds the outer StaticContent.
        switch (ImporterContext.instance().configuration.getCompatibilityMode()) {
            case RTF2FOConfig.COMPATIBILITY_MODE_FOP_0_20_5:
                final Table table = new Table(new Measure[]{ new Measure(
                        Measure.TWIPS, getCurrentProperties().section.getContentWidth() )
                });
                final TableRow row = new TableRow();
                final TableCell cell = new TableCell();
                row.add(cell);
                cell.setDisplayAlign(Values.DISPLAY_ALIGN_AFTER);
                table.addRowToBody(row);
                tmp.addElement(table);
                tmp = cell;
                break;
        }

        // tmp is either the StaticContent itself or the wrapping cell, depending on the switch
        // above.
        getContainerContext().setContainer(tmp);
        
        switch (which) {
            case HEADER_FOOTER_TYPE_ALL:   footer = content; break;
            case HEADER_FOOTER_TYPE_LEFT:  footerLeft = content; break;
            case HEADER_FOOTER_TYPE_RIGHT: footerRight = content; break;
            case HEADER_FOOTER_TYPE_FIRST: footerFirst = content; break;
        }
    }

    protected void endFooter() {
        finishCurrentContainer(false, true);
    }

    // ----------------------------------------------------------------------
    // Section related.
    // ----------------------------------------------------------------------

    protected void startSection() {
        if (debugEnabled) {
            LogUtil.logDebug(getLogger(), "Start new section");
        }

        // Each section starts a fresh page sequence with its own SimplePageMaster, and its flow
        // becomes the current container; endSection may later fold this sequence into the previous
        // one.
        final PageSequence ps = new PageSequence();
        ps.setPageMaster( new SimplePageMaster() );
        document.add( ps );
        getContainerContext().setContainer(ps.getFlow());
    }

    protected void endSection() {
        // Handle pending pagebreak!
        getCurrentProperties().getParagraph().consumePageBreakBefore();
        // startSection added this section's page sequence last, so the previous section's sequence
        // is the second-to-last. With fewer than two sequences there is none, and the section
        // keeps its own.
        final PageSequence lastPs =
                document.getPageSequences().size() < 2
                ? null
                : (PageSequence)document.getPageSequences().get( document.getPageSequences().size() - 2 );


        final PageSequence ps = document.getLastPageSequence();
        final RTFProperties props = getCurrentProperties();
        // Index 0 is the SimplePageMaster set in startSection. Body and sequence properties are
        // mapped onto it before the merge decision, because that decision compares this master's
        // page size and columns.
        final SimplePageMaster simplePM = ps.getPageMaster().getUsedSimplePageMasters()[0];

        ImporterContext.instance().propertyMapper.applyBodyProperties(
                props, simplePM );
        ImporterContext.instance().propertyMapper.applySequenceProperties(
                props, ps );

        // An empty flow gets one empty Block so the page sequence is never empty.
        if (ps.getFlow().isEmpty()) {
            ps.getFlow().add(new Block());
        }

        // If there is a previous page sequence, inspect the section break type and
        // possibly append the content to the previous page sequence.
        boolean currentSectionContentAddedToCurrentpageSequence = false;

        if (lastPs != null) {
            // Reset on every section end that has a previous sequence; the even and odd break
            // cases below overwrite it.
            lastPs.setAttribute("force-page-count", "no-force");

            // Break types not listed here leave the merge flag false, so the section keeps its own
            // page sequence.
            switch (props.section.breakType) {

                // Continous break type
                case SectionProperties.SECTION_BREAK_NONE:
                    // Continuous is only possible if simple page master has equals page
                    // settings.
                    final SimplePageMaster[] spms = lastPs.getPageMaster().getUsedSimplePageMasters();
                    final SimplePageMaster lastSpm = spms != null && spms.length > 0 ? spms[0] : null;
                    // Merging needs equal page height and width. A previous master without used
                    // simple masters also prevents it, and the section then gets a new page
                    // sequence.
                    final boolean canContinue = lastSpm != null &&
                            Measure.equals(simplePM.getPageHeight(), lastSpm.getPageHeight()) &&
                            Measure.equals(simplePM.getPageWidth(), lastSpm.getPageWidth());

                    if (!canContinue) {
                        LogUtil.logError(getLogger(), "Continous section" +
                                " breaks only allowed for sections" +
                                " with equal page settings and no title page." +
                                " Starting a new page-sequence...");
                        break;
                    }

                    // Example: if earlier merged sections had 2 columns (maxColumnsPerSection 2)
                    // and this one has 3, both layouts cannot share one master, so merging is
                    // refused and the flag stays false.
                    if (simplePM.getRegionBody().getColumns() > 1 && maxColumnsPerSection > 1
                            && simplePM.getRegionBody().getColumns() != maxColumnsPerSection) {
                        // Unable to resolve column widths, create new page-sequence
                        LogUtil.logError(getLogger(), "Unable to merge sections due" +
                                " to column count. Starting new page-sequence.");
                    } else {
                        // Going from a multi-column previous master to a single-column section:
                        // the new content is marked to span all columns, so it runs full width
                        // inside the previous sequence.
                        if (lastSpm.getRegionBody().getColumns() > 1
                                && simplePM.getRegionBody().getColumns() == 1) {

                            ps.getFlow().spanAllElements();
                        }

                        // Going from single-column content to a multi-column section: earlier
                        // content is marked to span all columns, and the previous master takes
                        // this section's column count and gap. For example, 1 then 2 columns gives
                        // a 2-column master with the old text spanning both.
                        if (simplePM.getRegionBody().getColumns() > 1 && maxColumnsPerSection == 1) {
                            lastPs.getFlow().spanAllElements();
                            lastSpm.getRegionBody().setColumns(
                                simplePM.getRegionBody().getColumns());
                            lastSpm.getRegionBody().setGapSize(
                                simplePM.getRegionBody().getGapSize());
                        }

                        currentSectionContentAddedToCurrentpageSequence = true;
                    }

                    break;

                // Create a new column and append content to the previous pageSequence.
                case SectionProperties.SECTION_BREAK_COLUMN:
                    // A column break also merges: an empty Block with a column break-before goes
                    // into the previous flow ahead of the moved content.
                    final Block columnBreak = new Block();
                    columnBreak.setBreakBefore(Values.BREAK_COLUMN);
                    lastPs.getFlow().add(columnBreak);
                    currentSectionContentAddedToCurrentpageSequence = true;
                    break;

                // Section ends on an odd page
                case SectionProperties.SECTION_BREAK_EVEN:
                    lastPs.setAttribute("force-page-count", "end-on-odd");
                    break;

                // Section ends on an even page
                case SectionProperties.SECTION_BREAK_ODD:
                    lastPs.setAttribute("force-page-count", "end-on-even");
                    break;
            }

        }

        // Append current section content to new page-sequence.
        if (!currentSectionContentAddedToCurrentpageSequence) {
            // Kept as its own page sequence: the flow is finished and headers and footers are
            // attached to its masters. The fields are then replaced by clones, so later sections
            // do not reuse the instances just attached.
            finishCurrentContainer(false, true);

            applyFooterAndHeader();
            cloneHeadersFooters();

            // A new page sequence restarts the column tracking from this section's own column
            // count.
            maxColumnsPerSection =  simplePM.getRegionBody().getColumns();
        }
        else {
            // Merged case: the last element is finished before the move, and the flow's elements
            // are appended to the previous flow. The open paragraph is then cleared, so later text
            // does not go into a block now owned by the other sequence.
            finishLastContainerElement(true);
            // Move the content of the current page sequence to the previous one.
            lastPs.getFlow().addElements(ps.getFlow().getElements());
            getContainerContext().clearParagraph();

            maxColumnsPerSection = Math.max(maxColumnsPerSection, simplePM.getRegionBody().getColumns());

            // Remove the current page sequence and page master (copied content)
            document.removeElement(ps);
            // The current sequence and its page master are removed from the document and the
            // layout master set; its content now lives in the previous sequence.
            document.getLayoutMasterSet().remove(simplePM);
        }
    }

    /**
     * Ends the current paragraph.
     */
    protected void paragraphBreak() {
        if (this.isTextSkipped()) {
            return;
        }

        // getParagraph is called for its side effect, so an RTF paragraph without text still
        // produces a Block, which finishing below fills with a non-breaking space.
        if (getContainerContext().getParagraph() == null) {
            // Handle paragraph without text
            getParagraph();

        }

        finishLastContainerElement(true);

        // With the paragraph cleared, the next text or paragraph mark starts a new Block through
        // getParagraph.
        getContainerContext().clearParagraph();
    }

    /**
     * Starts a new block with the attributes of the current paragraph.
     */
    protected void lineBreak() {
        if (isTextSkipped()) {
            return;
        }

        final FOContainerContext containerContext = getContainerContext();
        final Block paragraph = this.getParagraph();
        // The current block is force-finished, so an empty line gets a non-breaking space before
        // the next line starts.
        finish(paragraph, true); // Last block empty? Fill with whitespace.

        // The new line is a sibling Block with copied attributes, so formatting carries on.
        // Spacing that belongs only at the paragraph's outer edges is removed where the two blocks
        // meet.
        final Block newBlock = new Block();
        newBlock.copyAttributes(paragraph);
        ((FormattingObject)paragraph.getParent()).addElement( newBlock );

        // Reset properties for the new line.
        newBlock.setTextIndent( null );
        newBlock.getMargin().setMarginTop(null);
        newBlock.getMargin().setSpaceBefore(null);
        paragraph.getMargin().setMarginBottom(null);
        paragraph.getMargin().setSpaceAfter(null);

        // With keep-together set, the old block is kept with the next one, so the lines of one RTF
        // paragraph stay together.
        if (getCurrentProperties().getParagraph().keepTogether) {
            paragraph.setAttribute(ImporterContext.instance().propertyMapper
                    .getKeepWithNextAttribute(getCurrentProperties()),  "always" );
        }

        
        // Further text goes into the new block, which is now the current paragraph.
        containerContext.setParagraph( newBlock );
    }

    protected void tabulator() {
        // If tab() raises NoClassDefFoundError, tabulators are switched off in the configuration
        // for the rest of the import. tab() is then called once more and takes the branch that
        // only adds a space.
        try {
            this.tab();
        } catch(NoClassDefFoundError error) {
            LogUtil.logError(getLogger(), "NoClassDefFoundError while handling a" +
                " tabulator. Is full AWT available?", error);
            LogUtil.logWarning(getLogger(), "Tabulators are disabled due to an error");
            ImporterContext.instance().configuration.setEnableTabulators(false);
            this.tab();
        }
    }

    /**
     * Insert forced page Break
     */
    protected void pageBreak() {
        this.insertBreak(Values.BREAK_PAGE);
    }

    /**
     * Insert forced column Break
     */
    protected void columnBreak() {
        this.insertBreak(Values.BREAK_COLUMN);
    }

    // ------------------------------------------------------------
    // Entering objects
    // ------------------------------------------------------------

    protected void enterField() {
        // Each handler is created only for what its constructor does; the builder keeps no
        // reference to it.
        new FieldHandler();
    }

    protected void enterShapePicture() {
        new PicHandler();
    }

    protected void enterPicture() {
        new PicHandler();
    }
    
    protected void enterShapeGroup() {
        new ShapeHandler(true);
    }

    protected void enterShape() {
        new ShapeHandler(false);
    }
    
    protected void enterDrawingObject() {
        new DrawingObjectHandler();
    }

    // ----------------------------------------------------------------------
    // FO specific implementations.
    // ----------------------------------------------------------------------

    FOContainerContext getContainerContext() {
        return (FOContainerContext)getContext();
    }

    FOContainerContext getContainerContext(final Class searchTarget) {
        // Walks up the parent FO contexts from the current one and returns the first whose
        // container is an instance of searchTarget, or null if none matches.
        FOContainerContext searchContext = getContainerContext();
        
        while (searchContext != null) {
            if (searchContext.getContainer() != null
                    && searchTarget.isInstance(searchContext.getContainer())) {
                break;
            }
            searchContext = searchContext.getParentFOContext();
        }
        return searchContext;
    }

    void addAbsPositionedObject(final FormattingObject fo) {
        // In header or footer regions the object is inserted at position 0 of the enclosing
        // StaticContent instead of the current container; elsewhere it is appended normally.
        switch (getContainerContext().getRegion()) {
            case ContainerContext.REGION_HEADER:
            case ContainerContext.REGION_FOOTER:
                // The StaticContent class is resolved lazily through classForName and cached in
                // staticContentClass.
                final StaticContent sc = (StaticContent)getContainerContext().getContainer()
                        .getParentOrThis(staticContentClass == null ? (staticContentClass =
                            classForName("de.telberia.jfo.flow.StaticContent")) : staticContentClass);
                if (sc == null) {
                    LogUtil.logError(getLogger(), "Root (static-content) of header/footer not found");
                    addToContainer( fo );
                } else {
                    sc.addElement(0, fo);
                }
                break;

            default:
                addToContainer( fo );
                break;
        }
    }

    Object lastContainerElement() {
        return getContainerContext().getContainer().lastElement();
    }

    void addToContainer(final FormattingObject ele) {
        addToContainer(ele, true);
    }

    void addToContainer(final FormattingObject ele, final boolean finish) {
        // Adding requires a container; without one an InternalError is thrown.
        if( !getContainerContext().hasContainer() )
            throw new InternalError("Container of current context is null");

        // The previous last element is finished before appending, so an empty paragraph left
        // behind gets its filler before the new element follows it.
        finishLastContainerElement(true);  // Last element complete?

        getContainerContext().getContainer().addElement( ele );
        // With finish false, the next finishLastContainerElement call skips the element added
        // here, and that call resets the flag to true. insertBreak relies on this, so its empty
        // break block gets no non-breaking space.
        getContainerContext().finishLastContainerElement = finish; // HACK - this is updated in finishLastContainerElement too
    }

    /**
     * Creates an instance of {@link RTFTable} and inserts it in the current context.
     */
    protected void startTable() {
        // Clear the paragraph of the parent context.
        getContainerContext().getParentFOContext().clearParagraph();

        // The table gets the current table level, is added to the current container, and then
        // becomes the container itself so rows can be added to it.
        final RTFTable table = new RTFTable(getContext().getTableLevel());
        this.addToContainer(table);
        getContainerContext().setContainer(table);

        //Copy break property
        if( getCurrentProperties().getParagraph().pageBreakBefore ) {
            // A pending page break becomes break-before on the table and is consumed, so it is not
            // applied a second time.
            getCurrentProperties().getParagraph().consumePageBreakBefore();
            table.setBreakBefore(Values.BREAK_PAGE);
        }
    }

    /**
     * Finishes the current table.
     */
    protected void endTable() {
        // The boolean passed to RTFTable.finish is true only in the COMPATIBILITY_MODE_FOP_0_20_5
        // mode.
        int compatibilityMode = ImporterContext.instance().configuration.getCompatibilityMode();
        ((RTFTable)getContainerContext().getContainer()).finish(
                compatibilityMode == RTF2FOConfig.COMPATIBILITY_MODE_FOP_0_20_5 );
    }

    protected void startTableRow() {
        // Rows and cells cast the current container to the enclosing table or row, so start and
        // end calls must nest correctly or a ClassCastException follows.
        final RTFTable tableRef = (RTFTable)getContainerContext().getContainer();
        final RTFTableRow row = new RTFTableRow();
        tableRef.addRowToBody(row);
        getContainerContext().setContainer(row);
    }

    protected void endTableRow() {
        final RTFTableRow row = (RTFTableRow)getContainerContext().getContainer();
        row.finish(getCurrentProperties());
    }

    protected void startTableCell() {
        final RTFTableCell cell = new RTFTableCell();
        ((RTFTableRow)getContainerContext().getContainer()).add(cell);
        getContainerContext().setContainer(cell);
    }

    protected void endTableCell() {
        // A paragraph is forced when the cell is empty or ends with a Block; a cell ending with
        // anything else, such as a nested table, gets none.
        finishCurrentContainer(
                getContainerContext().getContainer().lastElement() == null
                || getContainerContext().getContainer().lastElement() instanceof Block,
                true
        );
    }

    // ----------------------------------------------------------------------
    // Frames
    // ----------------------------------------------------------------------

    protected void startPositionFrame() {
        // The frame reads the current properties and context when it is created; whether its
        // position has a relative vertical position decides where it is placed.
        final ParagraphFrame frame = new ParagraphFrame(getCurrentProperties(), getContainerContext() );
        // Positioned in flow? Create a container for the frame.
        if (getCurrentProperties().getParagraph().getPosition() != null
                && getCurrentProperties().getParagraph().getPosition().isRelativeYPos()) {
            // A relatively positioned frame is anchored in the flow: a block-container with
            // absolute-position auto and a size of 0.0001mm each way holds it, so the anchor takes
            // almost no room.
            final BlockContainer layout = new BlockContainer();
            layout.setAttribute("absolute-position", "auto");
            this.addToContainer(layout);
            layout.setWidth( new Measure("0.0001mm"));
            layout.setHeight( new Measure("0.0001mm"));
            layout.add(frame);
        } else {
            // Other frames go through addAbsPositionedObject, which puts them first in the header
            // or footer static content when inside one.
            addAbsPositionedObject(frame);
        }
        getContainerContext().setContainer(frame);
    }

    protected void endPositionFrame() {
    }

    protected void startBorderFrame() {
        final ParagraphFrame frame = new ParagraphFrame(getCurrentProperties(), getContainerContext() );
        addToContainer(frame);
        getContainerContext().setContainer(frame);
    }

    protected void endBorderFrame() {
    	// Spacing moves from the frame's first and last blocks onto the frame itself. When the
    	// frame holds one block, both its space-before and space-after move.
    	final ParagraphFrame frame = (ParagraphFrame)getContainerContext().getContainer();

        // Move space-before of the first block to the frame
        final FormattingObject firstBlock = (FormattingObject)frame.firstElement();
        if (firstBlock.getAttribute( "space-before" ) != null) {
            frame.setAttribute("space-before",
                firstBlock.getAttribute("space-before"));
            firstBlock.clearValue("space-before");
        }

        // Move space-after of the last block to the frame
        final FormattingObject lastBlock = (FormattingObject)frame.lastElement();
        if (lastBlock.getAttribute("space-after") != null) {
            frame.setAttribute("space-after", lastBlock.getAttribute("space-after"));
            lastBlock.clearValue("space-after");
        }
    }

    // ----------------------------------------------------------------------
    // Helper
    // ----------------------------------------------------------------------

    /**
     * Finish a container block/list e.g. inserts empty text in an empty block.
     *
     * @param isForceParagraph If true (or the container is empty), a paragraph is created.
     * @param isFinishLastContainerElement Passed on to finishLastContainerElement.
     */
    void finishCurrentContainer(final boolean isForceParagraph, final boolean isFinishLastContainerElement) {
        // Without a container the call does nothing, so a container finished earlier is not
        // finished again.
        if (!getContainerContext().hasContainer())
            return; // Already finished.

        final FormattingObject container = getContainerContext().getContainer();
        // An empty container always gets a paragraph; an empty header or table cell, for example,
        // still holds one Block.
        if (isForceParagraph || container.isEmpty()) {
            getParagraph();
        }

        finishLastContainerElement(isFinishLastContainerElement);
    }

    /**
     * Finish current container (like block or list block).
     * @param isForceParagraph If true and current content block is empty, create content.
     */
    void finishLastContainerElement(final boolean isForceParagraph) {
        try {
            // Skipped when there is no container or the flag is false. The finally block sets the
            // flag back to true in every case, so one false value skips only one finishing call.
            if (!getContainerContext().hasContainer()
                    || getContainerContext().finishLastContainerElement == false)
                return;
            finishContainerElement(getContainerContext().getContainer().lastElement(),
                    isForceParagraph);
        } finally {
            getContainerContext().finishLastContainerElement = true;
        }
    }

    private void finishContainerElement(final Object lastElement, final boolean isForceParagraph) {
        // Blocks and ListBlocks are finished directly, while frames and non-FO nodes are searched
        // recursively through their own last element. Anything else is left as it is.
        if (lastElement == null)
            return; // Nothing todo.
        else if (lastElement instanceof Block)
            finish((Block) lastElement, isForceParagraph);
        else if (lastElement instanceof ListBlock)
            finish((ListBlock) lastElement);
        else if (lastElement instanceof ParagraphFrame)
            finishContainerElement(((ParagraphFrame) lastElement).lastElement(), isForceParagraph);
        else if (!(lastElement instanceof FormattingObject)
                && lastElement instanceof Node && !((Node) lastElement).isEmpty())
            finishContainerElement(((Node) lastElement).lastElement(), isForceParagraph);
    }

    /**
     * If element is empty insert non-breaking space.
     */
    void finish(final Block ele, final boolean isForceParagraph) {
        // An empty block that is forced gets a single non-breaking space, preserved whitespace,
        // zero orphans and widows and no alignment, so its content survives whitespace handling.
        // Otherwise a trailing leader with the space pattern is removed, or a block holding only
        // one ExternalGraphic gets font size 0.
        if (isForceParagraph && ele.isEmpty()) {
            ele.setOrphans( 0 );
            ele.setWidows( 0 );
            ele.setTextAlignment( null );
            ele.add("\u00a0"); // Enforce paragraph creation for empty blocks
            ele.setWhiteSpaceCollapse(false);
            ele.setWhiteSpaceTreatment(Values.WHITE_SPACE_TREATMENT_PRESERVE);
        } else {
            // Remove a trailing space leader
            if (ele.lastElement() != null && ele.lastElement() instanceof Leader
                    && ((Leader)(ele.lastElement())).getPattern().equals(Values.PATTERN_SPACE))
                ele.removeLast();
            else if (ele.elementCount() == 1 && ele.get( 0 ) instanceof ExternalGraphic ) {
               // Reset font size to 0pt for figures only paragraphs.
               ele.getFont().setSize(0d);
            }
        }
    }

    /**
     * Uses the cached ListItem class. With no item found the method returns; otherwise only a
     * Block at the end of the item's body is finished, with forcing.
     */
    void finish(final ListBlock ele) {
        // Search the last list item.
        // Note the list items has to be searched cause it could be placed in a table cell,
        // frame etc
        final ListItem li = (ListItem) Util.deepSearchNode( (Node)ele.lastElement(),
                listItemClass == null ? (listItemClass = classForName("de.telberia.jfo.flow.ListItem")) : listItemClass );

        if( li == null )
            return;

        if( li.getBody().lastElement() != null && li.getBody().lastElement() instanceof Block  ) {
            finish( (Block)li.getBody().lastElement(), true ); // Empty last block? Fill it with whitespace
        }
    }

    /**
     * Returns current paragraph. If no paragraph associated to the current context,
     * create a new and save it at the context.
     * The created paragraph is AFTER this call in the component appended to its container!
     *
     */
    Block getParagraph() {
        final FOContainerContext context = getContainerContext();
        // Paragraphs are created lazily: the first call after clearParagraph builds one through
        // startNewParagraph, and later calls return the same Block until it is cleared again.
        if (context.getParagraph() == null) {
            startNewParagraph();
            if (context.getParagraph() == null)
                throw new IllegalStateException();
        }

        return context.getParagraph();
    }

    /**
     * Creates a new Paragraph and appends it (and the label if exists) to the current container
     * and sets the paragraph attribute of the current context.
     */
    private void startNewParagraph() {
        final ParserState currentState = getCurrentState();

        // lastTabPos is reset to firstLineLeftIndent plus leftIndent; for example, 720 and -360
        // twips give 360, which tab() then uses as its floor.
        final ParagraphProperties paragraph = currentState.props.getParagraph();

        // Use left indent, tabulators changes this property (tabulator() method).
        lastTabPos = paragraph.firstLineLeftIndent + paragraph.leftIndent;

        // The list level is found by the paragraph's ls index in the override table, then the
        // override's list, then listLevel. A missing table, override, list or level gives null and
        // an ordinary Block.
        final ListOverride override =
                getDefinitions().listOverrideTable != null
                ? getDefinitions().listOverrideTable.getOverride(paragraph.ls)
                : null;
        final RTFList list = override != null ? override.getList() : null;
        final ListLevel level = list != null ? list.getLevel( paragraph.listLevel ) : null;

        // listProcessed is set at the end of this branch, so later starts under the same paragraph
        // properties create ordinary Blocks instead of further list items.
        if (level != null && !paragraph.listProcessed) {  // New list item? Handle label creation

            // If list level has a pending pagebreak, handle it befor the list item gets created
            if (paragraph.pageBreakBefore) {
                // A pending page break becomes a separate empty Block with break-after page, added
                // before the list block so the item follows the break.
                paragraph.consumePageBreakBefore();
                final Block pb = new Block();
                pb.setBreakAfter( Values.BREAK_PAGE );
                paragraph.pageBreakBefore = false;
                getContainerContext().getContainer().addElement(pb);
            }

            // Paragraph indents not always set explicitly on paragraph level
            // The indents then should be taken from the
            // list level properties.
            int leftIndent = level.properties.getParagraph().leftIndent;
            int fli = level.properties.getParagraph().firstLineLeftIndent;
            int rightIndent = level.properties.getParagraph().rightIndent;

            // A paragraph value replaces the level value only when it is non-zero, so an explicit
            // zero on the paragraph still falls back to the level's indent.
            if( paragraph.leftIndent != 0 ) {
                leftIndent = paragraph.leftIndent;
            }

            if( paragraph.rightIndent != 0 ) {
                rightIndent = paragraph.rightIndent;
            }

            if( paragraph.firstLineLeftIndent != 0 ) {
                fli = paragraph.firstLineLeftIndent;
            }
            
            // Example: leftIndent 720 and first-line indent -360 give a ListBlock constructed with
            // 360 twips and a left margin of 360 twips (720 + -360), each with points as preferred
            // unit.
            ListBlock currentListBlock = new ListBlock( getMeasurePT( -fli ) );
            currentListBlock.getMargin().setMarginLeft( getMeasurePT( leftIndent  + fli) );
            currentListBlock.getMargin().setMarginRight( getMeasurePT( rightIndent ) );

            // Check if previous list block exists and try to continue it.
            Object lastElement = lastContainerElement();
            // A directly preceding ListBlock with equal left and right margins is continued, so
            // consecutive items of the same indent share one list block; only a new list block
            // goes through addToContainer.
            if( lastElement != null && lastElement instanceof ListBlock
                    && ((ListBlock)lastElement).getMargin().getMarginLeft().
                        equals(currentListBlock.getMargin().getMarginLeft())
                    && ((ListBlock)lastElement).getMargin().getMarginRight().
                        equals(currentListBlock.getMargin().getMarginRight())) {

                // If margins (left/right) are equal, list item fits in.
                // Use existing list block as content object.
                currentListBlock = (ListBlock)lastElement;
            }
            else {
                // The margins of the previous list block differ from this list item,
                // so a new list block has to be created.
                addToContainer( currentListBlock );
            }

            // The label is built first, which advances the list counter, and the body Block
            // becomes the current paragraph so the following text goes into the item body.
            final Block listBody = new Block();
            ImporterContext.instance().propertyMapper.applyToListBody( currentState.props, listBody );
            final ListItem currentItem = new ListItem( createNextListLabel(currentState.props), listBody );
            ImporterContext.instance().propertyMapper.apply( currentState.props, currentItem);

            currentListBlock.add( currentItem );

            // Apply keep-together/keep-with-next of the paragraph on the list item
            if (paragraph.keepTogether) {
                // Keep attributes go on the whole list item, label and body together; the
                // attribute names come from the property mapper.
                currentItem.setAttribute(ImporterContext.instance().propertyMapper.
                        getKeepTogetherAttribute(getCurrentProperties()), "always");
            }

            if (paragraph.keepWithNext) {
                currentItem.setAttribute(ImporterContext.instance().propertyMapper.
                        getKeepWithNextAttribute(getCurrentProperties()), "always");
            }

            getContainerContext().setParagraph( listBody );

            // Done: Set flag.
            paragraph.listProcessed = true;
        }

        else {

            // Other paragraphs get a Block with the mapped properties and the frame initialization
            // properties of the context, appended through addToContainer, which first finishes the
            // previous last element.
            final Block newParagraph = new Block();
            ImporterContext.instance().propertyMapper.apply(
                    currentState.props, newParagraph, getContext().getFrameInitializeProperties());

            addToContainer( newParagraph );
            getContainerContext().setParagraph(newParagraph);
        }
    }

    /**
     * Creates a label block and increments the list label counter.
     *
     * @return Block with label, or an empty block if no list level is found.
     */
    Block createNextListLabel(final RTFProperties properties) {
        // Repeats the lookup chain of startNewParagraph; without a level the empty label Block is
        // returned and no counter changes.
        final ParagraphProperties paragraph = properties.getParagraph();
        final ListOverride override =
                getDefinitions().listOverrideTable != null
                ? getDefinitions().listOverrideTable.getOverride( paragraph.ls )
                : null;
        final RTFList list = override != null ? override.getList() : null;
        final ListLevel level = list != null ? list.getLevel( paragraph.listLevel ) : null;

        final Block labelBlock = new Block();

        if (level == null) return labelBlock;

        // Use a symbol bullet for bulleted lists if configured.
        if (level.isBullet() && ImporterContext.instance().configuration.isForceSymbolBullet()) {
            // With forceSymbolBullet, bullet levels get a dot inline from Inline.Factory and the
            // list counter is not advanced.
            labelBlock.add(Inline.Factory.dot());
        }
        else {
            final Inline labelInline = new Inline();
            labelBlock.add(labelInline);
            ImporterContext.instance().propertyMapper.applyTextProperties(properties, labelBlock );
            // increaseAndCreateText advances this override's counter at the paragraph's level and
            // returns the label text, so each call numbers one item.
            labelInline.add( override.increaseAndCreateText( paragraph.listLevel ) );

            // The label inline is formatted from properties.copy() with the level's paragraph and
            // text properties applied on top.
            RTFProperties listLabelProperties = properties.copy();
            listLabelProperties.getParagraph().apply(level.properties.getParagraph(), true);
            listLabelProperties.text.apply(level.properties.text, true);

            ImporterContext.instance().propertyMapper.apply(listLabelProperties, labelInline, labelBlock);
            labelInline.setUnderline(false); // Disable underlining for list labels
        }

        return labelBlock;
    }


    /**
     * Implements tabulator handling.
     * Insert space or leader depending to the calculated current position.
     */
    void tab() {
        // getParagraph is called even when tabulators are disabled, so a tab always opens a
        // paragraph; the space is added only if the paragraph already has content, so leading tabs
        // are dropped.
        final Block paragraph = getParagraph();
        if (!ImporterContext.instance().configuration.isEnableTabulators()) {
            // If tabulator handling is disabled, omit blank tabulators.
            if (!paragraph.isEmpty())
                paragraph.add(" ");
        } else {
            // The warning is logged once per import; a flag on the ImporterContext suppresses
            // repeats.
            if (!ImporterContext.instance().warningDisplayedTabulator) {
                ImporterContext.instance().warningDisplayedTabulator = true;
                LogUtil.logWarning(getLogger(), "RTF file contains tabulators, "
                    + "but there is no equivalent for tabulators in XSL-FO. JFO provides only "
                    + "a minimal workaround with <fo:leader>. Please use borderless tables for positioning instead.");
            }
            final ParagraphProperties cpp = getCurrentProperties().getParagraph();
            final SectionProperties cpc = getCurrentProperties().section;

            // Calculate current position.

            long currentPos = (long)AreaEstimator.estimateWidth( paragraph ).getValue(Measure.TWIPS);

            // If width is greater than the line width, calculate the position on the current line.
            final int maxLineLength = cpc.getContentWidth();
            // The estimated width is wrapped onto the current line. With content width 9000,
            // leftIndent 720 and zero first-line and right indents, an estimate of 10000 exceeds
            // 8280, becomes (10000 - 8280) % 8280 = 1720, then 2440 with the indent.
            final int maxCellLessIndent = maxLineLength - (cpp.leftIndent + cpp.firstLineLeftIndent) - cpp.rightIndent;
            if (currentPos > maxCellLessIndent)
                currentPos = ((currentPos - maxCellLessIndent) % (maxLineLength - cpp.leftIndent - cpp.rightIndent));

            currentPos += cpp.leftIndent + cpp.firstLineLeftIndent;

            // Ensure next position always has a greater value then the last tab position.
            if (currentPos < lastTabPos)
                currentPos = lastTabPos + 1;

            // If currentPos was at or behind lastTabPos it was raised to lastTabPos + 1 above. The
            // stop found by findNext then gives the kind and leader, and dist is the gap from the
            // current position to that stop.
            final TabulatorProperties tp = cpp.findNext((int)currentPos);
            int dist = tp.position - (int)currentPos;
            int symbol = tp.kind;
            int leader = tp.leader;

            // Negative current position, but positive tab position?
            if (currentPos < 0 && tp.position > 0) {
                // Example: with a currentPos of -360 and a stop at a positive position, the leader
                // covers only 360 twips back to zero, with kind and leader codes reset to 0.
                dist = (int)(-currentPos);
                symbol = 0;
                leader = 0;
            }

            // No leader is added when the stop lies at or left of the current position, but
            // lastTabPos still moves to the stop.
            if (dist > 0 ) {
                // Calculate and create leader.
                final Leader leaderFO = new Leader(new Measure(Measure.TWIPS, dist));
                paragraph.add(leaderFO);

                // Right tabulator at the end of the line? Then let the leader fill
                // the line and justify the last line.
                final int pageWidth = cpc.pageWidth - cpc.pageMarginLeft - cpc.pageMarginRight
                    - cpp.rightIndent;
                // For kind 1 with the stop within 40 twips of the usable width (page width minus
                // page margins and right indent), the leader loses its fixed length and may grow
                // to 100%. The last line is then justified.
                if (symbol == 1) { //right tabulator is set
                    if (Math.abs((pageWidth - tp.position)) < 40) { //is really the last tabulator
                        leaderFO.setLength(null);
                        leaderFO.setAttribute("leader-length.maximum", "100%");
                        paragraph.setTextAlignmentLast(Values.ALIGNMENT_JUSTIFY); // Full justify line.
                    }
                }

                // Codes 3 and 4 repeat an underscore, 1 uses dots, 2 repeats a hyphen and 5 an
                // equals sign; any other code leaves the leader's default pattern.
                switch (leader) {
                    case 3:
                    case 4:
                        leaderFO.setPattern(Values.PATTERN_USE_CONTENT);
                        leaderFO.add("_");
                        break;
                    case 1:
                        leaderFO.setPattern(Values.PATTERN_DOTS);
                        break;
                    case 2:
                        leaderFO.setPattern(Values.PATTERN_USE_CONTENT);
                        leaderFO.add("-");
                        break;
                    case 5:
                        leaderFO.setPattern(Values.PATTERN_USE_CONTENT);
                        leaderFO.add("=");
                        break;
                }
            }

            this.lastTabPos = tp.position;
        }
    }

    /**
     * Insert column or page break at current series.
     */
    private void insertBreak( final Values.Break whichBreak ) {
        // Breaks are only inserted outside of tables, footnotes and other regions.
        if( getContext().getTableLevel() <= 0 &&
            !getContext().isInFootnote() &&
            getContext().getRegion() == ContainerContext.REGION_BODY ) {
            // The break block is added with finish false, so the next finishing call does not fill
            // it. In tables, footnotes or non-body regions the break is dropped without notice.
            final Block newBlock = new Block();
            newBlock.setBreakBefore( whichBreak );
            addToContainer(newBlock, false);
        }
    }

    void pushContext(final FormattingObject parent, final int containerType, final boolean autoGenerated) {
        // The base class pushes the new context first; the container is then set on that new, now
        // current, context.
        super.pushContext(containerType, autoGenerated);
        getContainerContext().setContainer(parent);
    }

    Definitions getDefinitions() {
        return ImporterContext.instance().definitions;
    }

    /**
     * Helper method, converts twips to pt values.
     * @param value Value in twips.
     */
    protected Measure getMeasurePT( final int value ) {
        // The value stays in twips with points as the preferred unit; 1440 twips show as 72pt.
        final Measure m = new Measure(Measure.TWIPS, value);
        m.setPreferredUnit(Measure.POINTS);
        return m;
    }

    /**
     * Helper method, converts twips to cm values.
     * @param value Value in twips.
     */
    protected Measure getMeasureCM( final int value ) {
        // The value stays in twips with centimetres as the preferred unit; 1440 twips, one inch,
        // show as 2.54cm.
        final Measure m = new Measure(Measure.TWIPS, value);
        m.setPreferredUnit(Measure.CM);
        return m;
    }

    private boolean isTextSkipped() {
        // Skip text if hidden text
        if (getCurrentState().props.text.hiddenText
                && ImporterContext.instance().configuration.isProcessHiddenText() == false) {
            // The info message appears once per import; the flag on the ImporterContext suppresses
            // repeats while hidden text keeps being skipped.
            if( ImporterContext.instance().infoHiddenText == false ) {
                LogUtil.logInfo(getLogger(), "RTF file contains hidden text that" +
                    " is skipped. If you want to process hidden text, change the configuration.");
                ImporterContext.instance().infoHiddenText = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces the headers/footers by clones of themselves.
     */
    void cloneHeadersFooters() {
        try {
        // The fields keep their definitions for later sections but now point to clones, so the
        // instances already attached to a page sequence are no longer referenced here.
        if (footer != null) {
            footer = (StaticContent)footer.clone();
        }
        if (footerLeft != null) {
            footerLeft = (StaticContent)footerLeft.clone();
        }
        if (footerRight != null) {
            footerRight = (StaticContent)footerRight.clone();
        }
        if (footerFirst != null) {
            this.footerFirst = (StaticContent)footerFirst.clone();
        }
        if (header != null) {
            header = (StaticContent)header.clone();
        }
        if (headerLeft != null) {
            headerLeft = (StaticContent)headerLeft.clone();
        }
        if (headerRight != null) {
            headerRight = (StaticContent)headerRight.clone();
        }
        if (headerFirst != null) {
            headerFirst = (StaticContent)headerFirst.clone();
        }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void applyFooterAndHeader() {
        final PageSequence ps = document.getLastPageSequence();
        final SectionProperties cpc = getCurrentProperties().section;
        SimplePageMaster spm;

        // Only a plain SimplePageMaster is handled; a sequence already using another page master
        // gets no headers or footers here.
        if (!(ps.getPageMaster() instanceof SimplePageMaster)) {
            return;
        }

        spm = (SimplePageMaster)ps.getPageMaster();

        // Neither title page nor facing pages: use the simple page master directly.
        if (cpc.titlePage == false && cpc.facingPages == false) {
            // Without a title page or facing pages, only the general header and footer are used,
            // mapped to region-before and region-after of the single master.
            if (header != null) {
                ps.addStaticContent(Values.REGION_BEFORE, header);
                // apply the style on the header/footer
                ImporterContext.instance().propertyMapper.applyHeaderProperties( getCurrentProperties(), spm, header );
            }
            if (footer != null) {
                ps.addStaticContent(Values.REGION_AFTER, footer);
                // apply the style on the header/footer
                ImporterContext.instance().propertyMapper.applyFooterProperties( getCurrentProperties(), spm, footer );
            }
            return;
        }

        // Title page or facing pages: do header/footer mapping for each special case.
        final PageSequenceMaster psm = new PageSequenceMaster();
        // The sequence is switched to a page-sequence master with repeatable alternatives. Each
        // special master is a clone of the simple master with a suffixed name and is added to the
        // layout master set.
        final RepeatablePageMasterAlternatives alt = new RepeatablePageMasterAlternatives();
        psm.add( alt );
        ps.setPageMaster(psm);

        // The first-page alternative is added before the odd, even or any alternatives, and XSL-FO
        // picks the first alternative whose conditions match, so page one uses it.
        if (cpc.titlePage == true) {
            final SimplePageMaster first = spm.cloned();
            first.setMasterName(spm.getMasterName() + "-first");

            // A missing first-page header or footer removes that region from the first master, so
            // the first page shows nothing there.
            alt.add(new ConditionalPageMasterReference(first, Values.PAGE_POSITION_FIRST));
            if (headerFirst != null) {
                first.getRegionBefore().setRegionName("first-header");
                ps.addStaticContent( "first-header", headerFirst );
                ImporterContext.instance().propertyMapper.applyHeaderProperties( getCurrentProperties(), first, headerFirst );
            } else {
                first.removeRegionBefore();
            }

            if (footerFirst != null) {
                ps.addStaticContent( "first-footer", footerFirst );
                first.getRegionAfter().setRegionName("first-footer");
                // apply the style on the header/footer
                ImporterContext.instance().propertyMapper.applyFooterProperties( getCurrentProperties(), first, footerFirst );
            } else {
                first.removeRegionAfter();
            }

            ps.getDocument().getLayoutMasterSet().add( first );
        }

        if (cpc.facingPages == true) {
            final SimplePageMaster odd = spm.cloned();
            odd.setMasterName(spm.getMasterName() + "-odd");
            // Odd pages use the right-hand header and footer and even pages the left-hand ones,
            // under region names prefixed 'odd-' and 'even-'.
            alt.add(new ConditionalPageMasterReference(odd, Values.ODD));
            if (headerRight != null) {
                odd.getRegionBefore().setRegionName("odd-header");
                ps.addStaticContent("odd-header", headerRight);
                ImporterContext.instance().propertyMapper
                        .applyHeaderProperties(getCurrentProperties(), odd, headerRight );
            } else {
                odd.removeRegionBefore();
            }

            if (footerRight != null) {
                odd.getRegionAfter().setRegionName("odd-footer");
                ps.addStaticContent("odd-footer", footerRight);
                ImporterContext.instance().propertyMapper
                        .applyFooterProperties( getCurrentProperties(), odd, footerRight );
            } else {
                odd.removeRegionAfter();
            }

            ps.getDocument().getLayoutMasterSet().add( odd );

            final SimplePageMaster even = spm.cloned();
            even.setMasterName(spm.getMasterName() + "-even");

            // With marginMirror, the even master gets a copy of the margin with left and right
            // swapped.
            if( cpc.marginMirror ) {
                final Margin m = even.getMargin().copy();
                m.flipLeftAndRight();
                even.setMargin( m );
            }

            alt.add(new ConditionalPageMasterReference(even, Values.EVEN));
            if (headerLeft != null) {
                even.getRegionBefore().setRegionName("even-header");
                ps.addStaticContent("even-header", headerLeft);
                ImporterContext.instance().propertyMapper
                        .applyHeaderProperties( getCurrentProperties(), even, headerLeft);
            } else {
                even.removeRegionBefore();
            }

            if (footerLeft != null) {
                even.getRegionAfter().setRegionName("even-footer");
                ps.addStaticContent("even-footer", footerLeft);
                ImporterContext.instance().propertyMapper
                        .applyFooterProperties( getCurrentProperties(), even, footerLeft );
            } else {
                even.removeRegionAfter();
            }

            ps.getDocument().getLayoutMasterSet().add( even );
        }
        // facingPages is false
        else {
            // With a title page but no facing pages, the remaining pages use the original simple
            // master at any page position with the general header and footer; the facing-pages
            // branch does not use those general fields.
            alt.add(new ConditionalPageMasterReference(spm, Values.PAGE_POSITION_ANY));
            if (header != null) {
                ps.addStaticContent(Values.REGION_BEFORE, header);

                // apply the style on the header/footer
                ImporterContext.instance().propertyMapper
                        .applyHeaderProperties(getCurrentProperties(), spm, header);
            }
            if (footer != null) {
                ps.addStaticContent(Values.REGION_AFTER, footer);

                // apply the style on the header/footer
                ImporterContext.instance().propertyMapper
                        .applyFooterProperties(getCurrentProperties(), spm, footer);
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the lazy caching
     * expressions can call it inline.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
