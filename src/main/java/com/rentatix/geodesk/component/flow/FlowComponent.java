package com.rentatix.geodesk.component.flow;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.component.graphics.FlowChartCp;
import com.rentatix.gaia.foundation.component.graphics.Graphic;
import com.rentatix.gaia.foundation.component.graphics.GraphicEditorI;
import com.rentatix.gaia.foundation.component.graphics.GraphicUIAccessorI;
import com.rentatix.gaia.foundation.component.graphics.java2D.GraphicPanel;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuEntryBuilderI;
import com.rentatix.gaia.foundation.controller.ControllerI;
import com.rentatix.gaia.foundation.controller.GUIComponent;
import com.rentatix.gaia.foundation.model.ModelI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.flow.command.DefaultOpenCommandBuilder;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.FlowElement;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.graphic.BalloonGraphic;
import com.rentatix.geodesk.graphic.ContainerGraphic;
import com.rentatix.geodesk.graphic.GraphicDataAccessor;
import com.rentatix.geodesk.graphic.GraphicFactory;
import com.rentatix.geodesk.graphic.JobFileGraphic;
import com.rentatix.geodesk.graphic.ProcessGraphic;
import com.rentatix.toolkit.tools.dragndrop.DropImporterI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * GUI component showing the flows of a specified mask.
 *
 */
public class FlowComponent extends GUIComponent implements NodeHandlerI{
    /** Whether the scroll position is saved and restored when switching nodes. */
    private static final boolean REPOSITION_SCROLL_ON_INIT = System.getProperty("geodesk.graphic.reposition_scroll",
            "true").equals("true");
    /**
     * Shared by every FlowComponent. Keys are the node's hashCode() as a string, so nodes with
     * equal hash codes share one saved scroll position.
     */
    private static final Map<String, Point> SCROLL_POSITIONS = Collections
            .synchronizedMap(new HashMap<String, Point>());

    /**
     * Null until createSubComponent() runs, so getGraphicPanel(), handleNode() and dispose() must
     * not be called before that.
     */
    private FlowChartCp<FlowElement>   _flowChartComponent;
    private GraphicDataAccessor                _accessor;
    private final String                        _maskName;
    private DropImporterI<String> dropImporter_;
    /**
     * Creates a new <code>FlowComponent</code> instance.
     * @param ctx The global context
     * @param parent The GUI parent window or panel
     * @param parentPanel The parent drawing panel
     * @param pmodel The project model
     * @param maskName The instance name of the mask
     * @param initialize <code>true</code> to initialize the GUI immediately
     * @param dropImporter manages drops into the flow chart
     */
    public FlowComponent(GDContext ctx,
                         Container parent,
                         JComponent parentPanel,
                         ProjectModel pmodel,
                         String maskName,
                         boolean initialize,
                         DropImporterI<String> dropImporter)
    {
        super(parent,initialize);
        dropImporter_= dropImporter;
        setSource(parentPanel);
        setContext(ctx);
        setParentGUI(parent);
        setModel(pmodel);
        _maskName = maskName;
    }

    /*----------------------------------------------------------*/
    /*                      Public Methods                      */
    /*----------------------------------------------------------*/
    /**
     * Gets the flow chart component.
     * @return The flow chart component
     */
    public FlowChartCp<FlowElement> getFlowChartComponent()
    {
        return _flowChartComponent;
    }

    /**
     * Gets the flow chart panel.
     * @return The graphic panel
     */
    public GraphicPanel getGraphicPanel()
    {
        return _flowChartComponent.getGraphicPanel();
    }

    /**
     * Adds a command builder in the context menu.
     * @param commandBuilder The command builder to add
     */
    public void addCommandBuilderInMenu(MenuEntryBuilderI commandBuilder)
    {
        // The controller's list is changed in place, so the builder appears in the selection menu
        // from now on. Adding the same builder twice lists it twice.
        FlowChartController ctrl = (FlowChartController)getController();
        List<MenuEntryBuilderI> list = ctrl.getMenuEntriesForSelection();
        list.add(commandBuilder);
    }

    /*----------------------------------------------------------*/
    /*               Component Implementation                   */
    /*----------------------------------------------------------*/
    /**
     * Creates the flow chart controller.
     */
    @Override
    protected ControllerI createDefaultController()
    {
        return new FlowChartController((GDContext)getContext(),
                                       _maskName);
    }

