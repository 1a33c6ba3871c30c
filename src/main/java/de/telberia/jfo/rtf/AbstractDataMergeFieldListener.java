package de.telberia.jfo.rtf;

import de.telberia.jfo.flow.Inline;

import java.awt.Color;

/**
 * A {@link de.telberia.jfo.rtf.FieldListener FieldListener} that resolves FILLIN and MERGEFIELD fields
 * by looking up a key within the submitted, concrete implementation of an adapter.
 * <p>
 * For Keys that are not resolvable, it writes a short message into the document.
 *
 *
 */
public abstract class AbstractDataMergeFieldListener implements FieldListener
{
    /**
     * Keywords are lower-cased by default. normalizeKey applies this setting before every lookup.
     */
    private boolean caseSensitiveKeywords = false;
    /**
     * Highlighting is off by default, so an unresolved key produces no output unless it is
     * enabled.
     */
    private boolean highlightUnpopulatedFields = false;
    /**
     * These two flags are only stored and exposed here. The processing methods below do not read
     * them.
     */
    private boolean enableDateFormatting = true;
    private boolean enableNumberFormatting = true;


    /**
     * Create a new AbstractDataMergeFieldListener.
     */
    public AbstractDataMergeFieldListener()
    {
        this(false);
    }


    /**
     * Create a new AbstractDataMergeFieldListener.
     *
     * @param caseSensitiveKeywords Indicates whether keywords should be regarded
     * in a case sensitive manner
     */
    public AbstractDataMergeFieldListener(boolean caseSensitiveKeywords)
    {
        this.caseSensitiveKeywords = caseSensitiveKeywords;
    }


    /**
     * Process each encountered field. AbstractDataMergeFieldListener looks for
     * all types of fields. The following algorithm is used:
     * <br/>
     * The first token is examined to determine the command (e.g. MERGEFIELD,
     * FILLIN, ...). Then each Token is searched for the command arguments (at least 1)
     * is tried to find within the field text and calls the following methods.
     *
     * @param context
     */
    public void fieldEncountered(FieldContext context)
    {
        // A field that is already processed is left alone, so it is never filled twice.
        if (context.isProcessed()) return;
        // A field with no instruction tokens is ignored.
        if (context.getInstructionTextTokens().length < 1) return;

        String command = context.getInstructionTextTokens()[0];

        // Command names match without regard to case.
        if ("FILLIN".equalsIgnoreCase(command))
            processFillin(context);
        else if ("MERGEFIELD".equalsIgnoreCase(command))
            processMergefield(context);
        else{
            processOtherCommands(context);  // just look for field args as a fallback
        }

    }

    /**
     * Set this option to <code>true</code> in order to perform case sensitive keyword matching.
     *
     * @param caseSensitiveKeywords
     */
    public void setCaseSensitiveKeywords(boolean caseSensitiveKeywords)
    {
        this.caseSensitiveKeywords = caseSensitiveKeywords;
    }


    /**
     * Set this option to <code>true</code> in order to highlight keywords, which are not resolvable.
     * @param highlightUnpopulatedFields
     */
    public void setHighlightUnpopulatedFields(boolean highlightUnpopulatedFields)
    {
        this.highlightUnpopulatedFields = highlightUnpopulatedFields;
    }

    public void setEnableNumberFormatting(boolean b)
    {
        this.enableNumberFormatting = b;
    }

    public void setEnableDateFormatting(boolean b)
    {
        this.enableDateFormatting = b;
    }

    public boolean isCaseSensitiveKeywords() {
        return caseSensitiveKeywords;
    }

    public boolean isHighlightUnpopulatedFields() {
        return highlightUnpopulatedFields;
    }

    public boolean isEnableNumberFormatting() {
        return enableNumberFormatting;
    }

    public boolean isEnableDateFormatting() {
        return enableDateFormatting;
    }

    /**
     * Checks, whether there is a value for the given key.
     *
     * @param key
     * @return
     */
    public abstract boolean hasValue(String key);

    /**
     * Checks, whether a value for the given key is in an empty state, e.g. empty strings
     * or <code>null</code>.
     *
     * @param key
     * @return
     */
    public abstract boolean isEmptyValue(String key);


