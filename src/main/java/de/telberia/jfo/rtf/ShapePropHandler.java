/*
 * Reads shape property pairs: \sn stores a property name and the next \sv parses a value for that
 * name into the Shape of the owning ShapeHandler. Integer values fall back to a default per
 * property when text cannot be parsed, and widths and paddings are read in EMU and converted to
 * points. A \pib value starts a PicHandler, and when its group closes the picture is stored on the
 * Shape. That stored picture makes ShapeHandler skip the \shprslt result group.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;
import de.telberia.util.rtf.DefaultTokenHandler;
import de.telberia.util.rtf.ParserState;
import de.telberia.util.rtf.PositionProperties;
import de.telberia.util.rtf.StateLeavedListener;
import de.telberia.util.rtf.Token;

import java.awt.Color;

//==============================================================================

class ShapePropHandler 
      extends
         DefaultTokenHandler
      implements
         StateLeavedListener {

//-----------------------------------------------------------------------------

private static final int CLOSE_PIB = 0;

//-----------------------------------------------------------------------------

private String lastPropertyName;
/**
 * The owning shape handler, whose Shape receives every parsed property.
 */
private ShapeHandler shapeHandler;

//-----------------------------------------------------------------------------

ShapePropHandler(ShapeHandler aShapeHandler) {

  // Reads from the same token input as the shape handler.
  super(ImporterContext.instance().definitions, aShapeHandler.getTokenInput());
  shapeHandler = aShapeHandler;
}

//-----------------------------------------------------------------------------

/**
* StateLeavedListener method, called after } {}
*/
public void stateClosed(ParserState aState, int aId) {

  switch (aId) {

    // Only the \pib picture group registers with this id.
    case CLOSE_PIB: 

      // The closing state's handler is the PicHandler installed by ctrl_sv, so the cast holds.
      shapeHandler.shape.shapeImage = (PicHandler)aState.handler;
      break;

    default: break;
  }
}

//-----------------------------------------------------------------------------

private void ctrl_sn(Token aToken) {

  try {
    // Holds the name until the next sv; on a read error the name is empty, so the next sv is ignored.
    lastPropertyName = readTextOnly(true, this.getDefaultEncoding());
    
  } catch (Exception ex) {
    ex.printStackTrace();
    lastPropertyName = "";
  }
}

//-----------------------------------------------------------------------------

