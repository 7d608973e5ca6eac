// Stand-in for the maker's class LsubParamMgr (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command.lsub;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.model.event.SignalEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The named job submission commands, read once from the settings file
 * $GEODESK_HOME/conf/submit_commands.properties: one "label=command line" per command (properties
 * syntax), in file order; the first one is the default command. These are project commands. A
 * missing file gives no command. It is Observable so that views can follow changes of the
 * commands.
 * <p>
 * The user's own commands (owner User) come from ~/.geodesk/submit_commands.properties, read
 * after the project commands. Commands are added and removed with {@link #add} and
 * {@link #remove} (each change is signalled to the observers with a SignalEvent
 * "MODIFY_PROPERTY_SIGNAL", on the event thread once the event that made it is over) and written
 * back to their files with {@link #dumpLsubParam}.
 */
public class LsubParamMgr extends Observable
{
	private static final Logger LOGGER = Logger.getLogger(LsubParamMgr.class);
	static final String FILE_NAME = "submit_commands.properties";
	/** The signal sent to the observers when the commands change. */
	public static final String MODIFY_PROPERTY_SIGNAL = "MODIFY_PROPERTY_SIGNAL";

	private static LsubParamMgr instance_;

	private final List<LsubParam> params_ = new ArrayList<LsubParam>();
	private final File projectFile_;
	private File userFile_;

	LsubParamMgr(File file)
	{
		projectFile_ = file;
		if (file == null || !file.isFile())
		{
			LOGGER.info("No submission command file " + file + ": no named command");
			return;
		}
		final Map<String, String> ordered = new LinkedHashMap<String, String>();
		Properties props = new Properties()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public synchronized Object put(Object key, Object value)
			{
				ordered.put((String) key, (String) value);
				return super.put(key, value);
			}
		};
		try (InputStream in = new FileInputStream(file))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot read the submission commands of " + file, e);
			return;
		}
		for (Map.Entry<String, String> entry : ordered.entrySet())
		{
			params_.add(new LsubParam(entry.getKey(), entry.getValue(), LsubParam.CommandOwnerType.Project));
		}
	}

	/**
	 * The manager of the commands of $GEODESK_HOME (read at the first call).
	 */
	public static synchronized LsubParamMgr instance()
	{
		if (instance_ == null)
		{
			String home = System.getProperty("GEODESK_HOME");
			instance_ = new LsubParamMgr(home == null ? null : new File(new File(home, "conf"), FILE_NAME));
			instance_.loadUserCommands(new File(new File(System.getProperty("user.home"), ".geodesk"), FILE_NAME));
		}
		return instance_;
	}

	/**
	 * The commands, in file order (a copy).
	 */
	public synchronized List<LsubParam> getParametersList()
	{
		return new ArrayList<LsubParam>(params_);
	}

	/**
	 * The default command (the first one), or null when there is none.
	 */
	public synchronized LsubParam getDefaultLsub()
	{
		return params_.isEmpty() ? null : params_.get(0);
	}

	/**
	 * Reads the user's own commands (owner User) from the file, after those read so far; a
	 * missing file gives none. The file is where {@link #dumpLsubParam} writes them.
	 */
	synchronized void loadUserCommands(File file)
	{
		userFile_ = file;
		for (Map.Entry<String, String> entry : read(file).entrySet())
		{
			params_.add(new LsubParam(entry.getKey(), entry.getValue(), LsubParam.CommandOwnerType.User));
		}
	}

	/**
	 * The commands by owner and label ("Owner/label"), in list order (a copy).
	 */
	public synchronized Map<String, LsubParam> getParameters()
	{
		Map<String, LsubParam> map = new LinkedHashMap<String, LsubParam>();
		for (LsubParam param : params_)
		{
			map.put(param.getOwnerType() + "/" + param.getLabel(), param);
		}
		return map;
	}

	/**
	 * Adds the command, replacing the one of the same owner and label.
	 *
	 * @param kind the family of the command (the callers' "g2_command"); all families share the
	 *            one list
	 */
	public void add(String kind, LsubParam param)
	{
		synchronized (this)
		{
			int i = indexOf(param);
			if (i >= 0)
			{
				params_.set(i, param);
			}
			else
			{
				params_.add(param);
			}
			LOGGER.debug("Added the " + kind + " " + param.getLabel() + " = " + param.getParam());
		}
		signalChange(param);
	}

	/**
	 * Removes the command of the same owner and label, if any.
	 *
	 * @param kind the family of the command (see {@link #add})
	 */
	public void remove(String kind, LsubParam param)
	{
		boolean removed;
		synchronized (this)
		{
			int i = indexOf(param);
			removed = i >= 0;
			if (removed)
			{
				params_.remove(i);
				LOGGER.debug("Removed the " + kind + " " + param.getLabel());
			}
		}
		if (removed)
		{
			signalChange(param);
		}
	}

	/**
	 * Writes the commands to their files: the user's commands to the user's file and, unless
	 * userOnly, the project commands to the project file (Admin commands are never written).
	 *
	 * @return a failure saying which file could not be written
	 */
	public synchronized Status dumpLsubParam(boolean userOnly)
	{
		Status status = write(userFile_, LsubParam.CommandOwnerType.User);
		if (status.hasFailed() || userOnly)
		{
			return status;
		}
		return write(projectFile_, LsubParam.CommandOwnerType.Project);
	}

	private int indexOf(LsubParam param)
	{
		for (int i = 0; i < params_.size(); i++)
		{
			LsubParam p = params_.get(i);
			if (p.getOwnerType() == param.getOwnerType() && p.equals(param))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Told once the event that made the change is over: the dialog adding a command assigns it
	 * first, from the property sheet that the observers then rebuild.
	 */
	private void signalChange(final LsubParam param)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				setChanged();
				notifyObservers(new SignalEvent(LsubParamMgr.this, MODIFY_PROPERTY_SIGNAL, param));
			}
		});
	}

	private Status write(File file, LsubParam.CommandOwnerType owner)
	{
		List<LsubParam> commands = new ArrayList<LsubParam>();
		for (LsubParam param : params_)
		{
			if (param.getOwnerType() == owner)
			{
				commands.add(param);
			}
		}
		if (file == null)
		{
			return commands.isEmpty() ? Status.fromSuccess() : Status.fromErrorType("No file to save the " + owner
					+ " commands in (GEODESK_HOME is not set)", Status.IO_ERROR);
		}
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs())
		{
			return Status.fromErrorType("Cannot create the directory " + dir, Status.IO_ERROR);
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1))
		{
			out.write("# Job submission commands (" + owner + "): label=command line\n");
			for (LsubParam param : commands)
			{
				out.write(escape(param.getLabel(), true) + "=" + escape(param.getParam(), false) + "\n");
			}
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot write the " + owner + " commands to " + file, e);
			return Status.fromErrorType("Cannot write the " + owner + " commands to " + file + ": " + e.getMessage(),
					Status.IO_ERROR);
		}
		return Status.fromSuccess();
	}

	/** The text as a properties file key (or value) holding it. */
	private static String escape(String text, boolean key)
	{
		Properties one = new Properties();
		one.setProperty(key ? (text == null ? "" : text) : "k", key ? "" : (text == null ? "" : text));
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try
		{
			one.store(bytes, null);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		for (String line : new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).split("\r?\n"))
		{
			if (!line.startsWith("#"))
			{
				return key ? line.substring(0, line.length() - 1) : line.substring(2);
			}
		}
		return "";
	}

	/** The label=command pairs of the properties file, in file order; none for a missing file. */
	private static Map<String, String> read(File file)
	{
		final Map<String, String> ordered = new LinkedHashMap<String, String>();
		if (file == null || !file.isFile())
		{
			return ordered;
		}
		Properties props = new Properties()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public synchronized Object put(Object key, Object value)
			{
				ordered.put((String) key, (String) value);
				return super.put(key, value);
			}
		};
		try (InputStream in = new FileInputStream(file))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot read the submission commands of " + file, e);
		}
		return ordered;
	}
}
