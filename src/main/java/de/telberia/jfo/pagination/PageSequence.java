/*
 * Models a page sequence: an optional title, static contents keyed by lowercased flow name, and
 * one main flow, tied to a page master through the master-reference attribute. getElements emits
 * the children in a fixed order: title, the non-empty static contents, an optional evaluation
 * notice, then the flow. getPageMaster prefers the master found in the owning document's layout
 * master set and falls back to the cached transient field. Constructors that take a Document add
 * the sequence to it before setting the master, because setPageMaster registers the master in the
 * layout master set only when getDocument returns non-null.
 */
package de.telberia.jfo.pagination;

import de.telberia.jfo.Document;
import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.Environment;
import de.telberia.jfo.flow.BasicLink;
import de.telberia.jfo.flow.BlockContainer;
import de.telberia.jfo.flow.Flow;
import de.telberia.jfo.flow.Inline;
import de.telberia.jfo.flow.StaticContent;
import de.telberia.jfo.writing.FlowWriter;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageSequence extends FormattingObject {

  /**
   * Lowercased flow name to StaticContent; it stays null until getStaticContents first creates it,
   * so readers must check for null.
   */
  private Map flowName2staticContents;
  private Title title;
  private Flow flow;
  /**
   * Transient, so it is excluded from Java serialization. It is the fallback when no document is
   * attached or the document has no master under the current reference.
   */
  private transient PageMaster pageMaster;

  public PageSequence() {
    super("fo:page-sequence");
  }

  public PageSequence(Document doc) {
    this();
    doc.add(this);
  }

  public PageSequence(PageMaster pageMaster) {
    this();
    setPageMaster(pageMaster);
  }

  public PageSequence(Document doc, PageMaster pageMaster) {
    this(doc);
    setPageMaster(pageMaster);
  }

  public PageSequence(PageMaster pageMaster, int initialPageNr) {
    this();
    setPageMaster(pageMaster);
    setInitialPageNumber(new Integer(initialPageNr));
  }

  public PageSequence(Document doc, PageMaster pageMaster, int initialPageNr) {
    this(doc, pageMaster);
    setInitialPageNumber(new Integer(initialPageNr));
  }

  /**
   * Copies the flow, title and every static content, so edits to the copy leave the original's
   * children alone. Each copied static content is reparented to the copy and filed under its
   * lowercased flow name; a null flow name becomes a null key, which HashMap accepts.
   */
  public Object clone()
      throws CloneNotSupportedException {
    PageSequence ps = (PageSequence) super.clone();
    if (flow != null) {
      ps.flow = (Flow) flow.clone();
    }
    if (title != null) {
      ps.title = (Title) title.clone();
    }

    if (flowName2staticContents != null) {
      Iterator iter = flowName2staticContents.values().iterator();
      // A fresh map keeps the clone's static contents apart from the original's entries.
      ps.flowName2staticContents = new HashMap();
      while (iter.hasNext()) {
        StaticContent sc = (StaticContent) iter.next();
        StaticContent nSc = (StaticContent) sc.clone();
        nSc.setParent(ps);
        String key = sc.getFlowName() == null ? null : sc.getFlowName().toLowerCase();
        ps.flowName2staticContents.put(key, nSc);
      }
    }
    return ps;
  }

  public void setInitialPageNumber(Integer nr) {
    super.setAttribute("initial-page-number", nr);
  }

  public Integer getInitialPageNumber() {
    return (Integer) super.getObjectValue("initial-page-number", Integer.class);
  }


  public void setTitle(Title title) {
    this.title = title;
  }

  public Title getTitle() {
    return this.title;
  }

  /**
   * A flow name is required: without one, the method logs an error and returns false with nothing
   * stored. Keys are lowercased, so "Header" and "header" share one slot, and the later add
   * replaces the earlier one.
   */
  public boolean addStaticContent(StaticContent sC) {
    if (sC.getFlowName() == null) {
      LogUtil.logError(getLogger(), "Attribute flow-name not set for static-content");
      return false;
    }

    final String key = sC.getFlowName().toLowerCase();
    getStaticContents().put(key, sC);
    sC.setParent(this);
    return true;
  }

  /**
   * The add succeeds only if the content has a flow name once setRegion has run; the boolean
   * result is dropped.
   */
  public void addStaticContent(Values.Region region, StaticContent sC) {
    sC.setRegion(region);
    addStaticContent(sC);
  }

  public void addStaticContent(String flowName, StaticContent sC) {
    sC.setFlowName(flowName);
    addStaticContent(sC);
  }

  public StaticContent getStaticContent(Values.Region region) {
    // Region lookups use the region's XML property as the flow name, so regions and plain flow
    // names share one key space.
    return region != null ? getStaticContent(region.getXMLProperty()) : null;
  }

  public StaticContent getStaticContent(String flowName) {
    if (flowName2staticContents == null || flowName == null) {
      return null;
    } else {
      return (StaticContent) flowName2staticContents.get(flowName.toLowerCase());
    }
  }

  /**
   * Null removes the region-before entry; a non-null value replaces any existing one.
   */
  public void setContentBefore(StaticContent sC) {
    if (sC == null) {
      if (flowName2staticContents != null) {
        flowName2staticContents.remove(Values.REGION_BEFORE.getXMLProperty());
      }
    } else {
      addStaticContent(Values.REGION_BEFORE, sC);
    }
  }

  /**
   * Never returns null: when nothing is registered, an empty static content is created, stored and
   * returned, so a later call gets the same object.
   */
  public StaticContent getContentBefore() {
    StaticContent sC = getStaticContent(Values.REGION_BEFORE);
    if (sC == null) {
      sC = new StaticContent();
      addStaticContent(Values.REGION_BEFORE, sC);
    }
    return sC;
  }

  public void setContentAfter(StaticContent sC) {
    if (sC == null) {
      if (flowName2staticContents != null) {
        flowName2staticContents.remove(Values.REGION_AFTER.getXMLProperty());
      }
    } else {
      addStaticContent(Values.REGION_AFTER, sC);
    }
  }

  public StaticContent getContentAfter() {
    StaticContent sC = getStaticContent(Values.REGION_AFTER);
    if (sC == null) {
      sC = new StaticContent();
      addStaticContent(Values.REGION_AFTER, sC);
    }
    return sC;
  }

  public void setContentStart(StaticContent sC) {
    if (sC == null) {
      if (flowName2staticContents != null) {
        flowName2staticContents.remove(Values.REGION_START.getXMLProperty());
      }
    } else {
      addStaticContent(Values.REGION_START, sC);
    }
  }

  public StaticContent getContentStart() {
    StaticContent sC = getStaticContent(Values.REGION_START);
    if (sC == null) {
      sC = new StaticContent();
      addStaticContent(Values.REGION_START, sC);
    }
    return sC;
  }

  public void setContentEnd(StaticContent sC) {
    if (sC == null) {
      if (flowName2staticContents != null) {
        flowName2staticContents.remove(Values.REGION_END.getXMLProperty());
      }
    } else {
      addStaticContent(Values.REGION_END, sC);
    }
  }

  public StaticContent getContentEnd() {
    StaticContent sC = getStaticContent(Values.REGION_END);
    if (sC == null) {
      sC = new StaticContent();
      addStaticContent(Values.REGION_END, sC);
    }
    return sC;
  }

  /**
   * Lazily creates the flow bound to xsl-region-body, so getElements always has a flow to append
   * last.
   */
  public Flow getFlow() {
    if (flow == null) {
      flow = new Flow(this);
      flow.setAttribute("flow-name", "xsl-region-body");
    }
    return flow;
  }

  public List getElements() {
    List list = new ArrayList(5);
    if (getTitle() != null) {
      list.add(getTitle());
    }

    // without a licence the region-start is reserved for the evaluation notice
    if (flowName2staticContents != null) {
      Iterator iter = flowName2staticContents.values().iterator();
      while (iter.hasNext()) {
        StaticContent sc = (StaticContent) iter.next();
        // Empty static contents are skipped. When unlicensed, any content with region-start is
        // also skipped, because that region holds the generated notice.
        if (sc != null && !sc.isEmpty() && (
            Environment.instance().isLicensed()
                || (sc.getRegion() == null || !sc.getRegion().equals(Values.REGION_START)))) {
          list.add(sc);
        }
      }
    }

    // Builds a static content for region-start holding a 3.3cm by 1.2cm absolutely positioned box
    // with three centred paragraphs and a thin bottom border.
    if (!Environment.instance().isLicensed()) {
      StaticContent sc = new StaticContent();
      sc.setRegion(Values.REGION_START);
      BlockContainer blockCont = new BlockContainer();
      FlowWriter fw = new FlowWriter(blockCont);
      fw.newParagraph(Values.ALIGNMENT_CENTER);

      fw.write("JFO - Evaluation", 10);
      fw.newParagraph(Values.ALIGNMENT_CENTER);
      fw.getFlowStyle().setForegroundColor(new Color(128, 128, 255));
      fw.write("Ver. " + Environment.instance().getVersion() + " [" +
          Environment.instance().getReleaseDateAsString() + "]", 6);
      fw.newParagraph(Values.ALIGNMENT_CENTER);
      fw.getFlowStyle().setForegroundColor(new Color(0, 0, 128));
      Inline il = new Inline("http://www.vendor.example");
      il.getFont().setSize(7.0);
      fw.write(new BasicLink(il, "url('http://www.vendor.example')"));

      // Both offsets start at 0.2cm and are then reduced by the simple page master's left and top
      // margins. For example, a 1cm left margin gives a left of -0.8cm.
      Measure left = new Measure("0.2cm");
      Measure top = new Measure("0.2cm");

      try {
        SimplePageMaster master = (SimplePageMaster) getPageMaster();
        left.subtract(master.getMargin().getMarginLeft());
        top.subtract(master.getMargin().getMarginTop());
      } catch (Throwable th) {
      }

      blockCont.setAbsolutePosition(left, top);
      blockCont.setSize(new Measure("3.3cm"), new Measure("1.2cm"));
      blockCont.setAttribute("position", "absolute");

      Border border = blockCont.getBorder();

      border.setBottomStyle(Border.STYLE_SOLID);
      border.setBottomColor(Color.black);
      border.setBottomWidth(new Measure(Measure.POINTS, 0.5));

      sc.add(blockCont);
      list.add(sc);
    }

    // The flow always comes last and is created here if it is still absent.
    list.add(getFlow());
    return list;
  }

  /**
   * A null master clears master-reference. Otherwise the master's name becomes the reference, and
   * the master is added to the document's layout master set if the sequence is attached.
   */
  public void setPageMaster(PageMaster pageMaster) {
    setMasterReference(pageMaster == null ? null : pageMaster.getMasterName());
    if (pageMaster != null && getDocument() != null) {
      getDocument().getLayoutMasterSet().add(pageMaster);
    }
    this.pageMaster = pageMaster;
  }

  /**
   * A document lookup by master-reference takes priority and refreshes the cached field; the cache
   * is used only when that lookup yields null.
   */
  public PageMaster getPageMaster() {
    PageMaster pm = null;
    if (getDocument() != null) {
      pm = getDocument().getLayoutMasterSet().getMaster(getMasterReference());
    }
    if (pm == null) {
      pm = this.pageMaster;
    } else {
      pageMaster = pm;
    }
    return pm;
  }

  public Document getDocument() {
    return (Document) getParent();
  }

  /**
   * Returns -1 when detached; otherwise it gives the position in the document's list of page
   * sequences.
   */
  public int getIndex() {
    return getDocument() == null ? -1 : getDocument().getPageSequences().indexOf(this);
  }

  /**
   * Dispatches by type. A Flow replaces the current flow directly, without the flow-name default
   * that getFlow sets. A Title replaces the title. A StaticContent is routed by its region. A null
   * or unknown region, or any other type, returns false and stores nothing.
   */
  public boolean addUnsafe(Object element) {
    if (element instanceof Flow) {
      flow = (Flow) element;
    } else if (element instanceof Title) {
      setTitle((Title) element);
    } else if (element instanceof StaticContent) {
      StaticContent sc = (StaticContent) element;
      if (sc.getRegion() == null) {
        return false;
      }

      if (sc.getRegion().equals(Values.REGION_AFTER)) {
        setContentAfter(sc);
      } else if (sc.getRegion().equals(Values.REGION_BEFORE)) {
        setContentBefore(sc);
      } else if (sc.getRegion().equals(Values.REGION_END)) {
        setContentEnd(sc);
      } else if (sc.getRegion().equals(Values.REGION_START)) {
        setContentStart(sc);
      } else {
        return false;
      }
    } else {
      return false;
    }

    return true;
  }

  public String getMasterReference() {
    return getAttrAsString("master-reference");
  }

  void setMasterReference(String mr) {
    setAttribute("master-reference", mr);
  }

  /**
   * Lazily creates the map; the clone and the add paths rely on this creation.
   */
  private Map getStaticContents() {
    if (flowName2staticContents == null) {
      flowName2staticContents = new HashMap();
    }
    return flowName2staticContents;
  }

  // Loads the class with the given name.
  static Class loadClass(String name) {
    // Wraps the checked ClassNotFoundException in NoClassDefFoundError, so callers need no throws
    // clause.
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
