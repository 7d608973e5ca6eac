/*
 * Shows and edits the "commons" of one parameter node, and imports and exports them as CSV,
 * XLS/XLSX or aspro files. The constructor binds mask components to controller methods by name,
 * registers two sub-controllers, and subscribes to the INSERT_DATA and DELETE_DATA messages, which
 * refresh the buttons or close the window through receive(). Export runs in a background task:
 * createExporter picks an exporter and fills it with buildExportData's rows. Import goes from
 * importCommon through importCommonsAndUpdateModel, importCommons, createImporter and
 * buildCommonsFromData into the ParameterModel. Lock actions first query a service for running
 * jobs on the node, then ask about inherited commons before calling the model.
 */
package com.rentatix.geodesk.component.parameter.controller;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.BackgroundTaskI;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.gaia.foundation.component.swingutil.SwingUtil;
import com.rentatix.gaia.foundation.io.DataTransfer;
import com.rentatix.gaia.foundation.io.GeoExporter;
import com.rentatix.gaia.foundation.io.GeoImporter;
import com.rentatix.gaia.foundation.io.aspro.CommonExporter;
import com.rentatix.gaia.foundation.io.aspro.CommonImporter;
import com.rentatix.gaia.foundation.io.csv.ExcelCSVExporter;
import com.rentatix.gaia.foundation.io.csv.ExcelCSVImporter;
import com.rentatix.gaia.foundation.io.excel.ExcelXLSExporter;
import com.rentatix.gaia.foundation.io.excel.ExcelXLSImporter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.ModelFactory;
import com.rentatix.geodesk.component.common.ContainerController;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.component.parameter.view.ParameterView;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.services.GDServiceI;
import com.rentatix.geodesk.util.FileChooserExport;
import com.rentatix.geodesk.util.FileChooserImport;
import com.rentatix.geodesk.util.InitStartPaths;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Controller for Node Table, import and exports commons
 */
public class ParameterController extends ContainerController implements SubscriberI {

    private static final Logger LOGGER = Logger.getLogger(ParameterController.class);
    private ParameterModel _paramModel;
    private ParameterView _view;
    /**
     * Read once from the context in the constructor; later changes to the project's editability
     * are not picked up by this controller.
     */
    private boolean _isEditable = true;

    /**
     * Kept so that newWindow can hand the project model to a second ParameterView.
     */
    private ProjectModel _pmodel = null;

    /**
     * Exporters to be used, one per file format
     */
    private ExcelCSVExporter _csvExporter = null;
    /**
     * One exporter instance serves both the "xls" and the "xlsx" choices; only the format string
     * given to buildExportData differs. Each export replaces its data through setData, so these
     * instances are reused across exports.
     */
    private ExcelXLSExporter _xlsExporter = null;
    private CommonExporter _commonExporter = null;

    /**
     * Create controller link to ParameterModel
     * @param ctx
     * @param model
     * @param paramModel
     * @param maskName
     */
    public ParameterController(GDContext ctx, ProjectModel model, ParameterModel paramModel, String maskName) {
        // The mask name given here is also the name of the window component, which the last target
        // action below listens to.
        super(ctx, model, maskName);
        _pmodel = model;
        // Both topics go to receive(); INSERT_DATA is acted on only while this controller is
        // active, and DELETE_DATA only for an active controller whose node was deleted.
        Messaging.instance().subscribe(this, "INSERT_DATA");
        Messaging.instance().subscribe(this, "DELETE_DATA");

        _paramModel = paramModel;
        _isEditable = getContext().isProjectEditable();
        
        // The two sub-controllers share this controller's ParameterModel, so rows they add show up
        // in the same table.
        this.registerController("NEW_TABLE_CONTROLLER", new NewTableParameterController(getContext(), _paramModel, maskName));
        this.registerController("APPEND_PARAMETER_CONTROLLER", new ParameterAppendController(
                getContext(), _paramModel, maskName));

        // The new-table and add-common buttons start the registered sub-controllers rather than a
        // method of this class.
        this.addActivator(maskName, "NEW_TABLE_BUTTON", "NEW_TABLE_CONTROLLER");
        this.addActivator(maskName, "ADD_COMMON_BUTTON", "APPEND_PARAMETER_CONTROLLER");

        // Each target action names the method of this class that is called with a Message for that
        // component's listener type; the method names here must match the public methods below.
        this.addTargetAction(maskName, "PARAMETER_TABLE", ListSelectionListener.class, "onSelection");

        this.addTargetAction(maskName, "NEW_WINDOW_PARAMETER", ActionListener.class, "newWindow");
        this.addTargetAction(maskName, "IMPORT_COMMON_BUTTON", ActionListener.class, "importCommon");
        this.addTargetAction(maskName, "EXPORT_COMMON_BUTTON", ActionListener.class, "exportCommon");
        this.addTargetAction(maskName, "DELETE_COMMON_BUTTON", ActionListener.class, "deleteCommon");
        this.addTargetAction(maskName, "LOCK_COMMON_BUTTON", ActionListener.class, "lockCommon");
        this.addTargetAction(maskName, "CLOSE_PARAMETER_MENU_ITEM", ActionListener.class, "quit");
        // The mask itself gets a WindowListener, so every window event goes to onClose, which
        // filters for closing.
        this.addTargetAction(maskName, maskName, WindowListener.class, "onClose");

        // ExcelCSVExporter to write CSV files
        _csvExporter = new ExcelCSVExporter(null);
        // ExcelXLSExporter to write XLS files
        _xlsExporter = new ExcelXLSExporter(null);
        // CommonExporter to write files
        _commonExporter = new CommonExporter(null);
    }

