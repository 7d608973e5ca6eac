/*
 * Shared integer and string codes for menus, menu items, popups, tools, preference keys, tape
 * fields and tape search fields; they carry no behaviour here. Groups reuse small numbers, so a
 * value means something only within its group: 0 is OPEN_ITEM, COPY_ITEM, GRAPH_ITEM, CONFIG_ITEM
 * and GRAPH_POPUP at once.
 */
package com.rentatix.geodesk.component.common;

public interface GeoConstants
{
	public static int ICON_WIDTH    = 120;
	public static int P_ICON_WIDTH  = 100;
	public static int ICON_HEIGHT   = 24;

	public static int MENU_TAG      = 10000;
	public static int ITEM_TAG      = 100;
	
	/**
	 * Main menu indices run 0 to 4, while the popup and table and process view menus use 9, 10 and
	 * 11, so the two ranges never collide.
	 */
	public static int FILE_MENU     = 0;
	public static int EDIT_MENU     = 1;
	public static int VIEW_MENU     = 2;
	public static int CUSTOM_MENU   = 3;
	public static int INFO_MENU     = 4;
	
	public static int POPUP_MENU    = 9;
	
	public static int TABLE_VIEW_MENU    = 10;
	public static int PROCESS_VIEW_MENU  = 11;
	
	/**
	 * File menu item codes; 3 and 4 are not assigned in this group.
	 */
	public static int OPEN_ITEM     = 0;
	public static int SAVE_ITEM     = 1;
	public static int CLOSE_ITEM    = 2;
	public static int NEW_ITEM      = 5;
	public static int CLOSEW_ITEM   = 6;
	public static int QUIT_ITEM     = 7;

	/**
	 * Edit menu item codes run 0 to 7 without gaps.
	 */
	public static int COPY_ITEM     = 0;
	public static int CUT_ITEM      = 1;
	public static int PASTE_ITEM    = 2;
	public static int DELETE_ITEM   = 3;
	public static int GOTO_ITEM     = 4;
	public static int COLOR_ITEM    = 5;
	public static int SEARCH_ITEM   = 6;
	public static int PREFS_ITEM    = 7;

	/**
	 * View menu items; GRAPH, TREE and TABLE reuse 0 to 2, matching the first three popup codes
	 * below.
	 */
	public static int GRAPH_ITEM    = 0;
	public static int TREE_ITEM     = 1;
	public static int TABLE_ITEM    = 2;
	
	public static int CONFIG_ITEM   = 0;

	/**
	 * Popup item codes run 0 to 12 without gaps.
	 */
	public static int GRAPH_POPUP   = 0;
	public static int TREE_POPUP    = 1;
	public static int TABLE_POPUP   = 2;
	public static int CONFIG_POPUP  = 3;
	public static int DELETE_POPUP  = 4;
	public static int INSERT_POPUP  = 5;
	public static int COPY_POPUP    = 6;
	public static int CUT_POPUP     = 7;
	public static int PASTE_POPUP   = 8;
	public static int COPY_ALL_POPUP    = 9;
	public static int DELETE_ALL_POPUP  = 10;
	public static int PROPERTIES_ALL_POPUP = 11;
	public static int ALIGN_ALL_POPUP = 12;
	
	// GEODESK
	//--------------------------------------------------------
	public static String PCLASS_INTERNAL  = ".internal";
	/**
	 * Property-class and preference-section names; both PCLASS values begin with a dot.
	 */
	public static String PCLASS_CONFIG    = ".config";
	public static String PREF_MAIN        = "preference";
	public static String PREF_GENERAL     = "general";
	public static String PREF_EDITOR      = "editor";
	public static String PREF_CATEGORY    = "category";
	public static String PREF_COLOR       = "color";
	
	/**
	 * Tool modes are numbered from 1, not 0.
	 */
	public static int NORMAL_TOOL = 1;
	public static int LINK_TOOL   = 2;
	public static int ALIAS_TOOL  = 3;
	
	public static String WHAT_TO_SHOW  = "WHATTOSHOW";

	/**
	 * Tape field codes run 1 to 8, and VSN_ASPRO continues the sequence at 9.
	 */
	public static int TAPES_COUNT      = 1;
	public static int TAPES_TYPE       = 2;
	public static int TAPES_PROCESSING = 3;
	public static int TAPES_COMMENT    = 4;
	public static int TAPES_FLAG       = 5;
	public static int TAPES_STAGE      = 6;
	public static int TAPES_FILE       = 7;
	public static int LIBRI_BD         = 8;
	
	public static int VSN_ASPRO = 9;

	/**
	 * The two tape dialog outcomes use 1 and 2.
	 */
	public static int OK_TAPES = 1;
	public static int CANCEL_TAPES = 2;

//GEOTAPES : constante for search field in library view for tapes
	public static int ASPRO_REG = 1;         //check ASPRO
	/**
	 * Search-field codes: 1 is shared by ASPRO_REG and MIN_LINE, and each MIN/MAX pair takes
	 * consecutive codes, such as MIN_WORDA 3 and MAX_WORDA 4, up to LIBRARY_TYPE at 15.
	 */
	public static int MIN_LINE = 1;          //check DECA
	public static int MAX_LINE = 2;          //check DECA
	public static int MIN_WORDA = 3;         //check Word A
	public static int MAX_WORDA = 4;         //check Word A
	public static int MIN_WORDB = 5;         //check Word B
	public static int MAX_WORDB = 6;         //check Word B
	public static int MIN_WORDC = 7;         //check Word C
	public static int MAX_WORDC = 8;         //check Word C
	public static int MIN_WORDD = 9;         //check Word D
	public static int MAX_WORDD = 10;        //check Word D
	public static int MIN_FLAG = 11;         //check flag N
	public static int MAX_FLAG = 12;        //check flag N
	public static int FILE_NUMBER = 13;     //check GEO file number
	public static int LIST_SELECTION = 14;   //to get what in the list is selected
	public static int LIBRARY_TYPE = 15;     //check Library type
}
