/*
 * Handles the tokens of one RTF shape group and builds a Shape object from them. The constructor
 * creates the Shape and closes the surrounding paragraph. For a non-group shape it also pushes the
 * Shape as the current container context and registers itself to hear when the group closes.
 * Control words set position, position references and z-index, \sp hands property groups to a
 * ShapePropHandler, and \shptxt hands the text to the document handler so it lands in the pushed
 * Shape. When the group closes, stateClosed finishes the Shape, pops its context and places it.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.BlockContainer;
import de.telberia.jfo.flow.ExternalGraphic;
import de.telberia.jfo.flow.TableCell;
import de.telberia.util.Measure;
import de.telberia.util.rtf.ContainerContext;
import de.telberia.util.rtf.DefaultTokenHandler;
import de.telberia.util.rtf.ParserState;
import de.telberia.util.rtf.PositionProperties;
import de.telberia.util.rtf.StateLeavedListener;
import de.telberia.util.rtf.Token;

import java.util.List;

//==============================================================================

class ShapeHandler 
      extends
         DefaultTokenHandler
      implements
         StateLeavedListener {

//-----------------------------------------------------------------------------

Shape shape;
/**
 * When true, the constructor neither pushes a container context nor registers a close listener,
 * and \shptxt keeps this handler active.
 */
boolean isGroupShape;

//-----------------------------------------------------------------------------

ShapeHandler(boolean aIsGroupShape) {
  super(ImporterContext.instance().definitions, ImporterContext.instance().tokenInput);
  isGroupShape = aIsGroupShape;
  // The Shape is built from the surrounding container context before that context's last element
  // is finished and its paragraph cleared.
  shape = new Shape(ImporterContext.instance().documentBuilder.getContainerContext());
  ImporterContext.instance().documentBuilder.finishLastContainerElement(true);
  ImporterContext.instance().documentBuilder.getContainerContext().clearParagraph();
  getCurrentProperties().cloneParagraph();

  // push container only, if it's not a group shape
  if (!aIsGroupShape) {
    // Id 0 is passed, but stateClosed ignores the id.
    ImporterContext.instance().getParserState().setStateLeavedListener(this, 0);
    ImporterContext.instance().documentBuilder.pushContext(shape, ContainerContext.TYPE_OTHER, false);
    ImporterContext.instance().documentBuilder.getContainerContext().clearParagraph();  // keep current props
  }
  // Set last, so every following token of the shape group reaches this handler.
  ImporterContext.instance().getParserState().handler = this;
}

//-----------------------------------------------------------------------------

ShapeHandler(ShapeHandler aParentHandler) {
  super(ImporterContext.instance().definitions, ImporterContext.instance().tokenInput);
  isGroupShape = false;
  // A nested shape is built from its parent's Shape and is always treated as a non-group shape.
  shape = new Shape(aParentHandler.shape);
  // Registers on the parser state held by the parent handler, so this handler's stateClosed runs
  // when that state closes.
  aParentHandler.getParserState().setStateLeavedListener(this, 0);
  ImporterContext.instance().documentBuilder.pushContext(shape, ContainerContext.TYPE_OTHER, false);
  ImporterContext.instance().documentBuilder.getContainerContext().clearParagraph();  // keep current props
  ImporterContext.instance().getParserState().handler = this;
}

//-----------------------------------------------------------------------------

