// Stand-in for the maker's framework class ExpressionOptionCtrl (not available): written from its callers in this project.
package com.rentatix.gaia.component.spreadsheet.standardtoolbar.expression;

/**
 * The expression option of the spreadsheet's standard toolbar; of it, this project uses only the
 * exception telling an expression that does not compile.
 */
public class ExpressionOptionCtrl
{
	/**
	 * An expression is not valid (e.g. does not compile).
	 */
	public static class OpSyntaxException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public OpSyntaxException(String message)
		{
			super(message);
		}
	}
}
