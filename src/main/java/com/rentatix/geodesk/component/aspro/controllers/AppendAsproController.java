package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.aspro.AsproImporter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.AppendAsproGUI;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AppendAsproView;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.util.FileChooserAppend;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

/**
 * Sub-controller for the dialog that appends an Aspro file to the current model. The file is
 * imported in start(), and the buttons are bound in addTargetActions(). Asynchronous messages are
 * ignored.
 */
public class AppendAsproController extends SubController implements SubscriberI {
    private static final Logger LOGGER = Logger.getLogger(AppendAsproController.class);
    /**
     * transcoding translation of blank characters
     */
    protected String stringChangeBlank_ = null;

    /**
     * data to be imported
     */
    protected AsproImporter importer_ = null;

    /**
     * size of previously loaded table (before append etc...)
     */
    protected int lengthTable_ = 0;

    /**
     * number of register names with a blank character in it
     */
    private int nbBlankReg_ = 0;


    //------------------------------------------------------------------------------------------------
    // DATA
    //------------------------------------------------------------------------------------------------
    /**
     * model
     */
    protected AsproModel _model = null;

    /**
     * view
     */
    protected AppendAsproView _view = null;     // view to draw table - built on start

    //------------------------------------------------------------------------------------------------
    //
    //------------------------------------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param gdContext global datas
     */
    public AppendAsproController(GDContext gdContext, AsproModel model, String parentMaskName) {
        super(gdContext, parentMaskName, AppendAsproGUI.class);
        _model = model;
    }

