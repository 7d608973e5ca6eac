/*
 * Holds a job together with two path strings and flattens them into a map keyed by fixed string
 * names. The setters simply replace fields, and getMap reads all of them, building a fresh HashMap
 * on each call so callers can change the result without touching this object.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.geodesk.data.Job;

import java.util.HashMap;
import java.util.Map;

public class JobResourceInfo {
    private Job job;
    private String jobPath;
    private String listPath;

    public JobResourceInfo(Job job, String jobPath, String listPath) {
        setJob(job);
        setJobPath(jobPath);
        setListPath(listPath);
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public String getJobPath() {
        return jobPath;
    }

    public void setJobPath(String jobPath) {
        this.jobPath = jobPath;
    }

    public void setListPath(String listPath) {
        this.listPath = listPath;
    }

    public String getListPath() {
        return listPath;
    }

    /**
     * Keys "List" and "Job" carry the two paths, and every other key copies one job field. Null
     * paths are stored as null values, which HashMap allows, but a null job throws
     * NullPointerException at the first job read.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("List", getListPath());
        map.put("Job", getJobPath());
        map.put("job_name", job.getJob_name());
        map.put("job_comments", job.getComments());
        map.put("job_id", job.getIdent_job());
        map.put("process_id", job.getIdent_process());
        map.put("profile_name", job.getProfile_name());
        map.put("profile_id", job.getIdent_profile());
        map.put("job_start", job.getJob_start());
        map.put("job_end", job.getJob_end());
        map.put("job_number", job.getJob_number());
        map.put("job_run_number", job.getJob_runnumber());
        map.put("list_name", job.getList_name());
        map.put("model_name", job.getModele_name());
        map.put("geodesk_user", job.getGeodesk_user());
        map.put("status_aspro", job.getStatus_aspro());
        map.put("status_exec", job.getStatus_exec());
        map.put("status_list", job.getStatus_list());
        map.put("status_maspro", job.getStatus_maspro());
        map.put("status_post", job.getStatus_post());
        return map;
    }
}
