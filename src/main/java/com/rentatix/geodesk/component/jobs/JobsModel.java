/*
 * Gives the jobs view read access to VPM job lists. The constructor stores the context and runs
 * init, which fetches the VPMData model registered as VPMDATA, and each query delegates to that
 * model.
 */
package com.rentatix.geodesk.component.jobs;

import com.rentatix.gaia.foundation.model.Model;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.VPMData;
import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.util.ArrayList;
import java.util.List;

public class JobsModel extends Model {

    private GDContext context_;
    private VPMData vpmData_;

    public JobsModel(GDContext ctx) {
        context_ = ctx;
        init();
    }

    protected void init() {
        DataModelManager dataModelManager = context_.getInput(DataModelManager.class);
        vpmData_ = (VPMData) dataModelManager.getDataModel("VPMDATA");
    }

    /**
     * Queue objects are reduced to their names before the query; onlyLastDay picks the current-day
     * list ordered by status achieved instead of the full list ordered by id.
     */
    public List<VPMJob> getJobsForQueuesAndStatuses(List<OneQueue> queues, List<String> statuses, boolean onlyLastDay) {
        List<String> queueNames = new ArrayList<String>();
        for (OneQueue queueName : queues) {
            queueNames.add(queueName.getName());
        }

        if (onlyLastDay) {
            return vpmData_.getVPMJobsForQueuesOfCurrentDayOrderByStatusAchieved(queueNames, statuses);
        }

        return vpmData_.getVPMJobsForQueuesOrderById(queueNames, statuses);
    }

    /**
     * lastNDays is passed through unchanged to the data model.
     */
    public List<VPMJob> getJobsForProjects(List<String> projects, int lastNDays) {
        return vpmData_.getVPMJobsForProjects(projects, lastNDays);
    }

    public List<VPMJob> getJobs(int lastNDays) {
        return vpmData_.getVPMJobs(lastNDays);
    }
}
