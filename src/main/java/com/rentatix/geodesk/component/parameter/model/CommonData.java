/*
 * Keeps a shared in-memory cache of Common records, of which commons belong to each parameter
 * table, and of who holds a lock on each common. All three maps key entries by the decimal string
 * of an identifier, so a common with ident 42 is stored under "42". getCommons fills the cache
 * from the DATA service, and loadParameterData then matches the service's name-keyed locks against
 * those cached commons, so it must run after getCommons for the same table. insert, update and
 * delete apply change lists to the cache, while lock and unlock edit only the lock map.
 */
package com.rentatix.geodesk.component.parameter.model;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GenDataModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class CommonData extends GenDataModel {
	private static final Logger LOGGER = Logger.getLogger(CommonData.class);
	/**
	 * Common id string to the lock value; only ids of cached commons are added, and deleting a
	 * common drops its entry.
	 */
	private ConcurrentHashMap<String, String> _locks = null;
	/**
	 * One cache shared by every table; a table's ParameterData holds only ids that are resolved
	 * through this map.
	 */
	protected ConcurrentHashMap<String, Common> _commons;
	/**
	 * Table ident string to that table's ParameterData, created lazily by getParameterData.
	 */
	private ConcurrentHashMap<String, ParameterData> _parameterData = new ConcurrentHashMap<String, ParameterData>();

	/**
	 * Ordered ids of one table's commons; the copy-on-write list lets iterations elsewhere finish
	 * on a snapshot while ids are added or removed.
	 */
	public static class ParameterData {
		public CopyOnWriteArrayList _commonsIds = new CopyOnWriteArrayList();
	}

	public CommonData(GDContext ctx) {

		super(ctx);

		// creates the common data
		_commons = new ConcurrentHashMap<String, Common>();

		// creates the locks data
		_locks = new ConcurrentHashMap<String, String>();

		subscribe(Common.class.getName(), null, null, true);

	}

	public List<Common> getCommons(AsproTable table) {
		// get/creates the parameter data
		ParameterData data = getParameterData(table);
		// The list is emptied so that it holds only what the service returns now; old entries stay
		// in _commons.
		data._commonsIds.clear();
		// get the commons from the data service
		DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class)
				.get("DATA");
		List<Common> commons = dataservice.loadKids(table, Common.class);
		if (commons != null) {
			Common c;
			Iterator<Common> iter = commons.iterator();
			while (iter.hasNext()) {
				c = iter.next();
				data._commonsIds.add("" + c.getIdent_common());
				_commons.put("" + c.getIdent_common(), c);
			}
		}
		// The result follows the table's id order, so it matches the order in which loadKids
		// returned the commons.
		return cloneDataList(getCommons(data));
	}

	/**
	 * Builds a new map holding only the locks of commons listed for this table; a table with no
	 * locks gives an empty map.
	 */
	public Map<String, String> getLockedParameters(AsproTable table) {
		// get the data
		ParameterData data = getParameterData(table);
		Map<String, String> map = new HashMap<String, String>();
		if (data._commonsIds != null) {
			Iterator<String> iter = data._commonsIds.iterator();
			String commonId;
			while (iter.hasNext()) {
				commonId = iter.next();
				if (_locks.containsKey(commonId)) {
					map.put(commonId, _locks.get(commonId));
				}
			}
		}
		return map;
	}

	/**
	 * An id with no entry in _commons adds a null element to the result, so the list length always
	 * equals the id count.
	 */
	protected List<Common> getCommons(ParameterData data) {
		List<Common> list = new ArrayList();
		if (data._commonsIds != null) {
			Iterator<Common> iter = data._commonsIds.iterator();
			while (iter.hasNext()) {
				list.add(_commons.get(iter.next()));
			}
		}
		return list;
	}

	/**
	 * Unlike getParameterData, this neither creates an entry nor subscribes, and returns null for
	 * a table never seen.
	 */
	private ParameterData getParameterData_(AsproTable table) {
		ParameterData data = _parameterData.get("" + table.getIdent_table());
		return data;
	}

	protected ParameterData getParameterData(AsproTable table) {
		// get the data
		ParameterData data = _parameterData.get("" + table.getIdent_table());

		if (data == null) { // creates
			data = new ParameterData();
			// The subscription is made only when the entry is first created, so each table id is
			// subscribed to once.
			subscribe(AsproTable.class.getName(), "" + table.getIdent_table(), null, false);
			_parameterData.put("" + table.getIdent_table(), data);
		}
		return data;
	}

	private List<Node> getTableToUpdate(Common common) {
		ProjectData projectData = (ProjectData) getContext().getInput(DataModelManager.class)
				.getDataModel("PROJECT");
		return projectData.getParameters(common.getIdent_table());
	}

	/**
	 * The first common's table selects the parameter nodes to update. Each common is cached, then
	 * for every node's table a listed common with the same name is swapped for the new id, which
	 * is appended at the end. It returns false when no node is found or a node's table has no
	 * ParameterData, and commons handled before that point stay applied.
	 */
	private boolean addCommon(List<Common> commons) {
		Common common = commons.get(0);
		List<Node> tables = getTableToUpdate(common);
		if (tables == null || tables.isEmpty()) {
			return false;
		} else {
			for (int i = 0; i < commons.size(); i++) {
				common = commons.get(i);
				_commons.put("" + common.getIdent_common(), common);
				Iterator<Node> iter = tables.iterator();
				Node tableNode;
				for (; iter.hasNext();) {
					tableNode = iter.next();
					ProjectData projectData = (ProjectData) getContext()
							.getInput(DataModelManager.class).getDataModel("PROJECT");
					String idOracle = projectData.getPropertyValue(tableNode, "id_oracle");
					AsproTable table = new AsproTable();
					// Integer.parseInt throws NumberFormatException when id_oracle is null or not
					// numeric.
					table.setIdent_table(Integer.parseInt(idOracle));
					ParameterData data = getParameterData_(table);
					if (data == null || data._commonsIds == null)
						return false;
					Common commonToRemove = null;
					Iterator<Common> iter2 = data._commonsIds.iterator();
					for (; iter2.hasNext();) {
						Common c = _commons.get(iter2.next());
						// Example: the list holds C3 with id 10 and C3 arrives with id 15, so "10"
						// is removed and "15" is appended.
						if (c.getName().equals(common.getName())) {
							commonToRemove = c;
							break;
						}
					}
					if (commonToRemove != null) {
						data._commonsIds.remove(commonToRemove.getIdent_common() + "");
					}
					data._commonsIds.add("" + common.getIdent_common());
				}
			}
		}
		return true;
	}

	/**
	 * Stops at the first common not already cached and returns false; commons earlier in the list
	 * have already been replaced.
	 */
	private boolean updateCommon(List<Common> commons) {
		Iterator<Common> iter = commons.iterator();
		for (; iter.hasNext();) {
			Common common = iter.next();

			// the common must already be known
			if (!_commons.containsKey("" + common.getIdent_common())) {
				return false;
			}
			_commons.put("" + common.getIdent_common(), (Common) DataUtilities.cloneData(common));
		}

		return true;
	}

	/**
	 * Removes each common from the cache, from the lock map and from every table's id list, and
	 * returns true even for unknown ids.
	 */
	private boolean deleteCommons(List<Common> commons) {
		Common common;
		Iterator<Common> it=commons.iterator();
		while(it.hasNext()){
			common = it.next();
			String id = "" + common.getIdent_common();
			_commons.remove(id);
			_locks.remove(id);
			Iterator<String> iter = _parameterData.keySet().iterator();
			while (iter.hasNext()) {
				ParameterData data = _parameterData.get(iter.next());
				if (data._commonsIds.contains(id)) {
					data._commonsIds.remove(id);
				}
			}
		}
		return true;
	}

	/**
	 * Only lists of Common change anything; other non-empty lists report true, and a null or empty
	 * list reports false.
	 */
	public boolean insert(List data) {

		if (data == null || data.isEmpty()) {
			return false;
		} else {

			// cast the data
			Object o = data.get(0);
			if (o instanceof Common) {
				return addCommon(data);
			}
		}

		return true;
	}

	public boolean update(List data) {

		if (data == null || data.isEmpty()) {
			return false;
		}
		// cast the data
		Object o = data.get(0);
		if (o instanceof Common) {
			return updateCommon(data);
		} else {
			return true;
		}
	}

	public boolean delete(List data) {

		if (data == null || data.isEmpty()) {
			return false;
		}
		// cast the data
		Object o = data.get(0);
		if (o instanceof Common) {
			return deleteCommons(data);
		} else {
			return true;
		}
	}

	/**
	 * The service returns locks keyed by common name; each is re-keyed by the common's id, and
	 * names not found among this table's commons are dropped.
	 */
	public void loadParameterData(AsproTable table) {

		// get the parameter data
		ParameterData data = getParameterData(table);

		// load the locks
		DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class)
				.get("DATA");
		Map<String, String> locks = dataservice.getLocks("" + table.getIdent_table(), "parameter");

		// updates locks
		if (locks != null) {
			String cname;
			Iterator<String> iter = locks.keySet().iterator();
			while (iter.hasNext()) {
				cname = iter.next();
				Common common = getCommon(getCommons(data), cname);
				if (common != null) {
					_locks.put("" + common.getIdent_common(), locks.get(cname));
				}
			}
		}
	}

	/**
	 * Returns the first common whose name matches, or null. An exception raised while reading a
	 * common is logged and the search goes on.
	 */
	private Common getCommon(List<Common> data, String commonName) {
		Common common = null;
		Iterator<Common> iter = data.iterator();
		for (; iter.hasNext();) {
			Common c = iter.next();
			try {
				if (c.getName().equals(commonName)) {
					common = c;
					break;
				}
			} catch (Exception e) {
				LOGGER.error("Cannot get the common", e);
			}
		}
		return common;
	}

	/**
	 * A null or blank lock string removes locks instead of setting them. It stops with false at
	 * the first unknown common, leaving earlier ones changed.
	 */
	public boolean lock(List data, String lock) {

		// check if it's a lock or an unlock
		boolean dolock = lock != null && lock.trim().length() > 0;
		Iterator<Common> iter = data.iterator();
		for (; iter.hasNext();) {
			Common common = iter.next();
			// check if the common is known
			if (!_commons.containsKey("" + common.getIdent_common())) {
				return false;
			}
			if (dolock) {
				_locks.put("" + common.getIdent_common(), lock);
			} else {
				_locks.remove("" + common.getIdent_common());
			}
		}

		return true;
	}

	/**
	 * Same rule as lock with an empty string: it fails at the first uncached common after removing
	 * locks from the ones before it.
	 */
	public boolean unlock(List data) {

		Iterator<Common> iter = data.iterator();
		for (; iter.hasNext();) {
			Common common = iter.next();
			// check if the common is known
			if (!_commons.containsKey("" + common.getIdent_common())) {
				return false;
			}
			_locks.remove("" + common.getIdent_common());
		}
		return true;
	}
}
