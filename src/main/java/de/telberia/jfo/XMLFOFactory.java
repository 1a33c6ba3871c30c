package de.telberia.jfo;

import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.InlineGroupMember;
import de.telberia.jfo.pagination.FexForm;
import de.telberia.xml.Node;
import de.telberia.xml.XMLObjectFactory;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the formatting objects of an XSL-FO file for XML2ObjectTransformer. Each fo: element
 * becomes the class named after it in the flow or pagination package (fo:block-container gives
 * BlockContainer), fo:root a Document, fex:forms and fex:form the forms a Document holds. Other
 * elements are left to the default factory.
 */
public class XMLFOFactory extends XMLObjectFactory {

    // The Values constants register their manufacturers when Values is loaded. They must exist
    // before the first attribute is read back, or a static-content's flow-name is no region.
    static {
        FormattingObject.classForName("de.telberia.jfo.attributes.Values");
    }

    /**
     * Element names whose class is not named after them.
     */
    private static final Map specialClasses = new HashMap();

    static {
        specialClasses.put("fo:root", "Document");
        specialClasses.put("fo:character", "FOCharacter");
        specialClasses.put("fo:float", "FOFloat");
    }

    private static final String[] packages = {"de.telberia.jfo.flow.", "de.telberia.jfo.pagination.", "de.telberia.jfo."};

    /**
     * Returns null for elements that have no class here, so the default factory takes them.
     */
    public Object create(String qName, Map attributes, Object parent) {
        final Node node;
        if (qName.equals("fex:forms") && parent instanceof Document) {
            // Document has no setter for its forms; fexForms creates them and declares fex.
            node = ((Document) parent).fexForms();
        } else if (qName.equals("fex:form")) {
            node = new FexForm((String) attributes.get("id"));
        } else if (qName.startsWith("fo:")) {
            node = createFO(qName);
            if (node == null) {
                return null;
            }
        } else {
            return null;
        }
        node.setAttributes(attributes);
        return node;
    }

    public boolean addChild(Object parent, Object child) {
        if (parent instanceof FormattingObject) {
            return ((FormattingObject) parent).addUnsafe(child);
        }
        ((Node) parent).addElement(child);
        return true;
    }

    /**
     * Text goes to blocks and inline-level objects as it is. Elsewhere white space is only the
     * indentation of the file and is dropped.
     */
    public boolean addPCData(Object parent, String text) {
        if (parent instanceof Block || parent instanceof InlineGroupMember || text.trim().length() > 0) {
            return addChild(parent, text);
        }
        return false;
    }

    /**
     * Several no-argument constructors are package-private, so they are made accessible as the
     * AttributeMapper does with fields.
     */
    private static FormattingObject createFO(String qName) {
        String className = (String) specialClasses.get(qName);
        if (className == null) {
            // fo:block-container gives BlockContainer.
            final StringBuffer name = new StringBuffer();
            final String[] parts = qName.substring(3).split("-");
            for (int i = 0; i < parts.length; i++) {
                name.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
            }
            className = name.toString();
        }
        for (int i = 0; i < packages.length; i++) {
            try {
                final Constructor constructor = Class.forName(packages[i] + className).getDeclaredConstructor();
                constructor.setAccessible(true);
                return (FormattingObject) constructor.newInstance();
            } catch (Exception e) {
                // not in this package, or no formatting object to build
            }
        }
        return null;
    }
}
