package com.rentatix.gaia.application.geodesk3;

import com.rentatix.gaia.application.geodesk3.projectbrowser.ProjectBrowser;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.clientapi.SoapClientMessagingService;
import com.rentatix.gaia.communication.clientapi.SoapClientSessionService;
import com.rentatix.gaia.communication.container.SessionException;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.geodesk.appli.Config;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.parameter.model.CommonData;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.VPMData;
import com.rentatix.geodesk.component.main.GeoClient;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.services.GenMessagingHandler;
import com.rentatix.geodesk.services.Services;
import com.rentatix.geodesk.tablescsv.TableDataCsv;
import com.rentatix.geodesk.util.Configuration;
import com.rentatix.geodesk.util.GdkProjectManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The GeoDesk client: connects to gdkserver, opens a session on one project and shows the project
 * browser.
 * <p>
 * Usage: GeoDesk [project] with -DGEODESK_HOME pointing at the distribution (server/conf/server.conf).
 * Without a project argument, the user picks one of the server's projects.
 */
public class GeoDesk extends GeoClient
{
	private final static Logger logger = Logger.getLogger(GeoDesk.class);

	private GdkProjectManager projectManager_;

	private DataModelManager dataModels_;

	/** The project the session is opened for; the subscriptions filter on it */
	private String projectToOpen_;

	public GeoDesk(String user)
	{
		client_name = user;
	}

	/**
	 * Builds the services on the server named by the distribution; the handler subscribes the
	 * session to the job messages of this user and project.
	 */
	@Override
	protected void initServices()
	{
		GenMessagingHandler handler = new GenMessagingHandler(_context)
		{
			@Override
			public void subscribe(String sessionid)
			{
				SoapClientMessagingService messaging = (SoapClientMessagingService) _context
						.getInput(ServiceManager.class).get("MESSAGING");

				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("datatype", Job.class.getName());
				parameters.put("project", projectToOpen_);
				messaging.subscribe("INSERT_DATA", sessionid, parameters);
				messaging.subscribe("UPDATE_DATA", sessionid, parameters);
				messaging.subscribe("DELETE_DATA", sessionid, parameters);

				parameters = new HashMap<String, Object>();
				parameters.put("user", client_name);
				parameters.put("project", projectToOpen_);
				messaging.subscribe("JOB_MESSAGE", sessionid, parameters);
			}
		};
		_services = new Services(handler);
		_services.init(server_host, "" + server_port, server_context);
		_context.registerInput(ServiceManager.class, _services.getServiceManager());
	}

	/**
	 * Checks that the server is up and returns the project to open: the given one, else the only
	 * project of the server, else the one the user picks. Null when there is none.
	 */
	public String chooseProject(String projectName)
	{
		projectManager_ = new GdkProjectManager(false, System.getProperty("user.home") + File.separator
				+ ".geodesk");
		if (!projectManager_.checkForGeodeskServer())
			return null;
		projectManager_.loadProjectManager();
		if (projectName != null)
			return projectName;

		List<Project> projects = projectManager_.getGBean().getList("Projects");
		if (projects.isEmpty())
		{
			JOptionPane.showMessageDialog(null, "The server has no project", "Launching Geodesk",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		if (projects.size() == 1)
			return projects.get(0).getGdkProjectName();
		String[] names = new String[projects.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = projects.get(i).getGdkProjectName();
		return (String) JOptionPane.showInputDialog(null, "Project", "Launching Geodesk",
				JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
	}

	/**
	 * Opens the session, moves it onto the project and fills the context with what the windows
	 * look up.
	 */
	public void openProject(String projectName) throws SessionException
	{
		projectToOpen_ = projectName;
		initClient();
		try
		{
			// The colours by node type and the other defaults, unless the distribution gives them
			client_conf = new Configuration(new File(System.getProperty("GEODESK_HOME", "."), "conf/geodesk.conf"));
		}
		catch (IOException e)
		{
			logger.error("Cannot read the client configuration", e);
		}
		_projectName = projectName;

		SoapClientSessionService sessionService = (SoapClientSessionService) _context
				.getInput(ServiceManager.class).get("SESSION");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PROJECT", projectName);
		sessionService.updateSession(params);

		_context.init(client_name, projectName, connectName_, new Config(client_conf, null), server_host,
				"" + server_port, server_context);
		_context.registerInput(Project.class, projectManager_.addProject(projectName));

		dataModels_ = new DataModelManager();
		dataModels_.registerDataModel("PROJECT", new ProjectData(_context));
		dataModels_.registerDataModel("ASPRO", new AsproData(_context));
		dataModels_.registerDataModel("PARAMETER", new CommonData(_context));
		dataModels_.registerDataModel("PROCESS", new JobData(_context));
		dataModels_.registerDataModel("VPMDATA", new VPMData(_context));
		dataModels_.registerDataModel("CSVTABLE", new TableDataCsv(_context));
		_context.registerInput(DataModelManager.class, dataModels_);
	}

	public static void main(String[] args)
	{
		final GeoDesk client = new GeoDesk(System.getProperty("user.name"));
		String projectName = client.chooseProject(args.length > 0 ? args[0] : null);
		if (projectName == null)
			System.exit(1);
		try
		{
			client.openProject(projectName);
		}
		catch (SessionException e)
		{
			logger.error("Cannot open project " + projectName, e);
			JOptionPane.showMessageDialog(null, "Cannot open project " + projectName + ": " + e.getMessage(),
					"Launching Geodesk", JOptionPane.ERROR_MESSAGE);
			System.exit(10);
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				new ProjectBrowser(client.getContext()).setVisible(true);
			}
		});
	}
}
