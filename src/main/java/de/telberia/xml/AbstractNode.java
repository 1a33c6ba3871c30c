package de.telberia.xml;

import de.telberia.util.ValueFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Base node holding the name, the parent link, namespace declarations and attribute-change
 * listeners. Subclasses supply element storage and attribute storage through getElements,
 * getAttributeMap, doGetAttribute and doSetAttribute.
 */
public abstract class AbstractNode implements Node {

    /**
     * Seed for createID. It starts at the current time in milliseconds, and each call hands out
     * the next value.
     */
    private static long nextId = System.currentTimeMillis();
    /**
     * When false, setAttribute still stores values but fires no ValueChangeEvent.
     */
    private boolean enabledAttributeChangedEvent = true;

    //********************************************
    // DEFINITION OF OPTIONALLY USED DATA - START
    //********************************************

    private transient Set valueChangeListeners = null;
    /**
     * Transient, so serialization leaves it out and a deserialized node starts without a parent.
     */
    private transient Node parent = null;
    /**
     * Created lazily by setNamespace. Keys are lower-case prefixes and values are URIs. Null means
     * this node declares no namespaces.
     */
    private Map ns2uri = null;
    private String nodeName;

    //********************************************
    // DEFINITION OF OPTIONALLY USED DATA - END
    //********************************************

    public AbstractNode(String _nodeName) {
        nodeName = _nodeName;
    }

    /**
     * Only the back reference is set here; the node is not added to the parent's elements.
     */
    protected AbstractNode(String _nodeName, Node _parent) {
        this(_nodeName);
        this.setParent(_parent);
    }

    /**
     * Return a list of all elements of this node.
     * If no elements exists an empty list will be returned.
     * Never <code>null</code>.
     *
     * @return empty list or list with all elements
     */
    public abstract List getElements();

    /**
     * Add all items of the given list of elements.
     */
    public void addElements(Collection list) {
        // Unlike the array overload, a null collection is not accepted: the for-each loop throws
        // NullPointerException.
        for (Object o : list) {
            addElement(o);
        }
    }

    /**
     * Add all items of the given array.
     */
    public void addElements(Object[] elements) {
        // A null or empty array does nothing.
        if (elements == null || elements.length == 0) {
            return;
        }
        for (int i = 0; i < elements.length; i++) {
            addElement(elements[i]);
        }
    }

    /**
     * @see #getElements()
     */
    public List getContent() {
        return getElements();
    }

    /**
     * Return a map of all assigned attributes.
     * When no attributes are defined an empty map will be returned.
     *
     * @return empty map or map with all defined attributes.
     */
    public abstract Map getAttributeMap();

    /**
     * Create a copy of this node.
     * The default implementation is using the shallow clone implementation
     * of <code>java.lang.Object</code>.
     *
     * @see Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy shares the parent, the listener set and the namespace map with this node.
        // AbstractNodeWithAttributes and DefaultNode replace their own attribute map and content
        // list after this call.
        return super.clone();
    }

    /**
     * Return the parent of this node
     * or <code>null</code> when this node is the root node.
     *
     * @return parent node or null if this node is the root node.
     */
    public Node getParent() {
        return parent;
    }

    /**
     * Return this node if it has no parent or the parent of this node
     * that has no parent.
     *
     * @return root node
     */
    public Node getRoot() {
        Node node = this;

        // Walks up until a node without a parent is found. A cycle in the parent links would never
        // end.
        while (node.getParent() != null) {
            node = node.getParent();
        }

        return node;
    }

    /**
     * Set the parent node that of this node.
     * Removing this node from the old parent (when necessary)
     * is not implemented here.
     * This method dont add this node to the elements of the new parent.
     *
     * @param n  the parent node or <code>null</code> when set parent to nothing.
     */
    public void setParent(Node n) {
        // Only the back reference changes. Neither the old parent nor the new one updates its
        // element list.
        parent = n;
    }