    /**
     * No model is created here; the project model is set in the constructor.
     */
    @Override
    protected ModelI createModel()
    {
        return null;
    }

    /**
     * No source is created here; the parent panel is set in the constructor.
     */
    @Override
    protected Component createSource(Object parent)
    {
        return null;
    }

    /**
     * Registers the editors of the main elements.
     */
    protected void registerEditors()
    {
        // One editor instance serves all four graphic types. A graphic with no user data is not
        // opened and reports false. User data that is not a Node throws ClassCastException.
        GraphicEditorI editor = new GraphicEditorI() {
            /**
             * Opens the node attached to the graphic.
             */
            public boolean open(Graphic graphic,int relativeX,int relativeY)
            {
                Node node = (Node)graphic.getUserData();
                if(node == null)
                    return false;
                MaskManager.instance().setWaitCursor();
                // The wait cursor covers the whole handle() call, including any default-open
                // command it runs.
                boolean status = FlowComponent.this.handle(node);
                    MaskManager.instance().setDefaultCursor();
                return status;
            }
        };
        _flowChartComponent.registerEditor(ContainerGraphic.class,editor);
        _flowChartComponent.registerEditor(ProcessGraphic.class,editor);
        _flowChartComponent.registerEditor(JobFileGraphic.class,editor);
        _flowChartComponent.registerEditor(BalloonGraphic.class,editor);
    }

