/*
 * Static helpers that format dates and numbers with RTF field patterns for a locale, falling back
 * to the JVM default locale when none is given. Dates are formatted by rewriting the RTF pattern
 * into a SimpleDateFormat pattern. Numbers go through RTFNumberFormat. Values of other types are
 * first parsed into a Date or a BigDecimal.
 */
package de.telberia.util.rtf;

import de.telberia.util.Strings;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RTFUtil
{
	private RTFUtil()
	{
	}

	/**
	 * A Date is used as is. Anything else is turned into text and parsed in the Date.toString
	 * layout with English names, and throws ParseException if it doesn't match.
	 */
	public final static String formatDate (Object value, String format, Locale locale)
	throws ParseException
	{
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		Date date = null;
		if (value instanceof Date)
		{
			date = (Date) value;
		}
		else if (value instanceof java.sql.Date)
		{
			date = new Date(((java.sql.Date) value).getTime());
		}
		else
		{
			DateFormat input = new SimpleDateFormat ("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
			date = input.parse(String.valueOf(value));
		}
		return formatDate (date, format, locale);
	}

	public final static String formatDate (Date date, String format, Locale locale)
	{
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		DateFormat df = DateFormat.getDateTimeInstance();

		//      convert RTF pattern to Java pattern
		format = Strings.replace(format, "dddd", "EEEE");
		format = Strings.replace(format, "am/pm", "a");
		// Spaces become non-breaking spaces, so the formatted date is not split across lines.
		format = format.replace(' ', '\u00a0');

		SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
		return formatter.format(date);
	}

	public final static String formatNumber (Object obj, String pattern, Locale locale)
	throws NumberFormatException
	{
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		if (obj instanceof Number)
		{
			return (formatNumber ((Number) obj, pattern, locale));
		}
		DecimalFormatSymbols locDFS = new DecimalFormatSymbols(locale);
		// The text is filtered against the minus sign, the digits and the locale's decimal
		// separator. That separator then becomes a dot so BigDecimal can parse the result. Text
		// that still does not parse throws NumberFormatException.
		String javaPart = Strings.filter(String.valueOf(obj), "-1234567890" + locDFS.getDecimalSeparator());
		javaPart = javaPart.replace(locDFS.getDecimalSeparator(), '.');
		return (formatNumber (new BigDecimal(javaPart), pattern, locale));
	}

	public final static String formatNumber (Number number, String pattern, Locale locale)
	{
		// A new RTFNumberFormat is built and the pattern analyzed on every call.
		RTFNumberFormat format = new RTFNumberFormat(pattern, locale);
		return (format.format(number));
	}

	public final static boolean isArabicLanguage(int languageCode)
	{
		// Only the single code 0x2c01 counts as Arabic here.
		return languageCode == 0x2c01;
	}
}