    /**
     * Write this node to the specified writer.
     *
     * @param writer  the writer to write the xml object
     */
    public void writeTo(XMLWriter writer) {
        List elements = getElements();
        Map attributeMap;
        // Namespace declarations are written as extra attributes, for example prefix "a" becomes
        // "xmlns:a". Without declarations the map is used as returned.
        if (ns2uri == null) {
            attributeMap = getAttributeMap();
        } else {
            // Works on a copy, because getAttributeMap may return the live storage or an
            // unmodifiable empty map.
            attributeMap = new HashMap(getAttributeMap());
            for (Iterator iter = ns2uri.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                attributeMap.put(new StringBuffer()
                                .append("xmlns:")
                                .append(entry.getKey())
                                .toString(),
                        entry.getValue()
                );
            }
        }
        // A node without elements is written as one self-closing tag.
        if (elements == null || elements.isEmpty()) {
            writer.openAndCloseTag(nodeName, attributeMap);
        } else {
            writer.openTag(nodeName, attributeMap);

            // Adjacent text items are written as one piece, so a surrogate pair split over two
            // items is escaped as one character.
            final StringBuffer text = new StringBuffer();
            for (Iterator iter = elements.iterator(); iter.hasNext();) {
                final Object item = iter.next();
                // NodeElements are written as markup and anything else as text through toString. A
                // null element would throw NullPointerException here.
                if (item instanceof NodeElement) {
                    if (text.length() > 0) {
                        writer.writePCData(text.toString());
                        text.setLength(0);
                    }
                    writer.write((NodeElement) item);
                } else {
                    text.append(item.toString());
                }
            }
            if (text.length() > 0) {
                writer.writePCData(text.toString());
            }

            writer.closeTag();
        }
    }


    /**
     * Add a listener for attribute value changes.
     */
    public void addAttributeChangeListener(AttributeChangeListener l) {
        // The set is created at the first non-null listener. Null listeners are ignored.
        if (valueChangeListeners == null && l != null) {
            valueChangeListeners = new HashSet(4);
        }
        if (l != null) {
            valueChangeListeners.add(l);
        }
    }

    /**
     * Remove a listener for attribute value changes.
     */
    public void removeAttributeChangeListener(AttributeChangeListener l) {
        if (l != null && valueChangeListeners != null) {
            valueChangeListeners.remove(l);
        }
    }

    /**
     * Return the  node name.
     * Maybe the qualified or local name
     * of the implementation class has extanded this node.
     *
     * @see Node#getQName()
     */
    public String getQName() {
        return nodeName;
    }

    /**
     * Return the  local name of this node
     * of it's node name.
     *
     * @return the local part of node name without prefix
     */
    public String getLocalName() {
        final String s = getQName();

        final int pos = s.indexOf(':');
        // The local part follows the first colon, so "ns:item" gives "item". A name without a
        // colon is returned unchanged.
        return (pos < 0) ? s : s.substring(pos + 1);
    }

    /**
     * Search for a parent with the given qualified node name as
     * described from {@link de.telberia.xml.Node#getQName()}.
     */
    public Node getParent(String qname) {
        // Compares case-insensitively and starts at the parent, never at this node. A null qname
        // throws NullPointerException.
        final String name = qname.toLowerCase();
        Node parent = getParent();
        while (parent != null && !name.equals(parent.getQName().toLowerCase())) {
            parent = parent.getParent();
        }
        return parent;
    }

    /**
     * Search for a parent of the given class.
     */
    public Node getParent(Class aClass) {
        return NodeUtilities.getParent(this, aClass);
    }

    /**
     * Search for this node or this parent of the given class.
     */
    public Node getParentOrThis(Class aClass) {
        return NodeUtilities.getParentOrSelf(this, aClass);
    }