/**
* StateLeavedListener method, called on {}
*/
public void stateClosed(ParserState aState, int aId) { 

  // Runs while the Shape's own context is still current, before popContext restores the enclosing
  // one.
  shape.finish(ImporterContext.instance().documentBuilder.getContainerContext(), aState.props);

  // For text boxes, the auto containers are checked against the shape's paragraph properties and
  // the current container is finished. Containers that are invalid under the parent state's
  // paragraph properties are then ended.
  if (shape.type == Shape.TYPE_TEXT_BOX) {
    ImporterContext.instance().documentBuilder.checkParaAutoContainers(getCurrentProperties().getParagraph());
    ImporterContext.instance().documentBuilder.finishCurrentContainer(true, true);
    ImporterContext.instance().documentBuilder.endInvalidAutoContainers(aState.getParentProperties().getParagraph());
  }

  //pop containerContext, that was pushed before
  ImporterContext.instance().documentBuilder.popContext();

  // check if Shape object only contains a image
  // and should be used to set the region background.

  FOContainerContext containerContext = ImporterContext.instance().documentBuilder.getContainerContext();

  // Collects the external graphics nested anywhere in the Shape, which is the reason for the
  // recursive flag.
  List imgs = shape.getElements("fo:external-graphic", true);
  boolean onlyImage = (imgs.size() == 1) && shape.getContentText(true).replace('\u00a0', ' ').trim().length() == 0;
  // Only shapes met in a header or footer region can become a page background.
  boolean isFullPageShape = containerContext.getRegion() == ContainerContext.REGION_FOOTER ||
                            containerContext.getRegion() == ContainerContext.REGION_HEADER;

  // Reads the body-region background of the first simple page master of the last page sequence.
  Background background = ImporterContext.instance().documentBuilder.document.getLastPageSequence()
                         .getPageMaster().getSimplePageMaster(0).getRegionBody().getBackground();

  // A background image that is already set is never replaced, so only the first qualifying shape
  // becomes the background.
  if (onlyImage && ImporterContext.instance().configuration.isEnableBackgroundImage() &&
      isFullPageShape && background != null && background.getImage() == null) {

    // set region background image
    background.setImage(((ExternalGraphic)imgs.get(0)).getSource());
    background.setHorizontalPos(shape.getAbsolutePosition().getLeft());
    background.setVerticalPos(shape.getAbsolutePosition().getTop());
    background.setRepeatMode(Background.REPEAT_NONE);
    // Returning here keeps the Shape out of the flow, so the image appears only as the region
    // background.
    return;
  }

  // An empty shape gets a block so it still reserves visible space.
  if (shape.isEmpty()) {

    //place an empty block in shape, so it reserves a visible space
    shape.add(new Block());
  }

  // After popContext, this is the container that encloses the shape.
  FormattingObject container = ImporterContext.instance().documentBuilder.getContainerContext().getContainer();

  // Shapes laid out inside a table cell, and shapes anchored vertically to a paragraph or line,
  // stay in the flow next to their anchor. All others go to the body-level list.
  if ((shape.layoutInCell && containerContext.getTableLevel() > 0)
  || shape.posYreference == PositionProperties.POSY_REFERENCE_PARAGRAPH
  || shape.posYreference == PositionProperties.POSY_REFERENCE_LINE) {

    // place shape in a BlockContainer, 
    // so it can be registered for later absolute positioning

    BlockContainer blockContainer = new BlockContainer();
         // The container gets absolute-position "auto", so the shape inside it stays in the flow
         // at its anchor.
         blockContainer.setAttribute("absolute-position", "auto");

    // nearly zero-sized container
    blockContainer.setWidth(new Measure("0.00001mm"));
    // The size of 0.00001mm keeps the wrapper from taking up space in the flow.
    blockContainer.setHeight(new Measure("0.00001mm"));

    blockContainer.add(shape);

    if (shape.layoutInCell && containerContext.getTableLevel() > 0) {

      // The cast works because getParent is asked for TableCell.class. A null result means no cell
      // encloses the container.
      TableCell tableCell = (TableCell)container.getParent(TableCell.class);
      if (tableCell != null) {

        // place abs. positionable shapes inside table cells first

        tableCell.add(0, blockContainer);
      } else {

        // With no enclosing cell, the shape falls back to the plain container.
        container.addElement(blockContainer);
      }
    } else {

      container.addElement(blockContainer);
    }
  } else {

    // add to body level ("abs. positioned" items),
    // so it can be positioned later absolutely

    ImporterContext.instance().documentBuilder.addAbsPositionedObject(shape);
  }
}

//-----------------------------------------------------------------------------

private void ctrl_shpinst(Token aToken) {
}

//-----------------------------------------------------------------------------

