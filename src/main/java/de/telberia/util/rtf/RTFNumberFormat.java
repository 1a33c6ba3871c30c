/*
 * Formats numbers with a pattern made of a prefix, digit placeholders and a suffix, using the
 * locale's decimal symbols. The constructor splits the pattern once in analyze into prefix,
 * integer pattern, fraction pattern and suffix. The fraction pattern begins with the decimal
 * separator. format rounds the value to as many places as the fraction pattern has zero digits. It
 * then lays the integer digits into the integer pattern from the right and the fraction digits
 * into the fraction pattern from the left, and wraps the result in prefix and suffix.
 */
package de.telberia.util.rtf;

import de.telberia.util.Strings;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

public class RTFNumberFormat
{
	private DecimalFormatSymbols symbols;
	private String patternInteger = "";
	private String patternFraction = "";
	private String prefix = "";
	private String suffix = "";
	private boolean hasComma;
	private int roundingMode = BigDecimal.ROUND_HALF_EVEN;

	///////////////////////////////////////////////////////////////////////////

	public RTFNumberFormat (String pattern, Locale locale)
	{
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		symbols = new DecimalFormatSymbols(locale);
		analyze(pattern);
	}

	public RTFNumberFormat (String pattern)
	{
		this(pattern, null);
	}

	public String format(long number)
	{
		return format(BigDecimal.valueOf(number));
	}

	public String format(double number)
	{
		// new BigDecimal(double) keeps the exact binary value, and the rounding in format then
		// trims it to the pattern's places.
		return format(new BigDecimal(number));
	}

	public String format(Number number)
	{
		BigDecimal bd;
		if (number instanceof BigDecimal)
		{
			bd = (BigDecimal) number;
		}
		else
		{
			bd = new BigDecimal(number.toString());
		}
		StringBuffer result = new StringBuffer();
		result.append(prefix);
		bd = roundFraction(bd);
		// The sign is tested after rounding and written after the prefix; the digits that follow
		// are always handled as a positive value.
		if (bd.signum() < 0)
		{
			result.append(symbols.getMinusSign());
			bd = bd.negate();
		}

		String strbd = bd.toString();
		int i = strbd.indexOf('.');

		String pre = i >= 0 ? strbd.substring(0, i) : strbd;
		String post = i >= 0 ? strbd.substring(i + 1, strbd.length()) : "";
		// Both strings are reversed so the pattern is filled from its right end. Example: for "EUR
		// 000.00", 5.678 rounds to 5.68; the reversed "000" with "5" becomes "500", which reverses
		// to "005". The fraction becomes ".68", giving "EUR 005.68".
		pre = Strings.reverse(fillPatternLR(Strings.reverse(patternInteger), Strings.reverse(pre), true));

		result.append(pre);
		result.append(fillPatternLR(patternFraction, post, false));
		result.append(suffix);
		return result.toString();
	}

	String getSuffix()
	{
		return suffix;
	}

	String getPrefix()
	{
		return prefix;
	}

	String getPrecomma()
	{
		return patternInteger;
	}

	String getPostcomma()
	{
		return patternFraction;
	}

	private BigDecimal roundFraction (BigDecimal bd)
	{
		return bd.setScale(
		           Strings.countCharacter(patternFraction, symbols.getZeroDigit(), false),
		           roundingMode);
	}

	/**
	 * A zero digit takes the next digit or pads with a zero, a digit sign takes all remaining
	 * digits, and any other character is copied. With digitsAtLast, digits left over after the
	 * pattern are appended. Example: the reversed integer pattern "0#" with the reversed digits
	 * "4321" gives "4321", which reads "1234" after reversing back.
	 */
	private String fillPatternLR (String pattern, String number, boolean digitsAtLast)
	{
		char[] patternChars = pattern.toCharArray();
		StringBuffer sb = new StringBuffer(pattern.length() * 2);
		int pos = 0;
		for (int i = 0; i < patternChars.length; i++)
		{
			char c = patternChars[i];
			if (c == symbols.getDigit())
			{
				sb.append(number.toCharArray(), pos, number.length() - pos);
				pos = number.length();
			}
			else if (c == symbols.getZeroDigit())
			{
				if (pos < number.length())
				{
					sb.append(number.charAt(pos));
					pos++;
				}
				else
				{
					sb.append(symbols.getZeroDigit());
				}
			}
			else
			{
				sb.append(c);
			}
		}
		if (digitsAtLast)
		{
			sb.append(number.toCharArray(), pos, number.length() - pos);
		}
		return sb.toString();
	}

	private void analyze (String pattern)
	{
		String allowedCharacters = new String(new char[]
		{
			symbols.getDecimalSeparator(), symbols.getGroupingSeparator(),
			symbols.getDigit(), symbols.getZeroDigit()
		});

		// The leading space makes the first token the run of non-pattern characters plus that
		// space, even when the pattern starts with a pattern character; the space is stripped
		// below. The same is done on the reversed pattern to find the suffix.
		StringTokenizer str = new StringTokenizer(new StringBuffer().append(' ').append(pattern).toString(), "", true);
		prefix = str.nextToken(allowedCharacters);

		str = new StringTokenizer(new StringBuffer().append(' ').append(Strings.reverse(pattern)).toString(), "", true);
		suffix = Strings.reverse(str.nextToken(allowedCharacters));

		if (prefix.length() > 0) prefix = prefix.substring(1);
		if (suffix.length() > 0) suffix = suffix.substring(0, suffix.length() - 1);

		// Example: "EUR 000.00" gives prefix "EUR ", an empty suffix, integer pattern "000" and
		// fraction pattern ".00".
		String numberPattern = pattern.substring(prefix.length(), pattern.length() - suffix.length());
		int index = numberPattern.indexOf(symbols.getDecimalSeparator());
		hasComma = index >= 0;
		if (hasComma)
		{
			patternInteger = numberPattern.substring(0, index);
			patternFraction = numberPattern.substring(index);
		}
		else
		{
			patternInteger = numberPattern;
			patternFraction = "";
		}
	}
}
