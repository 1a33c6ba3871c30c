/*
 * Applies parsed tokens to formatting state: each ctrl_ method takes a Token and writes its
 * controlNr, its controlBool or a fixed constant into the document, section, paragraph, table row,
 * cell or text part of the object returned by getCurrentProperties. Paragraph and cell setters go
 * through two small accessors, so they act on whatever properties and uncommitted cell are current
 * at the moment of the call. Borders are set in two steps: a side selector creates a fresh
 * RTFBorderProperties and stores it in borderDestination, and later width, spacing, colour and
 * style setters modify that object. Cells are built up on the row's uncommitted cell until
 * ctrl_cellx records the right boundary and moves on, so cell settings must come before their
 * ctrl_cellx.
 */
package de.telberia.util.rtf;

import java.awt.Color;

/**
 * Extends DefaultTokenHandler, from which it takes getCurrentProperties, getDefinitions and
 * getDefaultEncoding; it adds a constructor, two private accessors, one field and private
 * per-token setters.
 */
public class PropertyHandler extends DefaultTokenHandler {
    /**
     * Hands both collaborators to the base class unchanged; no state of its own is set up, so
     * borderDestination starts as null.
     */
    public PropertyHandler(Definitions definitions,TokenInput tokenInput) {
        super(definitions,tokenInput);
    }

    /**
     * Re-resolves the paragraph block on every call instead of caching it, so each setter writes
     * to the properties that are current at that moment.
     */
    private ParagraphProperties getParagraphProperties() {
        return getCurrentProperties().getParagraph();
    }
    /**
     * The cell being described but not yet closed by ctrl_cellx; it lives on the current table
     * row, so ctrl_trowd, which replaces that row, also discards any cell settings made before it.
     */
    private TableCellProperties getCurrentCellProperties() {
        return getCurrentProperties().tableRow.uncommitedCell;
    }

    /**
     * Target of the border attribute setters. It is null until the first side selector runs, and
     * while null those setters do nothing. Neither ctrl_pard nor ctrl_trowd clears it, so a later
     * attribute token still modifies the last selected border object.
     */
    private RTFBorderProperties borderDestination=null;

    /**
     * The document-level flag is a boolean, whereas the paragraph-level widowOrphanControl set in
     * ctrl_widctlpar is a numeric code.
     */
    private void ctrl_widowctrl(Token token) { getCurrentProperties().document.widowOrphanControl=true; }
    private void ctrl_pgnstart(Token token) { getCurrentProperties().document.beginningPageNr=token.controlNr; }
    /**
     * Section geometry setters copy the token number as it is; no unit conversion or range check
     * happens here, so zero or negative values pass through.
     */
    private void ctrl_pgwsxn(Token token) { getCurrentProperties().section.pageWidth=token.controlNr;}
    private void ctrl_pghsxn(Token token) { getCurrentProperties().section.pageHeight=token.controlNr;}
    private void ctrl_marglsxn(Token token) { getCurrentProperties().section.pageMarginLeft=token.controlNr;}
    private void ctrl_margrsxn(Token token) { getCurrentProperties().section.pageMarginRight=token.controlNr;}
    private void ctrl_margtsxn(Token token) { getCurrentProperties().section.pageMarginTop=token.controlNr;}
    private void ctrl_margbsxn(Token token) { getCurrentProperties().section.pageMarginBottom=token.controlNr;}
    private void ctrl_headery(Token token) { getCurrentProperties().section.headerOffset=token.controlNr;}
    private void ctrl_footery(Token token) { getCurrentProperties().section.footerOffset=token.controlNr;}
    /**
     * A null restartPageNumber means numbering continues. ctrl_pgnstarts sets an explicit start,
     * and ctrl_pgnrestart fills in 1 only when nothing is set: pgnstarts with 5 followed by
     * pgnrestart keeps 5, while pgncont followed by pgnrestart gives 1.
     */
    private void ctrl_pgncont(Token token) { getCurrentProperties().section.restartPageNumber=null;}
    private void ctrl_pgnstarts(Token token) { getCurrentProperties().section.restartPageNumber=new Integer(token.controlNr);}
    private void ctrl_pgnrestart(Token token) { if (getCurrentProperties().section.restartPageNumber==null) getCurrentProperties().section.restartPageNumber=new Integer(1);}
    private void ctrl_cols(Token token) { getCurrentProperties().section.columns=token.controlNr;}
    private void ctrl_colsx(Token token) { getCurrentProperties().section.spaceBetweenColumns=token.controlNr;}
    /**
     * Asks the section to apply the sectionDefaults held by Definitions; section setters that
     * follow build on top of that call.
     */
    private void ctrl_sectd(Token token) {
        getCurrentProperties().section.applyDefaults(getDefinitions().sectionDefaults);
    }
    /**
     * Each break setter overwrites breakType, so the last break token in a section wins.
     */
    private void ctrl_sbknone(Token token) { getCurrentProperties().section.breakType=SectionProperties.SECTION_BREAK_NONE;}
    private void ctrl_sbkcol(Token token) { getCurrentProperties().section.breakType=SectionProperties.SECTION_BREAK_COLUMN;}
    private void ctrl_sbkpage(Token token) { getCurrentProperties().section.breakType=SectionProperties.SECTION_BREAK_PAGE;}
    private void ctrl_sbkeven(Token token) { getCurrentProperties().section.breakType=SectionProperties.SECTION_BREAK_EVEN;}
    private void ctrl_sbkodd(Token token) { getCurrentProperties().section.breakType=SectionProperties.SECTION_BREAK_ODD;}
    /**
     * No setter in this class assigns false to these three flags.
     */
    private void ctrl_titlepg(Token token) { getCurrentProperties().section.titlePage=true;}
    private void ctrl_facingp(Token token) { getCurrentProperties().section.facingPages=true;}
    private void ctrl_margmirror(Token token) { getCurrentProperties().section.marginMirror=true;}

