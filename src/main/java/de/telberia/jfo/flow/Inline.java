package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.FontSupport;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.util.Util;

import java.awt.Color;
import java.awt.font.FontRenderContext;

/**
 * Class that represents a fo:inline.
 */
public class Inline extends ContentHolder implements InlineGroupMember {

    /**
     * Factory class for creating useful XSL-FO snipplets.
     */
    public static class Factory {

        private Factory() {
            // prevent instancing for public
        }

        /**
         * Creates an inlined dot for a bullet list - the bullet
         * character (U+2022) using Symbol font.
         * @return A new Inline with a bullet (Symbol font).
         */
        public static final Inline dot() {
            Inline il = new Inline("\u2022");
            il.getFont().setFamily("Symbol");
            return il;
        }


    }

    /**
     * Constructs an empty fo:inline.
     */
    public Inline() {
        super("fo:inline");
    }


    /**
     * Constructs an inline with the given text content.
     * @param text The text of the new inline.
     */
    public Inline(String text) {
        this();
        add(text);
    }


    /**
     * Constructs an inline with the given text content and color.
     * @param color The color of the text.
     * @param text The text of the new inline.
     */
    public Inline(String text, Color color) {
        this();
        add(text);
        // The text is added before the color is set; the color value is passed to setAttribute as
        // given.
        setColor(color);
    }


    /**
     * Constructs an inline with a child object.
     * @param element The child element of this object.
     */
    public Inline(InlineGroupMember element) {
        this();
        add(element);
    }


    /**
     * Constructs an inline with a child object.
     * @param element The child element of this object.
     */
    public Inline(BlockGroupMember element) {
        this();
        add(element);
    }


    /**
     * Constructs an inline with text content.
     * @param text The text of the new inline.
     * @param whitespaceCollapse TRUE to kill unuseful whitespaces.
     */
    public Inline(String text, boolean whitespaceCollapse) {
        this();
        add(text);
        // The text is added first and the collapse flag set afterwards. The flag applies to the
        // whole inline, not only this text.
        setWhiteSpaceCollapse(whitespaceCollapse);
    }


    /**
     * Constructs an empty inline.
     * @param whitespaceCollapse TRUE to kill unuseful whitespaces.
     */
    public Inline(boolean whitespaceCollapse) {
        this();
        setWhiteSpaceCollapse(whitespaceCollapse);
    }


    /**
     * Adds a line break and disables white-space collapsing.
     * An empty inline gets a space before the line break.
     */
    public void newLine() {
        // An empty inline gets a leading space before the line feed: an empty inline ends up with
        // " \n", while one holding "abc" gets "abc" then "\n". Both branches switch collapsing off
        // for the whole inline, including text already in it.
        if (isEmpty()) {
            addElement(" \n");
            setWhiteSpaceCollapse(false);
        } else {
            addElement("\n");
            setWhiteSpaceCollapse(false);
        }
    }


    // main properties

    /**
     * @param collapse Whether or not white space is ignored.
     */
    public void setWhiteSpaceCollapse(final boolean collapse) {
        setAttribute("white-space-collapse", collapse);
    }


    /**
     * @return Whether or not white space is ignored.
     */
    public boolean isWhiteSpaceCollapse() {
        // Returns false when the attribute is missing or reads "false" in any case after trimming;
        // any other string counts as true.
        String collapse = (String) getAttribute("white-space-collapse", true);
        return (collapse == null || collapse.trim().equalsIgnoreCase("false")) ? false : true;
    }


    /**
     * Sets the color of the text.
     */
    public void setColor(Color c) {
        super.setAttribute("color", c);
    }


    /**
     * @return The color of the text.
     */
    public Color getColor() {
        // Color.black is passed as the default for a missing color. The Color class is looked up
        // once and then kept in colorClass.
        return (Color) super.getObjectValue(
                "color", true,
                (colorClass == null) ? colorClass = loadClass("java.awt.Color") : colorClass,
                Color.black);
    }


    /**
     * Sets the background color of this object.
     */
    public void setBackgroundColor(Color background) {
        setAttribute("background-color", background);
    }


    /**
     * Set the underline.
     */
    public void setUnderline(boolean b) {
        // The current text-decoration is read first and passed with the token and flag to
        // Util.setEnumAttribute, so each of these setters changes its own token rather than
        // overwriting the others.
        super.setAttribute("text-decoration", Util.setEnumAttribute(super.getAttrAsString("text-decoration"), "underline", b));
    }


    /**
     * Set the line through.
     * @param b Whether or not the text is striked.
     */
    public void setLineThrough(boolean b) {
        super.setAttribute("text-decoration", Util.setEnumAttribute(super.getAttrAsString("text-decoration"), "line-through", b));
    }