private void ctrl_sv(Token aToken) {
  
  // decide what to process

  if (lastPropertyName.equals("pib")) {
    
    // nested pict group
    getParserState().handler = new PicHandler();
    // Registers for the close of the picture group, which triggers the CLOSE_PIB case in
    // stateClosed.
    getParserState().setStateLeavedListener(this, CLOSE_PIB);

  } else if (lastPropertyName.equals("relLeft")) {

    // Unparsable position values default to 0.
    shapeHandler.shape.relLeftPos = readIntValue(0);
                
  } else if (lastPropertyName.equals("relTop")) {

    shapeHandler.shape.relTopPos = readIntValue(0);
  
  } else if (lastPropertyName.equals("relRight")) {

    shapeHandler.shape.relRightPos = readIntValue(0);
  
  } else if (lastPropertyName.equals("relBottom")) {

    shapeHandler.shape.relBottomPos = readIntValue(0);
  
  } else if (lastPropertyName.equals("groupLeft")) {

    shapeHandler.shape.groupLeftPos = readIntValue(0);
      
  } else if (lastPropertyName.equals("groupTop")) {

    shapeHandler.shape.groupTopPos = readIntValue(0);
  
  } else if (lastPropertyName.equals("groupRight")) {

    shapeHandler.shape.groupRightPos = readIntValue(0);
  
  } else if (lastPropertyName.equals("groupBottom")) {

    shapeHandler.shape.groupBottomPos = readIntValue(0);
  
  } else if (lastPropertyName.equals("fillColor")) {

    shapeHandler.shape.getBackground().setColor(readColorValue());

  } else if (lastPropertyName.equals("lineColor")) {

    shapeHandler.shape.getBorder().setColor(readColorValue());

  } else if (lastPropertyName.equals("lineWidth")) {

    // Unparsable values use 9525 EMU. At 12700 EMU per point this is 0.75 pt.
    shapeHandler.shape.getBorder().setWidth(readEMUValue(9525));

  } else if (lastPropertyName.equals("fLine")) {

    // remove border if false
    if (!readBooleanValue(false)) {
      // A false or unparsable fLine removes the border.
      shapeHandler.shape.setBorder(null);
    }

  } else if (lastPropertyName.equals("shapeType")) {
    
    // assign default attributes for the read shape type

    shapeHandler.shape.type = readIntValue(Shape.TYPE_TEXT_BOX);
    // The defaults are applied right after the type is set, so they follow the type just read. An
    // unparsable type means a text box.
    shapeHandler.shape.assignDefaultAttributesForType();
    
  } else if (lastPropertyName.equals("dxTextRight")) {

    // The horizontal padding default is 91440 EMU, which is 7.2 pt.
    shapeHandler.shape.getPadding().setRight(readEMUValue(91440));

  } else if (lastPropertyName.equals("dxTextLeft")) {

    shapeHandler.shape.getPadding().setLeft(readEMUValue(91440));

  } else if (lastPropertyName.equals("dyTextTop")) {

    // The vertical padding default is 45720 EMU, which is 3.6 pt.
    shapeHandler.shape.getPadding().setTop(readEMUValue(45720));

  } else if (lastPropertyName.equals("dyTextBottom")) {

    shapeHandler.shape.getPadding().setBottom(readEMUValue(45720));

  } else if (lastPropertyName.equals("posrelh")) {
    shapeHandler.shape.posXreference = readIntValue(PositionProperties.POSX_REFERENCE_COLUMN);

  } else if (lastPropertyName.equals("posrelv")) {
    // An unparsable posrelv means a paragraph reference, which keeps the shape in the flow in
    // ShapeHandler.stateClosed.
    shapeHandler.shape.posYreference = readIntValue(PositionProperties.POSY_REFERENCE_PARAGRAPH);

  } else if (lastPropertyName.equals("fLayoutInCell")) {
    // An unparsable value means no layout in the cell.
    shapeHandler.shape.layoutInCell = readBooleanValue(false);
  }   

  // Clears the name once its value is consumed.
  lastPropertyName = null;  

}

//-----------------------------------------------------------------------------

private Measure readEMUValue(int aDefault) {

  // Parses an integer EMU count and converts it to a Measure in points.
  return new Measure(Measure.EMU, readIntValue(aDefault), Measure.POINTS);
}

//-----------------------------------------------------------------------------

private int readIntValue(int aDefault) {

  // Starts as empty text, so the warning shows "()" when reading the text itself fails.
  String read = "";
  try {
    read = readTextOnly(true, this.getDefaultEncoding());
    return Integer.parseInt(read);

  } catch (Exception ex) {
    LogUtil.logWarning(JFOConfig.instance().getLogger(), "Couldn't parse int-value (" 
      + read + ") of shape property " + lastPropertyName + ". Using 0.");
    return aDefault;
  }
}

//-----------------------------------------------------------------------------

private java.awt.Color readColorValue() {

	// Unparsable text gives 0xffffff, which is white. A value of 255 (0x0000ff) gives red 255,
	// green 0, blue 0.
	int color = readIntValue(0xffffff);
	// value is stored with red in the lowest byte
  return new java.awt.Color(color & 0xff, 
                            color >> 8 & 0xff, 
                            color >> 16 & 0xff);
}

//-----------------------------------------------------------------------------

private boolean readBooleanValue(boolean aDefault) {

  // Any nonzero integer counts as true, for example -1 or 2.
  return readIntValue(aDefault ? 1 : 0) != 0;
}

//-----------------------------------------------------------------------------
}
//==============================================================================
