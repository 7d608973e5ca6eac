/*
 * A builder that follows a chain from the context to the selection: the GDContext input, its flow
 * chart accessor, the project model, then a selection of at least one node. When any link is
 * missing, buildCommand returns null and isApplicableTo returns false. The command it builds keeps
 * the selection, the model and the context. When run, it opens one parameter view per selected
 * node. Each window is registered in MaskManager under "PARAMETER_PANEL_" plus the node id, so a
 * node whose window is already open has that window raised instead of getting a second one.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.ModelFactory;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.component.parameter.view.ParameterView;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Creates parameter editor
 */
public class ParameterCommandBuilder extends CommandBuilder
{
	/**
	 * Records when a node's parameter window was already open and was only brought forward.
	 */
	private static final Logger LOGGER = Logger.getLogger(ParameterCommandBuilder.class);

	/**
	 * 建立一个新的ParameterCommandBuilder實例
	 */
	public ParameterCommandBuilder()
	{
		init();
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		setLabel("Parameter viewer");
	}

	/** 
	 * (non-Javadoc)
	 * @see com.rentatix.gaia.foundation.command.CommandBuilder#buildCommand(com.rentatix.gaia.foundation.command.ContextI)
	 */
	@Override
	public CommandI buildCommand(ContextI context)
	{	
		GDContext ctx = context.getInput(GDContext.class);
        // The accessor is looked up on the GDContext taken from the context, not on the context
        // passed in.
        FlowChartAccessorI accessor = ctx.getInput(FlowChartAccessorI.class);
        if(accessor == null )
        {
            return null;
        }
                       
        
        ProjectModel model = accessor.getProjectModel();
        if( model == null )
        {
            return null;
        }
               
        List<Node> selections = model.getSelection();
        // Unlike the single-script command, any number of selected nodes from one upward is
        // accepted, and one window is opened per node.
        if( selections == null || selections.size() < 1 )
        {
            return null;
        }                               
        
		// The command keeps the selection list that the model returned, and execute walks that
		// list.
		return new AsproCommand(selections, model, ctx);
	}

	/**
	 * 功能说明：返回热键組合
	 * 
	 * @return
	 */
	@Override
	public KeyStroke getKeyStroke()
	{
		// No keyboard shortcut is bound to this command.
		return null;
	}

	/**
	 * 判斷是否適用於Node的參數編輯器
	 */
	@Override
	public boolean isApplicableTo(ContextI aContext)
	{
		GDContext ctx = aContext.getInput(GDContext.class);
        FlowChartAccessorI accessor = ctx.getInput(FlowChartAccessorI.class);
        if(accessor == null )
        {
            return false;
        }        
        
        ProjectModel model = accessor.getProjectModel();
        if( model == null )
        {
            return false;
        }
               
        List<Node> selections = model.getSelection();
        if( selections == null || selections.size() < 1 )
        {
            return false;
        }
        
        if( !( ctx instanceof GDContext ))
        {
            return false;
        }
        // Reached only when every check above passed, in the same order as buildCommand.
        return true;
	}

	/**
     * Command implementation
     */
    private static class AsproCommand implements CommandI
    {
        /**
         * The selection, project model and context are captured when the command is built and used
         * unchanged in execute.
         */
        private List<Node> selection_;
        private ProjectModel projectModel_;
        private GDContext context_;

        /**
         * Command constructor
         * @param selection
         * @param projectModel
         * @param context
         */
        public AsproCommand( List<Node> selection,ProjectModel projectModel, GDContext context)
        {
            selection_ = selection;
            projectModel_ = projectModel;
            context_ = context;
        }

        /**
         * Opens a parameter window for each selected node.
         * @return the status
         */
        @Override
        public Status execute()
        {		
            for( Node selected : selection_ )
            {
                
                // The mask key ties a window to one node id; for example, a node with id 42 is
                // looked up as "PARAMETER_PANEL_42", and null means no window is open for it.
                Mask unitMask = MaskManager.instance().getLastMask(
                        "PARAMETER_PANEL_" + selected.getId());
                if (unitMask != null)
                {
                    // If the session window already opened we set focus on it.
                    ((JFrame) unitMask.getRootComponent()).toFront();
                    ((JFrame) unitMask.getRootComponent()).setExtendedState(JFrame.NORMAL);
                    // The cursor is reset here because this path opens no new window.
                    MaskManager.instance().setDefaultCursor();
                    LOGGER.info( "Parameter window already opened." );
                    // This skips a node whose window is already open, so later nodes
                    // in the selection are still opened on this run.
                    continue;
                }
                

                // Each node gets its own parameter model, built from the shared context; the view
                // also receives the project model.
                ParameterModel parameterModel = ModelFactory.createParameterModel(context_,selected);				
                ParameterView parameterView = new ParameterView(context_, projectModel_, parameterModel);
                parameterView.setVisible(true);
            }
            
            // Success is returned even when every selected node already had an open window.
            return Status.fromSuccess();
        }
        
        /**
         * Indicates whether the command can be undone. 
         * @return Returns "true" if the command can be undone or "false" if it cannot
         */
        @Override
        public boolean isUndoable()
        {
            // execute only opens or raises windows, and this command reports that it cannot be
            // undone.
            return false;
        }
        
        /**
         * Undo the command
         */
        @Override
        public Status undo()
        {
            return null;			
        }

    }
}
