/*
 * Table model holding the jobs shown for a queue as a list of OneJobInfos, with one row per job
 * and two columns. What each column shows is decided at read time by the QueueViewType the
 * provider returns, visited by JobInfosQueueViewVisitor. updateWithJobs replaces the rows and
 * sorts them: running first, then submitted, then held, then all other jobs, each group newest
 * first.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class QueueJobsTableModel extends AbstractTableModel
{
   private List<OneJobInfos> jobInfos_ = new ArrayList<OneJobInfos>();
   private final QueueViewTypeProvider queueViewTypeProvider_;

   QueueJobsTableModel(QueueViewTypeProvider queueViewTypeProvider)
   {
      queueViewTypeProvider_ = queueViewTypeProvider;
   }

   @Override
   public int getRowCount()
   {
      return jobInfos_.size();
   }

   @Override
   public int getColumnCount()
   {
      return 2;
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      OneJobInfos jobInfo = jobInfos_.get(rowIndex);

      // The view type is read on every cell access, so switching the view changes the values
      // without replacing the rows.
      QueueViewType queueViewType = queueViewTypeProvider_.getQueueViewType();

      JobInfosQueueViewVisitor visitor = new JobInfosQueueViewVisitor(jobInfo);
      QueueViewType.visit(queueViewType, visitor);
      return visitor.getValue(columnIndex);
   }

   OneJobInfos getJobInfos(int rowIndex)
   {
      // Returns null for an index past the end instead of throwing; a negative index still reaches
      // the list's get.
      if (rowIndex > jobInfos_.size() - 1)
      {
         return null;
      }
      return jobInfos_.get(rowIndex);
   }

   /**
    * Sorts the caller's list in place, keeps that same list, and fires no model event itself.
    */
   void updateWithJobs(List<OneJobInfos> jobInfos)
   {
      Collections.sort(jobInfos, Collections.reverseOrder(new OneJobInfosComparator()));
      jobInfos_ = jobInfos;
   }

   /**
    * In ascending order, finished and other jobs rank lowest, then held, then submitted, then
    * running; updateWithJobs reverses this so running comes first. Example: running A, held B,
    * success C at 10:00 and failed D at 09:00 end up as A, B, C, D.
    */
   private static class OneJobInfosComparator implements Comparator<OneJobInfos>
   {
      @Override
      public int compare(OneJobInfos o1, OneJobInfos o2)
      {
         if (!o1.isRunning() && !o2.isRunning())
         {
            if (!o1.isSubmitted() && !o2.isSubmitted())
            {
               if (!o1.isHeld() && !o2.isHeld())
               {
                  return compareWithStatusAchievedOrJobNumber(o1, o2);
               }
               return MyStatusComparator.compare(o1, o2, new IsHeldStatusProcessor());
            }
            return MyStatusComparator.compare(o1, o2, new IsSubmittedStatusProcessor());
         }
         return MyStatusComparator.compare(o1, o2, new IsRunningStatusProcessor());
      }

      /**
       * Within a group, later dates rank higher and undated jobs rank below dated ones. Two
       * undated jobs fall back to job number, so after reversal undated jobs 12 and 7 show as 12,
       * then 7.
       */
      private static int compareWithStatusAchievedOrJobNumber(OneJobInfos firstJob, OneJobInfos secondJob)
      {
         Date firstDate = firstJob.getStatusAchievedDate();
         Date secondDate = secondJob.getStatusAchievedDate();

         if (firstDate == null && secondDate == null)
         {
            return firstJob.getJobNumber() - secondJob.getJobNumber();
         }
         if (firstDate == null)
         {
            return -1;
         }
         if (secondDate == null)
         {
            return 1;
         }

         return firstDate.compareTo(secondDate);
      }

      private static class MyStatusComparator
      {
         /**
          * A job in the given status ranks above one that is not; callers only pass pairs where at
          * least one job is in that status.
          */
         static int compare(OneJobInfos o1, OneJobInfos o2, IsInStatusProcessor isInStatusProcessor)
         {
            if (isInStatusProcessor.isInStatus(o1) && isInStatusProcessor.isInStatus(o2))
            {
               return compareWithStatusAchievedOrJobNumber(o1, o2);
            }
            if (isInStatusProcessor.isInStatus(o1))
            {
               return 1;
            }
            if (isInStatusProcessor.isInStatus(o2))
            {
               return -1;
            }
            return compareWithStatusAchievedOrJobNumber(o1, o2);
         }

         interface IsInStatusProcessor
         {
            boolean isInStatus(OneJobInfos oneJobInfos);
         }
      }
      private static class IsRunningStatusProcessor implements MyStatusComparator.IsInStatusProcessor
      {
         @Override
         public boolean isInStatus(OneJobInfos oneJobInfos)
         {
            return oneJobInfos.isRunning();
         }
      }

      private static class IsSubmittedStatusProcessor implements MyStatusComparator.IsInStatusProcessor
      {
         @Override
         public boolean isInStatus(OneJobInfos oneJobInfos)
         {
            return oneJobInfos.isSubmitted();
         }
      }

      private static class IsHeldStatusProcessor implements MyStatusComparator.IsInStatusProcessor
      {
         @Override
         public boolean isInStatus(OneJobInfos oneJobInfos)
         {
            return oneJobInfos.isHeld();
         }
      }

   }
}
