package com.rentatix.geodesk.component.main;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.clientapi.SoapClientSessionService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GeoConstants;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.GeoProject;
import com.rentatix.geodesk.services.ClientHelper;
import com.rentatix.geodesk.services.Services;
import com.rentatix.geodesk.util.Configuration;
import com.rentatix.geodesk.util.GeoUtils;
import com.rentatix.toolkit.gct.gvtproject.GVTProject;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Subclasses must implement initServices and set _services there, because initSoapClient calls
 * _services.subscribe once a session opens.
 */
public abstract class GeoClient implements GeoConstants, GeoClientInter
{
	/** Logger of the application */
	private final static Logger	logger = Logger.getLogger(GeoClient.class);

	// ------------------------------------------------------------------------
	// VARIABLES
	// ------------------------------------------------------------------------

	/** Object for handling GVT project information */
	protected GVTProject gvtProject = null;
	/** Current open GeoDesk project */
	protected GeoProject project = null;
	
	//Geodesk project home
	protected String projectHome = null;

	/** Office containing the information */
	protected String projectOnedir = null;
	/** Name of the geophysicists in charge of the project */
	protected String projectCharge = null;
	/** Name of the GCT used for the project */
	protected String projectGctName = null;
	/** Name of the quality control level of the project */
	protected String projectLevel = null;
	
	//Contain the port associate to gdkserver
	protected int server_port;
	//Contain the host associate to gdkserver
	protected String server_host;
	//Contain the context associate to gdkserver
	protected String server_context;
	

	/** The port used by the client */
	protected int client_port ;

	/** The host used by the client */
	protected String client_host;

	/** The Name of current Client */
	protected String client_name;

	protected GeoEnvironment client_env = null;

	/** The configuration */
	protected Configuration   client_conf = null;

	//Current geodesk project name.
	protected String  _projectName     = null;
	
	//If soap connexion is used the sesID is affected once.
	protected String  _sessionid;

	//initialized flag
	protected boolean _initialized = false;

	// Panic flag
	protected boolean _panic = false;


	//Services to communicate with gdkserver
	protected Services _services;

	//Context without User interface
	protected GDContext _context;

	public GDContext getContext()
	{
		return _context;
	}

	public String getSessionid()
	{
		return _sessionid;
	}

	//Separator between Frontend & Backend !!!
	public static final String SEPARATOR = "&";

	protected String servName_ = null;

	//Connection name, the user name by default
	protected String connectName_;

	//flag determining that geoDesk environment is fetch from an environment file
	protected boolean gdEnvFile_ = false;

	public boolean isPanic()
	{
		return _panic;
	}

	public void setPanic(boolean panic)
	{
		this._panic = panic;
	}

	public void setSessionId(String id)
	{
		_sessionid = id;
	}

	/**
	 * Installs a default Configuration, then connects without the CLIENT_PROJECT flag.
	 */
	public void initClient()
	{
		//configuration (default)
		client_conf = new Configuration();

		//initialize the soap client
		initSoapClient();

	}

	public String getSessionId()
	{
		return _sessionid;
	}

	//-----------------------------------------------------------------------
	// ABSTRACT METHOD
	//--------------------------------------------------------------------------
	/**
	 * Initialize GeoDeskServices with the correct implementation
	 */
	protected abstract void initServices();


	//--------------------------------------------------------------------------
	// SOAP CONNECTION / OPEN SESSION
	//--------------------------------------------------------------------------

	protected void initSoapClientBatch(boolean clientProject)
	{
		try
		{
			initSoapClientCommon(clientProject);
		} 
		catch (IOException e)
		{
			logger.error("Failed to initialize SOAP client", e);
			System.err.println("Failed to initialize SOAP client [ " + e.getClass().getSimpleName() + " : " + e.getMessage() + " ]");
			// Batch mode has no GUI, so the error goes to stderr before exiting with status 10.
			System.exit(10);
		}
	}


