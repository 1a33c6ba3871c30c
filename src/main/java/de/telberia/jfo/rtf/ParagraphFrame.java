package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.AbsolutePosition;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.flow.BlockGroupMember;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;
import de.telberia.util.rtf.ParagraphProperties;
import de.telberia.util.rtf.PositionProperties;
import de.telberia.util.rtf.RTFBorderProperties;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.SectionProperties;
import de.telberia.xml.NodeElement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** Groups paragraphs with different but compatible frame properties. */
class ParagraphFrame extends FormattingObject implements BlockGroupMember {
	private ArrayList elements = new ArrayList(2);

	/** Paragraph properties this frame was created with. */
	private ParagraphProperties initialProperties;

	private final static int HORIZONTAL_PADDING_OFFSET = 36;



	/** Creates a new and empty frame. */
	ParagraphFrame(RTFProperties rtfProperties, FOContainerContext fOContainerContext) {
		super(rtfProperties.getParagraph().getPosition() == null ? "fo:block" : "fo:block-container");
		initialProperties = rtfProperties.getParagraph().copy();

		// set own properties on top of general ones
		applyBorder();
		Color shading = PropertyMapper.shadingToColor(initialProperties.shading, initialProperties.shadingForeground, initialProperties.shadingBackground);
		if (!shading.equals(Color.white))
			getBackground().setColor(shading);

		if (initialProperties.getPosition() != null)
			applyPosition(rtfProperties, fOContainerContext);
		else
			applyMargin();
	}

	/** Blank frame for resetting properties. */
	ParagraphFrame() {
		super("fo:block-container");
	}



	//========== Methods =================================================

	public List getElements() {
		return elements;
	}


	public void addElement(Object o) {
		if (o == null)
			throw new NullPointerException("Element must not be null.");
		if (o instanceof NodeElement)
			((NodeElement) o).setParent(this);
		elements.add(o);
	}


	/** Checks if a paragraph can be a member of this frame. */
	public boolean isShared(ParagraphProperties paraProperties) {
		return initialProperties.isInSameFrame(paraProperties);
	}

	/** Returns the occurence of border attributes. */
	protected Border getBorder() {
		return super.getBorder();
	}

	/** Returns the occurence of background attributes. */
	protected Background getBackground() {
		return super.getBackground();
	}

	/** Returns the occurence of padding attributes. */
	protected Padding getPadding() {
		return super.getPadding();
	}

	/** Returns the occurence of margin attributes; not available for positioned frames. */
	protected Margin getMargin() {
		if (isAbsolutePositioned())
			throw new InternalError();
		return super.getMargin();
	}


	/** Checks if the frame has a position. */
	boolean isAbsolutePositioned() {
		return initialProperties.getPosition() != null;
	}


	private void applyMargin() {
		if (isAbsolutePositioned())
			throw new InternalError();

		int lindent = initialProperties.getLeftMargin();
		int rindent = initialProperties.rightIndent;

		// calculate innner size with padding and borders compensated
		if (initialProperties.getBorder() != null  && initialProperties.getBorder().left != null)
			lindent = lindent - (initialProperties.getBorder().left.width + (initialProperties.getBorder().left.space));

		if (initialProperties.getBorder() != null  && initialProperties.getBorder().right != null)
			rindent = rindent - (initialProperties.getBorder().right.width + (initialProperties.getBorder().right.space));

		getMargin().setMarginLeft(PropertyMapper.getMeasurePoints(lindent));
		getMargin().setMarginRight(PropertyMapper.getMeasurePoints(rindent));
	}


