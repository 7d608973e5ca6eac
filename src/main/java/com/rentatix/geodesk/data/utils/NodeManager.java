package com.rentatix.geodesk.data.utils;

import com.rentatix.gaia.business.io.file.FileUtils;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.data.FlowElement;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Index over nodes, properties and links. It keeps flat lists (data_, properties_, links_) and
 * lookup maps: nodeMap_ maps node id to the node and its children, and propertyMap_ and linkMap_
 * are keyed by parent id. Each insert, update and delete must change both the list and the map,
 * because some getters read the lists and others read the maps.
 */
public class NodeManager
{

   private static final Logger LOGGER = Logger.getLogger(NodeManager.class);
   
   private NodeAccessorI accessor_ ;
   private List<Node> data_ ;
   private List<Link> links_ ;
   private List<Property> properties_ ;
   /**
    * One entry per node id. Children lists are built from parent ids, so a node whose parent id
    * never appears is in this map but in no children list.
    */
   private Map<Integer, NodeInfo> nodeMap_ ;
   /**
    * Keyed by the owning node id. get() returns a live view, and it is empty rather than null for
    * unknown keys, so writing to that view changes the multimap itself.
    */
   private ListMultimap<Integer, Property> propertyMap_ ;
   private ListMultimap<Integer, Link> linkMap_ ;
   
   public NodeManager(NodeAccessorI accessor)
   {
      super() ;
      
      accessor_ = accessor ;
      
      initArrays() ;
      
      load() ;
   }

   public NodeManager(List<Node> nodeList, List<Property> propertyList, List<Link> linkList)
   {
      super() ;
      
      initArrays() ;
      
      load(nodeList, propertyList, linkList) ;
   }

   private void initArrays()
   {
		// Copy-on-write lists let callers iterate getAllNodes() and the other list getters while
		// inserts run, without ConcurrentModificationException; each iterator sees a snapshot.
		data_ = new CopyOnWriteArrayList<Node>() ;
		links_ = new CopyOnWriteArrayList<Link>() ;
		properties_ = new CopyOnWriteArrayList<Property>() ;
		nodeMap_ = new ConcurrentHashMap<Integer, NodeInfo>() ;
		propertyMap_ = ArrayListMultimap.create() ;
		// Only the synchronized wrapper stays reachable, so every single call is locked. Iterating
		// a list returned by get() is not covered by that lock.
		propertyMap_ = Multimaps.synchronizedListMultimap(propertyMap_) ;
		linkMap_ = ArrayListMultimap.create() ;
      linkMap_ = Multimaps.synchronizedListMultimap(linkMap_) ;
   }
   
	/**
	 * Nodes and properties come back ordered by "id". That still does not put a parent before its
	 * children, so load(List, List, List) handles parents that arrive late.
	 */
	private void load()
	{
		// get list of nodes
		List<Node> nodes = accessor_.load(Node.class, "id");
		
		// get the properties of the nodes
		List<Property> properties = accessor_.load(Property.class, "id");
		
		// get the links of the nodes
		List<Link> links = accessor_.load(Link.class);

		load(nodes, properties, links);
	}

	/**
	 * A null input gives an empty list. Any other input is copied, so later changes to the
	 * caller's list do not reach this manager.
	 */
	private <T> List<T> makeSafeList(List<T> original)
	{
	   if (original == null)
	   {
	      return new CopyOnWriteArrayList<T>();
	   }
	   else
	   {
	      return new CopyOnWriteArrayList<T>(original);
	   }
	}
	
   /**
    * Builds the tree in two passes. Pass one registers every id and attaches a child when its
    * parent is already present; the rest wait for pass two. Example: child 5 (parent 7) arrives
    * before node 7, so 5 waits, and pass two attaches it under 7.
    */
   private void load(List<Node> nodes, List<Property> properties, List<Link> links)
   {
      data_ = makeSafeList(nodes);
      
      properties_ = makeSafeList(properties);
      links_ = makeSafeList(links);
   	
   	List<Node> waitingParentList = new ArrayList<Node>() ;
      for(Node node : data_)
      {
         // Id 1 is the project root; getRootNode() and getTableTapes() use the same id.
         if(node.getId()==1)
         {
            LOGGER.debug("Project node loaded : " + node.getName());
         }
         
         // insert the node
         addNode(node, waitingParentList) ;
      }

      // Must run after every node is registered, or children read before their parent would never
      // be attached.
      processWaitingParentList(waitingParentList) ;
      
      // get properties
      for(Property p:properties_)
      {
         // Properties are stored even when their parent id is not in nodeMap_.
         propertyMap_.put(p.getParentId(), p) ;
      }
      
      // get links
      if(links!=null)
      {
	      for(Link link:links)
	      {
	         linkMap_.put(link.getParentId(), link) ;
	      }
      }
      
      
   }
   
