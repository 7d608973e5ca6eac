/*
 * Callback contract for workflow extensions: each one is notified of data updates, job builds and
 * job submissions, with the user login and project passed on every call.
 */
package com.rentatix.geodesk.workflowmgr;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

public interface WorkflowExtensionI {

    String getName();

    void onDataUpdate(String userLogin, String project, String token, Object object);

    void onJobBuild(String userLogin, String project, Node dataset, String path,
            Profil profile, String uid);

    void onJobSubmission(String userLogin, String project, Node dataset, Job job);
}
