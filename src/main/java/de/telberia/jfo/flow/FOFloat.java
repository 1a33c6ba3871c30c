package de.telberia.jfo.flow;

/**
 * The float formatting object serves as a container for flows and formatting objects that float, step one column out.
 */
public class FOFloat extends ContentHolder {

    /**
     * Constructs a fo:float.
     */
    public FOFloat() {
        super("fo:float");
    }

    /**
     * Adds a child object.
     * @param element An object to add.
     */
    public void add(BlockGroupMember element) {
        // The typed overloads are what limit a float's children to block-level members.
        addElement(element);
    }

    /**
     * Adds a child object at the given index .
     * @param pos       The position to add the object.
     * @param element   An object to add.
     */
    public void add(int pos, BlockGroupMember element) {
        // pos is an index into the existing children of this float.
        addElement(pos, element);
    }

}
