// Stand-in for the maker's framework class AppConfig (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.application;

/**
 * One version of an external application (a script, a program): the command to run, the
 * arguments it is opened with (they may hold %{...} properties resolved by the caller), where it
 * runs, and how it takes several selected inputs.
 */
public class AppConfig
{
	/**
	 * The working directory of the application.
	 */
	public enum ExecutionDirectory
	{
		/** The root directory of the project. */
		ProjectRoot,
		/** The working directory of the client. */
		CurrentDirectory
	}

	/**
	 * What is run when several inputs are selected.
	 */
	public enum MultiSelectionBehavior
	{
		/** One run, for the first selected input only. */
		FirstSelectedElement,
		/** One run per selected input. */
		RunCommandForEach,
		/** One run given the arguments of every selected input. */
		RunCommandOnce
	}

	private final String command_;
	private final String openArguments_;
	private final ExecutionDirectory executionDir_;
	private final MultiSelectionBehavior multiInputBehavior_;

	public AppConfig(String command, String openArguments, ExecutionDirectory executionDir, MultiSelectionBehavior multiInputBehavior)
	{
		command_ = command;
		openArguments_ = openArguments;
		executionDir_ = executionDir == null ? ExecutionDirectory.CurrentDirectory : executionDir;
		multiInputBehavior_ = multiInputBehavior == null ? MultiSelectionBehavior.RunCommandForEach : multiInputBehavior;
	}

	public String getApplicationCommand()
	{
		return command_;
	}

	public String getApplicationOpenArguments()
	{
		return openArguments_;
	}

	public ExecutionDirectory getApplicationExecutionDir()
	{
		return executionDir_;
	}

	public MultiSelectionBehavior getApplicationMultiInputBehavior()
	{
		return multiInputBehavior_;
	}

	@Override
	public String toString()
	{
		return command_ + (openArguments_ == null ? "" : " " + openArguments_);
	}
}
