// Stand-in for the maker's gdkserver (not available): the job builder's data filler over the stand-in's stored data, written from the project's jobbuilder (DataFillerI, DataFillerCSV, DataFillerGDKUtils, JobCreatorGDK).
package gdkserver;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Association;
import com.rentatix.geodesk.data.AssociationSet;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.ProfileAssociation;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.TableAssociation;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerGDKUtils;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerI;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerOthers;
import com.rentatix.geodesk.jobbuilder.datafiller.OthersValue;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderProperties;
import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderResults;
import com.rentatix.geodesk.tablescsv.ProfilCsv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Fills the decoded keys of a model for one job from the project's stored data: registers (R&lt;n&gt;
 * or a register's description) from the values of the job's profile, commons (C&lt;n&gt;) from the
 * parameter table nearest the model, the other keys (DATE, USER, RUN, MODEL, FILE, HOUR, TIME,
 * PROJ...) from the job, and registers of combined tables (R&lt;n&gt;@T&lt;order&gt;) from the profile
 * associated with the job's profile in the table of that order. A value that cannot be found
 * becomes a "WARNING_WARNING---..." marker (a key that cannot be decoded at all fails the build).
 */
final class StoreDataFiller implements DataFillerI {

	private static final Logger LOGGER = Logger.getLogger(StoreDataFiller.class);

	private final GdkServer _server;
	private final ServerProject _project;
	private final Profil _profile;
	private List<Register> _registers;
	private List<GValue> _values;
	private final List<Common> _commons;
	private final NodeManager _nodes;
	private final Map<String, String> _others;

	/**
	 * @param profile the job's profile, or null for a job without profile
	 * @param registers the registers of the profile's table (empty without profile)
	 * @param values the values of the profile (empty without profile)
	 * @param commons the commons of the parameter table nearest the model, or null if none
	 * @param others the values of the other keys, by upper-case key (DATE, USER, RUN...)
	 */
	StoreDataFiller(GdkServer server, ServerProject project, Profil profile, List<Register> registers, List<GValue> values,
			List<Common> commons, NodeManager nodes, Map<String, String> others) {
		_server = server;
		_project = project;
		_profile = profile;
		_registers = registers;
		_values = values;
		_commons = commons;
		_nodes = nodes;
		_others = others;
	}

	@Override
	public List<Register> getRegisterList() {
		return _registers;
	}

	@Override
	public List<Common> getCommonsList() {
		return _commons;
	}

	@Override
	public void setRegisterList(List<Register> registerList) {
		_registers = registerList;
	}

	@Override
	public List<GValue> getProfileValues() {
		return _values;
	}

	@Override
	public void setProfileValues(List<GValue> profileValues) {
		_values = profileValues;
	}

	@Override
	public NodeManager getNodeManager() {
		return _nodes;
	}

	/** No CSV rows here: null. */
	@Override
	public List<ProfilCsv> getProfileCSV() {
		return null;
	}

	/** No CSV titles here: null. */
	@Override
	public List<String> getDescription() {
		return null;
	}

