/*
 * Static helpers that find the flow's project model through a command context and use it to read
 * the current node selection, a node's "path" property and the command builders that match a
 * file's extension. getProjectModel is the shared lookup: it reads the FlowChartAccessorI input
 * from the context, and every helper that depends on it returns null, absent or an empty list when
 * that lookup finds nothing. getCommandBuildersForNodeFile also registers a SelectionI and a
 * DataSourceI in the context before it returns the builders, so those inputs are in place when the
 * builders run.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.business.application.CommandAssociationConfig;
import com.rentatix.gaia.business.io.protocols.file.FileDBConfig;
import com.rentatix.gaia.business.io.protocols.file.FileProtocol;
import com.rentatix.gaia.component.databoard.implementations.DBDataSource;
import com.rentatix.gaia.component.databoard.interfaces.DataSourceI;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.io.IOFormat;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.model.SelectionOfURIs;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.filesmanagement.NodesSelectionHandler;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

final class FlowSelectionUtil {
    private static final Logger LOGGER = Logger.getLogger(FlowSelectionUtil.class);
    
    private FlowSelectionUtil() {
        
    }
    
    /**
     * Returns null when there is no association config, no project model, no "path" property on
     * the node, no file extension, or when the data source can't be created. Otherwise the context
     * gains two inputs and the builders for the extension are returned. For example,
     * "/data/run/model.xml" gives extension "xml", while "/data/run/Makefile" gives "" and null.
     */
    static List<CommandBuilder> getCommandBuildersForNodeFile(Node node, ContextI context) {
        CommandAssociationConfig commandAssConfig = context
                .getInput(CommandAssociationConfig.class);
        
        if (commandAssConfig == null) {
            return null;
        }
        
        Optional<ProjectModel> optModel = getProjectModel(context);
        
        if (!optModel.isPresent()) {
            return null;
        }
        
        ProjectModel model = optModel.get();
        ProjectData projectData = model.getProjectData();
        String filePath = projectData.getPropertyValue(node, "path");
        
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        // substringAfterLast returns an empty string when the name has no dot, so the empty check
        // below is what rejects extension-less files.
        String extension = StringUtils.substringAfterLast(file.getName(), ".");
        
        if (extension.isEmpty()) {
            return null;
        }
        
        // Only the extension is filled in, because that is all the association lookup below is
        // given to match on.
        IOFormat format = new IOFormat(extension, "", null, null);
        SelectionOfURIs selectionOfURIs = SelectionOfURIs.fromFilePaths(Arrays.asList(filePath));
        // The node's file becomes the context selection, as a one-element URI list built from the
        // raw path.
        context.registerInput(SelectionI.class, selectionOfURIs);
        
        FileDBConfig fileDB = new FileDBConfig();
        
        // The data source points at the file's parent directory, not at the file itself.
        fileDB.setLocation(file.getParent());
        
        DBDataSource dbSource;
        
        try {
            dbSource = new DBDataSource(fileDB);
            
        } catch (IOException e) {
            LOGGER.error("Cannot create datasource", e);
            return null;
        }
        
        context.registerInput(DataSourceI.class, dbSource);
        
        // Builders are looked up by the pair of the file protocol and the extension format.
        List<CommandBuilder> delegates = commandAssConfig.getCommandListAssociation(FileProtocol.instance(), format);
        return delegates;
    }
    
    /**
     * A non-null handler takes precedence and its selection is returned unchanged. Without a
     * handler, the project model's selection is used, with an empty list standing in for a missing
     * model or a null selection.
     */
    static List<Node> getSelection(ContextI context, NodesSelectionHandler nodesSelectionHandler) {
        if (nodesSelectionHandler != null) {
            return nodesSelectionHandler.getSelection();
        } else {
            Optional<ProjectModel> projModel = getProjectModel(context);
            
            if (!projModel.isPresent()) {
                return Collections.emptyList();
            }
            
            List<Node> selection = projModel.get().getSelection();
            
            if (selection == null) {
                return Collections.emptyList();
            }
            
            return selection;
        }
    }
    
    /**
     * Returns the first selected node only when every selected node has the same type as that
     * first node. For example, two "file" nodes give the first one, while a "file" node and a
     * "folder" node give absent, as does an empty selection.
     */
    static Optional<Node> getSelectedNode(ContextI context, NodesSelectionHandler nodesSelectionHandler) {
        List<Node> selection = getSelection(context, nodesSelectionHandler);
        
        if ((selection == null) || selection.isEmpty()) {
            return Optional.absent();
        }
        
        Node selectedNode = selection.get(0);
        String nodeType = selection.get(0).getType();
        
        // All the nodes must have the same type
        for (Node node : selection) {
            String nodeType2 = node.getType();
            
            if (!nodeType.equals(nodeType2)) {
                return Optional.absent();
            }
        }
        
        return Optional.of(selectedNode);
    }
    
    /**
     * Absent when there is no project model or the node has no "path" property.
     */
    static Optional<String> getNodePath(Node node, ContextI context) {
        Optional<ProjectModel> projModel = getProjectModel(context);
        
        if (!projModel.isPresent()) {
            return Optional.absent();
        }
        
        ProjectData projectData = projModel.get().getProjectData();
        String filePath = projectData.getPropertyValue(node, "path");
        return Optional.fromNullable(filePath);
    }
    
    /**
     * A missing accessor and an accessor without a model both come back as absent, so callers only
     * have to check one case.
     */
    static Optional<ProjectModel> getProjectModel(ContextI context) {
        FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
        
        if (accessor == null) {
            return Optional.absent();
        }
        
        ProjectModel model = accessor.getProjectModel();
        return Optional.fromNullable(model);
    }
    
    /**
     * Passing a null handler makes the selection come from the project model.
     */
    public static List<Node> getSelection(ContextI context) {
        return getSelection(context, null);
    }
    
    /**
     * Resolves a path only when the selection reduces to a single type; mixed or empty selections
     * give absent.
     */
    public static Optional<String> getPathOfSelectedNode(ContextI context) {
        Optional<Node> node = getSelectedNode(context, null);
        
        if (!node.isPresent()) {
            return Optional.absent();
        }
        
        return getNodePath(node.get(), context);
    }
}
