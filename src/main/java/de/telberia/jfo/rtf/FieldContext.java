package de.telberia.jfo.rtf;

import de.telberia.jfo.Document;
import de.telberia.jfo.FormattingObject;
import de.telberia.util.rtf.RTFProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Context containing informations about a parsed 
 * word document field.
 *
 */
public class FieldContext extends DocumentContext {

    private FieldInfo fieldInfo;
    private boolean processed = false;

    /**
     * parseFormattingPattern must run after fieldInfo is built, because it reads the tokens
     * through it.
     */
    FieldContext(final FieldInstructionToken[] tokens, final FormattingObject[] result,final RTFProperties initialProperties) {
        super(initialProperties,"Field");
        fieldInfo = new FieldInfo (tokens,result);
        parseFormattingPattern();
    }

    public String[] getInstructionTextTokens() {
        return fieldInfo.getInstructionTextTokens();
    }

    public FieldInstructionToken[] getInstructionTokens() {
        return fieldInfo.getInstructionTokens();
    }

    public String getInstructionText() {
        return fieldInfo.getInstructionText();
    }

    public boolean hasInstructionToken(String token, boolean caseSensitive) {
        return fieldInfo.hasInstructionToken(token,caseSensitive);
    }

    public FormattingObject[] getDefaultResult() {
        return fieldInfo.getDefaultResult();
    }

    public String getNextInstructionTokenText(int start, String previousToken) {
        return fieldInfo.getNextInstructionTokenText(start,previousToken);
    }

    public String getNextInstructionTokenText(String previousToken) {
        return getNextInstructionTokenText(0,previousToken);
    }

    public FieldInstructionToken getNextInstructionToken(int start, String previousToken) {
        return fieldInfo.getNextInstructionToken(start,previousToken);
    }

    /**
     * Every insert overload marks the field processed, so the default result is not inserted as
     * well.
     */
    public void insert(Object content, Map attributes) {
        super.insert(content,attributes);
        markProcessed();

    }

    /**
     * Inserts the given object.
     *
     * @param contentObjects
     */
    public void insertResult(Object contentObjects) {
        insert(contentObjects);
    }

    /**
     * Inserts the given object.
     *
     * @param contentObjects
     */
    public void insertResult(Object contentObjects, boolean mergeFormat) {
        insert(contentObjects,mergeFormat);
    }

    /**
     * Overwrites superclass. Inserts the given document and marks the
     * assoziated field as processed.
     *
     * @param document
     */
    public void insert(Document document) {
        super.insert(document);
        markProcessed();
    }

    /**
     * Overwrites superclass. Inserts the given document and marks the
     * assoziated field as processed.
     *
     * @param doc
     */
    public void insertDocument(Document doc, boolean restartPageNumbering) {
        super.insertDocument(doc,restartPageNumbering);
        markProcessed();
    }

    /**
     * Overwrites superclass. Inserts the content of the given document and marks the
     * assoziated field as processed.
     *
     * @param doc
     */
    public void insertDocumentContent(Document doc) {
        super.insertDocumentContent(doc);
        markProcessed();
    }

    /**
     * Overwrites superclass. Inserts the array and marks the
     * assoziated field as processed.
     *
     * @param array
     */
    public void insertTableColumn(Object[] array) {
        super.insertTableColumn(array);
        markProcessed();
    }

    /** 
     * Overwrites superclass. Inserts the given count and marks the
     * assoziated field as processed.
     * @see DocumentContext#insertAutoValue(int)
     */
    public void insertAutoValue(int number) {
        super.insertAutoValue(number);
        markProcessed();
    }

    /** 
     * Overwrites superclass. Inserts the given items and marks the
     * assoziated field as processed.
     * @see DocumentContext#insertListItems(Object[])
     */
    public void insertListItems(Object[] item) {
        super.insertListItems(item);
        markProcessed();
    }

    /**
     * Marks the field as handled without adding content.
     */
    public void insertEmptyResult() {
        markProcessed();
    }

    public boolean isProcessed() {
        return processed;
    }

    public void markProcessed() {
        processed = true;
    }

    /**
     * The first token carrying a descriptor wins. Null means none was found, which the form-field
     * handlers log as an error.
     */
    public FormFieldDescriptor getFormFieldDescriptor() {
        FieldInstructionToken[] inst = fieldInfo.getInstructionTokens();
        for (int i=0; i< inst.length; i++ ) {
            if ( inst[i].formFieldDescriptor != null ) {
                return inst[i].formFieldDescriptor;
            }
        }
        return null;
    }

    public boolean containsDateFormat() { 
        // Matches a whole token "\@", ignoring case.
        return hasInstructionToken("\\@", false);
    }

    public void insertFormattedDate(final Date date) {
        // TEXT_FORMATTING_DATE is what parseFormattingPattern sets for a \@ picture. Any other mode formats
        // with the default locale's date-time style.
        if ( getDataMerger().getTextFormatting() != DataMerger.TEXT_FORMATTING_DATE ) {
            insert(SimpleDateFormat.getDateTimeInstance().format(date));
        } else {
            insert(date);
        }
    }

    public FieldInfo getFieldInfo() {
        return fieldInfo;
    }

    /**
     * For debugging and logging purposes.
     */
    String getInstructionTextSnippet(int maxLength) {
        return fieldInfo.getInstructionTextSnippet(maxLength);
    }

    //------------------------------------------------------------
    // P R I V A T E
    //------------------------------------------------------------

    private void parseFormattingPattern() {

        // A \@ switch takes precedence over \#, so only one picture is applied: 1 for date, 2 for
        // numeric. The token after the switch supplies the picture text and its RTF properties. If
        // the switch is the last token, nothing is set.
        FieldInstructionToken fit = null; 
        int pattern = 0;

        // Fieldinstruction may contain formatting pattern for date or text:
        // field = { DATE \@ "dddd, MMMM dd, yyyy" }
        // field = { FILL-IN "IDENTIFENKETTE bei uns bekannt" \# "0\.0'%'" }
        if ( hasInstructionToken("\\@",false) ) {
            pattern = DataMerger.TEXT_FORMATTING_DATE;
            fit = getNextInstructionToken(0,"\\@");
        } else 
        if ( hasInstructionToken("\\#",false) )  {
            pattern = DataMerger.TEXT_FORMATTING_NUMBER;
            fit = getNextInstructionToken(0,"\\#");
        }

        if (fit != null) {
            getDataMerger().setTextFormatting( pattern, fit.getObjectTree().getContentText(true));
            getDataMerger().setRTFProperties(fit.getProperties());
        }
    }



}
