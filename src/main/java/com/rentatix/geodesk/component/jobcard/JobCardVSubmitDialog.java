/*
 * A modal dialog that turns the job card panel's dataflow, queue and datahost choices into
 * submission commands (LsubParam) and passes them to a CommandsProcessor. In single-queue mode
 * ("Assign") the dialog saving is optional through a checkbox, and the single-command processor
 * receives only the first command. In multiple-queue mode ("Create") the name is always used.
 * Pressing Apply validates the queue selection and the name, builds one command line per queue
 * through VSubmitBuilder, and rejects the commands if matching ones already exist. In single-queue
 * mode it then adds and persists the named commands through the context's LsubParamMgr, rolling
 * them back on failure. Only after that are the commands processed and the dialog disposed.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.component.databoard.command.lsub.LsubParam;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParam.CommandOwnerType;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamChecker;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.toolkit.gui.GuiUtils;
import com.rentatix.toolkit.gui.grid.GridBagLayoutPanelBuilder;
import com.rentatix.toolkit.gui.textfield.InvalidStyleType;
import com.rentatix.toolkit.gui.textfield.TextFieldWithValidator;
import com.rentatix.toolkit.gui.textfield.TextProcessor;
import com.rentatix.toolkit.gui.textfield.TextValidator;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class JobCardVSubmitDialog extends GenericDialog {

    private static final int VERTICAL_PADDING_BEFORE_ASSIGN_TO_TEMPLATE_TEXT = 10;
    /**
     * With a ratio of 3, the dialog is placed so the mouse pointer sits two thirds of the way
     * across and down it; see computeDialogLocation.
     */
    private static final int DIALOG_LOCATION_OFFSET_RATIO = 3;
    private static final Border TO_LABEL_BORDER = BorderFactory.createEmptyBorder(0, 22, 0, 0);
    private static final Border ASSIGN_TO_TEMPLATE_BORDER = BorderFactory.createEmptyBorder(0, 5, 0, 0);
    private static final Border CREATE_WITH_THIS_NAME_BORDER = BorderFactory.createEmptyBorder(0, 5, 0, 5);
    private static final int NAME_TEXT_FIELD_WIDTH = 300;
    /**
     * This placeholder is replaced by each queue's name in saved command names, and it is required
     * in the name when more than one queue is selected.
     */
    private static final String QUEUE_NAME_PATTERN = "%queue_name";
    private JobCardVSubmitPanel jobCardVSubmitPanel_;
    private final boolean multipleQueuesSelection_;
    /**
     * This is true only in single-queue mode, where named params are added to the LsubParamMgr and
     * dumped. In multiple-queue mode they are built and processed but never stored.
     */
    private boolean saveLsubParams = false;

    private final CommandsProcessor commandsProcessor_;
    private JLabel toLabel_;
    private JRadioButton currentUserRadioButton_;
    private JRadioButton projectRadioButton_;
    private TextFieldWithValidator nameTextField_;
    private JCheckBox nameCheckBox_;
    private NameTextValidator nameTextValidator_;
    private final GDContext gdContext_;
    private LsubParamChecker lsubParamChecker_;

    JobCardVSubmitDialog(
            GDContext gdContext,
            boolean multipleQueuesSelection,
            CommandProcessor commandProcessor,
            Frame parentFrame,
            LsubParamChecker lsubParamChecker) {
        // The single-command processor is adapted so that both constructors share one path; of the
        // generated commands, it receives only the first.
        this(gdContext, multipleQueuesSelection, new QueuesToSingleQueueProcessor(commandProcessor), parentFrame, lsubParamChecker);
    }

    JobCardVSubmitDialog(
            GDContext gdContext,
            boolean multipleQueuesSelection,
            CommandsProcessor commandsProcessor,
            Frame parentFrame,
            LsubParamChecker lsubParamChecker) {
        super(parentFrame, multipleQueuesSelection ? "Create commands from Job Card" : "Create and assign command from Job Card", true);
        gdContext_ = gdContext;

        lsubParamChecker_ = lsubParamChecker;
        GuiUtils.makePressingOnEscapeKeyToCloseDialog(this);
        multipleQueuesSelection_ = multipleQueuesSelection;
        
        saveLsubParams = !multipleQueuesSelection;
        
        commandsProcessor_ = commandsProcessor;
        setResizable(false);

        // createLayout creates jobCardVSubmitPanel_, so it has to run before the panel is filled
        // with queues and datahosts.
        createLayout();
        final VPMQueuesProvider vpmQueuesProvider = new VPMQueuesProvider(gdContext);
        final PreferencesAndVPMDatahostProvider datahostProvider = new PreferencesAndVPMDatahostProvider(true, null, gdContext);
        jobCardVSubmitPanel_.updateQueuesAndDatahosts(vpmQueuesProvider, datahostProvider);
    }

    public void showAtMouseLocationAndFocusOnQueues() {
        // The location uses the preferred size that pack set in createLayout, so it is computed
        // before the dialog is shown.
        setLocation(computeDialogLocation(this));
        jobCardVSubmitPanel_.focusOnQueues();
        setVisible(true);
    }

    private Point computeDialogLocation(JobCardVSubmitDialog dialog) {
        final Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
        final Dimension preferredSize = dialog.getPreferredSize();

        final double width = preferredSize.getWidth();
        final double height = preferredSize.getHeight();
        // For example, with a width of 600 the dialog starts at mouseX - 400, which puts the
        // pointer at x = 400 inside it; height works the same way. The result can be negative near
        // screen edges.
        final double widthToSubstract = width - (width / DIALOG_LOCATION_OFFSET_RATIO);
        final double heightToSubstract = height - (height / DIALOG_LOCATION_OFFSET_RATIO);
        return new Point(
                (int) (mouseLocation.getX() - widthToSubstract),
                (int) (mouseLocation.getY() - heightToSubstract));
    }

    private void createLayout() {
        jobCardVSubmitPanel_ = new JobCardVSubmitPanel(multipleQueuesSelection_);
        jobCardVSubmitPanel_.setName("jobCardVSubmitPanel");
        jobCardVSubmitPanel_.setChangeListener(new JobCardVSubmitListener() {

            @Override
            public void changed(String dataflow, String monoOrParallel, Optional<String> queueName, String datahost) {
                // If no single queue name is given, the placeholder stays in the suggested name so
                // each queue's name can be substituted later. For example, the name becomes "df
                // mono %queue_name host".
                String queue = QUEUE_NAME_PATTERN;
                if (queueName.isPresent()) {
                    queue = queueName.get();
                }
                nameTextField_.setText(dataflow + " " + monoOrParallel + " " + queue + " " + datahost);
                // Validation is re-run so the field's invalid style matches the generated text.
                nameTextField_.updateTextFieldValidation();
            }
        });

        toLabel_ = new JLabel("for: ");
        toLabel_.setBorder(TO_LABEL_BORDER);

        final ButtonGroup group = new ButtonGroup();
        currentUserRadioButton_ = new JRadioButton("the current user only");
        group.add(currentUserRadioButton_);
        projectRadioButton_ = new JRadioButton("the project");
        projectRadioButton_.setSelected(true);
        group.add(projectRadioButton_);

        final int totalNumberOfColumns = 2;
        GridBagLayoutPanelBuilder builder = GridBagLayoutPanelBuilder.init()
                .addExpandHorizontally(jobCardVSubmitPanel_, totalNumberOfColumns)
                .newRow()
                .addExpandHorizontally(createJPanelForHorizontalLineToLookLikeEtchedBorder(), totalNumberOfColumns)
                .newRow(VERTICAL_PADDING_BEFORE_ASSIGN_TO_TEMPLATE_TEXT);

        // In single-queue mode the owner radios start disabled. The save checkbox listener enables
        // them together with the name field.
        if (!multipleQueuesSelection_) {
            final JLabel assignToTemplateLabel = new JLabel("Assign to template");
            assignToTemplateLabel.setBorder(ASSIGN_TO_TEMPLATE_BORDER);
            builder.addExpandHorizontally(assignToTemplateLabel, totalNumberOfColumns)
                    .newRow();
            toLabel_.setEnabled(false);
            currentUserRadioButton_.setEnabled(false);
            projectRadioButton_.setEnabled(false);
        }

        final JPanel mainPanel = builder.addExpandHorizontally(createNamePanel(), totalNumberOfColumns)
                .newRow()
                .addExpandNone(toLabel_)
                .addExpandHorizontally(currentUserRadioButton_)
                .newRow()
                .insertHorizontalSpace()
                .addExpandHorizontally(projectRadioButton_)
                .get();
        setCenterComponent(mainPanel);
        // Only Apply and Cancel remain visible, and Apply starts the generation.
        getOkButton().setVisible(false);
        getHelpButton().setVisible(false);

        final JButton applyButton = getApplyButton();
        if (multipleQueuesSelection_) {
            applyButton.setText("Create");
        } else {
            applyButton.setText("Assign");
        }
        applyButton.addActionListener(new GenerateCommandsActionListener());
        getCancelButton().addActionListener(new CancelButtonActionListener());
        // pack fixes the preferred size that computeDialogLocation relies on.
        pack();
    }

    private JPanel createJPanelForHorizontalLineToLookLikeEtchedBorder() {
        final JPanel jPanelForBorder = new JPanel();
        final Dimension preferredSize = jPanelForBorder.getPreferredSize();
        // This is a panel 2 pixels high whose etched border draws a separator line.
        jPanelForBorder.setPreferredSize(new Dimension((int) preferredSize.getWidth(), 2));
        jPanelForBorder.setBorder(BorderFactory.createEtchedBorder());
        return jPanelForBorder;
    }

    private JPanel createNamePanel() {
        nameTextValidator_ = new NameTextValidator();
        nameTextField_ = new TextFieldWithValidator(nameTextValidator_,
                TextProcessor.NULL, "", InvalidStyleType.RED_BG_AND_TOOLTIP);

        nameTextField_.setName("nameTextField");

        final Dimension preferredSize = nameTextField_.getPreferredSize();
        nameTextField_.setPreferredSize(new Dimension(NAME_TEXT_FIELD_WIDTH, (int) preferredSize.getHeight()));
        nameCheckBox_ = new JCheckBox("and save with this name:");
        nameCheckBox_.setName("saveWithThisNameCheckBox");
        nameCheckBox_.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // One flag controls the name field, the "for:" label and both owner radios, so all
                // of them stay enabled or disabled together.
                final boolean enable = nameCheckBox_.isSelected();
                nameTextField_.setEnabled(enable);
                toLabel_.setEnabled(enable);
                currentUserRadioButton_.setEnabled(enable);
                projectRadioButton_.setEnabled(enable);
            }
        });

        final GridBagLayoutPanelBuilder builder = GridBagLayoutPanelBuilder.init();
        if (multipleQueuesSelection_) {
            JLabel jLabel = new JLabel("Create with this name:");
            jLabel.setBorder(CREATE_WITH_THIS_NAME_BORDER);
            builder.addExpandNone(jLabel);
            // In multiple-queue mode the checkbox is never added to the layout but stays selected.
            // getPublishedName then always returns the field text, and the name is validated.
            nameCheckBox_.setSelected(true);
        } else {
            builder.addExpandNone(nameCheckBox_);
            nameTextField_.setEnabled(false);
        }

        return builder.addExpandHorizontally(nameTextField_)
                .get();
    }

    /**
     * null means the commands get no saved name; buildAndAddLsubParams then uses the command line
     * itself as the name, with no owner.
     */
    private String getPublishedName() {
        if (!nameCheckBox_.isSelected()) {
            return null;
        }
        return nameTextField_.getText();
    }

    private boolean isCurrentUserOnly() {
        return currentUserRadioButton_.isSelected();
    }

    public static interface CommandProcessor {

        void processCommand(LsubParam command);
    }

    public static interface CommandsProcessor {

        void processCommands(List<LsubParam> commands);
    }

    private static class QueuesToSingleQueueProcessor implements CommandsProcessor {

        private final CommandProcessor commandProcessor;

        QueuesToSingleQueueProcessor(CommandProcessor commandProcessor) {
            this.commandProcessor = commandProcessor;
        }

        @Override
        public void processCommands(List<LsubParam> commands) {
            // A null or empty list returns without calling the processor; any commands after the
            // first are ignored.
            if (commands == null || commands.size() <= 0) {
                return;
            }
            commandProcessor.processCommand(commands.get(0));
        }
    }

    private static class NameTextValidator implements TextValidator {

        private String invalidTextMessage_ = "";

        @Override
        public boolean checkIfTextIsValid(String commandName, boolean textHasNotChanged) {
            // Only null or empty text is rejected; a name made of spaces passes.
            final boolean textIsEmpty = (commandName == null) || (commandName.isEmpty());
            if (textIsEmpty) {
                invalidTextMessage_ = "Name must not be empty";
                return false;
            }

            return true;
        }

        @Override
        public String getInvalidTextMessage() {
            return invalidTextMessage_;
        }
    }

    private class GenerateCommandsActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            final List<String> selectedQueues = jobCardVSubmitPanel_.getSelectedQueues();
            final String publishedName = getPublishedName();
            
            // For example, with two queues and the name "run", both params would get the same
            // name, so the placeholder is required. An empty name skips this check and is caught
            // by the validator below if the checkbox is selected.
            if (selectedQueues.size() > 1 &&
                publishedName != null && !publishedName.isEmpty() &&
                !publishedName.contains(QUEUE_NAME_PATTERN)) {
                JOptionPane.showMessageDialog(JobCardVSubmitDialog.this,
                        "When selecting multiple queues, the name must contain " + QUEUE_NAME_PATTERN,
                        "Name error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            if (selectedQueues.isEmpty()) {
                JOptionPane.showMessageDialog(JobCardVSubmitDialog.this,
                        "Please select a queue.",
                        "Queue selection error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            


            // The name is validated only when saving is requested; with the box unchecked, unnamed
            // commands are built.
            if (nameCheckBox_.isSelected()) {

                String name = nameTextField_.getText();

                if (!nameTextValidator_.checkIfTextIsValid(name, true)) {
                    JOptionPane.showMessageDialog(JobCardVSubmitDialog.this,
                            nameTextValidator_.getInvalidTextMessage(),
                            "Name error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // GenerateCommandsJobInformationHandler describes a new model job with no paths, VPM
            // number 0 and no job name. The map holds one command line per queue name.
            final Map<String, String> commandsByQueueName = VSubmitBuilder
                    .init(jobCardVSubmitPanel_, new GenerateCommandsJobInformationHandler())
                    .buildFullVSubmitCommandLines();

            final LsubParamMgr submissionCommandManager = gdContext_.getInput(LsubParamMgr.class);
            // This collects only the named params, grouped by their owner (user or project).
            final Multimap<CommandOwnerType, LsubParam> paramsToBeSavedByOwner = ArrayListMultimap.create();
            final List<LsubParam> lsubParams = buildAndAddLsubParams(submissionCommandManager, commandsByQueueName, paramsToBeSavedByOwner);
            // The list is empty when no command lines were built or when existing commands were
            // found and already reported.
            if (lsubParams.isEmpty()) {
                return;
            }
            
            // A failed save has already removed the added params and shown an error, so nothing is
            // processed and the dialog stays open.
            if (!saveLsubParams(submissionCommandManager, paramsToBeSavedByOwner)) {
                return;
            }

            //If reached here, everything's ok
            commandsProcessor_.processCommands(lsubParams);
            // The dialog closes only after the commands have been handed to the processor.
            dispose();
        }

        private List<LsubParam> buildAndAddLsubParams(final LsubParamMgr submissionCommandManager, Map<String, String> commandsByQueueName,
                Multimap<CommandOwnerType, LsubParam> paramsToBeSavedByOwner) {
            List<LsubParam> lsubParams = new ArrayList<LsubParam>();
            final boolean currentUserOnly = isCurrentUserOnly();
            final String name = getPublishedName();
            
            final List<String> queueNames = new ArrayList<String>(commandsByQueueName.keySet());
            // Sorting makes the params, and so the single processor's first command, follow queue
            // name order rather than the map's iteration order.
            Collections.sort(queueNames);
            for (String queueName : queueNames) {
                // Each line is rewritten as a new job with its job number removed.
                final String command = VSubmitBuilder.setAsNewJobAndRemoveJobNumber(commandsByQueueName.get(queueName));
                if (name != null && !name.isEmpty()) {
                    final CommandOwnerType owner = currentUserOnly ? CommandOwnerType.User : CommandOwnerType.Project;

                    // Every occurrence of the placeholder is replaced. For example, "df mono
                    // %queue_name" with queue "q1" becomes the name "df mono q1".
                    LsubParam lsubParam = new LsubParam(name.replaceAll(QUEUE_NAME_PATTERN, queueName), command, owner);
                    
                    paramsToBeSavedByOwner.put(owner, lsubParam);
                    lsubParams.add(lsubParam);
                } else {
                    // Unnamed commands use the command line as both name and command, with a null
                    // owner. They are not put in paramsToBeSavedByOwner, so they are never checked
                    // for duplicates or saved.
                    lsubParams.add(new LsubParam(command, command, null));
                }
            }

            final List<String> collectedLabels = new ArrayList<String>();
            // Only named params are checked. Each existing match adds its label to
            // collectedLabels, which fills the error message.
            if (!commandsAreValid(submissionCommandManager, paramsToBeSavedByOwner, collectedLabels)) {
                StringBuilder labelsBuilder = new StringBuilder();
                for (String collectedLabel : collectedLabels) {
                    labelsBuilder.append("\t").append(collectedLabel).append("\n");
                }
                JOptionPane.showMessageDialog(JobCardVSubmitDialog.this,
                        "Commands already exists as\n" + labelsBuilder.toString(),
                        "Commands already exists error",
                        JOptionPane.ERROR_MESSAGE);

                // Nothing has been added to the manager yet, so an early return needs no cleanup.
                return Collections.emptyList();
            }

            // This adds the params to the manager in memory only; saveLsubParams persists them
            // afterwards and removes them again if that fails.
            if (saveLsubParams) {
                final Set<LsubParam.CommandOwnerType> keys = paramsToBeSavedByOwner.keySet();
                for (LsubParam.CommandOwnerType key : keys) {
                    final Collection<LsubParam> toBeSavedLsubParams = paramsToBeSavedByOwner.get(key);
                    for (LsubParam toBeSavedLsubParam : toBeSavedLsubParams) {
                        submissionCommandManager.add("g2_command", toBeSavedLsubParam);
                    }
                }
            }
            return lsubParams;
        }

        private boolean commandsAreValid(final LsubParamMgr submissionCommandManager, Multimap<CommandOwnerType, LsubParam> paramsToBeSavedByOwner, List<String> collectedLabels) {
            // Clearing the list first makes collectedLabels hold only the matches from this call.
            collectedLabels.clear();
            final Set<LsubParam.CommandOwnerType> keys = paramsToBeSavedByOwner.keySet();
            for (LsubParam.CommandOwnerType key : keys) {
                final Collection<LsubParam> lsubParams = paramsToBeSavedByOwner.get(key);
                for (LsubParam lsubParam : lsubParams) {
                    
                    String labelForCommand = lsubParamChecker_
                            .getLabelForExistingLsubParam(submissionCommandManager, lsubParam);
                    if (labelForCommand != null) {
                        collectedLabels.add(labelForCommand);
                    }
                }
            }
            // True when no param matched an existing command.
            return collectedLabels.size() == 0;
        }
    }

    private boolean saveLsubParams(final LsubParamMgr submissionCommandManager, Multimap<LsubParam.CommandOwnerType, LsubParam> paramsToBeSavedByOwner) {
        // When saving is off or there is no manager, this returns true so processing continues.
        if (saveLsubParams && submissionCommandManager != null) {
            final Status status = submissionCommandManager.dumpLsubParam(false);
            if (status.hasFailed()) {
                JOptionPane.showMessageDialog(JobCardVSubmitDialog.this,
                        status.getShortMsg() + "\nTry saving for the user.",
                        "Saving commands failed.",
                        JOptionPane.ERROR_MESSAGE);
                // This rolls back the in-memory additions made in buildAndAddLsubParams, using the
                // same key and params, so the manager does not keep commands that failed to
                // persist.
                final Set<LsubParam.CommandOwnerType> keys = paramsToBeSavedByOwner.keySet();
                for (LsubParam.CommandOwnerType key : keys) {
                    final Collection<LsubParam> toBeRemovedLsubParams = paramsToBeSavedByOwner.get(key);
                    for (LsubParam toBeRemovedLsubParam : toBeRemovedLsubParams) {
                        submissionCommandManager.remove("g2_command", toBeRemovedLsubParam);
                    }
                }
                return false;
            }
        }

        return true;
    }

    private class CancelButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }

    /**
     * Fixed answers that make VSubmitBuilder produce command lines for a new model job, without
     * paths, VPM number or job name.
     */
    private static class GenerateCommandsJobInformationHandler implements JobInformationHandler {

        @Override
        public boolean isNewJob() {
            return true;
        }

        @Override
        public List<String> getJobPaths() {
            return null;
        }

        @Override
        public boolean isModel() {
            return true;
        }

        @Override
        public int getVPMNumber() {
            return 0;
        }

        @Override
        public String getJobName() {
            return null;
        }
    }
}
