package com.rentatix.geodesk.component.jobsubmit;

import com.rentatix.gaia.foundation.controller.Controller;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDComponent;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.tablescsv.ProfilCsv;
import com.rentatix.geodesk.tablescsv.TableCsv;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Table component to build job and submission 2 commands are possible with it
 */
public class CSVJobSubmitComponent extends GDComponent {
    /**
     * logger
     */
    private static final Logger LOGGER = Logger.getLogger(CSVJobSubmitComponent.class);

    /**
     * Values of the type flag. submit() acts only on BUILD and BUILD_RUN.
     */
    public static final String PREVIEW = "buildBuffer";

    public static final String BUILD = "buildFile";

    public static final String BUILD_RUN = "buildRun";
    /**
     * master
     */
    private Node process_;
    /**
     * flag : TODO change for enum type
     */
    private String type_;
    /**
     * command for submittion
     */
    private String cmd_;
    /**
     * FMT CSV table
     */
    private TableCsv tabCsv_;
    /**
     * path of master
     */
    private String modelPath_;
    /**
     * model name
     */
    private String modelName_;
    /**
     * list of profiles
     */
    private List<ProfilCsv> profilsCsv_;

    /**
     * The model is set before initDeviceFromData, which returns early when there is no model.
     * createModel returns null, so this is where the model comes from.
     */
    public CSVJobSubmitComponent(GDContext ctx) {
        setContext(ctx);
        JobSubmitModel model = new JobSubmitModel(ctx);
        setModel(model);
        initDeviceFromData();
    }

    /**
     * initialize the parameters of the job
     * 
     * @param process master
     * @param modelName model name
     * @param modelPath model path
     * @param type flag
     * @param cmd command for submission job
     * @param tabCsv Fmt Csv table
     * @param profilsCSv proviles list
     */
    public void initJobVariables(Node process, String modelName, String modelPath, String type, String cmd,
            TableCsv tabCsv, List<ProfilCsv> profilsCSv) {
        this.process_ = process;
        this.modelName_ = modelName;
        this.modelPath_ = modelPath;
        this.type_ = type;
        this.cmd_ = cmd;
        this.tabCsv_ = tabCsv;
        this.profilsCsv_ = profilsCSv;
    }

    @Override
    protected ControllerI createDefaultController() {
        Controller controller = new CSVJobSubmitCtrl((GDContext) getContext(), (Container) getSource(), process_,
                modelName_, modelPath_, type_, cmd_, tabCsv_, profilsCsv_);
        controller.setView(this);
        return controller;
    }

    @Override
    protected Component createSource(Object source) {
        CSVJobSubmitGUI gui = null;
        gui = new CSVJobSubmitGUI();
        return gui;

    }

    @Override
    protected void createSubComponent() {
    }

    @Override
    protected ModelI createModel() {
        return null;
    }
    
    /**
     * Starting button state: only Close is enabled. The window is then restored to normal size and
     * brought to the front.
     */
    public void initDeviceFromData() {
        JobSubmitModel model = (JobSubmitModel) getModel();
        if ( model == null )
            return;
        
        CSVJobSubmitGUI gui = (CSVJobSubmitGUI)getGUI();
        
        gui.getResume().setEnabled(false);
        gui.getStop().setEnabled(false);
        gui.getSuspend().setEnabled(false);
        gui.getClose().setEnabled(true);
        CSVJobSubmitGUI source = (CSVJobSubmitGUI) getSource();
        
        gui.setExtendedState(JFrame.NORMAL);
        
        gui.toFront();

    }
}
