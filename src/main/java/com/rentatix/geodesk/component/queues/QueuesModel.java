/*
 * Builds the list of queues in use from the VPM data model held by the context's DataModelManager.
 * For each VPM queue it picks an execution host, taking the remote one first and the local one
 * otherwise. It labels the site as local or remote, with the remote site's name. It keeps the
 * queue only if that host matches a machine with no decommission value. User and project are
 * copied from the context at construction and are only reached again through the accessors.
 */
package com.rentatix.geodesk.component.queues;

import com.rentatix.gaia.foundation.model.Model;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.VPMData;
import com.rentatix.geodesk.vpmdata.VPMMachine;
import com.rentatix.geodesk.vpmdata.VPMQueue;
import com.rentatix.geodesk.vpmdata.VPMSites;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Manage the Queue data.
 */
public class QueuesModel extends Model {

    private static final Logger LOGGER = Logger.getLogger(QueuesModel.class);
    private static final String SITE_LOCAL = "local";
    public static final String SITE_REMOTE = "remote";

    private GDContext context_ = null;
    private VPMData vpmData_ = null;
    private String user_;
    private String project_;

    /**
     * Constructor
     */
    public QueuesModel(GDContext ctx) {
        super();
        this.context_ = ctx;
        this.user_ = context_.getUser();
        this.project_ = context_.getProject();
        init();
    }

    protected void init() {
        DataModelManager dmManager = context_.getInput(DataModelManager.class);
        // If this yields null, getQueuesInUse returns an empty list instead of reading VPM data.
        vpmData_ = (VPMData) dmManager.getDataModel("VPMDATA");
    }

    public List<OneQueue> getQueuesInUse() {
        if (vpmData_ == null) {
            return Collections.emptyList();
        }

        try {
            List<OneQueue> queuesInUse = new ArrayList<>();

            List<VPMQueue> queues = vpmData_.getQueues();
            List<VPMMachine> machines = vpmData_.getMachines();
            List<VPMSites> sites = vpmData_.getSites();
            String queue;
            int siteId;
            String remoteExecH;
            String execH;
            String typeSite;
            String nameSiteRemote;
            for (VPMQueue q : queues) {
                //remote exechost
                queue = "";
                remoteExecH = q.getRemote_exechost();
                //execution site
                siteId = q.getSiteid();
                typeSite = SITE_LOCAL; nameSiteRemote = "" ;
                if (siteId != 0) {
                    typeSite = SITE_REMOTE;
                    for(VPMSites site : sites){
                        if(site.getId() == siteId){
                            nameSiteRemote = site.getName();
                            break;
                        }
                    }
                }
                //local exechost
                execH = q.getExechost();


                // The remote exec host wins whenever it is non-empty; the local one is used only
                // when the remote one is null or "". Example: remote "" and local "m1" give "m1".
                // When both are empty, queue stays "" and this VPM queue is skipped.
                if (remoteExecH != null || execH != null) {
                    if (remoteExecH == null || "".equals(remoteExecH)) {//pas de remote exec host
                        if (execH != null && !"".equals(execH)) {//local
                            queue = execH;
                        }
                    } else{
                        queue = remoteExecH;
                    }
                    if(!"".equals(queue)){
                        for (VPMMachine mach : machines) {
                            String machine = mach.getMachine();
                            // A decommissioned machine with the same name does not end the search,
                            // so a later active machine with that name still admits the queue. The
                            // break after adding keeps each VPM queue from being added more than
                            // once.
                            if (machine != null && queue.equals(machine)) {//le nom de la machine correspond à la queue
                                if (mach.getDecommissioned() == null) {//et la queue est en production
                                    OneQueue oneQ = new OneQueue(q.getName(), q.getStatus());
                                    oneQ.setTypeSite(typeSite);
                                    oneQ.setNameSiteRemote(nameSiteRemote);
                                    queuesInUse.add(oneQ);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return queuesInUse;
        } catch (Exception ex) {
            LOGGER.error("problem to get queues from VPM data base", ex);
            return null;
        }
    }

    public String getUser() {
        return user_;
    }

    public void setUser(String user) {
        user_ = user;
    }

    public String getProject() {
        return project_;
    }

    public void setProject(String project) {
        this.project_ = project;
    }

}
