/*
 * Controller for the job generator dialog. It routes each button and menu action to a handler, and
 * turns the table chosen in the combo box plus the rows selected in it into a job preview, a built
 * job or a submitted job. doLaunch looks up the chosen name in the view's table-properties map and
 * sends csv tables down the CSV path; every other table goes down the flow (GDK) path. The shared
 * CSV data model is stored under CSVTABLES and is looked up by file path. doChangeTable must have
 * rebuilt the view's data table for the current combo entry before a launch reads its selection.
 */
package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.datatable.DataTable;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.controller.GUIController;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.jobcard.JobCardComponent;
import com.rentatix.geodesk.component.jobsubmit.CSVJobSubmitComponent;
import com.rentatix.geodesk.component.jobsubmit.CSVJobSubmitCtrl;
import com.rentatix.geodesk.component.jobsubmit.JobSubmitComponent;
import com.rentatix.geodesk.component.jobtables.JobTableComponent;
import com.rentatix.geodesk.component.jobtables.JobTableGUI;
import com.rentatix.geodesk.component.prodboard.QueuesComboBoxPanel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.tablescsv.ProfilCsv;
import com.rentatix.geodesk.tablescsv.TableCsv;
import com.rentatix.geodesk.tablescsv.TableCsvImporter;
import com.rentatix.geodesk.tablescsv.TableDataCsv;
import com.rentatix.toolkit.gui.palette.management.ExtensionFileFilter;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class JobGeneratorCtrl extends GUIController implements SubscriberI {

	private static final Logger LOGGER = Logger.getLogger(JobGeneratorCtrl.class);

	private static final String MESSAGE_SELECT_PROFILES = "Please, you have to select some profils into the table, before ";

	private static final String MESSAGE_SELECT_TABLE = "Please, you have to select a table before";

	private static final String MESSAGE_SUBMIT = "Please, you have to choose a submission command for model ";

	private static final String JOB_CARD = "Job Card";

	/**
	 * Key under which DataModelManager holds the TableDataCsv model. doActionCSV, doImportCSVTable
	 * and doChangeTable all read the same shared instance through it.
	 */
	private static final String CSVTABLES = "CSVTABLE";

	public void receive(Message message) {
	}

	protected void initActions() {
		// Each action is bound twice, to the getter ending in B and to the getter ending in I, so
		// both controls reach the same handler. The table combo box is bound to
		// doChangeTable(ActionEvent).
		JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
		addTargetAction(this, "doPreview", gui.getPreviewB());
		addTargetAction(this, "doBuild", gui.getBuildB());
		addTargetAction(this, "doBuildAndSubmit", gui.getRunB());
		addTargetAction(this, "doBuildAndJobCard", gui.getRunJobCardB());

		addTargetAction(this, "doPreview", gui.getPreviewI());
		addTargetAction(this, "doBuild", gui.getBuildI());
		addTargetAction(this, "doBuildAndSubmit", gui.getRunI());
		addTargetAction(this, "doBuildAndJobCard", gui.getRunJobCardI());
		addTargetAction(this, "doCancel", gui.getCancelButton());
		addTargetAction(this, "doAddFlowTable", gui.getAddAssocTableFlow());
		addTargetAction(this, "doAddCSVTable", gui.getAddTableCSVB());
		addTargetAction(this, "doChangeTable", gui.getTableComboBox());
	}

	public void doBuild(ActionEvent e) {
		// The strings "buildFile", "buildRun" and "buildBuffer" are matched literally in
		// doActionGDK and doActionCSV, so a renamed string here falls through every branch there.
		doLaunch("buildFile");
	}

	public void doBuildAndSubmit(ActionEvent e) {
		doLaunch("buildRun");
	}

	public void doPreview(ActionEvent e) {
		doLaunch("buildBuffer");
	}

	/**
	 * Opens the job card for the selected flow profiles.
	 * 
	 * @param e
	 */
	public void doBuildAndJobCard(ActionEvent e) {
		JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
		JobGeneratorComponent view = (JobGeneratorComponent) getView();
		gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// getFlowProfilesToRun never returns an empty map, because it always puts one key. Null
		// means it has already warned the user and reset the cursor.
		HashMap<String, ArrayList<Profil>> prForModels = getFlowProfilesToRun(view, gui);
		if (prForModels == null || prForModels.size() == 0) {
			gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// Only flow profiles reach the job card. doChangeTable disables both job card controls
		// whenever a csv table is selected.
		Node proces = view.getParentNode();
		JobCardComponent jobCardComp = new JobCardComponent(JOB_CARD, proces, prForModels, view, gui);
		jobCardComp.setVisible(true);

		gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Do launch job for GDK tables.
	 */
	public void doActionGDK(String type) {
		// gui is declared outside the try so that the catch block can restore the cursor when the
		// failure happens after the cast.
		JobGeneratorGUI gui = null;
		try {
			gui = (JobGeneratorGUI) getGUI();
			JobGeneratorComponent view = (JobGeneratorComponent) getView();
			gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			HashMap<String, ArrayList<Profil>> prForModels = getFlowProfilesToRun(view, gui);
			if (prForModels == null || prForModels.size() == 0) {
				gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			// command stays null unless type equals "Normal". In that case a null answer from the
			// queues panel ends the action, and getCommandToRun has already warned the user.
			String command = null;
			if (type.equals("Normal")) {
				command = getCommandToRun(view, gui);
				if (command == null) {
					gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return;
				}
			}

			Node modelFile = view.getModelNode();
			List<Node> models = new ArrayList<Node>();
			models.add(modelFile);
			Node process = view.getParentNode();
			JobSubmitComponent comp = new JobSubmitComponent((GDContext) view.getContext());

			// buildRun and buildFile both use mode "Normal", and the boolean argument is true only
			// for buildRun. buildBuffer uses "Preview" and also hands this controller to the
			// component through initComp.
			if (type.equals("buildRun")) {
				comp.initJobVariables(process, null, "Normal", true, command, null, prForModels);
			}
			else if (type.equals("buildFile")) {
				comp.initJobVariables(process, null, "Normal", false, null, null, prForModels);
			}
			else if (type.equals("buildBuffer")) {
				comp.initJobVariables(process, null, "Preview", false, null, null, prForModels);
				comp.initComp(this);
			}
			comp.setVisible(true);
			gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		} catch (Exception ex) {
			LOGGER.error("doLaunchGDK : " + type, ex);
			if (gui != null) {
				gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * Do launch job for CSV tables.
	 * 
	 * @param type
	 * @param tabProps
	 */
	public void doActionCSV(String type, TableProperties tabProps) {
		try {
			JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
			JobGeneratorComponent view = (JobGeneratorComponent) getView();
			gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// The CSV table is fetched from the shared model by the path stored in
			// TableProperties. This happens before the selection is checked.
			TableDataCsv csvTabData = (TableDataCsv) view.getContext().getInput(DataModelManager.class)
					.getDataModel(CSVTABLES);
			String path = tabProps.getPath();
			TableCsv tabCsv = csvTabData.getCsvTable(path);
			
			List<ProfilCsv> prCsv = getCsvProfilesToRun(view, gui);
			if (prCsv == null || prCsv.size() == 0) {
				gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			String command = null;
			// Only buildRun needs a submission command. A null command returns without touching
			// the cursor again, because getCommandToRun has already reset it.
			if (type.equals("buildRun")) {
				command = getCommandToRun(view, gui);
				if (command == null) {
					return;
				}
			}
			Node modelFile = view.getModelNode();
			Node process = view.getParentNode();
			CSVJobSubmitComponent comp = new CSVJobSubmitComponent((GDContext) view.getContext());
			String modelPath = view.getModelPath();
			String modelName = modelFile.getName();
			// buildRun and buildFile show the submit component and call submit at once.
			// buildBuffer never shows it and instead passes the map returned by previewJob to
			// updateJobEditor.
			if (type.equals("buildRun")) {
				comp.initJobVariables(process, modelName, modelPath, "buildRun", command, tabCsv, prCsv);
				comp.setVisible(true);
				CSVJobSubmitCtrl csvSubmit = (CSVJobSubmitCtrl) comp.getController();
				csvSubmit.submit();

			} else if (type.equals("buildFile")) {
				comp.initJobVariables(process, modelName, modelPath, "buildFile", null, tabCsv, prCsv);
				comp.setVisible(true);
				CSVJobSubmitCtrl csvSubmit = (CSVJobSubmitCtrl) comp.getController();
				csvSubmit.submit();
			} else if (type.equals("buildBuffer")) {
				comp.initJobVariables(process, modelName, modelPath, "buildBuffer", null, tabCsv, prCsv);
				CSVJobSubmitCtrl ctrl = (CSVJobSubmitCtrl) comp.getController();
				Map<String, StringBuffer> mapBuffer = ctrl.previewJob();
				updateJobEditor(mapBuffer);
			}
			gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		} catch (Exception ex) {
			// The failure is only logged here. When this method is called from doLaunch, doLaunch
			// restores the cursor after it returns.
			LOGGER.error("doLaunchCSV: ", ex);

		}
	}

	/**
	 * Update editor for view job.
	 * 
	 * @param mapBuffer
	 */
	public void updateJobEditor(Map<String, StringBuffer> mapBuffer) {
		// Every entry re-initialises the same editor and retitles tab 0 with the last path element
		// of its key, so with several entries the one visited last stays shown. For example, the
		// key "/jobs/run1.job" gives the title "Job Preview:run1.job".
		JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
		gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		EditorJob jobEditor = gui.getjEditorJob();
		Set<String> jobNames = mapBuffer.keySet();
		for (String name : jobNames) {
			StringBuffer jobBuffer = mapBuffer.get(name);
			jobEditor.init(name, jobBuffer);
			File f = new File(name);
			gui.getTabbedPane().setTitleAt(0, "Job Preview:" + f.getName());

		}

		// Tab 0 is selected after the loop so the preview is visible. This also happens for an
		// empty map, which leaves the editor unchanged.
		gui.getTabbedPane().setSelectedIndex(0);
		gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void getProfileSelection() {

	}

	/**
	 * Single-job overload. It does the same retitling and tab switch as the map version but leaves
	 * the cursor alone.
	 */
	public void updateJobEditor(String name, String jobString) {
		JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
		EditorJob jobEditor = gui.getjEditorJob();
		jobEditor.init(name, jobString);
		File f = new File(name);
		gui.getTabbedPane().setTitleAt(0, "Job Preview:" + f.getName());
		gui.getTabbedPane().setSelectedIndex(0);
	}

	/**
	 * Launch command: build, buildAndRun, preview
	 * 
	 * @param type
	 */
	public void doLaunch(String type) {

		JobGeneratorGUI gui = null;
		try {
			gui = (JobGeneratorGUI) getGUI();
			JobGeneratorComponent view = (JobGeneratorComponent) getView();
			gui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			JComboBox<String> boxTable = gui.getTableComboBox();
			// The selected combo text is the key into the view's table-properties map. If the name
			// has no entry, getType throws, and the catch logs the error and restores the cursor.
			String tableName = (String) boxTable.getSelectedItem();
			TableProperties tabProps = view.getTablesProperties().get(tableName);

			// Only the type "csv" selects the CSV path; any other type value goes to doActionGDK.
			if (tabProps.getType().equals("csv")) {
				doActionCSV(type, tabProps);
			} else {
				doActionGDK(type);
			}
			// Both action paths reset the cursor on most exits. This reset also covers a CSV exit
			// that skips it.
			gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception ex) {
			LOGGER.error("doLaunch: " + type, ex);
			if (gui != null) {
				gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * Returns a map with exactly one key, the model node's id as a string, whose value is the
	 * selected profiles in selection order. For example, model id 42 with rows p1 and p2 selected
	 * gives {"42": [p1, p2]}. It returns null after a message when there is no flow table or no
	 * selection.
	 */
	private HashMap<String, ArrayList<Profil>> getFlowProfilesToRun(JobGeneratorComponent view, JobGeneratorGUI gui) {
		DataTable<ProfElementFlowTab> dataTableFlow = view.getDataTableFlow();
		if (dataTableFlow == null) {
			JOptionPane.showMessageDialog(gui, MESSAGE_SELECT_TABLE);
			gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return null;
		}
		List<ProfElementFlowTab> dataTabSelection = dataTableFlow.getSelection();
		if (dataTabSelection == null || dataTabSelection.size() == 0) {
			JOptionPane.showMessageDialog(gui, MESSAGE_SELECT_PROFILES);
			gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return null;
		}
		Node modelFile = view.getModelNode();
		ArrayList<Profil> profilsToRun = new ArrayList<Profil>();
		for (ProfElementFlowTab prEl : dataTabSelection) { // Collect the selected
															// profiles
			Profil pr = prEl.getProfil();
			profilsToRun.add(pr);
		}				
		HashMap<String, ArrayList<Profil>> prForModels = new HashMap<String, ArrayList<Profil>>();
		// The id is concatenated with "" to turn the numeric or object id into the map's String
		// key.
		prForModels.put(modelFile.getId() + "", profilsToRun);
		return prForModels;
	}

	/**
	 * CSV counterpart of getFlowProfilesToRun. It returns a flat list of ProfilCsv with no model
	 * key, because the model is passed separately to CSVJobSubmitComponent.
	 */
	private ArrayList<ProfilCsv> getCsvProfilesToRun(JobGeneratorComponent view, JobGeneratorGUI gui) {
		DataTable<ProfilElemCSVTab> dataTableCSV = view.getDataTableCSV();
		if (dataTableCSV == null) {
			JOptionPane.showMessageDialog(gui, MESSAGE_SELECT_TABLE);
			gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return null;
		}
		ArrayList<ProfilCsv> profilsToRun = new ArrayList<ProfilCsv>();
		List<ProfilElemCSVTab> dataTabSelection = dataTableCSV.getSelection();
		// A missing table or an empty selection is reported to the user and null is returned.
		if (dataTabSelection == null || dataTabSelection.size() == 0) {
			JOptionPane.showMessageDialog(gui, MESSAGE_SELECT_PROFILES);
			gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return null;
		}
		for (ProfilElemCSVTab profCSVTab : dataTabSelection) {
			ProfilCsv prCSV = profCSVTab.getProfilCSV();
			profilsToRun.add(prCSV);
		}
		return profilsToRun;
	}

	/**
	 * Reads the command chosen in the queues panel. A null choice triggers a warning naming the
	 * model, resets the cursor and returns null so callers can abort.
	 */
	private String getCommandToRun(JobGeneratorComponent view, JobGeneratorGUI gui) {
		Node modelFile = view.getModelNode();
		String command = null;
		QueuesComboBoxPanel panel = gui.getQueuesComboBoxPanel();
		command = panel.getSelectedCommand();
		if (command == null) {
			JOptionPane.showMessageDialog(gui, MESSAGE_SUBMIT + modelFile.getName());
			gui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return null;
		}
		return command;
	}

	/**
	 * add an association of table and model.
	 * 
	 * @param e
	 */
	public void doAddFlowTable(ActionEvent e) {
		try {
			// Opens the table association dialog for the current model node. It is raised
			// always-on-top only when its GUI is a GenericDialog.
			JobGeneratorComponent view = (JobGeneratorComponent) getView();
			GDContext context = (GDContext) view.getContext();
			Node nodeFile = view.getModelNode();
			Container parentGUI = view.getParentGUI();
			JobTableComponent tableComp = new JobTableComponent(nodeFile, context, parentGUI);
			tableComp.setVisible(true);
			JobTableGUI jobTabGUI = (JobTableGUI) tableComp.getGUI();
			if (jobTabGUI instanceof GenericDialog) {
				GenericDialog dial = jobTabGUI;
				dial.setAlwaysOnTop(true);
			}
		} catch (Exception ex) {
			LOGGER.error("doAddFlowTable: ", ex);
		}

	}

	public void doAddCSVTable(ActionEvent e) {
		try {
			JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
			JobGeneratorComponent view = (JobGeneratorComponent) getView();
			GDContext gdContext = (GDContext) view.getContext();
			String modelPath = view.getModelPath();
			File modelFile = new File(modelPath);
			File parentFile = null;
			// The chooser opens in the model file's folder when the model path exists on disk.
			// Otherwise the directory is null, which makes JFileChooser use its default directory.
			if (modelFile.exists()) {
				parentFile = modelFile.getParentFile();
			}
			JFileChooser tabChooser = gui.getTabChooser();
			tabChooser = new JFileChooser();
			tabChooser.setMultiSelectionEnabled(false);
			tabChooser.setCurrentDirectory(parentFile);
			tabChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			ExtensionFileFilter filterCSV = new ExtensionFileFilter("csv" , "Excel Table file:");
			ExtensionFileFilter filterTBL = new ExtensionFileFilter("tbl" , "Excel Table file:");
			tabChooser.setFileFilter(filterTBL);
			// The second setFileFilter call leaves the csv filter as the active one when the
			// dialog opens.
			tabChooser.setFileFilter(filterCSV);
			int status = tabChooser.showOpenDialog(gui);
			// A cancelled dialog, a closed dialog or a missing selection ends the action with
			// nothing imported.
			if (status != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File selectedFile = tabChooser.getSelectedFile();
			if (selectedFile == null) {
				return;
			}
			if (checkFile(selectedFile)) {
				TableCsv csvTab = doImportCSVTable(selectedFile, gdContext);
				// A successful import adds the table name to the combo box and switches to it at
				// once, which builds and shows its CSV data table.
				if (csvTab != null) {
					view.updateTablesBox(csvTab.getName());
					doChangeTable(csvTab.getName());
				}
			}
		} catch (Exception ex) {
			LOGGER.error("doAddCSVTable: ", ex);
		}

	}

	/**
	 * Import the csvTable (in tabCsv).
	 * 
	 * @param selectedFile
	 * @param context
	 * @return
	 */
	public TableCsv doImportCSVTable(File selectedFile, GDContext context) {
		TableCsv tabCSV = null;
		// The CSV model is fetched before the try, so a failure to obtain it is not caught here.
		TableDataCsv csvTabData = (TableDataCsv) context.getInput(DataModelManager.class).getDataModel(CSVTABLES);
		try {
			TableCsvImporter importCSV = new TableCsvImporter(selectedFile);
			Status st = importCSV.doImport();
			// The import registers the table in two places: the shared CSV model, where it is
			// later found by absolute path, and the view's properties map, keyed by file name. A
			// second file with the same name replaces the earlier properties entry.
			if (st.isOK()) {
				tabCSV = new TableCsv();
				tabCSV.setName(selectedFile.getName());
				tabCSV.setPath(selectedFile.getAbsolutePath());				
				tabCSV.setProfilsCSV(importCSV.getProfiles());
				tabCSV.setTitles(importCSV.getTitles());
				
				csvTabData.addCsvTable(tabCSV);	
				//Add to TableProperties properties.
				TableProperties tabProps = new TableProperties();
				tabProps.setName(tabCSV.getName());
				tabProps.setPath(tabCSV.getPath());
				tabProps.setType("csv");
				tabProps.setIcon(TableProperties.TABLE_CSV_IMAGE);
				JobGeneratorComponent view = (JobGeneratorComponent) getView();
				view.getTablesProperties().put(tabCSV.getName(), tabProps);
			}
			// Returns null when the importer's status is not OK or when an exception was logged.
			// The caller then leaves the combo box unchanged.
			return tabCSV;
		} catch (Exception ex) {
			LOGGER.error("Problem to import csv table ", ex);
			return null;
		}
	}

	public boolean checkFile(File path) {
		return true;
	}

	/**
	 * Cancel action
	 * 
	 * @param e
	 */
	public void doCancel(ActionEvent e) {
		((JobGeneratorComponent) getView()).setVisible(false);
	}

	/**
	 * udpate associations between table/model
	 */
	public void updateAssociations() {
		try {
			// Refills the combo box and then reapplies its current selection, so the shown data
			// table matches the associations after they change.
			JobGeneratorComponent view = (JobGeneratorComponent) getView();
			view.fillTablesBox();
			doChangeTable();
		} catch (Exception ex) {
			LOGGER.error("updateAssociations: ", ex);
		}
	}

	/**
	 * do change asProduction table.
	 */
	public void doChangeTable() {
		try {
			JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
			JobGeneratorComponent view = (JobGeneratorComponent) getView();
			JComboBox boxTable = gui.getTableComboBox();
			// A missing combo box or an empty selection leaves the current table on screen.
			if (boxTable == null) {
				return;
			}
			String tableName = (String) boxTable.getSelectedItem();
			if (tableName == null) {
				return;
			}
			doChangeTable(tableName);

		} catch (Exception ex) {
			LOGGER.error("doChangeAsproTable: ", ex);

		}
	}

	public void doChangeTable(String tableName) {
		JobGeneratorComponent view = (JobGeneratorComponent) getView();
		JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
		TableDataCsv csvTabData = (TableDataCsv) view.getContext().getInput(DataModelManager.class).getDataModel(CSVTABLES);
		JComboBox<String> boxTable = gui.getTableComboBox();
		// Selects the name in the combo box first, so a table reached through doAddCSVTable
		// becomes the combo's current entry.
		boxTable.setSelectedItem(tableName);
		TableProperties tabProps = view.getTablesProperties().get(tableName);
		// A name without properties, or with a type other than "csv", takes the flow branch.
		if (tabProps != null && tabProps.getType().equals("csv")) {
			String path = tabProps.getPath();
			TableCsv tabCsv = csvTabData.getCsvTable(path);
			// For a csv table, the CSV data table is rebuilt from the shared model by path and
			// placed in the table pane. The command buttons are enabled and both job card controls
			// are disabled.
			DataTable<ProfilElemCSVTab> dataTableCSV = view.buildCSVDataTable(tabCsv);
			view.setDataTableCSV(dataTableCSV);
			JScrollPane tablePane = gui.getTablePane();
			tablePane.setViewportView(dataTableCSV.getGUI());
			view.updateCommandButton(true);
			gui.getRunJobCardB().setEnabled(false);
			gui.getRunJobCardI().setEnabled(false);
		} else {
			gui.getRunJobCardB().setEnabled(true);
			gui.getRunJobCardI().setEnabled(true);
			// When buildFlowDataTable returns null for the name, the table pane is cleared and
			// updateCommandButton receives false.
			DataTable<ProfElementFlowTab> dataTableFlow = view.buildFlowDataTable(tableName);
			view.setDataTableFlow(dataTableFlow);
			JScrollPane tablePane = gui.getTablePane();
			tablePane.setViewportView(dataTableFlow == null ? null : dataTableFlow.getGUI());
			view.updateCommandButton(dataTableFlow != null);
		}
	}

	public void doChangeTable(ActionEvent e) {
		doChangeTable();
	}
}
