package de.telberia.jfo.rtf;

/**
 * Listener that is notified about fields encountered during import.
 */
public interface FieldListener {

    /** Field type identifier for merge field. */
    String FIELD_MERGEFIELD = "MERGEFIELD"; //$NON-NLS-1$

    /** Field type identifier for fill in field. */
    String FIELD_FILLIN = "FILLIN"; //$NON-NLS-1$

    /**
     * Is called by the rtf2fo converter when an arbitrary field is encountered.
     * 
     * @param fieldContext hosting field context
     */
    void fieldEncountered(FieldContext fieldContext);
}