	protected void initSoapClient(boolean clientProject)
	{
		// A new hook is added on every call. It also runs on the System.exit(10) calls below, and
		// saveBeforeExit does nothing unless overridden.
		Runtime.getRuntime().addShutdownHook( new Thread()
		{
			@Override
			public void run()
			{
				saveBeforeExit();
			}
		} );

		// No project is open yet, so PROJECT is sent as an empty string rather than null.
		_projectName = "";
		// by default connectName = user
		connectName_ = client_name;

		try
		{
			initSoapClientCommon(clientProject);
		} catch (IOException e)
		{
			logger.error("Failed to initialize SOAP client", e);
			JOptionPane.showMessageDialog( null, "Failed to initialize SOAP client [ " + e.getClass().getSimpleName() + " : " + e.getMessage() + " ]", "ERROR while launching Geodesk", JOptionPane.ERROR_MESSAGE  );
			System.exit(10);
		}

		// Must follow initSoapClientCommon: the cast relies on the "SESSION" entry of the
		// ServiceManager held by the GDContext created there.
		SoapClientSessionService sessionService = (SoapClientSessionService) 
				_context.getInput(ServiceManager.class).get("SESSION");

		try
		{            
			client_host = GeoUtils.getLocalAddress();
		} 
		catch (UnknownHostException ex)
		{
			String message = "Cannot get network address for your host";
			logger.error( message, ex );
			JOptionPane.showMessageDialog( null, message + " [ " + ex.getClass().getSimpleName() + " : " + ex.getMessage() + " ]", "ERROR while launching Geodesk", JOptionPane.ERROR_MESSAGE  );
			System.exit(10);
		}

		Date date = new Date();

		// Month/day/year with a 24-hour clock, in the JVM's default time zone.
		SimpleDateFormat formater = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss" );
		String dateStr = formater.format( date );

		sessionService.setParameter( "PROJECT", _projectName );
		sessionService.setParameter( "USER", client_name );
		sessionService.setParameter( "CONNECTNAME", connectName_ );
		sessionService.setParameter( "HOST", client_host );
		sessionService.setParameter( "TIME", dateStr );

		//Set the flag for SOAP if the service is launch from clipro and not geodesk
		if( clientProject )
		{
			sessionService.setParameter( "CLIENT_PROJECT", "clientProject" );
		}

		// If openSession returns null, nothing is subscribed, yet _initialized is still set to
		// true.
		_sessionid = sessionService.openSession();

		if( _sessionid != null )
		{
			_services.subscribe( _sessionid );
		}

		_initialized = true;
	}



	protected void initSoapClientCommon(boolean clientProject) throws IOException
	{
		// Each call creates a new context, and from here on the GeoAppli singleton points to this
		// client, replacing any earlier one.
		_context = new GDContext();
		GeoAppli.instance().setClient(this);
		
		//Client parameters
		ClientHelper ch = ClientHelper.fromDistrib();

		server_host = ch.getServerHost();
		server_port = ch.getServerPort();
		// Host and port come from ClientHelper, but the context path is fixed.
		server_context = "gdkserver";

		logger.info("Server Host = " + server_host);
		logger.info("Server Port = " + server_port);

		//Update EnvironmentInfo if not from soap
		if( gdEnvFile_ )
		{
			client_env = new GeoEnvironment();
		}

		// Runs after the context and server fields are set, so implementations can use them.
		initServices();
		
		_initialized = true;
	}

	protected void initSoapClient()
	{
		initSoapClient(false);
	}

	@Override
	public String getProjectName()
	{
		// Before a project is opened, returns _projectName, which is "" after initSoapClient. An
		// open project with an empty name is reported as "GEODESK".
		if(project == null)
		{
			return _projectName;
		}

		if( project.getName().equals( "" ) )
		{
			return "GEODESK";
		} 
		else
		{
			return project.getName();
		}
	}


	/**
	 * Action to do if someone stop the virtual machine by killing it
	 */
	public void saveBeforeExit()
	{
	}

	public ArrayList<String> getUsers()
	{
		if( project != null )
		{
			return project.getUsers();
		} 
		else
		{
			// A new empty list each time, so callers can iterate, but changes to it are not kept.
			return new ArrayList<String>();
		}
	}


	@Override
	public String getName(){	return client_name;}

	@Override
	public GeoProject getProject()
	{
		return project;
	}

	@Override
	public int getPort()
	{
		return client_port;
	}

	@Override
	public Configuration getConf()
	{
		return client_conf;
	}

	public GeoEnvironment getEnv()
	{
		return client_env;
	}

	public void setEnv(GeoEnvironment _env)
	{
		this.client_env = _env;
	}

	/**
	 * @return the gvtProject
	 */
	public GVTProject getGvtProject() {
		return gvtProject;
	}

	/**
	 * @param gvtProject the gvtProject to set
	 */
	public void setGvtProject(GVTProject gvtProject) {
		this.gvtProject = gvtProject;
	}

	/**
	 * @return the projectHome
	 */
	public String getProjectHome() {
		return projectHome;
	}

	/**
	 * @param projectHome the projectHome to set
	 */
	public void setProjectHome(String projectHome) {
		this.projectHome = projectHome;
	}

  public void updatePropertiesModelList()
  {
  }

	public String getConnectName_() {
		return connectName_;
	}

	public ProjectModel getProjectModel() {
		// Always null here unless a subclass overrides it.
		return null;
	}

	public void setConnectName_(String connectName)
	{
		this.connectName_ = connectName;
	}

	public String getProjectOnedir() {
		return projectOnedir;
	}

	public String getProjectCharge() {
		return projectCharge;
	}

	public String getProjectGctName() {
		return projectGctName;
	}

	public String getProjectLevel() {
		return projectLevel;
	}

}
