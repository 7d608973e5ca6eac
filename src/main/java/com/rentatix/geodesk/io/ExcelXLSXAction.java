package com.rentatix.geodesk.io;

import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Converts the cells of an XLSX workbook into slash-separated text.
 *
 */
public class ExcelXLSXAction {

    /*
     * Text of a cell, or defaultCell when the cell is missing or blank
     */
    private static String getString(XSSFCell cell, String defaultCell){
        String cellString = "";

        if (cell!=null){
            int typeCell = cell.getCellType();
            switch (typeCell) {
            case XSSFCell.CELL_TYPE_NUMERIC:

                cellString = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
                boolean dateFormat = DateUtil.isCellDateFormatted(cell);
                if (dateFormat){
                    cellString = getDate(cell);
                }
                // Whole numbers lose Java's trailing ".0": 42.0 gives "42", while 1.5 stays "1.5".
                if (cellString.endsWith(".0")) cellString = cellString.substring(0, cellString.length()-2);
                break;

            case XSSFCell.CELL_TYPE_STRING:
                // Text is trimmed. Blank cells and unknown types get defaultCell.
                cellString = cell.getStringCellValue().trim();
                break;

            case XSSFCell.CELL_TYPE_FORMULA:
                // Formula cells give the formula text, e.g. "SUM(A1:A3)", not its result.
                cellString = cell.getCellFormula();
                break;

            case XSSFCell.CELL_TYPE_BLANK:
                cellString = defaultCell;
                break;
            default :
                cellString = defaultCell;
            }
        } else {
            cellString = defaultCell;
        }
        return cellString;
    }

