// Stand-in for the maker's gdkserver (not available): a project of the stand-in, written from the client's calls in this project.
package gdkserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A project served by the stand-in: its name, home directory, its data (tables NODE, PROPERTY,
 * ASPRO...), the locks on its beans and its open maspro sessions. Its framework project type
 * name and job manager name are what the HTTP PROJECTS and PROJECT-INFO queries answer.
 */
public class ServerProject {

	/** Framework project type name given when none is (one of the client's ProjectType names). */
	public static final String DEFAULT_TYPE = "G2";

	/** Job manager name answered by PROJECT-INFO. */
	public static final String DEFAULT_JOB_MANAGER = "vpm";

	private final String _name;
	private final File _home;
	private final String _type;

	final DataStore store;
	/** Lock key (class#key) to lock. */
	final Map<String, Lock> locks = new LinkedHashMap<String, Lock>();
	final List<MasproSession> masproSessions = new ArrayList<MasproSession>();

	public ServerProject(String name, File home) {
		this(name, home, DEFAULT_TYPE);
	}

	public ServerProject(String name, File home, String type) {
		_name = name;
		_home = home.getAbsoluteFile();
		_type = type == null ? DEFAULT_TYPE : type;
		store = new DataStore(name);
	}

	public String getName() {
		return _name;
	}

	public File getHome() {
		return _home;
	}

	public String getType() {
		return _type;
	}

	public String getJobManager() {
		return DEFAULT_JOB_MANAGER;
	}

	/** A lock on a stored bean, taken under an id (a table's ident) by a user. */
	static final class Lock {
		final Object bean;
		final String id;
		final String user;
		final String sessionId;

		Lock(Object bean, String id, String user, String sessionId) {
			this.bean = bean;
			this.id = id;
			this.user = user;
			this.sessionId = sessionId;
		}
	}

	/** A maspro run holding locks on the profiles (and commons) of a table. */
	static final class MasproSession {
		final String user;
		final String sessionId;
		final int identTable;
		/** Id of the parameter node whose commons the run uses, or null. */
		final String parameterNodeId;
		/** The locks the run took (not those its user already held). */
		final List<String> lockKeys = new ArrayList<String>();

		MasproSession(String user, String sessionId, int identTable, String parameterNodeId) {
			this.user = user;
			this.sessionId = sessionId;
			this.identTable = identTable;
			this.parameterNodeId = parameterNodeId;
		}
	}
}
