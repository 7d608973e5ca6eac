/*
 * Marks empty slots as non-applicable by storing a marker job for each one. buildMarkers asks a
 * RunJobsAction in BUILD mode to produce the job for the current process ID, skipping slots that
 * already hold a job. processMarkers then inserts all markers through the "DATA" data service in
 * one call.
 */
package com.rentatix.geodesk.component.prodboard.actions;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.prodboard.JobException;
import com.rentatix.geodesk.component.prodboard.JobSlot;
import com.rentatix.geodesk.component.prodboard.JobSlotAction;
import com.rentatix.geodesk.component.prodboard.ProdBoard;
import com.rentatix.geodesk.data.Job;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MarkSlotsAsNonApplicable extends JobSlotAction
{
   private static final long serialVersionUID = 4935188670809536389L;

   private static final Logger LOG = Logger.getLogger( MarkSlotsAsNonApplicable.class );


   public MarkSlotsAsNonApplicable( final ProdBoard prodBoard )
   {
      super( "Mark as non-applicable", prodBoard );

      // Cosmetics
      putValue( SMALL_ICON, ImageIconService.getGaiaIcon( "silk/link_break.png" ) );
   }


   @Override
   public void executeOnSelection( List< JobSlot > selection ) throws JobException
   {
      final List< Job > markers = buildMarkers( selection );
      processMarkers( markers );
   }


   private List< Job >
   buildMarkers( final List< JobSlot > selection )
   {
      final List< Job > markers = new ArrayList<>();
      for( JobSlot slot : selection )
      {
         // Only empty slots get a marker; slots that already hold a job are logged and left
         // unchanged.
         if( slot.getJob() == null )
         {
            // Build a marker job for the empty slot
            final RunJobsAction r = new RunJobsAction( getProdBoard(), RunJobsAction.Mode.BUILD );
            final Job marker = r.getJobToRun( getProdBoard().getCurrentProcessID(), slot, false );
            markers.add( marker );
         }
         else
         {
            LOG.info( "Ignoring '" + getName() + "' on " + slot.getJob().getJob_name() );
         }
      }
      return markers;
   }


   private void
   processMarkers( final List< Job > markers )
   {
      final GDContext ctx = getProdBoard().getContext();
      final DataServiceI dataService =
           (DataServiceI) ctx.getInput( ServiceManager.class ).get( "DATA" );
      // Runs on the calling thread with no progress monitor. An empty list is still passed to
      // insert.
      dataService.insert( markers );
   }
}
