/*
 * Holds the criteria QueueInfos uses for its displayed job list: a set of rejected statuses, plus
 * allow-lists of projects and of users.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import java.util.ArrayList;
import java.util.List;

class QueuesFilter
{
   private final List<String> rejectedStatuses_ = new ArrayList<String>();
   private final List<String> projectsToShow_ = new ArrayList<String>();
   private final List<String> usersToShow_ = new ArrayList<String>();

   /**
    * Accepting a status only removes it from the rejected list; a status that was never rejected
    * is already accepted.
    */
   void addStatusesToBeAccepted(String... statusesToBeAccepted)
   {
      for (String toBeAccepted : statusesToBeAccepted)
      {
         rejectedStatuses_.remove(toBeAccepted);
      }
   }

   void addStatusesToBeRejected(String... statusesToBeRejected)
   {
      for (String toBeRejected : statusesToBeRejected)
      {
         // Duplicates are skipped, so a single remove in addStatusesToBeAccepted is enough to
         // accept a status again.
         if (!rejectedStatuses_.contains(toBeRejected))
         {
            rejectedStatuses_.add(toBeRejected);
         }
      }
   }

   void addStatusesToBeRejected(List<String> statusesToBeRejected)
   {
      addStatusesToBeRejected(statusesToBeRejected.toArray(new String[statusesToBeRejected.size()]));
   }

   void resetStatuses()
   {
      rejectedStatuses_.clear();
   }

   void addProjectToShow(String projectToShow)
   {
      if (projectsToShow_.contains(projectToShow))
      {
         return;
      }
      projectsToShow_.add(projectToShow);
   }

   void showAllProjects()
   {
      projectsToShow_.clear();
   }

   void addUserToShow(String user)
   {
      if (usersToShow_.contains(user))
      {
         return;
      }
      usersToShow_.add(user);
   }

   void showAllUsers()
   {
      usersToShow_.clear();
   }

   boolean rejects(String status)
   {
      return rejectedStatuses_.contains(status);
   }

   boolean acceptsProject(String projectName)
   {
      // An empty list accepts every project; with only "A" added, "A" is accepted and "B" is not.
      return projectsToShow_.isEmpty() || projectsToShow_.contains(projectName);
   }

   boolean acceptsUser(String user)
   {
      // Same rule as for projects: when no users have been added, every user passes.
      return usersToShow_.isEmpty() || usersToShow_.contains(user);
   }
}
