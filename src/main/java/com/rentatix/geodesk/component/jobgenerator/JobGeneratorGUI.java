package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.foundation.common.config.IndexedConfig;
import com.rentatix.gaia.foundation.common.property.editors.swing.PathEditors;
import com.rentatix.gaia.foundation.component.datatable.DataTable;
import com.rentatix.gaia.foundation.component.datatable.DataTablePanel;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.jobtables.JobTableCommandBuilder;
import com.rentatix.geodesk.component.prodboard.QueuesComboBoxPanel;
import com.rentatix.toolkit.gui.expander.Expander;
import com.rentatix.toolkit.gui.expander.ExpanderBuilder;
import com.rentatix.toolkit.gui.expander.ExpanderFeedback;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Non-resizable dialog that only builds and exposes the job generation widgets. Apart from the
 * popup's own listener, no action listeners are attached here; callers reach the buttons, fields
 * and menu items through the getters.
 */
public class JobGeneratorGUI extends GenericDialog {
	private static final long serialVersionUID = 1L;	
	/**
	 * Loaded once, when the class is initialised, for the default locale. If the bundle is absent,
	 * class initialisation fails. A missing key makes getString throw MissingResourceException
	 * inside buildLaunchPanel.
	 */
	public static final ResourceBundle TOOLTIP_DESCRIPTIONS =  ResourceBundle.getBundle("com/rentatix/geodesk/component/jobgenerator/resources/" +
																						"TooltipNamesJobBuilderGUI",Locale.getDefault());
	private static final Logger LOGGER = Logger.getLogger(JobGeneratorGUI.class);
	public static final String UPDATEASSOCIATIONS_TOOLTIP_KEY = "UPDATEASSOCIATIONS_TOOLTIP";
	public static final String BUILD_TOOLTIP_KEY = "BUILD_TOOLTIP";
	public static final String BUILDANDSUBMIT_TOOLTIP_KEY = "BUILDANDSUBMIT_TOOLTIP";	
	public static final String BUILDANDJOBCARD_TOOLTIP_KEY = "BUILDANDJOBCARD_TOOLTIP";
	private static final String TITLE_FRAME = "Generate Jobs";
	private static final String MASTER= "Master";
	private static final String JOBPPREVIEW = "Job Preview";
    private static final String TABLES= "Tables";
    private static final String COMMANDS ="Command";
    private static final String PREVIEW = "Preview";
    private static final String BUILD = "Build";
    private static final String BUILDRUN = "Build&Run";
    private static final String BUILDJOBCARD = "Build&JobCard";
    private static final ImageIcon PREVIEW_ICON = ImageIconService.getGaiaIcon("preview.png");	
	private static final ImageIcon BUILD_ICON = ImageIconService.getGaiaIcon("silk/brick.png");
	private static final ImageIcon BUILDRUN_ICON = ImageIconService.getGaiaIcon("silk/brick_go.png");
	private static final ImageIcon BUILDJOBCARD_ICON = ImageIconService.getGaiaIcon("silk/brick_edit.png");
	private static final ImageIcon BROWSE_MODEL_ICON = 
			ImageIconService.get(PathEditors.class.getResource("images/dialog.png"));
	private static final ImageIcon ASSOCIATE_CSV_TABLE_ICON = ImageIconService.getGaiaIcon("csv.png");
	private static final ImageIcon UPDATE_COMMAND_ICON = ImageIconService.getGaiaIcon("config.png");
	private static final ImageIcon ASSOCIATE_FLOW_TABLE_ICON = ImageIconService.get(JobTableCommandBuilder.class.
			getResource("resources/jobtables.png"));
	private static final String ASSOCIATE_FLOW_TABLES = "Add Master/Flow Table association";
	private static final String ASSOCIATE_FLOW_TABLE_TOOLTIP = "Add Master/Flow Table association";
	private static final String ASSOCIATE_CSV_TABLE_TOOLTIP = "Add  Master/Csv Table association";
	private static final String UPDATE_COMMAND_TOOLTIP = "Update submission commands";
	private static final String BROWSE_MODEL_TOOLTIP = "Browse for a new model file (*.mjs)";
	private static final String PREVIEW_TOOLTIP ="Preview job";

