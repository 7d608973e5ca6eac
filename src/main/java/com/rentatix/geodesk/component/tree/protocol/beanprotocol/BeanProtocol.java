/*
 * Defines the singleton I/O protocol of type "geodesk", tied to the shared BeanURIEncoder and to a
 * BeanResourceBuilder that maps node data types to icon images. The constructor stores its
 * properties as strings and registers the images before it initialises the builder, because the
 * builder copies the images into its config at that moment. Five named formats share one business
 * type and the same reader and writer classes, and the encoder picks among them by a URI's
 * datatype. Data stores are new BeanDBConfig objects, and databases are GDDataBase instances
 * initialised from a given config.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.business.common.BusinessTypes;
import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.gaia.foundation.io.DBConfig;
import com.rentatix.gaia.foundation.io.DBFilter;
import com.rentatix.gaia.foundation.io.DataBase;
import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.io.IOProtocol;
import com.rentatix.gaia.foundation.io.IOResourceBuilder;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.geodesk.component.tree.protocol.gdprotocol.GDDataBase;

import java.io.IOException;
import java.net.URI;
import java.util.List;

public class BeanProtocol extends IOProtocol {

	/* Formats */
	public static final String FORMAT_BEAN = "bean format";
	public static final String FORMAT_JOB = "job format";
	public static final String FORMAT_ASPRO = "aspro file format";
	public static final String FORMAT_PARAMETER = "common file format";
	public static final String FORMAT_FOLDER = "open folder";

	public static final String BEAN_TYPE = "geodesk";

	private static final String IS_REMOTE_KEY = "IS_REMOTE_KEY";

	private static final String IS_STRONGLY_TYPED_KEY = "IS_STRONGLY_TYPED_KEY";

	private List<String> _datatypes;
	private BeanResourceBuilder _builder;

	private static BeanProtocol instance_;

	/**
	 * @return the instance
	 */
	public static BeanProtocol instance() {
		// The first call builds the instance and every later call returns that same object;
		// BeanURIConfig and BeanURIEncoder look up formats through it.
		if (instance_ == null) {
			instance_ = new BeanProtocol();
		}
		return instance_;
	}

	/**
	 * Constructor
	 */
	private BeanProtocol() {
		init(BEAN_TYPE, BeanURIEncoder.instance());
		/* This protocol is a remote protocol. */
		getProperties().setProperty(IS_REMOTE_KEY, Boolean.TRUE.toString());

		/* This protocol is not strongly typed. */
		getProperties().setProperty(IS_STRONGLY_TYPED_KEY, Boolean.FALSE.toString());

		_builder = new BeanResourceBuilder();

		// These calls must come before _builder.init below, which copies the image map into the
		// builder's config; an image registered afterwards reaches the config only if init runs
		// again. Keys are matched against a URI's datatype, so "table" loads resources/table.gif.
		_builder.registerImage("file", "resources/icon.gif");
		_builder.registerImage("project", "resources/project.png");
		_builder.registerImage("table", "resources/table.gif");
		_builder.registerImage("parameter", "resources/grid.gif");
		_builder.registerImage("balloon", "resources/comment.png");
		_builder.registerImage("box", "resources/group_box.png");
		_builder.registerImage("process", "resources/flow_green.png");
		_builder.registerImage("process_sub-project path", "resources/project.png");
		_builder.registerImage("protocol", "resources/Pulse-64.png");
		_builder.registerImage("jobs", "resources/grid.gif");
		_builder.registerImage("Output", "resources/grid.gif");
		_builder.registerImage("Input", "resources/grid.gif");

		// BeanResourceBuilder.init ignores its argument and only creates the config.
		_builder.init(null);
	}

	@Override
	public IOResourceBuilder getResourceBuilder() {
		return _builder;
	}

	public void setResourceBuilder(BeanResourceBuilder builder) {
		_builder = builder;
	}

	public DBFilter createDBFilter() {
		return new BeanDBFilter(_datatypes);
	}

	/**
	 * The createDataStore overloads all ignore any argument and return a new, empty BeanDBConfig
	 * on each call.
	 */
	public DBConfig createDataStore() {
		BeanDBConfig dbConfig = new BeanDBConfig();
		return dbConfig;
	}

	/**
	 * The five formats differ only in their ID: each uses TYPE_SPREAD, BeanReader, BeanWriter and
	 * the null default resource handler.
	 */
	protected void registerFormats() {
		/* Register some formats */
		registerFormat(new IOFormat(FORMAT_BEAN, BusinessTypes.TYPE_SPREAD, BeanReader.class, BeanWriter.class,
				getDefaultResourceHandler()));
		registerFormat(new IOFormat(FORMAT_JOB, BusinessTypes.TYPE_SPREAD, BeanReader.class, BeanWriter.class,
				getDefaultResourceHandler()));
		registerFormat(new IOFormat(FORMAT_ASPRO, BusinessTypes.TYPE_SPREAD, BeanReader.class, BeanWriter.class,
				getDefaultResourceHandler()));
		registerFormat(new IOFormat(FORMAT_PARAMETER, BusinessTypes.TYPE_SPREAD, BeanReader.class, BeanWriter.class,
				getDefaultResourceHandler()));
		registerFormat(new IOFormat(FORMAT_FOLDER, BusinessTypes.TYPE_SPREAD, BeanReader.class, BeanWriter.class,
				getDefaultResourceHandler()));
	}

	/**
	 * The GDDataBase is built with a null argument and then initialised from the given config; an
	 * IOException from init reaches the caller.
	 */
	protected DataBase createDataBase(DBConfig dbConfig) throws IOException {
		GDDataBase dataBase = new GDDataBase(null);
		dataBase.init(dbConfig);
		return dataBase;
	}

	public boolean canHaveCustomDatabase() {
		return true;
	}

	public boolean canAddFormat() {
		return true;
	}

	protected Class getDefaultResourceHandler() {
		return null;
	}

	public DBConfig createDataStore(Project project) {
		BeanDBConfig dbConfig = new BeanDBConfig();
		return dbConfig;
	}

	public DBConfig createDataStore(URI uri) {
		BeanDBConfig dbConfig = new BeanDBConfig();
		return dbConfig;
	}

	/**
	 * The result is null rather than an empty array, so callers that iterate it need a null check.
	 */
	public StaticProperty[] getExtendedKeysList() {
		return null;
	}

}
