/*
 * Fills decoded template register keys with values from one CSV profile row. The caller supplies
 * all rows and the column titles, then picks a row with setPrCSV. It must then call
 * getCSVValuesForProfile to pair each title with that row's cell before calling
 * replaceValuesForAllMatch. The delegate matches those titles against the decoded keys.
 */
package com.rentatix.geodesk.jobbuilder.datafiller;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderProperties;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderResults;
import com.rentatix.geodesk.tablescsv.ProfilCsv;
import com.rentatix.geodesk.tablescsv.ValueCsv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataFillerCSV implements DataFillerI {

	private List<ProfilCsv> profCSV_;
	private List<String> titles_;
	private ProfilCsv prCSV_;
	/**
	 * Title/value pairs for the selected row; null until getCSVValuesForProfile runs, and rebuilt
	 * on each call.
	 */
	private List<ValueCsv> csvValuesForProfil_;
	private static final Logger LOGGER = Logger.getLogger(DataFillerCSV.class);

	public DataFillerCSV(List<ProfilCsv> profCSV, List<String> titles) {
		profCSV_ = profCSV;
		titles_ = titles;
	}

	@Override
	public List<Register> getRegisterList() {
		return null;
	}

	@Override
	public List<Common> getCommonsList() {
		return null;
	}

	@Override
	public void setRegisterList(List<Register> registerList) {

	}

	@Override
	public List<GValue> getProfileValues() {
		return null;
	}

	@Override
	public void setProfileValues(List<GValue> profileValues) {

	}

	@Override
	public NodeManager getNodeManager() {
		return null;
	}

	@Override
	public List<ProfilCsv> getProfileCSV() {
		return profCSV_;
	}

	@Override
	public List<String> getDescription() {
		return titles_;
	}

	public ProfilCsv getPrCSV() {
		return prCSV_;
	}

	public void setPrCSV(ProfilCsv prCSV) {
		prCSV_ = prCSV;
	}

	// pour monter les bonnes valeurs
	public void getCSVValuesForProfile() {
		// Titles and row cells are paired by position, so the row must hold at least as many
		// values as there are titles. With titles ["REG","SITE"] and row ["P1","Paris"], the list
		// gets REG=P1 and SITE=Paris, both tagged with P1, the row's first cell.
		int ind = 0;
		csvValuesForProfil_ = new ArrayList<ValueCsv>();
		for (String title : titles_) {
			ValueCsv csvVal = new ValueCsv();
			csvVal.setDescription(title);
			csvVal.setValue(prCSV_.getValues().get(ind));
			// Attention here csvVal.setProfilName pour le Jobname (nom avec les
			// numberPopin)
			csvVal.setProfilName(prCSV_.getValues().get(0));
			csvValuesForProfil_.add(csvVal);
			ind++;
		}
	}

	@Override
	public Status replaceValuesForAllMatch(TemplateDecoderResults jobResults) {
		Status st = null;

		// Only register keys are filled; when the decoder found none, the row is not consulted and
		// success is returned.
		if (jobResults.getRegisterMap().size() > 0) {
			st = getRegisterValuesForDecodedKeys(jobResults.getRegisterMap(), prCSV_);
			if (st.hasFailed()) {
				LOGGER.error("Cannot get the values of the registers: " + st.getShortMsg());
				return st;
			}
		}
		return Status.fromSuccess();
	}

	public Status getRegisterValuesForDecodedKeys(final Map<String, List<TemplateDecoderProperties>> registerMap,
			ProfilCsv prCSV) {

		// An empty key map succeeds before the row is checked, so a missing row is an error only
		// when there are keys to fill.
		if (registerMap.size() == 0) {
			return Status.fromSuccess();
		} else if (prCSV == null) {

			return Status.fromError("Error: You have no register defined.");
		} else {
			Status st = getRegistersValueForProfile(registerMap, prCSV);
			if (st.hasFailed()) {
				return st;
			} else {
				return Status.fromSuccess();

			}
		}
	}

	/**
	 * Values come from the list built by getCSVValuesForProfile, not from the prCSV argument. That
	 * method must therefore have run after the row was chosen; otherwise setCSVValues receives
	 * null and returns an error.
	 */
	public Status getRegistersValueForProfile(final Map<String, List<TemplateDecoderProperties>> map, ProfilCsv prCSV) {
		final DataFillerValueI<ValueCsv> delegate = new DataFillerValueI<ValueCsv>() {
			@Override

			public void setValue(String valueName, ValueCsv value, String message) {

				List<TemplateDecoderProperties> djvList = map.get(valueName);
				for (TemplateDecoderProperties d : djvList) {
					String v;
					// setCSVValues always passes a null message, so label properties are set to
					// null and the others get the CSV cell value.
					if (message != null && message.startsWith("WARNING")) {
						v = message;
					} else if (d.isLabel()) {
						v = message;
					} else {
						v = value.getValue();
					}
					d.setValue(v);
				}
			}

			@Override
			public boolean acceptValue(String valueName) {
				if (map.get(valueName) != null) {
					return true;
				} else {
					return false;
				}

			}
		};
		Status st = setCSVValues(csvValuesForProfil_, delegate);
		if (st.hasFailed()) {
			return st;
		}

		return Status.fromSuccess();
	}

	/**
	 * Each pair is offered under its title. Pairs whose title is not a decoded key are skipped,
	 * and decoded keys with no matching title keep their existing value.
	 */
	public Status setCSVValues(List<ValueCsv> csvValues, final DataFillerValueI<ValueCsv> delegate) {
		if (csvValues == null) {

			return Status.fromError("The list of other Values is empty.");
		} else {
			Iterator<ValueCsv> iter = csvValues.iterator();
			while (iter.hasNext()) {
				String message = null;

				ValueCsv stValue = iter.next();
				String desk = stValue.getDescription();
				if (delegate.acceptValue(desk)) {
					delegate.setValue(desk, stValue, message);
				}
			}
		}
		return Status.fromSuccess();
	}

}
