package de.telberia.jfo.rtf;

import de.telberia.util.Measure;
import de.telberia.util.rtf.DefaultTokenHandler;
import de.telberia.util.rtf.Token;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains definition of a MSWord form field.
 */
public class FormFieldDescriptor {

    /** Field of type text */
    public static final int TYPE_TEXT = 0;

    /** Field of type check box */
    public static final int TYPE_CHECK_BOX = 1;

    /** Field of type list */
    public static final int TYPE_LIST = 2;

    /** Regular text */
    public static final int TEXT_TYPE_REGULAR = 0;

    /** Numeric text */
    public static final int TEXT_TYPE_NUMBER = 1;

    /** Date text */
    public static final int TEXT_TYPE_DATE = 2;

    /** Text contains current date */
    public static final int TEXT_TYPE_CURRENT_DATE = 3;

    /** Text contains current time */
    public static final int TEXT_TYPE_CURRENT_TIME = 4;

    /** Text contains calculation command */
    public static final int TEXT_TYPE_CALCULATION = 5;

    /** Control group: Type of form field */
    private int type = TYPE_TEXT;

    /** Control group: Type of text entered into form field */
    private int textType = TEXT_TYPE_CALCULATION;

    /** Name of this form field */
    private String name;

    /** Maximum allowed length of the text in the field */
    private int maxLength = Integer.MAX_VALUE;

    /** Text that is entered by default in the text box */
    private String defaultText;

    /** Index of entry to be entered by default in drop list. */
    private int defaultEntryIndex = 0;

    /** Descriptive text used for instructions when filling out the field */
    private String helpText;

    /**
     * Text that is displayed in the status bar when the form field receives focus
     */
    private String statusLineText;

    /** Measures for check box. */
    private Measure checkBoxSize;

    /** Entries for list box sorted top down. */
    private List entries = new ArrayList(4);

    /**
     * Created when a formfield control word is found in a field instruction. Its values are filled
     * in by the Handler.
     */
    FormFieldDescriptor() {
    }

    /**
     * Returns type of form field.
     * 
     * @return int
     * @see #TYPE_TEXT
     * @see #TYPE_CHECK_BOX
     * @see #TYPE_LIST
     */
    public int getType() {
        return type;
    }

    /**
     * Returns text that is displayed in the status bar when the form field receives
     * focus.
     * 
     * @return String
     */
    public String getStatusLineText() {
        return statusLineText;
    }

    /**
     * Returns name of form field or <code>null</code> if no name is defined.
     * 
     * @return String
     * @see #getDefaultText()
     */
    public String getName() {
        return name;
    }

    /**
     * Returns maximum allowed length of the text in the field or
     * <code>Integer.MAX_VALUE</code> of there is no length restrction.
     * 
     * @return int
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Returns help text as defined in the form field or null if none is defined.
     * 
     * @return String
     * @see #getStatusLineText()
     */
    public String getHelpText() {
        return helpText;
    }

    /**
     * Returns list box possible entries sorted top down. Only for fields of type
     * {@link #TYPE_LIST}.
     * 
     * @return List
     */
    public List getEntries() {
        // The list itself is returned, so changes made by a caller change the descriptor.
        return entries;
    }

    /**
     * Returns default text of the form field or <code>null</code> if none is
     * defined.
     * 
     * @return String
     */
    public String getDefaultText() {
        return defaultText;
    }

    /**
     * Returns index of default selected entry. The first entry of list has index 0.
     * 
     * @return int
     * @see #getEntries()
     */
    public int getDefaultEntryIndex() {
        return defaultEntryIndex;
    }

    /**
     * Returns default list box entry.
     * 
     * @return String or null if no list entry is defined
     * @see #getDefaultEntryIndex()
     */
    public String getDefaultEntry() {
        // The default index is clamped into range. With 3 entries, index 7 gives the third entry
        // and a negative index gives the first.
        if (entries.size() == 0) {
            return null;
        }

        int index = Math.min(defaultEntryIndex, entries.size() - 1);
        index = Math.max(index, 0);
        return (String) entries.get(index);
    }

    /**
     * Returns size of check box. Only for fields of type {@link #TYPE_CHECK_BOX}.
     * 
     * @return Measure
     */
    public Measure getCheckBoxSize() {
        return checkBoxSize;
    }

    /**
     * Each call returns a new handler that writes straight into this descriptor's fields.
     */
    final Handler getHandler() {
        return new Handler();
    }

    /**
     * Each ctrl_ method stores the value of one form field control word in the enclosing
     * descriptor.
     */
    class Handler extends DefaultTokenHandler {
        private Handler() {
            super(ImporterContext.instance().definitions,
                    ImporterContext.instance().tokenInput);
        }

        /** Type of the form field: Text, check box or list. */
        private void ctrl_fftype(Token token) {
            // The number is stored without checking, so values outside the TYPE_ constants can
            // occur.
            type = token.controlNr;
        }

        /**
         * Defines how the text in the field is entered -- for example, as regular
         * text, a date, or a number.
         */
        private void ctrl_fftypetxt(Token token) {
            textType = token.controlNr;
        }

        /** Actual maximum length of textbox text in this field. */
        private void ctrl_ffmaxlen(Token token) {
            maxLength = token.controlNr;
        }

        /** Actual height of check box in half points. */
        private void ctrl_ffhps(Token token) {
            // token number is in half points
            checkBoxSize = new Measure(Measure.POINTS, token.controlNr * 0.5);
        }

        /** Name of the form field */
        private void ctrl_ffname(Token token) throws IOException {
            name = readTextOnly(false, getDefaultEncoding());
        }

        /**
         * Default text of the form field.
         * 
         * @throws IOException
         */
        private void ctrl_ffdeftext(Token token) throws IOException {
            defaultText = readTextOnly(false, getDefaultEncoding());
        }

        /** Default entry to be displayed in a result field. */
        private void ctrl_ffdefres(Token token) {
            // Not checked here. getDefaultEntry clamps the index when it is read.
            defaultEntryIndex = token.controlNr;
        }

        /**
         * Help key text for the form field
         * 
         * @throws IOException
         */
        private void ctrl_ffhelptext(Token token) throws IOException {
            helpText = readTextOnly(false, getDefaultEncoding());
        }

        /**
         * Status bar help text for the form field.
         * 
         * @throws IOException
         */
        private void ctrl_ffstattext(Token token) throws IOException {
            statusLineText = readTextOnly(false, getDefaultEncoding());
        }

        /**
         * One entry of drop down list of a form field.
         * 
         * @throws IOException
         */
        private void ctrl_ffl(Token token) throws IOException {
            // Entries are appended in the order they are read, which gives top-down order.
            // Duplicates are kept.
            entries.add(readTextOnly(false, getDefaultEncoding()));
        }

    }
}
