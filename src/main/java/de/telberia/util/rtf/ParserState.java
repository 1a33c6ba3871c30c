package de.telberia.util.rtf;

/**
 * Status object used by Parser.
 */
public class ParserState extends ScannerState {

    //--- Members -------------------------------------------------------------------

    /**
     * The handler for this state.
     */
    public TokenHandler handler;

    /** The properties of this state. */
    public RTFProperties props;

    /**
     * Internal usage of Parser: the next <code>ControlWord</code> is optional.
     */
    public boolean nextControlOpt = false;

    private StateLeavedListener listener;

    private int clcode = 0;


    //--- Constructor/destructor ----------------------------------------------------

    /**
     * Creates a state with new properties.
     * @param handler  the handler for this state
     */
    public ParserState(TokenHandler handler) {
        super();
        this.props = new RTFProperties();
        this.handler    = handler;
    }

    /** The handler is transferred to the new state, which gets child properties of this state. */
    public ScannerState childState() {
        ParserState chState = (ParserState)super.childState();
        chState.handler     = this.handler;
        chState.nextControlOpt  = false;
        chState.listener    = null;

        chState.props       = this.props.childProps();

        return chState;
    }

    /**
     * Returns the parent state or <code>null</code> if there is no parent.<br>
     * @return the parent state
     */
    public ParserState getParentParserState() {
        return (ParserState)super.parentState;
    }

    /**
     * Convenience getter for the properties of the parent state.<br>
     * @return the properties of the parent state
     */
    public RTFProperties getParentProperties() {
        return this.getParentParserState().props;
    }

//--- Helper

    /**
     * Calls super.leave() first, then notifies the listener.
     */
    protected void leave() {
        super.leave();
        if (this.listener != null)
            this.listener.stateClosed(this, this.clcode);
    }

    /**
     * Sets the listener to invoke when this state is left.
     * @param listener  to set or <code>null</code> to remove the listener
     * @param clcode  the code passed to the listener
     */
    public void setStateLeavedListener(StateLeavedListener listener, int clcode) {
        this.listener = listener;
        this.clcode = clcode;
    }

}