    /**
     * Return the zero based index of the specified element
     * or -1 that this node not contains the specified element.
     * The comparison is based on the
     * @see Object#equals(java.lang.Object)
     */
    public int indexOf(Object o) {
        final List elements = getElements();
        // Returns -1 for a null or empty list. Otherwise the lookup uses equals, so the first
        // equal element wins.
        return (elements == null || elements.size() < 1) ? -1 : elements.indexOf(o);
    }

    /**
     * Compares this nodes attributes with the other nodes attributes.
     */
    public boolean hasEqualAttrs(Node other) {
        final Map meAttrs = getAttributeMap();
        final Map otherAttrs = other.getAttributeMap();

        // Sizes must match first. After that, every key of this node must map to an equal value in
        // the other node.
        if (meAttrs.size() != otherAttrs.size()) {
            return false;
        }

        for (Iterator iter = meAttrs.entrySet().iterator(); iter.hasNext();) {
            final java.util.Map.Entry meAttr = (java.util.Map.Entry) iter.next();
            final Object otherAttrValue = otherAttrs.get(meAttr.getKey());

            // A null value on the other side counts as a mismatch, even when this node also holds
            // null for that key.
            if (otherAttrValue == null) {
                return false;
            }
            if (!otherAttrValue.equals(meAttr.getValue())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Return the last element or null when this node has no elements.
     */
    public Object lastElement() {
        final List el = getElements();
        // Expects a non-null list, unlike isEmpty and indexOf.
        return el.isEmpty() ? null : el.get(el.size() - 1);
    }

    /**
     * Return the first element or null when this node has no elements.
     */
    public Object firstElement() {
        final List el = getElements();
        return el.isEmpty() ? null : el.get(0);
    }

    /**
     * Return the value of the specified attribute or null
     * when an attribute with this name is not assigned to this node
     * or the specified attribute is null.
     */
    public final Object getAttribute(final String name) {
        // A null name returns null without reaching doGetAttribute.
        if (name == null) {
            return null;
        }
        return doGetAttribute(name);
    }

    /**
     * Return attribute as string.
     * Convert the attributte value to a string by {@link #toString()}.
     * This convertion is only done, when the attribute value is not null
     * and not an instance of java.lang String.
     *
     * @param name  attribute name
     * @return null or value as string using {@link #toString()}
     */
    public final String getAttrAsString(final String name) {
        if (name == null) {
            return null;
        }
        return ValueFactory.instance().createStringForced(getAttribute(name));
    }

    /**
     * Return attribute as string.
     * Convert the attributte value to a string by {@link #toString()}.
     * This convertion is only done, when the attribute value is not null
     * and not an instance of java.lang String.
     *
     * @param name     attribute name
     * @param inherit  inherit the attribute value from parent node
     * @return null or value as string using {@link #toString()}
     */
    public final String getAttrAsString(final String name, final boolean inherit) {
        if (name == null) {
            return null;
        }
        return ValueFactory.instance().createStringForced(getAttribute(name, inherit));
    }

    /**
     * Return the value of the specified attribute or inherit the attribute value
     * by using the parents of this node when an attribute with this name is not
     * assigned to this node.
     * Return null when no assigned attribute could be found...
     *
     * @param name     name of the attribute
     * @param inherit  true for inherit the value from a parent...
     */
    public final Object getAttribute(final String name, final boolean inherit) {
        if (!inherit) {
            return getAttribute(name);
        }
        // Starts with this node, so an own value overrides every inherited one. Otherwise the
        // nearest ancestor with a non-null value wins.
        Node node = this;
        while (node != null && node.getAttribute(name) == null) {
            node = node.getParent();
        }
        if (node == null) {
            return null;
        }
        return node.getAttribute(name);
    }

    /**
     * Return a set of all defined attributes (names) of this elemenet.
     * When inherit is true the returned set contains all defined attributes
     * of this  node combined with all attributes of the parent elements.
     * When inherit is fale the returned set contains all defined attributes
     * of this node only.
     */
    public Set getDefinedAttributes(final boolean inherit) {
        final Set allAttrs = new HashSet();

        // Parent names are collected first and own names added afterwards. The result is a set, so
        // a name defined at several levels appears once.
        if (inherit && getParent() != null) {
            allAttrs.addAll(getParent().getDefinedAttributes(true));
        }

        final Map attrMap = getAttributeMap();
        final Iterator iter = attrMap.keySet().iterator();
        while (iter.hasNext()) {
            final Object key = iter.next();
            // Keys that map to null count as undefined.
            if (attrMap.get(key) != null) {
                allAttrs.add(key);
            }
        }
        // Drops a null key that an attribute map may hold.
        allAttrs.remove(null);
        return allAttrs;
    }

    /**
     * Return the concenated content as string.
     *
     * @param inherit  true to include the text of all child nodes.
     */
    public String getContentText(boolean inherit) {
        // Integer.MAX_VALUE serves as "no limit".
        return getContentText(inherit, Integer.MAX_VALUE);
    }

    /**
     * Return the concenated content as string.
     *
     * @param inherit  true to include the text of all child nodes.
     * @param max      maximum length of the returned text
     */
    public String getContentText(final boolean inherit, final int max) {
        final StringBuffer sb = new StringBuffer();
        fillWithContentText(sb, this, inherit, max);
        // fillWithContentText only stops after a piece has pushed the text past max, so it can
        // overshoot. With max 5 and pieces "abc" and "defg", the buffer holds "abcdefg" and is cut
        // to "abcde".
        if (sb.length() > max) {
            sb.setLength(max);
        }
        return sb.toString();
    }

    /**
     * Return a set of all namespace prefix of this element.
     * When inherit is true the returned set contains all prefixes
     * of this element combined with all prefixes of the parents of this element.
     */
    public Set getNamespacePrefixes(final boolean inherit) {
        Set allPrefixes = null;
        if (inherit && (getParent() != null)) {
            allPrefixes = getParent().getNamespacePrefixes(true);
            if (ns2uri != null) {
                allPrefixes.addAll(ns2uri.keySet());
            }
        } else {
            allPrefixes = ns2uri == null ? (new HashSet(1)) : new HashSet(ns2uri.keySet());
        }
        return allPrefixes;
    }

    /**
     * Declare the namespace URI for the given prefix on this node.
     * The prefix is stored in lower case.
     */
    public void setNamespace(final String prefix, final String namsespace) {
        if (ns2uri == null) {
            ns2uri = new HashMap();
        }
        // Prefixes are lower-cased here and in getNamespaceURI, so lookups ignore case. A null
        // prefix throws NullPointerException.
        ns2uri.put(prefix.toLowerCase(), namsespace);
    }

    /**
     * Return the namespace prefix of this node
     * or empty string (length zero) if not set.
     * Never returns null.
     */
    public String getNamespacePrefix() {
        final String qname = getQName();
        final int pos = qname.indexOf(':');
        // "ns:item" gives "ns". A name without a colon, or one starting with a colon, gives "".
        return pos < 1 ? "" : qname.substring(0, pos);
    }



    /**
     * Return true if it has no assigned elements.
     */
    public boolean isEmpty() {
        // Both a null list and an empty list count as empty.
        return (getElements() == null) || getElements().isEmpty();
    }

    /**
     * Remove all attributes equals definitions of parent attribs.
     */
    public void clearInheratedAttributes() {
        final Iterator iter = getAttributeMap().keySet().iterator();
        while (iter.hasNext()) {
            final String attrName = (String) iter.next();

            clearInheratedAttribute(attrName);
        }
    }

    /**
     * Remove attribute when its value equals is defined parent attributes (inherited value).
     *
     * @param attrName  name of attribute to check.
     * @return true when deleted
     */
    public boolean clearInheratedAttribute(final String attrName) {
        // A root node has nothing to inherit, so nothing is removed.
        final Node parent = getParent();
        if (attrName == null || parent == null) {
            return false;
        }
        final Object value = getAttribute(attrName);
        // Looks through the parent and all its ancestors, so a value defined further up counts as
        // inherited too.
        final Object parentValue = parent.getAttribute(attrName, true);

        // The attribute is kept when either side is null or the values differ by equals.
        if (value == null || parentValue == null || !value.equals(parentValue)) {
            return false;
        }

        clearValue(attrName);

        return true;
    }

    /**
     * Remove all attributes equal to the attribute value of the given reference node.
     * When inherit is true the attribute value of the reference node (found in Node and its parents).
     */
    public void clearEqualAttributes(final Node refNode, final boolean inherit) {
        final Set defAttribs = getAttributeMap().entrySet();

        for (Iterator iter = defAttribs.iterator(); iter.hasNext();) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final String name = (String) entry.getKey();
            final Object value = entry.getValue();

            final Object refValue = refNode.getAttribute(name, inherit);
            // An attribute is skipped when its own value or the reference value is null.
            if (value == null || refValue == null) {
                continue;
            }
            if (refValue.equals(value)) {
                clearValue(name);
            }
        }
    }

    /**
     * Search for the specified node in all subelements.
     */
    public boolean contains(Node node) {
        final List el = getElements();
        if (el == null) {
            return false;
        }
        return el.contains(node);
    }

    /**
     * Search for the specified node in all subelements.
     */
    public boolean contains(final Node node, final boolean searchInSubnodes) {
        // Without the flag, only direct children are compared.
        if (!searchInSubnodes) {
            return contains(node);
        }

        final List list = getElements();
        if (list == null || list.size() == 0) {
            return false;
        }

        // Direct children are checked before any subtree, so a direct match returns without
        // descending.
        if (list.contains(node)) {
            return true;
        }

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            final Object item = iter.next();
            if (item instanceof Node) {
                // Depth-first. Each child node repeats the same check on its own elements.
                final boolean found = ((Node) item).contains(node, true);
                if (found) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Remove the attribute and its value.
     * @see #setAttribute(String, Object)
     */
    public void clearValue(String attName) {
        // This goes through setAttribute, so listeners are notified of the removal like any other
        // change.
        setAttribute(attName, null);
    }

    /**
     * Set the attribute to a new value.
     * Null removes the attribute.
     *
     * @see {@link #setAttrIfNotNull(String, Object)}.
     */
    public final boolean setAttribute(final String attrName, final Object value) {
        if (attrName == null) {
            return false;
        }
        // Names starting with "xmlns:" go to the namespace map instead of attribute storage, and
        // no listener is notified. substring(6) removes "xmlns:", so "xmlns:a" declares prefix
        // "a". The URI stored is String.valueOf(value), and a null value removes the declaration.
        if (attrName.startsWith("xmlns:")) {
            if (value == null) {
                if (ns2uri != null) {
                    ns2uri.remove(attrName.substring(6).toLowerCase());
                }
            } else {
                setNamespace(attrName.substring(6), String.valueOf(value));
            }
            return true;
        }

        // The old value is read before storing so the event can carry both values. An event fires
        // on every successful store, even when the value did not change.
        if (valueChangeListeners != null && enabledAttributeChangedEvent) {
            final Object oldValue = getAttribute(attrName);

            if (doSetAttribute(attrName, value)) {
                fire(new ValueChangeEvent(this, attrName, value, oldValue));
            } else {
                return false;
            }
        } else {
            return doSetAttribute(attrName, value);
        }

        return true;
    }

    /**
     * Set the attribute value when not null.
     * Please note that when the new value is null then
     * the attribute is not set to null.
     *
     * @see {@link #setAttribute(String, Object)}.
     */
    public final boolean setAttrIfNotNull(final String name, final Object value) {

        if (value == null) {
            return false;
        }
        // Stores the value's toString, not the object itself.
        return setAttribute(name, value.toString());
    }

    /**
     * Copy all attributes of the souce to this node.
     * Attributes of this node that not exists in the source node
     * will be not modified or removed!
     */
    public void copyAttributes(final Node source) {
        if (source == null) {
            return;
        }

        // Attributes the source does not define stay untouched on this node.
        setAttributes(source.getAttributeMap());
    }

    /**
     * Set all attributes defined in attributes map to this node.
     * Entries with a null value remove the attribute.
     */
    public void setAttributes(final Map attributes) {
        if (attributes == null) {
            return;
        }

        for (Iterator iter = attributes.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final Object value = entry.getValue();
            // Keys are converted with toString, so a null key throws NullPointerException.
            if (value != null) {
                setAttribute(entry.getKey().toString(), value);
            } else {
                clearValue(entry.getKey().toString());
            }
        }
    }

    /**
     * Set the given attributes to this node when this node
     * not contains a definition of this attribute.
     * All attributes with the same name will not be modified
     * even when it is not equal to the attb value in the given map!
     */
    public void setUndefinedAttributes(final Map attributes) {
        if (attributes == null) {
            return;
        }

        for (Iterator iter = attributes.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final Object value = entry.getValue();
            final String name = entry.getKey().toString();
            // Only attributes with no current value on this node are filled. Existing values win
            // even when they differ.
            if (getAttribute(name) == null) {
                if (value != null) {
                    setAttribute(name, value);
                } else {
                    clearValue(entry.getKey().toString());
                }
            }
        }
    }

    public void writeTo(OutputStream out) throws IOException {

        final XMLWriter xmlWriter = new XMLWriter(new OutputStreamWriter(out, "UTF-8"));
        writeTo(xmlWriter);
        xmlWriter.close();
    }

    public void writeTo(File file) throws IOException {
        // Missing parent directories are created before the file is opened.
        final File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        final OutputStream os = new BufferedOutputStream(
                new FileOutputStream(file)
        );

        try {
            writeTo(os);
        } finally {
            os.close();
        }
    }

    public void writeTo(String filename) throws IOException {
        writeTo(new File(filename));
    }

    public void setEnableAttributeChangeEvent(boolean b) {
        enabledAttributeChangedEvent = b;
    }


    /**
     * Search for a node with the specified name.
     * Returning the node that has an attribute
     * with the specified name and the specified value.
     * <p/>
     * Search is only done in the elemens of this node.
     * Not in this node alone!
     *
     * @return first node with the given name that has the specified attribute with the specified value or null.
     */
    public Node findNode(String nodename, String attribute, String value) {
        final List elements = getElements();
        // Only direct children are examined, never deeper levels.
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            final Object el = iter.next();

            if (!(el instanceof Node)) {
                continue;
            }
            // The name match is exact and case-sensitive, unlike getParent(String) and
            // getElements(String, boolean).
            if (!nodename.equals(((Node) el).getQName())) {
                continue;
            }

            final Node myNode = (Node) el;

            // A null attribute name returns the first child with the given name.
            if (attribute == null) {
                return myNode;
            }

            final Object nodeAttrValue = myNode.getAttribute(attribute);
            // A node matches when both values are null or when they are equal by equals.
            if (nodeAttrValue != value && (nodeAttrValue == null || value == null || !value.equals(nodeAttrValue))) {
                continue;
            }
            return myNode;
        }
        return null;
    }

    public List getElements(final Class aType) {

        final List elements = getElements();
        if (elements == null || elements.isEmpty()) {
            // The empty case returns the shared immutable Collections.EMPTY_LIST. Any other case
            // returns a new mutable list.
            return Collections.EMPTY_LIST;
        }
        final List match = new ArrayList(8);

        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            final Object el = iter.next();
            // Null elements are skipped instead of being passed to isInstance.
            if (el == null) {
                continue;
            }
            if (aType.isInstance(el)) {
                match.add(el);
            }
        }
        return match;
    }

    /**
     * Return the first element of the given type
     * or null when this node contains no elements of the given type.
     */
    public Object getElement(final Class aType) {
        final List elements = getElements();

        if (elements == null) {
            return null;
        }


        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            final Object el = iter.next();
            if (el == null) {
                continue;
            }
            if (aType.isInstance(el)) {
                return el;
            }
        }
        return null;
    }

    /**
     * Return the list of all elements with the specified name.
     *
     * @param name           name of the element to search
     * @param searchInDepth  True for search in all sublements.
     * @return list of all elements found or an empty list if no element was found.
     */
    public List getElements(final String name, final boolean searchInDepth) {
        return getElements(this, name, searchInDepth);
    }

    /**
     * Fired all SAX events to the given content handler for this
     * and all assigned child nodes of this node.
     */
    public void fireSaxEvents(ContentHandler contentHandler) throws SAXException {
        new SAXOutput(contentHandler).run(this);
    }

    /**
     * Search for all child nodes that contains the specified text.
     * Direct children Text are handled by the parent node.
     * Therefore this method search for nodes of type {@link de.telberia.xml.Node}.
     * The attribute {@param fullSearch} switch see all text nodes.
     * <p/>
     * If fullSearch is false only the direct children of this
     * node will be checked. <br>
     * Please note that this method dosent return
     * the text nodes of the result list, only nodes are return.
     * <p/>
     * If fullSearch is <code>true</code> even indirect children and
     * its children children, ect will be checked.
     * If {@param fullSearch} is true the nearest parent of the text pc data
     * will added to the result list,
     * not this node/child with the node info.
     */
    public List findNodesWithText(final String searchValue, final boolean fullSearch) {
        final ArrayList result = new ArrayList(8);

        // With depth 1, text held directly by this node and by its direct child nodes is checked.
        // Grandchildren get -1 and are skipped.
        findNodesWithText(result, this, searchValue, fullSearch ? Integer.MAX_VALUE : 1);

        return result;
    }

    /**
     * Search for the first child node that contains the specified text.
     * The attribute {@param fullSearch} decides if the serach includs
     * all subelements of all subnodes.
     * When true the whole subtree is searched for the specified text.
     *
     * @param fullSearch true to search all levels of the subtree (childen etc)
     *                   or false for search in the direct children only.
     * @return first child node (at each level) that contains the specified pc data text.
     * @see #findNodesWithText(String, boolean)
     * @see {@link #findNodesWithText(String, boolean)}
     */
    public Node findFirstNodeWithText(String text, final boolean fullSearch) {
        return findFirstNodeWithText(this, text, fullSearch ? Integer.MAX_VALUE : 1);
    }

    public int getIndex() {
        // Returns -1 for a root node. indexOf uses equals, so an equal sibling that comes earlier
        // gives its own position.
        return getParent() == null ? -1 : getParent().getElements().indexOf(this);
    }


    //********************************************************************
    //  First methods that need to be implemented in sub classes
    //********************************************************************

    /**
     * Defines the real operation to assign a value to the
     * specified attribute.
     *
     * @see #setAttribute(String, Object)#
     */
    protected abstract boolean doSetAttribute(String attrName, Object value);

    /**
     * Defines the real operation retrieve the current assigned value
     * of the specified attribute.
     * This method needs to be overriden by the extanding class.
     *
     * @see #getAttribute(String)
     */
    protected abstract Object doGetAttribute(String attrName);


    //********************************************************************
    // Protected methods
    //********************************************************************

    protected void fire(ValueChangeEvent event) {
        // Requires a non-null listener set; setAttribute only calls this after checking. Listeners
        // are notified in HashSet order, which is unspecified.
        for (Iterator iter = valueChangeListeners.iterator(); iter.hasNext();) {
            final AttributeChangeListener listener = (AttributeChangeListener) iter.next();
            listener.valueChange(event);
        }
    }

    /**
     * Synchronized on the class, so concurrent callers always get distinct values.
     */
    protected final static synchronized long createID() {
        return nextId++;
    }

    protected final void setQName(String qName) {
        if (qName == null) {
            // Only null is rejected; the name is not checked any further.
            throw new NullPointerException("Qualified node name is null");
        }

        nodeName = qName;
    }


    //********************************************************************
    // Private methods
    //********************************************************************

    private static void fillWithContentText(final StringBuffer sb, final Object object, final boolean inherit, final int max) {
        if (object == null) {
            return;
        }

        // PCData contributes its data. Nodes contribute their elements. Any other object, such as
        // a plain String, contributes its toString.
        if (object instanceof PCData) {
            sb.append(((PCData) object).getData());
        } else if (object instanceof Node) {
            final List elements = ((Node) object).getElements();
            if (elements != null) {
                for (Iterator iter = elements.iterator(); iter.hasNext();) {
                    final Object element = iter.next();

                    // Without inherit, child nodes are skipped and only text held directly by the
                    // node is collected.
                    if (inherit || !(element instanceof Node)) {
                        fillWithContentText(sb, element, inherit, max);
                    }

                    // Stops as soon as the limit is passed, so large subtrees are not walked to
                    // the end.
                    if (sb.length() > max) {
                        return;
                    }
                }
            }
        } else {
            sb.append(object.toString());
        }
    }

    /*
      * (non-Javadoc)
      * 
      * @see de.telberia.xml.Node#getNamespaceURI(java.lang.String, boolean)
      */
    public String getNamespaceURI(String namespace, boolean inherit) {
        // The prefix is lower-cased to match setNamespace. A null prefix throws
        // NullPointerException.
        final String uri = (ns2uri == null) ? null : (String) ns2uri.get(namespace.toLowerCase());

        // A declaration on this node wins. Ancestors are consulted only when inherit is true and
        // nothing is declared here.
        return (uri == null && inherit && getParent() != null) ? getParent().getNamespaceURI(namespace, true) : uri;
    }

    private static final List getElements(final Node node, final String astrNodename, final boolean searchInDepth) {

        // Names are compared case-insensitively.
        final String strNodename = astrNodename.toLowerCase();
        final List result = new ArrayList(8);

        final List elements = node.getElements();
        if (elements == null) {
            return result;
        }

        Object el;
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            el = iter.next();
            if (el == null || !(el instanceof Node)) {
                continue;
            }
            // A matching node is not searched any further. Searching "a" in <a><a/></a> returns
            // only the outer element.
            if (strNodename.equals(((Node) el).getQName().toLowerCase())) {
                result.add(el);
            } else if (searchInDepth) {
                result.addAll(getElements((Node) el, strNodename, searchInDepth));
            }
        }
        return result;
    }

