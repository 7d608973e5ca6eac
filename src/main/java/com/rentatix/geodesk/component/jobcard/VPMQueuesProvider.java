package com.rentatix.geodesk.component.jobcard;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.geodesk.component.queues.QueuesModel;

import java.util.List;

/**
 * Provider for the list of available queues.
 * Ask the info on vpm each time the queues are required.
 */
class VPMQueuesProvider implements JobCardVSubmitPanel.QueuesProvider {

    private GDContext gdContext_;

    VPMQueuesProvider(GDContext gdContext) {
        gdContext_ = gdContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<OneQueue> getQueues() {
        // A new QueuesModel is built on every call, so each request reads the queues in use again
        // instead of reusing an earlier list.
        QueuesModel queuesModel = new QueuesModel(gdContext_);
        return queuesModel.getQueuesInUse();
    }
}
