// Stand-in for the class EvaluationException of the Jep 3 library (commercial, not available): written from its callers in this project.
package com.singularsys.jep;

/**
 * A parsed expression could not be evaluated: a variable has no value (one line
 * "Unrecognized symbol \"NAME\"" per such variable in the message), or an operator got operands
 * of the wrong kind. It is a {@link ParseException} so that the callers catching that around
 * {@link Jep#evaluate()} catch evaluation failures too.
 */
public class EvaluationException extends ParseException
{
	private static final long serialVersionUID = 1L;

	public EvaluationException(String message)
	{
		super(message);
	}
}
