/*
 * Shows one job queue as a Swing panel: a header with the queue name and colored per-status job
 * counts, and below it a scrollable two-column job table that is hidden in compact mode.
 * updateInfos pushes fresh QueueInfos into the header, tooltip and table model, then reapplies the
 * wildcard filter and decides visibility. The panel is a drop target for string data listing job
 * file URIs, which go to QueuesDropHandler, and for jobs dragged out of another queue's table,
 * which go to ChangeQueueProcessor. Its own table is the drag source for such job moves. The panel
 * border doubles as shared drag state between the source handler and the drop listener. The popup
 * menu and the table's key bindings are built from command builders that read the selection
 * through popupMenuContext_, and dispose detaches the listeners and clears the sorter and trigger
 * when the panel is dropped.
 */
package com.rentatix.gaia.application.geodesk3.queues;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.component.menumanager.SeparatorBuilder;
import com.rentatix.gaia.foundation.component.menumanager.SetVisibleHandler;
import com.rentatix.gaia.foundation.gcomponent.DummyGComponent;
import com.rentatix.gaia.foundation.gcomponent.GContext;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.dependencyeditor.DoneFeedback;
import com.rentatix.geodesk.component.dependencyeditor.JobAbortMenuBuilder;
import com.rentatix.geodesk.component.dependencyeditor.JobControlDefinition;
import com.rentatix.geodesk.component.dependencyeditor.JobControlMenuBuilder;
import com.rentatix.geodesk.component.dependencyeditor.JobControlSelectionHandler;
import com.rentatix.geodesk.component.dependencyeditor.MonitorListCommandBuilder;
import com.rentatix.geodesk.component.jobcard.JobCardProjectOnlyCommandBuilder;
import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.geodesk.services.InfraJobServiceI;
import com.rentatix.toolkit.gui.GuiUtils;
import com.rentatix.toolkit.gui.HTMLToolTipBuilder;
import com.rentatix.toolkit.text.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A JPanel representing a single queue.
 */
class OneQueuePanel extends JPanel {

    private static final Logger LOGGER = Logger.getLogger(
            OneQueuePanel.class);

