/*
 * Drives a tape-allocation dialog: it wires dialog widgets to handler methods, keeps paired combo
 * boxes and text fields in sync, and on OK or Apply checks the form and hands the result to the
 * tapes model. doApply is the core path: it checks mandatory fields and the tapes table's
 * registers, filters and sorts the selected profiles, works out a tape count per profile and
 * collects the free tapes. It then cuts those tapes into runs of consecutively numbered tapes, one
 * run per profile, and writes the runs through the model, either into a chosen Aspro register or
 * into a libri output. start must run before any handler, since every handler reads the mask that
 * start installs.
 */
package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.production.gui.tapes.TapesAllocationGUI;
import com.rentatix.geodesk.component.production.model.TapesModel;
import com.rentatix.geodesk.component.production.model.TapesStructure;
import com.rentatix.geodesk.component.production.view.TapesAllocationView;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.util.GeoUtils;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Controller for one tapes table; _tapes, _model, _selectedProfiles, _modelFile and _parentMask
 * come from the superclass and are read here but not assigned.
 */
public class TapesAllocationController extends GenLibriController {
	private static final Logger LOGGER = Logger.getLogger(TapesAllocationController.class);

	/**
	 * Guard shared by the select and update handlers: while false, the combo handlers return at
	 * once, so a combo changed from code does not write back into its text field.
	 */
	private boolean _updateText = true;
	private TapesAllocationView _view;

	public TapesAllocationController(GDContext ctx, Mask parentMask, TapesModel model, String tapesName,
			List<Profil> selectedProfiles, int[] selectedModels) {
		super(ctx, parentMask, model, TapesAllocationGUI.class, tapesName, selectedProfiles, selectedModels);

	}

	@Override
	public boolean start() {
		// initialize belongs to the superclass; on failure no view is built and the dialog does
		// not open.
		if (!initialize())
			return false;
		_view = new TapesAllocationView(getContext(), _model, _tapes, getModelFile(),get_tapesNode(), _parentMask);
		_view.init();
		// The mask must be set before addActions, which looks up every widget through getMask.
		setMask(_view.getMask());
		addActions();
		return true;
	}

	@Override
	public boolean stop() {
		// _view is still null if start failed or never ran, so there is nothing to hide or detach
		// then.
		if (_view != null) {
			_view.hideView();
			// Detaching the view stops model changes from reaching a hidden dialog.
			_model.deleteObserver(_view);
		}
		return true;
	}

	private void addActions() {
		Mask mask = getMask();
		String maskName = getMaskName();

		// The mask root is cast to GenericDialog to reach its OK, Apply, Cancel and Help buttons;
		// the remaining bindings address widgets by name inside this mask.
		GenericDialog dialog = (GenericDialog) mask.getRootComponent();
		addTargetAction(dialog.getOkButton(), ActionListener.class, "doOk");
		addTargetAction(dialog.getApplyButton(), ActionListener.class, "doApply");
		addTargetAction(dialog.getCancelButton(), ActionListener.class, "doCancel");
		addTargetAction(dialog.getHelpButton(), ActionListener.class, "doHelp");
		addTargetAction(maskName, "TAPES_FROM", ActionListener.class, "tapesFrom");
		// Window events of the dialog itself go to close, which reacts only to a closing request.
		addTargetAction(maskName, maskName, WindowListener.class, "close");
		addTargetAction(maskName, "TAPES_COUNT_TEXT", ActionListener.class, "selectTapesCount");
		addTargetAction(maskName, "PROCESSING_TEXT", ActionListener.class, "selectTapesProcessing");
		addTargetAction(maskName, "COMMENT_TEXT", ActionListener.class, "selectTapesComment");
		addTargetAction(maskName, "TAPES_COMBO", ActionListener.class, "updateTapesCount");
		addTargetAction(maskName, "PROCESSING_COMBO", ActionListener.class, "updateTapesProcessing");
		addTargetAction(maskName, "COMMENT_COMBO", ActionListener.class, "updateTapesComment");
		addTargetAction(maskName, "VSN_ASPRO_BUTTON", ActionListener.class, "updateLibriAspro");
		addTargetAction(maskName, "LIBRI_BD_BUTTON", ActionListener.class, "updateLibri");
		addTargetAction(maskName, "FLAG_TEXT", ActionListener.class, "flagText");
	}

