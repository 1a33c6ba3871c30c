package de.telberia.jfo.pagination;

import de.telberia.jfo.attributes.Values;

/**
 * Reference to SimplePageMaster.
 */
public class ConditionalPageMasterReference extends PageMasterReference
{
	/**
	 * Class objects for the getters, resolved through classForName on first use and then cached
	 * here.
	 */
	static Class pagePositionClass; 
	static Class oddOrEvenClass;
	static Class blankOrNotClass;
	
	public ConditionalPageMasterReference(PageMaster pm) {
		super("fo:conditional-page-master-reference", pm);
	}
	
	/**
	 * Each of these constructors sets one condition only; the other two attributes stay unset.
	 */
	public ConditionalPageMasterReference(PageMaster pm, Values.PagePosition pagePosition) {
		this(pm);
		setPagePosition(pagePosition);
	}

	public ConditionalPageMasterReference(PageMaster pm, Values.BlankOrNot blankOrNot) {
		this(pm);
		setBlankOrNot(blankOrNot);
	}

	public ConditionalPageMasterReference(PageMaster pm, Values.OddOrEven oddOrEven) {
		this(pm);
		setOddOrEven(oddOrEven);
	}

	/**
	 * Without a master, no master-reference attribute is written and no listener is registered.
	 */
	ConditionalPageMasterReference() {
		this(null);
	}

	
	///////////////////  F O - Attributes
	/**
	 * <pre>
	 * Argument:
	 *   position := first | last | rest | any
	 *  
	 * Initial_property_value: any
	 * 
	 * Description:
	 *  Specifies which part of the document sequence
	 *  to which *this* sub-sequence specifier applies.
	 * </pre>
	 */
	public void setPagePosition(Values.PagePosition value) {
		setAttribute("page-position", value);
	}
	public Values.PagePosition getPagePosition() {
		// The class is looked up once; later calls reuse the cached field.
		return (Values.PagePosition)getObjectValue("page-position", pagePositionClass==null ? (pagePositionClass=classForName("de.telberia.jfo.attributes.Values$PagePosition")) : pagePositionClass);
	}
	
	
	/**
	 * <pre>
	 * Argument:
	 *   odd-or-even := odd | even | any
	 *  
	 * Initial property-value: any
	 * 
	 * Description:
	 *  Specifies which part of the document sequence
	 *  to which this sub-sequence specifier applies.
	 * </pre>
	 */
	public void setOddOrEven(Values.OddOrEven value) {
		setAttribute("odd-or-even", value);
	}
	public Values.OddOrEven getOddOrEven() {
		return (Values.OddOrEven)getObjectValue("odd-or-even", oddOrEvenClass==null ? (oddOrEvenClass=classForName("de.telberia.jfo.attributes.Values$OddOrEven")) : oddOrEvenClass);
	}
	
	
	/**
	 * <pre>
	 * Argument:
	 *   blank-or-not-blank := blank | not-blank | any
	 *  
	 * Initial property-value: any
	 * 
	 * Description:
	 *  Specifies which conditional behavior to invoke,
	 *  depending on whether the page is blank
	 * </pre>
	 */
	public void setBlankOrNot(Values.BlankOrNot value) {
		setAttribute("blank-or-not-blank", value);
	}
	public Values.BlankOrNot getBlankOrNot() {
		return (Values.BlankOrNot)getObjectValue("blank-or-not-blank", blankOrNotClass==null ? (blankOrNotClass=classForName("de.telberia.jfo.attributes.Values$BlankOrNot")) : blankOrNotClass);
	}
	// end FO-Attributes
	

    // Class.forName variant
    static Class classForName(String name) {
        // A missing class becomes a NoClassDefFoundError, an unchecked Error, so the getters need
        // no throws clause.
        try {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
