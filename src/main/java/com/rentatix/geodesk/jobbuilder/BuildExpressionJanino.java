/*
 * A static pass-through to JaninoEvaluator. buildExpression turns an expression string, its
 * argument names and types, and a result type into a Janino ExpressionEvaluator, and compute
 * evaluates one with an argument array.
 */
package com.rentatix.geodesk.jobbuilder;

import com.rentatix.gaia.component.spreadsheet.standardtoolbar.expression.ExpressionOptionCtrl;
import com.rentatix.gaia.tools.janino.JaninoEvaluator;

import java.lang.reflect.InvocationTargetException;

import org.codehaus.janino.ExpressionEvaluator;

public class BuildExpressionJanino {

	public static ExpressionEvaluator buildExpression (String expression, String[] inputArgs, Class[] inputArgsTypes, Class<?> outputClass) throws ExpressionOptionCtrl.OpSyntaxException{
		return JaninoEvaluator.buildExpression(expression, inputArgs, inputArgsTypes, outputClass);
	}
	
	public static Object compute(ExpressionEvaluator ee, Object[] args) throws InvocationTargetException{
		return JaninoEvaluator.compute( ee,args);
	}

	
}
