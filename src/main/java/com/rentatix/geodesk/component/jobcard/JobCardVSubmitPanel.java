/*
 * Builds a Swing form that collects the parameters of a job submission and hands them out through
 * the VSubmitParametersProvider getters, most of which return trimmed field text. The constructor
 * lays out every row once. The queue row is either a single filtered combo box or a multi-select
 * table, chosen by the constructor flag, and every queue method branches on which of the two
 * exists. Queue and datahost choices are filled in later by updateQueuesAndDatahosts. Edits to the
 * dataflow buttons, job type, max nodes, queue or datahost call triggerChanged, which sends a
 * short summary to the listener given to setChangeListener, and layout changes repack the
 * enclosing window.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.geodesk.component.queues.OneQueue;
import com.rentatix.toolkit.gui.expander.Expander;
import com.rentatix.toolkit.gui.expander.ExpanderBuilder;
import com.rentatix.toolkit.gui.expander.ExpanderFeedback;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBox;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBoxBuilder;
import com.rentatix.toolkit.gui.filteredcombo.FilteredComboBoxInteraction;
import com.rentatix.toolkit.gui.formattextdocument.IntegerTextField;
import com.rentatix.toolkit.gui.grid.GridBagLayoutPanelBuilder;
import com.rentatix.toolkit.gui.simpletable.SimpleTablePanel;
import com.rentatix.toolkit.gui.simpletable.SimpleTablePanelBuilder;
import com.rentatix.toolkit.gui.simpletable.TableSelectionListener;
import com.google.common.base.Optional;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The string constants from here on are display texts for labels and buttons. Only the getCallCode
 * and getDataflowAsString results are built from separate literals.
 */
class JobCardVSubmitPanel extends JPanel implements VSubmitParametersProvider {

  private static final String PROCESSING = "Dataflow";
  private static final String G2 = "Cypress";
  private static final String TANGO = "Tango";
  private static final String NAV = "Nav";
  private static final String TYPE = "Type";
  private static final String MONO = "Mono";
  private static final String PARALLEL = "Parallel";
  private static final String MIN_NODES = "Min Nodes";
  private static final String MAX_NODES = "Max Nodes";
  private static final String PRIORITY = "Priority";
  /**
   * Reads the system property pulse.jobcard.priority and falls back to "100". It is read once,
   * when the class is loaded, and becomes the priority field's starting text.
   */
  private static final String PRIORITY_NB = System.getProperty("pulse.jobcard.priority", "100");
  private static final String QUEUE_LABEL = "Queue";
  private static final String DATAHOST = "Datahost";
  private static final String NOTIFICATION = "Notification";
  private static final String TAPES_INFO = "Tapes Info";

  // more options
  private static final String INSTRUCTIONS = "Instructions";
  private static final String OPTIONS = "Options";
  private static final String COMMENTS = "Comments";

  private static final int BIG_SPACE = 20;
  private static final int SMALL_SPACE = 5;
  /**
   * Package-visible, so other classes can reuse the same padding and bevel as these rows.
   */
  static final Border SMALL_EMPTY_BORDER = BorderFactory.createEmptyBorder(SMALL_SPACE, SMALL_SPACE, SMALL_SPACE, SMALL_SPACE);
  // Bevel style
  static final Border LOWERED_BEVEL_BORDER = BorderFactory.createLoweredBevelBorder();

  /**
   * Loaded for the default locale when the class is initialised. ResourceBundle throws
   * MissingResourceException if the bundle is absent, and getString throws the same if one of the
   * keys below is missing.
   */
  private static final ResourceBundle TOOLTIP_DESCRIPTIONS = ResourceBundle.getBundle(
      "com/rentatix/geodesk/component/jobcard/resources/TooltipNamesJobCardGUI", Locale.getDefault());
  private static final String PRIORITY_TOOLTIP_KEY = "PRIORITY_TOOLTIP";
  private static final String TAPES_TOOLTIP_KEY = "TAPES_TOOLTIP";
  private static final String INSTRUCTIONS_TOOLTIP_KEY = "INSTRUCTIONS_TOOLTIP";
  private static final String OPTIONS_TOOLTIP_KEY = "OPTIONS_TOOLTIP";
  private static final String COMMENTS_TOOLTIP_KEY = "COMMENTS_TOOLTIP";

