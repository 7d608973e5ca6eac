package com.rentatix.geodesk.data;

import com.rentatix.gaia.foundation.common.config.Config;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class GeoProjectModel.
 */
public class GeoProjectModel implements Serializable {

    /** The name_. */
    private String name_;

    /** The user who created the project. */
    private String userCreation_;

    /** The creation date. */
    private String dateCreation_;

    /** The current users. */
    private String[] currentUsers_;

    /** The users who are partners of the current project. */
    private String[] partners_;

    /** the date of the last connexion. */
    private String lastConnex_;

    /** the path to the project. */
    private String projectPath_;

    /**
     * Instantiates a new geo project model.
     */
    public GeoProjectModel() {
        // Only the name gets a default. The other fields stay null until set.
        name_ = "";
    }

    /**
     * Instantiates a new geo project model.
     *
     * @param name
     *            the name
     */
    public GeoProjectModel(final String name) {
        // The name may be null, in which case toString returns null.
        name_ = name;
    }

    /**
     * Gets the proj config.
     *
     * @return the proj config
     */
    public Config getProjConfig() {

        // Copies the arrays into new lists, so the config does not share them. A null array yields
        // an empty list, not a missing property.
        ArrayList<String> listUsers = new ArrayList<String>();

        if (currentUsers_ != null) {
            for (int compt = 0; compt < currentUsers_.length; compt++) {
                listUsers.add(currentUsers_[compt]);
            }
        }

        ArrayList<String> listPartners = new ArrayList<String>();

        if (partners_ != null) {
            for (int compt = 0; compt < partners_.length; compt++) {
                listPartners.add(partners_[compt]);
            }
        }

        // These two list keys are the ones GeoUserConfig reports as LIST type. The other values
        // are stored as given, possibly null.
        GeoUserConfig config = new GeoUserConfig();
        config.setProperty(GeoUserConfig.PROJ_NAME_, name_);
        config.setProperty(GeoUserConfig.CREATION_USER_, userCreation_);
        config.setProperty(GeoUserConfig.CREATION_DATE_, dateCreation_);
        config.setProperty(GeoUserConfig.CURRENT_USERS_, listUsers);
        config.setProperty(GeoUserConfig.PARTNERS_, listPartners);
        config.setProperty(GeoUserConfig.LAST_CONNEXION_, lastConnex_);

        return config;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return name_;
    }

    /**
     * Gets the name_.
     *
     * @return the name
     */
    public String getName_() {
        return name_;
    }

    /**
     * Sets the name.
     *
     * @param name
     *            the new name_
     */
    public void setName_(final String name) {
        name_ = name;
    }

    /**
     * Gets the project path.
     *
     * @return the project path
     */
    public String getProjectPath() {
        return projectPath_;
    }

    /**
     * Sets the project path.
     *
     * @param projectPath
     *            the new project path
     */
    public void setProjectPath(final String projectPath) {
        this.projectPath_ = projectPath;
    }

    /**
     * Gets the current users_.
     *
     * @return the current users_
     */
    public String[] getCurrentUsers_() {
        // Returns the stored array itself, so changes by the caller show here.
        return currentUsers_;
    }

    /**
     * Sets the current users.
     *
     * @param currentUsers
     *            the new current users_
     */
    public void setCurrentUsers_(final String[] currentUsers) {
        // The array is kept by reference, not copied.
        currentUsers_ = currentUsers;
    }

    /**
     * Gets the date creation_.
     *
     * @return the date creation_
     */
    public String getDateCreation_() {
        return dateCreation_;
    }

    /**
     * Sets the date creation.
     *
     * @param dateCreation
     *            the new date creation_
     */
    public void setDateCreation_(final String dateCreation) {
        dateCreation_ = dateCreation;
    }

    /**
     * Gets the last connex_.
     *
     * @return the last connex_
     */
    public String getLastConnex_() {
        return lastConnex_;
    }

    /**
     * Sets the last connex.
     *
     * @param lastConnex
     *            the new last connex_
     */
    public void setLastConnex_(final String lastConnex) {
        lastConnex_ = lastConnex;
    }

    /**
     * Gets the partners_.
     *
     * @return the partners_
     */
    public String[] getPartners_() {
        return partners_;
    }

    /**
     * Sets the partners.
     *
     * @param partners
     *            the new partners_
     */
    public void setPartners_(final String[] partners) {
        partners_ = partners;
    }

    /**
     * Gets the user creation_.
     *
     * @return the user creation
     */
    public String getUserCreation_() {
        return userCreation_;
    }

    /**
     * Sets the user creation.
     *
     * @param user
     *            the new user creation_
     */
    public void setUserCreation_(final String user) {
        userCreation_ = user;
    }

}
