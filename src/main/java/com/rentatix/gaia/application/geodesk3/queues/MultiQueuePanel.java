/*
 * Shows a wrapping grid of per-queue panels, fills them with job information fetched off the Swing
 * thread, and saves and restores its settings through a GBean. A Swing timer, the force-refresh
 * button, a queue panel's update trigger and a change of queue selection all go through
 * updateInfos. updateInfos copies queuesToShow_ under queuesToShowLock_, asks the provider for
 * infos on a worker thread, then posts a runnable to the Swing thread that caches the result in
 * queueInfosByQueue_ and updates every panel. The legend checkboxes, the project and user toggles
 * and the text filter change the shared QueuesFilter and redraw from that cache without a new
 * fetch. While a fetch runs, the force-refresh button is disabled, and this also stops new fetches
 * from starting.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import com.rentatix.gaia.component.databoard.DataBoard;
import com.rentatix.gaia.component.databoard.DataBoardPanel;
import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.gaia.foundation.common.config.GBeanState;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.toolkit.gui.dualtable.SelectionChangedListener;
import com.rentatix.toolkit.gui.grid.GridBagLayoutPanelBuilder;
import com.rentatix.toolkit.gui.swing.toolbar.ToolBarPanel;
import com.rentatix.toolkit.gui.textfield.HintTextField;
import com.rentatix.toolkit.gui.textfield.HintTextFieldBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel with one {@link OneQueuePanel} for each queue to be displayed.
 */
public class MultiQueuePanel extends JPanel implements GBeanState
{

	/**
	 * Number of milliseconds in one second.
	 */
	private static final int NUMBER_OF_MILLISECONDS_IN_ONE_SECOND = 1000;

	/**
	 * Default number of seconds for the refresh period, when a panel with multiple queues is created.
	 */
	private static final int DEFAULT_NUMBER_OF_SECONDS_FOR_REFRESH = 30;

	/**
	 * Minimum number of seconds for the refresh period.
	 */
	private static final int MINIMUM_SECONDS_FOR_REFRESH = 5;

	/**
	 * Maximum number of seconds for the refresh period.
	 */
	private static final int MAXIMUM_SECONDS_FOR_REFRESH = 999;

	/**
	 * Height in pixels of the top toolbar buttons; it is used with EDIT_QUEUES_PREFERRED_WIDTH, so
	 * those buttons are 28 by 25.
	 */
	private static final int TOOLBAR_BUTTON_HEIGHT = 25;

	/**
	 * Zero-width border put on the top toolbar once all of its components have been added.
	 */
	private static final Border TOOLBAR_BORDER = BorderFactory.createEmptyBorder(0, 0, 0, 0);

	/**
	 * Refresh spinner width.
	 */
	private static final int REFRESH_SPINNER_WIDTH = 44;

	/**
	 * GBean property to store refresh spinner value.
	 */
	private static final String REFRESH_SPINNER_VALUE_GBEAN_PROPERTY = "refreshSpinnerValue";
	
	/**
	 * GBean property to store queues to show.
	 */
	private static final String QUEUES_TO_SHOW_GBEAN_PROPERTY = "queuesToShow";

	/**
	 * GBean property to store show jobs in queues.
	 */
	private static final String SHOW_JOBS_IN_QUEUES_GBEAN_PROPERTY = "showJobsInQueues";
	
	/**
	 * GBean property to store statuses to be rejected.
	 */
	private static final String STATUSES_TO_BE_REJECTED_GBEAN_PROPERTY = "statusesToBeRejected";
	
	/**
	 * Initial Queues Panel size.
	 */
	private static final Dimension QUEUES_PANEL_INITIAL_DIMENSION = new Dimension(100, 100);
	
	/**
	 * Scroll pane scroll unit increment.
	 */
	private static final int SCROLL_PANE_UNIT_INCREMENT = 16;

	/**
	 * Gives each status legend checkbox 3 pixels of padding on the left and right.
	 */
	private static final Border LEGEND_CHECK_BOX_BORDER = BorderFactory.createEmptyBorder(0, 3, 0, 3);
	
	/**
	 * Background shared by the bottom legend toolbar and its checkboxes, so the checkboxes blend
	 * into the bar.
	 */
	private static final Color LEGEND_BACKGROUND_COLOR = new Color(250, 250, 250);

	/**
	 * Empty border that gives the blank spacer label 8 pixels on each side, which splits the
	 * running, submitted and held group from the failed and success group.
	 */
	private static final Border DUMMY_LABEL_BORDER = BorderFactory.createEmptyBorder(0, 8, 0, 8);
	
	/**
	 * Toolbar height.
	 */
	private static final int TOOLBAR_HEIGHT = 24;

	/**
	 * Edit queues button preferred width.
	 */
	private static final int EDIT_QUEUES_PREFERRED_WIDTH = TOOLBAR_HEIGHT + 4;

	/**
	 * Preferred size for toolbar buttons.
	 */
	private static final Dimension TOOLBAR_BUTTON_PREFERRED_SIZE =
			new Dimension(EDIT_QUEUES_PREFERRED_WIDTH, TOOLBAR_BUTTON_HEIGHT);

	/**
	 * Size of the small toggle buttons in the bottom legend toolbar.
	 */
	private static final Dimension BOTTOM_TOOLBAR_BUTTON_PREFERRED_SIZE = new Dimension(20, 20);

	/**
	 * Used as the minimum, preferred and maximum size at once, so the filter text field keeps a
	 * fixed 100 by 20 size.
	 */
	private static final Dimension FILTER_JOBS_TEXT_FIELD_SIZE = new Dimension(100, 20);
	
	/**
	 * GBean property to store projects to be displayed.
	 */
	private static final String PROJECTS_TO_BE_DISPLAYED_GBEAN_PROPERTY = "projectsToBeDisplayed";
	
	/**
	 * GBean property to store users to be displayed.
	 */
	private static final String USERS_TO_BE_DISPLAYED_GBEAN_PROPERTY = "usersToBeDisplayed";

	/**
	 * GBean property to store filter.
	 */
	private static final String FILTER_GBEAN_PROPERTY = "filter";

	/**
	 * GBean property to store the hide empty queues toggle state.
	 */
	private static final String HIDE_EMPTY_QUEUES_GBEAN_PROPERTY = "hideEmptyQueues";

	/**
	 * Queue view type combobox width.
	 */
	private static final int QUEUE_VIEW_TYPE_COMBO_BOX_WIDTH = 185;

	/**
	 * GBean property to store the queue view type.
	 */
	private static final String QUEUE_VIEW_TYPE_GBEAN_PROPERTY = "queueViewType";
	
	/**
	 * All queues by queue name.
	 */
	private final Map<String, OneQueue> allQueuesByQueueName_ = new HashMap<String, OneQueue>();
	
	/**
	 * Delegate who gives the infos of the queue, used to update all queue panels.
	 */
	private final QueueInfosProvider queueInfosProvider_;
	
