// Stand-in for the maker's framework class IndexedConfig (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common.config;

/**
 * A StaticConfig built from the declarations of its properties (e.g. one row of a table): each
 * declared property is set at once to its default value with its declared type, so the keys come
 * in the order of the declarations; properties set later without declaration follow them.
 */
public class IndexedConfig extends StaticConfig
{
	public IndexedConfig(StaticProperty[] properties)
	{
		for (StaticProperty property : properties)
		{
			setProperty(property.key, property.defaultValue, property.type);
		}
	}
}
