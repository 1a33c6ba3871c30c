package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.util.Util;
import de.telberia.util.Measure;

/**
 * A leader fills a gap in a line with a pattern of choice, e.g. for dotted
 * lines or rules. This FO may contain inline objects.
 */

public class Leader extends ContentHolder implements InlineGroupMember {
	public Leader(){
		super("fo:leader");
	}

	/**
	 * Calls the default constructor and sets the given leader-length property.
	 * Make sure, that the leader is still visible when the leader-pattern is set
	 * to "space"!
	 */
	public Leader(Measure leaderLength){
		// this() runs first so the element name is set before leader-length is stored.
		this();
		setLength(leaderLength);
	}

	/**
	 * Sets the given leader-length and leader-pattern properties. Make sure,
	 * that the leader is still visible when the leader-pattern is set to "space"!
	 */
	public Leader(Measure leaderLength, Values.Pattern leaderPattern){
		// This constructor does not chain to this() but passes the same element name itself; both
		// constructors must name the same element.
		super("fo:leader");
		setLength(leaderLength);
		setPattern(leaderPattern);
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
	 * Only inline members and plain text are accepted. The positional overloads insert at an index
	 * of the existing content list, as addElement does.
	 */
	public void add(InlineGroupMember m){
		addElement(m);
	}
	public void add(String text){
		addElement(text);
	}
	public void add(int pos, InlineGroupMember m){
		addElement(pos, m);
	}
	public void add(int pos, String text){
		addElement(pos, text);
	}

	// ############################## properties ############################## //
	
	/**
	 * The length of the leader.
	 */
	public Measure getLength(){
		// Like Block.getTextIndent, and unlike the other measure getters here, the value passes
		// through Util.nonNull before it is returned.
		return Util.nonNull(getMeasureValue("leader-length"));
	}
	/**
	 * The length of the leader.
	 */
	public void setLength(Measure length){
		setAttribute("leader-length", length);
	}

	/**
	 * The leader-pattern. Default is {@link Values#PATTERN_SPACE}.
	 */
	public Values.Pattern getPattern(){
		// No boolean flag is passed here, unlike the display-align and break getters. An unset
		// pattern reads back as PATTERN_SPACE, the case the constructor notes warn about.
		return (Values.Pattern)getObjectValue("leader-pattern", Values.Pattern.class,
			Values.PATTERN_SPACE);
	}
	/**
	 * Sets the leader-pattern.
	 */
	public void setPattern(Values.Pattern p){
		setAttribute("leader-pattern", p);
	}
}