	/*
	 * Store the list of children in the ni, and
	 * the parent id (if needed) in n since it already exists in that object
	 */
	private void addNode(Node n, List<Node> waitingParentList)             
	{
		// Node already exists in the list
		if (nodeMap_.containsKey(n.getId())) return;

		NodeInfo ni = new NodeInfo(n) ;
		// Add the node information to the map
		nodeMap_.put(n.getId(), ni) ;
		
		// check if the parent node exists
		NodeInfo npi = null ;
		if (nodeMap_.containsKey(n.getParentId()))
		{
		   npi = nodeMap_.get(n.getParentId());
		   
		      npi.addChild(n) ;
		}
      else 
      {
         // The root has no parent entry. It is not queued, so it never reaches the missing-parent
         // error.
         if(n.getId()==1)
         {
            return ;
         }
         
         // A waiting node is already in nodeMap_, so id lookups work; only its link to the parent
         // is pending.
         waitingParentList.add(n) ;
         
         return ;
      }
	}

   /**
    * Single pass: parents must be in nodeMap_ by now. A node still missing its parent is logged
    * and left detached, and nothing retries it later.
    */
   private void processWaitingParentList(List<Node> waitingParentList)
   {
      if(waitingParentList!=null && waitingParentList.size()>0)
      {
         // if the parent does not already exist in the map add it and keep track of the
         // nodes that are waiting for a parent that does not yet exist.  Do this in a 
      	// second pass to avoid a hump of for large projects where the digester may return
      	// the nodes out of order
         for(Node child : waitingParentList)
         {
         	NodeInfo npi = null ;
            if (nodeMap_.containsKey(child.getParentId()))
            {
               npi = nodeMap_.get(child.getParentId());
                     npi.addChild(child);
            }
            else
            {
            	// all nodes should have a parent
               LOGGER.error(String.format("Node %s with id %s has a parent id (%s) which does not exist", child.getName(), child.getId(), child.getParentId()));
            }
         }
      }
   }

	/* Returns null if the node is not in the hierarchy
	 */
	private Node getNodeFromId(int id)
	{
		NodeInfo ni = nodeMap_.get(id) ;
		if (ni != null) return ni.getNode() ;
		return null ;
	}

	/**
	 * Removes only the entry for this id. Its children stay in nodeMap_ but can no longer be
	 * reached from above. The node's properties and links stay, and data_ is left to the caller.
	 */
	private void removeNode(Node n)
	{
		if (!nodeMap_.containsKey(n.getId())) return ;

		nodeMap_.remove(n.getId()) ;

		if (nodeMap_.containsKey(n.getParentId()))
		{
			NodeInfo npi = nodeMap_.get(n.getParentId()) ;
			npi.removeChild(n) ;
		}
	}

	// See if changes to a node should involve the nodeMap table
	private void updateNode(Node n, int parentId)
	{
		// Node is not in tree (even though already added to the data_ list), so just add it now
		if (!nodeMap_.containsKey(n.getId()))
		{
		   List<Node> waitingParentList = new ArrayList<Node>() ;
			addNode(n, waitingParentList) ;
			processWaitingParentList(waitingParentList) ;
			return ;
		}

		NodeInfo ni = nodeMap_.get(n.getId()) ;		// Get the old NodeInfo

		// Create a new nodeInfo with property data values with the old list of children.  It will be garbage collected at some
		// point, but other lists may still be using the original array
		List<Node> children = ni.children_ ;
		NodeInfo niNew = new NodeInfo(n, children) ;
		nodeMap_.put(n.getId(), niNew) ;

		NodeInfo npi = null ;
		if (nodeMap_.containsKey(n.getParentId()))
		{
			npi = nodeMap_.get(n.getParentId()) ;
			// updateChild drops any child with this id and appends n. For a moved node this is
			// what adds it to the new parent, and in every case the node moves to the end of that
			// children list.
			if (npi != null) npi.updateChild(n) ;	// Update the node in the list of parent's children, in-place!
		}

		// Remove from old parent if parentId changed
		if (parentId != -1 && nodeMap_.containsKey(parentId)) 
		{
			npi = nodeMap_.get(parentId) ;
			if (npi != null) npi.removeChild(n) ;
		}
	}
   
	
	/**
	 * Get a "PROCESS" node involving an Oracle id as a parameter
    *
	 * @param idProcess
	 * @return node
	 */
	public Node getProcessByIdOracleProcess(int idProcess, List<Node> processNodes)
	{
    	// Ids are compared as strings: idProcess 42 matches the value "42" but not "042". The
    	// first match in processNodes wins.
    	int size =  processNodes.size();
    	
    	for (int compt = 0 ; compt < size ; compt++)
    	{
    		Node node = processNodes.get(compt);
    		Property prop = getProperty(node,"id_oracle");
    		if (prop!=null)
    		{
    			String idOr = prop.getValue();
    			String idRef = Integer.toString(idProcess); 
    			if(idOr.equals(idRef)) 
    				return node;
    		}
    	}    	
    	return null;    	
	}	

	
	public List<Node> getChildrenByTypeAndSubtype(Node parent, String type, String subtypeValue)
	{	   
		List<Node> kids = new ArrayList<Node>();
				
		// Scans data_ by parent id instead of nodeMap_, so it also finds nodes that never got
		// attached in the tree.
		for (Node n : data_)
		{
			if (n.getParentId() == parent.getId() && n.getType().equals(type))
			{
				Property prop = getProperty(n, "subtype");
				if (prop != null)
				{
					String val = prop.getValue();
					if (val != null && val.equals(subtypeValue))
					{
						kids.add(n);
					}
				}
			}
		}
		
		return kids;
	}
   
