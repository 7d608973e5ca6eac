// Stand-in for the maker's framework interface SessionServiceI (not available): written from its callers in this project.
package com.rentatix.gaia.communication.commonservice.session;

import com.rentatix.gaia.communication.clientapi.ServiceI;
import com.rentatix.gaia.communication.container.SessionException;

import java.util.Map;

/**
 * The client's session with the server.
 */
public interface SessionServiceI extends ServiceI {

	/**
	 * The session parameters held by the client (PROJECT, USER, ... and "SESSIONID" once open).
	 */
	public Map<String, Object> getParameters();

	/**
	 * Changes session parameters on the server (and locally), e.g. {"PROJECT": "demo"}.
	 */
	@SuppressWarnings("rawtypes")
	public void updateSession(Map parameters) throws SessionException;
}
