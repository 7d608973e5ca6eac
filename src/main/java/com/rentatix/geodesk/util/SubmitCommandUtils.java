/*
 * Builds shell commands for file operations and runs them, optionally as another user.
 * buildCommand turns a CommandType into a command word with fixed flags and appends the caller's
 * arguments, and createMiniScript chains several such commands into one quoted sh -c string.
 * commandWrapperAndExecution puts a wrapper chosen by a system property in front of the command.
 * Every path ends in executeCommand, which runs the command through ProcessExec.
 */
package com.rentatix.geodesk.util;

import com.rentatix.gaia.foundation.application.console.ConsoleI;
import com.rentatix.gaia.foundation.application.console.ProcessExec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class SubmitCommandUtils {

	public static final String SUBMIT_SCRIPT_PATH_PROP = "SUBMIT_SCRIPT_PATH_PROP";

	/**
	 * System property read by commandWrapperAndExecution: sudo_su and script each select a
	 * wrapper, and any other value or none gives sudo -u.
	 */
	public static final String SUBMIT_METHOD_NAME_PROP = "SUBMIT_METHOD_NAME";

	public static final String UMASK_VALUE_PROP = "gdk.umask";

	public enum CommandType {
		CREATE_DIR, DELETE_DIR, RENAME_DIR, LN_DIR, MV, RM, CP, CHMOD
	};

	private static final Logger LOGGER = Logger
			.getLogger(SubmitCommandUtils.class);

	/**
	 * Must be declared before the two chmod values, because static fields initialize in order and
	 * chmodValue reads it. It needs at least three characters, or class loading fails.
	 */
	private static final String UMASK = System.getProperty(UMASK_VALUE_PROP,
			"002");

	/**
	 * With the default umask 002 this is 775, and FILE_CHMOD_VALUE is 664.
	 */
	public static final String DIRECTORY_CHMOD_VALUE = chmodValue("777");

	public static final String FILE_CHMOD_VALUE = chmodValue("666");

	private SubmitCommandUtils() {
	};

	/**
	 * Applies the umask digit by digit to an octal permission string.
	 */
	private static String chmodValue(final String permission) {
		// The mask works on character codes: ~ clears the high bits that digits '0' to '7' share,
		// so only the octal value remains. For example, '7' (0x37) & ~'2' (0x32) gives 5. Only the
		// first three characters of each string are used.
		final char[] chars = permission.toCharArray();
		for (int i = 0; i <= 2; ++i) {
			final int value = permission.charAt(i) & ~UMASK.charAt(i);
			chars[i] = Integer.toString(value).charAt(0);
		}
		return new String(chars);
	}

	/* =============== File Command String Builders =================== */

	public static String getChmodValue(final boolean isDirectory) {
		return isDirectory ? DIRECTORY_CHMOD_VALUE : FILE_CHMOD_VALUE;
	}

	/**
	 * Each command's words are quoted and followed by ';', so sh runs the commands in order and
	 * continues after one fails. For example, CREATE_DIR with /a b gives 'mkdir' '-p' '/a b' ;.
	 */
	public static String[] createMiniScript(final List<CommandFlow> flow) {
		final StringBuilder sb = new StringBuilder();
		for (final CommandFlow cmdflow : flow) {
			final String[] command = buildCommand(cmdflow.getCommandType(),
					cmdflow.getValue());
			for (final String cmdpart : command) {
				sb.append(shellQuote(cmdpart) + " ");
			}
			sb.append(";");
		}
		return new String[] { "/bin/sh", "-c", sb.toString() };
	}

	public static String[] createMiniScript(final CommandFlow... commandFlow) {
		return createMiniScript(Arrays.asList(commandFlow));
	}

	/**
	 * Quotes a single argument so that the shell passes it on literally.
	 */
	private static String shellQuote(final String argument) {
		// Each embedded quote becomes '\'' (close quote, escaped quote, reopen), so it's becomes
		// 'it'\''s'.
		return "'" + argument.replace("'", "'\\''") + "'";
	}

	/* =============== Command execution Method(s) ==================== */

	public static int commandWrapperAndExecution(
			final ConsoleI outputConsole, final String userName,
			final String[] userCommand, final File cwd) {
		List<String> wrapperCommand = null;
		// check if the system property has been set
		final String submitMethodName = System
				.getProperty(SUBMIT_METHOD_NAME_PROP);
		if (submitMethodName != null) {
			// Produces: sudo su <user> -c "<quoted userCommand words>", since su takes one command
			// string.
			if (submitMethodName.equals("sudo_su")) {
				final StringBuilder sb = new StringBuilder();
				for (final String part : userCommand)
					sb.append(shellQuote(part) + " ");
				return executeCommand(outputConsole, new String[] { "sudo",
						"su", userName, "-c", sb.toString() }, cwd);
			} else if (submitMethodName.equals("script")) {
				// Gives sh <GEODESK_HOME>/server/scripts/launch_command <user>, followed by the
				// command words.
				final List<String> list = Arrays.asList(
						System.getProperty("GEODESK_HOME"), "server", "scripts",
						"launch_command");
				final String command = StringUtils.join(list, File.separatorChar);
				wrapperCommand = Arrays.asList("sh", command, userName);
			}
		}
		// check if the initialized command is null
		if (wrapperCommand == null)
			wrapperCommand = Arrays.asList("sudo", "-u", userName);

		// Arrays.asList lists are fixed-size, so union builds a new list holding the wrapper words
		// followed by every userCommand word.
		wrapperCommand = ListUtils.union(wrapperCommand,
				Arrays.asList(userCommand));

		final String[] command = wrapperCommand.toArray(new String[0]);
		return executeCommand(outputConsole, command, cwd);
	}

	public static int wrapAndExecute(final String username,
			final String[] otherCmd, final File cwd) {
		return commandWrapperAndExecution(null, username, otherCmd, cwd);
	}

	public static int wrapAndExecute(final CommandType commandType,
			final String username, final String[] otherCmd, final File cwd) {
		final String[] command = buildCommand(commandType, otherCmd);
		return wrapAndExecute(username, command, cwd);
	}

	public static int specifiedCommandExecution(
			final CommandType commandType, final String[] otherCmd,
			final File cwd) {
		final String[] command = buildCommand(commandType, otherCmd);
		// No user wrapper is added, so the command runs as the current process user.
		return executeCommand(null, command, cwd);
	}

	private static String[] buildCommand(final CommandType commandType,
			final String[] otherCmd) {
		List<String> command = null;
		// A null or unmapped type falls to the final else and throws. MV and RENAME_DIR both map
		// to mv.
		if (commandType == CommandType.CREATE_DIR)
			command = Arrays.asList("mkdir", "-p");
		else if (commandType == CommandType.DELETE_DIR)
			// also remove sub-structure
			command = Arrays.asList("rm", "-r");
		else if (commandType == CommandType.MV
				|| commandType == CommandType.RENAME_DIR)
			command = Arrays.asList("mv");
		else if (commandType == CommandType.RM)
			command = Arrays.asList("rm");
		else if (commandType == CommandType.LN_DIR)
			command = Arrays.asList("ln", "-s");
		else if (commandType == CommandType.CP)
			command = Arrays.asList("cp");
		else if (commandType == CommandType.CHMOD)
			command = Arrays.asList("chmod");
		else
			throw new IllegalArgumentException("Illegal command type: "
					+ commandType);

		// The copy is needed because addAll on the fixed-size Arrays.asList list would throw. For
		// example, CHMOD with 775 and /x gives chmod 775 /x.
		command = new ArrayList<String>(command);
		command.addAll(Arrays.asList(otherCmd));
		return command.toArray(new String[command.size()]);
	}

	private static int executeCommand(final ConsoleI outputConsole,
			final String[] command, final File cwd) {
		ConsoleI console;
		// A null console is replaced by OutputConsole, so output goes to the log.
		if (outputConsole == null)
			console = new OutputConsole();
		else
			console = outputConsole;
		final ProcessExec pExec = new ProcessExec(console);
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Executing command: "
						+ StringUtils.join(command, ' '));
			}
			return pExec.executeCommand(command, cwd, true);
		} catch (final IOException e) {
			LOGGER.error("Failed to execute command: "
					+ StringUtils.join(command, ' '), e);
			return -1;
		}
	}

	/**
	 * Sends error lines to the error log and all other lines to debug; clear does nothing.
	 */
	private static class OutputConsole implements ConsoleI {

		public void clear() {
			// do nothing
		}

		public void printErrorLine(final String s) {
			LOGGER.error(s);
		}

		public void printLine(final String s) {
			LOGGER.debug(s);
		}

		public void printSpecialLine(final String s) {
			LOGGER.debug(s);
		}
	}

}