	/**
	 * Drop handler.
	 */
	private final QueuesDropHandler queuesDropHandler_;
	
	/**
	 * {@link OneQueuePanel} by queue.
	 */
	private final Map<OneQueue, OneQueuePanel> oneQueuePanelByQueue = new HashMap<OneQueue, OneQueuePanel>();
	
	/**
	 * Queue update trigger.
	 */
	private final ForceQueueUpdateTrigger forceQueueUpdateTrigger_;
	
	/**
	 * Current project name.
	 */
	private final String currentProject_;
	
	/**
	 * Current user.
	 */
	private final String currentUser_;
	
	/**
	 * Holds the OneQueuePanels in a wrapping left-aligned flow inside the central scroll pane;
	 * recreateOneQueuePanels and dispose empty it.
	 */
	private JPanel queuesPanel_;

	/**
	 * Spinner for the queue refresh time.
	 */
	private JSpinner refreshSpinner_;
	
	/**
	 * Button to force refresh queue jobs.
	 */
	private JButton forceRefreshButton_;
	
	/**
	 * Lock used to process actions on queuesToShow_ attribute.
	 */
	private final Object queuesToShowLock_ = new Object();
	
	/**
	 * Queues to show in multi queue panel.
	 */
	private List<OneQueue> queuesToShow_ = new ArrayList<OneQueue>();

	/**
	 * While selected, every queue panel is in full mode, showing its jobs table; when cleared,
	 * every panel is switched to compact mode.
	 */
	private JToggleButton showJobsInQueuesButton_;

	/**
	 * Handed unchanged to each OneQueuePanel that is created.
	 */
	private final ChangeQueueProcessor changeQueueProcessor_;

	/**
	 * Also handed to each OneQueuePanel; the constructor reads the current project and user from
	 * it.
	 */
	private final GDContext context_;
	
	/**
	 * Shared filter that is attached to a QueueInfos only while one panel is being updated. The
	 * legend checkboxes, the project and user toggles and the GBean loaders change it.
	 */
	private final QueuesFilter queuesFilter_ = new QueuesFilter();
	
	/**
	 * Queue infos by queue.
	 */
	private Map<OneQueue, QueueInfos> queueInfosByQueue_ = new HashMap<OneQueue, QueueInfos>();

	/**
	 * @see MultiQueuePanel#createOneFilterLegend(String, Color, String...)
	 */
	private final Map<String, JCheckBox> legendFilterCheckBoxesByStatus_ = new HashMap<String, JCheckBox>();

	/**
	 * Top toolbar with the edit-queues, show-jobs and force-refresh buttons, the refresh period
	 * spinner and the view type combo box.
	 */
	private ToolBarPanel toolBar_;

	/**
	 * Opens the queue chooser dialog through EditQueuesVisibilityActionListener.
	 */
	private JButton editQueuesButton_;

	/**
	 * Bottom toolbar with the text filter, the project, user and empty-queue toggles, and the
	 * status legend checkboxes.
	 */
	private ToolBarPanel legendToolBar_;

	/**
	 * Uses a BorderLayout: the top toolbar sits in the center and addDetachButton may add a
	 * toolbar on the east.
	 */
	private JPanel northPanel_; 
	
	/**
	 * When selected, the shared filter keeps only jobs of currentProject_.
	 */
	private JToggleButton showOnlyProjectJobsButton_;

	/**
	 * When selected, the shared filter keeps only jobs of currentUser_.
	 */
	private JToggleButton showOnlyCurrentUserJobsButton_;

	/**
	 * Its text goes to every panel update; pressing Enter redraws all queues from the cached
	 * infos.
	 */
	private HintTextField filterJobsTextField_;

	/**
	 * createHideEmptyQueuesButton replaces this instance while the layout is built, and the new
	 * one carries the action listener.
	 */
	private JToggleButton hideEmptyQueuesButton_ = new JToggleButton();

	/**
	 * Lists every QueueViewType; the selected one is applied to existing panels on change and to
	 * each new panel when it is created.
	 */
	private JComboBox<QueueViewType> queueViewTypeComboBox_;
	
	/**
	 * Panel with one {@link OneQueuePanel} for each queue to be displayed.
	 * 
	 * @param allQueues all available queues to connect to.
	 * @param queueInfosProvider delegate who gives the infos of the queue.
	 * @param queuesDropHandler drop handler.
	 * @param changeQueueProcessor processor to change a queue.
	 * @param context context.
	 */
	public MultiQueuePanel(List<OneQueue> allQueues,
			QueueInfosProvider queueInfosProvider,
			QueuesDropHandler queuesDropHandler,
			ChangeQueueProcessor changeQueueProcessor,
			GDContext context)
	{
		// The context and the name map are set before createLayout, because the toolbar tooltips
		// read currentProject_ and currentUser_.
		super();
		changeQueueProcessor_ = changeQueueProcessor;
		context_ = context;
		currentProject_ = context.getProject();
		currentUser_ = context.getUser();

		// Queues are keyed by name so that loadFromGBean can map saved names back to queues. If
		// two queues share a name, the later one wins.
		for (OneQueue oneQueue : allQueues)
		{
			allQueuesByQueueName_.put(oneQueue.getName(), oneQueue);
		}
		queueInfosProvider_ = queueInfosProvider;
		queuesDropHandler_ = queuesDropHandler;
		
		forceQueueUpdateTrigger_ = new ForceQueueUpdateTrigger();
		
		createLayout();

		// doClick switches the toggle from unselected to selected and runs its listener. No queue
		// panels exist yet, so the real effect is that panels created later start in full mode.
		showJobsInQueuesButton_.doClick();
		
		// With the spinner's default of 30 seconds this gives a 30000 ms period. The timer fires
		// on the Swing thread and only starts the non-forced update path.
		refreshTimer_ = new Timer(getRefreshSpinnerValue() * NUMBER_OF_MILLISECONDS_IN_ONE_SECOND, new RefreshTimerActionListener());
		refreshTimer_.start();
	}
	
