package de.telberia.jfo.flow;

import de.telberia.jfo.FormattingObject;

/**
 * Common abstract class of all flow objects used by this package.
 */
public abstract class FlowObject extends FormattingObject {

    /**
     * @param name The FO Name.
     */
    FlowObject(final String name) {
        super(name);
    }

    /**
     * @param name      The name of the formatting object.
     * @param parent    The parent object.
     */
    FlowObject(final String name, final FormattingObject parent) {
        super(name, parent);
    }


    /**
     * Creates a new basic link for this object.
     * @return A new basic link.
     */
    BasicLink createLink() {
        // The link targets this object through its internal destination. It is not added anywhere,
        // so the caller must place it.
        BasicLink l = new BasicLink();
        l.setInternalDestination(this);
        return l;
    }


}
