package de.telberia.jfo.pagination;

/**
 * <p>
 * 'single-page-master-reference' Formatting Object.
 * 
 * @see PageMasterReference
 */

public class SinglePageMasterReference extends PageMasterReference {

	

  /**
   * Constructs a new SinglePageMasterReference that references the given PageMaster.
   * 
   * @param pageMaster
   *          PageMaster to be referenced.
   */
  public SinglePageMasterReference(PageMaster pageMaster) {
  	super("fo:single-page-master-reference", pageMaster);
  }
  
  
  SinglePageMasterReference() {
  	// Package-private. It references no master (null).
  	this(null);
  }
  
  

}
