/*
 * Controls a task window tied to one process node. start subscribes to DELETE_DATA and binds the
 * window's close event and the close menu item. Both end in close, which hides the view,
 * deactivates the controller, removes its mask and clears the process manager.
 */
package com.rentatix.geodesk.component.task.contoller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonController;
import com.rentatix.geodesk.component.task.view.TaskView;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class TaskController extends GedeonController implements SubscriberI {

    private Node process_;

    /**
     * Constructor
     * @param ctx the GDContext which constructed this controller
     * @param process the process node of the task
     * @param maskName the name of the Mask on which the GUI belong to
     */
    public TaskController(GDContext ctx, Node process, String maskName) {
        super(ctx, maskName);
        process_ = process;
    }

    /*
     * Subscribes to the DELETE_DATA message and registers the window actions.
     */
    public void addActions() {
        Messaging.instance().subscribe(this, "DELETE_DATA");

        String maskName = getMaskName();

        // The mask's own name identifies the window, so closing the window reaches onClose.
        addTargetAction(maskName, maskName, WindowListener.class, "onClose");

        addTargetAction(maskName, "CLOSE_PRODUCTION_BOARD_TASK_MENU_ITEM", ActionListener.class, "quit");
    }

    public void quit(Message message) {
        close();
    }

    public void onClose(Message message) {
        WindowEvent e = (WindowEvent) message.getUserData();

        // Only WINDOW_CLOSING closes the window; other window events are ignored.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            close();
        }
    }

    @Override
    public boolean start() {
        addActions();
        return true;
    }

    public void receive(Message message) {
    }

    private void close() {
        ((TaskView) getView()).setVisible(false);
        this.passivate();
        // The mask is removed before the lookup below, so this window's mask cannot be the one
        // found.
        MaskManager.instance().removeMask(getMaskName());

        Mask mask = MaskManager.instance().getLastMask("PRODUCTION_BOARD_" + process_.getId());

        // The process manager is unloaded only when no mask is found for the process; clear runs
        // in both cases.
        if (mask == null) {
            ((TaskView) getView()).getProcessMgr().unload();
        }
        ((TaskView) getView()).getProcessMgr().clear();
    }
}
