package de.telberia.jfo;

import de.telberia.jfo.attributes.AbsolutePosition;
import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.FontSupport;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.ValueManufacturers;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.util.Util;
import de.telberia.util.Measure;
import de.telberia.util.ValueFactory;
import de.telberia.xml.AbstractNodeWithAttributes;
import de.telberia.xml.Node;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.avalon.framework.logger.Logger;

/**
 * Base class of all formatting objects.
 */
public abstract class FormattingObject
	extends AbstractNodeWithAttributes {

	// ------------------------------------------------------------
	// Constants

	// this needs to be here to ensure that the ValueManufacturers
	// have been registered already at this point, before first
	// attributes are parsed.
	static {
		ValueManufacturers.registerAll();
	}

	// ------------------------------------------------------------
	// Class data

	static Set refAttnames = null;

	private static ValueFactory valueFactory = ValueFactory.instance();

	private static JFOConfig configuration;

	// ----------------------------------------------------
	// Instance data

	private AbsolutePosition absPos;

	private Accessibility access;

	private Background bg;

	private Border border;

	private FontSupport font;

	private Margin margin;

	private Padding padding;

	private RelativePosition relPos;

	// ------------------------------------------------------------
	// Constructors

	/**
	 * Create a new FormattingObject instance. Target is the kind of the new
	 * instance, e.g. "block", "text", etc.
	 *
	 * @param target
	 */
	protected FormattingObject(String target) {
		super(target);
	}

	protected FormattingObject(String target, FormattingObject source) {
		super(target, source);
	}

	/**
	 * Shared attribute sets that were never created add nothing. The set returned by the super
	 * class is extended in place.
	 */
	public Set getDefinedAttributes() {
		Set defined = super.getDefinedAttributes();
		if (absPos != null) {
			absPos.addDefinedAttributes(defined);
		}
		if (access != null) {
			access.addDefinedAttributes(defined);
		}
		if (bg != null) {
			bg.addDefinedAttributes(defined);
		}
		if (border != null) {
			border.addDefinedAttributes(defined);
		}
		if (font != null) {
			font.addDefinedAttributes(defined);
		}
		if (margin != null) {
			margin.addDefinedAttributes(defined);
		}
		if (padding != null) {
			padding.addDefinedAttributes(defined);
		}
		if (relPos != null) {
			relPos.addDefinedAttributes(defined);
		}
		return defined;
	}

	public Map getAttributeMap() {
		// The shared sets are applied onto a copy, so the super class map is not changed. They are
		// applied in a fixed order, absolute position first and relative position last.
		Map rval = new HashMap(super.getAttributeMap());
		if (absPos != null) {
			absPos.applyAttributes(rval);
		}
		if (access != null) {
			access.applyAttributes(rval);
		}
		if (bg != null) {
			bg.applyAttributes(rval);
		}
		if (border != null) {
			border.applyAttributes(rval);
		}
		if (font != null) {
			font.applyAttributes(rval);
		}
		if (margin != null) {
			margin.applyAttributes(rval);
		}
		if (padding != null) {
			padding.applyAttributes(rval);
		}
		if (relPos != null) {
			relPos.applyAttributes(rval);
		}
		return rval;
	}

	// ------------------------------------------------------------
	// Number of elements.

	/**
	 * Return true, if this element contains no other element.
	 *
	 * @return true, if this element contains no other element.
	 */
	public boolean isEmpty() {
		List l = getElements();
		// A null element list counts as empty.
		return l == null || l.isEmpty();
	}

	/**
	 * Return the number of elements in the content model of this formatting
	 * object.
	 *
	 * @return the number of elements in the content model of this formatting
	 * object.
	 * @see #getElements()
	 * @see #get(int)
	 */
	public int elementCount() {
		List l = getElements();
		return l == null ? 0 : l.size();
	}

	/**
	 * Return the element at the given index.
	 *
	 * @param i
	 *            An index.
	 * @return the element at the given index.
	 */
	public Object get(int i) {
		List l = getElements();
		// A missing list or an out-of-range index yields null instead of an exception.
		if (l == null || i < 0 || i >= l.size()) {
			return null;
		}
		return getElements().get(i);
	}

	public FormattingObject getParentFO() {
		return (FormattingObject) super.getParent();
	}

	public void setAttribute(String name, double v) {
		setAttribute(name, Double.toString(v));
	}

	public void setAttribute(String name, int v) {
		setAttribute(name, Integer.toString(v));
	}

	public void setAttribute(String name, boolean b) {
		setAttribute(name, new Boolean(b).toString());
	}

	public void setAttribute(String name, Color color) {
		if (color != null) {
			// The alpha byte is masked off so that exactly six hex digits remain. For example,
			// opaque red gives getRGB() 0xFFFF0000, which masks to 0xFF0000. A null color clears
			// the attribute instead of storing a value.
			setAttribute(name, "#" + Util.toHexString(color.getRGB() & 0x00FFFFFF, 6));
		} else {
			clearValue(name);
		}
	}

	// ------------------------------------------------------------
	// IDs

	/**
	 * Return true, if this FormattingObjecct instance has an id.
	 *
	 * @return true, if this FormattingObjecct instance has an id.
	 */
	public boolean hasID() {
		return getAttribute("id") != null;
	}

	public String getID() {
		Object id = getAttribute("id");
		return id == null ? null : String.valueOf(id);
	}

	public void setID(String id) {
		setAttribute("id", id);
	}

	/**
	 * Create a new unique id, set it as id value and return the created ID
	 * value.
	 *
	 * @return the created unique id value.
	 */
	public synchronized String createUniqueID() {
		// The new id is read back through getID(), so the string form stored as the attribute is
		// returned.
		setID(Long.toString(createID()));
		return getID();
	}

	/**
	 * @param e
	 *            the object to put in the content model of this formatting
	 *            object.
	 */
	public void addElement(Object e) {
		// By default an FO has no modifiable content model, and every mutator throws. Subclasses
		// with content override these methods.
		throw new UnsupportedOperationException();
	}

	/**
	 * @param i
	 *            insert point index.
	 * @param e
	 */
	public void addElement(int i, Object e) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Replaces the element at index with the given element.
	 * 
	 * @param index
	 * @param element
	 * @return the replaced object, or null.
	 * @throws UnsupportedOperationException if this FO does not support contained elements.
	 */
	public Object setElement(int index, Object element) {
		throw new UnsupportedOperationException();
	}

	public boolean removeElement(Object obj) {
		throw new UnsupportedOperationException();
	}

	public Object removeElement(int index) {
		throw new UnsupportedOperationException();
	}

	public boolean replaceElement(Object original,
		Object replacement) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Add element without checking and udpating any references. Use this method
	 * only during parse time.
	 *
	 * @param e
	 * @return true, if the element has been added to the content model of this
	 * FO.
	 */
	public boolean addUnsafe(Object e) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Add element without checking and udpating any references. Use this method
	 * only during parse time.
	 *
	 * @param index
	 * @param e
	 * @return true, if the element has been added to the content model of this
	 * FO.
	 */
	public boolean addUnsafe(int index, Object e) {
		throw new UnsupportedOperationException();
	}

	static Class documentClass;

	/**
	 * Return the document instance that contains this fo, or null, if this fo
	 * is not embedded in a document instance.
	 *
	 * @return the document instance that contains this fo, or null, if this fo
	 * is not embedded in a document instance.
	 */
	public Document getDocument() {
		// The Document class is looked up by name on the first call and then reused from
		// documentClass. The result is null when this fo belongs to no document.
		return (Document) getParentOrThis(documentClass == null
			? documentClass
			= classForName("de.telberia.jfo."
				+ "Document")
			: documentClass);
	}

	/**
	 * Set attribute value, if predicate is true, otherwise clear attribute
	 * value.
	 *
	 * @param b  predicate.
	 * @param attName  attribute name.
	 * @param attValue  attribute value.
	 */
	protected void setAttribute(boolean b, String attName, String attValue) {
		if (b) {
			setAttribute(attName, attValue);
		} else {
			clearValue(attName);
		}
	}

	/**
	 * Return an Object instance of clazz representing the attribute stored
	 * under name.
	 *
	 * @param name  attribute name.
	 * @param clazz  target class.
	 * @return an Object instance of clazz representing the attribute stored
	 * under name.
	 */
	protected Object getObjectValue(String name, Class clazz) {
		Object rval = getAttribute(name);
		if (rval == null) {
			return rval;
		}
		// An absent attribute yields null without calling the ValueFactory.
		return ValueFactory.instance().createValue(clazz, rval);
	}

	protected Object getObjectValue(String name, boolean inherit, Class clazz) {
		Object rval = getAttribute(name, inherit);
		if (rval == null) {
			return rval;
		}
		return ValueFactory.instance().createValue(clazz, rval);
	}

	protected Object getObjectValue(String name, boolean inherit, Class clazz,
								 Object def) {
		Object rval = getAttribute(name, inherit);
		if (rval == null) {
			// The default is used only when the attribute is absent. A present value is always
			// converted.
			return def;
		}
		return ValueFactory.instance().createValue(clazz, rval);
	}

	/**
	 * Return an Object instance of clazz representing the attribute stored
	 * under name.
	 *
	 * @param name
	 *            attribute name.
	 * @param clazz
	 *            target class.
	 * @param def
	 *            default value.
	 * @return an Object instance of clazz representing the attribute stored
	 * under name.
	 */
	protected Object getObjectValue(String name, Class clazz, Object def) {
		Object rval = getAttribute(name);
		if (rval == null) {
			return def;
		}
		return ValueFactory.instance().createValue(clazz, rval);
	}

	/**
	 * Return an int instance representing the attribute stored under name.
	 *
	 * @param name  attribute name.
	 * @param def  default value.
	 * @return an int value representing the attribute stored under name.
	 */
	protected int getAttrAsInteger(String name, int def) {
		Object rval = getAttribute(name);
		if (rval == null) {
			return def;
		}
		// The default applies only when the attribute is absent. A present value that is not
		// integer text, such as "12.5", throws NumberFormatException.
		return Integer.parseInt(rval.toString());
	}

	/**
	 * Return a Measure instance representing the attribute stored under name.
	 *
	 * @param name  attribute name.
	 * @return a Measure instance representing the attribute stored under name.
	 */
	protected Measure getMeasureValue(String name) {
		Object rval = getAttribute(name);
		if (rval == null) {
			return null;
		} else if (rval instanceof Measure) {
			return (Measure) rval;
		}
		return new Measure(String.valueOf(rval));
	}

	/**
	 * Stores attributes of the shared attribute sets in those sets; all
	 * other attributes are handed to the super class.
	 */
	protected final boolean doSetAttribute(String name, Object value) {
		// The union set lets ordinary attributes skip eight linear scans. The sets are tried in a
		// fixed order, so a name listed in two KEY_SETs is only ever stored in the earlier one.
		if (getRefAttNames().contains(name)) {
			// check all reference attribute sets.
			int i = indexOf(AbsolutePosition.KEY_SET, name);
			if (i >= 0) {
				getAbsolutePosition().setAttribute(i, value);
				return true;
			}
			i = indexOf(Accessibility.KEY_SET, name);
			if (i >= 0) {
				getAccessibility().setAttribute(i, value);
				return true;
			}
			i = indexOf(Background.KEY_SET, name);
			if (i >= 0) {
				getBackground().setAttribute(i, value);
				return true;
			}
			i = indexOf(Border.KEY_SET, name);
			if (i >= 0) {
				getBorder().setAttribute(i, value);
				return true;
			}
			i = indexOf(FontSupport.KEY_SET, name);
			if (i >= 0) {
				getFont().setAttribute(i, value);
				return true;
			}
			i = indexOf(Margin.KEY_SET, name);
			if (i >= 0) {
				getMargin().setAttribute(i, value);
				return true;
			}
			i = indexOf(Padding.KEY_SET, name);
			if (i >= 0) {
				getPadding().setAttribute(i, value);
				return true;
			}
			i = indexOf(RelativePosition.KEY_SET, name);
			if (i >= 0) {
				getRelativePosition().setAttribute(i, value);
				return true;
			}
		}
		// Names that belong to no shared attribute set are stored by the super class.
		return super.doSetAttribute(name, value);
	}

	private static Set getRefAttNames() {
		// The set is built once, on first use, from all eight KEY_SET arrays. Those arrays must
		// not change afterwards, or lookups and the union will disagree.
		if (refAttnames != null) {
			return refAttnames;
		}
		refAttnames = new HashSet();
		refAttnames.addAll(Arrays.asList(AbsolutePosition.KEY_SET));
		refAttnames.addAll(Arrays.asList(Accessibility.KEY_SET));
		refAttnames.addAll(Arrays.asList(Background.KEY_SET));
		refAttnames.addAll(Arrays.asList(Border.KEY_SET));
		refAttnames.addAll(Arrays.asList(FontSupport.KEY_SET));
		refAttnames.addAll(Arrays.asList(Margin.KEY_SET));
		refAttnames.addAll(Arrays.asList(Padding.KEY_SET));
		refAttnames.addAll(Arrays.asList(RelativePosition.KEY_SET));
		return refAttnames;
	}

	/**
	 * Reads attributes of the shared attribute sets from those sets; all
	 * other attributes are read by the super class.
	 */
	protected final Object doGetAttribute(String name) {
		// Reading a shared attribute also creates its attribute set through the getter. From then
		// on, getDefinedAttributes() and getAttributeMap() consult that set, even though nothing
		// was stored in it.
		if (getRefAttNames().contains(name)) {
			// check all reference attribute sets.
			int i = indexOf(AbsolutePosition.KEY_SET, name);
			if (i >= 0) {
				return getAbsolutePosition().getAttribute(i);
			}
			i = indexOf(Accessibility.KEY_SET, name);
			if (i >= 0) {
				return getAccessibility().getAttribute(i);
			}
			i = indexOf(Background.KEY_SET, name);
			if (i >= 0) {
				return getBackground().getAttribute(i);
			}
			i = indexOf(Border.KEY_SET, name);
			if (i >= 0) {
				return getBorder().getAttribute(i);
			}
			i = indexOf(FontSupport.KEY_SET, name);
			if (i >= 0) {
				return getFont().getAttribute(i);
			}
			i = indexOf(Margin.KEY_SET, name);
			if (i >= 0) {
				return getMargin().getAttribute(i);
			}
			i = indexOf(Padding.KEY_SET, name);
			if (i >= 0) {
				return getPadding().getAttribute(i);
			}
			i = indexOf(RelativePosition.KEY_SET, name);
			if (i >= 0) {
				return getRelativePosition().getAttribute(i);
			}
		}
		return super.doGetAttribute(name);
	}

	// ------------------------------------------------------------
	// Shared Border, Padding, Margin & Font

	protected Border getBorder() {
		// The set is created on first access, so a null field means it was never read or written.
		if (border == null) {
			border = new Border();
		}
		return border;
	}

	protected void setBorder(Border b) {
		this.border = b;
	}

	protected boolean hasBorder() {
		// This is false both when no Border exists and when one exists with nothing defined.
		return border != null && border.isDefined();
	}

	protected Padding getPadding() {
		if (padding == null) {
			padding = new Padding();
		}
		return padding;
	}

	protected boolean hasPadding() {
		return padding != null && padding.isDefined();
	}

	protected void setPadding(Padding p) {
		this.padding = p;
	}

	protected Margin getMargin() {
		if (margin == null) {
			margin = new Margin();
		}
		return margin;
	}

	protected void setMargin(Margin m) {
		this.margin = m;
	}

	protected FontSupport getFont() {
		if (font == null) {
			font = new FontSupport();
		}
		return font;
	}

	protected void setFont(FontSupport f) {
		this.font = f;
	}

	protected AbsolutePosition getAbsolutePosition() {
		if (absPos == null) {
			absPos = new AbsolutePosition();
		}
		return absPos;
	}

	protected RelativePosition getRelativePosition() {
		if (relPos == null) {
			relPos = new RelativePosition();
		}
		return relPos;
	}

	protected Background getBackground() {
		if (bg == null) {
			bg = new Background();
		}
		return bg;
	}

	protected void setBackground(Background b) {
		this.bg = b;
	}

	protected void setAccessibility(Accessibility a) {
		this.access = a;
	}

	protected Accessibility getAccessibility() {
		if (access == null) {
			access = new Accessibility();
		}
		return access;
	}

	protected void setAbsolutePosition(AbsolutePosition a) {
		this.absPos = a;
		// This also sets "position". Whichever of setAbsolutePosition and setRelativePosition runs
		// last decides its value.
		setAttribute("position", "absolute");
	}

	protected void setRelativePosition(RelativePosition r) {
		this.relPos = r;
		setAttribute("position", "relative");
	}

	protected Logger getLogger() {
		return JFOConfig.instance().getLogger();
	}

	protected static FormattingObject cloned(FormattingObject fo, Node parent) {
		if (fo == null) {
			return null;
		}
		try {
			FormattingObject clone = (FormattingObject) fo.clone();
			// The clone is re-parented to the given parent. Any failure is printed and null is
			// returned, so callers must handle null.
			clone.setParent(parent);
			return clone;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected java.util.List clonedList(java.util.List list,
		Node parent) throws CloneNotSupportedException {
		if (list == null) {
			return null;
		}
		// Node entries are cloned and re-parented. Other entries are shared by reference with the
		// source list. A failing clone propagates.
		java.util.List rval = new ArrayList(list.size());
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof Node) {
				o = ((Node) o).clone();
				((Node) o).setParent(parent);
				rval.add(o);
			} else {
				rval.add(o);
			}
		}
		return rval;
	}

	static final int indexOf(String[] array, String key) {
		for (int i = 0; i < array.length; i++) {
			// Entries must be non-null. Matching is exact and case-sensitive, and -1 means not
			// found.
			if (array[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// The checked exception becomes an Error, so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
