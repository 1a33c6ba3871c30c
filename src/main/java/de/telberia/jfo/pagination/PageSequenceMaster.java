/*
 * Models a page-sequence-master that holds single, repeatable and alternative page master
 * references and falls back to a generated name when none is given. getUsedSimplePageMasters walks
 * these references and gathers the simple page masters they reach.
 */
package de.telberia.jfo.pagination;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PageSequenceMaster extends ContentHolder implements PageMaster {

  /**
   * Shared by all instances and incremented only under the class lock in setMasterName, so
   * concurrent unnamed masters get distinct numbers.
   */
  private static int psmCounter = 0;

  public PageSequenceMaster() {
    this(null);
  }

  public PageSequenceMaster(String masterName) {
    super("fo:page-sequence-master");
    setMasterName(masterName);
  }

  public void add(SinglePageMasterReference reference) {
    addElement(reference);
  }

  public void add(RepeatablePageMasterAlternatives rpma) {
    addElement(rpma);
  }

  public void add(RepeatablePageMasterReference rpmr) {
    addElement(rpmr);
  }

  public String getMasterName() {
    return getAttrAsString("master-name");
  }

  public void setMasterName(String name) {
    if (name == null) {
      // Example: the first master created without a name becomes "psm0" and the next becomes
      // "psm1".
      synchronized (PageSequenceMaster.class) { name = "psm" + psmCounter++; }
    }
    setAttribute("master-name", name);
  }

  public Measure getBodyWidth(int pageIndex) {
    throw new UnsupportedOperationException("Not implemented currently.");
  }

  public Measure getBodyHeight(int pageIndex) {
    throw new UnsupportedOperationException("Not implemented currently.");
  }

  public SimplePageMaster getSimplePageMaster(int pageNr) {
    throw new UnsupportedOperationException("Not implemented currently.");
  }

  /**
   * Resolves each reference recursively through getUsedSimplePageMasters. The HashSet drops
   * duplicates reached by several paths, so the array order is unspecified.
   */
  public SimplePageMaster[] getUsedSimplePageMasters() {
    Set result = new HashSet();
    Iterator iter = getElements().iterator();
    while (iter.hasNext()) {
      Object currObj = iter.next();
      try {
        if (currObj instanceof PageMasterReference) {
          result.addAll(Arrays.asList(((PageMasterReference) currObj).getReferencedPageMaster().getUsedSimplePageMasters()));
        } else if (currObj instanceof RepeatablePageMasterAlternatives) {
          List refs = ((RepeatablePageMasterAlternatives) currObj).getElements(ConditionalPageMasterReference.class);
          Iterator cpmrIter = refs.iterator();
          while (cpmrIter.hasNext()) {
            result.addAll(Arrays.asList(((ConditionalPageMasterReference) cpmrIter.next()).getReferencedPageMaster().getUsedSimplePageMasters()));
          }
        }
      } catch (NullPointerException npe) {
        // An unresolved reference shows up as a NullPointerException. That element is logged and
        // skipped, and the loop continues with the rest.
        LogUtil.logWarning(JFOConfig.instance().getLogger(), "Unresolved page master reference in " + getMasterName());
      }
    }
    return (SimplePageMaster[]) result.toArray(new SimplePageMaster[result.size()]);
  }

  // Loads the class with the given name.
  static Class loadClass(String name) {
    // Converts ClassNotFoundException into NoClassDefFoundError so this static helper declares no
    // checked exception.
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
