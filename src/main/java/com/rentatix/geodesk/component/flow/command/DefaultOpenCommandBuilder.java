/*
 * Implements the Open command by choosing a delegate builder from the type of the first selected
 * node and forwarding to it. A file uses the first command builder found for it, wrapped in
 * SafeOpenFileCommandBuilder. A parameter uses ParameterCommandBuilder. A process gets an inline
 * builder that broadcasts NODE_SELECTED and shows the process in the flow component. A table uses
 * AsproCommandBuilder. Both isApplicableTo and buildCommand first build a private GDContext that
 * wraps the caller's context, then call getDelegate with it.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.flow.filesmanagement.NodesSelectionHandler;
import com.rentatix.geodesk.data.Node;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * The 'Open' command for a flow element, that depends on the type of the element.
 * <ul>
 * <li>If file, uses the first available open-file command builder
 * <li>If parameter, opens the parameter editor
 * <li>If process, shows its flowchart
 * <li>If table, open an Aspro table viewer
 * </ul>
 * Note Because we know that for the open command, the OpenFileCommandBuilder is a safe command, it chooses the first one.
 */
public class DefaultOpenCommandBuilder extends CommandBuilder
{
    /**
     * Created on the first isApplicableTo or buildCommand call and reused afterwards, so the
     * project of the first context given stays in effect for this builder instance.
     */
    private GDContext context_;
    /**
     * Null when the default constructor is used, as FlowComponent.handle does; it is passed to
     * FlowSelectionUtil.getSelection to find the selected nodes.
     */
    private NodesSelectionHandler nodesSelectionHandler_;

    /**
     * Default constructor.
     */
    public DefaultOpenCommandBuilder()
    {
        init();
    }

    /**
     * Constructor to allow using nodesSelectionHandler.
     * @param nodesSelectionHandler nodesSelectionHandler
     */
    public DefaultOpenCommandBuilder(NodesSelectionHandler nodesSelectionHandler)
    {
        nodesSelectionHandler_ = nodesSelectionHandler;
        init();
    }

    @Override
    public boolean isApplicableTo(ContextI context)
    {
        initContext(context);
        Status st = new Status();
        // When there is a delegate, applicability is the delegate's answer for the wrapped
        // context; without one (empty selection, no file builder, or an unhandled type) the result
        // comes from the status st.
        CommandBuilder delegate = getDelegate(context_,st);
        if(delegate != null)
            return delegate.isApplicableTo(context_);
        if(st.isOK())
            return true;
        else
            return false;
    }

    private void initContext(ContextI context)
    {
        if(context_ == null)
        {
            // The new context takes the caller's context as its parent and a copy of its project
            // name, and initProjectData runs on it before any delegate sees it.
            context_ = new GDContext();
            context_.setParentContext(context);
            if(context instanceof GDContext)
            {
                context_.setProject(((GDContext)context).getProject());
            }
            else
            {
                // When the caller's context is not itself a GDContext, the project comes from the
                // GDContext it provides as input.
                context_.setProject(context.getInput(GDContext.class).getProject());
            }
            context_.initProjectData();

        }
    }

    private CommandBuilder getDelegate(ContextI ctx, Status st)
    {
        List<Node> selections = FlowSelectionUtil.getSelection(ctx, nodesSelectionHandler_);
        if(selections.isEmpty())
            return null;
        // Only the first node's type picks the delegate, compared exactly without trimming; the
        // delegate may still act on the whole selection, as AsproCommand does.
        Node selection = selections.get(0);
        String nodeType = selection.getType();
        if(nodeType.equals("file"))
        {
            List<CommandBuilder> commandBuilders = FlowSelectionUtil.getCommandBuildersForNodeFile(selection,ctx);
            if(commandBuilders == null || commandBuilders.isEmpty())
                return null;
            // Only the first matching builder is used, and the open goes through the
            // SafeOpenFileCommandBuilder wrapper.
            return new SafeOpenFileCommandBuilder(commandBuilders.get(0));
        }
        else if(nodeType.equals("parameter"))
        {
            return new ParameterCommandBuilder();
        }
        else if(nodeType.equals("process"))
        {
            return new CommandBuilder() {

                @Override
                public CommandI buildCommand(ContextI context)
                {
                    return new CommandI()
                    {
                        @Override
                        public Status execute()
                        {
                            // The accessor is looked up at execution time from the context given
                            // to buildCommand, which is context_. Connected components are
                            // notified before the flow component shows the process.
                            FlowChartAccessorI accessor = context.getInput(FlowChartAccessorI.class);
                            FlowComponent flow = accessor.getFlowComponent();
                            flow.notifyToConnectedComponents(new Message("NODE_SELECTED",selection));
                            flow.handleNode(selection);
                            return Status.fromSuccess();
                        }

                        @Override
                        public boolean isUndoable()
                        {
                            return false;
                        }

                        @Override
                        public Status undo()
                        {
                            return null;
                        }
                    };
                }

                @Override
                public KeyStroke getKeyStroke()
                {
                    return null;
                }

                @Override
                public boolean isApplicableTo(ContextI context)
                {
                    // Always applicable, since getDelegate only returns this builder after
                    // matching the process type.
                    return true;
                }
            };

        }
        else if(nodeType.equals("table"))
        {
            return new AsproCommandBuilder();
        }

        // Any other type, for example balloon, has no delegate, so buildCommand returns null.
        return null;
    }

    @Override
    public CommandI buildCommand(ContextI context)
    {
        initContext(context);
        // A new status is passed because only the delegate matters here. No delegate means no
        // command, which FlowComponent.handle skips with its null check.
        CommandBuilder delegate = getDelegate(context_,new Status());
        if(delegate!=null)
            return delegate.buildCommand(context_);
        return null;
    }

    /**
     * Inits the command builder.
     */
    private void init()
    {
        this.setLabel("Open");
        this.setDescription("Opens the selected element with the default 'command' for this kind of element");
    }

    @Override
    public KeyStroke getKeyStroke()
    {
        // Ctrl+O opens the selected element.
        return KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);
    }
}
