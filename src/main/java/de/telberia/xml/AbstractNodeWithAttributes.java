package de.telberia.xml;

import de.telberia.util.FlyweightMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Abstract class with implementation of the attributes.
 *
 */
public abstract class AbstractNodeWithAttributes extends AbstractNode {

    // Data stored in attributes
    private Map attributes = null;

    /**
     * Shared read-only placeholders, returned while no attribute was ever set, so callers cannot
     * write into them.
     */
    private static final Map emptyMap = Collections.unmodifiableMap(new HashMap(1, 0.9f));
    private static final Set emptySet = Collections.unmodifiableSet(new HashSet(1, 0.9f));


    public static final int MAP_TYPE_HASH = 0;
    public static final int MAP_TYPE_FLYWEIGHT = 1;

    /**
     * Global to all nodes. It is read when a node stores its first attribute, so later changes do
     * not affect existing storage.
     */
    private static int defaultMapType = MAP_TYPE_HASH;

    /**
     * Not validated. Unknown values fall back to HashMap in doSetAttribute.
     */
    public final static void setDefaultMapType(final int type) {
        defaultMapType = type;
    }

    public final static int getDefaultMapType() {
        return defaultMapType;
    }

    //********************************************************************
    // Constructors
    //********************************************************************

    public AbstractNodeWithAttributes(String name) {
        super(name);
    }

    protected AbstractNodeWithAttributes(String qName, Node parent) {
        super(qName, parent);
    }

    //********************************************************************
    // Override methods
    //********************************************************************

    /**
     * Return a clone, with a copy of the attributes.
     */
    public Object clone() throws CloneNotSupportedException {

        final AbstractNodeWithAttributes result = (AbstractNodeWithAttributes) super.clone();

        // Gives the clone its own attribute map so changes on one node do not show on the other.
        if (attributes != null) {
            if (attributes instanceof HashMap) {
                result.attributes = (HashMap) ((HashMap) attributes).clone();
            } else if (attributes instanceof FlyweightMap) {
                result.attributes = (FlyweightMap) ((FlyweightMap) attributes).clone();
            } else {
                result.attributes = new HashMap(attributes);
            }
        }

        return result;
    }

    /**
     * Return a set with all defined attribute names.
     * May return a empty set but never null.
     */
    public Set getDefinedAttributes() {
        // Returns the live key set of the storage, not a copy.
        return attributes == null ? emptySet : attributes.keySet();
    }

    /**
     * Return current assigned attribute storage.
     * This methods returns the attributes while other methods dosent change the
     * implementation of this storage of the direct acces to internal object.
     * Never returns <code>null</code> but may return an empty map.
     *
     * @return the map instance that currently used
     */
    public Map getAttributeMap() {
        // Writing to the returned map changes this node directly and bypasses listeners and
        // namespace handling.
        return attributes == null ? emptyMap : attributes;
    }

    //********************************************************************
    // Protected methods
    //********************************************************************

    protected Object doGetAttribute(String attName) {
        if (attributes == null) {
            return null;
        }
        return attributes.get(attName);
    }

    protected boolean doSetAttribute(String attName, Object attValue) {
        if (attributes == null) {
            // Storage is created on the first set, even when that first value is null.
            switch (defaultMapType) {
                case MAP_TYPE_HASH:
                    attributes = new HashMap(8, 0.75f);
                    break;
                case MAP_TYPE_FLYWEIGHT:
                    attributes = new FlyweightMap();
                    break;
                default:
                    attributes = new HashMap(8, 0.75f);
            }
        }
        if (attValue == null) {
            attributes.remove(attName);
        } else {
            attributes.put(attName, attValue);
        }
        // Always reports success, so setAttribute always notifies listeners when they are present.
        return true;
    }
}