    /**
     * 
     * @param node
     * @return string of the full path of the node
     */
    public String getNodePath (Node node)
    {
        // Walks up until getParent() gives null, which happens at the root or at a parent that is
        // not in the tree. Example: proj → a → b gives "proj/a/b".
        List<String> reorderedNodeChain = Lists.newLinkedList();
        while (node != null) {
            reorderedNodeChain.add(0, node.getName());
            node = getParent(node);
        }
        return Joiner.on('/').join(reorderedNodeChain);
    }

    /**
     * Get a full path of the node in the modeler. The separator is "/"
     * @param node
     * @return full path
     */
    @Deprecated
    public String getFullpath(Node node)
    {
        // Same path plus a trailing separator, e.g. "proj/a/b/".
        return getNodePath(node) + '/';
    }

    public List<Node> getAllNodes()
    {
    	// Returns the internal list itself, so a caller's changes affect this manager.
    	// getAllLinks() and getAllProperties() behave the same way.
    	return data_ ;
    }
    
    /* Get the parent of a given node. The parent is known by the id of the node passed in and its parent id.
     * Note this may return null if the node passed in is a deleted (TMP) Node, or if it has been removed from
     * the tree
     */
    public Node getParent(Object data)
    {   	
    	if (data == null) return null ;
    	// The argument must be a FlowElement, otherwise the cast throws.
    	return getNodeFromId(((FlowElement)data).getParentId()) ;
    }
    
    /**
     * Get the properties of the current node. 
     * 
     * @param Node node to process
     * @return List of properties
     */
    public List<Property> getProperties(Node node)
    {   
        // A non-empty result is the live multimap view, so changing it changes propertyMap_ but
        // not properties_. An empty result is a detached new list.
        List<Property> list = propertyMap_.get(node.getId());
        
        // There is no property for this node.
        if(list==null || list.size()==0)
        {
            LOGGER.debug("There are no properties for node "+node.forLog());
            return new ArrayList<Property>(); 
        }
        
        return list;
    }
    
    /**
     * Get all links of the current node
     *
     * @param Node node to process
     * @return List of links
     */
    public List<Link> getLinks(Node node)
    {
        // Live view; it is empty rather than null when the node has no links.
        return linkMap_.get(node.getId());        
    }
	
    /**
     * Get all links of the given node whose FromId is the given model.
     *
     * @param Node node to process
     * @return List of links
     */
    public List<Link> getLinksFromModel(Node node, Node model)
    {
        List<Link> linksForModel = new ArrayList<Link>();
        List<Link> allLinks = linkMap_.get(node.getId());
        int idFrom = 0;

        for(Link link: allLinks)
        {
            idFrom = link.getFromId();
            
            if (idFrom == model.getId())
            {
                linksForModel.add(link);
            }
        }
           
        return linksForModel ;        
    }

    /**
     * Get all links.
     *
     * @return List of link type Link
     */
    public List<Link> getAllLinks()
    {
        return links_ ;
    }

    /**
     * Get all properties.
     *
     * @return List of type property
     */
    public List<Property> getAllProperties()
    {
        return properties_ ;
    }

    /**
     * Get all the sub-nodes for the current node. 
     * 
     * @param data Object holding the current node
     * @return List of the current node child
     */
    public List<Node> getKids(Node data)
    {
        // Returns a copy of the children, so callers may change it. A null node or an unknown id
        // gives an empty list.
        List<Node> list = new ArrayList<Node>();
        
        if(data == null)return list;
        
        NodeInfo ni = nodeMap_.get(data.getId()) ;
        if(ni==null || ni.getChildren().size() == 0)
   			return list ;
        
        list.addAll(ni.getChildren()) ;
			
        return list ;
    }

    /**
     * Get all the recursive sub-nodes of a given node. 
     * 
     * @param Node node to traverse
     * @return List of sub-nodes
     */
    public List<Node> getAllKids(Node node)
    {
        return getAllKidsByType(node, null) ;
    }
    
