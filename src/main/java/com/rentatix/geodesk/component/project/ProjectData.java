package com.rentatix.geodesk.component.project;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GenDataModel;
import com.rentatix.geodesk.component.common.GeoConstants;
import com.rentatix.geodesk.component.common.UnitConstants;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.ModelAssociation;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.data.Task;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.geodesk.util.GeoUtils;
import com.google.common.base.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Management of aspro node
 */
public class ProjectData extends GenDataModel implements GeoConstants, UnitConstants {

	// Logger
	private static Logger LOGGER = Logger.getLogger(ProjectData.class);

	/** The node manager. */
	private NodeManager _nodeMgr;

	/** Map to store parent tables */
	private Map<Node, List<Node>> parentTablesMap_;
	/**
	 * Maps a file node to its table idents and is filled by getIdentTableAssociationsForFile.
	 * Nothing in this class clears it; pass loadDB true to refresh.
	 */
	private Map<Node, List<Integer>> identsTabsInFile_;
	/**
	 * Maps a process node id to its table profile nodes and is filled by
	 * getTablesProfileInProcess. Pass load true to refresh.
	 */
	private Map<Integer, List<Node>> profileTablesMap_;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            the context
	 */
	public ProjectData(GDContext ctx) {
		super(ctx);
		_nodeMgr = new NodeManager(new ClientNodeAccessor(ctx));
		parentTablesMap_ = new HashMap<Node, List<Node>>();
		profileTablesMap_ = new HashMap<Integer, List<Node>>();
		identsTabsInFile_ = new HashMap<Node, List<Integer>>();
		subscribe(Node.class.getName(), null, null, false);
		subscribe(Property.class.getName(), null, null, false);
		subscribe(Link.class.getName(), null, null, false);
	}

	/**
	 * Get the node described by the arguments.
	 * 
	 * @param id
	 *            the identifier of the node into the model.
	 * @return the node.
	 */
	public Node getNode(int id) {
		return _nodeMgr.getNode(id);
	}

	/**
	 * @return the node manager (when without node)
	 */
	public NodeManager getNodeManager() {
		return _nodeMgr;
	}

	/**
	 * The method returns the parent of a given node.
	 * 
	 * @param data
	 *            : data node.
	 * @return parent node.
	 */
	public Node getParent(Object data) {
		return _nodeMgr.getParent(data);
	}

	/**
	 * The method returns the property node of a given node.
	 * 
	 * @param node
	 *            : data node.
	 * @return property node.
	 */
	public Property getProperty(Node node, String propertyName) {
		List<Property> properties = getProperties(node);
		if (properties != null) {
			return (Property) DataUtilities.getData(properties, "name", propertyName);
		}
		return null;
	}

	/**
	 * Returns the value property of the node
	 * 
	 * @param node
	 * @param propertyName
	 * @return
	 */
	public String getPropertyValue(Node node, String propertyName) {
		return _nodeMgr.getPropertyValue(node, propertyName);
	}

	/**
	 * The method returns all properties of a given node.
	 * 
	 * @param node
	 *            : data node.
	 * @return properties nodes.
	 */
	public List<Property> getProperties(Node node) {
		return _nodeMgr.getProperties(node);
	}

	public Optional<Integer> getProcessIdOfFileNode(Node node) {
		// The parent of a file node is expected to be its process node.
		Node parent = getParent(node);
		return getProcessId(parent);
	}

	/** 
	 * @param node
	 * @return the Id of a process
	 */
	public Optional<Integer> getProcessId(Node node) {
		// Only "process" nodes carry the id. Other types are logged and give absent, as do a
		// missing or empty id_oracle. A non-numeric value throws NumberFormatException.
		if (!"process".equals(node.getType())) {
			LOGGER.error("Node " + node.forLog() + " is not a process node");
			return Optional.absent();
		}
		Property prop = getProperty(node, "id_oracle");
		if (prop == null) {
			return Optional.absent();
		}
		String idString = prop.getValue();
		if (idString == null || idString.isEmpty()) {
			return Optional.absent();
		}
		return Optional.of(Integer.valueOf(idString));
	}

	/**
	 * The method updates the value a property in a node.
	 * 
	 * @param node
	 *            : data node.
	 * @param propertyName
	 *            : property name.
	 * @param value
	 *            : property value.
	 */
	public void setPropertyValue(Node node, String propertyName, String value) {
		// Only an existing property is changed. An unknown name is logged and nothing is created.
		// A null node or a null property list does nothing.
		if (node == null) {
			return;
		}
		List<Property> properties = getProperties(node);
		if (properties != null) {
			Property prop = (Property) DataUtilities.getData(properties, "name", propertyName);
			if (prop == null) {
				LOGGER.error("Cannot update property " + propertyName + " for " + node.forLog());
				return;
			}
			prop.setValue(value);
			_nodeMgr.update(prop);
		}
	}

	/**
	 * The method loads the data node.
	 * 
	 * @param data
	 *            : data node.
	 * @return load status.
	 */
	public boolean load(Node data) {
		return _nodeMgr.load(data);
	}

	/**
	 * Get all tables defined into a given node (model or script)
	 * 
	 * @param node
	 * @return array of table names
	 */
	public List<Node> getTables(Node node) {
		return _nodeMgr.getTables(node);
	}

	/**
	 * Returns the tables node with a given name.
	 * 
	 * @param node
	 *            : tables are under the node.
	 * @param tableName
	 *            : table name.
	 * @return array of tables nodes.
	 */
	public List<Node> getTables(Node node, String tableName) {
		List kids = getKidNodes(node);
		// Several tables may share the name, so all of them are returned.
		List tables = DataUtilities.getDataList(kids, "type", "table");
		return (List<Node>) DataUtilities.getDataList(tables, "name", tableName);
	}

	/**
	 * Gets all table names available into the table profile
	 * 
	 * @return array of table names
	 */
	public List<Node> getTableProfiles() {
		return _nodeMgr.getTableProfiles();
	}

	/**
	 * Gets the table profile from a process node
	 * 
	 * @param processNode
	 *            the process node (it includes the model node)
	 * @return the table profile node or null if cannot find
	 */
	public Node getTableProfileInProcess(Node processNode) {
		return _nodeMgr.getTableProfileInProcess(processNode);
	}

	/**
	 * Gets the table profile from a process node
	 * 
	 * @param processNode
	 * @param load
	 *            force the database loading
	 * @return the table profile nodes
	 */
	public List<Node> getTablesProfileInProcess(Node processNode, boolean load) {
		if (processNode == null) {
			return new ArrayList<Node>(0);
		}
		List<Node> asproProfiles = null;
		// The cache is keyed by process id. An empty or missing entry, or load true, triggers a
		// fresh fetch. Whatever comes back, null included, is stored, and a stored null is fetched
		// again on the next call.
		asproProfiles = profileTablesMap_.get(processNode.getId());
		if (asproProfiles == null || asproProfiles.size() == 0 || load) {
			asproProfiles = _nodeMgr.getTablesProfileInProcess(processNode);
		}
		profileTablesMap_.put(processNode.getId(), asproProfiles);

		return asproProfiles;
	}

	/**
	 * Return all table nodes defined into the project
	 * 
	 * @return
	 */
	public List<Node> getAllTables() {
		return _nodeMgr.getAllTables();

	}