    private static final void findNodesWithText(final List result, Node node, final String searchValue, final int remainingDepth) {
        // Each level down subtracts one. Once the count drops below zero, that level is ignored.
        if (remainingDepth < 0) {
            return;
        }

        final List list = node.getElements();
        if (list == null) {
            return;
        }

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            final Object element = iter.next();

            if (element == null) {
                continue;
            }

            if (element instanceof Node) {
                // Child nodes are always descended, and their toString is never tested.
                findNodesWithText(result, (Node) element, searchValue, remainingDepth - 1);
            } else if (element.toString().indexOf(searchValue) >= 0) {
                // The node holding the text is added, not the text. It is added once per matching
                // text element, so the same node can appear several times.
                result.add(node);
            }
        }
    }

    private static final Node findFirstNodeWithText(final Node node, final String searchValue, final int maxDepth) {

        if (maxDepth < 0) {
            return null;
        }

        final List elements = node.getElements();
        if (elements == null) {
            return null;
        }

        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            final Object element = iter.next();

            if (element == null) {
                continue;
            }

            // Every element, child nodes included, is tested through toString before any descent.
            // A match returns the node that holds the element.
            if (element.toString().indexOf(searchValue) >= 0) {
                return node;
            } else if (element instanceof Node) {
                final Node result = findFirstNodeWithText((Node) element, searchValue, maxDepth - 1);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

}
