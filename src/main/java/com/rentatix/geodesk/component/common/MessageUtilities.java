/*
 * Message type names, each constant equal to its own name; INSERT_DATA, UPDATE_DATA and
 * DELETE_DATA match the literals GDModel, GedeonModel and GenDataModel subscribe to and dispatch
 * on.
 */
package com.rentatix.geodesk.component.common;

public class MessageUtilities {
	
	public static final String NODE_SELECTED = "NODE_SELECTED";
	public static final String FLOW_SELECTION_CHANGED = "FLOW_SELECTION_CHANGED";
	public static final String UPDATE_ELEMENT_SELECTION = "UPDATE_ELEMENT_SELECTION";
	public static final String SELECT_PROJECT_ELEMENT = "SELECT_PROJECT_ELEMENT";
	public static final String SELECT_TREE_PROJECT = "SELECT_TREE_PROJECT";	
	public static final String UPDATE_PATH = "UPDATE_PATH";
	public static final String UPDATE_TAPES = "UPDATE_TAPES";
	public static final String DESELECT_PROJECT_ELEMENT = "DESELECT_PROJECT_ELEMENT";	
	public static final String INSERT_DATA = "INSERT_DATA";
	public static final String DELETE_DATA = "DELETE_DATA";
	public static final String UPDATE_DATA = "UPDATE_DATA";
	
}
