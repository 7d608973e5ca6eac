/*
 * Base class for board commands: a Swing action that, when triggered, fetches the board's current
 * selection and passes it to the subclass's executeOnSelection. A JobException thrown there is
 * logged and shown in an error dialog over the board's GUI, titled with the action's name; other
 * exceptions are not caught here.
 */
package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.geodesk.data.Node;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Base class for actions in ProdBoard. Action asks ProdBoard for the list of
 * selected elements (profiles/jobs) on which it's applied
 */
public abstract class JobSlotAction extends AbstractAction {

    private static final long serialVersionUID = -1298428618553612774L;
    private static final Logger LOG = Logger.getLogger(JobSlotAction.class);

    private ProdBoard prodBoard;

    public JobSlotAction(String name, ProdBoard prodBoard) {
        super(name);
        this.prodBoard = prodBoard;
    }

    public void execute() {
        try {
            executeOnSelection(prodBoard.getSelection());
        } catch (JobException e) {
            LOG.error("Failed to execute action: " + getName(), e);
            // The dialog body carries the exception message and its cause.
            JComponent msg = ComponentBuilder.buildMessageBox(e.getMessage(), "", e.getCause());
            JOptionPane.showMessageDialog(prodBoard.getGUI(), msg, "Error: " + getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public abstract void executeOnSelection(List<JobSlot> selection) throws JobException;

    protected ProdBoard getProdBoard() {
        return prodBoard;
    }

    public String getName() {
        return (String) getValue(Action.NAME);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        execute();
    }

    /**
     * Searches the board's nodes in order for an exact name match; the first match wins, and no
     * match raises a JobException, which execute turns into the error dialog when it is thrown
     * during executeOnSelection.
     */
    protected Node findModelByName(String name) throws JobException {
        for (Node n : getProdBoard().getNodes()) {
            if (n.getName().equals(name)) {
                return n;
            }
        }
        throw new JobException("Job model '" + name + "' is currently not selected");
    }
}
