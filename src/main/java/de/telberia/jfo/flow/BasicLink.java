package de.telberia.jfo.flow;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;

/**
 * Class <code>fo:basic-link</code>. A basic-link formatting object shall be formatted
 * as an inline object or set of objects, much like an an-instream-foreign-object
 * with specific format.
 */
public class BasicLink extends ContentHolder implements InlineGroupMember {

	/**
	 * Every constructor chains here, so the element name is fixed to fo:basic-link before any
	 * content or destination is set.
	 */
	public BasicLink() {
		super("fo:basic-link");
	}

	public BasicLink(String text) {
		this();
		add(text);
	}

	public BasicLink(String text, String externalDestination) {
		this();
		add(text);
		setExternalDestination(externalDestination);
	}

	public BasicLink(InlineGroupMember obj, String externalDestination) {
		this();
		add(obj);
		setExternalDestination(externalDestination);
	}

	public BasicLink(String text, FormattingObject internalDestination) {
		this();
		add(text);
		setInternalDestination(internalDestination);
	}

	public BasicLink(InlineGroupMember obj, FormattingObject internalDestination) {
		this();
		add(obj);
		setInternalDestination(internalDestination);
	}

	public void add(InlineGroupMember obj) {
		addElement(obj);
	}

	/**
	 * Block-level children are accepted as well as inline ones and plain text.
	 */
	public void add(BlockGroupMember obj) {
		addElement(obj);
	}

	public void add(String text) {
		addElement(text);
	}

	public void add(int index, InlineGroupMember obj) {
		addElement(index, obj);
	}

	public void add(int index, BlockGroupMember obj) {
		addElement(index, obj);
	}

	public void add(int index, String text) {
		addElement(index, text);
	}

	public Padding getPadding() {
		return super.getPadding();
	}
	
	public void setPadding(Padding padding) {
		super.setPadding(padding);
	}
	
	public boolean hasBorder(){
		return super.hasBorder();
	}
	
	public Border getBorder(){
		return super.getBorder();
	}

	public void setBorder(Border border) {
		super.setBorder(border);
	}

	public Background getBackground() {
		return super.getBackground();
	}
	
	public void setBackground(Background background){
		super.setBackground(background);
	}
	
	public Accessibility getAccessibility(){
		return super.getAccessibility();
	}

	public void setAccessibility(Accessibility accessibility) {
		super.setAccessibility(accessibility);
	}

	public RelativePosition getRelativePosition(){
		return super.getRelativePosition();
	}
	
	public void setRelativePosition(RelativePosition relPos){
		super.setRelativePosition(relPos);
	}
	
	/**
	 * This FO property must have a valid url as value. The internal
	 * destination will be cleared.
	 * 
	 * @param external_link an valid url
	 */
	public void setExternalDestination(String external_link) {
		// External and internal destinations are kept mutually exclusive: each setter clears the
		// other key, so whichever setter ran last decides the link target.
		super.setAttribute("external-destination", external_link);
		super.clearValue("internal-destination");
	}

	/**
	 * @return external destination reference
	 */
	public String getExternalDestinaion() {
		return getAttrAsString("external-destination");
	}

	/**
	 * This FO property must have a valid identifier-name as value. The
	 * external destination will be cleared.
	 * 
	 * @param targetID id name in current document
	 */
	public void setInternalDestination(String targetID) {
		// Mirror of setExternalDestination: afterwards only internal-destination holds a value.
		super.clearValue("external-destination");
		super.setAttribute("internal-destination", targetID);
	}

	/**
	 * Convenience method that create an target id in target object.
	 * (if not exists) but here externalDestination will be cleared.<br>
	 * 
	 * @param targetFO an valid formatting objects 
	 */
	public void setInternalDestination(FormattingObject targetFO) {
		// A new id is created only when the target has none. Linking to the same object several
		// times reuses its id. The target object is changed as a side effect, and a null target
		// throws NullPointerException here.
		if( !targetFO.hasID() ) {
			targetFO.createUniqueID();
		}
		setInternalDestination( targetFO.getID() );
	}

	/**
	 * @return internal destination reference
	 */
	public String getInternalDestinaion() {
		return getAttrAsString("internal-destination");
	}

}
