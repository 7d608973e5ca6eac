package com.rentatix.geodesk.maspro.parser;

import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The data a maspro script works on: the profiles and registers of one aspro table, reached
 * through an AsproTableHandlerI, the current profile selection built by the profile commands, the
 * number format of computed values and the commons of the table's parameter.
 * <p>
 * Register values written by the commands (cr, tr, xr, o) are kept in the session and are seen
 * by the later reads of the script; they are written to the table in one call by the q command
 * (onQuit). Commons are written at once, through the handler.
 */
public class MasproData
{
	private static final Logger logger = Logger.getLogger(MasproData.class);

	/** The first register holds the profile name */
	private static final String FIRST_REGISTER = "R1";

	private AsproTableHandlerI _handler;

	/** Session user, owner of the locks */
	private String _user;

	/** Number format of the computed values */
	private DecimalFormat _format;

	/**
	 * All the profiles of the table, keyed by ident_profile, in table order. The map is kept
	 * (cleared and refilled) so the commands can hold it.
	 */
	private Map<Integer, Profil> _wholeProfiles = new LinkedHashMap<Integer, Profil>();

	/**
	 * The current selection, keyed by ident_profile. The profile commands change it in place.
	 */
	private Map<Integer, Profil> _currentProfiles = new LinkedHashMap<Integer, Profil>();

	/** The registers of the table, in load order */
	private List<Register> _registers = new ArrayList<Register>();

	/**
	 * Register values as read from the table, by ident_register then ident_profile. Loaded on first
	 * use of a register.
	 */
	private Map<Integer, Map<Integer, GValue>> _tableValues = new HashMap<Integer, Map<Integer, GValue>>();

	/**
	 * Values written by the script and not yet saved, keyed "ident_profile#ident_register". An
	 * empty value means the value is removed.
	 */
	private Map<String, GValue> _changes = new LinkedHashMap<String, GValue>();

	/**
	 * @param handler access to the aspro table
	 * @param user the session user
	 */
	public MasproData(AsproTableHandlerI handler, String user)
	{
		_handler = handler;
		_user = user;
	}

	/**
	 * Loads the profiles and the registers of the table and empties the current selection. Must
	 * be called before a script is parsed, since parsing checks the registers.
	 */
	public void initData()
	{
		_format = _handler.getFormat();
		if (_format == null)
		{
			_format = new DecimalFormat("####");
			_handler.setFormat(_format);
		}

		_wholeProfiles.clear();
		_currentProfiles.clear();
		_tableValues.clear();
		_changes.clear();

		List profiles = _handler.loadProfiles();
		if (profiles != null)
		{
			for (Iterator iter = profiles.iterator(); iter.hasNext();)
			{
				Profil profil = (Profil) iter.next();
				if (profil != null)
					_wholeProfiles.put(Integer.valueOf(profil.getIdent_profile()), profil);
			}
		}
		else
		{
			logger.warn("No profile loaded for the maspro session of " + _user);
		}

		loadRegisters();
	}

	public AsproTableHandlerI getHandler()
	{
		return _handler;
	}

	public String getUser()
	{
		return _user;
	}

	public DecimalFormat getFormat()
	{
		return _format;
	}

	/**
	 * Sets the format of the computed values, for this script and for the handler.
	 */
	public void setFormat(DecimalFormat format)
	{
		_format = format;
		_handler.setFormat(format);
	}

	/**
	 * @return the current selection, keyed by ident_profile; the commands change it in place
	 */
	public Map<Integer, Profil> getCurrentProfiles()
	{
		return _currentProfiles;
	}

	/**
	 * @return all the profiles of the table, keyed by ident_profile, in table order
	 */
	public Map<Integer, Profil> getWholeProfiles()
	{
		return _wholeProfiles;
	}

	/**
	 * Reloads the registers of the table.
	 * @return the registers, in load order
	 */
	public List loadRegisters()
	{
		List registers = _handler.loadRegisters();
		_registers = new ArrayList<Register>();
		if (registers != null)
		{
			for (Iterator iter = registers.iterator(); iter.hasNext();)
			{
				Register register = (Register) iter.next();
				if (register != null)
					_registers.add(register);
			}
		}
		return new ArrayList<Register>(_registers);
	}

	/**
	 * @param name a register name, as "R12"
	 * @return the register, or null when the table has none of that name
	 */
	public Register getRegister(String name)
	{
		if (name == null)
			return null;
		for (Register register : _registers)
		{
			if (name.equalsIgnoreCase(register.getName()))
				return register;
		}
		return null;
	}

	/**
	 * The values of a register, with the changes made by the script.
	 * @return a new list, one value per profile that has one, or null for a null register
	 */
	public List loadRegisterValues(Register register)
	{
		if (register == null)
			return null;
		Map<Integer, GValue> values = new LinkedHashMap<Integer, GValue>(getTableValues(register));
		for (GValue change : _changes.values())
		{
			if (change.getIdent_register() != register.getIdent_register())
				continue;
			if (isEmpty(change.getValue()))
				values.remove(Integer.valueOf(change.getIdent_profile()));
			else
				values.put(Integer.valueOf(change.getIdent_profile()), change);
		}
		return new ArrayList<GValue>(values.values());
	}