    /**
     * Perform a normalization of the key, as keywords are compared
     * in a lowercase manner. Null keys are converted to ZLS (Zero Length
     * Strings)
     *
     * @param key
     * @return
     */
    protected final String normalizeKey(String key)
    {
        // Null becomes an empty string, so lookups never receive null. Trimming happens after the
        // case folding.
        if (key == null) return "";
        return (caseSensitiveKeywords ? key : key.toLowerCase()).trim();
    }


    /**
     * Inserts the result into the document.
     *
     * @param context
     * @param keyword
     * @return <code>true</code> if the result was inserted, and <code>false</code> if not.
     */
    protected abstract boolean insertResult(FieldContext context, String keyword);


    /**
     * Is called, if the given key has no value object within this listener.
     * If highlighting of unpopulated fields is turned on, a message is written
     * into the document in red on a yellow background.
     *
     * @param key
     * @param context
     */
    protected void handleUnpopulatedField(String key, FieldContext context)
    {
        // With highlighting off, nothing at all is inserted for an unresolved key.
        if (!this.isHighlightUnpopulatedFields()) return;

        // write a short error message into the document
        Inline inline = new Inline("Missing value for \"" + key + "\"");
        inline.setUnderline(true);
        inline.setColor(Color.red);
        inline.setBackgroundColor(Color.yellow);
        context.insert(inline);
    }


    // ------------------------------------------------------------------
    //                   P R O C E S S   M E T H O D S
    // ------------------------------------------------------------------

    /**
     * Handle a Fillin command.<br>
     * <h4>Format:</h4>
     * FILLIN "text" [switches]
     *
     * <br/>Supported switches are currently no switches.
     *
     */
    private void processFillin(FieldContext context)
    {
        if (context.getInstructionTextTokens().length < 2) {
            context.insertEmptyResult(); // no keyword found
            return;
        }

        // Only the second token is used as the keyword. Unlike MERGEFIELD, an empty value is not
        // checked and goes straight to insertResult.
        String keyword = normalizeKey(context.getInstructionTextTokens()[1]);
        if (hasValue(keyword))
            insertResult(context, keyword);
        else
            handleUnpopulatedField(keyword, context);
    }


    /**
     * Handle a Mergefield command.<br>
     * <h4>Format:</h4>
     * MERGEFIELD fieldname [switches]
     * @param context
     */
    private void processMergefield(FieldContext context)
    {
        if (context.getInstructionTextTokens().length < 2) {
            context.insertEmptyResult(); // no keyword found
            return;
        }

        String keyword = normalizeKey(context.getInstructionTextTokens()[1]);
        // A missing key gets highlighted, but an empty one does not. For an empty value the \b and
        // \f texts are skipped as well.
        if (!hasValue(keyword)) {
            handleUnpopulatedField(keyword, context);
            return;
        }
        else if (isEmptyValue(keyword)) {
            // empty value -> dont insert any text
            context.insertEmptyResult();
            return;
        }

        // value found: Handle field switches
        FieldInstructionToken beforeToken = context.getNextInstructionToken(2, "\\b");
        FieldInstructionToken afterToken  = context.getNextInstructionToken(2, "\\f");

        if (beforeToken != null)
            context.insert(beforeToken.getObjectTreeAsResult());
        insertResult(context, keyword);
        if (afterToken != null)
            context.insert(afterToken.getObjectTreeAsResult());
    }


    /**
     * If the current command is neither FILLIN nor MERGEFIELD, just
     * scan through all possible field arguments. As soon as a field argument has
     * a valid representation returned by <code>hasValue(keyword)</code>, return
     * this value and return from the method.
     * <br/>
     * As we cannot detect, whether this is the field argument or anything else,
     * the only option is to search through all instructiontokens and return after
     * the first matching occurence.
     *
     */
    private void processOtherCommands(FieldContext context)
    {
        String actToken;
        // All tokens are tried, including the command at index 0. The first known key wins, and
        // when none matches nothing is inserted, not even a highlight.
        for (int i=0; i<context.getInstructionTextTokens().length; i++) {
            actToken = normalizeKey(context.getInstructionTextTokens()[i]);
            if (hasValue(actToken)) {
                insertResult(context, actToken);
                return; // break after first result found
            }
        }
    }

}