private void ctrl_shprslt(Token aToken) {

  // skip the shape result, if the shape image was already read

  if (shape.shapeImage != null) {
    // The shape result group is skipped only if a \pib picture was already stored. A failed skip
    // is printed and parsing goes on.
    try {
      skipCurrentLevel();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}

//-----------------------------------------------------------------------------

private void ctrl_shptxt(Token aToken) {
  
  // The text of a group shape is still read by this handler.
  if (isGroupShape) {
    // group shapes keep their own handler
    return;
  }

  // The document handler then builds paragraphs into the Shape context pushed by the constructor.
  getParserState().handler = ImporterContext.instance().documentHandler;
}

//-----------------------------------------------------------------------------

private void ctrl_shp(Token aToken) {

  // The child's constructor registers the child on the parent's parser state and makes the child
  // the active handler.
  new ShapeHandler(this);
}

//-----------------------------------------------------------------------------

private void ctrl_shpleft(Token aToken) {

  // PENDING:
  // Improve to a referenced and calculated base position!

  shape.leftPos = aToken.controlNr;
}

//-----------------------------------------------------------------------------

private void ctrl_shpright(Token aToken) {

  // PENDING:
  // Improve to a referenced and calculated base position!

  shape.rightPos = aToken.controlNr;
}

//-----------------------------------------------------------------------------

private void ctrl_shptop(Token aToken) {

  // PENDING:
  // Improve to a referenced and calculated base position!

  shape.topPos = aToken.controlNr;
}

//-----------------------------------------------------------------------------

private void ctrl_shpbottom(Token aToken) {

  // PENDING:
  // Improve to a referenced and calculated base position!

  shape.bottomPos = aToken.controlNr;
}

//-----------------------------------------------------------------------------

private void ctrl_shpfblwtxt(Token aToken) {

  // ignore in FOP 0.20.5 compatibility mode
  if (ImporterContext.instance().configuration.getCompatibilityMode() == RTF2FOConfig.COMPATIBILITY_MODE_FOP_0_20_5) {
    // In FOP 0.20.5 compatibility mode, z-index changes from \shpfblwtxt and \shpz are dropped.
    return;
  }

  // implement overrule
  if (aToken.controlBool) {
    // A true flag lowers the z-index by one. For example, 3 becomes 2 if \shpz3 came first, or -1
    // if it came before any \shpz.
    shape.setZIndex(shape.getZIndex() - 1);
  }
}

//-----------------------------------------------------------------------------

private void ctrl_shpz(Token aToken) {

  // ignore in FOP 0.20.5 compatibility mode
  if (ImporterContext.instance().configuration.getCompatibilityMode() == RTF2FOConfig.COMPATIBILITY_MODE_FOP_0_20_5) {
    return;
  }

  // increase z-index by calculated value
  shape.setZIndex(shape.getZIndex() + aToken.controlNr);
}

//-----------------------------------------------------------------------------

private void ctrl_sp(Token aToken) {

  // The property handler only replaces the current handler and writes through this handler's
  // Shape. It is not registered as a close listener here.
  getParserState().handler = new ShapePropHandler(this);
} 

//-----------------------------------------------------------------------------

private void ctrl_shpbxpage(Token aToken) {

  // Only posYreference affects placement in stateClosed. posXreference is only stored on the
  // Shape.
  shape.posXreference = PositionProperties.POSX_REFERENCE_PAGE;
}

//-----------------------------------------------------------------------------

private void ctrl_shpbxmargin(Token aToken) {

  shape.posXreference = PositionProperties.POSX_REFERENCE_MARGIN;
}

//-----------------------------------------------------------------------------

private void ctrl_shpbxcolumn(Token aToken) {

  shape.posXreference = PositionProperties.POSX_REFERENCE_COLUMN;
}

//-----------------------------------------------------------------------------

private void ctrl_shpbypage(Token aToken) {

  shape.posYreference = PositionProperties.POSY_REFERENCE_PAGE;
}

//-----------------------------------------------------------------------------

private void ctrl_shpbymargin(Token aToken) {

  shape.posYreference = PositionProperties.POSY_REFERENCE_MARGIN;
}

//-----------------------------------------------------------------------------

private void ctrl_shpbypara(Token aToken) {

  // A paragraph reference sends the shape down the in-flow BlockContainer path in stateClosed.
  shape.posYreference = PositionProperties.POSY_REFERENCE_PARAGRAPH;
}

//-----------------------------------------------------------------------------
}
//==============================================================================