	private JComboBox tableComboBox_;
	private DataTable<IndexedConfig> dataTable_; 
	private QueuesComboBoxPanel queuesComboBoxPanel_;
	private JTextField masterJobNameT_;
	private JTextField jobNameT_;
	private JButton browseModelB_;
	private JButton updateCommandB_;
	private JButton assTabFlowB_;		
	private JButton addTableCSVB_;	
	private JButton previewB_;
	private JButton buildB_;
	private JButton runB_;
	private JButton runJobCardB_;
	private JMenuItem previewI_;
	private JMenuItem buildI_;
	private JMenuItem runI_;
	private JMenuItem runJobCardI_;
	private EditorJob jEditorMaster_;
	private EditorJob jEditorJob_;
	private JScrollPane  tablePane_;
	private JTabbedPane  tabbedPane_;
	private JFileChooser tabChooser_;	
	private Expander extraInfo_;
	/**
	 * Dialog sizes are 1000 x 790 with the options expander closed and 1000 x 830 when it is open,
	 * so expanding adds 40 pixels of height.
	 */
	private static final int WIDTH = 1000;
	private static final int LENGTH_COLLAPSED = 790;
	private static final int LENGTH_EXTENDED = 830;
	private static final Dimension collapsFrame = new Dimension(WIDTH,LENGTH_COLLAPSED);
	private static final Dimension extendFrame = new Dimension(WIDTH,LENGTH_EXTENDED);
	/**
	 * Preferred size shared by the Master, Tables and Command labels, so the fields after them
	 * start at the same x position.
	 */
	private static final Dimension dimLabel = new Dimension(50,25);
	/**
	 * Preferred size shared by the data table pane and the editor pane on the other side of the
	 * split.
	 */
	private static final Dimension dimPane = new Dimension(400,500);
	private static final int MIN_SPACE = 10;
	private JPopupMenu jobActionsPopup_;
	/**
	 * Constructor for JobGeneratorGUI receiving
	 * as parameter the dialog it is opened from.
	 * @param dial parent <code>Dialog</code>.
	 */
	public JobGeneratorGUI(Dialog dial) {
		super(dial,TITLE_FRAME,false);
		// With resizing off, the size changes only through the expander feedback, which sets a
		// preferred size and packs.
		this.setResizable(false);
		initComponents();
	}
	/**
	 * Constructor for JobGeneratorGUI receiving
	 * as parameter the frame it is opened from.
	 * @param fra parent <code>Frame</code>.
	 */
	public JobGeneratorGUI(Frame fra) {
		super(fra,TITLE_FRAME,false);
		this.setResizable(false);
		initComponents();
	}
	/**
	 * Method than  initialises all the elements 
	 * in the GUI.
	 */
	private void initComponents() {
		// Any exception while building is logged and swallowed, which leaves the dialog partly
		// built. Fields not yet assigned stay null, and their getters return null.
		try{			
			JPanel masterPanel;
			JPanel tablePanel; 
			JPanel commandPanel ;
			JPanel launchPanel; 
			JSplitPane splitPane ;
			JScrollPane editorPane;
			JPanel master_Panel;
			Border emptyBorder =
					BorderFactory.createEmptyBorder(5,5,5,5);
			master_Panel = new JPanel();
			master_Panel.setLayout(new BoxLayout(master_Panel, BoxLayout.Y_AXIS));
			// Each build method assigns the widget fields it creates, so these calls must run
			// before anything reads those fields.
			masterPanel = buildMasterPanel();
			tablePanel =  buildTablePanel();
			commandPanel = buildCommandPanel();
			launchPanel  = buildLaunchPanel();
			// Creates extraInfo_ and assTabFlowB_. extraInfo_ is added to the panel below, so this
			// call must come before that add.
			createExtraExpander();
			tablePane_ = new JScrollPane();
			dataTable_ = new DataTable<IndexedConfig>();
			// Also assigns previewI_, buildI_, runI_ and runJobCardI_.
			buildJobActionsPopup();
			// getTable casts the first viewport child to DataTablePanel, so the view set here must
			// be one.
			tablePane_.setViewportView(dataTable_.getGUI());
			tablePane_.setPreferredSize(dimPane);
			master_Panel.add(masterPanel);
			master_Panel.add(Box.createVerticalStrut(MIN_SPACE));
			master_Panel.add(tablePanel);
			master_Panel.add(Box.createVerticalStrut(MIN_SPACE));
			master_Panel.add(commandPanel);
			master_Panel.add(Box.createVerticalStrut(MIN_SPACE));
			master_Panel.add(new JSeparator(SwingConstants.HORIZONTAL));
			master_Panel.add(Box.createVerticalStrut(MIN_SPACE));
			master_Panel.add(extraInfo_);
			master_Panel.add(Box.createVerticalStrut(MIN_SPACE));
			master_Panel.add(new JSeparator(SwingConstants.HORIZONTAL));
			master_Panel.setBorder(emptyBorder);
			master_Panel.add(new JSeparator(SwingConstants.HORIZONTAL));
			master_Panel.add(tablePane_); //add JTABLE			
			master_Panel.add(Box.createVerticalStrut(MIN_SPACE));
			master_Panel.add(launchPanel);
			editorPane = buildMasterEditorPane();
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, master_Panel, editorPane);

			// Components are laid out again only when the divider is released, not while it is
			// dragged.
			splitPane.setContinuousLayout(false);
			splitPane.setOneTouchExpandable(true);
			splitPane.setDividerSize(15);
			this.setCenterComponent(splitPane);
			// Hides Help, OK and Apply, so only the remaining dialog buttons stay visible.
			this.getHelpButton().setVisible(false);
			this.getOkButton().setVisible(false);
			this.getApplyButton().setVisible(false);
		}			
		catch(Exception ex){
			LOGGER.error("initComponents: " , ex);
		}	
	}
	/**
	 * Gets the txt field  with the model name
	 * @return the master txt
	 */
	public JTextField getMastmodelT() {		
		return masterJobNameT_;
	}
	/**
	 * Sets the txt field  with the model name
	 * @param mastmodelT the txt with the master's name
	 */
	public void setMastmodelT(JTextField mastmodelT) {
		// Replaces only the field. The text field already placed in the master panel stays on
		// screen, so the getter and the displayed field can then differ.
		this.masterJobNameT_ = mastmodelT;					
	}
	/**
	 * Gets the txt field with the job name
	 * @return the txt with the job name
	 */
	public JTextField getJobNameT() {		
		return jobNameT_;
	}
	/**
	 * Sets the txt for setting the job name  
	 * @param jobNameT the job txt
	 */
	public void setJobNameT(JTextField jobNameT) {
		this.jobNameT_ = jobNameT;
	}	
	/**
	 * Gets the button that associates a
	 * table with the actual  flow.
 	 * @return the button for adding table associations
 	 * to the flow.
 	 */
	public JButton getAddTableB() {
		// Returns the same button as getAddAssocTableFlow. setAddTableB and setAssocTableFlow both
		// write assTabFlowB_.
		return assTabFlowB_;
	}
	/**
	 * Sets the associated button for associate a 
	 * table int the flow with a table selected 
	 * in the master panel.
	 * @param addTableB
	 */
	public void setAddTableB(JButton addTableB) {
		this.assTabFlowB_ = addTableB;
	}
	/**
	 * Gets the buildB_ button that builds the model job.
	 * @return the buildB_ button
	 */
	public JButton getBuildB() {
		return buildB_;
	}
	/**
	 * Sets the button that builds the
	 * model job.
	 * @param buildB the build button
	 */
	public void setBuildB(JButton buildB) {
		this.buildB_ = buildB;
	}
	/**
	 * Gets the button that generates ad run model job.
	 * @return runB_ the btn for buil and sub
	 */
	public JButton getRunB() {
		return runB_;
	}
	/**
	 * Sets the runB_ button for generate and run model job
	 * @param runB the btn for generate ad run 
	 */
	public void setRunB(JButton runB) {
		this.runB_ = runB;
	}
	/**
	 * Gets the editor for master.
	 * @return jEditorMaster_ the command edito
	 */
	public EditorJob getjEditorMaster() {
		return jEditorMaster_;
	}
	/**
	 * Sets the <code>jEditorMaster_</code> editor for master.
	 * @param jEditorMaster the command edito
	 */
	public void setjEditorMaster(EditorJob jEditorMaster) {
		this.jEditorMaster_ = jEditorMaster;
	}	
	/**
	 * Gets the scroll pane that holds the data table.
	 * @return tablePane_  table pane
	 */
	public JScrollPane getTablePane() {
		return tablePane_;
	}
	/**
	 * Sets a new value for the scroll pane object.
	 * @param tablePane  the table pane
	 */
	public void setTablePane(JScrollPane tablePane) {
		// getTable reads the viewport of whatever pane is set here, so a replacement pane must
		// also hold a DataTablePanel as its view.
		this.tablePane_ = tablePane;
	}
	/**
	 * Gets the button that generates and run the job card 
	 * from the model's flow.
	 * @return runJobCardB_  run jobcard
	 */
	public JButton getRunJobCardB() {
		return runJobCardB_;
	}
	/**
	 * Sets a new button to generate the job card
	 * @param runJobCardB  the run to jobcard
	 */
	public void setRunJobCardB(JButton runJobCardB) {
		this.runJobCardB_ = runJobCardB;
	}	
	/**
	 * Gets the button to associate tables to csv files.
	 * @return addTableCSVB_  for adding assoc to csv
	 */
	public JButton getAddTableCSVB() {
		return addTableCSVB_;
	}
	/**
	 * Get and return the popup menu with the job actions.
	 * @return  the <code>JPopupMenu</code> with the job actions.
	 */
	public JPopupMenu getJobActionsPopup() {
		return jobActionsPopup_;
	}
	/**
	 * Sets the <code>JPopupMenu</code> with the job actions 
	 * to run.
	 * @param  jobActionsPopup the <code>jobActionsPopup_</code> popup menu.
	 */
	public void setJobActionsPopup(JPopupMenu jobActionsPopup) {
		jobActionsPopup_ = jobActionsPopup;
	}
	/**
	 * Sets the addTableCSVB_
	 * @param addTableCSVB  for adding assoc to csv
	 */
	public void setAddTableCSVB(JButton addTableCSVB) {
		this.addTableCSVB_ = addTableCSVB;
	}
	/**
	 * Gets the tables chooser used to browse 
	 * associations files.
	 * @return tabChooser selected file
	 */
	public JFileChooser getTabChooser() {
		return tabChooser_;
	}
	/**
	 * Sets the tables chooser.
	 * @param tabChooser	 selected file
	 */
	public void setTabChooser(JFileChooser tabChooser) {
		this.tabChooser_ = tabChooser;
	}	
	/**
	 * Get the combo box for selecting the table 
	 * to associate to the master.
	 * @return tableComboBox_ the master table field
	 */
	public JComboBox getTableComboBox() {
		return tableComboBox_;
	}
	/**
	 * Get the button for associate the flow element 
	 * table to master's table. 
	 * @return assTabFlowB_  for adding master table to flow
	 */
	public JButton getAddAssocTableFlow() {
		return assTabFlowB_;
	}
	/**
	 * Sets assTabFlowB_  
	 * @param addTableFlowB for adding master table to flow
	 */
	public void setAssocTableFlow(JButton addTableFlowB) {
		this.assTabFlowB_ = addTableFlowB;
	}
	/**
	 * Gets the updateCommandB_ button .
	 * @return updateCommandB_ the command button for update commands
	 */
	public JButton getUpdateCommandB() {
		return updateCommandB_;
	}
	/**
	 * Sets a new updateCommandB_ button value.
	 * @param updateCommandB the command button for update commands
	 */
	public void setUpdateCommandB(JButton updateCommandB) {
		this.updateCommandB_ = updateCommandB;
	}
	/**
	 * Build the popup  with the job actions (e.g, build, run,etc).
	 */
	public void buildJobActionsPopup() {
		// Each call builds a new popup and new menu items and overwrites the fields, so listeners
		// added to the previous items are no longer reachable through the getters. The popup is
		// not attached to any component here.
		jobActionsPopup_ = new JPopupMenu();
		//
		// Handle all menu items here
		//
		ActionListener menuListener = new ActionListener() {
			public void actionPerformed( ActionEvent event )
			{
				// An item's action command defaults to its text, for example "Build&Run".
				System.out.println( "Popup menu item [" + event.getActionCommand() + "] was pressed." );
			}
		};		
		jobActionsPopup_.add(previewI_ = new JMenuItem(PREVIEW,PREVIEW_ICON));
		previewI_.setHorizontalTextPosition(JMenuItem.RIGHT);
		previewI_.addActionListener(menuListener);
		jobActionsPopup_.add(buildI_ = new JMenuItem(BUILD,BUILD_ICON));
		buildI_.setHorizontalTextPosition(JMenuItem.RIGHT);
		buildI_.addActionListener(menuListener);
		jobActionsPopup_.add(runI_ = new JMenuItem(BUILDRUN,BUILDRUN_ICON));			
		runI_.setHorizontalTextPosition(JMenuItem.RIGHT);
		runI_.addActionListener(menuListener);
		jobActionsPopup_.add(runJobCardI_ = new JMenuItem(BUILDJOBCARD,BUILDJOBCARD_ICON));					
		runJobCardI_.setHorizontalTextPosition(JMenuItem.RIGHT);
		runJobCardI_.addActionListener(menuListener);
		jobActionsPopup_.setLabel("Job Actions");
	}
	/**
	 * Builds the master panel with the master name field
	 * and the (disabled) model browse button.
	 * @return the <code>JPanel</code> with the master element 
	 * in the GUI.
	 */
	private JPanel buildMasterPanel(){
		JPanel masterPanel =new JPanel();
		masterPanel.setLayout(new BoxLayout(masterPanel,BoxLayout.X_AXIS));
		JLabel mastmodelL = new JLabel(MASTER);
		mastmodelL.setPreferredSize(dimLabel);
		masterPanel.add(mastmodelL);
		masterPanel.add(Box.createHorizontalStrut(MIN_SPACE));
		masterJobNameT_ = new JTextField();
		// The master name is display only, and the browse button below starts disabled.
		masterJobNameT_.setEditable(false);
		masterPanel.add(masterJobNameT_);
		masterPanel.add(masterPanel.add(Box.createHorizontalStrut(MIN_SPACE)));
		browseModelB_ = new JButton();
		browseModelB_.setIcon(BROWSE_MODEL_ICON);
		browseModelB_.setToolTipText(BROWSE_MODEL_TOOLTIP);
		browseModelB_.setEnabled(false);
		masterPanel.add(browseModelB_);	
		return masterPanel;
	}
	/**
	 * Builds the table panel for search and associate 
	 * tables form the master to  flow element.
	 * @return the <code>JPanel</code> for the tables
	 */
	private JPanel buildTablePanel(){
		JPanel tablePanel =new JPanel();
		tablePanel.setLayout(new BoxLayout(tablePanel,BoxLayout.X_AXIS));
		JLabel tableL = new JLabel(TABLES);
		tableL.setPreferredSize(dimLabel);
		tablePanel.add(tableL);
		tablePanel.add(Box.createHorizontalStrut(MIN_SPACE));
		tableComboBox_ =  new JComboBox<Object>();
		tablePanel.add(tableComboBox_);
		tablePanel.add(Box.createHorizontalStrut(MIN_SPACE));
		addTableCSVB_ = new JButton(ASSOCIATE_CSV_TABLE_ICON);
		addTableCSVB_.setToolTipText(ASSOCIATE_CSV_TABLE_TOOLTIP);
		tablePanel.add(addTableCSVB_);
		return tablePanel;
	}
	/**
	 * Builds the command panel for  allow  the
	 * selection  for commands to submit/run.
	 * @return the <code>JPanel</code> for the command selection
	 */
	private JPanel buildCommandPanel(){
		JPanel commandPanel =new JPanel();
		commandPanel.setLayout(new BoxLayout(commandPanel,BoxLayout.X_AXIS));		
		JLabel commandLabel = new JLabel(COMMANDS);
		commandLabel.setPreferredSize(dimLabel);
		commandPanel.add(commandLabel);
		commandPanel.add(Box.createHorizontalStrut(MIN_SPACE));	
		queuesComboBoxPanel_ = new QueuesComboBoxPanel();		
		commandPanel.add(queuesComboBoxPanel_);		
		commandPanel.add(Box.createHorizontalStrut(MIN_SPACE));	
		return commandPanel;
	}	
	/**
	 * This method build the panel that launch the actions 
	 * for preview the model job, build it, build and submit/run it,
	 * and build with the jobcard.
	 * @return the <code>JPanel</code> with the general action launchers
	 */
	private JPanel buildLaunchPanel(){
		JPanel launchPanel =new JPanel();
		launchPanel.setLayout(new BoxLayout(launchPanel,BoxLayout.X_AXIS));		
		previewB_= new JButton(PREVIEW);
		previewB_.setIcon(PREVIEW_ICON);
		previewB_.setToolTipText(PREVIEW_TOOLTIP);
		launchPanel.add(previewB_);
		launchPanel.add(Box.createHorizontalStrut(MIN_SPACE));
		buildB_ = new JButton(BUILD);
		buildB_.setIcon(BUILD_ICON);
		// Unlike the preview tooltip, these three tooltips come from the resource bundle.
		buildB_.setToolTipText(TOOLTIP_DESCRIPTIONS.getString(BUILD_TOOLTIP_KEY));
		launchPanel.add(buildB_);
		launchPanel.add(Box.createHorizontalStrut(MIN_SPACE));
		runB_ = new JButton(BUILDRUN);
		runB_.setIcon(BUILDRUN_ICON);
		runB_.setToolTipText(TOOLTIP_DESCRIPTIONS.getString(BUILDANDSUBMIT_TOOLTIP_KEY));
		launchPanel.add(runB_);
		runJobCardB_ = new JButton(BUILDJOBCARD);
		runJobCardB_.setIcon(BUILDJOBCARD_ICON);
		runJobCardB_.setToolTipText(TOOLTIP_DESCRIPTIONS.getString(BUILDANDJOBCARD_TOOLTIP_KEY));	
		launchPanel.add(runJobCardB_);
		// Glue takes up the remaining width, keeping the buttons packed to the left.
		launchPanel.add(Box.createHorizontalGlue());
		return launchPanel;
	}
	/**
	 * Builds the scroll pane with the tabbed editors
	 * for the job preview and the master.
	 * @return the <code>JScrollPane</code> with the preview of the job
	 */
	private JScrollPane buildMasterEditorPane(){
		JScrollPane editorPane = new JScrollPane();
		editorPane.setPreferredSize(dimPane);
		tabbedPane_ = new JTabbedPane();
		jEditorJob_= new EditorJob();
		// Tab order is Job Preview at index 0, then Master at index 1.
		tabbedPane_.add(jEditorJob_,JOBPPREVIEW);
		jEditorMaster_=new EditorJob();	
		tabbedPane_.add(jEditorMaster_,MASTER);
		editorPane.setViewportView(tabbedPane_);
		return editorPane;
	}
	/**
	 * Method for building the 
	 * extra expander for add more options to 
	 * the builder...for example the master table
	 * association.
	 */
	public void createExtraExpander(){	
		JPanel extraPanel = new JPanel();
		extraPanel.setLayout(new BoxLayout(extraPanel,BoxLayout.Y_AXIS));
		JPanel associateP = new JPanel();		
		associateP.setLayout(new FlowLayout(FlowLayout.LEFT));
		assTabFlowB_= new JButton();
		assTabFlowB_.setIcon(ASSOCIATE_FLOW_TABLE_ICON);
		assTabFlowB_.setToolTipText(ASSOCIATE_FLOW_TABLE_TOOLTIP);
		associateP.add(assTabFlowB_);
		associateP.add(new JLabel(ASSOCIATE_FLOW_TABLES));		
		extraPanel.add(associateP);
		ExpanderFeedback packDialogExpanderFeedback = new ExpanderFeedback()
		{

			@Override
			public void collapsed() {
				// The dialog is not resizable, so its preferred size is changed and pack applied
				// to grow or shrink it along with the expander.
				JobGeneratorGUI.this.setPreferredSize(collapsFrame);
				JobGeneratorGUI.this.pack();
			}

			@Override
			public void expanded() {
				JobGeneratorGUI.this.setPreferredSize(extendFrame);
				JobGeneratorGUI.this.pack();						
			}

		};
		extraInfo_ = ExpanderBuilder
				.init("More Options...")
				.withTitleLocation(Expander.TitleLocation.North)
				.withExpanderFeedback(packDialogExpanderFeedback)
				.build(extraPanel);	

	}
	/**
	 * Gets the <code>QueuesComboBoxPanel</code> for selecting 
	 *  the queues for selecting the command.
	 * @return QueuesComboBoxPanel field
	 */
	public QueuesComboBoxPanel getQueuesComboBoxPanel() {
		return queuesComboBoxPanel_;
	}
	/**
	 * Sets the <code>QueuesComboBoxPanel</code> for selecting
	 * the queues.
	 * @param queuesComboBoxPanel of queues
	 */
	public void setQueuesComboBoxPanel(QueuesComboBoxPanel queuesComboBoxPanel) {
		this.queuesComboBoxPanel_ = queuesComboBoxPanel;
	}	
	/**
	 * Gets the preview button 
	 * @return previewB_ of the preview
	 */
	public JButton getPreviewB() {
		return previewB_;
	}
	/**
	 * Sets the new preview button for 
	 * preview the job.
	 * @param previewB the preview for job
	 */
	public void setPreviewB(JButton previewB) {
		this.previewB_ = previewB;
	}
	/**
	 * Gets the jEditorJob_ 
	 * @return jEditor GUI
	 */
	public EditorJob getjEditorJob() {
		return jEditorJob_;
	}
	/**
	 * Sets the new editor to display the parsing of the job.
	 * @param jEditorJob the job editor
	 */
	public void setjEditorJob(EditorJob jEditorJob) {
		this.jEditorJob_ = jEditorJob;
	}	
	/**
	 * Return the tabbed pane with the editors
	 * @return tabbedPane_ for parsed code
	 */
	public JTabbedPane getTabbedPane() {
		return tabbedPane_;
	}
	/**
	 * Sets the tabbedPane_
	 * @param tabbedPane for parsed code
	 */
	public void setTabbedPane(JTabbedPane tabbedPane) {
		this.tabbedPane_ = tabbedPane;
	}
	/**
	 * Gets the data table for displaying 
	 * @return dataTable_  for the job items associated to model.
	 */
	public DataTable<IndexedConfig> getDataTable() {
		return dataTable_;
	}
	/**
	 * Sets the data table for the job item that will reference the
	 * model elements.
	 * @param dataTable jtable
	 */
	public void setDataTable(DataTable<IndexedConfig> dataTable) {
		this.dataTable_ = dataTable;
	}
	/**
	 * Gets the <code>JTable</code> class embedded in the table pane.
	 * @return JTable the table for the model on the generator
	 */
	public JTable getTable(){
		JViewport viewPort = tablePane_.getViewport();
		// Throws ArrayIndexOutOfBoundsException if the viewport is empty, and ClassCastException
		// if its view is not a DataTablePanel.
		DataTablePanel tab = (DataTablePanel)viewPort.getComponent(0);
		return  tab.getTable();
	}
	/**
	 * Gets the preview menu item.
	 * @return previewI_ menu item pressed
	 */
	public JMenuItem getPreviewI() {
		return previewI_;
	}
	/**
	 * Sets the preview menu item
	 * @param previewI  the preview for job actions
	 */
	public void setPreviewI(JMenuItem previewI) {
		this.previewI_ = previewI;
	}
	/**
	 * Gets the build menu item
	 * @return buildI_ the build menu in the popup
	 */
	public JMenuItem getBuildI() {
		return buildI_;
	}
	/**
	 * Sets the build item menu in the pop up.
	 * @param buildI the build menu
	 */
	public void setBuildI(JMenuItem buildI) {
		this.buildI_ = buildI;
	}
	/**
	 * Gets the run menu item.
	 * @return runI_ product of the run command
	 */
	public JMenuItem getRunI() {
		return runI_;
	}
	/**
	 * Sets the run menu item.
	 * @param runI product of the run command
	 */
	public void setRunI(JMenuItem runI) {
		this.runI_ = runI;
	}
	/**
	 * Gets the run jobcard menu item
	 * @return runJobCardI_ the menu item for generate jobcards
	 */
	public JMenuItem getRunJobCardI() {
		return runJobCardI_;
	}
	/**
	 * Sets the run jobcard from the menu item.
	 * @param runJobCardI the menu item for generate jobcards
	 */
	public void setRunJobCardI(JMenuItem runJobCardI) {
		this.runJobCardI_ = runJobCardI;
	}
}