    /**
     * Opens an extra window on a new model built for the same node, independent of this
     * controller's model and view.
     */
    public void newWindow(Message message) {
        Node _node = _paramModel.getNode();
        ParameterModel model = ModelFactory.createParameterModel(getContext(), _node);
        ParameterView parameterComponent = new ParameterView(getContext(), _pmodel, model);
        parameterComponent.setVisible(true);
    }

    /* Implements "SubscriberI" */
    @Override
    public void receive(Message message) {
        // An insert of a Common means the table now has rows, so the buttons are set as for a
        // non-empty list.
        if (message.equals("INSERT_DATA") && isActiv()) {
            List data = (List) message.getUserData();
            Object o = data.get(0);

            if (o instanceof com.rentatix.geodesk.data.Common) {
                checkParameterButtonState(false, _isEditable);
            }

        } else if (message.equals("DELETE_DATA")) {
            // Only the first element of the user data is inspected; a deleted Node of type
            // "parameter" whose id equals the shown node's id closes this window.
            List data = (List) message.getUserData();
            Object o = data.get(0);
            if (o instanceof com.rentatix.geodesk.data.Node) {
                if (!isActiv()) {
                    return;
                }
                Node node = (Node) data.get(0);
                if (node.getType().equals("parameter")) {
                    int idTable = node.getId();
                    int idTableRef = _paramModel.getNode().getId();
                    if (idTable == idTableRef) {
                        this.quit(null);
                    }

                }
            }

        }

    }

    /**
     * Message entry point for the export button; the int result of the overload is dropped.
     */
    public void exportCommon(Message message) {
        exportCommon();
    }

