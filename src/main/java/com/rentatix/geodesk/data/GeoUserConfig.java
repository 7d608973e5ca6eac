package com.rentatix.geodesk.data;

import com.rentatix.gaia.foundation.common.config.Config;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;

/**
 * The Class GeoUserConfig.
 */
public class GeoUserConfig extends Config {

	/** The Constant PROJ_NAME_. */
	public static final String PROJ_NAME_ = "Project Name";

	/** The Constant CREATION_USER_. */
	public static final String CREATION_USER_ = "Creation User";

	/** The Constant CREATION_DATE_. */
	public static final String CREATION_DATE_ = "Creation Date";

	/** The Constant CURRENT_USERS_. */
	public static final String CURRENT_USERS_ = "Current Users";

	/** The Constant PARTNERS_. */
	public static final String PARTNERS_ = "Partners";

	/** The Constant LAST_CONNEXION_. */
	public static final String LAST_CONNEXION_ = "Last Connexion";

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.rentatix.gaia.foundation.common.config.Config#getPropertyType(java.lang
	 * .String)
	 */
	@Override
	public PropertyType getPropertyType(final String propName) {

		// Only these two keys are typed as lists, matching the ArrayList values GeoProjectModel
		// stores under them. Every other key falls back to Config.
		if (propName.equals(CURRENT_USERS_)) {
			return PropertyTypes.LIST;
		}

		if (propName.equals(PARTNERS_)) {
			return PropertyTypes.LIST;
		}

		return super.getPropertyType(propName);
	}
}
