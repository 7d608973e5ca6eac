/*
 * Drives the job card dialog: it wires the dialog's buttons and window events, turns the chosen
 * VSubmit parameters into one command line and launches it for each job path the card shows.
 * Submit and Hold both run buildCommand, which reads the selected queue, asks VSubmitBuilder for
 * the command and hands it to submitJobs. For Pulsar cards submitJobs opens a JobSubmitComponent
 * directly. Otherwise it rewrites the command placeholders for each job path, then launches it
 * either through a server submit dialog or as a local process, and shows an error dialog listing
 * the local failures. The class also opens the dependency editor, building job details from each
 * job file and the jobs reported for its directory.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.business.io.protocols.file.FileDataBase;
import com.rentatix.gaia.business.io.protocols.file.FileDataDescription;
import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.application.console.ProcessExec;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.GDate;
import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.gaia.foundation.controller.GUIController;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.dependencyeditor.DependencyEditor;
import com.rentatix.geodesk.component.jobsubmit.JobSubmitComponent;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.JobDetailI;
import com.rentatix.geodesk.infra.gen.GdkFileDataDescription;
import com.rentatix.geodesk.services.ClientHelper;
import com.rentatix.geodesk.services.InfraJobService;
import com.rentatix.geodesk.services.ServiceException;
import com.rentatix.geodesk.util.JobFinder;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * getGUI and getView are cast to JobCardGUI and JobCardComponent throughout, so this controller
 * must be attached to that pair.
 */
public class JobCardCtrl extends GUIController implements SubscriberI
{
    private static final Logger LOGGER = Logger.getLogger(JobCardCtrl.class);


    public JobCardCtrl()
    {
        super();
    }


    /**
     * OK and Apply both route to doApply, and buildCommand tells them apart by event source;
     * window events on the dialog go to doClose.
     */
    @Override
    protected void initActions()
    {
        JobCardGUI gui = (JobCardGUI)this.getGUI();

        addTargetAction( this, "doApply", gui.getOkButton() );
        addTargetAction( this, "doApply", gui.getApplyButton() );
        addTargetAction( this, "doCancel", gui.getCancelButton() );
        addTargetAction( this, "doClose", gui, WindowEvent.class);
        addTargetAction(this, "launchDependencyEd", gui.getDependB()) ;
    }


    /**
     * Hides the card only when buildCommand returns true, so a missing queue or an exception
     * leaves it open for another try.
     */
    public void doApply( ActionEvent e )
    {
        boolean status = buildCommand(e);
        if( status )
            cancel();
    }


    public void doCancel( ActionEvent e )
    {
        this.cancel();
    }


    /**
     * Hides the view component; reached from Cancel, from a successful apply and from a
     * window-closing event.
     */
    public void cancel()
    {
        ( (JobCardComponent)this.getView() ).setVisible( false );
    }


    public void doClose( WindowEvent ev )
    {
        // 201 is WindowEvent.WINDOW_CLOSING, so only a close request hides the card and every
        // other window event is ignored.
        if( ev.getID() == 201 )
            cancel();
    }

    /**
     * Shown in a message dialog when no queue is selected.
     */
    private static final String MESSAGE_MISSING_QUEUE = "Please, you have to choose a queue for job submission";

