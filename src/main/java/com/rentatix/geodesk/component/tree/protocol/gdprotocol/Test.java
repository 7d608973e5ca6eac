/*
 * Connects to the server named in the distribution configuration, opens a session for a user and
 * project, and shows a DataBoard over a BeanDataSource in a small frame. The constructors set the
 * project, then init builds a GDContext, puts the Services' ServiceManager into it, opens the
 * SESSION service and registers four data models. initServices has to run before the session
 * lookup, because that lookup goes through the ServiceManager it registers. The inner messaging
 * handler reads the same context, project and user fields. loadUri prints what a reader loads from
 * a URI, and handleError turns client service failures into dialogs.
 */
package com.rentatix.geodesk.component.tree.protocol.gdprotocol;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.clientapi.SoapClientDataService;
import com.rentatix.gaia.communication.clientapi.SoapClientMessagingService;
import com.rentatix.gaia.communication.clientapi.SoapClientSessionService;
import com.rentatix.gaia.communication.message.ServiceError;
import com.rentatix.gaia.communication.message.ServiceErrorHandler;
import com.rentatix.gaia.component.databoard.DataBoard;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.parameter.model.CommonData;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanDataSource;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.services.ConfHelper;
import com.rentatix.geodesk.services.GDClientApi;
import com.rentatix.geodesk.services.GenMessagingHandler;
import com.rentatix.geodesk.services.Services;