	/**
	 * Dispose the panel.
	 */
	public void dispose() {

		// Listeners are removed from the checkboxes, the timer and each control so that these
		// objects no longer hold references back to this panel through its inner classes.
		for (Entry<String, JCheckBox> entry : legendFilterCheckBoxesByStatus_.entrySet()) {
			JCheckBox checkBox = entry.getValue();

			ActionListener[] actionListeners = checkBox.getActionListeners();
			for (ActionListener actionListener : actionListeners) {
				checkBox.removeActionListener(actionListener);
			}
		}
	
		{
			// The timer's listeners are removed and the timer is stopped, so no more periodic
			// fetches start after dispose.
			ActionListener[] actionListeners = refreshTimer_.getActionListeners();
			for (ActionListener actionListener : actionListeners) {
				refreshTimer_.removeActionListener(actionListener);
			}
			refreshTimer_.stop();
		}

		{
			ActionListener[] actionListeners = editQueuesButton_.getActionListeners();
			for (ActionListener actionListener : actionListeners) {
				editQueuesButton_.removeActionListener(actionListener);
			}
		}

		{
			ActionListener[] actionListeners = showOnlyProjectJobsButton_.getActionListeners();
			for (ActionListener actionListener : actionListeners) {
				showOnlyProjectJobsButton_.removeActionListener(actionListener);
			}
		}
		
		{
			ActionListener[] actionListeners = showOnlyCurrentUserJobsButton_.getActionListeners();
			for (ActionListener actionListener : actionListeners) {
				showOnlyCurrentUserJobsButton_.removeActionListener(actionListener);
			}
		}
		
		{
			ActionListener[] actionListeners = hideEmptyQueuesButton_.getActionListeners();
			for (ActionListener actionListener : actionListeners) {
				hideEmptyQueuesButton_.removeActionListener(actionListener);
			}
		}
		
		{
			ActionListener[] actionListeners = filterJobsTextField_.getActionListeners();
			for (ActionListener actionListener : actionListeners) {
				filterJobsTextField_.removeActionListener(actionListener);
			}
		}
	
		{
			ActionListener[] actionListeners = queueViewTypeComboBox_.getActionListeners();
			for (ActionListener actionListener : actionListeners) {
				queueViewTypeComboBox_.removeActionListener(actionListener);
			}
		}
	
		// After the listeners are gone, the toolbars are disposed and the queue panels are
		// emptied, disposed and dropped together with the cached infos.
		toolBar_.dispose();

		legendToolBar_.dispose();
	
		toolBar_.removeAll();
		queuesPanel_.removeAll();
	
		for (Entry<OneQueue, OneQueuePanel> entry : oneQueuePanelByQueue.entrySet()) {
			OneQueuePanel oneQueuePanel = entry.getValue();
			oneQueuePanel.dispose();
		}
	
		oneQueuePanelByQueue.clear();
		queueInfosByQueue_.clear();
		// queuesToShow_ is replaced by a new empty list under the lock, so a worker thread that is
		// copying it sees either the old list or the empty one.
		synchronized (queuesToShowLock_)
		{
			queuesToShow_ = new ArrayList<OneQueue>();
		}
	}

	/**
	 * Adds the detach button to the top toolbar.
	 * 
	 * @param detachButton
	 *            the detach button.
	 */
	public void addDetachButton(JButton detachButton)
	{
		// A separate non-floatable, borderless toolbar holds the detach button so it can sit at
		// the east edge of northPanel_, beside the main toolbar. northPanel_ is created by
		// createLayout, which the constructor runs.
		JToolBar toolBar = new JToolBar();
		toolBar.setBorderPainted(false);
		toolBar.setFloatable(false);
		toolBar.setOpaque(false);
		toolBar.setMargin(new Insets(0, 0, 0, 0));
		toolBar.setBorder(BorderFactory.createEmptyBorder());
		
		// The detach button gets the same 28 by 25 size as the edit-queues button.
		detachButton.setPreferredSize(TOOLBAR_BUTTON_PREFERRED_SIZE);
		detachButton.setBorderPainted(false);
		
		toolBar.add(detachButton);

		northPanel_.add(toolBar, "East");
	}

	/**
	 * Refresh timer to automatically update all queue panels.
	 */
	private final Timer refreshTimer_;
	
	/**
	 * Writes the current settings as plain values: the refresh period, the shown queue names in
	 * display order, the toggle states, the rejected statuses, the filter text and the view type
	 * id. loadFromGBean reads back the same properties.
	 */
	@Override
	public GBeanI buildGBean()
	{
		GBean gBean = new GBean();
		
		gBean.setInt(REFRESH_SPINNER_VALUE_GBEAN_PROPERTY, getRefreshSpinnerValue());
		
		List<String> queueNamesToShow = new ArrayList<String>();
		// Queues are stored by name rather than as objects; on load, the names are matched against
		// allQueuesByQueueName_.
		for (OneQueue oneQueue : queuesToShow_)
		{
			queueNamesToShow.add(oneQueue.getName());
		}
		gBean.setList(QUEUES_TO_SHOW_GBEAN_PROPERTY, queueNamesToShow);
		
		gBean.setBoolean(SHOW_JOBS_IN_QUEUES_GBEAN_PROPERTY, showJobsInQueuesButton_.isSelected());

		// Each unchecked legend checkbox adds every status it covers. For example, an unchecked
		// Running box adds both running and started.
		List<String> statusesToBeRejected = new ArrayList<String>();

		for (Entry<String, JCheckBox> entry : legendFilterCheckBoxesByStatus_.entrySet()) {
			String mainStatus = entry.getKey();
			JCheckBox checkBox = entry.getValue();
			if (!checkBox.isSelected()) {
				statusesToBeRejected.add(mainStatus);
			}
		}
		
		gBean.setList(STATUSES_TO_BE_REJECTED_GBEAN_PROPERTY, statusesToBeRejected);
		
		// The project and user lists hold at most the current project or user, and only while the
		// matching toggle is selected. An empty list means no restriction.
		List<String> projectsToBeDisplayed = new ArrayList<String>();
		if (showOnlyProjectJobsButton_.isSelected()) {
			projectsToBeDisplayed.add(currentProject_);
		}
		
		gBean.setList(PROJECTS_TO_BE_DISPLAYED_GBEAN_PROPERTY, projectsToBeDisplayed);

		gBean.setBoolean(HIDE_EMPTY_QUEUES_GBEAN_PROPERTY, hideEmptyQueuesButton_.isSelected());

		List<String> usersToBeDisplayed = new ArrayList<String>();
		if (showOnlyCurrentUserJobsButton_.isSelected()) {
			usersToBeDisplayed.add(currentUser_);
		}
		
		gBean.setList(USERS_TO_BE_DISPLAYED_GBEAN_PROPERTY, usersToBeDisplayed);
		
		gBean.setString(FILTER_GBEAN_PROPERTY, filterJobsTextField_.getText());

		// The view type is stored by its numeric id, which loadQueueViewTypeFromGBean matches
		// against QueueViewType.values().
		gBean.setInt(QUEUE_VIEW_TYPE_GBEAN_PROPERTY, ((QueueViewType) queueViewTypeComboBox_.getSelectedItem()).getId());
		
		return gBean;
	}

