/*
 * Builds and shows a dialog that compares the parameters (commons) of an imported file with those
 * already in the current project, then turns the user's choices into lists of commons to create
 * and to delete. buildCommonReport stacks up to four sections: identical, different, only in the
 * import, and only in the project. A private builder makes each section, and empty ones are
 * skipped. Radio buttons in the different and missing sections write their choice back into the
 * CheckParameterElement objects through change listeners. After the dialog returns, the caller's
 * output lists are filled from those flags, unless cancel was signalled, in which case an
 * interrupted status comes back and the lists are untouched.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.component.genericdialog.SimpleDialog;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.geodesk.data.Common;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ImportSequenceUtilities {
    
    /**
     * Monospaced fonts make the space-padded columns from formatString line up from one row to the
     * next.
     */
    private static Font MONOSPACED_FONT = new Font("Monospaced", Font.PLAIN, 12);
    private static Font MONOSPACED_BOLD_FONT = new Font("Monospaced", Font.BOLD, 12);
    
    /**
     * The four CheckParameterElement lists are inputs, and commonsToCreate and commonToDelete are
     * outputs that are appended to in place, so the caller must pass mutable lists. The return
     * value is a success status, or a status with INTERRUPTED_OPERATION when cancel is signalled.
     */
    public static Status buildCommonReport(Container parent, final List<CheckParameterElement> identicalCommons,
            final List<CheckParameterElement> differentCommons, final List<CheckParameterElement> impAddCommons,
            final List<CheckParameterElement> impMissCommons, List<Common> commonsToCreate,
            List<Common> commonToDelete) {
        JPanel reportPanel = new javax.swing.JPanel();
        reportPanel.setLayout(new BoxLayout(reportPanel, BoxLayout.PAGE_AXIS));
        reportPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // Indicates that the commons defined in the imported project but already defined in the current project are
        // identical
        if (identicalCommons.size() > 0) {
            String titleMessage = "The following parameters are already defined in the project:";
            reportPanel.add(buildImpTablePanel(identicalCommons, "Identical parameters", titleMessage));
        }
        
        // Allows the user to decide which version of commons defined in the imported project and already defined
        // in the current project, will be kept
        if (differentCommons.size() > 0) {
            // A 5-pixel spacer is added only when a section is already above, so there is never a
            // gap before the first visible section. For example, with no identical commons the
            // different-parameters panel starts at the top.
            if (reportPanel.getComponentCount() > 0) {
                reportPanel.add(Box.createRigidArea(new Dimension(0, 5)));
            }
            reportPanel.add(buildDiffPanel(differentCommons));
        }
        
        // Indicates the commons which are only defined in the imported project. They will be added to the current project.
        if (impAddCommons.size() > 0) {
            if (reportPanel.getComponentCount() > 0) {
                reportPanel.add(Box.createRigidArea(new Dimension(0, 5)));
            }
            String titleMessage = "The following parameters are only in the imported file. They will be added.";
            reportPanel.add(buildImpTablePanel(impAddCommons, "Added parameters", titleMessage));
        }
        
        // Allows the user to delete the commons only defined in the current project
        if (impMissCommons.size() > 0) {
            if (reportPanel.getComponentCount() > 0) {
                reportPanel.add(Box.createRigidArea(new Dimension(0, 5)));
            }
            reportPanel.add(buildMissingPanel(impMissCommons));
        }
        
        // Final so that the anonymous cancel listener can mark it. It stays a success unless the
        // cancel signal fires.
        final Status st = Status.fromSuccess();
        
        SimpleDialog dialog = new SimpleDialog(parent, true, true);
        dialog.setVisibleActions(new String[] { "Ok", "Cancel" });
        dialog.setOkLabel("Continue Import");
        dialog.setCancelLabel("Cancel Import");
        dialog.setTitle("Check import parameters");
        dialog.setContent(new JScrollPane(reportPanel));
        ((GenericDialog) dialog.getGUI()).pack();
        
        // Only the cancel signal changes the status. The check after setVisible relies on that
        // call returning only once the dialog has been closed.
        dialog.connectCancelSignalTo(new SignalListener() {
            
            @Override
            public void signalPerformed(SignalEvent ev) {
                st.setErrorType(Status.INTERRUPTED_OPERATION);
            }
        });
        
        dialog.setVisible(true);
        
        // On cancel, the method returns before anything is added to the output lists.
        if (Status.INTERRUPTED_OPERATION.equals(st.getErrorType())) {
            return st;
        }
        
        // Builds the list of parameters to create and to delete
        for (CheckParameterElement cpe : differentCommons) {
            if (cpe.keepImport_) {
                commonsToCreate.add(cpe.importedCommon_);
            }
        }
        
        // Commons that exist only in the import are always created, with no choice offered.
        for (CheckParameterElement cpe : impAddCommons) {
            commonsToCreate.add(cpe.importedCommon_);
        }
        
        // A project-only common is deleted only when the user picked Y, because
        // deleteProjectCommon_ starts false and N is preselected.
        for (CheckParameterElement cpe : impMissCommons) {
            if (cpe.deleteProjectCommon_) {
                commonToDelete.add(cpe.projectCommon_);
            }
        }
        
        return Status.fromSuccess();
    }
    
    /**
     * Makes a titled panel with a bold wrapped message above one row per element, showing the
     * imported common's name, description and value. buildCommonReport only calls it with
     * non-empty lists, so the grid always has at least one row.
     */
    private static JPanel buildImpTablePanel(List<CheckParameterElement> commonList, String titlePanel,
            String titleMessage) {
        JPanel panel = new javax.swing.JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(titlePanel),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        
        JTextArea area = new javax.swing.JTextArea(titleMessage);
        area.setFont(area.getFont().deriveFont(Font.BOLD));
        
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        // Using the panel's background makes the text area look like a label, while it still wraps
        // long messages.
        area.setBackground(panel.getBackground());
        
        // Work on the elements
        javax.swing.JPanel descpanel = new javax.swing.JPanel(new GridLayout(commonList.size(), 1));
        descpanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        
        // shift indents each row by 20 pixels, and sep puts 10 pixels between columns.
        Dimension shift = new Dimension(20, 0);
        Dimension sep = new Dimension(10, 0);
        
        for (CheckParameterElement cpe : commonList) {
            // Build the line
            JPanel p = new javax.swing.JPanel();
            p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
            
            // The padding widths are minimums: a name of "alpha12" stays 7 characters, so overlong
            // values push later columns out of line.
            JLabel nameLabel = new JLabel(formatString(cpe.importedCommon_.getName(), 5));
            nameLabel.setFont(MONOSPACED_FONT);
            
            JLabel descLabel = new JLabel(
                    formatString(cpe.importedCommon_.getDescription(), 20));
            descLabel.setFont(MONOSPACED_FONT);
            
            JLabel valueLabel = new JLabel(formatString(cpe.importedCommon_.getValue(), 20));
            valueLabel.setFont(MONOSPACED_FONT);
            
            p.add(Box.createRigidArea(shift));
            p.add(nameLabel);
            p.add(Box.createRigidArea(sep));
            p.add(descLabel);
            p.add(Box.createRigidArea(sep));
            p.add(valueLabel);
            
            descpanel.add(p);
        }
        
        panel.add(area, BorderLayout.NORTH);
        panel.add(descpanel, BorderLayout.CENTER);
        
        return panel;
    }
    
    /**
     * Makes the differing-parameters section: a header row followed by one row per element. Each
     * row has a P/I radio pair and columns for name, project description, imported description,
     * project value and imported value. The grid has one more row than the list to hold the
     * header.
     */
    private static JPanel buildDiffPanel(List<CheckParameterElement> differentCommons) {
        JPanel diffPanel = new javax.swing.JPanel(new BorderLayout());
        diffPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Different paremeters"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        
        JLabel label;
        
        JTextArea area = new javax.swing.JTextArea(
                "The following parameters have a different description and/or a value with the parent parameters defined in the project.\nCheck the one you want to keep: P(roject) or I(mport)");
        area.setFont(area.getFont().deriveFont(Font.BOLD));
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setBackground(diffPanel.getBackground());
        
        JPanel descPanel = new javax.swing.JPanel(new GridLayout(differentCommons.size() + 1, 1));
        descPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        
        Dimension shift = new Dimension(20, 0);
        Dimension sep = new Dimension(10, 0);
        
        JPanel line = new javax.swing.JPanel();
        line.setLayout(new BoxLayout(line, BoxLayout.LINE_AXIS));
        
        JPanel keep = new javax.swing.JPanel();
        keep.setLayout(new BoxLayout(keep, BoxLayout.LINE_AXIS));
        
        // The 8- and 18-pixel gaps place the "P" and "I" headers roughly above the two radio
        // buttons of each data row.
        label = new JLabel("P");
        label.setFont(MONOSPACED_BOLD_FONT);
        keep.add(Box.createRigidArea(new Dimension(8, 0)));
        keep.add(label);
        keep.add(Box.createRigidArea(new Dimension(18, 0)));
        
        label = new JLabel("I");
        label.setFont(MONOSPACED_BOLD_FONT);
        keep.add(label);
        
        JPanel table = new javax.swing.JPanel();
        table.setLayout(new BoxLayout(table, BoxLayout.LINE_AXIS));
        
        // Header captions are padded to the same 5 and 20 widths as the data cells, so in the
        // monospaced font they sit over their columns.
        label = new JLabel(formatString("Name", 5));
        label.setFont(MONOSPACED_BOLD_FONT);
        table.add(Box.createRigidArea(new Dimension(5, 0)));
        table.add(label);
        table.add(Box.createRigidArea(sep));
        
        label = new JLabel(formatString("Desc Project", 20));
        label.setFont(MONOSPACED_BOLD_FONT);
        table.add(label);
        table.add(Box.createRigidArea(sep));
        
        label = new JLabel(formatString("Desc Import", 20));
        label.setFont(MONOSPACED_BOLD_FONT);
        table.add(label);
        table.add(Box.createRigidArea(sep));
        
        label = new JLabel(formatString("Value Project", 20));
        label.setFont(MONOSPACED_BOLD_FONT);
        table.add(label);
        table.add(Box.createRigidArea(sep));
        
        label = new JLabel(formatString("Value Import", 20));
        label.setFont(MONOSPACED_BOLD_FONT);
        table.add(label);
        
        line.add(Box.createRigidArea(shift));
        line.add(keep);
        line.add(Box.createRigidArea(sep));
        line.add(table);
        
        descPanel.add(line);
        
        // Each row gets its own labels and button group, so choosing in one row doesn't affect the
        // others. The name column comes from the imported common.
        for (final CheckParameterElement cpe : differentCommons) {
            line = new javax.swing.JPanel();
            line.setLayout(new BoxLayout(line, BoxLayout.LINE_AXIS));
            
            table = new javax.swing.JPanel();
            table.setLayout(new BoxLayout(table, BoxLayout.LINE_AXIS));
            
            label = new JLabel(formatString(cpe.importedCommon_.getName(), 5));
            label.setFont(MONOSPACED_FONT);
            table.add(label);
            table.add(Box.createRigidArea(sep));
            
            final JLabel projectDescLabel = new JLabel(
                    formatString(cpe.projectCommon_.getDescription(), 20));
            projectDescLabel.setFont(MONOSPACED_FONT);
            table.add(projectDescLabel);
            table.add(Box.createRigidArea(sep));
            
            final JLabel importDescLabel = new JLabel(
                    formatString(cpe.importedCommon_.getDescription(), 20));
            importDescLabel.setFont(MONOSPACED_FONT);
            table.add(importDescLabel);
            table.add(Box.createRigidArea(sep));
            
            final JLabel projectValueLabel = new JLabel(
                    formatString(cpe.projectCommon_.getValue(), 20));
            projectValueLabel.setFont(MONOSPACED_FONT);
            table.add(projectValueLabel);
            table.add(Box.createRigidArea(sep));
            
            final JLabel importValueLabel = new JLabel(
                    formatString(cpe.importedCommon_.getValue(), 20));
            importValueLabel.setFont(MONOSPACED_FONT);
            table.add(importValueLabel);
            
            keep = new javax.swing.JPanel();
            keep.setLayout(new BoxLayout(keep, BoxLayout.LINE_AXIS));
            
            ButtonGroup group = new ButtonGroup();
            
            final JRadioButton buttonProject = new JRadioButton();
            buttonProject.setSelected(true);
            // When Project is selected, the project labels are enabled, the imported labels are
            // greyed and keepImport_ becomes false; the reverse happens otherwise. The listener is
            // attached after setSelected(true), so that first call doesn't trigger it.
            buttonProject.addChangeListener(new ChangeListener() {
                
                @Override
                public void stateChanged(ChangeEvent e) {
                    boolean selected = buttonProject.isSelected();
                    projectDescLabel.setEnabled(selected);
                    projectValueLabel.setEnabled(selected);
                    importDescLabel.setEnabled(!selected);
                    importValueLabel.setEnabled(!selected);
                    cpe.keepImport_ = !selected;
                }
            });
            group.add(buttonProject);
            
            // Selecting Import after both buttons are grouped deselects Project, which fires
            // Project's listener with selected false. So each row opens with Import chosen, the
            // imported labels enabled, the project labels greyed and keepImport_ true.
            final JRadioButton buttonImport = new JRadioButton();
            group.add(buttonImport);
            buttonImport.setSelected(true);
            
            keep.add(buttonProject);
            keep.add(Box.createRigidArea(new Dimension(5, 0)));
            keep.add(buttonImport);
            
            line.add(Box.createRigidArea(shift));
            line.add(keep);
            line.add(Box.createRigidArea(sep));
            line.add(table);
            
            descPanel.add(line);
        }
        
        diffPanel.add(area, BorderLayout.NORTH);
        diffPanel.add(descPanel, BorderLayout.CENTER);
        
        return diffPanel;
    }
    
    /**
     * Makes the project-only section: a Y/N header row followed by one row per element. Each row
     * shows the project common's name, description and value, plus its origin. As in the diff
     * panel, the grid reserves one extra row for the header.
     */
    private static JPanel buildMissingPanel(List<CheckParameterElement> impMissCommons) {
        JPanel missPanel = new javax.swing.JPanel(new BorderLayout());
        missPanel.setBorder(
                BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Removed parameters"),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        
        JLabel label;
        
        JTextArea area = new javax.swing.JTextArea(
                "The following parameters are not in the imported file.\nDo you want to delete them from the project?");
        area.setFont(area.getFont().deriveFont(Font.BOLD));
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setBackground(missPanel.getBackground());
        
        JPanel descPanel = new javax.swing.JPanel(new GridLayout(impMissCommons.size() + 1, 1));
        descPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        
        Dimension shift = new Dimension(20, 0);
        Dimension sep = new Dimension(10, 0);
        
        JPanel line = new javax.swing.JPanel();
        line.setLayout(new BoxLayout(line, BoxLayout.LINE_AXIS));
        
        // A 1x2 grid gives Y and N equal halves, so the header letters line up with the two radio
        // buttons below, which use the same layout.
        JPanel keep = new javax.swing.JPanel(new GridLayout(1, 2));
        
        label = new JLabel("Y");
        label.setFont(MONOSPACED_FONT);
        keep.add(label);
        
        label = new JLabel("N");
        label.setFont(MONOSPACED_FONT);
        keep.add(label);
        
        JPanel table = new javax.swing.JPanel();
        table.setLayout(new BoxLayout(table, BoxLayout.LINE_AXIS));
        
        label = new JLabel(formatString("Name", 5));
        label.setFont(MONOSPACED_FONT);
        table.add(label);
        table.add(Box.createRigidArea(sep));
        
        label = new JLabel(formatString("Desc", 20));
        label.setFont(MONOSPACED_FONT);
        table.add(label);
        table.add(Box.createRigidArea(sep));
        
        label = new JLabel(formatString("Value", 20));
        label.setFont(MONOSPACED_FONT);
        table.add(label);
        table.add(Box.createRigidArea(sep));
        
        label = new JLabel(formatString("Origin", 20));
        label.setFont(MONOSPACED_FONT);
        table.add(label);
        
        line.add(Box.createRigidArea(shift));
        line.add(keep);
        line.add(Box.createRigidArea(sep));
        line.add(table);
        
        descPanel.add(line);
        
        for (final CheckParameterElement cpe : impMissCommons) {
            line = new javax.swing.JPanel();
            line.setLayout(new BoxLayout(line, BoxLayout.LINE_AXIS));
            
            table = new javax.swing.JPanel();
            table.setLayout(new BoxLayout(table, BoxLayout.LINE_AXIS));
            
            label = new JLabel(formatString(cpe.projectCommon_.getName(), 5));
            label.setFont(MONOSPACED_FONT);
            table.add(label);
            table.add(Box.createRigidArea(sep));
            
            final JLabel projectDescLabel = new JLabel(
                    formatString(cpe.projectCommon_.getDescription(), 20));
            projectDescLabel.setFont(MONOSPACED_FONT);
            table.add(projectDescLabel);
            table.add(Box.createRigidArea(sep));
            
            final JLabel projectValueLabel = new JLabel(
                    formatString(cpe.projectCommon_.getValue(), 20));
            projectValueLabel.setFont(MONOSPACED_FONT);
            table.add(projectValueLabel);
            table.add(Box.createRigidArea(sep));
            
            // projectCommonOrigin_ is used only here.
            final JLabel projectOriginLabel = new JLabel(
                    formatString(cpe.projectCommonOrigin_, 20));
            projectOriginLabel.setFont(MONOSPACED_FONT);
            table.add(projectOriginLabel);
            
            keep = new javax.swing.JPanel(new GridLayout(1, 2));
            
            ButtonGroup group = new ButtonGroup();
            
            final JRadioButton buttonYes = new JRadioButton();
            buttonYes.setSelected(false);
            // The delete flag follows the Y button's selected state. Y starts unselected and N is
            // selected below, so the flag stays at its default false unless the user picks Y.
            buttonYes.addChangeListener(new ChangeListener() {
                
                @Override
                public void stateChanged(ChangeEvent e) {
                    boolean selected = buttonYes.isSelected();
                    cpe.deleteProjectCommon_ = selected;
                }
            });
            group.add(buttonYes);
            
            final JRadioButton buttonNo = new JRadioButton();
            group.add(buttonNo);
            buttonNo.setSelected(true);
            
            keep.add(buttonYes);
            keep.add(buttonNo);
            
            line.add(Box.createRigidArea(shift));
            line.add(keep);
            line.add(Box.createRigidArea(sep));
            line.add(table);
            
            descPanel.add(line);
        }
        
        missPanel.add(area, BorderLayout.NORTH);
        missPanel.add(descPanel, BorderLayout.CENTER);
        
        return missPanel;
    }
    
    /**
     * Right-pads with spaces up to at least length characters and never truncates. For example,
     * ("Desc", 20) gives "Desc" followed by 16 spaces.
     */
    private static String formatString(String input, int length) {
        StringBuffer buffer = new StringBuffer(input);
        
        while (buffer.length() < length) {
            buffer.append(" ");
        }
        
        return buffer.toString();
    }
    
    /**
     * Holds one compared parameter and the user's decision about it. The package-private fields
     * are read and written directly by the panel builders, their listeners and buildCommonReport.
     */
    public static class CheckParameterElement {
        /**
         * The identical and added sections read only importedCommon_, the missing section reads
         * only projectCommon_, and the different section reads both.
         */
        Common projectCommon_;
        Common importedCommon_;
        String projectCommonOrigin_;
        /**
         * Defaults to true, which matches the Import choice that each diff row starts with.
         */
        boolean keepImport_ = true;
        /**
         * Defaults to false, which matches the N choice that each missing-parameter row starts
         * with.
         */
        boolean deleteProjectCommon_ = false;
    }
}
