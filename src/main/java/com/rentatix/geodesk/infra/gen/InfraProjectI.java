/*
 * Exposes an infrastructure project's name, subsystem, database, data and file hosts, path, and
 * resource lookup by key.
 */
package com.rentatix.geodesk.infra.gen;

public interface InfraProjectI {

    public String getInfraSubsystemName();

    public String getDB();

    public String getInfraDataHost();

    public String getInfraFileHost();

    public String getInfraProjectPath();

    public String getProjectName();

    public String getResourceString(String resource);

}
