/*
 * Runs a dialog where the user types command lines into a table, checks and locks the profiles
 * those commands select, and then applies the full script. start fills the labels, creates the
 * table handler from the model's node, subscribes to LOCK_DATA messages for profiles of the
 * model's table, and disables the apply button. checkLock parses and runs only the leading
 * profile-marking commands and locks the profiles they select, unless another user holds any of
 * them. apply builds a script from the radio choice and the table rows, ends it with Q, and parses
 * it. It asks for a second click after a warning, then runs the script in a session and unlocks
 * the profiles on errors. Buttons reach these methods by name through addTargetActions.
 */
package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.OperationsTable;
import com.rentatix.geodesk.component.aspro.gui.OperationsTableModel;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.model.GenericTableModel;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.maspro.InteractiveTableHandler;
import com.rentatix.geodesk.maspro.parser.AsproTableHandlerI;
import com.rentatix.geodesk.maspro.parser.MasproData;
import com.rentatix.geodesk.maspro.parser.MasproParser;
import com.rentatix.geodesk.util.GeoUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class OperationController extends SubController implements
		SubscriberI {
	private final static Logger LOGGER = Logger
			.getLogger(OperationController.class);

	/**
	 * Created in initParameters and used both to load commons and to back each MasproData built by
	 * apply and checkLock.
	 */
	private AsproTableHandlerI handler_ = null;

	/**
	 * Local host name, used as part of the connection name built in apply and checkLock.
	 */
	protected String host_ = "";

	/**
	 * Set once a parse warning has been shown, so the next apply call skips the warning check;
	 * start and a finished session clear it.
	 */
	protected boolean again_ = false;

	/**
	 * The node's subtype property; "profiles" enables commons loading and the commons list, and
	 * chooses the session kind in apply.
	 */
	protected String tableType_ = "";

	/**
	 * Holds user and project joined by '&', the first part of the connection name.
	 */
	protected String userConn_ = "";

	protected AsproModel _model = null;

	/**
	 * fcmd, fcom and fope hold the open command, parameter and operation list dialogs; each is
	 * disposed before it is replaced, so at most one of each kind is open.
	 */
	protected JDialog fcmd = null;

	protected JDialog fcom = null;

	protected JDialog fope = null;

	/**
	 * Profiles last locked by checkLock, or fetched again from the model so they can be unlocked
	 * after a failure.
	 */
	private ArrayList<Profil> _lockProfiles;

	public OperationController(GDContext ctx, AsproModel model, String maskName) {
		super(ctx, maskName, OperationsTable.class);
		_model = model;
	}

	@Override
	public boolean start() {
		// Must run first: it sets handler_, tableType_ and the connection parts that later actions
		// read.
		initParameters();

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("datatype", Profil.class.getName());
		parameters.put("idroot", "" + _model.getTable().getIdent_table());
		parameters.put("project", getContext().getProject());
		parameters.put("user", getContext().getUser());
		Messaging messaging = Messaging.instance();
		messaging.subscribe(this, "LOCK_DATA", parameters);

		again_ = false;
		// Apply stays disabled until receive gets a LOCK_DATA message or My Profiles is chosen.
		apply(false);
		getMask().show();
		return true;
	}

	@Override
	public boolean stop() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("datatype", Profil.class.getName());
		parameters.put("idroot", _model.getTable().getIdent_table());
		parameters.put("project", getContext().getProject());
		Messaging messaging = Messaging.instance();
		messaging.unsubscribe(this, "LOCK_DATA", parameters);

		getMask().hide();
		return true;
	}

	private void apply(boolean apply) {
		// Repainted so the new enabled state shows at once.
		JButton applyB = (JButton) getMask().getComponent("APPLY_BUTTON");
		applyB.setEnabled(apply);
		applyB.repaint();
	}

	public void receive(Message message) {
		// Selecting another project element closes this dialog.
		if (message.equals("SELECT_PROJECT_ELEMENT")) {
			passivate();
		} else if (message.equals("LOCK_DATA")) {
			apply(true);
		}
	}

	private void initParameters() {
		try {
			// For example, user "u" and project "p" give "u&p".
			userConn_ = getContext().getUser() + "&" + getContext().getProject();
			host_ = GeoUtils.getLocalHost();

			ProjectData projectData = getProjectData();
			Mask mask = getMask();

			Node node = _model.getNode();

			String idXml = "" + node.getId();
			String idOracle = projectData.getPropertyValue(node, "id_oracle");

			tableType_ = projectData.getPropertyValue(node, "subtype");

			// The locked count always starts at zero here; checkLock, radioBut and testR2 update
			// it later.
			String nbLocked = "0";
			int nbprof = _model.getNbProfiles();
			String nbProfiles = "" + nbprof;
			String nbRegisters = "" + _model.getNbRegisters();
			String nbCommons = "0";

			// The ASPRO data model is fetched from the context and passed to the handler together
			// with both the Oracle id and the XML id of the node.
			AsproData data = (AsproData) getContext().getInput(
					DataModelManager.class).getDataModel("ASPRO");
			handler_ = new InteractiveTableHandler(getContext(), idOracle,
					idXml, data);

			if (tableType_.equals("profiles")) {
				// setting the commons
				List comlist = handler_.loadCommons();
				if (comlist != null && !comlist.isEmpty())
					nbCommons = "" + comlist.size();
			}

			// mask initialisation
			JLabel labelName = (JLabel) mask.getComponent("LABEL_NAME");
			String path = projectData.getFullpath(node);
			labelName.setText(path);

			JLabel profiles = (JLabel) mask.getComponent("PROFILES");
			profiles.setText("profiles : " + nbProfiles);

			JLabel locked = (JLabel) mask.getComponent("LOCKED");
			locked.setText("locked : " + nbLocked);

			JLabel register = (JLabel) mask.getComponent("REGISTERS");
			register.setText("registers : " + nbRegisters);

			JLabel commons = (JLabel) mask.getComponent("COMMONS");
			commons.setText("parameters : " + nbCommons);

			initIHM();
		} catch (Exception ex) {
			// Any failure is only logged, so the labels or handler_ may be left unset.
			LOGGER.error("initParameters", ex);
		}

	}

	protected void initIHM() {
		// Clears the messages, selects the new-selection radio button and replaces the command
		// table with an empty model.
		Mask mask = getMask();
		// mask initialisation
		JTextArea msgtxt = (JTextArea) mask.getComponent("MSG_TXT");
		JRadioButton radio = (JRadioButton) mask
				.getComponent("NEW_SELEC_RADIO_BUTTON");
		JTable table = (JTable) mask.getComponent("MODEL");
		msgtxt.setText("");
		radio.setSelected(true);
		table.setModel(new OperationsTableModel());
	}

	public Vector<String> getUserProfilesNames() {
		// Returns the names of _model.getUserProfiles() in list order; the size is used as the
		// count of locked profiles.
		Vector<String> userProfilesNames = new Vector<String>();
		List<Profil> userProfiles = _model.getUserProfiles();
		Iterator<Profil> iter = userProfiles.iterator();
		while (iter.hasNext()) {
			Profil profile = iter.next();
			userProfilesNames.add(profile.getName());
		}
		return userProfilesNames;
	}

	public void apply(Message message) {
		try {
			// Refreshes the locked label first when My Profiles is selected.
			testR2();

			Mask mask = getMask();
			JTable table = (JTable) mask.getComponent("MODEL");
			// Ends any edit in progress so the typed value is stored in the model before the rows
			// are read.
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}

			// The parent mask's table is also committed, since a pending edit there would
			// otherwise be lost.
			JTable tableaspro = (JTable) MaskManager.instance().get(
					_parentMaskName).getComponent("ASPRO_TABLE");
			if (tableaspro.isEditing()) {
				tableaspro.getCellEditor().stopCellEditing();
			}

			Vector<String> user_profiles = getUserProfilesNames();
			ArrayList<String> script = new ArrayList<String>();
			int nbprof = _model.getNbProfiles();
			// For example, "u&p" on host "h1" gives "u&p_maspro_h1_inter"; checkLock builds the
			// same name.
			String unameConn = userConn_ + "_maspro_" + host_ + "_inter";

			JRadioButton r2 = (JRadioButton) mask
					.getComponent("MY_PROF_RADIO_BUTTON");
			JRadioButton r3 = (JRadioButton) mask
					.getComponent("NEW_SELEC_RADIO_BUTTON");

			// New selection needs profiles already locked by check and lock but adds no mark
			// command, so the marking comes from the table rows.
			if (r3.isSelected()) {
				if (user_profiles.size() == 0) {
					JOptionPane.showMessageDialog((Component) mask
							.getRootComponent(),
							"please check and lock before apply",
							"Error message", JOptionPane.ERROR_MESSAGE);
					apply(false);
					return;
				}

			} else if (r2.isSelected()) {
				if (user_profiles.size() == 0) {
					JOptionPane.showMessageDialog((Component) mask
							.getRootComponent(), "no profile selected",
							"Error message", JOptionPane.ERROR_MESSAGE);
					apply(false);
					return;
				}

				// When the user holds every profile a single MP marks them all; otherwise each is
				// marked by name, e.g. holding A and B of five profiles gives "MPA A" and "MPA B".
				if (user_profiles.size() == nbprof) {
					script.add("MP");
				} else {
					for (int i = 0; i < user_profiles.size(); i++) {
						String prof_name = user_profiles.get(i);
						script.add("MPA " + prof_name);
					}
				}
			}

			String itemLine = "";
			// checking if there's some commands in the aspro operations table
			for (int i = 0; i < table.getRowCount(); i++) {
				// Column 0 is read as a String; blank rows are skipped and a row with ';' gives
				// several commands, e.g. "CR 1;TR 2" gives two. split drops trailing empty pieces
				// but keeps a leading one.
				itemLine = (String) table.getValueAt(i, 0);
				if (!itemLine.equals("")) {
					String[] items;

					if (itemLine.contains(";")) {
						items = itemLine.split(";");
					} else {
						items = new String[1];
						items[0] = itemLine;
					}

					for (int j = 0; j < items.length; j++) {
						String item = items[j];
						// The check is a substring match in either case, so any command text
						// containing these letters is refused; the user's profiles are then
						// unlocked and apply is disabled.
						if (r2.isSelected()
								&& (item.contains("MP") || item.contains("IP")
										|| item.contains("mp") || item
										.contains("ip"))) {
							JOptionPane
									.showMessageDialog(
											(Component) mask
													.getRootComponent(),
											"no MP or IP can be used when using My Profiles",
											"Error message",
											JOptionPane.ERROR_MESSAGE);

							// unlock the profiles
							_lockProfiles = (ArrayList) _model
									.getUserProfiles();
							if (_lockProfiles != null) {
								_model
										.lockOrUnlockProfile(_lockProfiles,
												GenericTableModel.UNLOCK_PROFILE_TABLE);
							}
							apply(false);

							return;
						}
						script.add(item);
					}
				}
			}

			// Q is always the last command of the script.
			script.add("Q");
			// initData runs before the parser is built on this data.
			MasproData data = new MasproData(handler_, unameConn);
			data.initData();
			MasproParser parser = new MasproParser(script, data);
			JTextArea msgtxt = (JTextArea) mask.getComponent("MSG_TXT");
			// On a parse error the listing replaces the messages and the locks are released, so
			// the user must check and lock again.
			if (!parser.parse()) {
				printMasproListing(msgtxt, parser);
				JOptionPane.showMessageDialog(
						(Component) mask.getRootComponent(),
						"maspro parsing error", "Error message",
						JOptionPane.ERROR_MESSAGE);

				// unlock the profiles
				_lockProfiles = (ArrayList) _model.getUserProfiles();
				if (_lockProfiles != null) {
					_model.lockOrUnlockProfile(_lockProfiles, GenericTableModel.UNLOCK_PROFILE_TABLE);
				}
				apply(false);
				return;
			}

			// warning do you want to validate
			if (parser.hasWarning() && !again_) {
				printMasproListing(msgtxt, parser);
				JOptionPane
						.showMessageDialog(
								(Component) mask.getRootComponent(),
								"maspro parsing warning    Please correct or Apply again ",
								"Warning message", JOptionPane.ERROR_MESSAGE);
				again_ = true;
				return;
			}

			msgtxt.setText("maspro commands OK");

			// parse ok and execute maspro command
			boolean isAspro = true;

			// Only the "profiles" subtype opens the session as aspro.
			isAspro = tableType_.equalsIgnoreCase("profiles");

			// The script runs only when the session opens with 0. The session is closed whether or
			// not processing succeeded.
			int Masprosession = parser.openMasproSession(isAspro, unameConn);
			if (Masprosession == 0) {
				boolean status = parser.process();
				if (!status) {
					msgtxt.setText("problem in maspro execution");
				} else {
					msgtxt.setText("executing maspro OK");
				}
				parser.closeMasproSession(unameConn);

				again_ = false;

				// After execution warnings the profiles are fetched again but stay locked.
				if (parser.hasWarning()) {
					printMasproListing(msgtxt, parser);

					_lockProfiles = (ArrayList) _model.getUserProfiles();

					JOptionPane.showMessageDialog(
							(Component) mask.getRootComponent(),
							"maspro execution warning", "Warning message",
							JOptionPane.ERROR_MESSAGE);
				}
			}

			// Every finished path disables apply until a new lock is reported.
			apply(false);
		} catch (Exception ex) {
			LOGGER.error("apply", ex);

			// unlock the profiles
			_lockProfiles = (ArrayList) _model.getUserProfiles();
			if (_lockProfiles != null) {
				_model.lockOrUnlockProfile(_lockProfiles, GenericTableModel.UNLOCK_PROFILE_TABLE);
			}
			apply(false);
		}
	}

	public void checkLock(Message message) {
		try {
			testR2();

			Mask mask = getMask();
			JTable table = (JTable) mask.getComponent("MODEL");
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}

			// Becomes true at the first command that does not mark profiles; later marking
			// commands are then left out.
			boolean flagCMD = false;
			ArrayList<String> script = new ArrayList<String>();
			String unameConn = userConn_ + "_maspro_" + host_ + "_inter";

			JRadioButton r2 = (JRadioButton) mask
					.getComponent("MY_PROF_RADIO_BUTTON");
			String itemLine = "";

			// checking if there's some commands in the aspro operations table
			for (int i = 0; i < table.getRowCount(); i++) {
				itemLine = (String) table.getValueAt(i, 0);
				if (!itemLine.equals("")) {
					String[] items;

					if (itemLine.contains(";")) {
						items = itemLine.split(";");
					} else {
						items = new String[1];
						items[0] = itemLine;
					}

					for (int j = 0; j < items.length; j++) {
						String item = items[j];
						// My Profiles refuses MP here, but other marking commands may still narrow
						// the selection.
						if (r2.isSelected()
								&& (item.contains("MP") || item.contains("mp"))) {
							JOptionPane
									.showMessageDialog(
											(Component) mask
													.getRootComponent(),
											" MP can be used only when locking All profiles",
											"Error message",
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						// only lock the profiles and not the registers
						if (item.contains("MP") || item.contains("RP")
								|| item.contains("IP") || item.contains("EP")
								|| item.contains("mp") || item.contains("rp")
								|| item.contains("ip") || item.contains("ep")
								|| item.contains("TP") || item.contains("tp")) {
							if (!flagCMD) {
								script.add(item);
							}
						} else {
							flagCMD = true;
						}
					}

				}
			}

			MasproData data = new MasproData(handler_, unameConn);
			data.initData();
			MasproParser parser = new MasproParser(script, data);
			JTextArea msgtxt = (JTextArea) mask.getComponent("MSG_TXT");
			// Errors and warnings both stop before anything is locked.
			if (!parser.parse()) {
				printMasproListing(msgtxt, parser);
				JOptionPane.showMessageDialog(
						(Component) mask.getRootComponent(),
						"maspro parsing error", "Error message",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// warning do you want to validate
			if (parser.hasWarning()) {
				printMasproListing(msgtxt, parser);
				JOptionPane
						.showMessageDialog(
								(Component) mask.getRootComponent(),
								"maspro parsing warning    Please correct or Apply again ",
								"Warning message", JOptionPane.ERROR_MESSAGE);
				return;
			}

			msgtxt.setText("maspro commands OK");
			// The lock step below runs even when processing reports a problem.
			boolean status = parser.process();
			if (!status) {
				msgtxt.setText("problem in maspro execution");
			} else {
				msgtxt.setText("executing maspro OK");
			}

			// Entries whose profile is null are skipped and are not counted below.
			Map<Integer, Profil> mp_list = data.getCurrentProfiles();

			_lockProfiles = new ArrayList<Profil>();
			Iterator<Integer> iter = mp_list.keySet().iterator();
			while (iter.hasNext()) {
				int id = iter.next();
				Profil profil = mp_list.get(id);
				if (profil == null) {
					System.out.println("profile NULL! " + id);
					continue;
				}
				// An empty lock value means free, and the current user's name means already held
				// by this user; any other holder aborts the whole lock, and no profile is locked.
				String value = _model.getProfileLock(profil);
				if (!value.equals("") && !value.equals(getContext().getUser())) {
					JOptionPane.showMessageDialog(
							(Component) mask.getRootComponent(),
							"some profiles are already locked", "Error message",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				_lockProfiles.add(profil);
			}
			String strnbp = "" + _lockProfiles.size();
			// The label is only updated when the call returns 0.
			int retour = _model.lockOrUnlockProfile(_lockProfiles,
					GenericTableModel.LOCK_PROFILE_TABLE);
			if (retour == 0) {
				msgtxt.setText(strnbp + " profiles have been locked");
				JLabel locked = (JLabel) mask.getComponent("LOCKED");
				locked.setText("locked : " + strnbp);
			}
		} catch (Exception ex) {
			LOGGER.error("checkLock", ex);
		}
	}

	public void radioBut(Message message) {
		// Both radio buttons send their clicks here.
		Mask mask = getMask();
		
		JRadioButton r2 = (JRadioButton) mask.getComponent("MY_PROF_RADIO_BUTTON");
		JLabel locked = (JLabel) mask.getComponent("LOCKED");
		// My Profiles uses the profiles the user already holds, so apply is enabled at once. The
		// other choice only resets the label and leaves apply as it was.
		if (r2.isSelected()) {
			Vector<String> user_profiles = getUserProfilesNames();
			String strnbp = "" + user_profiles.size();
			apply(true);
			locked.setText("locked : " + strnbp);
		} else {
			locked.setText("locked :  0");
		}

	}

	public void commandBut(Message message) {
		// The two vectors are parallel: the entry at each index pairs a command code with its
		// description, 13 of each.
		Vector<String> showvec = new Vector<String>();
		Vector<String> showdesc = new Vector<String>();
		showvec.add(" MP ");
		showvec.add(" RP ");
		showvec.add(" IP ");
		showvec.add(" EP ");
		showvec.add(" LP ");
		showvec.add(" TP ");
		showvec.add(" CR ");
		showvec.add(" TR ");
		showvec.add(" XR ");
		showvec.add(" CC ");
		showvec.add(" D ");
		showvec.add(" O ");
		showvec.add(" Q ");
		showdesc.add(" Mark Profile ");
		showdesc.add(" Re-mark Profile ");
		showdesc.add(" Inverse Profile ");
		showdesc.add(" Erase Profile Mark ");
		showdesc.add(" List Profile ");
		showdesc.add(" Sort Profile ");
		showdesc.add(" Change Register ");
		showdesc.add(" Transfer Register ");
		showdesc.add(" Extract Register ");
		showdesc.add(" Change Common ");
		showdesc.add(" Decimal Value ");
		showdesc.add(" Operation ");
		showdesc.add(" Quit ");

		// Disposes the previous command list so only one is open.
		if (fcmd != null) {
			fcmd.dispose();
		}
		fcmd = listValues(showvec, showdesc, null, "command", (Component) getMask()
				.getRootComponent());
	}

	public void operationBut(Message message) {
		// Parallel vectors of 10 operator symbols and their descriptions.
		Vector<String> showvec = new Vector<String>();
		Vector<String> showdesc = new Vector<String>();
		showvec.add(" + ");
		showvec.add(" - ");
		showvec.add(" * ");
		showvec.add(" / ");
		showvec.add(" : ");
		showvec.add(" ^ ");
		showvec.add(" = ");
		showvec.add(" # ");
		showvec.add(" < ");
		showvec.add(" > ");
		showdesc.add(" addition ");
		showdesc.add(" substraction ");
		showdesc.add(" multiplication ");
		showdesc.add(" integer division ");
		showdesc.add(" real division ");
		showdesc.add(" power ");
		showdesc.add(" test if equal ");
		showdesc.add(" test if different ");
		showdesc.add(" test if less than ");
		showdesc.add(" test if greater than ");

		if (fope != null) {
			fope.dispose();
		}
		fope = listValues(showvec, showdesc, null, "operation", (Component) getMask()
				.getRootComponent());
	}

	public void commonBut(Message message) {
		// Commons exist only for the "profiles" subtype; other types open nothing.
		if (tableType_.equals("profiles")) {
			Vector showvec = new Vector();
			Vector<String> showdesc = new Vector<String>();
			Vector<String> showval = new Vector<String>();
			// setting the commons
			List comlist = handler_.loadCommons();
			if (comlist != null && !comlist.isEmpty()) {
				Iterator iter = comlist.iterator();
				while (iter.hasNext()) {
					Common com1 = (Common) iter.next();
					String cname = com1.getName();
					// Names are read as "C" plus an integer; a name whose remaining text is not a
					// number throws NumberFormatException out of this handler.
					Integer cnum = new Integer(cname.substring(1));
					showvec.add(cnum);
				}
				// Sorting numbers rather than names puts C2 before C10; for names C10 and C2 the
				// list becomes [2, 10].
				Collections.sort(showvec);

				// Each sorted number is replaced by the first common named "C" plus that number,
				// and its description and value are added in the same order, giving "C2", "C10".
				for (int j = 0; j < showvec.size(); j++) {
					String sortcname = "C" + showvec.get(j);
					iter = comlist.iterator();
					while (iter.hasNext()) {
						Common com1 = (Common) iter.next();
						String cname = com1.getName();
						String cdesc = com1.getDescription();
						String cval = com1.getValue();
						if (cname.equals(sortcname)) {
							showvec.set(j, cname);
							showdesc.add(cdesc);
							showval.add(cval);
							break;
						}
					}
				}

				Mask mask = getMask();
				JLabel commons = (JLabel) mask.getComponent("COMMONS");
				// The parameter count label is refreshed from the newly loaded list.
				commons.setText("parameters : " + comlist.size());

				if (fcom != null) {
					fcom.dispose();
				}
				fcom = listValues(showvec, showdesc, showval, "parameter", (Component)mask
						.getRootComponent());
			}

		}
	}

	// inserts a line in the operations table
	public void insertBut(Message message) {
		// Inserts an empty command row at the selected row; getSelectedRow gives -1 when no row is
		// selected.
		Mask mask = getMask();
		JTable table = (JTable) mask.getComponent("MODEL");
		int rindex = table.getSelectedRow();
		TableModel model = table.getModel();
		((OperationsTableModel) model).insertRow(rindex);
		((OperationsTableModel) model).fireTableStructureChanged();

	}

	// Check During Visu/Edi
	protected void testR2() {
		// Same label update as lockClicked, run before apply and checkLock read the table.
		Mask mask = getMask();
		JRadioButton r2 = (JRadioButton) mask.getComponent("MY_PROF_RADIO_BUTTON");
		if (r2.isSelected()) {
			Vector<String> user_profiles = getUserProfilesNames();
			String strnbp = "" + user_profiles.size();
			JLabel locked = (JLabel) mask.getComponent("LOCKED");
			locked.setText("locked : " + strnbp);
		}
	}

	protected void printMasproListing(JTextArea msgtxt, MasproParser parser) {
		// Each error listing line ends with a newline, and the result replaces the message area
		// text.
		ArrayList listing = parser.getErrorListing();
		Iterator iter = listing.iterator();
		StringBuffer message = new StringBuffer();
		while (iter.hasNext()) {
			String line = (String) iter.next();
			message.append(line).append('\n');
		}

		msgtxt.setText(message.toString());
	}

	public void cancel(Message message) {
		// Closes the dialog without running anything.
		passivate();
	}

	// click sur Locked => update le total profils locked
	public void lockClicked(Message message) {
		// Registered as a key listener on the LOCKED component, so it runs on key events, not on
		// mouse clicks.
		Mask mask = getMask();
		JRadioButton r2 = (JRadioButton) mask.getComponent("MY_PROF_RADIO_BUTTON");
		if (r2.isSelected()) {
			Vector<String> user_profiles = getUserProfilesNames();
			String strnbp = "" + user_profiles.size();
			JLabel locked = (JLabel) mask.getComponent("LOCKED");
			locked.setText("locked : " + strnbp);
		}
	}

	// liste des elements de la table
	private JDialog listValues(Vector element, Vector desc, Vector value, String elname,
			Component owner) {
		// The owner must be a Frame or a Dialog, or an Error is thrown. The dialog is not modal,
		// so the user can keep editing commands while it is open.
		final JDialog f;
		if (owner instanceof Frame)
			f = new JDialog((Frame) owner, elname + " list", false);
		else if (owner instanceof Dialog)
			f = new JDialog((Dialog) owner, elname + " list", false);
		else
			throw new Error("Wrong parent !");
		f.getContentPane().setLayout(new BorderLayout());
		int NbElements = element.size();
		// One to three columns: the element, then the description if given, and the value as the
		// last column.
		int NbCol = 1;
		if (desc != null)
			NbCol = NbCol + 1;
		if (value != null)
			NbCol = NbCol + 1;

		JTable table = new JTable(NbElements, NbCol);
		table.setRowHeight(25);
		// A disabled table makes the list read-only.
		table.setEnabled(false);
		for (int i = 0; i < NbCol; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(100);
		}
		table.getColumnModel().getColumn(0).setHeaderValue(elname);
		if (desc != null)
			table.getColumnModel().getColumn(1).setHeaderValue("description");
		if (value != null)
			table.getColumnModel().getColumn(NbCol - 1).setHeaderValue("value");

		JScrollPane scrol1 = new JScrollPane(table);
		// desc and value are read at the same index as element, so they must be at least as long.
		for (int i = 0; i < NbElements; i++) {
			table.setValueAt(element.get(i), i, 0);
			if (desc != null) {
				table.setValueAt(desc.get(i), i, 1);
			}
			if (value != null) {
				table.setValueAt(value.get(i), i, NbCol - 1);
			}
		}
		f.getContentPane().add(scrol1, BorderLayout.CENTER);
		JPanel south = new JPanel();
		JButton b_cancel = new JButton("CANCEL");
		south.add(b_cancel);
		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				f.dispose();
			}
		});
		// Width is 110 per column, e.g. 330 for three columns; height is 300 below 10 rows, else
		// 500.
		if (NbElements < 10) {
			f.setSize(NbCol * 110, 300);
		} else {
			f.setSize(NbCol * 110, 500);
		}
		f.setVisible(true);
		// The dialog is returned so the caller can dispose it before opening the next one.
		return f;
	}

	/**
	 * Binds each component of the mask to the method of this class with the given name; each of
	 * those methods takes the Message.
	 */
	@Override
	public void addTargetActions() {
		String maskName = getMaskName();

		addTargetAction(maskName, "APPLY_BUTTON", ActionListener.class, "apply");
		addTargetAction(maskName, "CANCEL_BUTTON", ActionListener.class, "cancel");
		addTargetAction(maskName, "CHECK_AND_LOCK_BUTTON", ActionListener.class,
				"checkLock");
		addTargetAction(maskName, "MY_PROF_RADIO_BUTTON", ActionListener.class,
				"radioBut");
		addTargetAction(maskName, "NEW_SELEC_RADIO_BUTTON", ActionListener.class,
				"radioBut");
		addTargetAction(maskName, "CMD_BUTTON", ActionListener.class, "commandBut");
		addTargetAction(maskName, "OPERATION_BUTTON", ActionListener.class,
				"operationBut");
		addTargetAction(maskName, "COMMON_BUTTON", ActionListener.class,
				"commonBut");
		addTargetAction(maskName, "INSERT_BUTTON", ActionListener.class,
				"insertBut");
		addTargetAction(maskName, "LOCKED", KeyListener.class, "lockClicked");
		addTargetAction(maskName, maskName, WindowListener.class, "onClose");
	}
	
	/**
	 * Only WINDOW_CLOSING closes the controller; the user data must be a WindowEvent.
	 */
	public void onClose(Message message) {
		WindowEvent e = (WindowEvent) message.getUserData();
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			passivate();
		}
	}
	
	/**
	 * Name of the root mask for this controller.
	 */
	@Override
	public String getRootMaskName() {
		return "OPERATIONS_TABLE_DIALOG";
	}
}
