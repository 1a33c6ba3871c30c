/*
 * Builds a table cell from RTF cell properties. applyCellProperties copies merge flags, borders,
 * padding, vertical alignment, shading and writing mode onto the cell. It also reports merges to
 * the enclosing row and RTFTable, so the cell must already be attached beneath both.
 * verticalMergeWithPrev is later read by RTFTable.mergeRows, and applyAutoTextColor can colour the
 * cell's blocks to suit the background chosen here.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.BlockContainer;
import de.telberia.jfo.flow.TableCell;
import de.telberia.jfo.flow.TableRow;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.TableCellProperties;
import de.telberia.util.rtf.TableRowProperties;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

class RTFTableCell extends TableCell{

	/**
	 * Horizontal merge flags copied from the cell properties; either one marks the parent row as
	 * having column spans.
	 */
	boolean mergeHorizontalFirst = false;
	boolean mergeHorizontalWithPrev = false;
	boolean verticalMergeWithPrev = false;
	/**
	 * Right edge of the cell as given by the cell properties.
	 */
	int rightBoundary = 0;

	
	public RTFTableCell() {
	}


	/**
	 * The clone gets only the attributes and the right boundary; its merge flags stay false.
	 */
	RTFTableCell cloneForField(){
		RTFTableCell clone = new RTFTableCell();
		clone.setAttributes(this.getAttributeMap());
		clone.rightBoundary = rightBoundary;
		return clone;
	}

	
	/**
	 * Applys cell properties, as specified in a TableCellProperties instance.
	 */
	void applyCellProperties(TableCellProperties props,TableRowProperties rowProps){
		// The flags are ORed into the row and table, so one merged cell is enough and later
		// unmerged cells cannot clear them. The casts need the direct parent to be an RTFTableRow
		// and an RTFTable ancestor to exist.
		this.mergeHorizontalFirst = props.mergeHorizontalFirst;
		this.mergeHorizontalWithPrev = props.mergeHorizontal;
        ((RTFTableRow)getParent()).hasColSpans |= mergeHorizontalWithPrev||mergeHorizontalFirst;
		this.verticalMergeWithPrev = props.mergeVertrical;
        ((RTFTable)getParent(RTFTable.class)).hasRowSpans |= this.verticalMergeWithPrev;
		this.rightBoundary = props.rightBoundary;		
		
		// A border side is written only when it exists with a non-zero type; otherwise that side
		// keeps its current values.
		if(props.borderBottom!=null && props.borderBottom.type!=0){
			getBorder().setBottomWidth(PropertyMapper.getBorderWidth(props.borderBottom.width,props.borderBottom.type));
			getBorder().setBottomColor(props.borderBottom.color);
			getBorder().setBottomStyle(PropertyMapper.getBorderStyle(props.borderBottom.type));
		}
		if(props.borderTop!=null && props.borderTop.type!=0){
			getBorder().setTopWidth(PropertyMapper.getBorderWidth(props.borderTop.width,props.borderTop.type));
			getBorder().setTopColor(props.borderTop.color);
			getBorder().setTopStyle(PropertyMapper.getBorderStyle(props.borderTop.type));
		}
		if(props.borderRight!=null && props.borderRight.type!=0){
			getBorder().setRightWidth(PropertyMapper.getBorderWidth(props.borderRight.width,props.borderRight.type));
			getBorder().setRightColor(props.borderRight.color);
			getBorder().setRightStyle(PropertyMapper.getBorderStyle(props.borderRight.type));
		}
		if(props.borderLeft!=null && props.borderLeft.type!=0){
			getBorder().setLeftWidth(PropertyMapper.getBorderWidth(props.borderLeft.width,props.borderLeft.type));
			getBorder().setLeftColor(props.borderLeft.color);
			getBorder().setLeftStyle(PropertyMapper.getBorderStyle(props.borderLeft.type));
		}		
		
		getBorder().optimize();
		// When a side's own padding is marked as ignored, left and right fall back to half the
		// row's space between cells, while top and bottom are left unset.
		if(!props.ignorePaddingLeft){
			getPadding().setLeft(getMeasure(props.paddingLeft));
		}else{
			getPadding().setLeft(getMeasure(rowProps.halfSpaceBetweenCells));
		}
		if(!props.ignorePaddingRight){
			getPadding().setRight(getMeasure(props.paddingRight));
		}else{
			getPadding().setRight(getMeasure(rowProps.halfSpaceBetweenCells));
		}
		if(!props.ignorePaddingTop){
			getPadding().setTop(getMeasure(props.paddingTop));
		}
		if(!props.ignorePaddingBottom){
			getPadding().setBottom(getMeasure(props.paddingBottom));
		}
		
		// Bottom maps to after and center to center; top and any other value leave the default
		// alignment.
		switch(props.verticalAlign){
			case RTFProperties.ALIGNMENT_BOTTOM :
				setDisplayAlign(Values.DISPLAY_ALIGN_AFTER);
				break;
			case RTFProperties.ALIGNMENT_CENTER :
				setDisplayAlign(Values.DISPLAY_ALIGN_CENTER);
				break;
			default :
				// Other values keep the default alignment
				break;
		}
		
		// Shading is evaluated only when a colour or a positive percentage is given, and a
		// computed white sets no background.
		if(props.shadingBackground!=null||props.shadingForeground!=null||props.shading>0){
		    Color shadingColor = PropertyMapper.shadingToColor( props.shading,props.shadingForeground,props.shadingBackground );
		    if( !shadingColor.equals( Color.white ) ) { //we should do nothing if shading color is white
		        getBackground().setColor( shadingColor );
		    }
		}
		    
		switch( props.writingMode ) {
	        case RTFProperties.WRITING_MODE_LR_TB: break;
	        case RTFProperties.WRITING_MODE_TB_RL:
	            applyWritingMode( Values.WRITING_MODE_TB_RL );
	            break;
	        // Both vertical modes wrap the content in a block container; left-to-right
	        // top-to-bottom needs no change, and other modes are only logged.
	        case RTFProperties.WRITING_MODE_BT_LR:
	            applyWritingMode( Values.WRITING_MODE_BT_RL );
	            break;
	        default:
	            LogUtil.logError( JFOConfig.instance().getLogger(), "Writing mode " + RTFProperties.writingModeToString( props.writingMode ) + " not yet supported." );
		}
	}
	
	
	/**
	 * Applies auto text color algorithm.
	 */
	void applyAutoTextColor(){
	    // The text colour is derived from the background colour; a null result leaves all blocks
	    // unchanged.
	    Color color = PropertyMapper.getAutoTextColor(getBackground().getColor());
	    
	    if( color == null ) return;
	    
	    Iterator i = getElements( Block.class ).iterator();
	    while(i.hasNext()) {
	        Block block = (Block)i.next();
	        if( block.getAttribute( "color" ) == null ) { //only set if not already specified
	            block.setAttribute( "color", color );
	        }
	    }
	}
		
	
	private Measure getMeasure(int length){
		// Cell padding and spacing values are treated as twips.
		return Measure.Factory.create(Measure.TWIPS,length);
	}
	
    /**
     * Put all childrens of this cell into a block-container to apply writing mode.
     * The block-container gets the height of the current row minus padding and borders.
     */
    private void applyWritingMode( Values.WritingMode writingMode ) {
        // This runs from applyCellProperties, so content added to the cell afterwards is not
        // placed in the container.
        if( isEmpty() ) return;   //we don't apply a block-container, if there are no childs
        
        //remember old childrens
        List oldChildrens = this.getElements();
        
        //only apply once
        if( oldChildrens.size() == 1 &&
                oldChildrens.get( 0 ) instanceof BlockContainer ) { return; }

        //now put old childrens into a new block-container
        this.removeAll();
        // The previous children move into the new container, which becomes the cell's only child.
        BlockContainer blockContainer = new BlockContainer();
        blockContainer.addElements( oldChildrens );
        blockContainer.setWritingMode( writingMode );
        this.add( blockContainer );
        
        Measure rowHeight = ((TableRow)this.getParent( TableRow.class )).getHeight();
        Measure containerHeight = rowHeight;
        
        // The container height is the row height minus the top and bottom padding and border
        // widths: a 1000 twip row with 50 twip padding and 10 twip borders on each side leaves 880
        // twips.
        if( rowHeight == null ) {
            // Without a row height the container takes the full height of the cell.
            containerHeight = new Measure( Measure.PERCENTAGE, 100.0 );
        } else {
            containerHeight = containerHeight.subtracted( this.getPadding().getTop() );
            containerHeight = containerHeight.subtracted( this.getPadding().getBottom() );
            containerHeight = containerHeight.subtracted( this.getBorder().getTopWidth() );
            containerHeight = containerHeight.subtracted( this.getBorder().getBottomWidth() );
        }

        blockContainer.setSize( null, containerHeight );
    }
}
