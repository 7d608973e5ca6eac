package com.rentatix.geodesk.jobbuilder.datafiller;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderResults;
import com.rentatix.geodesk.tablescsv.ProfilCsv;

import java.util.List;

/**
 * Supplies register, common, profile and CSV data used to fill decoded template keys.
 * Implementations may return null for sources they do not hold.
 */
public interface DataFillerI {
	public List<Register> getRegisterList();

	public List<Common> getCommonsList();

	public void setRegisterList(List<Register> registerList);

	public List<GValue> getProfileValues();

	public void setProfileValues(List<GValue> profileValues);

	public NodeManager getNodeManager();

	public List<ProfilCsv> getProfileCSV();

	public List<String> getDescription();
	/**
	 * Replace les valeurs des clés décodées pour preparer le job
	 * à copier.
	 *
	 * @param jobResults
	 *            Structure résultat du decodeur
	 * @return Le status
	 */
	public Status replaceValuesForAllMatch(TemplateDecoderResults jobResults);
	

}
