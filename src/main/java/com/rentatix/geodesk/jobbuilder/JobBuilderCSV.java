/*
 * Generates one job text per CSV profile from a single model file and writes each job to disk.
 * buildBuffer checks the model and decodes its template once. Then, for each profile, it points a
 * shared CSV data filler at that profile and has a JobCreatorCSV fill a job buffer. The buffer,
 * the job's target path and its build statistics go into three maps keyed by job name or path.
 * buildJobFiles must run afterwards: it writes every buffered job to its path. The accessors hand
 * out and replace these maps directly.
 */
package com.rentatix.geodesk.jobbuilder;

import com.rentatix.gaia.foundation.io.dao.DataAccessException;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildStat;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildUtils;
import com.rentatix.geodesk.jobbuilder.commons.JobMediatorI;
import com.rentatix.geodesk.jobbuilder.commons.JobType;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerCSV;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerI;
import com.rentatix.geodesk.jobbuilder.datafiller.DataServerAppli;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoder;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderResults;
import com.rentatix.geodesk.jobbuilder.jobcreator.JobCreatorCSV;
import com.rentatix.geodesk.tablescsv.ProfilCsv;
import com.rentatix.geodesk.tablescsv.TableCsv;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobBuilderCSV implements Runnable{
	
	private static final Logger LOGGER = Logger.getLogger(JobBuilderCSV.class);

	private String projectName_;
	
	private String modelPath_;
	
	private String modelName_;

	private TableCsv tableCsv_;
	
	private List<ProfilCsv> profsCsv_;
	
	
	private JobMediatorI mediator_;


	private JobType jobType_;


	private String serverHome_;
	private String host_;
	private String port_;

	/** Interface for data filler */
	private DataFillerI dataFillerI_;

	 /**
	  * Maps each job path to the job's text; buildBuffer fills it and buildJobFiles writes it out.
	  */
	 private Map<String,StringBuffer> jobBuffersMap_;
	 
	 /**
	  * Maps each job name to the statistics collected while its buffer was filled.
	  */
	 private Map<String,JobBuildStat> buildStatMap_;
	 
	 /**
	  * Maps each job name to the file path its text is written to.
	  */
	 private Map<String,String> jobPathsMap_;
     
	/**
	 *   Constructor to fill buffers without Runnable interface
     * @param projectName - project name
     * @param modelPath - model path
     * @param modelName - model name
     * @param tableCsv - CSV table
     * @param profsCsv - CSV profiles
     **/
	
    public JobBuilderCSV(String projectName, String modelPath, String modelName, TableCsv tableCsv, List<ProfilCsv> profsCsv, String serverHome, String port, String host) {
    	
    	projectName_=projectName;
    	
        modelPath_=modelPath;
        
        modelName_=modelName;
        
        tableCsv_=tableCsv;
        
        profsCsv_=profsCsv;

        serverHome_ = serverHome;
        
        host_=host;
        
        port_=port;
        
        jobBuffersMap_ = new HashMap<String, StringBuffer>();
        
        jobPathsMap_=new HashMap<>();
        
        buildStatMap_=new HashMap<>();

        // This renames the thread that calls the constructor, not any thread later started with
        // this Runnable.
        Thread.currentThread().setName("CSV job submitting");
        
	}
	
	public boolean buildBuffer() throws DataAccessException{
		
		
		// check model
		if(!JobBuildUtils.checkModel( modelPath_, null, mediator_)){
			// A failed model check returns before anything is added to the maps.
			return false;
		}
		
        // The suffix is everything after the first "." in the model's file name. So "m.tpl" gives "tpl",
        // and "/a.b/m.tpl" gives "tpl".
        String modelSufix = StringUtils.substringAfter(new File(modelPath_).getName(), ".");
        jobType_ = JobType.getType(modelSufix);
        String jobSuffix = JobType.getJobSuffix(jobType_);
        // The template is decoded once, and the result is shared by every profile's job.
        TemplateDecoder jobDecoder = new TemplateDecoder( projectName_, modelPath_, null, null);
        TemplateDecoderResults jobDecoderResult =  jobDecoder.decodeJobValues();
        
        DataServerAppli servPatterns = new DataServerAppli();
       
        servPatterns.setServerHome(serverHome_);
        servPatterns.setServerHost(host_);
        servPatterns.setServerPort(port_);
		
		// One filler serves all profiles, and the loop points it at each profile in turn, so each
		// job is filled before the filler moves on.
		dataFillerI_ = new DataFillerCSV(profsCsv_, tableCsv_.getTitles());
		
		for(ProfilCsv prCsv: profsCsv_){
    
			Job job = new Job();
			
	        JobBuildStat stats = new JobBuildStat();
	        stats.setJobType(jobType_);
	        stats.setModelPath(modelPath_); 
	        
	        String jobName =  JobBuildUtils.buildJobNameForCSV(modelName_, prCsv, jobSuffix);
	        
	        File modelFile = new File(modelPath_);
	        
	        // Each job file goes next to the model: the model '/p/m.tpl' with the job name 'j'
	        // gives '/p/j'.
	        String jobPath = modelFile.getParentFile().getAbsolutePath()+File.separator+jobName;
	        
	        // set job name
	        job.setJob_name(jobName); 
	        
	        DataFillerCSV dataFillerCSV = (DataFillerCSV )dataFillerI_;
	        dataFillerCSV.setPrCSV(prCsv);
	        // The shared filler must hold this profile's values before fill() runs, because the
	        // same filler object is used in every iteration.
	        dataFillerCSV.getCSVValuesForProfile();
	        
	        JobCreatorCSV jobFillerCSV = new JobCreatorCSV(jobDecoderResult, servPatterns, dataFillerI_, job, mediator_, stats,projectName_);
	        
		    jobFillerCSV.fill();
		    
		    StringBuffer bufferJob =  jobFillerCSV.getJobBuffer();
		    
		    // Two profiles with the same job name share one path, so the later profile replaces
		    // the earlier entry in all three maps.
		    jobPathsMap_.put(jobName, jobPath);
		    jobBuffersMap_.put(jobPath, bufferJob);
		    buildStatMap_.put(jobName, stats);

		}

		// With no profiles, nothing is added to the maps and true is returned.
		return true;
	}
	
public boolean buildJobFiles(){
		
		 // Files are written in HashMap order, which is unspecified; if buildBuffer has not run,
		 // the map is empty and true is returned.
		 Set<String> pathFiles=jobBuffersMap_.keySet();
		 boolean written = true;
		 
		 for(String jobPath: pathFiles){
			 
			 StringBuffer jobBuffer=jobBuffersMap_.get(jobPath);
			 
			 
			 FileWriter w=null;
			 
			   try {
			        // FileWriter creates or truncates the file and encodes with the platform's
			        // default charset.
			        w = new FileWriter(jobPath);
					
			   		// A failed write is logged and the loop goes on. The method then returns false,
			   		// unless the job has no buffer: its build status already tells why.
			   		w.write(jobBuffer.toString(), 0, jobBuffer.length());			            
			   		w.flush();
				    w.close();
					
				} catch (Exception ex) {
					LOGGER.error("probleme to buildJobFiles", ex);
					if(jobBuffer!=null)
						written = false;
				    if(w!=null)
						try {
							w.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			 
		 }
		
		return written;
	}

	/**
	 * Returns the live map rather than a copy.
	 */
	public Map<String,JobBuildStat> getBuildStatMap() {
		return buildStatMap_;
	}

	public void setBuildStatMap(Map<String,JobBuildStat> buildStatMap) {
		buildStatMap_ = buildStatMap;
	}

	/**
	 * Returns the live map, so a caller's changes are seen here.
	 */
	public Map<String,String> getJobPathsMap() {
		return jobPathsMap_;
	}

	public void setJobPathsMap(Map<String,String> jobPathsMap) {
		jobPathsMap_ = jobPathsMap;
	}

	@Override
	public void run() {
		
	}

	/**
	 * Returns the live map, so changes made by a caller alter what buildJobFiles writes.
	 */
	public Map<String,StringBuffer> getJobBuffersMap() {
		return jobBuffersMap_;
	}

	/**
	 * After this replacement, buildJobFiles writes the new map, and a later buildBuffer adds its
	 * entries to it.
	 */
	public void setJobBuffersMap(Map<String,StringBuffer> jobBuffersMap) {
		this.jobBuffersMap_ = jobBuffersMap;
	}
	
}
