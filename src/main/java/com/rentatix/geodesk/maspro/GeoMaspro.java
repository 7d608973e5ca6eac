package com.rentatix.geodesk.maspro;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.clientapi.SoapClientDataService;
import com.rentatix.gaia.communication.clientapi.SoapClientSessionService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GeoConstants;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.maspro.parser.AsproTableHandlerI;
import com.rentatix.geodesk.maspro.parser.MasproData;
import com.rentatix.geodesk.maspro.parser.MasproParser;
import com.rentatix.geodesk.services.ClientHelper;
import com.rentatix.geodesk.services.GDClientApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GeoMaspro implements GeoConstants {
	protected static final Logger 	logger = Logger.getLogger(GeoMaspro.class);

	protected static String 	projname = null;
	/**
	 * Stays empty until main builds it as "<user.name>_maspro_<MASPROC_NUM>", so the hook can tell
	 * whether a connection name exists. For example, user bob with MASPROC_NUM=3 gives
	 * "bob_maspro_3"; if the property is unset, string concatenation puts "null" in its place.
	 */
	protected static String 	uname_conn = "";
	private static AsproTableHandlerI _handler = null;
	protected static MasproData 		_data;
	/**
	 * True only when the table type resolves to "profiles", that is, when a parameter table was
	 * found for it; the flag is passed to openMasproSession.
	 */
	protected static boolean       	_isAspro;
	protected static MasproParser 	_parser;
	private static SoapClientSessionService sessionService_ ;
	private static GDClientApi 				_gdservice;
	/**
	 * Set only when openSession returned an id, so the hook never closes a session that was not
	 * opened.
	 */
	private static boolean 				_sessionOpened = false;

	/** GDOibject context. */
	private static GDContext _context;


	/**
	 * main entry to GeoMaspro
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println("Start Maspro");
		// Runs on every System.exit below as well, so each exit path releases what was taken. The
		// unlock steps act only once handleAspro has set _data. The SOAP session, once opened, is
		// closed last, after the calls made through services built on it.
		Runtime.getRuntime().addShutdownHook(new Thread("MasproShutdownHook") {
			public void run() {
				// The hook also runs on the early exits before handleAspro, when _data is still
				// null, so no unlock is attempted then.
				if( _gdservice != null && _data!= null ) {
					System.out.println("addShutdownHook");
					// Do session clean attach by user with sessionId
					if ( ! uname_conn.equals("") ) {
						logger.info("closeMasproSessionPar  Session_User ="+ uname_conn);
						// clean maspro session : unlock table
						if ( _parser != null) {
							_parser.closeMasproSession(uname_conn);
							System.out.println("closeMasproSession");
						}
					}
					// clean tasks and user in your project
					String session_user = uname_conn ;

					if ( !session_user.equals("") && projname != null ) {
						// clean only tasks - user
						try {
							_gdservice.unlockMasproSessions(projname, session_user);
							System.out.println("unlockMasproSessions");
						}
						catch (Exception e) {
							logger.error("Quit GeoMaspro ", e);
						}
					}
				}
				if ( _sessionOpened ) {
					sessionService_.closeSession();
					System.out.println("closeSession");
				}
			}
		});

		String xnstring = null;
		boolean xnflag = false;
		boolean debug = false;

		logger.info( " ****************************************");
		logger.info( " *********** BEGIN  GEOMASPRO ***********");
		logger.info( " ****************************************");

		System.out.println("analyse parameters");
		for (int i = 0; i < args.length; i++) {
			System.out.println("GeoMaspro args["+i+"] = " + args[i]);
			logger.info(" GeoMaspro args["+i+"] = " + args[i]);

			if (!xnflag && args[i].startsWith("rmi://")) {
				// first parameter : rmi://...
				xnstring = args[i];
				xnflag = true;
			}

			if (args[i].equals("-debug"))
			{
				debug = true;
				logger.setLevel(Level.DEBUG);
			}
		}

		// The exit codes are 22 for a missing rmi argument, 23 for a malformed address, connection
		// or path error, and 50 for a table that is not found.
		if (xnstring == null)
		{
			System.out.println("GeoMaspro error: 'rmi:...' argument is missing ");
			logger.error("GeoMaspro error: 'rmi:...' argument is missing ");
			System.exit(22);
		}

		int breakidx = xnstring.lastIndexOf( "GeoServer/" );
		if (breakidx <= 0) {
			System.out.println("GeoMaspro error: 'GeoServer' is missing ");
			logger.error("GeoMaspro error: 'GeoServer' is missing ");
			System.exit(23);
		}

		String rmixnstr = xnstring.substring( 0, breakidx );
		String path = xnstring.substring( breakidx + "GeoServer/".length() );
		rmixnstr = rmixnstr+ "GeoServer";
		String uname = System.getProperty("user.name") + "_maspro";
		String masproc_num = System.getProperty("MASPROC_NUM");
		uname_conn = uname + "_" + masproc_num;

		try {
			/* the table is the last element of the path */
			StringTokenizer stk = new StringTokenizer(path, "/");
			// The first token is the project name; the tokens left in stk are the folder path, and
			// the final one names the table.
			String res = stk.nextToken();

			// try to get the servername
			String[] split = rmixnstr.split(":");
			String server_host = split[1].substring(2);
			String[] split2 = split[2].split("/");
			String server_port = split2[0];

			String[] split3 = path.split("/");
			projname = split3[0];
			System.out.println("project="+projname);

			String serverName = (System.getProperty("SERVER_NAME") == null) ? "gdkserver" : System.getProperty("SERVER_NAME");
			// Default is you pass to the jvm arguments -DSERVER_NAME=servername
			String uri = serverName+"/servlet/GeoSoapServlet";

			sessionService_ = new SoapClientSessionService();
			ClientHelper ch = ClientHelper.fromDistrib();
			String serverURL = ch.getServerURL();
			if (serverURL == null) {
				logger.error("Cannot start geomaspro, server URL is null");
				System.exit(23);
			}

			URL url = new URL(serverURL);
			server_host = url.getHost();
			// URL.getPort returns -1 when the URL names no explicit port, and that string is then
			// passed to every service init.
			server_port = String.valueOf(url.getPort());

			sessionService_.init(server_host, server_port + "", uri, null);

			// init dataservice
			SoapClientDataService dataService = new SoapClientDataService(
					sessionService_);
			dataService.init(server_host, server_port + "", uri, null);

			// init _gdservice
			_gdservice = new GDClientApi(sessionService_);
			_gdservice.init(server_host, server_port + "", uri, null);

			ServiceManager sm = new ServiceManager();
			sm.register("DATA", dataService);
			sm.register("SESSION", sessionService_);
			sm.register("GDSERVICE", _gdservice);

			// create the geodesk context
			_context = new GDContext();
			_context.registerInput(ServiceManager.class, sm);
			// The context receives the bare "<user>_maspro" as the user and uname_conn as the
			// connection name.
			_context.init(uname, projname, uname_conn, null, server_host, server_port, null);

			Date date = new Date();
			SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String dateStr = formater.format(date);

			String addresse = null;
			try {
				addresse = (InetAddress.getLocalHost()).getHostAddress();
			} catch (UnknownHostException ex) {
				ex.printStackTrace();
			}

			sessionService_.setParameter("PROJECT", projname);
			sessionService_.setParameter("USER", uname_conn);
			sessionService_.setParameter("CONNECTNAME", uname_conn);
			sessionService_.setParameter("HOST", addresse);
			sessionService_.setParameter("TIME", dateStr);

			String idsession = sessionService_.openSession();
			_sessionOpened = idsession != null;
			if (idsession == null) {
				System.out.println("GeoMaspro error: openConnection pb ");
				logger.error("GeoMaspro error: openConnection pb ");
				System.exit(23);
			}

			/* got the gdkappli, get open / create the table */
			ProjectData data = new ProjectData(_context);

			// first search for the project in the list
			Node projectNode =  data.getProject();
			// The project node is looked up through the context, so this runs only after the
			// session is open.
			if (projectNode == null || projectNode.getName() == null) {
				System.out.println("GeoMaspro error: wrong project name ");
				logger.error("GeoMaspro error: wrong project name ");
				System.exit(23);
			}

			boolean found = false;
			Node node = projectNode;

			String ASPRO_type;

			// The argument count excludes -debug. With only the rmi argument, the table is found
			// by walking the path; with a second argument, a tapes table is searched by name, read
			// from index 1, or index 2 when -debug was given.
			if( args.length - (debug?1:0) < 2) {
				// Each remaining token names a child to descend into. After the loop, res holds
				// the last token (the table name), and node is the matching child of the previous
				// folder.
				while (stk.hasMoreTokens()) {

					res = stk.nextToken();
					List<Node> kids = data.getKidNodes(node, res);
					if( kids.size() <= 0 ) {
						System.out.println("GeoMaspro error: wrong path for table ");
						logger.error("GeoMaspro error: wrong path for table ");
						System.exit(23);
					}
					for(int i=0;i<kids.size();i++) {
						node =kids.get(i);

						// A childless candidate is dropped while more tokens remain. If it was the
						// last candidate, node stays null and the check below exits.
						if (stk.hasMoreTokens() && data.getKidNodes(node).isEmpty() )
						{
							node=null;
							continue;
						}
						Node elemtop = data.getParent(node);
						// The loop stops at the first candidate whose parent is not a "process"
						// node; if every parent is one, the last candidate is kept.
						if ( !elemtop.getType().equals("process") )  break;
					}
					if (node == null ) {
						System.out.println("GeoMaspro error: wrong path for table ");
						logger.error("GeoMaspro error: wrong path for table ");
						System.exit(23);
					}

				} // end of while

				Node elemtop = data.getParent(node);
				if ( elemtop == null ) {
					System.out.println("GeoMaspro error: wrong path for table ");
					logger.error("GeoMaspro error: wrong path for table ");
					System.exit(23);
				}

				// The table is matched by name among the tables of the resolved node's parent. For
				// example, for proj/dir/tab the tables of dir are scanned for "tab".
				List<Node> tables = data.getTables(elemtop);
				for(int i=0;i<tables.size();i++) {
					node = tables.get(i);
					if ( node.getName().equals(res) ) {
						found = true;
						break;
					}
				}

				if (!found) {
					System.out.println("GeoMaspro error1: no type table  found! " + res);
					logger.error("GeoMaspro error: no type table  found! " +res);
					System.exit(50);
				}

				logger.info("GeoMaspro main - element is " + node.toString());

				String type = node.getType();
				if ( type == null || !type.equals("table") ) {
					System.out.println("GeoMaspro error2: no type table  found! " + res);
					logger.error("GeoMaspro error: no type table  found! " + res);
					System.exit(50);
				}

				String subtype = data.getPropertyValue(node, "subtype");
				String tablename = node.getName();
				System.out.println("GeoMaspro info: called for "+subtype+" table  " + tablename);

				//check if we have parameters for this table
				String idxml = "" + node.getId();
				// Any parameter table found for this table's XML id turns the session into
				// "profiles" mode, whatever the subtype.
				AsproTable appliedParm = _gdservice.getNearestParameter(idxml);

				if(appliedParm == null )
				{
					// no exception, just no parameter defined
					System.out.println("GeoMaspro info: no parameters for this table");
					ASPRO_type = subtype;
				}
				else
				{
					System.out.println("GeoMaspro info: called for parameters " + appliedParm.getName());
					ASPRO_type = "profiles";
				}
			}

			// called for a tapes table
			else {
				System.out.println("GeoMaspro info: called for a tapes table");
				// Here node is still the project node, so every descendant is scanned. The first
				// table with subtype "tapes" and the requested name wins.
				List<Node> kids = data.getAllNodes(node);

				Iterator<Node> descs = kids.iterator();
				HashSet<Node> l = new HashSet<Node>();
				while (descs.hasNext()) {
					Node nds = descs.next();
					if ( nds.getType() == null || !nds.getType().equals("table") )
						continue;

					String subtype = data.getPropertyValue(nds, "subtype");
					String tname = args[1+(debug ? 1:0)];
					if (subtype.equals("tapes")&& tname.equals(nds.getName())) {
						l.add(nds);
						found = true;
						node = nds;
						break;
					}
				}

				if (!found) {
					System.out.println("GeoMaspro error: table " + args[1+(debug ? 1:0)] +" not found! ");
					logger.error("GeoMaspro error: table " + args[1+(debug ? 1:0)] +" not found! ");
					System.exit(50);
				}

				String subtype = "tapes";
				ASPRO_type = "tapes";

			}

			// initiate arguments to launch GeoMaspro process
			_isAspro = (ASPRO_type.equalsIgnoreCase("profiles")) ;

			// The id_oracle property is later parsed as an int by RMIAsproTableHandler's
			// constructor, and a non-numeric value lands in the catch below.
			handleAspro(projname, data.getPropertyValue(node, "id_oracle"),""+node.getId());
			System.out.println("deconection name: "+ uname_conn );

		}
		catch (Exception e) {
			logger.error("GeoMaspro main", e);
			System.out.println("GeoMaspro error : "+ e);
			e.printStackTrace();
		}
		System.exit(0);
	}

	/** analyze input parameter, open session etc */
	public static void handleAspro(String projectName, String idoracle, String xmlid) {
		// MASPRO commands are read line by line from standard input until the parser stops.
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		logger.info("handleAspro(BufferedReader) - handling ASPRO type commands");

		// The initial value is non-zero, so processing only happens when openMasproSession returns
		// 0.
		int Masprosession = 1;
		_handler = new RMIAsproTableHandler(_context, idoracle, xmlid);

		_data = new MasproData(_handler, uname_conn);
		_data.initData();

		_parser = new MasproParser(in, _data);

		logger.debug("parse maspro");

		// When parsing fails, only the listing is printed and no session is opened. Since _data is
		// already set, the shutdown hook still attempts its unlock calls.
		if( !_parser.parse()) {
			_parser.printListing(System.out);
			return ;
		}
		// check the list of errors
		if( _parser.hasWarning() )
			_parser.printListing(System.out);

		// DeltaT measures how long opening the MASPRO session took, in milliseconds.
		Date Date0 = new Date();
		long Time0 = Date0.getTime();
		long DeltaT = 0;

		logger.info("Open Maspro Session "+uname_conn);
		// This locks the table through the handler; _isAspro selects the locking mode used for
		// profile tables.
		Masprosession = _parser.openMasproSession(_isAspro, uname_conn );
		if( 0 == Masprosession )
		{
			Date Date1 = new Date();
			long Time1 = Date1.getTime();
			DeltaT =  Time1 - Time0;
			System.out.println("GeoMaspro begin session "+uname_conn);
			System.out.println(" DeltaT = " + DeltaT);

			_parser.process();
		}

		try {
			in.close();
		} catch (Exception e) {
			logger.error("handleAspro()", e);
		}
		System.out.println("GeoMaspro quit session "+uname_conn);
	}

	static String [] testtoper = { "MP 002","CR 2 q","CR 3 w","CR 4 e","Q"};

}
