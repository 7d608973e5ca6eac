/*
 * Builds the production board's Swing panel: a non-floating toolbar on top, a table holder in the
 * centre, and hover popups for actions, log and display options attached to toolbar controls. The
 * constructor does all layout through init. Package callers then fill it in: buildTableButtons
 * replaces the row of table toggle buttons, and addOverlayAction appends buttons to the popup
 * shown over Build&Run. The two option checkboxes are saved and restored through the GBeanState
 * pair buildGBean and loadFromGBean.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.gaia.foundation.common.config.GBeanState;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.prodboard.actions.TableSwitchAction;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.toolkit.gui.GuiUtils;
import com.rentatix.toolkit.gui.MenuButtonBuilder;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.popup.JidePopupFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class ProdBoardPanel extends JPanel implements GBeanState {
	
	private static final long serialVersionUID = -4511648581428499644L;
	private static final int MARGIN = 4;
	private static final Dimension TOOLBAR_SPACER_BIG = new Dimension(24, 8);
	private static final Dimension TOOLBAR_SPACER_SMALL = new Dimension(24, 8);
	
	/**
	 * loadFromGBean reads back the same keys buildGBean writes, so renaming one stops saved
	 * settings from being restored.
	 */
	private static final String SHOW_ONLY_LATEST_GBEAN_PROPERTY = "showOnlyLatest";
	private static final String HIDE_EMPTY_SLOTS_GBEAN_PROPERTY = "hideEmptySlots";
	
	JToolBar toolbar;
	JToolBar logToolbar;
	
	JButton buildAndRunButton;
    JButton runButton;
    JButton packButton;
    
    JPopupMenu tablesPopup;
    
    AbstractButton logButton;
    JButton stopButton;
    JButton clearLogButton;

    QueuesComboBoxPanel queuesComboBoxPanel_;
	JPanel tableHolder;
	JPanel queuePanel;
	/**
	 * Declared as Container but created as a JToolBar in init; buildTableButtons empties and
	 * refills it on every call.
	 */
	Container tableButtonsHolder;
    JCheckBox hideOldRuns;
    JCheckBox hideEmptySlots;
    JidePopup logPopup;
    JidePopup actionsPopup;
    JidePopup optionsPopup;
	JPopupMenu actionsMenu;
	private JPanel actionsBox;
	private JLabel optionsLabel;
	
	public ProdBoardPanel(){
		init();
	}
	
	@Override
	public GBeanI buildGBean() {
		GBean gBean = new GBean();
		// The checkbox held in hideOldRuns backs the showOnlyLatest key, matching its "Show only
		// latest" label.
		gBean.setBoolean(SHOW_ONLY_LATEST_GBEAN_PROPERTY, hideOldRuns.isSelected());
		gBean.setBoolean(HIDE_EMPTY_SLOTS_GBEAN_PROPERTY, hideEmptySlots.isSelected());
		return gBean;
	}
	@Override
	public void loadFromGBean(GBeanI gBean) {
		hideOldRuns.setSelected(gBean.getBoolean(SHOW_ONLY_LATEST_GBEAN_PROPERTY));
		hideEmptySlots.setSelected(gBean.getBoolean(HIDE_EMPTY_SLOTS_GBEAN_PROPERTY));
	}
	
	private void init() {
		setLayout(new BorderLayout());

		tableHolder = new JPanel(new BorderLayout());
		toolbar = new JToolBar();
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.NORTH);
		add(tableHolder, BorderLayout.CENTER);

		tablesPopup = new JPopupMenu();
		
		queuesComboBoxPanel_ = new QueuesComboBoxPanel();

		hideOldRuns = new JCheckBox("Show only latest");
		hideOldRuns.setToolTipText("Only show the latest job for each profile, filter out the previous ones");
		hideEmptySlots = new JCheckBox("Hide empty slots");
		hideEmptySlots.setToolTipText("Only show existing job(s) for each profile, filter out blank profiles");
		
		
		clearLogButton = new JButton(null, ImageIconService.getGaiaIcon("silk/page_white_delete.png"));
		clearLogButton.setToolTipText("Clear log");
		stopButton = new JButton(null, ImageIconService.getGaiaIcon("silk/stop.png"));
		stopButton.setToolTipText("Stop current submission sequence");
		stopButton.setEnabled(false);
		buildAndRunButton = new JButton("Build&Run", ImageIconService.getGaiaIcon("silk/brick_go.png"));
		optionsLabel = new JLabel(ImageIconService.getGaiaIcon("silk/table_gear.png"));
		
		
		packButton = new JButton("Adjust columns", ImageIconService.getGaiaIcon("silk/tag.png"));
		// All three popups come from makePopup so they are configured alike; logPopup gets the
		// vertical clear/stop toolbar on its west side.
		logPopup = makePopup();
		actionsPopup = makePopup();
		optionsPopup = makePopup();
		
		logToolbar = new JToolBar(JToolBar.VERTICAL);
		logToolbar.setFloatable(false);
		logToolbar.add(clearLogButton);
		logToolbar.add(stopButton);
		logPopup.add(logToolbar, BorderLayout.WEST);
		
		queuePanel = new JPanel(new BorderLayout());
        queuePanel.add(new JLabel("Command "), BorderLayout.WEST);
        queuePanel.add(queuesComboBoxPanel_, BorderLayout.CENTER);

        // The cast relies on MenuButtonBuilder returning an AbstractButton that opens logPopup.
        logButton = (AbstractButton) MenuButtonBuilder.build(null, logPopup, "Log");
		logButton.setToolTipText("View history of your job submissions");

		actionsMenu = new JPopupMenu();
		
		toolbar.add(buildAndRunButton);
		toolbar.add(Box.createRigidArea(TOOLBAR_SPACER_SMALL));
		toolbar.add(logButton);
		toolbar.add(Box.createRigidArea(TOOLBAR_SPACER_BIG));
		toolbar.add(new JLabel("Table "));
		// A nested toolbar lets buildTableButtons swap the table buttons without touching the
		// other toolbar items.
		tableButtonsHolder = new JToolBar();
        ((JToolBar)tableButtonsHolder).setFloatable(false);
		toolbar.add(tableButtonsHolder);
		toolbar.add(Box.createRigidArea(TOOLBAR_SPACER_BIG));
		toolbar.add(queuePanel);
		toolbar.add(Box.createRigidArea(TOOLBAR_SPACER_BIG));
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(optionsLabel);
		toolbar.add(Box.createRigidArea(TOOLBAR_SPACER_BIG));
		
		// Disable the up/down arrow key actions of the toolbar
		toolbar.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "doNothing");
		toolbar.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "doNothing");
		
		actionsBox = new JPanel(new GridBagLayout());
		actionsBox.setOpaque(true);
		actionsPopup.add(actionsBox);
		
		// Hovering Build&Run opens the actions popup only when no mouse button is held, so a drag
		// across it opens nothing. A timeout of 0 keeps the popup up while the pointer is over the
		// button, and leaving sets 500 ms so the user can move into the popup before it hides.
		buildAndRunButton.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (GuiUtils.noMouseButtonIsPressed(e)) {
					actionsPopup.showPopup(buildAndRunButton);
					actionsPopup.setTimeout(0);
				}
			};
			
			@Override
			public void mouseExited(MouseEvent e) {
				actionsPopup.setTimeout(500);
			};
		});
		runButton = new JButton("Run", ImageIconService.getGaiaIcon("silk/brick_go.png"));
		
		JPanel optionsBox = new JPanel(new GridBagLayout());
		optionsPopup.add(optionsBox);
		// The options popup opens on hover (no button held) and also on click, and uses the same 0
		// / 500 ms timeout pattern as the actions popup.
		optionsLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (GuiUtils.noMouseButtonIsPressed(e)) {
					showOptionsPopup();
				}
			};
			
			@Override
			public void mouseExited(MouseEvent e) {
				optionsPopup.setTimeout(500);
			};
			
			@Override
			public void mouseClicked(MouseEvent e) {
				showOptionsPopup();
			}
		});
		
		// Each call stacks the component in column 0 under the previous one, so the options appear
		// in this order.
		addComponentToGridBag(optionsBox, hideOldRuns);
		addComponentToGridBag(optionsBox, hideEmptySlots);
		addComponentToGridBag(optionsBox, packButton);
	}
	
	
	/**
	 * Sorts switchActions_ in place, so the caller's list order changes. The first button is
	 * selected unless an action's table equals selectedTable, and then the last such match wins.
	 * For sorted tables A, B, C, selectedTable B selects B, while a null or unknown table selects
	 * A. The ButtonGroup keeps one selected, and an empty list leaves the holder empty with
	 * nothing selected.
	 */
	void buildTableButtons(List<TableSwitchAction> switchActions_, AsproTable selectedTable) {
		Collections.sort(switchActions_);
	    JToggleButton toSelect=null;
		tableButtonsHolder.removeAll();
		ButtonGroup group = new ButtonGroup();
		for (TableSwitchAction action : switchActions_) {
		    JToggleButton tb = new JToggleButton(action);
		    group.add(tb);
		    if (toSelect == null || action.getTable().equals(selectedTable)) {
		        toSelect = tb;
		    }
		    tableButtonsHolder.add(tb);
		}
		
		if (toSelect != null) {
		    toSelect.setSelected(true);
		}

	}
	
	/**
	 * Puts the popup's right edge MARGIN pixels inside tableHolder's right edge and its top MARGIN
	 * pixels below the label. For tableHolder at screen x 100 with width 800 and a popup 200 wide,
	 * x = 900 - 200 - 4 = 696. Both getLocationOnScreen calls need the components to be showing.
	 */
	private void showOptionsPopup() {
		final Point locOnScreen = optionsLabel.getLocationOnScreen();
		final int rightEdgeX = tableHolder.getLocationOnScreen().x+tableHolder.getWidth();
		final int x = rightEdgeX - optionsPopup.getPreferredSize().width - MARGIN;
		final int y = locOnScreen.y + optionsLabel.getHeight() + MARGIN;
		optionsPopup.showPopup(x, y, optionsLabel);
		optionsPopup.setTimeout(0);
	}
	
	/**
	 * Takes each popup from JIDE's shared factory and gives all of them the same type and opacity.
	 */
	private JidePopup makePopup() {
		final JidePopup popup = JidePopupFactory.getSharedInstance().createPopup();
		popup.setPopupType(0);
		popup.setOpaque(true);
		return popup;
	}
	
	/**
	 * Appends one button per call to the actions popup, below earlier ones; the action supplies
	 * the text, icon and handler.
	 */
	void addOverlayAction(Action action) {
		JButton button = new JButton(action);
		addComponentToGridBag(actionsBox, button);
	}
	
	
	/**
	 * gridy -1 is GridBagConstraints.RELATIVE, so with gridx fixed at 0 each component lands in
	 * column 0 below the previous one there. BOTH fill plus 2 px vertical and MARGIN horizontal
	 * insets make the entries share the column width. The strut is added with default constraints.
	 */
	void addComponentToGridBag(JPanel container, Component optionComponent) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = -1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, MARGIN, 2,  MARGIN);
		container.add(optionComponent, c);
		container.add(Box.createVerticalStrut(MARGIN));
	}
	
	
	private static class DoNothingAbstractAction extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent e) {
			// Intentionally does nothing
		}
	}
	
	/**
	 * Only empties tablesPopup; the table buttons and tableHolder stay as they are.
	 */
	public void clear() {
		tablesPopup.removeAll();
	}
	
	
	
	public void showTable(String table) {
		CardLayout cardLayout = (CardLayout) tableHolder.getLayout();
		cardLayout.show(tableHolder, table);
	}

	public JidePopup getActionsPopup() {
		return actionsPopup;
	}

	public void setActionsPopup(JidePopup actionsPopup) {
		this.actionsPopup = actionsPopup;
	}

	public JButton getRunButton() {
		return runButton;
	}

	public void setRunButton(JButton runButton) {
		this.runButton = runButton;
	}

}
