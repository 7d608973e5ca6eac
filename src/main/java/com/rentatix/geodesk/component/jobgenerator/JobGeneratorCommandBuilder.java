/*
 * Menu command builder that opens the job generator for a model file with extension mod, mods or
 * mjs. isApplicableTo accepts either a mouse event on the flow chart's graphic panel with a
 * selected file node, or a URI selection within a project, and stores the model path, model node
 * and parent node in fields. buildCommand then hands those fields to a JobBuildCommand, so
 * isApplicableTo must run first on the same builder. A selected file with no existing node gets a
 * hidden node under a "NO_FLOW" parent. Executing the command shows a JobGeneratorComponent.
 */
package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.project.ProjectModelProvider;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;
import com.google.common.base.Optional;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Command Builder to build and submit jobs for an model table association.
 */
public class JobGeneratorCommandBuilder extends CommandBuilder {

    private static final Logger LOGGER = Logger.getLogger(JobGeneratorCommandBuilder.class);

    private static final String MENU_TITLE = "Generate Jobs";
    private static final String MENU_TOOLTIP = "Allow to build and submit jobs for an model table association";
    /**
     * Loaded once when the class is initialised, from the system class loader's resources.
     */
    private static final Image MENU_IMAGE = ImageIconService.get(ClassLoader.getSystemResource("images/build.png")).getImage();

    /**
     * Compared case-sensitively with the text after the last dot, so "a.MOD" is rejected.
     */
    private static final String MODEL_MOD = "mod";
    private static final String MODEL_MODS = "mods";
    private static final String MODEL_MJS = "mjs";

    /**
     * Fields written by isApplicableTo and read by buildCommand and createHideGeodeskNode; they
     * keep the last evaluated state between calls.
     */
    private String modelPath_;

    private Node modelNode_;

    private boolean fromFlowChart_ = false;

    private ProjectModel projectModel_;

    private Node parentNode_;