    /**
     * Get all sub-nodes of a given node. If node matches the type, add it to the list of nodeKids
     *
     * @param node Node to traverse
     * @param type String of type to match
     * @return List of matching nodes
     */
    public List<Node> getAllKidsByType(Node node, String type)
    {
        List<Node> kids = new ArrayList<Node>() ;
        
        // Get a list of direct children for the given node
        List<Node> nodeKids = getKids(node) ;

        if(nodeKids!=null)
        {
            for(Node kid : nodeKids)
            {
                // if the node matches the type we are looking for, 
                // add it to the list of kids and recurse.  Otherwise, 
                // simply recurse.
                if(type != null)
                {
                    if(type.equals(kid.getType()))
                    {
                        kids.add(kid) ;
                    }
                }
                else
                {
                    kids.add(kid) ;
                }
                
                // Recurse here.  Either we have not found our first matching node
                // to be added to the list, or we just added one.  In both cases, 
                // we need to descend one more level before exiting out.
                kids.addAll(getAllKidsByType(kid, type));
            }
        }
        return kids ;
    }

    


    
    /**
     * Get the node kid in a given node given a kid name
     * 
     * @param node Node to traverse
     * @param kidName String name of node to find
     * @return Node 
     */
    public Node getKidNode(Node node, String kidName)
    {
        return getKidNode(node, kidName, null) ;
    }

    /**
     * Get the Process Node relative to a given parent Node. Each segment of the path
     * is matched one level further down the directory tree structure.
     * 
     * @param parentNode Node to search relative to
     * @param path String path to match against
     * 
     * @return Node
     */
    public Node getProcessNodeRelativeTo(Node parentNode, String path)
    {
        // StringUtils.split drops empty segments, so "a//b/" behaves like "a/b", and an empty path
        // returns parentNode. Every segment must be a child of type "process".
        Node node = parentNode ;
        
        // parse the path
        String[] pathArray = StringUtils.split(path, "/") ;
        
        // for each of the path segment, get the kid node that
        // matches and is of type PROCESS
        for(String s : pathArray)
        {
            node = getKidNode(node, s, "process") ;
            
            if(node == null)
            {
                return(null) ;
            }
        }
        
        return(node) ;
    }

    // Getters
    public List<Node> getNodes(Class dataClass)
     {
        List<Node> data = new ArrayList<Node>();

        for(Node kid : data_)
        {
            // Exact class match; instances of subclasses are left out.
            if(kid.getClass().equals(dataClass))
            {
                data.add(kid);
            }
        }
        return data;
     }

	// Return the ARRAY or LIST subparameter Nodes
    public List<Node> getParameters(int idTable)
    {
        // Uses the first parameter node whose id_oracle equals idTable as a string. Returns null
        // when none matches, which is not the same as an empty list.
        for(Node node : data_)
        {
            if(!node.getType().equals("parameter"))
            {
                continue;
            }
            String id = getPropertyValue(node, "id_oracle");
            if(id != null && id.equals("" + idTable))
            	return getParameters(node) ;			// Return the child entities of this node
        }
        return null ;
    }    

    /**
     * Get the value of a property of the current node.  This is a convenience
     * method.
     *
     * @param node Node to query for properties
     * @return value String of the property
     */
    public String getPropertyValue(Node node, String propertyName)
    {
        Property prop = getProperty(node, propertyName) ;
        
        return prop == null ? null : prop.getValue() ;
    }

    /**
     * Get a property of the current node.  This is a convenience
     * method in order to have it all in one place.
     *
     * @param node Node to query for property
     * @param propertyName String name of the property to look for
     * @return Property corresponding to node and property name
     */
    public Property getProperty(Node node, String propertyName)
    {
        List<Property> properties = getProperties(node);
        
        if(properties == null)
        {
            return null ;
        }
        
        return (Property)DataUtilities.getData(properties, "name", propertyName) ;
    }

    /**
     * Get a list of the file in the current node.
     *
     * @param Node node to process
     * @return List of files
     */
    public List<Node> getFilesInProcess(Node node)
    {
       List<Node> files = new ArrayList<Node>();
       List<Node> kids = getKids(node);

       for (Node kid : kids)
       {
           if(kid.getType().equals("file"))
           {
              files.add(kid);
           }
       }

       return files;
    }

    
    /**
     * Get all the processes present in the current node. By default, it reads recursively all the node of the current directory.
     *
     * @param Node node to process
     * @return List of process
     */
    public List<Node> getAllProcessInProcess(Node node)
    {
       return getAllKidsByType(node, "process");
    }
    
    /**
     * Get all the parameter node present in the current node. 
     *
     * @param Node node to process
     * @return List of parameters
     */
    public List<Node> getParameters(Node node)
    {
        List<Node> parameters = new ArrayList<Node>();

        // The node itself comes first when it is a parameter, followed by its direct parameter
        // children only.
        if(node.getType().equals("parameter"))
        {
            parameters.add(node);
        }

        for (Node kid : getKids(node))
        {
           if(kid.getType().equals("parameter"))
           {
               parameters.add(kid);
           }
        }

        return parameters;
    }
    
    /**
     * Get all the tables entities in the current node (process). 
     *
     * @param Node node to process
     * @return List of tables
     */
    public List<Node> getTables(Node node)
    {
        List<Node> kids = getKids(node);
        return DataUtilities.getDataList(kids, "type", "table");
    }
    
