/*
 * Presents the commons of one parameter node: loadData turns the node's id_oracle property into an
 * AsproTable, reads that table's commons and locks from the shared PARAMETER CommonData, and maps
 * table ids in the node's hierarchy to node names for getCommonOrigin. Edits, inserts, deletes and
 * locks are sent to the DATA service and not applied here. They come back as subscribed messages,
 * and onDataModification or onLock then refreshes the local lists. The constructor loads before
 * subscribing, because init skips subscribing when no table was built.
 */
package com.rentatix.geodesk.component.parameter.model;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ParameterModel extends GedeonModel implements SubscriberI {
	private static final Logger LOGGER = Logger.getLogger(ParameterModel.class);

	private Node _node;
	private CommonData _data;
	private AsproTable _table;
	/**
	 * Order and contents come from CommonData.getCommons; row indices in setData refer to
	 * positions in this list.
	 */
	private List<Common> _commons;
	/**
	 * Common id string to lock value, refreshed on every load and lock message.
	 */
	private Map<String, String> _commonslocked;
	/**
	 * Table id string to the name of the node that owns it, used by getCommonOrigin.
	 */
	private Map<String, String> _origins;

	/**
	 * Loads first so that getTable is set when init decides whether to subscribe.
	 */
	public ParameterModel(GDContext ctx, Node node) {
		super(ctx);
		this._node = node;

		// get the data
		_data = (CommonData) getContext().getInput(DataModelManager.class).getDataModel("PARAMETER");

		// load the data
		loadData();

		// subscribe to the data
		init();
	}

	public void init() {
		if (getTable() == null)
			return;
		// subscribes to tables, commons
		subscribe(AsproTable.class.getName(), null, null, false, null, null);
		subscribe(Common.class.getName(), null, null, true, null, null);
	}

	public void close() {
		unsubscribe(AsproTable.class.getName(), null, null, false, null, null);
		unsubscribe(Common.class.getName(), null, null, true, null, null);
	}

	public AsproTable getTable() {
		return _table;
	}

	public Node getNode() {
		return _node;
	}

	public List<Common> getCommons() {
		return _commons;
	}

	public void loadData() {
		// With no node, nothing is loaded and the previous table and lists stay as they were.
		if (getNode() == null)
			return;

		if (_table == null) {
			_table = new AsproTable();
		}
		String idOracle = _projectData.getPropertyValue(getNode(), "id_oracle");
		// An empty or missing id_oracle leaves the table ident unchanged; a non-numeric one makes
		// parseInt throw.
		if (idOracle != null && idOracle.length() > 0) {
			_table.setIdent_table(Integer.parseInt(idOracle));
		}

		_table.setName(getNode().getName());

		// load the data: the commons first, as the locks are matched against them
		_commons = _data.getCommons(_table);

		_data.loadParameterData(_table);

		// load the commons info
		_commonslocked = _data.getLockedParameters(_table);

		// update te origins
		_origins = new HashMap<String, String>();
		updateOrigins(_origins, _projectData, getNode());
	}

	/**
	 * The node itself is inserted at index 0 and the inherited nodes follow, so for a repeated
	 * id_oracle the later node's name overwrites the earlier one.
	 */
	public static void updateOrigins(Map<String, String> origins, ProjectData projectData, Node paramNode) {
		// get the properties from properties in the hierarchy
		List heritedParameters = getUpLevelsParametersId(projectData, paramNode);
		if (heritedParameters == null)
			heritedParameters = new ArrayList();
		Node el;
		heritedParameters.add(0, paramNode);
		for (int i = 0; i < heritedParameters.size(); i++) {
			el = (Node) heritedParameters.get(i);
			String id_oracle2 = projectData.getPropertyValue(el, "id_oracle");
			if (id_oracle2 != null && !id_oracle2.equals(""))
				origins.put(id_oracle2, el.getName());
		}
	}

	/**
	 * Walks up through getParent and adds the parameter nodes of each ancestor, starting from the
	 * node's grandparent, nearest level first.
	 */
	public static List<Node> getUpLevelsParametersId(ProjectData projectData, Node node) {
		Node parent = projectData.getParent(node);
		List<Node> heritedParameters = new ArrayList<Node>();

		while (parent != null) {
			parent = projectData.getParent(parent);
			if (parent != null) {
				List<Node> p = projectData.getParameters(parent);
				heritedParameters.addAll(p);
			}
		}
		return heritedParameters;
	}

	/**
	 * Creates commons named C1 to Cn, each marked FREE with empty value and category. A count of
	 * zero updates only the table properties, and the commons reach this model later through
	 * insert messages.
	 */
	public void createParameterTable(String name, String type, int nbCommons) {

		// update the table informatio
		updateTable(name, type, "none");

		// creates the commons
		List<Common> commons = new ArrayList<Common>();

		Common common;
		for (int i = 0; i < nbCommons; i++) {
			common = new Common();
			common.setCategory("");
			common.setName("C" + (i + 1));
			common.setDescription("FREE");
			common.setValue("");
			commons.add(common);
			common.setIdent_table(_table.getIdent_table());
		}

		if (!commons.isEmpty()) {
			// insert the data
			DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class)
					.get("DATA");
			dataService.insert(commons);
		}
	}

	/**
	 * Renames the node and stamps the subtype, import path and current date properties; properties
	 * the node lacks are skipped.
	 */
	private void updateTable(String name, String type, String filePath) {

		// update the node
		getNode().setName(name);
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class)
				.get("DATA");
		dataService.update(getNode());
		// update the props
		String importdate = "";
		{
			Date date = new Date();
			// The pattern has two spaces between date and time, which is kept in the stored text.
			SimpleDateFormat formater_ = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
			importdate = formater_.format(date);
		}
		Property p = _projectData.getProperty(getNode(), "subtype");
		if (p != null) {
			p.setValue(type);
			dataService.update(p);
		}
		p = _projectData.getProperty(getNode(), "import path");
		if (p != null) {
			p.setValue(filePath);
			dataService.update(p);
		}
		p = _projectData.getProperty(getNode(), "import date");
		if (p != null) {
			p.setValue(importdate);
			dataService.update(p);
		}
	}

	/**
	 * Linear search over the loaded commons; returns null if no name matches.
	 */
	public Common getCommon(String name) {
		Common common = null;
		Iterator<Common> iter = _commons.iterator();
		while (iter.hasNext()) {
			Common c = iter.next();
			if (c.getName().equals(name)) {
				common = c;
				break;
			}
		}
		return common;
	}

	/**
	 * Both bounds are inclusive, so 3 and 5 give C3, C4 and C5, and a start greater than end
	 * inserts nothing.
	 */
	public void addCommons(int start, int end) {
		List<Common> commons = new ArrayList<Common>();
		for (int i = start; i <= end; i++) {
			String name = "C" + i;
			Common common = new Common();
			common.setDescription("FREE");
			common.setName(name);
			common.setIdent_table(getTable().getIdent_table());
			common.setCategory("");
			common.setValue("");
			commons.add(common);
		}

		if (!commons.isEmpty()) {
			// insert the data
			DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class)
					.get("DATA");
			dataService.insert(commons);
		}
	}

	public void addCommon(String name) {
		String curoracleid = _projectData.getPropertyValue(getNode(), "id_oracle");
		// Without an id_oracle the requested name is not used: a table with a single common C1 is
		// created instead.
		if (curoracleid == null || curoracleid.equals("")) { // probably the
																// first
																// parameters
																// import!!
			if (getNode() == null)
				return;
			String paramname = getNode().getName();
			createParameterTable(paramname, "", 1);
		}
		else {
			Common common = new Common();
			common.setDescription("FREE");
			common.setName(name);
			common.setIdent_table(getTable().getIdent_table());
			common.setCategory("");
			common.setValue("");

			// insert the data
			DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class)
					.get("DATA");
			dataService.insert(common);
		}

	}

	/**
	 * Reset runs first so that a null node leaves the common and lock lists empty rather than
	 * stale.
	 */
	public void setNode(Node node) {
		reset();
		_node = node;
		// dataset
		loadData();
	}

	/**
	 * updated by reading the list of common file...
	 */
	public void updateModelFromCommonValues(List<Common> commons, String name, String path) {
		// An empty list is logged and returns before the table properties are touched.
		if (commons.size() == 0) {
			LOGGER.info("No common in the common list when trying tho update the parameters: " + name + " " + path);
			return;
		}

		// insert the data
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class)
				.get("DATA");

		// update the table information
		updateTable(name, "", path);

		if (!commons.isEmpty()) {
			Iterator<Common> iter = commons.iterator();
			Common common;
			while (iter.hasNext()) {
				common = iter.next();
				// Each incoming common is tied to the current table before insertion.
				common.setIdent_table(_table.getIdent_table());
			}
			// insert the data
			dataService.insert(commons);
		}
	}

	/**
	 * Service failures are logged and not rethrown; the local list changes only when the delete
	 * message arrives.
	 */
	public void deleteCommons(ArrayList list) {
		if (list == null || list.isEmpty())
			return;
		// delete the data
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class)
				.get("DATA");
		try {
			dataService.delete(list);
		} catch (Exception e) {
			LOGGER.error("Cannot delete the commons", e);
		}
	}

	/**
	 * Returns "" when the common's table is not among the origins collected in loadData.
	 */
	public String getCommonOrigin(Common common) {
		// get the origin
		Object origin = _origins.get("" + common.getIdent_table());
		return origin == null ? "" : (String) origin;
	}

	/**
	 * Toggles each common: unlocked ones are locked, ones locked by the current user are unlocked,
	 * and ones locked by others are skipped. Both service calls are made even when a list is
	 * empty.
	 */
	public void lockUnlockCommons(List<Common> commons) {
		if (commons == null || commons.isEmpty())
			return;

		String user;
		List<Object> lock = new ArrayList<Object>();
		List<Object> unlock = new ArrayList<Object>();
		Iterator<Common> iter = commons.iterator();
		Common c;
		while (iter.hasNext()) {
			c = iter.next();
			user = getCommonLock(c);
			if (user == null || user.length() == 0) {
				lock.add(c);
			}
			else if (user.equals(getContext().getUser())) {
				unlock.add(c);
			}
		}

		// call lock and unlock
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class)
				.get("DATA");
		dataService.lock("" + getTable().getIdent_table(), lock);
		dataService.unlock("" + getTable().getIdent_table(), unlock);
	}

	/**
	 * Only unlocked commons are sent, and no call is made when all of them are already locked.
	 */
	public void lockCommons(List<Common> commons) {
		if (commons == null || commons.isEmpty())
			return;

		String user;
		List<Object> lock = new ArrayList<Object>();
		Iterator<Common> iter = commons.iterator();
		Common c;
		while (iter.hasNext()) {
			c = iter.next();
			user = getCommonLock(c);
			if (user == null || user.length() == 0) {
				lock.add(c);
			}
		}

		if (!lock.isEmpty()) {
			// call lock
			DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class)
					.get("DATA");
			dataService.lock("" + getTable().getIdent_table(), lock);
		}
	}

	/**
	 * Returns "" for an unlocked common, so callers test the length instead of null.
	 */
	public String getCommonLock(Common common) {
		// get the lock
		String lock = _commonslocked.get("" + common.getIdent_common());
		return lock == null ? "" : lock;
	}

	/**
	 * Column 1 sets the name, 2 the description, 3 the value and 4 the category. Any other column
	 * still sends an unchanged update.
	 */
	public void setData(int i, int j, Object o) {
		Common common = _commons.get(i);
		if (j == 1) {
			common.setName((String) o);
		}
		else if (j == 2) {
			common.setDescription((String) o);
		}
		else if (j == 3) {
			common.setValue((String) o);
		}
		else if (j == 4) {
			common.setCategory((String) o);
		}

		// update the data
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class)
				.get("DATA");
		try {
			dataService.update(common);
		} catch (Exception e) {
			LOGGER.error("Cannot set the common", e);
			// reload the commons from the data so the local values match the store
			loadData();
		}
	}

	/**
	 * Clears the node and lists but keeps _table and _origins until the next load.
	 */
	public void reset() {
		_node = null;
		if (_commons != null) {
			_commons.clear();
		}
		if (_commonslocked != null) {
			_commonslocked.clear();
		}
	}

	// subscriber callbacks
	public boolean onInsert(Message message) {
		return onDataModification(message);
	}

	public boolean onUpdate(Message message) {
		return onDataModification(message);
	}

	public boolean onDelete(Message message) {
		return onDataModification(message);
	}

	/**
	 * Re-reads this table's locks from the shared CommonData instead of reading them from the
	 * message.
	 */
	public boolean onLock(Message message) {
		// get the locks from the data
		_commonslocked = _data.getLockedParameters(getTable());

		return true;
	}

	public boolean onUnlock(Message message) {
		// get the locks from the data
		_commonslocked = _data.getLockedParameters(getTable());
		return true;
	}

	/**
	 * The first element of the message list picks the case. Any Common reloads everything, a node
	 * with the same id is reloaded or cleared on DELETE_DATA, and deleting any AsproTable clears
	 * the node whatever its id.
	 */
	protected boolean onDataModification(Message message) {
		// cast the data
		List data = (List) message.getUserData();
		Object o = data.get(0);
		if (o instanceof Common) {
			loadData();
		}
		else if (o instanceof Node) {
			Node nodeNew = (Node) o;
			if (_node != null && _node.getId() == nodeNew.getId()) {
				if (message.getType().equals("DELETE_DATA")) {
					setNode(null);
				}
				else
					setNode(nodeNew);
			}
			// other nodes are ignored
		}
		else if (message.getType().equals("DELETE_DATA") && o instanceof AsproTable) {
			setNode(null);
		}

		return true;
	}
}
