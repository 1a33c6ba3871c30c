package de.telberia.util.rtf;

import java.util.HashMap;

/**
 * Container for informations about all defined lists.
 */
public class ListTable extends DefaultTokenHandler {
    private HashMap listMap = new HashMap();

    private static final int CLOSE_LEVEL=1;

    ListTable(Definitions defs, TokenInput in) {
        super(defs, in);
    }

    /**
     * Returns the RTFList for the given ID, or null if no so ID exists.
     * @param listID
     * @return RTFList
     */
    public RTFList getList(int listID) {
        return (RTFList)this.listMap.get(new Long(listID));
    }

    /**
     * Add/Put a list definition to the list table.
     *
     * @param listID
     * @param l
     */
    void put(int listID, RTFList l) {
        this.listMap.put(new Long(listID), l);
    }

    //--- ****

    /**
     * Begin a new list definition.
     * @param token
     */
    private void ctrl_list(Token token) {
        super.getParserState().handler = new RTFList(this);
    }
}
