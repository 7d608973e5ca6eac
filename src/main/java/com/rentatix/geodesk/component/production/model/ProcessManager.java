/*
 * Holds the jobs of one production process, loaded from the "PROCESS" data model, and sorts them
 * into an applicable list, a non-applicable list and maps keyed by model name, then profile id. A
 * job is non-applicable when its job number equals Job.NON_APPLICABLE_NUMBER. The constructor sets
 * the board type (process, task or table) and, for the first two, loads jobs at once; a table
 * board stays empty until getJobsApplicables or getJobsForModels fills it. Later insert, delete
 * and update calls patch the lists and maps in place, filtered by board type, by model membership
 * in _models and, for tables, by the profiles of _table. Table checks read _table and _asproData,
 * so setTable and setAsproData must run before them.
 */
package com.rentatix.geodesk.component.production.model;

import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ProcessManager {
	private static final Logger LOG = Logger.getLogger(ProcessManager.class);
	private Node _processNode; // process node containing process->process file into geodatasource
	private Node _tableNode ; //profile table node
	private JobData _jobData;
	private GProcess _process; //process object (with processId and name)	
	private AsproTable _table; //table	
	private AsproData _asproData;
	private GDContext _ctx;
	private List<Node> _models =  null; //model list related to table	
	private List<Job> _jobList; //jobs of the process	
	private List<Job> _jobApplicables;	//jobs applicables	
	private List<Job> _jobNonApplicables;	//jobs non-applicables
	/**
	 * Non-applicable jobs keyed by model name, then by profile id; only the table-board
	 * constructor creates this map, so lookups through getNonApplicable need that constructor.
	 */
	private Map<String, Map<Integer,List<Job>>> _nonApplicableMap;	
	/**
	 * Applicable jobs keyed by model name, then by profile id; the process-board constructor
	 * leaves it null, which is why process boards always pass productionBoard=false to insertJob,
	 * deleteJob and updateJob.
	 */
	private Map<String, Map<Integer,List<Job>>> _modelJobMap;	
	private ProjectData _projectData;
	
	/**
	 * These three flags are only stored and returned by their accessors; nothing in this class
	 * reads them.
	 */
	boolean isInsert = false;
	boolean isDelete = false;
	boolean isUpdate = false;
	/**
	 * One of PB_TASK, PB_PROCESS or PB_TABLE, set by the constructor only when the process node is
	 * not null; insert, delete, update, checkDuplicate and getNameForFrame call getType().equals,
	 * so a null type makes them throw NullPointerException.
	 */
	private String type;
	
	public static final String PB_TASK = "pb_task";
	public static final String PB_PROCESS = "pb_process";
	public static final String PB_TABLE = "pb_table";
	
	private String view = "all_jobs";
	public static final String VIEW_ALL = "all_jobs";
	public static final String VIEW_LAST = "last_jobs";
	
	/**
	 * Process board: when the node is given, resolves the GProcess first, because
	 * getJobApplicablesForProcess loads jobs by _process. The models always come from the
	 * project's files in the process, even for a null node.
	 */
	public ProcessManager(GDContext ctx, Node processNode) {
		_ctx = ctx;
		_jobData = (JobData) _ctx.getInput(DataModelManager.class).getDataModel("PROCESS");
		_projectData = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		_jobApplicables = new ArrayList<Job>();
		if ( processNode != null ) {
			setNode(processNode);
			getJobApplicablesForProcess();
			setType(PB_PROCESS);
		}
		_models = getFilesInProcess();
	}
	/**
	 * Task board: only jobs whose ident_profile is 0 are kept for the given models.
	 * _jobNonApplicables stays null, which is safe here because task paths never touch
	 * non-applicable jobs.
	 */
	public ProcessManager(GDContext ctx, Node processNode, List<Node> models) {
		_ctx = ctx;
		_models = models;
		_jobData = (JobData) _ctx.getInput(DataModelManager.class).getDataModel("PROCESS");
		_projectData = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		_jobApplicables = new ArrayList<Job>();
		_modelJobMap = new HashMap<String, Map<Integer,List<Job>>>();
		if ( processNode != null ) {
			setNode(processNode);
			setType(PB_TASK);
			getJobApplicablesForModel(models);
		}
	}
	/**
	 * Table board: creates every list and map but loads no jobs, since the table profiles (_table,
	 * _asproData) are set later through setters.
	 */
	public ProcessManager(GDContext ctx, Node processNode, Node tab, List<Node> models ) {
		_ctx = ctx;
		_tableNode = tab;	
		_models = models;
		_jobData = (JobData) _ctx.getInput(DataModelManager.class).getDataModel("PROCESS");
		_projectData = (ProjectData)_ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
		_jobApplicables = new ArrayList<Job>();
		_jobNonApplicables = new ArrayList<Job>();
		_nonApplicableMap =  new HashMap<String, Map<Integer,List<Job>>>();
		_modelJobMap = new HashMap<String, Map<Integer,List<Job>>>();
		if ( processNode != null ) {
			setNode(processNode);
			setType(PB_TABLE);
		}
	}
	
	public void unload() {
		_jobData.unload(_process);
	}

	/**
	 * Empties the collections in place without dropping them, so lists handed out earlier by the
	 * getters become empty too; _jobList is not touched.
	 */
	public void clear(){
		if ( _jobApplicables != null )
			_jobApplicables.clear();
		if ( _jobNonApplicables != null )
			_jobNonApplicables.clear();
		if ( _nonApplicableMap != null )
			_nonApplicableMap.clear();
		if ( _modelJobMap != null )
			_modelJobMap.clear();	
		}
	
	public GProcess getProcess() {
		return _process;
	}
	
	public String getModelName(int index){
		return _models.get(index).getName();
	}
	
	/**
	 * Linear search by name; returns the first match, and -1 when _models is null or no name
	 * matches.
	 */
	public int getIndexForModel(String modelName){
		if ( _models == null )
			return -1;
		for ( int i = 0 ; i < _models.size() ; i++ ) {
			Node model = _models.get(i);
			if ( modelName.equals(model.getName()) ) {
				return i;
			}
		}
		return -1;
	}
	

	/**
	 * Reads the "ASPRO" model from the context each call rather than _asproData. Returns the
	 * position of the profile in the table's profile list, or -1 when no table is set, the list is
	 * null or the name is absent.
	 */
	public int getIndexForProfile(String profilName){
		AsproData asproData  = (AsproData) _ctx.getInput(DataModelManager.class).getDataModel("ASPRO");
		List<Profil> profiles = null;
		if ( _table != null )
			profiles = asproData.getProfiles(_table,false);
		else
			return -1;
		if ( profiles != null  )
			for ( int i = 0 ; i < profiles.size() ; i++ ) {
				Profil pr = profiles.get(i);
				if ( pr.getName().equals(profilName) )
					return i;
		}					
		return -1;
	}

	public Node getModelNode(int index){
		return _models.get(index);
	}

	boolean isInThisProduction(String modelName) {
		for (Node file : _models) {
			if ( file.getName().equals(modelName) )
				return true;
		}
		return false;
	}

	/**
	 * Keeps, in input order, the profiles that have no non-applicable job recorded for this model.
	 * An empty input gives an empty list.
	 */
	public List<Profil> getProfilesApplicable(List<Profil> selectedProfiles, Node modelFile){
		List<Profil> selectedApplicableProfiles = new ArrayList<Profil>();
		Iterator<Profil> profilesIterator = selectedProfiles.iterator();
		while (profilesIterator.hasNext()) {
			Profil pr=profilesIterator.next();
			boolean isApplicable = isProfileNonApplicable(pr, modelFile);
			if ( !isApplicable )
				selectedApplicableProfiles.add(pr);
		}
		return selectedApplicableProfiles;
	}

	public boolean isProfileNonApplicable(Profil profil, Node model){
		String modelName = model.getName() ;
		return isProfileNonApplicable(profil, modelName);
	}

	public boolean isProfileNonApplicable(Profil profil, int modelIndex){
		String modelName = getModelName(modelIndex);
		return isProfileNonApplicable(profil, modelName);
	}
	/**
	 * True only when at least one non-applicable job is recorded for this model and profile; a
	 * list emptied by deleteNonApplicable counts as applicable again.
	 */
	private boolean isProfileNonApplicable(Profil profil, String modelName){
		List<Job> nonApplicable = getNonApplicable(profil, modelName);
		if ( nonApplicable != null && nonApplicable.size() != 0 ){
			return true;
		}
		else
			return false;	
	}

	/**
	 * Falls back to "Profiles" when no table is set, the registers are null or no register is
	 * named "R1"; otherwise uses the description of the first "R1" register found.
	 */
	public String getFirstRegisterName(){
		AsproData asproData  = (AsproData) _ctx.getInput(DataModelManager.class).getDataModel("ASPRO");
		String R1Label = "Profiles";
		if ( _table != null ) {
			List<Register> registers = asproData.getRegisters(_table);			
			if ( registers != null ) {
				Iterator<Register> iter = registers.iterator();
				while (iter.hasNext()) {
					Register register = iter.next();
					if ( "R1".equals(register.getName() )) {
						R1Label = register.getDescription();
						break;
					}
				}
			}
		}
		return R1Label;
	}

	/**
	 * Returns null when the model has no non-applicable entries or the profile id is absent from
	 * them.
	 */
	public List<Job> getNonApplicable(Profil profil, String modelNameRef){
		Map<Integer,List<Job>> nonApplicables = _nonApplicableMap.get(modelNameRef);
		if ( nonApplicables == null )
			return null;
		return nonApplicables.get(profil.getIdent_profile());
	}
		
	/**
	 * Builds a new Vector on each call, keeping the order of _jobApplicables, so changes to the
	 * result do not affect the manager.
	 */
	public List<Job> getApplicableForModel(String modelNameRef){
		Vector<Job> retour = new Vector<Job>();
		List<Job> jobNonApplicables = getJobApplicable(); 
		for ( int compt = 0 ; jobNonApplicables != null && compt < jobNonApplicables.size() ; compt++ ) {
			Job job = jobNonApplicables.get(compt);
			if ( job.getModele_name().equals(modelNameRef) ) {
				retour.addElement(job);
			}
		}
		return retour;
	}
		
	/**
	 * _process is rebuilt only when the node has a non-empty "id_oracle" property; otherwise the
	 * previous _process stays. Example: id_oracle "42" on node "P" gives GProcess(42, "P"); a
	 * non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public void setNode(Node node) {
		_processNode = node;
		String idOracle=_projectData.getPropertyValue( node , "id_oracle" );
		if (idOracle != null ) {
			if (idOracle.length()>0){
				_process = new GProcess(Integer.parseInt(idOracle), node.getName());
			}
		}
	}
	
	public Node getProcessNode(){
		return _processNode;
	}

	/**
	 * Reloads _jobList and rebuilds the applicable list and model map for the given models,
	 * grouped in model order. Non-applicable jobs are skipped, but unlike the other loaders this
	 * applies neither the invalid-profile filter nor the table-profile filter. When no jobs load,
	 * the cleared collections stay empty.
	 */
	public void getJobsForModels(List<Node> models){
		_jobList = _jobData.getJobs(_process);
		if ( _jobApplicables == null )
			return ;
		_jobApplicables.clear();
		if ( _modelJobMap != null )
			_modelJobMap.clear();	
		if ( _jobList == null )
			return;
		for (Node model: models) {
		    String modelName = model.getName();
			Iterator<Job> iter = _jobList.iterator() ;
			while ( iter.hasNext() ) {
				Job job = iter.next();
				if ( job.getJob_number() != Job.NON_APPLICABLE_NUMBER )
					if ( modelName.equals(job.getModele_name()) ) {
						_jobApplicables.add(job);
						Map<Integer,List<Job>> profileJobMap = _modelJobMap.get(job.getModele_name());
						if ( profileJobMap == null ) {
							profileJobMap = new HashMap<Integer, List<Job>>();
							_modelJobMap.put(job.getModele_name(),profileJobMap);
						}
						List<Job> jobs = profileJobMap.get(job.getIdent_profile());
						if ( jobs == null ) {
				        	jobs =  new ArrayList<Job>();
				        	profileJobMap.put(job.getIdent_profile(),jobs);
				        }
						jobs.add(job);
					}
			}	
		}
	}

	/**
	 * Reloads and rebuilds all lists and maps for a table board. Only an element of type "table"
	 * is sorted; for any other element everything is left cleared. _jobNonApplicables is cleared
	 * without a null check, so this expects the table-board constructor.
	 */
	public void getJobsApplicables(Node element) {
		_jobList = _jobData.getJobs(_process);
		if ( _jobApplicables == null )
			return ;
		_jobApplicables.clear();
		_jobNonApplicables.clear();
		if ( _nonApplicableMap != null )
			_nonApplicableMap.clear();
		if ( _modelJobMap != null )
			_modelJobMap.clear();
		if ( _jobList == null )
			return;
		if ( element.getType().equals("table") ) {
			Iterator<Job> iter = _jobList.iterator() ;
			while ( iter.hasNext() ) {
				Job job = iter.next();
				for (Node mod: _models) {
					String modelName = mod.getName();
					if ( modelName.equals(job.getModele_name()) ) {
						int identPr = job.getIdent_profile();
						// Membership is tested against the profiles of _table, not against
						// element.
						boolean isInTable = checkIfInTable(element, identPr);
						if ( isInTable )
						    // job number -5 marks a non-applicable job
						    if ( job.getJob_number() == Job.NON_APPLICABLE_NUMBER ) {
							    _jobNonApplicables.add(job);
							    Map<Integer,List<Job>> jobs = _nonApplicableMap.get(job.getModele_name());
							    if ( jobs == null ) {
								    jobs =  new HashMap<Integer, List<Job>>();
								    _nonApplicableMap.put(job.getModele_name(), jobs);
							    }
							    List<Job> jobList =  jobs.get(job.getIdent_profile());
							    if ( jobList == null )
								    jobs.put(job.getIdent_profile(),new ArrayList<Job>());
							    jobs.get(job.getIdent_profile()).add(job);
						    }
						    else {
								_jobApplicables.add(job);
								Map<Integer,List<Job>> profileJobMap = _modelJobMap.get(job.getModele_name());
								if ( profileJobMap == null ) {
									profileJobMap = new HashMap<Integer, List<Job>>();
									_modelJobMap.put(job.getModele_name(),profileJobMap);
								}
								List<Job> jobs = profileJobMap.get(job.getIdent_profile());
								if ( jobs == null ) {
						        	jobs =  new ArrayList<Job>();
						        	profileJobMap.put(job.getIdent_profile(),jobs);
						        }
								jobs.add(job);
						    }
					}
				}
			}
		}
	}
	
	/**
	 * Appends to _jobApplicables without clearing it first, so it relies on being called on a
	 * fresh list, as the process-board constructor does.
	 */
	public void getJobApplicablesForProcess() {
        _jobList =_jobData.getJobs(_process);
        if ( _jobList == null )
            return;	
        Iterator<Job> iter = _jobList.iterator() ;
        while ( iter.hasNext() ) {
		    Job job = iter.next();
		    int ident_profile = job.getIdent_profile();
		    String profileName = job.getProfile_name();
		    if ( isInvalidProfile(ident_profile, profileName) )
			    continue;
		    if ( job.getJob_number() != Job.NON_APPLICABLE_NUMBER ) {
			    _jobApplicables.add(job);
		    }
        }	
	}
				
	/**
	 * Appends to _jobApplicables without clearing it; only the model map is reset. Kept jobs must
	 * have ident_profile 0 and, by isInvalidProfile, a null or empty profile name. Example: (0,
	 * "") is kept, (0, "A") is skipped as invalid, and (3, "A") fails the ident_profile == 0 test.
	 */
	public void getJobApplicablesForModel(List<Node> models) {
		_jobList =_jobData.getJobs(_process);
		if ( _jobList == null )
			return;
		if ( _modelJobMap != null )
			_modelJobMap.clear();	
		for ( Node model: models ) {
		    String modelName = model.getName();
			Iterator<Job> iter = _jobList.iterator() ;
			while ( iter.hasNext() ) {
				Job job = iter.next();
				int ident_profile = job.getIdent_profile();
				String profileName = job.getProfile_name();
				if ( isInvalidProfile(ident_profile, profileName) )
				    continue;
				if ( ident_profile == 0 )
				    if ( job.getJob_number() != Job.NON_APPLICABLE_NUMBER )
				        if ( modelName.equals(job.getModele_name()) ) {
					        _jobApplicables.add(job);
							Map<Integer,List<Job>> profileJobMap = _modelJobMap.get(job.getModele_name());
							if ( profileJobMap == null ) {
								profileJobMap = new HashMap<Integer, List<Job>>();
								_modelJobMap.put(job.getModele_name(),profileJobMap);
							}
							List<Job> jobs = profileJobMap.get(job.getIdent_profile());
							if ( jobs == null ) {
					        	jobs =  new ArrayList<Job>();
					        	profileJobMap.put(job.getIdent_profile(),jobs);
					        }
							jobs.add(job);
				        }
			}
		}
	}

	/**
	 * A profile id of 0 together with a non-empty profile name is treated as inconsistent.
	 * Example: (0, "P1") gives true, while (0, null), (0, "") and (5, "P1") give false.
	 */
	public static boolean isInvalidProfile(int ident_profile, String profileName) {
		return ident_profile == 0 && profileName != null && profileName.length() > 0;
	 }
		
	/**
	 * Jobs for models outside _models are ignored. Table boards add only jobs whose profile
	 * belongs to _table, sending non-applicable ones to the non-applicable structures. Process and
	 * task boards drop non-applicable jobs, and only task boards update the model map.
	 */
	public void insertJobApplicables(List<Job> jobs){
		for (int i = 0; i < jobs.size(); i++) {
			Job job = jobs.get(i);				
			int jobNumber = job.getJob_number();
			String modelName = job.getModele_name();
			if (isInThisProduction(modelName)) {
				if ( getType().equals(ProcessManager.PB_TABLE)) {
					int identPr = job.getIdent_profile();
					boolean isInTable = checkIfInTable(_tableNode, identPr);
					if ( isInTable ) {
						if ( jobNumber == Job.NON_APPLICABLE_NUMBER )
							insertNonApplicable(job);
						else {
							insertJob(job, true);
						}
					}
				} else if ( getType().equals(ProcessManager.PB_PROCESS) ) {
					if ( jobNumber != Job.NON_APPLICABLE_NUMBER ) {
						insertJob(job, false);
					}
				} else	if ( getType().equals(ProcessManager.PB_TASK) ) {
					if ( jobNumber != Job.NON_APPLICABLE_NUMBER ) {
						insertJob(job, true);
					}
				}
			}
		}
	}

	/**
	 * Mirrors insertJobApplicables with the same filters per board type; matching inside the
	 * delete helpers is by ident_job, so the passed Job need not be the same object as the stored
	 * one.
	 */
	public void deleteJobApplicables(List<Job> jobs){
		for (int i = 0; i < jobs.size(); i++) {
			Job job = jobs.get(i);				
			int jobNumber = job.getJob_number();
			String modelName = job.getModele_name();
			if (isInThisProduction(modelName)) {
				if ( getType().equals(ProcessManager.PB_TABLE)) {
					int identPr = job.getIdent_profile();
					boolean isInTable = checkIfInTable(_tableNode, identPr);
					if ( isInTable ) {
						if ( jobNumber == Job.NON_APPLICABLE_NUMBER )
							deleteNonApplicable(job);
						else {
							deleteJob(job, true);
						}
					}
				} else if ( getType().equals(ProcessManager.PB_PROCESS) ) {
					if ( jobNumber != Job.NON_APPLICABLE_NUMBER ) {
						deleteJob(job, false);
					}
				} else	if ( getType().equals(ProcessManager.PB_TASK) ) {
					if ( jobNumber != Job.NON_APPLICABLE_NUMBER ) {
						deleteJob(job, true);
					}
				}
			}
		}
	}

	/**
	 * Non-applicable jobs are never updated on any board type, because the non-applicable
	 * structures have no update counterpart; only applicable entries are replaced.
	 */
	public void updateJobApplicables(List<Job> jobs){
		for (int i = 0; i < jobs.size(); i++) {
			Job job = jobs.get(i);				
			int jobNumber = job.getJob_number();
			String modelName = job.getModele_name();
			if (isInThisProduction(modelName)) {
				if ( getType().equals(ProcessManager.PB_TABLE)) {
					int identPr = job.getIdent_profile();
					boolean isInTable = checkIfInTable(_tableNode, identPr);
					if ( isInTable ) {
						if ( jobNumber != Job.NON_APPLICABLE_NUMBER ) {
							updateJob(job, true);
						}
					}
				} else if ( getType().equals(ProcessManager.PB_PROCESS) ) {
					if ( jobNumber != Job.NON_APPLICABLE_NUMBER ) {
						updateJob(job, false);
					}
				} else	if ( getType().equals(ProcessManager.PB_TASK) ) {
					if ( jobNumber != Job.NON_APPLICABLE_NUMBER ) {
						updateJob(job, true);
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when no model has this name; getJobPath relies on that to log a warning.
	 */
	public Node getModelNode(String modelName){
		List<Node> models = getModels();
	    for (Node model: models) {
		    if (model.getName().equals(modelName) )
			    return model;
	    }
		return null;
	}
	
	/**
	 * Creates the model and profile levels on first use, so the final get always finds a list.
	 */
	public void insertNonApplicable(Job job){
		_jobNonApplicables.add(job);
	    Map<Integer,List<Job>> jobs = _nonApplicableMap.get(job.getModele_name());
	    if ( jobs == null ) {
		    jobs =  new HashMap<Integer, List<Job>>();
		    _nonApplicableMap.put(job.getModele_name(), jobs);
	    }
	    List<Job> jobList =  jobs.get(job.getIdent_profile());
	    if ( jobList == null )
		    jobs.put(job.getIdent_profile(),new ArrayList<Job>());
	    jobs.get(job.getIdent_profile()).add(job);
	}
	
	/**
	 * New jobs go to index 0, both in the flat list and in the per-profile list, so the newest
	 * insertions come first. The model map is touched only for production boards, where it exists.
	 */
	public void insertJob(Job job, boolean productionBoard){		
		if ( _jobApplicables == null )
			_jobApplicables = new ArrayList<Job>();
		_jobApplicables.add(0, job);
		if ( productionBoard ) {
			Map<Integer,List<Job>> modelJobMap = _modelJobMap.get(job.getModele_name());
			if ( modelJobMap == null ) {
				modelJobMap = new HashMap<Integer, List<Job>>();
				_modelJobMap.put(job.getModele_name(),modelJobMap);
			}
			List<Job> jobsForProfile = modelJobMap.get(job.getIdent_profile());
			if ( jobsForProfile == null ) {
				jobsForProfile = new ArrayList<Job>();
				int identPr = job.getIdent_profile();
				modelJobMap.put(identPr, jobsForProfile);
			}
			jobsForProfile.add(0, job);
		}
	}

	/**
	 * Matches by ident_job and removes only the first match. The break straight after remove keeps
	 * the iterator from reading a list changed under it, which would throw
	 * ConcurrentModificationException.
	 */
	public void deleteNonApplicable(Job job){
		int identJob = job.getIdent_job();
		Iterator<Job> iter = _jobNonApplicables.iterator();
		while ( iter.hasNext() ) {
			Job jobIn = iter.next();
			if ( jobIn.getIdent_job() == identJob ){
				_jobNonApplicables.remove(jobIn);
				break;
			}
		}
		Map<Integer, List<Job>> jobsMap = _nonApplicableMap.get(job.getModele_name());
		if ( jobsMap != null ) {
			List<Job> jobs = jobsMap.get(job.getIdent_profile());
			Iterator<Job> jobsIter = jobs.iterator();
			while ( jobsIter.hasNext() ) {
				Job jobIn = jobsIter.next();
				if ( jobIn.getIdent_job() == identJob){
					jobs.remove(jobIn);
					break;
				}
			}			
		}
	}
	
	/**
	 * Removes the first entry with the same ident_job from the flat list and, for production
	 * boards, from the per-profile list; a job that is absent leaves everything unchanged.
	 */
	public void deleteJob(Job job, boolean productionBoard){		
		int identJob = job.getIdent_job();
		Iterator<Job> iter = _jobApplicables.iterator();
		while ( iter.hasNext() ) {
			Job jobIn = iter.next();
			if ( jobIn.getIdent_job() == identJob ){
				_jobApplicables.remove(jobIn);
				break;
			}
		}
		if ( productionBoard ) {
			Map<Integer, List<Job>> profileJobMap = _modelJobMap.get(job.getModele_name());
			if ( profileJobMap != null ) {
				List<Job> jobsForProfile = profileJobMap.get(job.getIdent_profile());
				if ( jobsForProfile != null ) {
					Iterator<Job> jobsIter = jobsForProfile.iterator();
					while ( jobsIter.hasNext() ) {
						Job jobIn = jobsIter.next();
						if ( jobIn.getIdent_job() == identJob){
							jobsForProfile.remove(jobIn);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the entry at the same index, so list order is kept. The per-profile map is updated
	 * only when the job was found in _jobApplicables, and it is looked up by the new job's model
	 * and profile.
	 */
	public void updateJob(Job job, boolean productionBoard){		
		int identJob = job.getIdent_job();
		int count = _jobApplicables.size();
		for ( int j = 0 ; j < count ; j++ ) {
			Job jobIn = _jobApplicables.get(j);
			if ( jobIn.getIdent_job() == identJob) {
				_jobApplicables.set(j, job);
				if ( productionBoard ) {
					Map<Integer, List<Job>> profileJobMap = _modelJobMap.get(job.getModele_name());
					if ( profileJobMap != null ) {
						List<Job> jobsForProfile = profileJobMap.get(job.getIdent_profile());
						int n = jobsForProfile.size();
						for( int i = 0 ; i < n ; i++ ) {
							Job jo = jobsForProfile.get(i);
							if ( jo.getIdent_job() == identJob) {
								jobsForProfile.set(i,job);
								break;
							}
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Profiles come from the AsproTable set with setTable, read through the AsproData set with
	 * setAsproData. If either is unset the call throws NullPointerException.
	 */
	boolean checkIfInTable(Node table, int identPr){
		List<Profil> profils = getAsproData().getProfiles(_table, false);
		for ( int i = 0 ; i < profils.size() ; i++ )	 {
			Profil pr = profils.get(i);
			if ( pr.getIdent_profile() == identPr )
				return true;
		} 
		return false;
	}
	
	/**
	 * Counts stored jobs with the same name, including the job's own entry if present, so a single
	 * match returns false and a second returns true. Table boards count within the job's model and
	 * profile; other boards count across all applicable jobs. Example: names [A, B, A] and job A
	 * give true at the second A.
	 */
	public boolean checkDuplicate(Job job) {
		String jobNameRef =  job.getJob_name();
		int nbJobs = 0;
		if ( getType().equals(ProcessManager.PB_TABLE)) {
			Map<Integer, List<Job>> profileJobMap = _modelJobMap.get(job.getModele_name());
			if ( profileJobMap != null ) {
				List<Job> jobsForProfile = profileJobMap.get(job.getIdent_profile());
				Iterator<Job> jobsIter = jobsForProfile.iterator();
				while ( jobsIter.hasNext() ) {
					Job jobIn = jobsIter.next();
					if ( jobIn.getJob_name().equals(jobNameRef) )
						nbJobs++;
					if (nbJobs > 1) 
						return true;
				}
			}
			return false;
		}
		Iterator<Job> iter = _jobApplicables.iterator();
		while ( iter.hasNext() ) {
			Job jobIn = iter.next();
			if ( jobIn.getJob_name().equals(jobNameRef) )
				nbJobs++;
			if (nbJobs > 1) 
				return true;
		}
		return false;
	}

	public List<Node> getFilesInProcess(){
		ProjectData pdata = (ProjectData) _ctx.getInput(DataModelManager.class)
				.getDataModel("PROJECT");
		return pdata.getFilesInProcess(_processNode);
	}

	public List<Node> getModels() {
		return _models;
	}

	/**
	 * Returns null with a warning when the job's model is not among _models; otherwise the path
	 * manager builds the path from the model node and the job.
	 */
	public String getJobPath(Job job) {
		Node model = getModelNode(job.getModele_name());
		if (model==null) {
			LOG.warn( String.format( "No model named '%s' in process '%s'",
				job.getModele_name(),
				_process.getName() ) );
			return null;
		}
		return _ctx.getPathManager().getJobPath(model, job);
	}
	
	/**
	 * Looks only at the first job for the profile and model, or for the model alone when profil is
	 * null, taken from the full _jobList in load order. The result is false only when that job is
	 * applicable and its status is "Ok_Exec"; no jobs, a non-applicable first job or any other
	 * status give true.
	 */
	public boolean hasDependency(Profil profil, Node model) {
		boolean status = true;
		String modelName = model.getName();
		List<Job> jobs = null;
		if ( profil != null )
			jobs = getDataForProfileAndModel(profil, modelName,false);
		else
			jobs = getDataForModel(modelName);
		if ( jobs != null && jobs.size() != 0 ) {
			Job job = jobs.get(0);
			int jobNumber = job.getJob_number(); 
			if ( jobNumber == Job.NON_APPLICABLE_NUMBER )
				return status;
			String statusExec = job.getStatus_exec();
			if ( statusExec.equals("Ok_Exec") )			
				status = false;
			return status;
		}
		return true;		
		
	}
	
	/**
	 * With isLoad the cached model map is used and may return null; otherwise _jobList is scanned
	 * into a new list, which also includes non-applicable jobs.
	 */
	public List<Job> getDataForProfileAndModel(Profil profile, String modelNameRef, boolean isLoad) {
		if ( isLoad ) {
			Map<Integer, List<Job>> profileJobs = _modelJobMap.get(modelNameRef);
			if ( profileJobs != null )
				return profileJobs.get(profile.getIdent_profile());
			return null;
		}
		List<Job> data = new ArrayList<Job>();
		List<Job> jobList = getJobs();
		for ( int compt = 0 ; jobList != null && compt < jobList.size() ; compt++ ){
			Job job = jobList.get(compt);
			if ( job.getModele_name().equals(modelNameRef)  && profile.getIdent_profile() == job.getIdent_profile() ){
				data.add(job);
			}
		}	
		return data;
	}

	public List<Job> getDataForModel(String modelNameRef) {
		List<Job> data = new ArrayList<Job>();
		List<Job> jobList = getJobs();
		for ( int compt = 0 ; jobList != null && compt < jobList.size() ; compt++ ) {
			Job job = jobList.get(compt);
			if ( job.getModele_name().equals(modelNameRef) ) {
				data.add(job);
			}
		}	
		return data;
	}

	/**
	 * Walks from the process node up through its parents and prepends each name with a separator,
	 * so root R above process P gives "R/P/". Process boards drop the trailing separator ("R/P").
	 * Other boards append one model name ("R/P/M1") or the first and last names ("R/P/M1 - M3"),
	 * and table boards add " : " plus the table node name.
	 */
	public String getNameForFrame(){
    	Node process  = getProcessNode();
	    Vector<Node> allNodes = new Vector<Node>();
	    while ( process != null ) {
	    	allNodes.addElement(process);
	    	process=_projectData.getParent( process );
	    }
	    String fullPath = "";
	    for ( int i = 0 ; i < allNodes.size() ; i++ ) {
	    	Node el = allNodes.elementAt(i);
	    	fullPath = el.getName()+File.separatorChar+fullPath;
	    }
	    if ( getType().equals(ProcessManager.PB_PROCESS)) {
	    	return fullPath.substring(0,fullPath.length()-1);
	    }
	    List<Node> models = getModels();
	    if ( models != null ) {
	    	if ( models.size() == 1 ) {
	    		Node mod=models.get(0);
	    		fullPath = fullPath + mod.getName();
	    	} else if ( models.size() > 0 ) {
	    		Node modFisrt = models.get(0);
	    		Node modLast = models.get(models.size()-1);
	    		fullPath = fullPath + modFisrt.getName() + " - " + modLast.getName();
	    	} 
	    }
	    if ( getType().equals(ProcessManager.PB_TABLE )) {
	    	return fullPath+" : "+_tableNode.getName();
	    } else 
	    	return fullPath;
	}

	/**
	 * Delegates to JobData for the current _process, so setNode must have produced a process
	 * first.
	 */
	JobData.LegacyJobStat getJobStats(String modelName) {
		return _jobData.getJobStats(_process, modelName);
	}

	public List<Job> getJobApplicable() {
		return _jobApplicables;
	}
	public List<Job> getJobNonApplicable(){
		return _jobNonApplicables;
	}
	public List<Job> getJobs() {
		return _jobList;
	}

	/**
	 * Read by checkIfInTable, getIndexForProfile and getFirstRegisterName; those methods see no
	 * table until this is called.
	 */
	public void setTable(AsproTable table) {
		_table = table;		
	}

	public void setTableNode(Node table) {
		_tableNode = table;		
	}
	
	public AsproTable getTable() {
		return _table;
	}	
	
	public Node getTableNode() {
		return _tableNode;
	}
	
	public void setModels(List<Node> models) {
		_models = models;
	}
	
	public AsproData getAsproData() {
		return _asproData;
	}
	/**
	 * checkIfInTable reads profiles through this instance, while getIndexForProfile and
	 * getFirstRegisterName fetch "ASPRO" from the context instead.
	 */
	public void setAsproData(AsproData asproData) {
		_asproData = asproData;
	}
	public boolean isInsert() {
		return isInsert;
	}
	public void setInsert(boolean isInsert) {
		this.isInsert = isInsert;
	}
	public boolean isDelete() {
		return isDelete;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	public boolean isUpdate() {
		return isUpdate;
	}
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	public JobData getJobData() {
		return _jobData;
	}
	public void setJobData(JobData jobData) {
		this._jobData = jobData;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getView() {
		return view;
	}
	public void setView(String view) {
		this.view = view;
	}

	public ProjectData get_projectData() {
		return _projectData;
	}

	public void set_projectData(ProjectData _projectData) {
		this._projectData = _projectData;
	}
}
