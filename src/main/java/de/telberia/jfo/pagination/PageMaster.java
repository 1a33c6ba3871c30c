package de.telberia.jfo.pagination;

import de.telberia.util.Measure;
import de.telberia.xml.Node;

/**
 * Masters are stored in LayoutMasterSet and referenced by PageMasterReference.
 */
public interface PageMaster extends Node
{
    
    public String getMasterName();

    /**
     * References stay in step only through the attribute-change event for "master-name", which
     * PageMasterReference listens to.
     */
    public void setMasterName(String name);

    /**
     * Returns the effective 'body width', in the given unit.
     * 
     * @param unit
     */
    public Measure getBodyWidth(int unit);

    /**
     * Returns the effective 'body height', in the given unit.
     * @param unit
     */
    public Measure getBodyHeight(int unit);

    /**
     * Returns the simple-page-master for the given position.
     * 
     * @param position Position in the set {first, rest, last}
     * @return Instance of SimplePageMaster
     */
    public SimplePageMaster getSimplePageMaster(int position);
    

	/**
	 * @return Array containing all SimplePageMaster instances used in this document.
	 */
	public SimplePageMaster[] getUsedSimplePageMasters();

}
