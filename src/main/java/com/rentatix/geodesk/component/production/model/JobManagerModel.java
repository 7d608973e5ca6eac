package com.rentatix.geodesk.component.production.model;

import com.rentatix.gaia.business.io.jobmanager.SystemCommandClient;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.data.Job;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

public class JobManagerModel extends JobInfoModel {

	private static final Logger LOGGER = Logger.getLogger(JobManagerModel.class);

	/** status of the job */
	private boolean isAlive = false;

	/** status of the job */
	private boolean isRemote = false;

	/** whether the JobManager entry refers to this job */
	private boolean isTheSame = false;

	/** Job number in JobManager of the remote computer */
	private String jobNumRemote = "-1";

	/**
	 * information about the job in JobManager get -job_info result
	 */
	private String infoSite_ = "";
	/** job info remote */
	private String infoRemote_ = "";
	/** The jobManager projectName */
	private String jobManagerProjectName_;
	/** The months of year */
	String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul","Aug", "Sep", "Oct", "Nov", "Dec" };

	/**
	 * Constructor
	 */
	public JobManagerModel(GDContext ctx, Job job, boolean userInfo) {
		// The JobManager is queried in the constructor, so a model is populated as soon as it is
		// created.
		super(ctx, job, userInfo);
		getInfo();
	}

	@Override
	public void getInfo() {
		String st;
		int pos;
		isAlive = false;
		isRemote = false;
		isTheSame = false;
		jobNumRemote = "-1";
		infoRemote_ = "";
		jobManagerProjectName_ = getContext().getProjectData().getJobmgrname();
		// The helper output is joined one line per entry, so this string is empty only when the
		// helper returned no lines or failed.
		infoSite_ = getInfoJobManagerSite("get_job_info", jobManagerProjectName_, jobNum);
		/** verify if info site_ is like: 11:54:14 Mar 14 <host> /etc/.jmp_ DEAD */
		if (!infoSite_.equals("")) {
			verifJob(infoSite_);
			// The entry under this job number matched neither the month nor the day of the
			// insertion time, so it belongs to another job. The info is cleared so getInfoJob
			// returns "".
			if (!isTheSame) {
				infoSite_ = "";
				return;
			}
			/** get actual jos status */
			List<String> output = getInfoJobManagerSiteList("decode_job_info", infoSite_);
			// The decode output must have exactly three lines. Line 0 carries "label:status" and
			// line 2 carries "label:remote job number".
			if (output.size() != 3) {
				LOGGER.error("We cannot decode the result of get_job_info line: " + infoSite_ + "\n" 
						+ "Output of the decode method: " + Arrays.toString(output.toArray()));
				infoSite_ = "";
				return;
			}
			st = output.get(0);
			pos = st.indexOf(':');
			// A status line with no colon, or one at index 0, leaves the flags unchanged.
			if (pos > 0) {
				st = st.substring(pos + 1);
				if (st.equals(SystemCommandClient.ALIVE_GDK_ST)) {
					isAlive = true;
				} else if (st.equals(SystemCommandClient.REMOTE_GDK_ST)) {
					isRemote = true;
					/** get jobNumberRemote */
					String jobNumberRemote = output.get(2);
					pos = jobNumberRemote.indexOf(':');
					// Without a colon the whole line is used as the remote job number.
					if (pos >= 0) {
						jobNumberRemote = jobNumberRemote.substring(pos + 1);
					}
					jobNumRemote = jobNumberRemote;
					/** get the info of the remote jobNumberRemote */
					infoRemote_ = getInfoJobManagerSite("get_job_info", jobManagerProjectName_, Integer.toString(-1),
							jobNumberRemote);
					output = getInfoJobManagerSiteList("decode_job_info", infoRemote_);
					if (output.size() != 3) {
						LOGGER.error("We cannot decode the result of get_job_info line: " + infoRemote_ + "\n" 
								+ "Output of the decode method: " + Arrays.toString(output.toArray()));
						infoSite_ = "";
						return;
					}
					st = output.get(0);
					pos = st.indexOf(':');
					if (pos > 0) {
						st = st.substring(pos + 1);
						/** If alive */
						if (st.equals(SystemCommandClient.ALIVE_GDK_ST)) {
							isAlive = true;
						}
					}

				} else { /** DEAD or LOST */
					// Any status other than alive or remote counts as not alive.
					isAlive = false;
				}
			}
		}
	}

