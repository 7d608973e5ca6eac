/*
 * Static dialog helpers used before a job-control command runs. One blocks selections containing
 * jobs from another project and shows an error dialog. The other asks the user to confirm
 * state-changing operations and lists the affected job names.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.services.InfraJobServiceI;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public final class JobControlUtils
{
   /**
    * Fixed preferred size in pixels for the confirmation box, whatever the number of jobs.
    */
   private static final Dimension MESSAGE_BOX_DIMENSION = new Dimension(400, 300);

   private JobControlUtils()
   {

   }

   /**
    * Returns true after showing the error, so the caller only needs to stop.
    */
   public static boolean containsJobsFromOtherProjects(List<JobControlDefinition> jobs, Component parent, GDContext context)
   {
      String currentProject = context.getProject();
      if (checkIfContainsJobsFromOtherProjects(jobs, currentProject))
      {
         JOptionPane.showMessageDialog(parent,
                 "You are not allowed to modify jobs from another project !\nRetry with jobs from the current project (" + context.getProject() + ").",
                 "Modify jobs error",
                 JOptionPane.ERROR_MESSAGE);
         return true;
      }
      else
      {
         return false;
      }
   }

   /*
    * Check if the list of jobs contains others projects
    */
   public static boolean checkIfContainsJobsFromOtherProjects(List<JobControlDefinition> jobs, String currentProject)
   {
      for (JobControlDefinition job : jobs)
      {
         String jobProjectName = job.getProjectName();
         // Jobs without a project name pass. currentProject must be non-null whenever any job has
         // a project name.
         if (jobProjectName != null && !currentProject.equals(jobProjectName))
         {
            return true;
         }
      }
      return false;
   }

   public static boolean userRejectsMessage(List<JobControlDefinition> jobs, String title, String message, Component parent)
   {
      StringBuilder jobNames = new StringBuilder();
      for (JobControlDefinition job : jobs)
      {
         jobNames.append("   ").append(job.getJobName()).append("\n");
      }
      JComponent messageBox = ComponentBuilder.buildMessageBox(message, jobNames.toString(), true, null);
      messageBox.setPreferredSize(MESSAGE_BOX_DIMENSION);
      int answer = JOptionPane.showConfirmDialog(parent, messageBox, title, JOptionPane.YES_NO_OPTION);
      // Any answer other than Yes, including closing the dialog, counts as a rejection.
      return (answer != JOptionPane.YES_OPTION);
   }

   static boolean userIsCancellingAction(List<JobControlDefinition> jobsInfos,
                                         InfraJobServiceI.InfraJobServiceID operation,
                                         Component parent)
   {
      String action;
      switch (operation)
      {
         case CANCELJOB:
            action = "Cancel";
            break;
         case RELEASEJOB:
            action = "Release";
            break;
         case DELETEJOB:
            action = "Delete";
            break;
         case SOFT_ABORT:
            action = "Soft abort";
            break;
         case HARD_ABORT:
            action = "Hard abort";
            break;
         case HOLDJOB:
            action = "Hold";
            break;
         // SET_PRIORITY_ONJOB and other unlisted operations get no confirmation here. For priority
         // changes, the command's priority dialog lets the user back out instead.
         default:
            // Not concerned by that method
            return false;
      }

      // Example: HOLDJOB produces the title "Hold confirmation" and the message "Hold the
      // following jobs ?".
      return userRejectsMessage(jobsInfos, action + " confirmation", action + " the following jobs ?", parent);
   }
}
