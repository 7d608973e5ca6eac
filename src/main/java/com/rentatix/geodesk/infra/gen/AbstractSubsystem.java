/*
 * Stores a subsystem's name and job artifact manager once at construction and returns them through
 * getName and getJobArtifactManager, leaving the rest of SubsystemI to subclasses.
 */
package com.rentatix.geodesk.infra.gen;

/**
 * <p>
 * Base implementation for infrastructure subsystems to implement {@link SubsystemI}.
 */
public abstract class AbstractSubsystem implements SubsystemI
{
    //===============
    // Fields

    private String name_;
    /**
     * InfraRegistry.registerSubsystem reads this manager's job file extensions.
     */
    private JobArtifactManager jobArtifactManager_;

    //===============
    // Constructors

    public AbstractSubsystem(String name, JobArtifactManager jobArtifactManager)
    {
        this.name_ = name;
        this.jobArtifactManager_ = jobArtifactManager;
    }

    //===============
    // Getters/setters

    @Override
    public String getName()
    {
        return name_;
    }

    @Override
    public JobArtifactManager getJobArtifactManager()
    {
        return jobArtifactManager_;
    }
}
