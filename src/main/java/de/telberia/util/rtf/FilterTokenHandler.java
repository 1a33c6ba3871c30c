/*
 * Forwards each brace, control and text event unchanged to a wrapped TokenHandler and shares its
 * Definitions, so subclasses override only the events they change.
 */
package de.telberia.util.rtf;

public class FilterTokenHandler extends TokenHandler {
	protected TokenHandler handler;

	public FilterTokenHandler(TokenHandler handler) {
		super(handler.getDefinitions());
		this.handler = handler;
	}
	public void handleBraceOpened() {
		handler.handleBraceOpened();
	}
	public void handleBraceClosed() {
		handler.handleBraceClosed();
	}
	public boolean handleControl(Token token) {
		return handler.handleControl(token);
	}
	public boolean handleText(String text, ParserState state) {
		return handler.handleText(text, state);
	}
}
