package com.rentatix.geodesk.util;

import com.rentatix.geodesk.io.ExcelXLSAction;
import com.rentatix.geodesk.io.ExcelXLSXAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Loads XLS, XLSX or CSV files into a StringBuffer, returning null on any failure instead of
 * throwing.
 */
public class AppendExcelData {
	private static final Logger LOGGER = Logger.getLogger(AppendExcelData.class);
	
    /**
    * Reads XLS file
    * 
    * @param file XLS file object
    * @return StringBuffer Data from XLS file
    */
	@SuppressWarnings("resource")
	public static StringBuffer readXLSFile(File file) {
		StringBuffer dataBuff = new StringBuffer();
		FileInputStream xlsInput = null;
		
		try {
			xlsInput = new FileInputStream(file);

			/** Creates POI's implementation of .xls workbook */
			HSSFWorkbook workbook = new HSSFWorkbook(xlsInput);

			/** Gets the number of sheets inside XLS file */
			int sheetCount = workbook.getNumberOfSheets();

			// A workbook with more than one sheet is built by createDataFromManySheet. A single
			// sheet is built by createDataFromOneSheet.
			if (sheetCount > 1) {
				dataBuff = ExcelXLSAction.createDataFromManySheet(workbook);
			} else {
				dataBuff = ExcelXLSAction.createDataFromOneSheet(workbook);
			}
		} catch (Exception ex) {
			LOGGER.error("Cannot read the excel file: " + file.getAbsolutePath(), ex);
			return null;			
		} finally {
			if (xlsInput != null) {
				try {
					xlsInput.close();
				} catch (Exception ex) {
					LOGGER.error("Cannot close the excel file: " + file.getAbsolutePath(), ex);
					return null;
				}
			}
			if (dataBuff == null) {
				return null;
			}
		}
		return dataBuff;
	}

    /**
    * Reads XLSX file
    * 
    * @param file XLSX file object
    * @return StringBuffer Data from XLSX file
    */
	@SuppressWarnings("resource")
	public static StringBuffer readXLSXFile(File file) {
		StringBuffer dataBuff = new StringBuffer();
		FileInputStream xlsInput = null;
		
		try {
			xlsInput = new FileInputStream(file);

			/** Creates POI's implementation of .xlsx workbook */
			XSSFWorkbook workbook = new XSSFWorkbook(xlsInput);

			/** Gets the number of sheets inside XLSX file */
			int sheetCount = workbook.getNumberOfSheets();

			if (sheetCount > 1) {
				dataBuff = ExcelXLSXAction.createDataFromManySheet(workbook);
			} else {
				dataBuff = ExcelXLSXAction.createDataFromOneSheet(workbook);
			}
		} catch (Exception ex) {
			LOGGER.error("Cannot read the excel file: " + file.getAbsolutePath(), ex);
			return null;			
		} finally {
			if (xlsInput != null) {
				try {
					xlsInput.close();
				} catch (Exception ex) {
					LOGGER.error("Cannot close the excel file: " + file.getAbsolutePath(), ex);
					return null;
				}
			}
			if (dataBuff == null) {
				return null;
			}
		}
		return dataBuff;
	}

   
	/**
	 * Reads CSV file
	 * 
	 * @param file CSV file object
	 * @return StringBuffer Data from CSV file
	 */
	public static StringBuffer readCSVFile(File file){
		StringBuffer dataBuff = new StringBuffer();
		
		BufferedReader bufferReader = null;
		try {
			bufferReader = new BufferedReader(new FileReader(file));
			while(true){
			    String line = "";
			    line = bufferReader.readLine();
			    if(line == null){
			    	break;
			    }
			    dataBuff.append(line + "\n");
			}
		} catch (Exception ex) {
			LOGGER.error("Cannot read the csv file: " + file.getAbsolutePath(), ex);
			return null;
		} finally {
			if(bufferReader != null){
				try {
					bufferReader.close();
				} catch (Exception ex) {
					LOGGER.error("Cannot close the csv file: " + file.getAbsolutePath(), ex);
					return null;
				}
			}
		}
		return dataBuff;
	}
	
}