	/**
	 * Choosing the Aspro return mode empties the libri field, since that branch of doApply does
	 * not read it.
	 */
	public void updateLibriAspro(Message message) {

		JTextField libri = (JTextField) getMask().getComponent("LIBRI_TEXT");
		libri.setText("");
	}

	/**
	 * Choosing the libri mode fills the libri field with a fixed default pattern that the user can
	 * then edit.
	 */
	public void updateLibri(Message message) {

		JTextField libri = (JTextField) getMask().getComponent("LIBRI_TEXT");
		libri.setText("#1#.lbd");
	}

	/**
	 * Typing in the count field switches its combo to "User Definition"; setSelectedItem fires the
	 * combo's action listener, and the cleared flag keeps updateTapesCount from overwriting the
	 * typed text.
	 */
	public void selectTapesCount(Message message) {
		_updateText = false;
		JComboBox boxTapesCount = (JComboBox) getMask().getComponent("TAPES_COMBO");
		boxTapesCount.setSelectedItem("User Definition");
		// The flag is restored right away so that later choices made by the user in the combo
		// update the text again.
		_updateText = true;
	}

	/**
	 * Same pattern as selectTapesCount, for the processing combo and text.
	 */
	public void selectTapesProcessing(Message message) {
		_updateText = false;
		JComboBox boxTapesProcessing = (JComboBox) getMask().getComponent("PROCESSING_COMBO");
		boxTapesProcessing.setSelectedItem("User Definition");
		_updateText = true;
	}

	/**
	 * Same pattern as selectTapesCount, for the comment combo and text.
	 */
	public void selectTapesComment(Message message) {
		_updateText = false;
		JComboBox boxTapesComment = (JComboBox) getMask().getComponent("COMMENT_COMBO");
		boxTapesComment.setSelectedItem("User Definition");
		_updateText = true;

	}

	public void updateTapesCount(Message message) {

		if (!_updateText)
			return;
		Mask mask = getMask();
		JComboBox boxTapesCount = (JComboBox) mask.getComponent("TAPES_COMBO");
		JTextField tapesCount = (JTextField) mask.getComponent("TAPES_COUNT_TEXT");
		String item = (String) boxTapesCount.getSelectedItem();
		item = item.trim();
		// The trimmed combo item goes through setRegisterName before it reaches the text field,
		// unlike the processing and comment combos, which copy their item unchanged.
		String reg = setRegisterName(item);
		tapesCount.setText(reg);
	}

	public void updateTapesProcessing(Message message) {
		if (!_updateText)
			return;
		Mask mask = getMask();
		JComboBox boxTapesProcessing = (JComboBox) mask.getComponent("PROCESSING_COMBO");
		JTextField tapesProcessing = (JTextField) mask.getComponent("PROCESSING_TEXT");
		String item = (String) boxTapesProcessing.getSelectedItem();
		// The chosen item is copied as it is, untrimmed.
		tapesProcessing.setText(item);

	}

	public void updateTapesComment(Message message) {
		if (!_updateText)
			return;
		Mask mask = getMask();
		JComboBox boxComment = (JComboBox) mask.getComponent("COMMENT_COMBO");
		JTextField tapesComment = (JTextField) mask.getComponent("COMMENT_TEXT");
		String item = (String) boxComment.getSelectedItem();
		tapesComment.setText(item);

	}

	public void doOk(Message message) {

		// The dialog is passivated only when apply succeeds, so after a refused or failed apply it
		// stays open for correction.
		boolean retour = doApply(message);
		if (retour)
			passivate();
	}

