/*
 * Builds and drives a job-generation window for one model node. The constructor wires in the
 * model, fetches the PROJECT and ASPRO data models, and then calls initDeviceFromData. That method
 * fills the table combo box with the flow tables tied to the model node, prepares the queue and
 * command panel, builds a flow DataTable for the selected table and loads the model file into the
 * editor. tablesProperties_ maps each table name to its type and is filled while the combo box is
 * populated; getTable later reads it to pick between the flow table and the CSV table. Each build
 * call replaces the stored DataTable and wires its mouse and selection listeners back into this
 * component.
 */
package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.component.datatable.DataTable;
import com.rentatix.gaia.foundation.component.datatable.DataTableBuilder;
import com.rentatix.gaia.foundation.component.datatable.impl.SimpleDataTableFormat;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.prodboard.QueuesComboBoxPanel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.tablescsv.ProfilCsv;
import com.rentatix.geodesk.tablescsv.TableCsv;
import com.google.common.primitives.Ints;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Component that operates about Job generation.
 */
public class JobGeneratorComponent extends GUIComponent {

	private static final Logger LOGGER = Logger.getLogger(JobGeneratorComponent.class);
	/**
	 * Name of the only register used as a data column in the flow table; buildFlowDataTable looks
	 * it up by name in the ASPRO table.
	 */
	private static final String FIRSTREGNAME = "R1";
	/**
	 * Title of the trailing check-box column that both table builders append after the data
	 * columns.
	 */
	private static final String JOB = "Job";
	private String modelPath_;
	private String modelName_;
	private Node modelNode_;
	private Node parentNode_;
	private ProjectData projectData_;
	private AsproData asproData_;
	private AsproTable asproTable_;
	private List<Profil> profs_;
	private DataTable<ProfElementFlowTab> dataTableFlow_;
	private DataTable<ProfilElemCSVTab> dataTableCSV_;
	/**
	 * Keyed by table name; each value records whether the table is "flow" or "csv". getTable
	 * relies on the currently selected combo entry being present here.
	 */
	private HashMap<String, TableProperties> tablesProperties_;
	private List<OneQueue> queuesName_ = new ArrayList<>();

	/**
	 * The modelPath is kept for the editor and the file pane, while the model name is shown in the
	 * name text field.
	 */
	public JobGeneratorComponent(Node modelNode, Node parentNode, String modelPath, GDContext context, Container parentGUI) {
		super(parentGUI, true);
		setContext(context);
		setParentGUI(parentGUI);
		JobGeneratorModel model = new JobGeneratorModel(this, context);
		setModel(model);
		modelNode_ = modelNode;
		parentNode_ = parentNode;
		modelPath_ = modelPath;
		if (modelNode_ != null) {
			modelName_ = modelNode_.getName();
		} else {
			// Without a node, the name is the last path segment: on a Unix path
			// "/work/models/m1.txt" this gives "m1.txt".
			modelName_ = StringUtils.substringAfterLast(modelPath, File.separator);
		}
		DataModelManager modelManager = context.getInput(DataModelManager.class);

		// Both data models must be in place before initDeviceFromData runs, because building the
		// table box and the flow table reads them.
		projectData_ = (ProjectData) modelManager.getDataModel("PROJECT");
		asproData_ = (AsproData) modelManager.getDataModel("ASPRO");
		// Created before initDeviceFromData, because getFlowTables writes into this map while the
		// combo box is filled.
		tablesProperties_ = new HashMap<>();
		initDeviceFromData();
	}

	@Override
	protected ControllerI createDefaultController() {
		JobGeneratorCtrl ctrl = new JobGeneratorCtrl();

		return ctrl;
	}

	@Override
	protected Component createSource(Object parent) {
		// ------------------------------------------------
		// Create the source depending on the object parent
		// ------------------------------------------------

		Container p = GUIComponent.getParentContainer((Component) parent);

		// -------------------------------------
		// Create the job generator frame/dialog
		// -------------------------------------

		JobGeneratorGUI gui = null;

		// Any parent that is not a Dialog is cast to Frame, so the parent container is expected to
		// be one of the two.
		if (p instanceof Dialog) {
			gui = new JobGeneratorGUI((Dialog) p);
		} else {
			gui = new JobGeneratorGUI((Frame) p);
		}

		return gui;
	}

