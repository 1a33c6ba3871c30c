/*
 * Models an RTF shape as an absolutely positioned block container with a default 0.75 pt solid
 * black border. A top-level shape keeps its own coordinates plus an offset chosen by its X/Y
 * reference. A grouped shape keeps coordinates in its parent's virtual group space, which are
 * scaled into the parent's defined extent and added to the parent's absolute position,
 * recursively. finish computes these absolute edges, scales an attached image and insets
 * rectangles and text boxes by their padding and half border widths. It then writes the resulting
 * position, width and height as attributes.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.AbsolutePosition;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.BlockContainer;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;
import de.telberia.util.rtf.ContainerContext;
import de.telberia.util.rtf.PositionProperties;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.ShapeTypeTable;

import java.awt.Color;

class Shape
	extends BlockContainer
{

	static final int TYPE_RECTANGLE = 1;
	static final int TYPE_PICTURE_FRAME = 75;
	static final int TYPE_TEXT_BOX = 202;


	
	// absolute Koordinaten
	
	int leftPos = 0;
	int rightPos = 0;
	int topPos = 0;
	int bottomPos = 0;

	// relative Koordinaten in der Gruppe
	int relLeftPos = 0;
	int relTopPos = 0;
	int relBottomPos = 0;
	int relRightPos = 0;

	// Innerhalb der Gruppe verwendete Koordinaten (virtuell)
	int groupLeftPos = 0;
	int groupTopPos = 0;
	/**
	 * Default virtual coordinate space of 0..20000 on both axes. Child positions are mapped
	 * through it into this shape's defined width and height.
	 */
	int groupBottomPos = 20000;
	int groupRightPos = 20000;

	int type = TYPE_TEXT_BOX;


	int posXreference = PositionProperties.POSX_REFERENCE_PAGE;
	int posYreference = PositionProperties.POSY_REFERENCE_PAGE;
	
	/**
	 * Null for a top-level shape, otherwise the group shape whose coordinate space this shape's
	 * relative positions use.
	 */
	Shape parentShape;
	boolean layoutInCell;
	PicHandler shapeImage;
	
	private ContainerContext containerContext;
	
	
	Shape(ContainerContext containerContext)
	{
		super();
		this.setAttribute("overflow", "visible");
		this.containerContext = containerContext;		
		
		getBorder().setColor(Color.black);
		getBorder().setStyle(Border.STYLE_SOLID);
		getBorder().setWidth(new Measure(Measure.POINTS, 0.75));
	}
	
	/**
	 * A child shape shares its parent's container context, which is used to check the table
	 * nesting level.
	 */
	Shape(Shape parent)
	{
		this(parent.containerContext);
		parentShape = parent;
	}
	

	public void finish(FOContainerContext cc, RTFProperties rtfprop)
	{
		// The context passed in must belong to this very shape, otherwise a RuntimeException is
		// thrown.
		if(cc.getContainer() != this)
			throw new RuntimeException();

		int top = getAbsTopPos(cc.getParentFOContext(), rtfprop);
		int right = getAbsRightPos(cc.getParentFOContext(), rtfprop);
		int bottom = getAbsBottomPos(cc.getParentFOContext(), rtfprop);
		int left = getAbsLeftPos(cc.getParentFOContext(), rtfprop);

		// Positionen erstellen
		AbsolutePosition ap = new AbsolutePosition(
			PropertyMapper.getMeasureCM(top),
			PropertyMapper.getMeasureCM(right),
			PropertyMapper.getMeasureCM(bottom),
			PropertyMapper.getMeasureCM(left));

		// Grafiken ggf. skalieren
		if(shapeImage != null)
		{
			int absHeight = bottom - top;
			int absWidth = right - left;
			
			
			// Wenn desiredHeight/Width eingestellt wurden, Skalierung bestimmen..
			boolean scaleAvailable =
				(shapeImage.desiredWidth > 0 && shapeImage.desiredHeight > 0);
			
							
			
			// Example: an absolute width of 2000 with a desired width of 1000 gives scaleX 2.0.
			if(scaleAvailable)
			{
				shapeImage.scaleX = absWidth / (double)shapeImage.desiredWidth;
				shapeImage.scaleY = absHeight / (double)shapeImage.desiredHeight;
			}
			// 1:1 Skalierung in absoluten Abmessungen
			else
			{
				// Without a complete desired size, the image takes the shape's absolute extent at
				// scale 1.
				shapeImage.desiredHeight = absHeight;
				shapeImage.desiredWidth = absWidth;
				shapeImage.scaleX = shapeImage.scaleY = 1;
			}		
			
			// The existing content is replaced by a single block, and the block is added even when
			// no graphic could be created.
			removeAll();

			Block block = new Block();
			FormattingObject graphic = shapeImage.createGraphic();
			if(graphic != null)
				block.addElement(graphic);
			add(block);
		}
		

		
	
		boolean noOpenOfficeScaling = false;
		switch (type)
		{
			// For rectangles and text boxes, the position describes the inner area inside the
			// padding.
			case (TYPE_RECTANGLE):
			case (TYPE_TEXT_BOX):
			{
				// Innere Koordinaten um das Padding korrigieren
				Padding insetPadding = getPadding();
				ap.getLeft().add(insetPadding.getLeft());
				ap.getRight().subtract(insetPadding.getRight());
				ap.getTop().add(insetPadding.getTop());
				ap.getBottom().subtract(insetPadding.getBottom());
				noOpenOfficeScaling = true;
				break;
			}
			case (TYPE_PICTURE_FRAME):
			{
				noOpenOfficeScaling = false;
				// A picture frame drops its padding and is not inset by its border.
				setPadding(null);
				break;
			}
			// Other types are only logged and keep the unadjusted position.
			default:
			{		
				LogUtil.logError(
					JFOConfig.instance().getLogger(),
					"Unsupported shape type: " + ShapeTypeTable.getShapeName(type) + " [" + type + "]");
			}
		}

		// Each present border edge moves its side inward by half of its width.
		if(noOpenOfficeScaling && hasBorder())
		{
			// Position jeweils um die halbe Rahmenbreite nach innen korrigieren
			Border brd = getBorder();

			if(brd.getLeftWidth() != null)
				ap.getLeft().add(brd.getLeftWidth().scaled(0.5));
			if(brd.getRightWidth() != null)
				ap.getRight().subtract(brd.getRightWidth().scaled(0.5));

			if(brd.getTopWidth() != null)
				ap.getTop().add(brd.getTopWidth().scaled(0.5));
			if(brd.getBottomWidth() != null)
				ap.getBottom().subtract(brd.getBottomWidth().scaled(0.5));
		}
		
		// Attribute setzen
		ap.setType(AbsolutePosition.POSITION_ABSOLUTE);
		super.setAttribute("absolute-position", "absolute");
		super.setAttribute("top", ap.getTop());
		super.setAttribute("left", ap.getLeft());
		// Width and height are derived from the adjusted edges, so the padding and border insets
		// reduce them.
		super.setAttribute("width", ap.getRight().subtracted(ap.getLeft()));
		super.setAttribute("height", ap.getBottom().subtracted(ap.getTop()));
		super.setAttribute("position", "absolute");
		
		// Cleared so a repeated finish does not rebuild or rescale the image.
		shapeImage = null;
	}

	
	// Setzen der typabhängigen Minimal-Properties.
	public void assignDefaultAttributesForType()
	{
		// Only text boxes get default insets: 7.2 pt left and right, 3.6 pt top and bottom.
		switch (type)
		{
			case (Shape.TYPE_TEXT_BOX) :
			{
				Padding insetPadding = getPadding();
				insetPadding.setLeft(Measure.Factory.create(Measure.POINTS, 7.2));
				insetPadding.setRight(Measure.Factory.create(Measure.POINTS, 7.2));
				insetPadding.setTop(Measure.Factory.create(Measure.POINTS, 3.6));
				insetPadding.setBottom(Measure.Factory.create(Measure.POINTS, 3.6));
				break;
			}
		}
	}

	
	/**
	 * A grouped shape adds its scaled group position to the parent's absolute top, recursing up
	 * the group chain.
	 */
	public int getAbsTopPos(FOContainerContext cc, RTFProperties rtfProp)
	{
		return
			(parentShape==null)?
				topPos + calcPosYOffset(cc, rtfProp) :
					calcAbsYPosInGroup(relTopPos) + parentShape.getAbsTopPos(cc, rtfProp);
	}

	/**
	 * The bottom is also measured from the parent's top, because the group mapping only scales the
	 * offset from the group origin.
	 */
	public int getAbsBottomPos(FOContainerContext cc, RTFProperties rtfProp)
	{
		return
			(parentShape==null)?
				bottomPos + calcPosYOffset(cc, rtfProp) :
					calcAbsYPosInGroup(relBottomPos) + parentShape.getAbsTopPos(cc, rtfProp);
	}

	/**
	 * The right edge is measured from the parent's absolute left, the same way getAbsLeftPos does
	 * for the left edge.
	 */
	public int getAbsRightPos(FOContainerContext cc, RTFProperties rtfProp)
	{
		return
			(parentShape==null)?
				rightPos + calcPosXOffset(cc, rtfProp) :
					calcAbsXPosInGroup(relRightPos) + parentShape.getAbsLeftPos(cc, rtfProp);
	}

	public int getAbsLeftPos(FOContainerContext cc, RTFProperties rtfProp)
	{
		return
			(parentShape==null)?
				leftPos + calcPosXOffset(cc, rtfProp) :
					calcAbsXPosInGroup(relLeftPos) + parentShape.getAbsLeftPos(cc, rtfProp);
	}
	
	
	
	private int getDefinedWidth()
	{
		return rightPos - leftPos;
	}

	private int getDefinedHeight()
	{
		return bottomPos - topPos;
	}

	private int getGroupWidth()
	{
		return groupRightPos - groupLeftPos;
	}

	private int getGroupHeight()
	{
		return groupBottomPos - groupTopPos;
	}

	
	/**
	 * Example: relPosX 5000 in a parent group spanning 0..20000 with a defined width of 4000 gives
	 * 5000/20000*4000 = 1000.
	 */
	private int calcAbsXPosInGroup(int relPosX)
	{
		return
			 (int)( (relPosX - parentShape.groupLeftPos) / (double)parentShape.getGroupWidth()
					* parentShape.getDefinedWidth());
	}

	private int calcAbsYPosInGroup(int relPosY)
	{
		return (int) (
			(relPosY - parentShape.groupTopPos) / (double) parentShape.getGroupHeight()
				* parentShape.getDefinedHeight());
	}
	
	private int calcPosYOffset(FOContainerContext cc, RTFProperties rtfProp)
	{
		// A shape laid out inside a table cell gets no page or margin offset.
		if (layoutInCell && containerContext.getTableLevel() > 0)
			return 0; // cell value

		return cc.calcPosYOffset(rtfProp, posYreference);
	}

	private int calcPosXOffset(FOContainerContext cc, RTFProperties rtfProp)
	{
		if (layoutInCell && containerContext.getTableLevel() > 0)
			return 0; // cell value

		return cc.calcPosXOffset(rtfProp, posXreference);
	}

	

}
