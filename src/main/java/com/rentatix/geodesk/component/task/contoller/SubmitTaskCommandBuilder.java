/*
 * Supplies a command that submits the models selected in a ProductionBoardTaskView as a normalJob
 * run, using the builder's description as the command text. buildCommand captures the view and the
 * description in a SubmitCommand. Running that command checks the selection, keys the models by
 * node id and opens a JobSequenceView with run set to true.
 */
package com.rentatix.geodesk.component.task.contoller;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.view.JobSequenceView;
import com.rentatix.geodesk.component.task.view.ProductionBoardTaskView;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class SubmitTaskCommandBuilder extends CommandBuilder {

    private ProductionBoardTaskView prBrTaskView_ = null;

    public SubmitTaskCommandBuilder(ProductionBoardTaskView prView) {
        prBrTaskView_ = prView;
    }

    @Override
    public CommandI buildCommand(ContextI context) {
        // Without a view no command is built, and null is returned.
        if (prBrTaskView_ != null) {
            // The description is read at build time, so a later change affects only commands built
            // afterwards.
            String submitCommand = getDescription();
            return new SubmitCommand(prBrTaskView_, submitCommand);
        }
        return null;
    }

    @Override
    public KeyStroke getKeyStroke() {
        return null;
    }

    @Override
    public boolean isApplicableTo(ContextI context) {
        // Offered in every context, with no keystroke bound.
        return true;
    }

    private static class SubmitCommand implements CommandI {

        private ProductionBoardTaskView prTaskView_;
        private String subCommand_;

        public SubmitCommand(ProductionBoardTaskView prView, String subCommand) {
            prTaskView_ = prView;
            subCommand_ = subCommand;
        }

        @Override
        public Status execute() {

            // Base command construction ...
            List<Node> models = prTaskView_.getSelectedModels();

            Component parentMask = null;
            if (models.size() == 0) {
                parentMask = (Component) prTaskView_.getMask().getRootComponent();
                JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please",
                        "Information", JOptionPane.INFORMATION_MESSAGE);

                // An empty selection only shows a prompt and returns a working status rather than
                // a failure.
                return Status.fromWorking();
            }

            HashMap<String, ArrayList<Profil>> prForModel = new HashMap<String, ArrayList<Profil>>();

            for (Node mod : models) {
                int id = mod.getId();
                // Same keys as in the production board controller: the node id as a string, with a
                // null profile list.
                prForModel.put(id + "", null);
            }

            JobSequenceView view = new JobSequenceView((GDContext) prTaskView_.getContext(),
                    prTaskView_.getProcessMgr(),
                    "normalJob",
                    true,
                    subCommand_);

            view.set_prForModels(prForModel);
            view.setVisible(true);

            return Status.fromSuccess();
        }

        @Override
        public boolean isUndoable() {
            // The command cannot be undone, and undo returns null.
            return false;
        }

        @Override
        public Status undo() {
            return null;
        }
    }
}
