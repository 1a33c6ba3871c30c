package de.telberia.jfo.rtf;

/**
 * Implementation of {@link ImportListener}, which provides empty methods for all
 * listener-functions. You can extend this class, and override only the methods you
 * want to use for your import-listener.
 * Thus you will avoid empty methods in your application.
 */
public abstract class ImportListenerAdapter implements ImportListener {

    /**
     * Does nothing, called in onBookmarkEnd-event, override this method as you wish
     * to use the bookmark-end event.
     * 
     * @param name name of bookmark
     * @param ctx {@link DocumentContext}
     * @see ImportListener#onBookmarkEnd(String, DocumentContext)
     */
    public void onBookmarkEnd(String name, DocumentContext ctx) {}

    /**
     * Does nothing, called in onBookmarkStart-event, override this method as you wish
     * to use the bookmark-start event.
     * 
     * @param name name of bookmark
     * @param ctx {@link DocumentContext}
     * @see ImportListener#onBookmarkStart(String, DocumentContext)
     */
    public void onBookmarkStart(String name, DocumentContext ctx) {}

    /**
     * Does nothing, simply forwards the passed in text, called in onInsertText-event, 
     * override this method as you wish
     * to use the onInsertText-event.
     * 
     * @param text text event
     * @return forwards the passed in text
     * @see ImportListener#onInsertText(String)
     */
    public String onInsertText(String text) {
        // Returning the text unchanged leaves the import output as it is. Overrides may return
        // other text, which is then inserted instead.
        return text;
    }

}
