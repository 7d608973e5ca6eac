package com.rentatix.geodesk.component.task.view;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.component.databoard.command.lsub.LsubManagerCommandBuilder;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.component.menumanager.SeparatorBuilder;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.component.task.contoller.ProductionBoardTaskController;
import com.rentatix.geodesk.component.task.contoller.SubmitTaskCommandBuilder;
import com.rentatix.geodesk.component.task.gui.ProductionBoardTaskGUI;
import com.rentatix.geodesk.component.task.gui.ProductionBoardTaskTableRenderer;
import com.rentatix.geodesk.component.task.model.ProductionBoardTaskModel;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.toolkit.gui.sortfiltertable.FilterAndSortModel;
import com.rentatix.toolkit.gui.sortfiltertable.FilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortFilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Component building data storage content, managing production owners and
 * models. This component builds menu of the mask used to display production
 * owners and models.
 * 
 */
public class ProductionBoardTaskView extends GDComponent {
	//
	// Attributes.
	//

	/**
	 * Model displayed by the component.
	 */
	private ProductionBoardTaskModel _model;

	/**
	 * Process manager providing the models.
	 */
	private ProcessManager _processMgr;

	/**
	 * Managed mask.
	 */
	private Mask _mask;

	/**
	 * Renderer used to display table cells.
	 * 
	 */
	private ProductionBoardTaskTableRenderer _viewTabRenderer;

	/**
	 * Data Model associated with the table.
	 */
	private ProductionBoardTaskTableModel _productionBoardTaskModel;

	/**
	 * Table containing the models and their jobs, with filter and sort.
	 */
	private SortFilterTable _allJobsTable = null;

	/**
	 * Sortable part of the jobs table.
	 */

	private SortTable _jobsTable = null;
	
	/**
	 * Menu item of the mask.
	 */
	public static final String MENU_FILE = "File";
	public static final String MENU_QUEUE = "Queues";

	//
	// Constructors/Finalizer.
	//

	/**
	 * @param processMgr
	 *            the process manager
	 */
	public ProductionBoardTaskView(GDContext ctx, ProcessManager processMgr,
			String maskName) {

		super(ctx);
		_processMgr = processMgr;

		// Registration must come before the get below, which fetches the mask stored under
		// maskName.
		MaskManager.instance().register(maskName, "MAINFRAME",
				ProductionBoardTaskGUI.class);

		_mask = MaskManager.instance().get(maskName);

	}

	/**
	 * Makes components ready to display.
	 */
	protected void initView() {

		super.initView();
		// Must run before buildMenuBar. createTable reads _model, which is assigned only in
		// createModel.
		createTable();

		buildMenuBar();

	}

	/**
	 * Creates the jobs table and adds it to the mask panel.
	 */
	public void createTable() {
		
		// The table model and the renderer share the same component model.
		_productionBoardTaskModel = new ProductionBoardTaskTableModel(_model);

		_viewTabRenderer = new ProductionBoardTaskTableRenderer(_model);

		JPanel panel = (JPanel) _mask
				.getComponent("PRODUCTION_BOARD_TASK_PANEL");

		_allJobsTable = new SortFilterTable(_productionBoardTaskModel);
		
		_allJobsTable.setName("ALL_JOBS_TABLE");
		
		// The sort table is the visible part. Selection, widths and the renderer all apply to it,
		// and getSelectedModels reads its rows.
		_jobsTable = _allJobsTable.getSortTable();
	
		_jobsTable.setName("JOB_TABLE");
		
		_jobsTable.setHeaderBackgroundColor(new Color(176, 196, 222));

		_jobsTable.setRowSelectionAllowed(true);

		_jobsTable.setCellSelectionEnabled(true);

		// With auto-resize off, the preferred widths below are used as given instead of being
		// stretched to the panel. The filter table is set the same way.
		_jobsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		FilterTable filterTab = _allJobsTable.getFilterTable();

		filterTab.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// The indices follow resetColumnNames: 0 Owners, 1 Models, 2 Jobs.
		_jobsTable.getColumnModel().getColumn(0).setPreferredWidth(150);
		_jobsTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		_jobsTable.getColumnModel().getColumn(2).setPreferredWidth(250);

		_jobsTable.setRenderer(_viewTabRenderer);

		panel.add(_allJobsTable, BorderLayout.CENTER);

		// Validate after adding so the panel lays out the new table.
		panel.validate();

	}

