/*
 * Caches, for one process, the latest job status of each model and profile, and computes the
 * progress counts the process frame displays. The constructor calls initMap, which loads the
 * process's JobStatus rows through the "DATA" service into modelsHash_, keyed by model name and
 * then by profile id. The insert, update, delete and rename methods then patch that cache in
 * place, or rebuild it through reinitMap when a patch is not enough. The two getProcessValues
 * overloads do not read the cache; they add up per-model JobData.LegacyJobStat values into a
 * seven-entry vector.
 */
package com.rentatix.geodesk.component.production.model;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.JobStatus;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class to contain cache info for the process frame
 */
public class ProcessData {
	// Members
	public static class JobDesc {
		/**
		 * Copy of the status row kept for one model and profile; a non-applicable marker may
		 * replace it or only flip _applicable.
		 */
		JobStatus _job;
		/**
		 * False once a non-applicable marker exists for this model and profile, even when an
		 * applicable job is also cached.
		 */
		boolean _applicable;
	}
	
	/**
	 * Per-date counters in dateStatsMap_; this class only creates the map and hands it out.
	 */
	public static class Stats {
		private int running_ = 0;

		private int error_ = 0;
		private int done_ = 0;

		
		public int getRunning() {
			return running_;
		}

		public void setRunning(int running) {
			running_ = running;
		}

		public int getError() {
			return error_;
		}

		public void setError(int error) {
			error_ = error;
		}

		public int getDone() {
			return done_;
		}

		public void setDone(int done) {
			done_ = done;
		}
	}
	
	/**
	 * Process-wide counters, changed only through the setters below.
	 */
	private int running_ = 0;
	private int submitted_ = 0;
	private int error_ = 0;
	private int done_ = 0;
	/**
	 * Model name to (profile id to JobDesc); built by initMap and patched by the insert, update
	 * and rename methods.
	 */
	private Map<String, Map<Integer, JobDesc>> modelsHash_ = null;
	private Map<Long, Stats> dateStatsMap_ = null;
	CopyOnWriteArrayList<Job> _jobs;
	/**
	 * Emptied on each reinitMap, so a rebuild also drops the per-model statistics held here.
	 */
	ConcurrentHashMap<String, JobData.LegacyJobStat> _jobstats;
  private GProcess _process = null;
	private GDContext  context_;
	/**
	 * Static and shared by every instance; each new ProcessData empties it when it exists.
	 */
	public static List<JobStatus> sharedJobStatus_ = null;
	
	// Builds the cache for the given process
	ProcessData(GProcess process, GDContext context) {
		// The maps must exist before initMap runs, because it writes into modelsHash_.
		_jobstats = new ConcurrentHashMap<String, JobData.LegacyJobStat>();

	  modelsHash_ = new HashMap<String, Map<Integer, JobDesc>>();
		dateStatsMap_ = new HashMap<Long, Stats>();
		this._process  = process;
		this.context_ = context;
		initMap(process);
		if (sharedJobStatus_ != null) sharedJobStatus_.clear();
	}
	
	
	public GProcess getProcess()
	{
	  return _process;
	}
	
