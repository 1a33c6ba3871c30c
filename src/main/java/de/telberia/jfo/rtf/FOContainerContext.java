package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.BlockContainer;
import de.telberia.log.LogUtil;
import de.telberia.util.rtf.ContainerContext;
import de.telberia.util.rtf.PositionProperties;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.SectionProperties;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This is an access class to the formatting state at 
 * a certain information unit. It is the storage place
 * for the following formatting information:
 * <UL>
 * 	<LI>the current FOContainer</LI>
 * 	<LI>the current paragraph</LI>
 * 	<LI>whether to use current formatting attributes inline</LI>
 * 	<LI>the repeated value placeholders of this context</LI>
 * </UL>
 * 
 * @see ImporterContext
 * @see ParagraphFrame
 */
class FOContainerContext extends ContainerContext {

	/* the currently active container */
	private FormattingObject container;

	/* whether to use current formatting attributes inline */
	boolean forceInlineFontProperties = false;

	/* the current paragraph to which the next inlines will be added */
	private Block currentParagraph;
	
	/** indicates whether there have been inlines added to the current Paragraph. */
	boolean currentParagraphHasText = false;
	
	/** indicates whether the container element (i.e. the current element inside
	 * the container) is final. */
	boolean finishLastContainerElement = true;
	
	/* warn for the following problems only once. These warnings are
	 * issued by the methods #calcPosYOffset and #calcPosXOffset. */
	private boolean warnedVerticalPosition = false;
	private boolean warnedHorizontalPosition = false;
	
	private List nestedRepeatedValues;
	
	public FOContainerContext() {
		super();
	}
	
	/**
	 * @see #setParagraph(Block)
	 * @return the current paragraph or <samp>null</samp>
	 */
	public Block getParagraph() {
		return currentParagraph;
	}
	
	/**
	 * Sets the paragraph in which the to be inserted {@link Inline} object will
	 * be placed.
	 * 
	 * @param paragraph
	 */
	public void setParagraph(Block paragraph) {
		this.currentParagraph = paragraph;
		this.currentParagraphHasText = paragraph != null && !paragraph.isEmpty();
	}
	
	/**
	 * This has to be called when a new paragraph is to be expected.
	 */
	public void clearParagraph() {
		this.currentParagraph = null;
		this.currentParagraphHasText = false;
	}
	
	public boolean hasContainer() {
		return this.container != null;
	}
	
	/**
	 * @return the current container
	 * @see #getParagraph()
	 */
	public FormattingObject getContainer() {
		return container;
	}
	
	/**
	 * Sets the container to <em>container</em> and sets the current paragraph
	 * to <samp>null</samp> to indicate that a new paragraph is 
	 * to be expected.
	 */
	public void setContainer(FormattingObject container) {
		this.container = container;
		this.currentParagraph = null;
	}
	
	public void addRepeatedValuePlaceholder(RepeatedValuePlaceholder placeholder) 
	{
		if (this.nestedRepeatedValues == null)
		{
			this.nestedRepeatedValues = new LinkedList();
		}
		this.nestedRepeatedValues.add(placeholder);
	}

	public Collection getRepeatedValuePlaceholders() {
		if (nestedRepeatedValues == null) 
		{
			return Collections.EMPTY_LIST;
		} else {
			return this.nestedRepeatedValues;
		}
	}

	public boolean isInRepeatedContainer() {
		return this.nestedRepeatedValues != null ||
			   (this.getParentFOContext() != null && getParentFOContext().isInRepeatedContainer());  
	}
	
	FOContainerContext getParentFOContext() {
		return (FOContainerContext) this.getParentContext();
	}
	
	boolean hasFlowContent() {
		if (container == null || container.isEmpty()) 
		{
			return false;
		} else {
			// if there are nothing but BlockContainers or absolute
			// positioned ParagraphFrames then we do not consider
			// the container to be a flow, but rather a containing frame. 
			Iterator iter = this.container.getElements().iterator();
			Object element;
			while (iter.hasNext()) {
				element = iter.next();
				if (element instanceof BlockContainer ||
					(element instanceof ParagraphFrame && ((ParagraphFrame) element).isAbsolutePositioned()))
				{
					// ignore
					continue;
				} else {
					return true;
				}
			}
			return false;
		}
	}		