	/** Calculates the position and size of the inner area of the block-containter.
	 */
	private void applyPosition(RTFProperties rtfProperties, FOContainerContext fOContainerContext) {
		if (!isAbsolutePositioned())
			throw new InternalError();
		PositionProperties pos = rtfProperties.getParagraph().getPosition();
		SectionProperties sectProps = rtfProperties.section;

		int width = pos.width;
		int height = Math.abs(pos.height);

		// compensate missing table width information
		if ((width < 0) && (rtfProperties.getParagraph().tableLevel > 0) && !rtfProperties.tableRow.cellProps.isEmpty()) {
			if (rtfProperties.tableRow.getLastCellProperties().rightBoundary > 0)
				width = rtfProperties.tableRow.getLastCellProperties().rightBoundary;
		}

		// calculate absolute coordiantes of origin
		int posX = 0;
		int posY = 0;
		switch (pos.posXpolicy) {
			case PositionProperties.POSX_POLICY_COORD:
				posX = fOContainerContext.calcPosXOffset(rtfProperties, pos.posXreference) + pos.posX;
				break;

			case PositionProperties.POSX_POLICY_CENTERED:
				if (width > 0)
					posX = (sectProps.getContentWidth()-width) / 2;
				else {
					// if there is no width, center paragraph
					rtfProperties.getParagraph().alignment = RTFProperties.ALIGNMENT_CENTER;
					posX = 0;
					width = sectProps.getContentWidth();
				}
				break;

			case PositionProperties.POSX_POLICY_RIGHT:
				if (width > 0)
					posX = sectProps.getContentWidth() - width;
				else {
					// if there is no width, right-align paragraph
					rtfProperties.getParagraph().alignment = RTFProperties.ALIGNMENT_RIGHT;
					posX = 0;
					width = sectProps.getContentWidth();
				}
				break;
				
			case PositionProperties.POSX_POLICY_INSIDE:
				// TODO what is inner depends on page's perspective
				LogUtil.logError(JFOConfig.instance().getLogger(), "Horizontal position 'inside' not supported for frames.");
				break;

			case PositionProperties.POSX_POLICY_OUTSIDE:
				// TODO what is outer depends on page's perspective
				LogUtil.logError(JFOConfig.instance().getLogger(), "Horizontal position 'outside' not supported for frames.");
				break;

			case PositionProperties.POSX_POLICY_LEFT:
				// nothing to do in this case
				posX = 0;
				if (width <= 0)
					width = sectProps.getContentWidth();
				break;

			default:
				// no horizontal positioning included
				break;
		}

		switch (pos.posYpolicy) {
			case PositionProperties.POSY_POLICY_COORD:
				posY = fOContainerContext.calcPosYOffset(rtfProperties, pos.posYreference) + pos.posY;
				break;

			case PositionProperties.POSY_POLICY_CENTERED:
				if (height > 0)
					posY = (fOContainerContext.calcContainerHeight(rtfProperties) - height) / 2;
				break;
				
			case PositionProperties.POSY_POLICY_TOP:
				posY = 0;
				break;

			case PositionProperties.POSY_POLICY_BOTTOM:
				if (height > 0)
					posY = fOContainerContext.calcContainerHeight(rtfProperties) - height;
				else {
					posY = 0;

					// adjust position with area dimensions instead of column bottom
					setAttribute("display-align", Values.DISPLAY_ALIGN_AFTER);

					// reduce area height by 1 to make it fit into the container
					height = fOContainerContext.calcContainerHeight(rtfProperties) - 1;
				}
				break;
				
			case PositionProperties.POSY_POLICY_INLINE:
				LogUtil.logError(JFOConfig.instance().getLogger(), "Vertical position 'inline' not supported for frames.");
				break;

			case PositionProperties.POSY_POLICY_INSIDE:
				// TODO what is inner depends on page's perspective
				LogUtil.logError(JFOConfig.instance().getLogger(), "Vertical position 'inside' not supported for frames.");
				break;

			case PositionProperties.POSY_POLICY_OUTSIDE:
				// TODO what is outer depends on page's perspective
				LogUtil.logError(JFOConfig.instance().getLogger(), "Vertical position 'outside' not supported for frames.");
				break;

			default:
				// no vertical positioning included
				break;
		}

		// position also depends on border width
		if (hasBorder() && (getBorder().getTopWidth() != null))
			posY += getBorder().getTopWidth().getValue(Measure.TWIPS);
		if (hasPadding() && (getPadding().getTop() != null))
			posY += getPadding().getTop().getValue(Measure.TWIPS);

		// set position attributes
		setAttribute("position", "absolute");
		setAbsolutePosition(new AbsolutePosition(
				new Measure(Measure.TWIPS, posY),
				null,
				null,
				new Measure(Measure.TWIPS, posX)
		));

		// setup size
		if (width == -1)
			width = sectProps.getContentWidth();
		if (height == -1)
			height = fOContainerContext.calcContainerHeight(rtfProperties);
		// hack: prevent cropped text in block-containers
		int minHeight = (int) Measure.convert(Measure.POINTS, rtfProperties.text.fontSize, Measure.TWIPS);
		if (height < minHeight) {
			height = minHeight + 2 * 8;
		}
		Measure heightMeasure = new Measure(Measure.TWIPS, height);
		if (hasBorder()) {
			heightMeasure.subtract(getBorder().getTopWidth());
			heightMeasure.subtract(getBorder().getBottomWidth());
		}
		setAttribute("width", new Measure(Measure.TWIPS, width));
		setAttribute("height", heightMeasure);
	}


