// Helper of the stand-ins for the maker's framework (not one of its classes): the base the io config stand-ins share, written for their callers in this project.
package com.rentatix.gaia.foundation.io.config;

import com.rentatix.gaia.foundation.common.config.Config;

/**
 * The base of the io configuration classes (DBConfig, DBFilter, DBRequest, URIConfig, ConfigModel,
 * DataDescription): a {@link Config}, which keeps the properties in memory (keys in insertion
 * order, removeProperty, types following the values).
 */
public class MapConfig extends Config {
}