    /**
     * Get the list of tables nodes that are currently present in the root 
     * directory of the current project
     *
     * @return List of type Node
     */
    public List<Node> getTableTapes()
    {
    	// A throwaway Node with id 1, used only to reach the root's entry in nodeMap_. Only the
    	// root's direct children are read.
    	Node project = new Node();
        project.setId(1);
        List<Node> data = new ArrayList<Node>();
        List<Node> nodes = getKids(project);
        String subtype;
        
        for(Node node : nodes)
        {
            if(node.getType().equals("table"))
            {
                subtype = getPropertyValue(node, "subtype");
                if(subtype == null)
                {
                    LOGGER.error(String.format("Skipping table %s because its subtype is null", node.forLog()));
                    continue;
                }
                if(subtype.equals("tapes"))
                {
                    data.add(node);
                }
            }
        }
    
    	return data;
    }
    
    /**
     * Get the list of table nodes that are supposed to be model definitions,
     * and stored under each PROCESS node.
     * 
     * @return list of nodes of type Node corresponding to profiles
     */
    public List<Node> getTableProfiles()
    {
        List<Node> data = new ArrayList<Node>();
        String subtype;

        // Covers every table in data_, not only tables under process nodes.
        for(Node node : data_)
        {
            if(node.getType().equals("table"))
            {
                subtype = getPropertyValue(node, "subtype");
                if(subtype == null)
                {
                    // all table should be either tapes or profiles
                    LOGGER.error(String.format("Skipping table %s because its subtype is null", node.forLog()));
                    continue;
                }
                if(subtype.equals("profiles"))
                {
                    // has a subtype of profiles
                    data.add(node);
                }
            }
        }
                    
        return data;
    }
    
    /**
     * Simply Get all table nodes present in this branch of the directory.
     * 
     * @return: current list of tables
     */
    public List<Node> getAllTables()
    {
        List<Node> data = new ArrayList<Node>();
        
        for(Node node : data_)
        {
            if(node.getType().equals("table"))
            {
                data.add(node);
            }
        }
                    
        return data;
    }
    
    /**
     * Get the table corresponding to the profile of the current process. 
     *
     * @param Node node to process
     * @return List of tables
     */
    public Node getTableProfileInProcess(Node processNode)
    {
        String subtype;

        List<Node> kids = getKids(processNode);
        List<Node> tables = DataUtilities.getDataList(kids, "type", "table");

        for (Node kid : tables)
        {
            subtype = getPropertyValue(kid, "subtype");
            // Constant-first equals, so a missing subtype is simply skipped.
            if ("profiles".equals(subtype))
            {
                return kid;
            }
        }
        
        return null;
    }
    
    /**
     * Get all the profile tables directly under the given process node.
     *
     * @param Node, node to process
     * @return List of tables
     */
    public List<Node> getTablesProfileInProcess(Node processNode)
    {
    	return getChildrenByTypeAndSubtype(processNode, "table", "profiles") ;
    }
    
    /**
     * Get the root node in the Node list.
     *
     * @return Node
     */
    public Node getRootNode()
    {
        return getNode(1) ;
    }

    /**
     * Get a node from a given id.
     *
     * @param ID of the node that has to be found
     * @return Node
     */
    public Node getNode(int id)
    {
        // Linear scan of data_, not nodeMap_, so it also finds detached nodes. The first match in
        // list order wins.
        for(Node node : data_)
        {
        	if (node.getId() == id) return node ;
        }
        return null ;
    }
    
    /**
     * Get a list of all nodes which match a given type.
     *
     * @param type String to match
     * @return List of Nodes
     */
    public List<Node> getNodes(String type)
    {
        List<Node> kids = new ArrayList<Node>() ;
        
        for(Node n : data_)
        {
            if(n.getType().equals(type))
            {
                kids.add(n) ;
            }
        }
        
        return kids; 
    }
    
    /**
     * Get the node given a name and a type. 
     * 
     * @param name String of node to find 
     * @param type String of node type to find
     * @return Node matching name and type
     */
    public Node getNodeByNameAndType( String name, String type)
    {
        for (Node n : data_)
        {
            if(n.getType().equals(type) && n.getName().equals(name))
            {
                return n;
            }
        }
        return null ;
    }

    /* Get a list of children of the given node that match the type. This list will be computed
     * from the list in the nodeMap table
     */
    public List<Node> getChildrenByType(Node parent, String type)
    {
        List<Node> kids = new ArrayList<Node>() ;
        
        // The parent must be in nodeMap_; an unknown parent makes ni null here.
        NodeInfo ni = nodeMap_.get(parent.getId()) ;
         
        for(Node n : ni.getChildren())
        {
            if(n.getType().equals(type))
            {
                kids.add(n) ;
            }
        }
        return kids; 
    }

