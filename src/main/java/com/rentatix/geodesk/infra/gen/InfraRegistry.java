/*
 * Keeps one process-wide registry of subsystems, mapping each job file extension to the first
 * subsystem that registered it and resolving files or jobs to a subsystem by the text after the
 * last dot of their name. A separately set solo subsystem answers project home lookups.
 */
package com.rentatix.geodesk.infra.gen;

import com.rentatix.geodesk.data.Job;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Registry of the infrastructure subsystems, indexed by job file extension.
 */
public class InfraRegistry
{
    private static final Logger LOG = Logger.getLogger(InfraRegistry.class);

    //===============
    // Static fields

    private static final InfraRegistry INSTANCE = new InfraRegistry();

    //===============
    // Fields

    private List<SubsystemI> subsystems_ = new ArrayList<SubsystemI>();
    /**
     * Lookups use the text after the last dot, so only keys stored without a leading dot can
     * match; later registrations never overwrite an entry.
     */
    private Map<String, SubsystemI> jobExtensionToSubsystem_ = new HashMap<String, SubsystemI>();
    private SubsystemI soloSubsystem_;

    //===============
    // Constructors

    private InfraRegistry()
    {
    }

    //===============
    // Methods

    public static InfraRegistry instance()
    {
        return INSTANCE;
    }

    public SubsystemI getSoloSubsystem()
    {
        return soloSubsystem_;
    }


    public synchronized SubsystemI getSubsystem(File f) {
        return getSubsystemFromFileName(f.getName());
    }


    /**
     * The subsystem is added to the list even when all of its extensions conflict; each conflict
     * is logged and the earlier owner keeps the extension.
     */
    public synchronized void registerSubsystem(SubsystemI s) {
        subsystems_.add(s);
        List<String> jobExts = s.getJobArtifactManager().getJobFileExtensions();
        for (String ext : jobExts) {
            SubsystemI conflictingSystem = jobExtensionToSubsystem_.get(ext);
            if (conflictingSystem == null) {
                jobExtensionToSubsystem_.put(ext, s);
            } else {
                LOG.error("Job format '" + ext + "' already belongs to subsystem '" + conflictingSystem.getName() + "', will be ignored for '" + s.getName() + "'");
            }
        }
    }

    public synchronized List<SubsystemI> getSubsystems() {
        // A read-only view of the live list, so subsystems registered later appear in it.
        return Collections.unmodifiableList(subsystems_);
    }

    public SubsystemI getSubsystem(Job job) {
        return getSubsystemFromFileName(job.getJob_name());
    }

    public File getProjectHome(String project)
    {
        // Requires setSoloSubsystem to have been called and the solo subsystem to return a project
        // for this name.
        return new File(soloSubsystem_.getInfraProject(project).getInfraProjectPath());
    }

    private SubsystemI getSubsystemFromFileName(String fileName) {
        // For "survey.v2.job" this yields "job"; a name with no dot yields an empty string, which
        // matches only an extension registered as empty.
        String extension = StringUtils.substringAfterLast(fileName, ".");
        return jobExtensionToSubsystem_.get(extension);
    }

    public void setSoloSubsystem(SubsystemI soloSubsystem) {
        this.soloSubsystem_ = soloSubsystem;
    }

}
