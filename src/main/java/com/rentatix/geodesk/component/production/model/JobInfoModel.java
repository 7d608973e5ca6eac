package com.rentatix.geodesk.component.production.model;

import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonModel;
import com.rentatix.geodesk.data.Job;

import java.sql.Timestamp;

/**
 * The information on a job in its job manager; the subclasses' constructors call getInfo() once
 * their fields are initialised.
 */
public abstract class JobInfoModel extends GedeonModel {

    protected String jobNum = "";
    protected Timestamp timeInsert = null;
    protected int identJob = -1;
    protected Job job;

    public JobInfoModel(GDContext ctx, Job job, boolean userInfo) {
	super(ctx);
	this.job = job;
	jobNum = "" + job.getJob_number();
	timeInsert = job.getJob_start();
    }

    public abstract String getInfoJob();

    public abstract String getInfoJobRemote();

    public abstract boolean getIsAlive();

    public abstract void getInfo();

}
