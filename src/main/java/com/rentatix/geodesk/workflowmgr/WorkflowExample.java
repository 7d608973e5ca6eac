/*
 * Logs at info level through log4j, one line per workflow event it receives: each changed bean of
 * a data update, each job build and each job submission, naming the user and the project.
 */
package com.rentatix.geodesk.workflowmgr;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Logger;

/**
 * Example of a workflow extension: logs each event it receives. The server loads it by its class
 * name, e.g. with
 * -Dgeodesk.server.workflowmanager.async_extensions=com.rentatix.geodesk.workflowmgr.WorkflowExample
 */
public class WorkflowExample implements WorkflowExtensionI {

    private static final Logger LOG = Logger.getLogger(WorkflowExample.class);

    @Override
    public String getName() {
        return "example";
    }

    /**
     * The data are the changed beans, one line each.
     */
    @Override
    public void onDataUpdate(String userLogin, String project, String token, Object object) {
        // The data object is cast to a List, so any other type throws ClassCastException; each
        // element is printed by reflection as ClassName[field=value,...].
        for (Object bean : (List<?>) object) {
            LOG.info(token + " by " + userLogin + " in " + project + ": "
                    + ToStringBuilder.reflectionToString(bean, ToStringStyle.SHORT_PREFIX_STYLE));
        }
    }

    @Override
    public void onJobBuild(String userLogin, String project, Node dataset, String path,
            Profil profile, String uid) {
        // The profile part is left out when the job is built without a profile; dataset is
        // dereferenced, so it must not be null.
        LOG.info("Job " + uid + " built by " + userLogin + " in " + project + " from model "
                + dataset.getName() + " (" + path + ")"
                + (profile == null ? "" : " for profile " + profile.getName()));
    }

    @Override
    public void onJobSubmission(String userLogin, String project, Node dataset, Job job) {
        LOG.info("Job " + job.getJob_name() + " submitted by " + userLogin + " in " + project
                + " from model " + dataset.getName() + ": job number " + job.getJob_number());
    }
}