    /**
     * Background of the name panel when the queue is not running at construction time; visible to
     * the package.
     */
    static final Color NOT_RUNNINIG_QUEUE_TOP_PANEL_BACKGROUND_COLOR = new Color(
            241, 200, 200);
    private static final Border QUEUE_LABEL_EMPTY_BORDER = BorderFactory.createEmptyBorder(
            3, 3, 3, 4);
    private static final CompoundBorder ONE_QUEUE_PANEL_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(2, 2, 2, 2),
            BorderFactory.createLineBorder(new Color(180, 180, 180), 2));
    /**
     * Set only while this panel's own table is exporting a drag; the drop listener compares the
     * current border against it to recognise and ignore drops back onto the source panel.
     */
    private static final CompoundBorder ONE_QUEUE_PANEL_DRAG_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.GRAY, 2),
            BorderFactory.createLineBorder(new Color(180, 180, 180), 2));
    /**
     * Highlight shown while acceptable data hovers over the panel; dragExit and drop both reset it
     * to the normal border.
     */
    private static final CompoundBorder ONE_QUEUE_PANEL_DROP_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.BLUE, 2),
            BorderFactory.createLineBorder(new Color(180, 180, 180), 2));
    /**
     * Shared width for both size modes; the table's first column gets what is left after the last
     * column and a scrollbar offset.
     */
    private static final int DEFAULT_WIDTH = 300;
    private static final Dimension FULL_MODE_DIMENSION = new Dimension(
            DEFAULT_WIDTH, 150);
    private static final int LAST_COLUMN_WIDTH = 70;
    private static final String BLACK_HTML_COLOR = "#000000";
    private static final String RUNNING_HTML_COLOR = "#0404fe";
    private static final String SUBMITTED_HTML_COLOR = "#e89d3b";
    private static final String HELD_HTML_COLOR = "#724b18";
    private static final String FAILED_HTML_COLOR = "#ff0000";
    private static final String SUCCESS_HTML_COLOR = "#4a7457";
    /**
     * Height that leaves room for the header only; the table scroll pane is also hidden in this
     * mode.
     */
    private static final Dimension COMPACT_MODE_DIMENSION = new Dimension(
            DEFAULT_WIDTH, 29);
    private static final Color QUEUE_TOP_PANEL_BACKGROUND_COLOR = new Color(
            250, 250, 250);
    private static final Color BACKGROUND_COLOR = new Color(220, 220, 220);
    private static final int REMOTE_QUEUE_WIDTH_HEIGHT = 16;
    private static final Border REMOTE_ICON_LABEL_BORDER = BorderFactory.createEmptyBorder(
            0, 3, 0, 0);
    /**
     * Static entries shared by every panel; they appear in each popup menu and are also bound as
     * keyboard actions on each table.
     */
    private static final MenuEntryBuilderI OPEN_JOB_COMMAND_MENU_ENTRY = make(
            OpenJobsCommandBuilder.forJobFile());
    private static final MenuEntryBuilderI OPEN_LIST_COMMAND_MENU_ENTRY = make(
            OpenJobsCommandBuilder.forListFile());
    /**
     * Singular word handed to StringUtil.pluralize for each tooltip count line.
     */
    private static final String JOBS = "job";
    private final OneQueue queue_;
    private final ChangeQueueProcessor changeQueueProcessor_;
    /**
     * Not final because dispose clears it; job moves and the popup's done feedback use it to
     * request a refresh of the queues.
     */
    private QueueUpdateTrigger queueUpdateTrigger_;
    private final GDContext context_;
    /**
     * Stays null if the flavor cannot be built; flavorIsValid and the table's transferable both
     * check for null before using it.
     */
    private DataFlavor jobDataFlavor_;
    private JLabel queueLabel_;
    private DropTarget dropTarget_;
    private OneQueuePanelDropTargetListener dropTargetListener_;
    private JLabel queueNameLabel_;
    private JTable queueJobsTable_;
    private QueueJobsTableModel queueJobsTableModel_;
    private JScrollPane queueDetailedPanel_;
    private MouseAdapter queueJobsTableMouseListener_;
    private final GContext popupMenuContext_;
    /**
     * True while this panel's popup menu is open, so the focus loss caused by the popup does not
     * turn the name label back to plain.
     */
    private boolean lockLostFocus_ = false;
    private TableRowSorter<QueueJobsTableModel> queueJobsTableRowSorter_;
    /**
     * Read live by SimpleQueueViewTypeProvider, so the table model always sees the current value
     * without being told of changes.
     */
    private QueueViewType queueViewType_ = QueueViewType.NAME_AND_PROJECT;

    /**
     * popupMenuContext_ must be built and given its selection input before createLayout, because
     * the key bindings are created there from that context. The job flavor is built afterwards; it
     * is only needed once a drag or drop starts.
     */
    OneQueuePanel(OneQueue oneQueue, QueuesDropHandler queuesDropHandler, ChangeQueueProcessor changeQueueProcessor, QueueUpdateTrigger queueUpdateTrigger, GDContext context) {
        queue_ = oneQueue;
        changeQueueProcessor_ = changeQueueProcessor;
        queueUpdateTrigger_ = queueUpdateTrigger;
        context_ = context;
        popupMenuContext_ = new GContext(context_, new DummyGComponent(
                "oneQueuePanelDummyGComponent", null));
        // Exposes the table's selected jobs, as the URIs from getJsFileAsURI, to every menu entry
        // and key action built with this context.
        popupMenuContext_.registerInput(SelectionI.class, new JobsTableSelection());
        createLayout(queuesDropHandler);
        setName(queue_.getName() + "_OneQueuePanel");
        try {
            // The JVM-local object reference MIME type passes the JobsAndQueueInfos instance
            // itself between source and target, so a flag the target sets is seen by the source.
            jobDataFlavor_ = new DataFlavor("application/x-java-jvm-local-objectref;class=" + OneJobInfos.class.getName());
        }
        catch (ClassNotFoundException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Replaces the sorter's filter on each call. Because the sorter sorts on updates, the filter
     * is applied again whenever the model changes.
     */
    void filterWithWildcardRegex(String filterText) {
        queueJobsTableRowSorter_.setRowFilter(new QueueJobsTableRowFilter(filterText));
    }

    /**
     * Steps run in order: header counts, tooltip, name, table rows, filter, repaint. Visibility is
     * decided last because it depends on the row count left after filtering.
     */
    void updateInfos(QueueInfos queueInfos, String filterText, boolean hideIfEmpty) {
        int running = queueInfos.getRunning();
        int submitted = queueInfos.getSubmitted();
        int held = queueInfos.getHeld();
        int failed = queueInfos.getFailed();
        int success = queueInfos.getSuccess();
        queueLabel_.setText(
                createQueueLabelInfosText(running, submitted, held, failed, success));
        updateTooltipText(running, submitted, held, failed, success);
        updateQueueNameLabelText();
        queueJobsTableModel_.updateWithJobs(queueInfos.getJobsInfos());
        filterWithWildcardRegex(filterText);
        queueJobsTable_.revalidate();
        queueJobsTable_.repaint();
        hideOrShow(hideIfEmpty);
    }

    /**
     * JTable.getRowCount counts view rows after the row filter, so with hideIfEmpty a queue whose
     * jobs are all filtered out is hidden. Example: five jobs and a filter matching none gives
     * zero rows, and the panel is hidden.
     */
    void hideOrShow(boolean hideIfEmpty) {
        setVisible(!hideIfEmpty || queueJobsTable_.getRowCount() != 0);
    }

    /**
     * After this, filterWithWildcardRegex and updateInfos would dereference the cleared sorter, so
     * the panel must not be updated again.
     */
    void dispose() {
        queueJobsTable_.setRowSorter(null);
        if (null != queueJobsTableMouseListener_) {
            queueJobsTable_.removeMouseListener(queueJobsTableMouseListener_);
        }
        dropTargetListener_.dispose();
        dropTarget_.removeDropTargetListener(dropTargetListener_);
        dropTarget_ = null;
        queueUpdateTrigger_ = null;
        queueJobsTableRowSorter_ = null;
    }

    /**
     * Pinning preferred, minimum and maximum to the same size keeps the layout from stretching the
     * panel. createLayout calls this, so every panel starts compact.
     */
    final void switchToCompactMode() {
        setPreferredSize(COMPACT_MODE_DIMENSION);
        setMinimumSize(COMPACT_MODE_DIMENSION);
        setMaximumSize(COMPACT_MODE_DIMENSION);
        queueDetailedPanel_.setVisible(false);
        revalidate();
    }

    /**
     * Same fixed-size approach as compact mode but 150 pixels high, with the job table shown.
     */
    void switchToFullMode() {
        setPreferredSize(FULL_MODE_DIMENSION);
        setMinimumSize(FULL_MODE_DIMENSION);
        setMaximumSize(FULL_MODE_DIMENSION);
        queueDetailedPanel_.setVisible(true);
        revalidate();
    }

    /**
     * The model reads the view type through SimpleQueueViewTypeProvider when cells are rendered,
     * so no model event is fired; the table is only laid out and painted again.
     */
    void setViewType(QueueViewType queueViewType) {
        queueViewType_ = queueViewType;
        queueJobsTable_.invalidate();
        queueJobsTable_.validate();
        queueJobsTable_.repaint();
    }

    /**
     * The drop target is created after both child panels and is attached to the whole panel.
     * Compact mode is applied last, overriding any size the children suggest.
     */
    private void createLayout(QueuesDropHandler queuesDropHandler) {
        setLayout(new BorderLayout());
        add(createQueueTopPanel(), BorderLayout.NORTH);
        add(createQueueDetailedPanel(), BorderLayout.CENTER);
        setBorder(ONE_QUEUE_PANEL_BORDER);
        setBackground(BACKGROUND_COLOR);
        dropTargetListener_ = new OneQueuePanelDropTargetListener(queuesDropHandler);
        dropTarget_ = new DropTarget(this, dropTargetListener_);
        switchToCompactMode();
    }

    /**
     * The cell renderer gets the model so it can color cells from job data. With the header
     * removed, the table shows rows only.
     */
    private JComponent createQueueDetailedPanel() {
        queueJobsTableModel_ = new QueueJobsTableModel(
                new SimpleQueueViewTypeProvider());
        queueJobsTable_ = new JTable(queueJobsTableModel_);
        queueJobsTable_.setDefaultRenderer(Object.class,
                new QueueJobsColorCellRenderer(queueJobsTableModel_));
        queueJobsTable_.setTableHeader(null);

        // With 300 total and 70 for the last column, the first column's preferred width is 300 -
        // 70 - 26 = 204.
        int offsetScrollbarWidth = 26;
        queueJobsTable_.getColumnModel().getColumn(0).setPreferredWidth(
                DEFAULT_WIDTH - LAST_COLUMN_WIDTH - offsetScrollbarWidth);
        queueJobsTable_.getColumnModel().getColumn(1).setPreferredWidth(LAST_COLUMN_WIDTH);
        queueJobsTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        queueJobsTable_.setShowHorizontalLines(false);
        queueJobsTable_.setColumnSelectionAllowed(false);
        queueJobsTable_.setRowSelectionAllowed(true);
        // Drag export goes through ListTransferHandler, which snapshots the selected jobs into a
        // JobsAndQueueInfos.
        queueJobsTable_.setDragEnabled(true);
        queueJobsTable_.setTransferHandler(new ListTransferHandler());
        queueJobsTable_.setDropTarget(dropTarget_);
        queueJobsTableMouseListener_ = new QueueJobsTableMouseListener();
        queueJobsTable_.addMouseListener(queueJobsTableMouseListener_);
        queueJobsTable_.addFocusListener(new QueueJobsTableFocusAdapter());
        // The sorter is used for filtering only: both columns are unsortable, so rows keep model
        // order. Its view-to-model mapping is why getSelectedJobs converts row indices.
        queueJobsTableRowSorter_ = new TableRowSorter<>(queueJobsTableModel_);
        queueJobsTableRowSorter_.setSortsOnUpdates(true);
        queueJobsTableRowSorter_.setSortable(0, false);
        queueJobsTableRowSorter_.setSortable(1, false);
        queueJobsTable_.setRowSorter(queueJobsTableRowSorter_);

        // A separate monitor-list entry is built here with its own selection handler; the popup
        // menu builds another on each right click.
        MenuEntryBuilderI monitorListCommandBuilder = make(
                new MonitorListCommandBuilder(new QueueJobSelectionHandler()));
        List<MenuEntryBuilderI> actionBuilders = Arrays.asList(OPEN_JOB_COMMAND_MENU_ENTRY,
                OPEN_LIST_COMMAND_MENU_ENTRY, monitorListCommandBuilder);
        addActionMapToQueueJobsTable(actionBuilders);
        queueDetailedPanel_ = new JScrollPane(queueJobsTable_);
        queueDetailedPanel_.setVisible(false);
        queueDetailedPanel_.setName("queueDetailPanel");
        return queueDetailedPanel_;
    }

    /**
     * Each keystroke gets a unique action key "KeyAction" plus a counter that runs across all
     * builders, so actions from different builders never overwrite each other in the ActionMap.
     * Example: builders offering two and one keystrokes produce KeyAction0, KeyAction1 and
     * KeyAction2. If two builders offer the same keystroke, the InputMap keeps the later one.
     */
    private void addActionMapToQueueJobsTable(List<MenuEntryBuilderI> actionBuilders) {
        InputMap inputMap = queueJobsTable_.getInputMap();
        ActionMap actionMap = queueJobsTable_.getActionMap();
        int j = 0;
        for (MenuEntryBuilderI menuEntryBuilder : actionBuilders) {
            Map<KeyStroke, Action> keyActionMap = menuEntryBuilder.getKeyActionMap(
                    popupMenuContext_);
            for (Map.Entry<KeyStroke, Action> entry : keyActionMap.entrySet()) {
                String link = "KeyAction" + j;
                inputMap.put(entry.getKey(), link);
                actionMap.put(link, entry.getValue());
                j++;
            }
        }
    }

    /**
     * Selected view rows are converted to model rows because the filter can hide rows; rows whose
     * model entry is null are skipped. The list follows the order of the selected view rows.
     */
    private List<OneJobInfos> getSelectedJobs() {
        List<OneJobInfos> selectedJobs = new ArrayList<>();
        int[] selectedRows = queueJobsTable_.getSelectedRows();
        for (int selectedRow : selectedRows) {
            OneJobInfos jobInfos = getJobsTableModel().getJobInfos(queueJobsTable_.convertRowIndexToModel(selectedRow));
            if (null != jobInfos) {
                selectedJobs.add(jobInfos);
            }
        }
        return selectedJobs;
    }

    private QueueJobsTableModel getJobsTableModel() {
        return (QueueJobsTableModel) queueJobsTable_.getModel();
    }

    /**
     * The header starts with all counts at zero until the first updateInfos call.
     */
    private JPanel createQueueTopPanel() {
        queueLabel_ = new JLabel(createQueueLabelInfosText(0, 0, 0, 0, 0));
        queueLabel_.setName("queueInfosLabel");
        queueLabel_.setBorder(QUEUE_LABEL_EMPTY_BORDER);
        queueLabel_.setFont(queueLabel_.getFont().deriveFont(Font.PLAIN));
        JPanel queueTopPanel = new JPanel(new BorderLayout());
        queueTopPanel.setName("queueTopPanel");

        queueNameLabel_ = new JLabel();
        queueNameLabel_.setName("queueNameLabel");
        queueNameLabel_.setBorder(QUEUE_LABEL_EMPTY_BORDER);
        updateQueueNameLabelText();

        JPanel queueNamePanel = new JPanel(new BorderLayout());
        queueNamePanel.setName("queueNamePanel");
        // The remote icon is loaded from a resource beside this class and scaled to 16 by 16
        // pixels before it is put left of the name.
        if (queueIsRemote()) {
            ImageIcon remoteQueueImageIcon = new ImageIcon(
                    OneQueuePanel.class.getResource("remote_queue.png"));
            ImageIcon remoteIcon = ImageIconService.getScaled(
                    remoteQueueImageIcon.getImage(), REMOTE_QUEUE_WIDTH_HEIGHT,
                    REMOTE_QUEUE_WIDTH_HEIGHT);
            JLabel remoteIconLabel = new JLabel(remoteIcon);
            remoteIconLabel.setBorder(REMOTE_ICON_LABEL_BORDER);
            queueNamePanel.add(remoteIconLabel, BorderLayout.WEST);
        }
        queueNamePanel.add(queueNameLabel_, BorderLayout.CENTER);
        queueTopPanel.add(queueNamePanel, BorderLayout.CENTER);
        queueTopPanel.add(queueLabel_, BorderLayout.EAST);
        updateTooltipText(0, 0, 0, 0, 0);
        setTransferHandler(new TransferHandler("text"));
        // The running state is read only here, so the name panel's background is not changed by
        // later updateInfos calls.
        if (!queue_.isRunning()) {
            queueNamePanel.setBackground(NOT_RUNNINIG_QUEUE_TOP_PANEL_BACKGROUND_COLOR);
        }
        else {
            queueNamePanel.setBackground(QUEUE_TOP_PANEL_BACKGROUND_COLOR);
        }
        queueTopPanel.setBackground(QUEUE_TOP_PANEL_BACKGROUND_COLOR);
        return queueTopPanel;
    }

    private boolean queueIsRemote() {
        // Calling equals on the literal keeps this false, without an exception, when the queue
        // reports no site type.
        return "remote".equals(queue_.getTypeSite());
    }

    private String getRemoteQueueName() {
        return queue_.getNameSiteRemote();
    }

    /**
     * The label shows the queue's toString, while the tooltip title uses getName.
     */
    private void updateQueueNameLabelText() {
        queueNameLabel_.setText(
                "<html><span color='" + BLACK_HTML_COLOR + "'>" + queue_ + "</span></html>");
    }

    /**
     * The title is the queue name, followed by " @ " and the remote site name for remote queues.
     * Each count with a value of zero or more adds one newline-separated detail line. The same
     * tooltip goes on the panel and on both labels, so it appears wherever the header is hovered.
     */
    private void updateTooltipText(int running, int submitted, int held, int failed, int success) {
        String remoteInfos = "";
        if (queueIsRemote()) {
            remoteInfos = " @ " + getRemoteQueueName();
        }
        String queueName = queue_.getName() + remoteInfos;
        String runningText = StringUtil.pluralize(JOBS, running) + " running\n";
        String submittedText = StringUtil.pluralize(JOBS, submitted) + " submitted\n";
        String heldText = StringUtil.pluralize(JOBS, held) + " held\n";
        String failedText = StringUtil.pluralize(JOBS, failed) + " failed\n";
        String successText = StringUtil.pluralize(JOBS, success) + " succeeded";
        StringBuilder tooltipDetailBuilder = new StringBuilder();
        if (running >= 0) {
            tooltipDetailBuilder.append(runningText);
        }
        if (submitted >= 0) {
            tooltipDetailBuilder.append(submittedText);
        }
        if (held >= 0) {
            tooltipDetailBuilder.append(heldText);
        }
        if (failed >= 0) {
            tooltipDetailBuilder.append(failedText);
        }
        if (success >= 0) {
            tooltipDetailBuilder.append(successText);
        }
        String toolTipText = HTMLToolTipBuilder.fromTitleAndMultiLinesDetail(
                queueName, tooltipDetailBuilder.toString(), 2);
        queueLabel_.setToolTipText(toolTipText);
        setToolTipText(toolTipText);
        queueNameLabel_.setToolTipText(toolTipText);
    }

    /**
     * Counts with a value of zero or more are appended in a fixed order. Running and submitted are
     * bold; gray bars separate the values, except that held is followed by two non-breaking
     * spaces, which splits the line into two groups. Example: counts 2, 0, 1, 3, 5 show as "2 | 0
     * | 1   3 | 5".
     */
    private String createQueueLabelInfosText(int running, int submitted, int held, int failed, int success) {

        String runningColor = RUNNING_HTML_COLOR;

        String submittedColor = SUBMITTED_HTML_COLOR;

        String heldColor = HELD_HTML_COLOR;

        String failedColor = FAILED_HTML_COLOR;

        String successColor = SUCCESS_HTML_COLOR;

        String runningText = "<b><span color='" + runningColor + "'>" + running + "</span></b> "
                + getGrayLine() + " ";
        String submittedText = "<b><span color='" + submittedColor + "'>" + submitted + "</span></b> "
                + getGrayLine() + " ";
        String heldText = "<span color='" + heldColor + "'>" + held + "</span> &nbsp;&nbsp; ";
        String failedText = "<span color='" + failedColor + "'>" + failed + "</span> "
                + getGrayLine() + " ";
        String successText = "<span color='" + successColor + "'>" + success + "</span>";
        StringBuilder labelTextBuilder = new StringBuilder();
        labelTextBuilder.append("<html>");
        if (running >= 0) {
            labelTextBuilder.append(runningText);
        }
        if (submitted >= 0) {
            labelTextBuilder.append(submittedText);
        }
        if (held >= 0) {
            labelTextBuilder.append(heldText);
        }
        if (failed >= 0) {
            labelTextBuilder.append(failedText);
        }
        if (success >= 0) {
            labelTextBuilder.append(successText);

        }
        labelTextBuilder.append("</html>");
        return labelTextBuilder.toString();
    }

    private String getGrayLine() {
        return "<span color='#bbbbbb'>|</span>";
    }

    /**
     * Carriage returns are removed before splitting on newlines, so CRLF-separated lists also
     * yield one entry per line.
     */
    private String[] getAllFilesFromTransferData(Object transferData) {
        String file = ((String) transferData).replaceAll("\\r", "");
        return file.split("\n");
    }

    private boolean fileIsNotValid(String file) {
        return !fileIsValid(file);
    }

    /**
     * Both checks are case-sensitive. Example: "file:/tmp/a.js" passes, while "file:/tmp/a.JS" and
     * "/tmp/a.js" do not.
     */
    private boolean fileIsValid(String file) {
        return file.endsWith(".js") && file.startsWith("file:/");
    }

    /**
     * The bold name marks the panel whose table has focus or whose popup is open.
     */
    private void setPanelActive() {
        Font font = queueNameLabel_.getFont();
        queueNameLabel_.setFont(font.deriveFont(Font.BOLD));
    }

    private void setPanelInactive() {
        Font font = queueNameLabel_.getFont();
        queueNameLabel_.setFont(font.deriveFont(Font.PLAIN));
    }

    private static MenuEntryBuilderI make(CommandBuilder commandBuilder) {
        return CommandMenuItemBuilder.make(commandBuilder);
    }

    /**
     * Matches the user's text against the concatenated string values of both columns of each row.
     */
    private static class QueueJobsTableRowFilter extends RowFilter<TableModel, Object> {
        private static final int TOTAL_NUMBER_OF_COLUMNS = 2;
        private String regexText_ = "";

        QueueJobsTableRowFilter(String text) {
            // Each literal asterisk becomes ".*"; all other characters are kept as regex syntax. A
            // null text throws here, because replaceAll is called on it.
            regexText_ = text.replaceAll("\\*", ".*");
        }

        @Override
        public boolean include(Entry<? extends TableModel, ?> entry) {
            // An empty filter shows every row.
            if (StringUtils.isEmpty(regexText_)) {
                return true;
            }
            StringBuilder allColumnsBuilder = new StringBuilder();
            for (int columnIndex = 0; columnIndex < TOTAL_NUMBER_OF_COLUMNS; columnIndex++) {
                // Column values are joined with no separator, so a pattern can span both columns.
                // Example: "jobA" and "RUN" become "jobARUN".
                String value = entry.getStringValue(columnIndex);
                allColumnsBuilder.append(value);
            }
            try {
                // String.matches needs the whole string to match, so "job" does not show "jobA";
                // the user must type "job*".
                if (!allColumnsBuilder.toString().matches(regexText_)) {
                    return false;
                }
            }
            catch (PatternSyntaxException ignored) {
                // An unparseable pattern such as "[" hides every row instead of throwing out of
                // the sorter.
                return false;
            }
            return true;
        }
    }

    /**
     * Highlights the panel for acceptable drags, then routes dropped file lists or job moves to
     * the matching handler.
     */
    private class OneQueuePanelDropTargetListener implements DropTargetListener {
        private QueuesDropHandler queuesDropHandler_;

        public OneQueuePanelDropTargetListener(QueuesDropHandler queuesDropHandler) {
            queuesDropHandler_ = queuesDropHandler;
        }

        @Override
        public void dragEnter(DropTargetDragEvent event) {
            // The drag border means this panel is the drag source, so hovering over itself shows
            // no highlight.
            if (getBorder().equals(ONE_QUEUE_PANEL_DRAG_BORDER)) {
                return;
            }
            // Every offered flavor that flavorIsValid accepts is read, and any of them can set the
            // drop border.
            DataFlavor[] flavors = event.getCurrentDataFlavors();
            for (DataFlavor flavor : flavors) {
                if (flavorIsValid(flavor)) {
                    Transferable transferable = event.getTransferable();
                    try {
                        Object transferData = transferable.getTransferData(flavor);
                        dragEnterProcessTransferData(transferData);
                    }
                    catch (UnsupportedFlavorException | IOException e) {
                        LOGGER.warn(e.getMessage(), e);
                    }
                }
            }
        }

        private void dragEnterProcessTransferData(Object transferData) {
            // A string turns on the highlight if at least one of its lines is a valid job file
            // URI.
            if (transferData instanceof String) {
                String[] allFiles = getAllFilesFromTransferData(transferData);
                for (String oneFile : allFiles) {
                    if (fileIsValid(oneFile)) {
                        setBorder(ONE_QUEUE_PANEL_DROP_BORDER);
                    }
                }
            }
            else if (transferData instanceof JobsAndQueueInfos) {
                JobsAndQueueInfos jobsAndQueueInfos = (JobsAndQueueInfos) transferData;
                if (jobsAndQueueInfos.getJobs().isEmpty()) {
                    return;
                }
                setBorder(ONE_QUEUE_PANEL_DROP_BORDER);
            }
        }

        @Override
        public void dragOver(DropTargetDragEvent dtde) {
        }

        @Override
        public void dropActionChanged(DropTargetDragEvent dtde) {
        }

        @Override
        public void dragExit(DropTargetEvent dte) {
            // While this panel is the drag source, its drag border stays until exportDone resets
            // it.
            if (!getBorder().equals(ONE_QUEUE_PANEL_DRAG_BORDER)) {
                setBorder(ONE_QUEUE_PANEL_BORDER);
            }
        }

        @Override
        public void drop(DropTargetDropEvent event) {
            // A drop onto the source panel returns at once, without accepting the drop or moving
            // any job.
            if (getBorder().equals(ONE_QUEUE_PANEL_DRAG_BORDER)) {
                return;
            }
            // The drop is accepted as a copy before the data is read.
            event.acceptDrop(DnDConstants.ACTION_COPY);
            Transferable transferable = event.getTransferable();
            DataFlavor[] flavors = transferable.getTransferDataFlavors();
            boolean dropCompleted = false;
            for (DataFlavor flavor : flavors) {
                if (flavorIsValid(flavor)) {
                    try {
                        Object transferData = transferable.getTransferData(flavor);
                        boolean dropSuccess = dropProcessTransferData(transferData);
                        event.dropComplete(dropSuccess);
                        dropCompleted = true;
                    }
                    catch (UnsupportedFlavorException | IOException e) {
                        LOGGER.warn(e.getMessage(), e);
                    }
                }
            }
            // If no flavor could be read, the drop is still completed, as failed, so the drag
            // ends.
            if (!dropCompleted) {
                event.dropComplete(false);
            }
            setBorder(ONE_QUEUE_PANEL_BORDER);
        }

        /**
         * A string drop returns true even when no valid file was found. A job drop returns true
         * once the move has been attempted, whatever the processor reports, and false for an empty
         * job list.
         */
        private boolean dropProcessTransferData(Object transferData) {
            if (transferData instanceof String) {
                collectFilesAndPerformDrop(transferData);
                return true;
            }
            else if (transferData instanceof JobsAndQueueInfos) {
                JobsAndQueueInfos jobsAndQueueInfos = (JobsAndQueueInfos) transferData;
                List<OneJobInfos> jobs = jobsAndQueueInfos.getJobs();
                // A move is refused only when the source queue is stopped and at least one job is
                // running, held or submitted. Moves from a running queue are passed on in any
                // state.
                if (hasInvalidStatusForMove(jobs) && !jobsAndQueueInfos.getQueue().isRunning()) {
                    JOptionPane.showMessageDialog(OneQueuePanel.this,
                            "Moving jobs from stopped queues is forbidden when jobs are running, "
                                    + "submitted or held.\nPlease cancel the jobs before moving them.",
                            "Move jobs error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                else if (!jobs.isEmpty()) {
                    // The success flag is written into the shared transfer object, which lets the
                    // source panel's exportDone decide whether to clear its selection.
                    if (changeQueueProcessor_.moveJobsToNewQueue(jobs, queue_.getName(), OneQueuePanel.this, queueUpdateTrigger_)) {
                        jobsAndQueueInfos.setDroppedWithSuccess();
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns true if any job is running, held or submitted; an empty list gives false.
         */
        private boolean hasInvalidStatusForMove(List<OneJobInfos> jobs) {
            boolean invalidStatusForMove = false;
            for (OneJobInfos job : jobs) {
                if (job.isRunning() || job.isHeld() || job.isSubmitted()) {
                    invalidStatusForMove = true;
                }
            }
            return invalidStatusForMove;
        }

        /**
         * The handler is called only when at least one existing file was collected.
         */
        private void collectFilesAndPerformDrop(Object transferData) {
            List<File> fileList = new ArrayList<>();
            collectFiles(getAllFilesFromTransferData(transferData), fileList);
            if (!fileList.isEmpty()) {
                queuesDropHandler_.jobFilesDropped(queue_.getName(), fileList);
            }
        }

        /**
         * Accepts plain strings, and the job object flavor when it was created.
         */
        private boolean flavorIsValid(DataFlavor flavor) {
            return DataFlavor.stringFlavor.equals(flavor) || (jobDataFlavor_ != null && jobDataFlavor_.equals(flavor));
        }

        /**
         * Invalid entries are skipped. Valid ones are turned into paths by URI decoding, so
         * "file:/tmp/my%20job.js" becomes "/tmp/my job.js". Malformed URIs are logged and skipped,
         * and paths that do not exist on disk are left out.
         */
        private void collectFiles(String[] files, List<File> fileList) {
            for (String file : files) {
                if (fileIsNotValid(file)) {
                    continue;
                }
                File systemFile = null;
                try {
                    systemFile = new File(new URI(file).getPath());
                }
                catch (URISyntaxException e) {
                    LOGGER.warn(e.getMessage(), e);
                }
                if (systemFile != null && systemFile.exists()) {
                    fileList.add(systemFile);
                }
            }
        }

        void dispose() {
            queuesDropHandler_ = null;
        }
    }

    /**
     * Makes the job table a move-only drag source whose payload is a snapshot of the selected jobs
     * and this queue.
     */
    private class ListTransferHandler extends TransferHandler {
        @Override
        public void exportAsDrag(JComponent comp, InputEvent e, int action) {
            // The drag border is set before the drag starts, so this panel's own drop listener
            // sees it from the first dragEnter.
            setBorder(ONE_QUEUE_PANEL_DRAG_BORDER);
            super.exportAsDrag(comp, e, action);
        }

        /**
         * The selection is kept only when the payload was read and the target did not mark it as
         * dropped with success. A completed move, or a payload that could not be read, clears it.
         * The border is reset in every case.
         */
        @Override
        protected void exportDone(JComponent source, Transferable data, int action) {
            boolean clearSelection = true;
            try {
                Object transferData = data.getTransferData(jobDataFlavor_);
                if (transferData instanceof JobsAndQueueInfos) {
                    JobsAndQueueInfos jobsAndQueueInfosData = (JobsAndQueueInfos) transferData;
                    if (!jobsAndQueueInfosData.isDroppedWithSuccess()) {
                        clearSelection = false;
                    }
                }
            }
            catch (UnsupportedFlavorException | IOException ignored) {
            }
            setBorder(ONE_QUEUE_PANEL_BORDER);
            if (clearSelection) {
                queueJobsTable_.clearSelection();
            }
            super.exportDone(source, data, action);
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            // Built at drag start, so later selection changes do not alter what is dragged.
            return new QueueJobsTableTransferable();
        }

        @Override
        public int getSourceActions(JComponent c) {
            return TransferHandler.MOVE;
        }

        private final class QueueJobsTableTransferable implements Transferable {
            private final JobsAndQueueInfos jobsAndQueueInfos_;

            private QueueJobsTableTransferable() {
                jobsAndQueueInfos_ = new JobsAndQueueInfos(getSelectedJobs(), queue_);
            }

            @Override
            public DataFlavor[] getTransferDataFlavors() {
                // Offers no flavor when the job flavor could not be created, so no drop target
                // accepts the payload.
                if (null == jobDataFlavor_) {
                    return new DataFlavor[0];
                }
                else {
                    return new DataFlavor[]{jobDataFlavor_};
                }
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(jobDataFlavor_);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                // The same instance is returned whatever flavor is asked for.
                return jobsAndQueueInfos_;
            }
        }
    }

    /**
     * Opens the job popup menu on right clicks in the job table.
     */
    private class QueueJobsTableMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            // Without an application context, no popup is built.
            if (null == context_) {
                return;
            }
            if (SwingUtilities.isRightMouseButton(mouseEvent)) {
                Point mousePosition = queueJobsTable_.getMousePosition();
                // A right click on a row outside the selection selects that row, so the menu acts
                // on what was clicked; clicking inside a multi-row selection keeps it.
                GuiUtils.selectClickedRowIfNotAlreadySelected(queueJobsTable_, mousePosition);
                JPopupMenu popupMenu = buildPopupMenu();
                popupMenu.addPopupMenuListener(new QueueJobsTablePopupMenuListener());
                // The lock is set before the popup takes focus, so focusLost leaves the name bold
                // while the menu is open.
                lockLostFocus_ = true;
                setPanelActive();
                popupMenu.show(queueJobsTable_, mousePosition.x, mousePosition.y);
            }

        }

        /**
         * Builds the menu fresh on each click, with a new selection handler and feedback. The
         * moreThanOne flag from the current selection goes to the control and abort builders.
         */
        private JPopupMenu buildPopupMenu() {
            MenuBuilder menuBuilder = new MenuBuilder();
            JobsChangedDoneFeedback jobsChangedDoneFeedback = new JobsChangedDoneFeedback();
            QueueJobSelectionHandler selectionProvider = new QueueJobSelectionHandler();
            boolean moreThanOne = queueJobsTable_.getSelectedRows().length > 1;
            menuBuilder.appendMenuEntryBuilder(OPEN_JOB_COMMAND_MENU_ENTRY);
            menuBuilder.appendMenuEntryBuilder(OPEN_LIST_COMMAND_MENU_ENTRY);
            menuBuilder.appendMenuEntryBuilder(
                    make(new MonitorListCommandBuilder(selectionProvider)));
            menuBuilder.appendMenuEntryBuilder(new SeparatorBuilder());
            menuBuilder.appendMenuEntryBuilder(
                    make(new JobCardProjectOnlyCommandBuilder(selectionProvider, queue_.getName())));
            menuBuilder.appendMenuEntryBuilder(
                    new JobControlMenuBuilder(jobsChangedDoneFeedback, false,
                            selectionProvider, moreThanOne));
            menuBuilder.appendMenuEntryBuilder(
                    new JobAbortMenuBuilder(jobsChangedDoneFeedback, selectionProvider,
                            moreThanOne));

            // When the menu hides, the lock is released and the focus check is deferred with
            // invokeLater, so the label style follows where focus ends up after the popup closes.
            return menuBuilder.buildPopupMenu(popupMenuContext_, new SetVisibleHandler() {
                public void setVisible(boolean visibility) {
                    if (visibility) {
                        return;
                    }
                    lockLostFocus_ = false;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (queueJobsTable_.hasFocus()) {
                                setPanelActive();
                            }
                            else {
                                setPanelInactive();
                            }
                        }
                    });
                }
            });

        }

        /**
         * Passed to the job control and abort entries; when an action is done, it asks the trigger
         * for a queue refresh.
         */
        private class JobsChangedDoneFeedback implements DoneFeedback {
            @Override
            public void done() {
                queueUpdateTrigger_.triggerUpdate();
            }
        }

        private class QueueJobsTablePopupMenuListener implements PopupMenuListener {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                lockLostFocusAndSetPanelActiveInactive();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                lockLostFocusAndSetPanelActiveInactive();
            }

            private void lockLostFocusAndSetPanelActiveInactive() {
            }

        }
    }

    /**
     * Drag payload: the jobs selected at drag start and their source queue. The drop target writes
     * the success flag on the same instance that the source's exportDone later reads.
     */
    private static final class JobsAndQueueInfos {
        private final List<OneJobInfos> jobs_;
        private final OneQueue queue_;
        private boolean droppedWithSuccess_ = false;

        private JobsAndQueueInfos(List<OneJobInfos> jobs, OneQueue queue) {
            jobs_ = jobs;
            queue_ = queue;
        }

        List<OneJobInfos> getJobs() {
            return jobs_;
        }

        OneQueue getQueue() {
            return queue_;
        }

        void setDroppedWithSuccess() {
            droppedWithSuccess_ = true;
        }

        boolean isDroppedWithSuccess() {
            return droppedWithSuccess_;
        }
    }

    /**
     * Shows the selected jobs to the command framework as URIs.
     */
    private class JobsTableSelection implements SelectionI<URI> {
        @Override
        public List<URI> getMultipleSelection() {
            return getSelectedAsURIs();
        }

        @Override
        public URI getSingleSelection() {
            List<URI> selectedAsURIs = getSelectedAsURIs();
            // Returns null when no selected job has a URI; otherwise the first one in view order.
            if (selectedAsURIs.size() == 0) {
                return null;
            }
            return selectedAsURIs.get(0);
        }

        @Override
        public int getSelectionCount() {
            // Counts selected jobs, including those without a URI. Example: three selected jobs,
            // one with no URI, give a count of 3 but only two URIs.
            return getSelectedJobs().size();
        }

        private List<URI> getSelectedAsURIs() {
            List<OneJobInfos> multipleSelection = getSelectedJobs();
            List<URI> jsFiles = new ArrayList<>();
            for (OneJobInfos oneJobInfos : multipleSelection) {
                URI jsFileAsURI = oneJobInfos.getJsFileAsURI();
                if (jsFileAsURI != null) {
                    jsFiles.add(jsFileAsURI);
                }
            }
            return jsFiles;
        }
    }

    /**
     * Keeps the name label bold while the table has focus.
     */
    private class QueueJobsTableFocusAdapter implements FocusListener {
        @Override
        public void focusGained(FocusEvent e) {
            setPanelActive();
        }

        @Override
        public void focusLost(FocusEvent e) {
            // While the popup is open, losing focus to the menu keeps the label bold; the popup's
            // hide handler fixes the style afterwards.
            if (lockLostFocus_) {
                return;
            }
            setPanelInactive();
        }
    }

    /**
     * Lets the job control menu entries read and clear this table's selection.
     */
    private class QueueJobSelectionHandler implements JobControlSelectionHandler {
        @Override
        public boolean hasSelection(ContextI context, boolean forbidForStoppedQueues, InfraJobServiceI.InfraJobServiceID operation) {
            // With the flag set, a queue that is not running reports no selection, whatever rows
            // are selected.
            if (forbidForStoppedQueues && !queue_.isRunning()) {
                return false;
            }
            return queueJobsTable_.getSelectedRows().length > 0;
        }

        @Override
        public List<JobControlDefinition> getJobSelection(
                ContextI context, boolean forbidForStoppedQueues) {
            return QueuesUtils.convertToJobControlDefinition(getSelectedJobs());
        }

        @Override
        public void clearSelection() {
            queueJobsTable_.clearSelection();
        }
    }

    /**
     * Gives the table model the panel's current view type on each call.
     */
    private class SimpleQueueViewTypeProvider implements QueueViewTypeProvider {
        @Override
        public QueueViewType getQueueViewType() {
            return queueViewType_;
        }
    }
}
