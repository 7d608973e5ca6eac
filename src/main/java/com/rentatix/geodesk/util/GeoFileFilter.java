/*
 * Swing file filter with a display title. It accepts directories, so the chooser can still
 * navigate, and accepts files by a case-sensitive suffix, with ".*" meaning any name that holds a
 * dot.
 */
package com.rentatix.geodesk.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class GeoFileFilter extends FileFilter {
	private String title = null;
	private String extension = null;
	
	public GeoFileFilter(String title, String extension) {
		this.title = title;
		this.extension = extension;
	}
	
	@Override
	public String getDescription() {
		return title;
	}
	
	@Override
	public boolean accept(File file) {
		boolean isAspFile = false;
		if (file.isDirectory()) {
			isAspFile = true;
		}
		else if (extension.equals(".*")) {
			// "a.laz" and "x.y.z" pass; ".hidden" (dot at index 0) and "README" (-1) do not.
			isAspFile = (file.getName().lastIndexOf(".") > 0);
		}
		else {
			isAspFile = file.getName().endsWith(extension);
		}
		return isAspFile;
	}
	
	public String getExtension() {
		return extension;
	}
}
