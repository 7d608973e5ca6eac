/*
 * Drives a production board panel. The constructor wires the panel's buttons, menus, queue combo
 * box and log popup to run, stop, pack, log and filter actions. setNodes then picks one of two
 * mode handlers by how many "file" nodes it gets, and swaps that handler's UI into the table
 * holder. The current table and process ID live in a shared state object, which handlers and
 * actions reach through this class. Job lists come from the PROCESS data model, filtered by node
 * name, and slot lists are built per profile of the active table. A submission sequence ID, when
 * set, enables the stop button and is what the stop action sends to the job service.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.foundation.component.datatable.TablePacker;
import com.rentatix.geodesk.appli.DataModel;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.prodboard.actions.DeleteJobsAction;
import com.rentatix.geodesk.component.prodboard.actions.MarkSlotsAsApplicable;
import com.rentatix.geodesk.component.prodboard.actions.MarkSlotsAsNonApplicable;
import com.rentatix.geodesk.component.prodboard.actions.OpenFileAction;
import com.rentatix.geodesk.component.prodboard.actions.RunJobsAction;
import com.rentatix.geodesk.component.prodboard.actions.TableSwitchAction;
import com.rentatix.geodesk.component.prodboard.matrix.MultiNodeHandler;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.ModelAssociation;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.services.JobService;
import com.google.common.base.Optional;
import com.google.common.primitives.Ints;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.swing.JSeparator;
import javax.swing.JTable;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ProdBoard {
	
	private static final Logger LOG = Logger.getLogger(ProdBoard.class);
		
	/**
	 * Package-visible; stopActiveSubmissionSequence uses it to look up the service manager.
	 */
	final GDContext context;	
	
	private final ProjectModel projModel;
	
	private final ProdBoardPanel gui = new ProdBoardPanel(); 
		
	/**
	 * Field initialisers run in textual order, so gui must already exist when the log is bound to
	 * its popup here.
	 */
	private final ProdLog log = new ProdLog(gui.logPopup);
		
	private MessagingHandler msgHandler;
			
	/**
	 * Getters and setters for the current table, process ID and need-update flag delegate to this
	 * object.
	 */
	private ProdBoardState state = new ProdBoardState(this); // current table plus process being looked at
		
	private SingleNodeHandler singleNodeHandler = new SingleNodeHandler(this);
	
	private MultiNodeHandler multiNodeHandler = new MultiNodeHandler(this);
	
	/**
	 * The mode currently shown. It starts on the single-node handler and becomes null after
	 * clearView, so most methods check it before use.
	 */
	private ModeHandlerI handler = singleNodeHandler;
	
	/**
	 * Null when no sequence is running; setCurrentSubmissionSequence keeps the stop button enabled
	 * in step with it.
	 */
	private String currentSubmissionSequence;
		
	public ProdBoard(GDContext gdContext, ProjectModel projModel ) {
		
		this.context = gdContext;
				
		this.msgHandler = new MessagingHandler(this);
		
		this.projModel = projModel;
	
		// The first handler's UI is added directly, because setHandler returns early when given
		// the handler already in place.
		gui.tableHolder.add(handler.getUI());
		
		gui.queuesComboBoxPanel_.setContextAndCreateLayout( context);
		
		gui.queuesComboBoxPanel_.addSelectionListener( new QueuesComboBoxPanel.SelectionListener() {  
			
			@Override
			public void commandSelected(String command) {
				// A null command is ignored. Any other command is applied only through the
				// single-node handler, whatever mode is shown.
				if ( command == null) {
					return;
				}
				singleNodeHandler.updateCommandForCurrentNode(command);
			}

		});
		
		gui.buildAndRunButton.addActionListener(new RunJobsAction(this, RunJobsAction.Mode.BUILD_AND_RUN));
		
		gui.packButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Packing does nothing while no handler is shown, for example after clearView.
				if (handler == null) {
					return;
				}
				TablePacker.packAll(handler.getJTable(), true);
			}
		});
		
		gui.stopButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				stopActiveSubmissionSequence();
			}
		});
		
		gui.logPopup.add(log.getComponent());
						
		// The overlay offers build and run separately, while the actions menu below offers all
		// three modes.
		gui.addOverlayAction(new RunJobsAction(this, RunJobsAction.Mode.BUILD));
		gui.addOverlayAction(new RunJobsAction(this, RunJobsAction.Mode.RUN));
		
		gui.actionsMenu.add(new RunJobsAction(this, RunJobsAction.Mode.BUILD_AND_RUN));
		gui.actionsMenu.add(new RunJobsAction(this, RunJobsAction.Mode.BUILD));
		gui.actionsMenu.add(new RunJobsAction(this, RunJobsAction.Mode.RUN));
		gui.actionsMenu.add(new JSeparator());
				
		gui.actionsMenu.add(new OpenFileAction(FileArtifact.JOB, this));
		gui.actionsMenu.add(new OpenFileAction(FileArtifact.LIST, this));
		gui.actionsMenu.add(new JSeparator());
		
		gui.actionsMenu.add(new MarkSlotsAsApplicable(this));
		gui.actionsMenu.add(new MarkSlotsAsNonApplicable(this));
		gui.actionsMenu.add(new JSeparator());
		
		gui.actionsMenu.add(new DeleteJobsAction(this));
		
		gui.clearLogButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				log.clear();				
			}
		});
		
		// Both filter checkboxes share this listener, which redraws the handler's view for the
		// current table.
		ActionListener updateAction = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateView();
				
			}
		};
		
		
		gui.hideOldRuns.addActionListener( updateAction);		
		gui.hideEmptySlots.addActionListener(updateAction);
		
		// runButton is not put in the toolbar here; updateActionButtons swaps it with
		// buildAndRunButton at index 0.
		gui.runButton.addActionListener(new RunJobsAction(this, RunJobsAction.Mode.RUN));
	}
	
	public ProdBoardPanel getGUI() {
		return gui;
	}
	
	
	/**
	 * After this, a later setNodes with at least one file node installs a handler again, since
	 * null never equals a handler.
	 */
	public void clearView() {
		handler = null;
		gui.tableHolder.removeAll();
	}
	
	
	/**
	 * Only nodes of type "file" count, and with none the handler and view are left as they are.
	 * For example, [file A, folder B, file C] gives the multi-node handler with A and C plus the
	 * current table, while [file A] alone gives the single-node handler with model A.
	 */
	public void setNodes( List<Node> nodes) {
		
		List<Node> models = new ArrayList<Node>();
		for( Node node: nodes ) {
			if (node.getType().equals("file")) {
				models.add( node);
			}
		}
		
		if ( models.isEmpty()) {
			return;
		}
		
		if (models.size() == 1) {
			setHandler(singleNodeHandler);
			singleNodeHandler.setModel( models.get(0));

		} else {
			setHandler(multiNodeHandler);
			multiNodeHandler.setModelsAndTable(models, getCurrentTable());
		}
	
	}
	
	
	/**
	 * The UI is only rebuilt on a real change of mode, so repeated setNodes calls in the same mode
	 * keep the table component. The queue panel and both filter checkboxes are shown only in
	 * single-node mode.
	 */
	private void setHandler(ModeHandlerI newHandler) {
		
		if ( handler == newHandler ) {
			return;
		}
		
		handler = newHandler;
		
		gui.tableHolder.removeAll();		
		gui.tableHolder.add(handler.getUI());
		
		gui.queuePanel.setVisible(handler == singleNodeHandler );		
		gui.hideOldRuns.setVisible(handler == singleNodeHandler );
		gui.hideEmptySlots.setVisible(handler == singleNodeHandler );
	}

	
	/**
	 * The table is passed straight to the handler and is not stored here as the current table.
	 */
	public void switchToTable(final AsproTable table) {
		updateView(table);					
	}
	
	
	/**
	 * msgHandler is null afterwards, so getMessagingHandler returns null once the board is
	 * disposed.
	 */
	public  void dispose() {

		gui.queuesComboBoxPanel_.dispose();

		msgHandler.dispose();
		msgHandler = null;
		
		state.dispose();
	}
	
	
	public void showLogPopup( boolean wantVisible) {

		boolean isVisible = gui.logPopup.isPopupVisible();

		// The popup is only shown or hidden when the wanted state differs from the actual one, so
		// repeated calls do nothing.
		if (wantVisible && ( ! isVisible)) {
			// The log is sized from the handler's UI when a handler is set; for an 800x600
			// table it becomes 650x584.
			if (handler != null) {
				Dimension size = handler.getUI().getSize();
				log.getComponent().setPreferredSize(new Dimension(size.width-150, size.height-16));
			}
			gui.logPopup.showPopup(gui.logButton);

		} else if ((! wantVisible) && isVisible ) {
			gui.logPopup.hidePopup();
		}
	}

	public ProdLog getProdLog() {
		return log;
	}
	
	public int getCurrentProcessID() {
		return state.getCurrentProcessID();
	}
		
	public AsproTable getCurrentTable() {
		return state.getCurrentTable();
	}
	
	public GDContext getContext() {
		return context;
	}
		
	public ProjectModel getProjectModel() {
		return projModel;
	}
	public MessagingHandler getMessagingHandler() {
		return msgHandler;
	}

	public List<JobSlot> getSelection() {
		// With no handler the selection is an immutable empty list.
		if (handler == null) {
			return Collections.emptyList();
		}
		return handler.getSelection();
	}
	
	
	public List<Node> getNodes() {
		// Unlike getSelection, this expects a handler to be set.
		return handler.getNodes();
	}
	
	
	public boolean isOnSingleNode() {
		return handler == singleNodeHandler;
	}
	
	public SingleNodeHandler getSingleNodeHandler() {
		// The assertion only runs when the JVM enables assertions; otherwise the single-node
		// handler is returned in either mode.
		assert isOnSingleNode();
		return singleNodeHandler;
	}
		
	public void setCurrentSubmissionSequence(final String seqID) {
		currentSubmissionSequence = seqID;	
		// Passing null marks that no sequence is running and disables the stop button.
		getGUI().stopButton.setEnabled( seqID != null);
	}
	
	public String getCurrentSubmissionSequence() {
		return currentSubmissionSequence;
	}
	
	protected void stopActiveSubmissionSequence() {
		
		final String seqID = getCurrentSubmissionSequence();
		// The sequence is stopped through the service registered as "JOBSERVICE", for the current
		// project's name. This method does not clear the stored sequence ID. With no sequence, it
		// only logs an error.
		if (seqID != null) {
			final JobService jobService = (JobService) context.getInput(ServiceManager.class)
					.get("JOBSERVICE");
			final String project = getProjectModel().getProject().getName();
			jobService.stop(seqID, project);
		} else {
			LOG.error("Attempted to stop active submission sequence, but there is not any");
		}
	}

	
	/**
	 * Shows the actions menu at the given position of the table.
	 * 
	 * @param jtable
	 * @param x
	 * @param y
	 */
		
	public void showPopupMenu( JTable jtable, int x, int y) {

		// Start by selecting the row on which the menu is requested

		int rowUnderMouse = jtable.rowAtPoint( new Point( x, y ));

		// If the row is in the current selection, no change.
		   
		if ( ! Ints.contains( jtable.getSelectedRows(), rowUnderMouse)) {			
			// Right-clicking outside the current selection selects just that row, so the menu
			// actions apply to it. Inside the selection, a multi-row selection is kept.
			jtable.getSelectionModel().setSelectionInterval( rowUnderMouse, rowUnderMouse );
		}

		gui.actionsMenu.show( jtable, x, y );	  
	}

	public List<Job> getJobsForNode( Node node) {

		JobData jobData = (JobData) getDataModel( "PROCESS" );
		String nodeName = node.getName();

		ProjectData projData =  getProjectModel().getProjectData();
		Optional<Integer> processID = projData.getProcessIdOfFileNode(node);

		// A file node with no process gets an empty immutable list instead of a lookup with a
		// missing ID.
		if ( ! processID.isPresent() ) {
			LOG.error("Failed to find process for node " + node.forLog());
			return Collections.emptyList();
		}

		List<Job> jobs = jobData.getJobs( processID.get() );

		// A mutable list is returned, which matters because getSubsetOfJobsWithProfileID removes
		// entries from the list it is given.
		List<Job> relevantJobs = new LinkedList<Job>();

		for( Job job: jobs ) {
			String model = job.getModele_name();

			// The match is exact and case-sensitive between the job's model name and the node
			// name.
			if (model.equals( nodeName)) {
				relevantJobs.add( job);
			}
		}

		return relevantJobs;
	}

	/**
	 * Profiles are loaded lazily for the active table. Each profile's table name is resolved from
	 * its own table ID, and slots are appended in profile order. The same jobs list is passed for
	 * every profile and matched jobs are removed from it, so afterwards the caller's list holds
	 * only jobs that matched none of these profiles.
	 */
	List<JobSlot> buildSlotListForProfiles(String modelName, AsproTable activeTable,List<Job> jobs, boolean latestOnly, boolean hideEmptySlots) {
		List<JobSlot> jobSlots = new ArrayList<>();
		AsproData asproData = getAsproData();
		List<Profil> profiles = asproData.getProfilesLazyLoad(activeTable);
		for (Profil profile : profiles) {
			int tableID = profile.getIdent_table();
			String tableName = asproData.getTableName(tableID, false);
			List<JobSlot> slots = buildSlotList(jobs, modelName, tableName, profile, latestOnly, hideEmptySlots);
			jobSlots.addAll(slots);
		}
		return jobSlots;
	}
	
	
	/**
	 * Example: jobs for this profile with run numbers 1, 3 and 2, and latestOnly set, give one
	 * slot for run 3. No matching jobs with hideEmptySlots false give one slot with a null job.
	 * hideEmptySlots also drops slots that report themselves as not applicable.
	 */
	List<JobSlot> buildSlotList(List<Job> allJobs, String modelName, String tableName, Profil profile, boolean latestOnly, boolean hideEmptySlots) {
		List<JobSlot> jobSlots = new ArrayList<>();
		List<Job> matchingJobs = getSubsetOfJobsWithProfileID(allJobs, profile.getIdent_profile());
		if (matchingJobs.isEmpty()) {
			if (!hideEmptySlots) {
				JobSlot slot = new JobSlot(modelName, tableName, profile, null);
				jobSlots.add(slot);	
			}
		} else {
			if (latestOnly) {
				Job latest = getLatestJob(matchingJobs);
				// A fixed-size list is enough here because addSlots only iterates it.
				matchingJobs = Arrays.asList(latest);
			}
			boolean includeNonApplicable = !hideEmptySlots;
			addSlots(jobSlots, matchingJobs, modelName, tableName, profile, includeNonApplicable);
		}
		return jobSlots;
	}


	private void addSlots(List<JobSlot> jobSlots, List<Job> jobs, String modelName, String tableName,
			Profil profile, boolean includeNonApplicable) {
		for (Job job : jobs) {
			JobSlot slot = new JobSlot(modelName, tableName, profile, job);
			if (!includeNonApplicable && !slot.isApplicable()) {
				continue;
			}
			jobSlots.add(slot);	
		}
	}


	private Job getLatestJob(List<Job> jobs) {
		Job latest = null;
		for (Job job : jobs) {
			// Because the comparison is strict, ties keep the first job with the highest run
			// number. An empty list would return null, but buildSlotList only calls this with
			// matches.
			if (latest == null || job.getJob_runnumber() > latest.getJob_runnumber()) {
				latest = job;
			}
		}
		return latest;
	}


	// Moves the jobs with the given profile out of the list and returns them
	private List<Job> getSubsetOfJobsWithProfileID(List<Job> jobs, int profileID) {
		List<Job> matches = new ArrayList<>();
		ListIterator<Job> it = jobs.listIterator();
		while (it.hasNext()) {
			Job job = it.next();
			if (job.getIdent_profile() == profileID) {
				// Removal goes through the iterator, so the list must support it. Lists such as
				// Collections.emptyList or Arrays.asList throw UnsupportedOperationException once
				// a match is found.
				it.remove();
				matches.add(job);
			}
		}
		return matches;
	}

	public void updateCommand( final Property commandProperty) {
		gui.queuesComboBoxPanel_.updateCommandsIfChanged();
		gui.queuesComboBoxPanel_.clearSelection();

		// A null property is treated as an empty command when selecting in the combo box.
		String command = (commandProperty == null) ? "" : commandProperty.getValue();
		gui.queuesComboBoxPanel_.selectFromCommand(command);
	}

	
	public void updateActionButtons( final String typeNode) {
		// The toolbar's first component is replaced: the run button for "job" nodes, and
		// build-and-run for anything else.
		gui.toolbar.remove( 0);
		if (typeNode.equals("job")) {
			gui.toolbar.add(gui.runButton,0);
		} else {
			gui.toolbar.add(gui.buildAndRunButton, 0);
		}
		gui.toolbar.repaint();
	}
	
	public void updateTablesControlPanel() {
		if (handler == null) {
			return;
		}
		List<Node> nodes = handler.getNodes();
		// Nothing is rebuilt when there is no handler or the handler reports no nodes.
		if (nodes == null) {
			return;
		}
		List<AsproTable> activeTables = getAssociatedTables( handler.getNodes());	
		updateTableButtons( activeTables, getCurrentTable());
	}
		
	/**
	 * Returns the tables associated to the given nodes, or an empty list if none.
	 * 
	 * @param nodes the nodes
	 * @return List<AsproTable> tables associated to the nodes
	 */

	public List<AsproTable> getAssociatedTables( List<Node> nodes) {
		// A set is used so that a table shared by several nodes appears once, as far as AsproTable
		// equality allows. The order of the returned list is not defined.
		Set<AsproTable> activeTables = new HashSet<>();
		for (Node node: nodes) {
			List<Integer> tablesForThisNode = projModel.getProjectData().getIdentTableAssociationsForFile( node, false );
			List<AsproTable> tables = getAsproData().getTablesFromIDs( tablesForThisNode);			
			activeTables.addAll(tables);
		}
		return new ArrayList<>(activeTables);
	}
	
	/**
	 * Returns if a particular model is associated to a particular table
	 * 
	 * @param model Model the model
	 * @param table AsproTable
	 * @return boolean true if the model is associated to the table, false otherwise
	 */
	public boolean isModelAssociatedToTable  ( Node model, AsproTable table) {
		
		List<Integer> tables = projModel.getProjectData().getIdentTableAssociationsForFile( model, false );	

		// False when the table is null or the project data returns no association list.
		return (table != null && tables != null  && tables.contains( table.getIdent_table() ) );
	}
	
	public void updateTableButtons( List<AsproTable> activeTables,	AsproTable selectedTable) {
		LOG.debug( "Updating table buttons: " + StringUtils.join(activeTables, ",") + " (selected=" + selectedTable + ")" );
		// One switch action is built per active table, and the panel rebuilds its buttons with
		// selectedTable marked.
		List<TableSwitchAction> switchActions = TableSwitchAction.buildListFromTables(this, activeTables);
		gui.buildTableButtons( switchActions, selectedTable);

	}


	/**
	 * updateAssociations 
	 * updates this prodboard after an insertion or removing of an association if it was relative to the current node. 
	 * @param insert
	 */

	public void updateAssociations (ModelAssociation modAss, boolean insert) {
		// Any failure here is logged and swallowed, including a non-numeric id_oracle or an empty
		// association lookup.
		try {
			SingleNodeHandler singleNodeHand = getSingleNodeHandler();
			Node currentNode = singleNodeHand. getCurrentNode();
			if (currentNode == null) {
				return;
			}

			String idCurrentTask = getProjectModel().getPropertyValue( currentNode, "id_oracle");

			int identTask = modAss.getIdent_task();
			int idT = Integer.parseInt(idCurrentTask);			
			// Only associations whose task ID matches the current node's id_oracle property change
			// the board.
			if (idT == identTask) {

				int idAssSet = modAss.getIdent_associationSet();
				List<String> identsAssSet = new ArrayList<String>(); 
				// The association set ID is wrapped as a one-element string list for the lookup.
				identsAssSet.add( idAssSet+"");	

				// update of the list of tables
				List<AsproTable> activeTables = getAssociatedTables ( handler.getNodes());

				if(insert) {

					List<TableAssociation> tabAssociations = getProjectModel().getProjectData().getTableAssociationsForIdentAssociationSet(identsAssSet);

					// select the new inserted table into the current table.
					TableAssociation tabAss = tabAssociations.get(0);
					AsproTable selectTable = null;
					int idTab = tabAss.getIdent_table();
					// If the new table is not among the active tables, the current table is left
					// unchanged; if it appears twice, the last match wins.
					for(AsproTable as:activeTables) {
						int id = as.getIdent_table();
						if (id == idTab) {
							selectTable = as;
						}
					}
					if (selectTable != null) {
						setCurrentTable( selectTable);
					}

				} else { // for removing, select the table list first index as current if there is at least one 

					if (activeTables.size() > 0) {
						// The first element is arbitrary, since getAssociatedTables builds the
						// list from a set.
						AsproTable selectTable = activeTables.get(0);
						setCurrentTable( selectTable);
					} else {
						setCurrentTable ( null);
					}
				}

				updateTableButtons( activeTables, getCurrentTable());

				// update of the list of jobs for the selected table
				List<Job> relevantJobs = getJobsForNode(currentNode);

				// Jobs are reloaded and the single-node table is redrawn with whichever table is
				// now current.
				singleNodeHand.updateDataTable( currentNode.getName(), getCurrentTable(), relevantJobs);
			}
		} catch (Exception ex) {
			LOG.error("updateAssociations ",ex);
		}
	}

	private DataModel getDataModel(String model) {				
		// Data models are looked up by name through the project model's context, not through this
		// board's own context field.
		return projModel.getContext().getInput(DataModelManager.class).getDataModel( model);
	}

	public AsproData getAsproData() {
		return (AsproData) getDataModel( "ASPRO" );
	}

	void updateView() {
		updateView( getCurrentTable());
	}

	private void updateView( final AsproTable table) {
		// Redrawing is skipped while no handler is shown.
		if (handler == null ) {
			return;
		}
		handler.updateView(table);
	}


	void setNeedUpdate(final boolean b) {
		state.setNeedUpdate( b);
	}
	
	public void setCurrentTable( AsproTable table) {
		state.setCurrentTable(table);
	}
	
	public void setCurrentProcessID(Integer processId) {
		state.setCurrentProcessID(processId);
	}

	/**
	 * @return the projModel
	 */
	public ProjectModel getProjModel() {
		return projModel;
	}
}
