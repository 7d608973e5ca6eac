/*
 * Keeps the production board's view of a process in step with data-change messages. init
 * subscribes to Property, Node and Link changes keyed by the process node id, and to Job changes
 * keyed by the process ident. It also marks each model as a job or a template and subscribes to
 * that model's Property changes, recording the node ids. The constructor adds three Messaging
 * topics, and receive adds a property subscription for each node inserted later. close
 * unsubscribes everything init and receive set up. The onInsert, onUpdate and onDelete handlers
 * push job and model changes into the ProcessManager, and getJobs and hasSubmitJobForModel read
 * job status strings from it for profile 0.
 */
package com.rentatix.geodesk.component.task.model;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.Messaging;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonModel;
import com.rentatix.geodesk.component.production.model.ProcessManager;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Link;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductionBoardTaskModel extends GedeonModel implements SubscriberI
{

	public static final String TYPE_JOB = "job";
	public static final String TYPE_TEMPLATE = "template";
	private Node _node;
	private List<Job> _jobApplicables;
	private ProcessManager _processMgr;

	private String type;
	private List<Node> models_;
	/**
	 * Model node name to TYPE_JOB or TYPE_TEMPLATE, rebuilt on each init; models sharing a name
	 * keep the last type written.
	 */
	private Map<String, String> modelTypes_;
	/**
	 * Ids of nodes whose Property changes are subscribed; created once, kept across init calls and
	 * emptied by close.
	 */
	private Set<Integer> subscribedNodeIds_;

	/**
	 * Stays TYPE_TEMPLATE unless init finds that every model is a job; init never sets it back.
	 */
	private String prodType = TYPE_TEMPLATE;

	public ProductionBoardTaskModel(GDContext ctx, ProcessManager processMgr)
	{
		super(ctx);
		_processMgr = processMgr;
		// _processMgr must be assigned before init, which reads the process node and models from
		// it.
		init();

		Messaging.instance().subscribe(this, "UPDATE_PRODUCTION_VIEW");
		Messaging.instance().subscribe(this, "UPDATE_JOB_BAR");
		Messaging.instance().subscribe(this, "UPDATECONFIG");

	}

	@Override
	public void init()
	{
		Node process = _processMgr.getProcessNode();

		subscribe(Property.class.getName(), null, "" + process.getId(), false, null, null);
		subscribe(Node.class.getName(), null, "" + process.getId(), false, null, null);
		subscribe(Link.class.getName(), null, "" + process.getId(), false, null, null);
		subscribe(Job.class.getName(), null, "" + _processMgr.getProcess().getIdent_process(),
				false, null, null);

		// The ProcessManager's model list is preferred; the project data model's child nodes are
		// used only when that list is null.
		if (_processMgr.getModels() != null)
			models_ = _processMgr.getModels();
		else
		{
			models_ = ((ProjectData) getContext()
					.getInput(DataModelManager.class).getDataModel("PROJECT")).getKidNodes(getNode());
		}

		ProjectData prData = _processMgr.get_projectData();
		modelTypes_ = new HashMap<String, String>();
		if (subscribedNodeIds_ == null)
			subscribedNodeIds_ = new HashSet<Integer>();
		int ind = 0;
		if (models_ != null)
		{
			for (int i = 0; i < models_.size(); i++)
			{
				Node n = models_.get(i);

				String pathNode = prData.getPropertyValue(n, "path");

				// models whose path ends in .js are jobs, the others templates
				if (pathNode.endsWith(".js"))
				{
					modelTypes_.put(n.getName(), TYPE_JOB);
					ind += 1;
				}
				else
					modelTypes_.put(n.getName(), TYPE_TEMPLATE);

				subscribe(Property.class.getName(), null, "" + n.getId(), false, null, null);
				subscribedNodeIds_.add(n.getId());
			}
		}

		// ind counts the ".js" models, so equality means all are jobs; an empty model list also
		// gives 0 == 0 and selects TYPE_JOB.
		if (models_ != null && ind == models_.size())
		{
			this.prodType = TYPE_JOB;
		}

	}

	@Override
	public void close()
	{
		Node process = _processMgr.getProcessNode();
		unsubscribe(Property.class.getName(), null, "" + process.getId(), false, null, null);
		unsubscribe(Node.class.getName(), null, "" + process.getId(), false, null, null);
		unsubscribe(Link.class.getName(), null, "" + process.getId(), false, null, null);
		unsubscribe(Job.class.getName(), null, "" + _processMgr.getProcess().getIdent_process(),
				false, null, null);

		// The model list is fetched again rather than read from models_, so models added or
		// removed since init are the ones unsubscribed here.
		List<Node> models ;
		if (_processMgr.getModels() != null)
		{
			models = _processMgr.getModels();
		}
		else
			 models = ((ProjectData) getContext().getInput(DataModelManager.class).getDataModel("PROJECT")).getKidNodes(getNode());

		if (models != null)
		{
			for (int i = 0; i < models.size(); i++)
			{
				Node n = models.get(i);

				unsubscribe(Property.class.getName(), null, "" + n.getId(), false, null, null);
				if (subscribedNodeIds_ != null)
					subscribedNodeIds_.remove(n.getId());
			}
		}

		// Ids left after the loop, such as nodes added through receive, are unsubscribed here, so
		// each recorded id is released once.
		if (subscribedNodeIds_ != null)
		{
			for (Integer id : subscribedNodeIds_)
				unsubscribe(Property.class.getName(), null, "" + id, false, null, null);
			subscribedNodeIds_.clear();
		}

	}

	@Override
	public void receive(Message message)
	{
		// The base class handles every message before the insert handling below.
		super.receive(message);

		if (!(message.equals("UPDATE_PRODUCTION_VIEW") || message.equals("UPDATE_JOB_BAR") 
				|| message.equals("UPDATECONFIG")))
		{

			// Only node inserts extend the subscriptions, one Property subscription per node in
			// the message's user data list.
			if ((message.getType().equals("INSERT_DATA")
					&& message.getParameters().get("datatype").equals(Node.class.getName())))
			{

				List data = (List) message.getUserData();

				Iterator iter = data.iterator();

				while (iter.hasNext())
				{
					Node n = (Node) iter.next();

					subscribe(Property.class.getName(), null, "" + n.getId(), false, null, null);
					if (subscribedNodeIds_ != null)
						subscribedNodeIds_.add(n.getId());
				}

			}

		}
		else
		{
			setChanged();
			notifyObservers(message);
		}
	}

	/**
	 * Joins the model's jobs as "status_number; ", or "status; " when the job number is negative;
	 * jobs Ok/3 and Sub/-1 give "Ok_3; Sub; ". A null list gives "", and any exception is printed
	 * and also gives "".
	 */
	public String getJobs(String modelNameRef)
	{
		try
		{
			Profil pr = new Profil();
			pr.setIdent_profile(0);
			List<Job> jobList = _processMgr.getDataForProfileAndModel(pr, modelNameRef,true);

			String value = "";

			for (int compt = 0; jobList != null && compt < jobList.size(); compt++)
			{

				Job job = jobList.get(compt);

				if (job.getJob_number() >= 0)
				{
					value += job.getStatus_exec() + "_" + job.getJob_number() + "; ";
				}
				else
					value += job.getStatus_exec() + ("; ");

			}
			return value;
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
		return "";

	}

	/**
	 * Before testing for "Sub", each "Err_Sub" is replaced with "#": "Err_Sub" alone yields false,
	 * while "Sub" or "Err_Sub_Sub" (which becomes "#_Sub") yields true. Null statuses are skipped,
	 * and the first match returns at once.
	 */
	public boolean hasSubmitJobForModel(String modelNameRef)
	{
		boolean find = false;
		Profil pr = new Profil();
		pr.setIdent_profile(0);
		List<Job> jobs = _processMgr.getDataForProfileAndModel(pr, modelNameRef, true);

		if (jobs != null)
		{
			int size = jobs.size();

			for (int j = 0; j < size; j++)
			{

				Job job = jobs.get(j);
				String value = job.getStatus_exec();

				if (value!=null)
				{
					value = replace(value, "Err_Sub", "#");

					if (value.contains("Sub"))
						return true;

				}
			}

		}
		return find;

	}

	/**
	 * Replaces non-overlapping matches from left to right; pattern must be non-empty, since an
	 * empty match would never move s forward.
	 */
	private String replace(String str, String pattern, String replace)
	{
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		while ((e = str.indexOf(pattern, s)) >= 0)
		{
			result.append(str.substring(s, e));
			result.append(replace);
			s = e + pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}

	/**
	 * Reads the ProcessManager's current list, which can differ from models_ when init used the
	 * project fallback.
	 */
	public List<Node> getModels()
	{
		return _processMgr.getModels();
	}

	public ProcessManager getProcessMgr()
	{
		return _processMgr;
	}

	public void setProcessMgr(ProcessManager mgr)
	{
		_processMgr = mgr;
	}

	/**
	 * The first element decides how the whole list is handled, so data must hold at least one
	 * element of a single kind. A "file" node is added to the ProcessManager's model list only
	 * when that list exists and the manager's type is "pb_task".
	 */
	@Override
	protected boolean onInsert(Message message)
	{
		List data = (List) message.getUserData();
		Object o = data.get(0);

		if (o instanceof Job)
		{
			_processMgr.insertJobApplicables(data);
		}
		else if (o instanceof Node)
		{
			Node node = (Node) o;

			if ("file".equals(node.getType()))
			{
				List<Node> models = this._processMgr.getModels();
				if (models != null)
				{
					if (_processMgr.getType().equals("pb_task"))
					{
						Node n = (Node) o;
						models.add(n);
					}

				}
			}
		}

		return true;
	}

	/**
	 * Only job updates are forwarded; updates to other types are accepted with no action.
	 */
	@Override
	protected boolean onUpdate(Message message)
	{

		List data = (List) message.getUserData();
		Object o = data.get(0);
		if (o instanceof Job)
		{
			_processMgr.updateJobApplicables(data);
		}
		return true;
	}

	/**
	 * A job list goes to the ProcessManager whole. For nodes, only the first element is used, and
	 * only the first model with its id is removed, through the iterator so the list can change
	 * during the loop.
	 */
	@Override
	protected boolean onDelete(Message message)
	{
		List data = (List) message.getUserData();
		Object o = data.get(0);

		if (o instanceof Job)
		{
			Job job = (Job) o;
			_processMgr.deleteJobApplicables(data);
		}
		else if (o instanceof Node)
		{
			List<Node> models = this._processMgr.getModels();
			if (models != null)
			{
				Node n = (Node) o;
				int idRef = n.getId();
				Iterator<Node> iter = models.iterator();

				while (iter.hasNext())
				{
					Node model = iter.next();
					int id = model.getId();
					if (id == idRef)
					{
						iter.remove();
						break;
					}
				}

			}
		}
		return true;
	}

	/**
	 * Lock and unlock messages are accepted with no change to state.
	 */
	@Override
	protected boolean onLock(Message message)
	{
		return true;
	}

	@Override
	protected boolean onUnlock(Message message)
	{
		return true;
	}

	public Node getNode()
	{
		return _node;
	}

	/**
	 * Set and read only through these accessors; the handlers above change the ProcessManager's
	 * applicables, not this list.
	 */
	public List<Job> getJobApplicable()
	{
		return this._jobApplicables;
	}

	public void setJobApplicable(List<Job> applicables)
	{
		this._jobApplicables = applicables;
	}

	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Returns the live map that init fills, not a copy.
	 */
	public Map<String, String> getModelTypes()
	{
		return modelTypes_;
	}

	public void setModelTypes(Map<String, String> modelTypes)
	{
		modelTypes_ = modelTypes;
	}

	public String getProdType()
	{
		return prodType;
	}

	public void setProdType(String prodType)
	{
		this.prodType = prodType;
	}

}
