package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Values;

/**
 * This class is used to define the content for a
 * region declared with a filled simple-page-master. Commonly
 * you use an instance of this class for a header or footer
 * declaration.
 */
public class StaticContent extends ContentHolder {

  /**
   * Creates a new instance of {@link StaticContent}.
   */
  public StaticContent() {
    // The element name is fixed. The region this content fills is chosen only through the
    // "flow-name" attribute.
    super("fo:static-content");
  }


  /**
   * Adds a block-level element (block, table, ...) to the
   * list of elements of this holder. The new element will
   * be added after its predecessor (end of list).
   * @param element the new element.
   */
  public void add(BlockGroupMember element) {
    addElement(element);
  }


  /**
   * Adds a block-level element to the list of elements
   * of this holder. The new element will be published
   * at the given position.
   * @param pos     zero-based insertion position of new element
   * @param element the new element.
   */
  public void add(int pos, BlockGroupMember element) {
    addElement(pos, element);
  }


  /**
   * Adds all elements of the specified holder
   * to the list of elements of this holder. The new
   * elements will be added in iteration order after
   * its predecessor (end of list).
   * @param holder the holder
   */
  public void append(StaticContent holder) {
    // check and add to list
    if ( (holder == null) || (holder.isEmpty()) )
      return;
    // A null or empty holder is ignored. Otherwise the other holder's elements are added in its
    // iteration order, after the current last element.
    super.addAllImpl(holder.getElements());
  }


  /**
   * Adds a new inline element to the list of elements of this holder.
   * The passed element will be wrapped in a new Block instance.
   * @param element the element for the new block
   */
  public void add(InlineGroupMember element) {
    // Inline content is not added directly. It is wrapped in a new Block, so this call adds a
    // block-level member.
    add(new Block(element));
  }


 /**
  * Adds a new text string to the list of elements of this holder.
  * The string will be wrapped in a new Block instance.
  * @param text the text for the new block
  */
  public void add(String text) {
    add(new Block(text));
  }


  // ------------------------------------------------------------
  // --- [FLOW NAME ATTRIBUTE]
  // ------------------------------------------------------------


  /**
   * Returns, if the attribute "flow-name" of this
   * object is set, the region name value as
   * {@link Values.Region} object.
   * @return if set, the region name, otherwise null
   */
  public Values.Region getRegion() {
    // The Class for Values.Region is loaded once and cached in regionClass. The result is null
    // while "flow-name" is unset.
    return (Values.Region)getObjectValue("flow-name", regionClass == null ? regionClass = loadClass("de.telberia.jfo.attributes.Values$Region") : regionClass);
  }
  static Class regionClass;


  /**
   * Sets the attribute "flow-name" of
   * this object to the specified <code>Region</code> value.
   * Note, if the <code>region</code> is not a true standard predefined
   * region think to call
   * {@link #setFlowName(java.lang.String)}.
   * @param region  the region value
   */
  public void setRegion(Values.Region region) {
    // setRegion and setFlowName both write the "flow-name" attribute, so the later call replaces
    // the earlier value.
    setAttribute("flow-name", region);
  }


  /**
   * Sets the attribute "flow-name" of this object to the
   * specified value.
   * @param flowName  name of the flow
   */
  public void setFlowName(String flowName) {
    setAttribute("flow-name", flowName);
  }


  /**
   * Returns the content of the attribute
   * "flow-name" of this holder. The
   * value as string. (Use {@link #getRegion} to get
   * a {@link Values.Region} instance.)
   * @return the current value, may be null
   * @see #getRegion
   */
  public String getFlowName() {
    return getAttrAsString("flow-name");
  }


  /**
   * Loads the class named by the argument and returns the
   * Class object representing this class.
   * @param name the name of the class, not null
   * @return class object for a class or an interface
   * with the specific name.
   * @throws NoClassDefFoundError if the class could not found
   */
  static Class loadClass(String name) {
    try {
      // The checked ClassNotFoundException becomes NoClassDefFoundError, so the lazy class lookups
      // in the getters need no throws clause.
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
