/*
 * Handles one RTF field group during import. The constructor makes this the parser state's handler
 * and registers it to be told when the state closes. The fldinst and fldrslt control words create
 * the instruction and result handlers that collect the field's parts. When the group closes,
 * stateClosed offers the collected result to the instruction handler; if there is none, or it does
 * not process the field, the default result is inserted as plain content.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.util.rtf.DefaultTokenHandler;
import de.telberia.util.rtf.ParagraphProperties;
import de.telberia.util.rtf.ParserState;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.StateLeavedListener;
import de.telberia.util.rtf.Token;

import java.util.Map;

class FieldHandler
            extends DefaultTokenHandler
            implements StateLeavedListener {

    private boolean                 fieldDirty = false;
    private FieldInstructionHandler instrHandler;
    private FieldResultHandler      resultHandler;

    private ParagraphProperties     fieldParagraphProps;

    /**
     * Close code passed at registration and handed back to stateClosed.
     */
    private static final int CLOSE_HANDLER = 0;

    FieldHandler() {
        super(ImporterContext.instance().definitions,ImporterContext.instance().tokenInput);
        getDocumentBuilder().getParagraph();

        getParserState().handler = this;
        getParserState().setStateLeavedListener(this,CLOSE_HANDLER);

        // Remembers the paragraph properties in effect when the field starts, before
        // cloneParagraph runs; ctrl_fldrslt restores from this saved value.
        this.fieldParagraphProps = getCurrentProperties().getParagraph();
        getCurrentProperties().cloneParagraph();
    }

    /**
     * With no result handler the result is an empty array, so an unprocessed field then inserts
     * nothing.
     */
    public void stateClosed(ParserState parserState, int closeCode) {

        // Use result to describe this field.
        // result is empty if there is no result handler
        FormattingObject[] result = resultHandler != null
                    ? DataMerger.makeResultArray(resultHandler.result.getElements())
                    : new FormattingObject[0];

        // process this field immediatly
        if (instrHandler == null || !instrHandler.processField(result) ) {

            // Handler did not created and inserted content
            // for this field => hand over directly
            // Now use default result
            Map breakMap = null;

            if ( resultHandler != null ) {
                breakMap = DataMerger.getFirstParagraphBreakProperties(resultHandler.result.getElements());
            }

            // The default result is formatted with the properties captured at the start of the
            // result when available, otherwise with the importer's current ones.
            RTFProperties props =
                resultHandler != null && resultHandler.initialResultProperties != null
                ? resultHandler.initialResultProperties
                : ImporterContext.instance().getCurrentProperties();


            DataMerger dm = new DataMerger(props,"default result");
            dm.setMergeFormat(false);
            dm.insertObjects(result,breakMap);
        }
    }

    protected final DocumentBuilder getDocumentBuilder() {
        return ImporterContext.instance().documentBuilder;
    }

    private void ctrl_flddirty(Token t) {
        this.fieldDirty  = t.controlBool;
    }

    private void ctrl_fldrslt(Token t) {
        // Each result part starts from a fresh copy of the field's starting paragraph properties,
        // so the saved value itself is never changed.
        getCurrentProperties().setParagraph(fieldParagraphProps.copy());
        this.resultHandler = new FieldResultHandler();
    }

    private void ctrl_fldinst(Token t) {
        this.instrHandler = new FieldInstructionHandler();
    }

}