	/**
	 * The values of a profile, with the changes made by the script.
	 * @return a new list, one value per register that has one, or null for a null profile
	 */
	public List loadProfilValues(Profil profil)
	{
		if (profil == null)
			return null;
		Map<Integer, GValue> values = new LinkedHashMap<Integer, GValue>();
		List loaded = _handler.loadProfilValues(profil);
		if (loaded != null)
		{
			for (Iterator iter = loaded.iterator(); iter.hasNext();)
			{
				GValue value = (GValue) iter.next();
				values.put(Integer.valueOf(value.getIdent_register()), value);
			}
		}
		for (GValue change : _changes.values())
		{
			if (change.getIdent_profile() != profil.getIdent_profile())
				continue;
			if (isEmpty(change.getValue()))
				values.remove(Integer.valueOf(change.getIdent_register()));
			else
				values.put(Integer.valueOf(change.getIdent_register()), change);
		}
		return new ArrayList<GValue>(values.values());
	}

	/**
	 * cr: sets a register to a value for the given profiles. An empty value removes the values.
	 * @param profiles the profiles, usually the current selection
	 * @param registerNumber the register number, as "5"
	 * @param value the new value
	 */
	public void changeRegister(Map<Integer, Profil> profiles, String registerNumber, String value)
	{
		Register register = getRegisterByNumber(registerNumber);
		if (register == null)
			return;
		for (Profil profil : profiles.values())
		{
			if (profil != null)
				setValue(profil, register, value);
		}
	}

	/**
	 * Sets a register to a value for one profile, as the o command does for each current profile.
	 * @param profil the profile
	 * @param registerNumber the register number, as "5"
	 * @param value the new value
	 * @param values the register values read before the loop over the profiles; the session keeps
	 * its own record of what the table holds, so they are not needed here
	 */
	public void changeRegister(Profil profil, String registerNumber, String value, List values)
	{
		Register register = getRegisterByNumber(registerNumber);
		if (register == null || profil == null)
			return;
		setValue(profil, register, value);
	}

	/**
	 * tr: copies register source to register target for the given profiles. With "&gt;" the
	 * source value is added at the right of the target value, with "&lt;" at its left; with no
	 * option it replaces the target value.
	 */
	public void transferRegister(Map<Integer, Profil> profiles, String source, String target, String option)
	{
		Register from = getRegisterByNumber(source);
		Register to = getRegisterByNumber(target);
		if (from == null || to == null)
			return;
		for (Profil profil : profiles.values())
		{
			if (profil == null)
				continue;
			String value = getValue(profil, from);
			String old = getValue(profil, to);
			if (">".equals(option))
				value = old + value;
			else if ("<".equals(option))
				value = value + old;
			setValue(profil, to, value);
		}
	}

	/**
	 * xr: keeps in a register the characters from position first to position last, both counted
	 * from 1 and included. A negative position counts from the end: -1 is the last character.
	 * Positions past the value are brought back to its ends.
	 */
	public void extractRegister(Map<Integer, Profil> profiles, String registerNumber, String first, String last)
	{
		Register register = getRegisterByNumber(registerNumber);
		if (register == null)
			return;
		int pos1;
		int pos2;
		try
		{
			pos1 = Integer.parseInt(first.trim());
			pos2 = Integer.parseInt(last.trim());
		}
		catch (NumberFormatException e)
		{
			logger.error("Invalid positions " + first + " " + last, e);
			return;
		}
		for (Profil profil : profiles.values())
		{
			if (profil == null)
				continue;
			String value = getValue(profil, register);
			int length = value.length();
			int begin = (pos1 > 0) ? pos1 - 1 : length + pos1;
			int end = (pos2 > 0) ? pos2 : length + pos2 + 1;
			begin = Math.max(0, Math.min(begin, length));
			end = Math.max(0, Math.min(end, length));
			setValue(profil, register, (begin < end) ? value.substring(begin, end) : "");
		}
	}

	/**
	 * tp: orders the profiles as the given register values are (sorted by the caller). The
	 * profiles without a value keep their order, after the others. Both the whole profile list and
	 * the current selection are reordered, in place.
	 * @param values the register values, in the wanted order
	 */
	public void order(List values)
	{
		if (values == null)
			return;
		reorder(_wholeProfiles, values);
		reorder(_currentProfiles, values);
	}

	private void reorder(Map<Integer, Profil> profiles, List values)
	{
		Map<Integer, Profil> ordered = new LinkedHashMap<Integer, Profil>();
		for (Iterator iter = values.iterator(); iter.hasNext();)
		{
			GValue value = (GValue) iter.next();
			Integer key = Integer.valueOf(value.getIdent_profile());
			if (profiles.containsKey(key))
				ordered.put(key, profiles.get(key));
		}
		for (Map.Entry<Integer, Profil> entry : profiles.entrySet())
		{
			if (!ordered.containsKey(entry.getKey()))
				ordered.put(entry.getKey(), entry.getValue());
		}
		profiles.clear();
		profiles.putAll(ordered);
	}