	/**
	 * Returns true only when an allocation was written through the model; every check that fails
	 * shows a message and returns false, and any exception is logged and also gives false.
	 */
	public boolean doApply(Message message) {

		try {

			JFrame parent = (JFrame) _parentMask.getRootComponent();
			Mask mask = getMask();
			JTextField tapesCount = (JTextField) mask.getComponent("TAPES_COUNT_TEXT");
			JTextField libri = (JTextField) mask.getComponent("LIBRI_TEXT");
			JTextField tapesProcessing = (JTextField) mask.getComponent("PROCESSING_TEXT");
			JTextField tapesComment = (JTextField) mask.getComponent("COMMENT_TEXT");
			JTextField tapesFlag = (JTextField) mask.getComponent("FLAG_TEXT");
			JComboBox boxTapesType = (JComboBox) mask.getComponent("TAPES_TYPE_COMBO");
			JComboBox boxReturnVSN = (JComboBox) mask.getComponent("VSN_COMBO");
			JTextArea otherParameters = (JTextArea) mask.getComponent("OTHER_TEXT");
			JRadioButton staged = (JRadioButton) mask.getComponent("STAGED_BUTTON");
			JRadioButton AllocatedVSNAspro = (JRadioButton) mask.getComponent("VSN_ASPRO_BUTTON");
			JTextField tapesFrom = (JTextField) mask.getComponent("TAPES_FROM");

			String tapCountField = tapesCount.getText().trim();
			String tapFlagField = tapesFlag.getText().trim();
			String otherParamField = otherParameters.getText().trim();
			String tapTypeField = (String) boxTapesType.getSelectedItem();
			String tapProcessingField = tapesProcessing.getText().trim();
			String tapCommentField = tapesComment.getText().trim();
			String libriPath = "";
			boolean st;
			// st is true when the staged radio button is on, and is passed to updateAllocateLibri.
			if (staged.isSelected())
				st = true;
			else
				st = false;

			// Count and processing are mandatory; the flag, comment and other parameters may be
			// empty.
			if (tapCountField.equals("") || tapProcessingField.equals("")) {
				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Cannot Allocate tapes:\n" + "Count of tapes and processing Name are mandatory fields",
						"Information", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}

			// Test the format of table tapes

			String namesRegs[] = null;
			// The table needs registers R2 to R6, and also R20 when a flag is given; for example
			// an empty flag checks five names, a non-empty one six.
			if (!tapFlagField.equals(""))
				namesRegs = new String[6];
			else
				namesRegs = new String[5];
			namesRegs[0] = "R2";
			namesRegs[1] = "R3";
			namesRegs[2] = "R4";
			namesRegs[3] = "R5";
			namesRegs[4] = "R6";
			if (!tapFlagField.equals(""))
				namesRegs[5] = "R20";

			boolean istapes = true;
			List<Register> tapeRegisters = getTapesRegisters();
			// Stops at the first required name that is missing from the table's registers.
			for (int i = 0; i < namesRegs.length; i++) {
				Iterator<Register> iter = tapeRegisters.iterator();
				boolean found = false;
				while (iter.hasNext()) {
					Register register = iter.next();
					if (register.getName().equals(namesRegs[i])) {
						found = true;
						break;
					}
				}
				if (!found)
					istapes = false;
				if (!istapes)
					break;

			}
			if (!istapes) {
				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Cannot Allocate tapes:\n" + "The table " + getTapesName() + " has not tapes format : "
								+ 20 + " registers",
						"Message error", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// An Aspro register must be chosen to return the VSN
			if (AllocatedVSNAspro.isSelected() && boxReturnVSN.getSelectedIndex() == 0) {
				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Cannot Allocate tapes:\n" + "Select one Aspro register to return VSN number",
						"Information", JOptionPane.INFORMATION_MESSAGE);

				return false;
			}

			List<Profil> selectedprofiles = _selectedProfiles;

			// Profiles are sorted by name before filtering, so the counts, the series and the
			// profiles all share one name order.
			Comparator c = new ValueComparator();
			Collections.sort(selectedprofiles, c);

			// Only profiles that the process manager finds applicable to the model file remain;
			// the count array below is sized and indexed on this list.
			selectedprofiles = _model.getProcessManager().getProfilesApplicable(selectedprofiles,
					_modelFile);
			System.out.println("size   =" + selectedprofiles.size());

			// Test the lock field for Allocation to Aspro table
			if (AllocatedVSNAspro.isSelected()) {

				boolean allocate = true;
				Iterator<Profil> iter = selectedprofiles.iterator();
				while (iter.hasNext()) {
					Profil p = iter.next();
					String lock = _model.getProfileLock(p);
					// A profile blocks allocation only when its lock holds a user other than the
					// current one; an empty lock or the user's own lock lets it pass.
					if (!lock.equals(getContext().getUser()) && !lock.equals("")) {
						allocate = false;
						break;
					}
				}
				if (!allocate) {
					JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
							"Cannot Allocate tapes:\n" + "Some profiles are locked by others users", "Message Error",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			} else {

				// The libri branch needs the project's LIBRIS directory; its path is kept in
				// libriPath and passed on to updateAllocateLibri.
				libriPath = getContext().getPathManager().getResourceString("LIBRIS");
				File pathLibriFile = new File(libriPath);
				if (!pathLibriFile.exists()) {
					JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
							"Directory LIBRIS not found for this project", "Error Message",
							JOptionPane.ERROR_MESSAGE);
					return false;

				}
			}

			// Checked after the mode checks, so an empty applicable list is reported only once
			// those have passed.
			if (selectedprofiles.size() == 0) {
				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Cannot Allocate tapes:\n" + "No valid profil selected", "Information",
						JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			// nbCounts.get(i) is the number of tapes wanted for selectedprofiles.get(i); null
			// means a message has already been shown.
			int nbCounts[] = getNbCountForAllProfiles(tapCountField, selectedprofiles, parent);
			if (nbCounts == null)
				return false;

			List<Profil> freeTapes = getFreeTapes();
			if (freeTapes == null || freeTapes.size() == 0) {

				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Cannot Allocate tapes:\n" + "No free tapes to allocate in " + getTapesName(),
						"Message error", JOptionPane.ERROR_MESSAGE);
				return false;

			}

			// Start the allocation from the tape given in "tapes from"

			if (!tapesFrom.getText().equals("")) {
				// The start tape must name a tape of the table; getFreeTapesFrom then gives null
				// if that tape exists but is not free, which the next check reports.
				boolean isTap = isTapes(tapesFrom.getText());
				if (!isTap) {
					JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
							"Cannot Allocate tapes:\n" + "Wrong entry for Select tapes from  " + getTapesName(),
							"Message error", JOptionPane.ERROR_MESSAGE);
					return false;

				} else
					freeTapes = getFreeTapesFrom(freeTapes, tapesFrom.getText());
			}
			if (freeTapes == null || freeTapes.size() == 0) {
				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Cannot Allocate tapes:\n" + "No free tapes to allocate in " + getTapesName(),
						"Message error", JOptionPane.ERROR_MESSAGE);
				return false;

			}

