// Stand-in for the maker's framework class OperatorValue (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.property;

/**
 * A filter criterion: an operator and its operand, e.g. "matches" and "abc*".
 */
public class OperatorValue
{
	/**
	 * A comparison between a candidate value and an operand.
	 */
	public interface Operator
	{
		String getName();

		boolean matches(Object candidate, Object operand);
	}

	private final Operator operator_;
	private final Object value_;

	public OperatorValue(Operator operator, Object value)
	{
		operator_ = operator;
		value_ = value;
	}

	/**
	 * Whether the candidate passes this criterion.
	 */
	public boolean matches(Object candidate)
	{
		return operator_.matches(candidate, value_);
	}

	@Override
	public String toString()
	{
		return operator_.getName() + " " + value_;
	}
}
