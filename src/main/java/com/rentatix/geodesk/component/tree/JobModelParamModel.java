package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.clientapi.SoapClientDataService;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Tree of a job model's parameters: a nameless root with "Input" and "Output" group nodes below
 * it.
 */
public class JobModelParamModel extends BeanTreeModel implements SubscriberI {
	private GDContext _ctx;
	private Node _jobModel;
	
	public JobModelParamModel(GDContext ctx, Node jobModel) {
		_ctx = ctx;
		_jobModel = jobModel;
	}
	
	@Override
	public Object getRoot() {
		// Each call builds a new root; getKids recognises it by its empty name and no type (an IO
		// node not yet named has an empty name too), not by identity.
		Node root = new Node();
		root.setName("");
		return root;
	}

	@Override
	public List getKids(Object bean) {
		List<Object> list = new ArrayList<Object>();
		
		if (bean instanceof Node) {
			Node pn = (Node)bean;
			
			if (pn.getName().equals("") && pn.getType() == null) {
				list.add(new Node("Input"));
				list.add(new Node("Output"));
			}
			else if (pn.getName().equals("Input")) {
				ProjectData data = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
				List nodes = data.getKidNodes(_jobModel);
				// Inputs without an "outputid" property are skipped. For each remaining input,
				// every Output node in the whole project whose id text equals that value is
				// listed.
				List inputs = DataUtilities.getDataList(nodes,"type","Input");
				
				//Ajout de la liste des outputs de tous les autres jobs
				List allNodes = data.getAllNodes(data.getProject());
				List outputs = DataUtilities.getDataList(allNodes,"type","Output");
				
				Iterator iter = inputs.iterator();
				while (iter.hasNext()) {
					Node input = (Node)iter.next();
					Property p = data.getProperty(input,"outputid");
					if( p == null )
						continue;
					Iterator iter2 = outputs.iterator();
					while (iter2.hasNext()) {
						Node output = (Node)iter2.next();
						if (p.getValue().equals(""+output.getId())) {
							list.add(output);
						}
					}
				}
			}
			else if (pn.getName().equals("Output")) {
				ProjectData data = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
				List nodes = data.getKidNodes(_jobModel);
				// Only the job model's direct Output children are listed.
				List outputs = DataUtilities.getDataList(nodes,"type","Output");
				list.addAll(outputs);
			}
		}
		return list;
	}

	public void open() {
		Messaging messaging = Messaging.instance();

		// notification 
		HashMap<String,Object> parameters = new HashMap<String, Object>();
		parameters.put("datatype",Node.class.getName());
		// close must pass the same datatype and idroot values, or the unsubscribe will not match
		// this subscription.
		parameters.put("idroot","" + _jobModel.getId());
		messaging.subscribe(this,"INSERT_DATA",parameters);
		messaging.subscribe(this,"UPDATE_DATA",parameters);
		messaging.subscribe(this,"DELETE_DATA",parameters);

	}

	public void close() {
		Messaging messaging = Messaging.instance();

		// notification 
		HashMap<String,Object> parameters = new HashMap<String, Object>();
		parameters.put("datatype",Node.class.getName());
		parameters.put("idroot","" + _jobModel.getId());
		messaging.unsubscribe(this,"INSERT_DATA",parameters);
		messaging.unsubscribe(this,"UPDATE_DATA",parameters);
		messaging.unsubscribe(this,"DELETE_DATA",parameters);

	}

	// Implementation of SubscriberI
	public void receive(Message message) {
		setChanged();
		notifyObservers(message);
	}
		
	/**
	 * Add an output parameter to the job.
	 * 
	 * @param o Output
	 */
	public void addOutput(Object o) {
		// Only null is rejected; the argument's content is not used.
		if (o == null)
			return;
		
		// creation du parametre de sortie 
		Node output = new Node();
		output.setType("Output");
		// Id -1 and the job model as parent are set before insert; the returned node is not used
		// further.
		output.setId(-1);
		output.setParentId(_jobModel.getId());
	
		SoapClientDataService service = (com.rentatix.gaia.communication.clientapi.SoapClientDataService)_ctx.getInput(ServiceManager.class).get("DATA");
		output = (Node)service.insert(output);

	}

	/**
	 * Add an input parameter link to an output.
	 * 
	 * @param o Input
	 */
	public void addInput(Object o) {
		if(o == null)
			return;
		
		Node output = (Node)o;
		// creation du parametre d'entree 
		Node input = new Node();
		input.setType("Input");
		input.setId(-1);
		input.setParentId(_jobModel.getId());
	
		SoapClientDataService service = (com.rentatix.gaia.communication.clientapi.SoapClientDataService)_ctx.getInput(ServiceManager.class).get("DATA");
		// The input must be inserted first: the node returned by insert supplies the id the
		// "outputid" property is attached to.
		input = (Node)service.insert(input);
		
		// creation de la propriete associee a l'input qui contient l'id de la sortie concernee
		Property p = new Property();
		p.setName("outputid");
		p.setValue("" + output.getId());
		p.setParentId(input.getId());
		service.insert(p);
	}

	/**
	 * Delete a job parameter.
	 * 
	 * @param o
	 */
	public void delete(Object o) {
		if(o == null)
			return;
		// Beans that are not Nodes are ignored.
		if(! (o instanceof Node))
			return;
		Node node = (Node)o;
		// An output of another model is listed under "Input" for the input of this model that
		// refers to it: that input is the one deleted.
		if (node.getParentId() != _jobModel.getId()) {
			ProjectData data = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
			for (Object input : DataUtilities.getDataList(data.getKidNodes(_jobModel),"type","Input")) {
				if ((""+node.getId()).equals(data.getPropertyValue((Node)input,"outputid")))
					o = input;
			}
		}
		
		SoapClientDataService service = (com.rentatix.gaia.communication.clientapi.SoapClientDataService)_ctx.getInput(ServiceManager.class).get("DATA");
		service.delete(o);	
	}
	
	
}