	/**
	 * Restores the settings and then rebuilds the panels and fetches infos. Toggle and view-type
	 * states are set before recreateOneQueuePanels, so the new panels pick up the full or compact
	 * mode and the view type in createAndAddQueuePanel.
	 */
	@Override
	public void loadFromGBean(GBeanI gBean)
	{
		// Setting the spinner fires its change listener, which already updates the timer delay;
		// updateRefreshTimerDelay is called again further down.
		refreshSpinner_.setValue(gBean.getInt(REFRESH_SPINNER_VALUE_GBEAN_PROPERTY));

		List<String> queueNamesToShow = getGBeanStringList(gBean, QUEUES_TO_SHOW_GBEAN_PROPERTY);

		// The list is cleared and refilled under the lock, so a worker thread's copy never sees it
		// half-filled. Names with no matching queue are skipped.
		synchronized (queuesToShowLock_)
		{	
			queuesToShow_.clear();
			for (String queueNameToShow : queueNamesToShow)
			{
				OneQueue queueToShow = allQueuesByQueueName_.get(queueNameToShow);
				if (queueToShow != null) {
					queuesToShow_.add(queueToShow);
				}
			}
		}
		
		// setSelected fires no ActionEvent, so updateShowJobsInQueues does not run here; the new
		// panels read this state when recreateOneQueuePanels creates them.
		showJobsInQueuesButton_.setSelected(gBean.getBoolean(SHOW_JOBS_IN_QUEUES_GBEAN_PROPERTY));
		
		// Because setSelected bypasses the toggle listeners, these loaders push the saved
		// statuses, projects and users straight into queuesFilter_ as well as setting the
		// controls.
		loadStatusesToBeRejectedFromGBean(gBean);
		loadProjectsToBeDisplayedFromGBean(gBean);
		loadUsersToBeDisplayedFromGBean(gBean);

		if (gBean.containsKey(FILTER_GBEAN_PROPERTY)) {
			filterJobsTextField_.setText(gBean.getString(FILTER_GBEAN_PROPERTY));
		}
		
		if (gBean.containsKey(HIDE_EMPTY_QUEUES_GBEAN_PROPERTY)) {
			boolean hideEmptyQueues = gBean.getBoolean(HIDE_EMPTY_QUEUES_GBEAN_PROPERTY);
			if (hideEmptyQueues) {
				hideEmptyQueuesButton_.setSelected(true);
			}
		}
		
		// The saved hide-empty flag can only select the toggle here; a missing or false value
		// leaves it as it is.
		loadQueueViewTypeFromGBean(gBean);

		// Create one queue panel for each queue to show.
		recreateOneQueuePanels();

		// Each panel was just recreated with no infos, so a non-forced fetch follows. It is
		// skipped if another fetch is still running.
		updateRefreshTimerDelay();

		updateInfos(false);
	}

	/**
	 * A missing property or an unknown id leaves the current selection unchanged. When a matching
	 * type is found, setSelectedItem fires the combo box listener, which applies it to any
	 * existing panels.
	 */
	private void loadQueueViewTypeFromGBean(GBeanI gBean) {
		if (!gBean.containsKey(QUEUE_VIEW_TYPE_GBEAN_PROPERTY)) {
			return;
		}
		
		int queueViewTypeId = gBean.getInt(QUEUE_VIEW_TYPE_GBEAN_PROPERTY);
		
		// Stops at the first type whose id matches.
		for (QueueViewType queueViewType : QueueViewType.values()) {
			if (queueViewType.getId() == queueViewTypeId) {
				queueViewTypeComboBox_.setSelectedItem(queueViewType);
				return;
			}
		}
	}

	/**
	 * A non-empty saved list selects the user toggle, and every saved user is added to the filter.
	 * An empty list changes neither the toggle nor the filter.
	 */
	private void loadUsersToBeDisplayedFromGBean(GBeanI gBean) {
		if (gBean.containsKey(USERS_TO_BE_DISPLAYED_GBEAN_PROPERTY)) {
			List<String> usersToBeDisplayed = getGBeanStringList(gBean, USERS_TO_BE_DISPLAYED_GBEAN_PROPERTY);
			if (!usersToBeDisplayed.isEmpty()) {
				showOnlyCurrentUserJobsButton_.setSelected(true);
			}
			for (String userToBeDisplayed : usersToBeDisplayed) {
				queuesFilter_.addUserToShow(userToBeDisplayed);
			}
		}
	}

	/**
	 * This follows the same rules as the user loader: a non-empty list selects the project toggle,
	 * and each saved project is added to the filter.
	 */
	private void loadProjectsToBeDisplayedFromGBean(GBeanI gBean) {
		if (gBean.containsKey(PROJECTS_TO_BE_DISPLAYED_GBEAN_PROPERTY)) {
			List<String> projectsToBeDisplayed = getGBeanStringList(gBean, PROJECTS_TO_BE_DISPLAYED_GBEAN_PROPERTY);
			if (!projectsToBeDisplayed.isEmpty()) {
				showOnlyProjectJobsButton_.setSelected(true);
			}
			for (String projectToBeDisplayed : projectsToBeDisplayed) {
				queuesFilter_.addProjectToShow(projectToBeDisplayed);
			}
		}
	}
	
	/**
	 * Loads the statuses to be rejected from the GBean.
	 * 
	 * @param gBean gBean to load panel from.
	 */
	private void loadStatusesToBeRejectedFromGBean(GBeanI gBean) {
		// The filter's statuses are reset before the saved rejections are applied, so statuses
		// rejected earlier do not carry over.
		if (gBean.containsKey(STATUSES_TO_BE_REJECTED_GBEAN_PROPERTY)) {
			List<String> statusesToBeRejected = getGBeanStringList(gBean, STATUSES_TO_BE_REJECTED_GBEAN_PROPERTY);
			queuesFilter_.resetStatuses();
			queuesFilter_.addStatusesToBeRejected(statusesToBeRejected);
			// Each status is looked up in the map filled by createOneFilterLegend. A checkbox that
			// covers several statuses is unchecked once for each of them.
			for (String statusToBeRejected : statusesToBeRejected) {
				JCheckBox legendFilterCheckBox = legendFilterCheckBoxesByStatus_.get(statusToBeRejected);
				legendFilterCheckBox.setSelected(false);
			}
		}
	}

	/**
	 * Returns the string list associated to the property identified in parameter in the bean gBean.
	 * 
	 * @param gBean gBean to read the list from.
	 * @param property bean property of the list to return.
	 * @return the string list associated to the property identified in parameter in the bean gBean.
	 */
	private List<String> getGBeanStringList(GBeanI gBean, String property) {
		// The list is cast as a raw type without checking or converting its elements, so callers
		// rely on the property holding strings.
		List<Object> objects = gBean.getList(property);

		return (List) objects;
	}

