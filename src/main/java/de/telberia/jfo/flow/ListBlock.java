package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;
import de.telberia.util.Measure;

/**
 * A list block is a list, containing only list items.
 * A list item itself consists of the label and the body. The "default" label will
 * be assigned to those items created by addSimpleItem(). Here is an appropriate
 * code example:
 * <pre>
 *	// Create list
 *	ListBlock blockList = new ListBlock(distance);
 *	
 *	// Add list items with the default label.
 *	blockList.addSimpleItem("foo");
 *	blockList.addSimpleItem("bar");
 *	blockList.addSimpleItem("baz");
 *	
 *	// Add some simple symbols as labels, too.
 *	blockList.addItem("*", "foo");
 *	blockList.addItem("*", "bar");
 *	blockList.addItem("*", "baz");
 *	
 *	// Define own item descriptions.
 *	ListItem item = new ListItem(null, "foo");
 *	
 *	// add item to list
 *	blockList.add(item);
 * </pre>
 */

public class ListBlock extends ContentHolder implements BlockGroupMember {
	/**
	 * Set by setDistance and never reset. add() reads it to decide whether a new item's indents
	 * are tied to body-start().
	 */
	private boolean hasDistance = false;
	
	/**
	 * Label for addSimpleItem. It stays null unless a labelled constructor is used, in which case
	 * ListItem puts an empty Block in its place. The same instance is passed to every simple item.
	 */
	private Block defaultLabel = null;
	
	public ListBlock(){
		super("fo:list-block");
	}
	
	/**
	 * Calls the default constructor and sets the given
	 * provisional-distance-between-starts property.
	 */
	public ListBlock(Measure distance){
		// The distance is set before any item can be added, so hasDistance is already true for
		// every item.
		this();
		setDistance(distance);
	}
	/**
	 * Calls the default constructor, initialises the default label and
	 * sets the given
	 * provisional-distance-between-starts property.
	 */
	public ListBlock(Measure distance, Block defaultLabel){
		this();
		setDistance(distance);
		// The label is only stored here; items receive it when addSimpleItem is called.
		this.defaultLabel = defaultLabel;
	}
	/**
	 * Calls {@link #ListBlock(Measure, Block)} with a {@link Block} created
	 * from the given {@link InlineGroupMember inline element}.
	 */
	public ListBlock(Measure distance, InlineGroupMember defaultLabelContent){
		this(distance, new Block(defaultLabelContent));
	}
	/**
	 * Calls {@link #ListBlock(Measure, Block)} with a "simple" {@link Block}
	 * containing the given String. Make sure, that the String does not contain
	 * any characters, that need to be added by {@link FOCharacter} elements.
	 */
	public ListBlock(Measure distance, String defaultLabel){
		this(distance, new Block(defaultLabel));
	}
	
	/**
	 * Returns the XML tag name of this element.
	 */
	String getXMLTag(){
		// Returns the tag without the fo: prefix that the constructor passes.
		return "list-block";
	}
	
	/**
	 * Returns the {@link Margin}.
	 * @see #setMargin(Margin)
	 */
	public Margin getMargin(){
		return super.getMargin();
	}	
	/**
	 * Sets the {@link Margin}.
	 */
	public void setMargin(Margin m){
		super.setMargin(m);
	}

	/**
	 * Returns the {@link Padding}.
	 * @see #setPadding(Padding)
	 */
	public Padding getPadding(){
		return super.getPadding();
	}	
	/**
	 * Sets the {@link Padding}.
	 */
	public void setPadding(Padding padding){
		super.setPadding(padding);
	}

	/**
	 * Tests, if this FlowObject has any border property set.
	 * @return true, if at least one of the border properties has setBorder set. 
	 */
	public boolean hasBorder(){
		return super.hasBorder();
	}	
	/**
	 * Returns the {@link Border}.
	 */
	public Border getBorder(){
		return super.getBorder();
	}
	/**
	 * Sets the {@link Border}.
	 */
	public void setBorder(Border border){
		super.setBorder(border);
	}
	/**
	 * Returns the {@link Background}.
	 */
	public Background getBackground(){
		return super.getBackground();
	}
	/**
	 * Sets the {@link Background}.
	 */
	public void setBackground(Background bg){
		super.setBackground(bg);
	}

	public Accessibility getAccessibility(){
		return super.getAccessibility();
	}
	public void setAccessibility(Accessibility a){
		super.setAccessibility(a);
	}