import java.awt.Component;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Test implements ServiceErrorHandler {

	/**
	 * Server host, port and context path, filled by init; the port is kept as text built from the
	 * configured number.
	 */
	String host_;
	String port_;
	String serverContext_;

	/**
	 * Default project, replaced by the one-argument constructor; the user is the JVM's user.name
	 * property.
	 */
	String _project = "100ir01";
	String _user = System.getProperty("user.name");

	/**
	 * Session name given to the context: user and project joined by '&', or the user alone.
	 */
	String _connectName;

	private GDContext context_;

	private Services _services;

	public Test() throws IOException {
		init();
	}

	public Test(String project) throws IOException {
		_project = project;
		init();
	}

	private void init() throws IOException {
		// The server of the distribution: $GEODESK_HOME/server/conf/server.conf
		Properties conf = ConfHelper.loadConfFromDistrib();
		serverContext_ = "gdkserver";
		host_ = ConfHelper.getServerHost(conf);
		port_ = "" + ConfHelper.getServerPort(conf);

		// Both project and user must be non-empty to be joined, e.g. user "u1" and project
		// "100ir01" give "u1&100ir01", while a null or empty project gives just "u1".
		if (_project != null && !_project.equals("") && !_user.equals(""))
			_connectName = _user + "&" + _project;
		else
			_connectName = _user;

		context_ = new GDContext();
		// The context holds host, port and server context so that initServices can read them back.
		context_.init(_user, _project, _connectName, null, host_, port_, serverContext_);

		// Services must exist before the SESSION lookup below, which reads the ServiceManager
		// registered in this step.
		initServices();

		context_.registerInput(ServiceManager.class, _services.getServiceManager());

		SoapClientSessionService sessionService = (SoapClientSessionService) context_
				.getInput(ServiceManager.class).get("SESSION");
		// PROJECT and USER are set on the session service before it is opened.
		sessionService.setParameter("PROJECT", _project);
		sessionService.setParameter("USER", _user);

		sessionService.openSession();

		// Each data model is stored under a fixed key, and the manager is placed in the context,
		// where it is looked up by class.
		DataModelManager dm = new DataModelManager();
		dm.registerDataModel("PROJECT", new ProjectData(context_));
		dm.registerDataModel("ASPRO", new AsproData(context_));
		dm.registerDataModel("PARAMETER", new CommonData(context_));
		dm.registerDataModel("PROCESS", new JobData(context_));
		context_.registerInput(DataModelManager.class, dm);
	}

	private void initServices() {
		// The handler gets the context, which at this point already holds the host, port and
		// server context set in init.
		MyMessagingHandler handler = new MyMessagingHandler(context_);
		_services = new Services(handler);
		_services.init(context_.getHost(), "" + context_.getPort(), context_.getServerContext());
		context_.registerInput(ServiceManager.class, _services.getServiceManager());
	}

	/**
	 * Messaging handler whose subscriptions use the enclosing object's context, user and project.
	 */
	class MyMessagingHandler extends GenMessagingHandler {

		public MyMessagingHandler(GDContext ctx) {
			super(ctx);
		}

		@Override
		public void subscribe(String sessionid) {
			// The session is subscribed to insert, update and delete events for Job data in this
			// project, all three sharing one parameter map.
			SoapClientMessagingService messaging = (SoapClientMessagingService) context_
					.getInput(ServiceManager.class).get("MESSAGING");

			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("datatype", Job.class.getName());
			parameters.put("project", _project);
			messaging.subscribe("INSERT_DATA", sessionid, parameters);
			messaging.subscribe("UPDATE_DATA", sessionid, parameters);
			messaging.subscribe("DELETE_DATA", sessionid, parameters);

			// A new map, so the JOB_MESSAGE filter carries user and project but no datatype.
			parameters = new HashMap<String, Object>();
			parameters.put("user", _user);
			parameters.put("project", _project);
			messaging.subscribe("JOB_MESSAGE", sessionid, parameters);
		}
	}

	public void run() {
		try {
			BeanDataSource source = new BeanDataSource(null);
			// The protocol opens the database without a context; the board reads through this one
			((GDDataBase) source.getDataBase()).setContext(context_);
			// A 300 by 500 frame holds the board's GUI.
			JFrame frame = new JFrame();
			frame.setSize(300, 500);

			DataBoard db = new DataBoard(frame.getContentPane(), true, null, source, null, null, null,
					true);
			db.setVisible(true);
			Component c = db.getGUI();
			frame.getContentPane().add(c);

			frame.setVisible(true);

			// The board content is loaded once the frame is visible, reading through the context
			// set on the database above.
			db.refresh(true);
		}
		catch (Exception e) {
			// Any failure while building the board is only printed, and the frame may already be
			// shown.
			e.printStackTrace();
		}

	}

	/**
	 * Prints each loaded item: a Node as type and name, a Property as value and name, a Profil as
	 * name; other objects are skipped. Nothing is loaded when init's Status is not OK.
	 */
	public void loadUri(URI uri) {
		try {
			System.out.println("**************");
			// IOBuilder picks the reader for the URI; a reader that is not a GDReader fails the
			// cast, which the catch below prints.
			GDReader r = (GDReader) IOBuilder.instance().getReader(uri);
			Status cr = r.init(uri);

			if (cr.isOK()) {
				r.load();
				List data = r.getData();
				Iterator iter = data.iterator();
				while (iter.hasNext()) {
					Object o = iter.next();
					if (o instanceof Node) {
						Node n = (Node) o;
						System.out.println(n.getType() + " " + n.getName());
					}
					else if (o instanceof Property) {
						Property n = (Property) o;
						System.out.println(n.getValue() + " " + n.getName());
					}
					else if (o instanceof Profil) {
						Profil n = (Profil) o;
						System.out.println(n.getName());
					}
				}
			}
			else {
				System.out.println("Cannot initialize reader");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws IOException {

		// The first argument, if given, names the project; otherwise the default project is used.
		Test test = (args.length > 0) ? new Test(args[0]) : new Test();
		test.run();
	}

	/**
	 * Picks a dialog by the type of the failing service, checking in this order so the first match
	 * wins. Session and messaging failures end the JVM with status 10. Data service and
	 * GDClientApi failures show one message and keep running.
	 */
	@Override
	public void handleError(ClientService service) {

		if (service instanceof SoapClientSessionService) {
			JOptionPane.showMessageDialog(null, "Cannot connect to server. It is probably down", "Launching Geodesk",
					JOptionPane.ERROR_MESSAGE);

			// Exit
			System.exit(10);
		}
		else if (service instanceof SoapClientMessagingService) {
			JOptionPane.showMessageDialog(null, "Cannot connect to server", "Launching Geodesk",
					JOptionPane.ERROR_MESSAGE);
			System.exit(10);
		}
		else if (service instanceof SoapClientDataService) {
			// Only the first listed error is shown; the code SERVER_ERROR_CODE adds a database
			// prefix to its message.
			ServiceError error = service.getErrors().get(0);
			if ("SERVER_ERROR_CODE".equals(error.getCode()))
				JOptionPane.showMessageDialog(null, "Error while accessing database " + error.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			else
				JOptionPane.showMessageDialog(null, error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);

		}
		else if (service instanceof GDClientApi) {
			ServiceError error = service.getErrors().get(0);
			if ("SERVER_ERROR_CODE".equals(error.getCode()))
				JOptionPane.showMessageDialog(null, "Error while accessing database " + error.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			else
				JOptionPane.showMessageDialog(null, error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

	}

}
