/*
 * Extends the bean data description with job fields: list name, owner, status, number and two
 * descriptions, each stored as a property under its own key. The keys are appended to the
 * inherited key list when the class is initialised. Each getter casts the stored value back to its
 * type.
 */
package com.rentatix.geodesk.component.tree.protocol.gdprotocol;

import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanDataDescription;

public class JobDataDescription extends BeanDataDescription {

    /**
     * Nom du lot
     */
    public static final String LIST_NAME_KEY = "list name";

    /**
     * Nom du propriétaire
     */
    public static final String USER_NAME_KEY = "user name";

    /**
     * Le statut du job
     */

    public static final String JOB_STATUS = "job status";

    /**
     * Le job Number
     */
    public static final String JOB_NUMBER = "job number";

    /**
     * le Aspro_desc
     */
    public static final String ASPRO_DESC = "aspro desc";

    /**
     * le Utape_desc
     */
    public static final String UTAPE_DESC = "utape desc";

    static {
        // Runs once, at class initialisation, so the job keys join the inherited static list only
        // once this class is first used.
        propertyKeyList_.add(LIST_NAME_KEY);
        propertyKeyList_.add(USER_NAME_KEY);
        propertyKeyList_.add(JOB_STATUS);
        propertyKeyList_.add(JOB_NUMBER);
        propertyKeyList_.add(ASPRO_DESC);
        propertyKeyList_.add(UTAPE_DESC);
    }

    public String getListName() {
        return (String) getProperty(LIST_NAME_KEY);
    }

    public void setListName(String listName) {
        setProperty(LIST_NAME_KEY, listName);
    }

    public String getUserName() {
        return (String) getProperty(USER_NAME_KEY);
    }

    public void setUserName(String listName) {
        setProperty(USER_NAME_KEY, listName);
    }

    public String getJobStatus() {
        return (String) getProperty(JOB_STATUS);
    }

    public void setJobStatus(String jobStatus) {
        setProperty(JOB_STATUS, jobStatus);
    }

    /**
     * The stored value must be an Integer, as setJobNumber autoboxes it; it is unboxed to int on
     * return.
     */
    public int getJobNumber() {
        return (Integer) getProperty(JOB_NUMBER);
    }

    public void setJobNumber(int jobNumber) {
        setProperty(JOB_NUMBER, jobNumber);
    }

    public String getAsproDesc() {
        return (String) getProperty(ASPRO_DESC);
    }

    public void setAsproDesc(String asproDesc) {
        setProperty(ASPRO_DESC, asproDesc);
    }

    public String getUtapeDesc() {
        return (String) getProperty(UTAPE_DESC);
    }

    public void setUtapeDesc(String utapeDesc) {
        setProperty(UTAPE_DESC, utapeDesc);
    }
}