    /**
     * Creates the flow chart and installs its listeners and key actions.
     */
    @SuppressWarnings({ "serial", "unchecked" })
    @Override
    protected void createSubComponent()
    {
        ProjectModel model = (ProjectModel)getModel();
        // The chart must exist before the editors, the accessor and the key maps below are set up,
        // because they all go through _flowChartComponent.
        _flowChartComponent = new FlowChartCp<FlowElement>((Container)getGUI(),dropImporter_);
        _flowChartComponent.setModel(model);
        _flowChartComponent.setGraphicFactory(new GraphicFactory(model,true));
        this.registerEditors();
        // Kept in a field so handleNode() can point the same accessor at another node.
        _accessor = new GraphicDataAccessor(model);
        _flowChartComponent.setDataAccessor(_accessor);

        // Configure the component UIAccessor
        GraphicUIAccessorI accessor = _flowChartComponent.getUIAccessor();
        FlowChartController ctrl = (FlowChartController)getController();
        accessor.connectChangeSelectionListener(ctrl);
        accessor.connectGraphicMovedListener(ctrl);
        accessor.connectGraphicResizededListener(ctrl);
        accessor.connectStartDragListener(ctrl);
        accessor.connectStopDragListener(ctrl);
        accessor.connectPopupListener(ctrl);

        // Install the Actions and the keyActions in this graphic chart
        GraphicPanel graphicPanel = getGraphicPanel();
        InputMap inputMap = graphicPanel.getInputMap();
        ActionMap actionMap = graphicPanel.getActionMap();
        // Runs across all menu entries so every action gets a distinct name, e.g. "KeyAction0",
        // "KeyAction1", and so on. If two entries bind the same KeyStroke, the later binding wins
        // in the input map.
        int j = 0;
        for(MenuEntryBuilderI menuEntry : ctrl.getAllMenuEntries())
        {
            Map<KeyStroke, Action> keyActionMap = menuEntry.getKeyActionMap(getContext());
            if(keyActionMap != null)
            {
                for (Map.Entry<KeyStroke, Action> entry: keyActionMap.entrySet())
                {
                    String link = "KeyAction"+j;
                    inputMap.put(entry.getKey(), link);
                    actionMap.put(link, entry.getValue());
                    j++;
                }
            }
        }

        // Bound after the menu entries, so Ctrl+Z always triggers undo, even if a menu entry also
        // declared it.
        Action undoAction = _flowChartComponent.getUndoAction();
        String undo = "Undo";
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                                            InputEvent.CTRL_DOWN_MASK),
                     undo);
        actionMap.put(undo, undoAction);

        // Associate all of them to the graphic panel
        graphicPanel.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,inputMap);
        graphicPanel.setActionMap(actionMap);
    }

    /**
     * Displays the flow of the specified project or process node.
     * @param node The node to handle
     */
    public void handleNode(Node node)
    {
        // Only "project" and "process" types, after trimming, change the chart. Any other type is
        // ignored here. A null node throws.
        if(node.getType().trim().equals("project")
        || node.getType().trim().equals("process"))
        {
            _accessor.setNode(node);
            // Hidden while the accessor, controller and scroll position change, then shown again
            // below.
            _flowChartComponent.setVisible(false);

            FlowChartController ctrl = (FlowChartController)getController();
            ctrl.setNode(node);
            ctrl.checkEnable();
            Node parentNode = ctrl.getContainerNode();

            // Stores the current scroll position under the controller's container node, then
            // restores the one saved for the new node. A node seen for the first time starts at
            // (0,0).
            if(REPOSITION_SCROLL_ON_INIT && parentNode != null)
            {
                Point p = _flowChartComponent.getGraphicPanel().getRenderer().getScrollPosition();
                int hParentNode = parentNode.hashCode();
                String previous = String.valueOf(hParentNode);
                SCROLL_POSITIONS.put(previous,p);

                String next = String.valueOf(node.hashCode());
                p = SCROLL_POSITIONS.get(next);
                if(p == null)
                {
                    p = new Point(0,0);
                }
                _flowChartComponent.getGraphicPanel().getRenderer().setScrollPosition(p);
            }
            _flowChartComponent.isInitialized(false);
            _flowChartComponent.setVisible(true);
        }
    }

    /**
     * @see com.rentatix.geodesk.component.flow.NodeHandlerI#handle(com.rentatix.geodesk.data.Node)
     */
    @Override
    public boolean handle(Node node)
    {
        ProjectModel projectModel = (ProjectModel)getModel();

        // A null node means the project root, which becomes the selection.
        if(node == null)
        {
            node = projectModel.getProject();
            projectModel.setSelectedNode(node);
        }

        // Both checks trim the type, so a padded "process " is broadcast with NODE_SELECTED and
        // displayed by the trimmed test below.
        if(node.getType().trim().equals("file"))
        {
            projectModel.setSelectedNode(node);
        }else if(node.getType().trim().equals("process") || node.getType().trim().equals("project"))
        {
            // Broadcast to the other components
            projectModel.setSelectedNode(node);
            notifyToConnectedComponents(new Message("NODE_SELECTED",node));
        }else
        {
            projectModel.setSelectedNode(node);
        }

        // "balloon" reaches handleNode(), which only acts on project and process, so a balloon
        // changes neither the chart nor the scroll position.
        if (node.getType().trim().equals("project")
         || node.getType().trim().equals("process")
         || node.getType().trim().equals("balloon"))
        {
            handleNode(node);
        }else
        {
            // Every other type uses the default Open command built from this component's context.
            // A null command does nothing, and the method still returns true.
            DefaultOpenCommandBuilder defaultOpen = new DefaultOpenCommandBuilder();
            CommandI cmd = defaultOpen.buildCommand(getContext());
            if(cmd != null) cmd.execute();
        }

        return true;
    }

    /**
     * Gets the mask name.
     * @return The mask name
     */
    public String getMaskName()
    {
        return this._maskName;
    }

    /**
     * Gets the graphic data accessor.
     * @return The accessor
     */
    public GraphicDataAccessor getGraphicDataAccessor()
    {
        return _accessor;
    }

    /**
     * Clears the menu entries and editors, then disposes the flow chart.
     */
    @Override
    public void dispose()
    {
        // Menu entries and editors are cleared before the chart is disposed. Registering null
        // editors drops the anonymous editor, which refers back to this component. super.dispose()
        // runs last.
        FlowChartController ctrl = (FlowChartController)getController();
        MenuBuilder menuBuilder = ctrl.getMenuBuilder();
        menuBuilder.setEntryBuilders(Collections.<MenuEntryBuilderI>emptyList());
        ctrl.clearMenuEntries();

        _flowChartComponent.registerEditor(ContainerGraphic.class,null);
        _flowChartComponent.registerEditor(ProcessGraphic.class,null);
        _flowChartComponent.registerEditor(JobFileGraphic.class,null);
        _flowChartComponent.registerEditor(BalloonGraphic.class,null);

        _flowChartComponent.dispose();
        super.dispose();
    }
}
