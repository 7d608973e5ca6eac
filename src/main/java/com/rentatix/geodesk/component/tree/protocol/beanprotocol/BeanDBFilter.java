/*
 * Filter that turns its properties into a DBRequest, attaching any filtering context under
 * FILTERING_CONTEXT_KEY so the database side can read it. It starts with the data-type and
 * data-name properties set. getPropertyType offers a single-choice list for the data type when a
 * type list was given, and plain string values otherwise.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.foundation.common.config.Config;
import com.rentatix.gaia.foundation.common.property.OperatorValue;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.common.property.operators.StringOperators;
import com.rentatix.gaia.foundation.component.filtering.FilteringContext;
import com.rentatix.gaia.foundation.io.DBFilter;
import com.rentatix.gaia.foundation.io.DBRequest;

import java.util.List;

public class BeanDBFilter extends DBFilter {
	public static final String FILTERING_CONTEXT_KEY = "FILTERING_CONTEXT_KEY";

	/**
	 * Choices offered for the data-type property; may be null, in which case that property is
	 * edited as a plain string.
	 */
	private List<String> _types;

	public BeanDBFilter(List<String> types) {
		_types = types;
		// Both filter properties start with the pseudo-regex match operator and an empty value.
		setProperty(BeanDataDescription.DATA_TYPE_KEY, new OperatorValue(StringOperators.MATCHES_PSEUDOREGEX, ""));
		setProperty(BeanDataDescription.DATA_NAME_KEY, new OperatorValue(StringOperators.MATCHES_PSEUDOREGEX, ""));
	}

	public DBRequest getDBRequest() {
		DBRequest result = new DBRequest();
		// Copies every property of this filter into the request before the context is added.
		Config.TransferProperties(this, result);
		// context_ comes from the superclass and is cast to FilteringContext, so any other
		// non-null type here throws ClassCastException.
		FilteringContext context = (FilteringContext)context_;
		if (context != null) {
			result.setProperty(FILTERING_CONTEXT_KEY, context);
		}
		return result;
	}

	public PropertyType getPropertyType(String propertyName) {
		PropertyType valueType;
		if (_types != null && propertyName.equals(BeanDataDescription.DATA_TYPE_KEY)) {
			// Example: with types ["A", "B"] and the "Data type" key, the value can only be "A" or
			// "B". Either branch is then wrapped in an operator-value type below.
			valueType = PropertyTypes.createMonoselectionPropertyType(_types);
		} else {
			valueType = PropertyTypes.STRING;
		}
		PropertyType result = PropertyTypes.createOperatorValuePropertyType(valueType);
		return result;
	}
}
