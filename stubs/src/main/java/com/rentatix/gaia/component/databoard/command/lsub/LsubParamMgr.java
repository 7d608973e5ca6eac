// Stand-in for the maker's class LsubParamMgr (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command.lsub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The named job submission commands, read once from the settings file
 * $GEODESK_HOME/conf/submit_commands.properties: one "label=command line" per command (properties
 * syntax), in file order; the first one is the default command. These are project commands. A
 * missing file gives no command. It is Observable so that views can follow changes of the
 * commands; the commands read here do not change.
 */
public class LsubParamMgr extends Observable
{
	private static final Logger LOGGER = Logger.getLogger(LsubParamMgr.class);
	static final String FILE_NAME = "submit_commands.properties";

	private static LsubParamMgr instance_;

	private final List<LsubParam> params_ = new ArrayList<LsubParam>();

	LsubParamMgr(File file)
	{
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
}