    /**
     * Any exception from reset is printed and swallowed, so the paragraph keeps whatever state
     * reset reached and token processing continues.
     */
    private void ctrl_pard(Token token) {
        try { getParagraphProperties().reset(); }
        catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * Alignment setters overwrite each other; the last one processed wins.
     */
    private void ctrl_ql(Token token) { getParagraphProperties().alignment=RTFProperties.ALIGNMENT_LEFT; }
    private void ctrl_qr(Token token) { getParagraphProperties().alignment=RTFProperties.ALIGNMENT_RIGHT; }
    private void ctrl_qc(Token token) { getParagraphProperties().alignment=RTFProperties.ALIGNMENT_CENTER; }
    private void ctrl_qj(Token token) { getParagraphProperties().alignment=RTFProperties.ALIGNMENT_JUSTIFY; }
    /**
     * Indents and spacing are copied from the token number unchanged; a negative number is stored
     * as is.
     */
    private void ctrl_fi(Token token) { getParagraphProperties().firstLineLeftIndent=token.controlNr; }
    private void ctrl_li(Token token) { getParagraphProperties().leftIndent=token.controlNr; }
    private void ctrl_ri(Token token) { getParagraphProperties().rightIndent=token.controlNr; }
    private void ctrl_sb(Token token) { getParagraphProperties().spaceBefore=token.controlNr; }
    private void ctrl_sa(Token token) { getParagraphProperties().spaceAfter=token.controlNr; }
    private void ctrl_sl(Token token) {
        // a value of 1000 resets the line spacing to 0
        getParagraphProperties().spaceBetweenLines= (token.controlNr == 1000) ? 0 : token.controlNr;
    }
    /**
     * Kind and leader setters only modify currentTab; they take effect when a later ctrl_tx or
     * ctrl_tb supplies the position and appends the tab, so they must come before that position
     * token.
     */
    private void ctrl_tqr(Token token) { getParagraphProperties().currentTab.kind=1; }
    private void ctrl_tqc(Token token) { getParagraphProperties().currentTab.kind=2; }
    private void ctrl_tqdec(Token token) { getParagraphProperties().currentTab.kind=3; }
    private void ctrl_tldot(Token token) { getParagraphProperties().currentTab.leader=1; }
    private void ctrl_tlhyph(Token token) { getParagraphProperties().currentTab.leader=2; }
    private void ctrl_tlul(Token token) { getParagraphProperties().currentTab.leader=3; }
    private void ctrl_tlth(Token token) { getParagraphProperties().currentTab.leader=4; }
    private void ctrl_tleq(Token token) { getParagraphProperties().currentTab.leader=5; }
    /**
     * List and level numbers are stored with no range check.
     */
    private void ctrl_ls(Token token) { getParagraphProperties().ls=token.controlNr; }
    private void ctrl_ilvl(Token token) { getParagraphProperties().listLevel=token.controlNr; }

    /**
     * The position is written first and addCurrentTab is called after it, which makes this the
     * step that commits the tab built up by the preceding kind and leader setters; ctrl_tb does
     * exactly the same.
     */
    private void ctrl_tx(Token token) { getParagraphProperties().currentTab.position=token.controlNr; getParagraphProperties().addCurrentTab(); }
    private void ctrl_tb(Token token) { getParagraphProperties().currentTab.position=token.controlNr; getParagraphProperties().addCurrentTab(); }

    /**
     * Stored as an int code rather than a boolean: 1 after widctlpar and 2 after nowidctlpar; no
     * other value is assigned in this class.
     */
    private void ctrl_widctlpar(Token token) { getParagraphProperties().widowOrphanControl=1;}
    private void ctrl_nowidctlpar(Token token) {getParagraphProperties().widowOrphanControl=2;}
    private void ctrl_pagebb(Token token) {getParagraphProperties().pageBreakBefore=true;}
    /**
     * Each side selector replaces that side with a new RTFBorderProperties, discarding earlier
     * settings for it, and makes it the target of the following border attribute setters.
     */
    private void ctrl_brdrt(Token token) { borderDestination=getParagraphProperties().getOrCreateBorder().top=new RTFBorderProperties(); }
    private void ctrl_brdrb(Token token) { borderDestination=getParagraphProperties().getOrCreateBorder().bottom=new RTFBorderProperties(); }
    private void ctrl_brdrl(Token token) { borderDestination=getParagraphProperties().getOrCreateBorder().left=new RTFBorderProperties(); }
    private void ctrl_brdrr(Token token) { borderDestination=getParagraphProperties().getOrCreateBorder().right=new RTFBorderProperties(); }
    /**
     * One object is shared by all four sides, so a later width or style setter changes every side
     * at once; selecting a single side afterwards replaces only that side with a separate object.
     */
    private void ctrl_box(Token token) { borderDestination=new RTFBorderProperties();
                                       getParagraphProperties().getOrCreateBorder().right=borderDestination;
                                       getParagraphProperties().getOrCreateBorder().left=borderDestination;
                                       getParagraphProperties().getOrCreateBorder().top=borderDestination;
                                       getParagraphProperties().getOrCreateBorder().bottom=borderDestination;
    }
    /**
     * Both look up a colour by index with null as the second argument, unlike ctrl_brdrcf and
     * ctrl_cb, which pass black and white.
     */
    private void ctrl_cbpat(Token token) { getParagraphProperties().shadingBackground=getDefinitions().getColor(token.controlNr,null);}
    private void ctrl_cfpat(Token token) { getParagraphProperties().shadingForeground=getDefinitions().getColor(token.controlNr,null);}
    /**
     * The token number is read as ten-thousandths and clamped to 0..1: 2500 becomes 0.25, 12000
     * becomes 1.0 and -50 becomes 0.0.
     */
    private void ctrl_shading(Token token) {
        double shading = ((double)token.controlNr) / 10000.0;
        if (shading<0.0) shading=0.0;
        if (shading>1.0) shading=1.0;
        getParagraphProperties().shading=shading;
    }
    /**
     * Width and height are stored as raw token numbers on the paragraph's position block.
     */
    private void ctrl_absw(Token token) { getParagraphProperties().getOrCreatePosition().width=token.controlNr; }
    private void ctrl_absh(Token token) { getParagraphProperties().getOrCreatePosition().height=token.controlNr; }
    private void ctrl_phmrg(Token token) { getParagraphProperties().getOrCreatePosition().posXreference=PositionProperties.POSX_REFERENCE_MARGIN; }
    private void ctrl_phpg(Token token) { getParagraphProperties().getOrCreatePosition().posXreference=PositionProperties.POSX_REFERENCE_PAGE; }
    private void ctrl_phcol(Token token) { getParagraphProperties().getOrCreatePosition().posXreference=PositionProperties.POSX_REFERENCE_COLUMN; }
    /**
     * posx and posnegx are handled identically: the number, sign included, is stored and the
     * policy switches to coordinate mode. Keyword policies such as ctrl_posxc change only the
     * policy and leave any earlier posX in place.
     */
    private void ctrl_posx(Token token) { getParagraphProperties().getOrCreatePosition().posX=token.controlNr;getParagraphProperties().getOrCreatePosition().posXpolicy=PositionProperties.POSX_POLICY_COORD; }
    private void ctrl_posnegx(Token token) { getParagraphProperties().getOrCreatePosition().posX=token.controlNr;getParagraphProperties().getOrCreatePosition().posXpolicy=PositionProperties.POSX_POLICY_COORD; }
    private void ctrl_posxc(Token token) { getParagraphProperties().getOrCreatePosition().posXpolicy=PositionProperties.POSX_POLICY_CENTERED; }
    private void ctrl_posxi(Token token) { getParagraphProperties().getOrCreatePosition().posXpolicy=PositionProperties.POSX_POLICY_INSIDE; }
    private void ctrl_posxo(Token token) { getParagraphProperties().getOrCreatePosition().posXpolicy=PositionProperties.POSX_POLICY_OUTSIDE; }
    private void ctrl_posxr(Token token) { getParagraphProperties().getOrCreatePosition().posXpolicy=PositionProperties.POSX_POLICY_RIGHT; }
    private void ctrl_posxl(Token token) { getParagraphProperties().getOrCreatePosition().posXpolicy=PositionProperties.POSX_POLICY_LEFT; }
    /**
     * Vertical reference and policy mirror the horizontal setters; ctrl_posy and ctrl_posnegy
     * likewise store the number and force the coordinate policy.
     */
    private void ctrl_pvmrg(Token token) { getParagraphProperties().getOrCreatePosition().posYreference=PositionProperties.POSY_REFERENCE_MARGIN; }
    private void ctrl_pvpg(Token token) { getParagraphProperties().getOrCreatePosition().posYreference=PositionProperties.POSY_REFERENCE_PAGE; }
    private void ctrl_pvpara(Token token) { getParagraphProperties().getOrCreatePosition().posYreference=PositionProperties.POSY_REFERENCE_PARAGRAPH; }
    private void ctrl_posy(Token token) { getParagraphProperties().getOrCreatePosition().posY=token.controlNr; getParagraphProperties().getOrCreatePosition().posYpolicy=PositionProperties.POSY_POLICY_COORD; }
    private void ctrl_posnegy(Token token) { getParagraphProperties().getOrCreatePosition().posY=token.controlNr; getParagraphProperties().getOrCreatePosition().posYpolicy=PositionProperties.POSY_POLICY_COORD; }
    private void ctrl_posyil(Token token) { getParagraphProperties().getOrCreatePosition().posYpolicy=PositionProperties.POSY_POLICY_INLINE; }
    private void ctrl_posyt(Token token) { getParagraphProperties().getOrCreatePosition().posYpolicy=PositionProperties.POSY_POLICY_TOP; }
    private void ctrl_posyb(Token token) { getParagraphProperties().getOrCreatePosition().posYpolicy=PositionProperties.POSY_POLICY_BOTTOM; }
    private void ctrl_posyc(Token token) { getParagraphProperties().getOrCreatePosition().posYpolicy=PositionProperties.POSY_POLICY_CENTERED; }
    private void ctrl_posyin(Token token) { getParagraphProperties().getOrCreatePosition().posYpolicy=PositionProperties.POSY_POLICY_INSIDE; }
    private void ctrl_posyout(Token token) { getParagraphProperties().getOrCreatePosition().posYpolicy=PositionProperties.POSY_POLICY_OUTSIDE; }
    /**
     * Both take the token's boolean, so a token carrying false clears the flag again.
     */
    private void ctrl_keep(Token token) { getParagraphProperties().keepTogether=token.controlBool; }
    private void ctrl_keepn(Token token) { getParagraphProperties().keepWithNext=token.controlBool; }
    /**
     * tableLevel is raised to 1 only when below 1, so a deeper level already set is kept.
     * ctrl_itap acts only once the level is positive: at level 0 an itap of 2 is ignored, while
     * after intbl an itap of 2 sets 2 and an itap of 0 drops it back to 0.
     */
    private void ctrl_intbl(Token token) { if (getParagraphProperties().tableLevel<1) getParagraphProperties().tableLevel=1; }
    private void ctrl_itap(Token token) { if (getParagraphProperties().tableLevel>0) getParagraphProperties().tableLevel=token.controlNr; }

    /**
     * Replaces the previous TableRowProperties, and with it that row's defaultCell and uncommitted
     * cell.
     */
    private void ctrl_trowd(Token token) { getCurrentProperties().tableRow = new TableRowProperties(); }
    /**
     * Closes the uncommitted cell: the boundary is stored on it before nextCell is called, so
     * every cell setter for a cell must come before its cellx token.
     */
    private void ctrl_cellx(Token token) { getCurrentCellProperties().rightBoundary = token.controlNr; getCurrentProperties().tableRow.nextCell();}
    private void ctrl_trleft(Token token) { getCurrentProperties().tableRow.leftIndent=token.controlNr; }
    /**
     * Row flags follow the token's boolean, so a token carrying false clears them.
     */
    private void ctrl_trhdr(Token token) { getCurrentProperties().tableRow.isHeader=token.controlBool; }
    private void ctrl_trkeep(Token token) { getCurrentProperties().tableRow.keepTogether =token.controlBool; }
    private void ctrl_trgaph(Token token) { getCurrentProperties().tableRow.halfSpaceBetweenCells=token.controlNr; }
    private void ctrl_trql(Token token) { getCurrentProperties().tableRow.alignment=RTFProperties.ALIGNMENT_LEFT; }
    private void ctrl_trqc(Token token) { getCurrentProperties().tableRow.alignment=RTFProperties.ALIGNMENT_CENTER; }
    private void ctrl_trqr(Token token) { getCurrentProperties().tableRow.alignment=RTFProperties.ALIGNMENT_RIGHT; }

    /**
     * Cell border selectors work like the paragraph ones but write to the uncommitted cell, so the
     * border belongs to the cell closed by the next ctrl_cellx.
     */
    private void ctrl_clbrdrl(Token token) { borderDestination=getCurrentCellProperties().borderLeft = new RTFBorderProperties();}
    private void ctrl_clbrdrr(Token token) { borderDestination=getCurrentCellProperties().borderRight= new RTFBorderProperties();}
    private void ctrl_clbrdrt(Token token) { borderDestination=getCurrentCellProperties().borderTop = new RTFBorderProperties();}
    private void ctrl_clbrdrb(Token token) { borderDestination=getCurrentCellProperties().borderBottom = new RTFBorderProperties();}
    private void ctrl_clvertalt(Token token) { getCurrentCellProperties().verticalAlign=RTFProperties.ALIGNMENT_TOP;}
    private void ctrl_clvertalc(Token token) { getCurrentCellProperties().verticalAlign=RTFProperties.ALIGNMENT_CENTER;}
    private void ctrl_clvertalb(Token token) { getCurrentCellProperties().verticalAlign=RTFProperties.ALIGNMENT_BOTTOM;}
    private void ctrl_clvmrg(Token token) { getCurrentCellProperties().mergeVertrical=token.controlBool;}
    private void ctrl_trrh(Token token) { getCurrentProperties().tableRow.height=token.controlNr;}
    /**
     * Cell shading colours use null as the getColor fallback, as the paragraph shading colours do.
     */
    private void ctrl_clcbpat(Token token) { getCurrentCellProperties().shadingBackground=getDefinitions().getColor(token.controlNr,null);}
    private void ctrl_clcfpat(Token token) { getCurrentCellProperties().shadingForeground=getDefinitions().getColor(token.controlNr,null);}

    /**
     * The ignore flag is true only when the token number is 0: a number of 0 sets
     * ignorePaddingLeft true, while 3 sets it false.
     */
    private void ctrl_clpadfl(Token token) { getCurrentCellProperties().ignorePaddingLeft=token.controlNr==0;}
    private void ctrl_clpadfr(Token token) { getCurrentCellProperties().ignorePaddingRight=token.controlNr==0; }
    private void ctrl_clpadft(Token token) { getCurrentCellProperties().ignorePaddingTop=token.controlNr==0; }
    private void ctrl_clpadfb(Token token) { getCurrentCellProperties().ignorePaddingBottom=token.controlNr==0; }
    /**
     * Cell padding values are raw token numbers written to the uncommitted cell only.
     */
    private void ctrl_clpadl(Token token) { getCurrentCellProperties().paddingLeft=token.controlNr; }
    private void ctrl_clpadr(Token token) { getCurrentCellProperties().paddingRight=token.controlNr; }
    private void ctrl_clpadt(Token token) { getCurrentCellProperties().paddingTop=token.controlNr; }
    private void ctrl_clpadb(Token token) { getCurrentCellProperties().paddingBottom=token.controlNr; }
    /**
     * Row-level padding writes both the uncommitted cell and the row's defaultCell, so it affects
     * the cell in progress and is also kept on the row; the same equals-zero rule as the cell
     * setters decides the ignore flags.
     */
    private void ctrl_trpaddfl(Token token) { getCurrentCellProperties().ignorePaddingLeft=token.controlNr==0; getCurrentProperties().tableRow.defaultCell.ignorePaddingLeft=token.controlNr==0;}
    private void ctrl_trpaddfr(Token token) { getCurrentCellProperties().ignorePaddingRight=token.controlNr==0; getCurrentProperties().tableRow.defaultCell.ignorePaddingRight=token.controlNr==0;}
    private void ctrl_trpaddft(Token token) { getCurrentCellProperties().ignorePaddingTop=token.controlNr==0; getCurrentProperties().tableRow.defaultCell.ignorePaddingTop=token.controlNr==0;}
    private void ctrl_trpaddfb(Token token) { getCurrentCellProperties().ignorePaddingBottom=token.controlNr==0; getCurrentProperties().tableRow.defaultCell.ignorePaddingBottom=token.controlNr==0;}
    private void ctrl_trpaddl(Token token) { getCurrentCellProperties().paddingLeft=token.controlNr; getCurrentProperties().tableRow.defaultCell.paddingLeft=token.controlNr;}
    private void ctrl_trpaddr(Token token) { getCurrentCellProperties().paddingRight=token.controlNr; getCurrentProperties().tableRow.defaultCell.paddingRight=token.controlNr;}
    private void ctrl_trpaddt(Token token) { getCurrentCellProperties().paddingTop=token.controlNr; getCurrentProperties().tableRow.defaultCell.paddingTop=token.controlNr;}
    private void ctrl_trpaddb(Token token) { getCurrentCellProperties().paddingBottom=token.controlNr; getCurrentProperties().tableRow.defaultCell.paddingBottom=token.controlNr;}

    /**
     * Same clamped conversion as the paragraph shading: 7500 becomes 0.75 and anything above 10000
     * becomes 1.0.
     */
    private void ctrl_clshdng(Token token) {
        double shading = ((double)token.controlNr) / 10000.0;
        if (shading<0.0) shading=0.0;
        if (shading>1.0) shading=1.0;
        getCurrentCellProperties().shading=shading;
    }



    /**
     * Both merge flags follow the token's boolean independently, so both can end up set on the
     * same cell if both tokens appear.
     */
    private void ctrl_clmgf(Token token) { getCurrentCellProperties().mergeHorizontalFirst=token.controlBool; }
    private void ctrl_clmrg(Token token) { getCurrentCellProperties().mergeHorizontal=token.controlBool; }

    /**
     * Writing-mode setters overwrite each other on the uncommitted cell.
     */
    private void ctrl_cltxlrtb(Token token) { getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_LR_TB;}
    private void ctrl_cltxtbrl(Token token) { getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_TB_RL;}
    private void ctrl_cltxbtlr(Token token) { getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_BT_LR;}
    private void ctrl_cltxlrtbv(Token token) { getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_LR_TB_VERTICAL;}
    private void ctrl_cltxtbrlv(Token token) { getCurrentCellProperties().writingMode = RTFProperties.WRITING_MODE_TB_RL_VERTICAL;}

    /**
     * Every border attribute setter shares this guard: with no side selected yet,
     * borderDestination is null and the token is dropped.
     */
    private void ctrl_brdrw(Token token) { if (borderDestination!=null) borderDestination.width=token.controlNr; }
    private void ctrl_brsp(Token token) { if (borderDestination!=null) borderDestination.space =token.controlNr; }
    /**
     * The colour lookup falls back on black through the second argument, and a border still of
     * type BORDER_NONE is changed to BORDER_SIMPLE, so a colour alone yields a simple border; a
     * style token afterwards still overrides that type.
     */
    private void ctrl_brdrcf(Token token) { if (borderDestination!=null) { borderDestination.color=getDefinitions().getColor(token.controlNr, Color.black); if (borderDestination.type == RTFBorderProperties.BORDER_NONE) borderDestination.type=RTFBorderProperties.BORDER_SIMPLE; } }
    /**
     * nil, none and tbl all map to BORDER_NONE; a later ctrl_brdrcf switches such a border back to
     * BORDER_SIMPLE.
     */
    private void ctrl_brdrnil(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_NONE;}
    private void ctrl_brdrnone(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_NONE;}
    private void ctrl_brdrtbl(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_NONE;}
    /**
     * Style setters overwrite type, so the last style token for a border wins.
     */
    private void ctrl_brdrs(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_SIMPLE; }
    private void ctrl_brdrth(Token token) { if (borderDestination!=null) borderDestination.type= RTFBorderProperties.BORDER_DOUBLE_THICKNESS; }
    private void ctrl_brdrsh(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_SHADOWED; }
    private void ctrl_brdrdb(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_DOUBLE_LINE; }
    private void ctrl_brdrdot(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_DOTTED; }
    private void ctrl_brdrdash(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_DASHED; }
    private void ctrl_brdrhair(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_HAIRLINE; }
    private void ctrl_brdrdashsm(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_SMALL_DASH; }
    private void ctrl_brdrdashd(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_DOT_DASH; }
    private void ctrl_brdrdashdd(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_DOT_DOT_DASH; }
    private void ctrl_brdrtriple(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_TRIPLE_LINE; }
    private void ctrl_brdrwavy(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_WAVY; }
    private void ctrl_brdrwavydb(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_DOUBLE_WAVY; }
    private void ctrl_brdrdashdotstr(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_STRIPED; }
    private void ctrl_brdremboss(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_EMBOSS; }
    private void ctrl_brdrengrave(Token token) { if (borderDestination!=null) borderDestination.type=RTFBorderProperties.BORDER_ENGRAVE; }

    // ------ Text ---------------------------
    private void ctrl_plain(Token token) { getCurrentProperties().text=new TextProperties(); }
    /**
     * ctrl_plain replaces the whole TextProperties object, so every text attribute set before it,
     * fonts included, is dropped. Bold, italic and strikethrough store the token's boolean
     * converted by getMetaBoolean rather than as a plain boolean.
     */
    private void ctrl_b(Token token) { getCurrentProperties().text.bold=RTFProperties.getMetaBoolean(token.controlBool); }
    private void ctrl_strike(Token token) { getCurrentProperties().text.strikethrough=RTFProperties.getMetaBoolean(token.controlBool); }
    /**
     * A true token selects simple underline and a false one clears it; ctrl_ulnone always clears.
     */
    private void ctrl_ul(Token token) { getCurrentProperties().text.underline=token.controlBool ? RTFProperties.UNDERLINE_SIMPLE : RTFProperties.UNDERLINE_NONE; }
    private void ctrl_ulnone(Token token) { getCurrentProperties().text.underline=RTFProperties.UNDERLINE_NONE; }
    private void ctrl_i(Token token) { getCurrentProperties().text.italic=RTFProperties.getMetaBoolean(token.controlBool); }
    private void ctrl_cf(Token token) { getCurrentProperties().text.foregroundColor=getDefinitions().getColor(token.controlNr,null); }
    /**
     * The background falls back on white through getColor's second argument, the foreground on
     * null. ctrl_highlight uses the static getHighLight lookup instead of getColor and writes the
     * same backgroundColor field, so whichever of the two comes later wins.
     */
    private void ctrl_cb(Token token) { getCurrentProperties().text.backgroundColor=getDefinitions().getColor(token.controlNr,Color.white); }
    private void ctrl_highlight(Token token) { getCurrentProperties().text.backgroundColor=Definitions.getHighLight(token.controlNr); }
    /**
     * The number is multiplied by 0.5 as a double and then narrowed to float; an odd number such
     * as 23 gives 11.5.
     */
    private void ctrl_fs(Token token) { getCurrentProperties().text.fontSize=(float)(token.controlNr*0.5);  }// FS22==11Pt
    /**
     * These three setters overwrite each other with fixed codes; they are separate from
     * verticalOffset, which ctrl_up and ctrl_dn set.
     */
    private void ctrl_super(Token token) { getCurrentProperties().text.verticalAlign= 4; }
    private void ctrl_sub(Token token) { getCurrentProperties().text.verticalAlign= 5; }
    private void ctrl_nosupersub(Token token) { getCurrentProperties().text.verticalAlign= 2; }
    private void ctrl_v(Token token) { getCurrentProperties().text.hiddenText= token.controlBool; }

    /**
     * The selector only steers ctrl_af, so it must be set before the af token for the font to land
     * in the intended slot.
     */
    private void ctrl_loch(Token token) { getCurrentProperties().text.assCharSelector= 1; }
    private void ctrl_hich(Token token) { getCurrentProperties().text.assCharSelector= 2; }
    private void ctrl_dbch(Token token) { getCurrentProperties().text.assCharSelector= 3; }

    /**
     * The font is looked up first and then stored in the slot named by assCharSelector: 1 low, 2
     * high, 3 double. Any other selector value stores the name nowhere.
     */
    private void ctrl_af(Token token) {
        String fontName=getDefinitions().getFont(token.controlNr).name;
        switch (getCurrentProperties().text.assCharSelector) {
            case 1 :  getCurrentProperties().text.lowCharFont=fontName;break;
            case 2 : getCurrentProperties().text.highCharFont=fontName;break;
            case 3 : getCurrentProperties().text.doubleCharFont=fontName;break;
        }
    }
    /**
     * Copies family and name from the font entry and gets the encoding from the font's
     * getEncodingOfCharset, with the handler's default encoding passed in.
     */
    private void ctrl_f(Token token) {
        FontInfo font=getDefinitions().getFont(token.controlNr);
        getCurrentProperties().text.fontFamily=font.family;
        getCurrentProperties().text.fontName=font.name;
        getCurrentProperties().text.fontEncoding=font.getEncodingOfCharset(getDefaultEncoding());
    }
    /**
     * Lowering is stored as a negative offset and raising as a positive one: dn with 6 gives -6,
     * up with 6 gives 6, and whichever comes last wins.
     */
    private void ctrl_dn(Token token) { getCurrentProperties().text.verticalOffset=-token.controlNr; }
    private void ctrl_up(Token token) { getCurrentProperties().text.verticalOffset=token.controlNr; }
    /**
     * capitals is set to 1 whatever the token's boolean, so no form of this token turns capitals
     * off here.
     */
    private void ctrl_caps(Token token) { getCurrentProperties().text.capitals= 1; }
    /**
     * Language and horizontal scale are raw token numbers with no range check.
     */
    private void ctrl_lang(Token token) { getCurrentProperties().text.lang=token.controlNr; }
    private void ctrl_charscalex(Token token) { getCurrentProperties().text.scaleX=token.controlNr; }


}
