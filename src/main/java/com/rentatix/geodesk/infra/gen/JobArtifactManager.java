package com.rentatix.geodesk.infra.gen;

import com.rentatix.geodesk.data.Job;

import java.io.File;
import java.util.List;

/**
 * Manages specifics of job and list format.
 */
public interface JobArtifactManager
{
    //===============
    // Public methods

    /**
     * @return Extensions for job files.
     */
    public List<String> getJobFileExtensions();

    /**
     * @return Extensions for list files.
     */
    public List<String> getListFileExtensions();

    /**
     * Get list file for the specified extension.
     * 
     * @param extension Extension for which to get the list file.
     * @param job Job to which the list file is associated.
     * @return The specified list file.
     */
    public File getListFile(String extension, Job job);

    /**
     * Get the job file for the specified job.
     * 
     * @param projectRoot Project root in which job file is stored.
     * @param job Job for which the job file is desired.
     * @return The job file.
     */
    public File getJobFile(String projectRoot, Job job);
}