	protected void initMap(GProcess process){
		 // Reused by both loops below for the profile map of the model being handled.
		 Map<Integer, JobDesc> sortJobs = null; //Job 
		 // Non-applicable markers keyed "model&profile", applied after the main loop so they can
		 // flag entries added later in that loop.
		 Map<String, JobStatus> hashNonApp =  new HashMap<String, JobStatus>();
		 
			// Requires the context to supply a ServiceManager with a "DATA" service; initMap has
			// no fallback.
			DataServiceI dataservice = (DataServiceI)context_.getInput(ServiceManager.class).get("DATA");		    
			// Sorted by ident_job descending, so the first row seen for a model and profile is the
			// one with the highest job id, and the duplicate check below keeps that one.
			List<JobStatus> jobStatus =  dataservice.loadKids(process, JobStatus.class, "ident_job DESC");
			
			// Records the "model&profile" keys already cached so later, older rows for the same
			// pair are skipped.
			Map<String, Integer> profileIds = new HashMap();
			int jobLength = jobStatus.size();
			for(int i = 0; i < jobLength; i++){
		   	  JobStatus job = jobStatus.get(i);	
		   	  
		   	 
				    // Rows from other processes are ignored.
				    if(job.getIdent_process() == process.getIdent_process()){
				    	String modelName = job.getModele_name();
				    	// Negative profile ids are dropped; profile 0 is accepted only when the
				    	// row has no profile name, e.g. id 0 with name "" passes, id 0 with a name
				    	// does not.
				    	if(job.getIdent_profile() >= 0 && ((job.getIdent_profile() != 0) || job.getProfile_name() == null || "".equals(job.getProfile_name()))){
					   			// Only applicable rows add their key to profileIds, so a
					   			// non-applicable row with the same key as an earlier one is still
					   			// read, and the later (older) row replaces it in hashNonApp.
					   			if(!profileIds.containsKey(modelName+"&"+job.getIdent_profile())){
									sortJobs = modelsHash_.get(modelName);
									if(sortJobs == null){
										sortJobs = new HashMap<Integer, JobDesc>();
										modelsHash_.put(modelName, sortJobs);
									}
							    	// Non-applicable rows are stored in hashNonApp only when the
							    	// profile id is above 0, so a profile 0 marker never reaches
							    	// the cache.
							    	if(job.getJob_number() == Job.NON_APPLICABLE_NUMBER){ //non applicable
							    		if(job.getIdent_profile() > 0){
											hashNonApp.put(modelName+"&"+job.getIdent_profile(), job);
							    		}
							    	}else{
											// If the profile already has a JobDesc, the existing
											// entry is kept.
											JobDesc jobDesc = sortJobs.get(job.getIdent_profile());
											if(jobDesc == null){
												jobDesc = new JobDesc();
												jobDesc._job = job;
												jobDesc._applicable = true;
												sortJobs.put(job.getIdent_profile(), jobDesc);
	
											}	
											
											profileIds.put(modelName+"&"+job.getIdent_profile(), job.getIdent_profile());
								    }	
								}//end profilesIds
							}	
					  }//end if job on current print process
			}//end for jobStatus
		//Map  profileIds ne sera plus utilise
		profileIds.clear();
		// Empties the list that loadKids returned.
		jobStatus.clear();
		
		
		// Second pass: applies each stored non-applicable marker to the profile map of its model.
		for(Iterator it= hashNonApp.entrySet().iterator(); it.hasNext();){
				Map.Entry<String,  JobStatus> entrySet  = (Map.Entry<String,  JobStatus>)it.next();
		    JobStatus jobNonApp = entrySet.getValue();
	    	String modelName = jobNonApp.getModele_name();
	    	// The first loop created a profile map for every model it put in hashNonApp, so this
	    	// lookup finds that map.
	    	sortJobs = modelsHash_.get(modelName);
	    	
	    	if(sortJobs == null){
	    		sortJobs = new HashMap<Integer, JobDesc>();
	    	}
	    		// An existing entry keeps its job and is only flagged; otherwise the marker itself
	    		// becomes the cached job.
	    		JobDesc jobDesc = sortJobs.get(jobNonApp.getIdent_profile());
	    		if(jobDesc != null){
	    			jobDesc._applicable = false;
	    		}else{
		    			jobDesc = new JobDesc();
		    			jobDesc._job = jobNonApp;
		    			jobDesc._applicable = false;
									sortJobs.put(jobDesc._job.getIdent_profile(), jobDesc);
								}
		    	}	
		
		hashNonApp.clear();
}
	
	
	 /**
	  * Full rebuild: both caches are emptied first, so no entries from the last load remain.
	  */
	 public void reinitMap(GProcess process){
		modelsHash_.clear();
		_jobstats.clear();
	  initMap(process);
	 }

