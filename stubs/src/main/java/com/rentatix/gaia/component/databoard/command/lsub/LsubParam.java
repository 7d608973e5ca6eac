// Stand-in for the maker's class LsubParam (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command.lsub;

/**
 * A named job submission command: its label and its command line (the parameter).
 */
public class LsubParam
{
	/**
	 * Who a command belongs to.
	 */
	public enum CommandOwnerType
	{
		User, Project;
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

	@Override
	public String toString()
	{
		return label_ + (owner_ != null ? " (" + owner_ + ")" : "");
	}
}
