// Stand-in for the maker's framework class Comparators (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property.operators;

import com.rentatix.gaia.foundation.common.property.OperatorValue.Operator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Comparison operators on numbers: the candidate and the operand are read as numbers (a Number,
 * or text holding one). A candidate or operand that is not a number never matches; an empty or
 * null operand matches everything.
 */
public final class Comparators
{
	public static final Operator EQUAL = new NumberOperator("=");
	public static final Operator NOT_EQUAL = new NumberOperator("!=");
	public static final Operator LESS = new NumberOperator("<");
	public static final Operator LESS_OR_EQUAL = new NumberOperator("<=");
	public static final Operator GREATER = new NumberOperator(">");
	public static final Operator GREATER_OR_EQUAL = new NumberOperator(">=");

	public static final List<Operator> NUMBER_COMPARATORS = Collections.unmodifiableList(Arrays.asList(EQUAL, NOT_EQUAL, LESS,
			LESS_OR_EQUAL, GREATER, GREATER_OR_EQUAL));

	private Comparators()
	{
	}

	private static Double toNumber(Object o)
	{
		if (o instanceof Number)
		{
			return ((Number) o).doubleValue();
		}
		if (o == null)
		{
			return null;
		}
		try
		{
			return Double.valueOf(o.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static final class NumberOperator implements Operator
	{
		private final String name_;

		NumberOperator(String name)
		{
			name_ = name;
		}

		public String getName()
		{
			return name_;
		}

		public boolean matches(Object candidate, Object operand)
		{
			if (operand == null || operand.toString().trim().length() == 0)
			{
				return true;
			}
			Double a = toNumber(candidate);
			Double b = toNumber(operand);
			if (a == null || b == null)
			{
				return false;
			}
			int c = Double.compare(a, b);
			if ("=".equals(name_))
			{
				return c == 0;
			}
			if ("!=".equals(name_))
			{
				return c != 0;
			}
			if ("<".equals(name_))
			{
				return c < 0;
			}
			if ("<=".equals(name_))
			{
				return c <= 0;
			}
			if (">".equals(name_))
			{
				return c > 0;
			}
			return c >= 0;
		}

		@Override
		public String toString()
		{
			return name_;
		}
	}
}