    /* Get a single child of the given node that matches the type and name. This gets the list
     * from the nodeMap table 
     */
    public Node getChildByTypeAndName(Node parent, String type, String name)
    {
        NodeInfo ni = nodeMap_.get(parent.getId()) ;
         	
        for (Node n : ni.getChildren())
        {
            if(n.getType().equals(type) && n.getName().equals(name))
            {
                return n ;
            }
        }
        return null;
    }

	/**
   	 * Load a Node into the Storage.
   	 * 
   	 * @param data Object to save
   	 * @return Success or failure of operation
   	 */		
	public boolean load(Node data)
	{
		// The existing object stays in every list and map; only its settable properties are
		// copied. Returns false for an unknown id or a failed copy.
		boolean status = true ;
		
		// Note the fundamental assumption here is that the new node being loaded has the same identifying
		// key value as the original node
		FlowElement existing = getNodeFromId(data.getId()) ;
		if (existing == null)
		{
			LOGGER.error("Cannot load node" + data.forLog()) ;
			return (false) ;
		}
		
		// Copy the settable properties between the existing node and the loaded node
		if (!DataUtilities.copy(DataUtilities.getMethods(data.getClass()), existing, data)) status = false ;

		return(status) ;
	}

	/**
     * Delete a Node from the Storage.
     * 
     * @param data Object to delete
     */
    public boolean delete(Object dataObject)
    {
       // Dispatches on the runtime type. Any exception, including a failed cast, is logged and
       // turns into false.
       boolean status = true;
       
       try
       {
         FlowElement data = (FlowElement) dataObject;
         if (data instanceof Node)
         {
            // Looks up the stored instance by id so that the object actually held in data_ is
            // removed.
            Node oldData = getNodeFromId(data.getId());
            if (oldData != null)
            {
               data_.remove(oldData);
            }
            removeNode((Node) data);
         }
         else if (data instanceof Property)
         {
            // Remove property from list
            List<Property> properties = propertyMap_.get(data.getParentId());
            for (Property prop : properties)
            {
               if (prop.getId() == data.getId())
               {
                  // Break right after removing, because going on with the for-each loop after
                  // changing the list is not allowed.
                  properties.remove(prop);
                  properties_.remove(prop);
                  break;
               }
            }
         }
         else if (data instanceof Link)
         {
            // Remove link from map
            List<Link> links = linkMap_.get(data.getParentId());
            for (Link link : links)
            {
               if (link.getId() == data.getId())
               {
                  links.remove(link);
                  links_.remove(link);
                  break;
               }
            }
         }
       }
       catch (Exception e)
       {
         LOGGER.error("Cannot delete the element from the Flow Chart", e);
         status = false;
       }
        
        return(status) ;
    }
    
    /**
     * Update a Node in the Storage.
     * 
     * @param data Object to update
     */
    public boolean update(Object dataObject)
    {
        // Unlike delete(), a failed cast is thrown to the caller. A node that is not in the tree
        // returns true and nothing changes.
        FlowElement data = (FlowElement) dataObject;
        
        FlowElement oldData = null ;
        if (data instanceof Node)
        {
			oldData = getNodeFromId(data.getId()) ;
	        if (oldData == null)
	        {
	        	return(true) ;
	        }
        }

        if (data instanceof Node)
        {
            // If updating a node, and the properties of the two nodes are different (they better be if the IDs match!),
            // or the parent IDs are different, update the data_ list
        	Node old = getNodeFromId(data.getId()) ;
        	
        	int parentId = -1 ;
        	int parentIdOld = old.getParentId() ;
        	int parentIdNew = data.getParentId() ;
    		// Remove then add moves the node to the end of data_, which changes the order seen by
    		// getNode() and the other scans.
    		data_.remove(oldData) ;
    		data_.add((Node) data) ;
    		if (parentIdNew != parentIdOld) parentId = parentIdOld ;
        	
    		// The node is updated no matter if the parent id or just the values change.
    		// The older parent id is passed in so the node is removed from the old parent if it changed.
    		if (LOGGER.isDebugEnabled())
        	{
        		LOGGER.debug(String.format("Update node %s with new name %s", old.forLog(), ((Node) data).getName()));
        	}
        	updateNode((Node) data, parentId) ;
        }
        else if (data instanceof Property)
        { //In all cases, we update both the properties_ and the propertyMap (using correct parentId)
           // Searched only under the property's current parent id. If it is not found there,
           // nothing changes and true is returned.
           List<Property> properties = propertyMap_.get(data.getParentId());
           for(int i = 0 ;(properties!=null && i < properties.size());i++)
           {
        	   Property prop = properties.get(i);
        	   if(prop.getId() == data.getId())
        	   {
        		   properties_.remove(prop);
        		   properties_.add((Property) data);
        		   // Replaced at the same index in the parent's list; in properties_ the new
        		   // property is appended.
        		   properties.set(i, (Property)data);
        		   return(true) ;
        	   }
           }
        }
        else if (data instanceof Link)
        {
        	Link oldLink = null ;
        	Link newLink = (Link) data  ;
        	int id = newLink.getId() ;
			
			// Find the link in the links array and replace it
        	// Note that we don't want to add a link if it doesn't exist in the first place! 
			for (Link l : links_)
			{
				if (id == l.getId())
				{
					oldLink = l ;
					break ;
				}
			}
			// A link absent from links_ is never added here; only existing links are replaced.
			if (oldLink == null)
			{
				LOGGER.error("Link " + id + " was not found") ;
				return(false) ;
			}

			// Now if the parent id has changed, then we have to remove the link from the list in the old parent
			if (oldLink.getParentId() != newLink.getParentId())
			{
				links_.remove(oldLink) ;
				links_.add(newLink) ;
				linkMap_.put(newLink.getParentId(), newLink) ;
				// Clean up linkMap_ list in parent (even if it doesn't exist)
				List<Link> linksInOldParent = linkMap_.get(oldLink.getParentId()) ;	// This creates the List if it doesn't exist
				for (int i = 0 ; i < linksInOldParent.size() ; i++)
				{
					Link link = linksInOldParent.get(i);
	                if(link.getId() == newLink.getId())
	                {
	                	linksInOldParent.remove(link);
	                	break ;
	                }
				}
	            return(true) ;
			}
			
           // Same parent: the link is replaced in place. If it is not found under that parent,
           // links_ is left unchanged and true is still returned.
           List<Link> links = linkMap_.get(newLink.getParentId());
           for (int i = 0 ; i < links.size() ; i++)
           {
        	   Link link = links.get(i);
               if(link.getId() == newLink.getId())
               {
            	   links_.remove(link);
            	   links_.add(newLink);
            	   links.set(i, newLink);
            	   return true;
               }
           }
        }
        
        return(true) ;
    }
    
