package de.telberia.util.rtf;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object with paragraph properties produced by the Parser.
 *
 */
public class ParagraphProperties implements Cloneable {

//--- Members -------------------------------------------------------------------

    /** Paragraph alignment, 0 by default. */
    public int alignment = 0;

    /**
     * The left-most indent of the first line in the paragraph.<br>
     * A negative value for firstLineLeftIndent produces a hanging indent,
     * with the first line starting to the left of all subsequent lines in the paragraph.
     */
    public int firstLineLeftIndent = 0;

    /** The left indent of the paragraph. */
    public int leftIndent = 0;

    /** The right indent of the paragraph. */
    public int rightIndent = 0;

    /** Paragraph spacing specified in twips for Before. */
    public int spaceBefore = 0;

    /** Paragraph spacing specified in twips for After. */
    public int spaceAfter = 0;

    /** Space between lines. */
    public int spaceBetweenLines = 0;

    /** The next paragraph should be on a different page within a document. */
    public boolean pageBreakBefore = false;

    /** ls[/number] Associates a LS List with the paragraph to create a numbered list. */
    public int ls = -1;

    /** ilvl The list level of the paragraph. */
    public int listLevel = 0;

    /** Widow and orphan control given as int code. */
    public int widowOrphanControl = 0;

    public RTFBorder border;

    /** Paragraph shading. */
    public double shading = 0;

    public Color shadingBackground;

    public Color shadingForeground;

    /** The table level of the paragraph. */
    public int tableLevel = 0;

    /** Flag is set after list text has added as fragment. */
    public boolean listProcessed = false;

    /** keep The paragraph should be kept on a single page if possible. */
    public boolean keepTogether = false;

    /** keepn The current paragraph and the next paragraph should be kept on the same page if possible. */
    public boolean keepWithNext = false;

    //default tab stop is 0.5 inch = 720 twips

    /**
     * Defined tabulator positions.
     */
    List<TabulatorProperties> definedTabs = new ArrayList<TabulatorProperties>();

    /**
     * The current tab properties, only used internal.<br>
     * New tab properties are set by Parser via control word.
     */
    TabulatorProperties currentTab = new TabulatorProperties();

    /** The bounding box coordinates. */
    PositionProperties position;

    ParagraphProperties() {}

//--- Methode(n) ----------------------------------------------------------------

