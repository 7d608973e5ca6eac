/*
 * Shows, in a dialog, one spreadsheet row per profile of the production board model and one column
 * per register of a named model, and writes cell edits back to that model. The constructor loads
 * the model's table data and keeps the register map and the missing-register list. initView must
 * run first, since it builds the mask, the ModelRegistersTableModel and the SpreadSheet that
 * updateView and setData rely on. Edits flow from the spreadsheet through the table model's
 * setValueAt into setData, which checks the profile lock, validates R1 changes, then locks, writes
 * and unlocks the profile. hideView unregisters the mask that initView created.
 */
package com.rentatix.geodesk.component.production.view;

import com.rentatix.gaia.component.spreadsheet.SpreadSheet;
import com.rentatix.gaia.component.spreadsheet.filter.Filter;
import com.rentatix.gaia.component.spreadsheet.sort.Sort;
import com.rentatix.gaia.component.spreadsheet.standardtoolbar.StandardToolbar;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.component.production.controller.ProductionBoardController;
import com.rentatix.geodesk.component.production.gui.prod.ModelRegistersGUI;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.GDView;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ModelRegisterView extends GDView {
    private static final Logger logger = Logger.getLogger(ModelRegisterView.class);
    private ProductionBoardController _prCont;
    /**
     * Shared by all instances and appended to mask names, so each opened dialog registers under a
     * distinct name; it only ever grows.
     */
    private static int _count = 1;
    private String _modelName = "";
    /**
     * Names of this model's registers that were not found in the table; each element is cast to
     * String when the warning label is built.
     */
    private List<Object> _missingRegs = null;
    private SpreadSheet sps;
    private Color _lastColor;
    private ModelRegistersTableModel modelReg;

    /**
     * Maps a model name to its List of Register; the entry for _modelName supplies the columns,
     * and a column index is also the position of its register in that list.
     */
    private Map _modelsData = null;

    public ModelRegisterView(final ProductionBoardModel model,
                             final Map modelsData,
                             final String modelName,
                             final List<Object> missingRegs,
                             final ProductionBoardController prCont) {
        super(model, null);

        // Loads the table data up front, because the spreadsheet built in initView reads profiles
        // and values from this model.
        model.loadTableData();

        this._prCont = prCont;

        this._modelName = modelName;
        this._missingRegs = missingRegs;
        this._modelsData = modelsData;
    }

    public Color getRowColor() {
        return _lastColor;
    }

    /**
     * Registers the mask class under maskName plus the current counter, binds that mask to this
     * view, then advances the counter; for example, the first call gives MODEL_REGISTER_MASK1 and
     * leaves the counter at 2.
     */
    private void initMask(final String maskName, final Class maskClass) {
        MaskManager.instance().register(maskName + ModelRegisterView._count,
                maskClass);
        setMask(MaskManager.instance().get(maskName + ModelRegisterView._count));

        ModelRegisterView._count++;
    }

    public void initView() {
        try {
            this.initMask("MODEL_REGISTER_MASK", ModelRegistersGUI.class);
            // The mask's root component is expected to be a JDialog; any other type throws
            // ClassCastException, which the catch below only logs, leaving the view partly built.
            final JDialog dial = (JDialog) this.getMask().getRootComponent();
            final String tableName = ((GenericTableModel)this.getModel()).getTableName();
            JLabel label = (JLabel) this.getMask().getComponent("ASPRO_TABLE_NAME_LABEL");
            label.setText("Aspro Table: " + tableName);


            label = (JLabel) this.getMask().getComponent("MODEL_FILE_NAME_LABEL");
            label.setText("Model File: " + this._modelName);

            this.modelReg = new ModelRegistersTableModel((ProductionBoardModel)this.getModel(), this._modelsData,
                    this._modelName, this);
            // The spreadsheet reads and writes through modelReg; the sort, filter and toolbar
            // plugins below all share its table model and accessor.
            this.sps = new SpreadSheet(dial, this.modelReg);
            this.sps.setVisible(true);

            //Add Sort option
            Sort sortPlugin = new Sort(dial, this.sps.getTableModel(), this.sps.getAccessor());
            sps.registerPlugin(sortPlugin, SpreadSheet.ComponentPosition.NORTH_POSITION_TOOLBAR, false);

            //Add Filter option
            Filter filterPlugin = new Filter(dial, this.sps.getTableModel(), this.sps.getAccessor());
            sps.registerPlugin(filterPlugin, SpreadSheet.ComponentPosition.NORTH_POSITION_TOOLBAR, false);

            //disable Help option
            this.sps.getConfig().setHelpButton(false);

            //Add StandardToolbar option
            StandardToolbar toolbarPlugin = new StandardToolbar(dial, this.sps.getTableModel(), this.sps.getAccessor());
            toolbarPlugin.getConfig().setCutOption(false);
            toolbarPlugin.getConfig().setRowColorOption(false);
            this.sps.registerPlugin(toolbarPlugin, SpreadSheet.ComponentPosition.NORTH_POSITION_TOOLBAR, true);

            this.sps.setAutoResizeModeTable(4);

            this.sps.setSelectionAllowed(true, false);

            // The spreadsheet GUI fills the centre of the dialog, and pack below sizes the dialog
            // to it.
            dial.getContentPane().add(this.sps.getGUI(), BorderLayout.CENTER);

            this.sps.getController().checkEnable();

            final JLabel infoMissingRegisters = (JLabel) this.getMask().getComponent("MISSING_REGISTERS_LABEL");
            // An empty list yields a success message; otherwise the register names are joined with
            // ", " and the trailing separator is trimmed, so R3 and R7 in table T give "Warning :
            // Registers R3, R7 missing in table T".
            if (this._missingRegs.size() == 0) {
                infoMissingRegisters.setText("All Registers of model " + this._modelName + " found in the table " + tableName);
            } else {
                String info = "Warning : Registers ";
                for (int i = 0; i < this._missingRegs.size(); i++) {
                    final String regName = (String) this._missingRegs.get(i);
                    info += (regName + ", ");
                }
                info = info.substring(0, info.length() - 2) + " missing in table " + tableName;
                infoMissingRegisters.setText(info);
            }
            dial.setTitle("Registers of Model " + this._modelName);
            dial.pack();
            dial.setLocationRelativeTo((Component) this._prCont.getMask().getRootComponent());
        } catch (Exception ex) {
            logger.error("initView :", ex);
        }
    }

    /* (non-Javadoc)
     * @see com.rentatix.geodesk.generic.GDView#updateView()
     */
    @Override
    public void updateView() {
        // Builds a fresh table model over the same board model, register map and name, and hands
        // it to the existing spreadsheet so that cells are re-read; sps must already exist from
        // initView.
        modelReg = new ModelRegistersTableModel((ProductionBoardModel)this.getModel(), this._modelsData,
                this._modelName, this);
        this.sps.updateModel(modelReg);
    }

    /**
     * Called by the table model for each edited cell: rindex selects the profile from
     * getAsproProfiles and cindex selects the register from this model's register list, in the
     * same order the table model uses to display them.
     */
    public void setData(Object value,int rindex, int cindex){
        ProductionBoardModel _model = (ProductionBoardModel)getModel();
        Register register = ((List<Register>) _modelsData.get(_modelName)).get(cindex);
        Profil profil = _model.getAsproProfiles().get(rindex);
        String name = register.getName();
        String lock = _model.getProfileLock(profil);

        // A lock held by another user blocks the edit with a message; a null or empty lock, or one
        // held by the current user, lets the edit proceed.
        if (lock != null && !lock.equals("") && !lock.equals(_model.getContext().getUser())){
            JOptionPane.showMessageDialog((Component) getMask().getRootComponent(), "Cannot change value, This profil is locked by user " + lock, "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        boolean firstReg = false;
        // Changing register R1 also renames the profile, so the new value is checked first; any
        // answer other than "Ok" is shown to the user and nothing is written.
        if (name.equals("R1")) {
            String message = _model.checkFirstRegistry((String) value,profil);

            //If value already exists in another profile name
            if (!message.equals("Ok")){
                JOptionPane.showMessageDialog((Component) getMask().getRootComponent(), message, "Information", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            else{
                firstReg = true;
            }
        }

        // The profile is locked before its current value is read, and the lock is released in
        // finally, so it is freed even when an update throws.
        ArrayList<Profil> lockProfiles = new ArrayList<Profil>();
        lockProfiles.add(profil);

        _model.lockValues(lockProfiles);
        try {

        GValue oldValue = _model.getTableValue(profil, register);
        if (firstReg) {
            profil.setName((String) value);
            _model.updateProfil(profil);
        }
        // An existing value is overwritten, or deleted when the new text is empty; with no
        // existing value, a new GValue is built from the profile, register and table ids and
        // inserted, even when the text is empty.
        if (oldValue != null) {
            oldValue.setValue((String)value);
            if (value.equals("")) {
                _model.deleteTable(oldValue);
            } else {
                _model.updateTable(oldValue);
            }
        } else {
            GValue valInsert = new GValue();
            valInsert.setIdent_profile(profil.getIdent_profile());
            valInsert.setIdent_register(register.getIdent_register());
            valInsert.setValue((String) value);
            valInsert.setIdent_table(_model.getTable().getIdent_table());
            _model.insertTable(valInsert);
        }
        }
        finally {
            _model.unlockValues(lockProfiles);
        }
    }

    @Override
    public void hideView() {
        // Unregisters the mask created by initMask, so its numbered name does not stay in the
        // MaskManager after the dialog closes.
        super.hideView();
        MaskManager.instance().removeMask(this.getMask().getName());
    }
    
    public SpreadSheet getSps() {
        return sps;
    }
    
    public void setSps(SpreadSheet sps) {
        this.sps = sps;
    }
}
