package com.rentatix.geodesk.util;

import com.rentatix.geodesk.appli.GDContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Directories object to store the paths used during the application's life.
 * <p>
 * Defaults are then only computed and added if necessary.
 * </p>
 */
public class InitStartPaths {
	
	//ensures safe repetition
	public final static String MODEL = "model";
	public final static String EXPORT_ASPRO = "exportAspro";
	public final static String EXPORT_EXCEL = "exportExcel";
	public final static String PROJECT = "project";
	public final static String CST = "cst";
	public final static String LIBRI = "libri";
	public final static String IMPORT_EXCEL = "importExcel";
	public final static String IMPORT_ASPRO = "importAspro";
	
	private Map<String, File> directories = new HashMap<String, File>();
	
	private GDContext ctx = null;
	
	public InitStartPaths(final GDContext ctx){
		this.ctx = ctx;		
	}
	
	public void setDir(final String type, final File target){
		directories.put(type, target);
	}
	
	/**
	 * A null target passed to setDir also ends up here. The project path is read on each call and
	 * not stored, so it follows the current project.
	 */
	public File getDir(final String type){
		File dir = directories.get(type);
		if (dir == null){
			// default to the project path
			dir = new File(ctx.getPathManager().getProjectPath());
		}
		return dir;
	}

}
