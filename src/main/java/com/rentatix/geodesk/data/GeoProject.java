package com.rentatix.geodesk.data;

import com.rentatix.geodesk.component.common.GeoConstants;
import com.rentatix.geodesk.component.common.UnitConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The Class GeoProject.
 */
public class GeoProject implements Serializable, GeoConstants, UnitConstants,
		Cloneable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The project name. */
	private String projectName;

	/** The project users. */
	public ArrayList<String> projectUsers = null;

	/** The _date. */
	public String _date = null;

	/** The creator. */
	public String creator = null;

	/** The main infos. */
	private HashMap<String, String> mainInfos = null;

	/** The type. */
	public String type = null;

	/** The auth group. */
	public String authGroup = null;

	/** The immutable list. */
	private String immutableList = null;

	/**
	 * Instantiates a new geo project.
	 * 
	 * @param userName
	 *            the user name
	 * @param name
	 *            the name
	 * @param templateGroup
	 *            the template group
	 * @param immutableList
	 *            the immutable list
	 */
	public GeoProject(final String userName, final String name,
			final String templateGroup, String immutableList) {

		// The creation date is Date.toString text taken now. clone replaces it with the source's
		// date.
		this.creator = userName;
		this._date = new Date().toString();
		this.projectName = name;
		projectUsers = new ArrayList<String>();

		// An empty group makes a "Project" and any other makes a "Template". authGroup holds the
		// group in both cases, so a project's is "".
		if (templateGroup.equals("")) {
			this.type = "Project";
			this.authGroup = templateGroup;

		} else {
			this.type = "Template";
			this.authGroup = templateGroup;
		}

		// A null flag defaults to "no".
		if (immutableList == null) {
			immutableList = "no";
		}
		this.immutableList = immutableList;
	}

	/**
	 * Instantiates a new geo project.
	 * 
	 * @param name
	 *            the name
	 * @param templateGroup
	 *            the template group
	 */
	public GeoProject(final String name, final String templateGroup) {

		// Unlike the four-argument constructor, creator is "" here, and immutableList and
		// mainInfos stay null.
		this.creator = "";
		this._date = new Date().toString();
		this.projectName = name;
		projectUsers = new ArrayList<String>();

		if (templateGroup.equals("")) {
			this.type = "Project";
			this.authGroup = templateGroup;

		} else {
			this.type = "Template";
			this.authGroup = templateGroup;
		}
	}

	/**
	 * (non-JavaDoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// The copy goes through the four-argument constructor, so a null immutableList becomes
		// "no" and a null projectUsers becomes an empty list.
		GeoProject proj = new GeoProject(this.creator, this.projectName,
				this.authGroup, this.immutableList);
		proj.setDate(this.getDate());
		HashMap<String, String> mainInfo = this.getMainInfos();
		// The map and the list are new containers holding the same String entries, so adding or
		// removing on one side does not affect the other.
		if (mainInfo != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> clonedProps = (HashMap<String, String>) mainInfo
					.clone();
			proj.setMainInfos(clonedProps);
		}

		ArrayList<String> projectUsers2 = this.getProjectUsers();
		if (projectUsers2 != null) {
			@SuppressWarnings("unchecked")
			ArrayList<String> clonedUsers = (ArrayList<String>) this
					.getProjectUsers().clone();
			proj.setProjectUsers(clonedUsers);
		}

		return proj;
	}

	/**
	 * Gets the creator.
	 * 
	 * @return the creator
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * Sets the creator.
	 * 
	 * @param creator
	 *            the creator to set
	 */
	public void setCreator(final String creator) {
		this.creator = creator;
	}

	/**
	 * Gets the _date.
	 * 
	 * @return the _date
	 */
	public String getDate() {
		return _date;
	}

	/**
	 * Sets the _date.
	 * 
	 * @param date
	 *            the _date to set
	 */
	public void setDate(final String date) {
		this._date = date;
	}

	/**
	 * Gets the main infos.
	 * 
	 * @return the mainInfos
	 */
	public HashMap<String, String> getMainInfos() {
		return mainInfos;
	}

	/**
	 * Sets the main infos.
	 * 
	 * @param mainInfos
	 *            the mainInfos to set
	 */
	public void setMainInfos(final HashMap<String, String> mainInfos) {
		this.mainInfos = mainInfos;
	}

	/**
	 * Gets the project users.
	 * 
	 * @return the projectUsers
	 */
	public ArrayList<String> getProjectUsers() {
		return projectUsers;
	}

	/**
	 * Sets the project users.
	 * 
	 * @param projectUsers
	 *            the projectUsers to set
	 */
	public void setProjectUsers(final ArrayList<String> projectUsers) {
		this.projectUsers = projectUsers;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return projectName;
	}

	/**
	 * Gets the users.
	 * 
	 * @return the users
	 */
	public ArrayList<String> getUsers() {
		// Only a null list yields a fresh empty list, and changes made to that one are not kept.
		if (projectUsers != null) {
			return projectUsers;
		}
		return new ArrayList<String>();
	}

	/**
	 * Import project.
	 */
	public void importProject() {
	}

	/**
	 * Adds a user to the project.
	 * 
	 * @param UserName
	 *            the user name
	 */
	public void addUser(final String UserName) {

		// Keeps the list free of duplicates. projectUsers must not be null here.
		if (!projectUsers.contains(UserName)) {
			projectUsers.add(UserName);
		}
	}

	/**
	 * Removes a user from the project.
	 * 
	 * @param UserName
	 *            the user name
	 */
	public void removeUser(final String UserName) {

		// remove takes out the first match only, which is the single entry addUser allows.
		if (projectUsers.contains(UserName)) {
			projectUsers.remove(UserName);
		}
	}

	/**
	 * Gets a stored login info.
	 * 
	 * @param key
	 *            the key
	 * @return the login info
	 */
	public String getLoginInfo(final String key) {

		String info = null;

		if (mainInfos != null) {
			info = mainInfos.get(key);
		}
		return info;
	}

	/**
	 * Stores the login infos, replacing any previous ones.
	 * 
	 * @param user
	 *            user name
	 * @param password
	 *            password
	 */
	public void putLoginInfo(final String user, final String password) {

		// A new map replaces the old one, so any other keys stored through setMainInfos are
		// dropped.
		mainInfos = new HashMap<String, String>();
		mainInfos.put("user", user);
		mainInfos.put("password", password);
	}

	/**
	 * (non-JavaDoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Output is "name user **** " with a trailing space, the password masked. A missing map or user gives
		// "null" and the password is then left out, so name "p" with no map gives "p null ".
		return new StringBuffer().append(
				projectName
						+ " "

						+ ((mainInfos == null) ? "null"
								: ((mainInfos.get("user")) == null) ? "null"
										: mainInfos.get("user")
												+ " "
												+ (((mainInfos.get("password")) == null) ? "null"
														: "****"))
						+ " ").toString();
	}

	/**
	 * Gets the immutable list.
	 * 
	 * @return the immutable list
	 */
	public String getImmutableList() {
		return this.immutableList;
	}

	/**
	 * Sets the immutable list.
	 * 
	 * @param immutableList
	 *            the new immutable list
	 */
	public void setImmutableList(final String immutableList) {
		this.immutableList = immutableList;
	}

}
