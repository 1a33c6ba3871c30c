/*
 * Gathers the result part of an RTF field into its own Wrapper. The constructor pushes that
 * wrapper as the builder's current container and makes this object the handler and close listener
 * of the current parser state. stateClosed finishes that container and pops it, so everything read
 * in between is collected in result. Section breaks inside the result become page breaks, and the
 * properties current at the first text are kept in initialResultProperties.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.flow.Wrapper;
import de.telberia.log.LogUtil;
import de.telberia.util.rtf.ContainerContext;
import de.telberia.util.rtf.FilterTokenHandler;
import de.telberia.util.rtf.ParserState;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.StateLeavedListener;
import de.telberia.util.rtf.Token;

class FieldResultHandler extends FilterTokenHandler implements StateLeavedListener {

    /**
     * Set once, from the first text token, and stays null if the result holds no text.
     */
    RTFProperties initialResultProperties;

    Wrapper result;

    public FieldResultHandler() {
        super(ImporterContext.instance().documentHandler);
        result = new Wrapper();
        ImporterContext.instance().documentBuilder.pushContext(result,
                ContainerContext.TYPE_OTHER, true);
        ImporterContext.instance().getParserState().handler = this;
        ImporterContext.instance().getParserState().setStateLeavedListener(this, 0);
    }

    public void stateClosed(ParserState state, int leaveReason) {
        ImporterContext.instance().documentBuilder.checkParaAutoContainers(state.props
                .getParagraph());
        ImporterContext.instance().documentBuilder.finishCurrentContainer(true, true);
        // The paragraph properties of the enclosing state are used here, because the group being
        // closed is being left.
        ImporterContext.instance().documentBuilder.endInvalidAutoContainers(state
                .getParentProperties().getParagraph());
        ImporterContext.instance().documentBuilder.popContext();
    }

    public boolean handleControl(Token token) {
        if ("sect".equals(token.control)) { //$NON-NLS-1$
            LogUtil.logError(ImporterContext.instance().getLogger(), 
                    "Cannot handle section breaks inside fields. Using page break instead."); //$NON-NLS-1$
            // Replace the sect break token
            token.control = "page"; //$NON-NLS-1$
        }

        return super.handleControl(token);
    }

    public boolean handleText(Token token) {
        if (initialResultProperties == null) {
            initialResultProperties = ImporterContext.instance().getCurrentProperties().copy();
        }

        return super.handleText(token);
    }
}