    /**
     * Creates a complete copy.
     */
    public ParagraphProperties copy() {
        try {
            ParagraphProperties clone = (ParagraphProperties)this.clone();
            if (this.position != null)
                clone.position = this.position.copy();
            if (this.border != null)
                clone.border   = this.border.copy();
            clone.definedTabs = new ArrayList<TabulatorProperties>(this.definedTabs);
            clone.currentTab = new TabulatorProperties();
            clone.currentTab.position = this.currentTab.position;
            clone.currentTab.kind = this.currentTab.kind;
            clone.currentTab.leader = this.currentTab.leader;
            return clone;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Sets any property from <code>newProps</code> to this object.
     * @param newProps new properties to set
     * @param onlyIfLoaded set only the properties (of the given ones), if there are different to their default-value.
     */
    public void apply(ParagraphProperties newProps, boolean onlyIfLoaded) {
        if (!onlyIfLoaded || newProps.alignment != 0)
            this.alignment = newProps.alignment;
        if (!onlyIfLoaded || newProps.firstLineLeftIndent != 0)
            this.firstLineLeftIndent = newProps.firstLineLeftIndent;
        if (!onlyIfLoaded || newProps.leftIndent != 0)
            this.leftIndent = newProps.leftIndent;
        if (!onlyIfLoaded || newProps.rightIndent != 0)
            this.rightIndent = newProps.rightIndent;
        if (!onlyIfLoaded || newProps.spaceBefore != 0)
            this.spaceBefore = newProps.spaceBefore;
        if (!onlyIfLoaded || newProps.spaceAfter != 0)
            this.spaceAfter = newProps.spaceAfter;
        if (!onlyIfLoaded || newProps.spaceBetweenLines != 0)
            this.spaceBetweenLines = newProps.spaceBetweenLines;
        if (!onlyIfLoaded || newProps.ls != -1)
            this.ls = newProps.ls;
        if (!onlyIfLoaded || newProps.listLevel != 0)
            this.listLevel = newProps.listLevel;
    }

    /**
     * Reset all properties to their default value.
     */
    void reset() {
        this.alignment = 0;
        this.firstLineLeftIndent = 0;
        this.leftIndent = 0;
        this.rightIndent = 0;
        this.spaceBefore = 0;
        this.spaceAfter = 0;
        this.spaceBetweenLines = 0;
        this.pageBreakBefore = false;

        this.ls = -1;
        this.listLevel = 0;
        this.widowOrphanControl = 0;
        this.border = null;
        this.shading = 0;
        this.shadingBackground = null;
        this.shadingForeground = null;

        this.definedTabs = new ArrayList<TabulatorProperties>();
        this.currentTab = new TabulatorProperties();

        this.position = null;
        this.tableLevel = 0;
        this.keepTogether = false;
        this.keepWithNext = false;

        resetAfterParagraphBreak();
    }

    /**
     * Consumes the page break before.<br>
     *
     * After start a new paragraph  a page break before is no longer expected.
     */
    public void consumePageBreakBefore() {
        this.pageBreakBefore = false;
    }

    /**
     * Returns the number of tabulator definitions.
     * @return the number of defined tabs
     */
    public int countDefinedTabs() {
        return this.definedTabs.size();
    }

    /**
     * Returns the properties object for the given tabulator position.
     * @param posIdx
     * @return null if no such tab is defined
     */
    public TabulatorProperties getTab(int posIdx) {
        if (posIdx >= this.countDefinedTabs())
            return null;
        return this.definedTabs.get(posIdx);
    }

    /**
     * Search for next tabulator from given horizontal position.
     * @param xPos horizontal position from left side of page.
     * @return the next tab position(\tab), otherwise the next default position
     */
    public TabulatorProperties findNext(int xPos) {
        TabulatorProperties nextTab = null;
        Iterator it = this.definedTabs.iterator();
        while (it.hasNext()) {
            TabulatorProperties tab = (TabulatorProperties) it.next();
            if (tab.position > xPos) {nextTab = tab; break; }
        }
        if (xPos < this.leftIndent && (nextTab==null || this.leftIndent < nextTab.position)) {
            nextTab = new TabulatorProperties();
            nextTab.position = this.leftIndent;
        }

        if (nextTab == null) {
            nextTab = new TabulatorProperties();
            nextTab.position = (xPos/720 + 1) * 720;  //720 twips=1/2inch
        }
        return nextTab;
    }

    /**
     * Returns the position of this framed paragraph.
     * @return null if no framed paragraph or position not set
     */
    public PositionProperties getPosition() {
        return this.position;
    }

    public RTFBorder getBorder() {
        return this.border;
    }

    public boolean isBorderEqual(ParagraphProperties props) {
        return this.border==null && props.border==null ||
               this.border!=null && props.border!=null && this.border.equals(props.border);
    }

    /**
     * Returns if this and the given paragraph are contained by one frame.<br>
     * With a position both positions must be equal, otherwise border,
     * right indent and left margin must be equal.
     * @param nextPP the properties of the other paragraph
     * @return true if both paragraphs belong to the same frame
     */
    public boolean isInSameFrame(ParagraphProperties nextPP) {
        if (this.position != null)
            return nextPP.position != null && this.position.equals(nextPP.position);
        return this.isBorderEqual(nextPP) && this.rightIndent == nextPP.rightIndent &&
               this.getLeftMargin() == nextPP.getLeftMargin();
    }

    /**
     * Gets the real left margin for the paragraph.
     * @return the left margin including a negative first line indent
     */
    public int getLeftMargin() {
        return (this.firstLineLeftIndent<0) ? this.leftIndent + this.firstLineLeftIndent : this.leftIndent;
    }

//--- Protected Methoden - (Hilfsfunktionen) ------------------------------------

    /**
     * Reset all settings used above paragraph break.<br>
     */
    void resetAfterParagraphBreak() {
        this.listProcessed = false;
    }

    /**
     * Returns the paragraph properties relevant Bounding rectangle and page contraints.<br>
     * The returned object is never <code>null</code>!
     * @return the position and coordinates for the new rectangle
     */
    PositionProperties getOrCreatePosition() {
        if (this.position == null)
            this.position = new PositionProperties();
        return this.position;
    }

    /**
     * Creates a default border, but only if there is no exiting border!<br>
     * @return existing, or newly created border
     */
    RTFBorder getOrCreateBorder() {
        if (this.border==null)
            this.border = new RTFBorder();
        return this.border;
    }

    void addCurrentTab() {
        this.definedTabs.add(this.currentTab);
        this.currentTab = new TabulatorProperties();
    }
}
