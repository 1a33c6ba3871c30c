package de.telberia.util.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Container for information about one List entry.
 */
public class ListOverride extends DefaultTokenHandler {
    private List    overideLevels = new ArrayList(0);
    private ListOverrideTable overrideTable;

    public int listId;
    public int lsIndex;

    /**
     * Constructor.
     *
     * @param overrideTable the table with list overrides
     */
    ListOverride(ListOverrideTable overrideTable) {
        super(overrideTable.getDefinitions(), overrideTable.getTokenInput());
        this.overrideTable = overrideTable;
    }

    public RTFList getList() {
        ListTable listTable = super.getDefinitions().listTable;
        return (listTable==null) ? null : listTable.getList(this.listId);
    }

    public ListLevel getListLevel(int levelIndex) {
        ListLevel level = getOverrideLevel(levelIndex);
        if (level != null)
            return level;
        else
            return getDefaultLevel(levelIndex);
    }

    public int countLevels(){
        return getList().countLevels();
    }

    public String increaseAndCreateText(int levelIndex) {
        ListLevel theLevel = getListLevel(levelIndex);
        int maxLevel = this.countLevels();
        if (theLevel==null) return "?";
        for (int i=levelIndex+1; i<maxLevel; i++)
            getListLevel(i).reset();
        increaseCounter(levelIndex);

        //calculate the list text
        StringBuffer buf  = new StringBuffer();
        String       code = theLevel.text;
        for (int i=1; i<code.length(); i++) {
            char ch = code.charAt(i);
            //skip last ; (why an ending ; is part of the string!?)
            if ((i+1==code.length()) && ch==';') continue;
            if (ch<10) {
                ListLevel lev = getListLevel(ch);
                if (lev != null)
                    buf.append(lev.currentAsText());
            }
            else
                buf.append(ch);
        }
        return buf.toString();
    }

    /**
     * Creates a copy of this object.<br>
     * The copy has copies of the override levels of the original (same settings!).
     * @return cloned instance
     */
    public ListOverride cloned() {
        ListOverride ov = new ListOverride(this.overrideTable);
        ov.listId = this.listId;
        ov.lsIndex = this.lsIndex;
        ov.overideLevels = new ArrayList(this.overideLevels.size());
        Iterator it = overideLevels.iterator();
        while (it.hasNext()) {
            ov.overideLevels.add(((ListLevel) it.next()).cloned());
        }
        return ov;
    }

    /**
     * Increases the list number of the given level in the list definition and,
     * if present, in the override level.
     * @param levelIndex the level to increase
     */
    void increaseCounter(int levelIndex) {
        getDefaultLevel(levelIndex).nextValue();
        ListLevel oLevel = getOverrideLevel(levelIndex);
        if (oLevel != null)
            oLevel.nextValue();
    }

    /**
     * Returns the level of the referenced list definition.
     * @param levelIndex the level index
     * @return the level from the list definition
     */
    ListLevel getDefaultLevel(int levelIndex) {
        return getList().getLevel(levelIndex);
    }

    public ListLevel getOverrideLevel(int levelIndex) {
        if (levelIndex>=0 && levelIndex<this.overideLevels.size())
            return (ListLevel)this.overideLevels.get(levelIndex);
        else
            return null;
    }


    //--- Control words

    private void ctrl_listid(Token token) {
        this.listId = token.controlNr;
    }

    private void ctrl_ls(Token token) {
        this.lsIndex = token.controlNr;
        this.overrideTable.put(token.controlNr, this);
    }

    /**
     * The next tokenHandler is a new ListLevel.
     * @param token
     */
    private void ctrl_listlevel(Token token) {
        ListLevel level = new ListLevel(super.getDefinitions(), super.getTokenInput());
        this.overideLevels.add(level); //add level to end
        super.getParserState().handler = level;
    }

}
