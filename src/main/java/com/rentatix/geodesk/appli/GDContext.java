package com.rentatix.geodesk.appli;

import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.gcomponent.GContext;
import com.rentatix.gaia.foundation.project.ProjectType;
import com.rentatix.gaia.foundation.project.ProjectUtils;
import com.rentatix.geodesk.component.project.ProjectAuthorizationCheckerProvider;
import com.rentatix.geodesk.component.project.ProjectDescriptionModel;
import com.rentatix.geodesk.data.Project;
import com.rentatix.geodesk.util.ClientPathManager;
import com.rentatix.geodesk.util.InitStartPaths;
import com.rentatix.geodesk.util.PathManager;

import java.util.Iterator;
import java.util.Map;

/**
 * Session context holding the user, project, configuration and server location, plus the path
 * managers created at construction.
 */
public class GDContext extends GContext {
	/**
	 * the user.
	 */
	private String _user;

	/**
	 * the project.
	 */
	private String _project;

	/**
	 * the type of project.
	 */
	private ProjectType _projectType;

	/**
	 * The configuration for the geodesk.
	 */
	private ConfigI _config;

	/**
	 * whether the current project may be edited.
	 */
	private boolean _isProjectEditable;

	/**
	 * The information of the connect.
	 */
	private String _connectName;

	/**
	 * the pathManager in geodesk.
	 */
	private PathManager _pathMgr;

	/**
	 * the projectDescription.
	 */
	private ProjectDescriptionModel _projectDescriptionModel = null;

	private InitStartPaths _startPath;

	private String _host;

	private String _port;

	private String _serverContext;

	private boolean _remote = false;

	/**
	 * Constructor de facto.
	 */
	public GDContext() {
		super(null);
		// Every constructor ends in initialize, so the path managers exist before init. They
		// receive this context while user and project are still unset.
		initialize();
	}

	/**
	 * constructor with the geodesk in component. See {@link GComponent}
	 * 
	 * @param cp
	 *            the geodesk in the component. See {@link GComponent}
	 */
	public GDContext(final GComponent cp) {
		super(cp);
		initialize();
	}

	/**
	 * constructor with geodesk context and component. See {@link GComponent}
	 * 
	 * @param parentCtx
	 *            the geodesk context. See {@link GDContext}
	 * @param cp
	 *            the component. See {@link GComponent}
	 */
	public GDContext(final GDContext parentCtx, final GComponent cp) {
		super(parentCtx, cp);
		initialize();
	}

	/**
	 * initialize the pathManager for geodesk. See {@link PathManager}
	 */
	private void initialize() {
		this._pathMgr = new ClientPathManager(this);
		_startPath = new InitStartPaths(this);
	}

	/**
	 * init initialize the user, project, name of connect, configuration and
	 * projectData for the Geodesk.
	 * 
	 * @param user
	 *            the user of the geodesk.
	 * @param project
	 *            the project for the geodesk.
	 * @param connectName
	 *            the name of connect for the geodesk.
	 * @param config
	 *            the configuration for the geodesk. See {@link ConfigI}
	 */
	public void init(final String user, final String project,
			final String connectName, final ConfigI config, String host,
			String port, String serverContext) {
		_user = user;
		_project = project;
		_config = config;
		_connectName = connectName;

		_host = host;
		_port = port;
		_serverContext = serverContext;

		// Project data is loaded only when the user name does not contain "_maspro". Otherwise the
		// description model stays null and the edit flag stays false. A null user throws here.
		if (!user.contains("_maspro"))
			initProjectData();
	}

	public boolean isRemote() {
		return _remote;
	}

	public void remote(boolean remote) {
		_remote = remote;
	}

	public String getHost() {
		return _host;
	}

	public String getPort() {
		return _port;
	}

	public String getServerContext() {
		return _serverContext;
	}

	public String getServerURL() {
		return "http://" + _host + ':' + _port + '/' + _serverContext;
	}

