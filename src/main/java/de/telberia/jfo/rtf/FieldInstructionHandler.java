/*
 * Splits the instruction part of an RTF field into tokens and then hands the tokenized field to
 * field listeners. Constructing the handler makes it the handler of the current parser state,
 * registers it to hear when that state closes, and opens the first token, whose object tree
 * becomes the document builder's current container. Text is split at unquoted whitespace, at
 * quotes and at unquoted par or line controls. Each token collects its formatted content in its
 * own tree through a pushed container context, which is popped when the token ends. stateClosed
 * ends the last token, and after that processField can run the listeners on the token list.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.env.Environment;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;
import de.telberia.util.Strings;
import de.telberia.util.rtf.ContainerContext;
import de.telberia.util.rtf.FilterTokenHandler;
import de.telberia.util.rtf.ParagraphProperties;
import de.telberia.util.rtf.ParserState;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.ScannerState;
import de.telberia.util.rtf.StateLeavedListener;
import de.telberia.util.rtf.Token;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FieldInstructionHandler extends FilterTokenHandler
        implements StateLeavedListener {

    /**
     * Tokens in reading order, where the last one is the open token receiving text. The
     * constructor makes the list non-empty, and it stays that way until endLastToken, which may
     * drop an empty last token.
     */
    private List instructionTokens = new ArrayList();

    /**
     * True between an opening and a closing quote. While it is set, whitespace and par or line
     * controls stay inside the token instead of splitting it.
     */
    private boolean currentTokenQuoted = false;

    /**
     * Set by a backslash and kept across handleText calls, so a backslash that ends one text chunk
     * escapes the first character of the next chunk.
     */
    private boolean nextCharacterEscaped = false;

    private Map initialParagraphProperties;

    FieldInstructionHandler() {
        super(ImporterContext.instance().documentHandler);
        ImporterContext.instance().documentBuilder.getCurrentState().handler = this;
        ImporterContext.instance().getParserState().setStateLeavedListener(this, 0);
        startFirstToken();
    }

    public boolean handleControl(Token token) {
        // Returning true consumes the control. Inside quotes, par and line fall through to the
        // inherited handling.
        if (!currentTokenQuoted && ("par".equals(token.control) //$NON-NLS-1$
                || "line".equals(token.control))) { //$NON-NLS-1$
            // Paragraph and line breaks separate instruction tokens
            if (!isCurrentTokenEmpty()) {
                // A break on an empty token is skipped, so two breaks in a row, or a break after
                // whitespace, give no empty token.
                startNextToken(token.state);
            }
            return true;
        } else if ("formfield".equals(token.control)) { //$NON-NLS-1$
            // handle form field definitions
            getCurrentToken().formFieldDescriptor = new FormFieldDescriptor();
            ((ParserState) token.state).handler = getCurrentToken().formFieldDescriptor
                    .getHandler();
            // The state's handler was switched above, so the following controls of this group are
            // read by the new descriptor of the current token and are not tokenized.
            return true;
        } else {
            return super.handleControl(token);
        }

    }

    public void stateClosed(ParserState state, int leaveReason) {
        // A quote still open when the group ends is closed here, so its text still forms a token
        // of its own.
        if (currentTokenQuoted) {
            LogUtil.logWarning(ImporterContext.instance().getLogger(), 
                    "A quotation mark is missed in field {" //$NON-NLS-1$
                    + Strings.trimInMiddle(getInstructionString(), 80)
                    + "}. In some cases this can cause unexpected results."); //$NON-NLS-1$
            startNextToken(state);
        }

        // Ending the last token pops its container context, which balances the push made for the
        // token opened last.
        endLastToken(state);

        // debug output
        if (ImporterContext.instance().getLogger() != null && ImporterContext.instance().getLogger().isDebugEnabled()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Field parsed with following tokens: "); //$NON-NLS-1$
            // For example, tokens IF, a b and = are logged as "IF" | "a b" | "=".
            for (Iterator iter = instructionTokens.iterator(); iter.hasNext();) {
                FieldInstructionToken token = (FieldInstructionToken) iter.next();
                buffer.append("\"" + token.objectTree.getContentText(true) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                if (iter.hasNext()) {
                    buffer.append(" | "); //$NON-NLS-1$
                }
            }

            LogUtil.logDebug(ImporterContext.instance().getLogger(), buffer.toString());
        }
    }

    /**
     * Joins the trimmed text of each token with one space after each, so tokens IF and a b give
     * "IF a b " with a trailing space, and an empty list gives an empty string.
     */
    String getInstructionString() {
        StringBuffer buffer = new StringBuffer();
        for (Iterator iterator = instructionTokens.iterator(); iterator.hasNext();) {
            FieldInstructionToken token = (FieldInstructionToken) iterator.next();
            buffer.append(token.objectTree.getContentText(true).trim()).append(' ');
        }

        return buffer.toString();
    }

    /**
     * Runs the user field listeners, then the internal listener if none of them processed the
     * field. The first token's properties are in effect while listeners run and are restored in
     * the finally block, even if a listener throws. Returns whether the field was processed, by a
     * user listener or by the internal listener.
     */
    boolean processField(FormattingObject[] fieldResult) {
        // Create field context
        RTFProperties oldProps = ImporterContext.instance().getCurrentProperties();

        try {
            RTFProperties props = oldProps;

            // Use props of first field instruction
            if (instructionTokens.size() > 0) {
                // Properties are set only by startNextToken when a token is followed by another
                // one. A field with a single token therefore has null here and keeps the current
                // properties.
                RTFProperties prop = ((FieldInstructionToken) instructionTokens.get(0))
                        .getProperties();
                if (prop != null) {
                    props = prop;
                }
            }

            FieldContext fieldContext = new FieldContext(
                    (FieldInstructionToken[]) instructionTokens
                            .toArray(new FieldInstructionToken[instructionTokens.size()]),
                    fieldResult, props);

            // set result
            ImporterContext.instance().setCurrentProperties(props);

            // Without a license, once 10 fields have been processed by user listeners, all later
            // fields skip the user listeners and are left to the internal listener below.
            if (!Environment.instance().isLicensed()
                    && ImporterContext.instance().numberUserHandledFields >= 10) {
                
                LogUtil.logInfo(JFOConfig.instance().getLogger(),
                        "JFO handles only 10 user fields in evaluation mode; field " //$NON-NLS-1$
                        + fieldContext.getInstructionTextSnippet(25) + " is skipped."); //$NON-NLS-1$
            } else {
                // Every user listener is called in registration order, even after one of them has
                // processed the field.
                Iterator iter = ImporterContext.instance().fieldListeners.iterator();
                while (iter.hasNext()) {
                    FieldListener fl = (FieldListener) iter.next();
                    fl.fieldEncountered(fieldContext);
                }
            }

            if (!fieldContext.isProcessed()) {
                ImporterContext.instance().internalFieldListener.fieldEncountered(fieldContext);
            } else {
                // The counter grows only for fields that were processed after the user listeners
                // ran, and it is the counter the limit above checks.
                ImporterContext.instance().numberUserHandledFields++;
            }

            return fieldContext.isProcessed();
        } finally {
            ImporterContext.instance().setCurrentProperties(oldProps);
        }
    }

    public boolean handleText(String text, ParserState state) {
        ImporterContext.instance().documentBuilder.checkParaAutoContainers(state.props
                .getParagraph());

        // When the builder's current container is not the open token's tree, for example because a
        // nested group pushed another container, the text goes to the builder unchanged and is not
        // split.
        if (ImporterContext.instance().documentBuilder.getContainerContext().getContainer() != getCurrentToken()
                .getObjectTree()) {
            ImporterContext.instance().documentBuilder.handleText(text, state.props);
            return true;
        }

        // Characters of the running token are gathered here and flushed before any token switch,
        // so each piece of text lands in the token that was open when it was read.
        StringBuffer currentBuffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // Take escaped characters literally
            if (nextCharacterEscaped) {
                // An escaped quote or backslash is written alone, while any other escaped
                // character keeps its backslash: \" gives " and \x gives \x.
                if ((c != '"') && (c != '\\')) {
                    currentBuffer.append('\\');
                }
                currentBuffer.append(c);
                nextCharacterEscaped = false;
                continue;
            }

            // Unquoted whitespace ends the current token. A run of spaces opens only one new
            // token, because an empty token is never ended again.
            if (Character.isWhitespace(c) && !currentTokenQuoted) {
                if (currentBuffer.length() > 0) {
                    flushBuffer(currentBuffer, state);
                    currentBuffer = new StringBuffer();
                }

                if (!isCurrentTokenEmpty()) {
                    startNextToken(state);
                }
            } else if (c == '"') {
                // Handle quotes
                flushBuffer(currentBuffer, state);
                currentBuffer = new StringBuffer();

                // Trace of IF "a b" = x: the space ends IF, the opening quote reuses the empty new
                // token, the closing quote ends a b, and the resulting tokens are IF, a b, = and
                // x.
                if (currentTokenQuoted) {
                    // Token is quoted. End token and unquote
                    startNextToken(state);
                } else {
                    // Unquoted token.
                    if (isCurrentTokenEmpty()) {
                        if (!getCurrentToken().objectTree.isEmpty()) {
                            getCurrentToken().getObjectTree().removeAll();
                        }
                    } else {
                        // A quote directly after text, as in ab"c", ends ab and opens a new token
                        // for the quoted part.
                        startNextToken(state);
                    }
                }

                // The flag is toggled after the token switch. An opening quote therefore marks the
                // token now open as quoted, and a closing quote leaves the next token unquoted.
                currentTokenQuoted = !currentTokenQuoted;
            } else if (c == '\\') {
                // The backslash itself is dropped, and the next character decides what is written.
                nextCharacterEscaped = true;
            } else {
                currentBuffer.append(c);
            }
        }

        // Text left at the end of the chunk goes to the open token, which stays open for the next
        // chunk.
        flushBuffer(currentBuffer, state);

        return true;
    }

    private FieldInstructionToken getCurrentToken() {
        // Relies on the list being non-empty, which the constructor guarantees.
        return (FieldInstructionToken) instructionTokens.get(instructionTokens.size() - 1);
    }

    private void flushBuffer(StringBuffer buffer, ParserState state) {
        if (buffer.length() > 0) {
            // Empty buffers are skipped, so a quote or space right after a token switch adds no
            // empty text.
            super.handleText(buffer.toString(), state);
        }
    }

    /**
     * Check if the object tree of the current field instruction token is empty.
     * 
     * @return boolean
     */
    private boolean isCurrentTokenEmpty() {
        return getCurrentToken().getObjectTree().isEmpty();
    }

    private void startNextToken(ScannerState leavedState) {
        // close current container
        ParagraphProperties pprop = ((ParserState) leavedState).props.getParagraph();
        ImporterContext.instance().documentBuilder.checkParaAutoContainers(pprop);
        ImporterContext.instance().documentBuilder.finishCurrentContainer(true, false);
        ImporterContext.instance().documentBuilder.endInvalidAutoContainers(pprop);
        // After the pop, the finished token, still last in the list, receives the properties
        // current at its end. processField reads them from the first token.
        ImporterContext.instance().documentBuilder.popContext();

        // push properties
        ((FieldInstructionToken) instructionTokens.get(instructionTokens.size() - 1)).properties = ImporterContext
                .instance().getCurrentProperties().copy();

        // create new storage level for new token
        FieldInstructionToken newToken = new FieldInstructionToken();
        instructionTokens.add(newToken);
        ImporterContext.instance().documentBuilder.pushContext(newToken.getObjectTree(),
                ContainerContext.TYPE_OTHER, true);
        ImporterContext.instance().documentBuilder.getContainerContext().forceInlineFontProperties = true;
    }

    /**
     * Only the constructor calls this. The context it pushes is popped by the first startNextToken
     * or by endLastToken.
     */
    private void startFirstToken() {
        FieldInstructionToken token = new FieldInstructionToken();
        instructionTokens.add(token);
        ImporterContext.instance().documentBuilder.pushContext(token.getObjectTree(),
                ContainerContext.TYPE_OTHER, true);
        ImporterContext.instance().documentBuilder.getContainerContext().forceInlineFontProperties = true;
    }

    private void endLastToken(ScannerState leavedState) {
        ParagraphProperties pprop = ((ParserState) leavedState).props.getParagraph();
        ImporterContext.instance().documentBuilder.checkParaAutoContainers(pprop);
        ImporterContext.instance().documentBuilder.finishCurrentContainer(true, false);
        ImporterContext.instance().documentBuilder.endInvalidAutoContainers(pprop);
        ImporterContext.instance().documentBuilder.popContext();

        // trim tokens
        FieldInstructionToken lastToken = (FieldInstructionToken) instructionTokens
                .get(instructionTokens.size() - 1);
        // An empty last token, as left by trailing whitespace or a closing quote, is dropped. If
        // it was the only token, the list ends up empty.
        if (lastToken.getObjectTree().isEmpty()) {
            instructionTokens.remove(instructionTokens.size() - 1);
        }
    }

}