	@Override
	protected void createSubComponent() {
	}

	public HashMap<String, TableProperties> getTablesProperties() {
		return tablesProperties_;
	}

	public void setTablesProperties(HashMap<String, TableProperties> tablesProperties) {
		tablesProperties_ = tablesProperties;
	}

	/**
	 * The model is created and set directly in the constructor, so this factory returns none.
	 */
	@Override
	protected ModelI createModel() {
		return null;
	}

	/**
	 * (re)initialize all the interface components based on the data model.
	 */
	public void initDeviceFromData() {
		try {
			JobGeneratorModel model = (JobGeneratorModel) getModel();
			// The model is set in the constructor; if it is absent, nothing is initialized.
			if (model == null) {
				return;
			}

			JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
			JTextField modelName = gui.getMastmodelT();
			modelName.setText(modelName_);

			// Runs first, so that the combo box items and tablesProperties_ exist before the
			// selected table is read below.
			fillTablesBox();

			// The panel gets its context and layout before the stored command is selected. The
			// listener is registered last, so user selections are written back through
			// updateCommand.
			gui.getQueuesComboBoxPanel().setContextAndCreateLayout((GDContext) getContext());
			gui.getQueuesComboBoxPanel().updateCommandsIfChanged();
			fillCommandsBox(gui.getQueuesComboBoxPanel());
			gui.getQueuesComboBoxPanel().addSelectionListener(new QueuesComboBoxPanel.SelectionListener() {

				@Override
				public void commandSelected(String command) {
					updateCommand(command);
				}
			});

			/* Check if there are flow tables */
			if (gui.getTableComboBox().getItemCount() > 0) {
				String tableName = gui.getTableComboBox().getSelectedItem().toString();
				if (tableName != null) {
					dataTableFlow_ = buildFlowDataTable(tableName);
					JScrollPane tablePane = gui.getTablePane();
					// A failed build returns null, which leaves the scroll pane empty instead of
					// showing a stale table.
					tablePane.setViewportView(dataTableFlow_ == null ? null : dataTableFlow_.getGUI());
				}
			} else {
				// With no flow table to act on, every run, build and preview action is disabled.
				updateCommandButton(false);
			}
			EditorJob editor = gui.getjEditorMaster();
			editor.init(modelPath_);

			gui.getTabbedPane().setSelectedIndex(1);
			gui.pack();
			gui.setLocationRelativeTo(this.getParentGUI());
		} catch (Exception ex) {
			LOGGER.error("Problem on initDeviceFromData ", ex);
		}
	}

	public void updateCommandButton(boolean status) {
		JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
		gui.getRunJobCardB().setEnabled(status);
		gui.getRunJobCardI().setEnabled(status);
		gui.getBuildB().setEnabled(status);
		gui.getBuildI().setEnabled(status);
		gui.getRunB().setEnabled(status);
		gui.getRunI().setEnabled(status);
		gui.getPreviewB().setEnabled(status);
		gui.getPreviewI().setEnabled(status);
	}

	/**
	 * Stores the selected command as the model node's "command" property, going through the DATA
	 * service so the change is persisted.
	 */
	public void updateCommand(String command) {
		Property property = projectData_.getProperty(modelNode_, "command");
		// An unchanged command returns early, so re-selecting the same entry causes no service
		// write.
		if (property != null && property.getValue() != null && property.getValue().equals(command)) {
			return;
		}

		DataServiceI dataService = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");

		// A model without a command property gets one inserted, as a "string" property of
		// ".config" type.
		if (property == null) {
			property = new Property("command", command, "string", ".config");
			property.setParentId(modelNode_.getId());
			dataService.insert(property);
			return;
		}
		// Update
		property.setValue(command);
		dataService.update(property);
	}

