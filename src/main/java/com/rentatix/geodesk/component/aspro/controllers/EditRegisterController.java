/*
 * Controls a register-editing dialog opened from a parent mask. start builds and shows a fresh
 * view on every call, and stop hides it, so stop relies on start having assigned _view. OK and
 * Apply both push the edited registers to the model through changeRegister; OK and Cancel then
 * passivate, and closing the window passivates too.
 */
package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.EditRegisterGUI;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.EditRegisterView;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.data.Register;

import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

public class EditRegisterController extends SubController implements SubscriberI
{
   
   private AsproModel _model = null;
   
   private EditRegisterView _view = null;
   
   /**
    * Constructor
    * @param ctx
    * @param model
    * @param parentMaskName
    */
   public EditRegisterController(GDContext ctx, AsproModel model, String parentMaskName)
   {
      super(ctx,parentMaskName,EditRegisterGUI.class);
      this._model = model;
   }
   
   public boolean start()
   {
      // A new view is built on each start, so the edit table is filled again from the model each
      // time.
      _view = new EditRegisterView(getContext(),_model,getMaskName());
      _view.setVisible(true);
      return true;
   }
   
   public void receive(Message message)
   {
   }
   
   public boolean stop()
   {
      _view.setVisible(false);
      return true;
   }
   
   /**
    * 
    * @param message
    */
   public void doClose(Message message)
   {
      WindowEvent e = (WindowEvent)message.getUserData();
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
         passivate();
   }
   
   /**
    * 
    * @param message
    */
   public void doCancel(Message message)
   {
      passivate();
   }
   
   /**
    * 
    * @param message
    */
   public void doOk(Message message)
   {
      changeRegister();
      
      passivate();
   }
   
   /**
    * 
    * @param message
    */
   public void doApply(Message message)
   {
      changeRegister();
   }
   
   /***********************************************************************************
    * config related functions
    ***********************************************************************************/
   
   public String getRootMaskName()
   {
      // Name of the root mask this sub-controller loads for its dialog.
      return "EDIT_REGISTER_DIALOG";
   }
   
   public void addTargetActions()
   {
      GenericDialog dialog = (GenericDialog) (getMask()).getRootComponent();
      addTargetAction(dialog.getOkButton(),ActionListener.class,"doOk");
      addTargetAction(dialog.getApplyButton(),ActionListener.class,"doApply");
      addTargetAction(dialog.getCancelButton(),ActionListener.class,"doCancel");
      addTargetAction(dialog,WindowListener.class,"doClose");
   }
   
   /***********************************************************************************
    * other
    ***********************************************************************************/
   public void changeRegister()
   {
      _view.getEditRegTabModel();
      List<Register> regs = _view.getEditRegTabModel().getRegister();
      int sizeRegOld = _model.getAsproRegisters().size();
      int sizeRegNew = regs.size();
      // Equal counts mean the existing registers are updated in place with the edited list.
      if (sizeRegOld == sizeRegNew)
      {
         _model.updateRegisters(regs);
      }
      else
      {
         List<Register> newRegs = new ArrayList<Register>();
         // Otherwise only entries from index sizeRegOld onward are added. With 3 old and 5 edited,
         // entries 3 and 4 are added; if the edited list is shorter, addRegisters receives an
         // empty list.
         for (int i = sizeRegOld; i < sizeRegNew; i++)
         {
            Register reg = regs.get(i);
            newRegs.add(reg);
         }
         _model.addRegisters(newRegs);
      }
   }
}
