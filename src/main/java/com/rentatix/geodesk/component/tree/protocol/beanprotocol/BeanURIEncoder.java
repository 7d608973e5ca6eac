/*
 * Converts between bean URIs and BeanURIConfig objects. decode splits the query into a parameter
 * map, fills in type, name, ident, version and datatype, and picks one of BeanProtocol's formats
 * by datatype, while encode rebuilds a URI from the parameter map alone. The accessors each decode
 * the URI again to read one field, and the format methods apply one datatype-to-format mapping to
 * a URI or a node.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.foundation.common.io.URIEncoderI;
import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.io.URIConfig;
import com.rentatix.geodesk.data.Node;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class BeanURIEncoder implements URIEncoderI {

	private static BeanURIEncoder instance_;

	/**
	 * @return the instance
	 */
	public static BeanURIEncoder instance() {
		// The first call builds the shared encoder that BeanProtocol passes to its own init.
		if (instance_ == null) {
			instance_ = new BeanURIEncoder();
		}
		return instance_;
	}

	/**
	 * Constructor
	 */
	private BeanURIEncoder() {
		// Intentionally empty
	}

	/**
	 * Expects a query such as "type=t&ident=42&datatype=table&version=1". A pair without "=" or
	 * value has the value "", and "datatype" must be present. That example yields the aspro format.
	 */
	@Override
	public URIConfig decode(URI uri) {

		BeanURIConfig conf = new BeanURIConfig();
		// The URI needs a query, because getQuery returns null without one and the split then
		// throws.
		String query = uri.getQuery();
		String[] params = query.split("&");
		Map<String, String> parameters = new HashMap<String, String>();
		// Host and port go in first, so a query key "host" or "port" overwrites them; a URI
		// without a port stores "-1".
		parameters.put("host", uri.getHost());
		parameters.put("port", String.valueOf(uri.getPort()));
		for (int i = 0; i < params.length; i++) {
			// The limit of 2 keeps later "=" signs in the value, so "a=b=c" gives key "a" with
			// value "b=c", and a repeated key keeps its last value.
			String[] pair = params[i].split("=", 2);
			parameters.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		conf.setParameters(parameters);
		conf.setType(parameters.get("type"));
		// The name comes from "name", which encode never writes, so a decode then encode drops it.
		conf.setDataName(parameters.get("name"));
		conf.setIdent(parameters.get("ident"));
		conf.setVersion(parameters.get("version"));
		conf.setProperty("datatype", parameters.get("datatype"));

		// The case-sensitive mapping sends "file" and "job" to the job format, "parameter" to the
		// common file format, and "folder", "process", "project" and "task" to the open-folder
		// format. Any other value gets the bean format.
		if (parameters.get("datatype").equals("file") || parameters.get("datatype").equals("job")) {
			conf.setFormat(BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_JOB));
		} else if (parameters.get("datatype").equals("table")) {
			conf.setFormat(BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_ASPRO));
		} else if (parameters.get("datatype").equals("parameter")) {
			conf.setFormat(BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_PARAMETER));
		} else if (parameters.get("datatype").equals("folder") 
				|| parameters.get("datatype").equals("process")
				|| parameters.get("datatype").equals("project")
				|| parameters.get("datatype").equals("task")) {
			conf.setFormat(BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_FOLDER));
		} else {
			conf.setFormat(BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_BEAN));
		}
		return conf;
	}

	@Override
	public URI encode(URIConfig uriConfig) {
		// Only the parameter map is read, and a missing entry becomes the text "null". Values are
		// joined unescaped, so URI.create throws IllegalArgumentException on illegal characters.
		// Example: host "h", port "5", type "t", ident "42", datatype "table" and version "1" give
		// "<protocol name>://h:5?type=t&ident=42&datatype=table&version=1".
		BeanURIConfig conf = (BeanURIConfig) uriConfig;
		String type = conf.getParameters().get("type");
		String ident = conf.getParameters().get("ident");
		String version = conf.getParameters().get("version");
		String datatype = conf.getParameters().get("datatype");
		String host = conf.getParameters().get("host");
		String port = conf.getParameters().get("port");
		String protocolName = conf.getProtocol().getName();

		return URI.create(
				protocolName + "://" + host + ":" + port + "?type=" + type + "&ident=" + ident + "&datatype=" + datatype + "&version=" + version);
	}

	public String getDBName(URI uri) {
		return null;
	}

	@Override
	public IOFormat getDataFormat(URI uri) {
		URIConfig cfg = decode(uri);
		return cfg.getFormat();
	}

	public String getDataFormatID(URI uri) {
		String format;
		
		// Applies the same mapping as decode but returns the format ID string, and each
		// getDataType call decodes the URI again.
		if (getDataType(uri).equals("file") || getDataType(uri).equals("job")) {
			format = BeanProtocol.FORMAT_JOB;
		} else if (getDataType(uri).equals("table")) {
			format = BeanProtocol.FORMAT_ASPRO;
		} else if (getDataType(uri).equals("parameter")) {
			format = BeanProtocol.FORMAT_PARAMETER;
		} else if (getDataType(uri).equals("folder")
				|| getDataType(uri).equals("process")
				|| getDataType(uri).equals("project")
				|| getDataType(uri).equals("task")) {
			format = BeanProtocol.FORMAT_FOLDER;
		} else {
			format = BeanProtocol.FORMAT_BEAN;
		} 
		return format;
	}
	
	public IOFormat getDataFormatFromNode(Node node) {
		IOFormat format;

		// Applies the same mapping to the node's type string and returns the IOFormat that
		// BeanProtocol holds under the chosen ID.
		if (node.getType().equals("file") || node.getType().equals("job")) {
			format = BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_JOB);
		} else if (node.getType().equals("table")) {
			format = BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_ASPRO);
		} else if (node.getType().equals("parameter")) {
			format = BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_PARAMETER);
		} else if(node.getType().equals("folder") 
				|| node.getType().equals("process")
				|| node.getType().equals("project")
				|| node.getType().equals("task")){
			format = BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_FOLDER);
		} else {
			format = BeanProtocol.instance().getFormat(BeanProtocol.FORMAT_BEAN);
		} 
		
		return format;
	}

	@Override
	public String getDataType(URI uri) {
		// The whole URI is decoded, format choice included, just to read the datatype property.
		return (String) decode(uri).getProperty("datatype");
	}
	
	public String getDataVersion(URI uri) {
		return decode(uri).getVersion();
	}

	@Override
	public String getDataID(URI uri) {
		return decode(uri).getIdent();
	}
	
	public String getDataName(URI uri) {
		return decode(uri).getDataName();
	}

}