	/**
	 * This method computes statistics for the current process frame
	 */
	public Vector<Integer> getProcessValues(Node process){
		// Fetches the project and process data models from the DataModelManager; both must exist
		// in the context.
		ProjectData pdata = (ProjectData)context_.getInput(DataModelManager.class).getDataModel("PROJECT");
		JobData jdata = (JobData)context_.getInput(DataModelManager.class).getDataModel("PROCESS");


		//get the list of tables profile in the process
		List<Node> tables = pdata.getTablesProfileInProcess(process, false);
		//get the list of models in the process
		List<Node> files = pdata.getFilesInProcess(process);

		// With no files there is nothing to count and the caller gets null instead of a vector.
		if(files == null || files.isEmpty()) return null;
		else{

			int okVal = 0; //Ok number
			int okAnalVal = 0;
			int nokVal = 0; //NOk number
			int subVal = 0; //submited number
			int checkedVal = 0; //checked number
			int unCheckedVal = 0;//unchecked number
			int nbNonAppl = 0;//non applicable number
			int totalVal = 0;
			int nbProfiles = 0;
			
			//if the process is of type "process" AND No pair file-table
			if(process.getType().equals("process") && tables == null){
				// Same seven-entry layout as the final result (ok, ok-analysed, not ok, submitted,
				// checked, error, total), all zero here.
				Vector<Integer> vec = new Vector<Integer>();
				vec.add(okVal);
				vec.add(okAnalVal);
				vec.add(nokVal);
				vec.add(subVal);
				vec.add(checkedVal);
				vec.add(unCheckedVal);
				vec.add(0);
				return vec;
			}
			//if the process is of type "process", get the number of profiles of the tables in the process
			else if(process.getType().equals("process")){
				// Sums profiles across all tables, e.g. two tables with 3 and 4 profiles give
				// nbProfiles 7; each table's "id_oracle" property must parse as an int.
				for(Node table : tables){
					AsproTable t = new AsproTable();
					AsproData adata = (AsproData)context_.getInput(DataModelManager.class).getDataModel("ASPRO");
					t.setIdent_table(Integer.parseInt(pdata.getProperty(table, "id_oracle").getValue()));
					List<Profil> profiles = adata.getProfiles(t, false);
					nbProfiles += profiles.size();
				}
			}


			//iterator on files


			GProcess gprocess = new GProcess();
			// Must parse as an int at each counted file, or parseInt throws.
			String idOracle = pdata.getProperty(process, "id_oracle").getValue();

			Iterator itFiles = files.iterator();
			int nbModels = 0;
			while(itFiles.hasNext()){
				Node fileNod = (Node) itFiles.next(); //node of the file
				String nameMod = fileNod.getName(); //file name
				String unixModelPath = pdata.getProperty(fileNod, "path").getValue();
				// Files with no "path" property value are not counted as models.
				if(unixModelPath == null || unixModelPath.equals("")){
					continue;
				}

				// A model is counted even if no statistics exist for it, so it still adds its
				// share of profiles to the total.
				nbModels++;
				gprocess.setIdent_process(Integer.parseInt(idOracle));
				gprocess.setName(process.getName());
				
				// Lookup by process and model name; the same gprocess object is reused and reset
				// on each iteration.
				JobData.LegacyJobStat stats = jdata.getJobStats(gprocess, nameMod);
				if(stats == null){
					continue;
				}
				okVal += stats._nbProfOK;
				okAnalVal += stats._nbOkAnalVal;
				nokVal += stats._nbProfNOK;
				subVal += stats._nbSub;
				checkedVal += stats._nbCheckedVal;
				unCheckedVal += stats._nbError;
				nbNonAppl += stats._nbNonApplicableProf;
				
				
			}

			// Only "process" nodes get a total; other node types return totalVal 0.
			if(process.getType().equals("process")){
				if(nbModels != 0){
					// Every model is expected to run against every profile, e.g. 3 models, 7
					// profiles, 2 non-applicable give 3*7-2 = 19.
					totalVal = nbModels * nbProfiles - nbNonAppl;
				}else{
					totalVal = nbProfiles - nbNonAppl;
				}
			}

					Vector<Integer> vec = new Vector<Integer>();
					vec.add(okVal);
					vec.add(okAnalVal);
					vec.add(nokVal);
					vec.add(subVal);
					vec.add(checkedVal);
					vec.add(unCheckedVal);
					vec.add(totalVal);
					return vec;
		}//end else
	}
	
