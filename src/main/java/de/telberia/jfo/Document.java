/*
 * Builds the root of an XSL-FO document, fo:root, holding a layout master set, optional
 * declarations and form extensions, and a list of page sequences. Page sequences are added through
 * add, which keeps their page masters registered in the layout master set. append merges another
 * document by first rebuilding its ids and master names against this one, then moving its page
 * masters and sequences across. The render methods hand the whole tree to a Renderer, either given
 * directly or looked up by output format, and report success as a boolean. Factory builds a
 * Document by parsing an XML-FO stream.
 */
package de.telberia.jfo;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.pagination.Declarations;
import de.telberia.jfo.pagination.FexForms;
import de.telberia.jfo.pagination.LayoutMasterSet;
import de.telberia.jfo.pagination.PageMaster;
import de.telberia.jfo.pagination.PageSequence;
import de.telberia.jfo.pagination.SimplePageMaster;
import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.renderer.Renderer;
import de.telberia.jfo.renderer.RendererFactory;
import de.telberia.log.LogUtil;
import de.telberia.xml.ReferenceRebuilder;
import de.telberia.xml.XML2ObjectTransformer;
import de.telberia.xml.XMLWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class Document extends FormattingObject {
  private LayoutMasterSet layoutMaster;
  private List pageSequences;

  private Declarations declarations;
  private String systemId;
  private FexForms fexForms;

  /**
   * Declares the standard XSL-FO namespace on the root element and starts with an empty layout
   * master set and no page sequences.
   */
  public Document() {
    super("fo:root");
    setAttribute("xmlns:fo", "http://www.w3.org/1999/XSL/Format");
    layoutMaster = new LayoutMasterSet(this);
    pageSequences = new ArrayList(1);
  }

  public Document(SimplePageMaster.PageDescription pageDescription) {
    this(new SimplePageMaster(pageDescription));
  }

  /**
   * Registers the page master before creating the sequence that uses it.
   */
  public Document(PageMaster page) {
    this();
    getLayoutMasterSet().add(page);
    new PageSequence(this, page);
  }

  /**
   * Child elements are cloned with the new document passed to the cloned helpers, and the form
   * extensions are cloned separately because they may be absent.
   */
  public Object clone() throws CloneNotSupportedException {
    // TODO Check clone
    Document clone = (Document) super.clone();
    clone.declarations = (Declarations) cloned(declarations, clone);
    clone.layoutMaster = (LayoutMasterSet) cloned(layoutMaster, clone);
    clone.pageSequences = clonedList(pageSequences, clone);
    clone.fexForms = fexForms == null ? null : (FexForms) fexForms.clone();
    return clone;
  }

  /**
   * If cloning fails, the stack trace is printed and this same instance is returned instead of a
   * copy.
   */
  public Document copy() {
    try {
      return (Document) this.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace(); // TODO handle exception
      return this;
    }
  }

  public LayoutMasterSet getLayoutMasterSet() {
    return layoutMaster;
  }

  public List getPageSequences() {
    return pageSequences;
  }

  /**
   * Returns a new list each call, in the order layout master set, form extensions if present,
   * declarations if present, then all page sequences.
   */
  public List getElements() {
    final List elements = new ArrayList(5);
    elements.add(layoutMaster);
    if (fexForms != null) {
      elements.add(fexForms);
    }
    if (declarations != null) {
      elements.add(declarations);
    }
    elements.addAll(pageSequences);
    return elements;
  }

  /**
   * Appends the sequence and makes this document its parent before resolving its page master.
   */
  public void add(PageSequence element) {
    pageSequences.add(element);
    element.setParent(this);
    // A sequence that carries its own page master registers that master in the layout master set.
    if (element.getPageMaster() != null) {
      getLayoutMasterSet().add(element.getPageMaster());
    } else if (element.getMasterReference() != null) {
      PageMaster master = getLayoutMasterSet().getMaster(element.getMasterReference());
      if (master != null) {
        element.setPageMaster(master);
      }
    }
  }

  public boolean removeElement(Object object) {
    return pageSequences.remove(object);
  }

  public void setDeclaration(Declarations declarations) {
    this.declarations = declarations;
  }

  public Declarations getDeclarations() {
    return declarations;
  }

  /**
   * On an empty document this creates and adds an empty page sequence, so the call never returns
   * null.
   */
  public PageSequence getLastPageSequence() {
    if (pageSequences.isEmpty()) {
      add(new PageSequence());
    }
    return (PageSequence) pageSequences.get(pageSequences.size() - 1);
  }

  public PageSequence getFirstPageSequence() {
    if (pageSequences.isEmpty()) {
      add(new PageSequence());
    }
    return (PageSequence) pageSequences.get(0);
  }

  /**
   * A null document is ignored; otherwise the incoming document's page sequences are reparented to
   * this document.
   */
  public void append(final Document document, boolean restartNumbering) {
    if (document == null) {
      return;
    }
    // 1. Rebuild References
    ReferenceRebuilder refBuilder = new ReferenceRebuilder("id");
    // The rebuilder takes this document as reserved and is applied to the incoming one, covering
    // the id attribute and the two attributes that refer to ids.
    refBuilder.addReferencingAttribute("internal-destination");
    refBuilder.addReferencingAttribute("ref-id");
    refBuilder.addReserved(this);
    refBuilder.rebuild(document);

    // A second pass does the same for page master names and the master-reference attributes that
    // point at them, before the masters are merged.
    refBuilder = new ReferenceRebuilder("master-name");
    refBuilder.addReferencingAttribute("master-reference");
    refBuilder.addReserved(this);
    refBuilder.rebuild(document);

    // 2. Merge PageMaster
    if (!document.getLayoutMasterSet().isEmpty()) {
      // Only page masters are copied into this layout master set; any other element is logged as
      // an error and skipped.
      final Iterator layoutElements = document.getLayoutMasterSet().getElements().iterator();
      while (layoutElements.hasNext()) {
        Object o = layoutElements.next();
        if (o instanceof PageMaster) {
          getLayoutMasterSet().add((PageMaster) o);
        } else {
          LogUtil.logError(getLogger(), "Tried to add a non PageMaster to LayoutMasterSet.");
        }
      }
    }

    // 3. Append PageSequence's
    if (restartNumbering
        && document.getPageSequences().size() > 0
        && document.getFirstPageSequence().getInitialPageNumber() == null) {
      // Numbering restarts at 1 only when the first incoming sequence has no initial page number
      // set; the size check runs first so getFirstPageSequence never creates an empty sequence
      // here.
      document.getFirstPageSequence().setInitialPageNumber(new Integer(1));
    }
    // Each sequence goes through add, which sets this document as its parent and registers or
    // resolves its page master.
    final Iterator sequences = document.getPageSequences().iterator();
    while (sequences.hasNext()) {
      Object obj = sequences.next();
      if (obj instanceof PageSequence) {
        add((PageSequence) obj);
      } else {
        LogUtil.logError(getLogger(), "Tried to add a non PageSequence to Document.");
      }
    }
  }

  /**
   * Any exception from the renderer is logged and reported as false instead of being thrown.
   */
  public boolean render(Renderer renderer, final OutputFormat output, final OutputStream outputStream) {
    try {
      renderer.render(this, outputStream, output);
      return true;
    } catch (Exception e) {
      LogUtil.logError(JFOConfig.instance().getLogger(), "Exception while rendering document", e);
      return false;
    }
  }

  /**
   * The file stream is closed in finally even when rendering fails; the failure is then logged and
   * false is returned.
   */
  public boolean render(Renderer renderer, final OutputFormat output, final File file) {
    try {
      OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      try {
        renderer.render(this, out, output);
      } finally {
        out.close();
      }
      return true;
    } catch (Exception e) {
      LogUtil.logError(JFOConfig.instance().getLogger(), "Exception while rendering document", e);
      return false;
    }
  }

  public boolean render(final OutputFormat output, final File file) {
    // Returns false and logs an error when no renderer is registered for the requested format.
    final Renderer outputRenderer = RendererFactory.instance().getRenderer(output);
    if (outputRenderer == null) {
      LogUtil.logError(getLogger(), "No renderer found for " + output.getShortName() + ".");
      return false;
    }
    return render(outputRenderer, output, file);
  }

  public boolean render(final OutputFormat output, final OutputStream outputStream) {
    final Renderer outputRenderer = RendererFactory.instance().getRenderer(output);

    if (outputRenderer == null) {
      LogUtil.logError(getLogger(), "No renderer found for " + output.getShortName() + ".");
      return false;
    }
    return render(outputRenderer, output, outputStream);
  }

  public void writeTo(XMLWriter writer) {
    // Formatted output leaves fo:block elements unformatted so that indentation whitespace is not
    // added to block text.
    if (JFOConfig.instance().isFormatXMLOutput()) {
      writer.setFormatOutput(true);
      writer.excludeFromFormat("fo:block");
    }
    super.writeTo(writer);
  }

  public void setSystemId(String id) {
    systemId = id;
  }

  public String getSystemId() {
    return systemId;
  }

  /**
   * Creates the form extensions on first access and declares the fex namespace only then.
   */
  public FexForms fexForms() {
    if (fexForms == null) {
      fexForms = new FexForms();
      setNamespace("fex", "http://www.fzi.de/2004/XSL/FormExtension");
    }
    return fexForms;
  }

  /**
   * A layout master set or declarations element replaces the current one outright, while page
   * sequences go through add; any other object is rejected with false.
   */
  public boolean addUnsafe(final Object element) {
    if (element instanceof LayoutMasterSet) {
      this.layoutMaster = (LayoutMasterSet) element;
      return true;
    } else if (element instanceof Declarations) {
      this.declarations = (Declarations) element;
      return true;
    } else if (element instanceof PageSequence) {
      this.add((PageSequence) element);
      return true;
    }
    return false;
  }

  public static class Factory {
    /**
     * Parses the stream with an XML-to-object transformer that uses XMLFOFactory, logs the time
     * taken, and returns the first parsed object as the Document.
     */
    public final static Document createFrom(final InputStream in) throws IOException {
      final long start = System.currentTimeMillis();
      final XML2ObjectTransformer objectTransformer = new XML2ObjectTransformer();
      objectTransformer.register(new XMLFOFactory());
      Object[] result = null;
      try {
        result = objectTransformer.parse(in);
      } catch (SAXException e) {
        LogUtil.logFatalError(JFOConfig.instance().getLogger(), e.toString(), e);
        // A SAX parse error is logged as fatal and rethrown as an IOException; the stream is
        // closed only after a successful parse.
        throw new IOException("SAX Exception encountered during parsing");
      }
      in.close();
      long time = System.currentTimeMillis() - start;
      LogUtil.logInfo(JFOConfig.instance().getLogger(), "Document was created from stream in " + time + "ms");
      return (Document) result[0];
    }
  }
}
