// Stand-in for the maker's framework class CommandAssociationConfig (not available): written from its callers in this project.
package com.rentatix.gaia.business.application;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.SimpleCommandBuilder;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.io.IOProtocol;
import com.rentatix.gaia.foundation.model.SelectionI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * The commands opening the data of each format, read from a settings file of lines
 * "format=command line" (java.util.Properties syntax, "#" comments): e.g. "txt=gedit %f". The
 * format is a file extension, compared with case ("gz" and "Z" differ). More commands of a format
 * are given as "format.2=", "format.3=" ...; the plain "format=" one comes first and is the default.
 * <p>
 * A command runs its command line through "sh -c" in the directory of the first selected file,
 * without waiting for it: "%f" in the line stands for the selected files (absolute paths, quoted
 * for the shell); without "%f", they are added at the end. The same command line gives the same
 * command builder, whatever the format.
 */
public class CommandAssociationConfig {

	private static final Logger LOGGER = Logger.getLogger(CommandAssociationConfig.class);

	/** The settings file, relative to $GEODESK_HOME. */
	public static final String SETTINGS_FILE = "conf/command_associations.properties";

	/**
	 * The commands associated with a format, the default one first.
	 */
	public static class AssociationConfig {

		private final List<CommandBuilder> commands_;

		AssociationConfig(List<CommandBuilder> commands) {
			commands_ = Collections.unmodifiableList(commands);
		}

		/** @return the commands (empty when the format has none) */
		public List<CommandBuilder> getCommandList() {
			return commands_;
		}
	}

	/** Command lines by format, in order. */
	private final Map<String, List<String>> commandLines_ = new HashMap<String, List<String>>();

	/** Command builders by command line. */
	private final Map<String, CommandBuilder> builders_ = new HashMap<String, CommandBuilder>();

	/**
	 * Reads $GEODESK_HOME/{@value #SETTINGS_FILE} (no association when there is none).
	 */
	public CommandAssociationConfig() {
		this(new File(System.getProperty("GEODESK_HOME", "."), SETTINGS_FILE));
	}

	/**
	 * Reads the settings file (no association when there is none).
	 */
	public CommandAssociationConfig(File settings) {
		Properties properties = new Properties();
		if (settings.isFile()) {
			try {
				InputStream in = new FileInputStream(settings);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				LOGGER.error("Cannot read the command associations " + settings, e);
			}
		} else {
			LOGGER.warn("No command associations: no file " + settings);
		}
		// Order: "fmt" first, then "fmt.2", "fmt.3"...
		Map<String, TreeMap<Integer, String>> ordered = new HashMap<String, TreeMap<Integer, String>>();
		for (String key : properties.stringPropertyNames()) {
			String format = key;
			int rank = 1;
			int dot = key.lastIndexOf('.');
			if (dot > 0) {
				try {
					rank = Integer.parseInt(key.substring(dot + 1));
					format = key.substring(0, dot);
				} catch (NumberFormatException e) {
					rank = 1;
				}
			}
			String line = properties.getProperty(key).trim();
			if (line.length() == 0) {
				continue;
			}
			TreeMap<Integer, String> lines = ordered.get(format);
			if (lines == null) {
				lines = new TreeMap<Integer, String>();
				ordered.put(format, lines);
			}
			lines.put(rank, line);
		}
		for (Map.Entry<String, TreeMap<Integer, String>> entry : ordered.entrySet()) {
			commandLines_.put(entry.getKey(), new ArrayList<String>(entry.getValue().values()));
		}
	}

	/**
	 * @return the commands associated with the format (the protocol's formats share the
	 *         associations of their name)
	 */
	public AssociationConfig getAssociationConfig(IOProtocol protocol, IOFormat format) {
		return new AssociationConfig(getCommandListAssociation(protocol, format));
	}

	/**
	 * @return the commands associated with the format, the default one first (empty when none)
	 */
	public synchronized List<CommandBuilder> getCommandListAssociation(IOProtocol protocol, IOFormat format) {
		List<CommandBuilder> commands = new ArrayList<CommandBuilder>();
		List<String> lines = format == null ? null : commandLines_.get(format.getName());
		if (lines != null) {
			for (String line : lines) {
				CommandBuilder builder = builders_.get(line);
				if (builder == null) {
					builder = new AssociatedCommandBuilder(line);
					builders_.put(line, builder);
				}
				commands.add(builder);
			}
		}
		return commands;
	}

	/**
	 * Runs a command line on the selected files (SelectionI of URIs in the context).
	 */
	private static class AssociatedCommandBuilder extends SimpleCommandBuilder {

		private final String commandLine_;

		AssociatedCommandBuilder(String commandLine) {
			commandLine_ = commandLine;
			setLabel(commandLine);
			setDescription("Opens the selected files with: " + commandLine);
		}

		@Override
		public boolean isApplicableTo(ContextI context) {
			return !selectedFiles(context).isEmpty();
		}

		@Override
		public Status executeCommand(ContextI context) {
			List<File> files = selectedFiles(context);
			if (files.isEmpty()) {
				return Status.fromErrorType("No file selected", Status.EMPTY_SELECTION);
			}
			StringBuilder paths = new StringBuilder();
			for (File file : files) {
				if (paths.length() > 0) {
					paths.append(' ');
				}
				paths.append('\'').append(file.getAbsolutePath().replace("'", "'\\''")).append('\'');
			}
			String command = commandLine_.contains("%f") ? commandLine_.replace("%f", paths) : commandLine_ + " " + paths;
			ProcessBuilder builder = new ProcessBuilder("sh", "-c", command);
			File dir = files.get(0).getAbsoluteFile().getParentFile();
			if (dir != null && dir.isDirectory()) {
				builder.directory(dir);
			}
			builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
			builder.redirectError(ProcessBuilder.Redirect.INHERIT);
			try {
				// Nothing is written to the command: its input ends at once
				builder.start().getOutputStream().close();
				LOGGER.info("Started: " + command);
				return Status.fromSuccess();
			} catch (IOException e) {
				LOGGER.error("Cannot run " + command, e);
				return Status.fromException(e);
			}
		}

		@SuppressWarnings("unchecked")
		private static List<File> selectedFiles(ContextI context) {
			List<File> files = new ArrayList<File>();
			SelectionI<URI> selection = context.getInput(SelectionI.class);
			if (selection == null || selection.getMultipleSelection() == null) {
				return files;
			}
			for (URI uri : selection.getMultipleSelection()) {
				if (uri != null && uri.getPath() != null) {
					files.add(new File(uri.getPath()));
				}
			}
			return files;
		}
	}
}