    /**
     * Export the commons into a file
     * @return
     */
    public int exportCommon() {
        // Stays 0 whenever a file was chosen: the returned value says that the background task was
        // started, not that the export succeeded. Cancel returns 1.
        int status = 0;

        final Mask mask = getMask();
        FileChooserExport exportChooser;
        File file;
        // A new chooser opens each pass until the user cancels, picks a file that does not exist
        // yet, or agrees to overwrite an existing one. Answering No to the overwrite question
        // loops back to the chooser.
        do {
            exportChooser = new FileChooserExport((Component) mask.getRootComponent(), getContext()
                    .getInitStartPaths().getDir("exportExcel"), "all");
            file = exportChooser.getSelectedFile();
            if (file == null) {
                return 1;
            }

            if (file.exists()) {
                // Pop up pour choisir si l'on souhaite remplacer le fichier ou
                // choisir
                // un autre nom de fichier.
                int answer = JOptionPane.showConfirmDialog((Component) mask.getRootComponent(),
                        "The file selected already exists.\nWould you like to overwrite it ?", "Error",
                        JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                if (answer == JOptionPane.YES_OPTION) {
                    break;
                }
            } else {
                break;
            }
        } while (true);

        // Mémorise le dernier répertoire utilisé par l'utilisateur.
        getContext().getInitStartPaths().setDir("exportExcel", file);
        
        // Type and name are read from the last chooser before the background task starts, and
        // captured as finals for it.
        final String fileType = exportChooser.getFileType();
        final String fileName = exportChooser.getFileName();
        final ProgressTracker tracker = new ProgressTracker("Exporting data ...");
        
        // The monitor is placed on the parent of the mask's root component.
        SimpleTaskMonitor taskMonitor = new SimpleTaskMonitor(((Component) this.getMask().getRootComponent()).getParent(), "Exporting", tracker);
        
        final ProgressTracker ftracker = tracker;
        taskMonitor.startBackgroundTask(new BackgroundTaskI() {

            @Override
            public String getName() {
                return "Export parameters";
            }

            // Set in doBackgroundWork and read in doUIWork, so the success message shows only when
            // doExport reported no failure.
            private volatile boolean _exported = false;

            @Override
            public void doBackgroundWork() {
                // A null exporter means either an unknown file type or the user declined a CSV
                // export of more than 255 commons; in both cases the controller is passivated on
                // the event thread.
                GeoExporter exporter = createExporter(ftracker, fileName, fileType);
                if (exporter == null) {
                    LOGGER.error("can't find exporter class for fileName " + fileName);
                    SwingUtil.invokeLaterInEDT(new Runnable() {
                        @Override
                        public void run() {
                            ParameterController.this.passivate();
                        }
                    });
                    return;
                }
                Status status = exporter.doExport(ftracker);
                _exported = !status.hasFailed();

                // A failed export also passivates this controller, and doUIWork then returns early
                // because _exported is false.
                if (status.hasFailed()) {
                    SwingUtil.invokeLaterInEDT(new Runnable() {
                        @Override
                        public void run() {
                            ParameterController.this.passivate();
                        }
                    });
                }
            }

            @Override
            public void doUIWork() {
                if (!_exported) {
                    return;
                }
                JOptionPane.showMessageDialog((Component) mask.getRootComponent(),
                        "The table has been exported successfully", "Exporting table", JOptionPane.INFORMATION_MESSAGE);
            }
        });
        return status;
    }

    private GeoExporter createExporter(ProgressTracker tracker, String fileName, String fileType) {
        GeoExporter exporter = null;
        // Choosing the exporter also fixes the extension handed to buildExportData: ".csv",
        // ".xls", ".xlsx" or ".aspro". Any other type yields null.
        if (fileType.equals("csv")) {
            int nbCol = _paramModel.getCommons().size();
            // Each common is counted as a column for this check; with, say, 300 commons the user
            // is warned about the 255-column limit before writing CSV.
            if (nbCol > 255) {
                final String[] msg = { "Export", "Don't export" };
                // A one-element array lets the Runnable hand the chosen option back to this
                // method.
                final int[] choice = { -1 };
                Runnable ask = new Runnable() {
                    @Override
                    public void run() {
                        Mask mask = getMask();
                        Component c = (Component) mask.getRootComponent();
                        choice[0] = JOptionPane.showOptionDialog(c, "You cannot have more than 255 column in a given row, because Excel can't handle it", "Export CSV",
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, msg, msg[0]);
                    }
                };
                // This method can be called from the background task, so the dialog is shown on
                // the event thread through invokeAndWait, which blocks until the user answers.
                // Either exception aborts the export with null.
                if (SwingUtilities.isEventDispatchThread()) {
                    ask.run();
                } else {
                    try {
                        SwingUtilities.invokeAndWait(ask);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        LOGGER.error("createExporter", e);
                        return null;
                    } catch (InvocationTargetException e) {
                        LOGGER.error("createExporter", e);
                        return null;
                    }
                }
                // Index 1 is "Don't export"; "Export" (0) or closing the dialog (-1) goes on with
                // the CSV export.
                if (choice[0] == 1) {
                    return null;
                }
            }
            DataTransfer dataTransfert = buildExportData(_paramModel, ".csv", fileName);
            // The export data is built in this method, so on the background task's thread.
            exporter = _csvExporter;
            exporter.setData(dataTransfert);
        } else if (fileType.equals("xls")) {
            DataTransfer dataTransfert = buildExportData(_paramModel, ".xls", fileName);
            exporter = _xlsExporter;
            exporter.setData(dataTransfert);
        } else if (fileType.equals("xlsx")) {
            DataTransfer dataTransfert = buildExportData(_paramModel, ".xlsx", fileName);
            exporter = _xlsExporter;
            exporter.setData(dataTransfert);
        } else if (fileType.equals("aspro")) {
            DataTransfer dataTransfert = buildExportData(_paramModel, ".aspro", fileName);
            exporter = _commonExporter;
            exporter.setData(dataTransfert);
        }

        // Null here when fileType matched none of the four branches.
        return exporter;
    }

    private static GeoImporter createImporter(File f) {
        // The extension is taken after the last dot and keeps the dot, so "values.v2.CSV" gives
        // ".CSV", which matches case-insensitively. A name without a dot cannot be imported.
        int lastIndex = f.getName().lastIndexOf(".");
        if (lastIndex == -1) {
            return null;
        }
        String format = f.getName().substring(lastIndex);
        if (format.equalsIgnoreCase(".csv")) {
            return new ExcelCSVImporter(f);
        }
        if (format.equalsIgnoreCase(".aspro")) {
            return new CommonImporter(f);
        }

        // Any extension other than .csv or .aspro, such as ".xlsx" or ".txt", goes to the Excel
        // importer along with the extension.
        return new ExcelXLSImporter(f, format);
    }

    /**
     * Builds the data transfer object to export commons to excel
     * @param paramModel
     * @param format
     * @param filename
     * @return
     */
    public static DataTransfer buildExportData(ParameterModel paramModel, String format, String filename) {
        // Rows are written as five columns; the first four are the ones that buildCommonsFromData
        // reads back on import.
        DataTransfer dataToExport = new DataTransfer(format);
        dataToExport.setFileName(filename);
        StringBuffer header = dataToExport.getHeader();
        List<Common> commonsList = paramModel.getCommons();
        // The commons are copied before sorting so that the model's own list keeps its order;
        // Collections.sort uses Common's natural ordering.
        List<Common> commons = new ArrayList<>(commonsList.size());
        for (Common c : commonsList) {
            commons.add(c);
        }
        Collections.sort(commons);
        // The header labels come from CommonImporter, so exported headers match the labels used on
        // the import side.
        dataToExport.addCell(header, CommonImporter.COMMONS_LABEL[0]);
        dataToExport.addCell(header, CommonImporter.COMMONS_LABEL[1]);
        dataToExport.addCell(header, CommonImporter.COMMONS_LABEL[2]);
        dataToExport.addCell(header, CommonImporter.COMMONS_LABEL[3]);
        dataToExport.addCell(header, CommonImporter.COMMONS_LABEL[4]);

        for (Common c : commons) {
            StringBuffer row = new StringBuffer();
            // add cell to the line by line buffer
            dataToExport.addCell(row, c.getName());
            dataToExport.addCell(row, c.getDescription());
            dataToExport.addCell(row, c.getValue());
            dataToExport.addCell(row, c.getCategory());
            // The fifth column holds the origin reported by the model for each common; import
            // ignores it.
            dataToExport.addCell(row, paramModel.getCommonOrigin(c));
            // now add this row to the dataToTrasnfer buffer
            dataToExport.addDataRow(row);
        }
        return dataToExport;
    }

    // ----------------------------------------------------------------------------------
    // Controller lifecycle
    // ----------------------------------------------------------------------------------

    @Override
    public boolean start() {
        // The view is cached here, so stop() returns false when start() never ran.
        _view = (ParameterView) getView();
        List<Common> commons = _paramModel.getCommons();
        boolean isEmpty = false;
        // A null list counts as empty, which turns on only the new-table and import buttons in an
        // editable project.
        if (commons == null || commons.size() <= 0) {
            isEmpty = true;
        }
        // check state of the buttons
        checkParameterButtonState(isEmpty, _isEditable);
        return true;
    }

    @Override
    public boolean stop() {
        // Without a view there is nothing to detach, and super.stop() is skipped too.
        if (_view == null) {
            return false;
        }

        // Pending cell edits are stopped first; the model's node is then cleared and the view
        // stops observing the model, so later model changes no longer reach this view.
        _view.stopEditing();
        _paramModel.setNode(null);
        _paramModel.deleteObserver(_view);

        return super.stop();
    }

    // ----------------------------------------------------------------------------------
    // Callbacks Close
    // ----------------------------------------------------------------------------------

    public void onClose(Message message) {
        // The user data of a window-listener action is expected to be a WindowEvent.
        WindowEvent e = (WindowEvent) message.getUserData();
        // Only WINDOW_CLOSING closes the window. Other window events are ignored.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            quit(message);
        }
    }

