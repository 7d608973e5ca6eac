// Stand-in for the maker's gdkserver (not available): where the stand-in calls the project's workflow manager on data changes, written from com.rentatix.geodesk.workflowmgr.WorkflowManager.
package gdkserver;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.workflowmgr.WorkflowManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * DATA_INSERT, DATA_UPDATE and DATA_DELETE: answered by the DATA service, then the workflow
 * manager's onDataUpdate is called with the user, the project, the kind of change as token
 * (INSERT_DATA, UPDATE_DATA or DELETE_DATA, as pushed to the clients) and the beans concerned.
 * The extensions are loaded once per process from the system properties
 * geodesk.server.workflowmanager.classpath (';'-separated URLs),
 * geodesk.server.workflowmanager.extensions and geodesk.server.workflowmanager.async_extensions
 * (','-separated class names).
 */
final class WorkflowDataHook implements MessageService {

	private static final Logger LOGGER = Logger.getLogger(WorkflowDataHook.class);

	private static boolean _initialized;

	private final MessageService _data;

	/** @param data the DATA service answering the messages */
	WorkflowDataHook(MessageService data) {
		_data = data;
		init();
	}

	/** Loads the extensions named by the system properties, once per process. */
	static synchronized void init() {
		if (_initialized) {
			return;
		}
		_initialized = true;
		String cp = System.getProperty("geodesk.server.workflowmanager.classpath");
		String sync = System.getProperty("geodesk.server.workflowmanager.extensions");
		String async = System.getProperty("geodesk.server.workflowmanager.async_extensions");
		if (cp != null || sync != null || async != null) {
			WorkflowManager.instance().initWithExternalExtensions(cp, sync, async);
		}
	}

	@Override
	public Set<String> messages() {
		return new HashSet<String>(Arrays.asList("DATA_INSERT", "DATA_UPDATE", "DATA_DELETE"));
	}

	@Override
	public void handle(Request r) throws ServiceFault {
		_data.handle(r);
		if (!r.errors.isEmpty()) {
			return;
		}
		String token = r.message.equals("DATA_INSERT") ? "INSERT_DATA" : (r.message.equals("DATA_UPDATE") ? "UPDATE_DATA" : "DELETE_DATA");
		dataUpdated(r.user(), r.session == null ? "" : r.session.project(), token,
				r.message.equals("DATA_INSERT") ? r.replyData : r.data);
	}

	/** Tells the workflow manager about changed beans (nothing if none); an extension's failure is logged. */
	static void dataUpdated(String user, String project, String token, List<?> beans) {
		if (beans == null || beans.isEmpty()) {
			return;
		}
		try {
			WorkflowManager.instance().onDataUpdate(user, project, token, beans);
		} catch (RuntimeException e) {
			LOGGER.error("A workflow extension failed on " + token + " in " + project, e);
		}
	}

	/** Tells the workflow manager that a job was built. */
	static void jobBuilt(String user, String project, Node model, String modelPath,
			Profil profile, String jobName) {
		try {
			WorkflowManager.instance().onJobBuild(user, project, model, modelPath, profile, jobName);
		} catch (RuntimeException e) {
			LOGGER.error("A workflow extension failed on the build of " + jobName, e);
		}
	}

	/** Tells the workflow manager that a job was submitted. */
	static void jobSubmitted(String user, String project, Node model,
			Job job) {
		try {
			WorkflowManager.instance().onJobSubmission(user, project, model, job);
		} catch (RuntimeException e) {
			LOGGER.error("A workflow extension failed on the submission of " + job.getJob_name(), e);
		}
	}
}
