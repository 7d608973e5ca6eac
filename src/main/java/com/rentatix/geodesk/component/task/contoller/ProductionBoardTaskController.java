/*
 * Handles user actions on one process's production board window. start binds named components of
 * the mask to the handler methods here. Those handlers can take the selected models from the
 * ProductionBoardTaskView, key them by node id and pass them to a JobSequenceView. Others open a
 * model file on a double click, open another task window, or clear the job table filters. Every
 * handler that uses _model must run before stop, which drops the model.
 */
package com.rentatix.geodesk.component.task.contoller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonController;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.production.controller.DefaultOpenCommand;
import com.rentatix.geodesk.component.production.view.JobSequenceView;
import com.rentatix.geodesk.component.task.gui.TaskGUI;
import com.rentatix.geodesk.component.task.model.ProductionBoardTaskModel;
import com.rentatix.geodesk.component.task.view.ProductionBoardTaskView;
import com.rentatix.geodesk.component.task.view.TaskView;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.toolkit.gui.sortfiltertable.FilterAndSortModel;
import com.rentatix.toolkit.gui.sortfiltertable.FilterException;
import com.rentatix.toolkit.gui.sortfiltertable.FilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortFilterTable;
import com.rentatix.toolkit.gui.sortfiltertable.SortTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Controller for mask PRODUCTION_BOARD:
 * receive the user actions on mask PRODUCTION_BOARD
 */
public class ProductionBoardTaskController extends GedeonController implements SubscriberI {

    private static final Logger LOGGER = Logger.getLogger(ProductionBoardTaskController.class);
    /**
     * Gives access to the process manager; the constructor sets it and stop sets it to null.
     */
    ProductionBoardTaskModel _model;

    /**
     * Constructor
     * @param ctx the GDContext which constructed this controller
     * @param mask the Mask on which the GUI belong to
     * @param model the ProductionBoardTaskModel
     */
    public ProductionBoardTaskController(GDContext ctx, Mask mask, ProductionBoardTaskModel model) {
        super(ctx);
        setMask(mask);
        _model = model;
    }

    @Override
    public boolean start() {
        addActions();
        return true;
    }

    @Override
    public boolean stop() {
        this._model = null;
        return super.stop();
    }

    public void receive(Message message) {
    }

    public void addActions() {

        String maskName = getMaskName();

        // Each call ties a component name on this mask and a listener type to the handler named by
        // the last string. Renaming a handler below means changing the matching string here.
        addTargetAction(maskName, "NEW_WINDOW", ActionListener.class, "newWindow");
        addTargetAction(maskName, "BUILD_BUTTON", ActionListener.class, "build");
        addTargetAction(maskName, "BUILD_RUN_BUTTON", ActionListener.class, "run");
        addTargetAction(maskName, "RUN_LAST_BUTTON", ActionListener.class, "runLast");    
        addTargetAction(maskName, "CLEAR_FILTER", ActionListener.class, "clearFilter");    
        addTargetAction(maskName, "JOB_TABLE", MouseListener.class, "onClick");
    }

    /**
     * Method called by ActionListener on NEW_WINDOW item menu
     * @param message
     */
    public void newWindow(Message message) {
        // setDefaultCursor at the end of this method puts the normal cursor back.
        MaskManager.instance().setWaitCursor();
        JFrame frame = new JFrame();
        int _count = 2;

        Node taskNode = _model.getProcessMgr().getProcessNode();

        // Each window of a process gets a name of its own; node 42 gives PRODUCTION_BOARD_42_0__3.
        String maskName = "PRODUCTION_BOARD_" + taskNode.getId() + "_0_"
                + "_" + FlowChartController.getCount();
        // The name is registered before the get below, so that a mask exists under it.
        MaskManager.instance().register(maskName, TaskGUI.class);
        // This controller points at the new window's mask while that window is built, then returns
        // to its own mask.
        Mask ownMask = getMask();
        setMask(MaskManager.instance().get(maskName));

        _count++;

        TaskView taskView;

        List<Node> models = _model.getProcessMgr().getModels();
        // Without a model list, the TaskView is built from the process node alone.
        if (models == null) {
            taskView = new TaskView(getContext(), frame, taskNode, maskName);
        } else {
            taskView = new TaskView(getContext(), frame, taskNode, models, maskName);
        }
        taskView.setVisible(true);
        setMask(ownMask);
        MaskManager.instance().setDefaultCursor();
    }