    /**
     * Hides the view and passivates this controller, whose stop() detaches the view from the
     * model.
     */
    public void quit(Message message) {
        // Relies on _view being set by start(); both the close menu item and a matching
        // DELETE_DATA message come here.
        _view.setVisible(false);
        passivate();
    }

    // ----------------------------------------------------------------------------------
    // Specific methods
    // ----------------------------------------------------------------------------------
    public void updateModel(Node node) {
        // Switches the shared model to another node; the view observes the model, not this
        // controller.
        _paramModel.setNode(node);
    }

    public void checkParameterButtonState(boolean isEmpty, boolean isEditable) {
        // When the mask is not registered under this controller's name, no button is changed.
        Mask tablePanel = MaskManager.instance().get(getMaskName());
        // In an editable project, new-table and import are on only while the list is empty, and
        // the other four only while it has rows. In a read-only project every button is off except
        // export, which is set by !isEditable and so is always on there.
        if (tablePanel == null) {
            return;
        }

        // edition is enabled if project is editable
        if (isEditable) {
            // new table button only if commons list is empty
            ((JComponent) tablePanel.getComponent("NEW_TABLE_BUTTON")).setEnabled(isEmpty);
            // idem for imported
            ((JComponent) tablePanel.getComponent("IMPORT_COMMON_BUTTON")).setEnabled(isEmpty);
            // there is commons
            ((JComponent) tablePanel.getComponent("ADD_COMMON_BUTTON")).setEnabled(!isEmpty);
            ((JComponent) tablePanel.getComponent("DELETE_COMMON_BUTTON")).setEnabled(!isEmpty);
            ((JComponent) tablePanel.getComponent("LOCK_COMMON_BUTTON")).setEnabled(!isEmpty);
            // editable project allows the export
            ((JComponent) tablePanel.getComponent("EXPORT_COMMON_BUTTON")).setEnabled(!isEmpty);
        } else {
            // edition is not allow disable all buttons
            ((JComponent) tablePanel.getComponent("NEW_TABLE_BUTTON")).setEnabled(isEditable);
            ((JComponent) tablePanel.getComponent("IMPORT_COMMON_BUTTON")).setEnabled(isEditable);
            ((JComponent) tablePanel.getComponent("ADD_COMMON_BUTTON")).setEnabled(isEditable);
            ((JComponent) tablePanel.getComponent("DELETE_COMMON_BUTTON")).setEnabled(isEditable);
            ((JComponent) tablePanel.getComponent("LOCK_COMMON_BUTTON")).setEnabled(isEditable);
            // export stays available when project is not editable
            ((JComponent) tablePanel.getComponent("EXPORT_COMMON_BUTTON")).setEnabled(!isEditable);
        }
    }