	/**
	 * Return all tapes table nodes of a project
	 * 
	 * @return
	 */
	public List<Node> getTableTapes() {
		return _nodeMgr.getTableTapes();
	}

	/**
	 * Return all parameter for parameter node describes of a project
	 * 
	 * @param node
	 * @return
	 */
	public List getParameters(Node node) {
		return _nodeMgr.getParameters(node);
	}

	/**
	 * Return all parameter for parameter node describes of a process
	 * 
	 * @param idTable
	 * @return
	 */
	public List getParameters(int idTable) {
		return _nodeMgr.getParameters(idTable);
	}

	/**
	 * Return all children of a process
	 * 
	 * @param node
	 * @return
	 */
	public List<Node> getFilesInProcess(Node node) {
		return _nodeMgr.getFilesInProcess(node);
	}

	/**
	 * Return all process nodes included into a process
	 * 
	 * @param node
	 * @return
	 */
	public List<Node> getAllProcessInProcess(Node node) {
		return _nodeMgr.getAllProcessInProcess(node);
	}

	/**
	 * Get all kinds nodes defined into a given node (model or script)
	 * 
	 * @param node
	 * @return array of node.
	 */
	public List getKidNodes(Node node) {
		return _nodeMgr.getKids(node);
	}

	/**
	 * Get kind named nodes defined into a given node (model or script)
	 * 
	 * @param node
	 * @param kidName
	 * @return array of kid node with the kid name.
	 */
	public List<Node> getKidNodes(Node node, String kidName) {
		List<Node> nodes = getKidNodes(node);
		List<Node> result = new ArrayList<Node>();
		for (Object n : nodes) {
			Node node2 = (Node) n;
			if (node2.getName().equals(kidName)) {
				result.add(node2);
			}
		}
		return result;
	}

	/**
	 * Return the project define into the database
	 * 
	 * @return Node
	 */
	public Node getProject() {
		// A fresh node with id 1 is loaded on every call, and null is returned when the load
		// fails.
		Node project = new Node();
		project.setId(1);
		project.setId(1);
		boolean status = _nodeMgr.load(project);
		return status ? project : null;
	}

