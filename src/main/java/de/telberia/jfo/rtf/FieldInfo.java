/*
 * Holds the instruction tokens and default result of an RTF field. From the tokens it derives a
 * trimmed text per token and the whole instruction text joined by single spaces. The text array is
 * index-aligned with the token array, so a search over the texts can return either the text or the
 * token that follows a given keyword.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.util.Strings;

/**
 * Metadata describing an RTF Field.
 *
 *
 */
public class FieldInfo implements Cloneable {

    private FieldInstructionToken[] instructionTokens;
    private String                  instructionText;
    private String[]                instructionTextTokens;
    private FormattingObject[]      defaultResult;
   
    public FieldInfo(FieldInstructionToken[] tokens,FormattingObject[] defaultResult) {
        this.instructionTokens  = tokens;
        this.defaultResult      = defaultResult;
        analyseInstructions();
    }

    public FieldInstructionToken[] getInstructionTokens() {
        return instructionTokens;
    }

    public String[] getInstructionTextTokens() {
        return instructionTextTokens;
    }

    public String getInstructionText() {
        return instructionText;
    }

    public FormattingObject[] getDefaultResult() {
        return defaultResult;
    }

    public boolean hasInstructionToken(String token, boolean caseSensitive) {

        // token must be non-null. With caseSensitive false, either an exact match or a match
        // ignoring case is accepted.
        for (int i=0; i < instructionTextTokens.length; i++) {
            String t = instructionTextTokens[i];
            if ( token.equals(t) || (!caseSensitive && token.equalsIgnoreCase(t)) ) {
                return true;
            }
        }
        return false;
    }

    public String getNextInstructionTokenText(int start, String previousToken) {

        int nextIndex = findSubsequentInstructionIndex(start,previousToken);
        return nextIndex < 0 ? null : instructionTextTokens[nextIndex];
    }

    public FieldInstructionToken getNextInstructionToken(int start, String previousToken) {

        int nextIndex = findSubsequentInstructionIndex(start,previousToken);

        return nextIndex < 0 ? null : instructionTokens[nextIndex];
    }

 
    /**
     * For debugging and logging purposes.
     */
    public String getInstructionTextSnippet(final int maxLength) {
        return Strings.trimInMiddle(instructionText,maxLength);
    }

    /**
     * Copies the token array and clones each token, while the derived texts and the default result
     * array stay shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {

        FieldInfo fi = (FieldInfo)super.clone();

        fi.instructionTokens = new FieldInstructionToken[this.instructionTokens.length];
        for (int i=0 ; i<fi.instructionTokens.length;i++) {
            fi.instructionTokens[i] = (FieldInstructionToken)this.instructionTokens[i].clone();
        }

        return fi;
    }

    /* package */
    void analyseInstructions() {

        StringBuffer sb = new StringBuffer();

        instructionTextTokens = new String[instructionTokens.length];

        for (int i = 0; i < instructionTokens.length; i++) {
            // Example: tokens DATE, \@ and yyyy give the instructionText DATE \@ yyyy; each
            // token's text is trimmed before joining.
            instructionTextTokens[i] = instructionTokens[i].getObjectTree().getContentText(true).trim();
            if ( i > 0 ) {
                sb.append(' ');
            }
            sb.append(instructionTextTokens[i]);
        }

        instructionText = sb.toString();
    }

    private int findSubsequentInstructionIndex(int start, String previousToken) {
        
        if ( instructionTextTokens.length==0 && start >= instructionTextTokens.length) {
            return -1;
        }
       for (int i=start; i<instructionTextTokens.length;i++) {
            String t = instructionTextTokens[i];

            // The first match from start decides. The index after it is returned, or -1 if the
            // match is the last token, even if a later token would also match. Example: with DATE,
            // \@, yyyy and previousToken \@ the result is 2.
            if ( t.trim().equalsIgnoreCase(previousToken) ) {
                return i+1 >= instructionTextTokens.length ? -1 : i+1;
            }
        }
        return -1;
    }

}