	public RelativePosition getRelativePosition(){
		return super.getRelativePosition();
	}
	public void setRelativePosition(RelativePosition p){
		super.setRelativePosition(p);
	}

	
	/**
	 * Sets the break-before property. This property controls, if a page, column,
	 * ... break should occur before the areas of this object.
	 * @see #getBreakBefore
	 * @see de.telberia.jfo.attributes.Values.Break
	 */
	public void setBreakBefore(Values.Break breakBefore){
		setAttribute("break-before",breakBefore);
	}
	
	/**
	 * Returns the break-before property. If not set, this returns
	 * {@link Values#BREAK_AUTO}.
	 * @see #setBreakBefore
	 * @see de.telberia.jfo.attributes.Values.Break
	 */
	public Values.Break getBreakBefore(){
		// An unset break-before reads back as BREAK_AUTO, never null.
		return (Values.Break)getObjectValue("break-before", false, Values.Break.class,
			Values.BREAK_AUTO);
	}

	/**
	 * Sets the break-after property. This property controls, if a page, column,
	 * ... break should occur after the areas of this object.
	 * @see #getBreakAfter
	 * @see de.telberia.jfo.attributes.Values.Break
	 */
	public void setBreakAfter(Values.Break breakAfter){
		setAttribute("break-after",breakAfter);
	}
	
	/**
	 * Returns the break-after property. If not set, this returns
	 * {@link Values#BREAK_AUTO}.
	 * @see #setBreakAfter
	 * @see de.telberia.jfo.attributes.Values.Break
	 */
	public Values.Break getBreakAfter(){
		return (Values.Break)getObjectValue("break-after", false, Values.Break.class,
			Values.BREAK_AUTO);
	}

	/**
	 * If there are single ListItem instances, we can add them to the list
	 * via this method.
	 */
	public void add(ListItem item){
		// The item is added first. Its indents are then adjusted only if setDistance has already
		// run, so items added earlier keep their own indents.
		addElement(item);
		if(hasDistance == true){
			// This overwrites any start-indent already on the body and any end-indent already on
			// the label. Both expressions resolve against provisional-distance-between-starts.
			item.getBody().setStartIndentIsBodyStart(true);
			item.getLabel().setEndIndentAsBodyStart();
		}
	}

	/**
	 * To initialise a ListItem, we need to know the label and the body/content.
	 * Both can be BlockGroupMember.
	 * @see ListItem#ListItem(BlockGroupMember, BlockGroupMember)
	 */
	public void addItem(BlockGroupMember label, BlockGroupMember body){
		// All addItem and addSimpleItem variants go through add(ListItem), so the indent rule
		// applies to them too.
		add(new ListItem(label, body));
	}

	/**
	 * To initialise a ListItem, we need to know the label and the body/content.
	 * Both can be InlineGroupMember.
	 * @see ListItem#ListItem(InlineGroupMember, InlineGroupMember)
	 */
	public void addItem(InlineGroupMember label, InlineGroupMember body){
		add(new ListItem(label, body));
	}

	/**
	 * To initialise a ListItem, we need to know the label and the body/content.
	 * Both can be Strings. Make sure, that you do not use {@link FOCharacter}
	 * essential Strings!
	 * @see ListItem#ListItem(String, String)
	 */
	public void addItem(String label, String body){
		add(new ListItem(label, body));
	}

	/**
	 * To initialise a ListItem (for which we only need a body/content) we use
	 * the "default" label.
	 */
	public void addSimpleItem(BlockGroupMember body){
		// If defaultLabel is null, ListItem uses an empty Block as the label.
		add(new ListItem(defaultLabel, body));
	}

	public void addSimpleItem(InlineGroupMember body){
		// The inline body is wrapped in a Block because ListItemBody only accepts block members.
		add(new ListItem(defaultLabel, new Block(body)));
	}

	public void addSimpleItem(String body){
		add(new ListItem(defaultLabel, new Block(body)));
	}

	public ListItem getListItem(int i){
		// The element at index i must be a ListItem, or the cast throws ClassCastException.
		return (ListItem)get(i);
	}

	// ############################## properties ############################## //


	/**
	 * Sets the provisional-distance-between-starts property which is inherited
	 * by all list items. This influences the distance of the label of the items
	 * from the margin and needs to be set to make this distance work.<br>
	 * <b>NOTE:</b> It is a good idea to set this property before adding any
	 * content, since only items added afterwards get their indents adjusted.
	 */
	public void setDistance(Measure measure){
		// The flag is set even when measure is null. Only items added after this call have their
		// indents adjusted.
		setAttribute("provisional-distance-between-starts", measure);
		hasDistance = true;
	}

	/**
	 * Sets the provisional-label-separation property which is inherited by all
	 * list items.
	 */
	public void setSeparation(Measure measure){
		// Separation does not change hasDistance or any item's indents.
		setAttribute("provisional-label-separation", measure);
	}
}
