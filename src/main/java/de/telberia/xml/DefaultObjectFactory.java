package de.telberia.xml;

import java.util.Map;

/**
 * A <code>XMLObjectFactory</code> that creates simple {@link Node}
 * objects and adds all character data as strings to the parents.
 *
 */
class DefaultObjectFactory extends XMLObjectFactory {

    public Object create(final String qName, final Map attrs, final Object parent) {

        final DefaultNode node = new DefaultNode(qName);
        // setAttributes accepts a null map and then does nothing.
        node.setAttributes(attrs);

        if (parent instanceof Node) {
            // Only the back link is set here; addChild performs the insertion.
            node.setParent((Node) parent);
        }

        return node;
    }

    /**
     * A parent that is not a Node throws ClassCastException.
     */
    public boolean addChild(Object parent, Object child) {
        ((Node) parent).addElement(child);
        return true;
    }

    public boolean addPCData(Object parent, String pcdata) {
        // Null character data is ignored but still reported as handled.
        if (pcdata == null) {
            return true;
        }
        ((Node) parent).addElement(pcdata);
        return true;
    }
}
