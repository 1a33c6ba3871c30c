package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Values;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a fo:footnote.
 */
public class Footnote extends FlowObject {

    /**
     * Both parts are created up front so a new footnote already has a citation and a body.
     * setBody(null) can still clear the body later.
     */
    private Inline inline;
    private FootnoteBody body;

    /**
     * Constructs an empty fo:footnote.
     */
    public Footnote() {
        super("fo:footnote");
        inline = new Inline();
        body = new FootnoteBody();
    }


    /**
     * Constructs a fo:footnote with the given inline citation.
     * @param inline The inline citation.
     */
    public Footnote(Inline inline) {
        this();
        setLink(inline);
    }

    /**
     * Constructs a footnote by setting the inline object and the body of the footnote.
     */
    public Footnote(Inline inline, FootnoteBody body) {
        this(inline);
        setBody(body);
    }


    /**
     * Constructs a footnote by setting the inline text (as superscript) and the body text.
     */
    public Footnote(String inlineText, String footnoteText) {
        this();
        Inline inline = new Inline(inlineText);
        // This two-text form always makes the citation superscript; the other String constructor
        // takes the alignment as a parameter.
        inline.setVerticalAlignment(Values.V_ALIGN_SUPER);
        setLink(inline);
        setBody(new FootnoteBody(new Block(footnoteText)));
    }


    /**
     * Constructs a footnote by setting the inline text and the body text.
     */
    public Footnote(String inlineText, Values.VerticalAlignment vAlign, String footnoteText) {
        this();
        Inline inline = new Inline(inlineText);
        inline.setVerticalAlignment(vAlign);
        setLink(inline);
        setBody(new FootnoteBody(new Block(footnoteText)));
    }


    /**
     * Returns a new two-entry list each call, citation first and body second. It reads the fields
     * directly, so a body cleared with setBody(null) shows up as a null entry.
     */
    public List getElements() {
        ArrayList list = new ArrayList(2);
        list.add(inline);
        list.add(body);
        return list;
    }


    /**
     * Gets the inline citation of the footnote.
     */
    public Inline getInline() {
        return getLink();
    }


    /**
     * Sets the inline citation of the footnote.
     */
    public void setInline(Inline link) {
        setLink(link);
    }

    /**
     * Get's the link (alias for {@link #getInline()}).
     * @return  The citation link.
     */
    public Inline getLink() {
        // A cleared citation is replaced by a new empty Inline on read; that new one gets no
        // parent set.
        if (inline == null) {
            inline = new Inline();
        } 
        return inline;
    }


    /**
     * Gets the footnote's body.
     * @return The footnote's body.
     */
    public FootnoteBody getBody() {
        if (body == null) {
            body = new FootnoteBody();
        }
        return body;
    }


    /**
     * Sets the footnote's body.
     * @param body The new footnote's body.
     */
    public void setBody(FootnoteBody body) {
        // null is accepted and clears the body; getBody then creates a new empty one.
        this.body = body;
        if (body != null) {
            body.setParent(this);
        }
    }


    /**
     * Sets the inline citation of the footnote.
     * @param inline The inline citation.
     */
    public void setLink(Inline inline) {
        this.inline = inline;
        // inline must not be null, because it is dereferenced here to set its parent.
        this.inline.setParent(this);
    }


    /**
     * Unlike setLink and setBody, this sets no parent. A later element of the same kind replaces
     * the earlier one.
     */
    public boolean addUnsafe(Object e) {
        if (e instanceof Inline) {
         inline = (Inline) e;
        }
        else if (e instanceof FootnoteBody) {
            body = (FootnoteBody) e;
        }
        else {
            return false;
        }
        return true;
    }


}
