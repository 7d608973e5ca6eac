// Stand-in for the maker's framework class DBDataSource (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.implementations;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceFilterI;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.filtering.FilteringContent;
import com.rentatix.gaia.foundation.io.DBConfig;
import com.rentatix.gaia.foundation.io.DBRequest;
import com.rentatix.gaia.foundation.io.DataBase;
import com.rentatix.gaia.foundation.io.IOProtocol;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Observable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A data source over a database of an I/O protocol: the database is the one the protocol opens
 * for the configuration (e.g. a directory for the file protocol). Observers are told when the
 * configuration is committed, when the database tells that its content changed, and by
 * subclasses through {@link #notifyObservers(Object)}.
 */
public class DBDataSource extends Observable implements DataSourceI
{
	private final DBConfig config_;
	private DataBase dataBase_;
	private final ChangeListener contentListener_ = new ChangeListener()
	{
		@Override
		public void stateChanged(ChangeEvent e)
		{
			notifyObservers("Content has changed");
		}
	};

	/**
	 * @throws IOException when the protocol of the configuration cannot open its database
	 */
	public DBDataSource(DBConfig config) throws IOException
	{
		config_ = config;
		dataBase_ = openDataBase(config);
		dataBase_.addContentListener(contentListener_);
	}

	public DataBase getDataBase()
	{
		return dataBase_;
	}

	/**
	 * @return the configuration of the database, as the configuration class of its protocol
	 */
	@SuppressWarnings("unchecked")
	public <T extends DBConfig> T getConfig()
	{
		return (T) config_;
	}

	/**
	 * @return the location of the database, or the protocol name when it has none
	 */
	@Override
	public String getName()
	{
		String location = config_.getLocation();
		if (location != null && !location.isEmpty())
		{
			return location;
		}
		IOProtocol protocol = config_.getProtocol();
		return protocol == null ? "" : protocol.getName();
	}

	/**
	 * @return a filter made of the database filter of the protocol
	 */
	@Override
	public DataSourceFilterI createFilter()
	{
		IOProtocol protocol = config_.getProtocol();
		return new DBDataSourceFilter(protocol == null ? null : protocol.createDBFilter());
	}

	/**
	 * @return the descriptions of the database matching the request of the filter (a
	 *         {@link DBDataSourceFilter}; null stands for a new filter)
	 */
	@Override
	public List<DataDescription> getContents(DataSourceFilterI filter, Status status)
	{
		DBRequest request = ((DBDataSourceFilter) (filter == null ? createFilter() : filter)).getDBRequest();
		return dataBase_.getCompleteContents(request, status);
	}

	/**
	 * @return false: a plain database offers no filtering content; subclasses that do override
	 *         this and {@link #getFilteringContent(DBDataSourceFilter, Status)}
	 */
	@Override
	public boolean withFiltering()
	{
		return false;
	}

	@Override
	public FilteringContent getFilteringContent(DataSourceFilterI filter, Status status)
	{
		return getFilteringContent((DBDataSourceFilter) (filter == null ? createFilter() : filter), status);
	}

	/**
	 * @return null: no filtering content (see {@link #withFiltering()})
	 */
	public FilteringContent getFilteringContent(DBDataSourceFilter filter, Status status)
	{
		return null;
	}

	/**
	 * Applies the configuration after it was changed: the database is opened again for it and
	 * the observers are told.
	 *
	 * @throws IOException when the database cannot be opened
	 */
	public void commitConfig() throws IOException
	{
		DataBase dataBase = openDataBase(config_);
		dataBase_.removeContentListener(contentListener_);
		dataBase_ = dataBase;
		dataBase_.addContentListener(contentListener_);
		notifyObservers("Source configuration has changed");
	}

	/**
	 * Tells every observer, with the argument (the source counts as changed).
	 */
	@Override
	public void notifyObservers(Object arg)
	{
		setChanged();
		super.notifyObservers(arg);
	}

	/**
	 * The database the protocol of the configuration opens for it (protocols only open databases
	 * for themselves, hence the reflective call of their factory method).
	 */
	private static DataBase openDataBase(DBConfig config) throws IOException
	{
		IOProtocol protocol = config.getProtocol();
		if (protocol == null)
		{
			throw new IOException("No I/O protocol for the data source configuration " + config);
		}
		try
		{
			Method factory = IOProtocol.class.getDeclaredMethod("createDataBase", DBConfig.class);
			factory.setAccessible(true);
			DataBase dataBase = (DataBase) factory.invoke(protocol, config);
			if (dataBase == null)
			{
				throw new IOException("The protocol " + protocol.getName() + " opened no database for " + config.getLocation());
			}
			return dataBase;
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof IOException)
			{
				throw (IOException) e.getCause();
			}
			throw new IOException("Cannot open the " + protocol.getName() + " database " + config.getLocation(), e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IOException("Cannot open the " + protocol.getName() + " database " + config.getLocation(), e);
		}
	}
}