    public void onClick(Message message) {
        MouseEvent e = (MouseEvent) message.getUserData();

        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            SortTable sortTab = (SortTable) getMask().getComponent("JOB_TABLE");

            FilterAndSortModel mod = sortTab.getFilterSortModel();

            // Used below to turn a visible row of the filtered table into an index into the model
            // list.
            Vector<Integer> filteredValues = mod.getFilteredValue_();

            Object source = e.getSource();

            // Only double clicks on the table itself act; single clicks do nothing.
            if (source instanceof JTable && e.getClickCount() == 2) {
                Point p = e.getPoint();

                int row = sortTab.rowAtPoint(p);
                int col = sortTab.columnAtPoint(p);

                // Converting to the model column keeps the check on column 1 correct after the
                // user moves columns.
                int colModel = sortTab.convertColumnIndexToModel(col);

                if (colModel == 1) { //open the selected model in default editor
                    // Example: with filtered values [4, 7], a double click on visible row 1 opens
                    // model node 7.
                    int rindexFromModel = filteredValues.get(row).intValue();
                    Node model = _model.getProcessMgr().getModelNode(rindexFromModel);
                    String path = getProjectData().getPropertyValue(model, "path");

                    Component parentMask = (Component)((ProductionBoardTaskView)getView()).getMask().getRootComponent();

                    // A missing or empty path property shows a message and opens nothing.
                    if (path == null || path.equals("")) {
                        JOptionPane.showMessageDialog(parentMask, "Cannot find the model file\n" + path, "Edit File",
                                JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }

                    List<String> pathModel = new ArrayList<String> (1);
                    pathModel.add(path);
                    Status stat = DefaultOpenCommand.defaultOpenCommand(getContext(), pathModel);
                    // A non-null error type marks a failed open, and its short message is shown.
                    if(stat.getErrorType() != null){
                        JOptionPane.showMessageDialog(parentMask,stat.getShortMsg());
                    }

                }
            }
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
        }
    }

