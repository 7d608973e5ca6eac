/*
 * Orders table row indices by a text column, read from an AbstractTableModel or, in the second
 * constructor, from the names of commons at those indices. Values are compared after their first
 * character is dropped. When both rests parse as integers they are compared as numbers, so "C2"
 * sorts before "C10", whereas text order would put "10" first. When only one rest parses, the text
 * value comes first in ascending order, and values shorter than two characters come before longer
 * ones. Each result is negated when sorting descending.
 */
package com.rentatix.geodesk.component.parameter.model;

import com.rentatix.geodesk.data.Common;

import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ParameterColumnComparator implements Comparator {

    int indexCol;
    boolean ascending;
    AbstractTableModel dataModel;
    private List<Common> commons_ = null;

    /**
     * Values come from getValueAt on the given column and are cast to String, so that column must
     * hold strings.
     */
    public ParameterColumnComparator(int indexCol, boolean ascending, AbstractTableModel tableModel) {
	this.indexCol = indexCol;
	this.ascending = ascending;
	dataModel = tableModel;
	commons_ = null;
    }

    /**
     * Row indices are positions in this list, and the column index is ignored because only names
     * are compared.
     */
    public ParameterColumnComparator(int indexCol, boolean ascending, List<Common> commons) {
	this.indexCol = indexCol;
	this.ascending = ascending;
	dataModel = null;
	commons_ = commons;
    }

    public int compare(Object one, Object two) {
	// We check to be sure that these are Integer
	// objects, as they should be.
	if (one instanceof Integer && two instanceof Integer) {

	    int indexRow1, indexRow2;
	    indexRow1 = (Integer) one;
	    indexRow2 = (Integer) two;

	    String val1 = null;
	    String val2 = null;

	    if (dataModel != null) {
		val1 = (String) dataModel.getValueAt(indexRow1, indexCol);
		val2 = (String) dataModel.getValueAt(indexRow2, indexCol);
	    }
	    else {
		Common com1 = commons_.get(indexRow1);
		Common com2 = commons_.get(indexRow2);
		val1 = com1.getName();
		val2 = com2.getName();
	    }
	    
	    // A value under two characters sorts before longer values.
	    if (val1.length() < 2 || val2.length() < 2) {
	    	int cmp = (val1.length() < 2 && val2.length() < 2) ? val1.compareTo(val2) : (val1.length() < 2 ? -1 : 1);
	    	return ascending ? cmp : -cmp;
	    }
	    
	    // Both values are at least two characters long here, so substring(1) leaves at least one
	    // character.
	    String ob1_String = val1.substring(1);
	    String ob2_String = val2.substring(1);
	    Integer ob1_Integer = null, ob2_Integer = null;
	    int type1 = 2, type2 = 2;

	    // we determine if all values are Integer objects
	    try {
		ob1_Integer = Integer.valueOf(ob1_String);
		type1 = 1;
	    } catch (Exception ex) {
	    }

	    try {
		ob2_Integer = Integer.valueOf(ob2_String);
		type2 = 1;
	    } catch (Exception ex) {
	    }

	    if (type1 == 1 && type2 == 1) {
		if (ascending) {
		    return ob1_Integer.compareTo(ob2_Integer);
		}
		else {
		    return ob2_Integer.compareTo(ob1_Integer);
		}
	    }
	    else if ((type1 == 2) && (type2 == 2)) {
		if (ascending) {
		    return ob1_String.compareTo(ob2_String);
		}
		else {
		    return ob2_String.compareTo(ob1_String);
		}
	    }
	    else if ((type1 == 1) && (type2 == 2)) {
		if (ascending) {
		    return 1;
		}
		else {
		    return -1;
		}
	    }
	    else if ((type1 == 2) && (type2 == 1)) {
		if (ascending) {
		    return -1;
		}
		else {
		    return 1;
		}
	    }
	}

	// This value is reached only when an argument is not an Integer.
	return -99999;
    }
}
