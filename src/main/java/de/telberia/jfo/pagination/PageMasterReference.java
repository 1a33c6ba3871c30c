package de.telberia.jfo.pagination;

import de.telberia.jfo.FormattingObject;
import de.telberia.xml.AttributeChangeListener;
import de.telberia.xml.ValueChangeEvent;

import java.util.List;

/**
 * Superclass implementation for page-master references.
 * 
 * @see ConditionalPageMasterReference
 */
public abstract class PageMasterReference extends FormattingObject implements
        AttributeChangeListener {

    private PageMaster referencedMaster;

    /**
     * A given master's name is copied into master-reference, and this reference registers as a
     * listener so later renames reach it. With null, the attribute stays unset.
     */
    public PageMasterReference(String foName, PageMaster referencedPageMaster) {
        super(foName);
        this.referencedMaster = referencedPageMaster;
        if (referencedPageMaster != null) {
            setReferenceName(referencedPageMaster.getMasterName());
            referencedPageMaster.addAttributeChangeListener(this);
        }
    }

    /**
     * @return The referenced master or (as fallback) the simple-page-master
     *         named by the master-reference attribute if existing; otherwise null.
     */
    public PageMaster getReferencedPageMaster() {
        // A direct reference always takes precedence over the master-reference attribute.
        if (referencedMaster != null) {
            return referencedMaster;
        }
        else try {
            // try to search the first master with the given name
            getDocument().getLayoutMasterSet();
            // The fallback searches only fo:simple-page-master nodes by master-name. A missing
            // document or layout-master-set raises NullPointerException, which is turned into null
            // below.
            return (PageMaster) getDocument().getLayoutMasterSet().findNode(
                "fo:simple-page-master", "master-name", 
                (String) getAttribute("master-reference"));
        }
        catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * @return null
     */
    public List getElements() {
        return null;
    }

    /**
     * This class must stay equivalent with the referenced object. If the name of
     * the referenced object change, the reference attribute in *this* must change
     * too.
     */
    public void valueChange(ValueChangeEvent e) {
        // Only master-name changes matter; the attribute name is compared case-insensitively.
        if ("master-name".equalsIgnoreCase(e.getAttributeName())) {
            setReferenceName(e.getNewValueAsString());
        }
    }

    /**
     * Definitely false.
     */
    public boolean addUnsafe(Object o) {
        return false;
    }

    private void setReferenceName(String name) {
        setAttribute("master-reference", name);
    }
}