	public void setHost(String host) {
		_host = host;
	}

	public void setPort(String port) {
		_port = port;
	}

	public void setServerContext(String serverContext) {
		_serverContext = serverContext;
	}

	/**
	 * setConnectName the connect name in the Geodesk.
	 * 
	 * @param connectName
	 *            the connectName for the geodesk.
	 */
	public void setConnectName(final String connectName) {
		_connectName = connectName;
	}

	/**
	 * getConfig get the configuration of Geodesk.
	 * 
	 * @return the configuration of Geodesk. See {@link ConfigI}
	 */
	public ConfigI getConfig() {
		return _config;
	}

	/**
	 * setConfig set the configuration of Geodesk.
	 * 
	 * @param config
	 *            the configuration. See {@link ConfigI}
	 */
	public void setConfig(final ConfigI config) {
		this._config = config;
	}

	/**
	 * getProject get the project for the geodesk.
	 * 
	 * @return the project.
	 */
	public String getProject() {
		return _project;
	}

	/**
	 * setProject set the project for the geodesk.
	 * 
	 * @param project
	 *            the project.
	 */
	public void setProject(final String project) {
		// Only stores the name. The description model and the edit flag keep their values until
		// initProjectData runs again.
		this._project = project;
	}

	public ProjectType getProjectType() {
		return _projectType;
	}

	public void setProjectType(ProjectType projectType) {
		this._projectType = projectType;
	}

	/**
	 * getUser get the user of the geodesk.
	 * 
	 * @return the user of the geodesk.
	 */
	public String getUser() {
		return _user;
	}

	/**
	 * setUser set the user of the geodesk.
	 * 
	 * @param user
	 *            the user of the geodesk.
	 */
	public void setUser(final String user) {
		this._user = user;
	}

	/**
	 * Loads the project description and checks whether it may be edited.
	 */
	public void initProjectData() {
		// Replaces any previous model, so calling this again reloads the description. The model
		// must exist before the edit check below uses it.
		_projectDescriptionModel = new ProjectDescriptionModel(this);

		ProjectAuthorizationCheckerProvider provider = ProjectAuthorizationCheckerProvider
				.getInstance();
		_isProjectEditable = provider.get().checkEdition(
				_projectDescriptionModel);
	}

	/**
	 * @return true if the project is editable
	 */
	public boolean isProjectEditable() {
		// False until initProjectData has run.
		return _isProjectEditable;
	}

	public ProjectDescriptionModel getProjectDescriptionModel() {
		return _projectDescriptionModel;
	}

	public Project getProjectData() {
		// Requires initProjectData to have run; before that the model is null.
		return _projectDescriptionModel.getProjectDescription();
	}

	/**
	 * getPathManager get the pathManager in geodesk.
	 * 
	 * @return the pathManager.
	 */
	public PathManager getPathManager() {
		return _pathMgr;
	}

	public InitStartPaths getInitStartPaths() {
		return _startPath;
	}

	/**
	 * getConnectName get the name of connect.
	 * 
	 * @return the name of the connect.
	 */
	public String getConnectName() {
		return _connectName;
	}

	/**
	 * 
	 * @return the environment variables as "key=value" strings
	 */
	public String[] getEnvVariable() {
		Map<String, String> env = System.getenv();
		// iterate over all entries
		Iterator<Map.Entry<String, String>> ite = env.entrySet().iterator();
		// The array is sized from the map before iterating. System.getenv returns an unmodifiable
		// map, so its size matches the number of entries.
		String[] envVariables = new String[env.size()];
		int count = 0;
		while (ite.hasNext()) {
			Map.Entry<String, String> entry = ite.next();
			String key = entry.getKey();
			String val = entry.getValue();
			envVariables[count] = key + "=" + val;
			count++;
		}
		return envVariables;
	}

	/**
	 * @return true if the application is running with TANGO backend.
	 */
	public boolean isTango() {
		return ProjectUtils.isG2(this);
	}

}
