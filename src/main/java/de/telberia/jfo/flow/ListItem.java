package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;

import java.util.ArrayList;
import java.util.List;

/**
 * A list item contains both list item label and list item body.
 * Both are {@link ContentHolder}s and can be accessed via
 * {@link #getLabel()} and {@link #getBody()}.
 */

public class ListItem extends FlowObject {
	/**
	 * The default constructor always creates both parts, so they are non-null unless a setter or
	 * addUnsafe replaces them with null.
	 */
	private ListItemBody body;
	private ListItemLabel label;

	public ListItem(){
		super("fo:list-item");
		// Both parts are created with this item as parent.
		body = new ListItemBody(this);
		label = new ListItemLabel(this);
	}

	/**
	 * Calls the default constructor and adds the given {@link BlockGroupMember}
	 * objects to label and body. A missing label is replaced by an empty
	 * {@link Block}.
	 */
	public ListItem(BlockGroupMember label, BlockGroupMember body){
		this();
		// A null body is passed on to add unchanged. Only a null label is replaced, by an empty
		// Block.
		this.body.add(body);
		if(label == null) label = new Block();
		this.label.add(label);
	}
	/**
	 * Calls {@link #ListItem(BlockGroupMember, BlockGroupMember)} with two
	 * {@link Block} instance that are initiated by using single inline object
	 * labels/contents.
	 */
	public ListItem(InlineGroupMember label, InlineGroupMember body){
		// Each inline is wrapped in its own Block, so the null-label substitution never applies;
		// a null inline label or body throws NullPointerException from Block's add.
		this(new Block(label), new Block(body));
	}

	/**
	 * Calls {@link #ListItem(BlockGroupMember, BlockGroupMember)} with two
	 * {@link Block} instance that are initiated by using single Strings.
	 * Make sure, that you do not use Strings that contain {@link FOCharacter}
	 * essential Strings!
	 */
	public ListItem(String label, String body){
		this(new Block(label), new Block(body));
	}

	/**
	 * Uses the given <code>label</code> and <code>body</code> as label and
	 * body of this item.
	 */
	public ListItem(ListItemLabel label, ListItemBody body){
		// this() builds a default label and body first; the setters then replace and discard them.
		this();
		setLabel(label);
		setBody(body);
	}

	public List getElements(){
		// A new two-element list is built on every call, with the label always before the body.
		ArrayList l = new ArrayList(2);
		l.add(getLabel());
		l.add(getBody());
		return l;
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

	public ListItemLabel getLabel(){
		return label;
	}	
	public ListItemBody getBody(){
		return body;
	}

	public void setLabel(ListItemLabel l){
		label = l;
		// l must be non-null, since setParent is called on it at once. The same holds for b in
		// setBody.
		label.setParent(this);
	}	
	public void setBody(ListItemBody b){
		body = b;
		body.setParent(this);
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
	 * Replaces body or label without calling setParent, unlike setBody and setLabel. Anything else
	 * returns false and leaves the item unchanged.
	 */
	public boolean addUnsafe(Object o){
		if(o instanceof ListItemBody){
			body = (ListItemBody)o;
		} else if(o instanceof ListItemLabel){
			label = (ListItemLabel)o;
		} else {
			return false;
		}
		return true;
	}
}
