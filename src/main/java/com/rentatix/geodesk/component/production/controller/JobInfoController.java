package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.model.JobInfoModel;
import com.rentatix.geodesk.component.production.view.JobInfoView;
import com.rentatix.geodesk.generic.GDController;
import com.rentatix.geodesk.generic.Mask;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Controller class for job information component.
 *
 */
public class JobInfoController extends GDController {

  /** The view of the job information component from MVC. */
  private JobInfoView      _view;

  /** The model of the job information component from MVC. */
  private JobInfoModel     _model;

  /** The parent mask of the job information component. */
  private Mask             _parentMask;

  /** The name of the job information component. */
  private String           _componentName;

  /** Construct a job information controller with given context, model, mask and component name.
   * @param context given context
   * @param p_model the model of the job information component from MVC.
   * @param p_parentMask the parent mask of the job information component.
   * @param p_componentName the name of the job information component to show.
   */
  public JobInfoController(GDContext context, JobInfoModel p_model, Mask p_parentMask, String p_componentName) {
    super (context);
    this._model = p_model;
    this._parentMask = p_parentMask;
    this._componentName = p_componentName;
  }

  @Override
  public boolean start() {

    // A new view is created on every start; stop uses it, so stop expects start to have run.
    this._view = new JobInfoView(this._model, this._parentMask, this._componentName);
    this._view.init();
    String maskName = _view.getMask().getName();

    // Window events of the view's mask are routed to onClose.
    addTargetAction(maskName, maskName, WindowListener.class, "onClose");

    _view.showView();

    return true;

  }

  @Override
  public boolean stop() {

    this._view.hideView();
    return true;

  }

  /** Passivate the controller when the information view is closing.
   * @param message the message containing a window event.
   */
  public void onClose(Message message) {
    // The user data is expected to be a WindowEvent; only WINDOW_CLOSING passivates, other window
    // events are ignored.
    WindowEvent e = (WindowEvent) message.getUserData();
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      passivate();
    }
  }

}