    //------------------------------------------------------------------------------------------------
    // ACTIVABLE METHODS
    //------------------------------------------------------------------------------------------------
    /**
     * imports the selected file and shows the append view
     *
     * @return Returns true if the controller could be activated.
     */
    public boolean start() {
        try {
            // The activation message carries the blank replacement string in its type and a
            // FileChooserAppend as its user data. Any other user data type throws
            // ClassCastException, which is caught below, so start returns false.
            Message msg = getActivationMessage();

            //----------------------------------------------------------------
            // set transcoding translation of potencial blank character
            stringChangeBlank_ = msg.getType();

            //----------------------
            // get datas
            FileChooserAppend choose = (FileChooserAppend) msg.getUserData();
            File file = choose.getSelectedFile();

            //------------------------------
            // init table  :
            int res = initData(choose);
            // initData returns -1 only when the import fails. The error dialog is shown and no
            // view is built.
            if (res == -1) {
                // cannot append
                JOptionPane.showMessageDialog(
                    (Component)getMask().getRootComponent(), "Cannot append file " + choose.getSelectedFile().getName(), "Error message", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            //------------------------------
            // build view
            _view = new AppendAsproView(_model, importer_, file,
                    getMaskName());
            _view.init();
            _view.showView();

            //----------------------------------------------
            // activable
            return (true);
        } catch (Exception ex) {
            // Any exception during activation is logged, and the controller reports that it could
            // not be activated.
            LOGGER.error("start ", ex);
        }
        return false;
    }

    //-------------------------------------------------------------------------------------------------
    /**
     * terminate activity at shuting down
     *
     * @return Returns true if everything successed.
     */
    public boolean stop() {
        _view.hideView();
        return (true);
    }

    //------------------------------------------------------------------------------------------------
    // DATA process
    //------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------
    /**
     * init file data to be append for future treatments
     */
    public int initData(FileChooserAppend choose) {
        //----------------------
        // get file
        File file = choose.getSelectedFile();
        //------------------------------
        // set data with import
        importer_ = new AsproImporter(file);

        // Whatever the outcome, finalize is called exactly once: with false on failure, with true
        // on success.
        Status status = importer_.doImport(null);
        if (status.hasFailed()) {
            importer_.finalize(false);
            return -1;
        } else {
            importer_.finalize(true);
        }
        // The count of blank registers is kept for the warning at the end of validAppend.
        // lengthTable_ takes the register count of the model before anything is appended. It is
        // the boundary used by expandRadio and modifyData.
        nbBlankReg_ = importer_.getNbBlankRegisters();
        //--------------------------------
        // save nb of registers
        lengthTable_ = _model.getNbRegisters();

        return 0;
    }
    //------------------------------------------------------------------------------------------------
    // METHODS
    //------------------------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------------------
    /**
     * expand radio button action
     *
     * @param message message received
     */
    public void expandRadio(Message message) {
        //-----------------------------------------------------------------------------
        // when selected : display register names
        // otherwise clear them
        int nbAppend = importer_.getDataToTransfert().getHeaderSize();
        // Titles are indexed by table row, so the titles array must be at least nbAppend long.
        String[] titles = importer_.getDataToTransfert().getTitlesArray();

        JRadioButton button = (JRadioButton) getMask().getComponent("RADIO_BUTTON");
        if (button.isSelected()) {
            // Rows from lengthTable_ up to the header size of the import are written, in
            // column 1. Example: lengthTable_ 5 and 8 headers writes rows 5 to 7. If lengthTable_
            // is not below the header size, nothing is written.
            for (int i = lengthTable_; i < nbAppend; i++) {
                _view.setValueAt(titles[i], i, 1);
            }
        } else {
            for (int i = lengthTable_; i < nbAppend; i++) {
                _view.setValueAt("", i, 1);
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    /**
     * cancel button action
     * -> stop listening and delete component
     *
     * @param message message received
     */
    public void cancel(Message message) {
        passivate();
    }

    //--------------------------------------------------------------------------------------------
    /**
     * append button action
     * -> append data to model, then stop listening and delete component
     *
     * @param message message received
     */
    public void append(Message message) {

        // append datas to model
        validAppend();

        // stop controller
        passivate();
    }

    //--------------------------------------------------------------------------------------------
    /**
     * receive an asynchronous message
     * Nothing special at that level
     *
     * @param message message received
     */
    public void receive(Message message) {
        // None is needed.
    }

    //------------------------------------------------------------------------------------------------
    // INTERNAL  PROCESS methods
    //------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------
    /**
     * Append imported profiles to current table (in model) based on the radio button state.
     * Profiles that already exist in the model are skipped after confirmation.
     */
    protected void validAppend() {
        try {
            //--------------------------------------------------------------------
            // check if there are existing profiles
            boolean containsProfil = false;
            // containsProfil ends true only when every row's first cell is already a profile in
            // the model. In that case nothing is appended and no message is shown. A single new
            // row breaks out with false.
            int datarowsSize = importer_.getDataToTransfert().getDataRowSize();
            String[] rows = importer_.getDataToTransfert().getDataRows();
            for (int i = 0; i < datarowsSize; i++) {
                String dataRow = rows[i];
                // The first cell of a data row is the profile name checked against the model.
                String firstName = importer_.getDataToTransfert().getDataCells(dataRow)[0];
                if (!_model.containsProfil(firstName)) {
                    containsProfil = false;
                    break;
                } else {
                    containsProfil = true;
                }
            }

            if (!containsProfil) {
                //------------------------------------------------------------------------
                // look for potential profiles to append
                StringBuffer dataNew = new StringBuffer();
                int nbProfilestoAppend = 0;
                // Rows are copied verbatim and followed by rowSeparator_, so that setData can
                // split the buffer back into rows.
                for (int i = 0; i < datarowsSize; i++) {
                    String dataRow = rows[i];
                    String firstName = importer_.getDataToTransfert().getDataCells(dataRow)[0];
                    if (!_model.containsProfil(firstName)) {
                        dataNew.append(dataRow);
                        dataNew.append(importer_.getDataToTransfert().rowSeparator_);
                        nbProfilestoAppend++;
                    }
                }

                //------------------------------------------------------------------------
                // check if there are contained profiles -> ask confirmation
                if (nbProfilestoAppend != datarowsSize) {
                    // This dialog appears whenever some rows already exist. Example: 10 rows in
                    // the file, 3 already present, gives "ONLY 7 NEW profiles from 10".
                    int val = JOptionPane.showConfirmDialog(
                        (Component)getMask().getRootComponent(), "Some profiles already exist.\n Do you want to import ONLY " + nbProfilestoAppend + " NEW profiles from " + datarowsSize + " in file?",
                        "Warning", JOptionPane.YES_NO_OPTION);
                    // Only NO_OPTION cancels, so closing the dialog counts as yes. Returning here
                    // still closes the dialog, because append() passivates after validAppend
                    // returns.
                    if (val == JOptionPane.NO_OPTION) {
                        // cancel operation
                        return;
                    } else {
                        // confirmed, delete other profiles
                        importer_.getDataToTransfert().setData(dataNew);
                    }
                }

                JRadioButton button = (JRadioButton) getMask().getComponent("RADIO_BUTTON");
                // These vectors must be built after setData so that they hold only the rows kept
                // above.
                int nbRegisters = importer_.getDataToTransfert().getHeaderSize();
                Vector<String> names = importer_.getDataToTransfert().buildInfoVector();
                Vector<String> descriptions = importer_.getDataToTransfert().buildTitlesVector();
                Vector<Vector<String>> datas =  importer_.getDataToTransfert().buildDataVectors();
                int state = _view.getState();


                // Names and descriptions are passed only in view state 1 with the radio button
                // selected. Every other case appends the data rows alone.
                if (state == 1) {
                    if (button.isSelected()) {
                        modifyRegisters(lengthTable_, names, descriptions);
                        _model.appendFile(nbRegisters, names, descriptions,
                                datas);
                    } else {
                        // Each row is cut to lengthTable_ cells before it is appended.
                        modifyData(datas, lengthTable_);
                        _model.appendFile(nbRegisters, null, null, datas);
                    }
                } else {
                    _model.appendFile(nbRegisters, null, null, datas);
                }

                //---------------------------------------------------------------------------------------------
                //  Warning : blank characters in profile names have been replaced
                //---------------------------------------------------------------------------------------------
                if (nbBlankReg_ > 0) {
                    // The count comes from the whole import, so rows dropped above are still
                    // counted. stringChangeBlank_ is the type of the activation message.
                    JOptionPane.showMessageDialog(
                        (Component)getMask().getRootComponent(), "Warning: Blank characters have been replaced with " + stringChangeBlank_ + " in " + nbBlankReg_ + " Profiles names", "Information", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Exception ex) {
            // Failures are only logged. append() still passivates the controller afterwards.
            LOGGER.error("validAppend ", ex);
        }
    }

    //-------------------------------------------------------------------------------------
    // Modify data according to user choices
    // ex: rows longer than the previous table are truncated to its size
    //-------------------------------------------------------------------------------------
    private void modifyData(Vector<Vector<String>> data, int index) {
        for (int i = 0; i < data.size(); i++) {      // i = row - index = number of columns kept
            Vector<String> dataRow = data.elementAt(i);
            int sizeRow = dataRow.size();
            //----------------------------------------------
            // when several sets are added
            if (sizeRow > index) {
                // Cells past index are dropped and shorter rows are left as they are. Example:
                // index 5 and a row of 8 cells leaves 5 cells.
                dataRow.setSize(index);
            }
        }
    }

    //-------------------------------------------------------------------------------------
    // Modify vectors of residual values
    // ex: there was table with 5 columns, only 3 checked, remainder = empty values for name of register
    //-------------------------------------------------------------------------------------
    public void modifyRegisters(int index, Vector<String> names, Vector<String> desk) {
        //--------------------------------------------------------------------
        // initialisation
        Vector<String> deskCopy = new Vector<String>();
        Vector<String> namesCopy = new Vector<String>();


        //--------------------------------------------------------------------
        for (int i = index; i < desk.size(); i++) {
            // Elements are copied from index to the end of desk. names must hold at least
            // desk.size() elements, or elementAt throws ArrayIndexOutOfBoundsException.
            deskCopy.add(desk.elementAt(i));
            namesCopy.add(names.elementAt(i));
        }
        // The caller's vectors are changed in place: it passes them on to appendFile.
        desk.clear();
        desk.addAll(deskCopy);
        names.clear();
        names.addAll(namesCopy);
    }

    //------------------------------------------------------------------------
    // TARGET ACTION
    //------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------
    /**
     * Adds association between mask names and target action that will track them.
     */
    public void addTargetActions() {
        //-----------------------------------------------------------
        // initialisation
        String maskName = getMaskName();

        // add target action
        addTargetAction(maskName, "APPEND_BUTTON", ActionListener.class, "append");
        // The component names must match those used with getComponent, and the method names must
        // match the public methods of this class. Renaming one side without the other breaks the
        // binding.
        addTargetAction(maskName, "CANCEL_BUTTON", ActionListener.class, "cancel");
        addTargetAction(maskName, "RADIO_BUTTON", ActionListener.class, "expandRadio");
    }

    //---------------------------------------------------------------------------------------
    /**
     * returns root mask name of controller
     */
    public String getRootMaskName() {
        // This is the fixed root mask name for this dialog.
        return "APPEND_ASPRO_DIALOG";
    }
}
