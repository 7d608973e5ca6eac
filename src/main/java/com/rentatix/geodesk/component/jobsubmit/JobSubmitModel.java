/*
 * Answers job-chaining questions for the submit component. getAllLinks and getAllSuccessionsLinks
 * walk a link list and add nodes to lists supplied by the caller. They collect the nodes that
 * follow a process through submit_next or submit_wait links, searching again from each node found,
 * plus its direct no_submit_next predecessors. hasDependency loads stored jobs through
 * getDataForProfileAndModel and reports whether the first one has not finished successfully. The
 * model also holds the job path and ignores every data message.
 */
package com.rentatix.geodesk.component.jobsubmit;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.util.JobState;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class JobSubmitModel extends GedeonModel{
	private final static Logger LOGGER = Logger.getLogger(JobSubmitModel.class);
	/**
	 * Job number for which hasDependency returns true without reading the status.
	 */
	private static final int NON_APPLICABLE_JN = -5;
	private String jobPath_;
	
public JobSubmitModel(GDContext ctx) {
		super(ctx);
		
	}

	/** 
	 * get all successions (recursively) and direct dependencies for a process
	 */
	public void getAllLinks(Node node, List<Link> allLinks, 
							List<Node> modelSuccessions, List<Node> modelsDependency){
		ProjectData proj = (ProjectData)getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
		Iterator <Link> iter = allLinks.iterator();
		while (iter.hasNext()){
			Link link = iter.next();
			if (link != null){
				int idModelRef = node.getId();
				int idFrom     = link.getFromId();
				int idTo       = link.getToId();
				if (idFrom == 0 || idTo == 0){
					LOGGER.error("The link with the id " + link.getId() + " is not valid");
					continue;
				}
				// The target is added first, and its own successors are then appended through
				// getAllSuccessionsLinks, so the list is in depth-first order; a node reached by
				// two paths is added twice.
				if (idFrom == idModelRef){
					String type = link.getType();
					if (type != null && (type.equals("submit_next") || type.equals("submit_wait"))){
						Node mSucession = proj.getNode(idTo);
						modelSuccessions.add(mSucession);
						getAllSuccessionsLinks(mSucession, allLinks, modelSuccessions);
					}  
				}
				else if (idTo == idModelRef){
					String type = link.getType();
					if ("no_submit_next".equals(type)){
						Node mDependency = proj.getNode(idFrom);
						modelsDependency.add(mDependency);
					}
				}
			}
		}
	}
	
	/** 
	 * get all successions for a process recursively
	 */
	public void getAllSuccessionsLinks(Node node, List<Link> allLinks, 
										List<Node> modelSuccessions){
		ProjectData proj = (ProjectData)getContext().getInput(DataModelManager.class).getDataModel("PROJECT");
		Iterator <Link> iter = allLinks.iterator();
		while (iter.hasNext()){
			Link link = iter.next();
			if (link != null){
				int idModel = node.getId();
				String type = link.getType();
				// Unlike getAllLinks, links with a from id of 0 are not skipped here.
				if (type != null && (type.equals("submit_next") || type.equals("submit_wait"))){
					int idFrom     = link.getFromId();
					int idTo       = link.getToId();
					// The idTo check keeps 0 out of the lookup; a submit_wait link from node A to
					// node B adds B, then scans all links again starting from B.
					if (idFrom == idModel && idTo != 0){
						Node nodeS = proj.getNode(idTo);
						modelSuccessions.add(nodeS);
						getAllSuccessionsLinks(nodeS, allLinks, modelSuccessions);
					}
				}
			}
		}
	}
	
	public boolean hasDependency(Profil profil, Node model){
		boolean status = true;
		String modelName = model.getName();
		
		List<Job> jobs = null;
		
		jobs = getDataForProfileAndModel(profil, modelName);
		
		// Having no stored job counts as a dependency, as does a non-applicable job number; only a
		// first job whose status passes JobState.isEndOK gives false. Any later jobs in the list
		// are not looked at.
		if (jobs==null || jobs.size()== 0)return true;
		Job job = jobs.get(0);
		int jobNumber = job.getJob_number();
		if (jobNumber == NON_APPLICABLE_JN)return status;
		String statusExec = job.getStatus_exec();
		if (JobState.isEndOK(statusExec))status = false;
		return status;
	}
	
	public  List<Job> getDataForProfileAndModel(Profil pr, String modelName) {
	
		ServiceManager services = getContext().getInput(ServiceManager.class);
		DataServiceI dataservice = (DataServiceI) services.get("DATA");	
		Filter<Job> filter = new Filter<Job>(Job.class); 

		filter.where("modele_name",modelName);
		
		
		// The profile id is compared as a string. A null profile leaves the filter on the model
		// name alone, so jobs of every profile for that model come back.
		if (pr != null)filter.where("ident_profile",""+pr.getIdent_profile()); 

		List<Job> jobs = dataservice.load(Job.class, filter);
		return jobs;
	}

	public String getJobPath() {
		return jobPath_;
	}


	
	public void setJobPath(String path) {
		jobPath_=path;
	}

	@Override
	protected boolean onInsert(Message msg) {
		return false;
	}

	@Override
	protected boolean onUpdate(Message msg) {
		return false;
	}

	@Override
	protected boolean onDelete(Message msg) {
		return false;
	}

	@Override
	protected boolean onLock(Message msg) {
		return false;
	}

	@Override
	protected boolean onUnlock(Message msg) {
		return false;
	}
}
