/*
 * Tree model over the current project's nodes, backed by the PROJECT data model of the context.
 * The constructor subscribes to insert, update and delete messages for nodes, properties, links
 * and jobs of that project. Each message received is passed on to the model's observers. The
 * tree's children go through two lists filled by callers: a node must have an accepted type and
 * must not match a rejected type-and-name pair. The other methods search the project tree depth
 * first, by node id or by the id_oracle property, and look up models, table nodes and ASPRO
 * profiles of a process.
 */
package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.common.io.URIEncoderI;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.io.IOProtocol;
import com.rentatix.gaia.foundation.io.IOResourceBuilder;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanResourceBuilder;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;

import java.awt.Image;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class BrowserModel extends BeanTreeModel implements SubscriberI {

	// GDContext
	private GDContext _ctx;
	// List of beans type to accept
	private List<String>                  _accept;
	// List of beans type not accepted <type&name> 
	private List<String>                  _dontAccept;

	/**
	 * Constructor.
	 * 
	 * @param ctx GDContext
	 */
	@SuppressWarnings("unchecked")
	public BrowserModel(GDContext ctx) {
		_ctx = ctx;
		// The project name goes into every subscription filter, so only messages about this
		// project are asked for.
		String project = _ctx.getProject();
		Messaging messaging = Messaging.instance();
		
		// notifications pour les noeuds
		Map<String,Object> parameters = new HashMap<String, Object>();
		parameters.put("datatype",Node.class.getName());
		parameters.put("project",project);
		messaging.subscribe(this,"INSERT_DATA",parameters);
		messaging.subscribe(this,"UPDATE_DATA",parameters);
		messaging.subscribe(this,"DELETE_DATA",parameters);
		
		// notif pour les proprietes
		parameters = new HashMap<String, Object>();
		parameters.put("datatype",Property.class.getName());
		parameters.put("project",project);
		messaging.subscribe(this,"INSERT_DATA",parameters);
		messaging.subscribe(this,"UPDATE_DATA",parameters);
		messaging.subscribe(this,"DELETE_DATA",parameters);

		// notif pour les links
		parameters = new HashMap<String, Object>();
		parameters.put("datatype",Link.class.getName());
		parameters.put("project",project);
		messaging.subscribe(this,"INSERT_DATA",parameters);
		messaging.subscribe(this,"UPDATE_DATA",parameters);
		messaging.subscribe(this,"DELETE_DATA",parameters);
		
		// notif pour les jobs
		parameters = new HashMap<String, Object>();
		parameters.put("datatype",Job.class.getName());
		parameters.put("project",project);
		messaging.subscribe(this,"INSERT_DATA",parameters);
		messaging.subscribe(this,"UPDATE_DATA",parameters);
		messaging.subscribe(this,"DELETE_DATA",parameters);

		// Both lists start empty, so until accept(String) is called getKids returns an empty list
		// for every node.
		_accept = new ArrayList<String>();
		_dontAccept = new ArrayList<String>();
	}
	
	/**
	 * GDContext accessors.
	 * 
	 * @return GDContext
	 */
	public GDContext getContext() {
		return _ctx;
	}
	
	/**
	 * Get the node image icon depending to its type.
	 * 
	 * @param nodeType
	 * 
	 * @return image icon
	 */
	public ImageIcon getIcon(String nodeType) {
		// The image is found through the resource builder of the geodesk IO protocol, keyed by
		// node type in its configuration; a type with no entry gives null rather than an icon.
		IOProtocol p = IOBuilder.instance().getProtocol("geodesk");
		BeanResourceBuilder b = (BeanResourceBuilder)p.getResourceBuilder();
		IOResourceBuilder.ResourceImage ri = (IOResourceBuilder.ResourceImage)b.getConfig().getProperty(nodeType);
		Image im = null;
		if( ri != null ) {
			im = b.getNodeImage(ri);
			return new ImageIcon(im);
		}
		
		return null;
	}
	
	/**
	 * Specify a bean types that are to be accepted.
	 * 
	 * @param type
	 */
	public void accept(String type) {
		_accept.add(type);
	}
	
	/**
	 * Check if the bean is accepted.
	 * 
	 * @param bean
	 * 
	 * @return true if the bean type is accepted, false otherwise
	 */
	public boolean accept(Node bean) {
		return _accept.contains(bean.getType());
	}
	
	/**
	 * Specify the beans that are not accepted by the model.
	 * 
	 * @param type bean type
	 * @param name bean name
	 */
	public void dontAccept(String type,String name) {
		// Stored as type&name; for example dontAccept("file","a") stores "file&a", which
		// dontAccept(Node) rebuilds from a node to test membership.
		_dontAccept.add(type+"&"+name);
	}
	
	/**
	 * Check if the bean is not accepted.
	 * 
	 * @param bean
	 * 
	 * @return true if the bean is not accepted, false otherwise
	 */
	public boolean dontAccept(Node bean) {
		return _dontAccept.contains(bean.getType()+"&"+bean.getName());
	}

	// Implementation of SubscriberI
	public void receive(Message message) {
		// Marks the model changed and hands the received message itself to the observers.
		setChanged();
		notifyObservers(message);
	}

	@Override
	public Node getRoot() {
		// The root is the project node of the PROJECT data model, read again on every call rather
		// than kept.
		ProjectData projectData = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		return projectData.getProject();
	}

	@Override
	public List getKids(Object bean) {
		// A bean that is not a Node has no children here and gives null.
		if (!(bean instanceof Node))
			return null;
		ProjectData projectData = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		List data = projectData.getKidNodes((Node)bean);
		List<Node> list = new ArrayList<Node>();
		for (int i = 0; i < data.size(); i++) {
			Node n = (Node)data.get(i);
			// A kid is kept only if its type was accepted and its type&name pair was not rejected:
			// with accept("file") and dontAccept("file","a"), a file named a is dropped, a file
			// named b is kept and a table is dropped.
			if( dontAccept(n) || !accept(n) )
				continue;
			list.add(n);
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public List<Node> getModelsFromProcessID(Node processNode) {
		ProjectData projectData = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> models = new ArrayList<Node>();
		
		// Only direct kids of the process are searched, keeping those of type file.
		List<Node> nodes = projectData.getKidNodes(processNode);
		for(Node n : nodes)
			if(n.getType().equals("file"))
				models.add(n);
		return models;
		
	}
	
	@SuppressWarnings("unchecked")
	public List<Profil> getProfilsFromProcessID(Node processNode) {
		ProjectData pdata = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		Node ntable = pdata.getTableProfileInProcess(processNode);
		AsproData adata = (AsproData)_ctx.getInput(DataModelManager.class).getDataModel("ASPRO");
		
		//pourquoi pas sur le nom du noeud "table" ?
		String idOracleTable = pdata.getPropertyValue(ntable,"id_oracle");
		// The table is identified for ASPRO by its id_oracle property when that is set and
		// non-empty, and by its node name in every case.
		AsproTable t = new AsproTable();
		if (idOracleTable != null && !idOracleTable.equals(""))
			t.setIdent_table(Integer.parseInt(idOracleTable));
		t.setName(ntable.getName());
		List<Profil> profils = adata.getProfiles(t);

		return profils;
	}
	
	/**
	 * Depth-first search below parent for a node with the given id; parent itself is not compared,
	 * and the first match in kid order wins.
	 */
	public Node getNodeFromID(Node parent,int id) {
		ProjectData pdata = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> data = pdata.getKidNodes(parent);
		for (Node n : data) {
			if (n.getId() == id)
				return n;
			Node s = getNodeFromID(n,id);
			if (s != null)
				return s;
		}
		return null;
	}
	
	/**
	 * Like getNodeFromID but matching the id_oracle property, and only on nodes of the given type;
	 * nodes of other types are still descended into.
	 */
	public Node getNodeFromOracleID(Node parent,int id, String type) {
		ProjectData pdata = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> data = pdata.getKidNodes(parent);
		for (Node n : data) {
			if(type.equals(n.getType())) {
				String idOracle = pdata.getPropertyValue(n,"id_oracle");
				// The property must hold a decimal integer, else Integer.valueOf throws
				// NumberFormatException; the Integer is unboxed for the comparison.
				if(idOracle != null && Integer.valueOf(idOracle) == id)
					return n;
			}
			Node s = getNodeFromOracleID(n,id,type);
			if (s != null)
				return s;
		}
		return null;
	}
	
	/**
	 * Same search with no type filter: the first node anywhere below parent whose id_oracle equals
	 * id.
	 */
	public Node getNodeFromOracleID(Node parent,int id) {
		ProjectData pdata = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> data = pdata.getKidNodes(parent);
		for (Node n : data) {
			String idOracle = pdata.getPropertyValue(n,"id_oracle");
			if( idOracle != null && Integer.valueOf(idOracle) == id)
				return n;
			Node s = getNodeFromOracleID(n,id);
			if (s != null)
				return s;
		}
		return null;
	}
	
	public Node getTableNodeFromProcessID(int id) {
		// The process is the node of type project whose id_oracle equals id; its first direct kid
		// of type table is returned.
		Node p = getNodeFromOracleID(getRoot(),id,"project");
		if(p == null)
			return null;
		ProjectData pdata = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> data = pdata.getKidNodes(p);
		for (Node n :data)
			if (n.getType().equals("table"))
				return n;
		return null;		
	}
	
	public Profil getProfilFromProfilName(Node process, String profilName) {
		// Returns the first ASPRO profile of the process whose name equals profilName exactly, or
		// null.
		List<Profil> profils =  getProfilsFromProcessID(process);
		for(Profil p:profils)
			if( profilName.equals(p.getName())) 
				return p;
		return null;	
	}
	
	public Node getModelFromModelName(Node process, String modelName) {
		// Returns the first direct file kid of the process whose name equals modelName exactly, or
		// null.
		List<Node> models =  getModelsFromProcessID(process);
		for(Node n:models)
			if( modelName.equals(n.getName())) 
				return n;
		return null;	
	}	
	
	public Object getDataFromURI(Object parent,URI uri) {
		URIEncoderI encoder = IOBuilder.instance().getURIEncoder(uri);
		String datatype = encoder.getDataType(uri);
		String nid = encoder.getDataID(uri);
		
		// URIs of jobs data are returned as they are; any other URI must carry a numeric id, which
		// is looked up below parent.
		if (datatype.equals("jobs"))
			return uri;
		
		return getNodeFromID((Node)parent,(Integer.parseInt(nid)));
	}


}
