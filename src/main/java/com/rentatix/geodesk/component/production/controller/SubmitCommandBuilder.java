/*
 * Builds a command that submits jobs for the profiles selected on the production board, with the
 * builder's description as the submit command. The command requires at least one selected model
 * and counts the profiles to submit across all models. It asks for confirmation above 15 and stops
 * at zero, then opens a JobSequenceView loaded with the model-to-profiles map. Without a board
 * view, buildCommand returns null.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.view.JobSequenceView;
import com.rentatix.geodesk.component.production.view.ProductionBoardView;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class SubmitCommandBuilder extends CommandBuilder {

    private ProductionBoardView prBrView_ = null;

    public SubmitCommandBuilder(ProductionBoardView prView) {
        prBrView_ = prView;
    }

    public CommandI buildCommand(final ContextI context) {
        if (prBrView_ != null) {
            // The description text is used as the submit command, so setDescription decides what
            // gets submitted.
            String submitCommand = getDescription();
            return new SubmitCommand(prBrView_, submitCommand);
        }
        return null;
    }

    @Override
    public KeyStroke getKeyStroke() {
        return null;
    }

    @Override
    public boolean isApplicableTo(ContextI context) {
        return true;
    }

    private static class SubmitCommand implements CommandI {

        private ProductionBoardView prView_;
        private String subCommand_;

        public SubmitCommand(ProductionBoardView prView, String subCommand) {
            prView_ = prView;
            subCommand_ = subCommand;
        }

        public Status execute() {
            List<Node> models = prView_.getSelectedModels();
            // Stays null unless no model is selected, so the later dialogs get a null parent.
            Component parentMask = null;
            if (models.size() == 0) {
                parentMask = (Component) prView_.getMask().getRootComponent();
                JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please", "Information", JOptionPane.INFORMATION_MESSAGE);
                return Status.fromWorking();
            }
            HashMap<String, ArrayList<Profil>> prForModel = prView_.getProfilesToSubmitNew(models);
            Set<String> keys = prForModel.keySet();
            // Sums the profile list sizes across all models: 10 and 6 give 16, which exceeds 15
            // and asks for confirmation, while exactly 15 does not.
            int num = 0;
            int numMax = 15;
            for (String key : keys) {
                ArrayList<Profil> profs = prForModel.get(key);
                num += profs.size();
            }
            if (num > numMax) {
                int choice = JOptionPane.showConfirmDialog(parentMask, "Are you sure to Run the " + num + " selected jobs? ", "Confirm Run", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null);
                // Any answer other than yes, including closing the dialog, returns a working
                // status.
                if (choice != JOptionPane.YES_OPTION)
                    return Status.fromWorking();
            } else if (num == 0) {
                JOptionPane.showMessageDialog(parentMask, "Select profiles from the column models, please", "Information", JOptionPane.INFORMATION_MESSAGE);
                return Status.fromWorking();
            }
            // Built with the "normalJob" tag, a true flag and the submit command; the view
            // receives the profile map before it is shown.
            JobSequenceView view = new JobSequenceView((GDContext) prView_.getContext(), prView_.getProcessMgr(), "normalJob", true, subCommand_);
            view.set_prForModels(prForModel);
            view.setVisible(true);
            return Status.fromSuccess();

        }

        public boolean isUndoable() {
            return false;
        }

        public Status undo() {
            return null;
        }
    }

}
