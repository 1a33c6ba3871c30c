/*
 * Repeatable page master reference; the package-private no-argument constructor passes a null
 * master to the superclass.
 */
package de.telberia.jfo.pagination;

public class RepeatablePageMasterReference extends PageMasterReference {

	public RepeatablePageMasterReference(PageMaster masterRef) {
		super("fo:repeatable-page-master-reference", masterRef);
	}

	RepeatablePageMasterReference() {
		this(null);
	}

}
