package com.rentatix.geodesk.util;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.io.dao.Filter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * This static class get a job or processu from some infos
 * 
 */
public final class JobFinder {
	private static final Logger LOGGER = Logger.getLogger(JobFinder.class);
	private static final String JOBNAME =  "job_name";


	// name of property
	private static final String NAME = "name";


	// name of property
	private static final String VALUE = "value";



	/**
	 * Not instantiable
	 */
	private JobFinder() {
		//no-op
	}
	
	
	/**
	 * Get the job from a path
	 * ex : /work/SEP09/CORSICA/02_MPM_dat/<JOB_DIR>v01_loopstat4/MANU/h005.v01.077_BatoQC_FRQC_LOOPS <br>
	 * 
	 * @param jobPath : the path of the job
	 * @param ctx : the context
	 * @return {@link Job} or null in problem
	 */
	public static Job getJobFromPath(final String jobPath, final GDContext ctx) {
		try {		
			//we are looking for the last part of the path (it usually corresponds to the name of the job
			String jobRelPath = StringUtils.substringAfterLast(jobPath, File.separator);
			if (StringUtils.isEmpty(jobRelPath)) {
				LOGGER.info("Problem to get job name from path \n" + jobPath);
				return null;
			}
			LOGGER.info("job path on data base" + jobRelPath);
			
			final DataServiceI dataService =
					(DataServiceI)ctx.getInput(ServiceManager.class).get("DATA");
			
			
			Filter filter = new Filter(Job.class);
			filter.where(JOBNAME, jobRelPath);
			List<Job> jobs = dataService.load(Job.class, filter);
			
			Job jobRef = null;
			
			// Several jobs may share a name. Only the first returned by the data service is used.
			if (jobs!=null && jobs.size()>0) {
				jobRef = jobs.get(0);
			}
			return jobRef;
		} catch (Exception ex) {
			LOGGER.error("Error " + jobPath + "\n", ex);
			return null;
		}

	}
	
	/**
	 * 
	 * @param idOracle
	 * @param typeNode
	 * @param ctx
	 * @return {@link Node} get  <Process> or null
	 */
	public static Node getProcessByIdOracleProcess(final String idOracle,final String typeNode, final GDContext ctx){
		try {
			
			final DataServiceI dataService =
					(DataServiceI)ctx.getInput(ServiceManager.class).get("DATA");
			
			Node nodeRef = null;
			
			// There are two queries: properties named id_oracle with this value, then their parent
			// nodes by id. The parent ids are passed as strings.
			Filter <Property> f = new Filter(Property.class);
			f.where(NAME,"id_oracle");
			f.where(VALUE,idOracle);
			
			List<Property> props = dataService.load(Property.class,f);
			List<String> identParentNodes = new ArrayList<String>();
			List<Node> parentNodes = new ArrayList<Node>();

			if(props != null){
				for(Property pr : props){
					int idParent = pr.getParentId();
					identParentNodes.add(idParent+"");
				}
			}
			if(identParentNodes.size() > 0){
				Filter <Node> fil = new Filter(Node.class);
				fil.where("id", identParentNodes);
				parentNodes = dataService.load(Node.class, fil);
			}
			
			// The first parent whose type equals typeNode is returned. A node with a null type
			// throws, and that ends in the catch with null.
			for(Node node : parentNodes){
				final String type = node.getType();
				if(type.equals(typeNode)){
					nodeRef = node;
					break;
				}
			}				
			
			
			return nodeRef;
			
		
		} catch(Exception ex){
			LOGGER.error("getProcessByIdOracleProcess",ex);
		}
		return null;
	}
	
	public static HashMap<String, ArrayList<Job>> getListsOfJobs(Job jobRef) {		
		try {			
			// This dereference runs before the null check, so a null jobRef ends in the catch and
			// yields null.
			String modelName = jobRef.getModele_name();
			HashMap<String, ArrayList<Job>> jobsMap = new HashMap<String, ArrayList<Job>>();
			// make a copy not linked to the DAO
			Job jobNew = null;
			if (jobRef != null) {
				jobNew = Job.clone(jobRef);
				jobNew.setGeodesk_user(System.getProperty("user.name"));
				jobNew.setIdent_job(-1);
			}
			ArrayList<Job> jobs = new ArrayList<Job>();
			jobs.add(jobNew);
			// The map always holds one entry: the model name mapped to a one-element list with the
			// copy.
			jobsMap.put(modelName, jobs);			
			return jobsMap;			
		} catch (Exception ex) {			
			String jobName = "?";
			if (jobRef != null){
				jobName = jobRef.getJob_name();
			}
			LOGGER.error("Connot to create Map job for the job" + jobName, ex);			
			return null;
		}		
	}
}
