package de.telberia.util.rtf;

/**
 * Container for information about one List level.
 */
public class ListLevel extends DefaultTokenHandler implements StateLeavedListener, Cloneable {
    private int currentValue = Integer.MIN_VALUE; // current list number
    public int startValue = 1;          //value from levelstartat
    public int type;                    //value from levelnfc
    public int alignment = 0;           //value from leveljc
    public String text;                 //value from leveltext
    public byte[] numberIdx;            //value from levelnumbers
    public boolean noRestart = false;   //value from levelnorestart

    /**
     * Holds the properties (incl. Character format) for the list marker.
     */
    public RTFProperties properties;

    /**
     * Constructor.
     *
     * @param definitions The container for definitions
     * @param in the parser
     */
    protected ListLevel(Definitions definitions, TokenInput in) {
        super(definitions, in);
        getParserState().setStateLeavedListener(this, 0);
    }

    /**
     * Implementation from StateLeavedListener.<br>
     * Copies the properties for the bullet/number text.
     */
    public void stateClosed(ParserState state, int clcode) {
        properties = state.props.copy();
    }

    /**
     * Creates a copy of this object.
     */
    public ListLevel cloned() {
        try {
            return (ListLevel)clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Increases the internal counter by 1.
     */
    public void nextValue(){
        if (currentValue < this.startValue)
            currentValue = this.startValue;
        else
            currentValue++;
    }

    /**
     * Returns the current list number.
     * @return the current value
     */
    public int currentValue() {
        if (this.currentValue < this.startValue)
            this.currentValue = this.startValue;
        return this.currentValue;
    }

    /**
     * Returns the current list number formatted depending on the type.
     * @return the current number as String.
     */
    public String currentAsText() {
        return formatNumber(type, currentValue());
    }

    /**
     * Resets the current counter value.
     */
    public void reset(){
        this.currentValue = Integer.MIN_VALUE;
    }

    public boolean isBullet() {
        return this.type == 23;
    }

    //--- Format number

    /**
     * Formats a number depending on the given type.
     * @param type the levelnfc number type
     * @param value the number to format
     * @return the formatted number
     */
    static final String formatNumber(int type, int value) {
        NumberFormatter fmt = new NumberFormatter();
        switch (type) {
        case 1:
            return fmt.toUppercaseRoman(value);
        case 2:
            return fmt.toLowercaseRoman(value);
        case 3:
            return fmt.toUppercaseLetter(value);
        case 4:
            return fmt.toLowercaseLetter(value);
        case 22:
            return fmt.toArabic(value, 2);
        default:
            return String.valueOf(value);
        }
    }


    //--- Control words

    private void ctrl_levelstartat(Token token) {
        this.startValue = token.controlNr;
    }

    private void ctrl_levelnfc(Token token) {
        this.type = token.controlNr;
    }

    private void ctrl_leveljc(Token token) {
        //map the leveljc value to the alignment code
        switch (token.controlNr) {
        case 1: this.alignment = RTFProperties.ALIGNMENT_CENTER; break;
        case 2: this.alignment = RTFProperties.ALIGNMENT_RIGHT; break;
        default: this.alignment = RTFProperties.ALIGNMENT_LEFT; break;
        }
    }

    private void ctrl_leveltext(Token token) {
        try {
            this.text = readTextOnly(false, getDefaultEncoding());
        }
        catch (Exception e) {
            /*ignore*/
        }
    }

    private void ctrl_levelnumbers(Token token) {
        try {
            this.numberIdx = readTextBytes(false);
        }
        catch (Exception e) {
            /*ignore*/
        }
    }

    private void ctrl_levelnorestart(Token token) {
        this.noRestart = token.controlBool;
    }

}
