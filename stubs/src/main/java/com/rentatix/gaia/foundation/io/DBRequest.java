// Stand-in for the maker's framework class DBRequest (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.property.OperatorValue;
import com.rentatix.gaia.foundation.io.config.MapConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A query on a data store. Each property is a criterion on the property of the same key: an
 * {@link OperatorValue} is applied to the value, a null criterion accepts anything and any other
 * value must be equal.
 */
public class DBRequest extends MapConfig {

	/** @return null: nothing restricts a request to a business type */
	public String getBusinessType() {
		return null;
	}

	/**
	 * @return a new list holding, in order, the configs meeting every criterion of this request
	 */
	public <T extends ConfigI> List<T> filterConfigs(List<T> configs) {
		List<T> result = new ArrayList<T>(configs.size());
		for (T config : configs) {
			if (accepts(config)) {
				result.add(config);
			}
		}
		return result;
	}

	private boolean accepts(ConfigI config) {
		Iterator<String> keys = getKeys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object criterion = getProperty(key);
			Object value = config.getProperty(key);
			if (criterion instanceof OperatorValue) {
				if (!((OperatorValue) criterion).matches(value)) {
					return false;
				}
			} else if (criterion != null && !criterion.equals(value)) {
				return false;
			}
		}
		return true;
	}
}
