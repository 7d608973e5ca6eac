/*
 * Collects jobs reported as VPMJob objects, grouped by their lower-cased status in insertion
 * order, and answers per-status counts plus a filtered job list. updateFromVPMJob fills the store.
 * The count getters always read it unfiltered, while getJobsInfos applies the optional
 * QueuesFilter: it first drops rejected statuses, then drops jobs whose project or creating user
 * is not accepted. The filter in place when getJobsInfos runs decides the result.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import com.rentatix.geodesk.vpmdata.VPMJob;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class QueueInfos
{
   /**
    * Flags passed to getJobsInStatus: the counts ignore the filter, and the displayed list honours
    * it.
    */
   private static final boolean USE_FILTER = true;
   private static final boolean NO_FILTER = false;

   private final Multimap<String, OneJobInfos> jobInfosByStatuses = LinkedListMultimap.create();

   private QueuesFilter queuesFilter_;

   /**
    * Started jobs are counted as running, so one running job and two started jobs give 3.
    */
   int getRunning()
   {
      return getJobsInStatus(StatusHelper.RUNNING_STATUS, NO_FILTER).size() + getJobsInStatus(StatusHelper.STARTED_STATUS, NO_FILTER).size();
   }

   int getSubmitted()
   {
      return getJobsInStatus(StatusHelper.SUBMITTED_STATUS, NO_FILTER).size();
   }

   int getHeld()
   {
      return getJobsInStatus(StatusHelper.HELD_STATUS, NO_FILTER).size();
   }

   /**
    * Sums every status in JOBS_ERROR_STATUSES; success is not among them.
    */
   int getFailed()
   {
      int failedJobs = 0;
      for (String errorStatus : StatusHelper.JOBS_ERROR_STATUSES)
      {
         failedJobs += getJobsInStatus(errorStatus, NO_FILTER).size();
      }
      return failedJobs;
   }

   int getSuccess()
   {
      return getJobsInStatus(StatusHelper.SUCCESS_STATUS, NO_FILTER).size();
   }

   /**
    * Rows come grouped by status, in the order of the in-progress list and then the finished list;
    * statuses outside both lists are stored but never returned here.
    */
   List<OneJobInfos> getJobsInfos()
   {
      ArrayList<OneJobInfos> jobsInfos = new ArrayList<OneJobInfos>();

      for (String status : StatusHelper.JOBS_IN_PROGRESS_STATUSES)
      {
         jobsInfos.addAll(getJobsInStatus(status, USE_FILTER));
      }
      for (String status : StatusHelper.JOBS_FINISHED_STATUSES)
      {
         jobsInfos.addAll(getJobsInStatus(status, USE_FILTER));
      }
      return jobsInfos;
   }

   void setFilter(QueuesFilter queuesFilter)
   {
      queuesFilter_ = queuesFilter;
   }

   void resetFilter()
   {
      queuesFilter_ = null;
   }

   public void updateFromVPMJob(VPMJob vpmJob)
   {
      int jobNumber = vpmJob.getJobNumber();
      String jobName = vpmJob.getName();
      String projectName = vpmJob.getProject();
      // Lower-cased so that keys match the lower-case constants in StatusHelper; a job reported as
      // "RUNNING" is stored under "running".
      String status = vpmJob.getStatus().toLowerCase();
      String jsFile = vpmJob.getJs_file();
      Date statusAchievedDate = vpmJob.getStatus_achieved();
      String createdBy = vpmJob.getCreated_by();
      int priority = vpmJob.getPriority();
      int nodes = vpmJob.getNodes();
      String notificationCode = vpmJob.getNotification_code();

      // Each call appends an entry; an earlier entry for the same job number is not replaced.
      jobInfosByStatuses.put(status, new OneJobInfos(jobNumber, jobName, projectName, status, jsFile, statusAchievedDate, createdBy, priority, nodes, notificationCode));
   }

   private boolean statusIsRejected(String status)
   {
      return queuesFilter_ != null && queuesFilter_.rejects(status);
   }

   private Collection<OneJobInfos> getJobsInStatus(String status, boolean useFilter)
   {
      if (useFilter && statusIsRejected(status))
      {
         return Collections.emptyList();
      }
      if (useFilter && queuesFilter_ != null)
      {
         List<OneJobInfos> acceptedJobInfos = new ArrayList<OneJobInfos>();
         Collection<OneJobInfos> jobInfos = jobInfosByStatuses.get(status);
         for (OneJobInfos jobInfo : jobInfos)
         {
            boolean acceptsProject = queuesFilter_.acceptsProject(jobInfo.getProjectName());
            if (!acceptsProject)
            {
               continue;
            }
            boolean acceptsUser = queuesFilter_.acceptsUser(jobInfo.getCreatedByUser());
            if (!acceptsUser)
            {
               continue;
            }
            acceptedJobInfos.add(jobInfo);
         }
         return acceptedJobInfos;
      }

      // The unfiltered path returns the multimap's view for the key, which is empty for a status
      // never stored.
      return jobInfosByStatuses.get(status);
   }
}
