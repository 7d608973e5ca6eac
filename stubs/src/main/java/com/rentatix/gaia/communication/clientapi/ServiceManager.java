// Stand-in for the maker's framework class ServiceManager (not available): written from its callers in this project.
package com.rentatix.gaia.communication.clientapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client services registered under a name ("DATA", "SESSION", "MESSAGING", ...).
 */
public class ServiceManager {

	private final Map<String, ServiceI> _services = new ConcurrentHashMap<String, ServiceI>();

	public ServiceManager() {
	}

	/**
	 * Registers the service under the name, replacing any earlier one; a null service removes it.
	 */
	public void register(String name, ServiceI service) {
		if (service == null) {
			_services.remove(name);
		} else {
			_services.put(name, service);
		}
	}

	/**
	 * The service registered under the name, or null.
	 */
	public ServiceI get(String name) {
		return name == null ? null : _services.get(name);
	}
}
