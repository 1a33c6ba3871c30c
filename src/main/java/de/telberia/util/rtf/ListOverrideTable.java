package de.telberia.util.rtf;

import java.util.HashMap;
import java.util.Map;

/**
 * Container for information about all defined list overrides.
 */
public class ListOverrideTable extends DefaultTokenHandler {
    private Map lsToOverride = new HashMap();


    /**
     * Constructor.
     *
     * @param defs the container for definitions
     * @param in the parser
     */
    public ListOverrideTable(Definitions defs, TokenInput in) {
        super(defs, in);
    }

    /**
     * Returns the ListOverride Object for the give ls value.
     * @param ls the ls value
     * @return the override or null if none is defined
     */
    public ListOverride getOverride(int ls) {
        return (ListOverride)this.lsToOverride.get(new Integer(ls));
    }

    void put(int ls, ListOverride o) {
        this.lsToOverride.put(new Integer(ls), o);
    }


    //--- Control words

    /**
     * Forwards to a  new ListOverride Object.
     * @param token
     */
    private void ctrl_listoverride(Token token) {
        super.getParserState().handler = new ListOverride(this);
    }

}
