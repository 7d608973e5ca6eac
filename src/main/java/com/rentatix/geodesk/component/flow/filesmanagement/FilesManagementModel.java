package com.rentatix.geodesk.component.flow.filesmanagement;

import com.rentatix.gaia.business.io.protocols.file.FileProtocol;
import com.rentatix.gaia.foundation.common.GaiaListModel;
import com.rentatix.gaia.foundation.model.Model;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.utils.NodeManager;

import java.awt.Image;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Holds the files list model and a map from node id to properties and a cached icon. Add and
 * remove keep the list and the map keyed by the same ids.
 */
public class FilesManagementModel extends Model {
	
    /** logger */
    static final Logger LOG = Logger.getLogger(FilesManagementModel.class);
   
    private Map<Integer, NodeProp> filesMap_;
    private ProjectModel projectModel_;
    private GaiaListModel<Node> listModel_;
    
	public FilesManagementModel(ProjectModel projectModel) {
		projectModel_ = projectModel;
		filesMap_ = new HashMap<Integer, NodeProp>();
		listModel_ = new GaiaListModel<Node>(new ArrayList<Node>(0));		
	}
	
	protected GaiaListModel<Node> getListModel() {
		return listModel_;
	}
	
	protected ProjectModel getProjectModel() {
		return projectModel_;
	}
	
	/**
	 * Removes the node from model
	 */
    protected void removeNode(Node node) {
    	// The map decides membership: a node missing from the map is not searched for in the list.
    	// Only the first list entry with that id is removed.
    	NodeProp nP = filesMap_.remove(node.getId());
    	if (nP != null) {
    		Node n;
    		Iterator<Node> it = listModel_.iterator();
    		while (it.hasNext()) {
    			n = it.next();
    			if (n.getId() == node.getId()) {
    				it.remove();
    				break;
    			}
    		}
    	}
    }

	/**
	 * Adds a node to the model
	 */
    protected void addNode(Node node) {
    	// The new node goes at the end of the list unsorted, unlike in init and updateNode.
    	List<Property> properties = projectModel_.getProperties(node);
    	// create file properties class
    	NodeProp nodeProp = new NodeProp();
    	nodeProp.properties_ = properties;

    	filesMap_.put(node.getId(), nodeProp);
				
    	// Add the node at the end of the list model.
    	listModel_.add(node);
    }
    
    /**
     * Updates the node properties.
     * @param node node that is necessary to update its properties
     */
    protected void updateNode(Node node) {
    	// A node unknown to the map is ignored. Otherwise its properties are reloaded and only its
    	// name is copied onto the listed node.
    	int idNode = node.getId();
    	NodeProp nP = filesMap_.get(idNode); 
    	if (nP != null) {
    		
    		// update the properties
    		nP.properties_ = projectModel_.getProperties(node);
    		
    		// update the name in the GaiaListModel.
    		List<Node> list =listModel_.getAllElements();
    		int noId; 
    		for (Node no: list) {
    			noId = no.getId();
    			if (idNode == noId) {
    				// change the name
    				no.setName(node.getName());
    				break;
    			}
    		}
    		// sort the list
    		Collections.sort(list);
    	}
    }
    
    /**
     * Initialize the model.
     * Sets to the model list the files are in the list model
     */
    protected void init() {
    	// get the project node and all the child nodes of type 'file' 
		ProjectData projectData = projectModel_.getProjectData();
		Node projectNode = projectData.getProject();
		NodeManager nodeMgr = projectData.getNodeManager();
		List<Node> filesList = nodeMgr.getAllKidsByType(projectNode, "file");

		// sort the files list for the name
		Collections.sort(filesList);
		// the list is filled again on each refresh
		Iterator<Node> it = listModel_.iterator();
		while (it.hasNext()) {
			it.next();
			it.remove();
		}
		listModel_.addAll(filesList);
		// put in the files map the properties of each file
		filesMap_.clear();
		List<Property> properties;
		for (Node n: filesList) {
			properties = nodeMgr.getProperties(n);
	    	// create file properties class
	    	NodeProp nP = new NodeProp();
	    	nP.properties_ = properties;
	    	filesMap_.put(n.getId(), nP);
		}
     }
    
    protected boolean isExists(Node n) {
    	if(filesMap_.get(n.getId())!=null)
    		return true;
    	else
    		return false;
    }
    
    /**
     * @param n Node that is necessary to get the icon
     * @return the node icon
     */
    protected ImageIcon getIcon(Node n) {
		// The icon is built once per node and cached in NodeProp. A node with no entry, or with no
		// non-empty "path" property, gets null, and the build is tried again on the next call.
		NodeProp nodeProp = filesMap_.get(n.getId());
		ImageIcon icon = null;
		if (nodeProp != null) {
			// search the path property 
			icon = nodeProp.icon_;
			if (icon == null) {
				Property pathProp = getProperty(nodeProp.properties_, "path");
				if (pathProp != null) {
					if (pathProp != null && pathProp.getValue().length()	> 0) {
						URI uri = new File(pathProp.getValue()).toURI();
						Image i = FileProtocol.instance().getResourceBuilder().getResourceImage(uri);
						// Scaled to 16x16 to fit a list row.
						icon = ImageIconService.getScaled(i, 16, 16);
						nodeProp.icon_ = icon;
					}
				}
			}
		}
		return icon;
	}
    
    /**
     * Gets the number of files added to the model.
     * @return file number
     */
    protected int getFileCount() {
    	return listModel_.getSize();
    }
    
    /**
     * Gets the properties of the Node
     * @param propList list of the properties of the node
     * @param propName - property name to search, i.e. <em>path</em>
     * @return the property, null otherwise.
     */
	private static Property getProperty(List<Property> propList, String propName) {
		// A null list or name gives null, the same result as no match.
		if ((propList == null) || (propName == null)) {
			return null;
		}
		for (Property p : propList) {
			if (p.getName().equals(propName)) {
				return p;
			}
		}
		return null;
	}
	
	/**
	 * Inner class to store the properties of the node.
	 */
	private static class NodeProp {
    	List<Property> properties_;
    	ImageIcon icon_;
	}
	
}
