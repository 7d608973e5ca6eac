/*
 * Controls a production window for one process node and closes it when the window is closed or
 * when that process is deleted. start subscribes to "DELETE_DATA" messages and to window events on
 * its mask. Both paths end in close, which hides the view, passivates the controller, removes the
 * mask and releases the view's process manager.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonController;
import com.rentatix.geodesk.component.production.view.ProductionView;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

public class ProductionController extends GedeonController implements SubscriberI{

    private Node _process;

    public ProductionController(GDContext context, Node process, String maskName){

        super(context, maskName);
        this._process = process;
    }

    public void addActions(){

        Messaging.instance().subscribe(this, "DELETE_DATA");

        String maskName = getMaskName();

        this.addTargetAction(maskName, maskName, WindowListener.class, "onClose");

    }

    /**
     * The message is not used, so receive passes null.
     */
    public void quit(Message message){

        this.close();

    }

    public void onClose(Message message){

        WindowEvent e = ((WindowEvent)message.getUserData());

        if (e.getID() == WindowEvent.WINDOW_CLOSING){
            this.close();
        }

    }

    /**
     * The process manager is cleared on every close but unloaded only when no mask named
     * "PRODUCTION_BOARD_" plus the process id remains. This mask is removed before that lookup, so
     * it cannot count itself if its name matches.
     */
    private void close(){

        ((ProductionView)this.getView()).setVisible(false);

        this.passivate();

        MaskManager.instance().removeMask(this.getMaskName());

        Mask mask = MaskManager.instance().getLastMask("PRODUCTION_BOARD_"+_process.getId());
        
        // Unload and Clear resources
        if(mask == null){
            ((ProductionView)this.getView()).getProcessMgr().unload();
        }
        ((ProductionView)this.getView()).getProcessMgr().clear();

    }

    @Override
    public boolean start(){

        this.addActions();
        
        return true;
    }

    @Override
    public boolean stop(){

        return super.stop();
    }

    /**
     * Acts only while the controller is running, and only when the first element of the message's
     * list is a Node of type "process" whose id equals this controller's process id.
     */
    @Override
    public void receive(Message message){

        List data = (List)message.getUserData();
        Object o = data.get(0);

        if (o instanceof Node && isRunning()){

            Node node = (Node)data.get(0);

            if (node.getType().equals("process")){

                int idProcess = node.getId();
                int idProcessRef = _process.getId();

                if (idProcess == idProcessRef){
                    this.quit(null);
                }
            }
        }

    }

}
