/*
 * Names the lower-case job status strings and groups them into in-progress, finished and error
 * lists, which are used for counting and listing jobs.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import java.util.Arrays;
import java.util.List;

public final class StatusHelper
{
   public static final String SUBMITTED_STATUS = "submitted";
   public static final String RUNNING_STATUS = "running";
   public static final String STARTED_STATUS = "started";
   public static final String HELD_STATUS = "held";
   public static final String SUCCESS_STATUS = "success";
   private static final String FAILED_STATUS = "failed";
   private static final String ABORTED_STATUS = "aborted";
   private static final String ABORTING_STATUS = "aborting";
   private static final String SULLEN_STATUS = "sullen";
   private static final String LOST_STATUS = "lost";
   private static final String CANCELLED_STATUS = "cancelled";

   /**
    * The order here sets the group order of rows returned by QueueInfos.getJobsInfos, before any
    * sorting.
    */
   public static final List<String> JOBS_IN_PROGRESS_STATUSES = Arrays.asList(SUBMITTED_STATUS, STARTED_STATUS, RUNNING_STATUS, HELD_STATUS);
   public static final List<String> JOBS_FINISHED_STATUSES = Arrays.asList(SUCCESS_STATUS, FAILED_STATUS, ABORTED_STATUS, ABORTING_STATUS, SULLEN_STATUS, LOST_STATUS, CANCELLED_STATUS);
   /**
    * All finished statuses except success, so getFailed counts aborting and cancelled jobs as
    * failures.
    */
   public static final List<String> JOBS_ERROR_STATUSES = Arrays.asList(FAILED_STATUS, ABORTED_STATUS, ABORTING_STATUS, SULLEN_STATUS, LOST_STATUS, CANCELLED_STATUS);

   private StatusHelper()
   {
   }
}
