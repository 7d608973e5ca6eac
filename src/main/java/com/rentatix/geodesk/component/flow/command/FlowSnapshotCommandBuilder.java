/*
 * Command that exports a snapshot picture of the current flow chart, named after the node behind
 * the flow's graphic data. The constructor sets the label, the camera icon and the description.
 * executeCommand needs a FlowChartAccessorI in the context, because it uses it without a null
 * check, and it returns success once the export call comes back.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.command.SimpleCommandBuilder;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowComponent;

public class FlowSnapshotCommandBuilder extends SimpleCommandBuilder {
    
    public FlowSnapshotCommandBuilder() {
        setLabel("Export Snapshot Picture");
        setImage(ImageIconService.getGaiaIcon("silk/camera.png").getImage());
        setDescription("Takes a snapshot picture of the flow");
    }
    
    @Override
    public Status executeCommand(ContextI context) {
        FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
        FlowComponent flowComponent = accessor.getFlowComponent();
        String name = flowComponent.getGraphicDataAccessor().getNode().getName();
        flowComponent.getFlowChartComponent().exportSnapshotPicture(name);
        return Status.fromSuccess();
    }
}