    // ----------------------------------------------------------------------------------
    // Import/Exports
    // ----------------------------------------------------------------------------------
    /**
     * Importation of commons into the current data model
     * @param message
     */
    public void importCommon(Message message) {
        // Any exception from the chooser, the import or the button refresh is logged and otherwise
        // dropped.
        try {
            int status = 0;
            // choix du fichier
            InitStartPaths ip = getContext().getInitStartPaths();
            // The start directory is remembered under the key "importAspro" in the context's start
            // paths.
            File path = ip == null ? null : ip.getDir("importAspro");

            FileChooserImport chooser = new FileChooserImport(path, "all");

            int result = chooser.showDialog(null, "Import Parameters");
            // A result other than APPROVE_OPTION still imports a selected file, if there is one. It
            // only skips the button refresh at the end.
            if (result != JFileChooser.APPROVE_OPTION) {
                status = -1;
            }
            // The selected file is read whatever the dialog result, so a file selected before
            // cancelling is still imported.
            File f = chooser.getSelectedFile();
            // call business method
            MaskManager.instance().setWaitCursor();
            try {
                if (f != null) {
                    // The chosen file's location is stored before importing, so a failed import
                    // still updates the start directory.
                    ip.setDir("importAspro", f);
                    int retour = importCommonsAndUpdateModel(f);
                    if (retour != 0) {
                        LOGGER.error("PB importCommon()");
                    }
                }
            } finally {
                MaskManager.instance().setDefaultCursor();
            }
            // After a successful approve the buttons are set as for a non-empty list, even when
            // the import itself returned an error.
            if (status == -1) {
                return;
            }
            // set view check buttons
            checkParameterButtonState(false, _isEditable);

        } catch (Exception ex) {
            LOGGER.error("importCommon", ex);

        }
    }

