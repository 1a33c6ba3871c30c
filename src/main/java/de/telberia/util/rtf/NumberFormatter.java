package de.telberia.util.rtf;

/**
 * Tool to format a long value as a String.<br>
 *
 * supported formats are:<br>
 * <ul>
 * <li>Arabic[01] -> 01</li>
 * <li>Upper-/lowercase letter -> a..z, aa.. </li>
 * <li>Upper-/lowercase roman</li>
 * </ul>
 */
class NumberFormatter {

    //--- -------------

    /**
     * Helper class.
     */
    private static class RomanSymbol {
        char symbol;
        long value;
        public RomanSymbol(char symbol, long value) {
            this.symbol = symbol;
            this.value = value;
        }
    }

    /**
     * Array with all possible roman symbols within the upper and lower case roman notation.
     */
    private static RomanSymbol[] syms = {
        new RomanSymbol('M', 1000),
        new RomanSymbol('D', 500), new RomanSymbol('C', 100),
        new RomanSymbol('L', 50), new RomanSymbol('X', 10),
        new RomanSymbol('V', 5), new RomanSymbol('I', 1)
    };

    //--- ****

    /**
     *
     * @param value the number
     * @param digits minimum number of digits, filled with leading zeros
     * @return the formatted number
     */
    public String toArabic(long value, int digits) {
        String str = Long.toString(value);
        while (str.length()<digits)
            str = "0"+str;
        return str;
    }

    /**
     *
     * @param value  1..?
     * @throws IllegalArgumentException if < 1
     * @return the letter repeated once per full alphabet run
     */
    public String toUppercaseLetter(long value) {
        checkRange(value, 1);

        long zeroBased = value - 1;
        long repeatCount = zeroBased / 26 + 1;
        char ch = (char)(65 + ((zeroBased % 26) + 1) - 1); //65=A
        StringBuilder result = new StringBuilder((int) repeatCount);
        while (repeatCount-- > 0) {
            result.append(ch);
        }
        return result.toString();
    }

    /**
     *
     * @param value the number
     * @throws IllegalArgumentException if value < 1
     * @return the lowercase letter notation
     */
    public String toLowercaseLetter(long value) {
        return this.toUppercaseLetter(value).toLowerCase();
    }

    /**
     *
     * @param value the number
     * @return the lowercase roman notation
     */
    public String toLowercaseRoman(long value) {
        return this.toUppercaseRoman(value).toLowerCase();
    }

    /**
     *
     * @param value the number
     * @return the uppercase roman notation
     */
    public String toUppercaseRoman(long value) {
        StringBuilder result = new StringBuilder();
        while (value > 0) {
            for (int i = 0; i < syms.length; i++) {
                if (syms[i].value <= value) {
                    //index of the symbol usable for a subtractive notation
                    int fromIdx = i + i % 2;
                    if (i > 0 && fromIdx < syms.length && syms[(i - 1)].value - syms[(fromIdx)].value <= value) {
                        result.append(syms[(fromIdx)].symbol).append(syms[(i - 1)].symbol);
                        value = value - syms[(i - 1)].value + syms[(fromIdx)].value;
                        i--;
                    } else {
                        result.append(syms[i].symbol);
                        value -= syms[i].value;
                        i--;
                    }
                }
            }
        }
        return result.toString();
    }

    //--- Helper

    private void checkRange(long cnt, int min) {
        if (cnt < min) throw new IllegalArgumentException("Number must be bigger than " + (min - 1));
    }

    private void checkRange(long cnt, int min, int max) {
        checkRange(cnt, min);
        if (cnt > max) throw new IllegalArgumentException("Number must be lower than " + (max + 1));
    }

}