	/**
	 * This method computes statistics for the current process frame
	 */
	/*
	 * Donc on a directement les tables associees aux models
	 * a partir de la on peut directement recuperer  les
	 * donnees.
	 */
	public Vector<Integer> getProcessValues(Node process, HashMap<Node, List<Integer>> allAssociations, List<Node> uniqueFiles, int idOracle){

		ProjectData pdata = (ProjectData)context_.getInput(DataModelManager.class).getDataModel("PROJECT");
		JobData jdata = (JobData)context_.getInput(DataModelManager.class).getDataModel("PROCESS");

		//get the list of tables profile in the process
		List<Node> tables = pdata.getTablesProfileInProcess(process, false);
		//get the list of models in the process
		List<Node> files = pdata.getFilesInProcess(process);

		if(files == null || files.isEmpty()) return null;
		else{

			int okVal = 0; //Ok number
			int okAnalVal = 0; //Ok number
			int nokVal = 0; //NOk number
			int subVal = 0; //submited number
			int checkedVal = 0; //checked number
			int nbError = 0;//unchecked number
			int nbNonAppl = 0;//non applicable number
			int totalVal = 0;
			int nbProfiles = 0;
			
			
			//if the process is of type "process" AND No pair file-table
			if(process.getType().equals("process") && tables == null){
				Vector<Integer> vec = new Vector<Integer>();
				vec.add(okVal);
				vec.add(okAnalVal);
				vec.add(nokVal);
				vec.add(subVal);
				vec.add(checkedVal);
				vec.add(nbError);
				vec.add(0);
				return vec;
			}
			
			GProcess gprocess = new GProcess(idOracle, process.getName());
			
			// Each key is a model file node and its value lists the table ids associated with it.
			if(allAssociations.size() > 0){
				Set<Node> idents = allAssociations.keySet();
				
				Iterator<Node> modIter = idents.iterator();
				
				while(modIter.hasNext()){
					
						Node node = modIter.next();
						String modelName = node.getName(); //file name
						
						List<Integer> identTables = allAssociations.get(node);
						if(identTables != null){
							for(Integer idTable : identTables){
								AsproTable t = new AsproTable();
								AsproData adata = (AsproData)context_.getInput(DataModelManager.class).getDataModel("ASPRO");
								t.setIdent_table(idTable);
								List<Profil> profiles = adata.getProfiles(t, false);
								// Profile count of this table only, assigned per table rather than
								// added.
								nbProfiles = profiles.size();
								
								// Statistics are looked up per model and table, using the table id
								// as a string.
								JobData.LegacyJobStat stats = jdata.getJobStats(gprocess, modelName, ""+idTable);
								// With no statistics yet, every profile of the table still counts
								// toward the expected total.
								if(stats == null){
									totalVal += nbProfiles;
									continue;
								}
									okVal += stats._nbProfOK;
									okAnalVal += stats._nbOkAnalVal;
									nokVal += stats._nbProfNOK;
									subVal += stats._nbSub;
									checkedVal += stats._nbCheckedVal;
									nbError += stats._nbError;
									// Assigned, not added, so only this pair's non-applicable
									// count is subtracted, e.g. 5 profiles and 1 non-applicable
									// add 4 to the total.
									nbNonAppl = stats._nbNonApplicableProf;
									totalVal += nbProfiles - nbNonAppl;
								}	
							}
						}
					}
				
			
			//iterator on the files without associated table
			if(uniqueFiles != null && uniqueFiles.size() > 0){
				for(Node file : uniqueFiles){
					String modelName = file.getName(); //file name
					
					// Files with no table are looked up under table key "-1".
					JobData.LegacyJobStat stats = jdata.getJobStats(gprocess, modelName, "-1");
					if(stats == null){
						// Each file without a table adds exactly one expected result, whether or
						// not statistics exist.
						totalVal += 1;
						continue;
					}
						okVal += stats._nbProfOK;
						okAnalVal += stats._nbOkAnalVal;
						nokVal += stats._nbProfNOK;
						subVal += stats._nbSub;
						checkedVal += stats._nbCheckedVal;
						nbError += stats._nbError;
						nbNonAppl = stats._nbNonApplicableProf;
						totalVal +=  1;
	
				}
			}

					// Same order as the other overload: ok, ok-analysed, not ok, submitted,
					// checked, error, total.
					Vector<Integer> vec = new Vector<Integer>();
					vec.add(okVal);
					vec.add(okAnalVal);
					vec.add(nokVal);
					vec.add(subVal);
					vec.add(checkedVal);
					vec.add(nbError);
					vec.add(totalVal);
					return vec;
			
		}//end else
	}
	
