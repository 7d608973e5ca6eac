package com.rentatix.geodesk.io;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Splits text lines into rows of cells. The first cell of every row is a registry code that must
 * be unique within this instance.
 */
public class AppendImporter {

    // All data
    private String[]                        lines          = null;
    private int                             firstData      = -1;
    private String                          sep            = null;
    private Vector<Vector<String>>          data           = null;
    private String                          stringChangeBlank = null;
    private int                             nbBlanck          = 0;
    private Hashtable<String, String>       reg1Values        = new Hashtable<String, String>();

    /**
     * Import from an array of string for Ascii files to import datas for a registry
     * @param lin
     * @param firstD
     * @param separator
     * @param stringChangeBlank
     */
    public AppendImporter(String[] lin, int firstD, String separator, String stringChangeBlank) {
        lines   = lin;
        firstData = firstD;
        sep     = separator;
        this.stringChangeBlank = stringChangeBlank;
    }

    /**
     * Create a vector of vector (Tables of data) to create the rows of cells, splitting each line with the separator.
     * @return "error" if the first data line is invalid, "Ok" otherwise
     */
    public String createData(){
        data = new Vector<Vector<String>>();
        String line = "";
        Vector<String> row = null;
        String[] tokens = null;
        String cell     = null;
        String cellNext = null;

        // firstData is 1-based: 1 starts at lines[0], and 0 or below returns "error" with data
        // left empty.
        if (firstData-1<0) return "error";

        for (int i=firstData-1; i<lines.length; i++){
            boolean first = true;
            row = new Vector<String>();
            // Tokenize line
            line    = lines[i];
            // The separator is a regular expression for String.split, so characters such as | or .
            // need escaping. Trailing empty cells are dropped.
            tokens  = line.split(sep);

            for (int j=0; j<tokens.length; j++){
                cell = tokens[j];
                // A cell starting with two quotes and ending with a quote loses those quotes
                if (cell.startsWith("\"\"") && cell.endsWith("\"")){
                    cell = cell.substring(2, cell.length()-1);
                } else if (cell.startsWith("\"") && !cell.endsWith("\"")) {
                    // if a cell begins with one quote and do not finish with a quote -> find the next cell
                    // and process again while we find a cell ends by a quote
                    boolean found = true;
                    // A quoted cell cut by the separator is rejoined: with ";" the tokens "a and
                    // b" give a;b. j moves past every token consumed, so the outer loop resumes
                    // after the closing one.
                    cell = cell.substring(1);
                    while (found && j+1<tokens.length){
                        cellNext = tokens[j+1];
                        cell     = cell+sep+cellNext;
                        j++;
                        if (cellNext.endsWith("\"")){
                            cell  = cell.substring(0, cell.length()-1);
                            found = false;
                        }
                    }
                }
                // the first column of each line is the registry value
                if (first){
                    // An invalid code replaces the cell with an error text starting with "/"
                    // instead of failing the import.
                    cell = checkFirstRegistry(cell);
                    first = false;
                }
                row.add(cell);
            }
            data.add(row);
        }
        return "Ok";
    }

    /**
     * @return the data
     */
    public Vector<Vector<String>> getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(Vector<Vector<String>> data) {
        this.data = data;
    }

    /**
     * return the cell where spaces are changed with a value indicated by user
     * @param value
     * @return
     */
    public String checkFirstRegistry(String value) {
        if (value.equals("")) return "/Register 1 is an empty field ";
        // if nomenclature do not accept the blank -> replace blank
        if (value.indexOf(" ") >= 0 && !stringChangeBlank.equals("")) {
            value = value.replace(" ", stringChangeBlank);
            nbBlanck++;
        }
        // check now that the code is not yet existing
        if (reg1Values.containsKey(value)) return "/Register 1  already exists: "+value;
        // register the code to detect later duplicates
        reg1Values.put(value, value);
        return value;
    }

    /**
     * @return the nbBlanck
     */
    public int getNbBlanck() {
        return nbBlanck;
    }

    /**
     * @param nbBlanck the nbBlanck to set
     */
    public void setNbBlanck(int nbBlanck) {
        this.nbBlanck = nbBlanck;
    }
}
