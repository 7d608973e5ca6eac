/*
 * Builds the main window over a context that already holds the project's data models. The
 * constructor registers in that context the services, preferences and accessors the other windows
 * look up, then shows the project's root node in a flow component on the first tab. Menu actions
 * add more tabs, each a panel around a component built on the one shared ProjectModel. The flow
 * tab stays at index 0, which the actions that return to a flow select. The queues panel's state
 * passes through a GBean in memory and a serialized map in the user's home directory, and it is
 * saved when that panel, the Quit item or the window closes it.
 */
package com.rentatix.gaia.application.geodesk3.projectbrowser;

import com.rentatix.gaia.application.geodesk3.queues.MultiQueuePanel;
import com.rentatix.gaia.business.application.CommandAssociationConfig;
import com.rentatix.gaia.business.io.protocols.file.FileDBConfig;
import com.rentatix.gaia.business.io.protocols.file.FileProtocol;
import com.rentatix.gaia.business.project.Folder;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.component.databoard.DataBoard;
import com.rentatix.gaia.component.databoard.command.lsub.ImportFromJobCardDialogHander;
import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.component.databoard.implementations.DBDataSource;
import com.rentatix.gaia.foundation.application.AppConfigManager;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.config.GBean;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.gaia.foundation.component.floating.FloatingPanel;
import com.rentatix.gaia.foundation.component.menumanager.CommandMenuItemBuilder;
import com.rentatix.gaia.foundation.component.menumanager.MenuBuilderExecutorProviderI;
import com.rentatix.gaia.foundation.gcomponent.GComponent;
import com.rentatix.gaia.foundation.model.event.SignalEvent;
import com.rentatix.gaia.foundation.model.event.SignalListener;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.appli.Preferences;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.flow.FlowChartController;
import com.rentatix.geodesk.component.flow.FlowComponent;
import com.rentatix.geodesk.component.flow.command.PropertiesElementCommandBuilder;
import com.rentatix.geodesk.component.flow.command.UpdatePropertyCommandBuilder;
import com.rentatix.geodesk.component.flow.command.ViewOpenerI;
import com.rentatix.geodesk.component.flow.filesmanagement.FilesManagementComponent;
import com.rentatix.geodesk.component.flow.filesmanagement.NodeDescription;
import com.rentatix.geodesk.component.flow.filesmanagement.OpenFlowLabelProvider;
import com.rentatix.geodesk.component.flow.tablemanagement.FolderAccessorI;
import com.rentatix.geodesk.component.flow.tablemanagement.TableManagementComponent;
import com.rentatix.geodesk.component.jobcard.ImportFromJobCardHandler;
import com.rentatix.geodesk.component.prodboard.ProdBoard;
import com.rentatix.geodesk.component.production.model.ClientStatsMgr;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.project.ProjectModelProvider;
import com.rentatix.geodesk.component.tree.ModelParametersComponent;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanProtocol;
import com.rentatix.geodesk.component.tree.protocol.gdprotocol.GDDropImporter;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.util.ClientPathManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * The main window of GeoDesk: the project's flow chart, and the views the menus open beside it
 * (files, tables, queues monitoring, production board, model input/output editor). It registers
 * itself as "MAINFRAME" and puts in the context what the windows look up.
 */