  private static final String DATA_NOTIFICATION_A = "Call me any time - day or night. (A)";
  private static final String DATA_NOTIFICATION_B = "Call me during waking hours. (B)";
  private static final String DATA_NOTIFICATION_C = "Don't call me, I'll call you.(C)";
  private static final String DATA_NOTIFICATION_D = "Email succesful job information. (D)";
  private static final String DATA_NOTIFICATION_E = "Email failed job information. (E)";

  /**
   * The order matters: getCallCode maps the selected index of this array back to a letter, so
   * index 0 gives "A" and index 4 gives "E".
   */
  private static final String[] DATA_NOTIFICATIONS = { DATA_NOTIFICATION_A, DATA_NOTIFICATION_B,
      DATA_NOTIFICATION_C, DATA_NOTIFICATION_D, DATA_NOTIFICATION_E };

  /**
   * Defaults written into the node fields when Parallel is chosen; Mono clears them again.
   */
  private static final String MAX_NODES_NB = "95";
  private static final String MIN_NODES_NB = "0";

  private static final Dimension QUEUES_TABLE_PREFERRED_SIZE = new Dimension(80, 180);

  private static final int LEFT_LABEL_HEIGHT = 20;
  /**
   * Width 100, height 20. Used for every left-hand label and for the radio buttons, so the rows
   * line up in columns.
   */
  static final Dimension leftLabelDimension = new Dimension(100, LEFT_LABEL_HEIGHT);

  private static final Dimension dimText = new Dimension(30, 20);

  // Extra options
  private static final Color MORE_OPTIONS_PANEL_BACKGROUND_COLOR = new Color(210, 210, 210);

  private static final int VERSION_PREFERRED_WIDTH = 100;
  private static final Border MAX_NODES_LABEL_BORDER = BorderFactory.createEmptyBorder(0, 5, 0, 0);

  // main panel
  private JRadioButton g2RB;
  private JRadioButton tangoRB;
  private JRadioButton navRB;
  private JRadioButton monoRB;
  private JRadioButton parallelRB;

  private JPanel jobNodesP;
  private IntegerTextField minNodesT;
  private IntegerTextField maxNodesT;

  private IntegerTextField priorityT;

  /**
   * Exactly one of this combo and queuesTablePanel_ is non-null, depending on the constructor
   * flag. Methods test this field for null to decide which one to use.
   */
  private FilteredComboBox<OneQueue> queuesFilteredComboBox_;
  private JComboBox<String> datahostChBox;
  private JComboBox notificationChBox;
  private JTextField tapesInfoT;

  private JTextField instructionT;
  private JTextArea customT;
  private JTextArea commentT;

  // version & prefix
  private JTextField vsubmitVersionTextField_;
  private JTextField prefixTextField_;

  private SimpleTablePanel<OneQueue> queuesTablePanel_;

  /**
   * Starts as JobCardVSubmitListener.NULL until setChangeListener replaces it. triggerChanged
   * calls whatever is held here without any null check.
   */
  private JobCardVSubmitListener jobCardVSubmitListener_ = JobCardVSubmitListener.NULL;



  /**
   * The flag picks the queue widget: true builds the multi-select table, false builds the single
   * filtered combo box.
   */
  JobCardVSubmitPanel(boolean multipleQueuesSelection) {
    createLayout(multipleQueuesSelection);
  }

  /**
   * Both providers are called here, on every update. In single mode the combo's content is updated
   * from the provider's collection; in multiple mode the queues are passed to addElements on the
   * table.
   */
  public void updateQueuesAndDatahosts(QueuesProvider queuesProvider, DatahostProvider datahostProvider) {

    if (queuesFilteredComboBox_ != null) {
      queuesFilteredComboBox_.updateContentFromCollection(queuesProvider.getQueues());
    } else {
      queuesTablePanel_.addElements(queuesProvider.getQueues());
    }


    // The datahost combo is rebuilt from scratch and then set to its first entry.
    datahostChBox.removeAllItems();
    List<String> datashots = datahostProvider.getDatahosts();
    for (String datashot : datashots) {
      datahostChBox.addItem(datashot);
    }
    datahostChBox.setSelectedIndex(0);
  }

  public void focusOnQueues() {
    if (queuesFilteredComboBox_ != null) {
      queuesFilteredComboBox_.grabFocus();
    } else {
      queuesTablePanel_.grabFocus();
    }
  }

  /**
   * Each getter below returns the current text of its field with surrounding whitespace trimmed,
   * so a field holding only spaces yields "".
   */
  @Override
  public String getTapesInfo() {
    return tapesInfoT.getText().trim();
  }

