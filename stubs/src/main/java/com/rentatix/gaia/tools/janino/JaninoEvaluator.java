// Stand-in for the maker's framework class JaninoEvaluator (not available): written from its callers in this project.
package com.rentatix.gaia.tools.janino;

import com.rentatix.gaia.component.spreadsheet.standardtoolbar.expression.ExpressionOptionCtrl;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.codehaus.commons.compiler.CompileException;
import org.codehaus.janino.ExpressionEvaluator;

/**
 * Compiles Java expressions with Janino and evaluates them.
 */
public final class JaninoEvaluator
{
	private static final Logger LOGGER = Logger.getLogger(JaninoEvaluator.class);

	private JaninoEvaluator()
	{
	}

	/**
	 * Compiles the Java expression, whose parameters are the named, typed inputs, into an
	 * evaluator giving a value of the output class.
	 *
	 * @throws ExpressionOptionCtrl.OpSyntaxException when the expression does not compile
	 */
	public static ExpressionEvaluator buildExpression(String expression, String[] inputArgs, Class[] inputArgsTypes,
			Class<?> outputClass) throws ExpressionOptionCtrl.OpSyntaxException
	{
		ExpressionEvaluator ee = new ExpressionEvaluator();
		ee.setParameters(inputArgs, inputArgsTypes);
		ee.setExpressionType(outputClass);
		try
		{
			ee.cook(expression);
		}
		catch (CompileException e)
		{
			LOGGER.debug("Cannot compile the expression " + expression, e);
			throw new ExpressionOptionCtrl.OpSyntaxException("Invalid expression \"" + expression + "\": " + e.getMessage());
		}
		return ee;
	}

	/**
	 * Evaluates the compiled expression with the values of its inputs, in the order of their
	 * names.
	 *
	 * @throws InvocationTargetException when the expression throws
	 */
	public static Object compute(ExpressionEvaluator ee, Object[] args) throws InvocationTargetException
	{
		return ee.evaluate(args);
	}
}
