/*
 * Turns one job-service operation into a menu command that acts on the jobs picked by a
 * JobControlSelectionHandler. The builder derives a display label from the operation ID and
 * decides whether jobs on stopped queues must be excluded. It reports applicability through the
 * handler. Each JobControlCommand reads the selection when executed, stops on cross-project
 * selections, asks for confirmation or a priority, and then calls the service for every job in a
 * background task with progress reporting. After a complete run the selection is cleared, the
 * affected URIs go to DataBaseManager, and the DoneFeedback is notified.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.BackgroundTaskI;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.gaia.foundation.io.DataBaseManager;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.infra.gen.JobID;
import com.rentatix.geodesk.services.InfraJobService;
import com.rentatix.geodesk.services.InfraJobServiceI;
import com.rentatix.geodesk.services.ServiceException;

import java.awt.Window;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

public class JobControlCommandBuilder extends CommandBuilder
{
   private static final org.apache.log4j.Logger LOGGER = Logger.getLogger(JobControlCommandBuilder.class);
   /**
    * Read once when the class loads. Only the exact value "true" lets abort operations target jobs
    * on stopped queues.
    */
   private static final boolean ALLOW_ABORT_ON_STOPPED_QUEUES = "true".equals(System.getProperty("pulse.allow_abort_on_stopped_queues", "false"));
   private InfraJobServiceI.InfraJobServiceID operation_;
   private JobControlSelectionHandler jobControlSelectionHandler_;
   private DoneFeedback doneFeedback_;
   /**
    * Passed to the selection handler both when testing applicability and when fetching the
    * selection, so both apply the same filtering. It is derived from operation_.
    */
   private boolean forbidForStoppedQueues_;

   /**
    * Builds a command invoking the given job control operation on the selected jobs.
    *
    * @param opID                         the desired method of the Service
    * @param jobControlSelectionHandler   provider of job selection
    * @param doneFeedback                 the DoneFeedback object corresponding
    * @param moreThanOne          defines whether many or one job has been impacted
    */
   JobControlCommandBuilder(InfraJobServiceI.InfraJobServiceID opID,
                            JobControlSelectionHandler jobControlSelectionHandler,
                            DoneFeedback doneFeedback,
                            boolean moreThanOne)
   {
      jobControlSelectionHandler_ = jobControlSelectionHandler;
      doneFeedback_ = doneFeedback;
      // Example: HOLDJOB becomes "holdjob", then "hold job", then "Hold Job". SET_PRIORITY_ONJOB
      // becomes "set_priority_on job", is capitalized per space-separated word to "Set_priority_on
      // Job", and then becomes "Set priority on Job".
      String label = WordUtils.capitalizeFully(opID.name().toLowerCase().replace("job", " job")).replace("_", " ");
      if (moreThanOne)
      {
         // Only the capitalized word is pluralized, so "Hold Job" becomes "Hold Jobs".
         label = label.replace("Job", "Jobs");
      }
      setLabel(label);
      operation_ = opID;

      // Must come after operation_ is assigned, because the switch reads it.
      setForbidForStoppedQueuesFlag();
   }

   @Override
   public CommandI buildCommand(ContextI context)
   {
      Window container = context.getInput(Window.class);
      Project project = context.getInput(Project.class);
      // The service is looked up by name and cast, so the entry registered as "INFRAJOBSERVICE"
      // must be an InfraJobService.
      InfraJobService infraJobService = (InfraJobService) context.getInput(ServiceManager.class).get("INFRAJOBSERVICE");
      return new JobControlCommand(container, project, infraJobService, context);
   }

   @Override
   public KeyStroke getKeyStroke()
   {
      return null;
   }

   @Override
   public boolean isApplicableTo(ContextI context)
   {
      // Short-circuits, so the handler is not consulted when the context has no project.
      return context.getInput(Project.class) != null &&
              jobControlSelectionHandler_.hasSelection(context, forbidForStoppedQueues_, operation_);
   }

   private void setForbidForStoppedQueuesFlag()
   {
      switch (operation_)
      {
         case SOFT_ABORT:
         case HARD_ABORT:
            // Aborts are blocked on stopped queues unless the system property allows them. All
            // other operations are never filtered.
            forbidForStoppedQueues_ = !ALLOW_ABORT_ON_STOPPED_QUEUES;
            break;
         default:
            forbidForStoppedQueues_ = false;
            break;
      }
   }

   private class JobControlCommand implements CommandI
   {
      private Window container_;
      private Project project_;
      private InfraJobService infraJobService_;
      private ContextI context_;

      private List<JobControlDefinition> jobSelection_ = new ArrayList<>();
      private Integer priority_;

      public JobControlCommand(Window container,
                               Project project,
                               InfraJobService infraJobService,
                               ContextI context)
      {
         container_ = container;
         project_ = project;
         infraJobService_ = infraJobService;
         context_ = context;
      }

      @Override
      public Status execute()
      {
         // The selection is taken when the command runs, not when it was built. It is kept in a
         // field so executeBackground can iterate over it.
         jobSelection_ = jobControlSelectionHandler_.getJobSelection(context_, forbidForStoppedQueues_);

         if (jobSelection_ != null && !jobSelection_.isEmpty())
         {
            // Don't allow jobs from other projects
            if(JobControlUtils.containsJobsFromOtherProjects(jobSelection_, container_, context_.getInput(GDContext.class)))
            {
               // A blocked selection still returns success: the command does nothing, and the
               // dialog has already informed the user.
               return Status.fromSuccess();
            }

            // Check if the user is indeed want to execute the requested job control action
            if (JobControlUtils.userIsCancellingAction(jobSelection_, operation_, container_))
            {
               // If the user declines the confirmation, the command also does nothing and still
               // reports success.
               return Status.fromSuccess();
            }

            // Special behaviour is for the setPriorityOnJob operation, which needs to ask the user for the priority
            if (operation_ == InfraJobServiceI.InfraJobServiceID.SET_PRIORITY_ONJOB)
            {
               Integer priority = SetJobPriorityTools.askUserForThePriority(jobSelection_, container_);
               // A null priority means the user dismissed the priority dialog, so no job is
               // touched.
               if (priority == null)
               {
                  return Status.fromSuccess();
               }
               priority_ = priority;
            }
            final ProgressTracker tracker = new ProgressTracker("Executing " + getLabel());
            final SimpleTaskMonitor stm = new SimpleTaskMonitor(container_, getLabel(), tracker);

            // execute returns as soon as the task starts. Service failures surface only through
            // the tracker, not through the returned Status.
            stm.startBackgroundTask(new BackgroundTaskI()
            {
               public String getName()
               {
                  return getLabel();
               }

               public void doBackgroundWork()
               {
                  try
                  {
                     executeBackground(tracker);
                  }
                  catch (ServiceException e)
                  {
                     LOGGER.error("Failed to execute " + getLabel(), e);
                     // The tracker shows the message. The loop has stopped at the failing job, so
                     // later jobs are not processed and the selection stays as it was.
                     tracker.setFailure(e.getMessage());
                  }
               }

               public void doUIWork()
               {
               }
            });
         }
         return Status.fromSuccess();
      }

      public void executeBackground(ProgressTracker tracker) throws ServiceException
      {
         List<URI> uris = new ArrayList<>();
         int nbJobs = jobSelection_.size();
         int counter = 1;
         for (JobControlDefinition job : jobSelection_)
         {
            // Progress is set before each job runs and uses integer division. With 3 jobs it shows
            // 33, 66, then 100.
            tracker.setProgress("Job: " + job.getJobName() + " (" + job.getJobNumber() + ")...", 100 * counter / nbJobs);
            if (tracker.isCanceled())
            {
               LOGGER.info("User interrupted operation '"+ getLabel() +"'");
               // Jobs already handled stay changed, but returning here skips clearing the
               // selection, the database notification and the DoneFeedback.
               return;
            }

            if (tracker.isCanceled())
            {
               return;
            }

            invokeControlService(job.getJobNumber());

            URI uri = job.getUri();
            if (uri != null)
            {
               // Jobs without a URI are still controlled but are left out of the database
               // notification.
               uris.add(uri);
            }

            counter++;
         }
         // Reached only when every job's service call succeeded. Both this command's list and the
         // handler's selection are emptied.
         jobSelection_ = new ArrayList<>();
         jobControlSelectionHandler_.clearSelection();
         tracker.setDone();
         // Listeners hear about the changed jobs only after all service calls have returned.
         DataBaseManager.instance().notifyDataBases(uris.toArray(new URI[uris.size()]));
         doneFeedback_.done();
      }

      private void invokeControlService(int jobNumber) throws ServiceException
      {
         // Jobs are addressed by the current project's name plus the job number; the job's own
         // project name is not used here. The cross-project check in execute covers that.
         JobID jobID = new JobID(project_.getProjectName(), jobNumber);
         switch (operation_)
         {
            case SOFT_ABORT:
               infraJobService_.softAbort(jobID);
               break;
            case HARD_ABORT:
               infraJobService_.hardAbort(jobID);
               break;
            case CANCELJOB:
               infraJobService_.cancelJob(jobID);
               break;
            case RELEASEJOB:
               infraJobService_.releaseJob(jobID);
               break;
            case DELETEJOB:
               infraJobService_.deleteJob(jobID);
               break;
            case HOLDJOB:
               infraJobService_.holdJob(jobID);
               break;
            case SET_PRIORITY_ONJOB:
               // priority_ is assigned in execute only for this operation.
               infraJobService_.setPriorityOnJob(jobID, priority_);
               break;
            case GETACTIVEJOBS:
            case GETDEPS:
            case SETDEPS:
            case MOVE_JOB:
            case MONITOR_LIST:
              // These IDs have no control action here. The exception ends the loop and becomes a
              // tracker failure.
              throw new ServiceException("This operation is not supported");
         }
      }

      @Override
      public boolean isUndoable()
      {
         // The command always reports itself as not undoable, and undo returns an error status.
         return false;
      }

      @Override
      public Status undo()
      {
         return Status.fromError("Undo not implemented");
      }
   }
}
