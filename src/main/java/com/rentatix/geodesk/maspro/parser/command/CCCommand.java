/*
 * Sets one common, named "C" plus its parsed number, to the text in _arg2, reserving it for the
 * current user during the update. Missing data or any exception makes execute return false.
 */
package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Use to change the value of a common
 */
public class CCCommand extends CommonCommand
{
	private static final Logger LOGGER = Logger.getLogger(CCCommand.class);
	/**
	 *executed command 
	 */
	public boolean execute()
	{
		try{

		// For example, common number 7 becomes "C7", which is matched against each common's "name"
		// property.
		String comName = "C"+this._commonNumber;
		AsproTable appliedParameter = this._data.getParameter();
		if (appliedParameter == null) {
			LOGGER.error("GeoMaspro error: no common found for "+comName);
			return false;
		}
		List commons = _data.loadCommons();
		
		Common common = (Common) DataUtilities.getData(commons,
				"name", comName);
		if (commons == null || commons.isEmpty()) {
			return false;
		}
		
		String val = this._arg2;
		ArrayList comAsList = new ArrayList();
		comAsList.add(common);
		_data.reserveCommons(comAsList, _data.getUser());
		
		if (common == null) {
			LOGGER.error("GeoMaspro error: no common found for "+comName);
			return false;
		}
		try {
			common.setValue(val);
			_data.updateCommon(common);
		} finally {
			_data.unlockCommons(comAsList, _data.getUser());
		}
		}catch (Exception e)
		{
			LOGGER.error("Cannot get the common",e);
			return false;
		}
		return true;
	}
}
