/*
 * Holds a job's id, status and message, set and read through package-private accessors, and
 * presents them as a JobDetailI. Only getDetailedStatus draws on the stored fields; the other
 * interface methods return fixed values: job numbers 0, version 1 and latest, and no name or
 * execution dates.
 */
package com.rentatix.geodesk.infra.gvt;

import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.geodesk.generic.JobDetailI;

public class GvtJobDetail  implements JobDetailI {

    private static final long serialVersionUID = 8308175338422618786L;

    private long      id = 42;
    private String  status;
    private String  message;



    /**
     * @return the id
     */
    long getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    void setId(long id) {
        this.id = id;
    }

    /**
     * @return the status
     */
    String getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the message
     */
    String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getDetailedStatus() {
        // Joins status and message with " - "; a field never set prints as "null", so status
        // "DONE" with no message gives "DONE - null".
        return getStatus() + " - "+ getMessage();
    }

    @Override
    public int getJobNumber() {
        return 0;
    }

    @Override
    public String getJobName() {
        return null;
    }

    @Override
    public int compareTo(JobDetailI o) {
        // Returns 0 for every argument, so any two details compare as equal and a stable sort
        // keeps them in input order.
        return 0;
    }

    @Override
    public GDate getExecStart() {
        return null;
    }

    @Override
    public GDate getExecEnd() {
        return null;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public boolean isLatestVersion() {
        return true;
    }

    @Override
    public int getRemoteJobNumber() {
        return 0;
    }

}