			// Series come back in profile order and may stop early when the free tapes run out; a
			// null series means an exception was logged.
			List<TapesStructure> series = createAllocationSeries(freeTapes, nbCounts);
			if (series == null || series.size() == 0) {

				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Cannot Allocate tapes:\n" + "No free tapes to allocate in " + getTapesName(),
						"Message error", JOptionPane.ERROR_MESSAGE);
				return false;

			}

			int nb = series.size();
			// With fewer series than profiles, only the first nb profiles can be served; profile
			// nb-1 is the last one that gets tapes.
			if (nb < nbCounts.length) {
				Profil profile = selectedprofiles.get(nb - 1);
				String mess = "Cannot allocate tapes for all selected profiles\n";
				String choi[] = { "Allocate the tapes until profile " + profile.getName() + " ?",
						"Stop the processus ?" };

				int contin = JOptionPane.showOptionDialog(
						(Component) _view.getMask().getRootComponent(), mess, "Warning",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, choi, choi[0]);

				// Option 0 goes on with the partial allocation and option 1 cancels; closing the
				// dialog returns -1, which matches neither case, so the allocation goes on.
				switch (contin) {
				case 0:
					break;
				case 1:
					return false;
				}
			}

			if (AllocatedVSNAspro.isSelected()) {

				// The combo item holds the register name before its first colon, for example "R7 :
				// text" gives "R7".
				String regAspro = (String) boxReturnVSN.getSelectedItem();
				int n = regAspro.indexOf(":", 0);
				regAspro = regAspro.substring(0, n).trim();
				// R1 cannot be the return register. updateAllocateTapes is called only after this
				// check.
				if (regAspro.equals("R1")) {
					JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(), "You can not change the R1 on table " + get_tapesNode().getName(),
							"Message error", JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					// The tapes table is written first, then the chosen Aspro register of each
					// served profile.
					_model.updateAllocateTapes(_tapes, series, nbCounts, selectedprofiles,
							tapProcessingField, tapCommentField, tapFlagField);
					_model.updateAllocateAspro(selectedprofiles, regAspro, series, tapTypeField);
					return true;
				}

			} else {

				// The libri field is checked only in this branch, after the series have been
				// built.
				String lib = libri.getText().trim();
				if (lib.equals("")) {
					JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
							"Cannot Allocate tapes:\n" + "Field libri is empty", "Message error",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// The tapes table is written first, then the libri output through the model, with
				// the parent frame passed along.
				_model.updateAllocateTapes(_tapes, series, nbCounts, selectedprofiles,
						tapProcessingField, tapCommentField, tapFlagField);
				_model.updateAllocateLibri(tapTypeField, selectedprofiles, nameModel, st,
						series, otherParamField, lib, libriPath, parent);
				return true;
			}

		} catch (Exception ex) {
			LOGGER.error("doApply", ex);
		}
		return false;
	}

	public List<Profil> getFreeTapes() { // return list of free Tapes
		try {
			// A tape is free when it holds no value or only a value in register R1; a table
			// without R1 gives an empty list, and any exception gives null.
			AsproData asproData = (AsproData) getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
			List<Profil> freeTapes = new ArrayList<Profil>();

			List<Register> tapeRegisters = asproData.getRegisters(_tapes);
			List<Profil> tapeProfiles = asproData.getProfiles(_tapes);
			Register r1 = getRegisterByName(tapeRegisters, "R1");
			if (r1 != null) {

				Iterator<Profil> iter = tapeProfiles.iterator();
				while (iter.hasNext()) {
					Profil profile = iter.next();

					// a tape is free while it holds no value besides R1
					boolean free = true;
					List<GValue> values = asproData.getProfileValues(profile);
					if (values != null) {
						Iterator<GValue> iterValues = values.iterator();
						while (iterValues.hasNext()) {
							GValue val = iterValues.next();
							// Registers are compared by identifier; the first value in any
							// register other than R1 marks the tape as taken.
							if (val.getIdent_register() != r1.getIdent_register()) {
								free = false;
								break;
							}
						}
					}
					if (free)
						freeTapes.add(profile);

				}
			}

			return freeTapes;
		} catch (Exception ex) {
			LOGGER.error("getFreeTapes", ex);
		}

		return null;
	}

	private int[] getNbCountForAllProfiles(String tapCountField,
			List<Profil> selectedProfiles, JFrame frame) {

		int[] tcount = null;
		// A count starting with "#" names a register, and each profile then takes its own count
		// from that register; otherwise the text is one integer applied to all, for example "3"
		// with four profiles gives {3, 3, 3, 3}.
		if (tapCountField.startsWith("#")) {
			String nameRegister = GeoUtils.getRegisterName(tapCountField);
			// GeoUtils.getRegisterName gives null when the text is not a well-formed register
			// reference.
			if (nameRegister == null) {
				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Not good format for the " + tapCountField);
				return null;
			}
			nameRegister = nameRegister.trim();
			List<Register> registers = _model.getAsproRegisters();
			Register register = getRegisterByName(registers, nameRegister);

			tcount = getAllRegistersValue(register, selectedProfiles, nameRegister,
					frame);

		} else {
			try {
				// A text that is not an integer throws here, and the catch shows the message and
				// returns null.
				tcount = new int[selectedProfiles.size()];
				int nbCount = Integer.parseInt(tapCountField);
				for (int i = 0; i < selectedProfiles.size(); i++)
					tcount[i] = nbCount;
			} catch (Exception ex) {
				LOGGER.error("getNbCountForAllProfiles", ex);
				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Cannot Allocate tapes:\n"
								+ "Count of tapes must be an Integer value " + tapCountField,
						"Message error", JOptionPane.ERROR_MESSAGE);
				return null;

			}
		}

		return tcount;

	}

	private int[] getAllRegistersValue(Register register, List<Profil> selectedProfiles,
			String nameRegister, JFrame frame) {
		try {
			// Fills nbCounts in the order of selectedProfiles, so index i matches profile i; the
			// first profile with no value or a non-integer value stops the whole call with null.
			int nbCounts[] = new int[selectedProfiles.size()];
			int count = 0;
			List<GValue> values = ((AsproData) this.getContext().getInput(DataModelManager.class).getDataModel("ASPRO"))
					.getRegisterValues(register);
			if (values == null) {
				JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
						"Cannot Allocate tapes:\n" + "The Register " + nameRegister
								+ " is empty on the table " + _tableNode.getName(),
						"Error Message", JOptionPane.ERROR_MESSAGE);
				return null;
			}

			Iterator<Profil> iterProfiles = selectedProfiles.iterator();
			while (iterProfiles.hasNext()) {
				Profil profile = iterProfiles.next();
				Iterator<GValue> iterValue = values.iterator();
				int tbCount = -1;
				String val = "";
				boolean found = false;
				while (iterValue.hasNext()) {
					GValue value = iterValue.next();
					// Values are matched to profiles by profile identifier; the first matching
					// value is used.
					if (value.getIdent_profile() == profile.getIdent_profile()) {
						val = value.getValue();
						found = true;
						break;
					}
				}
				AsproData asproData = (AsproData) this.getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
				if (!found) {
					JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
							"Cannot Allocate tapes:\n" + "The Register " + nameRegister + " not found for the profile " + profile.getName() + "  in table "
									+ _tableNode.getName(), "Error Message",
							JOptionPane.ERROR_MESSAGE);
					return null;

				} else {
					try {
						tbCount = Integer.parseInt(val);
						nbCounts[count] = tbCount;
						count++;
					} catch (Exception ex) {
						JOptionPane.showMessageDialog((Component) _view.getMask().getRootComponent(),
								"Cannot Allocate tapes:\n" + "The Register " + nameRegister + " not Integer format in profile " + profile.getName() + "  in table "
										+ _tableNode.getName(), "Error Message",
								JOptionPane.ERROR_MESSAGE);
						return null;

					}
				}

			}
			return nbCounts;
		} catch (Exception ex) {
			LOGGER.error("getAllRegistersValue", ex);
			return null;
		}

	}

	/**
	 * Checks the name against all tapes of the table, free or not; getFreeTapesFrom then checks
	 * whether it is free.
	 */
	boolean isTapes(String tapesFrom) { // true if a tape of the table has this name

		AsproData asproData = (AsproData) this.getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
		List<Profil> tapeProfiles = asproData.getProfiles(_tapes);
		Iterator<Profil> iter = tapeProfiles.iterator();
		while (iter.hasNext()) {
			Profil profile = iter.next();
			String nameProf = profile.getName();

			if (nameProf.equals(tapesFrom))
				return true;

		}
		return false;

	}

	/**
	 * Works on the given list itself: the free tapes before the named one are removed from it, so
	 * the same list, now starting at that tape, is returned.
	 */
	public List<Profil> getFreeTapesFrom(List<Profil> freetapes, String tapesFrom) {
		// Drop the free tapes before the given one, null if it is not free

		int n = freetapes.size();
		int index = -1;
		for (int i = 0; i < n; i++) {
			Profil profil = freetapes.get(i);
			String name = profil.getName();
			if (name.equals(tapesFrom)) {

				index = i;
				break;
			}
		}
		int k = 0;
		// Example: free tapes A, B, C with "B" as start remove A and return B, C.
		if (index != -1) {
			while (k < index) {
				freetapes.remove(0);
				k++;
			}
			return freetapes;

		} else
			return null;
	}

	/**
	 * Walks the free tapes once, left to right, finding for each profile the first later window of
	 * count tapes whose numbers are consecutive; it returns the series built so far as soon as the
	 * tapes run out or a window cannot be parsed.
	 */
	private List<TapesStructure> createAllocationSeries(List<Profil> freetapes, int[] nbCounts) {

		List<TapesStructure> series = new ArrayList<TapesStructure>();
		try {
			int nbfreeTapes = freetapes.size();
			int indexInFreeTapes = -1;
			for (int i = 0; i < nbCounts.length; i++) {
				// A count of zero or less skips the search and adds a null entry, which keeps
				// series positions aligned with profiles.
				int allocationCountForProfile = nbCounts[i];
				List<Profil> tapes = new ArrayList<Profil>();
				TapesStructure tapStr = null;
				if (allocationCountForProfile > 0) {

					// An empty serie means the window at this start is not consecutive, so the
					// start moves one tape right.
					while (tapes.size() == 0) {
						indexInFreeTapes++;
						// Stops when index plus count exceeds the number of free tapes, that is,
						// when the window would run past the end; with five free tapes and a count
						// of 2 the last start tried is index 3.
						if (indexInFreeTapes + allocationCountForProfile >= nbfreeTapes + 1) {
							return series;
						}
						tapStr = createSerieForProfil(freetapes, allocationCountForProfile, indexInFreeTapes);
						if (tapStr == null)
							return series;
						tapes = tapStr.getSerie();
					}
					// Moves to the last tape used, so the next profile starts just after it;
					// example with free T100, T101, T102, T105, T106 and counts 2 and 2: the first
					// profile takes T100 to T101, the window T102 to T105 is skipped, and the
					// second takes T105 to T106.
					indexInFreeTapes = indexInFreeTapes + allocationCountForProfile - 1;
				}
				series.add(tapStr);
			}
		} catch (Exception ex) {
			LOGGER.error("createAllocationSeries", ex);
			return null;
		}

		return series;

	}

	/**
	 * Returns a structure holding an empty serie when the window is not consecutive, and null when
	 * the names cannot be read as numbers.
	 */
	private TapesStructure createSerieForProfil(List<Profil> freetapes,
			int allocationCountForProfile, int indexInFreeTapes) { // return a
																	// serie of
																	// free
																	// tapes
																	// accord to
																	// each
																	// profile,
																	// empty if
																	// not
																	// found

		List<Profil> tapes = new ArrayList<Profil>();
		TapesStructure tapesStr = new TapesStructure(tapes, "");
		String prefix = "";
		try {

			int vsnFisrtInt = -1;
			int vsnLastInt = -1;
			int index = 1;
			// indexLast is the last tape of the window; only its number and that of the first tape
			// are compared.
			int indexLast = indexInFreeTapes + allocationCountForProfile - 1;
			Profil prFirst = freetapes.get(indexInFreeTapes);
			Profil prLast = freetapes.get(indexLast);
			String vsnFirst = prFirst.getName();
			String vsnLast = prLast.getName();
			try {

				// Names made only of digits are compared directly; otherwise the prefix is found
				// by trial below.
				vsnFisrtInt = Integer.parseInt(vsnFirst);
				vsnLastInt = Integer.parseInt(vsnLast);

			} catch (Exception ex) {
				boolean found = true;
				while (found) {
					try {
						// The prefix grows one character at a time until both remaining parts
						// parse as integers; for example "VSN0042" gives prefix "VSN" and number
						// 42.
						vsnFisrtInt = Integer.parseInt(vsnFirst.substring(index));
						vsnLastInt = Integer.parseInt(vsnLast.substring(index));
						// The prefix is taken from the first name only.
						prefix = vsnFirst.substring(0, index);
						vsnFirst = String.valueOf(vsnFisrtInt);
						vsnLast = String.valueOf(vsnLastInt);

						found = false;

					} catch (Exception e) {
						index++;
						// When the cut reaches the end of either name without a parse, the
						// exception goes to the outer catch and the method returns null.
						if (index >= vsnFirst.length() || index >= vsnLast.length())
							throw e;
					}

				}
			}

			tapesStr.setPrefix(prefix);

			// The window counts as one run when the numbers span exactly count minus one, for
			// example 100 to 102 for three tapes; tapes in between that are not free widen the
			// span, and the window is refused.
			if ((vsnLastInt - vsnFisrtInt) == allocationCountForProfile - 1) {
				for (int j = indexInFreeTapes; j < indexInFreeTapes + allocationCountForProfile; j++) {
					tapes.add(freetapes.get(j));

				}
				tapesStr.setSerie(tapes);
			}
		} catch (Exception ex) {
			LOGGER.error("createSerieForProfil", ex);
			return null;
		}
		return tapesStr;

	}

	public void doCancel(Message message) {
		// Cancel passivates and hides without writing anything to the model.
		passivate();
		if (_view != null)
			_view.hideView();
	}

	public void close(Message message) {
		WindowEvent e = (WindowEvent) message.getUserData();
		// Only a closing request passivates; other window events reach this handler and are
		// ignored.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			passivate();
		}

	}

	/**
	 * Orders profiles by name with String.compareTo, so "T10" sorts before "T9"; a failure while
	 * comparing, such as a null name, counts as equal.
	 */
	private static class ValueComparator implements Comparator {

		public ValueComparator() {
		}

		@Override
		public int compare(Object o1, Object o2) {
			Profil p1 = (Profil) o1;
			Profil p2 = (Profil) o2;
			String value1 = p1.getName();
			String value2 = p2.getName();
			int status = 0;

			try {
				status = value1.compareTo(value2);
			} catch (Exception e) {
			}

			return status;
		}
	}
}