    /**
     * Insert a Node in the Storage.
     * 
     * @param data Object to insert
     */
    public boolean insert(Object dataObject)
    {
	    // No duplicate check. A node with an existing id is appended to data_, but addNode keeps
	    // the first instance in the tree. Always returns true.
	    FlowElement data = (FlowElement) dataObject ;
    	
        if(data instanceof Node)
        {
        	data_.add((Node) data) ;
        	
        	// Debug - if a node is being replaced, log it
        	if (LOGGER.isDebugEnabled())
        	{
	            Node old = getNodeFromId(data.getId()) ;
	            if (old != null)
	            {
	            	LOGGER.debug(String.format("Overwrite node %s with new name %s", old.forLog(), ((Node) data).getName()));
	            }
        	}
        	// The waiting list is handled right away, so a parent must be inserted before its
        	// children; a child inserted first stays detached.
        	List<Node> waitingParentList = new ArrayList<Node>() ;
        	addNode((Node) data, waitingParentList) ;
        	processWaitingParentList(waitingParentList) ;
        }
        else if(data instanceof Property)
        {
            properties_.add((Property)data) ;
            propertyMap_.put(data.getParentId(), (Property)data);
        }
        else if(data instanceof Link)
        {
            links_.add((Link)data) ;
            linkMap_.put(data.getParentId(), (Link)data);
        }
        
        return(true) ;
    }	
    
    // Given a table name, return its id_oracle or -1 if it has none
    public int getIdentOracleForAspro (String nameTable)
    {	   
    	// An unknown table name gives -1. A non-numeric id_oracle
    	// makes Integer.valueOf throw NumberFormatException.
    	Node node = getAsproNode(nameTable); 
    	if (node == null) return -1;
    	Property idOracle = getProperty(node, "id_oracle");
    	if (idOracle == null) return -1;
    	
    	String   idOracleValue = idOracle.getValue();     	
    	return Integer.valueOf(idOracleValue);
    }
    
    /**
     * First table with this name anywhere in data_, whatever its parent.
     */
    public Node getAsproNode( String nameTable )
    {
        for ( Node node : data_ )
        {
            if ( node.getType().equals( "table" ) == false ){ continue; }
            
            String name = node.getName();
            if ( name.equals( nameTable ) == false ){ continue; }
            
            return node;
        }
        return null;
    }
    
    // return the asPro model by the name and parent
    public Node getAsproNode (String nameTable, Node parent)
    {
    	// parent must be in nodeMap_ (see getChildrenByType).
    	List<Node> tables = getChildrenByType(parent, "table");
    	for(Node table: tables)
    	{
    		String name = table.getName();
    		if(name.equals(nameTable))
    			return table;
    	}
    	return null;    	
    }

    // Get a node from the id Oracle (identOracle) and type
    public Node getNodeFromIdOracle(int identOracle, String type) 
    {
        Property idOracle;
        String valIdOracle;

        for(Node node : data_)
        {
            if(!node.getType().equals(type))
            {
                continue;
            }

            idOracle = getProperty(node, "id_oracle");
            if(idOracle != null)
            {
                valIdOracle = idOracle.getValue();  
                // String comparison, so a value such as "007" does not match 7. Every node of the
                // type without id_oracle is logged at info level.
                if(String.valueOf(identOracle).equals(valIdOracle)) 
                    return node;
            }
            else
            {
                LOGGER.info(String.format("Node %s with type %s has no id_oracle property", node.forLog(), node.getType()));
            }
        }
        return null;
    }
    
