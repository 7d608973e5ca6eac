/*
 * Performs plain HTTP GET requests on one action of the server's HttpGeodeskServlet and returns
 * the first lines of the reply as text. Requests are built from key and value pairs, URL-encoded
 * in UTF-8, and appended after the fixed ACTION parameter. Every overload ends in
 * getMultiLineResponse, which opens a new connection for each call with the configured timeouts.
 */
package com.rentatix.geodesk.services;

import com.rentatix.gaia.foundation.common.SystemPropertiesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Class allowing HTTP GET requests on the Geodesk web server.
 */
public class SimpleWebServiceClient
{
	private static final Logger LOGGER = Logger.getLogger(SimpleWebServiceClient.class);

	private String serviceURL_;

	private int connectTimeout_;
	private int readTimeout_;

	public SimpleWebServiceClient(String serverBaseURL, String action)
	{
		// Both timeouts default to 5000 ms unless the named system properties give another value.
		connectTimeout_ = SystemPropertiesUtil.getInt("geodesk.webclient.timeout.connect", 5000);
		readTimeout_ = SystemPropertiesUtil.getInt("geodesk.webclient.timeout.read", 5000);

		// The action is appended without encoding, so action X gives
		// <base>/servlet/HttpGeodeskServlet?ACTION=X.
		serviceURL_ = serverBaseURL +
				"/servlet/HttpGeodeskServlet?ACTION=" + action;
	}

	/**
	 * Changes the timeouts used by this client for the connection and reading.
	 * @param connectTimeout timeout to connect in ms
	 * @param readTimeout timeout to read the response in ms
	 */
	public void setTimeouts(int connectTimeout, int readTimeout)
	{
		readTimeout_ = readTimeout;
		connectTimeout_ = connectTimeout;
	}

	public String getResponse(Map<String, String> parameters) throws IOException {
		String request = buildRequestString(parameters);
		return getResponse(request);
	}

	/**
	 * An empty request leaves the URL as the bare action URL.
	 */
	public String getResponse() throws IOException {
		return getResponse("");
	}

	/**
	 * Arguments alternate key and value, so ("a","1","b","2") becomes a=1&b=2, with the pair order
	 * following the HashMap.
	 */
	public String getResponse(String... keyValuePairs) throws IOException {
		Map<String, String> map = MapUtils.putAll(new HashMap<String, String>(), keyValuePairs);
		String request = buildRequestString(map);
		return getResponse(request);
	}

	public String getResponse(String request) throws IOException {
		// Reads at most one line. If the reply is empty, the list is empty and get(0) throws
		// IndexOutOfBoundsException.
		return getMultiLineResponse(request, 1).get(0);
	}

	public List<String> getMultiLineResponse(String request, int nbLines) throws IOException
	{
		// Extra parameters follow '&' because the base URL already has a query, and a null or
		// empty request adds nothing.
		URL url = new URL(StringUtils.isEmpty(request) ? serviceURL_ : serviceURL_ + '&' + request);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(connectTimeout_);
		conn.setReadTimeout(readTimeout_);

		List<String> response = new ArrayList<String>(nbLines);

		// Reading stops at nbLines or at the end of the stream, so fewer lines may come back. The
		// reader is closed and the connection disconnected even when reading throws.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream())))
		{
			for (int i = 0 ; i < nbLines ; i++)
			{
				String line = br.readLine();
				if (line == null) break;

				response.add(line);
			}
		}
		finally
		{
			conn.disconnect();
		}
		return response;
	}

	private String buildRequestString(Map<String, String> parameters)
	{
		StringBuilder b = new StringBuilder();
		String enc = "UTF-8";
		// Each key and value is encoded separately, so an '&' or '=' inside them cannot split the
		// pairs, and a space becomes '+'.
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			try {
				b.append('&')
				.append(URLEncoder.encode(entry.getKey(), enc))
				.append('=')
				.append(URLEncoder.encode(entry.getValue(), enc));
			} catch (UnsupportedEncodingException e) {
				LOGGER.error("Unsupported encoding used to build URL request: '" + enc + "'");
				// On this failure the caller receives null.
				return null;
			}
		}
		// Drop the leading '&', if any
		return b.length() == 0 ? "" : b.deleteCharAt(0).toString();
	}
}
