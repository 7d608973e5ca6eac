/*
 * Caches a ProcessData per process id, holding that process's job list and the statistics derived
 * from it, and keeps both in step when lists of jobs or associations are passed to insert, update
 * or delete. load fetches a process's jobs from the "DATA" service, newest first, and then calls
 * computeStats; getJobs loads on demand; unload drops the job list but keeps the ProcessData and
 * its statistics. computeStats walks each model's job descriptors in ProcessData and rebuilds
 * three things: the counters per "model&tableId" key, the running, done and error counts per day,
 * and the totals for the process. Other models ("PROJECT", "ASPRO", "PROCESS") are looked up
 * through the context's DataModelManager whenever they are needed.
 */
package com.rentatix.geodesk.component.production.model;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.common.GenDataModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.JobStatus;
import com.rentatix.geodesk.data.ModelAssociation;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.thread.SwingTask;
import com.rentatix.geodesk.thread.Task;
import com.rentatix.geodesk.thread.ThreadManager;
import com.rentatix.geodesk.util.JobState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class JobData extends GenDataModel {

	/**
	 * Keyed by process ident; entries are added by load and computeStats, and this class never
	 * removes them.
	 */
	private Map<Integer, ProcessData> _processData;
	/**
	 * True only when the system property geodesk.optimize.statistics is exactly "disable" (the
	 * default is "enable"); when true, computeStats calls reinitMap on an existing ProcessData
	 * before recounting.
	 */
	private static final boolean DISABLE_OPTIMIZE_STATISTCS = System
			.getProperty("geodesk.optimize.statistics", "enable").equals(
					"disable");
	/**
	 * Starts true, and while true getStatForProcess returns null; setInitStat(false) must be
	 * called before it produces values.
	 */
	private boolean _initstat = true;

	public JobData(GDContext ctx) {
		super(ctx);

		_processData = new ConcurrentHashMap<Integer, ProcessData>();

		subscribe(TableAssociation.class.getName(), null, null, false);
		subscribe(ModelAssociation.class.getName(), null, null, false);
		subscribe(AssociationSet.class.getName(), null, null, false);
	}

	public Map<Integer, ProcessData> getProcessData() {
		return _processData;
	}

	/**
	 * Counters for one model and one table, rebuilt by computeStats; the constructor stores its
	 * nbProfWait argument in _nbSub.
	 */
	public static class LegacyJobStat {
		public int _nbProfOK = 0;
		public int _nbSub = 0;
		public int _nbProfNOK = 0;
		public int _nbUsedProf = 0;
		public int _nbNonApplicableProf = 0;
		public int _nbOkAnalVal = 0;
		public int _nbCheckedVal = 0;
		public int _nbError = 0;

		LegacyJobStat() {

		}

		LegacyJobStat(int nbProfOK, int nbProfWait, int nbProfNOK,
				int nbUsedProf, int nbNonApplicableProf, int nbOkAnalVal,
				int nbSubVal, int nbTotalVal, int nbCheckedVal, int nbError) {
			this._nbProfOK = nbProfOK;
			this._nbSub = nbProfWait;
			this._nbProfNOK = nbProfNOK;
			this._nbUsedProf = nbUsedProf;
			this._nbNonApplicableProf = nbNonApplicableProf;
			this._nbOkAnalVal = nbOkAnalVal;
			this._nbCheckedVal = nbCheckedVal;
			this._nbError = nbError;
		}
	}

	/**
	 * Fetches only when no ProcessData exists or its job list was unloaded; otherwise it does
	 * nothing. The "ident_job DESC" order puts the newest job first, which matches insert
	 * prepending new jobs at index 0.
	 */
	public void load(GProcess process) {
		if (process == null)
			return;

		ProcessData data = _processData.get(process
				.getIdent_process());

		if (data == null || data._jobs == null) {
			if (data == null) {
				data = new ProcessData(process, getContext());
			}

			DataServiceI dataservice = (DataServiceI) getContext()
					.getInput(ServiceManager.class).get("DATA");
			// CopyOnWriteArrayList iterators work on a snapshot, so update can set elements and
			// delete can remove them while iterating without a ConcurrentModificationException.
			data._jobs = new CopyOnWriteArrayList<Job>();

			List<Job> jobs = (List<Job>) dataservice.loadKids(process,
					Job.class, "ident_job DESC");
			if (jobs != null) {
				data._jobs.addAll(jobs);
			}

			// The ProcessData is stored before computeStats runs so that computeStats reuses this
			// instance instead of creating another.
			_processData.put(process.getIdent_process(), data);
			computeStats(process.getIdent_process());
		}
	}

	/**
	 * Recomputes statistics for the parent process of every "table" node whose id_oracle equals
	 * the profile's table id; nodes whose parent id is 1 are skipped, and a parent without a
	 * numeric id_oracle makes parseInt throw.
	 */
	public void reinitStat(Profil prof) {
		String identTable = prof.getIdent_table() + "";

		ProjectData pdata = (ProjectData) getContext()
				.getInput(DataModelManager.class).getDataModel("PROJECT");
		List<Node> tableNodes = pdata.getNodesFromIdOracle(identTable, "table");
		
		for (Node node : tableNodes) {
			int identParent = node.getParentId();
			if (identParent == 1) {
				continue;
			}

			Node parent = pdata.getNode(identParent);
			String idProc = pdata.getPropertyValue(parent, "id_oracle");
			
			computeStats(Integer.parseInt(idProc));
		}
	}

	/**
	 * The ProcessData and its statistics stay cached; only the job list is cleared and nulled, so
	 * the next getJobs or load fetches it again.
	 */
	public void unload(GProcess process) {
		if (process == null)
			return;
		ProcessData data = _processData.get(process
				.getIdent_process());
		if (data != null && data._jobs != null) {
			data._jobs.clear();
			data._jobs = null;
		}
	}

	/**
	 * Returns null when the process was never loaded or no stats entry has exactly this key.
	 */
	public LegacyJobStat getJobStats(GProcess process, String modelName) {
		ProcessData data = _processData.get(process
				.getIdent_process());
		if (data == null)
			return null;

		LegacyJobStat stats = data._jobstats.get(modelName);

		return stats;
	}

	/**
	 * Returns true if any stats key has modelName before its first "&"; for example "roads&12"
	 * yields "roads". Keys with no "&", or with "&" at position 0, are skipped.
	 */
	public boolean existJobsForProcessModel(GProcess process, String modelName) {
		boolean status = false;
		ProcessData data = _processData.get(process
				.getIdent_process());
		if (data == null)
			return status;

		Enumeration<String> enumValues = data._jobstats.keys();

		while (enumValues.hasMoreElements()) {
			String name = enumValues.nextElement();

			if (name == null)
				continue;

			int index = name.indexOf("&");
			if (index <= 0)
				continue;

			String modname = name.substring(0, index);

			if (modname.equals(modelName)) {
				status = true;

				break;
			}
		}

		return status;
	}

	/**
	 * Builds the same composite key computeStats writes; for example model "roads" and table "12"
	 * look up "roads&12".
	 */
	public LegacyJobStat getJobStats(GProcess process, String modelName,
			String ident_oracle) {
		ProcessData data = _processData.get(process
				.getIdent_process());
		if (data == null)
			return null;

		LegacyJobStat stats = data._jobstats.get(modelName
				+ "&" + ident_oracle);

		return stats;
	}

	/**
	 * First asks AsproData for the profiles of every table in the process, then gets or creates
	 * the ProcessData. For each model it deletes the old stats entries and recounts them from the
	 * model's job descriptors, and it finally overwrites the process totals.
	 */
	public void computeStats(int idProcess) {
		GProcess process = new GProcess();
		process.setIdent_process(idProcess);

		ProjectData pdata = (ProjectData) getContext()
				.getInput(DataModelManager.class).getDataModel("PROJECT");
		AsproData adata = (AsproData) getContext()
				.getInput(DataModelManager.class).getDataModel("ASPRO");

		Node processNode = pdata.getNodeFromIdOracle(idProcess,
				"process");
		List<Node> tables = pdata.getTablesProfileInProcess(processNode, false);

		// With no tables, no profiles are requested, but the counting below still runs.
		if (tables == null || tables.size() == 0) {
			// TO DO PROPER ERROR MESSAGE ???
			;
		} else {
			for (Node table : tables) {
				AsproTable t = new AsproTable();
				// parseInt throws NumberFormatException if a table node's id_oracle is not
				// numeric.
				t.setIdent_table(Integer.parseInt(pdata.getProperty(table,
						"id_oracle").getValue()));

				adata.getProfiles(t, false);
				// FIXME: we need a cache refresh, not a re-load
				// Or check if already in cache before load
			}
		}

		ProcessData data = _processData.get(idProcess);
		if (data == null) {
			data = new ProcessData(process, getContext());
			_processData.put(process.getIdent_process(), data);
		} else {
			if (DISABLE_OPTIMIZE_STATISTCS) {
				data.reinitMap(process);
			}
		}

		int running = 0;
		int done = 0;
		int error = 0;

		Map<String, JobStatus> nonApplicable = new HashMap<String, JobStatus>();

		Map<Long, ProcessData.Stats> statsbyDateMap = data.getDateStatsMap();
		// Per-day counts are rebuilt from scratch on every call.
		statsbyDateMap.clear();

		Set<String> keyset = data.getModelsHash().keySet();
		for (Iterator<String> iterModel = keyset.iterator(); iterModel
				.hasNext();) {
			String modeleName = iterModel.next();

			Iterator profileIter = ((Map) data.getModelsHash().get(modeleName))
					.entrySet().iterator();
			LegacyJobStat statsTable = null;

			// Removes every entry of this model so the counters restart from zero; the "&" in the
			// prefix keeps model "road" from clearing "roads&3".
			Set set = data._jobstats.entrySet();
			for (Iterator iter = set.iterator(); iter.hasNext();) {
				Map.Entry e = (Map.Entry) iter.next();
				String key = (String) e.getKey();
				if (key.startsWith(modeleName + "&"))
					data._jobstats.remove(key);
			}

			while (profileIter.hasNext()) {
				Map.Entry entry2 = (Map.Entry) profileIter.next();

				ProcessData.JobDesc jobDesc = (ProcessData.JobDesc) entry2.getValue();
				JobStatus job = jobDesc._job;

				int identProfil = job.getIdent_profile();

				// Jobs with profile 0 keep -1 here, so they are counted under the key "model&-1".
				int identAspro = -1;

				if (identProfil != 0) {
					identAspro = adata.getTableIdFromProfile(identProfil);

					statsTable = data._jobstats.get(modeleName
							+ "&" + identAspro);
				} else {
					statsTable = data._jobstats.get(modeleName
							+ "&" + "-1");
				}

				if (statsTable == null) {
					statsTable = new LegacyJobStat();
				}

				// The entry is stored before the empty-status check below, so a table whose jobs
				// have not run still gets a stats object with zero counts.
				data._jobstats.put(modeleName + "&" + identAspro, statsTable);

				String status = job.getStatus_exec();
				if (StringUtils.isEmpty(status)) {
					continue;
				}

				// The start time is cut to local midnight, including milliseconds after
				// calendar.clear(), so jobs started at 09:10 and at 17:45 on one day share a
				// single day key. A job without a start date gets a throwaway Stats object: it
				// counts in the totals but not in any day.
				Date jobStart = job.getJob_start();
				ProcessData.Stats sta = null;
				if (jobStart != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(jobStart);
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);

					calendar.clear();
					calendar.set(year, month, day, 0, 0, 0);

					long time = calendar.getTimeInMillis();
					Long jobDate = Long.valueOf(time);

					sta = statsbyDateMap.get(jobDate);
					if (sta == null) {
						sta = new ProcessData.Stats();
						statsbyDateMap.put(jobDate, sta);
					}

				} else {
					sta = new ProcessData.Stats();
				}

				// Each job adds to at most one of running, done or error; any other status leaves
				// the totals unchanged.
				if (JobState.isSubmitted(status)) {
					running++;

					sta.setRunning(sta.getRunning() + 1);
				} else if (JobState.isEndOK(status)) {
					done++;
					sta.setDone(sta.getDone() + 1);
				} else if (JobState.isEndError(status)) {
					error++;
					sta.setError(sta.getError() + 1);
				}

				String modelName = job.getModele_name();
				// Only jobs with a non-negative profile id enter the per-table counters, and a job
				// with profile 0 enters them only if its profile name is null or empty.
				if ((job.getIdent_profile() >= 0)
						&& ((job.getIdent_profile() != 0) || ((job
								.getProfile_name() == null) || (job
								.getProfile_name().equals(""))))) {
					// A non-applicable profile is counted once per "model&profileId" pair; the
					// nonApplicable map spans every model in this call.
					if (!jobDesc._applicable) {
						if (nonApplicable.get(modelName + "&"
								+ job.getIdent_profile()) != null) {
							continue;
						}
						if ((job.getIdent_profile() > 0)
								&& (nonApplicable.get(modelName + "&"
										+ job.getIdent_profile()) != null)) {
							continue;
						}
						if (statsTable != null) {
							statsTable._nbNonApplicableProf += 1;
						}

						nonApplicable.put(modelName + "&"
								+ job.getIdent_profile(), job);
					} else {
						// Ended OK adds to _nbProfOK, and also to _nbCheckedVal when the list
						// status is "checked" or to _nbError when it is "Err_job". Submitted adds
						// to _nbSub, analysis OK to _nbOkAnalVal, and any other status that is not
						// built to _nbProfNOK. Every applicable job, built ones included, adds to
						// _nbUsedProf.
						String statusCheck = job.getStatus_list();
						if (statsTable != null) {
							if (JobState.isEndOK(status)) {
								statsTable._nbProfOK += 1;

								if ("checked".equals(statusCheck)) {
									statsTable._nbCheckedVal += 1;
								} else if ("Err_job".equals(statusCheck)) {
									statsTable._nbError += 1;
								}

							} else if (JobState.isSubmitted(status)) {
								statsTable._nbSub += 1;
							} else if (JobState.isAnaOK(status)) {
								statsTable._nbOkAnalVal += 1;
							} else if (!JobState.isBuilt(status)) {
								statsTable._nbProfNOK += 1;
							}
							statsTable._nbUsedProf += 1;
						}
					}

				}
			}
		}

		// The totals replace the previous values and are not added to them.
		data.setRunning(running);
		data.setError(error);
		data.setDone(done);
	}

	public ProcessData getProcessData(int processId) {
		return _processData.get(processId);
	}

	private void computeStats(Job job, boolean background) {
		computeStats(job.getIdent_process(), background);
	}

	/**
	 * With background true, the count runs as a SwingTask on the ThreadManager and sends
	 * "UPDATE_JOB_STATISTICS" when it finishes; otherwise it runs on the caller's thread and sends
	 * no message. Every call in this class passes false.
	 */
	private void computeStats(final int processId, boolean background) {
		if (background) {
			final Task task = new SwingTask() {
				public void execute() {
					computeStats(processId);
				}

				public void onFinish() {
					Messaging.instance().send(
							new Message("UPDATE_JOB_STATISTICS", null));
				}
			};
			ThreadManager.instance().execute(task);
		} else {
			computeStats(processId);
		}
	}

	/**
	 * Returns null for a null process and loads the jobs on demand; the list returned is the
	 * cached object itself, so it reflects later insert, update and delete calls until unload
	 * empties it.
	 */
	public List<Job> getJobs(GProcess process) {
		if (process == null)
			return null;

		ProcessData data = _processData.get(process
				.getIdent_process());
		if (data == null || data._jobs == null) {
			load(process);
			data = _processData.get(process.getIdent_process());
		}

		return data._jobs;
	}

	public List<Job> getJobs(int processId) {
		return getJobs(new GProcess(processId));
	}

	/**
	 * The type of the first element decides how the whole list is handled. Each job is put at
	 * index 0 once the list has content, so inserting [a, b] into [x] gives [b, a, x]. Statistics
	 * are then recomputed on the caller's thread for the last job's process. For a
	 * ModelAssociation, the recount targets the process that is the parent of the associated file
	 * node. Any non-empty list returns true.
	 */
	public boolean insert(List listjobs) {
		if ((listjobs != null) && (!listjobs.isEmpty())) {
			Object ob = listjobs.get(0);
			if (ob instanceof Job) {
				Job job = (Job) listjobs.get(0);
				ProcessData processData = _processData.get(job
						.getIdent_process());

				if (processData != null) {
					if (processData._jobs != null) {
						for (int i = 0; i < listjobs.size(); i++) {
							job = (Job) listjobs.get(i);
							if (processData._jobs.isEmpty()) {
								processData._jobs.add(job);
							} else {
								processData._jobs.add(0, job);
							}
						}
					}

					processData.reinitStatisticCacheAfterInsert(listjobs);
				}

				computeStats(job, false);
			} else if (ob instanceof ModelAssociation) {
				ModelAssociation ma = (ModelAssociation) ob;
				ProjectData pdata = (ProjectData) getContext()
						.getInput(DataModelManager.class)
						.getDataModel("PROJECT");
				Node file = pdata.getNodeFromIdOracle(ma.getIdent_task(),
						"file");
				Node process = pdata.getParent(file);
				String idoracle = pdata.getPropertyValue(process, "id_oracle");
				computeStats(Integer.parseInt(idoracle), false);
			}
			return true;
		}
		return false;
	}

	/**
	 * Replaces each cached job having the same ident_job at the same position; jobs not in the
	 * cache are ignored. Statistics are recomputed for the last job's process.
	 */
	public boolean update(List listjobs) {
		if ((listjobs != null) && (!listjobs.isEmpty())) {
			Object ob = listjobs.get(0);
			if (ob instanceof Job) {
				Job job = (Job) listjobs.get(0);
				ProcessData processData = _processData.get(job
						.getIdent_process());

				if (processData != null) {
					if (processData._jobs != null) {
						for (Iterator iter = listjobs.iterator(); iter
								.hasNext();) {
							job = (Job) iter.next();
							int count = 0;
							for (Job job2 : processData._jobs) {
								if (job2.getIdent_job() == job.getIdent_job()) {
									processData._jobs.set(count, job);
									break;
								}
								count++;
							}
						}
					}

					processData.reinitStaticCacheAfterUpdate(listjobs);
				}

				computeStats(job, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * For each listed job, removes the first cached job with the same ident_job, then recomputes
	 * statistics for the last job's process.
	 */
	public boolean delete(List listjobs) {
		if ((listjobs != null) && (!listjobs.isEmpty())) {
			// TODO simplification
			Object ob = listjobs.get(0);
			if (ob instanceof Job) {
				Job job = (Job) listjobs.get(0);
				ProcessData data = _processData.get(job
						.getIdent_process());
				if (data != null) {
					if (data._jobs != null) {
						for (Iterator iterJobs = listjobs.iterator(); iterJobs
								.hasNext();) {
							job = (Job) iterJobs.next();
							for (Iterator iter = data._jobs.iterator(); iter
									.hasNext();) {
								Job job2 = (Job) iter.next();
								if (job2.getIdent_job() == job.getIdent_job()) {
									data._jobs.remove(job2);
									break;
								}
							}
						}
					}

					data.reinitStatisticCacheAfterDelete();
				}

				computeStats(job, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * Delegates to the cached ProcessData and returns null when the process has none.
	 */
	public Vector<Integer> getProcessValues(HashMap<Node, List<Integer>> identTables,
			List<Node> uniqueFiles, int idOracleProcess, Node process) {
		ProcessData data = _processData.get(idOracleProcess);
		if (data != null) {
			return data.getProcessValues(process, identTables, uniqueFiles,
					idOracleProcess);
		} else {
			return null;
		}
	}

	/**
	 * Neither lock nor unlock does any locking; both return true.
	 */
	public boolean lock(List data, String lock) {
		return true;
	}

	public boolean unlock(List data) {
		return true;
	}

	public void setInitStat(boolean initstat) {
		_initstat = initstat;
	}

	/**
	 * Returns null when _initstat is true, when the process has no id_oracle, or when it has no
	 * files. Files with table associations go into the association map; files without them but
	 * with a path go into uniqueFiles; all others are left out. The values come from the "PROCESS"
	 * data model cast to JobData, not necessarily from this instance.
	 */
	public Vector<Integer> getStatForProcess(Node process) {
		if (_initstat) {
			return null;
		}
		ProjectData pdata = (ProjectData) getContext()
				.getInput(DataModelManager.class).getDataModel("PROJECT");
		String idOracleProcess = pdata.getPropertyValue(process, "id_oracle");

		if (StringUtils.isEmpty(idOracleProcess)) {
			return null;
		}

		List<Node> files = pdata.getFilesInProcess(process);

		if (CollectionUtils.isEmpty(files)) {
			return null;
		}

		JobData jdata = (JobData) getContext().getInput(
				DataModelManager.class).getDataModel("PROCESS");
		Vector<Integer> values = null;
		HashMap<Node, List<Integer>> allAssociations = new HashMap<Node, List<Integer>>();
		List<Node> uniqueFiles = new ArrayList<Node>();
		for (Node file : files) {
			List<Integer> idents = pdata
					.getIdentTableAssociationsForFile(file, false);
			if (!idents.isEmpty()) {
				allAssociations.put(file, idents);
			} else {
				String path = pdata.getPropertyValue(file, "path");
				if (!StringUtils.isEmpty(path)) {
					uniqueFiles.add(file);
				}
			}
		}

		values = jdata.getProcessValues(allAssociations, uniqueFiles,
				Integer.parseInt(idOracleProcess), process);

		return values;
	}

	/**
	 * These strings are the same as the literals that computeStats compares against the list
	 * status.
	 */
	public final static String CHECKED = "checked";
	public final static String ERR_JOB = "Err_job";
}
