/*
 * Builds the production view panel. It stacks a menu bar and a toolbar at the top and fills the
 * rest with a tabbed pane whose tabs run along the bottom. The constructor calls
 * initProductionViewPanel, which creates the menu bar first; each menu builder then adds its menu
 * to that shared bar, so the menus appear in call order. The toolbar builder creates five icon
 * buttons that share one border listener. The Maspro items carry the public action command
 * constants so that an action listener can tell them apart.
 */
package com.rentatix.geodesk.component.production.gui.prod;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.common.ButtonBorderListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class ProductionViewGUI extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Action commands set on the three Maspro menu items; getActionCommand on their events returns
	 * one of these, whatever the visible label says.
	 */
	public static final String EXTRACT_FROM_MODEL_ACTION = "EXTRACT_FROM_MODEL_ACTION";
	public static final String EXTRACT_FROM_JOB_ACTION = "EXTRACT_FROM_JOB_ACTION";
	public static final String LAUNCH_FROM_MODEL_ACTION = "LAUNCH_FROM_MODEL_ACTION";

	/**
	 * Visible labels for menus, items and buttons; the Run menu label and the Run button label are
	 * separate constants with the same text.
	 */
	private static final String MENU_STATS = "Stats";

	private static final String MENU_SCRIPTS = "Scripts";

	private static final String MENU_QUEUES = "Run";

	private static final String MENU_MASPRO = "Maspro";

	private static final String ITEM_STATS_EXEC = "Stats Exec";

	private static final String ITEM_STATS_LIST = "Stats List";

	private static final String ITEM_STATS_ASPRO = "Stats Maspro";

	private static final String ITEM_MASPRO_CURRENT = "From current model";

	private static final String ITEM_MASPRO_JOB = "From job";

	private static final String ITEM_MASPRO_OTHER_MODEL = "From other model...";


	private static final String BUTTON_RUN = "Run";

	private static final String BUTTON_EXPORT = "Export Excel";

	private static final String BUTTON_CLEARFIL = "Clear Filter";

	private static final String BUTTON_MARKASLOST = "Mark As Lost";

	private static final String BUTTON_DELETE = "Delete";

	private static final String RUN_ICON = "silk/bullet_go.png";

	private static final String DELETE_ICON = "silk/delete.png";

	private static final String TOOLTIP_RUN = "Run jobs selection";

	private static final String TOOLTIP_EXPORT = "Export view to .xls or .csv Excel format";

	private static final String TOOLTIP_FILTER = "Set full table";

	private static final String TOOLTIP_MARKASLOST = "Mark As Lost job selection";

	private static final String TOOLTIP_DELETE = "Delete jobs selection";

	/**
	 * Menu components are package-private and are filled in by the build methods, so they stay
	 * null until initProductionViewPanel has run.
	 */
	JMenu statMenu = null;
	JMenu scriptMenu =null;
	JMenu submitMenu = null;
	JMenu masproRunMenu_;
	JMenuItem extractMasproFrModelItem_;
	JMenuItem extractMasproFrJobItem_;
	JMenuItem launchMasproModelItem_;
	JMenuBar menuBar = null;

	private JButton runButton;
	private JButton exportExcelButton;
	private JButton clearFilterButton;
	private JButton markAsLostButton;
	private JButton deleteButton;
	
	/**
	 * One listener instance is registered on all five toolbar buttons, paired with the
	 * ButtonBorderListener.BUTTON_BORDER that is set on each of them.
	 */
	private ButtonBorderListener buttonBorderListener    = new ButtonBorderListener();

	private JTabbedPane allViews = null;

	public ProductionViewGUI (){
		initProductionViewPanel();
	}

	/**
	 * menuBar must be created before the build methods run, since each of them adds its menu to
	 * it.
	 */
	public void initProductionViewPanel(){
		//Creates the menu bar
		menuBar = new JMenuBar();
		menuBar.setName("PRODUCTION_VIEW_MENUBAR");

		// A left-aligned FlowLayout with 2-pixel gaps replaces the bar's default layout, so the
		// menus are packed from the left.
		menuBar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		
		
		// submit menu
		buildSubmitMenu();
		// Menus appear in the order the builders run: Run, Maspro, Scripts, Stats.
		buildMasproMenu();
		//script menu
		buildScriptMenu();

		// stats menu
		buildStatMenu();

		// The BorderLayout must be set before the add calls below, because the NORTH and CENTER
		// constraints are registered with whatever layout the panel has when add runs; both gaps
		// are 10 pixels.
		setLayout(new BorderLayout(10,10));
		// menu bar and toolbar stacked on top
		JPanel north=new JPanel();
		// A vertical BoxLayout stacks the menu bar above the toolbar inside the single NORTH slot.
		north.setLayout(new BoxLayout(north,BoxLayout.Y_AXIS));
		north.add(menuBar);

		JToolBar toolBarButton = buildToolbar();
		north.add(toolBarButton);
		add(north,BorderLayout.NORTH);
		
		// panel with tabs
		allViews = new JTabbedPane();
		allViews.setTabPlacement(JTabbedPane.BOTTOM);
		
		allViews.setName("JOB_TABBED_PANE");
		
		add(allViews, BorderLayout.CENTER);
	}
	
	
	
	/**
	 * The Stats items are local variables with fixed names, so other code reaches them only
	 * through the menu they are added to.
	 */
	private void buildStatMenu() {
		statMenu = new JMenu(MENU_STATS);

		JMenuItem itemStatExec = new JMenuItem(ITEM_STATS_EXEC);
		itemStatExec.setName("STATS_EXEC_MENU");
		JMenuItem itemStatLists = new JMenuItem(ITEM_STATS_LIST);
		itemStatLists.setName("STATS_LIST_MENU");
		JMenuItem itemStatAsprodesk = new JMenuItem(ITEM_STATS_ASPRO);
		itemStatAsprodesk.setName("STATS_ASPRODESK_MENU");
		statMenu.add(itemStatExec);
		statMenu.add(itemStatLists);
		statMenu.add(itemStatAsprodesk);

		menuBar.add(statMenu);
	}

	private void buildScriptMenu() {
		
		scriptMenu = new JMenu(MENU_SCRIPTS);
		scriptMenu.setName("SCRIPT_MENU");

		menuBar.add(scriptMenu);

	}

	private void buildSubmitMenu() {
		submitMenu = new JMenu(MENU_QUEUES);
		submitMenu.setName("SUBMIT_PROD_VIEW_MENU");
		menuBar.add(submitMenu);

	}

	/**
	 * Each of the three items gets a tooltip, a fixed name and an action command before it is
	 * added, in the order current model, job, other model.
	 */
	private void buildMasproMenu() {
		masproRunMenu_ = new JMenu(MENU_MASPRO);
		masproRunMenu_.setName("MASPROC_MENU");

		// from current model file
		extractMasproFrModelItem_ = new JMenuItem(ITEM_MASPRO_CURRENT);
		extractMasproFrModelItem_.setToolTipText("Execute the maspro commands from the job model of this job");
		extractMasproFrModelItem_.setName("EXTRACT_MASPRO_MODEL");
		extractMasproFrModelItem_.setActionCommand(EXTRACT_FROM_MODEL_ACTION);
		masproRunMenu_.add(extractMasproFrModelItem_);

		// from job
		extractMasproFrJobItem_ = new JMenuItem(ITEM_MASPRO_JOB);
		extractMasproFrJobItem_.setToolTipText("Execute the maspro commands from the job");
		extractMasproFrJobItem_.setName("EXTRACT_MASPRO_JOB");
		extractMasproFrJobItem_.setActionCommand(EXTRACT_FROM_JOB_ACTION);
		masproRunMenu_.add(extractMasproFrJobItem_);

		// from other model file
		launchMasproModelItem_ = new JMenuItem(ITEM_MASPRO_OTHER_MODEL);
		launchMasproModelItem_.setToolTipText("Execute the maspro commands from a new maspro model");
		launchMasproModelItem_.setName("LAUNCH_MASPRO_MODEL");
		launchMasproModelItem_.setActionCommand(LAUNCH_FROM_MODEL_ACTION);
		
		masproRunMenu_.add(launchMasproModelItem_);

		menuBar.add(masproRunMenu_);
	}

	/**
	 * build tool bar for production view
	 * @return JToolBar
	 */
	private JToolBar buildToolbar() {
		JToolBar toolBarButton=new JToolBar();
		// A horizontal BoxLayout replaces the toolbar's own layout so that the glue added later
		// can take up the free width.
		toolBarButton.setLayout( new BoxLayout(toolBarButton,BoxLayout.X_AXIS));
		
		toolBarButton.putClientProperty("JToolBar.isRollover",Boolean.TRUE);

		runButton = new JButton(BUTTON_RUN,
				ImageIconService.getGaiaIcon(RUN_ICON));
		runButton.setName("RUN_BUTTON");
		runButton.setToolTipText(TOOLTIP_RUN);
		// Every button gets the same setup: text centered under the icon, the shared border, no
		// filled content area and no opacity, so only border and icon are drawn over the toolbar,
		// plus the shared mouse listener.
		runButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		runButton.setHorizontalTextPosition(AbstractButton.CENTER);
		runButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		runButton.setContentAreaFilled(false);
		runButton.setOpaque(false);
		runButton.addMouseListener(buttonBorderListener);

		exportExcelButton = new JButton(BUTTON_EXPORT,
				ImageIconService.getGaiaIcon("excel.png"));
		exportExcelButton.setName("EXPORT_EXCEL_BUTTON");
		exportExcelButton.setToolTipText(TOOLTIP_EXPORT);
		exportExcelButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		exportExcelButton.setHorizontalTextPosition(AbstractButton.CENTER);
		exportExcelButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		exportExcelButton.setContentAreaFilled(false);
		exportExcelButton.setOpaque(false);
		exportExcelButton.addMouseListener(buttonBorderListener);

		// Loaded with ClassLoader.getSystemResource from the images folder on the classpath; if
		// the file is absent, the URL is null, which the ImageIcon constructor does not accept.
		clearFilterButton = new JButton(BUTTON_CLEARFIL,
				new ImageIcon(ClassLoader.getSystemResource("images/clearFilter.png")));
		clearFilterButton.setName("CLEAR_FILTER_BUTTON");
		clearFilterButton.setToolTipText(TOOLTIP_FILTER);
		clearFilterButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		clearFilterButton.setHorizontalTextPosition(AbstractButton.CENTER);
		clearFilterButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		clearFilterButton.setContentAreaFilled(false);
		clearFilterButton.setOpaque(false);
		clearFilterButton.addMouseListener(buttonBorderListener);

		markAsLostButton = new JButton(BUTTON_MARKASLOST, new ImageIcon(ClassLoader.getSystemResource("images/contexthelp.png")));
		markAsLostButton.setName("MARK_AS_LOST");
		markAsLostButton.setToolTipText(TOOLTIP_MARKASLOST);
		markAsLostButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		markAsLostButton.setHorizontalTextPosition(AbstractButton.CENTER);
		markAsLostButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		markAsLostButton.setContentAreaFilled(false);
		markAsLostButton.setOpaque(false);
		markAsLostButton.addMouseListener(buttonBorderListener);
		
		deleteButton = new JButton(BUTTON_DELETE,
				ImageIconService.getGaiaIcon(DELETE_ICON));
		deleteButton.setName("DELETE_JOB");
		deleteButton.setToolTipText(TOOLTIP_DELETE);
		deleteButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		deleteButton.setHorizontalTextPosition(AbstractButton.CENTER);
		deleteButton.setBorder(ButtonBorderListener.BUTTON_BORDER);
		deleteButton.setContentAreaFilled(false);
		deleteButton.setOpaque(false);
		deleteButton.addMouseListener(buttonBorderListener);
		
		// Order from left to right: Run, a separator, Mark As Lost, Delete, then glue, then Clear
		// Filter and Export Excel.
		toolBarButton.add(runButton);
		toolBarButton.addSeparator();

		toolBarButton.add(markAsLostButton);
		toolBarButton.add(deleteButton);
		
		// The glue stretches to fill spare width, which pushes the last two buttons to the right
		// end of the toolbar.
		toolBarButton.add( Box.createGlue() );
		
		toolBarButton.add(clearFilterButton);
		toolBarButton.add(exportExcelButton);
		return toolBarButton;
	}
}