    /**
     * Importe des communs depuis un fichier Excel.
     * @see #importCommons(File)
     */
    public int importCommonsAndUpdateModel(File f) {
        // Returns -1 when the file could not be read or had no importer, and 0 after the model was
        // updated.
        List<Common> commons = importCommons(f);
        if (commons == null) {
            return -1;
        }
        int lastIndex = f.getName().lastIndexOf(".");
        // The model gets the file name without its last extension, e.g. "costs.2024.xls" gives
        // "costs.2024"; a name without a dot is used whole. The absolute path is also passed to
        // the model.
        String name = (lastIndex != -1) ? f.getName().substring(0, lastIndex) : f.getName();
        _paramModel.updateModelFromCommonValues(commons, name, f.getAbsolutePath());
        return 0;
    }

    /**
     * Importation technique : execute the import
     * @param f : file to import
     * @return list of commons
     */
    public static List<Common> importCommons(File f) {

        // The importer is chosen by file extension only; a name without a dot returns null here.
        GeoImporter importer = createImporter(f);
        if (importer == null) {
            LOGGER.error("Cannot import the commons: no importer for " + f.getName());
            return null;
        }
        // Say to the importer where the data are
        importer.getDataToTransfert().setHeaderFromTo(0, 0);
        // Row 0 is read as the header and data starts at row 1, matching the layout written by
        // buildExportData.
        importer.getDataToTransfert().setDataFromTo(1, -1);
        Status status = importer.execute(null);
        // Call the business method
        if (status.hasFailed()) {
            // finalize is given false on failure and true on success, in both cases before the
            // method returns.
            importer.finalize(false);
            LOGGER.error("Cannot import the commons: " + status.getShortMsg());
            return null;
        }
        // The status message is logged only on failure; on success the parsed rows are turned into
        // commons.
        importer.finalize(true);
        // transform data into commons
        return buildCommonsFromData(importer);
    }

    /**
     * Helper of importCommons() to build the commons from content of current
     * importer
     * @param importer
     * @return
     */

    private static List<Common> buildCommonsFromData(GeoImporter importer) {
        // data are correctly read, build the commons
        List<Common> commons = new ArrayList<>();
        // build the vectors data
        Vector<Vector<String>> data = importer.getDataToTransfert().buildDataVectors();
        // Each data row becomes one Common from cells 0 to 3 in export order: name, description,
        // value, category. The fifth, origin column is not read, so origin is not carried over by
        // an import.
        Iterator<Vector<String>> it = data.iterator();
        Vector<String> rowv = null;
        Common common = null;
        while (it.hasNext()) {
            rowv = it.next();
            common = new Common();
            common.setName(rowv.elementAt(0));
            common.setDescription(rowv.elementAt(1));
            common.setValue(rowv.elementAt(2));
            common.setCategory(rowv.elementAt(3));
            commons.add(common);
        }
        return commons;
    }

    public void deleteCommon(Message message) {
        // The view's selection is cast to ArrayList, so getSelection must return that type.
        ArrayList<Common> list = (ArrayList<Common>) _view.getSelection();
        if (!list.isEmpty()) {
            // A plain confirm dialog offers Yes, No and Cancel; only Yes, which equals OK_OPTION,
            // goes on to delete.
            if (JOptionPane.showConfirmDialog((Component) this.getMask().getRootComponent(), "Sure to delete selected and locked commons ? ") != JOptionPane.OK_OPTION) {
                return;
            }

            // Deletion is left to the model, which the view observes.
            _paramModel.deleteCommons(list);
        } else {
            JOptionPane.showMessageDialog((Component) this.getMask().getRootComponent(), "Commons must be locked before deleting");
        }
    }

