package de.telberia.jfo.flow;

/**
 * This class defines the body of a footnote. It receives block formatting objects.
 */
public class FootnoteBody extends ContentHolder {

    /**
     * Constructs a fo:footnote-body.
     */
    public FootnoteBody() {
        super("fo:footnote-body");
    }

    /**
     * Constructs an empty fo:footnote-body and adds a block.
     */
    public FootnoteBody(final BlockGroupMember element) {
        this();
        // Goes through the typed add, so only block-level members enter through this constructor.
        add(element);
    }

    /**
     * Constructs an empty fo:footnote-body and adds a block with the given content.
     */
    public FootnoteBody(final String content) {
        this();
        // The text is wrapped in a Block because this body takes block-level children only.
        add(new Block(content));
    }

    /**
     * Adds a child object.
     * @param element An object to add.
     */
    public void add(BlockGroupMember element) {
        addElement(element);
    }


    /**
     * Adds a child object at the given index .
     * @param pos       The position to add the object.
     * @param element   An object to add.
     */
    public void add(int pos, BlockGroupMember element) {
        addElement(pos, element);
    }


}
