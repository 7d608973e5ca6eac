/*
 * Orders a SortTableView's row indices by the text of one column, fetched through getData. A value
 * counts as numeric when Double.valueOf parses it and checkDoubleIsNumeric accepts its characters;
 * otherwise it counts as text. Numbers compare by value and text compares lexicographically. In
 * ascending order text comes before numbers, and descending order reverses every case.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.geodesk.component.common.SortTableView;

import java.util.Comparator;

public class ColumnComparator implements Comparator {
	int indexCol;
	boolean ascending;
	
	private static final int DOUBLE = 1;
	private static final int STRING = 2;

	// Reference to the view
	private SortTableView _view;

	public ColumnComparator(int indexCol, boolean ascending, SortTableView view) {
		this.indexCol = indexCol;
		this.ascending = ascending;
		
		_view = view;
	}

	/**
	 * Both arguments must be Integer row indices; anything else returns -99999. Example: "10"
	 * against "9" ascending compares 10.0 with 9.0, so "9" comes first, while "1e3" parses but
	 * fails the character check and is sorted as text.
	 */
	public int compare(Object one, Object two) {
		if (one instanceof Integer && two instanceof Integer) {
			
			int indexRow1 = ((Integer)one).intValue();
			int indexRow2 = ((Integer)two).intValue();
			
			String ob1_String = (String) _view.getData( indexRow1 , indexCol) ;
			String ob2_String = (String) _view.getData( indexRow2 , indexCol) ;
			
			// A null value becomes empty text. Empty text fails Double.valueOf and is therefore
			// treated as text.
			if (ob1_String == null)
				ob1_String = "";
			if (ob2_String == null)
				ob2_String = "";

			Double ob1_Double = null;
			Double ob2_Double = null;

			int type1 = STRING;
			int type2 = STRING;

			try{ 
				ob1_Double = Double.valueOf(ob1_String);
				type1 = checkDoubleIsNumeric(ob1_String);
			}catch(Exception ex){
				ob1_Double = null ; 
			}

			try{ 
				ob2_Double = Double.valueOf(ob2_String);
				type2 = checkDoubleIsNumeric(ob2_String);
			}catch(Exception ex){ 
				ob2_Double = null ; 
			}
			
			if( type1 == DOUBLE && type2 == DOUBLE )
			{
				if (ascending)
					return ob1_Double.compareTo(ob2_Double);
				else
					return ob2_Double.compareTo(ob1_Double);
			}

			if( type1 == STRING && type2 == STRING )
			{
				if (ascending)
					return ob1_String.compareTo(ob2_String);
				else
					return ob2_String.compareTo(ob1_String);
			}

			if( type1 == DOUBLE && type2 == STRING )
			{
				if(ascending)
					return 1;
				return -1;
			}	
			
			if( type1 == STRING && type2 == DOUBLE )
			{
				if(ascending)
					return -1;
				return 1;
			}			
		}

		return -99999;
	}
	
	/**
	 * Accepts only digits, at most one ".", and a single "+" or "-" sign at position 0. Any other
	 * character, such as the "e" in "1e3" or a space, makes the value text.
	 */
	public int checkDoubleIsNumeric( String str )
	{
		int type = DOUBLE;

		if( str != null)
		{
			int index  = 0 , cptpoint = 0 , cptmoins = 0, cptplus = 0 ;
			boolean cont = true ;
			char [] chstr = str.toCharArray() ;

			while( index < str.length() && cont)
			{
				if( Character.isDigit( chstr[index] ) )
					index ++ ;

				else if( chstr[index] == '.' && cptpoint == 0 )
				{
					index ++ ;
					cptpoint ++ ;
				}

				else if( index == 0 && chstr[index] == '-' && cptmoins == 0 )
				{
					index ++ ;
					cptmoins ++ ;
				}

				else if( index == 0 && chstr[index] == '+' && cptplus == 0 )
				{
					index ++ ;
					cptplus ++ ;
				}

				else 
				{	
					cont = false ;
					type = STRING ;
				}
			}
		}

		return type ;
	}

}
