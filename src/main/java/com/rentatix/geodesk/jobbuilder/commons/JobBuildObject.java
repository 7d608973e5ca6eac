package com.rentatix.geodesk.jobbuilder.commons;

import com.rentatix.geodesk.data.GProcess;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

/**
 * Static helpers that put a Job into a build state. Each one changes the Job it is given and
 * returns that same instance.
 */
public class JobBuildObject {
    public static final String OK_BUILD = "Ok_Build";
    public static final String ERR_BUILD = "Err_Build";
    public static final String LOST_ADMIN = "lost_a";
    public static final String NO_JOB = "no job";
    public static final String NO_LIST = "no list";
    public static final String NO_POST = "no post";

    /**
     * Placeholder for a status column that has no value yet.
     */
    public static final String NO_STATUS = "-";

    /**
     * Create GJobs object with default status.
     *
     * @param process  GProcess to link to this instance of job.
     * @param jobModel Node to link to this instance of job.
     * @param profil   Profil to link to this instance of job.
     * @param user     String to link to this instance of job.
     * @param runNumber run number to link to this instance of job.
     * @return Job created.
     */
    public static Job createNewJob(GProcess process, Node jobModel, Profil profil, String user, int runNumber) {
        // process and jobModel are dereferenced without checks, so both must be non-null.
        Job job = new Job();
        job.setIdent_process(process.getIdent_process());

        // A null profil gives profile id 0 and an empty profile name.
        int idProfile = 0;
        String nameProfile = "";
        if (profil != null) {
            idProfile = profil.getIdent_profile();
            nameProfile = profil.getName();
        }
        job.setIdent_profile(idProfile);
        job.setProfile_name(nameProfile);

        job.setModele_name(jobModel.getName());
        job.setGeodesk_user(user);
        job.setJob_runnumber(runNumber);

        job.setStatus_aspro(NO_STATUS);
        job.setStatus_maspro(NO_STATUS);
        job.setStatus_post(NO_STATUS);
        job.setStatus_list(NO_STATUS);
        return job;
    }

    /**
     * Set Job with status ok_build.
     *
     * @param job The job to update.
     * @return The job updated.
     */
    public static Job createJobBuildOk(Job job) {
        job.setJob_number(Job.BUILD_OK_NUMBER);
        job.setStatus_exec(OK_BUILD);
        job.setList_name(NO_LIST);
        job.setStatus_aspro(NO_STATUS);
        job.setStatus_maspro(NO_STATUS);
        return job;
    }

    /**
     * Set Job with status err_build.
     *
     * @param job The job target for error.
     * @return The job updated.
     */
    public static Job createJobBuildErr(Job job) {
        // Unlike the ok case, the job name is replaced with NO_JOB.
        job.setJob_number(Job.BUILD_ERROR_NUMBER);
        job.setStatus_exec(ERR_BUILD);
        job.setJob_name(NO_JOB);
        job.setList_name(NO_LIST);
        job.setStatus_aspro(NO_STATUS);
        job.setStatus_maspro(NO_STATUS);
        return job;
    }

    /**
     * Set Job with lost_a status.
     *
     * @param job Job to set as lostadmin.
     * @return The job updated.
     */
    public static Job createLostAdminJob(Job job) {
        // Job number and name are left as they are. The post status gets NO_POST rather than
        // NO_STATUS.
        job.setStatus_exec(LOST_ADMIN);
        job.setStatus_post(NO_POST);
        job.setList_name(NO_LIST);
        job.setStatus_aspro(NO_STATUS);
        job.setStatus_maspro(NO_STATUS);
        job.setStatus_list(NO_STATUS);
        return job;
    }
}
