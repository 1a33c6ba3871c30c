/*
 * Container for conditional page master references, which getUsedSimplePageMasters in the sequence
 * master walks to collect simple masters.
 */
package de.telberia.jfo.pagination;

public class RepeatablePageMasterAlternatives extends ContentHolder {

  public RepeatablePageMasterAlternatives() {
    super("fo:repeatable-page-master-alternatives");
  }

  public void add(ConditionalPageMasterReference cpmr) {
    addElement(cpmr);
  }
}