    public void build(Message message) {

        List<Node> models = ((ProductionBoardTaskView)getView()).getSelectedModels();

        // An empty selection shows a prompt and returns, so no JobSequenceView opens.
        if (models.size() == 0) {

            Component parentMask = (Component)((ProductionBoardTaskView)getView()).getMask().getRootComponent();

            JOptionPane.showMessageDialog(parentMask, "Select models, please",
                    "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Keys are node ids as strings, each with a null profile list; two selected nodes with the
        // same id collapse into one entry.
        HashMap<String, ArrayList<Profil>> prForModel = new HashMap<String, ArrayList<Profil>>();
        for (Node mod : models) {
            int id = mod.getId();
            prForModel.put(id + "", null);
        }

        String type = "normalJob";

        // build and run differ only in the run flag, which is false here and true in run; both
        // pass no command.
        runJob(type, false, null, prForModel);
    }

    /**
     * Execute command specified by the user (run Job)
     * @param message
     */
    public void run(Message message) {

        // No command text is built, so the dialog receives a null command.
        String cmd = null;

        // Base command construction ...
        List<Node> models = ((ProductionBoardTaskView)getView()).getSelectedModels();

        if (models.size() == 0) {
            Component parentMask = (Component)((ProductionBoardTaskView)getView()).getMask().getRootComponent();

            JOptionPane.showMessageDialog(parentMask, "Select models, please",
                    "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        HashMap<String, ArrayList<Profil>> prForModel = new HashMap<String, ArrayList<Profil>>();
        for (Node mod : models) {
            int id = mod.getId();
            prForModel.put(id + "", null);
        }

        String type = "normalJob";

        runJob(type, true, cmd, prForModel);
    }

    /**
     * Opens a job sequence dialog fed with a profile list for each model.
     */
    private void runJob(String type, boolean run, String cmd, HashMap<String, ArrayList<Profil>> prForModels) {

        JobSequenceView view = new JobSequenceView(getContext(), _model.getProcessMgr(), type, run, cmd);
        view.set_prForModels(prForModels);
        view.setVisible(true);
    }

    /**
     * Execute commands specified by the user for only selected models (run last Jobs)
     * @param type
     * @param run
     * @param cmd
     * @param jobsToSubmit
     */
    private void runThisJob(String type, boolean run, String cmd, HashMap<String, ArrayList<Job>> jobsToSubmit) {

        // Works like runJob, but the dialog receives ready-made Job objects grouped by model name
        // instead of profile lists.
        JobSequenceView view = new JobSequenceView(getContext(), _model.getProcessMgr(), type, run, cmd);
        view.set_jobsForModels(jobsToSubmit);
        view.setVisible(true);
    }

    public void runLast(Message message) {

        String cmd = null;

        // Base command construction ...
        List<Node> models = ((ProductionBoardTaskView) getView()).getSelectedModels();

        if (models.size() == 0) {
            Component parentMask =
                    (Component) ((ProductionBoardTaskView) getView()).getMask().getRootComponent();

            JOptionPane.showMessageDialog(parentMask, "Select models, please",
                    "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }


        // Types are looked up by model name, so each selected model's name must be present in this
        // map.
        Map<String, String> modelTypes = _model.getModelTypes();

        HashMap<String, ArrayList<Profil>> prForModel = new HashMap<String, ArrayList<Profil>>();
        HashMap<String, ArrayList<Job>> jobsToSubmit = new HashMap<String, ArrayList<Job>>();

        for (Node mod : models) {
            int id = mod.getId();
            String modelName = mod.getName();
            // Last run manages both template models and created models (jobs exist in DB).
            String type = modelTypes.get(modelName);
            // Template models go through runJob with no profiles; any other model gets a fresh Job
            // under its name.
            if (type.equals("template")) {
                prForModel.put(id + "", null);
            } else { // Last job to submit!

                // Jobs are grouped by model name, so two selected nodes with the same name add two
                // jobs to one list.
                ArrayList<Job> jobsForModel = jobsToSubmit.get(modelName);
                if (jobsForModel == null) {
                    jobsForModel = new ArrayList<Job>();
                    jobsToSubmit.put(modelName, jobsForModel);
                }
                //setjobs
                Job job = new Job();
                job.setModele_name(modelName);
                job.setIdent_process(_model.getProcessMgr().getProcess().getIdent_process());
                // The job name is the model name plus ".js"; the ident -1 and the operating-system
                // user ("user.name") are also set on the new job.
                job.setJob_name(modelName + ".js");
                job.setIdent_job(-1);
                job.setGeodesk_user(System.getProperty("user.name"));
                jobsForModel.add(job);
            }

        }

        // A selection that mixes template and other models opens two dialogs, one of type lastJob
        // and one of type thisJob.
        if (prForModel.size() > 0) {
            runJob("lastJob", true, cmd, prForModel);
        }
        if (jobsToSubmit.size() > 0) {
            runThisJob("thisJob", true, cmd, jobsToSubmit);
        }


    }

    /**
     * Clears the filters of the job table
     * @param message
     */
    public void clearFilter(Message message) {
        TaskGUI production = (TaskGUI) getMask().getRootComponent();
        // The filters cleared here belong to ALL_JOBS_TABLE, not to the JOB_TABLE that onClick
        // reads.
        SortFilterTable allJobs = (SortFilterTable) getMask().getComponent("ALL_JOBS_TABLE");
        FilterTable filterTab = allJobs.getFilterTable();

        try {
            filterTab.clearFilters();
        } catch (FilterException ex) {
            // A FilterException is reported in a dialog over the production task GUI and is not
            // rethrown.
            JOptionPane.showMessageDialog(production.getProductionTaskGUI(), "Cannot clear jobs table", "Filter Error", JOptionPane.ERROR_MESSAGE);
        }

    }
}
