// Stand-in for the maker's framework class StringOperators (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property.operators;

import com.rentatix.gaia.foundation.common.property.OperatorValue.Operator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Operators on strings.
 */
public final class StringOperators
{
	/**
	 * The operand is a pattern where '*' stands for any run of characters and '?' for one
	 * character; the whole candidate must match. An empty or null operand matches everything.
	 */
	public static final Operator MATCHES_PSEUDOREGEX = new Operator()
	{
		public String getName()
		{
			return "matches";
		}

		public boolean matches(Object candidate, Object operand)
		{
			String pattern = operand == null ? "" : operand.toString();
			if (pattern.length() == 0)
			{
				return true;
			}
			if (candidate == null)
			{
				return false;
			}
			return toRegex(pattern).matcher(candidate.toString()).matches();
		}

		@Override
		public String toString()
		{
			return getName();
		}
	};

	public static final List<Operator> STRING_OPERATORS = Collections.unmodifiableList(Arrays.asList(MATCHES_PSEUDOREGEX));

	private StringOperators()
	{
	}

	private static Pattern toRegex(String pseudo)
	{
		StringBuilder regex = new StringBuilder();
		for (char c : pseudo.toCharArray())
		{
			if (c == '*')
			{
				regex.append(".*");
			}
			else if (c == '?')
			{
				regex.append('.');
			}
			else
			{
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString());
	}
}