    /**
     * Returns false only when no queue is selected or an exception is thrown; a submission that
     * submitJobs reports as failed is only logged and still returns true, so doApply closes the
     * card.
     */
    public boolean buildCommand(ActionEvent e)
    {
        try
        {
            JobCardGUI gui  = (JobCardGUI)this.getGUI();
            // The wait cursor is reset on each of the three return paths below; a new return path
            // must reset it too.
            gui.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

            String queue = gui.getSelectedQueue();

            // StringUtils.isEmpty covers both the null that getSelectedQueue returns when nothing
            // is selected and an empty queue name.
            if (StringUtils.isEmpty(queue))

            {
                JOptionPane.showMessageDialog(gui, MESSAGE_MISSING_QUEUE);
                gui.setCursor( Cursor.getDefaultCursor() );
                return false;
            }

            JobCardComponent view = (JobCardComponent)this.getView();

            ContextI ctx = view.getContext();
            GDContext gdcontext;
            // The view's context is either the GDContext itself or a context that carries one as
            // an input.
            if ( !( ctx instanceof GDContext ) ) {
                gdcontext = ctx.getInput( GDContext.class );
            } else {
                gdcontext = (GDContext)ctx;
            }

            Project project = gdcontext.getInput( Project.class );

            // OK submits; the Apply button, labelled Hold by JobCardGUI, builds a held command
            // instead.
            VSubmitBuilder.TypeAction typeAction = VSubmitBuilder.TypeAction.SUBMIT;
            if (e.getSource() == gui.getApplyButton())
            {
                typeAction = VSubmitBuilder.TypeAction.HELD;
            }

            VSubmitParametersProvider vSubmitParametersProvider = gui.getVSubmitParametersProvider();

            Collection<String> values = VSubmitBuilder
                    .init(vSubmitParametersProvider, view)
                    .withProject(project)
                    .buildFullVSubmitCommandLines(typeAction)
                    .values();

            List<String> vsubmitCommands = new ArrayList<>(values);

            if (!vsubmitCommands.isEmpty())
            {
                // unique command expected
                String vsubmitCommand = vsubmitCommands.get(0);

                // An empty command line launches nothing, yet the method still reports success.
                if (!vsubmitCommand.isEmpty())
                {
                    boolean status = submitJobs( vsubmitCommand, view);

                    if (!status)
                    {
                        LOGGER.error("Problem to submit Job: " + vsubmitCommand);
                    }
                }
            }

            gui.setCursor( Cursor.getDefaultCursor() );

            return true;
        }
        catch( Exception ex )
        {
            LOGGER.error( "buildCommand", ex );
            ( (JobCardGUI)this.getGUI() ).setCursor( Cursor.getDefaultCursor() );
            return false;
        }
    }


    /**
     * For Pulsar cards returns true as soon as the submit dialog is shown; otherwise returns true
     * only when no job path ends up in the failure list, and false after showing a dialog that
     * lists those paths.
     */
    public boolean submitJobs( String cmd, JobCardComponent view) {
        if (view.isSubmitFromPulsar())
        {
            // Pulsar submissions always start a new job, so the job number is dropped first; model
            // cards pass getPrForModel to the submit dialog, others pass the "thisJob" mode with
            // getJobsForModel.
            cmd = VSubmitBuilder.setAsNewJobAndRemoveJobNumber( cmd);
            if( view.isModel() ) {
                JobSubmitComponent comp = new JobSubmitComponent( (GDContext)view.getContext() );
                LOGGER.debug( "--Launch Command: " + cmd );
                comp.initJobVariables( view.getProcess(), null, "Normal", true, cmd, null, view.getPrForModel() );
                comp.setVisible( true );
            } else {
                LOGGER.debug( "--Launch Command: " + cmd );
                JobSubmitComponent comp = new JobSubmitComponent( (GDContext)view.getContext() );
                comp.initJobVariables( view.getProcess(), null, "thisJob", true, cmd, view.getJobsForModel(), null );
                comp.setVisible( true );
            }

            return true;
        }
        else
        {
            List<String> jobNonLaunched;

            // Fixed once at class load from the pulse.jobcard.submitserver property.
            if( ENABLE_SUBMIT_ON_SERVER )
            {

                jobNonLaunched = tryTolaunchAllJobsOnServerMachine( cmd, view);
            } else {
                jobNonLaunched = launchAllJobsOnLocalMachine( cmd, view);
            }

            if( jobNonLaunched.size() == 0 )
            {
                return true;
            }

            String message = buildErrorMessage( jobNonLaunched );

            JOptionPane.showMessageDialog( this.getGUI(), ComponentBuilder.buildMessageBox( "Job launching ", message ) );

            return false;
        }
    }


    /**
     * Example: paths a.job and b.job give "The following jobs :\na.job\nb.job\n are not Launched".
     */
    public String buildErrorMessage( List<String> jobsNonLaunched)
    {
        String message = "The following jobs :\n";
        for( String jobPath : jobsNonLaunched )
        {
            message += jobPath + "\n";
        }
        message += " are not Launched";
        return message;
    }

