/*
 * Builds and registers the client services of one server connection. init creates a session
 * service first and gives it to every other service, so all of them share one session. It
 * initialises each service with the same host, port, servlet URI and error handler and registers
 * it by name in a new ServiceManager. getServiceManager is meaningful only after init, and
 * subscribe passes straight to the handler.
 */
package com.rentatix.geodesk.services;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.clientapi.SoapClientDataService;
import com.rentatix.gaia.communication.clientapi.SoapClientMessagingService;
import com.rentatix.gaia.communication.clientapi.SoapClientSessionService;

public class Services {

    private GenMessagingHandler _handler;
    private ServiceManager _servicemanager;

    public Services(GenMessagingHandler handler) {
        _handler = handler;
    }

    public void subscribe(String sessionid) {
        _handler.subscribe(sessionid);
    }

    public void init(String server_host, String server_port, String server_context) {
        // The servlet path is appended to the context, so context /geodesk gives
        // /geodesk/servlet/GeoSoapServlet.
        String uri = server_context + "/servlet/GeoSoapServlet";

        SoapClientSessionService sessionService = new SoapClientSessionService();
        // Besides serving as the error handler of all six services, the handler also receives the
        // messaging service's pushed messages.
        SoapClientMessagingService messaging = new SoapClientMessagingService(sessionService, _handler);
        SoapClientDataService dataService = new SoapClientDataService(sessionService);
        GDClientApi gdservice = new GDClientApi(sessionService);
        JobService jobservice = new JobService(sessionService);
        InfraJobService infraJobService = new InfraJobService(sessionService);

        // Register all services used
        _servicemanager = new ServiceManager();
        // The manager must exist before this point because each registration writes into it, and a
        // second init replaces the whole manager.
        initAndRegister("DATA", dataService, server_host, server_port, uri, _handler);
        initAndRegister("MESSAGING", messaging, server_host, server_port, uri, _handler);
        initAndRegister("SESSION", sessionService, server_host, server_port, uri, _handler);
        initAndRegister("GDSERVICE", gdservice, server_host, server_port, uri, _handler);
        initAndRegister("JOBSERVICE", jobservice, server_host, server_port, uri, _handler);
        initAndRegister("INFRAJOBSERVICE", infraJobService, server_host, server_port, uri, _handler);
    }

	private void initAndRegister(String name, ClientService service, String server_host, String server_port,
			String uri, GenMessagingHandler handler) {
		// Every service gets the handler held by this object as its error handler.
		service.init(server_host, server_port, uri, _handler);
		_servicemanager.register(name, service);
	}
	
	
	/**
	 * Null until init has run.
	 */
	public ServiceManager getServiceManager() {
        return _servicemanager;
    }
}
