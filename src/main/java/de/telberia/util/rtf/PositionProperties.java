package de.telberia.util.rtf;

/**
 * Position properties of an RTF object.
 * This class also offers constants for the reference and policy values.
 */
public class PositionProperties implements Cloneable {

//--- Public constants ----------------------------------------------------------

    // *** X
    /** X-reference is the left margin. */
    public static final int POSX_REFERENCE_MARGIN  = 0;
    /** X-reference is the left side of page. */
    public static final int POSX_REFERENCE_PAGE    = 1;
    /** X-reference is the left side of column. */
    public static final int POSX_REFERENCE_COLUMN  = 2;
    /** Text: X-reference is the left side of a character. <b>Anchor only!</b>. */
    public static final int POSX_REFERENCE_CHARACTER = 3;

    // *** Y
    /** Y-reference is the top margin. */
    public static final int POSY_REFERENCE_MARGIN  = 0;
    /** Y-reference is the top side of page. */
    public static final int POSY_REFERENCE_PAGE    = 1;
    /** Y-reference is the top side of paragraph. */
    public static final int POSY_REFERENCE_PARAGRAPH = 2;
    /** Y-reference is relative to current line position. Below/under current line. */
    public static final int POSY_REFERENCE_LINE    = 3;

    // *** X
    /** X position is the given coordinate. */
    public static final int POSX_POLICY_COORD     = 0;
    /** X position should be centered referenced position. */
    public static final int POSX_POLICY_CENTERED  = 1;
    /** X position should be left to the referenced position. */
    public static final int POSX_POLICY_LEFT      = 2;
    /** X position should be right to the referenced position. */
    public static final int POSX_POLICY_RIGHT     = 3;
    /** X position should be inside the referenced position area. */
    public static final int POSX_POLICY_INSIDE    = 4;
    /** X position should be outside the referenced position area. */
    public static final int POSX_POLICY_OUTSIDE   = 5;

    // *** Y
    /** Y position is the given coordinate. */
    public static final int POSY_POLICY_COORD     = 0;
    /** Y position should be centered above the referenced position. */
    public static final int POSY_POLICY_CENTERED  = 1;
    /** Y position should be on top of the referenced position. */
    public static final int POSY_POLICY_TOP       = 2;
    /** Y position should be below the referenced position. */
    public static final int POSY_POLICY_BOTTOM    = 3;
    /** Y position should be below the referenced position and shifted, do not overwrite text. */
    public static final int POSY_POLICY_INLINE   = 4;
    /** Y position should be inside the referenced position area. */
    public static final int POSY_POLICY_INSIDE    = 5;
    /** Y position should be outside the referenced position area. */
    public static final int POSY_POLICY_OUTSIDE   = 6;

    //--- Members -------------------------------------------------------------------

    /** Width, -1 if not set. */
    public int width     = -1;
    /** Height, -1 if not set. */
    public int height    = -1;

    public int posX      = 0;
    public int posY      = 0;

    /** See {@link #POSX_POLICY_CENTERED} for possible values. */
    public int posXpolicy    = 0;
    /** See {@link #POSY_POLICY_CENTERED} for possible values. */
    public int posYpolicy    = 0;

    /** See {@link #POSX_REFERENCE_MARGIN} for possible values. */
    public int posXreference = 0;
    /** See {@link #POSY_REFERENCE_MARGIN} for possible values. */
    public int posYreference = 0;

//--- Methode(n) ----------------------------------------------------------------

    /**
     * Creates a complete copy.
     * @see java.lang.Object#clone()
     */
    public PositionProperties copy() {
        try {
            return (PositionProperties)this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Compares this object with the given PositionProperties or another object.
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        try {
            PositionProperties pos = (PositionProperties) obj;
            if (this.posXreference != pos.posXreference ||
                this.posYreference != pos.posYreference ||
                this.posXpolicy != pos.posXpolicy ||
                this.posYpolicy != pos.posYpolicy)
                return false;

            //compare exact values only if the policy is defined as coordinate,
            //otherwise there are relative positions
            if (this.posXpolicy == POSX_POLICY_COORD && this.posX != pos.posX)
                return false;
            if (this.posYpolicy == POSY_POLICY_COORD && this.posY != pos.posY)
                return false;
            return true;
        }
        catch (NullPointerException e) { return false; }
        catch (ClassCastException e) { return false; }
    }



    public boolean isRelativeYPos() {
        return this.posYpolicy==POSY_POLICY_COORD && (this.posYreference==POSY_REFERENCE_LINE || this.posYreference==POSY_REFERENCE_PARAGRAPH);
    }

    //--- Debugging

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Position ");
        buf.append("(X,Y= ");
        buf.append(this.posX);
        buf.append(',');
        buf.append(this.posY);
        buf.append(" w,h=");
        buf.append(this.width);
        buf.append(',');
        buf.append(this.height);
        buf.append(')');
        return buf.toString();
    }

}
