/*
 * Drives a dialog that appends a numbered range of commons to the parameter model. start builds
 * and shows the view, and the dialog's OK, Apply and Cancel buttons are bound to doOk, doApply and
 * doCancel. Both OK and Apply go through updateCommons, which reads the first and last numbers,
 * refuses the whole range if any name "C"+n already exists, and otherwise adds it. The _updateOk
 * flag carries the outcome from updateCommons to doOk, so OK closes the dialog only on success.
 */
package com.rentatix.geodesk.component.parameter.controller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.component.parameter.gui.ParameterAppend;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.component.parameter.view.ParameterApppendView;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.generic.Mask;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Controller pour represent append parameter
 *
 */
public class ParameterAppendController extends SubController {

    private static final Logger  LOGGER        = Logger.getLogger(ParameterAppendController.class);
    private ParameterModel       _model         = null;
    private ParameterApppendView _view          = null;
    /**
     * Reset at the start of each updateCommons call and set true only after addCommons returns.
     */
    private boolean              _updateOk      = false;

    public ParameterAppendController(GDContext ctx, ParameterModel model, String parentMaskName) {
        super(ctx, parentMaskName, ParameterAppend.class);
        _model = model;
    }

    @Override
    public void addTargetActions() {
        // The mask root is cast to GenericDialog so its own buttons can be bound directly instead
        // of looked up by component name.
        GenericDialog dialog = (GenericDialog) getMask().getRootComponent();
        addTargetAction(dialog.getOkButton(), ActionListener.class, "doOk");
        addTargetAction(dialog.getApplyButton(), ActionListener.class, "doApply");
        addTargetAction(dialog.getCancelButton(), ActionListener.class, "doCancel");
    }

    @Override
    public String getRootMaskName() {
        return "APPEND_PARAMETER_DIALOG";
    }

    // lancement de la vue
    @Override
    public boolean start() {
        // A new view is built on each start, sharing the model and this controller's mask name.
        _view = new ParameterApppendView(_model, getMaskName());
        _view.init();
        _view.showView();
        return true;
    }

    /**
     * annulation pour les commons
     * 
     * @param message
     */
    public void doCancel(Message message) {
        // Closes without touching the model; ranges already added through Apply stay.
        passivate();
    }

    /**
     * validation pou les commons
     * 
     * @param message
     */
    public void doOk(Message message) {
        // The dialog closes only when updateCommons accepted the input.
        updateCommons();
        if (_updateOk) {
            passivate();
        }
    }

    /**
     * appliquer des modifications sur commons
     * 
     * @param message
     */
    public void doApply(Message message) {
        // Apply leaves the dialog open whatever the result.
        updateCommons();
    }

    /**
     * mettre a jour les commons par les nouveaux valeurs
     */
    public void updateCommons() {
        _updateOk = false;
        try {
            Mask mask = getMask();
            Component component = (Component) mask.getRootComponent();
            JTextField text_first = (JTextField) mask.getComponent("TEXT_FIRST");
            JTextField text_last = (JTextField) mask.getComponent("TEXT_LAST");
            // Only empty fields are caught here; non-numeric text makes parseInt throw, which is
            // reported to the user below.
            if (text_first.getText().equals("") || text_last.getText().equals("")) {
                JOptionPane.showMessageDialog(component, "Please enter numeric value for commons number...", "Error message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // si il existe deja
            String name;
            Common common;
            // The upper bound is reparsed on every pass. With first=3 and last=5 the names C3, C4
            // and C5 are checked. If first is greater than last, no name is checked.
            for (int ipar = Integer.parseInt(text_first.getText()); ipar <= Integer.parseInt(text_last.getText()); ipar++) {
                name = "C" + ipar;
                common = _model.getCommon(name);
                if (common != null) {
                    JOptionPane.showMessageDialog(component, "Parameter " + name + " already defined", "Error message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Reached only when no name in the range was found, so no existing common is
            // overwritten.
            _model.addCommons(Integer.parseInt(text_first.getText()), Integer.parseInt(text_last.getText()));
            _updateOk = true;
        } catch (NumberFormatException ex) {
            // Shown to the user but not logged; _updateOk stays false, so OK keeps the dialog
            // open.
            JOptionPane.showMessageDialog((Component) getMask().getRootComponent(), "Please enter numeric value for commons number...", "Error message", JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            // Other failures are only logged, with no message to the user.
            LOGGER.error("updateCommons ", ex);
        }
    }

}
