/*
 * Converts displayed job entries into JobControlDefinition objects.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import com.rentatix.geodesk.component.dependencyeditor.JobControlDefinition;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

final class QueuesUtils
{
   private QueuesUtils()
   {
   }

   /**
    * Produces one definition per job, in input order, copying the job number, name, project and
    * the URI from getJsFileAsURI; an empty list gives an empty result.
    */
   static List<JobControlDefinition> convertToJobControlDefinition(List<OneJobInfos> jobsInfos)
   {
      List<JobControlDefinition> jobControlDefinitions = new ArrayList<JobControlDefinition>();
      for (final OneJobInfos selectedJob : jobsInfos)
      {
         int jobNumber = selectedJob.getJobNumber();
         String jobName = selectedJob.getJobName();
         String projectName = selectedJob.getProjectName();
         URI jsFileURI = selectedJob.getJsFileAsURI();
         jobControlDefinitions.add(new JobControlDefinition(jobNumber, jobName, jsFileURI, projectName));
      }
      return jobControlDefinitions;
   }
}
