/*
 * Saves edits from the profile value table. When a Value cell changes, updateTable takes the
 * production board model and profile from the attached view and stops if another user holds the
 * profile lock. For register R1 it also stops if the model's first-register check fails. Otherwise
 * it locks the profile, then updates, deletes or inserts the stored value, and unlocks. Any
 * exception is logged and shown in an error dialog.
 */
package com.rentatix.geodesk.component.production.profilView;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.controller.GUIController;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Profil controller.
 *
 */
public class ProfGValueCtrl extends GUIController implements SubscriberI {

	private static final Logger LOGGER = Logger.getLogger(ProfGValueCtrl.class);

	/**
	 * No actions are registered and received messages are ignored; edits reach this controller
	 * through updateTable.
	 */
	@Override
	protected void initActions() {

	}
	@Override
	public void receive(Message message) {
	}

	/**
	 * Update of the table
	 *
	 * @param gVal
	 *            The edited profile value.
	 */
	public void updateTable(ProfGValue gVal) {

		try {
			/** The view. */
			ProfGValueView view = (ProfGValueView) getView();
			ProductionBoardModel prodBoardModel = view.getProdBoardModel();
			Profil profil = view.getProfil();

			// Check if the profile is locked by someone else
			String lock = prodBoardModel.getProfileLock(profil);
			// A null or empty lock, or one held by the current user, lets the edit through; any
			// other holder stops it before anything is written.
			if (lock != null && !lock.equals("")
					&& !lock.equals(prodBoardModel.getContext().getUser())) {
				JOptionPane.showMessageDialog(getParentGUI(),
						"Cannot change value, This profil is locked by user "
								+ lock, "Information",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			/** The register. */
			List<Register> registers = prodBoardModel.getAsproRegisters();
			// The row index is used as the index into the register list, so table rows must keep
			// the order in which getAsproRegisters returned the registers.
			Register register = registers.get(gVal.getRow());
			String name = register.getName();
			// Only register R1 is checked, and checkFirstRegistry must return exactly "Ok"; any
			// other string is shown as the reason and nothing is saved.
			if (name.equals("R1")) {
				String message = prodBoardModel.checkFirstRegistry(gVal
						.getValue(), profil);
				if (!message.equals("Ok")) {
					JOptionPane.showMessageDialog(getParentGUI(), message,
							"Information", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}

			// lock the profile
			ArrayList<Profil> lockProfiles = new ArrayList<Profil>();
			lockProfiles.add(profil);
			prodBoardModel.lockValues(lockProfiles);
			// The inner finally releases the lock taken just above, even when reading or writing
			// the value throws.
			try {

			// load the Table value
			GValue val = prodBoardModel.getTableValue(profil, register);
			if (val != null) {
				// if the row is already initialized
				val.setValue(gVal.getValue());
				// An empty value removes the existing stored row instead of saving an empty
				// string.
				if (gVal.getValue().equals("")) {
					prodBoardModel.deleteTable(val);
				}
				else {
					prodBoardModel.updateTable(val);
				}
			}
			else {
				// Create a new value
				GValue valInsert = new GValue();
				// With no stored row yet, a new value is built from the profile, register and
				// current table identifiers.
				valInsert.setIdent_profile(profil.getIdent_profile());
				valInsert.setIdent_register(register
						.getIdent_register());
				valInsert.setValue(gVal.getValue());
				valInsert.setIdent_table(prodBoardModel.getTable()
						.getIdent_table());
				// Insert the value
				prodBoardModel.insertTable(valInsert);
			}
			}
			finally {
				// Unlock the profile
				prodBoardModel.unlockValues(lockProfiles);
			}
		}

		catch (Exception ex) {
			// Exceptions from the lock check, the validation, locking or the write all end here
			// and are not rethrown to the table.
			LOGGER.error("updateTable ", ex);
			JOptionPane.showMessageDialog(getParentGUI(),
					"Cannot save value: " + ex.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}

	}

}
