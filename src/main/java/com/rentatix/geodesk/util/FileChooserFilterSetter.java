/*
 * Installs GeoFileFilter choices on the JFileChooser given at construction, picked by a format key
 * string passed to set. Each branch adds one or more filters with addChoosableFileFilter, then
 * makes one of them current with setFileFilter, so the dialog opens showing that format. The two
 * model formats also replace the chooser's accessory with a FindAccessory. The *_FORMAT keys
 * select a branch, and the *_EXT values are the suffixes the filters match. The csv, xls and xlsx
 * keys equal their suffixes without the dot, which lets a caller map a chosen filter back to a
 * key.
 */
package com.rentatix.geodesk.util;

import javax.swing.JFileChooser;

public class FileChooserFilterSetter {
	/**
	 * The chooser that every call to set adds filters to; set never removes filters, so calling it
	 * twice on one chooser lists each entry twice.
	 */
	private JFileChooser fileChooser_;
	
	// Constants format
	public final static String ASPRO_FORMAT = "aspro";
	public final static String EXCEL_FORMAT = "excel";
	public final static String XLS_FORMAT = "xls";
	public final static String XLSX_FORMAT = "xlsx";
	public final static String TAPES_FORMAT = "tapes";
	public final static String CSV_FORMAT = "csv";
	public final static String CST_FORMAT = "cst";
	public final static String LIBRI_FORMAT = "libri";
	public final static String ALL_FORMAT = "all";
	public final static String PROFILES_FORMAT = "profiles";
	
	// Constants EXTENTION
	public final static String ASPRO_EXT = ".aspro";
	public final static String XLS_EXT = ".xls";
	public final static String XLSX_EXT = ".xlsx";
	public final static String CSV_EXT = ".csv";
	public final static String ALL_EXT = ".all";
	public final static String CST_EXT = ".cst";
	
	/**
	 * Model format keys, used only by the two branches of set that also install a FindAccessory.
	 */
	public final static String GCT_MODEL_FORMAT = "gct";
	public final static String TANGO_MODEL_FORMAT = "tango";
	public final static String GCT_MODEL_EXT = ".mod";
	public final static String TANGO_MODEL_EXT = ".mjs";
	private final static String TANGO_JOB_EXT = ".js";
	
	public FileChooserFilterSetter(JFileChooser fileChooser) {
		fileChooser_ = fileChooser;
	}
	
