package de.telberia.jfo.rtf;

/**
 * Interface that has to be used if you wish to hook into the import process. You can
 * use this class to accomplish tasks like the following:
 * <ul>
 * <li>insert some properties (like a title) into the resulting XML file</li>
 * <li>extract some data out of a header or footer</li>
 * <li>add some attributes like a background-color to some part of the imported
 * structure if a specific word appears in the body of the RTF</li>
 * </ul>
 * 
 * <p>The onXXX() methods of the listener are called within some of the events which occur
 * during the import process.</p>
 *
 * <p>The class {@link ImportListenerAdapter} is a default implementation of this interface,
 * implementing all methods with default behaviour.</p>
 *
 */
public interface ImportListener {

    /**
     * Method which is called when a bookmark start has been found.
     * @param name bookmark-name
     * @param ctx current {@link DocumentContext}
     */
    void onBookmarkStart(String name, DocumentContext ctx);

    /**
     * Method which is called when a bookmark end has been found.
     * @param name bookmark-name
     * @param ctx current {@link DocumentContext}
     */
    void onBookmarkEnd(String name, DocumentContext ctx);

    /**
     * This method is called every time a text has been found <b>before</b> the string
     * is processed by JFO (i.e. before the string is added to XML)
     * @param text string which has been found in the rtf-import
     * @return the string which will be inserted in the output as result, can be the passed in string or
     *  a string containing some different text.
     */
    String onInsertText(String text);
}
