package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;

/**
 * The content for one list item.
 */

public class ListItemBody extends ContentHolder {
	// Is called by the constructor of the correspondent ListItem class.
	ListItemBody(ListItem parent){
		// Used by ListItem so that the body knows its owning item from the start.
		super("fo:list-item-body", parent);
	}
	/**
	 * Calls {@link #ListItemBody(ListItem)} with {@code null}.
	 */
	public ListItemBody(){
		// The cast selects the package constructor; a bare null would be ambiguous among the
		// String, inline and block overloads.
		this((ListItem)null);
	}

	/**
	 * Adds the given String, wrapped in an {@link Inline} inside a
	 * {@link Block}.
	 * Make sure, that you do not use Strings that contain {@link FOCharacter}
	 * essential Strings!
	 */
	public ListItemBody(String text){
		// The String is wrapped in an Inline, then in a Block, before it is added.
		this(new Inline(text));
	}
	/**
	 * Calls the default constructor and adds the given {@link InlineGroupMember},
	 * initialised by a new {@link Block} instance.
	 */
	public ListItemBody(InlineGroupMember m){
		this(new Block(m));
	}
	/**
	 * Calls the default constructor and adds the given {@link BlockGroupMember}.
	 */
	public ListItemBody(BlockGroupMember m){
		this();
		add(m);
	}

	/**
	 * If set, this takes {@code start-indent} value of the list item body start.
	 * @see ListItem
	 * @see ListItemLabel
	 */
	public void setStartIndentIsBodyStart(boolean enabled){
		if(enabled){
			// body-start() is the XSL-FO function giving the body start from the list block's
			// provisional-distance-between-starts.
			setAttribute("start-indent", "body-start()");
		} else {
			// false removes the attribute rather than setting it to another value.
			clearValue("start-indent");
		}
	}
	
	public void add(BlockGroupMember m){
		addElement(m);
	}
	public void add(int pos, BlockGroupMember m){
		addElement(pos, m);
	}

	// ############################## properties ############################## //

	/**
	 * Returns the accessibility properties.
	 */
	public Accessibility getAccessibility(){
		return super.getAccessibility();
	}
	/**
	 * Sets the accessibility properties.
	 */
	public void setAccessibility(Accessibility a){
		super.setAccessibility(a);
	}
}