    public List<Node> getNodesFromIdOracle(String identOracle, String type)
    {
        List<Node> nodeList = new ArrayList<Node>() ;
        Property idOracle;
        String valIdOracle;

        for(Node node : data_)
        {
            if(!node.getType().equals(type))
            {
                continue;
            }

            idOracle = getProperty(node, "id_oracle");
            if(idOracle != null)
            {
                valIdOracle = idOracle.getValue();  
                // identOracle must not be null.
                if(identOracle.equals(valIdOracle)) 
                    nodeList.add(node);
            }
        }
        return nodeList;
    }

    // Get a node from the id Oracle (identOracle), the id parent (identParentNode) and type
    public Node getNodeFromIdOracle(int identParentNode, int identOracle, String type) 
    {
        Property idOracle;
        String valIdOracle;
        int idParNode;

        for (Node node : data_)
        {
            if (!node.getType().equals(type)) continue;

            idParNode = node.getParentId();
            idOracle = getProperty(node, "id_oracle");
            if (idOracle != null)
            {
                valIdOracle = idOracle.getValue();
                if (String.valueOf(identOracle).equals(valIdOracle) && identParentNode == idParNode) return node ;
            }
        }
        return null;
    }

    /* Find a child node given parent, type and name */
    public Node getNodeFromParent(Node parent, String type, String name)
    {
        List<Node> children = getChildrenByType(parent, type) ;
        for (Node child : children)
        {
            if (child.getName().equals(name)) return child ;
        }
        return null ;
    }
    
    /**
     * Get the kid node matching name and type.
     * 
     * @param node Node to traverse
     * @param kidName String of name of node to find
     * @param kidType String of node type to find
     * @return matching Node or null
     */
    private Node getKidNode(Node node, String kidName, String kidType)
    {
        Node kidNode = null ;
        
        List<Node> kidList = getKids(node) ;
        
        // iterate through the list of kids and look for matching
        // name.
        for(Node kid : kidList)
        {
            // The first child with this name wins. When a type is given, a same-named child of
            // another type is skipped and the search goes on.
            if(kid.getName().equals(kidName))
            {
                // if the node matches has a type, but
                // also check if it matches
                if(kidType != null)
                {
                    if(kidType.equals(kid.getType()))
                    {
                        kidNode = kid ;
                        break ;
                    }
                }
                // if the node match by name and we have no 
                // type to match, then we did find it
                else
                {
                    kidNode = kid ;
                    break ;
                }
            }
        }
        
        return(kidNode) ;
    }

	/**
	 * Find the first FILE node in the current project
	 * that matches the given file path.
	 *
	 * @param modelPath 
	 * @return the model node or Optional.absent() if not found.
	 */
	public Optional<Node> findModelNodeByPath (String modelPath)
	{
		// Both sides go through the same canonicalization so they are compared in one form. The
		// first match in depth-first order under the root wins.
		modelPath = FileUtils.canonicalizeIfPossible( modelPath );
		
        // search all files under the project node
        Node project = new Node();
        project.setId(1);
        List<Node> allFiles = getAllKidsByType(project, "file");
        
        for ( Node file : allFiles )
        {
            Property path = getProperty(file, "path");
            if ( path == null)
            {
                continue;
            }
            String pathValue = FileUtils.canonicalizeIfPossible( path.getValue() );
            
            if(pathValue.equals(modelPath))
            {
            	return Optional.of( file );
            }
        }
        
        return Optional.absent();
	}
	
    // class for the hashmap
    private static class NodeInfo
    {
        private Node n_ ;
        private List<Node> children_ ;
        
        NodeInfo(Node n)
        {
            n_ = n ;
            children_ = new ArrayList<Node>() ;
        }
        
        NodeInfo(Node n, List<Node> children)
        {
        	n_ = n ;
        	children_ = children ;
        }
        
        // Accessors to private objects
        Node getNode()
        {
            return(n_) ;
        }
        
        List<Node> getChildren()
        {
            return(children_) ;
        }

        void addChild(Node n)
        { 
            children_.add(n) ;
        }

        void removeChild(Node n)
        { 
            children_.remove(n) ;
        }

        // Get the specific child from the kids list, given the id of the node
        Node getChildFromId(int id)
        {
        	for (Node node : children_)
        	{
        		if (node.getId() == id) return node ;
        	}
        	return null ;
        }
        
        // Update a child in the childrens array with the same id with the new node
        void updateChild(Node n)
        {
			// Replaces by id, or adds when no child has that id; the new entry always goes to the
			// end of the list.
			Node oldNode = getChildFromId(n.getId()) ;
			if (oldNode != null) children_.remove(oldNode) ;
			children_.add(n) ;
        }        
    }

}
