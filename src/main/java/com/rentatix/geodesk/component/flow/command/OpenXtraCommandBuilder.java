/*
 * A command that checks its context in order and returns an error Status at the first missing
 * piece: the flow chart accessor, the project model, or a selection of exactly one node. It then
 * turns the node's "path" property into a job file and asks XtraUtils for the script file that
 * goes with it. If that file is missing, an empty one is created before the editor frame is built.
 * The frame is given the flow component's GUI.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.SimpleCommandBuilder;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.xtra.XtraEditorInFrame;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.xtra.XtraUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Opens the xtra script editor for the selected job, creating the script file if needed.
 */
public class OpenXtraCommandBuilder extends SimpleCommandBuilder
{
    /**
     * Used only when the script file cannot be created; the same message also goes back to the
     * caller in the Status.
     */
    private static final Logger LOG = Logger.getLogger(OpenXtraCommandBuilder.class);
    
    public OpenXtraCommandBuilder()
    {
        // Label, icon and description are fixed here and shown wherever the command is offered.
        setLabel("Edit xtra script");
        setImage(ImageIconService.getGaiaIcon("silk/script_edit.png").getImage());
        setDescription("Open the xtra script editor for this job");
    }

    /* (non-Javadoc)
     * @see com.rentatix.gaia.foundation.command.SimpleCommandBuilder#executeCommand(com.rentatix.gaia.foundation.command.ContextI)
     */
    @Override
    public Status executeCommand(ContextI context)
    {
        FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
        if(accessor == null )
        {
            return Status.fromError("Invalid context: no way to access the flow chart");
        }       
        
        ProjectModel model = accessor.getProjectModel();
        if( model == null )
        {
            return Status.fromError("Invalid context: no way to access the project data");
        }
               
        List<Node> selections = model.getSelection();
        // Both an empty selection and a multiple selection are rejected; for example, two selected
        // nodes give size 2 and this error.
        if( selections == null || selections.size() != 1 )
        {
            return Status.fromError("Please select a single element");
        }
        
        // Retrieve nodes
        Node node = selections.get(0);
        
        // Retrieve associated file
        String jobPath = model.getPropertyValue(node,"path");   
        // The script's location comes from the job file named by the node's "path" property;
        // XtraUtils decides the script name from it.
        File xtra = XtraUtils.getXtraScript(new File(jobPath));
        
        // Check if the file exists
        if( !xtra.exists() )
        {
            // Create the file
            try
            {
                // This branch runs only when the file is missing, so an existing script is never
                // overwritten; the editor then always opens on a file that is on disk.
                xtra.createNewFile();
            }
            catch (IOException ex)
            {
                String msg = "Failed to create new file: " + xtra;
                LOG.error(msg,ex);
                // The exception is attached so the caller receives the cause along with the
                // message.
                return Status.fromError(msg).withException(ex); 
            }
        }
        
        XtraEditorInFrame editor = new XtraEditorInFrame(xtra, accessor.getFlowComponent().getGUI());
        editor.getFrame().setVisible(true);
                        
        return Status.fromSuccess();
    }

}
