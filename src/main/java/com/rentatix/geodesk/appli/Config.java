package com.rentatix.geodesk.appli;

import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.geodesk.util.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The configuration for the application. It will be retrieve the configuration
 * with the GBeanI see {@link com.rentatix.gaia.foundation.common.config.GBeanI} or
 * the Configuration see {@link Configuration}.
 * 
 */
public class Config implements ConfigI {

	/** the user and project parameters. */
	private Map<String, String> _params;

	/** the configurations see {@link Configuration}. */
    private Configuration _configuration;

	/** the GBeanI see {@link GBeanI}. */
    private GBeanI _beanConfig;

	/**
	 * the config constructor with the configuration and the bean configuration.
	 * 
	 * @param configuration
	 *            the configuration, see {@link Configuration}.
	 * @param beanConfig
	 *            the bean configuration see {@link GBeanI}
	 */
	public Config(final Configuration configuration, final GBeanI beanConfig) {
        // The Configuration and the bean configuration may be null; every method checks them
        // before use.
        _configuration = configuration;
        _beanConfig = beanConfig;
        this._params = new HashMap<String, String>();
	}

	/**
	 * Get the value according to the type and the name.
	 * 
	 * @param type
	 *            the type of parameter.
	 * 
	 * @param name
	 *            the name of parameter.
	 * 
	 * @return the value of parameter.
	 */
	public Object get(final String type, final String name) {
		Object val = null;
        // A bean configuration, when set, is the only source consulted. The Configuration is read
        // only when it is null, and with neither set the result is null.
        if (_beanConfig != null) {
            final GBeanI bean = _beanConfig.getGBean(type);
            val = (bean == null) ? null : bean.getProperty(name);
		} else {
            if (_configuration != null) {
                val = _configuration.getValue(type, name);
            }
		}
		return val;
	}

	/**
	 * Register the hashtable to the key in the configuration.
	 * 
	 * @param key
	 *            the key.
	 * 
	 * @param table
	 *            the hashtable contain the parameters name.
	 */
    @SuppressWarnings("unchecked")
    public void registerKeys(final String key, final Hashtable table) {
        if (_configuration != null) {
            // Without a Configuration the table is not stored anywhere.
            _configuration.getConfiguration().put(key, table);
		}
	}

	/**
	 * Get the map of parameters by the key.
	 * 
	 * @param key
	 *            the key.
	 * @return the map of parameters.
	 */
	public Map getMapFromType(final String key) {
        if (_configuration != null) {
            // Null when there is no Configuration or no entry for the key. The cast fails if the
            // stored value is not a Map.
            return (Map) _configuration.getConfiguration().get(key);
		}
		return null;
	}

	/**
	 * Get the list of parameters in configuration according to the type.
	 * 
	 * @param type
	 *            the type.
	 * @return the list of parameters.
	 */
	@SuppressWarnings("unchecked")
	public List getKeys(final String type) {
		List val = null;
        if (_beanConfig != null) {
			// With a bean configuration, a type that has no bean gives an empty list rather than
			// null. The "values" entry is never listed as a key.
			val = new ArrayList();
            GBeanI bean = _beanConfig.getGBean(type);
			if (bean != null) {
				// Requires the bean to be a GBean; any other GBeanI implementation throws
				// ClassCastException.
				final Iterator iter = ((GBean) bean).keyIterator();
				while (iter.hasNext()) {
					final String key = (String) iter.next();
					if (!key.equals("values")) {
						val.add(key);
					}
				}
			}
		} else {
            if (_configuration != null) {
                val = _configuration.getKeysForType(type);
			}
		}
		// The list is sorted in place in natural order, so its keys must be mutually comparable.
		if (val != null) {
			Collections.sort(val);
		}
		return val;
	}

	/**
	 * Get the value of the parameter in configuration according to the key.
	 * 
	 * @param key
	 *            the key.
	 * @return the value of the parameter.
	 */
	public String getParameter(final String key) {
		// Without a Configuration every key yields an empty string, including "user" and
		// "project".
		String param = "";
        if (_configuration == null) {
			return param;
		}
		// A key with exactly one '#' is read as "type#name". For example, "color#job" reads name
		// "job" under type "color". Keys with no '#' or with two or more fall through to the name
		// checks below.
		final String[] key2 = key.split("#");
		if (key2.length == 2) {
            param = _configuration.getValue(key2[0], key2[1]);
		} else if (key.equals("user")) {
			// "user" and "project" come only from values stored by setParameter, and are null
			// until set.
			param = _params.get(key);
		} else if (key.equals("project")) {
			param = _params.get(key);
		} else if (key.equals("editors")) {
            param = _configuration.getValue("editors", "*");
		} else if (key.equals("project")) {
            param = _configuration.getValue("color", key);
		} else if (key.equals("folder")) {
            param = _configuration.getValue("color", key);
		} else if (key.equals("parameter")) {
            param = _configuration.getValue("color", key);
		} else if (key.equals("table")) {
            param = _configuration.getValue("color", key);
		} else if (key.equals("process")) {
            param = _configuration.getValue("color", key);
		} else if (key.equals("balloon")) {
            param = _configuration.getValue("color", key);
		} else if (key.equals("job")) {
            param = _configuration.getValue("color", key);
		} else if (key.equals("file")) {
            param = _configuration.getValue("color", key);
		} else {
            // Any other key is looked up under the type given by getType. Unknown keys use the
            // empty type.
            param = _configuration.getValue(getType(key), key);
		}
		return param;
	}

	/**
	 * Set the parameter.
	 * 
	 * @param key
	 *            the key.
	 * @param parameter
	 *            the parameter to set into the configuration.
	 */
	public void setParameter(final String key, final String parameter) {
		// "user" and "project" are kept only in this object and never written to the
		// Configuration. Other keys are dropped when there is no Configuration.
		if (key.equals("user")) {
			_params.put(key, parameter);
		} else if (key.equals("project")) {
			_params.put(key, parameter);
        } else if (_configuration != null) {
            _configuration.setProperty(getType(key), key, parameter);
		}
	}

	/*
	 * get the type the key in the configuration.
	 * 
	 * @param key the key in the configuration.
	 * 
	 * @return the params what include the type you want.
	 */
	private String getType(final String key) {
		// Maps a few known names to their section, and every other name gets the empty type. No
		// key matches two checks, so their order does not matter.
		String type = "";
		if (key.equals("table-FirstReg")) {
			type = "color";
		}
		if (key.equals("clientName")) {
			type = "internal";
		}
		if (key.equals("char-to-replace-blank")) {
			type = "others";
		}
		if (key.equals("editors")) {
			type = "*";
		}
		if ("productionBoard-Profiles".equals(key)) {
			type = "color";
		}
		if ("productionBoard-NonApplicable".equals(key)) {
			type = "color";
		}
		return type;
	}

}
