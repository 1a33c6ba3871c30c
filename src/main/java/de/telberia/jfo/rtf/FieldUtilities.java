package de.telberia.jfo.rtf;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;

import java.text.Collator;

/**
 * Util functions for field evaluation.
 */
class FieldUtilities {

    /**
     * Operator codes. OP_CODE_UNKNOWN makes evaluateIfField return null.
     */
    private static final int OP_CODE_UNKNOWN = 0;

    private static final int OP_CODE_EQUAL = 1;

    private static final int OP_CODE_GREATER = 2;

    private static final int OP_CODE_LESS = 3;

    private static final int OP_CODE_NOT_EQUAL = 4;

    private static final int OP_CODE_GREATER_EQUAL = 5;

    private static final int OP_CODE_LESS_EQUAL = 6;

    private FieldUtilities() {
    }

    /**
     * Parse an IF field, evaluate the condition and return the token or
     * <code>null</code> depending on the result of the condition. That means this
     * token or null should be inserted as result of this field instead of the
     * original return value. If the IF field does not compy the syntax
     * <code>{ IF &lt;exp1&gt; &lt;operator&gt; &lt;exp2&gt; &lt;trueText&gt; [&lt;falseText&gt;] }</code> null is always returned.
     * 
     * @param info hosting FieldInfo
     * @return FieldInstructionToken or null if IF field is invalid or could not be computed.
     */
    public static FieldInstructionToken evaluateIfField(FieldInfo info) {

        // At least five tokens are needed: IF, exp1, operator, exp2 and trueText. Short
        // instructions up to 30 characters fail without a log entry.
        if (info.getInstructionTextTokens().length < 5) {
            if (info.getInstructionText().length() > 30) {
                logError("Syntax error in field '" + info.getInstructionTextSnippet(30) //$NON-NLS-1$
                        + "' Expecting syntax {IF exp1 op exp2 trueText [falseText]}"); //$NON-NLS-1$
            }

            return null;
        }

        String exp1 = info.getInstructionTextTokens()[1];
        String exp2 = info.getInstructionTextTokens()[3];

        // Determine operator
        int operatorCode = getOperatorCode(info.getInstructionTextTokens()[2]);
        if (operatorCode == OP_CODE_UNKNOWN) {
            logError("Unsupported operator '" + info.getInstructionTextTokens()[2] //$NON-NLS-1$
                    + "' in field '" + info.getInstructionText() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }

        // Try number compare first
        // If failes try text compare
        Boolean result = compareNumber(exp1, operatorCode, exp2);
        if (result == null) {
            result = compareText(exp1, operatorCode, exp2);
        }

        logDebug("Evaluation of field '" + info.getInstructionText() + "' is " + result); //$NON-NLS-1$ //$NON-NLS-2$

        FieldInstructionToken token = null;
        // result is never null here, because compareText covers every known code and unknown codes
        // returned earlier. A false condition with no falseText gives null.
        if (result.booleanValue()) {
            token = info.getInstructionTokens()[4];
        } else if (info.getInstructionTokens().length > 5) {
            token = info.getInstructionTokens()[5];
        }

        return token;
    }

    /**
     * Compare two textual expression by a given operator.
     * 
     * @param exp1 expression 1
     * @param operator operator
     * @param exp2 expression 2
     * @return Boolean(true) or Boolean(false) if expression and compare attempt was
     *         successful or null if compare is not successful.
     */
    protected static Boolean compareText(String exp1, int operator, String exp2) {
        // Uses the collator of the default locale, so equality and order follow its rules, not
        // String.equals.
        Collator collator = Collator.getInstance();

        switch (operator) {
        case OP_CODE_EQUAL:
            return new Boolean(collator.equals(exp1, exp2));
        case OP_CODE_GREATER:
            return new Boolean(collator.compare(exp1, exp2) > 0);
        case OP_CODE_LESS:
            return new Boolean(collator.compare(exp1, exp2) < 0);
        case OP_CODE_NOT_EQUAL:
            return new Boolean(!collator.equals(exp1, exp2));
        case OP_CODE_GREATER_EQUAL:
            return new Boolean(collator.compare(exp1, exp2) >= 0);
        case OP_CODE_LESS_EQUAL:
            return new Boolean(collator.compare(exp1, exp2) <= 0);
        default :
            return null;
        }
    }

    /**
     * Compare two numeric expressions by a given operator.
     * 
     * @param exp1 expression 1
     * @param operator operator
     * @param exp2 expression 2
     * @return Boolean(true) or Boolean(false) if expression and compare attempt was
     *         successful or null if compare is not successful.
     */
    protected static Boolean compareNumber(String exp1, int operator, String exp2) {
        try {
            // Both sides must parse as doubles, otherwise null is returned and the text comparison
            // is used. "1e3" and "1000" compare as equal.
            double exp1Num = Double.parseDouble(exp1);
            double exp2Num = Double.parseDouble(exp2);

            switch (operator) {
            case OP_CODE_EQUAL:
                return new Boolean(exp1Num == exp2Num);
            case OP_CODE_GREATER:
                return new Boolean(exp1Num > exp2Num);
            case OP_CODE_LESS:
                return new Boolean(exp1Num < exp2Num);
            case OP_CODE_NOT_EQUAL:
                return new Boolean(exp1Num != exp2Num);
            case OP_CODE_GREATER_EQUAL:
                return new Boolean(exp1Num >= exp2Num);
            case OP_CODE_LESS_EQUAL:
                return new Boolean(exp1Num <= exp2Num);
            default :
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void logDebug(String msg) {
        LogUtil.logDebug(JFOConfig.instance().getLogger(), msg);
    }

    private static void logError(String msg) {
        LogUtil.logError(JFOConfig.instance().getLogger(), msg);
    }

    /**
     * After trimming, the operator must match exactly, so "==" or "=<" count as unknown.
     */
    private static int getOperatorCode(String str) {
        str = str.trim();

        if (str.equals("=")) { //$NON-NLS-1$
            return OP_CODE_EQUAL;
        } else if (str.equals("<")) { //$NON-NLS-1$
            return OP_CODE_LESS;
        } else if (str.equals(">")) { //$NON-NLS-1$
            return OP_CODE_GREATER;
        } else if (str.equals("<>")) { //$NON-NLS-1$
            return OP_CODE_NOT_EQUAL;
        } else if (str.equals(">=")) { //$NON-NLS-1$
            return OP_CODE_GREATER_EQUAL;
        } else if (str.equals("<=")) { //$NON-NLS-1$
            return OP_CODE_LESS_EQUAL;
        } else {
            return OP_CODE_UNKNOWN;
        }
    }
}
