/*
 * Binds one production process, held by a ProcessManager, to a table model: it subscribes to data
 * changes on the process node, its child nodes, its jobs and its table's profiles, registers and
 * values. Insert, update and delete messages keep the manager's model list and job applicability
 * in step and then raise the manager's matching flag. Selected broadcast messages are passed on to
 * observers. Writes go through the "DATA" service: single values, locks, and batches of
 * non-applicable marker jobs. The constructor runs init before registering for broadcasts, and
 * close releases both.
 */
package com.rentatix.geodesk.component.production.model;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.util.JobState;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductionBoardModel extends GenericTableModel {

	/**
	 * Current view type; loadProfileData resets it to TYPE_DEFAULT, and the other constants are
	 * labels callers may pass to setTypeView.
	 */
	private String typeView;
	public final static String TYPE_DEFAULT = "type_default";
	public final static String TYPE_RUNNUMBER = "Run Number";
	public final static String TYPE_JOBNUMBER = "Job Number";
	public final static String TYPE_ENDDATE = "End Date";
	public final static String TYPE_STARTDATE = "Start Date";
	public final static String TYPE_EXEC = "Status Exec";
	/**
	 * Shared process state (models, jobs, table); several handlers below edit the model list it
	 * returns in place.
	 */
	private ProcessManager _processMgr;

	/**
	 * The manager must be stored before init, because init and loadProfileData read it at once.
	 */
	public ProductionBoardModel(GDContext ctx, ProcessManager processMgr) {
		super(ctx);
		_processMgr = processMgr;
		init();
		Messaging.instance().subscribe(this, "UPDATE_PRODUCTION_FIRST_REG_COLOR");
		Messaging.instance().subscribe(this, "UPDATE_JOB_BAR");
		Messaging.instance().subscribe(this, "CHANGE_STATUS_MODEL");
		Messaging.instance().subscribe(this, "UPDATE_PRODUCTION_NON_APPLICABLE_COLOR");
		Messaging.instance().subscribe(this, "UPDATECONFIG");

	}

	@Override
	public void init() {
		loadProfileData();
		Node process = _processMgr.getProcessNode();
		// Node is subscribed twice below, with the process id in each of the two key positions, so
		// both kinds of Node match are delivered.
		subscribe(Property.class.getName(), null, "" + process.getId(), false, null, null);
		subscribe(Node.class.getName(), "" + process.getId(), null, false, null, null);
		subscribe(Node.class.getName(), null, "" + process.getId(), false, null, null);
		subscribe(Link.class.getName(), null, "" + process.getId(), false, null, null);
		// Each existing child node gets its own Property subscription; nodes inserted later are
		// added in receive.
		ProjectData projectData = (ProjectData)getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> list = projectData.getKidNodes(getNode());
		for(int i=0; i<list.size(); i++){
			Node n = list.get(i);
			subscribe(Property.class.getName(), null, "" + n.getId(), false, null, null);
		}
		// Jobs are keyed by the process ident, not by a node id.
		subscribe(Job.class.getName(), null, "" + _processMgr.getProcess().getIdent_process(), false, null, null);
		AsproTable table = getTable();
		// Table-level subscriptions are skipped when no table is set; the Profil one is the only
		// call that passes true.
		if(table!=null){
			subscribe(Profil.class.getName(), null, "" + table.getIdent_table(), true, null, null);
			subscribe(Register.class.getName(), null, "" + table.getIdent_table(), false, null, null);
			subscribe(GValue.class.getName(), null, "" + table.getIdent_table(), false, null, null);
		}
	}

	@Override
	public void close() {
		Messaging.instance().unsubscribe(this, "UPDATE_PRODUCTION_FIRST_REG_COLOR");
		Messaging.instance().unsubscribe(this, "UPDATE_JOB_BAR");
		Messaging.instance().unsubscribe(this, "CHANGE_STATUS_MODEL");
		Messaging.instance().unsubscribe(this, "UPDATE_PRODUCTION_NON_APPLICABLE_COLOR");
		Messaging.instance().unsubscribe(this, "UPDATECONFIG");
		unsubscribe(Node.class.getName(), null, "" + getNode().getId(), false, null, null);
		unsubscribe(Node.class.getName(), "" + getNode().getId(), null, false, null, null);
		unsubscribe(Link.class.getName(), null, "" + getNode().getId(), false, null, null);
		ProjectData projectData = (ProjectData)getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> list = projectData.getKidNodes(getNode());
		for(int i=0; i<list.size(); i++){
			Node n = list.get(i);
			unsubscribe(Property.class.getName(), null, "" + n.getId(), false, null, null);
		}
		unsubscribe(Job.class.getName(), null, "" + _processMgr.getProcess().getIdent_process(), false, null, null);
		unsubscribe(Property.class.getName(), null, "" + _processMgr.getProcessNode().getId(), false, null, null);
		if(getTable()!=null){
			unsubscribe(Profil.class.getName(), null, "" + getTable().getIdent_table(), true, null, null);
			unsubscribe(Register.class.getName(), null, "" + getTable().getIdent_table(), false, null, null);
			unsubscribe(GValue.class.getName(), null, "" + getTable().getIdent_table(), false, null, null);
		}
	}

	public ProcessManager getProcessManager() {
		return _processMgr;
	}

	/**
	 * The superclass handles every message first; UPDATE_JOB_BAR and CHANGE_STATUS_MODEL get no
	 * handling beyond that here.
	 */
	public void receive(Message message) {
		super.receive(message);
		if(message.equals("UPDATE_PRODUCTION_FIRST_REG_COLOR") 
				|| message.equals("UPDATE_PRODUCTION_VIEW") 
				|| message.equals("UPDATE_PRODUCTION_NON_APPLICABLE_COLOR")
				|| message.equals("UPDATECONFIG")){
			// Observers receive the message itself as the notify argument, so they can tell which
			// refresh was asked for.
			setChanged();
			notifyObservers(message);
		}
		else if(message.getType().equals("INSERT_DATA") && message.getParameters().get("datatype").equals(Node.class.getName())){
			List data = (List)message.getUserData();
			Iterator iter = data.iterator();
			while(iter.hasNext()){
				Node n = (Node)iter.next();
				subscribe(Property.class.getName(), null, "" + n.getId(), false, null, null);
			}
		}
		else if(message.getType().equals("INSERT_DATA") && message.getParameters().get("datatype").equals(Profil.class.getName())){
		}
	}

	/**
	 * Delegates to the manager with its boolean flag set to true.
	 */
	public List<Job> getDataForProfileAndModel(Profil profile, String modelNameRef) {
		return _processMgr.getDataForProfileAndModel(profile, modelNameRef, true);
	}

	/**
	 * Filters the manager's job list by profile ident; a null job list yields an empty list, so
	 * callers never get null. Example: profile ident 5 against jobs with idents 5, 7, 5 returns
	 * the two matching jobs.
	 */
	public List<Job> getDataForProfile(Profil profile) {
		List<Job> data = new ArrayList<Job>();
		List<Job> jobList = _processMgr.getJobs();
		for (int compt = 0; jobList != null && compt < jobList.size(); compt++) {
			Job job = jobList.get(compt);
			if (profile.getIdent_profile() == job.getIdent_profile()) {
				data.add(job);
			}
		}
		return data;
	}

	/*Get the model path of a column table*/
	public String getModelPath(int index) {
		// The index must be valid for the manager's model list; the path is returned only when it
		// names an existing file, otherwise null.
		List<Node> models = _processMgr.getModels();
		String path = _projectData.getPropertyValue(models.get(index), "path");
		File modelfile = null;
		if(path != null)
			modelfile = new File(path);
		if (modelfile != null && modelfile.exists())
			return path;
		else
			return null;
	}

	/**
	 * Returns on the first submitted job found in any model. It relies on getModelName(i)
	 * following the same order as getModels().
	 */
	public boolean hasSubmitJob(Profil profile) {
		boolean found = false;
		List<Node> models = _processMgr.getModels();
		for (int i = 0; i < models.size(); i++) {        	
			List<Job> jobs = getDataForProfileAndModel(profile, _processMgr.getModelName(i));
			for (int j = 0; jobs != null && j < jobs.size(); j++) {
				Job job = jobs.get(j);
				String value = job.getStatus_exec();
				if (JobState.isSubmitted(value)) {
					found = true;
					break;
				}
			}
			if (found)
				return found;
		}
		return found;
	}
	
	public JobData.LegacyJobStat getProfileJobStatistics(String modelName){
		return _processMgr.getJobStats(modelName);
	}

	public List<Node> getModels() {
		return _processMgr.getModels();
	}

	/**
	 * Only the first element of the message data is inspected. A "file" node is appended to the
	 * models only for a "pb_process" process. The insert flag is set after the data has been
	 * applied.
	 */
	@Override
	public boolean onInsert(Message message) {
		super.onInsert(message);
		List<Node> models = _processMgr.getModels();
		if (models != null) {
			List data = (List) message.getUserData();
			Object o = data.get(0);
			if (o instanceof Node && "file".equals(((Node) o).getType()) && (_processMgr.getType()).equals("pb_process")) {
				Node node = (Node) o;
				models.add(node);
			}
		}
		boolean check = onDataInsert(message);
		_processMgr.setInsert(true);
		return check;
	}

	@Override
	public boolean onUpdate(Message message) {
		super.onUpdate(message);
		boolean check = onDataModification(message);
		_processMgr.setUpdate(true);
		return check;
	}

	/**
	 * Removes at most one model, the first whose id matches the deleted node, then runs the shared
	 * delete handling and sets the delete flag.
	 */
	@Override
	public boolean onDelete(Message message) {
		super.onDelete(message);
		List<Node> models = _processMgr.getModels();
		boolean check;
		if (models != null) {
			List data = (List) message.getUserData();
			Object o = data.get(0);
			if (o instanceof Node) {
				Node nodeRef = (Node) o;
				int idRef = nodeRef.getId();
				for (Iterator<Node> iter = models.iterator(); iter.hasNext();) {
					Node node = iter.next();
					int id = node.getId();
					if (id == idRef) {
						iter.remove();
						break;
					}
				}
			}
			else if (o instanceof Profil) {
			}
		}
		check = onDataDelete(message);
		_processMgr.setDelete(true);
		return check;
	}

	/**
	 * A Job list is handed whole to the manager. A Node replaces either the table node or the
	 * model with the same id, keeping its position. Example: models [A(3), B(8)] and an updated
	 * node with id 8 give [A, B'].
	 */
	protected boolean onDataModification(Message message) {
		List data = (List) message.getUserData();
		Object o = data.get(0);
		if (o instanceof Job) {
			Job job = (Job) o;
			_processMgr.updateJobApplicables(data);
		} else if (o instanceof Node) {
			Node node = (Node) o;
			int id = node.getId();
			Node tableNode = getNodeTable();
			if (tableNode != null && tableNode.getId() == id) {
				setNodeTable(node);
			} else {
				List<Node> models = _processMgr.getModels();
				if (models != null) {
					for (Iterator<Node> iter = models.iterator(); iter.hasNext();) {
						Node n = iter.next();
						if (n.getId() == id) {
							int index = models.indexOf(n);
							models.set(index, node);
							break;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Same replacement rule as onDataModification; a Profil insert instead reloads the profiles
	 * through getAsproProfiles.
	 */
	protected boolean onDataInsert(Message message) {
		List data = (List) message.getUserData();
		Object o = data.get(0);
		if (o instanceof Job) {
			Job job = (Job) o;
			_processMgr.insertJobApplicables(data);
		} else if (o instanceof Node) {
			Node node = (Node) o;
			int id = node.getId();
			Node tableNode = getNodeTable();
			if (tableNode != null && tableNode.getId() == id) {
				setNodeTable(node);
			} else {
				List<Node> models = _processMgr.getModels();
				if (models != null) {
					for (Iterator<Node> iter = models.iterator(); iter.hasNext();) {
						Node n = iter.next();
						if (n.getId() == id) {
							int index = models.indexOf(n);
							models.set(index, node);
							break;
						}
					}
				}
			}
		}
		else if (o instanceof Profil) {
			getAsproProfiles();
		}
		return true;
	}

	/**
	 * Job deletes go to the manager; for a Node the same id-based replacement as on update is
	 * applied.
	 */
	protected boolean onDataDelete(Message message) {
		List data = (List) message.getUserData();
		Object o = data.get(0);
		if (o instanceof Job) {
			Job job = (Job) o;
			_processMgr.deleteJobApplicables(data);
		} else if (o instanceof Node) {
			Node node = (Node) o;
			int id = node.getId();
			Node tableNode = getNodeTable();
			if (tableNode != null && tableNode.getId() == id) {
				setNodeTable(node);
			} else {
				List<Node> models = _processMgr.getModels();
				if (models != null) {
					for (Iterator<Node> iter = models.iterator(); iter.hasNext();) {
						Node n = iter.next();
						if (n.getId() == id) {
							int index = models.indexOf(n);
							models.set(index, node);
							break;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Builds the table from the manager's table node, then pushes the table, node and data objects
	 * back to the manager. With no table node, createTable is skipped and the current _table is
	 * pushed as is.
	 */
	protected void updateProfile() {
		/* Get the table of the process */
		Node nodeTable = _processMgr.getTableNode();
		if (nodeTable != null)
			this.createTable(nodeTable);
		_processMgr.setTable(_table);
		_processMgr.setTableNode(nodeTable);
		_processMgr.setAsproData(_asproData);
	}

	/**
	 * updateProfile must run first so the manager has its table node before job applicability is
	 * loaded.
	 */
	public void loadProfileData() {
		updateProfile();        
		setTypeView(TYPE_DEFAULT);
		_processMgr.getJobsApplicables(_processMgr.getTableNode());
	}

	public void loadTableData() {
		_asproData.loadTableData(_table);
	}

	public String getTypeView() {
		return typeView;
	}

	public void setTypeView(String typeView) {
		this.typeView = typeView;
	}

	/**
	 * With nonApplicable true, a marker job is built for each model and profile pair not yet
	 * marked, and all are inserted in one batch. With false, the existing marker jobs are
	 * collected and deleted in one batch. Example: 2 models by 3 profiles with one pair already
	 * marked inserts 5 jobs. The result is always true.
	 */
	public boolean setProfileStatusAll(List<Profil> profiles, List<Node> models, boolean nonApplicable) {
		boolean status = true;
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");        
		List<Job> applicables = new ArrayList<Job>();
		List<Job> nonApplicables = new ArrayList<Job>();
		if (nonApplicable) {
			for (Node model : models) {
				for (Profil profile : profiles) {
					if (!_processMgr.isProfileNonApplicable(profile, model)) {
						Job job = createJobNonApplicable(profile, model);
						nonApplicables.add(job);
					}
				}
			}
		} else {
			for (Node model : models) {
				for (Profil profile : profiles) {
					List<Job> jobs = _processMgr.getNonApplicable(profile, model.getName());
					if (jobs != null)
						applicables.addAll(jobs);
				}
			}
		}
		if (nonApplicable && !nonApplicables.isEmpty()) {
			dataService.insert(nonApplicables);
		} else if (!nonApplicable && !applicables.isEmpty()) {
			dataService.delete(applicables);
		}
		return status;
	}

	/**
	 * Toggles each pair: unmarked pairs get a new marker, despite the list name applicables, and
	 * marked pairs lose theirs. Inserts are sent before deletes, and each batch is skipped when
	 * empty. Always returns true.
	 */
	public boolean setProfileStatus(List<Profil> profiles, List<Node> models) {
		boolean status = true;
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");        
		List<Job> applicables = new ArrayList<Job>();
		List<Job> nonApplicables = new ArrayList<Job>();
		for (Node model : models) {
			for (Profil profile : profiles) {
				if (!_processMgr.isProfileNonApplicable(profile, model)) {
					Job job = createJobNonApplicable(profile, model);
					applicables.add(job);
				} else {
					List<Job> jobs = _processMgr.getNonApplicable(profile, model.getName());
					if (jobs != null)
						nonApplicables.addAll(jobs);

				}
			}
		}
		if (!applicables.isEmpty())
			dataService.insert(applicables);
		if (!nonApplicables.isEmpty())
			dataService.delete(nonApplicables);
		return status;
	}

	/**
	 * The marker is a job of this process for the given profile and model name;
	 * NON_APPLICABLE_NUMBER and run number -1 identify it.
	 */
	public Job createJobNonApplicable(Profil profile, Node model) {
		Job job = new Job();
		job.setIdent_process(_processMgr.getProcess().getIdent_process());
		job.setIdent_profile(profile.getIdent_profile());
		job.setModele_name(model.getName());
		// job number marking a non applicable job
		job.setJob_number(Job.NON_APPLICABLE_NUMBER);
		job.setJob_runnumber(-1);
		return job;
	}

	/**
	 * Position of the model whose id matches the file's id, or -1 when none matches.
	 */
	public int getIndexOfModel(Node file) {
		int idIndex = file.getId();
		List<Node> models = _processMgr.getModels();
		int k = 0;
		for (Iterator<Node> iter = models.iterator(); iter.hasNext();) {
			Node model = iter.next();
			int id = model.getId();
			if (id == idIndex) {
				return k;
			}
			++k;
		}
		return -1;
	}

	/**
	 * Each single-value method below wraps its one object in a list, because the data service
	 * works on lists.
	 */
	public void updateTable(GValue val){
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");  
		List values = new ArrayList();
		values.add(val);
		dataService.update(values);
	}

	public void updateProfil(Profil pr){
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");  
		List values = new ArrayList();
		values.add(pr);
		dataService.update(values);
	}

	public void insertTable(GValue val){
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");        
		List values = new ArrayList();
		values.add(val);
		dataService.insert(values);
	}

	public void update(GValue val){
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");        
		List values = new ArrayList();
		values.add(val);
		dataService.update(values);
	}

	public void deleteTable(GValue val){
		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");        
		List values = new ArrayList();
		values.add(val);
		dataService.delete(values);
	}

	/**
	 * Locks are keyed by the table ident, so a table must be set before this call.
	 */
	public void lockValues(ArrayList lockProfiles)
	{
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
		dataservice.lock(""+getTable().getIdent_table(),lockProfiles);
	}

	public void unlockValues(ArrayList lockProfiles)
	{
		DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
		dataservice.unlock(""+getTable().getIdent_table(),lockProfiles);
	}

	/**
	 * The checks run in a fixed order: any job for the profile blocks the change, then the trimmed
	 * value must be non-empty, contain no space character and not match an existing profile.
	 * Example: "  AB12 " is checked as "AB12", while "A B" is rejected. "Ok" means every check
	 * passed; any other result is the message to show.
	 */
	public String checkFirstRegistry(String value,Profil profile)
	{
		List<Job> jobs = getDataForProfile(profile);         
		boolean hasJobsForProfile = jobs!=null && !jobs.isEmpty();
		if(hasJobsForProfile)
			return "Cannot change Register 1 value, for this profile, it belongs to a process with jobs";
		value = value.trim();
		if (value.equals("")) 
			return "Cannot change Register 1 to an empty field ";            	
		if (value.indexOf(" ") >= 0)
			return "Cannot change Register 1 to a field which contain blank characters: "+value;
		if (containsProfil(value))
			return "This Register 1 already exists: "+value;
		return "Ok";
	}
}