	/**
	 * Selects the branch by exact, case-sensitive match of type. Type must not be null, since
	 * equals is called on it, and a key that matches no branch leaves the chooser unchanged.
	 */
	public void set(String type) {
		if(type.equals(ASPRO_FORMAT)) {
			GeoFileFilter filterAspro = new GeoFileFilter("Aspro format", ASPRO_EXT);
			fileChooser_.addChoosableFileFilter(filterAspro);
			fileChooser_.setFileFilter(filterAspro);
		}
		else if(type.equals(EXCEL_FORMAT)) {
	    	// Adds csv, xlsx and xls in that order; the xls filter, which filterExcel holds last,
	    	// becomes the current one.
	    	GeoFileFilter filterExcel = new GeoFileFilter("CSV (semicolumn delimited)",CSV_EXT);
	    	fileChooser_.addChoosableFileFilter(filterExcel);
	    	filterExcel = new GeoFileFilter("Microsoft Excel Workbook  xlsx",XLSX_EXT);
	    	fileChooser_.addChoosableFileFilter(filterExcel);
	    	filterExcel = new GeoFileFilter("Microsoft Excel Workbook   xls",XLS_EXT);
	    	fileChooser_.addChoosableFileFilter(filterExcel);
	    	fileChooser_.setFileFilter(filterExcel);
		}
		else if(type.equals(ALL_FORMAT)) {
	    	// Same list as the excel branch with the aspro filter first; again the xls filter is
	    	// left current.
	    	GeoFileFilter filter = new GeoFileFilter("Aspro format",ASPRO_EXT);
	    	fileChooser_.addChoosableFileFilter(filter);
	    	filter = new GeoFileFilter("CSV (semicolumn delimited)",CSV_EXT);
	    	fileChooser_.addChoosableFileFilter(filter);
	    	filter = new GeoFileFilter("Microsoft Excel Workbook  xlsx",XLSX_EXT);
	    	fileChooser_.addChoosableFileFilter(filter);
	    	filter = new GeoFileFilter("Microsoft Excel Workbook   xls",XLS_EXT);
	    	fileChooser_.addChoosableFileFilter(filter);
	    	fileChooser_.setFileFilter(filter);
		}
		else if(type.equals(PROFILES_FORMAT)){
			// Profiles and tapes, below, both match the .aspro suffix and differ only in the title
			// shown.
			GeoFileFilter filterAspro = new GeoFileFilter("Aspro Files",ASPRO_EXT);
			fileChooser_.addChoosableFileFilter(filterAspro);
			fileChooser_.setFileFilter(filterAspro);
		}
		else if(type.equals(TAPES_FORMAT)) {
			GeoFileFilter filterAspro = new GeoFileFilter("Tapes Files",ASPRO_EXT);
			fileChooser_.addChoosableFileFilter(filterAspro);
			fileChooser_.setFileFilter(filterAspro);
		}
		else if(type.equals(LIBRI_FORMAT)) {
			// Each Libri filter matches its own three-letter suffix, written inline here rather
			// than taken from the constants above.
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri AZ",".laz"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri DI",".ldi"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri ED",".led"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri FD",".lfd"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri GX",".lgx"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri HZ",".lhz"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri MU",".lmu"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri SH",".lsh"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri VI",".lvi"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri XY",".lxy"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri TV",".ltv"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri TQ",".ltq"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri EL",".lel"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri RG",".lrg"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri ST",".lst"));
			fileChooser_.addChoosableFileFilter(new GeoFileFilter("Libri UM",".lum"));
	    	// GeoFileFilter treats ".*" as any name with a dot after its first character. The last
	    	// filter added is the current one, as the scan reads it as a GeoFileFilter (Java 7 and
	    	// later no longer select an added filter).
	    	GeoFileFilter allLibris = new GeoFileFilter("All Libris",".*");
	    	fileChooser_.addChoosableFileFilter(allLibris);
	    	fileChooser_.setFileFilter(allLibris);
		}
		else if(type.equals(CST_FORMAT)) {
	    	GeoFileFilter cst = new GeoFileFilter("cst data",CST_EXT);
	    	fileChooser_.addChoosableFileFilter(cst);
	    	fileChooser_.setFileFilter(cst);
		}
		else if (type.equals(GCT_MODEL_FORMAT)) {
			GeoFileFilter modelFilter = new GeoFileFilter("Model File: *.mod", GCT_MODEL_EXT);
			fileChooser_.addChoosableFileFilter(modelFilter);
			fileChooser_.setFileFilter(modelFilter);
			// Replaces whatever accessory the chooser had with a FindAccessory bound to it.
			fileChooser_.setAccessory(new FindAccessory(fileChooser_));
		}
		else if (type.equals(TANGO_MODEL_FORMAT)) {
			// The job filter is offered, but the model filter added after it is made current, so
			// .mjs files show first.
			GeoFileFilter jobFilter = new GeoFileFilter("Job File: *.js", TANGO_JOB_EXT);
			fileChooser_.addChoosableFileFilter(jobFilter); 
			GeoFileFilter modelFilter = new GeoFileFilter("Model File: *.mjs", TANGO_MODEL_EXT);
			fileChooser_.addChoosableFileFilter(modelFilter);
			fileChooser_.setFileFilter(modelFilter);
			fileChooser_.setAccessory(new FindAccessory(fileChooser_));
		}
		
	}
	
}