    /**
     * Set's the overline.
     * @param b Whether or not the text is overlined.
     */
    public void setOverline(boolean b) {
        super.setAttribute("text-decoration", Util.setEnumAttribute(super.getAttrAsString("text-decoration"), "overline", b));
    }


    /**
     * Set's the blink.
     * @param b Whether or not the text is blinking.
     */
    public void setBlink(boolean b) {
        super.setAttribute("text-decoration", Util.setEnumAttribute(super.getAttrAsString("text-decoration"), "blink", b));
    }


    /**
     * Set's the style to italic.
     * @param italic Whether or not the font style is italic.
     */
    public void setItalic(boolean italic) {
        // false sets STYLE_NORMAL explicitly rather than removing the style.
        getFont().setStyle(italic ?
            FontSupport.STYLE_ITALIC :
            FontSupport.STYLE_NORMAL);
    }


    /**
     * Set's the font weight to bold
     * @param bold Whether or not the text is bold.
     */
    public void setBold(boolean bold) {
        // false sets WEIGHT_NORMAL explicitly rather than removing the weight.
        getFont().setWeight(bold ?
            FontSupport.WEIGHT_BOLD :
            FontSupport.WEIGHT_NORMAL);
    }


    /**
     * Specifies a vertical displacement on the dominant-baseline of the parent.
     */
    public void setVerticalAlignment(final Values.VerticalAlignment vAlign) {
        super.setAttribute("vertical-align", vAlign);
    }


    /**
     * Gets vertical alignment of this Inline.
     * @return the vertical alignment of this Inline.
     */
    public Values.VerticalAlignment getVerticalAlignment() {
        // No default value is passed here, unlike getColor.
        return (Values.VerticalAlignment) super.getObjectValue(
            "vertical-align",
            (verticalAlignmentClass == null) ?
            verticalAlignmentClass = loadClass("de.telberia.jfo.attributes.Values$VerticalAlignment") :
              verticalAlignmentClass);
    }


    /**
     * Adds a child object.
     */
    public void add(InlineGroupMember formattingObject) {
        addElement(formattingObject);
    }


    /**
     * Adds a child object.
     */
    public void add(BlockGroupMember formattingObject) {
        addElement(formattingObject);
    }


    /**
     * Adds a child object.
     */
    public void add(Footnote footnote) {
        // Footnote implements neither group interface, so it needs its own overload.
        addElement(footnote);
    }


    /**
     * Adds a text.
     */
    public void add(String text) {
        addElement(text);
    }


    /**
     * Adds a child object at the given position.
     * @param pos The desired position.
     */
    public void add(int pos, InlineGroupMember formattingObject) {
        addElement(pos, formattingObject);
    }


    /**
     * Add a Block at a given index.
     */
    public void add(int pos, BlockGroupMember formattingObject) {
        addElement(pos, formattingObject);
    }


    /**
     * Add some text at a given index.
     */
    public void add(int pos, String text) {
        addElement(pos, text);
    }


    /**
     * Adds a new basic link to this object.
     */
    public void addBasicLink(String target, String text) {
        add(new BasicLink(target, text));
    }


    /**
     * Adds a new basic link to this object.
     */
    public void addBasicLink(String target) {
        // The target is also used as the visible link text.
        addBasicLink(target, target);
    }


    public FontSupport getFont() {
        return super.getFont();
    }


    public void setFont(final FontSupport font) {
        super.setFont(font);
    }


    public Padding getPadding() {
        return super.getPadding();
    }


    public void setPadding(final Padding padding) {
        super.setPadding(padding);
    }


    public boolean hasBorder() {
        return super.hasBorder();
    }


    public Border getBorder() {
        return super.getBorder();
    }


    public void setBorder(final Border border) {
        super.setBorder(border);
    }


    public Background getBackground() {
        return super.getBackground();
    }


    public void setBackground(final Background background) {
        super.setBackground(background);
    }


    public Accessibility getAccessibility() {
        return super.getAccessibility();
    }


    public void setAccessibility(final Accessibility a) {
        super.setAccessibility(a);
    }


    /**
     * Gets the relative position.
     */
    public RelativePosition getRelativePosition() {
        return super.getRelativePosition();
    }


    /**
     * Sets the relative position.
     */
    public void setRelativePosition(final RelativePosition pos) {
        super.setRelativePosition(pos);
    }

    /* --------------- SPECIAL METHODS ---------------- */
    private FontRenderContext getFontRenderContext() {
            return new FontRenderContext() { };
    }

    /**
     * Filled on the first getColor call and shared by all instances.
     */
    private static Class colorClass;

    /**
     * Filled on the first getVerticalAlignment call and shared by all instances.
     */
    private static Class verticalAlignmentClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the getters that
     * use it need no throws clause.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
