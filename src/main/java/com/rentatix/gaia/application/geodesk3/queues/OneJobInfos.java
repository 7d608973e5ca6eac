/*
 * Holds one job's fields, all set once in the constructor, as shown in the queue views. The status
 * predicates compare the stored status with fixed lower-case strings or the error status list;
 * comparisons are case-sensitive and a null status matches none of the fixed strings.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import java.io.File;
import java.net.URI;
import java.util.Date;

class OneJobInfos {

    private final int jobNumber_;
    private final String jobName_;
    private final String projectName_;
    private final String status_;
    private final String jsFile_;
    private final Date statusAchievedDate_;
    private final String createdBy_;
    private final int jobPriority_;
    private final int nodes_;
    private final String notificationCode_;

    OneJobInfos(int jobNumber, String jobName, String projectName, String status, String jsFile,
            Date statusAchievedDate, String createdBy, int jobPriority, int nodes, String notificationCode) {
        jobNumber_ = jobNumber;
        jobName_ = jobName;
        projectName_ = projectName;
        status_ = status;
        jsFile_ = jsFile;
        statusAchievedDate_ = statusAchievedDate;
        createdBy_ = createdBy;
        jobPriority_ = jobPriority;
        nodes_ = nodes;
        notificationCode_ = notificationCode;
    }

    public int getJobNumber() {
        return jobNumber_;
    }

    public String getJobName() {
        return jobName_;
    }

    public String getProjectName() {
        return projectName_;
    }

    public Date getStatusAchievedDate() {
        return statusAchievedDate_;
    }

    /**
     * Strips everything up to and including the first colon, e.g. "host:/data/job.js" becomes
     * "/data/job.js", then builds a file URI from what remains; a string without a colon is kept
     * whole, and a relative path is resolved against the working directory by File.toURI. A null
     * file name gives null.
     */
    public URI getJsFileAsURI() {
        String jsFile = getJsFile();
        if (jsFile == null) {
            return null;
        }

        // Drop any leading prefix up to the first colon
        String jsFilename = jsFile.replaceFirst("^.*?:", "");
        File file = new File(jsFilename);
        return file.toURI();
    }

    public boolean isSubmitted() {
        return "submitted".equals(status_);
    }

    public boolean isRunning() {
        // Both "running" and "started" count as running.
        return "running".equals(status_) || "started".equals(status_);
    }

    public boolean isHeld() {
        return "held".equals(status_);
    }

    public boolean isInError() {
        return StatusHelper.JOBS_ERROR_STATUSES.contains(status_);
    }

    public boolean isSuccess() {
        return "success".equals(status_);
    }

    public String getCreatedByUser() {
        return createdBy_;
    }

    public int getJobPriority() {
        return jobPriority_;
    }

    public int getNodes() {
        return nodes_;
    }

    public String getNotificationCode() {
        return notificationCode_;
    }

    private String getJsFile() {
        return jsFile_;
    }
}
