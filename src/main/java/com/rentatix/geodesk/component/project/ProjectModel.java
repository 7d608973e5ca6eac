package com.rentatix.geodesk.component.project;

import com.rentatix.gaia.business.project.FSFolderSystem;
import com.rentatix.gaia.business.project.Folder;
import com.rentatix.gaia.business.project.FolderSystemI;
import com.rentatix.gaia.communication.clientapi.ServiceI;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.commonservice.messaging.MessagingServiceI;
import com.rentatix.gaia.communication.commonservice.session.SessionServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.ConfigI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.common.GedeonModel;
import com.rentatix.geodesk.component.parameter.model.CommonData;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.tree.BrowserModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.FlowElement;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.ModelAssociation;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.data.Task;
import com.rentatix.geodesk.data.utils.ElementPasteOptions;
import com.rentatix.geodesk.infra.gen.InfraRegistry;
import com.rentatix.geodesk.infra.gen.SubsystemI;
import com.rentatix.geodesk.services.GDServiceI;
import com.rentatix.geodesk.util.ClientPathManager;
import com.rentatix.geodesk.util.ConfigColor;
import com.rentatix.geodesk.util.PathManager;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.io.PatternFilenameFilter;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ProjectModel extends GedeonModel implements SubscriberI, FolderSystemI {
	
	private final static Logger LOGGER = Logger.getLogger(ProjectModel.class);

	/**
	 * Both init and close loop over this array, so subscriptions stay paired.
	 */
	static private final Class<?>[] DATA_CLASSES = new Class<?>[]{
		Node.class, 
		Property.class,
		Link.class,
		ModelAssociation.class,
		AssociationSet.class,
		Job.class,
		Profil.class,
		TableAssociation.class
	};

	private BrowserModel _browserModel;


	private List<Node> _selection, _copyNodes;


	private String _copyFromProject;
	
	private ProjectModelInteractorI _interactor;

	private Folder rootFolder_;

	private boolean forceFileSystem_;

	ProjectModel(GDContext gdContext, ProjectModelInteractorI interactor, boolean forceFileSystem) {
		super(gdContext);
		_interactor = interactor;
		forceFileSystem_ = forceFileSystem;
		_selection = new ArrayList<Node>();
		init();
	}

    /**
     * Without a messaging service, both the COPY subscription and _browserModel are skipped.
     */
    @Override
	public void init()
    {
		for( Class<?> c : DATA_CLASSES ) {
			subscribe(c.getName());
		}
		MessagingServiceI messaging = (MessagingServiceI)getService("MESSAGING");
		if( messaging == null ) {
			return;
		}
		SessionServiceI session = (SessionServiceI) getService("SESSION");
	    String sessionId = (String)session.getParameters().get("SESSIONID");
		Map<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("datatype", Node.class.getName() );
		parameters.put("user", getContext().getUser() );
		messaging.subscribe("COPY", sessionId, parameters);
		_browserModel = new BrowserModel(getContext());
		_browserModel.accept("process");
		_browserModel.dontAccept("process", "NO_FLOW");
	}

    /**
     * Uses the same COPY parameters as init so the subscription matches.
     */
    @Override
	public void close() {
		for( Class<?> c : DATA_CLASSES ) {
			unsubscribe(c.getName());
		}
		MessagingServiceI messaging = (MessagingServiceI)getService("MESSAGING");
		if( messaging == null ) {
			return;
		}
		SessionServiceI session = (SessionServiceI) getService("SESSION");
	    String sessionId = (String)session.getParameters().get("SESSIONID");
		Map<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("datatype", Node.class.getName() );
		parameters.put("user", getContext().getUser() );
		messaging.unsubscribe("COPY", sessionId, parameters);
	}

	private ServiceI getService(String name) {
		ServiceManager serviceManager = getContext().getInput(ServiceManager.class);
		if( serviceManager == null )
			return null;
		return serviceManager.get(name);
	}
	
	private Object getDataModel(String name) {
		return getContext().getInput(DataModelManager.class).getDataModel(name);
	}

    /**
     * User data must be a non-empty list; only its first element is examined.
     */
    private Object getFirstUserData(Message message) {
		@SuppressWarnings("unchecked")
		List<Object> data = (List<Object>)message.getUserData();
		return data.get(0);
    }

	/**
	 * Process notification: new object inserted in the db for our project.
	 */
	@Override
	protected boolean onInsert(Message message)
    {
		// UPDATE_ELEMENT_SELECTION is sent only for this user's inserts or ones without a user.
		Map<String,Object> map = message.getParameters();
		Object o = getFirstUserData(message);
		if( o instanceof Node ) 
		{
		   	String user = (String)map.get("user");
		   	Node node = (Node)o;
			if( user == null || user.equals(getContext().getUser()) )
				sendMessage("UPDATE_ELEMENT_SELECTION", node);
			if(((Node)o).getType().equals("table") ) {
				Node father = _projectData.getParent((Node)o);
				_projectData.getTablesProfileInProcess(father,true);
			}
		}
		else if( o instanceof ModelAssociation ) {
			ModelAssociation modelAss = (ModelAssociation)o;
			int identTask = modelAss.getIdent_task();
			// for FILE : getProperty(node, "id_oracle") == identTask
			Node file = _projectData.getNodeFromIdOracle(identTask, "file");
			_projectData.getIdentTableAssociationsForFile(file,true);
		}
		return true;
    }
	
	private void sendMessage(String message, Object userData) {
		Messaging.instance().send(new Message(message, userData));
	}

	/**
	 * Process notification: data object was updated in the db
	 */
	@Override
	protected boolean onUpdate(Message message)
    {
		// An updated node with the selected id replaces the whole selection, so a multi-selection
		// collapses to it. UPDATE_PATH is sent for every update.
		Object o = getFirstUserData(message);
		if( o instanceof Node ) {
			Node node = (Node)o;
			if( sameID(node, getSelectedNode()) ) {
				setSelectedNode(node);
			}
			if(node.getType().equals("table") ) {
				String subtype = _projectData.getPropertyValue(node, "subtype");
				if( subtype != null && subtype.equals("tapes"))
					 sendMessage("UPDATE_TAPES", null);
				
				Node father = _projectData.getParent(node);// for TABLE ident_process
				_projectData.getTablesProfileInProcess(father,true);//if profile
				String id = null;
				Property idOracleProp = _projectData.getProperty(node,"id_oracle");// for TABLE ident_table
				if(idOracleProp != null) {
					id = idOracleProp.getValue(); 
					// id_oracle must be numeric here, or parseInt throws.
					int ident = Integer.parseInt(id);
					AsproData datamodel = (AsproData)getDataModel("ASPRO");
					datamodel.getTableName(ident,true);
				}
			}
		}
		sendMessage("UPDATE_PATH", null);
		return true;
	}

	/**
	 * When the deleted node's parent is selected, it is deselected and then selected again. A
	 * deleted Profil resets the job statistics.
	 */
	@Override
	protected boolean onDelete(Message message) {
		Object o = getFirstUserData(message);
		if( o instanceof Node ) {
			//if we have deleted a child of the selected Node: so reselect the parent
			Node node = (Node)o;
			Node father = _projectData.getParent(node);
			Node selectedNode = getSelectedNode();
			if( sameID(father, selectedNode) ) {
				sendMessage("DESELECT_PROJECT_ELEMENT", null);
				sendMessage("SELECT_PROJECT_ELEMENT", father);
			}
			if(((Node)o).getType().equals("table") ) {
				_projectData.getTablesProfileInProcess(father,true);
			}
		}
		else if( o instanceof ModelAssociation ) {
			ModelAssociation modelAss = (ModelAssociation)o;
			int identTask = modelAss.getIdent_task();
			// for FILE : getProperty(node, "id_oracle") == identTask
			Node file = _projectData.getNodeFromIdOracle(identTask, "file");
			_projectData.getIdentTableAssociationsForFile(file,true);
		}
		else if( o instanceof Profil) {
			Profil pr = (Profil)o;
			JobData jobData = (JobData) getDataModel("PROCESS");
			jobData.reinitStat(pr);
		}
		return true;
    }

	@Override
	protected boolean onLock(Message message) {
		return true;
	}

	@Override
	protected boolean onUnlock(Message message) {
		return true;
	}

	/**
	 * Get the selected node.
	 * If more than one node is selected, the first node of the list is returned.
	 */
	public Node getSelectedNode() {
		// The first element is the primary selection. An empty selection gives null.
		Node selectedNode = null;
		if (!CollectionUtils.isEmpty(_selection)){
			selectedNode = _selection.get(0);
		}
		return selectedNode;
	}

	/**
	 * Set the new selection
	 * @param node resulting selection
	 */
	public void setSelectedNode( Node node )
	{
		// Replaces the whole selection with this single node.
		setSelection(Arrays.asList(node));
	}

	/**
	 * Set the new selection
	 * @param nodes resulting selection
	 */
	public void setSelection(List<Node> nodes) {
		clearSelection();
		_selection.addAll(nodes);
	}

	/**
	 * Add new element to the selection
	 * @param node node to add
	 */
	public void addSelection(Node node) {
		if( !_selection.contains(node) )
			_selection.add(node);
	}

	/**
	 * Toggle the selection of a new element
	 * @param node node to add or remove
	 */
	public void toggleSelection(Node node) {
		if( _selection.contains(node) )
			_selection.remove(node);
		else
			_selection.add(node);
	}

	/**
	 * Remove all elements from the selection
	 */
	public void clearSelection() {
		_selection.clear();
	}

	/**
	 * Returns a copy, so callers can't change the selection through it.
	 */
	public List<Node> getSelection() {
		return new ArrayList<Node>(_selection);
	}

	/**
	 * Get the Property Node by the name (including nodeElement of type Link (from oracle project.xml file))
	 * @param Node node 
	 * @param String property name
	 * @return Property or null if not defined
	 */
	public Property getProperty(Node node, String propertyName){
		return _projectData.getProperty(node, propertyName);
	}

	/**
	 * Set the Property value/String for a Node given
	 * @param node Node node 
	 * @param  propertyName property name
	 * @param value value property int toString()
	 */
	public void setPropertyValue(Node node, String propertyName, String value){
		_projectData.setPropertyValue(node, propertyName, value);
	}

	/**
	 * Get the Property value/String for a Node given
	 * @param node Node node 
	 * @param propertyName property name
	 * @return String value or null if not set
	 */
	public String getPropertyValue(Node node, String propertyName){
		return _projectData.getPropertyValue(node, propertyName);
	}
	
	/**
	 * Update the Node on Database/Server and locally after a renames
	 *  here in Controler Class or Model (project.xml) has already been updated before
	 * @param node Node node 
	 * @param  propertyName property name
	 * @param value ralue property int toString()
	 */
	public void updateProperty(Node node, String propertyName, String value){

		// For "name", checks run in this order: shared profile table, process with jobs, blanks,
		// uniqueness. Any refusal returns before the node is changed.
		DataServiceI dataservice = (DataServiceI) getService("DATA");

		// this is a Box Name change
		if( propertyName.equals("name") ) {

			String idProcess = "";			
			Node parent = _projectData.getParent(node);
			List<Property> nodeproperties = _projectData.getProperties(node);
			List<Property> parentProperties = _projectData.getProperties(parent);
			Property idOracle = null;
			if( nodeproperties != null )
				idOracle = (Property)DataUtilities.getData(nodeproperties, "name", "id_oracle");
			Property parentIdOracle = (Property)DataUtilities.getData(parentProperties, "name", "id_oracle");
	
			if( node.getType().equals("table") ) {
				String subtypeVal = _projectData.getPropertyValue(node, "subtype");// for TABLE
				if( subtypeVal.equals("profiles")) {
					// The count includes this table itself, so more than one same-named table
					// means another process uses it.
					int cpt = 0;
					List<Node> kids = getAllNodes(_projectData.getProject());
					for(Node node2 : kids) {
						if( node2.getType().equals("table") )
							if( node2.getName().equals(node.getName() ))
								cpt ++;
						if( cpt > 1 ) {
							_interactor.reportError("You cannot rename table used in other processes");
							return;
						}
					}
					// we check if the parent process have already jobs...table contains profiles
					if( parent.getType().equals("process") )
						idProcess = parentIdOracle.getValue();
				}
			}

			// we check if the process have already jobs...it contains profile table or parameter(s)
			if( !(idProcess.equals("")) )
				if( isProcessWithExistingJobs(idProcess)) {
					// idProcess is set only for a profiles table that sits directly in a process.
					boolean confirm = _interactor.askForConfirmation("Element "+node.getName()+" belongs to a process with jobs\nStill rename?");
					if( !confirm ) {
						return;
					}
				}

			if( node.getType().equals("process") ) {
				idProcess = idOracle.getValue();
				if( isProcessWithExistingJobs(idProcess)) {
					boolean confirm = _interactor.askForConfirmation("Element "+node.getName()+" is a process with jobs\nStill rename?");
					if( !confirm ) {
						return;
					}
				}
			}

			// we reject empty names and names with blanks
			if( !node.getType().equals("balloon") ) {
				// Every type but balloon rejects empty names and any space.
				if(value.equals("") || value.contains(" ")) {
					_interactor.reportError("Name contains some blanks! Try another one.");
					return;
				}
			}
			boolean checkName = false;
			// Table names must be unique across the whole project. checkName then skips the
			// per-level check.
			if( node.getType().equals("table") ) {
				 checkName = true;

				boolean found = false;
				String newName = value;
				List<Node> kids = getAllNodes(_projectData.getProject());
				for(Node node2 : kids) {
					if( node2.getType().equals("table") )
						if( node2.getName().equals(newName)) 
							found = true;
					if( found ) {
						_interactor.reportError("Name already exists for this table! Try another one.");
						return;
					}
				}
			}

			// we check here if the name already exists at this level
			if( !node.getType().equals("balloon") ) {
				// Other types must be unique among nodes of the same type under the same parent.
				if( !checkName ) {
					List<Node> kids = getAllNodes(parent);
					for(Node node2 : kids) {
						if( node2.getType().equals(node.getType()) )
							if( node2.getName().equals(value)) {
								_interactor.reportError("Name already exists for this level! Try another one.");
								return;
							}
					}
				}
			}

			// we update the name of node
			node.setName(value);
			// The local node is renamed before the update is sent.
			updateNodeOrProperty(dataservice, node);
		}
		else {

			Property p = getProperty(node, propertyName);
			String strval = value;
			// A non-empty validation value on a file gets "_" plus today's date in yyyy-MM-dd form
			// appended. An empty value is stored as is.
			if( propertyName.equals("validation") && node.getType().equals("file")) {
				Date date = new Date();
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
				String importdate = formater.format(date);
				if( !(strval.equals("") ))
					strval += "_"+importdate;
			}
			p.setValue(strval);
			updateNodeOrProperty(dataservice, p);
		}
	}

	/**
	 * Get the fullPath for a Node given
	 * @param node Node node
	 * @return fullPath of the Node
	 */
	public String getFullPath(Node node) {
		// Prepends names up the parent chain until a null parent or an id of 0 or less. C in B in
		// A gives "A/B/C/", with a trailing slash and no leading one.
		StringBuffer sb = new StringBuffer();
		Node node2 = node;
		while( node2 != null && node2.getId() > 0 ) {
			sb.insert(0,"/");
			sb.insert(0,node2.getName());
			node2 = _projectData.getParent(node2);
		}
		String fullPath = new String(sb);
		return fullPath;
	}
	
	public Node getProject() { 
		return _projectData.getProject();
	}

	/**
	 * Get the Property nodeElement Node by the name (including nodeElement of type Link (from oracle project.xml file))
	 * @param Node node 
	 * @return List<Property>
	 */
	public List<Property> getProperties(Node node){
		return _projectData.getProperties(node);
	}
	/**
	 * Get the nodeElement List<Node> for a Node given
	 * @param node Node node 
	 * @return List<Node> value or null if not still
	 */
	public List<Node> getKidNodes(Node node){
		return _projectData.getKidNodes(node);
	}
	/**
	 * Get the LinkElement List<LinkElement> for a Node given
	 * @param node Node node 
	 * @return List<LinkElement> value or null if not still
	 */
	public List<Link> getLinks(Node node) {
		return _projectData.getLinks(node);
	}
	/**
	 * Get the parent of a Node given
	 * @param node Node node 
	 * @return Node value or null if not still
	 */
	public Node getParent(Node node){
		return _projectData.getParent(node);
	}
	
	public Node getNode(int nId){ 
		return _projectData.getNode(nId);
	}

	/**
	 * Delete List<LinkElement> from service  after a deletes 
	 * @param List<LinkElement>  
	 */
	public void deleteLinks(List links){
		DataServiceI dataservice = (DataServiceI) getService("DATA");
		dataservice.delete(links);
	}
	
	/**
	 * Set the List<Node> selected for a copy 
	 * @param List<Node> copyNodes 
	 * @param String fromProject
	 */
	public void copyElement(List<Node> copyNodes, String fromProject) {
		// An empty list clears the nodes but keeps _copyFromProject. COPY is published only when
		// the source is the current project, which reaches the subscription made in init.
		if (CollectionUtils.isEmpty(copyNodes)) {
			this._copyNodes = null;
		}else {
			this._copyNodes = copyNodes;
			this._copyFromProject = fromProject;
			if ( getContext().getProject().equals(fromProject) )
			{
				MessagingServiceI messaging = (MessagingServiceI)getService("MESSAGING");
				Map<String,Object> parameters = new HashMap<String,Object>();
				parameters.put("user", getContext().getUser() );
				parameters.put("project", getContext().getProject() );
				parameters.put("datatype", Node.class.getName());
				Message m = new Message("COPY", parameters, copyNodes );
				messaging.publish(m);
			}
		}
	}
	
	/**
	 * Set the List<Node> selected for a copy (only when local or same project(server))
	 * @param List<Node> copyNodes 
	 * @param String fromProject
	 */
	public void setCopyElement(List<Node> copyNodes, String fromProject) {
		if (CollectionUtils.isEmpty(copyNodes)) {
			this._copyNodes = null;
		}else {
			this._copyNodes = copyNodes;
			this._copyFromProject = fromProject;
		}
	}

	/**
	 * Is a Node selected and not locked (no tapes table)?
	 * @return boolean selected
	 */
	public boolean isCopySelected() {
		// Returns false when neither copy field is set. An empty copy list with a source project
		// counts as selected. A single table with an association id other than -1 is not
		// selectable. Every other case counts as selected.
		boolean selec = false;
		if( this._copyFromProject == null && this._copyNodes == null )
			return selec;
		if ( CollectionUtils.isEmpty(this._copyNodes) )
			selec = true;
		else {
			if(this._copyNodes.size() == 1) {
				Node node = this._copyNodes.get(0);
				selec = true;
				if( node.getType().equals("table")) {
					int id = getProjectData().getIdentAssociationForTable(node);
					if( id != -1 )//not selectable !
						selec = false;
				}
			}
			else
				selec = true;
		}
		return selec;
	}
	
	/**
	 * Color as its config string, anything else via toString()
	 */
    private String asString(Object color) {
    	return (color instanceof Color) 
		? ConfigColor.getColorAsString((Color)color)
		: color.toString();
    }

	/**
	 * Add new node from the root or another node
	 * @param Node parentNode 
	 * @param String type
	 * @param String name
	 * @param int x
	 * @param int y
	 * @return Node element node created
	 */
	public Node addNode(Node parentNode, String type, String name, int x, int y) {
		return addNodeImpl(parentNode, type, name, x, y, 120, 24, new AtomicInteger());
	}
	/**
	 * Add new node from the root or another node
	 * @param Node parentNode 
	 * @param String type
	 * @param int x
	 * @param int y
	 * @param int width
	 * @param int height
	 * @return Node element node created
	 */
	public Node addNode(Node parentNode, String type, int x, int y, int width, int height) {
		return addNodeImpl(parentNode, type, "", x, y, width, height, new AtomicInteger());
	}	
	/**
	 * Add new node from the root or another node
	 * @param Node parentNode 
	 * @param String type
	 * @param String name
	 * @param int x
	 * @param int y
	 * @param AtomicInteger idOracleAt : to get the idOracle (File or Process for example) created and set in database 
	 * @return Node element node created
	 */
	public Node addNode(Node parentNode, String type, String name, int x, int y, AtomicInteger idOracleAt) {
		return addNodeImpl(parentNode, type, name, x, y, 120, 24, idOracleAt);
	}

	/**
	 * File nodes need a Task row and go through addNodeFile. Colour falls back from the type's
	 * configured colour, to the table colour for shares, to white.
	 */
	private Node addNodeImpl(Node parentNode, String type, String name, int x, int y, int width, int height, AtomicInteger idOracleAt) {
		if( type.equals("file") ) {
			throw new IllegalArgumentException("This method does not support 'file' nodes, please use addNodeFile()... Or refactor them into a single method.");
		}
		ConfigI config = getContext().getConfig();
		Object color = config.get("color",type);
		if( color == null ) {
			if( type.equals("share"))
				color = config.get("color","table");
			else
				color = Color.WHITE;
		}
		Node node = _projectData.createNode(parentNode,name,type, -1);
		DataServiceI dataservice = (DataServiceI) getService("DATA");
		try {
			// The node is inserted first so it has an id before its properties are created.
			node = (Node)insert(dataservice, node);
			GProcess process = null;
			if( type.equals("process")) {
				process = new GProcess();
				process.setName(node.getName());
				process = (GProcess)insert(dataservice, process);
				// The folder tree is updated only for new processes.
				updateParentFolderAfterCreation(node);
			}
			String c = asString(color);
			List<Property> properties = _projectData.createNodeProperties(node,x,y,width,height,c, "");
			if( process != null ) {
				// get the idOracle modified
				int idOracle = process.getIdent_process();
				// idOracleAt is set only for a process; otherwise it keeps its initial value. A
				// fresh AtomicInteger gives 0.
				idOracleAt.set(idOracle); // get it after the call
				for(Property p : properties) {
					if ( p.getName().equals("id_oracle") )
						p.setValue(""+process.getIdent_process());
				}
			}
			if( properties != null && !properties.isEmpty() )
				dataservice.insert(properties);
			return node;
		} catch (Exception e) {
			// Any exception is logged and results in null.
			LOGGER.error("Failed to add node", e);
			return null;
		}
	}

	/**
	 * Update the FolderSystem to add the new folder.
	 */
	private void updateParentFolderAfterCreation(Node node) {
		// Example: node path "root/A/P" gives parent "root/A", and "A" is looked up from the root
		// folder. A path with no further "/" places the folder directly under the root. If the
		// parent folder isn't found, nothing is added.
		String nodePath = _projectData.getNodeManager().getNodePath(node);
		String parentPath = StringUtils.substringBeforeLast(nodePath, "/");
		Folder parentFolder;
		if (parentPath.contains("/")) {
			String relativePath = StringUtils.substringAfter(parentPath, "/");
			parentFolder = getRootFolder().getDeepSubfolder(relativePath);
		} else {
			parentFolder = getRootFolder();
		}
		if (parentFolder != null) {
			Folder f = new Folder(parentFolder, node.getName());
			LOGGER.debug("Added " + f.getName() + " to " + parentFolder.getPathAsString()); 
		}
	}

	/**
	 * Add new file node from the root or another node
	 * @param Node parentNode  usually a process Node
	 * @param String name
	 * @param String path
	 * @param String command
	 * @param int x
	 * @param int y
	 * @return Node element node created
	 */
	public Node addNodeFile(Node parentNode, String name,String path, String command, int x, int y) {
		// Inserts the node, then a Task whose id goes into id_oracle. Path and command overwrite
		// the defaults only when non-null.
		ConfigI config = getContext().getConfig();

		Node node = _projectData.createNode(parentNode,name,"file", -1);
		DataServiceI dataservice = (DataServiceI) getService("DATA");
		node = (Node)insert(dataservice, node);
		Task task = new Task();
		task.setName(node.getName());
		task = (Task)insert(dataservice, task);
		
		String c = asString(config.get("color","file"));
		
		List<Property> properties = _projectData.createNodeProperties(node,x,y,120,24,c, "");
		if( task != null ) {
			for(Property p : properties) {
				if ( p.getName().equals("id_oracle") ) {
					p.setValue(""+task.getIdent_task());
				}
				else if( p.getName().equals("path")) {
					if(path!= null)
						p.setValue(path);
				}
				else if( p.getName().equals("command")) {
					if( command != null )
						p.setValue(command);
				}
			}
			if( !properties.isEmpty() )
				dataservice.insert(properties);
		}
		return node;
	}
	
	/**
	 * Update the Node and its properties on Database/Server
	 * @param Node node
	 * @param  List<Property> properties
	 */
	public void updateNode(Node node, List properties) {
		
		DataServiceI dataservice = (DataServiceI) getService("DATA");
		// update by name and style ie: color, position x & y and type
		updateNodeOrProperty(dataservice, node);
		dataservice.update(properties);
	}
	
	/**
	 * Paste the List<Node> selected for a copy to a destination node
	 * @param Node destinationNode 
	 * @param String typeAction (copy | inof | outof | up | down)
	 * @param List<String> newNamesList
	 * @param ElementPasteOptions pasteOption (CREATE | UPDATE | DELETE | COPY)
	 * @param Point point destination, or null to use the location of the first copied node
	 */
	public void pasteAllElements(Node destinationNode, String typeAction, List<String> newNamesList, ElementPasteOptions pasteOption, Point point) {
		// With a null point, the first copied node's x and y are used and must parse as ints.
		GDServiceI service = (GDServiceI)this.getService("GDSERVICE");
		Point destinationPoint = point;
		if (destinationPoint == null)
		{
			String x = this.getPropertyValue(_copyNodes.get(0),  "x");
			String y = this.getPropertyValue(_copyNodes.get(0),  "y");
			destinationPoint = new Point(Integer.valueOf(x).intValue(), Integer.valueOf(y).intValue());
		}
		if ( _copyFromProject != null )
			service.copyNode(destinationNode, _copyNodes, newNamesList, _copyFromProject, pasteOption, destinationPoint);
		else
			service.copyNode(destinationNode, _copyNodes, newNamesList, pasteOption, destinationPoint);
	}
	
	/**
	 * Delete a node from his parent 
	 * @param Node node 
	 */
	public void deleteNode(Node node) {
		deleteNode(node, false);
	}
	/**
	 * Delete a node from his parent
	 * @param Node node
	 * @param boolean forcedelete  
	 */
	public void deleteNode(Node node, boolean forcedelete) {

		// Checks run by node type first. Any refusal or declined confirmation returns before
		// anything is deleted. Disk files are removed only after the database delete.
		DataServiceI dataservice = (DataServiceI) getService("DATA");

		if( node == null )
			return;

		Node parent = _projectData.getParent(node);
		List<Property> properties = _projectData.getProperties(node); 
		List<Property> parentProperties = _projectData.getProperties(parent); 
		Set<String> filesToDelete = Sets.newHashSet();
		Property idOracle = null;
		if( properties != null )
			idOracle = (Property)DataUtilities.getData(properties, "name", "id_oracle");
		Property parentIdOracle = (Property)DataUtilities.getData(parentProperties, "name", "id_oracle");

		String idProcess = "";
		String idTable = "";
		List<Link> linksList = null;

		// The table checks apply only when the node has an id_oracle.
		if( node.getType().equals("table") && idOracle != null) {
			idTable = idOracle.getValue();
			if( isTableLocked(node) ) {
				String msg = "Cannot delete table '"+node.getName()+"' because some profiles are locked !";
				_interactor.reportError(msg);
				return;
			}
			// we check if selected node (table) is real parent Table 
			if( parent.getType().equals("project") ) {
				// Only a table directly under the project is checked for association tables that
				// depend on it.
				if( _projectData.getAllIdentAssociationForTableIn(node) != null ) {
					if( _projectData.getAllIdentAssociationForTableIn(node).size() > 0 ) {
						String msg = "Cannot delete table '"+node.getName()+"' because it is a Parent Table,\n" +
								"Please delete Association Table(s) before!";
						_interactor.reportError(msg);
						return;
					}
				}
			}
			// we check if selected node (table) is used in model(file) association(s) in this process
			List<ModelAssociation> modelAssociations = _projectData.getModelAssociationsForAspro(node);
			// Every node sharing this table's id_oracle is examined. The table can't be deleted
			// while a model association points to a file in the process holding any of those
			// copies.
			boolean canDelete = true;
			Node filWithAss = null;
			List<Node> sharedNodes = _projectData.getNodesFromIdOracle(idTable, "table");
			if( sharedNodes != null && sharedNodes.size() > 0) {
				for( Node share : sharedNodes ) {
					// for FILE : getProperty(node, "id_oracle") == identTask
					int idParent = share.getParentId();
					// A placeholder node carrying only the parent id stands for that process.
					Node process = new Node();
					process.setId(idParent);
					List<Node> files = _projectData.getFilesInProcess(process);
					if(modelAssociations != null && modelAssociations.size() > 0) {
						for( ModelAssociation modAss : modelAssociations ) {
							int identTask = modAss.getIdent_task();
							for( Node file : files ) {
								Property oraclePr = _projectData.getProperty(file, "id_oracle");
								String oracleVal = oraclePr.getValue();
								int oracleInt = Integer.valueOf(oracleVal);
								if( oracleInt == identTask ) {
									canDelete = false;
									filWithAss = file;
									break;
								}
							}
						}
					}
				}
			}
			if( !canDelete ) {
				String msg = "Cannot delete table '"+node.getName()+"' because it has at least one association with model "+filWithAss.getName()+".\n" +
						"Please delete Association with model(s) before!";
				_interactor.reportError(msg);
				return;
			}
			// All nodes sharing this table's id_oracle are deleted along with it.
			if( sharedNodes != null && sharedNodes.size() > 0 )
				delete(dataservice, sharedNodes);
		}
		else if( node.getType().equals("parameter") && idOracle != null) {
			idTable = idOracle.getValue();
			if( !idTable.equals("") ) {
				int status = isParameterLocked(node);
				if( status == 1) {
					String msg = "Cannot delete parameter '"+node.getName()+"' because it contains locked parameters !";
					_interactor.reportError(msg);
					return;
				}
				else if( status == 2) {
					String msg = "Cannot delete parameter '"+node.getName()+"' because a maspro job is locking it";
					_interactor.reportError(msg);
					return;
				}
			}
		}
		else if( node.getType().equals("file") ) {
			boolean moveOn = deleteFileNodeAndContinue(node, parent, filesToDelete, parentIdOracle, idProcess);
			if( !moveOn ) {
				return;
			}
		}

		else if( node.getType().equals("process") ) {
			// A process with jobs needs confirmation. Any locked table or locked parameter among
			// its descendants blocks the delete.
			if( idOracle != null ) {
				idProcess = idOracle.getValue();
				if( idProcess != null && !idProcess.equals("") ) {
					if( isProcessWithExistingJobs(idProcess) ) {
						String msg = "Element '"+node.getName()+"' is a process with jobs\nStill delete?";
						boolean confirmed = _interactor.askForConfirmation(msg);
						if( !confirmed )
							return;
					}
				}
			}

			// find mises en garde
			List<Node> kids = getAllNodes(node);
			for(Node node2 : kids) {
				if( node2.getType().equals("table") ) {
					if( isTableLocked(node2) ) {
						String msg = "Cannot delete process '"+node.getName()+"' because it contains tables with locked profiles !";
						_interactor.reportError(msg);
						return;
					}
				}
				else if( node2.getType().equals("parameter") ) {
					if( isParameterLocked(node2) > 0) {
						String msg = "Cannot delete process '"+node.getName()+"' because it contains locked parameters !";
						_interactor.reportError(msg);
						return;
					}
				}
			}

		}

		LOGGER.info("Delete Node : '"+node.getName()+"' with ident "+node.getId());
		delete(dataservice, node);

		// Check if there are link with this Node 
		parent = getParent(node);
		linksList = getLinks(parent);
		if(linksList != null) {
			// Iterates over an array copy, so links removed during the loop don't affect the walk.
			Link[] links = linksList.toArray(new Link[linksList.size()]);
			for( Link link : links ) {
				int id1 = link.getFromId();
				int id2 = link.getToId();
				Node n1 = _projectData.getNode(id1);
				Node n2 = _projectData.getNode(id2);
				// Links whose endpoint no longer resolves to a node are removed as well as those
				// touching the deleted node.
				if( n1 == null || n2 == null ) {
					// we delete this link
					delete(dataservice, link);
				}else		
					if( id1 == node.getId() || id2 == node.getId() ) {
					delete(dataservice, link);
				}
				else continue;
			}
		}
		// for FILE .mjs && CMP
		String path = _projectData.getPropertyValue(node,"path");
		// Any node with a path that a subsystem recognises also has that path deleted. The set
		// removes the duplicate for file nodes.
		if ( path != null ) {
			SubsystemI subsystem = InfraRegistry.instance().getSubsystem(new File(path));
			if( subsystem != null )
				filesToDelete.add(path);
		}		

		// Delete the files after deleting the node from the database.
		deleteFiles(filesToDelete);
	}

	/**
	 * Returns false only when the user declines. Otherwise it collects the job files, list files
	 * and the model path into filesToDelete. Jobs are looked up only under a process parent; an
	 * empty process id yields no jobs.
	 */
	private boolean deleteFileNodeAndContinue(Node node, Node parent, Set<String> filesToDelete, Property parentIdOracle, String idProcess) {
		if( parent.getType().equals("process") )
			idProcess = parentIdOracle.getValue();
		List<Job> jobs =  getJobsForModel(idProcess, node.getName());
		if( !jobs.isEmpty() ) {
			String msg = String.format("Model '%s' has %d jobs.\nStill delete?", node.getName(), jobs.size());
			boolean confirmed = _interactor.askForConfirmation(msg);
			if( !confirmed )
				return false;
			PathManager pm = getContext().getPathManager();
			for( Job job : jobs ) {
				filesToDelete.add(pm.getJobPath(node,job));
				String listPath = pm.getListPath(node,job);
				if ( listPath != null ) // may be null
					filesToDelete.add(listPath);
			}
		}
		String path = _projectData.getPropertyValue(node,"path");
		if( path != null )
			filesToDelete.add(path);
		
		// If this is a standalone model with auxiliary files, delete them all
		File dir = path != null ? new File(path).getParentFile() : null;
		// Auxiliary files are deleted immediately, and only when the model's directory is named
		// after the model and holds at most one .mjs. Example: ".../m1/m1.mjs" for node m1
		// qualifies, but not if m2.mjs sits beside it.
		if (dir != null && dir.getName().equals(node.getName())) {
			String[] modelsInThisDir = dir.list(new PatternFilenameFilter(".*\\.mjs"));
			boolean directoryIsSharedWithOtherModels = (modelsInThisDir != null && modelsInThisDir.length > 1);
			if (!directoryIsSharedWithOtherModels) {
				for (String fileName : ElementPasteOptions.AUXILIARY_FILES) {
					File file = new File(dir, fileName);
					if (file.isFile()) {
						try {
							Files.deleteIfExists(file.toPath());
						} catch (IOException e) {
							LOGGER.warn("Failed to delete " + file, e);
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * An empty id means no jobs. A non-numeric id throws.
	 */
	public boolean isProcessWithExistingJobs(String idProcess) {
		if( !idProcess.equals("") ) {
			GProcess process = new GProcess(Integer.parseInt(idProcess));
			List<Job> jobs = ((JobData)getDataModel("PROCESS")).getJobs(process);
			if (!CollectionUtils.isEmpty(jobs)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Jobs with a null job name are skipped, and the rest are matched on model name. An empty
	 * process id gives an empty list.
	 */
	private List<Job> getJobsForModel(String idProcess, String modelName) {
	  List<Job> modelJobs = new ArrayList<>();
	  if (!idProcess.equals("") ) {
	    GProcess process = new GProcess(Integer.parseInt(idProcess));
	    List<Job> processJobs = ((JobData)getDataModel("PROCESS")).getJobs(process);
	    if ( ! CollectionUtils.isEmpty(processJobs)) {
	      for (Job job : processJobs){
	        if(job.getJob_name() != null) {
	          if (modelName.equals(job.getModele_name())) {
	            modelJobs.add(job);
	          }
	        }
	      }
	    }
	  }
	  return modelJobs;
	}

	/**
	 * A missing or empty id_oracle counts as unlocked.
	 */
	public boolean isTableLocked(Node node) {
		boolean status = false;
		String idTable = _projectData.getPropertyValue(node, "id_oracle");
		if( idTable != null && !idTable.equals("")) {
			AsproTable table = new AsproTable();
			table.setIdent_table(Integer.parseInt(idTable));
			DataServiceI dataservice = (DataServiceI) getService("DATA");
			Map tabpro = dataservice.getLocks(""+table.getIdent_table(), "table");
			if(tabpro!= null && tabpro.size() > 0) {
				status = true;
			}
			return status;
		}
		else
			return false;
	}
	
	/**
	 * Returns 0 when nothing is locked, 1 when parameters are locked, and 2 when a maspro session
	 * holds the node. 2 overrides 1. id_oracle must be numeric.
	 */
	public int isParameterLocked(Node node) {
		int status = 0;
		String idParam = _projectData.getPropertyValue(node, "id_oracle");// for Parameter
		AsproTable table = new AsproTable(Integer.parseInt(idParam));
		Map tabcom = ((CommonData)getDataModel("PARAMETER")).getLockedParameters(table);
		if( tabcom != null && !tabcom.isEmpty() )
			status = 1;
		String idXml = ""+node.getId();
		GDServiceI service = (GDServiceI)this.getService("GDSERVICE");
		int masproSessions = service.getMasproSessionPar(getContext().getProject(), idXml, getContext().getUser());
		if( masproSessions > 0 )
			status = 2;
		return status;
	}
	
	/**
	 * Any other element type gets an empty array.
	 */
	public String[] getSupportedChildren(String elementType) {
		String[] classes = new String[0];
		if( elementType.equals("project")) {
			classes = new String[]{"process","table","parameter","balloon"};
		}
		else if( elementType.equals("process")) {
			classes = new String[]{"table","parameter","file","balloon", "process"};
		}
		return classes;
	}

	/**
	 * get the List<Node> selected for a copy
	 * @return List<Node>
	 */
	public List<Node> getCopyNodes() {
		return _copyNodes;
	}
	
	/**
	 * set the List<Node> selected for a copy
	 * @param List<Node> selectedNodes 
	 */
	public void setCopyNodes(List<Node> copyNodes) {
		_copyNodes = copyNodes;
	}
	
	public String getOriginalProjectForCopy() {
		return _copyFromProject;
	}

	/**
	 * Prepare the node to be switched from TABLE to SHARE
	 * @param Node tableToShare table node to share
	 * @param Node tableNode target node that becomes the share
	 */
	public boolean updateShareTable(Node tableToShare, Node tableNode) {
		// Turns tableNode into a table named like tableToShare and copies its id_oracle, subtype
		// and import path. It stamps the import date in "yyyy-MM-dd  HH:mm" form, with two spaces.
		// It returns false on any exception.
		try {
			DataServiceI dataservice = (DataServiceI) getService("DATA");
			
			tableNode.setName(tableToShare.getName());
			tableNode.setType("table");
			String subtype = getPropertyValue(tableToShare,"subtype");
			String idoracle = getPropertyValue(tableToShare,"id_oracle");
			String importPath = getPropertyValue(tableToShare,"import path");
			List<Property> propertyToInsert = new ArrayList<Property>();
			Date date = new Date();
			String importdate = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(date);
			propertyToInsert.add(new Property("id_oracle",idoracle,"string",".internal"));
			propertyToInsert.add(new Property("subtype",subtype,"string",".config"));
			propertyToInsert.add(new Property("import date",importdate,"string",".config"));
			propertyToInsert.add(new Property("import path",importPath,"string","string"));
			for(Property pr : propertyToInsert) {
				pr.setParentId(tableNode.getId());
			}
			dataservice.insert(propertyToInsert);
			// The node becomes a table once it has its properties: the clients told of the update
			// read its id_oracle and subtype (profile tables of the folder, associations).
			updateNodeOrProperty(dataservice, tableNode);
			
		} catch (Exception ex) {
			LOGGER.error("Error in updateShareTable: tableToShare="+tableToShare.forLog()+" tableNode="+tableNode.forLog(), ex);
			return false;
		}
		return true;
	}


	public Folder getRootFolder() {
		return getRootFolder(false);
	}
	
	public Folder getFolderFromPath(String path) {
		PathManager pm = getContext().getPathManager();
		String projPath = pm.getProjectPath();
		if (projPath == null) return null;
		
		// Tried in order: the project path as given, its canonical form, then the path taken as
		// already relative. Example: project "/p/proj" and path "/p/proj/A/B" give "/A/B". Null
		// when the project path is unknown.
		if (path.startsWith(projPath)) {
			return getSubfolderFromAbsolutePath(path, projPath);
		}
		
		// Perhaps the project path isn't canonical (for instance, with symlinks)
		try {
			String canonicalProjectPath = new File(projPath).getCanonicalPath();
			if (path.startsWith(canonicalProjectPath)) {
				return getSubfolderFromAbsolutePath(path, canonicalProjectPath);
			}
		} catch (IOException ioException) {
			LOGGER.warn("Could not get the canonical path of the project path '" + projPath + "'", ioException);
		}
		
		// Assume the given path starts with '/<project_name>' (illegal path, but it may occur)
		return getSubfolderFromRelativePath(path);
	}
	
	private Folder getSubfolderFromAbsolutePath(String path, String projectPath) {
		String relativePath = StringUtils.substringAfter(path, projectPath);
		return getSubfolderFromRelativePath(relativePath);
	}
	
	private Folder getSubfolderFromRelativePath(String relativePath) {
		Folder rootFolder = getRootFolder(true);
		if (rootFolder == null) return null;
		
		return rootFolder.getDeepSubfolder(relativePath);
	}

	public Folder getUpdatedRootFolder() {
		return getRootFolder(true);
	}

	/**
	 * Builds the root folder once, caches it, and refreshes it only when update is true. It is
	 * synchronized so concurrent callers can't build two roots. With forceFileSystem_ the tree
	 * comes from the project directory on disk. Otherwise this model serves as the FolderSystemI,
	 * and the root takes the browser root's name.
	 */
	synchronized private Folder getRootFolder(boolean update) {
		if (rootFolder_ == null) {
			if (forceFileSystem_) {
				// force to get folder information from the file system
				ClientPathManager pm = getContext().getInput(ClientPathManager.class);
				String path = pm.getProjectPath();

				boolean accessibility = checkProjectAccessibility(path);

				// An unreadable project directory returns null without caching anything, so the
				// next call tries again.
				if(!accessibility) {
					LOGGER.error("Cannot access the project root folder " + path);
					return null;
				}

				FSFolderSystem system = new FSFolderSystem(path);
				File projDir = new File(path);           
				rootFolder_ = new Folder(system, projDir.getName());
			} else {
				Node rootNode = _browserModel.getRoot();
				rootFolder_ = new Folder(this, rootNode.getName());
			}
		}
		if (update) {
			rootFolder_.update();
		}
		
		return rootFolder_;
	}

	boolean checkProjectAccessibility(String path) {
		boolean accesibility=true;
		File projectPath=new File(path);
		if(!(projectPath.exists())){
			LOGGER.info("project path "+path+" doesn't exist");
			return false;
		}
		else{
			if(!(projectPath.canRead())){
				LOGGER.info("project path "+path+" is not vissible");
				return false;
			}
		}
		return accesibility;
	}	
	
	/**
	 * Only process children are reported as subfolders. Null children give an empty list.
	 */
	public List<String> getSubfolders(Folder folder) {
		String path = folder.getPathAsString(false);
		Node node = _projectData.getNodeFromPath(path);
		List<Node> children = _browserModel.getKids(node);
		if( children == null )
			return Collections.<String> emptyList();
		List<String> names = new ArrayList<>();
		for( Node child : children ) {
			if( "process".equals(child.getType()) ) 
				names.add(child.getName());
		}
		return names;
	}


	@Override
	public boolean canRead(Folder folder) {
		return true;
	}


	@Override
	public boolean canWrite(Folder folder) {
		return true;
	}

	
    private String asString(FlowElement e) {
		if( e instanceof Node ) {
			final Node n = (Node)e;
			return "{"+n.getType()+':'+n.getId()+':'+n.getName()+"}";
		}
		return String.valueOf(e.getId());
    }

    /**
     * Two nodes render as "[ {file:5:a}, {table:7:b} ]". The last comma is replaced by a space.
     */
    private String asString(List<? extends FlowElement> items) {
		StringBuilder s = new StringBuilder("[");
		for( FlowElement n : items )
			s.append(' ').append(asString(n)).append(',');
		if( !items.isEmpty() )
			s.setCharAt(s.length()-1,' ');
		s.append(']');
		return s.toString();
    }

	/**
	 * Moves nodesToMove under destinationFolderNode. The link check runs before any database
	 * write, so a rejected move changes nothing. A link with both ends in the selection moves with
	 * it, and a link with neither end in it is left alone. A link with exactly one end in the
	 * selection aborts the whole move.
	 */
	public Status moveToFolder(Node destinationFolderNode, int destinationProcessID, Point p, Node parentNode, List<Node> nodesToMove, List<Link> allLinks) {

		//Check if we can move the element by preventing Folder intersection
		//Prepare the update of nodes !

		ProjectData prData = getProjectData();

		int newFolderNodeId = destinationFolderNode.getId();
		List<Node> nodesToUpdate = new ArrayList<>();
		Collection<Node> modelsToMove = new ArrayList<>();
		Collection<Node> nodesToShare = new ArrayList<>();
		List<Link> linksToUpdate = new ArrayList<>();
		List<Property> propsToUpdate = new ArrayList<>();

		List<Node> nodesInDestinationFolder = prData.getKidNodes(destinationFolderNode);

		// max Y for items in destination folder:
		Bounds destBounds = getBounds(nodesInDestinationFolder);
		// New items go below everything already in the destination, with an 80 px gap. Example:
		// destination items at y 100 and 300 give destMaxY 380. An empty destination cleans to
		// ymax 0, so destMaxY is 80.
		int destMaxY = destBounds.ymax+80;


		// compute new locations
		Bounds itemsBounds = getBounds(nodesToMove);
		// Each moved node keeps its offset from the selection's top-left corner.
		int xmin = itemsBounds.xmin;
		int ymin = itemsBounds.ymin;

		for( Node node : nodesToMove) {

			// Example with destMaxY 380: the top-left node lands at (40, 420), and a node 50 right
			// and 30 below it lands at (90, 450). If x or y can't be parsed, the 40/40 defaults
			// stay as deltas and the node lands at (80, 460).
			int xx=40;
			int yy=40+destMaxY;
			int deltaX=40;
			int deltaY=40;
			// Table nodes keep their x/y properties; only their parent changes below.
			if( !node.getType().equals("table")) {
				Property xProp = getProperty(node, "x");
				Property yProp = getProperty(node, "y");

				String xVal = xProp.getValue();
				String yVal = yProp.getValue();

				try {
					int xPr = Integer.parseInt(xVal);
					int yPr = Integer.parseInt(yVal);
					deltaX = xPr-xmin;
					deltaY = yPr-ymin;
				} catch(Exception ex) {
					LOGGER.error("moveToFolder: get deltaX/deltaY", ex);
				}			

				xx+=deltaX;
				yy+=deltaY;

				// X and Y of node to move:
				Property xPropNew = new Property(xProp);
				xPropNew.setValue(String.valueOf(xx));
				Property yPropNew = new Property(yProp);
				yPropNew.setValue(String.valueOf(yy));
				propsToUpdate.add(xPropNew);
				propsToUpdate.add(yPropNew);

			}

			// 1) If node if file we have to get if table associated is shared or not
			if( node.getType().equals("file") ) {

				// Tables associated with moved files are gathered by name, so each name gets at
				// most one share node in the destination.
				List<Node> nodesToAdd = prData.getAssociatedTableNodesForFile(node);

				if( nodesToShare.isEmpty() )
					nodesToShare.addAll(nodesToAdd);
				else {
					for( Node n : nodesToAdd) {
						String name = n.getName();
						boolean isShare = false;
						for( Node nodToSh : nodesToShare ) {
							String nameToSh = nodToSh.getName();
							if( nameToSh.equals(name) ) {
								isShare = true;
								break;
							}
						}
						if( !isShare )
							nodesToShare.add(n);
					}
				}

				modelsToMove.add(node);
			}


			// The update object carries only id, new parent id, name and type.
			Node newNode = new Node();
			newNode.setId(node.getId());
			newNode.setParentId(newFolderNodeId);
			newNode.setName(node.getName());
			newNode.setType(node.getType());

			nodesToUpdate.add(newNode);

		}

		// 2) look if we neeed to update links
		List<Link> linksToMove = new ArrayList<>();
		if( allLinks != null ) {
			for( Link l : allLinks) {
				int idFrom = l.getFromId();
				int idTo = l.getToId();

				boolean fromNodeIsMoved = false;
				boolean toNodeIsMoved = false;

				for( Node node : nodesToMove ) {
					if(node.getId() == idFrom )
						fromNodeIsMoved = true;
					if(node.getId() == idTo )
						toNodeIsMoved = true;
				}

				// A link whose endpoints are both outside the selection needs no change.
				if( fromNodeIsMoved && toNodeIsMoved ) {
					// Link is totally in selection and do not intersect with general structure
					linksToMove.add(l);
				}
				else if( fromNodeIsMoved || toNodeIsMoved ) {
					// No move allow !
					return Status.fromError("Some items in your selection are linked to items outside of the selection; please detach them first.");
				}
				else continue;
			}
		}

		if(linksToMove.size() > 0) { //links contained links in the selection of the node that we need to move

			// Links inside the selection keep their id, type and endpoints and only take the new
			// parent id.
			for( Link l : linksToMove ) {

				Link linkNew = new Link();
				linkNew.setId(l.getId());
				linkNew.setType(l.getType());
				linkNew.setToId(l.getToId());
				linkNew.setFromId(l.getFromId());
				linkNew.setParentId(newFolderNodeId);
				linksToUpdate.add(linkNew);
			}
		}

	    LOGGER.info(String.format("MoveToFolder: moving the following flow elements from %s to %s :\nNodes: %s\nLinks: %s", 
	    		asString(parentNode), asString(destinationFolderNode), 
	    		asString(nodesToMove), asString(linksToMove)));

	    DataServiceI dataservice = (DataServiceI) getService("DATA");
		// Nodes, then positions, then links are written. Each list is sent only when non-empty.
		if( nodesToUpdate.size() > 0 )
			dataservice.update(nodesToUpdate);
	    if(propsToUpdate.size() > 0 ) 
	    	dataservice.update(propsToUpdate);
		if (linksToUpdate.size() > 0) 
			dataservice.update(linksToUpdate);

		//insert node share of table if not already "symlinked" in destination Project/Folder
		Node project = new Node();
		// A bare node with id 1 stands for the project here, as in the other methods that build
		// one this way.
		project.setId(1);
		for( Node nodeTable : nodesToShare ) {
			boolean tableIsAlreadyPresentInDestination = false;
			for(Node kid : nodesInDestinationFolder) {
				if ( kid.getType().equals("table")) {
					if ( kid.getName().equals(nodeTable.getName())) {
						tableIsAlreadyPresentInDestination = true;
						break;
					}
				}
			}
			// A share node is added only when no table of the same name is already a child of the
			// destination. The destination children were read before the move.
			if( !tableIsAlreadyPresentInDestination ) {
				Node tabNodeInProj = getProjectData().getAsproNode(nodeTable.getName(), project);
				Node tableNode = addNode(destinationFolderNode, "share","", 0, 0);
				updateShareTable(tabNodeInProj, tableNode);
			}
		}

		//update Jobs/Model
		if( parentNode.getId() != 1) {
			// Jobs are reassigned only when the source parent is not the project node. The
			// parent's id_oracle must hold a numeric process id.
			Property idOracleParent = getProperty(parentNode,"id_oracle");
			String oracleIdParent = idOracleParent.getValue();
			int idParent = Integer.parseInt(oracleIdParent);

			GProcess procParent = new GProcess(idParent, parentNode.getName());
			List<Job> jobs = ((JobData)getDataModel("PROCESS")).getJobs(procParent);

			List<Job> jobsToUpdate = new ArrayList<>();
			for( Node model : modelsToMove ) {
				String modelName = model.getName();
				for( Job job : jobs ) {
					// Jobs are matched to moved models by model name and moved to
					// destinationProcessID.
					if( job.getModele_name().equals(modelName) ) {
						job.setIdent_process(destinationProcessID);
						jobsToUpdate.add(job);
					}
				}
			}

			if(jobsToUpdate.size() > 0 ) {
				JobData jData = ((JobData)getDataModel("PROCESS"));
				// The job cache of the source process is dropped before its jobs are rewritten
				// with the new process id.
				jData.unload(new GProcess(idParent));
				dataservice.update(jobsToUpdate);
			}
		}

		return Status.fromSuccess();
	}

	/**
	 * Nodes without x or y are skipped, and unparseable values are logged and skipped.
	 */
	private Bounds getBounds(List<Node> nodes) {
		Bounds bounds = new Bounds();

		for(Node node : nodes) {

			Property xProp = getProperty(node, "x");
			Property yProp = getProperty(node, "y");
			if( xProp == null || yProp == null )
				continue;

			String xVal = xProp.getValue();
			String yVal = yProp.getValue();

			try {
				int xPr = Integer.parseInt(xVal);
				int yPr = Integer.parseInt(yVal);

				bounds.update(xPr, yPr);

			} catch(Exception ex) {
				LOGGER.error("moveToFolder: get xmin/ymin", ex);
			}			

		}
		bounds.clean();
		return bounds;
	}

	/**
	 * Fields start at the extreme ints so the first update sets all four. clean() turns any
	 * untouched field into 0, so no points gives all zeros.
	 */
	private static class Bounds {
		int xmin = Integer.MAX_VALUE;
		int ymin = Integer.MAX_VALUE;
		int xmax = Integer.MIN_VALUE;
		int ymax = Integer.MIN_VALUE;
		public void update(int x, int y) {
		    xmin = Math.min(xmin, x);
		    ymin = Math.min(ymin, y);
		    xmax = Math.max(xmax, x);
		    ymax = Math.max(ymax, y);
		}
		public void clean() {
		    xmin = xmin == Integer.MAX_VALUE ? 0 : xmin;
		    ymin = ymin == Integer.MAX_VALUE ? 0 : ymin;
		    xmax = xmax == Integer.MIN_VALUE ? 0 : xmax;
		    ymax = ymax == Integer.MIN_VALUE ? 0 : ymax;
		}
	}



	/**
	 * Walks the directory names from deepest to shallowest and stops at the first one found as a
	 * node under the project. It creates a process for each deeper name, then adds the file node
	 * under the last one. Example: ".../A/B/model.mjs" where only A exists creates process B under
	 * A and file "model" under B.
	 */
	public Node createNodeFileFromPath(String pathFile) throws Exception {

		String separator = File.separator;
		String[] subpaths = pathFile.split(Pattern.quote(separator));
		Node project = new Node();
		project.setId(1);
		int indexCreate = 0;
		Node nodeParent = null;

		// Starts at length-2 so the file name itself is never looked up as a folder.
		for (int i = subpaths.length-2; i >= 0; i--) {

			String name = subpaths[i];

			Node nodeP = getProjectData().getAllNodeFromName(project, name);
			//verify the exist of nodeFolder
			if (nodeP != null ) {
				//nodeFolder
				indexCreate = i;
				nodeParent = nodeP;
				break;
			}
		}

		/**
		 * If nodeParent is null so nodeFolder not exist !!
		 */
		if( nodeParent != null ) {
			// Each new process is placed at x=20, below the existing children of its parent.
			for (int i = indexCreate + 1; i <= subpaths.length - 2; i++) {
				String nameFolder = subpaths[i];

				Point p = new Point();
				int y = getYMax(nodeParent);
				p.setLocation(20, y);
				nodeParent = addNode(nodeParent, "process", nameFolder, p.x, p.y);
			}
		}

		// get the default Command
		LsubParamMgr cmdmgr =  getContext().getInput(LsubParamMgr.class);
		String command = null;
		if( cmdmgr == null ) {
			LOGGER.warn("Cannot get the Command Manager to define the default command.");
		}
		else {
			if( cmdmgr.getDefaultLsub() != null )
				command = cmdmgr.getDefaultLsub().getParam();
		}
		Point p = new Point();
		int y = getYMax(nodeParent);
		p.setLocation(20, y);
		String fileFullName = subpaths[subpaths.length-1];
		// The name is cut at the first dot, so "model.v2.mjs" becomes "model".
		String fileName = StringUtils.substringBefore(fileFullName, ".");

		return addNodeFile(nodeParent, fileName, pathFile, command, p.x, p.y);
	}


	/**
	 * Add new hidden node LINKED to the root or another node
	 * @param Node nodeParent  usually a process Node
	 * @param String pathFile full path
	 * @return Node element node created
	 */
	public Node createHideNodeFile(Node nodeParent, String pathFile) throws Exception {

		// The node is placed at (-1, -1). Unlike createNodeFileFromPath, the name keeps its
		// extension.
		LsubParamMgr cmdmgr =  getContext().getInput(LsubParamMgr.class);
		String command = null;
		if( cmdmgr == null ) {
			LOGGER.warn("Cannot get the Command Manager to define the default command.");
		}
		else {
			if( cmdmgr.getDefaultLsub() != null )
				command = cmdmgr.getDefaultLsub().getParam();
		}
		Point p = new Point();
		int y = -1;
		int x = -1;
		p.setLocation(x, y);
		File f = new File(pathFile);
		String fileName = f.getName();

		return addNodeFile(nodeParent, fileName, pathFile, command, p.x, p.y);
	}

	/**
	 * Get or create a hidden process node with the given name under the project
	 * @param String name
	 * @return Node found or created, or null on failure
	 */
	public Node createHideNodeWithName(String name) {

		// Looks the name up under the project node and creates a process at (-1000, -1000) only
		// when none exists.
		try {

			Node project = new Node();
			project.setId(1);
			project.setType( "project" );

			ProjectData projData = getProjectData();
			Node parentNoFlow = projData.getNodeFromName(project, name);

			if( parentNoFlow == null )
				parentNoFlow = addNode(project, "process", name, -1000, -1000);

			if( parentNoFlow != null)
				return parentNoFlow;
			else
				LOGGER.error("createHideNodeWithName: Cannot create hite Node");

		} catch (Exception ex) {
			LOGGER.error("createHideNodeWithName" ,ex);
		}

		return null;
	}

	
	/**
	 * Returns the largest child y plus 60. Example: children at 40 and 200 give 260, and no
	 * children give 60. On a parse error it returns the maximum so far without the 60.
	 */
	int getYMax(Node parentNode) {

		int yMax = 0;
		try {
			List<Node> kids = getKidNodes(parentNode);
			for( Node kid : kids ) {

				Property p  =  getProperty(kid, "y");

				if( p == null )
					continue;

				String pvalue = p.getValue();
				int yvalue = Integer.parseInt(pvalue);

				if( yvalue > yMax ) {
					yMax = yvalue;
				}

			}
		} catch ( Exception ex ) {
			LOGGER.error("Problem to get Ymax value", ex);
			return yMax;
		}

		return yMax + 60;
	}
	
	/**
	 * A null on either side means not the same.
	 */
	private boolean sameID(Node n1, Node n2) {
		return n1 != null && n2 != null && n1.getId() == n2.getId();
	}

	
	private void updateNodeOrProperty(DataServiceI dataservice, Object nodeOrProperty) {
		dataservice.update(nodeOrProperty);
	}

	private List<Node> getAllNodes(Node node) {
		return _projectData.getAllNodes(node);
	}

	private Object insert(DataServiceI dataservice, Object object) {
		return dataservice.insert(object);
	}
	
    private boolean delete(DataServiceI dataservice, Object object) {
    	return dataservice.delete(object);
    }

	/**
	 * Deletes each file, then removes its directory if that directory is now empty. Files are
	 * grouped by parent so each directory is checked once. Only the immediate parent is ever
	 * removed.
	 */
	private void deleteFiles(Set<String> filesToDelete) {
		// A null entry would make new File(path) throw, so it is removed before grouping.
		filesToDelete.remove(null);
		Multimap<String, File> multimap = HashMultimap.create();
		for( String path : filesToDelete ) {
			File file = new File(path);
	    	multimap.put(file.getParent(), file);
		}
		for( Map.Entry<String, Collection<File>> entry : multimap.asMap().entrySet() ) {
			String directoryPath = entry.getKey();
			Collection<File> filesInDirectory = entry.getValue();
			for( File file : filesInDirectory ) {
				LOGGER.info("Deleting " + file);
				file.delete();
			}
			File directory = new File(directoryPath);
			String[] remainingFiles = directory.list();
			// list() returns null for a missing or unreadable directory. Only a directory known to
			// be empty is deleted.
			if( remainingFiles != null && remainingFiles.length == 0 ) {
				LOGGER.info("Deleting empty directory " + directory);
				directory.delete();
			}
		}
	}
}
