/*
 * Wraps a JobSequenceGUI window as a component whose controller, a JobSequenceController, is built
 * from the constructor values plus the profile and job maps. Those maps should be set through
 * their setters before the framework calls createDefaultController, since that is the only point
 * where they are handed over. Showing goes through show, which restores, raises and resets the
 * controller's error flag, and action routes every request there.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.gaia.foundation.controller.Controller;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.component.production.controller.JobSequenceController;
import com.rentatix.geodesk.component.production.gui.JobSequenceGUI;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Profil;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;

public class JobSequenceView extends GDComponent {

    private ProcessManager _model;

    private String _type;

    private boolean _run;

    private String _cmd;

    private HashMap<String, ArrayList<Profil>> _prForModels;

    private HashMap<String, ArrayList<Job>> _jobsForModels;

    public JobSequenceView(GDContext ctx, ProcessManager model, String type, boolean run, String cmd) {
        setContext(ctx);
        _model = model;
        _type = type;
        _run = run;
        _cmd = cmd;
    }

    public HashMap<String, ArrayList<Profil>> get_prForModels() {
        return _prForModels;
    }

    public void set_prForModels(HashMap<String, ArrayList<Profil>> _prForModels) {
        this._prForModels = _prForModels;
    }

    public HashMap<String, ArrayList<Job>> get_jobsForModels() {
        return _jobsForModels;
    }

    public void set_jobsForModels(HashMap<String, ArrayList<Job>> _jobsForModels) {
        this._jobsForModels = _jobsForModels;
    }

    /**
     * The controller gets the references held in _prForModels and _jobsForModels at this moment,
     * so a later set_ call puts a new map into this view only, and the controller never sees it.
     */
    protected ControllerI createDefaultController() {
        Controller ctrl = new JobSequenceController(
                (GDContext) getContext(),
                (Container) getSource(),
                _model, _type, _run, _cmd, _prForModels, _jobsForModels);
        ctrl.setView(this);
        return ctrl;
    }

    /**
     * No model of its own; the data reaches the controller through its constructor arguments
     * instead.
     */
    protected ModelI createModel() {
        return null;
    }

    protected Component createSource(Object parent) {
        return new JobSequenceGUI();
    }

    protected void createSubComponent() {
    }

    public void showView() {
        ((JobSequenceGUI) getSource()).setVisible(true);
    }

    public void hideView() {
        super.hideView();
        JobSequenceController ctrl = (JobSequenceController) getController();
        if (!ctrl.hasError()) {

        }
    }

    /**
     * Setting the NORMAL extended state restores a minimised window before toFront raises it.
     * Clearing the controller's error flag afterwards resets what hideView later reads through
     * hasError.
     */
    public void show() {
        ((JobSequenceGUI) getSource()).setVisible(true);
        ((JobSequenceGUI) getSource()).setExtendedState(((JobSequenceGUI) getSource()).NORMAL);
        ((JobSequenceGUI) getSource()).toFront();
        JobSequenceController ctrl = (JobSequenceController) getController();
        ctrl.error(false);

    }

    // brings the window to the front, whatever the action
    public void action(String action) {
        // The action string is ignored, so each call has the same effect as show.
        show();
    }
}
