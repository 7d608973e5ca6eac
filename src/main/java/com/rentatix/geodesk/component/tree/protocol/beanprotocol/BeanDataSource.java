/*
 * Data source tied to one project Node, reading bean data descriptions through the protocol's data
 * store. getContents adds the node to the filter's request under "data" and delegates to the
 * database. For "jobs" nodes, getFilteringContent groups the results by type, version and ident
 * for filtering. setData and commitConfig keep the node and the config location in step: setData
 * writes the node's slash path, and commitConfig finds the node again from the last path segment
 * and notifies observers.
 */
package com.rentatix.geodesk.component.tree.protocol.beanprotocol;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.business.io.DataDescriptionIdentWrapper;
import com.rentatix.gaia.business.io.DataDescriptionVersionWrapper;
import com.rentatix.gaia.business.io.protocols.xps.DataDescriptionTypeWrapper;
import com.rentatix.gaia.business.io.protocols.xps.XpsDataBaseHandler;
import com.rentatix.gaia.business.io.protocols.xps.XpsDataDescriptionIdentWrapper;
import com.rentatix.gaia.business.io.protocols.xps.XpsDataDescriptionVersionWrapper;
import com.rentatix.gaia.component.databoard.implementations.DBDataSource;
import com.rentatix.gaia.component.databoard.implementations.DBDataSourceFilter;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceFilterI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContent;
import com.rentatix.gaia.foundation.io.DBConfig;
import com.rentatix.gaia.foundation.io.DBRequest;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.tree.protocol.gdprotocol.GDDataBase;
import com.rentatix.geodesk.data.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanDataSource extends DBDataSource {
	/**
	 * The node whose contents are shown; null until set.
	 */
	private Node data_;

	public BeanDataSource() throws IOException {
		super(BeanProtocol.instance().createDataStore());
	}

	public BeanDataSource(Node data) throws IOException {
		super(BeanProtocol.instance().createDataStore());
		setData(data);
	}

	public List<DataDescription> getContents(DataSourceFilterI filter, Status status) {
		// The filter must be a DBDataSourceFilter; the node is added to its request only when one
		// is set.
		DBRequest dbRequest = ((DBDataSourceFilter)filter).getDBRequest();
		if (data_ != null) {
			dbRequest.setProperty("data", data_);
		}

		return getDataBase().getCompleteContents(dbRequest, status);
	}

	public FilteringContent getFilteringContent(DBDataSourceFilter filter, Status status) {
		filter.getDBRequest();
		// Only "jobs" nodes get filtering content; any other type returns null.
		if (!(data_.getType().equals("jobs") )) {
			return null;
		}
		List<DataDescription> descriptions = getContents(filter, status);

		Map<String, ElementModelI> elementTypeMap = new HashMap<String, ElementModelI>();
		Map<String, ElementModelI> elementVersionMap = new HashMap<String, ElementModelI>();
		Map<String, ElementModelI> elementIdentMap = new HashMap<String, ElementModelI>();


		DataDescriptionTypeWrapper eTModel;
		DataDescriptionVersionWrapper eVModel;
		DataDescriptionIdentWrapper eIModel;

		// Each map keeps one wrapper per distinct value; the first description with a value
		// creates the wrapper and later ones are appended. For example, two descriptions with
		// version "1" give one version wrapper holding both.
		for (DataDescription dataDesc : descriptions) {
			eVModel = (DataDescriptionVersionWrapper) elementVersionMap.get(dataDesc.getVersion());
			if (eVModel != null) {
				eVModel.addDataDescription(dataDesc);
			} else {
				XpsDataDescriptionVersionWrapper wrapper = new XpsDataDescriptionVersionWrapper(dataDesc);
				((Map) elementVersionMap).put(dataDesc.getVersion(), wrapper);
			}

			eIModel = (DataDescriptionIdentWrapper) elementIdentMap.get(dataDesc.getIdent());
			if (eIModel != null) {
				eIModel.addDataDescription(dataDesc);
			} else {
				XpsDataDescriptionIdentWrapper wrapper = new XpsDataDescriptionIdentWrapper(dataDesc);
				((Map) elementIdentMap).put(dataDesc.getIdent(), wrapper);
			}


			eTModel = (DataDescriptionTypeWrapper) elementTypeMap.get(dataDesc.getType());
			if (eTModel != null) {
				eTModel.addDataDescription(dataDesc);
			} else {
				eTModel = new DataDescriptionTypeWrapper(dataDesc);
				((Map) elementTypeMap).put(dataDesc.getType(), eTModel);
			}
		}


		// Map order must match the category names below: index 0 is types, 1 is versions and 2 is
		// idents.
		List<Map<String, ElementModelI>> allData = new ArrayList<Map<String,ElementModelI>>(3);
		allData.add(elementTypeMap);
		allData.add(elementVersionMap);
		allData.add(elementIdentMap);

		List<String> elemID = new ArrayList<String>(3);
		elemID.add("Data Type");
		elemID.add("Version");
		elemID.add("Ident");
		FilteringContent fc = new FilteringContent(allData, elemID);

		XpsDataBaseHandler.buildCommandBuilderFiltering("", fc, null);

		return fc;
	}

	public Node getData() {
		return data_;
	}

	public void setData(Node data) {
		// Identity check only, so passing the same node again neither rebuilds nor rewrites the
		// location.
		if (data == data_) {
			return;
		}
		data_ = data;
		// The location may become null when the path cannot be built, for example for a null node.
		this.<DBConfig>getConfig().setLocation(buildNodePath(data_));
	}

	public String getName() {
		if (data_ != null) {
			return data_.getName();
		} else {
			return "";
		}
		
	}

	public boolean withFiltering() {
		if ("jobs".equals(data_.getType())) {
			return true;
		} else {
			return false;
		}
	}

	public void commitConfig() throws IOException {
		// Recovers the node from the stored location; returns early, without notifying, if no
		// database or context is available.
		String fullPath = this.<DBConfig>getConfig().getLocation();

		GDDataBase db = (GDDataBase) getDataBase();
		if (db == null) {
			return;
		}
		GDContext context = db.getContext();
		if(context == null){
			return;
		}
		ProjectData pdata = (ProjectData) context.getInput(DataModelManager.class).getDataModel("PROJECT");
		Node project = pdata.getProject();

		String nodeName = null;
		if (fullPath == null) {
			nodeName = project.getName();
		} else {
			// Takes the segment after the last '/', so "/A/B/C" gives "C"; with no slash,
			// lastIndexOf gives -1 and the whole string is used.
			nodeName = fullPath.substring(fullPath.lastIndexOf('/') + 1);
		}

		Node node = null;
		if (project.getName().equals(nodeName)) {
			node = project;
		}
		// Nodes are matched by name only; the project wins first, then the first match in
		// getAllNodes order. If nothing matches, null is passed to setData.
		if (node == null) {
			List<Node> nodes = pdata.getAllNodes(pdata.getProject());
			for (Node n : nodes) {
				if (n.getName().equals(nodeName)) {
					node = n;
					break;
				}
			}
		}

		setData(node);
		notifyObservers("Source configuration has changed");
	}

	/**
	 * Builds "/ancestor/.../name" by prepending each parent's name until a node has parent id 0 or
	 * a parent is missing. Example: C under B under A, where A has parent id 0, gives "/A/B/C".
	 */
	private String buildNodePath(Node n) {
		if (n == null) {
			return null;
		}
		GDDataBase db = (GDDataBase) getDataBase();
		StringBuffer buf = new StringBuffer();
		if (db == null) {
			return null;
		}
		GDContext context = db.getContext();
		if(context == null){
			return null;
		}
		ProjectData pdata = (ProjectData) context.getInput(DataModelManager.class).getDataModel("PROJECT");
		Node p = n;
		// Parent id 0 ends the walk, so a top-level node yields just "/name".
		while (p.getParentId() != 0) {
			Node parent = pdata.getNode(p.getParentId());
			if (parent == null) {
				break;
			}
			buf.insert(0, parent.getName());
			buf.insert(0, '/');
			p = parent;
		}
		buf.append('/');
		buf.append(n.getName());
		return buf.toString();
	}

}
