package de.telberia.jfo.rtf;

import de.telberia.util.rtf.FilterTokenHandler;
import de.telberia.util.rtf.Token;

/**
 * Token handler for drawing object controls.
 * It installs itself as the current handler of the parser state.
 * 
 *
 */
class DrawingObjectHandler extends FilterTokenHandler {

	/**
	 * Creates a new {@link DrawingObjectHandler} object.
	 *
	 */
	public DrawingObjectHandler() {
		super(ImporterContext.instance().documentHandler);
		ImporterContext.instance().getParserState().handler = this;
	}
	
	/**
	 * @see FilterTokenHandler#handleControl(Token)
	 **/
	public boolean handleControl(Token t)
	{
		if ("dobypara".equals(t.control))
		{
			this.ctrl_dobypara(t);
			return true;
		} 
		return super.handleControl(t);
	}
	
	private void ctrl_dobypara(Token t) {
		// rotates the content of the current shape by 90 degrees
		if (ImporterContext.instance().documentBuilder.getContainerContext().getContainer() instanceof Shape) {
			((Shape)ImporterContext.instance().documentBuilder.getContainerContext().getContainer()).setAttribute("reference-orientation", "-90");
		}
	}

	
}