    /**
     * When the job has a latest VPM job, %vpm_opt becomes ej and %jn its job number (number 42
     * turns %jn into 42); otherwise the command is marked as a new job without a number. %f is
     * left for the caller to fill with the path. replaceAll reads the placeholders as regular
     * expressions, which these plain strings match literally.
     */
    public String updateCommandForJob( String jobPath, JobCardModel model, String cmd ) {

        String newCommand = cmd;

        String jobName = model.getJobName(jobPath);

        VPMJob vpmJob = model.getLatestVPMJobFromJobName(jobName);

        if (vpmJob != null ) {
            // job card requested for an already initialized job
            newCommand = newCommand.replaceAll( "%vpm_opt", "ej" );
            newCommand = newCommand.replaceAll( "%jn", vpmJob.getJobNumber() + "" );
        } else {
            newCommand = VSubmitBuilder.setAsNewJobAndRemoveJobNumber( newCommand);
        }

        return newCommand;
    }

    /**
     * Uses the ProcessExec registered in the context when there is one, else a fresh instance;
     * only an IOException from executeCommand counts as a failure.
     */
    private boolean launchOneJobOnLocalMachine( String cmd, JobCardComponent view ) {
        GDContext context = (GDContext)view.getContext();

        ProcessExec processExec = context.getInput( ProcessExec.class );

        if( processExec == null )
        {
            processExec = new ProcessExec();
        }

        try {
            LOGGER.debug( "--Launch Command: " + cmd );

            processExec.executeCommand( cmd );

            return true;
        } catch( IOException ex ) {
            LOGGER.error( "Problem on submitJobs with command: " + cmd, ex );

            return false;
        }
    }

    /**
     * True when the property is unset or exactly "enabled"; any other value makes every job launch
     * locally.
     */
    private static final boolean ENABLE_SUBMIT_ON_SERVER = System.getProperty( "pulse.jobcard.submitserver", "enabled" ).equals( "enabled" );

    /**
     * Paths that JobFinder resolves to a Job go to the server submit dialog, where a failure is
     * only logged and not returned; unresolved paths fall back to a local launch, and only those
     * local failures are returned.
     */
    private List<String> tryTolaunchAllJobsOnServerMachine(String cmd, JobCardComponent view) {

        List<String> nonLaunchedJobs = new ArrayList<>();

        List<String> jobPaths = view.getJobPaths();

        JobCardModel model = (JobCardModel)this.getView().getModel();

        GDContext ctx = (GDContext)view.getContext();
        for( String jobPath : jobPaths )
        {
            String newCommand = updateCommandForJob( jobPath, model, cmd );

            Job jobRef = JobFinder.getJobFromPath( jobPath, ctx );
            if( jobRef != null ) {
                if( ! launchOneJobOnServerMachine( jobRef, newCommand, view ) ) {
                    LOGGER.error( "Cannot launch the job \n" + jobPath + "\n on server Machine" );
                }
            } else {

                // %f is replaced only on this local branch; the server branch passes the command
                // on with %f still in it.
                newCommand = newCommand.replace( "%f", jobPath );

                if( ! launchOneJobOnLocalMachine( newCommand, view ) ) {
                    nonLaunchedJobs.add( jobPath );
                    LOGGER.error( "Cannot launch the job \n" + jobPath + "\n on local Machine" );
                }
            }
        }

        return nonLaunchedJobs;
    }

    /**
     * Same per-path rewriting as the server variant, but every path runs as a local process;
     * returns the paths whose launch threw an IOException.
     */
    private List<String> launchAllJobsOnLocalMachine(String cmd, JobCardComponent view)
    {

        List<String> nonLaunchedJobs = new ArrayList<>();

        List<String> jobPaths = view.getJobPaths();

        JobCardModel model = (JobCardModel)this.getView().getModel();

        for( String jobPath : jobPaths )
        {
            String newCommand = updateCommandForJob( jobPath, model, cmd );

            newCommand = newCommand.replace( "%f", jobPath );

            if( ! launchOneJobOnLocalMachine( newCommand, view ) ) {
                nonLaunchedJobs.add( jobPath );
                LOGGER.error( "Cannot launch the job \n" + jobPath + "\n on local Machine" );
            }
        }

        return nonLaunchedJobs;
    }


