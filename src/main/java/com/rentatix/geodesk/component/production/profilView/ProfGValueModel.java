package com.rentatix.geodesk.component.production.profilView;

import com.rentatix.gaia.foundation.model.Model;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.model.ProductionBoardModel;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.util.ArrayList;
import java.util.List;

/**
 * Table value model.
 *
 */
public class ProfGValueModel extends Model {

	/**
	 * Profile.
	 */
	private Profil profil_;

	/**
	 * Registers.
	 */
	private List<Register> registers_;

	/** the management board model **/
	private ProductionBoardModel model_;



	/**
	 * Constructor.
	 *
	 * @param ctx
	 *            Context of application.
	 * @param model
	 *            Production model.
	 * @param profil
	 *            The profile.
	 */
	public ProfGValueModel(GDContext ctx, ProductionBoardModel model,
			Profil profil) {
		profil_ = profil;
		model_ = model;
		// The registers are read once, and their order fixes the row index of every ProfGValue
		// built below.
		registers_ = model_.getAsproRegisters();
	}

	/**
	 * Fill the table.
	 *
	 * @return List of the profile values.
	 */
	public List<ProfGValue> getRegistersValues() {
		ArrayList<ProfGValue> regsVals = new ArrayList<>();
		// A null or empty register list gives an empty table, not null.
		if (registers_ != null && registers_.size() > 0) {
			// The row is the position in registers_, which the controller later uses to index
			// getAsproRegisters.
			int row = 0;
			for (Register reg : registers_) {
				ProfGValue regVal = new ProfGValue();
				regVal.setName(reg.getName());
				regVal.setDescription(reg.getDescription());
				// A register with no stored value is shown with an empty string.
				GValue val = model_.getTableValue(profil_, reg);
				if (val == null || "".equals(val)) {
					regVal.setValue("");
				}
				else {
					regVal.setValue(val.getValue());
				}
				regVal.setRow(row);
				regsVals.add(regVal);
				row++;
			}
		}
		return regsVals;
	}
}
