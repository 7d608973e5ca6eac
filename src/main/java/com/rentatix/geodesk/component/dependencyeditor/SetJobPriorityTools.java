/*
 * Asks the user, in a modal yes/no dialog, for a new priority for the selected jobs and returns
 * it. The dialog lists the job names above a spinner held to 1 through 100, where 100 is the
 * lowest priority and also the starting value. Any answer other than Yes, including closing the
 * dialog, returns null.
 */
package com.rentatix.geodesk.component.dependencyeditor;

import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.toolkit.gui.grid.GridBagLayoutPanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SetJobPriorityTools
{
    private final static int PREFERRED_PRIORITY_SPINNER_WIDTH = 50;

    private SetJobPriorityTools()
    {
    }

    /**
     * The selection size chooses singular or plural wording; for example 1 job gives the title
     * "Change job priority" and 3 jobs give "Change jobs priority". An empty selection uses the
     * singular wording with an empty list.
     */
    static Integer askUserForThePriority(List<JobControlDefinition> jobSelection, Window parent)
    {
        boolean moreThanOne = jobSelection.size() > 1;
        String title = "Change " + getJobText(moreThanOne) + " priority";

        SetJobPriorityPanel setJobPriorityPanel = new SetJobPriorityPanel(jobSelection, moreThanOne);
        // Blocks until the user closes the dialog, so it should be called from the Swing event
        // dispatch thread like other JOptionPane dialogs.
        int answer = JOptionPane.showConfirmDialog(parent, setJobPriorityPanel, title, JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION)
        {
            // Read after the dialog closes, so the value reflects any clamping already done by the
            // spinner's listener.
            return setJobPriorityPanel.getPriority();
        }
        else
        {
            return null;
        }
    }

    private static String getJobText(boolean moreThanOne)
    {
        if (moreThanOne)
        {
            return "jobs";
        }
        else
        {
            return "job";
        }
    }

    static class SetJobPriorityPanel
        extends JPanel
    {
        private final static Dimension MESSAGE_BOX_DIMENSION = new Dimension(400, 300);

        private final static int VERTICAL_PADDING = 5;

        private final static int MAXIMUM_PRIORITY = 100;

        /**
         * Assigned by createPrioritySpinner during construction; getPriority depends on that
         * having happened.
         */
        private JSpinner prioritySpinner_;

        SetJobPriorityPanel(List<JobControlDefinition> jobSelection, boolean moreThanOne)
        {
            setLayout(new BorderLayout());

            StringBuilder jobNames = new StringBuilder();
            for (JobControlDefinition jobControlDefinition : jobSelection)
            {
                jobNames.append("   ").append(jobControlDefinition.getJobName()).append("\n");
            }

            String question = "Change the priority of the following " + SetJobPriorityTools.getJobText(moreThanOne)
                + " ?";
            JComponent messageBox = ComponentBuilder.buildMessageBox(question, jobNames.toString(), true, null);
            messageBox.setPreferredSize(MESSAGE_BOX_DIMENSION);

            JPanel panel =
                GridBagLayoutPanelBuilder
                    .init()
                    .addExpandBoth(messageBox, 2)
                    .newRow(VERTICAL_PADDING)
                    .addExpandNone(new JLabel("New priority between 1 and 100 (100 is the lowest): "))
                    .addExpandNone(createPrioritySpinner())
                    .get();
            add(panel, BorderLayout.CENTER);
        }

        private JSpinner createPrioritySpinner()
        {
            // The default SpinnerNumberModel has no minimum or maximum, so the 1 to 100 range is
            // enforced by the change listener below, not by the model.
            prioritySpinner_ = new JSpinner(new SpinnerNumberModel());
            prioritySpinner_.setName("prioritySpinner");
            // Keeps the look-and-feel height but fixes the width.
            double preferredHeight = prioritySpinner_.getPreferredSize().getHeight();
            prioritySpinner_.setPreferredSize(new Dimension(PREFERRED_PRIORITY_SPINNER_WIDTH, (int) preferredHeight));
            // Starts at the lowest priority, 100.
            prioritySpinner_.setValue(MAXIMUM_PRIORITY);
            prioritySpinner_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Out-of-range values are clamped, so typing 0 becomes 1 and 250 becomes 100.
                    // Each setValue fires another change event, which then finds the value in
                    // range and stops.
                    if ((Integer) prioritySpinner_.getValue() < 1)
                    {
                        prioritySpinner_.setValue(1);
                    }
                    if ((Integer) prioritySpinner_.getValue() > MAXIMUM_PRIORITY)
                    {
                        prioritySpinner_.setValue(MAXIMUM_PRIORITY);
                    }

                }
            });
            return prioritySpinner_;
        }

        public Integer getPriority()
        {
            return (Integer) prioritySpinner_.getValue();
        }
    }
}
