/*
 * Reverts slots to applicable by removing their marker jobs. Only selected slots that report
 * themselves as not applicable are kept, and those are deleted through DeleteJobsAction's marker
 * path, which runs in the background without a confirmation dialog.
 */
package com.rentatix.geodesk.component.prodboard.actions;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.prodboard.JobException;
import com.rentatix.geodesk.component.prodboard.JobSlot;
import com.rentatix.geodesk.component.prodboard.JobSlotAction;
import com.rentatix.geodesk.component.prodboard.ProdBoard;

import java.util.ArrayList;
import java.util.List;

public class MarkSlotsAsApplicable extends JobSlotAction
{
   private static final long serialVersionUID = 4935188670809536389L;


   public MarkSlotsAsApplicable( final ProdBoard prodBoard )
   {
      super( "Mark as applicable", prodBoard );

      // Cosmetics
      putValue( SMALL_ICON, ImageIconService.getGaiaIcon( "silk/link.png" ) );
   }


   @Override
   public void executeOnSelection( final List< JobSlot > selection ) throws JobException
   {

      // Remove the markers for not-applicable slots
      final List< JobSlot > subset = extractNonApplicableSlots( selection );

      // If none of the selected slots is non-applicable, the empty subset makes deleteJobs throw a
      // JobException.
      new DeleteJobsAction( getProdBoard() ).removeNonApplicableMarkers( subset );
   }


   private List< JobSlot >
   extractNonApplicableSlots( final List< JobSlot > slots )
   {
      final List< JobSlot > subset = new ArrayList<>();
      for( JobSlot slot : slots )
      {
         if( !slot.isApplicable() )
         {
            subset.add( slot );
         }
      }
      return subset;
   }
}