	/**
	 * Verify if the job 'num' refers to the same job check this job in the
	 * status
	 */
	public void verifJob(String info) {

		GregorianCalendar gc1 = new GregorianCalendar();
		/** get the day and mounth */
		if (timeInsert == null) {
			return;
		}
		gc1.setTime(timeInsert);
		int monthInsert = gc1.get(Calendar.MONTH);
		int dayInsert = gc1.get(Calendar.DAY_OF_MONTH);
		/** for information in jm instance */
		int indexString = 0;
		int monthJM = 0;
		// The first month abbreviation found anywhere in the line is used, searching from Jan to
		// Dec. A match inside a host name would be taken too.
		for (int i = 0; i < months.length; i++) {
			indexString = info.indexOf(months[i]);
			if (indexString != -1) {
				monthJM = i;
				break;
			}
		}
		/** if the information is finished */
		if (indexString < 0) {
			LOGGER.error("The job number doens't exist in the job manager."
					+ "It can be set as Lost:\n" + info);
			isTheSame = false;
			return;
		}
		// For "11:54:14 Mar 14 host", "Mar" is at index 9, so characters 13 to 15 give "14". A
		// single-digit day such as "Mar 4 " gives "4" after trim. If fewer than two characters
		// follow the month, substring throws.
		String day = info.substring(indexString + 4, indexString + 6).trim();
		int dayJM = 0;
		try {
			dayJM = Integer.parseInt(day);
		} catch (Exception ex) {
			LOGGER.error("verifJob " + ex);
			return;
		}
		// Calendar.MONTH is 0-based like the months array. The year and time are not compared.
		if (monthJM == monthInsert && dayJM == dayInsert) {
			LOGGER.info("is the same info");
			isTheSame = true;
		}
	}

	/***
	 * get information from JobManager
	 * 
	 * @param args
	 * @return info
	 */
	public String getInfoJobManagerSite(String... args) {
		List<String> output = getInfoJobManagerSiteList(args);
		StringBuffer info = new StringBuffer();
		for (String st : output) {
			info.append(st);
			info.append("\n");
		}
		return info.toString();
	}

	/***
	 * get information from JobManager
	 * 
	 * @param args
	 * @return info
	 */
	public List<String> getInfoJobManagerSiteList(String... args) {

		List<String> output = new ArrayList<String>(0);

		/** get the result and info */
		try {
			// FileNotFoundException must be caught before IOException because it is a subclass.
			// Either failure returns an empty list.
			output = SystemCommandClient.buildStandardInstance().invokeHelper(args);
		} catch (FileNotFoundException e) {
			LOGGER.error("The script LoggersHelper.sh doen't exist", e);
		} catch (IOException e) {
			LOGGER.error("Cannot get the detail information for the job: " + Arrays.toString(args), e);
		}
		return output;
	}

	@Override
	public boolean getIsAlive() {
		return isAlive;
	}

	/**
	 * Get the job info
	 * 
	 * @return
	 */
	@Override
	public String getInfoJob() {
		return infoSite_;
	}

	/**
	 * Set the job info
	 * 
	 * @param info
	 */
	public void setInfoJob(String info) {
		infoSite_ = info;
	}

	@Override
	public String getInfoJobRemote() {
		return infoRemote_;
	}

	public void setInfoJobRemote(String info) {
		infoRemote_ = info;
	}

	/**
	 * get the nummber of the job
	 * 
	 * @return
	 */
	public String getJobNum() {
		return jobNum;
	}

	/**
	 * @return the alive
	 */
	public boolean isAlive() {
		return isAlive;
	}

	/**
	 * @param isAlive
	 *            the alive to set
	 */
	public void setAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}

	/**
	 * @return the remote
	 */
	public boolean isRemote() {
		return isRemote;
	}

	/**
	 * @param isRemote
	 *            the remote to set
	 */
	public void setRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}

	/**
	 * @return the jobNumberRemote
	 */
	public String getJobNumberRemote() {
		return jobNumRemote;
	}

	/**
	 * @param jobNumberRemote
	 *            the jobNumberRemote to set
	 */
	public void setJobNumberRemote(String jobNumberRemote) {
		this.jobNumRemote = jobNumberRemote;
	}

	/**
	 * @return the isTheSame
	 */
	public boolean isTheSame() {
		return isTheSame;
	}

	/**
	 * @param isTheSame
	 *            the isTheSame to set
	 */
	public void setTheSame(boolean isTheSame) {
		this.isTheSame = isTheSame;
	}

	@Override
	public boolean onInsert(Message message) {
		return true;
	}

	@Override
	public boolean onUpdate(Message message) {
		// Only updates trigger a new JobManager query. The other callbacks accept the message
		// without action.
		getInfo();
		return true;
	}

	@Override
	public boolean onDelete(Message message) {
		return true;
	}

	@Override
	public boolean onLock(Message message) {
		return true;
	}

	@Override
	public boolean onUnlock(Message message) {
		return true;
	}

}