	/**
	 * Builds the menu bar of the mask: File and Queues menus, and hides the
	 * build buttons for jobs.
	 */
	public void buildMenuBar() {

		JMenuBar menuBar = (JMenuBar) _mask
				.getComponent("PRODUCTION_BOARD_TASK_MENUBAR");

		JButton buildButton = (JButton) _mask.getComponent("BUILD_BUTTON");

		JButton buildRunButton;

		buildRunButton = (JButton) _mask.getComponent("BUILD_RUN_BUTTON");

		// Build and Build&Run are hidden only when the production type is exactly "job".
		ProductionBoardTaskModel model = (ProductionBoardTaskModel) getModel();
		// hide build and build&run buttons for jobs
		if (model.getProdType().equals("job")) {

			buildButton.setVisible(false);
			buildRunButton.setVisible(false);

		}

		JMenu fileMenu = new JMenu(MENU_FILE);
		menuBar.add(fileMenu);
		fileMenu.setName("FILE_MENU");
		buildFileMenu(fileMenu);

		JMenu submitMenu = new JMenu(MENU_QUEUE);
		// The Queues menu is second on the bar. updateMenuBar re-inserts it at index 1 and fetches
		// it from the mask as "SUBMIT_MENU".
		menuBar.add(submitMenu);
		submitMenu.setName("SUBMIT_MENU");
		buildSubmitMenu(submitMenu);

		// The glue pushes the logo label to the right end of the bar.
		menuBar.add(Box.createHorizontalGlue());

		menuBar.add(new JLabel(new ImageIcon(ClassLoader
				.getSystemResource("images/cggveritasSmall.png"))));

	}

	/**
	 * Creates controller associated with the component.
	 * 
	 * @return ProductionBoardTaskController Default controller used for the
	 *         component.
	 */
	protected ControllerI createDefaultController() {

		ProductionBoardTaskController ctrl = new ProductionBoardTaskController(
				(GDContext) getContext(), _mask, _model);

		ctrl.setView(this);

		return ctrl;

	}

	/**
	 * @see com.rentatix.geodesk.component.common.GDComponent#createSource(java.lang.Object)
	 */
	protected Component createSource(Object source) {

		return null;

	}

	/**
	 * @see GDComponent#createSubComponent
	 */
	protected void createSubComponent() {

	}

	/**
	 * returns the mask.
	 * 
	 * @return Mask mask.
	 */
	public Mask getMask() {

		return _mask;

	}

	/**
	 * Creates model of the component.
	 */
	protected ModelI createModel() {

		_model = new ProductionBoardTaskModel((GDContext) getContext(),
				_processMgr);

		return _model;
	}

	/**
	 * Constructs the File menu.
	 * 
	 * @param fileMenu
	 *            File menu of the menu bar.
	 */
	public void buildFileMenu(JMenu fileMenu) {

		JMenuItem newWindow = new JMenuItem("New Window");
		
		newWindow.setName("NEW_WINDOW");
		
		fileMenu.add(newWindow);

		JMenuItem closeItem = new JMenuItem("Close");
		
		closeItem.setName("CLOSE_PRODUCTION_BOARD_TASK_MENU_ITEM");
		
		fileMenu.add(closeItem);

	}

	/**
	 * Returns the process manager
	 * 
	 * @return ProcessManager the process manager.
	 */
	public ProcessManager getProcessMgr() {

		return _processMgr;

	}

	/**
	 * Constructs the queue submission menu.
	 * 
	 * @param submitMenu
	 *            Queue menu of the menu bar.
	 */

