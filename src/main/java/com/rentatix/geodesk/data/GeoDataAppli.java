package com.rentatix.geodesk.data;

import java.io.Serializable;

/**
 * GeoDataAppli.
 */
public class GeoDataAppli implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -6323508399621322159L;

    /** The name of the current project. */
    protected String projName_ = "";

    /** The name of the client JobManager used for the current project. */
    protected String jobMgrName_ = "";

    /** The path of the current project. */
    protected String path_ = "";

    /**
     * Instantiates a new geo data appli.
     *
     * @param projName
     *            the proj name
     * @param jobMgrName
     *            the job mgr name
     * @param path
     *            the path
     */
    public GeoDataAppli(final String projName, final String jobMgrName,
            final String path) {
        // The "" defaults on the fields are overwritten here, so a null argument leaves the field
        // null rather than "".
        projName_ = projName;
        jobMgrName_ = jobMgrName;
        path_ = path;
    }

    /**
     * Gets the job mgr name_.
     *
     * @return the job mgr name_
     */
    public String getJobMgrName_() {
        // The accessors keep the trailing underscore of the fields, so bean-style property names
        // also end in "_", such as jobMgrName_.
        return jobMgrName_;
    }

    /**
     * Sets the job mgr name_.
     *
     * @param jobMgrName
     *            the new job mgr name_
     */
    public void setJobMgrName_(final String jobMgrName) {
        jobMgrName_ = jobMgrName;
    }

    /**
     * Gets the path_.
     *
     * @return the path_
     */
    public String getPath_() {
        return path_;
    }

    /**
     * Sets the path_.
     *
     * @param path
     *            the new path_
     */
    public void setPath_(final String path) {
        path_ = path;
    }

    /**
     * Gets the proj name_.
     *
     * @return the proj name_
     */
    public String getProjName_() {
        return projName_;
    }

    /**
     * Sets the proj name_.
     *
     * @param projName
     *            the new proj name_
     */
    public void setProjName_(final String projName) {
        projName_ = projName;
    }

}