  @Override
  public String getOtherOptions() {
    return customT.getText().trim();
  }

  @Override
  public String getMaxNodes() {
    return maxNodesT.getText().trim();
  }

  @Override
  public String getPriority() {
    return priorityT.getText().trim();
  }

  @Override
  public String getComment() {
    return commentT.getText().trim();
  }

  @Override
  public String getInstructions() {
    return instructionT.getText().trim();
  }

  /**
   * Valid only in single-queue mode, because it uses the combo box without the null check the
   * other queue methods make.
   */
  public void selectQueue(String queueName) {
    queuesFilteredComboBox_.setValueFromText(queueName);
  }

  /**
   * Single mode gives a list of zero or one name, from the combo's typed text; blank text gives an
   * empty list. Multiple mode gives the names of all selected table rows, so it may hold several.
   */
  @Override
  public List<String> getSelectedQueues() {
    if (queuesFilteredComboBox_ != null) {
      String queueName = queuesFilteredComboBox_.getTextOfTextField();
      if (queueName.trim().isEmpty()) {
        return Collections.emptyList();
      } else {
        return Arrays.asList(queueName.trim());
      }

    } else {
      List<String> queueNames = new ArrayList<>();
      List<OneQueue> selectedQueues = queuesTablePanel_.getSelectedElements();
      for (OneQueue selectedQueue : selectedQueues) {
        queueNames.add(selectedQueue.getName());
      }
      return queueNames;
    }
  }

  /**
   * Turns the notification combo's selected index into its one-letter call code. For example,
   * "Email failed job information. (E)" is index 4 and gives "E". Any other index, such as -1 when
   * nothing is selected, falls back to "C", the same as the default row.
   */
  @Override
  public String getCallCode() {
    int typeCallCode = notificationChBox.getSelectedIndex();
    switch (typeCallCode) {
      case 0:
        return "A";
      case 1:
        return "B";
      case 2:
        return "C";
      case 3:
        return "D";
      case 4:
        return "E";
      default:
        return "C";
    }
  }

  /**
   * The datahost combo is editable, so the item may be text the user typed. No selection gives ""
   * instead of a null.
   */
  @Override
  public String getDataHost() {
    Object selectedDataHost = datahostChBox.getSelectedItem();
    return selectedDataHost == null ? "" : selectedDataHost.toString().trim();
  }

  @Override
  public boolean isG2Selected() {
    return g2RB.isSelected();
  }

  @Override
  public boolean isNavSelected() {
    return navRB.isSelected();
  }
  /**
   * Unlike the other text getters, version and prefix are returned without trimming.
   */
  @Override
  public String getVersion() {
    return vsubmitVersionTextField_.getText();
  }
  @Override
  public String getPrefix() {
    return prefixTextField_.getText();
  }
  /**
   * Replaces the listener that triggerChanged reports to. There is no removal; only the last
   * listener set is notified.
   */
  public void setChangeListener(JobCardVSubmitListener jobCardVSubmitListener) {
    jobCardVSubmitListener_ = jobCardVSubmitListener;
  }

  /**
   * The package-level accessors below expose the raw widgets to other classes in this package.
   */
  JTextField getMaxNodesT() {
    return maxNodesT;
  }

  JTextField getMinNodesT() {
    return minNodesT;
  }

  JRadioButton getRbJobMono() {
    return monoRB;
  }

  JRadioButton getRbJobParallel() {
    return parallelRB;
  }

  JTextField getPriorityT() {
    return priorityT;
  }

  JPanel getPanelNodes() {
    return jobNodesP;
  }

  JRadioButton getG2Rb() {
    return g2RB;
  }

  JRadioButton getRbTango() {
    return tangoRB;
  }

  JRadioButton getNavRB() {
    return navRB;
  }

  /**
   * Stacks the sections top to bottom with separators between groups. The job type listeners refer
   * to maxNodesT and jobNodesP, which createJobNodesPanel makes afterwards. This works because
   * those listeners only run on user clicks, after the whole layout exists.
   */
  private void createLayout(boolean multipleQueuesSelection) {
    JPanel mainPanel = GridBagLayoutPanelBuilder.init()
        .addExpandHorizontally(createDataflowPanel()).newRow()
        .insertHorizontalSeparator().newRow()
        .addExpandHorizontally(createJobTypePanel()).newRow()
        .addExpandHorizontally(createJobNodesPanel()).newRow()
        .insertHorizontalSeparator().newRow()
        .addExpandHorizontally(createJobPriorityPanel()).newRow()
        .insertHorizontalSeparator().newRow()
        .addExpandHorizontally(createJobQueuesPanel(multipleQueuesSelection)).newRow()
        .addExpandHorizontally(createJobDatahostPanel()).newRow()
        .insertHorizontalSeparator().newRow()
        .addExpandHorizontally(createExtraExpander()).get();
    setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
  }