	public void buildSubmitMenu(JMenu submitMenu) {

		// Old entries are cleared first, so a rebuild after a config update does not stack
		// duplicates.
		submitMenu.removeAll();
		MenuBuilder menuBuilder_ = new MenuBuilder();
		menuBuilder_.buildMenu(getContext(), submitMenu);
		List<MenuEntryBuilderI> menuEntryList = new ArrayList<MenuEntryBuilderI>();

		List<String> configCommandsNames = ((GDContext) getContext())
				.getConfig().getKeys("submit");

		// Add in the menu the templates that we found in the configuration
		for (int i = 0; configCommandsNames != null
				&& i < configCommandsNames.size(); i++) {
			String commandName = configCommandsNames.get(i);
			String commandValue = (String) ((GDContext) getContext())
					.getConfig().get("submit", commandName);
			SubmitTaskCommandBuilder sub = new SubmitTaskCommandBuilder(this);
			sub.setLabel(commandName);

			// Keys whose configured value is the empty string get no menu item.
			if (!commandValue.equals("")) {
				sub.setDescription(commandValue);
				menuEntryList.add(CommandMenuItemBuilder.make(sub));
			}
		}

		// Always added, even when no submit entries precede it.
		menuEntryList.add(new SeparatorBuilder());

		LsubManagerCommandBuilder cmdB = new LsubManagerCommandBuilder();
		menuEntryList.add(CommandMenuItemBuilder.make(cmdB));
		menuBuilder_.setEntryBuilders(menuEntryList);
		menuBuilder_.buildMenu(getContext(), submitMenu);
	}

	/**
	 * Updates menu bar.
	 * 
	 * @param typeMenu
	 *            Type of the menu to rebuild.
	 */

	public void updateMenuBar(String typeMenu) {

		ProductionBoardTaskController controller = (ProductionBoardTaskController) getController();
		// Actions are detached before the rebuild and attached again after it, so the rebuilt
		// items are wired.
		controller.removeTargetActions();

		JMenuBar menuBar = (JMenuBar) _mask
				.getComponent("PRODUCTION_BOARD_TASK_MENUBAR");

		// Only "submit" rebuilds a menu. Any other type just revalidates the bar.
		if (typeMenu.equals("submit")) {

			JMenu submitMenu = (JMenu) _mask.getComponent("SUBMIT_MENU");
			buildSubmitMenu(submitMenu);
			menuBar.add(submitMenu, 1);

		}

		menuBar.validate();
		controller.addActions();

	}

	protected void updateView() {

		Message message = getModelMessage();

		if (message != null) {

			if (message.equals("UPDATECONFIG")) {

				String typeMenu = (String) message.getUserData();
				
				updateMenuBar(typeMenu);

			} else if (message.equals("DELETE_DATA")
					|| message.equals("INSERT_DATA")
					|| message.equals("UPDATE_DATA")) {

				// Only the first element is checked. A Job there refreshes the whole table. An
				// empty list throws IndexOutOfBoundsException.
				List data = (List) message.getUserData();

				Object o = data.get(0);

				if (o instanceof Job) {

					_productionBoardTaskModel.fireTableDataChanged();

				}

			}

		}

	}

	/**
	 * Returns the models selected in the table.
	 * 
	 * @return selected models.
	 */

	public List<Node> getSelectedModels() {

		ArrayList<Node> selectedModels = new ArrayList<Node>();

		int[] selectedModelsIndices = _jobsTable.getSelectedRows();

		List<Node> models = _model.getModels();

		// map view rows to model rows to handle sort and filter

		FilterAndSortModel mod = _jobsTable
				.getFilterSortModel();

		Vector<Integer> filteredValues = mod.getFilteredValue_();

		for (int i = 0; i < selectedModelsIndices.length; i++) {

			// Converts a view row to a model row. With filteredValues [2, 5], selected view row 1
			// maps to models.get(5).
			int rindexFromModel = filteredValues.get(selectedModelsIndices[i]);

			selectedModels.add(models.get(rindexFromModel));

		}

		return selectedModels;

	}

}