	/**
	 * Calculates the offset to the positioning element specified by <code>posVHRelTo</code>
	 * of type this container context.
	 * The offset is calculated depending on 
	 * <ul><li>in which region we are located 
	 * 		<ul><li>in page header/footer</li><li>in the main text</li></ul></li>
	 *  </li>
	 *  <li>which frame of refernce has been chosen
	 *  	<ul><li>page margin</li><li>region limit</li></ul>
	 *  </li>
	 *  </ul>
	 * 
	 * @param properties
	 * @param posVHRelTo 
	 * @return the vertical offset in twips from the top left corner of this object
	 */
	int calcPosYOffset(RTFProperties properties, int posVHRelTo) 
	{
		SectionProperties section = properties.section;
		
		if (!this.warnedVerticalPosition) {
			switch (posVHRelTo) {
			case PositionProperties.POSY_REFERENCE_LINE:
				LogUtil.logError(JFOConfig.instance().getLogger(), "A frame/shape is vertically positioned relative to a line. This is currently not supported!");
				break;
			default:
				break;
			}
			
			this.warnedVerticalPosition = true;
		}
		
		switch (this.getRegion()) {
		case REGION_BODY:
			switch (posVHRelTo) {
			case PositionProperties.POSY_REFERENCE_MARGIN:
				return 0;
			case PositionProperties.POSY_REFERENCE_PAGE:
				return -section.pageMarginTop;				
			default:
				return 0;
			}

		case REGION_HEADER:
			// page header
			switch (posVHRelTo) {
			case PositionProperties.POSY_REFERENCE_MARGIN:
				return section.pageMarginTop - section.headerOffset;
			case PositionProperties.POSY_REFERENCE_PAGE:
				return -section.headerOffset;
			default:
				return 0;
			}
			
		case REGION_FOOTER:
			// page footer
			boolean footerOverflowVisible = ImporterContext.instance().configuration.isFooterOverflowVisible(); 
			switch (posVHRelTo) {
			case PositionProperties.POSY_REFERENCE_MARGIN:
				return footerOverflowVisible ? section.pageMarginTop : -(section.pageHeight - section.pageMarginTop - section.pageMarginBottom);
			case PositionProperties.POSY_REFERENCE_PAGE:
				return footerOverflowVisible ? 0 : -(section.pageHeight - section.pageMarginBottom);
			default:
				return 0;
			}
			
		default:
			return 0;			
		}
	}

	/**
	 * Calculates the offset to the positioning element specified by 
	 * <code>posHHRelTo</code>, where the offset is parallel to
	 * direction of writing. Think of it like this:
	 * <pre>
	 * page ---------------------
	 * |                        |
	 * |                        |
	 * |                5       |
	 * |             ______     |
	 * |           4 |     | 6  |
	 * |            5|     |    |
	 * |             -------    |
	 * |                        |
	 * |                        |
	 * |  This is text.         |
	 * </pre>
	 *  
	 * @param properties
	 * @param posHHRelTo
	 * @return the horizontal offset
	 */
	int calcPosXOffset(RTFProperties properties, int posHHRelTo) 
	{
		SectionProperties section = properties.section;
		if (!this.warnedHorizontalPosition) {
			switch (posHHRelTo) {
				case PositionProperties.POSX_REFERENCE_CHARACTER:
					LogUtil.logError(JFOConfig.instance().getLogger(), "A frame/shape is horizontally positioned relative to a character. This is currently not supported!");
					
					this.warnedHorizontalPosition = true; 
					break;
				default:
					break;
			}
		}

		// only the left page margin is taken into account
		switch (posHHRelTo) {
		case PositionProperties.POSX_REFERENCE_MARGIN:
			return 0;
		case PositionProperties.POSX_REFERENCE_PAGE:
			return -section.pageMarginLeft;
		case PositionProperties.POSX_REFERENCE_COLUMN:
			return 0;
		}
		
		return 0;
	}
	
	int calcContainerHeight(RTFProperties properties) {
		switch (this.getRegion()) {
		case REGION_HEADER: return properties.section.pageMarginTop - properties.section.headerOffset;
		case REGION_FOOTER: return properties.section.pageMarginBottom - properties.section.footerOffset;
		default: return properties.section.pageHeight - properties.section.pageMarginTop - properties.section.pageMarginBottom;
		}
	}

}
