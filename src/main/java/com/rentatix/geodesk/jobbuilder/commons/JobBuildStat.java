/*
 * Carries the outcome of preparing one job build: a message that doubles as the success flag, two
 * status strings, the model path and name, and the job type. Fields start as success, with both
 * statuses at "-", so an untouched instance reports success.
 */
package com.rentatix.geodesk.jobbuilder.commons;

public class JobBuildStat {
    private String message = "ok";
    private String asproStatus = "-";
    private String utapesStatus = "-";
    private String modelPath;
    private String unixModelName;
    private JobType jobType;

    /**
     * Success is read from the message alone: any text other than exactly "ok", including null,
     * makes this false.
     */
    public boolean getStatus() {
        return "ok".equals(getMessage());
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAsproStatus() {
        return asproStatus;
    }

    public void setAsproStatus(String asproStatus) {
        this.asproStatus = asproStatus;
    }

    public String getUtapesStatus() {
        return utapesStatus;
    }

    public void setUtapesStatus(String utapesStatus) {
        this.utapesStatus = utapesStatus;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getUnixModelName() {
        return unixModelName;
    }

    public void setUnixModelName(String unixModelName) {
        this.unixModelName = unixModelName;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }
}
