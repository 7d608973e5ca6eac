/*
 * Deletes the jobs of selected production-board slots, first from the data service and then their
 * job and list files on disk. A user-triggered delete first asks for confirmation, while marker
 * removal skips the dialog. Both paths hand the slots to a Deletion task that runs under a
 * SimpleTaskMonitor with a progress tracker, and the task can be cancelled between slots. A job
 * file is kept when other slots on the same node still reference it.
 */
package com.rentatix.geodesk.component.prodboard.actions;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.component.swingutil.BackgroundTaskI;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.prodboard.FileArtifact;
import com.rentatix.geodesk.component.prodboard.JobException;
import com.rentatix.geodesk.component.prodboard.JobSlot;
import com.rentatix.geodesk.component.prodboard.JobSlotAction;
import com.rentatix.geodesk.component.prodboard.ProdBoard;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.PathManager;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DeleteJobsAction extends JobSlotAction
{
   private static final long serialVersionUID = -6942523540521475936L;

   private static final Logger LOG = Logger.getLogger( DeleteJobsAction.class );


   public
   DeleteJobsAction( final ProdBoard prodBoard )
   {
      super( "Delete", prodBoard );

      // Cosmetics
      putValue( SMALL_ICON, ImageIconService.getGaiaIcon( "silk/delete.png" ) );
   }


   @Override
   public void
   executeOnSelection( final List< JobSlot > selection ) throws JobException
   {
      deleteJobs( selection, "Deleting...", true );
   }


   /**
    * Package-private entry used to remove marker jobs. It shares the deletion path but skips the
    * confirmation dialog.
    */
   void
   removeNonApplicableMarkers( final List< JobSlot > markers ) throws JobException
   {
      deleteJobs( markers, "Removing marker...", false );
   }


   private void
   deleteJobs( final List< JobSlot > selection,
               final String action,
               final boolean confirm ) throws JobException
   {
      // A null or empty list is an error rather than a no-op, so callers must filter before
      // calling.
      if( selection == null || selection.isEmpty() )
      {
         throw new JobException( "Empty selection of job slots" );
      }

      final int count = selection.size();
      if( confirm )
      {
         final int reply =
            JOptionPane.showConfirmDialog( getProdBoard().getGUI(),
                                           String.format( "Please confirm: delete %s %s?", count, ( count == 1 ? "job" : "jobs" ) ),
                                           "Delete?",
                                           JOptionPane.OK_CANCEL_OPTION );
         if( reply != JOptionPane.OK_OPTION )
         {
            return;
         }
      }

      final ProgressTracker tracker = new ProgressTracker( "Starting deletion..." );
      final SimpleTaskMonitor taskMon = new SimpleTaskMonitor( getProdBoard().getGUI(), action, tracker );
      // The work runs in the background, so this method returns before any job is deleted.
      taskMon.startBackgroundTask( new Deletion( selection, tracker ) );
   }


   private class Deletion implements BackgroundTaskI
   {
      private List< JobSlot > jobSlots;
      private ProgressTracker tracker;


      private
      Deletion( final List< JobSlot > jobSlots,
                final ProgressTracker tracker )
      {
         this.jobSlots = jobSlots;
         this.tracker = tracker;
      }


      @Override
      public void
      doBackgroundWork()
      {
         final GDContext ctx = getProdBoard().getContext();
         final DataServiceI dataService =
              (DataServiceI) ctx.getInput( ServiceManager.class ).get( "DATA" );
         final PathManager pathManager = ctx.getPathManager();

         int count = jobSlots.size();
         for( int i = 0; i < count; i++ )
         {
            // Cancellation is checked before each slot, so the slot in progress always finishes.
            // On cancel the method returns without calling setDone.
            if( tracker.isCanceled() )
            {
               LOG.info( "Canceled by user at #" + ( i + 1 ) + "/" + count );
               return;
            }

            final JobSlot jobSlot = jobSlots.get( i );
            final String name = getItemName( jobSlot );
            // Progress is reported before each slot is processed: with 4 slots it shows 0, 25, 50
            // and 75, and setDone marks the end.
            tracker.setProgress( "Deleting " + name + "...", i * 100 / count );

            final Job job = jobSlot.getJob();
            if( job == null )
            {
               LOG.debug( "Ignoring " + name );
            }
            else
            {
               LOG.debug( "Deleting " + name );

               // A failed database delete is only logged, and the files are still removed
               // afterwards.
               if( !dataService.delete( job ) )
               {
                  LOG.warn( "Failed to delete job from DB: " + name );
               }

               // Get the physical files deleted
               try
               {
                  final Node modelNode = findModelByName( job.getModele_name() );
                  deleteJobAndListFiles( modelNode, pathManager, job );
               }
               catch( JobException e )
               {
                  final String msg = "Failed to find model by name '" + job.getModele_name() + "'";
                  LOG.error( msg, e );
                  // A model lookup failure aborts the whole loop, leaving the remaining slots
                  // unprocessed and setDone uncalled.
                  throw new RuntimeException( msg, e );
               }
            }
         }
         tracker.setDone();
      }


      private void
      deleteJobAndListFiles( final Node modelNode,
                             final PathManager pathManager,
                             final Job job )
      {
         // Jobs without a list name have no list file to remove.
         if( job.getList_name() != null )
         {
            // Delete the list file
            deleteFile( modelNode, job, FileArtifact.LIST, pathManager );
         }

         // Delete the job file only if no other jobs reference it
         if( needToDeleteJobFile( job.getJob_name() ) )
         {
            deleteFile( modelNode, job, FileArtifact.JOB, pathManager );
         }
      }


      private void
      deleteFile( final Node modelNode,
                  final Job job,
                  final FileArtifact artifact,
                  final PathManager pathManager )
      {
         String path = null;
         if( artifact == FileArtifact.JOB )
         {
            path = pathManager.getJobPath( modelNode, job );
         }
         else
         {
            path = pathManager.getListPath( modelNode, job );
         }

         if( path == null )
         {
            // A path that cannot be resolved and a file delete that returns false are both logged
            // and skipped, never thrown.
            LOG.warn( String.format( "Failed to find %s file for %s", artifact.name().toLowerCase(), job.getJob_name() ) );
         }
         else if( !new File( path ).delete() )
         {
            LOG.warn( "Did not delete " + path );
         }
      }


      /**
       * Don't delete a job file if there are jobs referencing it and outside of the current selection
       */
      private boolean
      needToDeleteJobFile( final String jobName )
      {
         // A job without a name has no job file to delete.
         if( jobName == null )
         {
            return false;
         }

         // Only on a single node are the other referencing jobs counted;
         // otherwise the job file is always deleted
         if( getProdBoard().isOnSingleNode() )
         {
            // Counts come from slot objects, not the database, so rows already deleted earlier in
            // the loop still count. For example, if 3 slots share name J and 2 are selected, 2
            // does not equal 3 and the file is kept.
            final int jobsBeingDeleted = countJobsWithThisName( jobName, jobSlots );
            final int jobsTotal = countJobsWithThisName( jobName, getProdBoard().getSingleNodeHandler().getAllSlots() );
            return jobsBeingDeleted == jobsTotal;
         }
         // Off a single node the other referencing slots are not available, so the file is deleted
         // regardless.
         return true;
      }


      private int
      countJobsWithThisName( final String jobName,
                             final List< JobSlot > slots )
      {
         int count = 0;
         for( JobSlot slot : slots )
         {
            final Job job = slot.getJob();
            if( job != null && jobName.equals( job.getJob_name() ) )
            {
               count++;
            }
         }
         return count;
      }


      @Override
      public void
      doUIWork()
      {
      }


      @Override
      public String
      getName()
      {
         return "Deleting Jobs";
      }


      public String
      getItemName( final JobSlot slot )
      {
         final Job job = slot.getJob();
         if( job != null )
         {
            return job.getJob_name();
         }

         // Empty slots are named from their model, table and profile, for the progress text and
         // log.
         return slot.getModelName() + "/" + slot.getTableName() + "/" + slot.getProfileName() + " (nothing to delete)";
      }

   }
}
