// Stand-in for the class Jep of the Jep 3 library (commercial, not available): written from its callers in this project.
package com.singularsys.jep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small expression evaluator: {@link #parse(String)} reads one expression, {@link #evaluate()}
 * computes it with the current values of the variables.
 * <p>
 * Syntax, from the lowest precedence to the highest: {@code ||}; {@code &&}; {@code == !=};
 * {@code < > <= >=}; {@code + -}; {@code * / %} (and juxtaposition when implicit multiplication
 * is on); unary {@code - + !}; {@code ^} (power, right associative, so {@code -2^2} is -4);
 * numbers ({@code 12}, {@code 1.5}, {@code 2e-3}), double-quoted strings, variable names and
 * parentheses.
 * <p>
 * Numbers evaluate to {@link Double}, comparisons and logical operators to {@link Boolean}; a
 * number used as a condition is true when it is not zero; {@code +} joins strings; {@code ==}
 * compares a boolean with a number as 1 or 0.
 * <p>
 * With undeclared variables allowed, parsing declares every unknown name without a value; with
 * them refused, parsing fails on it with "Unrecognized symbol". Evaluating an expression that
 * uses variables without a value fails with one line "Unrecognized symbol \"NAME\"" per such
 * variable.
 */
public class Jep
{
	private static final Object NO_VALUE = new Object();

	private boolean implicitMul_ = true;
	private boolean allowUndeclared_ = true;
	private final Map<String, Object> variables_ = new HashMap<String, Object>();
	private Node expression_;

	public Jep()
	{
	}

	/**
	 * Whether two operands side by side ({@code 2 x}, {@code 3(1+2)}) are multiplied; when off
	 * (the callers' setting) they are a syntax error.
	 */
	public void setImplicitMul(boolean implicitMul)
	{
		implicitMul_ = implicitMul;
	}

	/**
	 * Whether parsing declares unknown variable names (without a value) instead of failing.
	 */
	public void setAllowUndeclared(boolean allowUndeclared)
	{
		allowUndeclared_ = allowUndeclared;
	}

	/**
	 * Declares the variable, or changes its value, as a number.
	 */
	public void addVariable(String name, double value)
	{
		variables_.put(name, Double.valueOf(value));
	}

	/**
	 * Declares the variable, or changes its value, as any object (a String, a Boolean, a
	 * Number...).
	 */
	public void addVariable(String name, Object value)
	{
		variables_.put(name, value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : value);
	}

	/**
	 * Parses the expression, which becomes the one {@link #evaluate()} computes.
	 *
	 * @throws ParseException on a syntax error, or an unknown name while undeclared variables are
	 *             refused
	 */
	public void parse(String expression) throws ParseException
	{
		expression_ = null;
		if (expression == null)
		{
			throw new ParseException("No expression");
		}
		Parser parser = new Parser(expression);
		Node node = parser.parseExpression();
		if (parser.peek().type_ != TokenType.END)
		{
			throw new ParseException("Syntax error at position " + parser.peek().position_ + ": unexpected \""
					+ parser.peek().text_ + "\" in " + expression);
		}
		expression_ = node;
	}

	/**
	 * Computes the last parsed expression.
	 *
	 * @return a Double, a Boolean or a String
	 * @throws EvaluationException when nothing was parsed, a variable has no value, or an operator
	 *             gets operands it cannot work on
	 */
	public Object evaluate() throws EvaluationException
	{
		if (expression_ == null)
		{
			throw new EvaluationException("No expression has been parsed");
		}
		Set<String> names = new LinkedHashSet<String>();
		expression_.collectVariables(names);
		List<String> missing = new ArrayList<String>();
		for (String name : names)
		{
			Object value = variables_.get(name);
			if (value == null || value == NO_VALUE)
			{
				missing.add(name);
			}
		}
		if (!missing.isEmpty())
		{
			StringBuilder msg = new StringBuilder();
			for (String name : missing)
			{
				if (msg.length() > 0)
				{
					msg.append('\n');
				}
				msg.append("Unrecognized symbol \"").append(name).append('"');
			}
			throw new EvaluationException(msg.toString());
		}
		return expression_.evaluate();
	}

	// ---------------------------------------------------------------- tokens

	private enum TokenType
	{
		NUMBER, STRING, NAME, OPERATOR, END
	}

	private static final class Token
	{
		final TokenType type_;
		final String text_;
		final int position_;

		Token(TokenType type, String text, int position)
		{
			type_ = type;
			text_ = text;
			position_ = position;
		}

		boolean is(String operator)
		{
			return type_ == TokenType.OPERATOR && text_.equals(operator);
		}
	}

	private static final String[] OPERATORS = { "||", "&&", "==", "!=", "<=", ">=", "<", ">", "+", "-", "*", "/", "%",
			"^", "!", "(", ")" };

	private static List<Token> tokenize(String text) throws ParseException
	{
		List<Token> tokens = new ArrayList<Token>();
		int i = 0;
		int n = text.length();
		while (i < n)
		{
			char c = text.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1))))
			{
				int start = i;
				while (i < n && Character.isDigit(text.charAt(i)))
				{
					i++;
				}
				if (i < n && text.charAt(i) == '.')
				{
					i++;
					while (i < n && Character.isDigit(text.charAt(i)))
					{
						i++;
					}
				}
				if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E'))
				{
					int e = i + 1;
					if (e < n && (text.charAt(e) == '+' || text.charAt(e) == '-'))
					{
						e++;
					}
					if (e < n && Character.isDigit(text.charAt(e)))
					{
						i = e;
						while (i < n && Character.isDigit(text.charAt(i)))
						{
							i++;
						}
					}
				}
				tokens.add(new Token(TokenType.NUMBER, text.substring(start, i), start));
			}
			else if (Character.isLetter(c) || c == '_')
			{
				int start = i;
				while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'))
				{
					i++;
				}
				tokens.add(new Token(TokenType.NAME, text.substring(start, i), start));
			}
			else if (c == '"')
			{
				int start = i;
				StringBuilder value = new StringBuilder();
				i++;
				while (i < n && text.charAt(i) != '"')
				{
					if (text.charAt(i) == '\\' && i + 1 < n)
					{
						i++;
					}
					value.append(text.charAt(i));
					i++;
				}
				if (i >= n)
				{
					throw new ParseException("Unterminated string starting at position " + start + " in " + text);
				}
				i++;
				tokens.add(new Token(TokenType.STRING, value.toString(), start));
			}
			else
			{
				String operator = null;
				for (String op : OPERATORS)
				{
					if (text.startsWith(op, i))
					{
						operator = op;
						break;
					}
				}
				if (operator == null)
				{
					throw new ParseException("Unrecognized symbol \"" + c + "\" at position " + i + " in " + text);
				}
				tokens.add(new Token(TokenType.OPERATOR, operator, i));
				i += operator.length();
			}
		}
		tokens.add(new Token(TokenType.END, "end of expression", n));
		return tokens;
	}

	// ---------------------------------------------------------------- parser

	private final class Parser
	{
		private final String text_;
		private final List<Token> tokens_;
		private int index_;

		Parser(String text) throws ParseException
		{
			text_ = text;
			tokens_ = tokenize(text);
		}

		Token peek()
		{
			return tokens_.get(index_);
		}

		Token next()
		{
			return tokens_.get(index_++);
		}

		Node parseExpression() throws ParseException
		{
			return parseOr();
		}

		private Node parseOr() throws ParseException
		{
			Node left = parseAnd();
			while (peek().is("||"))
			{
				next();
				left = new Binary("||", left, parseAnd());
			}
			return left;
		}

		private Node parseAnd() throws ParseException
		{
			Node left = parseEquality();
			while (peek().is("&&"))
			{
				next();
				left = new Binary("&&", left, parseEquality());
			}
			return left;
		}

		private Node parseEquality() throws ParseException
		{
			Node left = parseRelational();
			while (peek().is("==") || peek().is("!="))
			{
				String op = next().text_;
				left = new Binary(op, left, parseRelational());
			}
			return left;
		}

		private Node parseRelational() throws ParseException
		{
			Node left = parseAdditive();
			while (peek().is("<") || peek().is(">") || peek().is("<=") || peek().is(">="))
			{
				String op = next().text_;
				left = new Binary(op, left, parseAdditive());
			}
			return left;
		}

		private Node parseAdditive() throws ParseException
		{
			Node left = parseMultiplicative();
			while (peek().is("+") || peek().is("-"))
			{
				String op = next().text_;
				left = new Binary(op, left, parseMultiplicative());
			}
			return left;
		}

		private Node parseMultiplicative() throws ParseException
		{
			Node left = parseUnary();
			while (true)
			{
				Token t = peek();
				if (t.is("*") || t.is("/") || t.is("%"))
				{
					next();
					left = new Binary(t.text_, left, parseUnary());
				}
				else if (implicitMul_ && (t.type_ == TokenType.NUMBER || t.type_ == TokenType.NAME || t.is("(")))
				{
					left = new Binary("*", left, parseUnary());
				}
				else
				{
					return left;
				}
			}
		}

		private Node parseUnary() throws ParseException
		{
			if (peek().is("-") || peek().is("+") || peek().is("!"))
			{
				String op = next().text_;
				return new Unary(op, parseUnary());
			}
			return parsePower();
		}

		private Node parsePower() throws ParseException
		{
			Node base = parsePrimary();
			if (peek().is("^"))
			{
				next();
				return new Binary("^", base, parseUnary());
			}
			return base;
		}

		private Node parsePrimary() throws ParseException
		{
			Token t = next();
			switch (t.type_)
			{
			case NUMBER:
				return new Constant(Double.valueOf(t.text_));
			case STRING:
				return new Constant(t.text_);
			case NAME:
				if (!variables_.containsKey(t.text_))
				{
					if (!allowUndeclared_)
					{
						throw new ParseException("Unrecognized symbol \"" + t.text_ + "\" at position " + t.position_
								+ " in " + text_);
					}
					variables_.put(t.text_, NO_VALUE);
				}
				return new Variable(t.text_);
			case OPERATOR:
				if (t.is("("))
				{
					Node inner = parseExpression();
					if (!peek().is(")"))
					{
						throw new ParseException("Syntax error at position " + peek().position_ + ": \")\" expected in "
								+ text_);
					}
					next();
					return inner;
				}
				break;
			default:
				break;
			}
			throw new ParseException("Syntax error at position " + t.position_ + ": unexpected \"" + t.text_ + "\" in "
					+ text_);
		}
	}

	// ---------------------------------------------------------------- tree

	private abstract static class Node
	{
		abstract Object evaluate() throws EvaluationException;

		void collectVariables(Set<String> names)
		{
		}
	}

	private static final class Constant extends Node
	{
		private final Object value_;

		Constant(Object value)
		{
			value_ = value;
		}

		@Override
		Object evaluate()
		{
			return value_;
		}
	}

	private final class Variable extends Node
	{
		private final String name_;

		Variable(String name)
		{
			name_ = name;
		}

		@Override
		Object evaluate() throws EvaluationException
		{
			Object value = variables_.get(name_);
			if (value == null || value == NO_VALUE)
			{
				throw new EvaluationException("Unrecognized symbol \"" + name_ + "\"");
			}
			return value;
		}

		@Override
		void collectVariables(Set<String> names)
		{
			names.add(name_);
		}
	}

	private static final class Unary extends Node
	{
		private final String op_;
		private final Node operand_;

		Unary(String op, Node operand)
		{
			op_ = op;
			operand_ = operand;
		}

		@Override
		Object evaluate() throws EvaluationException
		{
			Object v = operand_.evaluate();
			if (op_.equals("!"))
			{
				return Boolean.valueOf(!toBoolean(v, op_));
			}
			double d = toNumber(v, op_);
			return Double.valueOf(op_.equals("-") ? -d : d);
		}

		@Override
		void collectVariables(Set<String> names)
		{
			operand_.collectVariables(names);
		}
	}

	private static final class Binary extends Node
	{
		private final String op_;
		private final Node left_;
		private final Node right_;

		Binary(String op, Node left, Node right)
		{
			op_ = op;
			left_ = left;
			right_ = right;
		}

		@Override
		Object evaluate() throws EvaluationException
		{
			if (op_.equals("&&"))
			{
				return Boolean.valueOf(toBoolean(left_.evaluate(), op_) && toBoolean(right_.evaluate(), op_));
			}
			if (op_.equals("||"))
			{
				return Boolean.valueOf(toBoolean(left_.evaluate(), op_) || toBoolean(right_.evaluate(), op_));
			}
			Object l = left_.evaluate();
			Object r = right_.evaluate();
			if (op_.equals("=="))
			{
				return Boolean.valueOf(same(l, r));
			}
			if (op_.equals("!="))
			{
				return Boolean.valueOf(!same(l, r));
			}
			if (op_.equals("+") && (l instanceof String || r instanceof String))
			{
				return String.valueOf(l) + String.valueOf(r);
			}
			double a = toNumber(l, op_);
			double b = toNumber(r, op_);
			switch (op_)
			{
			case "<":
				return Boolean.valueOf(a < b);
			case ">":
				return Boolean.valueOf(a > b);
			case "<=":
				return Boolean.valueOf(a <= b);
			case ">=":
				return Boolean.valueOf(a >= b);
			case "+":
				return Double.valueOf(a + b);
			case "-":
				return Double.valueOf(a - b);
			case "*":
				return Double.valueOf(a * b);
			case "/":
				return Double.valueOf(a / b);
			case "%":
				return Double.valueOf(a % b);
			case "^":
				return Double.valueOf(Math.pow(a, b));
			default:
				throw new EvaluationException("Unknown operator " + op_);
			}
		}

		@Override
		void collectVariables(Set<String> names)
		{
			left_.collectVariables(names);
			right_.collectVariables(names);
		}
	}

	private static double toNumber(Object v, String op) throws EvaluationException
	{
		if (v instanceof Number)
		{
			return ((Number) v).doubleValue();
		}
		throw new EvaluationException("Operator \"" + op + "\" cannot be applied to " + describe(v));
	}

	private static boolean toBoolean(Object v, String op) throws EvaluationException
	{
		if (v instanceof Boolean)
		{
			return ((Boolean) v).booleanValue();
		}
		if (v instanceof Number)
		{
			return ((Number) v).doubleValue() != 0;
		}
		throw new EvaluationException("Operator \"" + op + "\" cannot be applied to " + describe(v));
	}

	private static boolean same(Object l, Object r)
	{
		if (l instanceof Boolean && r instanceof Number)
		{
			l = Double.valueOf(((Boolean) l).booleanValue() ? 1 : 0);
		}
		if (r instanceof Boolean && l instanceof Number)
		{
			r = Double.valueOf(((Boolean) r).booleanValue() ? 1 : 0);
		}
		if (l instanceof Number && r instanceof Number)
		{
			return ((Number) l).doubleValue() == ((Number) r).doubleValue();
		}
		return l == null ? r == null : l.equals(r);
	}

	private static String describe(Object v)
	{
		return v instanceof String ? "the string \"" + v + "\"" : String.valueOf(v);
	}
}
