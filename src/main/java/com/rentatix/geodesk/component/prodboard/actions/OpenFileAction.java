package com.rentatix.geodesk.component.prodboard.actions;

import com.rentatix.gaia.business.io.protocols.file.FileDBConfig;
import com.rentatix.gaia.component.databoard.command.DefaultOpenCommandBuilder;
import com.rentatix.gaia.component.databoard.implementations.DBDataSource;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceI;
import com.rentatix.gaia.foundation.command.CascadedContext;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.model.SelectionOfURIs;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.prodboard.FileArtifact;
import com.rentatix.geodesk.component.prodboard.JobException;
import com.rentatix.geodesk.component.prodboard.JobSlot;
import com.rentatix.geodesk.component.prodboard.JobSlotAction;
import com.rentatix.geodesk.component.prodboard.ProdBoard;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.PathManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

/**
 * Represents the action of opening a particular single artifact of a Job,
 * like the job file or the list file
 */
public class OpenFileAction extends JobSlotAction
{
   /**
    * Opens the job file or the list file of each selected job through the databoard open command.
    */
   private static final long serialVersionUID = -3417801916997597731L;

   private static final Logger LOG = Logger.getLogger( OpenFileAction.class );

   /** Which file to open, either the job file or the list file */
   private FileArtifact target;


   public
   OpenFileAction( final FileArtifact target,
                   final ProdBoard prodBoard )
   {
      // Menu label from the artifact name, e.g. JOB gives "Open Job" and LIST gives "Open List".
      super( "Open " + WordUtils.capitalizeFully( target.name() ), prodBoard );
      this.target = target;

      // Cosmetics
      putValue( SMALL_ICON, getIcon( target ) );
   }


   private static Icon
   getIcon( final FileArtifact target )
   {
      // Generic page icon for any artifact other than JOB or LIST.
      String name = "silk/page_white.png";
      if( target == FileArtifact.JOB )
      {
         name = "silk/page_white_gear.png";
      }
      if( target == FileArtifact.LIST )
      {
         name = "silk/page_white_text.png";
      }

      return ImageIconService.getGaiaIcon( name );
   }


   @Override
   public void
   executeOnSelection( final List< JobSlot > selection ) throws JobException
   {
      LOG.debug( getName() + " on " + selection.size() + " items" );

      // Files open in selection order. The first JobException stops the loop, and files already
      // opened stay open.
      for( JobSlot jobSlot : selection )
      {
         final Job job = jobSlot.getJob();
         if( job == null )
         {
            // Ignore empty slot
            LOG.debug( "Ignoring empty slot " + jobSlot.getTableName() + "/" + jobSlot.getProfileName() );
         }
         else
         {
            // Open the file for this job
            openFileForJob( job );
         }
      }
   }


   private void
   openFileForJob( final Job job ) throws JobException
   {
      final PathManager pathManager = getProdBoard().getContext().getPathManager();
      // Throws JobException when no model has this name.
      final Node node = findModelByName( job.getModele_name() );

      String path = null;
      // An artifact other than LIST or JOB leaves path null and ends in the JobException below.
      switch( target )
      {
      case LIST:
         if( job.getList_name() == null )
         {
            // Ignore the slots having a job but not the file
            LOG.info( "Ignoring job " + job.getJob_name() );
            return;
         }

         // The list file is looked up as a File, while the job file comes as a path string.
         final File pathFile = pathManager.findList( node, job );
         if( pathFile != null )
         {
            path = pathFile.getAbsolutePath();
         }
         break;

      case JOB:
         if( job.getJob_name() == null )
         {
            // Ignore the slots having a job but not the file
            LOG.info( "Ignoring job " + job.getModele_name() + "/" + job.getProfile_name() );
            return;
         }

         path = pathManager.getJobPath( node, job );
         break;
      }

      if( path == null )
      {
         throw new JobException( String.format( "Failed to find %s file for '%s'",
                                                target.name().toLowerCase(),
                                                job.getJob_name() ) );
      }

      openFile( path );
   }


   private void
   openFile( final String path ) throws JobException
   {
      final File file = new File( path );
      // Checked here so that a missing file gives a clear error before any command is built.
      if( !file.exists() )
      {
         throw new JobException( "File does not exist: " + path );
      }

      LOG.debug( "Opening file: " + path );

      // Prepare the context to hold the selected file (as an URI).
      // It is also needed to use a "focused" DataSource instance
      // in order that we can enter the context of this directory
      // and run the handler on a single file
      final DefaultOpenCommandBuilder openCmdBuilder = new DefaultOpenCommandBuilder();
      CommandI cmd;
      try
      {
         cmd = openCmdBuilder.buildCommand( buildContext( file ) );
      }
      catch( IOException e )
      {
         LOG.error( "Failed to gather context to open file '" + file + "'", e );
         throw new JobException( "Failed to open file '" + file + "'", e );
      }

      // A null command means no handler matches this file.
      if( cmd == null )
      {
         throw new JobException( "Cannot find appropriate command to open file '" + path + "'" );
      }

      final Status status = cmd.execute();
      if( status.hasFailed() )
      {
         throw new JobException( String.format( "Error opening '%s': '%s'", path, status.getShortMsg() ) );
      }
   }


   private ContextI
   buildContext( final File file ) throws IOException
   {
      // Focus on the given file
      final FileDBConfig dbConfig = new FileDBConfig();
      // The data source points at the file's directory, not at the file itself.
      dbConfig.setLocation( file.getParent() );
      final DBDataSource dataSource = new DBDataSource( dbConfig );

      // Cascade to a new context and register the focused DataSource
      final CascadedContext ctx = new CascadedContext( getProdBoard().getContext() );
      ctx.registerInput( SelectionI.class, SelectionOfURIs.fromFiles( Arrays.asList( file ) ) );
      ctx.registerInput( DataSourceI.class, dataSource );

      return ctx;
   }
}
