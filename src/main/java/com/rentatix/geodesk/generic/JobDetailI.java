/*
 * Declares read-only access to a job's numbers, name, status, execution start and end and version,
 * and makes job details serializable and comparable to each other.
 */
package com.rentatix.geodesk.generic;

import com.rentatix.gaia.foundation.common.GDate;

import java.io.Serializable;

/**
 * Interface for JobDetails.
 */
public interface JobDetailI extends Serializable, Comparable<JobDetailI>
{


    public int getJobNumber();

    public String getJobName();

    public String getDetailedStatus();

    public GDate getExecStart();

    public GDate getExecEnd();
    
    public int getVersion();
    
    public boolean isLatestVersion();  
    
    public int getRemoteJobNumber();
}
