/*
 * Holds a document's page masters under fo:layout-master-set, with the Document as parent; add
 * skips masters already contained, getPageMasters filters them out, and getMaster finds the first
 * by name.
 */
package de.telberia.jfo.pagination;

import de.telberia.jfo.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * This implementation uses Document as Parent.
 */
public class LayoutMasterSet extends ContentHolder {

    public LayoutMasterSet(Document document) {
        super("fo:layout-master-set", document);
    }

    public LayoutMasterSet() {
        this(null);
    }
    
    public Document getDocument() {
        return (Document) getParent();
    }

    /**
     * Adds a page-master, unless it is already contained.
     * @param pageMaster
     */
    public void add(PageMaster pageMaster) {
    	// Returns without adding when contains reports the master present.
    	if (contains(pageMaster)) {
    		return;
    	}
        addElement(pageMaster);
    }
    
    public List getPageMasters() {
        List list = new ArrayList(2);
        
        // Without a content list yet, the empty list is returned rather than null.
        if (getElements() == null)
            return list;

        for (Object item : getElements()) {
            if (item instanceof PageMaster) {
                list.add (item);
            }
        }
        return list;
    }
    
    public boolean containsMaster(String masterName) {
        return getMaster(masterName) != null;
    }
    
    public PageMaster getMaster(String masterName) {
        // A null name or empty set yields null without scanning.
        if (masterName == null || isEmpty())
            return null;

        for (Object item : getElements()) {
            if (item instanceof PageMaster) {
                // Names match ignoring case, so "A4" finds a master named "a4".
                if (((PageMaster) item).getMasterName().equalsIgnoreCase(masterName)) {
                    return (PageMaster) item;
                }
            }
        }
        
        return null;
    }
}