    /**
     * Opens a JobSubmitComponent for the job's process, looked up by its process id, together with
     * the job lists JobFinder derives from the job; any exception on the way is logged and
     * reported as false.
     */
    private boolean launchOneJobOnServerMachine(Job jobRef, String cmd, JobCardComponent view) {
        try {

            GDContext context = ( GDContext)view.getContext();

            LOGGER.debug( "--Launch Command on server machine for job \n" + jobRef.getJob_name() + "with command " + cmd );

            HashMap<String, ArrayList<Job>> jobsMap = JobFinder.getListsOfJobs( jobRef );

            JobSubmitComponent comp = new JobSubmitComponent( (GDContext)view.getContext() );

            int idProcess = jobRef.getIdent_process();
            Node process = JobFinder.getProcessByIdOracleProcess( idProcess + "", "process", context );


            comp.initJobVariables( process, null, "thisJob", true, cmd, jobsMap, null );

            comp.setVisible( true );

            return true;

        } catch(Exception ex) {

            LOGGER.error( "Problem to launch job on server Machine "+ jobRef.getJob_name(), ex );

            return false;
        }
    }


    /**
     * Transform the job absolute path according to the GDK project path (the job could be a copy)
     */
    public String transformJobPath( String jobPath, JobCardComponent view) {

        // Example: project home /data/P1 named P1 and job /mnt/x/P1/jobs/a.job give relPath
        // jobs/a.job and candidate /data/P1/jobs/a.job, which is adopted only if Files.isSameFile
        // says both name the same file. A path already under the home, or whose check throws an
        // IOException such as a missing file, comes back unchanged.
        Project project = view.getContext().getInput( Project.class );
        //pr path
        String projectPath= project.getProjectHomePath();
        if( !jobPath.startsWith(projectPath) )
        {
            String relPath = StringUtils.substringAfter(jobPath,File.separator+project.getProjectName()+File.separator);
            if(relPath!=null) {
                String jobPathNew = projectPath + File.separator + relPath;
                try {
                    if (Files.isSameFile(Paths.get(jobPathNew), Paths.get(jobPath)))
                    { // check jobPathNew refers to same file with differing paths
                        jobPath = jobPathNew;
                    }
                }
                catch (IOException ex)
                {
                    LOGGER.error("transform path ",ex);
                }
            }
        }
        return jobPath;
    }


    /**
     * Subscriber messages are ignored.
     */
    public void receive( Message message ) { }

    /**
     * Call Dependency editor when button is pressed
     */
    public void launchDependencyEd(ActionEvent e)
    {
        JobCardComponent view = (JobCardComponent)this.getView();
        ContextI ctx = view.getContext();
        // The InfraJobService is looked up under the key INFRAJOBSERVICE in the context's
        // ServiceManager.
        InfraJobService infraJobService = (InfraJobService)ctx.getInput(ServiceManager.class).get("INFRAJOBSERVICE") ;

        // Stays null if the service call fails, and is then handed to the editor as null.
        List<JobDetailI> activeJobs = null;
        Project pr = ctx.getInput((Project.class));
        try
        {
            activeJobs = infraJobService.getActiveJobs(pr.getGdkProjectName()) ;
        }
        catch (ServiceException ex)
        {
            LOGGER.error("Failed to get active jobs for project "+pr.getGdkProjectName(), ex);
        }

        List<JobDetailI> selectedJobs = new ArrayList<>();
        List<String> jobPaths =  view.getJobPaths();
        // A card of selected profiles has no job paths (its jobs are not built yet): the editor
        // then opens on the project's active jobs with no job selected.
        if (jobPaths == null)
        {
            jobPaths = new ArrayList<>();
        }
        // Paths whose job details can't be built are skipped, so the editor may preselect fewer
        // jobs than the card shows.
        for (String jobPath : jobPaths)
        {
            JobDetailI jobDetail = getJobDetailFromJobPath(pr, jobPath);
            if (jobDetail == null)
            {
                continue;
            }
            selectedJobs.add(jobDetail);
        }

        DependencyEditor depEd = new DependencyEditor(pr.getProjectName(), activeJobs, selectedJobs, infraJobService);

        // The view's GUI is the JobCardGUI dialog, used here as the editor's owner window.
        Window owner = (Window)view.getGUI();

        depEd.showDialog(owner);
    }
    
