package de.telberia.jfo.rtf;

import de.telberia.jfo.flow.Wrapper;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.xml.NodeElement;

import java.util.Map;

/**
 * Field instruction token.
 */
public class FieldInstructionToken implements Cloneable {

    /** Wrapper that holds the formatting object tree of this instruction token */
    Wrapper objectTree;

    /** Properties valid for this instruction token. */
    RTFProperties properties;

    /** Contains definition of a form field */
    FormFieldDescriptor formFieldDescriptor;

    /**
     * Every token starts with its own empty wrapper.
     */
    FieldInstructionToken() {
        objectTree = new Wrapper();
    }

    /**
     * Returns the tokenized content tree of the field instruction.
     * 
     * @return Wrapper
     * @see FieldContext
     */
    public Wrapper getObjectTree() {
        return objectTree;
    }

    /**
     * Return rtf properties valid when reading this instruction token.
     * 
     * @return RTFProperties
     */
    public RTFProperties getProperties() {
        return properties;
    }
    
    public NodeElement[] getObjectTreeAsResult() {
        return DataMerger.makeResultArray(objectTree.getElements());
    }
    
    public Map getFirstParagraphBreakProperties() {
        return DataMerger.getFirstParagraphBreakProperties(objectTree.getElements());
    }

    /**
     * super.clone() is shallow, so the wrapper is cloned to let the copy's tree change on its own.
     * The properties and the form field descriptor stay shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        FieldInstructionToken clone = (FieldInstructionToken) super.clone();
        clone.objectTree = objectTree == null ? null : (Wrapper) objectTree.clone();

        return clone;
    }

}
