package de.telberia.util.rtf;

import de.telberia.log.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.logger.Logger;

/**
 * The normal behavior of some RTF controls may cause errors if they occur multiple times.
 * This TokenInput filter allows to remove some critical control tokens and the destinations
 * they introduce. The default filters of this token filter cover the following control
 * words: \rtf \paperw \paperh \margl \margr \margt \margb \colortbl \fonttbl \stylesheet
 * \listtable \listoverridetable
 * The specifications may contain more control words that may occur only once.
 */
public class RepeatedControlTokenFilter extends FilterTokenInput
{
	private Map ctrl2filter = new HashMap();

	private Logger logger;

	public RepeatedControlTokenFilter(TokenInput in)
	{
		super(in);
	}

	public RepeatedControlTokenFilter (TokenInput in, Logger logger)
	{
		this(in);
		this.logger = logger;
	}

	/**
	 * Rejected tokens are dropped and the next one is read, so callers see only accepted tokens.
	 */
	public Token readToken() throws IOException
	{
		Token t;
		do
		{
			t = super.readToken();
			if (t == null || accept(t))
			{
				return t;
			}
		}
		while (t != null);
		return t;
	}

	public void addFilteredControl (String controlWord, boolean removeDestination)
	{
		// Keys are stored in lower case, and accept looks up the control word as read, so only
		// lower-case control words match.
		controlWord = controlWord.toLowerCase();
		// Adding a word again replaces its entry and resets its count to zero.
		ctrl2filter.put(controlWord, new FilteredControl(controlWord, removeDestination));
	}

	public void addDefaultFilters()
	{
		addFilteredControl("rtf", false);
		addFilteredControl("paperw", false);
		addFilteredControl("paperh", false);
		addFilteredControl("margl", false);
		addFilteredControl("margr", false);
		addFilteredControl("margt", false);
		addFilteredControl("margb", false);
		addFilteredControl("colortbl", true);
		addFilteredControl("fonttbl", true);
		addFilteredControl("stylesheet", true);
		addFilteredControl("listtable", true);
		addFilteredControl("listoverridetable", true);
	}

	/**
	 * The first occurrence of a filtered word passes. Every later one is
	 * logged and rejected, and for destination words the whole group is skipped too.
	 */
	private boolean accept (Token token)
	throws IOException
	{
		if (token.type != Token.TYPE_CONTROL)
		{
			return true;
		}
		FilteredControl ctrl = (FilteredControl) ctrl2filter.get(token.control);
		if (ctrl == null)
		{
			return true;
		}
		// Counts are per filter instance and are never reset, so they cover the whole stream.
		++ctrl.instances;
		if (ctrl.instances >= 2)
		{
			LogUtil.logWarning(logger, new StringBuffer().append(token).append(" may not occur multiple ")
			               .append("times in an RTF document.")
			               .append(ctrl.skipDestination ? " Destination is skipped." : " Token is ignored.").toString());

			if (ctrl.skipDestination)
			{
				// Skipped before returning false, so the destination's content never reaches the
				// caller.
				new TokenInputUtilities(this).skipCurrentDestination();
			}
			return false;
		}
		return true;
	}

	private class FilteredControl
	{
		private String control;
		private boolean skipDestination;
		private int instances = 0;

		private FilteredControl (String controlWord, boolean removeDestination)
		{
			control = controlWord;
			skipDestination = removeDestination;
		}
	}
}
