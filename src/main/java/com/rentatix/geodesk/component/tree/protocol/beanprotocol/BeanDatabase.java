package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.io.URIEncoderI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContext;
import com.rentatix.gaia.foundation.io.DBConfig;
import com.rentatix.gaia.foundation.io.DBRequest;
import com.rentatix.gaia.foundation.io.DataBase;
import com.rentatix.gaia.foundation.io.IOProtocol;
import com.rentatix.gaia.foundation.io.ResourceInfo;
import com.rentatix.gaia.foundation.io.URIConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for databases over in-memory beans. Subclasses supply the beans and turn them into URIs or
 * data descriptions, and this class filters them.
 */
public abstract class BeanDatabase extends DataBase {
	protected DBConfig _dbconfig;
	private static final String[] FILTER_KEYS;

	static {
		// The keys are copied once at class load, so keys added to BeanDataDescription's list
		// later are not seen.
		FILTER_KEYS = BeanDataDescription.getKeysArray();
	}

	public abstract String getId(Object bean);

	public abstract URI createURI(Object bean);

	protected abstract List<Object> getData();

	protected abstract List<Object> getCompleteData(DBRequest dbRequest);

	protected abstract List<DataDescription> getDataDescription(List data);

	public URIConfig createURIConfig() {
		return new BeanURIConfig();
	}

	public void updateDataBaseFromDBConfig(DBConfig dbConfig) {
		init(dbConfig);
	}

	public DBConfig getConfig() {
		return _dbconfig;
	}

	/**
	 * Only stores the config and always reports success.
	 */
	public Status init(DBConfig dbConfig) {
		_dbconfig = dbConfig;
		return Status.fromCondition(true);
	}

	public List<URI> getContents(DBRequest request, Status status) {
		String type = request.getBusinessType();
		if ("TYPE_ALL".equals(type)) {
			request.removeProperty("Data Type");
		}
		URIEncoderI encoder = _dbconfig.getProtocol().getUriEncoder();
		List data = getData();
		// Each bean goes through URI and URIConfig so that request.filterConfigs can match on
		// config properties. The configs that remain are encoded back to URIs.
		List<URIConfig> uriCfgList = new ArrayList<URIConfig>(data.size());
		for (int i = 0, n = data.size(); i < n; i++) {
			URI uri = createURI(data.get(i));
			URIConfig uriCfg = encoder.decode(uri);
			uriCfgList.add(uriCfg);
		}
		uriCfgList = request.filterConfigs(uriCfgList);
		int n = uriCfgList.size();
		List<URI> uriList = new ArrayList<URI>(n);
		for (int i = 0; i < n; i++) {
			URIConfig cfg = uriCfgList.get(i);
			URI uri = encoder.encode(cfg);
			uriList.add(uri);
		}
		return uriList;
	}

	/**
	 * get the data description matched with the filter
	 * @param request request holding the filter and the optional filtering context
	 * @param status set to success once done
	 * @return the matching data descriptions
	 */
	@Override
	public List<DataDescription> getCompleteContents(DBRequest request, Status status) {
		List data = getCompleteData(request);
		List<DataDescription> dataDescList = getDataDescription(data);
		List<DataDescription> outputList = new ArrayList<DataDescription>();

		//search in the all data
		FilteringContext context = (FilteringContext) request.getProperty(BeanDBFilter.FILTERING_CONTEXT_KEY);
		// Removed before filterConfigs so the context is not matched as an ordinary property. This
		// also changes the caller's request.
		request.removeProperty(BeanDBFilter.FILTERING_CONTEXT_KEY);
		if (context != null) {
			Map<String, ElementModelI> versionMap = getVersionNameMap(context);
			Map<String, ElementModelI> identMap = getIdentNameMap(context);
			Map<String, ElementModelI> typeMap = getTypeNameMap(context);
			// A description is kept only when its version, ident and type are all among the
			// expected ones.
			for (DataDescription dd : dataDescList) {
				if (versionMap.containsKey(dd.getVersion()) &&
					identMap.containsKey(dd.getIdent()) &&
					typeMap.containsKey(dd.getType())) {
					outputList.add(dd);
				}
			}
		} else {
			// Without a context every description goes on to the property filter.
			outputList = dataDescList;
		}

		dataDescList = request.filterConfigs(outputList);
		status.setSuccess(true);

		return dataDescList;
	}

	/**
	 * Get the version map (hashMap) that represents the list of expected versions
	 * @param context Filtering context given by the filter
	 * @return Map that contains all the expected versions (all the versions if we don't use filtering)
	 */
	private Map<String, ElementModelI> getVersionNameMap(FilteringContext context) {
		// An empty selection means nothing was picked, so every selectable version is accepted.
		// The result is a copy, and changing it leaves the context's maps untouched.
		Map<String, ElementModelI> selection = context.getSelection("Version").getContentMap();
		Map<String, ElementModelI> emVersionMap = null;
		if (selection.size() > 0) {
			emVersionMap = selection;
		} else {
			emVersionMap = context.getSelectable("Version");
		}
		Map<String, ElementModelI> typeMap = new HashMap<String, ElementModelI>(emVersionMap.size());
		typeMap.putAll(emVersionMap);
		return typeMap;
	}

	/**
	 * Get the ident map (hashMap) that represents the list of expected idents
	 * @param context Filtering context given by the filter
	 * @return Map that contains all the expected idents (all the idents if we don't use filtering)
	 */
	private Map<String, ElementModelI> getIdentNameMap(FilteringContext context) {
		// Same rule as for versions: the selected idents, or every selectable one when none are
		// selected.
		Map<String, ElementModelI> selection = context.getSelection("Ident").getContentMap();
		Map<String, ElementModelI> emIdentMap = null;
		if (selection.size() > 0) {
			emIdentMap = selection;
		} else {
			emIdentMap = context.getSelectable("Ident");
		}
		Map<String, ElementModelI> typeMap = new HashMap<String, ElementModelI>(emIdentMap.size());
		typeMap.putAll(emIdentMap);
		return typeMap;
	}

	/**
	 * Get the type map (hashMap) that represents the list of expected types
	 * @param context Filtering context given by the filter
	 * @return Map that contains all the expected types (all the types if we don't use filtering)
	 */
	private Map<String, ElementModelI> getTypeNameMap(FilteringContext context) {
		// Same rule, keyed by the data type constant that the type wrappers report selectability
		// under.
		Map<String, ElementModelI> selection = context.getSelection(BeanDataDescription.DATA_TYPE_KEY).getContentMap();
		Map<String, ElementModelI> emTypeMap = null;
		if (selection.size() > 0) {
			emTypeMap = selection;
		} else {
			emTypeMap = context.getSelectable(BeanDataDescription.DATA_TYPE_KEY);
		}
		Map<String, ElementModelI> typeMap = new HashMap<String, ElementModelI>(emTypeMap.size());
		typeMap.putAll(emTypeMap);
		return typeMap;
	}

	public ResourceInfo getResourceInfo(URIConfig uriConfig) {
		return null;
	}

	/**
	 * Encoder, protocol and location all need init to have stored a config first.
	 */
	public URIEncoderI getEncoder() {
		return _dbconfig.getProtocol().getUriEncoder();
	}

	public IOProtocol getProtocol() {
		return _dbconfig.getProtocol();
	}

	@Override
	public String getLocation() {
		return _dbconfig.getLocation();
	}

	public String[] getFilterKeys() {
		return FILTER_KEYS;
	}

}
