package com.rentatix.geodesk.component.jobcard;

import java.util.List;

/**
 * Handles job information.
 */
interface JobInformationHandler {

    /**
     * Indicates if the current job is a new one.
     * @return <code>true</code> if a new job, <code>false</code> otherwise.
     */
    boolean isNewJob();

    /**
     * Get the job's paths.
     * @return the list of paths.
     */
    List<String> getJobPaths();

    /**
     * Gets the indication if current job is a model.
     * @return <code>true</code> is it is a model, <code>false</code> otherwise.
     */
    boolean isModel();

    /**
     * Gets the job's VPM number.
     * @return the job's VPM number.
     */
    int getVPMNumber();

    /**
     * Gets the current job's name. Of this handler, VSubmitBuilder calls only isNewJob.
     */
    String getJobName();

}