  /**
   * Three mutually exclusive dataflow buttons, all sharing one listener that calls triggerChanged.
   */
  private JPanel createDataflowPanel() {
    JPanel jobProcessP = new JPanel();

    jobProcessP.setLayout(new BoxLayout(jobProcessP, BoxLayout.X_AXIS));

    JLabel prSystem = new JLabel(PROCESSING);
    prSystem.setMinimumSize(leftLabelDimension);
    prSystem.setPreferredSize(leftLabelDimension);
    jobProcessP.add(prSystem);
    ButtonGroup groupStatus = new ButtonGroup();

    TriggerChangedActionListener triggerChangedActionListener = new TriggerChangedActionListener();
    g2RB = new JRadioButton(G2);

    g2RB.addActionListener(triggerChangedActionListener);
    g2RB.setPreferredSize(leftLabelDimension);
    // setSelected does not fire action events, so the listener does not run here while later
    // fields are still null. Cypress is the starting choice.
    g2RB.setSelected(true);
    groupStatus.add(g2RB);
    jobProcessP.add(g2RB);

    tangoRB = new JRadioButton(TANGO);
    tangoRB.addActionListener(triggerChangedActionListener);
    tangoRB.setPreferredSize(leftLabelDimension);
    groupStatus.add(tangoRB);
    jobProcessP.add(tangoRB);

    navRB = new JRadioButton(NAV);
    navRB.addActionListener(triggerChangedActionListener);
    navRB.setPreferredSize(leftLabelDimension);
    groupStatus.add(navRB);
    jobProcessP.add(navRB);

    jobProcessP.add(Box.createHorizontalGlue());
    jobProcessP.setBorder(SMALL_EMPTY_BORDER);
    return jobProcessP;
  }

