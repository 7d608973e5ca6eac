/*
 * Immutable value holding one selected job's number, display name, optional data URI and project
 * name. Selection handlers produce it, and the control commands consume it.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import java.net.URI;

/**
 * Object containing relevant data for controlling a job.
 */
public class JobControlDefinition
{
   private final int jobNumber_;
   private final String jobName_;
   private final URI uri_;
   /**
    * A null project name is treated as belonging to the current project by the cross-project
    * check.
    */
   private final String projectName_;

   public JobControlDefinition(int jobNumber, String jobName, URI uri, String projectName)
   {
      this.jobNumber_ = jobNumber;
      this.jobName_ = jobName;
      this.uri_ = uri;
      this.projectName_ = projectName;
   }

   public int getJobNumber()
   {
      return jobNumber_;
   }

   public String getJobName()
   {
      return jobName_;
   }

   public URI getUri()
   {
      return uri_;
   }

   public String getProjectName()
   {
      return projectName_;
   }
}