    /**
     * Builds the job detail of the job file at the given path, or null if the job details cannot be read
     */
    private JobDetailI getJobDetailFromJobPath(Project pr, String jobPath)
    {
    	// The description is first filled from the file itself, then its listed properties are
    	// copied into a GdkFileDataDescription below.
    	File f = new File(jobPath);
    	String dirJob=f.getParent();
    	FileDataDescription desc=new FileDataDescription();
    	FileDataBase.fillDataDescriptionFromFile(f, desc);
    	desc.setURI(f.toURI());
    	//get all jobsDetailed
        ClientHelper clientHelper;
        List<JobDetailI> jobDetList;
        // Jobs reported for the file's directory, keyed by job name; when two share a name the
        // later one wins.
        Map<String, JobDetailI> jobNumStatusMap= new HashMap<>();
		try {
			// An IOException from creating the helper or listing the jobs yields null, which
			// launchDependencyEd skips.
			clientHelper = ClientHelper.fromDistrib();
	        jobDetList = clientHelper.getJobsWithStatus(dirJob,pr.getGdkProjectName());
		} catch (IOException ex){
            LOGGER.error("Failed to get jobsDetailed for project " + pr.getGdkProjectName(), ex);
            return null;
		}
        for (JobDetailI info : jobDetList)
        {
        	jobNumStatusMap.put(info.getJobName(), info);
        }
    	
		//get common FileDataDescription by properties
		GdkFileDataDescription gDesc=new GdkFileDataDescription();
		// Only the keys listed in GdkFileDataDescription.PROPERTIES are copied.
		for (StaticProperty prop :GdkFileDataDescription.PROPERTIES)
		{
			gDesc.setProperty(prop.key, desc.getProperty(prop.key));
		}
		//uri
        URI uri =desc.getURI();
        gDesc.setURI(uri);
        File file=new File(uri.getPath());
		//directory
        String dir=file.getParent();
		gDesc.setProperty("Directory", dir);
		//job details
		String extension = StringUtils.substringAfterLast(file.getName(),".");
		List<String> jobExtensions = Arrays.asList("job", "js");
		if (jobExtensions.contains(extension))
		{
			String name = StringUtils.removeEnd(file.getName(),"."+extension);
        	JobDetailI detail = jobNumStatusMap.get(name);
        	if (detail != null)
        	{
        		gDesc.setProperty("Status", detail.getDetailedStatus());
        		gDesc.setProperty("Job#", detail.getJobNumber());
    			if (detail instanceof VPMJob)
    			{
        			VPMJob vjob = (VPMJob) detail;
    				gDesc.setProperty("Data Host", vjob.getDatahost());
    				gDesc.setProperty("Priority", vjob.getPriority());
    				gDesc.setProperty("Exec Host", vjob.getExechost());
    				gDesc.setProperty("Project", vjob.getProject());
    				gDesc.setProperty("Queue", vjob.getQueue());
    				GDate startTime = toGDate(vjob.getExecution_start());
    				gDesc.setProperty("Start Time", startTime);
    				GDate endTime   = toGDate(vjob.getExecution_end());
    				gDesc.setProperty("End Time", endTime);
    				// Elapsed time is set only when both times exist and end is after start, and
    				// the difference of the two getTime values is narrowed to int.
    				if (startTime != null && endTime != null)
    				{
    					long diffTime = endTime.getTime()-startTime.getTime();
    					if (diffTime>0)
    					{
    						gDesc.setProperty("Est. Elapsed Time", (int)diffTime);
    					}
    				}	
                    gDesc.setProperty("Status Achieved", toGDate(vjob.getStatus_achieved()));
    			}
    			// Reached only when the file's base name matches a job reported for its directory.
    			gDesc.setJob(detail);
        	}
		}
    	return gDesc.getJob();
    }
    
    /**
     * Null-safe, so an unset execution or status timestamp becomes a null property.
     */
    private static GDate toGDate(Timestamp tstamp) 
    {
    	return tstamp == null ? null : new GDate(tstamp.getTime());
    }
    
}