  /**
   * Mono and Parallel form one button group, with Mono selected to begin with, which matches the
   * node row starting hidden.
   */
  private JPanel createJobTypePanel() {
    JPanel jobTypePanel = new JPanel();

    jobTypePanel.setLayout(new BoxLayout(jobTypePanel, BoxLayout.X_AXIS));

    JLabel jobTypeL = new JLabel(TYPE);
    jobTypeL.setMinimumSize(leftLabelDimension);
    jobTypeL.setPreferredSize(leftLabelDimension);
    jobTypePanel.add(jobTypeL);

    ButtonGroup groupStatus = new ButtonGroup();
    monoRB = new JRadioButton(MONO);
    monoRB.setSelected(true);
    monoRB.setPreferredSize(leftLabelDimension);
    monoRB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Clears the node counts before hiding the row, so no stale max-node value stays behind.
        // The listener is notified first, then the window is repacked to take up the space left by
        // the hidden row.
        maxNodesT.setText("");
        minNodesT.setText("");
        jobNodesP.setVisible(false);
        triggerChanged();
        packFrame();
      }
    });
    groupStatus.add(monoRB);
    jobTypePanel.add(monoRB);

    parallelRB = new JRadioButton(PARALLEL);
    parallelRB.setPreferredSize(leftLabelDimension);
    parallelRB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Fills in the defaults 0 and 95, so the listener then receives the job type "para(95)".
        // The row is made visible and the window repacked to fit it.
        maxNodesT.setText(MAX_NODES_NB);
        minNodesT.setText(MIN_NODES_NB);
        jobNodesP.setVisible(true);
        triggerChanged();
        packFrame();
      }
    });
    groupStatus.add(parallelRB);
    jobTypePanel.add(parallelRB);

    jobTypePanel.add(Box.createHorizontalGlue());
    jobTypePanel.setBorder(SMALL_EMPTY_BORDER);
    return jobTypePanel;
  }

  /**
   * Holds the min and max node fields. The row is hidden until Parallel is chosen.
   */
  private JPanel createJobNodesPanel() {
    jobNodesP = new JPanel();

    jobNodesP.setLayout(new BoxLayout(jobNodesP, BoxLayout.X_AXIS));
    JLabel nbMinL = new JLabel(MIN_NODES);
    nbMinL.setMinimumSize(leftLabelDimension);
    nbMinL.setPreferredSize(leftLabelDimension);
    jobNodesP.add(nbMinL);

    minNodesT = new IntegerTextField();
    minNodesT.setName("minNodesTextField");
    minNodesT.setPreferredSize(dimText);
    minNodesT.setOnlyPositiv(true);

    minNodesT.setBorder(LOWERED_BEVEL_BORDER);
    jobNodesP.add(minNodesT);

    JLabel nbMaxL = new JLabel(MAX_NODES);
    nbMaxL.setMinimumSize(leftLabelDimension);
    nbMaxL.setPreferredSize(leftLabelDimension);
    nbMaxL.setBorder(MAX_NODES_LABEL_BORDER);
    jobNodesP.add(nbMaxL);

    // Only max nodes is wired to triggerChanged, because the summary string uses the max value
    // alone. Min nodes has no listener.
    maxNodesT = new IntegerTextField();
    maxNodesT.setName("maxNodesTextField");
    maxNodesT.addActionListener(new TriggerChangedActionListener());
    // Key release, mouse click and Enter all report a change, so the listener sees "para(n)"
    // follow the typed value.
    maxNodesT.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
        triggerChanged();
      }
    });

    maxNodesT.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        triggerChanged();
      }
    });
    maxNodesT.setPreferredSize(dimText);
    maxNodesT.setOnlyPositiv(true);
    maxNodesT.setBorder(LOWERED_BEVEL_BORDER);
    jobNodesP.add(maxNodesT);

    jobNodesP.add(Box.createHorizontalGlue());
    jobNodesP.setBorder(SMALL_EMPTY_BORDER);
    jobNodesP.setVisible(false);
    return jobNodesP;
  }

  private JPanel createJobPriorityPanel() {
    JPanel jobPriorityPanel = new JPanel();

    jobPriorityPanel.setLayout(new BoxLayout(jobPriorityPanel, BoxLayout.X_AXIS));

    JLabel priorityL = new JLabel(PRIORITY);
    priorityL.setMinimumSize(leftLabelDimension);
    priorityL.setPreferredSize(leftLabelDimension);
    jobPriorityPanel.add(priorityL);

    priorityT = new IntegerTextField();
    priorityT.setName("priorityTextField");
    priorityT.setText(PRIORITY_NB);
    priorityT.setBorder(LOWERED_BEVEL_BORDER);
    priorityT.setOnlyPositiv(true);
    // The tooltip text comes from the resource bundle. The label texts themselves are fixed
    // English constants.
    priorityT.setToolTipText(TOOLTIP_DESCRIPTIONS.getString(PRIORITY_TOOLTIP_KEY));
    jobPriorityPanel.add(priorityT);
    jobPriorityPanel.setBorder(SMALL_EMPTY_BORDER);
    return jobPriorityPanel;
  }


  /**
   * Builds the queue row with either the multi-select table or the single combo box. Both report
   * edits through triggerChanged: the table on every selection change, the combo when editing
   * stops.
   */
  private JPanel createJobQueuesPanel(boolean multipleQueuesSelection) {
    JPanel jobQueuesPanel = new JPanel();
    jobQueuesPanel.setLayout(new BoxLayout(jobQueuesPanel, BoxLayout.X_AXIS));

    JLabel jobQueusL = new JLabel(QUEUE_LABEL);
    jobQueusL.setMinimumSize(leftLabelDimension);
    jobQueusL.setPreferredSize(leftLabelDimension);
    jobQueuesPanel.add(jobQueusL);

    if (multipleQueuesSelection) {
      queuesTablePanel_ =
          new SimpleTablePanelBuilder().withWildcardFilterBox().withTableSorting().withColumnName("Queue name")
              .withTableSelectionListener(new TableSelectionListener<OneQueue>() {
                @Override
                public void selectionChanged(int numberOfSelectedElements, OneQueue lastSelectedElement) {
                  triggerChanged();
                }
              }).build();
      queuesTablePanel_.setName("queuesTablePanel");
      queuesTablePanel_.setPreferredSize(QUEUES_TABLE_PREFERRED_SIZE);
      queuesTablePanel_.setBorder(BorderFactory.createTitledBorder("Select multiple queues:"));
      jobQueuesPanel.add(queuesTablePanel_);

    } else {

      queuesFilteredComboBox_ =
          FilteredComboBoxBuilder.init().withComboBoxInteraction(new FilteredComboBoxInteraction() {
            @Override
            public void stopEditing(boolean enterPressed) {
              triggerChanged();
            }
          }).withBackgroundColorBeingEdited(true).buildFromCollection(Collections.<OneQueue>emptyList());
      queuesFilteredComboBox_.setName("queuesFilteredComboBoxPanel");
      jobQueuesPanel.add(queuesFilteredComboBox_);

    }
    jobQueuesPanel.setBorder(SMALL_EMPTY_BORDER);

    return jobQueuesPanel;
  }

  private JPanel createJobDatahostPanel() {
    JPanel jobDatahostPanel = new JPanel();

    jobDatahostPanel.setLayout(new BoxLayout(jobDatahostPanel, BoxLayout.X_AXIS));

    JLabel datahostL = new JLabel(DATAHOST);
    datahostL.setMinimumSize(leftLabelDimension);
    datahostL.setPreferredSize(leftLabelDimension);
    jobDatahostPanel.add(datahostL);

    // Editable, so a datahost not in the provider's list can be typed in. At most 20 rows show in
    // the drop-down before it scrolls.
    datahostChBox = new JComboBox<>();
    datahostChBox.setName("datahostCheckBox");
    datahostChBox.addActionListener(new TriggerChangedActionListener());
    datahostChBox.setMaximumRowCount(20);
    datahostChBox.setEditable(true);
    jobDatahostPanel.add(datahostChBox);
    jobDatahostPanel.setBorder(SMALL_EMPTY_BORDER);

    return jobDatahostPanel;
  }



  /**
   * Builds the collapsible "More Options..." section: notification, tapes info, instructions,
   * options, comments, and a final row holding the version and prefix fields. Every row uses the
   * grey background from createPanelForMoreOptions.
   */
  private Expander createExtraExpander() {

    JPanel extraPanel = new JPanel();
    extraPanel.setLayout(new BoxLayout(extraPanel, BoxLayout.Y_AXIS));

    JPanel jobNotificationP = createPanelForMoreOptions();
    jobNotificationP.setLayout(new BoxLayout(jobNotificationP, BoxLayout.X_AXIS));
    JLabel notifDataL = new JLabel(NOTIFICATION);
    notifDataL.setMinimumSize(leftLabelDimension);
    notifDataL.setPreferredSize(leftLabelDimension);
    jobNotificationP.add(notifDataL);
    notificationChBox = new JComboBox<>(DATA_NOTIFICATIONS);
    notificationChBox.setName("notificationComboBox");
    // Index 2 is the "(C)" entry, so the default call code is "C".
    notificationChBox.setSelectedIndex(2);
    jobNotificationP.add(notificationChBox);

    jobNotificationP.setBorder(SMALL_EMPTY_BORDER);
    extraPanel.add(jobNotificationP);


    JPanel jobPapesP = createPanelForMoreOptions();
    jobPapesP.setLayout(new BoxLayout(jobPapesP, BoxLayout.X_AXIS));

    JLabel tapeHost = new JLabel(TAPES_INFO);
    tapeHost.setMinimumSize(leftLabelDimension);
    tapeHost.setPreferredSize(leftLabelDimension);
    jobPapesP.add(tapeHost);

    tapesInfoT = new JTextField();
    tapesInfoT.setName("tapesInfoTextField");
    tapesInfoT.setBorder(LOWERED_BEVEL_BORDER);
    tapesInfoT.setToolTipText(TOOLTIP_DESCRIPTIONS.getString(TAPES_TOOLTIP_KEY));
    jobPapesP.add(tapesInfoT);
    jobPapesP.setBorder(SMALL_EMPTY_BORDER);

    extraPanel.add(jobPapesP);

    JPanel jobInstructionP = createPanelForMoreOptions();
    jobInstructionP.setLayout(new BoxLayout(jobInstructionP, BoxLayout.X_AXIS));

    JLabel instructionL = new JLabel(INSTRUCTIONS);
    instructionL.setMinimumSize(leftLabelDimension);
    instructionL.setPreferredSize(leftLabelDimension);
    jobInstructionP.add(instructionL);

    instructionT = new JTextField();
    instructionT.setName("instructionsTextField");
    instructionT.setBorder(LOWERED_BEVEL_BORDER);
    instructionT.setCaretPosition(0);
    instructionT.setToolTipText(TOOLTIP_DESCRIPTIONS.getString(INSTRUCTIONS_TOOLTIP_KEY));
    instructionT.setCursor(getCursor());
    jobInstructionP.add(instructionT);
    jobInstructionP.setBorder(SMALL_EMPTY_BORDER);
    extraPanel.add(jobInstructionP);


    JPanel jobOptionsP = createPanelForMoreOptions();
    jobOptionsP.setLayout(new BoxLayout(jobOptionsP, BoxLayout.X_AXIS));

    JLabel customL = new JLabel(OPTIONS);
    customL.setMinimumSize(leftLabelDimension);
    customL.setPreferredSize(leftLabelDimension);
    jobOptionsP.add(customL);

    customT = new JTextArea();
    customT.setName("optionsTextArea");
    customT.setToolTipText(TOOLTIP_DESCRIPTIONS.getString(OPTIONS_TOOLTIP_KEY));
    customT.setRows(3);
    customT.setLineWrap(true);
    customT.setWrapStyleWord(true);
    customT.setBorder(LOWERED_BEVEL_BORDER);

    // Vertical scroll bar always shown and horizontal never, together with word wrapping, keep the
    // three-row area a fixed width as text grows.
    JScrollPane paneCustomT =
        new JScrollPane(customT, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jobOptionsP.add(paneCustomT);
    jobOptionsP.setBorder(SMALL_EMPTY_BORDER);
    extraPanel.add(jobOptionsP);


    JPanel jobCommentP = createPanelForMoreOptions();
    jobCommentP.setLayout(new BoxLayout(jobCommentP, BoxLayout.X_AXIS));

    JLabel commentL = new JLabel(COMMENTS);
    commentL.setMinimumSize(leftLabelDimension);
    commentL.setPreferredSize(leftLabelDimension);
    jobCommentP.add(commentL);

    commentT = new JTextArea();
    commentT.setName("commentsTextArea");
    commentT.setToolTipText(TOOLTIP_DESCRIPTIONS.getString(COMMENTS_TOOLTIP_KEY));
    commentT.setRows(3);
    commentT.setLineWrap(true);
    commentT.setWrapStyleWord(true);
    commentT.setBorder(LOWERED_BEVEL_BORDER);

    // Reuses the local variable for the comments scroll pane; the options pane has already been
    // added to its row.
    paneCustomT =
        new JScrollPane(commentT, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jobCommentP.add(paneCustomT);
    jobCommentP.setBorder(SMALL_EMPTY_BORDER);
    extraPanel.add(jobCommentP);


    // The version row keeps its own width, while the prefix row takes the rest of the horizontal
    // space.
    JPanel versionAndPrefixPanel = GridBagLayoutPanelBuilder.init()
        .addExpandNone(createVSubmitVersionPanel())
        .addExpandHorizontally(createPrefixPanel())
        .get();

    extraPanel.add(versionAndPrefixPanel);



    // Expanding or collapsing changes the panel's height, so the window is repacked both ways.
    ExpanderFeedback packDialogExpanderFeedback = new ExpanderFeedback() {

      @Override
      public void collapsed() {
        packFrame();
      }

      @Override
      public void expanded() {
        packFrame();
      }
    };

    Expander expander = ExpanderBuilder.init("More Options...")
        .withExpanderFeedback(packDialogExpanderFeedback)
        .withBackgroundColors(MORE_OPTIONS_PANEL_BACKGROUND_COLOR, commentL.getBackground())
        .build(extraPanel);
    expander.setName("moreOptionsExpander");

    return expander;
  }



  /**
   * Used for every row inside the expander, so they all share the grey background.
   */
  private JPanel createPanelForMoreOptions() {
    JPanel jPanel = new JPanel();
    jPanel.setBackground(MORE_OPTIONS_PANEL_BACKGROUND_COLOR);
    return jPanel;
  }

  /**
   * Returns both the built row and its text field, so the caller can add the row and also keep the
   * field in its own member.
   */
  private static class PanelWithTextField {
    private final JPanel panel_;
    private final JTextField textField_;

    PanelWithTextField(JPanel panel, JTextField textField) {
      panel_ = panel;
      textField_ = textField;
    }
  }

  /**
   * The version field gets a fixed width of 100 pixels and keeps its natural height, so it does
   * not stretch next to the prefix row.
   */
  private JPanel createVSubmitVersionPanel() {
    PanelWithTextField vsubmitVersionPanel =
        createPanelWithTextField("Version", "Optional vsubmit version (e.g. 1.15.30)",
            leftLabelDimension);

    vsubmitVersionTextField_ = vsubmitVersionPanel.textField_;
    vsubmitVersionTextField_.setName("versionTextField");

    // set preferred size
    Dimension preferredSize = vsubmitVersionTextField_.getPreferredSize();
    vsubmitVersionTextField_.setPreferredSize(new Dimension(VERSION_PREFERRED_WIDTH, (int) preferredSize.getHeight()));


    return vsubmitVersionPanel.panel_;
  }

  /**
   * Passes a null label size, so the label keeps its natural width. The prefix row is therefore
   * not tied to the 100-pixel label column.
   */
  private JPanel createPrefixPanel() {
    PanelWithTextField prefixPanel =
        createPanelWithTextField("Prefix ", "Optional text before vsubmit command (e.g. VHOST=%fh)", null);

    prefixTextField_ = prefixPanel.textField_;
    prefixTextField_.setName("prefixTextField");

    return prefixPanel.panel_;
  }

  /**
   * Builds one grey row of a label and a bevelled text field. A non-null tooltip is set on both
   * the label and the field.
   */
  private PanelWithTextField createPanelWithTextField(String label, String tooltip, Dimension labelDimension) {
    JPanel panel = createPanelForMoreOptions();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    JLabel jLabel = new JLabel(label);
    if (tooltip != null) {
      jLabel.setToolTipText(tooltip);
    }
    // Without a given size, the label's natural width is kept but its height is forced to 20. This
    // matches the fixed-size labels in the other rows.
    if (labelDimension == null) {
      Dimension preferredSize = jLabel.getPreferredSize();
      jLabel.setPreferredSize(new Dimension((int) preferredSize.getWidth(), LEFT_LABEL_HEIGHT));
    } else {
      jLabel.setPreferredSize(labelDimension);
    }

    panel.add(jLabel);

    JTextField textField = new JTextField();
    if (tooltip != null) {
      textField.setToolTipText(tooltip);
    }
    textField.setBorder(LOWERED_BEVEL_BORDER);
    panel.add(textField);
    panel.setBorder(SMALL_EMPTY_BORDER);

    return new PanelWithTextField(panel, textField);
  }



  /**
   * Shared adapter that turns any action event into a triggerChanged call.
   */
  private class TriggerChangedActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      triggerChanged();
    }

  }

  /**
   * Before the panel is placed in a window there is no ancestor, and the method does nothing.
   */
  private void packFrame() {
    Window parentWindow = SwingUtilities.getWindowAncestor(this);
    if (parentWindow == null) {
      return;
    }

    // Clearing a fixed preferred size lets pack size the window from its content again, so it can
    // grow when rows appear and shrink when they hide.
    parentWindow.setPreferredSize(null);
    parentWindow.pack();
  }

  /**
   * Sends the listener a summary of dataflow, job type, queue and datahost. For example, Tango
   * with Parallel and 95 max nodes gives "Tango" and "para(95)".
   */
  private void triggerChanged() {
    jobCardVSubmitListener_.changed(getDataflowAsString(), getMonoOrParallelAsString(), getQueueName(), getDataHost());
  }

  /**
   * Gives a value only when exactly one queue is selected. No queue, blank combo text or several
   * table rows all give absent.
   */
  private Optional<String> getQueueName() {
    List<String> selectedQueues = getSelectedQueues();
    if (selectedQueues.size() != 1) {
      return Optional.absent();
    }

    return Optional.of(selectedQueues.get(0));
  }

  /**
   * Reads the max nodes text as typed, untrimmed. An empty field under Parallel gives "para()".
   */
  private String getMonoOrParallelAsString() {
    String monoOrParallel = "mono";
    if (parallelRB.isSelected()) {
      monoOrParallel = "para(" + maxNodesT.getText() + ")";
    }

    return monoOrParallel;
  }

  /**
   * The button labelled Cypress reports "G2". It is the fallback whenever neither Nav nor Tango is
   * selected.
   */
  private String getDataflowAsString() {
    String g2NavOrTango = "G2";
    if (navRB.isSelected()) {
      g2NavOrTango = "Nav";
    }
    else if (tangoRB.isSelected()) {
      g2NavOrTango = "Tango";
    }

    return g2NavOrTango;
  }

  /**
   * Supplies the queue list used by updateQueuesAndDatahosts.
   */
  interface QueuesProvider {

    List<OneQueue> getQueues();

  }

  /**
   * Supplies the datahost names used by updateQueuesAndDatahosts. The first entry becomes the
   * selected datahost.
   */
  interface DatahostProvider {

    List<String> getDatahosts();

  }

}