    /**
     * Display the date with format read from cell.
     *
     * @param cell the cell
     * @return the string representing the date
     */
    private static String getDate(XSSFCell cell){
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();

        /* Get a Calendar instance */
        Calendar _calendar = Calendar.getInstance();
        // Uses the JVM default time zone, and month names come from the default locale.
        _calendar.setTime (DateUtil.getJavaDate (cell.getNumericCellValue ()));

        XSSFCellStyle cellStyle = cell.getCellStyle();
        short dataFormat = cellStyle.getDataFormat();

        int hours = _calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = _calendar.get(Calendar.MINUTE);
        int seconds = _calendar.get(Calendar.SECOND);

        String cellString = "";
        String tmz;
        // The cell's data format index selects the layout. Any index not listed gives D-Mon-YY
        // H:M:S.
        switch (dataFormat){
        case 14 :
            // substring(2) keeps the last two digits of a four-digit year.
            cellString = String.valueOf(_calendar.get(Calendar.YEAR)).substring(2);
            // Calendar.MONTH is zero-based, hence the +1. The months array is indexed by it
            // directly.
            cellString = _calendar.get(Calendar.MONTH) + 1 + "/" + _calendar.get(Calendar.DATE) + "/" + cellString;
            break;
        case 15 :
            cellString = String.valueOf(_calendar.get(Calendar.YEAR)).substring(2);
            cellString = _calendar.get(Calendar.DATE) + "-" + months[_calendar.get(Calendar.MONTH)] + "-"+ cellString;
            break;
        case 16 :
            cellString = _calendar.get(Calendar.DATE) + "-" + months[_calendar.get(Calendar.MONTH)];
            break;
        case 17 :
            cellString = String.valueOf(_calendar.get(Calendar.YEAR)).substring(2);
            cellString = months[_calendar.get(Calendar.MONTH)] + "-"+ cellString;
            break;
        case 18 :
            tmz = "AM";
            // 12-hour clock: 13 becomes 1 PM, 12 stays 12 PM and 0 stays 0 AM.
            if (hours >= 12) { if (hours > 12) hours=hours - 12;tmz = "PM";}
            // cellString is still empty here, so time-only results start with a space, e.g. " 9:5
            // AM". Minutes and seconds are not zero-padded.
            cellString = cellString + " "+ hours + ":" +minutes + " "+ tmz;
            break;
        case 19 :
            tmz = "AM";
            if (hours>=12) { if (hours > 12) hours=hours - 12;tmz = "PM";}
            cellString = cellString + " "+ hours + ":" +minutes + ":" +seconds + " "+ tmz;
            break;
        case 20 :
            cellString = cellString + " "+ hours + ":" +minutes;
            break;
        case 21 :
            cellString = cellString + " "+ hours + ":" +minutes+ ":" +seconds;
            break;
        case 22 :
            cellString = String.valueOf(_calendar.get(Calendar.YEAR)).substring(2);
            cellString = _calendar.get(Calendar.MONTH) + 1 + "/" + _calendar.get(Calendar.DATE) + "/" + cellString;
            cellString = cellString + " "+ hours + ":" +minutes;
            break;
        default :
            cellString = String.valueOf(_calendar.get(Calendar.YEAR)).substring(2);
            cellString = _calendar.get(Calendar.DATE) + "-" + months[_calendar.get(Calendar.MONTH)] + "-"+ cellString;
            cellString = cellString + " "+ hours + ":" +minutes+ ":" +seconds;
        break;
        }

        return cellString;
    }
    /**
     * Build the text of the rows of cells. Concatenate cell of one line with the same line on the next sheets.
     * @param workbook
     * @return the text, one line per row of the first sheet
     */
    public static StringBuffer createDataFromManySheet(XSSFWorkbook workbook){
        // Line i holds row i of every sheet, in sheet order. i runs up to the first sheet's
        // last row, so extra rows on later sheets are left out.
        StringBuffer line = new StringBuffer();

        try{
            int nbCol = 0;
            String cellString = "";
            int sheetCount = workbook.getNumberOfSheets();
            XSSFSheet   sheet       = null;
            XSSFRow     profilRow   = null;
            XSSFSheet firstSheet = workbook.getSheetAt(0);
            int nbProfiles = firstSheet.getPhysicalNumberOfRows();
            if (nbProfiles > 0) nbProfiles = firstSheet.getLastRowNum() + 1;

            for (int i=0;i<nbProfiles;i++){

                // Browse all the sheets of the document and concatenate the characteristics
                for (int j=0;j<sheetCount;j++){

                    sheet  = workbook.getSheetAt (j);
                    profilRow   = sheet.getRow(i);
                    // A sheet without row i adds no cells to that line.
                    if (profilRow==null) {
                        // if there is no row -> go to the next one
                        continue;
                    }
                    nbCol =profilRow.getLastCellNum();
                    for (int k = 0; k < nbCol ; k++) {
                        short ind = (short) k;
                        XSSFCell cell =  profilRow.getCell(ind);
                        // Missing or blank cells become a single space. Every cell, including the
                        // last, is followed by "/".
                        cellString = getString(cell, " ");
                        line.append(cellString+"/");
                    }
                }
                line.append("\n");
            }
        }catch (Exception ex){
        }
        // On an exception the text built so far is returned, never null.
        return line;
    }

    /**
     * Build the text of the rows of cells. Only the first sheet is taken into account.
     * @param workbook
     * @return the text, or null if the sheet is missing, empty or unreadable
     */
    public static StringBuffer createDataFromOneSheet(XSSFWorkbook workbook){
        StringBuffer line = new StringBuffer();

        try{
            XSSFSheet   sheet       = null;
            XSSFRow     profilRow   = null;
            sheet       = workbook.getSheetAt (0);
            if (sheet==null) return null;
            int nbProfiles = sheet.getPhysicalNumberOfRows();
            if (nbProfiles==0) return null;

            nbProfiles = sheet.getLastRowNum() + 1;
            int nbCol = 0;
            String cellString = "";
            for (int i=0;i<nbProfiles;i++){

                profilRow   = sheet.getRow(i);
                // A missing row emits no line at all, unlike the many-sheet build, which still
                // emits an empty line.
                if (profilRow==null) continue;
                nbCol =profilRow.getLastCellNum();
                for (int k = 0; k < nbCol ; k++) {
                    short ind = (short) k;
                    XSSFCell cell =  profilRow.getCell(ind);
                    cellString = getString(cell, " ");
                    line.append(cellString+"/");
                }
                line.append("\n");
            }
        }catch (Exception ex){
            return null;
        }
        return line;
    }
}
