package com.rentatix.geodesk.infra.gen;

import java.util.List;

/**
 * InfraRegistry indexes subsystems by the job file extensions reported through
 * getJobArtifactManager.
 */
public interface SubsystemI {

    // NAME OF THE SUBSYSTEM
    public String getName();

    // NAME OF THE GDK DB
    public String getDB();

    // Specificities of job artifacts
    public JobArtifactManager getJobArtifactManager();

    // COMPUTE JOB CONTROL SERVICES PROVIDER
    public JobControlServiceI getJobControlService( String dataHost);

    // GETTING AVAILABLE PROJECTS UNDER WHICH RUN SERVICES
    public List<String> getProjectsList();

    public List<InfraProjectI> getInfraProjectList();

    public InfraProjectI getInfraProject(String infraProjectName);

    public void updateProjectsList();

}