public class ProjectBrowser extends JFrame implements GComponent, ViewOpenerI, FlowChartAccessorI,
        FolderAccessorI, MenuBuilderExecutorProviderI
{
    private final static Logger logger = Logger.getLogger(ProjectBrowser.class);

    private final GDContext context_;

    private final ProjectModel projectModel_;

    private final ProjectData projectData_;

    private final JTabbedPane tabs_ = new JTabbedPane();

    private final FlowComponent flow_;

    /**
     * Handed out by getMenuBuilderExecutor. Its single worker thread runs the submitted
     * menu-building tasks one at a time, in the order they arrive, off the Swing event thread.
     */
    private final ExecutorService menuExecutor_ = Executors.newSingleThreadExecutor();

    /** State of the queues monitoring panel, kept from one opening to the next */
    private GBeanI queuesState_;

    /** The queues monitoring panel while it is open */
    private FloatingPanel<MultiQueuePanel> queues_;


    /**
     * The context must already hold a DataModelManager whose "PROJECT" model is a ProjectData, as
     * GeoDesk.openProject registers it. Otherwise the cast below fails.
     */
    public ProjectBrowser(GDContext context)
    {
        super("GeoDesk - " + context.getProject());
        context_ = context;
        projectData_ = (ProjectData) context_.getInput(DataModelManager.class)
                .getDataModel("PROJECT");

        // Called for their effect only; the returned instances are not kept.
        FileProtocol.instance();
        BeanProtocol.instance();
        String home = System.getProperty("GEODESK_HOME", ".");
        // These registrations let components find the context, the window and this browser by
        // class. They come before the ProjectModelProvider and FlowComponent are built, because
        // both receive the context.
        context_.registerInput(GDContext.class, context_);
        context_.registerInput(Window.class, this);
        context_.registerInput(ClientPathManager.class, context_.getPathManager());
        Preferences preferences = new Preferences();
        // No preferred data host yet: the Job Card then offers the default one
        preferences.setProperty(Preferences.DATAHOST_PROPERTY, "");
        context_.registerInput(Preferences.class, preferences);
        context_.registerInput(LsubParamMgr.class, LsubParamMgr.instance());
        context_.registerInput(CommandAssociationConfig.class, new CommandAssociationConfig());
        // An unreadable file does not stop the window from opening; loadAppConfig logs it and
        // supplies a manager built with no file.
        context_.registerInput(AppConfigManager.class, loadAppConfig(new File(home, "conf/applications.properties")));
        context_.registerInput(ImportFromJobCardDialogHander.class, new ImportFromJobCardHandler(context_));
        context_.registerInput(ClientStatsMgr.class, new ClientStatsMgr(context_));
        // The one browser object is registered under four interfaces, so views that use any of
        // them reach the same flow, model and executor.
        context_.registerInput(MenuBuilderExecutorProviderI.class, this);
        context_.registerInput(ViewOpenerI.class, this);
        context_.registerInput(FlowChartAccessorI.class, this);
        context_.registerInput(FolderAccessorI.class, this);
        ProjectModelProvider provider = new ProjectModelProvider(context_, getContentPane());
        context_.registerInput(ProjectModelProvider.class, provider);
        projectModel_ = provider.getProjectModel();
        context_.registerInput(ProjectModel.class, projectModel_);
        // The same key is passed to the FlowComponent below, so the mask manager and the flow
        // refer to this frame by one name.
        MaskManager.instance().register("MAINFRAME", this);

        // The project's root node is used twice: it is where dropped items are imported and it is
        // the first node the flow shows.
        Node root = projectData_.getProject();
        logger.info("Project " + context_.getProject() + " opened on node " + root.forLog());

        JPanel flowPanel = new JPanel(new BorderLayout());
        flow_ = new FlowComponent(context_, flowPanel, flowPanel, projectModel_, "MAINFRAME", true,
                new GDDropImporter(projectModel_, root));
        flow_.setVisible(true);
        flow_.addCommandBuilderInMenu(CommandMenuItemBuilder.make(new PropertiesElementCommandBuilder(this)));
        flow_.addCommandBuilderInMenu(CommandMenuItemBuilder.make(new UpdatePropertyCommandBuilder(this)));
        flow_.handle(root);
        // This is the first tab, index 0. "Parent flow" and openFlowView select it by that index.
        tabs_.addTab("Flow", flowPanel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs_, BorderLayout.CENTER);
        setJMenuBar(buildMenuBar());
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // JFrame hands windowClosing to its listeners before it applies EXIT_ON_CLOSE, so the
        // queues state is written before the exit.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                saveQueuesState();
            }
        });
        // The size is fixed here and pack is not called, so the contents' preferred sizes do not
        // set the first window size.
        setSize(1100, 750);
    }

    /**
     * Returns the manager read from the file. On an IOException it logs the error and returns the
     * manager built without a file, so the constructor always gets a value.
     */
    private static AppConfigManager loadAppConfig(File file)
    {
        try
        {
            return new AppConfigManager(file);
        }
        catch (IOException e)
        {
            logger.error("Cannot read the applications of " + file, e);
            return new AppConfigManager();
        }
    }

    private JMenuBar buildMenuBar()
    {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        addItem(file, "Quit", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // System.exit does not fire windowClosing, so Quit must save the queues state
                // itself before exiting.
                saveQueuesState();
                System.exit(0);
            }
        });
        bar.add(file);

        JMenu view = new JMenu("View");
        addItem(view, "Parent flow", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Back from a sub-flow opened by a double-click on its folder
                Node parent = projectModel_.getParent(getSelectedFolder());
                if (parent != null)
                    flow_.handle(parent);
                tabs_.setSelectedIndex(0);
            }
        });
        addItem(view, "Files view", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openFilesOfProject();
            }
        });
        addItem(view, "Tables view", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The project's tables on the project's flow, else the tables of the folder shown
                final Node folder = getSelectedFolder();
                // The flag and the title both depend on the node type. If the flow shows a process
                // folder named X, the flag is false and the tab reads "Tables of X".
                boolean project = Node.PROJECT_TYPE_PROP.equals(folder.getType());
                JPanel panel = new JPanel(new BorderLayout());
                TableManagementComponent tables = new TableManagementComponent(ProjectBrowser.this, panel,
                        projectModel_, new FolderAccessorI()
                        {
                            public Node getSelectedFolder()
                            {
                                return folder;
                            }
                        }, project);
                tables.setParentNode(folder);
                tables.setVisible(true);
                panel.add(tables.getGUI(), BorderLayout.CENTER);
                addTab(project ? "Tables" : "Tables of " + folder.getName(), panel);
            }
        });
        addItem(view, "Queues monitoring", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openQueues();
            }
        });
        addItem(view, "ProdBoard", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // An empty selection only warns and opens nothing. Each opening with a selection
                // creates a separate board, a separate subscription and a separate tab.
                List<Node> nodes = projectModel_.getSelection();
                if (nodes.isEmpty())
                {
                    JOptionPane.showMessageDialog(ProjectBrowser.this, "Select nodes of the flow first", "ProdBoard",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                final ProdBoard board = new ProdBoard(context_, projectModel_);
                board.setNodes(nodes);
                // The open board follows the flow's selection (one with no file node keeps its view)
                final SubscriberI selection = m -> board.setNodes(projectModel_.getSelection());
                Messaging.instance().subscribe(selection, "UPDATE_ELEMENT_SELECTION");
                final JPanel panel = new JPanel(new BorderLayout());
                panel.add(board.getGUI(), BorderLayout.CENTER);
                JMenuItem close = new JMenuItem("Close ProdBoard");
                close.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The subscription is removed before the board is disposed, so a later
                        // selection change cannot reach the disposed board.
                        Messaging.instance().unsubscribe(selection, "UPDATE_ELEMENT_SELECTION");
                        board.dispose();
                        tabs_.remove(panel);
                    }
                });
                panel.add(close, BorderLayout.SOUTH);
                addTab("ProdBoard", panel);
            }
        });
        addItem(view, "Model input/output editor", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Node node = projectModel_.getSelectedNode();
                // Only a selected node of file type can be edited. No selection, or a process or
                // project node, gets the warning instead.
                if (node == null || !Node.FILE_TYPE_PROP.equals(node.getType()))
                {
                    JOptionPane.showMessageDialog(ProjectBrowser.this, "Select a file node of the flow first",
                            "Model input/output editor", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                JPanel panel = new JPanel(new BorderLayout());
                ModelParametersComponent editor = new ModelParametersComponent(context_, panel, node);
                editor.setVisible(true);
                panel.add(editor.getGUI(), BorderLayout.CENTER);
                // A file node named a.dat gives a tab titled "I/O a.dat". Opening the same node
                // again adds a second tab.
                addTab("I/O " + node.getName(), panel);
            }
        });
        bar.add(view);
        return bar;
    }

    private static void addItem(JMenu menu, String label, ActionListener action)
    {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(action);
        menu.add(item);
    }

    /**
     * Selecting the added component brings each new view to the front at once, whichever tab was
     * showing.
     */
    private void addTab(String title, Component component)
    {
        tabs_.addTab(title, component);
        tabs_.setSelectedComponent(component);
    }

    /**
     * All the file nodes of the project; "Show parent flow" shows the flow holding the file.
     */
    private void openFilesOfProject()
    {
        JPanel panel = new JPanel(new BorderLayout());
        FilesManagementComponent files = new FilesManagementComponent(this, panel, projectModel_,
                new OpenFlowLabelProvider());
        files.connectDoubleClickSignal(new SignalListener()
        {
            public void signalPerformed(SignalEvent ev)
            {
                // A double-click on a file shows, in the flow tab, the flow of that file's logical
                // folder, by the same path walk as the Parent flow and Files views.
                openFlowView(((NodeDescription) ev.getContent()).getLogicalFolder());
            }
        });
        files.setVisible(true);
        panel.add(files.getGUI(), BorderLayout.CENTER);
        addTab("Files", panel);
    }

    /**
     * The queues monitoring panel, with the state it had when it was last closed.
     */
    private void openQueues()
    {
        // Each opening builds a new panel. The state is read from disk only while none is held in
        // memory, so after the first opening the in-memory copy kept by saveQueuesState is used.
        // With no usable file the panel keeps its own defaults.
        final FloatingPanel<MultiQueuePanel> queues = QueuePanelCreator.create(context_, this);
        if (queuesState_ == null)
            queuesState_ = loadQueuesState();
        if (queuesState_ != null)
            queues.getContent().loadFromGBean(queuesState_);
        // queues_ always refers to the panel opened last. If the view is opened twice, only the
        // newer panel's state is saved on exit.
        queues_ = queues;
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(queues, BorderLayout.CENTER);
        JMenuItem close = new JMenuItem("Close queues monitoring");
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // An older panel whose successor is already open is disposed without saving, so it
                // cannot overwrite the newer panel's state or clear queues_.
                if (queues_ == queues)
                {
                    saveQueuesState();
                    queues_ = null;
                }
                queues.getContent().dispose();
                tabs_.remove(panel);
            }
        });
        panel.add(close, BorderLayout.SOUTH);
        addTab("Queues", panel);
    }

    /**
     * Where the state of the queues monitoring panel is kept from one run to the next.
     */
    private static File queuesStateFile()
    {
        // The result is
        // ~/.geodesk/com.rentatix.gaia.application.geodesk3.projectbrowser.ProjectBrowser.queues.state.
        // That is one file for each user, shared by every project, in the same .geodesk directory
        // GeoDesk.chooseProject passes to the project manager.
        return new File(System.getProperty("user.home"), ".geodesk" + File.separator + ProjectBrowser.class.getName()
                + ".queues.state");
    }

    /**
     * Keeps the state of the open queues monitoring panel, for its next opening and the next run.
     */
    private void saveQueuesState()
    {
        // With no panel open there is nothing to save, and the earlier in-memory state and file
        // are left as they were.
        if (queues_ == null)
            return;
        queuesState_ = queues_.getContent().buildGBean();
        // The GBean's properties are copied into a plain HashMap, which is what gets serialized. A
        // value that is not Serializable makes writeObject throw NotSerializableException, an
        // IOException, and that is logged below.
        HashMap<String, Object> values = new HashMap<String, Object>();
        for (Iterator<String> keys = queuesState_.keyIterator(); keys.hasNext();)
        {
            String key = keys.next();
            values.put(key, queuesState_.getProperty(key));
        }
        File file = queuesStateFile();
        // The directory is created on first use. If creation fails, the returned flag is ignored
        // and the failure shows up as the FileNotFoundException caught below.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
        {
            out.writeObject(values);
        }
        catch (IOException e)
        {
            logger.error("Cannot save the queues monitoring state in " + file, e);
        }
    }

    /**
     * The state of the queues monitoring panel saved by an earlier run, or null.
     */
    @SuppressWarnings("unchecked")
    private static GBeanI loadQueuesState()
    {
        File file = queuesStateFile();
        // No file, for example on the first run, means no saved state and no error is logged.
        if (!file.isFile())
            return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            GBean state = new GBean();
            // Each saved entry becomes a property of a new GBean. A file holding something other
            // than a map fails the cast, which is logged, and the method returns null.
            for (Map.Entry<String, Object> value : ((Map<String, Object>) in.readObject()).entrySet())
                state.setProperty(value.getKey(), value.getValue());
            return state;
        }
        catch (IOException | ClassNotFoundException | ClassCastException e)
        {
            logger.error("Cannot read the queues monitoring state of " + file, e);
            return null;
        }
    }

    /**
     * The process node (or the project) of a folder of the flows.
     */
    private Node nodeOfFolder(Folder folder)
    {
        // The walk starts at the project node and takes the first kid matching each path segment.
        // For "A/B" it goes project, then the first kid named A, then the first kid named B. An
        // empty path gives the project itself, and a missing segment gives null.
        Node node = projectData_.getProject();
        String path = folder.getPathAsString(false);
        if (path.isEmpty())
            return node;
        for (String name : path.split("/"))
        {
            List<Node> kids = projectData_.getKidNodes(node, name);
            if (kids.isEmpty())
                return null;
            node = kids.get(0);
        }
        return node;
    }

    public void openFlowView(Folder folder)
    {
        // A null folder skips the walk. The message then reads "No flow for folder null".
        Node node = folder == null ? null : nodeOfFolder(folder);
        if (node == null)
        {
            JOptionPane.showMessageDialog(this, "No flow for folder " + folder, "Flow", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The flow shows the node, and the view switches to the flow tab in case another tab was
        // in front.
        flow_.handle(node);
        tabs_.setSelectedIndex(0);
    }

    /**
     * A data board on the directory of the folder.
     */
    public void openFilesView(Folder folder)
    {
        FileDBConfig config = new FileDBConfig();
        // The board's directory is the folder's path under the project path. Folder A/B with
        // project path P gives P/A/B.
        config.setLocation(new File(context_.getPathManager().getProjectPath(), folder.getPathAsString(false))
                .getPath());
        try
        {
            JPanel panel = new JPanel(new BorderLayout());
            DataBoard board = new DataBoard(panel, true, context_, new DBDataSource(config), null, null, null, true);
            board.setVisible(true);
            panel.add(board.getGUI(), BorderLayout.CENTER);
            // The tab is added before the refresh. If the refresh throws, the tab stays open and
            // the error dialog is shown as well.
            addTab(folder.getName(), panel);
            board.refresh(true);
        }
        catch (IOException e)
        {
            logger.error("Cannot open " + config.getLocation(), e);
            JOptionPane.showMessageDialog(this, "Cannot open " + config.getLocation() + ": " + e.getMessage(),
                    "Files", JOptionPane.ERROR_MESSAGE);
        }
    }

    public FlowComponent getFlowComponent()
    {
        return flow_;
    }

    public ProjectModel getProjectModel()
    {
        return projectModel_;
    }

    public Node getSelectedFolder()
    {
        // This is the container node the flow tab shows now, not the node selected in it. The cast
        // requires the flow's controller to be a FlowChartController.
        return ((FlowChartController) flow_.getController()).getContainerNode();
    }

    public Executor getMenuBuilderExecutor()
    {
        // Every call returns the same single-thread executor, so all menu builders share one
        // queue.
        return menuExecutor_;
    }

    public ContextI getContext()
    {
        // GeoDesk.main builds this window from the client's context; the same object is returned
        // here.
        return context_;
    }
}
