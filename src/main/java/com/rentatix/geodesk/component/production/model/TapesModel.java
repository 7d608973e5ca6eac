/*
 * Keeps a table model over the process manager's node table and edits the register values of tape
 * and Aspro profiles. init subscribes to node, profile and register messages, and close removes
 * exactly the same subscriptions. The update methods build GValue lists and send them in one
 * updateTable call. A value goes to the update list when its profile already has a value in the
 * target register, and to the insert list otherwise. Allocation writes one libri file per tape
 * series through LibriBDGenerator, naming each file from a template whose #n# placeholders are
 * filled from register values. The selection methods filter the profiles of a tapes table by their
 * R2 value and by numeric or alphabetical limits on other registers.
 */
package com.rentatix.geodesk.component.production.model;

import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.jobbuilder.decoder.re.RE;
import com.rentatix.geodesk.jobbuilder.decoder.re.REMatch;
import com.rentatix.geodesk.util.GeoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class TapesModel extends GenericTableModel {
	/**
	 * Supplies the node table, the process node whose id keys the Node subscription, and the
	 * models searched by getModelById.
	 */
	private ProcessManager _processMgr;

	private static final Logger LOGGER = Logger.getLogger(TapesModel.class);

	/**
	 * constructor
	 * 
	 * @param ctx
	 * @param processMgr
	 */
	public TapesModel(GDContext ctx, ProcessManager processMgr) {
		super(ctx);
		// Both fields must be set before init runs, because init reads _processMgr and _nodeTable.
		_processMgr = processMgr;

		// create the table for the infos of the processes
		_nodeTable = _processMgr.getTableNode();

		// close unsubscribes from the same UPDATECONFIG topic.
		Messaging.instance().subscribe(this, "UPDATECONFIG");
		init();
	}

	@Override
	public void init() {
		// The table is created from _nodeTable before its data is loaded into _table.
		createTable(_nodeTable);
		// update table
		_asproData.loadTableData(_table);

		// subscribe to table node registers and profiles
		subscribe(Node.class.getName(), null, "" + _processMgr.getProcessNode().getId(), false, "file", null);

		// When getTable returns null, the profile and register subscriptions are skipped here and
		// in close alike.
		AsproTable table = getTable();

		if (table != null) {
			// subscribe to table node registers and profiles
			subscribe(Profil.class.getName(), null, "" + table.getIdent_table(), true, null, null);
			subscribe(Register.class.getName(), null, "" + table.getIdent_table(), false, null, null);
		}
	}

	@Override
	public void close() {
		// unsubscribe
		Messaging.instance().unsubscribe(this, "UPDATECONFIG");
		// The arguments must match the subscribe call in init exactly, or the subscription would
		// stay registered.
		unsubscribe(Node.class.getName(), null, "" + _processMgr.getProcessNode().getId(), false, "file",
				null);

		AsproTable table = getTable();

		if (table != null) {
			// unsubscribe to table node registers and profiles
			unsubscribe(Profil.class.getName(), null, "" + table.getIdent_table(), true, null, null);
			unsubscribe(Register.class.getName(), null, "" + table.getIdent_table(), false, null, null);
		}
	}

	/**
	 * get the process manager
	 * 
	 * @return
	 */
	public ProcessManager getProcessManager() {
		return _processMgr;
	}

	/**
	 * Linear scan of the manager's models that returns the first node with this id, or null when
	 * none matches.
	 */
	public Node getModelById(int id) {
		Iterator<Node> iter = _processMgr.getModels().iterator();

		while (iter.hasNext()) {
			Node model = iter.next();
			if (model.getId() == id) {
				return model;
			}
		}
		return null;
	}

	/**
	 * get tape id
	 * 
	 * @param id
	 * @return
	 */
	public Node getTapesById(int id) {

		// Searches the project's tapes table rather than the process manager's models, and returns
		// null when no tape has the id.
		List<Node> tapesElem = _projectData.getTableTapes();

		Iterator<Node> iter = tapesElem.iterator();

		while (iter.hasNext()) {
			Node tapes = iter.next();
			if (tapes.getId() == id) {
				return tapes;
			}
		}

		return null;
	}

	/**
	 * update of the registers for a allocation tapes
	 * 
	 * @param tapesTable
	 * @param series
	 * @param nbCounts
	 * @param dataProfiles
	 * @param tapProcessingField
	 * @param tapCommentField
	 * @param tapFlagField
	 */
	public void updateAllocateTapes(AsproTable tapesTable, List<TapesStructure> series, int[] nbCounts,
			List<Profil> dataProfiles, String tapProcessingField, String tapCommentField, String tapFlagField) {

		try {

			// get register and values in asprotable
			ArrayList<GValue> modsInsert = new ArrayList<>();
			ArrayList<GValue> modsUpdate = new ArrayList<>();

			List<Register> registers = getRegisters(tapesTable);
			List<GValue> values;

			// series, dataProfiles and nbCounts are read in parallel by index i, so both other
			// inputs need at least series.size() entries; null series entries are skipped.
			for (int i = 0; i < series.size(); i++) {
				TapesStructure tapStruct = series.get(i);
				if (tapStruct != null) {
					List<Profil> tapes = tapStruct.getSerie();

					// update the asproTable
					Profil profile = dataProfiles.get(i);

					for (int j = 0; j < tapes.size(); j++) {
						Profil tape = tapes.get(j);

						// Each tape gets up to six values: k=0 processing goes to registers[1],
						// k=1 profile name to registers[2], k=2 count to registers[3], k=3 rank
						// j+1 to registers[4], k=4 comment to registers[5], and k=5 flag to
						// register R20. A series of three tapes gets the ranks "1", "2" and "3".
						for (int k = 0; k < 6; k++) {
							GValue val = new GValue();
							val.setIdent_profile(tape.getIdent_profile());
							val.setIdent_table(tape.getIdent_table());

							if (k == 0) {
								// An empty processing, comment or flag field skips that value
								// before any register is looked up.
								if (tapProcessingField.equals(""))
									continue;
								else {
									String value = tapProcessingField;
									val.setValue(value);
								}
							} else if (k == 1)
								val.setValue(profile.getName());
							else if (k == 2)
								val.setValue(String.valueOf(nbCounts[i]));
							else if (k == 3)
								val.setValue(String.valueOf((j + 1)));
							else if (k == 4) {
								if (tapCommentField.equals(""))
									continue;
								else {
									String value = tapCommentField;
									val.setValue(value);
								}
							} else if (k == 5) {
								if (tapFlagField.equals(""))
									continue;
								else {
									String value = tapFlagField;
									val.setValue(value);
								}
							}

							// register, looked up after the value: R20 only when a flag is given
							Register register = (k == 5) ? getRegisterByName(registers, "R20") : registers.get(k + 1);
							val.setIdent_register(register.getIdent_register());

							// A null value, such as a profile without a name, is neither inserted
							// nor updated.
							if (val.getValue() != null) {
								// The register's values are read again for every value, and the
								// match is made on the tape's profile id alone.
								values = getRegisterValues(register);
								boolean found = false;

								if (values != null) {
									Iterator<GValue> iter = values.iterator();

									while (iter.hasNext()) {
										GValue val2 = iter.next();
										if (val2.getIdent_profile() == tape.getIdent_profile()) {
											found = true;
											break;
										}
									}
								}

								if (found) {
									modsUpdate.add(val);
								} else {
									modsInsert.add(val);
								}
							}
						}
					}
				}
			}

			// All inserts and updates for every series go in a single call; a false result or any
			// exception is only logged.
			boolean retour = updateTable(modsInsert, modsUpdate, null, null);
			if (!retour) {
				LOGGER.error("updateAllocateTapes:updateTable -probleme");
			}
		} catch (Exception ex) {
			LOGGER.error("updateAllocateTapes: ", ex);
		}
	}

	/**
	 * update Register of Aspro table : NAME/LABEL: case profile and combine Reg
	 * 
	 * @param selectedProfiles
	 * @param nameReg
	 * @param series
	 * @param tapTypeField
	 */
	public void updateAllocateAspro(List<Profil> selectedProfiles, String nameReg, List<TapesStructure> series,
			String tapTypeField) {

		try {
			List<Register> registers = getAsproRegisters();
			Register register = getRegisterByName(registers, nameReg);
			// The register's existing values are read once, before the loop, and serve only to
			// choose between insert and update.
			List<GValue> values = getRegisterValuesOnTable(register);
			ArrayList<GValue> modsUpdate = new ArrayList<>();
			ArrayList<GValue> modsInsert = new ArrayList<>();
			ArrayList<Profil> profilesUpdate = new ArrayList<>();
			boolean found = false;

			for (int i = 0; i < series.size(); i++) {
				// selectedProfiles is indexed by series position, so it needs at least
				// series.size() entries.
				Profil profile = selectedProfiles.get(i);
				TapesStructure tapStruct = series.get(i);

				if (tapStruct != null) {
					List<Profil> serie = tapStruct.getSerie();
					String prefix = tapStruct.getPrefix();
					// create_value
					Profil tape1 = serie.get(0);
					// tape2 is null when the series holds one tape. serie.get(0) requires a
					// non-empty series.
					Profil tape2 = (serie.size() == 1) ? null : serie.get(serie.size() - 1);
					// tapesType is the trimmed text before the first ':'. Without a ':', substring
					// throws and the catch below logs it.
					int index = tapTypeField.indexOf(":", 0);
					String tapesType = tapTypeField.substring(0, index).trim();
					String value;
					if (prefix.equals("")) {
						value = (tape2 == null) ? tapesType + tape1.getName()
								: tapesType + tape1.getName() + "-" + tapesType + tape2.getName();
					} else {
						value = (tape2 == null) ? tapesType + tape1.getName().substring(prefix.length())
								: tapesType + tape1.getName().substring(prefix.length()) + "-" + tapesType
										+ tape2.getName().substring(prefix.length());
					}
					if (!prefix.equals("")) {
						value = "PREFIX=" + prefix + ", " + value;
					}
					GValue val = new GValue();
					val.setIdent_profile(profile.getIdent_profile());
					val.setIdent_register(register.getIdent_register());
					val.setIdent_table(profile.getIdent_table());
					val.setValue(value);
					// For R1, the in-memory profile is renamed too, and the profile is passed to
					// updateTable so the name change is saved with the values.
					if (nameReg.equals("R1")) { // update profile name
						profilesUpdate.add(profile);
						profile.setName(value);
					}

					// found is reset for each series, since it is declared outside the loop.
					found = false;
					if (values != null) {
						Iterator<GValue> iter = values.iterator();

						while (iter.hasNext()) {
							GValue val2 = iter.next();
							if (val2.getIdent_profile() == profile.getIdent_profile()) {
								found = true;
								break;
							}
						}
					}

					if (found) {
						modsUpdate.add(val);
					} else {
						modsInsert.add(val);
					}
				}
			}

			boolean retour = updateTable(modsInsert, modsUpdate, null, profilesUpdate);
			if (!retour) {
				LOGGER.error("updateAllocateAspro:updateTable -probleme");
			}

		} catch (Exception ex) {
			LOGGER.error("updateAllocateAspro:", ex);
		}
	}

	/**
	 * update Register of Aspro table : NAME/LABEL: case profile and combine Reg
	 * 
	 * @param selectedProfiles
	 * @param nameReg
	 * @param updateValues
	 */
	public void updateLibriINMRG(List<Profil> selectedProfiles, String nameReg, List<String> updateValues) {

		try {
			List<Register> registers = getAsproRegisters();
			Register register = getRegisterByName(registers, nameReg);
			ArrayList<GValue> modsUpdate = new ArrayList<>();
			ArrayList<GValue> modsInsert = new ArrayList<>();
			ArrayList<Profil> profilesUpdate = new ArrayList<>();
			List<GValue> values = getRegisterValues(register);
			boolean found = false;

			for (int i = 0; i < selectedProfiles.size(); i++) {
				Profil profile = selectedProfiles.get(i);

				// updateValues is read in parallel with selectedProfiles, so it needs the same
				// number of entries.
				String value = updateValues.get(i);
				GValue val = new GValue();
				val.setIdent_profile(profile.getIdent_profile());
				val.setIdent_register(register.getIdent_register());
				val.setIdent_table(profile.getIdent_table());
				val.setValue(value);
				if (nameReg.equals("R1")) { // update profile name
					profilesUpdate.add(profile);
					profile.setName(value);
				}

				found = false;
				if (values != null) {
					Iterator<GValue> iter = values.iterator();

					while (iter.hasNext()) {
						GValue val2 = iter.next();
						if (val2.getIdent_profile() == profile.getIdent_profile()) {
							found = true;
							break;
						}
					}
				}

				if (found) {
					modsUpdate.add(val);
				} else {
					modsInsert.add(val);
				}
			}

			updateTable(modsInsert, modsUpdate, null, profilesUpdate);

		} catch (Exception ex) {
			LOGGER.error("updateLibriINMRG:", ex);

		}
	}

	/**
	 * create the libry *.bd for a allocation
	 * 
	 * @param tapTypeField
	 * @param selectedProfiles
	 * @param modelName
	 * @param st
	 * @param series
	 * @param otherParamField
	 * @param libriName
	 * @param libriPath
	 * @param fr
	 */
	public void updateAllocateLibri(String tapTypeField, List<Profil> selectedProfiles, String modelName, boolean st,
			List<TapesStructure> series, String otherParamField, String libriName, String libriPath, JFrame fr) {

		try {

			// Files go into a subdirectory named after the model, which is created, with any
			// parents, when missing.
			libriPath = libriPath + File.separator + modelName;
			File dir = new File(libriPath);
			if (!dir.exists()) {
				boolean ok = dir.mkdirs();
				if (!ok) {
					JOptionPane.showMessageDialog(fr, "Cannot write libri *.bd\n Cannot create the directory "
							+ libriPath, "Error Message", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// test of extension : must be .lbd
			String extension = ".lbd";
			// Any dot in the name counts as an extension: "lib_#1#" becomes "lib_#1#.lbd", while
			// "a.b" is left unchanged.
			int index = libriName.indexOf(".", 0);
			if (index == -1) {
				libriName = libriName + extension;
			}
			int nb = series.size();

			// get Names of Libris
			String[] libriNames = getLibriNames(libriName, libriPath, selectedProfiles, nb, fr);

			// The parameter string is built once and shared by every series.
			String otherParams = createParametersForAll(otherParamField, st);

			for (int i = 0; i < series.size(); i++) {
				TapesStructure tapStruct = series.get(i);

				if (tapStruct != null) {

					// create lbd Name
					libriName = libriNames[i];
					// status is read straight after construction, so writing the file is finished
					// by then.
					LibriBDGenerator libriBD = new LibriBDGenerator(tapTypeField, tapStruct, otherParams, libriName, fr);

					int status = libriBD.getStatus();
					// A failed write shows a dialog and stops the loop, so later series are not
					// written, while files already written stay on disk.
					if (status == -1) {
						JOptionPane.showMessageDialog(fr, "Cannot write to " + libriName, "Error Message",
								JOptionPane.ERROR_MESSAGE);

						return;
					}
				}
			}

		} catch (Exception ex) {
			LOGGER.error("updateAllocateLibri: ", ex);
		}

	}

	/**
	 * crete parameters for a libri.bd
	 * 
	 * @param otherParameters
	 * @param staged
	 * @return
	 */
	private String createParametersForAll(String otherParameters, boolean staged) {
		String parameters = "";
		// Examples: ("A=1,", true) gives "A=1, STG"; ("A=1", true) gives "A=1,STG"; ("", true)
		// gives "STG"; ("A=1,", false) gives "A=1".
		if (!otherParameters.equals("")) {
			parameters = otherParameters;
		}
		if (staged) {
			if (parameters.equals(""))
				parameters = "STG";
			else {
				if (parameters.endsWith(","))
					parameters += " " + "STG";
				else
					parameters += "," + "STG";
			}
		} else {
			if (parameters.endsWith(",")) {
				// Only one trailing comma is removed.
				parameters = parameters.substring(0, parameters.length() - 1);
			}
		}
		return parameters;
	}

	/**
	 * get the name of the Libri
	 * 
	 * @param libri
	 * @param dir
	 * @param selectedProfiles
	 * @param nb
	 * @return
	 */
	private String[] getLibriNames(String libri, String dir, List<Profil> selectedProfiles, int nb, JFrame fr) {
		String[] nameLibris = new String[nb];

		try {
			// Placeholders have the form '#', digits, '#', such as "#12#". Each one is resolved to
			// a register name by GeoUtils.getRegisterName.
			RE regexparser = new RE("#\\d+#");
			REMatch[] regs = regexparser.getAllMatches(libri);

			String[] regsValue = new String[regs.length];
			// Rows are placeholders in order of appearance and columns are profiles, so
			// regsForProfile[i][j] replaces placeholder i for profile j.
			String[][] regsForProfile = new String[regs.length][nb];

			for (int i = 0; i < regs.length; i++) {
				String regIndication = regs[i].toString();

				String regName = GeoUtils.getRegisterName(regIndication);
				// A placeholder that resolves to no register name shows a dialog and makes the
				// whole call return null.
				if (regName == null) {
					JOptionPane.showMessageDialog(fr,
							"Cannot write libri *.bd\n" + "Not good format for  " + regIndication, "Error Message",
							JOptionPane.ERROR_MESSAGE);
					return null;
				}

				// R1 is filled from the profiles' current names rather than from stored register
				// values.
				if (regName.equals("R1")) {
					for (int j = 0; j < nb; j++) {
						Profil profile = selectedProfiles.get(j);
						regsForProfile[i][j] = profile.getName();
					}
				} else {
					// Any other register's stored values are looked up per profile, and a profile
					// without a value contributes an empty string.
					Register register = getRegisterByName(getAsproRegisters(), regName);
					List<GValue> values = getRegisterValues(register);

					if (values == null) {
						JOptionPane.showMessageDialog(fr, "Cannot write libri *.bd\n"
								+ "Cannot find the value for the register " + register.getName(), "Error Message",
								JOptionPane.ERROR_MESSAGE);

						return null;
					}
					// register to string
					for (int j = 0; j < selectedProfiles.size(); j++) {
						Profil profile = selectedProfiles.get(j);

						GValue val = getValueByIdProfile(values, profile.getIdent_profile());

						regsForProfile[i][j] = (val == null) ? "" : val.getValue();
					}
				}
			}

			// change libri
			for (int i = 0; i < nb; i++) {
				String libriNew = libri;
				// regsValue is used only for its length, which equals the number of matches.
				for (int j = 0; j < regsValue.length; j++) {
					String name = regsForProfile[j][i];
					// Each call replaces the leftmost remaining placeholder, so applying row j in
					// order fills the placeholders left to right. For example, the template
					// "L_#1#_#3#.lbd" gives "L_P7_X.lbd" if its rows hold "P7" and "X" for that
					// profile.
					libriNew = regexparser.substituteFirstMatch(libriNew, name);
				}
				// The directory and the system file separator are put in front of each name,
				// giving full paths ready for LibriBDGenerator.
				nameLibris[i] = dir + System.getProperty("file.separator") + libriNew;
			}

			return nameLibris;
		} catch (Exception ex) {
			// Any exception while building the names shows a dialog and returns null.
			JOptionPane.showMessageDialog(fr, "Cannot write libri *.bd\n" + "Cannot create libri name " + libri,
					"Error Message", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * get the seleted tapes : r2 -> tapes_processing rSel -> regsel === rMin ->
	 * valeur_mnm rMax -> valeur_max
	 * 
	 * @param tapes
	 * @param processName
	 * @param limitMax
	 * @param limitMin
	 * @param regSel
	 * @param regMin
	 * @param regMax
	 * @return
	 */
	public List<Profil> getSelectedTapes(AsproTable tapes, String processName, int limitMax, int limitMin,
			String regSel, String regMin, String regMax) {

		// Adds the candidates first, then removes the tapes whose range misses the limits.
		List<Profil> selectedTapes = new ArrayList<>();

		List<Profil> profiles = getProfiles(tapes);

		// get r2, regSel, rMin, rMax
		List<Register> registers = getRegisters(tapes);
		Register r2 = getRegisterByName(registers, "R2"); // tapes_processing
		Register rSel = getRegisterByName(registers, regSel);
		Register rMin = getRegisterByName(registers, regMin); // minimum
		Register rMax = getRegisterByName(registers, regMax); // maximum

		// get r2 values: only tape_processing:processName
		List<GValue> r2Values = getRegisterValues(r2, processName);

		if (r2Values != null) {
			// A tape is a candidate when its R2 value matches processName and it has any value in
			// rSel; the rSel value itself is not inspected.
			List<GValue> selectionValues = getRegisterValues(rSel);

			Iterator<GValue> itR2 = r2Values.iterator();

			while (itR2.hasNext()) {
				GValue valr2 = itR2.next();
				GValue valSel = getValueByIdProfile(selectionValues, valr2.getIdent_profile());

				if (valSel != null) {
					selectedTapes.add(getProfileById(profiles, valr2.getIdent_profile()));
				}
			}
		}

		List<GValue> rMinValues = getRegisterValues(rMin);

		if (rMinValues != null) {
			Iterator<GValue> iter = rMinValues.iterator();
			while (iter.hasNext()) {
				GValue value = iter.next();
				try {
					// A value that does not parse is ignored, so it never removes its tape.
					double val = Double.parseDouble(value.getValue());
					// The two removal passes keep the tapes whose [min, max] range overlaps
					// [limitMin, limitMax]. With limits 100..200, a tape with min 150 and max 300
					// stays, a min of 250 removes it, and a max of 80 removes it.
					if (val > limitMax) {
						Profil profile = getProfileById(profiles, value.getIdent_profile());
						selectedTapes.remove(profile);
					}
				} catch (Exception e) {

				}
			}
		}

		List<GValue> rMaxValues = getRegisterValues(rMax);

		if (rMaxValues != null) {
			Iterator<GValue> iter = rMaxValues.iterator();
			while (iter.hasNext()) {
				GValue value = iter.next();
				try {
					double val = Double.parseDouble(value.getValue());
					if (val < limitMin) {
						Profil profile = getProfileById(profiles, value.getIdent_profile());
						selectedTapes.remove(profile);
					}
				} catch (Exception e) {

				}
			}
		}

		return selectedTapes;
	}

	/**
	 * get the seleted tapes : r2 -> tapes_processing r -> regsel
	 * 
	 * @param tapes
	 * @param processName
	 * @param limitMax
	 * @param limitMin
	 * @param reg
	 * @return
	 */
	public List<Profil> getSelectedTapes(AsproTable tapes, String processName, int limitMax, int limitMin, String reg) {

		List<Profil> selectedTapes = new ArrayList<>();
		try {
			List<Profil> profiles = getProfiles(tapes);

			// get r2
			List<Register> registers = getRegisters(tapes);
			Register r2 = getRegisterByName(registers, "R2"); // tapes_processing
			Register r = getRegisterByName(registers, reg);

			List<GValue> r2Values = getRegisterValues(r2);
			List<GValue> selectedValues = getRegisterValues(r);

			if (r2Values != null) {

				// The R2 values are narrowed to processName through DataUtilities.getDataList on
				// the "value" field.
				List<GValue> processValues = DataUtilities.getDataList(r2Values, "value", processName);
				Iterator<GValue> iter = processValues.iterator();

				while (iter.hasNext()) {
					GValue processValue = iter.next();

					// A tape with no value in reg gets a null here; the inner catch then skips it,
					// as it does a value that does not parse.
					GValue value = getValueByIdProfile(selectedValues, processValue.getIdent_profile());
					try {
						double val = Double.parseDouble(value.getValue());
						// Both bounds are inclusive: with limits 10..20, the values 10 and 20 are
						// both selected.
						if (val >= limitMin && val <= limitMax) {
							selectedTapes.add(getProfileById(profiles, processValue.getIdent_profile()));
						}
					} catch (Exception e) {

					}
				}
			}

		} catch (Exception ex) {
			LOGGER.error("getSelectedTapes :", ex);

		}

		return selectedTapes;
	}

	/**
	 * get the seleted tapes for LINES: r2 -> libri r -> regsel
	 * 
	 * @param tapes
	 * @param processName
	 * @param limitMax
	 * @param limitMin
	 * @param reg
	 * @return
	 */
	public List<Profil> getSelectedTapesForLines(AsproTable tapes, String processName, String limitMax, String limitMin,
			String reg) {

		List<Profil> selectedTapes = new ArrayList<>();
		try {
			List<Profil> profiles = getProfiles(tapes);

			// get r2
			List<Register> registers = getRegisters(tapes);
			Register r2 = getRegisterByName(registers, "R2"); // libri
			Register r = getRegisterByName(registers, reg);

			List<GValue> r2Values = getRegisterValues(r2);
			List<GValue> selectedValues = getRegisterValues(r);

			// test of limit : numeric CASE, alphanumeric CASE
			double limin = -1;
			// Numeric mode needs both limits to parse as doubles and to pass checkDoubleIsNumeric.
			// "1e3" parses as 1000 but contains 'e', so it selects alphabetical mode.
			double limax = -1;
			boolean numeric = true;
			try {
				limin = Double.parseDouble(limitMin);
				int type1 = checkDoubleIsNumeric(limitMin);
				if (type1 == 2) {
					numeric = false;
				}
				limax = Double.parseDouble(limitMax);
				int type2 = checkDoubleIsNumeric(limitMax);
				if (type2 == 2) {
					numeric = false;
				}
			} catch (Exception e) {
				numeric = false;
			}

			// When R2 has no values, the empty list is returned; null is returned only when the
			// outer catch is reached.
			if (r2Values != null) {

				List<GValue> processValues = DataUtilities.getDataList(r2Values, "value", processName);
				Iterator<GValue> iter = processValues.iterator();

				while (iter.hasNext()) {
					GValue processValue = iter.next();

					GValue value = getValueByIdProfile(selectedValues, processValue.getIdent_profile());
					try {
						if (numeric) {
							// value : numeric?
							try {

								// A value that does not parse falls back to its leading run of
								// digits.
								double val = Double.parseDouble(value.getValue());

								if (val >= limin && val <= limax) {
									selectedTapes.add(getProfileById(profiles, processValue.getIdent_profile()));
								}
							} catch (Exception ex) { // the value is
								// alphanumeric
								String val = value.getValue();
								// Example: "120A" is compared as 120. A value with no leading
								// digit, such as "A12" or "-5x", is not selected.
								int leng = val.length();
								int i;
								for (i = 0; i < leng; i++) {
									Character car = val.charAt(i);
									if (!Character.isDigit(car)) {
										break;
									}
								}
								if (i != 0) {
									String val2 = val.substring(0, i); // only
									// numeric
									try {
										double val2Num = Double.parseDouble(val2);
										if (val2Num >= limin && val2Num <= limax) {
											selectedTapes.add(getProfileById(profiles, processValue.getIdent_profile()));
										}
									} catch (Exception ex2) {
									}
								}
							}
						} else { // alphanumeric: alphabetic sort
							String val = value.getValue();

							// Alphabetical mode uses String.compareTo with inclusive bounds. With
							// limits "1" and "2", the value "10" is selected because it sorts
							// between them.
							int val1 = val.compareTo(limitMin);
							int val2 = val.compareTo(limitMax);

							if (val1 >= 0 && val2 <= 0) {
								selectedTapes.add(getProfileById(profiles, processValue.getIdent_profile()));
							}
						}
					} catch (Exception e) {

					}
				}
			}
			return selectedTapes;

		} catch (Exception ex) {
			LOGGER.error("getSelectedTapesForLines;", ex);
		}

		return null;
	}

	/**
	 * check if a double is numeric 1: ok 2: error
	 * 
	 * @param str
	 * @return
	 */
	public int checkDoubleIsNumeric(String str) {
		// Returns 1 for null, for an empty string, and for strings made of digits with at most one
		// '.' and an optional leading '-' or '+'. Returns 2 at the first other character: "-12.5"
		// gives 1, while "1.2.3" and "+-1" give 2.
		int type = 1;
		if (str != null) {
			int index = 0;
			int cptpoint = 0;
			int cptmoins = 0;
			int cptplus = 0;
			boolean cont = true;
			char[] chstr = str.toCharArray();

			while (index < str.length() && cont) {
				if (Character.isDigit(chstr[index])) {
					index++;
					continue;
				}
				if (chstr[index] == '.' && cptpoint == 0) {
					index++;
					cptpoint++;
					continue;
				}
				// Signs are accepted only at index 0, so at most one sign can appear.
				if (index == 0 && chstr[index] == '-' && cptmoins == 0) {
					index++;
					cptmoins++;
					continue;
				}
				if (index == 0 && chstr[index] == '+' && cptplus == 0) {
					index++;
					cptplus++;
					continue;
				}
				cont = false;
				type = 2;
			}
		}
		return type;

	}
}