	/**
	 * @return the parameter table holding the commons, or null when there is none
	 */
	public AsproTable getParameter()
	{
		return _handler.getParameter();
	}

	public List loadCommons()
	{
		return _handler.loadCommons();
	}

	/**
	 * @param selection common names, as "C3"
	 * @return the value of each common by name, a "WARNING_WARNING---" text for a common that is
	 * missing, free or empty, or null when the table has no parameter
	 */
	public HashMap getSelectedListOfCommons(ArrayList selection)
	{
		return _handler.getSelectedListOfCommons(selection);
	}

	public void reserveCommons(List commons, String user)
	{
		_handler.reserveCommons(new ArrayList(commons), user);
	}

	public void unlockCommons(List commons, String user)
	{
		_handler.unlockCommons(commons, user);
	}

	public void updateCommon(Common common)
	{
		_handler.updateCommon(common);
	}

	/**
	 * q: saves the register values written by the script.
	 * @return false when saving failed
	 */
	public boolean onQuit()
	{
		try
		{
			save();
			return true;
		}
		catch (Exception e)
		{
			logger.error("Cannot save the maspro changes of " + _user, e);
			return false;
		}
	}

	/**
	 * Sends the pending changes to the table in one call: a value the table had becomes an update,
	 * or a delete when emptied; a new value becomes an insert.
	 */
	private void save()
	{
		if (_changes.isEmpty())
			return;
		ArrayList<GValue> inserted = new ArrayList<GValue>();
		ArrayList<GValue> updated = new ArrayList<GValue>();
		ArrayList<GValue> deleted = new ArrayList<GValue>();
		for (GValue change : _changes.values())
		{
			Map<Integer, GValue> tableValues = _tableValues.get(Integer.valueOf(change.getIdent_register()));
			GValue old = (tableValues == null) ? null : tableValues.get(Integer.valueOf(change.getIdent_profile()));
			if (isEmpty(change.getValue()))
			{
				if (old != null)
				{
					deleted.add(old);
				}
			}
			else
			{
				if (old != null)
					updated.add(change);
				else
					inserted.add(change);
			}
		}
		// The handlers take the updated values first and the inserted ones second.
		_handler.modifyTableValues(updated, inserted, deleted, _user);
		for (GValue change : _changes.values())
		{
			Map<Integer, GValue> tableValues = _tableValues.get(Integer.valueOf(change.getIdent_register()));
			if (tableValues == null)
				continue;
			if (isEmpty(change.getValue()))
				tableValues.remove(Integer.valueOf(change.getIdent_profile()));
			else
				tableValues.put(Integer.valueOf(change.getIdent_profile()), change);
		}
		_changes.clear();
		logger.info("maspro " + _user + ": " + inserted.size() + " inserted, " + updated.size() + " updated, "
				+ deleted.size() + " deleted values");
	}

	private Register getRegisterByNumber(String registerNumber)
	{
		Register register = getRegister("R" + (registerNumber == null ? "" : registerNumber.trim()));
		if (register == null)
			logger.error("No register R" + registerNumber + " in the maspro table");
		return register;
	}

	/**
	 * The values the table holds for a register, by ident_profile, read once per session.
	 */
	private Map<Integer, GValue> getTableValues(Register register)
	{
		Integer key = Integer.valueOf(register.getIdent_register());
		Map<Integer, GValue> values = _tableValues.get(key);
		if (values == null)
		{
			values = new LinkedHashMap<Integer, GValue>();
			List loaded = _handler.loadRegisterValues(register);
			if (loaded != null)
			{
				for (Iterator iter = loaded.iterator(); iter.hasNext();)
				{
					GValue value = (GValue) iter.next();
					values.put(Integer.valueOf(value.getIdent_profile()), value);
				}
			}
			_tableValues.put(key, values);
		}
		return values;
	}

	/**
	 * The current value of a profile in a register, "" when there is none. The first register is
	 * the profile name.
	 */
	private String getValue(Profil profil, Register register)
	{
		if (FIRST_REGISTER.equalsIgnoreCase(register.getName()))
			return profil.getName() == null ? "" : profil.getName();
		GValue change = _changes.get(key(profil, register));
		if (change != null)
			return change.getValue() == null ? "" : change.getValue();
		GValue value = getTableValues(register).get(Integer.valueOf(profil.getIdent_profile()));
		return (value == null || value.getValue() == null) ? "" : value.getValue();
	}

	/**
	 * Records a new value; the table values of the register are read first, so that saving knows
	 * whether the value is new.
	 */
	private void setValue(Profil profil, Register register, String value)
	{
		getTableValues(register);
		GValue change = new GValue();
		change.setIdent_profile(profil.getIdent_profile());
		change.setIdent_register(register.getIdent_register());
		change.setIdent_table(profil.getIdent_table());
		change.setValue(value == null ? "" : value);
		_changes.put(key(profil, register), change);
	}

	private static String key(Profil profil, Register register)
	{
		return profil.getIdent_profile() + "#" + register.getIdent_register();
	}

	private static boolean isEmpty(String value)
	{
		return value == null || value.length() == 0;
	}
}
