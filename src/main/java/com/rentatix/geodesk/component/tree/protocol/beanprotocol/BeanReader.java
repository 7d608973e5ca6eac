/*
 * Loads data for a bean URI by decoding its query into parameters and handing them to a loader
 * chosen by the "type" parameter, then appending its results to a list. init must run first, since
 * it decodes the URI and creates the loader map.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.io.ReaderI;
import com.rentatix.gaia.foundation.io.IOBuilder;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BeanReader implements ReaderI {

	private BeanURIConfig _config;

	private List<Object> _data = new ArrayList<>();

	private Map<String, BeanLoader> _loaders;

	public Status init(URI uri) {
		// A new map here drops loaders registered before this call, and registerLoader before any
		// init fails on the null map.
		_loaders = new HashMap<String, BeanLoader>();
		// The encoder that IOBuilder returns for this URI must produce a BeanURIConfig, or the
		// cast throws.
		BeanURIConfig config = (BeanURIConfig) IOBuilder.instance().getURIEncoder(uri)
				.decode(uri);
		if (config != null) {
			_config = config;
			return Status.DEFAULT_SUCCESS;
		}
		return Status.fromError("Reader init failed, could not decode URI " + uri);
	}

	public List<Object> getData() {
		return _data;
	}

	public void registerLoader(String type, BeanLoader loader) {
		_loaders.put(type, loader);
	}

	public Map<String, String> getParameters() {
		return _config.getParameters();
	}

	/**
	 * Example: the query "type=t&ident=42" calls init("42", null) on the loader registered under
	 * "t", since absent keys read as null. Results are appended and _data is never cleared, so
	 * repeated loads accumulate.
	 */
	public Status load() {
		Map<String, String> parameters = getParameters();
		String type = parameters.get("type");
		String ident = parameters.get("ident");
		String kidtype = parameters.get("kidtype");
		BeanLoader loader = _loaders.get(type);
		if (loader == null) {
			return Status.fromError("Reader load failed, no loader registered for type " + type);
		}
		loader.init(ident, kidtype);
		_data.addAll(loader.load());
		return Status.fromCondition(true);
	}
}