	/**
	 * Updates the cache with the inserted jobs
	 * @param jobs inserted jobs
	 */
	public void reinitStatisticCacheAfterInsert(List<Job> jobs) {
			// Patches the cache in place, creating a model's profile map the first time one of its
			// jobs appears.
			for(Job job : jobs){
				String modelName = job.getModele_name();
				Map<Integer, JobDesc> jobsHash = modelsHash_.get(modelName);
				// Only a job with the non-applicable number, run number -1 and a profile above 0
				// is treated as a marker; any other job, including other non-applicable rows, goes
				// to the else branch.
				if(job.getJob_number() == Job.NON_APPLICABLE_NUMBER && job.getJob_runnumber() == -1 && job.getIdent_profile() > 0){
						if(jobsHash != null){
										JobDesc jobDesc = jobsHash.get(job.getIdent_profile());
										// An existing entry keeps its cached job and is only
										// flagged non-applicable.
										if(jobDesc != null){
												jobDesc._applicable = false;
										}else{
												jobDesc = new JobDesc();
												// The cache stores a new JobStatus built from the
												// Job, not the Job itself.
												jobDesc._job = new JobStatus(job);
												jobDesc._applicable = false;
												jobsHash.put(job.getIdent_profile(), jobDesc);
										}
				
					}else{//jobsHash is null, faire l'initialisation de ce hash + jobHash
										jobsHash = new HashMap<Integer, JobDesc>();
										JobDesc jobDesc = new JobDesc();
										jobDesc._job = new JobStatus(job);
										jobDesc._applicable = false;
										jobsHash.put(job.getIdent_profile(), jobDesc);
										modelsHash_.put(modelName, jobsHash);
							}
					
				}else{//else for both applicable and non applicable job, add job in this case
								if(jobsHash != null){
									JobDesc jobDesc = jobsHash.get(job.getIdent_profile());
									if(jobDesc != null){
										// Replaces the job but leaves _applicable unchanged, so a
										// profile flagged non-applicable stays flagged.
										jobDesc._job = new JobStatus(job);
										jobsHash.put(job.getIdent_profile(), jobDesc);
									}else{
										jobDesc = new JobDesc();
										jobDesc._job = new JobStatus(job);
										// A profile first seen through a normal job starts
										// applicable.
										jobDesc._applicable = true;
										jobsHash.put(job.getIdent_profile(), jobDesc);
									}
								}else{//jobsHash is null, faire l'initialisation de ce hash + jobHash
									jobsHash = new HashMap<Integer, JobDesc>();
									JobDesc jobDesc = new JobDesc();
									jobDesc._job = new JobStatus(job);
									jobDesc._applicable = true;
									jobsHash.put(job.getIdent_profile(), jobDesc);
									modelsHash_.put(modelName, jobsHash);
								}
				}
			}//end for jobs
	}
	
