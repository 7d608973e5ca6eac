package com.rentatix.geodesk.component.production.view;

import com.rentatix.geodesk.component.production.gui.prod.JobManagerGUI;
import com.rentatix.geodesk.component.production.model.JobInfoModel;
import com.rentatix.geodesk.generic.GDView;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;

import javax.swing.JTextArea;

/*
 * VIEW PATTERN
 *
 *  A view remains responsible for listening changes in its model
 *  and refresh the GUI using methods to use graphical objects in
 *  the mask.
 *
 */
public class JobInfoView extends GDView {

    private Mask _parentMask;

    /**
     * Shared by every JobInfoView, so each instance registers its mask under its own name:
     * "JOB_MANAGER_MASK1", then "JOB_MANAGER_MASK2", and so on.
     */
    private static int _count = 1;

    // Local copy of class properties

    private String infoSite = "";
    private String infoRemote = "";

    // Components

    private JTextArea textSite;
    private JTextArea textRemote;

    //====================================================================
    // CONSTRUCTOR
    //====================================================================

    public JobInfoView(JobInfoModel model, Mask parentMask, String componentName) {
        super(model, null);

        _parentMask = parentMask;
        // Copies the model strings now, so infoSite and infoRemote hold the model's values before
        // any mask exists.
        setPropertyModel();
    }

    //====================================================================
    // UTILITY
    //====================================================================

    private void initMask(String maskName, Class maskClass) {
        MaskManager.instance().register(maskName + _count, maskClass);
        setMask(MaskManager.instance().get(maskName + _count));
        _count++;
    }

    //====================================================================
    // CALLED ONLY ONCE IN ITS LIFETIME : Init basic stuff, no MVC here
    //--------------------------------------------------------------------
    // Place to extract schema for the app, like getting Mask, creating related children view objects
    //====================================================================

    /**
     * Creates the InfoView to display produced jobs, only called once,
     * at the beginning of the view.
     */
    public void initView() {
        // The mask has to be registered and set before initViewFromGUI, which reads its
        // components.
        initMask("JOB_MANAGER_MASK", JobManagerGUI.class);
        initViewFromGUI();
    }

    private void setPropertyModel() {
        infoSite = ((JobInfoModel) getModel()).getInfoJob();
        infoRemote = ((JobInfoModel) getModel()).getInfoJobRemote();
    }

    //====================================================================
    // CALLED EACH TIME THE MASK IS CALLED : conform the display with model values when re-called
    //--------------------------------------------------------------------
    // No new mask, we just refill the graphical objects and resize and repaint the pars where it belongs
    //====================================================================

    /**
     * Creates the InfoView to display produced jobs.
     */
    public void initViewFromGUI() {
        JobManagerGUI managerGUI = (JobManagerGUI) getMask().getRootComponent();

        // JTextArea : fill site

        textSite = (JTextArea) getMask().getComponent("SITE_TEXT_AREA");
        textSite.setText(infoSite);

        // JTextArea : fill remote

        textRemote = (JTextArea) getMask().getComponent("REMOTE_TEXT_AREA");

        // infoRemote must not be null here, since equals is called on it.
        if (!infoRemote.equals("")){
            textRemote.setText(infoRemote);
        } else {
            textRemote.setText("");
        }

        // Undertake some static stuff

        managerGUI.setSize(530, 300);
        // Placed after setSize so that positioning relative to the parent mask uses the final 530
        // x 300 size.
        managerGUI.setLocationRelativeTo((Component) _parentMask.getRootComponent());

    }

    //====================================================================
    // CALLED BY THE CONTROLLER AT THE END OF ACTION CALLBACK
    //--------------------------------------------------------------------
    // In mask update mode, simply update the model of each graphical object, no no call of this method
    //--------------------------------------------------------------------
    // Why ? because the mask is already extracted and everything is updated by the controller directly
    //--------------------------------------------------------------------
    // When to call it within the controller ? Don't know yet !!!
    //====================================================================

    public void updateView() {
        // The copies are refreshed even when returning early below, so a later initViewFromGUI
        // shows the current model values.
        setPropertyModel();
        // The text areas stay null until initViewFromGUI has run.
        if (textSite == null) {
            return;
        }
        textSite.setText(infoSite);
        if (textRemote != null) {
            textRemote.setText(infoRemote);
        }
        ((Component) getMask().getRootComponent()).repaint();
    }

    //====================================================================
    // Hides this view and unregisters its mask
    //====================================================================

    public void hideView() {
        super.hideView();
        // Removes this view's numbered mask from MaskManager once the view is hidden.
        MaskManager.instance().removeMask(getMask().getName());
    }

}
