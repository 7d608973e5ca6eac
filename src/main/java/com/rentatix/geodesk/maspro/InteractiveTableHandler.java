package com.rentatix.geodesk.maspro;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.util.ArrayList;
import java.util.List;

/**
 * Table handler for interactive mode (wrap the various existing interactive stuff to the next brick
 * the parser).
 *
 */
public class InteractiveTableHandler extends RMIAsproTableHandler {

	/**
	 * The aspro data singleton used to load data from the
	 * one model to another.
	 */
	private AsproData _asproData;

	/**
	 * Create an InteractiveTableHandler.
	 * @param ctx
	 * @param asproData
	 *            the aspro data singleton (used to get profiles and values).
	 *
	 */
	public InteractiveTableHandler(GDContext ctx, String idOracle, String idXml, AsproData asproData) {
		super(ctx, idOracle, idXml);
		_asproData = asproData;
	}

	/**
	 * Returns the profiles.
	 *
	 * @see com.rentatix.geodesk.maspro.RMIAsproTableHandler#loadProfiles()
	 */
	public List loadProfiles() {
		return _asproData.getProfiles(_table, false);
	}

	/**
	 * Returns the registers.
	 *
	 * @see com.rentatix.geodesk.maspro.RMIAsproTableHandler#loadRegisters()
	 */
	public List loadRegisters() {
		return _asproData.getRegisters(_table);
	}

	/**
	 * returs all values for a register.
	 */
	public List loadRegisterValues(Object register) {
		List<GValue> values ;
		// register must be a Register, or the cast throws.
		values = _asproData.getRegisterValues((Register) register);

		return values;
	}
	/**
	 * returns all values for a profile.
	 */
	public List loadProfilValues(Object profil) {
		List<GValue> values;

		values = _asproData.getProfileValues((Profil) profil);
		return values;
	}

	/**
	 * Modify the values of the table.
	 * @param update
	 * @param insert
	 * @param delete
	 */
	public void modifyTableValues(ArrayList<GValue> update, ArrayList<GValue> insert, ArrayList<GValue> delete, String user) {
		// Inserts go first, then updates, then deletes, and empty lists are skipped. Any failure,
		// a null list included, is logged and rethrown as an unchecked exception. Unlike the base
		// class, insert is called with false.
		try {

			DataServiceI dataservice = (DataServiceI)getContext().getInput(ServiceManager.class).get("DATA");
			if ( insert.size() > 0)
				dataservice.insert(insert, false);
			if( update.size() > 0)
			{
				dataservice.update(update);
			}
			if( delete.size() > 0)
			{
				dataservice.delete(delete);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
			throw new RuntimeException(e);
		}
	}


	/**
	 * Get the value of a given profile for a given register.
	 *
	 * @param profile
	 *            profile to get value for.
	 * @param register
	 *            register to get value for.
	 * @param registerValues
	 *            List of register values.
	 * @return the value found or null if none is found.
	 */
	public GValue getValue(Profil profile, Register register, List<GValue> registerValues) {
		GValue val ;

		// registerValues is ignored, and the value comes from AsproData.
		val = _asproData.getValue(profile, register);
		return val;
	}

}