	/** Convert RTF border definition to FO ones. */
	private void applyBorder() {
		if (initialProperties.getBorder() == null)
			return;

		// bottom
		RTFBorderProperties rtfBorderProp = initialProperties.getBorder().bottom;
		if (rtfBorderProp != null && (rtfBorderProp.type != 0)) {
			getBorder().setBottomWidth(PropertyMapper.getBorderWidth(rtfBorderProp.width, rtfBorderProp.type));
			getBorder().setBottomColor(rtfBorderProp.color);
			getBorder().setBottomStyle(PropertyMapper.getBorderStyle(rtfBorderProp.type));
			getPadding().setBottom(PropertyMapper.getMeasurePoints(rtfBorderProp.space));
		}

		// top
		rtfBorderProp = initialProperties.getBorder().top;
		if (rtfBorderProp != null && (rtfBorderProp.type != 0)) {
			getBorder().setTopWidth(PropertyMapper.getBorderWidth(rtfBorderProp.width, rtfBorderProp.type));
			getBorder().setTopColor(rtfBorderProp.color);
			getBorder().setTopStyle(PropertyMapper.getBorderStyle(rtfBorderProp.type));
			getPadding().setTop(PropertyMapper.getMeasurePoints(rtfBorderProp.space));
		}

		// left
		rtfBorderProp = initialProperties.getBorder().left;
		if (rtfBorderProp != null && (rtfBorderProp.type != 0)) {
			getBorder().setLeftWidth(PropertyMapper.getBorderWidth(rtfBorderProp.width, rtfBorderProp.type));
			getBorder().setLeftColor(rtfBorderProp.color);
			getBorder().setLeftStyle(PropertyMapper.getBorderStyle(rtfBorderProp.type));
			getPadding().setLeft(PropertyMapper.getMeasurePoints(rtfBorderProp.space + HORIZONTAL_PADDING_OFFSET));
		}

		// right
		rtfBorderProp = initialProperties.getBorder().right;
		if (rtfBorderProp != null && (rtfBorderProp.type != 0)) {
			getBorder().setRightWidth(PropertyMapper.getBorderWidth(rtfBorderProp.width, rtfBorderProp.type));
			getBorder().setRightColor(rtfBorderProp.color);
			getBorder().setRightStyle(PropertyMapper.getBorderStyle(rtfBorderProp.type));
			getPadding().setRight(PropertyMapper.getMeasurePoints(rtfBorderProp.space + HORIZONTAL_PADDING_OFFSET));
		}

		// enable shorthand representation
		getBorder().optimize();
	}
}