	@Override
	public Status replaceValuesForAllMatch(TemplateDecoderResults jobResults) {
		Status result = Status.fromSuccess();
		try {
			Map<String, List<TemplateDecoderProperties>> registers = jobResults.getRegisterMap();
			if (registers != null && !registers.isEmpty()) {
				Status st = DataFillerGDKUtils.getRegistersValueForProfile(registers, _registers,
						_values == null ? new ArrayList<GValue>() : _values);
				if (st.hasFailed()) {
					result = st;
				}
				mark(registers, "WARNING_WARNING---NONEXISTENT_REGISTER");
			}
			Map<String, List<TemplateDecoderProperties>> commons = jobResults.getCommonMap();
			if (commons != null && !commons.isEmpty()) {
				if (_commons != null) {
					// fails only when no common matched: the markers below then say so
					DataFillerGDKUtils.getSelectedListOfCommons(commons, _commons);
				}
				mark(commons, "WARNING_WARNING---NONEXISTENT_COMMON");
			}
			Map<String, List<TemplateDecoderProperties>> others = jobResults.getOtherMap();
			if (others != null && !others.isEmpty()) {
				List<OthersValue> values = new ArrayList<OthersValue>();
				for (String key : others.keySet()) {
					String v = otherValue(key);
					if (v != null) {
						values.add(new OthersValue(key, v));
					}
				}
				Status st = DataFillerOthers.getOtherValues(others, values);
				if (st.hasFailed() && result.isOK()) {
					result = st;
				}
			}
			Map<Integer, Map<String, List<TemplateDecoderProperties>>> combined = jobResults.getRegistersFromOtherTables();
			if (combined != null) {
				for (Map.Entry<Integer, Map<String, List<TemplateDecoderProperties>>> e : combined.entrySet()) {
					for (Map.Entry<String, List<TemplateDecoderProperties>> k : e.getValue().entrySet()) {
						String v = combinedValue(e.getKey().intValue(), k.getKey());
						for (TemplateDecoderProperties d : k.getValue()) {
							d.setValue(v == null ? "WARNING_WARNING---NONEXISTENT_REGISTER" : v);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			LOGGER.error("Cannot fill the values of the job", e);
			return Status.fromError("Cannot fill the values of the job: " + e);
		}
		return result;
	}

	private static void mark(Map<String, List<TemplateDecoderProperties>> map, String marker) {
		for (List<TemplateDecoderProperties> l : map.values()) {
			for (TemplateDecoderProperties d : l) {
				if (d.getValue() == null) {
					d.setValue(marker);
				}
			}
		}
	}

	/** The value of an OTHER key (its case as in the model); the application names stay as they are. */
	private String otherValue(String key) {
		if (key.equals(OthersValue.COMM_ASPRO) || key.equals(OthersValue.COMM_UTAPES)) {
			return key;
		}
		return _others.get(key.toUpperCase(Locale.ROOT));
	}

	/**
	 * The value of the register (R&lt;n&gt;, REK_KEY&lt;n&gt; or a description) of the profile that an
	 * association of the job's table puts with the job's profile in its table of that order; null
	 * if there is none.
	 */
	private String combinedValue(int order, String key) {
		if (_profile == null) {
			return null;
		}
		String registerName = key.startsWith("REK_KEY") ? "R" + key.substring("REK_KEY".length()) : key;
		synchronized (_server.dataLock) {
			DataStore store = _project.store;
			int mainTable = _profile.getIdent_table();
			Set<Integer> sets = new HashSet<Integer>();
			for (AssociationSet s : store.all(AssociationSet.class)) {
				if (s.getIdent_table() == mainTable) {
					sets.add(Integer.valueOf(s.getIdent_associationSet()));
				}
			}
			List<TableAssociation> tables = store.all(TableAssociation.class);
			for (TableAssociation t : tables) {
				if (t.getIdent_table() == mainTable && t.getOrder_table() == 0) {
					sets.add(Integer.valueOf(t.getIdent_associationSet()));
				}
			}
			List<ProfileAssociation> links = store.all(ProfileAssociation.class);
			for (Integer set : sets) {
				Integer other = null;
				for (TableAssociation t : tables) {
					if (t.getIdent_associationSet() == set.intValue() && t.getOrder_table() == order) {
						other = Integer.valueOf(t.getIdent_table());
					}
				}
				if (other == null) {
					continue;
				}
				for (Association a : store.all(Association.class)) {
					if (a.getIdent_associationSet() != set.intValue()) {
						continue;
					}
					List<Integer> profiles = new ArrayList<Integer>();
					for (ProfileAssociation pa : links) {
						if (pa.getIdent_association() == a.getIdent_association()) {
							profiles.add(Integer.valueOf(pa.getIdent_profile()));
						}
					}
					if (!profiles.contains(Integer.valueOf(_profile.getIdent_profile()))) {
						continue;
					}
					for (Integer id : profiles) {
						Profil p = store.loadObject(new Profil(id.intValue()));
						if (p != null && p.getIdent_table() == other.intValue()) {
							return value(store, p, registerName);
						}
					}
				}
			}
			return null;
		}
	}

	private static String value(DataStore store, Profil profile, String registerName) {
		try {
			Register register = null;
			for (Register r : store.loadKids(new AsproTable(profile.getIdent_table()), Register.class, null, null, null)) {
				if (registerName.equals(r.getName()) || registerName.equals(r.getDescription())) {
					register = r;
					break;
				}
			}
			if (register == null) {
				return null;
			}
			for (GValue v : store.loadKids(profile, GValue.class, null, null, null)) {
				if (v.getIdent_register() == register.getIdent_register()) {
					return v.getValue();
				}
			}
		} catch (ServiceFault e) {
			LOGGER.error("Cannot read the values of profile " + profile.getIdent_profile(), e);
		}
		return null;
	}
}