	/**
	 * Resolves the table node by name, parses its "id_oracle" property as an integer and stores
	 * the result as asproTable_. It then loads that table's profiles and builds one row per
	 * profile with two columns: the value of register R1 and the Job check box. For example, a
	 * table with 3 profiles gives 3 rows. A missing node returns null. A missing or non-numeric
	 * id_oracle throws, and that exception is caught below, so the method also returns null.
	 */
	public DataTable<ProfElementFlowTab> buildFlowDataTable(String tableName) {
		try {
			if (tableName == null) {
				return null;
			}

			/* Fill table */
			Node tableNode = projectData_.getAsproNode(tableName);
			// If no node matches tableName, no table is built and null is returned.
			if (tableNode != null) {
				Property ident_ora = projectData_.getProperty(tableNode, "id_oracle");
				String ident_oracle_s = ident_ora.getValue();
				Integer identOracle = Integer.parseInt(ident_oracle_s);

				asproTable_ = new AsproTable();
				asproTable_.setName(tableName);
				asproTable_.setIdent_table(identOracle);
			} else {
				return null;
			}
			List<Profil> tableProfils = asproData_.getProfiles(asproTable_, false);
			List<Register> listRegs = new ArrayList<>();
			Register firstRegister = asproData_.getRegisterByName(asproTable_, FIRSTREGNAME);
			listRegs.add(firstRegister);
			// One property slot for each register plus one for the Job column; with only R1 this
			// makes 2 slots.
			StaticProperty[] props = new StaticProperty[listRegs.size() + 1];
			List<SimpleDataTableFormat.ColumnDesc> columns = new ArrayList<>();

			for (int i = 0; i < listRegs.size(); i++) {
				Register reg = listRegs.get(i);
				columns.add(new SimpleDataTableFormat.ColumnDesc(String.class, reg.getDescription(), PropertyTypes.STRING));
				props[i] = new StaticProperty(reg.getDescription(), String.class, PropertyTypes.STRING);
			}
			// The Job column is a check box, unchecked for every row.
			columns.add(new SimpleDataTableFormat.ColumnDesc(Boolean.class, JOB, PropertyTypes.STRING));
			props[listRegs.size()] = new StaticProperty(JOB, String.class, PropertyTypes.STRING);

			ProfElementFlowTabFormat tableFormat = new ProfElementFlowTabFormat(columns);
			List<ProfElementFlowTab> profElements = new ArrayList<>();
			if (tableProfils != null) {
				for (Profil pr : tableProfils) {
					ProfElementFlowTab el = new ProfElementFlowTab(props, listRegs, pr);
					for (Register reg : listRegs) {
						GValue val = asproData_.getValue(pr, reg);
						el.setProperty(reg.getDescription(), val.getValue());
					}
					el.setProperty("Check", Boolean.FALSE);

					profElements.add(el);
				}
			}

			// Replaces any previous flow table. Filtering, sorting, column reordering and multiple
			// selection are all enabled.
			dataTableFlow_ = new DataTableBuilder().withManualFilteringAndHeaderPopupMenu(true).withManualSorting(true).withAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN)
					.withColumnOrderingAllowed(true).withColumnResizing(true).withMultipleSelection(true).build(tableFormat, profElements);
			dataTableFlow_.getGUI().getTable().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JTable jtable = dataTableFlow_.getGUI().getTable();

					// A right click shows the job actions popup at the click point. Other clicks
					// are not acted on.
					if (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3)) {
						showPopupMenu(jtable, e.getX(), e.getY());
					} else if (e.getClickCount() == 2) {
					}
				}
			});
			dataTableFlow_.getGUI().getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Each selection change updates the preview controls, because a preview needs
					// exactly one selected row.
					updateToolBarButtons(dataTableFlow_.getGUI().getTable());
				}
			});
			return dataTableFlow_;
		} catch (Exception ex) {
			LOGGER.error("fillTable ", ex);
			return null;
		}
	}

	/**
	 * Builds one column per CSV title plus the Job column, and one row per CSV profile. Values are
	 * matched to titles by position: with titles [A, B] and values ["1", "2"], A=1 and B=2. A
	 * profile with fewer values than titles throws an index error, which is caught below and turns
	 * into a null return.
	 */
	public DataTable<ProfilElemCSVTab> buildCSVDataTable(TableCsv tabCsv) {
		try {
			if (tabCsv == null) {
				return null;
			}

			List<String> titles = tabCsv.getTitles();
			List<ProfilCsv> profCSV = tabCsv.getProfilsCSV();

			StaticProperty[] props = new StaticProperty[titles.size() + 1];
			List<SimpleDataTableFormat.ColumnDesc> columns = new ArrayList<>();

			for (int i = 0; i < titles.size(); i++) {
				columns.add(new SimpleDataTableFormat.ColumnDesc(String.class, titles.get(i), PropertyTypes.STRING));
				props[i] = new StaticProperty(titles.get(i), String.class, PropertyTypes.STRING);
			}

			columns.add(new SimpleDataTableFormat.ColumnDesc(Boolean.class, JOB, PropertyTypes.STRING));
			props[titles.size()] = new StaticProperty(JOB, Boolean.class, PropertyTypes.STRING);

			ProfilElemCSVTabFormat tableFormat = new ProfilElemCSVTabFormat(columns);

			ArrayList<ProfilElemCSVTab> profElementsCSV = new ArrayList<>();
			// A null or empty profile list still yields a table with headers and no rows.
			if (profCSV != null && profCSV.size() > 0) {
				for (ProfilCsv csvProf : profCSV) {
					ProfilElemCSVTab elCSV = new ProfilElemCSVTab(props, csvProf, titles);
					int ind = 0;
					for (String title : titles) {
						elCSV.setProperty(title, csvProf.getValues().get(ind));
						ind++;
					}

					elCSV.setProperty("Check", Boolean.FALSE);

					profElementsCSV.add(elCSV);
				}
			}

			// Replaces any previous CSV table, with the same options as the flow table.
			dataTableCSV_ = new DataTableBuilder().withManualFilteringAndHeaderPopupMenu(true).withManualSorting(true).withAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN)
					.withColumnOrderingAllowed(true).withColumnResizing(true).withMultipleSelection(true).build(tableFormat, profElementsCSV);
			dataTableCSV_.getGUI().getTable().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JTable jtable = dataTableCSV_.getGUI().getTable();

					if (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3)) {
						showPopupMenu(jtable, e.getX(), e.getY());
					} else if (e.getClickCount() == 2) {
					}
				}
			});
			dataTableCSV_.getGUI().getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					updateToolBarButtons(dataTableCSV_.getGUI().getTable());
				}
			});
			return dataTableCSV_;
		} catch (Exception ex) {
			LOGGER.error("fillTable ", ex);
			return null;
		}
	}

	/**
	 * With more than one selected row, the preview button and the first popup item are hidden.
	 * With exactly one selected row, they are shown. With no selection, they stay as they were.
	 */
	public void updateToolBarButtons(JTable tab) {
		JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
		JPopupMenu popup = gui.getJobActionsPopup();
		if (tab.getSelectedRows().length > 1) {
			gui.getPreviewB().setVisible(false);
			popup.getComponent(0).setVisible(false);
		} else if (tab.getSelectedRows().length == 1) {
			gui.getPreviewB().setVisible(true);
			popup.getComponent(0).setVisible(true);
		}
	}

	/**
	 * Right-clicking a row outside the current selection makes that row the only selection.
	 * Right-clicking inside a multi-row selection keeps the whole selection, so the popup acts on
	 * all of those rows.
	 */
	public void showPopupMenu(JTable jtable, int x, int y) {
		JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
		int rowUnderMouse = jtable.rowAtPoint(new Point(x, y));

		if (!Ints.contains(jtable.getSelectedRows(), rowUnderMouse)) {
			jtable.getSelectionModel().setSelectionInterval(rowUnderMouse, rowUnderMouse);
		}
		gui.getJobActionsPopup().show(jtable, x, y);
	}

	/**
	 * Sets the renderer, clears the old items, adds the model's flow tables and selects the first
	 * one. Any exception is logged and leaves the box as it was at that point.
	 */
	public void fillTablesBox() {
		try {

			List<String> flowTables = getFlowTables(modelNode_);
			LOGGER.info("Fill table box: " + flowTables.size());

			getCsvTables(modelNode_);

			JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
			JComboBox boxTable = gui.getTableComboBox();

			TableBoxRenderer tabBoxRend = new TableBoxRenderer(this);
			boxTable.setRenderer(tabBoxRend);
			boxTable.removeAllItems();
			if (flowTables != null && flowTables.size() > 0) {
				for (String tableName : flowTables) {
					boxTable.addItem(tableName);
				}
				boxTable.setSelectedIndex(0);
			}

		} catch (Exception ex) {
			LOGGER.error("fillTableBox ", ex);
		}
	}

	List<String> getCsvTables(Node model) {
		return new ArrayList<>();
	}

	/**
	 * Registers each associated table name as type "flow". A name that appears twice simply
	 * overwrites its entry.
	 */
	List<String> getFlowTables(Node model) {
		List<String> flowTables = projectData_.getAssociatedTableNameForFile(modelNode_);
		for (String nameTab : flowTables) {
			TableProperties tabPr = new TableProperties(nameTab, "flow");
			tablesProperties_.put(nameTab, tabPr);
		}
		return flowTables;
	}

	/**
	 * Appends a table name, refreshes the box's look and makes the new entry the selected one.
	 */
	public void updateTablesBox(String tableName) {
		try {
			JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
			JComboBox boxTable = gui.getTableComboBox();
			boxTable.addItem(tableName);
			boxTable.updateUI();
			boxTable.setSelectedItem(tableName);

		} catch (Exception ex) {
			LOGGER.error("updateTableBox ", ex);
		}
	}

	/**
	 * Preselects the queue panel entry that matches the command stored on the model node. A
	 * property that is missing, null or empty leaves the panel's selection untouched.
	 */
	public void fillCommandsBox(QueuesComboBoxPanel queuesComboBoxPanel) {
		try {


			Property commandProp = projectData_.getProperty(modelNode_, "command");

			String command = null;
			if (commandProp != null) {
				command = commandProp.getValue();
			} else {
				return;
			}

			if (command == null || command.equals("")) {
				return;
			}

			queuesComboBoxPanel.selectFromCommand(command); // change selected command

		} catch (Exception ex) {
			LOGGER.error("fillCommandsBox: ", ex);
		}
	}

	/**
	 * Replaces the pane's content with the file at modelPath. try-with-resources closes both
	 * readers, and a read failure is only logged, leaving the pane as it was.
	 */
	public void updatePane(String modelPath, JEditorPane pane) {
		try {
			try (FileReader input = new FileReader(modelPath); BufferedReader in = new BufferedReader(input)) {
				pane.read(in, input);
			}

		} catch (Exception ex) {
			LOGGER.error("updatePane", ex);
		}

	}

	public List<Profil> getProfs() {
		return profs_;
	}

	public void setProfs(List<Profil> profs) {
		this.profs_ = profs;
	}

	public Node getModelNode() {
		return modelNode_;
	}

	public void setModelNode(Node modelNode) {
		this.modelNode_ = modelNode;
	}

	public ProjectData getProjectData() {
		return projectData_;
	}

	public void setProjectData(ProjectData projectData) {
		this.projectData_ = projectData;
	}

	public AsproData getAsproData() {
		return asproData_;
	}

	public void setAsproData(AsproData asproData) {
		this.asproData_ = asproData;
	}

	public AsproTable getAsproTable() {
		return asproTable_;
	}

	public void setAsproTable(AsproTable asproTable) {
		this.asproTable_ = asproTable;
	}

	public DataTable<ProfElementFlowTab> getDataTableFlow() {
		return dataTableFlow_;
	}

	public void setDataTableFlow(DataTable<ProfElementFlowTab> dataTable) {
		this.dataTableFlow_ = dataTable;
	}

	public DataTable<ProfilElemCSVTab> getDataTableCSV() {
		return dataTableCSV_;
	}

	public void setDataTableCSV(DataTable<ProfilElemCSVTab> dataTableCSV) {
		this.dataTableCSV_ = dataTableCSV;
	}

	public Node getParentNode() {
		return parentNode_;
	}

	public void setParentNode(Node parentNode) {
		this.parentNode_ = parentNode;
	}

	public String getModelPath() {
		return modelPath_;
	}

	public void setModelPath(String modelPath) {
		this.modelPath_ = modelPath;
	}

	/**
	 * gets the proper table depending on whether it is stored as a flow table or a CSV table
	 */
	public JTable getTable() {
		// Looks up the selected table's type. "csv" returns the CSV JTable; any other type returns
		// the flow JTable. The selected name must have an entry in tablesProperties_, and the
		// matching DataTable must already be built.
		JobGeneratorGUI gui = (JobGeneratorGUI) getGUI();
		JComboBox<String> boxTable = gui.getTableComboBox();
		String tableName = (String) boxTable.getSelectedItem();
		TableProperties tabProps = this.getTablesProperties().get(tableName);
		if (tabProps.getType().equals("csv")) {
			return dataTableCSV_.getGUI().getTable();
		}
		return dataTableFlow_.getGUI().getTable();
	}
}