    public void lockCommon(Message message) {
        lockCommon(true);
    }

    public void lockCommon(boolean lockunlock) {
        try {

            // Stays true when every selected common originates in this node, in which case no
            // question is asked and choice stays -1.
            boolean answered = true;
            int choice = -1;
            Node node = _paramModel.getNode();
            String param_name = node.getName();
            // The node id, as a string, is what the service uses to count running sessions for
            // this parameter.
            String appliedParam = "" + node.getId();

            GDServiceI service = (GDServiceI)getContext().getInput(ServiceManager.class).get("GDSERVICE");
            // Any running session for this project, parameter and user stops the lock before the
            // selection is even looked at.
            int MasproSessions = service.getMasproSessionPar(this.getContext().getProject(), appliedParam, this.getContext().getUser());
            if (MasproSessions > 0) {
                JOptionPane.showMessageDialog((Component) this.getMask().getRootComponent(),
                        "This Parameter is used by a maspro job.   Please try later");
                return;
            }

            List<Common> selection = _view.getSelection();
            String orig_name;

            if (selection == null || selection.size() == 0) {
                return;
            }
            // A common whose origin name differs from this node's name is inherited from another
            // level, which triggers the redefinition question below.
            for (int i = 0; i < selection.size(); i++) {
                Common common = selection.get(i);
                orig_name = _paramModel.getCommonOrigin(common);
                if (param_name.compareTo(orig_name) == 0) {
                    continue;
                } else {
                    answered = false;
                }
            }

            // The dialog repeats until one of its three buttons is pressed; closing it returns -1,
            // which falls to default and asks again.
            while (!answered) {
                String[] msg = { "redefine in this level", "don't redefine", "cancel" };
                choice = JOptionPane.showOptionDialog((Component) this.getMask().getRootComponent(),
                        "Risk of herited parameter redefinition at this level", "title",
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, msg, msg[0]);

                // Choices 0, 1 and 2 all end the loop; what each one does is decided after it.
                switch (choice) {
                case 0:
                    answered = true;
                    break;
                case 1:
                    answered = true;
                    break;
                case 2:
                    answered = true;
                    break;
                default:
                    answered = false;
                    break;
                }
            }

            // Edits are stopped before reading the rows to lock.
            _view.stopEditing();
            List<Common> selec = new ArrayList<>();
            // Choice 1 ("don't redefine") asks the view for selected rows by the table's ident,
            // choice 2 cancels, and both 0 ("redefine") and -1 (no inherited rows) pass 0 to the
            // view.
            if (choice == 1) {
                selec.addAll(_view.getThisLevelSelected(_paramModel.getTable().getIdent_table()));
            } else if (choice == 2) {
                return;
            } else {
                selec.addAll(_view.getThisLevelSelected(0));
            }

            // The lock button passes true and calls lockUnlockCommons; a table selection passes
            // false and calls lockCommons.
            if (lockunlock) {
                _paramModel.lockUnlockCommons(selec);
            } else {
                _paramModel.lockCommons(selec);
            }
        } catch (Exception ex) {
            LOGGER.error("lockCommon", ex);
        }
    }

    public void onSelection(Message message) {
        ListSelectionEvent e = (ListSelectionEvent) message.getUserData();
        // Events fired while the selection is still being dragged are ignored; only the final
        // event is handled.
        if (e.getValueIsAdjusting()) {
            return;
        }

        JTable table = (JTable) MaskManager.instance().get(getMaskName()).getComponent("PARAMETER_TABLE");
        int selectedColumn = table.getSelectedColumn();
        // The view column is converted to a model index so that a user reordering columns does not
        // change which column is skipped.
        selectedColumn = table.convertColumnIndexToModel(selectedColumn);
        // A selection in model column 0 does nothing; any other column starts a lock without the
        // lock button's true flag.
        if (selectedColumn == 0) {
            return;
        }

        // Only locking is possible from a selection
        lockCommon(false);
    }

}
