// Stand-in for the maker's toolkit class GVTProject (not available): written from its callers in this project.
package com.rentatix.toolkit.gct.gvtproject;

/**
 * A project of the processing software, as held by the client (GeoClient.get/setGvtProject). The
 * files of the build only hold a reference to it, so nothing more is given here.
 */
public class GVTProject
{
}