	/**
	 * Tests if model exists into the project
	 * 
	 * @param name
	 * @return
	 */
	public boolean modelExistsInProject(String name) {
		// This matches any file node by name only, not by path or parent.
		List<Node> nodes = _nodeMgr.getAllNodes();
		for (Node node : nodes) {
			if ("file".equals(node.getType()) && name.equals(node.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if a name child node is unique in a level (parent)
	 * 
	 * @param node
	 *            parent
	 * @param type :
	 *            type node left clic (canvas), (child of parent)
	 * @param subtype :
	 *            for the file, it is the path
	 * @param name
	 *            of the new node
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public CheckNode checkChildUnicity(Node node, String type, String subtype, String name) {

		// The status stays OK unless a rule below fails, and the first failed rule decides it. The
		// name must be non-null, not blank and free of spaces. It must not match a child of the
		// same type under node. Type-specific rules follow, and other types need only the level
		// check.
		CheckNode checkModel = new CheckNode(CheckNode.StatusCheck.OK, Optional.<Node>absent(), Optional.<Node>absent());
		// check : name = ""
		if ((name.trim().length() > 0) && (name.indexOf(" ") < 0)) {
			List<Node> children = _nodeMgr.getChildrenByType(node, type);
			Iterator<Node> childIter = children.iterator();
			// check for unicity : parent-child(name)
			while (childIter.hasNext()) {
				Node kidNode = childIter.next();
				if (kidNode.getName().equals(name)) {
					checkModel.setStat(CheckNode.StatusCheck.NOUNIQUE_NAMEINLEVEL);
					return checkModel;
				}
			}
			// Table names must be unique across the whole project, not just under node.
			if (type.equals("table")) {
				List<Node> kids = _nodeMgr.getAllTables();
				Iterator<Node> iter = kids.iterator();
				while (iter.hasNext()) {
					Node kid = iter.next();
					if (kid.getName().equals(name)) {
						checkModel.setStat(CheckNode.StatusCheck.NOUNIQUE_TABLE);
						return checkModel;
					}
				}
			} else if (type.equals("parameter")) {
				// Only one parameter child is allowed per parent, whatever its name.
				List<Node> kids = _nodeMgr.getChildrenByType(node, "parameter");
				if (!kids.isEmpty()) {
					checkModel.setStat(CheckNode.StatusCheck.NOUNIQUE_PARINLEVEL);
					return checkModel;
				}
			} else if (type.equals("file")) {
				// Without a path in subtype, files get only the level check above.
				if (subtype != null && subtype.trim().length() > 0) {
					Node parent = null;
					boolean foundPath = false;
					boolean foundName = false;
					String newpath = subtype;
					String newname = "";
					newname = GeoUtils.getNameFromPath(newpath);
					Optional<Node> foundNode = null;
					Optional<Node> noFlowParent = null;
					List<Node> kids = _nodeMgr.getAllKidsByType(getProject(), "file");
					Iterator<Node> iter = kids.iterator();
					// The scan ends at the first file whose path equals subtype, or whose file
					// name equals the name taken from subtype. An earlier name match therefore
					// wins over a later exact path match, and the result is a name status even
					// where a path match exists further on.
					while (iter.hasNext()) {
						Node kid = iter.next();
						String path = _nodeMgr.getPropertyValue(kid, "path");
						String pname = "";
						if (path != null) {
							pname = GeoUtils.getNameFromPath(path);
						}

						if (path != null && path.equals(newpath)) {
							int idParent = kid.getParentId();
							foundNode = Optional.of(kid);
							parent = this.getNode(idParent);
							noFlowParent = Optional.of(parent);
							foundPath = true;
							break;
						} else if (pname.equals(newname)) {
							int idParent = kid.getParentId();
							foundNode = Optional.of(kid);
							parent = this.getNode(idParent);
							noFlowParent = Optional.of(parent);
							foundName = true;
							break;
						}
					}

					// A match inside the NO_FLOW folder returns IS_INNOFLOW with the existing node
					// and its NO_FLOW parent, not a conflict. A path match is tested before a name
					// match, so NOUNIQUE_PATHINFLOW takes precedence.
					if (foundPath && "NO_FLOW".equals(parent.getName())) {
						checkModel.setStat(CheckNode.StatusCheck.IS_INNOFLOW);
						checkModel.setNode(foundNode);
						checkModel.setParent(noFlowParent);
						return checkModel;
					} else {
						if (foundPath) {
							checkModel.setStat(CheckNode.StatusCheck.NOUNIQUE_PATHINFLOW);
							return checkModel;
						}
					}
					// NO parent or NO_FLOW : linked
					if (foundName && "NO_FLOW".equals(parent.getName())) {
						checkModel.setStat(CheckNode.StatusCheck.IS_INNOFLOW);
						checkModel.setNode(foundNode);
						checkModel.setParent(noFlowParent);
						return checkModel;
					} else {
						if (foundName) {
							checkModel.setStat(CheckNode.StatusCheck.NOUNIQUE_NAMEINFLOW);
							return checkModel;
						}
					}
				}
			} else if (type.equals("process") && subtype != null && subtype.trim().length() > 0) {
				// Process paths come from the "sub-project path" property and are matched like
				// file paths, but no NO_FLOW exception applies.
				boolean foundPath = false;
				boolean foundName = false;
				List<Node> kids = _nodeMgr.getAllKidsByType(getProject(), type);
				Iterator<Node> iter = kids.iterator();
				// the subtype is defined the path and not egal of null
				String newpath = subtype;
				String newname = GeoUtils.getNameFromPath(subtype);
				while (iter.hasNext()) {
					Node kidNode = iter.next();
					String path = _nodeMgr.getPropertyValue(kidNode, "sub-project path");
					String pname = "";
					if (path != null) {
						pname = GeoUtils.getNameFromPath(path);
					}
					if (path != null && path.equals(newpath)) {
						foundPath = true;
						break;
					} else {
						if (pname.equals(newname)) {
							foundName = true;
							break;
						}
					}
				}
				if (foundPath) {
					checkModel.setStat(CheckNode.StatusCheck.NOUNIQUE_PATHINFLOW);
					return checkModel;
				} else {
					if (foundName) {
						checkModel.setStat(CheckNode.StatusCheck.NOUNIQUE_NAMEINFLOW);
						return checkModel;
					}
				}
			}
		} else {
			checkModel.setStat(CheckNode.StatusCheck.BLANC_INNAME);
			return checkModel;
		}
		return checkModel;
	}

	/**
	 * The method creates a link between two data nodes.
	 * 
	 * @param parent
	 *            : data parent.
	 * @param from
	 *            : node
	 * @param to
	 *            : node.
	 * @return the new link.
	 */
	public Link createLink(Node parent, Node from, Node to) {

		/* Create the wired arc. */
		Link link = new Link();
		// The link is only built, not stored. parent, from and to must be non-null.
		link.setFromId(from.getId());
		link.setToId(to.getId());
		link.setType("information");
		link.setParentId(parent.getId());
		return link;
	}

	/**
	 * The method gets all links available under a given node.
	 * 
	 * @param node
	 *            : method parent.
	 * @return array of links.
	 */
	public List<Link> getLinks(Node node) {
		return _nodeMgr.getLinks(node);
	}

	@SuppressWarnings("unchecked")
	public List getAllNodes(Node node) {
		// The walk is depth first. The result holds the direct kids first, then each kid's
		// descendants in kid order.
		List<Node> list = getKidNodes(node);
		List<Node> list2 = new ArrayList<Node>();

		Iterator<Node> iter = list.iterator();
		while (iter.hasNext()) {
			Node n = iter.next();
			list2.addAll(getAllNodes(n));
		}
		list.addAll(list2);
		return list;
	}

	@Deprecated
	public String getFullpath(Node node) {
		return _nodeMgr.getFullpath(node);
	}

	@Override
	public boolean delete(List data) {
		// The loop stops at the first item the node manager reports as failed, and later items are
		// not processed. update and insert follow the same rule.
		boolean status = true;
		Iterator iter = data.iterator();

		while (iter.hasNext()) {
			status = _nodeMgr.delete(iter.next());
			if (!status) {
				break;
			}
		}
		return status;
	}

	@Override
	public boolean update(List data) {
		boolean status = true;
		Iterator iter = data.iterator();

		while (iter.hasNext()) {
			status = _nodeMgr.update(iter.next());
			if (!status) {
				break;
			}
		}
		return status;
	}

	@Override
	public boolean insert(List data) {
		boolean status = true;
		Iterator iter = data.iterator();

		while (iter.hasNext()) {
			status = _nodeMgr.insert(iter.next());
			if (!status) {
				break;
			}
		}
		return status;
	}

	@Override
	public boolean lock(List data, String lock) {
		return true;
	}

	@Override
	public boolean unlock(List data) {
		return true;
	}

	/**
	 * The method creates a new node.
	 * 
	 * @param parent
	 *            : folder where to create the node.
	 * @param name
	 *            : name of the node.
	 * @param type
	 *            : new data type of node.
	 * @return the node.
	 */
	public Node createNode(Node parent, String name, String type, int id) {
		Node node = new Node();
		node.setName(name);
		// An id of zero or below leaves the id unset on the new node. The node is not stored here.
		if (id > 0) {
			node.setId(id);
		}
		node.setType(type);
		node.setParentId(parent.getId());
		return node;
	}

	/**
	 * The method creates all properties for a given node.
	 * 
	 * @param node
	 *            : graphic node parent.
	 * @return property nodes array.
	 */
	public List<Property> createNodeProperties(Node node, int x, int y, int width, int height,
	                                           String color, String idoracle) {
		List<Property> properties = new ArrayList<Property>();
		// Boxes always get lightGray, whatever color is passed.
		if (node.getType().equals("box")) {
			color = "lightGray";
		}
		/* Keep reference to the drawing. */
		properties.add(new Property("width", "" + width, "int", ".internal"));
		properties.add(new Property("height", "" + height, "int", ".internal"));
		properties.add(new Property("color", color, "color", ".config"));
		properties.add(new Property("comments", "", "string", ".config"));
		properties.add(new Property("x", "" + x, "int", ".internal"));
		properties.add(new Property("y", "" + y, "int", ".internal"));
		String type = node.getType();
		if (type.equals("file")) {
			getContext().getConfig().getParameter("editors");
			String editor = getContext().getConfig().getParameter("editors");
			// A missing or empty "editors" configuration falls back to "stead".
			if (editor == null || editor.length() == 0) {
				editor = "stead";
			}
			/* Properties for a flow file. */
			properties.add(new Property("id_oracle", idoracle, "string", ".internal"));
			properties.add(new Property("template", "", "string", ".internal"));
			properties.add(new Property("path", "", "file", ".config"));
			properties.add(new Property("editor", editor, "string", ".config"));
			properties.add(new Property("command", "", "string", ".config"));
			properties.add(new Property("deferred", "no", "boolean",
			        ".config"));
			properties.add(new Property("Tapes table", "none", "string",
			        ".config"));
			properties.add(new Property("validation", "", "string", ".config"));
			properties.add(new Property("tags", "", "string", ".config"));
		} else if (type.equals("process")) {
			/* Properties for an aspro process file. */
			properties.add(new Property("id_oracle", idoracle, "string", ".internal"));
			properties.add(new Property("command", "#", "string", ".internal"));
			properties.add(new Property("sub-project path", "", "file", ".config"));
		} else if (type.equals("box")) {
			/* Properties for a box. */
			properties.add(new Property("attached file", "", "file", ".config"));
		}
		// Parent ids are copied from the node now, so the node must have its id before this call.
		// The properties are only built here, not stored.
		Iterator<Property> iter = properties.iterator();
		while (iter.hasNext()) {
			Property p = iter.next();
			p.setParentId(node.getId());
		}
		return properties;
	}

	/**
	 * return Node of Aspro Table
	 * 
	 * @param nameTable
	 *            : the name of the table.
	 * @return Node.
	 */
	public Node getAsproNode(String nameTable) {
		return _nodeMgr.getAsproNode(nameTable);
	}

	/**
	 * return Node of Aspro Table
	 * 
	 * @param nameTable
	 *            : the name of the table.
	 * @return Node.
	 */
	public Node getAsproNode(String nameTable, Node parent) {
		return _nodeMgr.getAsproNode(nameTable, parent);
	}

	/**
	 * return the oracle number of a table.
	 * 
	 * @param nameTable
	 *            : the name of the table.
	 * @return the oracle ident of the table.
	 */
	public int getIdentOracleForAspro(String nameTable) {
		return _nodeMgr.getIdentOracleForAspro(nameTable);
	}

	/**
	 * Return unique node corresponding to the identOracle
	 * 
	 * @param identOracle
	 * @param type
	 * @return
	 */
	public Node getNodeFromIdOracle(int identOracle, String type) {
		return _nodeMgr.getNodeFromIdOracle(identOracle, type);
	}

	/**
	 * Return a list node corresponding to the identOracle
	 * 
	 * @param identOracle
	 * @param type
	 * @return
	 */
	public List<Node> getNodesFromIdOracle(String identOracle, String type) {
		return _nodeMgr.getNodesFromIdOracle(identOracle, type);
	}

	/**
	 * findes a node by its name (in the children)
	 * 
	 * @param parent,
	 *            this node name
	 * @return
	 */
	public Node getNodeFromName(Node parent, String name) {
		List<Node> data = getKidNodes(parent);
		for (Node n : data) {
			if (n.getName().equals(name)) {
				return n;
			}
		}
		return null;

	}

	/**
	 * finds a node by its name (in all child)
	 * 
	 * @param parent
	 *            node
	 * @param name
	 *            kid's name
	 * @return
	 */
	public Node getAllNodeFromName(Node parent, String name) {
		List<Node> data = _nodeMgr.getAllKids(parent);
		for (Node n : data) {
			if (n.getName().equals(name)) {
				return n;
			}
		}
		return null;

	}

	/**
	 * return a node from a path
	 * 
	 * @param path,
	 *            String path
	 * @return
	 */
	public Node getNodeFromPath(String path) {

		// StringUtils.split drops empty tokens, so leading, trailing or doubled slashes are
		// ignored, and an empty path yields the root itself. "a/b" takes the first kid named a
		// under the root, then its first kid named b. Any missing step gives null.
		String[] splitPath = StringUtils.split(path, "/");

		Node node = getProject();

		for (String element : splitPath) {

			Node child = getNodeFromName(node, element);
			if (child == null) {
				return null;
			} else {
				node = child;
			}
		}
		return node;
	}

	/**
	 * Returns the association ident of a table.
	 * 
	 * @param tableNode
	 *            : the identifier of the table.
	 * @return the association ident.
	 */
	public int getIdentAssociationForTable(Node tableNode) {
		ArrayList<AssociationSet> associationSet = null;
		int identAssociationSet = -1;
		// ident_oracle for table (ident_table)
		if (tableNode != null) {
			try {
				Property identOracle = getProperty(tableNode, "id_oracle");
				if (identOracle != null) {
					String identOracleValue = identOracle.getValue();

					// Gets the service
					ServiceManager servicemanager = getContext().getInput(ServiceManager.class);
					DataServiceI dataservice = (DataServiceI) servicemanager.get("DATA");
					// Every association set is loaded on each call. Callers that loop over many
					// tables, such as getAllTableCombines, repeat this load once per table.
					associationSet = (ArrayList<AssociationSet>) dataservice.load(AssociationSet.class);
					Iterator it = associationSet.iterator();
					AssociationSet assSet;
					int idOracleRef;
					while (it.hasNext()) {
						assSet = (AssociationSet) it.next();
						idOracleRef = assSet.getIdent_table();
						// id_oracle is a string and ident_table is an int, so they are compared as
						// text. The value must be written exactly as the integer prints: "7"
						// matches 7 but "07" does not. The first matching set wins.
						if (identOracleValue.equals(idOracleRef + "")) {
							identAssociationSet = assSet.getIdent_associationSet();
							break;

						}

					}

				} else {
					LOGGER.warn("Cannot get the id_oracle property for the table node: " + tableNode.getName() + ":"
					        + tableNode.getId());
					return -1;
				}
			} catch (Exception ex) {
				LOGGER.error("getIdentAssociationForTable " + tableNode.getName(), ex);
				return -1;
			}
		}
		return identAssociationSet;
	}

	/**
	 * Returns the association ident of a table, searched in the given association sets.
	 * 
	 * @param tableNode
	 * @param associationSet
	 * @return the association ident
	 */
	public int getIdentAssociationForTable(Node tableNode, List<AssociationSet> associationSet) {

		int identAssociationSet = -1;
		// ident_oracle for table (ident_table)
		if (tableNode != null) {
			try {

				Property identOracle = getProperty(tableNode, "id_oracle");
				// A missing id_oracle throws here and is caught, giving -1 as in the no-match
				// case.
				String identOracleValue = identOracle.getValue();

				Iterator it = associationSet.iterator();
				AssociationSet assSet;
				int idOracleRef;
				while (it.hasNext()) {
					assSet = (AssociationSet) it.next();
					idOracleRef = assSet.getIdent_table();
					if (identOracleValue.equals(idOracleRef + "")) {
						identAssociationSet = assSet.getIdent_associationSet();
						break;

					}

				}

			} catch (Exception ex) {
				LOGGER.error("getIdentAssociationForTable" + tableNode.getName(), ex);
				return -1;
			}
		}
		return identAssociationSet;
	}

	/**
	 * Get the name association ident
	 * 
	 * @param associationIdent
	 * @return nameTable
	 */
	public String getTableNameFromAssociationIdent(int associationIdent) {

		List<AssociationSet> associationSet = null;
		try {
			// Gets the service
			ServiceManager servicemanager = getContext().getInput(ServiceManager.class);
			DataServiceI dataservice = (DataServiceI) servicemanager.get("DATA");
			associationSet = dataservice.load(AssociationSet.class);
			Iterator it = associationSet.iterator();
			AssociationSet assSet;
			int idAss;
			while (it.hasNext()) {
				assSet = (AssociationSet) it.next();
				idAss = assSet.getIdent_associationSet();
				if (idAss == associationIdent) {
					return assSet.getName();
				}
			}
		} catch (Exception ex) {
			LOGGER.error("Cannot get the combined table name from the association id", ex);
			return null;
		}
		return null;
	}
	

	/**
	 * Returns the association idents of the combined tables in which the table is used with a non-zero order.
	 * 
	 * @param tableNode
	 *            the tableNode.
	 * @return the list of association idents, or null on error.
	 */
	public List<Integer> getAllIdentAssociationForTableIn(Node tableNode) {

		ArrayList<TableAssociation> tableAssociation = null;
		List<Integer> associationSetList = new ArrayList<Integer>();
		if (tableNode != null) {
			try {
				Property identOracle = getProperty(tableNode, "id_oracle");
				String identOracleValue = identOracle.getValue();
				ServiceManager servicemanager = getContext().getInput(ServiceManager.class);
				DataServiceI dataservice = (DataServiceI) servicemanager.get("DATA");
				tableAssociation = (ArrayList<TableAssociation>) dataservice.load(TableAssociation.class);
				if (tableAssociation != null) {

					for (TableAssociation tabAss : tableAssociation) {
						int idOracleRef = tabAss.getIdent_table();
						if (identOracleValue.equals(Integer.toString(idOracleRef))) {
							int order = tabAss.getOrder_table();
							// Order 0 marks the parent row of a set, so only the sets in which
							// this table is a member are returned. Null means an error. An empty
							// list means a null table or no membership.
							if (order != 0) {
								associationSetList.add(tabAss.getIdent_associationSet());
							}
						}
					}

				}
			} catch (Exception ex) {

				LOGGER.error("Cannot get all the combined table from a table", ex);
				return null;
			}

		}
		return associationSetList;

	}

	/**
	 * Get the list of model associations for an Aspro table node
	 * 
	 * @param tableNode
	 *            : gets association for this table
	 * @return list of model associations
	 */
	public List<ModelAssociation> getModelAssociationsForAspro(Node tableNode) {
		ArrayList<ModelAssociation> modelAssociations = null;
		if (tableNode != null) {
			try {

				// Gets the service
				ServiceManager servicemanager = getContext().getInput(ServiceManager.class);
				DataServiceI dataservice = (DataServiceI) servicemanager.get("DATA");
				DataModelManager dataModelManager = getContext().getInput(DataModelManager.class);
				ProjectData pdata = (ProjectData) dataModelManager.getDataModel("PROJECT");
				Property identOracle = getProperty(tableNode, "id_oracle");
				if (identOracle != null) {
					String identOracleValue = identOracle.getValue();

					// Get the Aspro table defined by the table given on argument
					AsproTable tableAspro = new AsproTable();
					// A non-numeric id_oracle throws here and ends in the catch, which returns
					// null.
					tableAspro.setIdent_table(new Integer(identOracleValue));
					tableAspro.setName(tableNode.getName());

					// Get the list of AssociationSet for this Aspro table
					ArrayList<AssociationSet> assSet = null;
					Filter f = new Filter(AssociationSet.class);
					f.where("IDENT_TABLE", identOracleValue);
					assSet = (ArrayList<AssociationSet>) dataservice.load(AssociationSet.class, f);
					// ids first gathers the sets where this table is the ident_table, then below
					// it the sets where it is the order 0 parent. Model associations of both kinds
					// are loaded in one filtered query.
					List<String> ids = new ArrayList<String>();
					if (assSet != null && assSet.size() != 0) {
						for (AssociationSet ass : assSet) {
							ids.add(ass.getIdent_associationSet() + "");

						}
					}

					// Gets the list of table associations (in particular the table associations with an ordered set = 0
					// corresponding to the ident_associationSet defined before). If someone, it is the parent Table.
					ArrayList<TableAssociation> tableAssociations = null;
					tableAssociations = (ArrayList<TableAssociation>) dataservice.loadKids(tableAspro,
					        TableAssociation.class, "ORDER_TABLE", "0");
					if (tableAssociations != null && tableAssociations.size() != 0) {

						// A parent table (<tableAssociation order="0">) exists (the node table is a combined table).
						// Now, the task name can be found.
						// Gets the modelAssociations for an Aspro table.
						f = new Filter(ModelAssociation.class);
						for (TableAssociation tab : tableAssociations) {
							ids.add(tab.getIdent_associationSet() + "");

						}
						f.where("Ident_associationSet", ids);
						modelAssociations = (ArrayList<ModelAssociation>) dataservice.load(ModelAssociation.class, f);
						return modelAssociations;

					} else {
						// With no ids at all, nothing is loaded and null is returned, not an empty
						// list.
						if (ids.size() > 0) {
							// no parent table
							f = new Filter(ModelAssociation.class);
							f.where("Ident_associationSet", ids);
							modelAssociations = (ArrayList<ModelAssociation>) dataservice.load(ModelAssociation.class, f);
						}
						return modelAssociations;
					}

				} else {
					LOGGER.error("No property'id_oracle' for node '" + tableNode.getName() + "' (id="
					        + tableNode.getId() + ")");
					return null;
				}

			} catch (Exception ex) {
				LOGGER.error("getModelAssociationsForAspro " + tableNode.getName(), ex);
				return null;
			}
		}
		return modelAssociations;
	}

	/**
	 * get the list of table associations for the identAssociationSet in argument.
	 * 
	 * @param identAssociationSet
	 *            the association ident
	 * @return a list of TableAssociation ordered by table order
	 */
	public ArrayList<TableAssociation> getTableAssociationsForAssociationSet(int identAssociationSet) {
		try {
			ArrayList<TableAssociation> tabAssForTable = new ArrayList<TableAssociation>();
			ArrayList<TableAssociation> tabAssociation = new ArrayList<TableAssociation>();
			// Gets the service
			ServiceManager servicemanager = getContext().getInput(ServiceManager.class);
			DataServiceI dataservice = (DataServiceI) servicemanager.get("DATA");
			Filter f = new Filter(TableAssociation.class);
			// All table associations are loaded sorted by ORDER_TABLE and filtered here, so the
			// result keeps that order.
			f.setOrder("ORDER_TABLE");
			tabAssociation = (ArrayList<TableAssociation>) dataservice.load(TableAssociation.class, f);
			if (tabAssociation != null) {
				for (TableAssociation tab : tabAssociation) {
					if (tab.getIdent_associationSet() == identAssociationSet) {
						tabAssForTable.add(tab);
					}
				}
			}

			return tabAssForTable;
		} catch (Exception ex) {
			LOGGER.error("getTableAssociationsForAssociationSet ", ex);
			return null;
		}

	}

	/**
	 * Create all database association around a table
	 * 
	 * @param nameTable
	 *            : the name of the Table
	 * @param file
	 *            : file associated
	 */
	public void addAssociation(String nameTable, Node file) {
		if (file == null) {
			LOGGER.info("Cannot add an association with a file Node null.");
			return;
		}

		// getIdentOracleForAspro returns -1 for an unknown table name, and then nothing is
		// created.
		int tableID = getIdentOracleForAspro(nameTable);
		if (tableID == -1) {
			return;
		} else {
			// The file must hold a numeric id_oracle. A missing property or a non-numeric value
			// throws out of this method, since this part is not inside a try.
			Property propIdentOracle = getProperty(file, "id_oracle");
			String taskIDString = propIdentOracle.getValue();
			int taskID = Integer.valueOf(taskIDString);
			addAssociation(tableID, nameTable, file, taskID);
		}

	}

	/**
	 * add all association around one table
	 * 
	 * @param tableid
	 * @param nameTable
	 * @param file
	 * @param taskid
	 */
	public void addAssociation(int tableid, String nameTable, Node file, int taskid) {
		if (file == null) {
			LOGGER.info("Cannot add an association with a file Node null.");
			return;
		}
		/*
		 * If there is not an AssociationSet of this table defined in the database => Create AssociationSet & the
		 * TableAssociation
		 */
		// Gets the service
		ServiceManager servicemanager;

		try {
			servicemanager = getContext().getInput(ServiceManager.class);
			DataServiceI dataservice = (DataServiceI) servicemanager.get("DATA");

			Node table = getAsproNode(nameTable);
			int identAssociationSet = getIdentAssociationForTable(table);
			// -1 means the table has no association set yet. The set is inserted first so that the
			// ident the data service assigns can be written into the TableAssociation that binds
			// the table to it.
			if (identAssociationSet == -1) {
				AssociationSet assSet = new AssociationSet();
				assSet.setName(nameTable);
				assSet = (AssociationSet) dataservice.insert(assSet);
				/* identAssociationSet is the ident of the new AssociationSet */
				if (assSet != null) {
					identAssociationSet = assSet.getIdent_associationSet();
				}
				/* Creates a TableAssociation */
				TableAssociation tabAss = new TableAssociation();
				tabAss.setIdent_associationSet(identAssociationSet);
				tabAss.setIdent_table(tableid);
				if (tabAss != null) {
					dataservice.insert(tabAss);
				}
			}
			// No ModelAssociation is written without a set ident. An existing set is reused, so
			// each call adds one ModelAssociation linking taskid to that set.
			if (identAssociationSet == -1) {
				return;
			}
			/* Creates a ModelAssociation */
			ModelAssociation modAss = new ModelAssociation();
			modAss.setIdent_associationSet(identAssociationSet);
			modAss.setIdent_task(taskid);
			if (modAss != null) {
				dataservice.insert(modAss);
			}
		} catch (Exception ex) {
			LOGGER.error("addAssociation: " + file.getName(), ex);
		}

	}

	/**
	 * Delete all database association around a table
	 * 
	 * @param nameTable
	 *            : the name of the Table
	 * @param file
	 *            : file associated
	 */
	public void deleteAssociation(String nameTable, Node file) {
		if (file == null) {
			LOGGER.info("Cannot delete an association with a file Node null.");
			return;
		}

		// Only file nodes carry associations; other types are logged and ignored.
		if (!(file.getType()).equals("file")) {

			LOGGER.info("Problem in the selection " + file.getName() + " is not file type");
			return;

		}
		try {
			// Gets the service
			ServiceManager servicemanager = getContext().getInput(ServiceManager.class);
			// Any exception in this block is logged and swallowed, including a missing or
			// non-numeric id_oracle on the file.
			DataServiceI dataservice = (DataServiceI) servicemanager.get("DATA");
			/* If it is an association without a process defined => delete the AssociationSet & ModelAssociation */
			List<TableAssociation> tableAssociations = getTableAssociationsForFile(file);

			int ident_table = getIdentOracleForAspro(nameTable);
			int identAssociationSet = -1;
			boolean isNotCombine = false;
			List<TableAssociation> tableAssociationToDelete = new ArrayList<TableAssociation>();
			if (tableAssociations != null) {
				for (TableAssociation tabAss : tableAssociations) {
					int identTableAss = tabAss.getIdent_table();
					if (ident_table == identTableAss) {
						tableAssociationToDelete.add(tabAss);
						identAssociationSet = tabAss.getIdent_associationSet();
						isNotCombine = true;

					}
				}
			}
			// isNotCombine is set when the table is the order 0 row of one of the file's
			// association sets. That case removes the file's model association and then the
			// association set itself. With several matches, only the last set ident is used.
			if (isNotCombine) {
				AssociationSet assSet = new AssociationSet();
				assSet.setIdent_associationSet(identAssociationSet);
				assSet.setName(nameTable);
				ModelAssociation modAss = new ModelAssociation();
				modAss.setIdent_associationSet(identAssociationSet);
				Property ident_oracle_file = getProperty(file, "id_oracle");
				String val = ident_oracle_file.getValue();
				modAss.setIdent_task(Integer.parseInt(val));

				if (modAss != null) {
					LOGGER.info("Delete model associations for the file " + file.getName());
					dataservice.delete(modAss);
				}
				if (assSet != null) {
					LOGGER.info("Delete association set for the file " + file.getName());
					dataservice.delete(assSet);
				}
				return;
			}

			// case ident_table : combined table
			ModelAssociation modAss = null;
			// Otherwise the table is matched against ident_table of the file's association sets.
			// Only the model association is removed, and the set stays in place. Again the last
			// match wins.
			List<AssociationSet> assSets = getAssociationSetsForFile(file);
			if (assSets != null && assSets.size() != 0) {
				for (AssociationSet assSet : assSets) {
					int ident_oracle = assSet.getIdent_table();
					if (ident_table == ident_oracle) {
						identAssociationSet = assSet.getIdent_associationSet();
						Property ident_oracle_file = getProperty(file, "id_oracle");
						String val = ident_oracle_file.getValue();
						modAss = new ModelAssociation();
						modAss.setIdent_task(Integer.parseInt(val));
						modAss.setIdent_associationSet(identAssociationSet);
					}

				}
				if (modAss != null) {
					dataservice.delete(modAss);
				}
			}

		} catch (Exception ex) {
			LOGGER.error("DeleteAssociation: " + file.getName(), ex);
		}

	}

	/**
	 * Gets the list of table associations for a file : associations around the file (check if the association
	 * exists)
	 * 
	 * @param file
	 *            the file node
	 * @return a list of TableAssociation
	 */
	public List<TableAssociation> getTableAssociationsForFile(Node file) {
		List<TableAssociation> tableAssociations = null;

		if (file != null) {
			try {

				List<ModelAssociation> modelAssociations = getModelAssociationsForFile(file);
				if (modelAssociations == null || modelAssociations.size() == 0) {
					return tableAssociations;
				} else {
					ArrayList<String> ids = new ArrayList<String>();
					for (ModelAssociation ma : modelAssociations) {
						ids.add(ma.getIdent_associationSet() + "");
					}
					// Null is returned for a null file, for a file with no model associations, or
					// on an error. Callers must handle null as well as an empty list.
					tableAssociations = getTableAssociationsForIdentAssociationSet(ids);
					return tableAssociations;
				}

			} catch (Exception ex) {
				LOGGER.error("getTableAssociationsForFile " + file.getName(), ex);
				return null;
			}
		}
		return tableAssociations;

	}

	private <T> List<T> getAssociationsForFile(Node file, Class<T> clazz) {
		List<T> associations = null;
		if (file != null) {
			try {
				ServiceManager servicemanager = getContext().getInput(ServiceManager.class);
				DataServiceI dataservice = (DataServiceI) servicemanager.get("DATA");
				Task task = new Task();
				Property identOracle = getProperty(file, "id_oracle");
				if (identOracle != null) {
					String identOracleValue = identOracle.getValue();
					// The Task is built only to key loadKids by the file's id_oracle and name. A
					// non-numeric id_oracle is caught and gives null.
					task.setIdent_task(Integer.valueOf(identOracleValue));
					task.setName(file.getName());
					associations = dataservice.loadKids(task, clazz);
				} else {
					LOGGER.warn("Cannot get the id_oracle property for file node '" + file.forLog() + "'");
					return null;
				}
			} catch (Exception ex) {
				LOGGER.error("Failed to get associations for file node '" + file.forLog() + "'", ex);
				return null;
			}
		}
		return associations;
	}

	/**
	 * Gets the list of model associations for the file in argument.
	 * 
	 * @param file
	 *            the file node
	 * @return a list of ModelAssociation
	 */
	public List<ModelAssociation> getModelAssociationsForFile(Node file) {
		return getAssociationsForFile(file, ModelAssociation.class);

	}

	/**
	 * Gets the list of association sets for the file in argument.
	 * 
	 * @param file
	 *            the file node
	 * @return a list of AssociationSet
	 */
	public List<AssociationSet> getAssociationSetsForFile(Node file) {
		return getAssociationsForFile(file, AssociationSet.class);
	}

	/**
	 * Gets the list of table oracle identifiers of the combined tables (association tables but the parent tables ...)
	 * around one file
	 * 
	 * @param file
	 *            : file associated with combined tables
	 * @return a list of identifiers
	 */
	public List<Integer> getIdentTableAssociationsForFile(Node file, boolean loadDB) {
		// The result is cached per file node. A null entry or loadDB true rebuilds it from the
		// data service. A failure returns null without touching the cache, while a null file
		// caches an empty list.
		List<Integer> identsTables = identsTabsInFile_.get(file);
		
		if(identsTables == null || loadDB) {

			identsTables = new ArrayList<Integer>();
			if (file != null) {
				try {
					List<TableAssociation> tableAssociations = getTableAssociationsForFile(file);
					if (tableAssociations != null) {
						for (TableAssociation tabAss : tableAssociations) {
							// Order 0 rows carry the parent table of a set, so only those table
							// idents are taken from the table associations.
							if (tabAss.getOrder_table() == 0) {
								int identTable = tabAss.getIdent_table();
								identsTables.add(new Integer(identTable));
							}
						}
					}
					List<AssociationSet> associationsSets = getAssociationSetsForFile(file);
					if (associationsSets != null) {
						for (AssociationSet assSet : associationsSets) {
							int identTable = assSet.getIdent_table();
							// Association sets whose ident_table is 0 name no table and are
							// skipped. The same ident may be added twice, once from each source.
							if (identTable != 0) {
								identsTables.add(new Integer(identTable));
							}
						}
					}
				} catch (Exception ex) {
					LOGGER.error("getIdentTableAssociationsForFile : " + file.getName(), ex);
					return null;
				}
			}
			identsTabsInFile_.put(file, identsTables);
		}
		return identsTables;
	}

	/**
	 * Get all names of the combined tables for this file node
	 * 
	 * @param file
	 *            : file associated with combined tables
	 * @return a list of names tables combine
	 */
	public List<String> getAssociatedTableNameForFile(Node file) {

		List<String> tableNames = new ArrayList<String>();
		// Gets all ident tables associates
		List<Integer> identsTab = getIdentTableAssociationsForFile(file, false);
		// Gets the process
		Node parentNode = this.getParent(file);
		// Gets the table profile
		List<Node> elementTables = getTablesProfileInProcess(parentNode, false); // table profile
		// The sort works in place on the list held in profileTablesMap_, so the cached profile
		// list for this process stays sorted for every later caller.
		Collections.sort(elementTables);
		for (Node tab : elementTables) {
			Property prIdentOracle = getProperty(tab, "id_oracle");
			String ident_oracle = prIdentOracle.getValue();
			if (identsTab.contains(new Integer(ident_oracle))) {
				tableNames.add(tab.getName());
			}
		}
		return tableNames;
	}

	/**
	 * Get all table nodes associated of the file node {@code file}
	 * 
	 * @param file
	 *            : file associated with combined tables
	 * @return a list of table nodes
	 */
	public List<Node> getAssociatedTableNodesForFile(Node file) {

		List<Node> tableNodes = new ArrayList<Node>();
		// Gets all ident tables associates
		List<Integer> identsTab = getIdentTableAssociationsForFile(file, true);
		// Gets the process
		Node parentNode = this.getParent(file);
		// Gets the table profile
		List<Node> elementTables = getTablesProfileInProcess(parentNode, false); // table profile
		// This is the same in-place sort of the cached profile list as in
		// getAssociatedTableNameForFile. A table is kept when its id_oracle, read as an integer,
		// is among the file's associated idents.
		Collections.sort(elementTables);
		for (Node tab : elementTables) {
			Property prIdentOracle = getProperty(tab, "id_oracle");
			String ident_oracle = prIdentOracle.getValue();
			if (identsTab.contains(new Integer(ident_oracle))) {
				tableNodes.add(tab);
			}
		}
		return tableNodes;
	}

	/**
	 * return a list of table association for a list of identAssociationSet TableAssociation object includes the table
	 * name
	 * 
	 * @param ids
	 *            list of identAssociationSet (String)
	 * @return list of TableAssociation
	 */
	public List<TableAssociation> getTableAssociationsForIdentAssociationSet(List<String> ids) {
		List<TableAssociation> tableAssociations = null;
		try {
			tableAssociations = new ArrayList<TableAssociation>();
			try {
				ServiceManager servicemanager = getContext().getInput(ServiceManager.class);
				DataServiceI dataservice = (DataServiceI) servicemanager.get("DATA");
				Filter f = new Filter(TableAssociation.class);
				// add the id of associationsSet
				f.where("ident_associationSet", ids);
				// Only order 0 rows are kept, one parent table per association set in ids.
				f.where("order_table", "0");
				tableAssociations = (ArrayList<TableAssociation>) dataservice.load(TableAssociation.class, f);
				return tableAssociations;
			} catch (Exception ex) {
				LOGGER.error("getTableAssociationsForTask: ", ex);
				return null;
			}
		} catch (Exception ex) {
			LOGGER.error("getTableAssociationsForIdentAssociationSet: ", ex);
			return null;
		}
	}

	public List<Node> getModelsFromModelsAssociations(List<ModelAssociation> modelAssociations) {
		List<Node> models = new ArrayList<Node>();

		if (modelAssociations == null || modelAssociations.size() == 0) {
			return models;
		} else {
			for (ModelAssociation mod : modelAssociations) {
				Node model;
				int ident_task = mod.getIdent_task();
				// There is one entry per association, in the same order.
				model = getNodeFromIdOracle(ident_task, "file");
				models.add(model);

			}
		}
		return models;
	}

	/*
	 * Get the parent tables for a combine table in dictionnary
	 * 
	 * @param table : combine table node
	 * 
	 * @return a list of Node parent tables
	 */
	public List<Node> getParentTables(Node table) {
		// Results are cached per table node, and only successful lookups are stored. A table with
		// no association set or no rows is therefore looked up again on every call. Nothing in
		// this class removes entries, so a cached list stays after the associations change.
		List<Node> parentTableList = parentTablesMap_.get(table);

		if (table != null && parentTableList == null) {
			try {

				int identAssociationSet = getIdentAssociationForTable(table);
				if (identAssociationSet == -1) {
					return null;
				}
				List<TableAssociation> tabAssociations = getTableAssociationsForAssociationSet(identAssociationSet);
				if (tabAssociations == null || tabAssociations.size() == 0) {
					return null;
				} else {
					int members = 0;
					for (TableAssociation tabAss : tabAssociations) {
						if (tabAss.getOrder_table() != 0) {
							members++;
						}
					}
					Node[] parentTable = new Node[members];
					for (TableAssociation tabAss : tabAssociations) {
						int order = tabAss.getOrder_table();
						if (order == 0) {
							continue;
						}
						int ident_oracle = tabAss.getIdent_table();
						Node tabParent = this.getNodeFromIdOracle(ident_oracle, "table");
						// Each row's ORDER_TABLE picks its slot, so the orders must run 1..n over
						// the n member rows. Rows with orders 1, 2 and 3 fill slots 0, 1 and 2. The
						// order 0 parent row is skipped. An order above n throws, and the catch
						// below turns that into null. A repeated order overwrites a slot and leaves
						// another slot null.
						parentTable[order - 1] = tabParent;
					}
					parentTableList = Arrays.asList(parentTable);
					parentTablesMap_.put(table, parentTableList);
					return parentTableList;
				}

			} catch (Exception ex) {
				LOGGER.error("getParentTables: " + table.getName(), ex);
				return null;
			}
		}
		return parentTableList;
	}

	public List<Node> getAllTableCombines() {
		try {
			List<Node> combineTables;

			List<Node> profileTables = getTableProfiles();

			if (profileTables == null) {
				return null;
			} else {
				combineTables = new ArrayList<Node>();
				for (Node profileTable : profileTables) {
					// A profile table counts as combined when it has an association set. Null
					// means the profiles could not be read or an error occurred.
					int identAssociationSet = getIdentAssociationForTable(profileTable);
					if (identAssociationSet != -1) {// has an association set
						combineTables.add(profileTable);
					}
				}
			}
			return combineTables;

		} catch (Exception ex) {
			LOGGER.error("getAllTableCombines: ", ex);
			return null;
		}
	}

	public List<Node> getParentTablesInCache(Node table) {
		// This returns null for tables never resolved by getParentTables, and it never queries.
		return parentTablesMap_.get(table);
	}

	public List<String> getCombTableForTable(Node table) {

		List<String> combTableList;

		List<Integer> identAss = this.getAllIdentAssociationForTableIn(table);
		if (identAss == null || identAss.isEmpty()) {
			combTableList = new ArrayList<String>(0);
		} else {
			// Arrays.asList gives a fixed-size list here, while the empty case returns a growable
			// ArrayList. An entry is null when no set has that ident.
			String[] combTable = new String[identAss.size()];
			int i = 0;
			for (Integer id : identAss) {
				String tableName = this.getTableNameFromAssociationIdent(id);
				combTable[i] = tableName;
				i++;
			}
			combTableList = Arrays.asList(combTable);
		}

		return combTableList;
	}

	/**
	 * Return the lists of the models (names only with the path) associated with the table node
	 * 
	 * @param table
	 *            - Node : table node
	 * @return list of the models (names only with the path) associated with the table node
	 */
	public List<String> getAssociatedModels(Node table) {
		List<ModelAssociation> modelAssociations = this.getModelAssociationsForAspro(table);
		List<Node> models = getModelsFromModelsAssociations(modelAssociations);

		List<String> modelPathList = new ArrayList<String>(models.size());
		for (Node node : models) {
			StringBuffer path = new StringBuffer();
			Node parent = this.getParent(node);
			// This climbs parents up to the node with id 1, the node getProject loads, and
			// prefixes each name. A model m under folder b under folder a, with the root named P,
			// gives "P/a/b/m" using File.separatorChar. Every model must have node 1 as an
			// ancestor.
			while (parent.getId() != 1) {
				path.insert(0, File.separatorChar + parent.getName());
				parent = this.getParent(parent);
			}
			path.insert(0, parent.getName());
			modelPathList.add(path.toString() + File.separatorChar + node.getName());
		}
		return modelPathList;
	}

	/*
	 * Get the list of models associated with the table node AND defined into the same parent folder
	 */
	public List<Node> getAssociatedModelsForParentFolder(Node table) {

		List<ModelAssociation> modelAssociations = this.getModelAssociationsForAspro(table);
		if (modelAssociations == null || modelAssociations.size() == 0) {
			return new ArrayList<Node>(0);
		}
		List<Node> models = getModelsFromModelsAssociations(modelAssociations);

		Node parentNode = this.getParent(table);
		for (Iterator<Node> it = models.iterator(); it.hasNext();) {
			Node pNode = getParent(it.next());
			// Parents are compared by reference, so a model is kept only when getParent returns
			// the very same Node instance as it did for the table.
			if (pNode != parentNode) {
				it.remove();
			}
		}

		return models;

	}

	/**
	 * Update all associations around the models : check all combine tables selected by user : - the combine table is
	 * defined into the database => only add an association with the new model from the model := check - the combine
	 * table is NOT defined into the database => add a new combine table and add a new association with the new model (
	 * the combined table is not checked anymore ).
	 * 
	 * @param nodeFile
	 * @param prModel
	 * @param tableNames
	 */
	public void updateTableAssociations(Node nodeFile, ProjectModel prModel, List<String> tableNames) {

		// Gets the list of table defined for table association (database)
		List<Node> associatedTab = this.getAssociatedTableNodesForFile(nodeFile);
		// Get the list of table to remove in the database (unchecked by the user)
		List<Node> tablesToRemove = new ArrayList<Node>();
		// Get the list of table to add in database (check by the user): tables to check by the user
		List<String> tablesToAdd = new ArrayList<String>();
		// Controls the tables of the table profile of the process : tables to remove
		for (Node tab : associatedTab) {
			// Tables are matched by name. Associated tables missing from tableNames are removed,
			// and names not yet associated are added. Removals run before additions.
			String tableName = tab.getName();
			if (!tableNames.contains(tableName)) {
				tablesToRemove.add(tab);
			}
		}
		// Controls the checked tables of the profile table for the table association
		// Get the list of table to add
		for (String name : tableNames) {
			boolean toAdd = true;
			for (Node tab : associatedTab) {
				String tableName = tab.getName();
				if (tableName.equals(name)) {
					toAdd = false;
					break;
				}
			}
			if (toAdd) {
				// the tables must be created
				tablesToAdd.add(name);
			}
		}

		if (tablesToRemove.size() > 0) {
			for (Node tab : tablesToRemove) {
				// Delete aspro table association
				deleteAssociation(tab.getName(), nodeFile);
			}
		}

		// New tables ("double-click"): get all nodes table to add
		Node parentNode = this.getParent(nodeFile);
		for (String tableName : tablesToAdd) {
			// Only the id is set. This unloaded node stands for the root as the search scope of
			// getAsproNode.
			Node project = new Node();
			project.setId(1);

			// A table not yet under the file's parent is first shared into it from the root level.
			// The parent then holds a node of that name before the association is made.
			Node sharedTable = this.getAsproNode(tableName, parentNode);
			if (sharedTable == null) {
				// Search the shared table
				Node tableToShare = this.getAsproNode(tableName, project);
				Node tableNode = prModel.addNode(parentNode, "share", "", -1, -1);
				prModel.updateShareTable(tableToShare, tableNode);
			}
			this.addAssociation(tableName, nodeFile);

		}
	}

	/**
	 * Return the parent node of a child
	 * 
	 * @param child
	 * @return parent node of Node child
	 */
	public Node getParentNode(Node child) {
		// Any failure, such as a null child, is logged and gives null.
		try {
			int idPar = child.getParentId();
			Node par = this.getNode(idPar);
			return par;

		} catch (Exception ex) {
			LOGGER.error("getParentNode ", ex);
			return null;
		}
	}

}