	/**
	 * @param forceRefresh true to force refresh.
	 */
	private void updateInfos(final boolean forceRefresh)
	{
		// The enabled state of the force-refresh button doubles as an in-flight flag: while a
		// fetch runs it is disabled and any further call returns here.
		// UpdateInfosInSwingThreadRunnable enables it again.
		if (!forceRefreshButton_.isEnabled()) {
			return;
		}

		forceRefreshButton_.setEnabled(false);

		// The fetch runs on a new thread so that a slow provider does not block the Swing thread.
		// Each call that gets past the flag check starts exactly one thread.
		Thread updateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<OneQueue, QueueInfos> queueInfosByQueue;

				// The list is copied under the lock, so loadFromGBean cannot clear and refill it
				// while the provider iterates it. The lock is not held during the fetch itself.
				List<OneQueue> queuesToShow;
				synchronized (queuesToShowLock_)
				{
					queuesToShow = new ArrayList<OneQueue>(queuesToShow_);
				}
				// forceRefresh is passed on to the provider as is: true comes from the
				// force-refresh button, a panel trigger or a selection change, and false from the
				// timer or loadFromGBean.
				queueInfosByQueue = queueInfosProvider_.getInfosForQueues(queuesToShow, forceRefresh);
				
				// Panel updates must run on the Swing thread, so the result is posted there with
				// invokeLater.
				SwingUtilities.invokeLater(new UpdateInfosInSwingThreadRunnable(queueInfosByQueue));
			}
		});
		updateThread.start();
	}

	/**
	 * Takes the queue's panel, creating it if it is missing, and draws the given infos with the
	 * current filter text and hide-empty state.
	 */
	private void updateInfosOfQueue(OneQueue oneQueue, QueueInfos queueInfos) {
		OneQueuePanel oneQueuePanel = getOrCreateOneQueuePanel(oneQueue);

        // The filter is attached only for this one update and removed afterwards, so the cached
        // QueueInfos stay unfiltered and can be filtered again when a filter control changes.
        queueInfos.setFilter(queuesFilter_);
		
        oneQueuePanel.updateInfos(queueInfos, filterJobsTextField_.getText(), hideEmptyQueuesButton_.isSelected());

        queueInfos.resetFilter();
	}

	/**
	 * Redraws from the cached infos without fetching. Only queues still in queuesToShow_ are
	 * drawn, so cached infos for queues that were removed are skipped.
	 */
	private void updateInfosOfAllQueues(){
        for (Map.Entry<OneQueue, QueueInfos> entry : queueInfosByQueue_.entrySet()) {
        	OneQueue oneQueue = entry.getKey();
        	if (queuesToShow_.contains(oneQueue)) {
        		updateInfosOfQueue(oneQueue, entry.getValue());
        	}
        }
	}
	
	/**
	 * Draws an empty QueueInfos, which clears a panel whose queue got no infos in the latest
	 * fetch.
	 */
	private void resetInfosOfQueue(OneQueue oneQueue) {
		OneQueuePanel oneQueuePanel = getOrCreateOneQueuePanel(oneQueue);
        oneQueuePanel.updateInfos(new QueueInfos(), filterJobsTextField_.getText(), hideEmptyQueuesButton_.isSelected());
	}

	/**
	 * Lazily creates and registers a panel, so an update for a queue with no panel adds one to
	 * queuesPanel_.
	 */
	private OneQueuePanel getOrCreateOneQueuePanel(OneQueue oneQueue) {
		OneQueuePanel oneQueuePanel = oneQueuePanelByQueue.get(oneQueue);
        if (oneQueuePanel == null) {
        	oneQueuePanel = createAndAddQueuePanel(oneQueue);
        }
		return oneQueuePanel;
	}

	/**
	 * Creates the layout.
	 */
	private void createLayout()
	{
		// The top toolbar is built first, so showJobsInQueuesButton_ and queueViewTypeComboBox_
		// exist before createQueuesPanel calls recreateOneQueuePanels, which reads them when it
		// creates panels.
		setLayout(new BorderLayout());

		ToolBarPanel toolBarPanel = createToolBarPanel();
		
		northPanel_ = new JPanel(new BorderLayout());
		
		northPanel_.add(toolBarPanel, BorderLayout.CENTER);
		add(northPanel_, BorderLayout.NORTH);

		// The scroll pane is wrapped so that it expands in both directions and fills the center
		// area.
		JPanel centerPanel = GridBagLayoutPanelBuilder.init().addExpandBoth(createQueuesPanel()).get();

		add(centerPanel, BorderLayout.CENTER);
		
		add(createFilterLegendToolBar(), BorderLayout.SOUTH);
	}

	/**
	 * The bottom toolbar holds, in order, the filter field, the project, user and hide-empty
	 * toggles, then the status legend checkboxes, with spaces between them.
	 */
	private JPanel createFilterLegendToolBar() {
		legendToolBar_ = new ToolBarPanel("", "More filters ...", false, null);
		legendToolBar_.setBorder(BorderFactory.createEmptyBorder());
		legendToolBar_.setBackground(LEGEND_BACKGROUND_COLOR);
		legendToolBar_.addSpace();
		
		legendToolBar_.addComponentToToolBar(createFilterTextField());
		legendToolBar_.addSpace();
		
		legendToolBar_.addComponentToToolBar(createShowOnlyProjectJobsButton());
		legendToolBar_.addSpace();
		
		legendToolBar_.addComponentToToolBar(createShowOnlyCurrentUserJobsButton());
		legendToolBar_.addSpace();
		
		legendToolBar_.addComponentToToolBar(createHideEmptyQueuesButton());
		legendToolBar_.addSpace();

		createStatusFiltersAndAddThemToLegendToolBar(legendToolBar_);

		return legendToolBar_;
	}
	
	/**
	 * The hint text shows while the field is empty. The listener runs on Enter and redraws from
	 * cached infos without a fetch.
	 */
	private JTextField createFilterTextField() {
		filterJobsTextField_ = HintTextFieldBuilder.init().build(" filter jobs ...");
		filterJobsTextField_.setName("filterJobsTextField");
		filterJobsTextField_.setToolTipText("Press Enter to apply the filter");
		filterJobsTextField_.setMinimumSize(FILTER_JOBS_TEXT_FIELD_SIZE);
		filterJobsTextField_.setPreferredSize(FILTER_JOBS_TEXT_FIELD_SIZE);
		filterJobsTextField_.setMaximumSize(FILTER_JOBS_TEXT_FIELD_SIZE);
		filterJobsTextField_.addActionListener(new FilterJobsTextFieldActionListener());
		return filterJobsTextField_;
	}

	/**
	 * The tooltip shows the current user name taken from the context in the constructor.
	 */
	private JToggleButton createShowOnlyCurrentUserJobsButton() {
		showOnlyCurrentUserJobsButton_ = new JToggleButton(ImageIconService.getGaiaIcon("silk/user.png"));
		showOnlyCurrentUserJobsButton_.setName("showOnlyCurrentUserJobsButton");
		showOnlyCurrentUserJobsButton_.setBorderPainted(false);
		showOnlyCurrentUserJobsButton_.setPreferredSize(BOTTOM_TOOLBAR_BUTTON_PREFERRED_SIZE);
		showOnlyCurrentUserJobsButton_.setToolTipText("Toggle show only current user jobs (" + currentUser_ + ")");
		showOnlyCurrentUserJobsButton_.addActionListener(new ShowOnlyCurrentUserJobsActionListener());
		return showOnlyCurrentUserJobsButton_;
	}

	/**
	 * The listener only hides or shows the existing panels through updateHideOrShowQueues; each
	 * later panel update also receives the toggle state.
	 */
	private JToggleButton createHideEmptyQueuesButton() {
		hideEmptyQueuesButton_ = new JToggleButton(ImageIconService.getGaiaIcon("silk/shading.png"));
		hideEmptyQueuesButton_.setName("hideEmptyQueuesButton");
		hideEmptyQueuesButton_.setBorderPainted(false);
		hideEmptyQueuesButton_.setPreferredSize(BOTTOM_TOOLBAR_BUTTON_PREFERRED_SIZE);
		hideEmptyQueuesButton_.setToolTipText("Toggle hide/show empty queues");
		hideEmptyQueuesButton_.addActionListener(new HideEmptyQueuesActionListener());
		return hideEmptyQueuesButton_;
	}

	/**
	 * The tooltip shows the current project name taken from the context.
	 */
	private JToggleButton createShowOnlyProjectJobsButton() {
		showOnlyProjectJobsButton_ = new JToggleButton(ImageIconService.getGaiaIcon("silk/plugin.png"));
		showOnlyProjectJobsButton_.setName("showOnlyProjectJobsButton");
		showOnlyProjectJobsButton_.setBorderPainted(false);
		showOnlyProjectJobsButton_.setPreferredSize(BOTTOM_TOOLBAR_BUTTON_PREFERRED_SIZE);
		showOnlyProjectJobsButton_.setToolTipText("Toggle show only current project jobs (" + currentProject_ + ")");
		showOnlyProjectJobsButton_.addActionListener(new ShowOnlyProjectJobsActionListener());
		return showOnlyProjectJobsButton_;
	}

	/**
	 * Running covers two statuses and Failed covers every entry of
	 * StatusHelper.JOBS_ERROR_STATUSES. Each label's color comes from QueueJobsColorCellRenderer.
	 */
	private void createStatusFiltersAndAddThemToLegendToolBar(ToolBarPanel legendToolBar) {
		legendToolBar.addComponentToToolBar(createOneFilterLegend("Running", QueueJobsColorCellRenderer.RUNNING_COLOR, "running", "started"));
		JComponent submittedComponent = createOneFilterLegend("Submitted", QueueJobsColorCellRenderer.SUBMITTED_COLOR, "submitted");
		legendToolBar.addComponentToToolBar(submittedComponent);
		legendToolBar.addComponentToToolBar(createOneFilterLegend("Held", QueueJobsColorCellRenderer.HELD_COLOR, "held"));

		// A blank label with wide empty borders is used as a spacer between the two groups of
		// legend checkboxes.
		JLabel dummyLabel = new JLabel();
		dummyLabel.setBorder(DUMMY_LABEL_BORDER);
		legendToolBar.addComponentToToolBar(dummyLabel);

		List<String> jobsErrorStatuses = StatusHelper.JOBS_ERROR_STATUSES;
		String[] errorStatuses = jobsErrorStatuses.toArray(new String[jobsErrorStatuses.size()]);
		
		// The list is copied to an array to match the varargs parameter of createOneFilterLegend.
		legendToolBar.addComponentToToolBar(createOneFilterLegend("Failed", QueueJobsColorCellRenderer.ERROR_COLOR, errorStatuses));
		
		legendToolBar.addComponentToToolBar(createOneFilterLegend("Success", QueueJobsColorCellRenderer.SUCCESS_COLOR, "success"));
	}

	/**
	 * Builds one legend checkbox that acts as a filter for all the given statuses. It starts
	 * checked, meaning those statuses are accepted.
	 */
	private JComponent createOneFilterLegend(String text, Color foregroundColor, final String... statuses) {
		final JCheckBox legendFilterCheckBox = new JCheckBox(text);
		legendFilterCheckBox.setForeground(foregroundColor);
		legendFilterCheckBox.setBorder(LEGEND_CHECK_BOX_BORDER);
		legendFilterCheckBox.setFocusable(false);
		legendFilterCheckBox.setBackground(LEGEND_BACKGROUND_COLOR);
		// Starting checked matches the filter, which rejects nothing until a box is unchecked or
		// statuses are loaded from a GBean.
		legendFilterCheckBox.setSelected(true);
		
		legendFilterCheckBox.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// Toggling the box accepts or rejects all of its statuses in the shared filter, then
		// redraws from cached infos with no fetch.
		legendFilterCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (legendFilterCheckBox.isSelected()) {
					queuesFilter_.addStatusesToBeAccepted(statuses);
				} else {
					queuesFilter_.addStatusesToBeRejected(statuses);
				}
				updateInfosOfAllQueues();
			}
		});

		// Every covered status points to the same checkbox, which lets buildGBean and
		// loadStatusesToBeRejectedFromGBean work status by status. A status given to two legends
		// would map to the later one.
		for (String status : statuses) {
			legendFilterCheckBoxesByStatus_.put(status, legendFilterCheckBox);
		}
		return legendFilterCheckBox;
	}

	/**
	 * Builds the top toolbar, in order: edit queues, show jobs, force refresh, the refresh period
	 * panel, two spaces, and the view type combo box.
	 */
	private ToolBarPanel createToolBarPanel() {
		toolBar_ = new ToolBarPanel("", null, false, null);
		
		editQueuesButton_ = new JButton(ImageIconService.getGaiaIcon("silk/table_edit.png"));
		editQueuesButton_.setName("selectQueuesButton");
		editQueuesButton_.setToolTipText("Select queues to be displayed");
		editQueuesButton_.setPreferredSize(TOOLBAR_BUTTON_PREFERRED_SIZE);
		// The listener keeps the button so the chooser dialog can be placed relative to it.
		editQueuesButton_.addActionListener(new EditQueuesVisibilityActionListener(editQueuesButton_));
		editQueuesButton_.setBorderPainted(false);
		
		toolBar_.addComponentToToolBar(editQueuesButton_);
		
		// Both icons are loaded as resources next to the DataBoard classes.
		ImageIcon tableImageIcon = new ImageIcon(DataBoard.class.getResource("images/table.png"));
		showJobsInQueuesButton_ = new JToggleButton(tableImageIcon);
		showJobsInQueuesButton_.setName("showJobsInQueuesButton");
		showJobsInQueuesButton_.setToolTipText("Toggle show/hide jobs in queues.");

		showJobsInQueuesButton_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateShowJobsInQueues();
			}
		});
		
		showJobsInQueuesButton_.setBorderPainted(false);
		toolBar_.addComponentToToolBar(showJobsInQueuesButton_);
		
		createForceRefreshButton();
		toolBar_.addComponentToToolBar(forceRefreshButton_);
		
		toolBar_.addComponentToToolBar(createRefreshPanel());
		toolBar_.addSpace();
		
		toolBar_.addSpace();

		queueViewTypeComboBox_ = createQueueViewTypeComboBox();
		
		toolBar_.addComponentToToolBar(queueViewTypeComboBox_);
		
		// The width is read only after every component is added, so the toolbar keeps its natural
		// width and gets a fixed height of 24.
		toolBar_.setBorder(TOOLBAR_BORDER);

		
		double width = toolBar_.getPreferredSize().getWidth();
		
		toolBar_.setPreferredSize(new Dimension((int) width, TOOLBAR_HEIGHT));
		
		return toolBar_;
	}

	/**
	 * The local variable has the same name as the field it is assigned to. The listener closes
	 * over this local instance and pushes the selected type to each existing panel.
	 */
	private JComboBox<QueueViewType> createQueueViewTypeComboBox() {

		final JComboBox<QueueViewType> queueViewTypeComboBox_ = new JComboBox<QueueViewType>(QueueViewType.values());
		queueViewTypeComboBox_.setName("queueViewTypeComboBox");
		queueViewTypeComboBox_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Entry<OneQueue, OneQueuePanel> entry : oneQueuePanelByQueue.entrySet()) {
					OneQueuePanel oneQueuePanel = entry.getValue();
					oneQueuePanel.setViewType((QueueViewType) queueViewTypeComboBox_.getSelectedItem());
				}
			}
		});

		// The preferred and maximum size keep the combo box at 185 by 24 in the toolbar.
		queueViewTypeComboBox_.setPreferredSize(new Dimension(QUEUE_VIEW_TYPE_COMBO_BOX_WIDTH, TOOLBAR_HEIGHT));
		queueViewTypeComboBox_.setMaximumSize(new Dimension(QUEUE_VIEW_TYPE_COMBO_BOX_WIDTH, TOOLBAR_HEIGHT));
		
		return queueViewTypeComboBox_;
	}

	
	/**
	 * Each click asks for a forced fetch through updateInfos(true). While the button is disabled
	 * during a fetch, clicks have no effect.
	 */
	private JButton createForceRefreshButton()
	{
		forceRefreshButton_ = new JButton(new ImageIcon(DataBoardPanel.class.getResource("images/refresh.gif")));
		forceRefreshButton_.setName("forceRefreshButton");
		forceRefreshButton_.setToolTipText("Force refresh");
		forceRefreshButton_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateInfos(true);
			}
		});
		forceRefreshButton_.setBorderPainted(false);
		return forceRefreshButton_;
	}
	
	private JPanel createRefreshPanel()
	{
		JPanel refreshPanel = new JPanel();

		refreshPanel.setLayout(new BoxLayout(refreshPanel, BoxLayout.X_AXIS));
		refreshPanel.add(new JLabel("Refresh every "));
		
		// Default 30, range 5 to 999, step 1. The value is always an Integer, which
		// getRefreshSpinnerValue relies on.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(DEFAULT_NUMBER_OF_SECONDS_FOR_REFRESH, MINIMUM_SECONDS_FOR_REFRESH, MAXIMUM_SECONDS_FOR_REFRESH, 1);
		
		refreshSpinner_ = new JSpinner(spinnerModel);
		refreshSpinner_.setName("refreshSpinner");
		
		// The width is fixed at 44 pixels while the height comes from the look and feel, so the
		// spinner keeps a steady size in the box layout.
		double height = refreshSpinner_.getPreferredSize().getHeight();
		Dimension dimension = new Dimension(REFRESH_SPINNER_WIDTH, (int) height);
		
		refreshSpinner_.setPreferredSize(dimension);
		refreshSpinner_.setMinimumSize(dimension);
		refreshSpinner_.setMaximumSize(dimension);
		
		// Each change resets the timer delay. For example, a value of 10 gives 10000 ms.
		refreshSpinner_.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateRefreshTimerDelay();
			}
		});

		refreshPanel.add(refreshSpinner_);
		refreshPanel.add(new JLabel(" seconds"));
		return refreshPanel;
	}

	/**
	 * Converts seconds to milliseconds for the timer. For example, the maximum of 999 gives 999000
	 * ms.
	 */
	private void updateRefreshTimerDelay() {
		refreshTimer_.setDelay(getRefreshSpinnerValue() * NUMBER_OF_MILLISECONDS_IN_ONE_SECOND);
	}

	/**
	 * Applies the show-jobs toggle to each existing panel. Panels created later read the same
	 * toggle in createAndAddQueuePanel.
	 */
	private void updateShowJobsInQueues() {
		final boolean showDetailsTableButtonSelected = showJobsInQueuesButton_.isSelected();

		for (Entry<OneQueue, OneQueuePanel> entry : oneQueuePanelByQueue.entrySet()) {
			OneQueuePanel oneQueuePanel = entry.getValue();
			if (showDetailsTableButtonSelected) { 
				oneQueuePanel.switchToFullMode();
			} else {
				oneQueuePanel.switchToCompactMode();
			}
		}
	}
	
	/**
	 * The cast holds because the spinner model was built from int values.
	 */
	private int getRefreshSpinnerValue()
	{
		return (Integer) refreshSpinner_.getValue();
	}
	
	/**
	 * WrapLayout lets the queue panels flow left to right and wrap. With horizontal scrolling
	 * turned off they wrap to the visible width and scroll only vertically, by 16 pixels per unit.
	 */
	private JScrollPane createQueuesPanel()
	{
		queuesPanel_ = new JPanel(new WrapLayout(FlowLayout.LEFT));
		recreateOneQueuePanels();

		queuesPanel_.setSize(QUEUES_PANEL_INITIAL_DIMENSION);
		
		JScrollPane scrollPane = new JScrollPane(queuesPanel_);

		// Without a horizontal scroll bar, the panels wrap to the viewport width instead of
		// growing sideways.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_PANE_UNIT_INCREMENT);
		
		return scrollPane;
	}

	/**
	 * Recreate one queue panels.
	 * Remove all existing ones.
	 * One for each queue to display.
	 */
	private void recreateOneQueuePanels()
	{
		// Old panels are disposed before the map is cleared, so none is left attached to
		// queuesPanel_ or the map.
		queuesPanel_.removeAll();
		
		for (OneQueuePanel oldOneQueuePanel : oneQueuePanelByQueue.values())
		{
			oldOneQueuePanel.dispose();
		}
		
		oneQueuePanelByQueue.clear();

		// New panels follow the order of queuesToShow_ and start with no infos. The callers follow
		// with updateInfos to fill them.
		for (OneQueue oneQueue : queuesToShow_)
		{
			createAndAddQueuePanel(oneQueue);
		}
		
		// The container changed its children, so layout is recomputed and the panel is repainted.
		invalidate();
		validate();
		repaint();
	}

	/**
	 * @return all queues sorted by queue name.
	 */
	private Collection<OneQueue> getAllQueues() {
		// The list is sorted again at each call.
		List<OneQueue> sortedAllQueues = new ArrayList<OneQueue>(allQueuesByQueueName_.values());
		// Sorts by the natural ordering of OneQueue.
		Collections.sort(sortedAllQueues);
		return sortedAllQueues;
	}

	/**
	 * Creates a queue panel for the given queue and add it to the multi queue panel.
	 * 
	 * @param oneQueue queue to create panel for.
	 * @return the one queue panel.
	 */
	private OneQueuePanel createAndAddQueuePanel(OneQueue oneQueue)
	{
		// Each panel gets the drop handler, the change processor, the shared update trigger and
		// the context.
		OneQueuePanel oneQueuePanel =
				new OneQueuePanel(oneQueue, queuesDropHandler_, changeQueueProcessor_, forceQueueUpdateTrigger_, context_);

		// Full mode is applied only while show-jobs is selected; otherwise the panel keeps the
		// mode it was built with.
		if (showJobsInQueuesButton_.isSelected()) {
			oneQueuePanel.switchToFullMode();
		}
		
		// The current view type is applied so that new panels match the combo box.
		oneQueuePanel.setViewType((QueueViewType) queueViewTypeComboBox_.getSelectedItem());
		
		oneQueuePanelByQueue.put(oneQueue, oneQueuePanel);
		queuesPanel_.add(oneQueuePanel);
		return oneQueuePanel;
	}

	/**
	 * Passes the hide-empty toggle state to each existing panel.
	 */
	private void updateHideOrShowQueues() {
        for (Entry<OneQueue, OneQueuePanel> entry : oneQueuePanelByQueue.entrySet()) {
        	OneQueuePanel oneQueuePanel = entry.getValue();
        	oneQueuePanel.hideOrShow(hideEmptyQueuesButton_.isSelected());
        }
	}
	
	/**
	 * Updates the infos of all queue panels on each refresh timer tick.
	 */
	private class RefreshTimerActionListener implements ActionListener
	{
		
		/**
		 * Runs on the Swing thread at each timer tick, requesting a non-forced fetch. The tick
		 * does nothing if a fetch is still running.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			updateInfos(false);
		}
	}
	
	/**
	 * Shared by every OneQueuePanel so that any panel can request a forced fetch of all shown
	 * queues.
	 */
	private class ForceQueueUpdateTrigger implements QueueUpdateTrigger
	{

		@Override
		public void triggerUpdate()
		{
			updateInfos(true);
		}
	}

	/**
	 * Opens the queue chooser with the queues not yet shown as available and the shown ones as
	 * selected.
	 */
	private class EditQueuesVisibilityActionListener implements ActionListener
	{

		private final JButton editQueuesButton;

		/**
		 * @param editQueuesButton button to edit queue visibility.
		 */
		public EditQueuesVisibilityActionListener(JButton editQueuesButton)
		{
			super();
			this.editQueuesButton = editQueuesButton;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The available queues are all queues sorted by name, minus those already shown,
			// compared with equals.
			List<OneQueue> availableQueues = new ArrayList<OneQueue>(getAllQueues());
			availableQueues.removeAll(queuesToShow_);

	        // The chooser is given this panel and a listener that applies the new selection.
	        QueuesChooser queuesChooser = new QueuesChooser(editQueuesButton, MultiQueuePanel.this, new QueuesSelectionChangedListener());
	        queuesChooser.showDialog(availableQueues, queuesToShow_);
		}
		
		/**
		 * The queues to display in the panel have changed.
		 *
		 */
		private class QueuesSelectionChangedListener implements SelectionChangedListener<OneQueue>
		{
			/**
			 * Applies the chooser's selection: the list is replaced under the lock, the panels are
			 * rebuilt in the new order, and a forced fetch fills them.
			 */
			@Override
			public void selectionChanged(List<OneQueue> selectedQueues)
			{
				synchronized (queuesToShowLock_)
				{
					// A new list is assigned instead of changing the old one in place, so a copy
					// that a worker thread is taking is not changed under it.
					queuesToShow_ = new ArrayList<OneQueue>(selectedQueues);
				}
				recreateOneQueuePanels();
				updateInfos(true);
			}
		}
	}

	/**
	 * Runnable used to update infos of each one queue panel in the swing thread.
	 */
	private class UpdateInfosInSwingThreadRunnable implements Runnable {
		
		/**
		 * @param queueInfosByQueue queue infos to update panels with.
		 */
		UpdateInfosInSwingThreadRunnable(Map<OneQueue, QueueInfos> queueInfosByQueue) {
			// The constructor stores the map into the shared cache field, so later filter changes
			// redraw from the newest fetch result.
			queueInfosByQueue_ = queueInfosByQueue;
		}
		
		@Override
		public void run() {

	        // Each existing panel is either drawn with its fetched infos or cleared with empty
	        // infos when the result has no entry for its queue.
	        for (Entry<OneQueue, OneQueuePanel> entry : oneQueuePanelByQueue.entrySet()) {
	        	OneQueue oneQueue = entry.getKey();
	        	if (queueInfosByQueue_.containsKey(oneQueue)) {
	        		updateInfosOfQueue(oneQueue, queueInfosByQueue_.get(oneQueue));
	        	} else {
	        		// A queue missing from the result shows an empty panel instead of stale jobs.
	        		resetInfosOfQueue(oneQueue);
	        	}
	        }

	        // The shown queues are drawn again from the same cache, which also creates a panel for
	        // any shown queue that has none yet.
	        updateInfosOfAllQueues();

			// Enabling the button again ends the in-flight state, so the next timer tick or click
			// can start a fetch.
			forceRefreshButton_.setEnabled(true);
		}
		
	}

	/**
	 * Selected restricts the filter to the current project; cleared lifts the project restriction.
	 * Both redraw from cached infos.
	 */
	private class ShowOnlyProjectJobsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (showOnlyProjectJobsButton_.isSelected()) {
				queuesFilter_.addProjectToShow(currentProject_);
				updateInfosOfAllQueues();
			} else {
				queuesFilter_.showAllProjects();
				updateInfosOfAllQueues();
			}
		}
	}

	/**
	 * Selected restricts the filter to the current user; cleared lifts the user restriction. Both
	 * redraw from cached infos.
	 */
	private class ShowOnlyCurrentUserJobsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (showOnlyCurrentUserJobsButton_.isSelected()) {
				queuesFilter_.addUserToShow(currentUser_);
				updateInfosOfAllQueues();
			} else {
				queuesFilter_.showAllUsers();
				updateInfosOfAllQueues();
			}
		}
	}

	/**
	 * Hides or shows the existing panels at once, without redrawing their infos.
	 */
	private class HideEmptyQueuesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			updateHideOrShowQueues();
		}
	}

	/**
	 * Runs when Enter is pressed in the filter field. The new text reaches the panels through
	 * updateInfosOfQueue.
	 */
	private class FilterJobsTextFieldActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			updateInfosOfAllQueues();
		}
	}
}