	/**
	 * Deletes are not patched; the whole cache is reloaded from the data service.
	 */
	public void reinitStatisticCacheAfterDelete() {
		reinitMap(_process);
	}
	
	public void reinitStaticCacheAfterUpdate(List<Job> jobs) {
		
		// Set when a job's model is missing from the cache; the reload then runs once after all
		// jobs, not once per job.
		boolean init = false;
				
			for(Job job : jobs){
				String modelName = job.getModele_name();
				Map<Integer, JobDesc> jobsHash = modelsHash_.get(modelName);
	
				if(jobsHash != null){
						JobDesc jobDesc = jobsHash.get(job.getIdent_profile());
						if(jobDesc != null){
								// Only a job with the same run number as the cached one replaces
								// it; a different run number leaves the cache unchanged.
								if(jobDesc._job.getJob_runnumber() ==  job.getJob_runnumber()){
									jobDesc._job = new JobStatus(job);
									jobsHash.put(job.getIdent_profile(), jobDesc);
								}
						} 
				}else{
						// Jobs of a cached model whose profile has no entry are ignored and do not
						// set this flag.
						init = true;
				}
			}

		if(init) reinitMap(_process);
	}

	/**
	 * Moves a model's profile map from the old name to the new name; if the old name is not
	 * cached, nothing changes.
	 */
	public void updateFileName(String oldFileName, String newFileName){
			Set<String> models = modelsHash_.keySet();
			Iterator<String> itModels = models.iterator();
			Map<Integer, JobDesc> jobsHash = null;
			while(itModels.hasNext()){
				String nameMod = itModels.next();
				jobsHash = null;
				// Stops at the match; the key is removed through the iterator, so the map is not
				// changed during the iteration in another way.
				if(nameMod.equals(oldFileName)){
						jobsHash = modelsHash_.get(nameMod);
						itModels.remove();
						break;
				}
			}
			
			//After replacement action, oldModel name in Jobstatus is equals to the new name
			if(jobsHash != null){
					// Replaces any map already stored under the new name.
					modelsHash_.put(newFileName, jobsHash);
			}
	}

	/**
	 * Adds an empty job cache for the given file
	 * @param fileName name of the file
	 */
	public void addFileName(String  fileName){
		// Put replaces any existing map for this name, discarding its cached jobs.
		Map<Integer, JobDesc> jobsHash   = new HashMap<Integer, JobDesc>();
		modelsHash_.put(fileName, jobsHash);
	}
	
	/**
	 * The given jobs are not read; the cache is rebuilt from the data service.
	 */
	public void deleteJobs(List jobs) {
		reinitMap(_process);
	}

	// GETTERS

	public Map<Long, Stats> getDateStatsMap() {
		// Returns the live map, so callers' changes affect this cache.
		return dateStatsMap_;
	}

	
	/**
	 * 
	 * @return modelsHash_
	 */
	public Map<String, Map<Integer, JobDesc>> getModelsHash(){return modelsHash_;}
	public int getRunning() {
		return running_;
	}

	public int getSubmitted() {
		return submitted_;
	}

	public int getError() {
		return error_;
	}

	public int getDone() {
		return done_;
	}

	// SETTERS
	public void setRunning(int running) {
		running_ = running;
	}

	public void setSubmitted(int submitted) {
		submitted_ = submitted;
	}

	public void setError(int error) {
		error_ = error;
	}

	public void setDone(int done) {
		done_ = done;
	}
	
	
}