    /**
     * Build the command builder.
     */
    public JobGeneratorCommandBuilder() {
        init();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicableTo(ContextI context) {
        MouseEvent e = context.getInput(MouseEvent.class);
        FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
        ProjectModelProvider modProvider = context.getInput(ProjectModelProvider.class);
        // Cached here for createHideGeodeskNode, which uses it later.
        projectModel_ = modProvider.getProjectModel();
        DataModelManager modelManager = context.getInput(DataModelManager.class);
        ProjectData projData = (ProjectData) modelManager.getDataModel("PROJECT");
        
        // Reset on each call so a flow chart result from an earlier call is not reused.
        fromFlowChart_ = false;
        FlowComponent flowComponent = accessor.getFlowComponent();
        if (flowComponent != null) {
            GraphicPanel gp = flowComponent.getGraphicPanel();
            // Only a mouse event originating from the flow chart's own panel counts as a flow
            // chart invocation.
            if (e != null && e.getSource() == gp) {
                fromFlowChart_ = true;
            }
        }
        
        if (fromFlowChart_) {
            FlowChartController ctrl = (FlowChartController) flowComponent.getController();
            modelNode_ = ctrl.getSelectedElement();
            // A flow chart click with no selected element ends the check without trying the
            // selection.
            if (modelNode_ == null) {
                return false;
            }
            
            // A non-file node or a path with another extension falls through to the selection
            // check below.
            if (modelNode_.getType().equals("file")) {
                modelPath_ = projData.getPropertyValue(modelNode_, "path");
                if (modelPath_ != null) {
                    String extension = StringUtils.substringAfterLast(modelPath_, ".");
                    if (MODEL_MOD.equals(extension) || MODEL_MODS.equals(extension) || MODEL_MJS.equals(extension)) {
                        parentNode_ = projData.getParentNode(modelNode_);
                        return true;
                    }
                }
            }
        }
        
        @SuppressWarnings("unchecked")
        SelectionI<URI> selection = (SelectionI<URI>) context.getInput(SelectionI.class);
        if (selection != null && selection.getSelectionCount() != 0) {
            Project project = context.getInput(Project.class);
            if (project == null) {
                return false;
            }
            List<String> modelPaths_ = getPaths(selection.getMultipleSelection());
            // Only the first resolved path decides applicability; further selected paths are
            // ignored.
            modelPath_ = modelPaths_.get(0); 
            String extension = StringUtils.substringAfterLast(modelPath_, ".");
            if (!MODEL_MOD.equals(extension) && !MODEL_MODS.equals(extension) && !MODEL_MJS.equals(extension)) {
                return false;
            }
            // When no node matches the path, a hidden node is created and the result reflects
            // whether creation succeeded.
            Optional<Node> foundNode = getGeodeskNodeFromModelPath(context, modelPath_);
            if(!foundNode.isPresent()){
                modelNode_ = createHideGeodeskNode();
                return modelNode_ != null;
            }else {
                modelNode_ = foundNode.get();
                parentNode_ = projData.getParentNode(modelNode_);
                return true;
            }
        }
        
        return false;        
    }

    private Optional<Node> getGeodeskNodeFromModelPath(ContextI context, String modelPath) {
        DataModelManager modelManager = context.getInput(DataModelManager.class);
        ProjectData projData = (ProjectData) modelManager.getDataModel("PROJECT");
        return projData.getNodeManager().findModelNodeByPath(modelPath);
    }

    /**
     * Get the geodesk node according to model path.
     * @param context ContextI
     * @return Node node geodesk
     */
    public Node getGeodeskNodeFromModelPath(ContextI context) {
        // Walks every file node under the node with id 1, canonicalises each path property and
        // returns the first match with modelPath_, which must already be set; returns null when
        // nothing matches or any step throws. Canonical form makes it comparable with paths
        // produced by getPaths.
        try {
            Node modelFile = null;
            Node project = new Node();
            project.setId(1);

            DataModelManager modelManager = context.getInput(DataModelManager.class);
            ProjectData projData = (ProjectData) modelManager.getDataModel("PROJECT");

            List<Node> allFiles = projData.getNodeManager().getAllKidsByType(project, "file");
            for (Node file : allFiles) {
                Property path = projData.getNodeManager().getProperty(file, "path");
                if (path != null) {
                    String pathValue = path.getValue();

                    File fileTest = new File(pathValue);
                    String canonicalPath = fileTest.getCanonicalPath();
                    if (canonicalPath.equals(modelPath_)) {
                        modelFile = file;
                        break;
                    }
                }
            }
            return modelFile;
        } catch (Exception ex) {
            LOGGER.error("getGeodeskNodeFromModelPath", ex);
        }
        return null;
    }
    
    /**
     * Create a no_flow node file according to model path.
     * 
     * @return Node node geodesk
     */
    public Node createHideGeodeskNode() {
        try {
            // Sets parentNode_ as a side effect before creating the file node beneath it; returns
            // null if either step fails or throws.
            parentNode_ = projectModel_.createHideNodeWithName("NO_FLOW");
            if(parentNode_==null) {
                LOGGER.error("Cannot create parent no flow");
                return null;
            }
            Node modelFile = projectModel_.createHideNodeFile(parentNode_, modelPath_);
            return modelFile;
        } catch (Exception ex) {
            LOGGER.error("getGeodeskNodeFromModelPath", ex);
        }
        return null;
    }

    /**
     * Each URI is mapped through IOBuilder's public URI and canonicalised; failures are logged and
     * skipped, so the result can be shorter than the input.
     */
    private List<String> getPaths(List<URI> uris) {
        List<String> paths = new ArrayList<String>(uris.size());
        for (URI uri : uris) {
            String path = IOBuilder.instance().getPublicURI(uri).getPath();
            File f = new File(path);
            try {
                paths.add(f.getCanonicalPath());
            } catch (IOException e) {
                LOGGER.error("Cannot resolve canonical path for: " + path, e);
            }
        }
        return paths;
    }


    @Override
    public CommandI buildCommand(ContextI context) {
        // Field values are copied into the command now, so later isApplicableTo calls do not alter
        // it.
        Window container = context.getInput(Window.class);
        GDContext ctx = context.getInput(GDContext.class);
        return new JobBuildCommand(container, parentNode_, modelNode_, modelPath_, ctx);
    }

    @Override
    public KeyStroke getKeyStroke() {
        // No keyboard shortcut is assigned.
        return null;
    }

    private void init() {
        setLabel(MENU_TITLE);
        setImage(MENU_IMAGE);
        setDescription(MENU_TOOLTIP);
    }

    private class JobBuildCommand implements CommandI {

        private Window parent_;
        private String modelPath_;
        private Node modelNode_;
        private Node parentNode_;
        private GDContext gdContext_;

        public JobBuildCommand(Window container, Node parentNode, Node modelNode, String modelPath, GDContext ctx) {
            parent_ = container;
            modelPath_ = modelPath;
            modelNode_ = modelNode;
            parentNode_ = parentNode;
            gdContext_ = ctx;
        }

        @Override
        public Status execute() {
            // Failures while creating or showing the component are logged and returned as an
            // exception status instead of being thrown.
            try {
                JobGeneratorComponent jobBuildComp = new JobGeneratorComponent(modelNode_, parentNode_, modelPath_, gdContext_, parent_);
                jobBuildComp.setVisible(true);
                return Status.fromSuccess();
            } catch (Exception ex) {
                LOGGER.error("Job build command: execute(), " + modelPath_, ex);
                return Status.fromException(ex);
            }
        }

        @Override
        public boolean isUndoable() {
            // Opening the generator cannot be undone; undo only reports an error status.
            return false;
        }

        @Override
        public Status undo() {
            return Status.fromError("Undo not implemented");
        }

    }

}
