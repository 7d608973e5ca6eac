/*
 * Resolves register and common names found in a job template into values taken from a profile. Two
 * private scanners work out a value or a warning string and hand it to a delegate. One pairs each
 * profile value with its register; the other walks the commons list. The public methods differ
 * only in that delegate, which either writes into a name-to-value map or sets every decoded
 * template property for the name. After the scan, each requested name or property still left
 * without a value is marked nonexistent.
 */
package com.rentatix.geodesk.jobbuilder.datafiller;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.component.common.GeoConstants;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DataFillerGDKUtils implements GeoConstants {
	private static final Logger LOGGER = Logger.getLogger(DataFillerGDKUtils.class);

	/**
	 * Returns null when the scan fails, as it does for a null profileValues. Otherwise every
	 * requested name is a key of the result.
	 */
	public static HashMap<String, String> getRegistersValueForProfile(final Vector<String> registersToRequest,
			List<Register> registerList, List<GValue> profileValues) {

		final HashMap<String, String> registers = new HashMap<String, String>();

		final DataFillerValueI<GValue> delegate = new DataFillerValueI<GValue>() {
			@Override

			public void setValue(String valueName, GValue value, String message) {
				String v;
				// Scanner messages are either a warning or the register description, so this map
				// receives the warning text or else the profile value itself.
				if (message != null && message.startsWith("WARNING")) {
					v = message;
				} else {
					v = value.getValue();
				}
				registers.put(valueName, v);
			}

			@Override
			public boolean acceptValue(String valueName) {
				if (registersToRequest.contains(valueName)) {
					return true;
				} else {
					return false;
				}

			}
		};
		Status st = getRegisterValues(registerList, profileValues, delegate);
		if (st.hasFailed()) {
			return null;
		}

		// Complete HashMap with non value check
		String val = null;

		// Requested registers with no profile value are marked nonexistent. For example,
		// requesting ["A","B"] when only A has a value yields A mapped to its value and B mapped
		// to the nonexistent warning.
		Iterator<String> i = registersToRequest.iterator();

		while (i.hasNext()) {
			val = i.next();

			if (registers.get(val) == null) {
				registers.put(val, "WARNING_WARNING---NONEXISTENT_REGISTER");

			}
		}
		return registers;
	}

	public static Status getRegistersValueForProfile(final Map<String, List<TemplateDecoderProperties>> map,
			final List<Register> registerList, final List<GValue> profileValues) {

		final DataFillerValueI<GValue> delegate = new DataFillerValueI<GValue>() {
			@Override

			public void setValue(String valueName, GValue value, String message) {
				List<TemplateDecoderProperties> djvList = map.get(valueName);
				for (TemplateDecoderProperties d : djvList) {
					String v;
					// Label properties get the scanner's message, which is the register
					// description unless it is a warning; value properties get the profile value.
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

		Status st = getRegisterValues(registerList, profileValues, delegate);
		if (st.hasFailed()) {
			return st;
		}

		// Complete HashMap with non value check
		Iterator<List<TemplateDecoderProperties>> it = map.values().iterator();
		// A property still null was never reached by the delegate, since no profile value matched
		// its name, so it gets the nonexistent-register warning. Properties already holding a
		// value are left as they are.
		while (it.hasNext()) {
			List<TemplateDecoderProperties> list = it.next();
			Iterator<TemplateDecoderProperties> it2 = list.iterator();
			while (it2.hasNext()) {
				TemplateDecoderProperties d = it2.next();
				if (d.getValue() == null) { // La propriété n'a pas été traitée par le delegate
					d.setValue("WARNING_WARNING---NONEXISTENT_REGISTER");
				}
			}
		}

		return Status.fromSuccess();
	}

	public static HashMap<String, String> getSelectedListOfCommons(final List<String> commonsToRequest, List tmp) {

		final HashMap<String, String> list = new HashMap<String, String>();

		final DataFillerValueI<Common> delegate = new DataFillerValueI<Common>() {
			@Override

			public void setValue(String commonName, Common common, String message) {
				// Any non-null message is a warning here, because the commons scanner passes null
				// for a usable value.
				if (message != null) {
					list.put(commonName, message);
				} else {
					list.put(commonName, common.getValue());
				}

			}

			@Override
			public boolean acceptValue(String commonName) {
				if (commonsToRequest.contains(commonName)) {
					return true;
				} else {
					return false;
				}

			}
		};
		// If tmp is null or none of the requested commons exists in it, the scan fails and null is
		// returned instead of a map of warnings.
		Status st = getCommonValues(tmp, delegate);
		if (st.hasFailed()) {
			return null;
		}
		// Complete HashMap with non value check
		String requestedName = null;
		Iterator<String> i = commonsToRequest.iterator();

		while (i.hasNext()) {
			requestedName = i.next();

			if (list.get(requestedName) == null) {
				list.put(requestedName, "WARNING_WARNING---NONEXISTENT_COMMON");

			}
		}
		return list;
	}

	public static Status getSelectedListOfCommons(final Map<String, List<TemplateDecoderProperties>> map,
			final List<Common> commonList) {
		final DataFillerValueI<Common> delegate = new DataFillerValueI<Common>() {
			@Override

			public void setValue(String commonName, Common common, String message) {
				List<TemplateDecoderProperties> djvList = map.get(commonName);
				for (TemplateDecoderProperties d : djvList) {
					String value;
					// Warnings win; otherwise label properties take the common's description and
					// value properties its value.
					if (message != null) {
						value = message;
					} else if (d.isLabel()) {
						value = common.getDescription();
					} else {
						value = common.getValue();
					}
					d.setValue(value);
				}
			}

			@Override
			public boolean acceptValue(String commonName) {
				if (map.get(commonName) != null) {
					return true;
				} else {
					return false;
				}

			}
		};

		// A failed scan returns at once, so when no common matched, the properties are not marked
		// nonexistent.
		Status st = getCommonValues(commonList, delegate);
		if (st.hasFailed()) {
			return st;
		}

		// Complete HashMap with non value check
		Iterator<List<TemplateDecoderProperties>> it = map.values().iterator();
		while (it.hasNext()) {
			List<TemplateDecoderProperties> list = it.next();
			Iterator<TemplateDecoderProperties> it2 = list.iterator();
			while (it2.hasNext()) {
				TemplateDecoderProperties d = it2.next();
				if (d.getValue() == null) {
					d.setValue("WARNING_WARNING---NONEXISTENT_COMMON");
				}
			}
		}

		return Status.fromSuccess();
	}

	private static Status getCommonValues(List<Common> commonList, final DataFillerValueI<Common> delegate) {
		if (commonList == null) {
			return Status.fromError("The list of commons is empty.");
		} else {

			final List<Common> commons = new ArrayList<Common>();

			Iterator<Common> iter = commonList.iterator();
			while (iter.hasNext()) {
				Common c = iter.next();
				if (delegate.acceptValue(c.getName())) {
					commons.add(c);
				}
			}
			// Matching commons are gathered before any is reported, so an input with no match
			// fails as a whole rather than yielding only warnings.
			if (commons.size() <= 0) {
				return Status.fromError("No common matched");
			}

			for (int i = 0; i < commons.size(); i++) {
				String message = null;
				Common common = commons.get(i);
				String desc = common.getDescription();
				// A description that is null or empty, or equals "libre" or "free" in any letter
				// case, marks the common undefined, and its value is then not checked. Otherwise a
				// null or empty value gives the empty warning.
				if (desc == null || "libre".equalsIgnoreCase(desc) || "free".equalsIgnoreCase(desc) || desc.equals("")) {
					message = "WARNING_WARNING---UNDEFINED_COMMON";
				} else {
					String value = common.getValue();
					if (value == null || value.equals("")) {
						message = "WARNING_WARNING---EMPTY_COMMON";
					}
				}
				delegate.setValue(common.getName(), common, message);
			}
		}
		return Status.fromSuccess();
	}

	private static Status getRegisterValues(List<Register> registerList, List<GValue> profileValues,
			final DataFillerValueI<GValue> delegate) {

		if (profileValues == null) {

			return Status.fromError("The list of profiles (GValues) is empty.");
		} else {
			Iterator<GValue> iter = profileValues.iterator();
			while (iter.hasNext()) {
				GValue value = iter.next();
				// Each profile value is joined to the first register with the same identifier.
				Iterator<Register> iter2 = registerList.iterator();
				Register register = null;
				while (iter2.hasNext()) {
					Register r = iter2.next();
					if (r.getIdent_register() == value.getIdent_register()) {
						register = r;
						break;
					}
				}
				if (delegate.acceptValue(register.getName()) || delegate.acceptValue(register.getDescription())) {

					String message = null;
					String registerValue = value.getValue();
					String desc = register.getDescription();
					if (registerValue == null || registerValue.equals("")) {
						message = "WARNING_WARNING---EMPTY_REGISTER";
					}
					// This check runs after the empty-value one, so a register with an empty value
					// and an undefined description reports undefined.
					if (desc == null || "libre".equalsIgnoreCase(desc) || "free".equalsIgnoreCase(desc)
							|| desc.equals("")) {
						message = "WARNING_WARNING---UNDEFINED_REGISTER";
					}
					// With no warning, the register description is passed as the message, which
					// label properties use as their text.
					if (message == null) {
						message = register.getDescription();
					}
					// The name is preferred as the key; the description is passed only when the
					// delegate does not accept the name. If two profile values resolve to the same
					// key, the later one overwrites the earlier.
					String registerVal = delegate.acceptValue(register.getName()) ? register.getName()
							: register.getDescription();
					delegate.setValue(registerVal, value, message);
				}
			}
		}
		return Status.fromSuccess();
	}

}
