// Stand-in for the maker's class LsubParam (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command.lsub;

/**
 * A named job submission command: its label and its command line (the parameter).
 */
public class LsubParam implements Comparable<LsubParam>
{
	/**
	 * Who a command belongs to.
	 */
	public enum CommandOwnerType
	{
		User, Project, Admin;
	}

	private final String label_;
	private final String param_;
	private final CommandOwnerType owner_;

	public LsubParam(String label, String param, CommandOwnerType owner)
	{
		label_ = label;
		param_ = param;
		owner_ = owner;
	}

	public String getLabel()
	{
		return label_;
	}

	public String getParam()
	{
		return param_;
	}

	/**
	 * Who the command belongs to, or null for a command of no list (e.g. found on a node).
	 */
	public CommandOwnerType getOwnerType()
	{
		return owner_;
	}

	/**
	 * Two commands are equal when they have the same label.
	 */
	@Override
	public boolean equals(Object other)
	{
		return other instanceof LsubParam && equal(label_, ((LsubParam) other).label_);
	}

	@Override
	public int hashCode()
	{
		return label_ == null ? 0 : label_.hashCode();
	}

	/**
	 * Whether the other command has the same label, command line and owner.
	 */
	public boolean exactlyEqualsTo(LsubParam other)
	{
		return other != null && equal(label_, other.label_) && equal(param_, other.param_) && owner_ == other.owner_;
	}

	/**
	 * A hash code consistent with {@link #exactlyEqualsTo(LsubParam)}.
	 */
	public int exactlyHashCode()
	{
		return (hashCode() * 31 + (param_ == null ? 0 : param_.hashCode())) * 31 + (owner_ == null ? 0 : owner_.hashCode());
	}

	/**
	 * By label, without case first.
	 */
	@Override
	public int compareTo(LsubParam other)
	{
		String a = label_ == null ? "" : label_;
		String b = other.label_ == null ? "" : other.label_;
		int c = a.compareToIgnoreCase(b);
		return c != 0 ? c : a.compareTo(b);
	}

	private static boolean equal(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString()
	{
		return label_ + (owner_ != null ? " (" + owner_ + ")" : "");
	}
}
