/*
 * Builds a panel whose top strip stacks an empty menu bar above a toolbar of four flat buttons:
 * Build, Build&Run, Run and Clear Filter. The constructor runs initProductionBoardPanel, which
 * creates the north container and asks buildToolbar for the button bar. Every button gets the same
 * text-under-icon layout, a plain 12 pt font, the shared ButtonBorderListener.BUTTON_BORDER and no
 * filled background. The buttons are held only as toolbar children, each with a component name set
 * on it.
 */
package com.rentatix.geodesk.component.task.gui;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.common.ButtonBorderListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ProductionBoardTaskGUI extends JPanel
{

	/**
	 * Created empty in initProductionBoardPanel and shown above the toolbar; this class adds no
	 * menus to it.
	 */
	private JMenuBar menuBar;
	/**
	 * Vertical BoxLayout container that fills the BorderLayout.NORTH region of this panel.
	 */
	private JPanel north = null;
	/**
	 * A single listener instance, registered as the mouse listener of every toolbar button.
	 */
	private ButtonBorderListener buttonBorderListener = new ButtonBorderListener();

	/**
	 * The label constants are the visible button texts; the icon constants are paths resolved by
	 * ImageIconService.getGaiaIcon.
	 */
	public static final String BUILD_BUTTON = "Build";
	public static final String BUILD_SUB_BUTTON = "Build&Run";
	public static final String SUBMIT_BUTTON = "Run";
	public static final String CLEAR_BUTTON = "Clear Filter";
	public static final String BUILD_ICON = "silk/brick.png";
	public static final String BUILD_SUB_ICON = "silk/brick_go.png";
	public static final String SUBMIT_ICON = "silk/bullet_go.png";

	public ProductionBoardTaskGUI()
	{
		initProductionBoardPanel();
	}

	/**
	 * Called once from the constructor; the 10-pixel gaps apply between BorderLayout regions, and
	 * only NORTH is filled here.
	 */
	void initProductionBoardPanel()
	{
		this.setName("PRODUCTION_BOARD_TASK_PANEL");
		this.setLayout(new BorderLayout(10, 10));

		menuBar = new JMenuBar();
		menuBar.setName("PRODUCTION_BOARD_TASK_MENUBAR");

		north = new JPanel();
		north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));

		JToolBar toolBarButton = buildToolbar();

		// Insertion order under the Y_AXIS BoxLayout puts the menu bar above the toolbar.
		north.add(menuBar);
		north.add(toolBarButton);

		this.add(north, BorderLayout.NORTH);
	}

	/**
	 * Builds a new toolbar on every call, so calling it again yields a second, separate set of
	 * buttons.
	 */
	public JToolBar buildToolbar()
	{
		/************* START TOOLBAR BUTTON BAR ************************/
		JToolBar toolBarButton = new JToolBar();
		// Replaces JToolBar's default layout so the buttons pack from the left edge and wrap like
		// a flow.
		toolBarButton.setLayout(new FlowLayout(FlowLayout.LEFT));
		// Client property read by the Swing look and feel to draw the toolbar buttons in rollover
		// style.
		toolBarButton.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

		JButton build_btn = new JButton(BUILD_BUTTON, ImageIconService.getGaiaIcon(BUILD_ICON));
		build_btn.setName("BUILD_BUTTON");
		// Text is placed under the icon and centred on it, giving the tall toolbar-button shape.
		build_btn.setVerticalTextPosition(SwingConstants.BOTTOM);
		build_btn.setHorizontalTextPosition(SwingConstants.CENTER);
		build_btn.setToolTipText("Build jobs for selection");
		// deriveFont returns new Font objects: the first call keeps the size and makes the style
		// plain, the second keeps the style and sets 12 pt.
		Font btnFont = build_btn.getFont();
		btnFont = btnFont.deriveFont(Font.PLAIN);
		btnFont = btnFont.deriveFont(12.0f);
		build_btn.setFont(btnFont);
		build_btn.setBorder(ButtonBorderListener.BUTTON_BORDER);
		// With no content fill and no opacity, the button paints only its border, icon and text
		// over the toolbar.
		build_btn.setContentAreaFilled(false);
		build_btn.setOpaque(false);
		build_btn.addMouseListener(this.buttonBorderListener);

		JButton sub_btn = new JButton(BUILD_SUB_BUTTON, ImageIconService.getGaiaIcon(BUILD_SUB_ICON));
		sub_btn.setName("BUILD_RUN_BUTTON");
		sub_btn.setVerticalTextPosition(SwingConstants.BOTTOM);
		sub_btn.setHorizontalTextPosition(SwingConstants.CENTER);
		sub_btn.setToolTipText("Build and run jobs for selection");
		btnFont = sub_btn.getFont();
		btnFont = btnFont.deriveFont(Font.PLAIN);
		btnFont = btnFont.deriveFont(12.0f);
		sub_btn.setFont(btnFont);
		sub_btn.setBorder(ButtonBorderListener.BUTTON_BORDER);
		sub_btn.setContentAreaFilled(false);
		sub_btn.setOpaque(false);
		sub_btn.addMouseListener(this.buttonBorderListener);

		JButton def_btn = new JButton(SUBMIT_BUTTON, ImageIconService.getGaiaIcon(SUBMIT_ICON));
		def_btn.setName("RUN_LAST_BUTTON");
		def_btn.setVerticalTextPosition(SwingConstants.BOTTOM);
		def_btn.setHorizontalTextPosition(SwingConstants.CENTER);
		def_btn.setToolTipText("Run last build for selection");
		btnFont = def_btn.getFont();
		btnFont = btnFont.deriveFont(Font.PLAIN);
		btnFont = btnFont.deriveFont(12.0f);
		def_btn.setFont(btnFont);
		def_btn.setBorder(ButtonBorderListener.BUTTON_BORDER);
		def_btn.setContentAreaFilled(false);
		def_btn.setOpaque(false);
		def_btn.addMouseListener(this.buttonBorderListener);

		// Unlike the other three, this icon comes from the system class path; the resource must
		// exist, because a null URL makes the ImageIcon constructor fail.
		JButton clearFilter = new JButton(CLEAR_BUTTON, new ImageIcon(ClassLoader.getSystemResource("images/clear.png")));
		clearFilter.setName("CLEAR_FILTER");
		clearFilter.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearFilter.setHorizontalTextPosition(SwingConstants.CENTER);
		clearFilter.setToolTipText("Clear Filter");
		btnFont = clearFilter.getFont();
		btnFont = btnFont.deriveFont(Font.PLAIN);
		btnFont = btnFont.deriveFont(12.0f);
		clearFilter.setFont(btnFont);
		clearFilter.setBorder(ButtonBorderListener.BUTTON_BORDER);
		clearFilter.setContentAreaFilled(false);
		clearFilter.setOpaque(false);
		clearFilter.addMouseListener(this.buttonBorderListener);

		// Add order is the left-to-right order on screen.
		toolBarButton.add(build_btn);
		toolBarButton.add(sub_btn);
		toolBarButton.add(def_btn);
		toolBarButton.add(clearFilter);

		return toolBarButton;
		/************* END TOOLBAR BUTTON BAR ************************/
	}

}
