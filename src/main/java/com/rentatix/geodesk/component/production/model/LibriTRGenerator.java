/*
 * Builds a tape-selection "libri" text file for one model and writes it under the project's LIBRIS
 * directory. The constructor stores the settings, fills the word-to-geovation name map and then
 * calls createLibriTR, so each instance does all its work on construction. createLibriTR picks
 * createParametersINPTR or createParametersINMRG by type. Both call createParameters, which
 * queries TapesModel for each group of five entries in selectedWords, intersects the tape sets,
 * stores them in tapesRange and builds the wrapped selection text. The surviving tape names are
 * then folded into numeric ranges, each range line is followed by the selection block, and every
 * failure is reported through a Swing dialog or the log.
 */
package com.rentatix.geodesk.component.production.model;

import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * After construction, callers can read tapesRange and lastlibTR to learn which tapes were selected
 * and which LIBRI TR numbers were emitted.
 */
public class LibriTRGenerator {

	private static final Logger LOGGER = Logger.getLogger(LibriTRGenerator.class);

	/**
	 * LEVEL_5000 makes createParameters use "-" between limits; LEVEL_GEOVATION makes update emit
	 * "SELECT=(" with mapped word names, and createParameters then closes that parenthesis.
	 */
	public static final String LEVEL_GEOVATION = "geovation";
	public static final String LEVEL_5000      = "5000";
	
	private GDContext _ctx;
	private String modelName;
	/**
	 * 0 selects the single-block INPTR layout; any other value selects the INMRG layout grouped by
	 * R3.
	 */
	private int    type;
	
	private String libriName;
	private String FNumber;
	private boolean staged;
	private String process;
	private String typeTapes;
	
	/**
	 * Flat list read in groups of five: word, min, max, selection kind, increment; a size that is
	 * not a multiple of five throws in createParameters.
	 */
	private Vector<String> selectedWords;
	private String         otherParams;
	
	private Component fr = null;
	private TapesModel _model;
	private AsproTable _tapes;
	/**
	 * Null until createParameters finds at least one tape; the INPTR and INMRG builders read it
	 * right after calling createParameters.
	 */
	private Vector<Profil> tapesRange = null;
	/**
	 * Set only by createParametersINMRG: "01" for a single group, otherwise a span such as
	 * "LTR01-LTR03".
	 */
	private String lastlibTR;
	private String level;
	/**
	 * Read only by update at geovation level, so it must be filled before createLibriTR runs.
	 */
	private HashMap<String, String> wordGeovEquival;
	
	
	public String getLastlibTR(){
		return lastlibTR;
	}
	
	public void setLastlibTR(String lastlibTR){
		this.lastlibTR=lastlibTR;
	}	
	
	public Vector<Profil> getTapesRange(){
		return tapesRange;
	}
	
	public void setTapesRange(Vector<Profil> tapesRange){
		this.tapesRange=tapesRange;
	}
		
		/**
		 * Builds the libri parameters and writes the libri file immediately.
		 */
		public LibriTRGenerator(GDContext ctx , AsproTable tapes , TapesModel model, String modelName, int type, String level,
	                            String Fextension, String FNumber, boolean staged, String process, String typeTapes,
	                            Vector<String> selectedWords, String otherParams, Component fr){
			
			_ctx       = ctx;
			_model     = model;
			_tapes     = tapes;
			this.modelName   = modelName;
			this.type        = type;
			this.libriName   = Fextension;
			this.FNumber     = FNumber;
			this.staged      = staged;
			this.process     = process;
			this.typeTapes   = typeTapes;
			this.selectedWords = selectedWords;
			this.otherParams = otherParams;
			this.level = level;
			
			
			this.fr = fr;
			// Order matters: createLibriTR reaches update through createParameters, and update
			// reads wordGeovEquival.
			createGeovEquival();
			createLibriTR();
			
		}

		/**
		 * Maps word numbers to their geovation names.
		 */
		public void createGeovEquival(){
			// Keys are decimal strings without leading zeros, because update looks them up with
			// the parsed int turned back into text.
			wordGeovEquival = new HashMap<String, String>();
			
			wordGeovEquival.put("2", "SP_NB");
			wordGeovEquival.put("4", "CRL_NB");
			wordGeovEquival.put("11", "TR_VALIDITY");
			wordGeovEquival.put("17", "ACQ_CHN");
			wordGeovEquival.put("19", "INL_NB");
			wordGeovEquival.put("18", "RCV_NB");
			wordGeovEquival.put("20", "OFF_NB");
			wordGeovEquival.put("43", "CMP_X");
			wordGeovEquival.put("44", "CMP_Y");
			wordGeovEquival.put("56", "SP_ABSCIS");
			wordGeovEquival.put("57", "SP_ORDINAT");
		}
		
	/**
	 * Nothing is written when no parameters or no tapes were found; the user gets a warning
	 * instead of an empty file.
	 */
	public void createLibriTR(){
		
		Vector<String> parameters = null;
		if ( type == 0 )
			 parameters = createParametersINPTR();
		else parameters = createParametersINMRG();
		
		if (parameters == null || parameters.size() == 0){
			JOptionPane.showMessageDialog(fr,"Cannot find the tapes for these limits for libri: " + libriName, "Warning Message",JOptionPane.WARNING_MESSAGE);			
			return;
		}
		
		// The LIBRIS directory must already exist; only the per-model subdirectory below it is
		// created on demand.
		String pathLibri =  _ctx.getPathManager().getResourceString("LIBRIS");
		
		File pathLibriFile = new File(pathLibri);
		if (!pathLibriFile.exists()){
			JOptionPane.showMessageDialog(fr,"Directory LIBRI not found for this project", "Error Message",JOptionPane.ERROR_MESSAGE);
			return;
		}
		pathLibri = pathLibri + File.separator + modelName;
		
		File dir = new File(pathLibri);
		boolean ok = false;
		if (!dir.exists()){
			ok = dir.mkdirs();
			if (!ok){
				JOptionPane.showMessageDialog(fr,"Cannot create the directory "+ pathLibri, "Error Message",JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// Final path is LIBRIS/modelName/libriName, where libriName holds the Fextension
		// constructor argument.
		pathLibri = pathLibri+ System.getProperty("file.separator") + libriName;
				
		BufferedWriter libriBuff = null;
		try {
			// FileWriter without the append flag replaces any existing file of the same name.
			FileWriter libri = new FileWriter(pathLibri);
			libriBuff = new BufferedWriter(libri);
		}catch (IOException ex) {
			JOptionPane.showMessageDialog(fr,"Cannot create the Libri file", "Error Message",JOptionPane.ERROR_MESSAGE);
			LOGGER.error("create Libri TR", ex);
			return;
		}
		
		try{

			// Each element already ends with its own newline, so the lines are written unchanged.
			for (int i=0;i<parameters.size();i++){
			  String line = parameters.elementAt(i);
			  libriBuff.write(line);
			}
		
		}catch (IOException ex) {
			JOptionPane.showMessageDialog(fr,"Cannot write to the Libri file", "Error Message",JOptionPane.ERROR_MESSAGE);
			LOGGER.error("create Libri TR", ex);
			return;
		}finally{
			// The finally block also runs after the write-failure return, so the writer is closed
			// on both paths.
			try{
	            libriBuff.close();
			}
	        catch(Exception ex){
	        	LOGGER.error("Connot close the file "+pathLibri, ex);
	        }	
		}	
		
	}
	
	
	/**
	 * Selects the tapes matching the selected words (groups of five entries:
	 * word, min, max, selection kind, increment) and builds the selection lines.
	 */
	public Vector<String> createParameters(String level){
		
		Vector<Profil> tapes = new Vector<Profil>();
		StringBuffer words = new StringBuffer();
		// Separator between limits: "1TO5" by default, "1-5" at LEVEL_5000.
		String sep = "TO";
		
		if (level.equals(LEVEL_5000))
			sep = "-";
		
		for (int i=0; i<selectedWords.size() ;i=i+5){
			

			String selectMot   = selectedWords.elementAt(i);
			String min         = selectedWords.elementAt(i+1);
			String max			 = selectedWords.elementAt(i+2);
			String WordSelect  = selectedWords.elementAt(i+3);
			String inc	 = selectedWords.elementAt(i+4);
			// Drops everything up to the first space, e.g. "W 17" becomes "17"; a word without a
			// space is kept whole.
			int index = selectMot.indexOf(" " , 0);
			if (index != -1)
				selectMot = selectMot.substring(index+1 , selectMot.length());
			List<Profil> selectedTapes = null;
			int limitMin = -1;
			int limitMax = -1;
			
			
			// A bad number aborts the whole libri unless the kind is lineNumber, whose limits are
			// passed on as raw strings.
			try{
				limitMin = Integer.parseInt(min);
				limitMax = Integer.parseInt(max);
			}catch (Exception ex){
				if (!WordSelect.equals("lineNumber")){
				  LOGGER.error(" not good format for limit of tapes", ex);
				  return null;
				}
			}
			
			
			if (WordSelect.equals("lineNumber")){
			   // The raw strings go in max-then-min order, and the R3 register is used for line
			   // selection.
			   selectedTapes = _model.getSelectedTapesForLines(_tapes , process, max , min, "R3");
				if (selectedTapes == null){
					JOptionPane.showMessageDialog(fr,"Oracle error : look format data tapes", "Error Message",JOptionPane.ERROR_MESSAGE);
					return null;
				}else if (selectedTapes.size() == 0){
					return null;
				}else if (tapes.size() == 0){
					// The first non-empty selection seeds the tape set; later ones narrow it by
					// intersection.
					tapes.addAll(selectedTapes);
				}else{
					tapes = getIntersectTapes(tapes,selectedTapes);
				}
		
			}else if (WordSelect.equals("wordA")){
				// update narrows tapes in place and appends this word's clause; the R7 to R18
				// triples name the selection and limit registers for each word kind.
				boolean status = update(words, tapes, selectMot, sep, inc, limitMax, limitMin, "R7", "R8", "R9");
				if (status == false) return null;
			}else if (WordSelect.equals("wordB")){
				boolean status = update(words, tapes, selectMot, sep, inc, limitMax, limitMin, "R10", "R11", "R12");
				if (status == false) return null;
			}else if (WordSelect.equals("wordC")){
				boolean status = update(words, tapes, selectMot, sep, inc, limitMax, limitMin, "R13", "R14", "R15");
				if (status == false) return null;
			}else if (WordSelect.equals("wordD")){
				boolean status = update(words, tapes, selectMot, sep, inc, limitMax, limitMin, "R16", "R17", "R18");
				if (status == false) return null;
			}else if (WordSelect.equals("Flag")){
				// Flag selection uses only the R20 register and adds nothing to the parameter
				// text.
				selectedTapes = _model.getSelectedTapes(_tapes , process, limitMax, limitMin, "R20");
				if (selectedTapes == null){
					JOptionPane.showMessageDialog(fr,"Oracle error : look format data tapes", "Error Message",JOptionPane.ERROR_MESSAGE);
					return null;
				}else if (selectedTapes.size() == 0){
					return null;
				}else if (tapes.size() == 0){
					tapes.addAll(selectedTapes);
				}else{
					tapes = getIntersectTapes(tapes,selectedTapes);
				}
				
			}
			
		}
	
		
		// Removes the ",AND," (five characters) that update leaves after the last clause.
		if ( words.toString().endsWith(",AND,") )
			words.setLength(words.length()-5);
		// Closes the "SELECT=(" opened by update at geovation level.
		if ( level.equals(LEVEL_GEOVATION) && words.length() > 0 ){
			words.append(")");
		}
		
		// otherParams must be non-null; it is joined with a comma, or used alone when no word
		// clause was built.
		if ( !otherParams.equals("") ) {
			if ( words.length() == 0 )
			     words.append(otherParams);
		    else words.append(","+otherParams);
		}
		
		Vector<String> param = writeLibriParameters(words);
		
		// Returns an empty vector rather than null in this case, and tapesRange is not updated.
		if (tapes.size() == 0)
			return new Vector<String>();
		
		setTapesRange(tapes);
		return param;
		
	}
		
	
	private Vector<String> createParametersINPTR(){

		Vector<String> params = new Vector<String>();
		// Null means a selection failed, so an empty result makes createLibriTR show the warning.
		Vector<String> param = createParameters(level);
		
		if (param == null)
			return params;
		
		Vector<Profil> tapes = getTapesRange();
		
		Vector<String> tapesR = getRangeTapesForINPTR(tapes , typeTapes);
		
		if (tapesR.size() == 0)
			return new Vector<String>();
		
		// Each range line is followed by the whole parameter block and a blank line. For example,
		// range "(V1-V2)" with FNumber "F1" gives "(V1-V2),F1,STG," when staged, otherwise
		// "(V1-V2),F1,".
		for (int j=0; j<tapesR.size(); j++){
			String range = tapesR.elementAt(j);
			range = range + "," + FNumber ;
			if (staged){
				range = "                             " + range + ",STG,\n"; 
			}else
				range = "                             " + range + ",\n";
			
			params.add(range);
			params.addAll(param);
			params.add("\n");
		}
		
		return params;
		
	}

	/**
	 * Builds one libri TR block per R3 value of the selected tapes.
	 */
	public Vector<String> createParametersINMRG(){
		
		Vector<String> params = new Vector<String>();
	    Vector<String> param = createParameters(level);
		
		if (param == null)
			return params;
		
		// Returning early on a null param leaves lastlibTR unchanged.
		lastlibTR = "01";
		Vector<Profil> tapes = getTapesRange();
		Hashtable<String, Vector<String>> tapesINMRG = getRangeTapesForINMRG(tapes, typeTapes);
		
		if (tapesINMRG.size() == 0)
			return new Vector<String>();
		
		Set<String> keys = tapesINMRG.keySet();
		ArrayList<String> keyList = new ArrayList<String>(keys);
		// Keys sort as strings, which fixes the order of the LIBRI TR numbers.
		Collections.sort(keyList);
		for (int i=0;i< keyList.size();i++){
			String key = keyList.get(i);
			String stnum = new Integer(i+1).toString();
			// Pads to two digits for the first nine groups ("01" to "09"); the tenth becomes "10".
			if (i<9)
				stnum = "0" + stnum;
			lastlibTR = stnum;
			
			// Each R3 group gets a PROFILE header and a numbered LIBRI TR header before its range
			// lines.
			params.add("**  PROFILE    " + key+"\n");
			params.add("* LIBRI TR " + stnum+"\n");
			
			Vector<String> tapesR = tapesINMRG.get(key);
			for (int j=0; j<tapesR.size(); j++){
				String range = tapesR.elementAt(j);
				range = range + "," + FNumber ;
				if (staged){
					range = "                             " + range + ",STG,\n"; 
				}else
					range = "                             " + range + ",\n";
				params.add(range);
				params.addAll(param);
				params.add("\n");
			}
		
		}
			
		
		// With three groups lastlibTR ends as "03" and becomes "LTR01-LTR03"; a single group keeps
		// "01".
		if (!lastlibTR.equals("01"))
			lastlibTR = "LTR01" +"-"+"LTR"+lastlibTR;
		return params;
	}
	
	/**
	 * Groups the sorted tape names into ranges of consecutive numbers.
	 */
	public Vector<String> getRangeTapesForINPTR(Vector<Profil> VSNTapes, String typeTapes){
		 Vector<String> VSNRange = new Vector<String>();
		 Vector<String> VSNNames = new Vector();
		try{
		for (int i=0; i<VSNTapes.size(); i++)
		     VSNNames.add(VSNTapes.elementAt(i).getName());
	
			
			// Sorting is by string, so runs are found only when the numeric parts sort
			// numerically, as equal-width numbers do.
			Collections.sort(VSNNames);
			String  first = VSNNames.elementAt(0);
			String last = VSNNames.elementAt(0);
			int firstNum = -1;
			int in = 1;
			String prefix = "";
			try{
			   // A name that is not a plain number is split at the first position whose suffix
			   // parses. For example, "AB0012" fails at "B0012", succeeds at "0012", and gives
			   // prefix "AB" and first "12", so leading zeros are dropped.
			   firstNum = Integer.parseInt(first);
			}catch (Exception ex){
				// split the name into a non-numeric prefix and a numeric suffix
				boolean found = true;
				int len = first.length();
				while (found){
				  try{
					  firstNum = Integer.parseInt(first.substring(in));
					  prefix = first.substring (0,in);
					  first = String.valueOf(firstNum);
					  last = first;
					  found = false;
				  }catch (Exception e){
					  in++;
					  // When no suffix parses, including the empty one at the end, the whole
					  // result is empty.
					  if (in > len){
						  // no numeric suffix found
						  return new Vector<String>(); 
						  
					  }
					  
				  }
				
				}
				
			}
			String range;
			int index=1;
			// A single tape gives one range from the tape to itself, e.g. "PREFIX=AB, (T12-T12)"
			// with typeTapes "T".
			if ( VSNTapes.size() == 1 ){
				range = "("+typeTapes+first+"-"+typeTapes+last+")";
				if (!prefix.equals(""))
					range = "PREFIX="+prefix+", " + range;
				VSNRange.add(range);
				return VSNRange;
			}
				
			// Walks adjacent pairs and emits a range whenever the gap is not 1, plus the pending
			// range at the last pair.
			for (int i=0;  i< VSNNames.size()-1 ; i++){
				String VSN = VSNNames.elementAt(i);
				String VSNnext = VSNNames.elementAt(i+1);
				int VSNNumber = -1;
				int VSNNumbernext = -1;
				
				 try{
				   VSNNumber = Integer.parseInt(VSN);
				   VSNNumbernext = Integer.parseInt(VSNnext);
				}catch (Exception ex){
					// index is not reset between pairs here, so the search resumes from the split
					// found for an earlier pair.
					boolean found = true;
					while (found){
					  try{
						  VSNNumber = Integer.parseInt(VSN.substring(index));
						  VSNNumbernext = Integer.parseInt(VSNnext.substring(index));
						  prefix = VSN.substring (0,index);
						  VSN = String.valueOf(VSNNumber);
						  VSNnext = String.valueOf(VSNNumbernext);
						  found = false;
					  }catch (Exception e){
						  index++;
						  if (index > VSN.length() || index > VSNnext.length())
							  return new Vector<String>();
						  
					  }
					
					}
					
				}
				
				// Trace with typeTapes "V" and names T001, T002, T004. Pair 1 gives 1 and 2, so
				// last becomes "2". Pair 2 gives 2 and 4, which emits "PREFIX=T, (V1-V2)" and then
				// "PREFIX=T, (V4-V4)" at the last pair.
				if (VSNNumbernext - VSNNumber == 1){
					last = VSNnext;
					if ( i == (VSNTapes.size() - 2)){
						range = "("+typeTapes+first+"-"+typeTapes+last+")";
						if (!prefix.equals(""))
							range = "PREFIX="+prefix+", " + range;
						VSNRange.add(range);
						
					}
					
				}else{
					range = "("+typeTapes+first+"-"+typeTapes+last+")";
					if (!prefix.equals(""))
						range = "PREFIX="+prefix+", " + range;
					VSNRange.add(range);
					
					first = VSNnext;
					last =  VSNnext;
					
					// When the gap falls on the last pair, the new one-tape range is emitted at
					// once, since the loop ends here.
					if ( i== (VSNTapes.size() - 2) ){
						range = "("+typeTapes+first+"-"+typeTapes+last+")";
						if (!prefix.equals(""))
							range = "PREFIX="+prefix+", " + range;
						VSNRange.add(range);
						
					}
				}
						
				
			}
			
			return VSNRange;
		}catch (Exception ex){
			LOGGER.error("getRangeTapes=", ex);
			return new Vector<String>();
		}
	}
	
	/**
	 * Groups the tapes by their R3 value, then builds the ranges of
	 * consecutive tape numbers for each group.
	 */
	public Hashtable<String, Vector<String>> getRangeTapesForINMRG(Vector VSNTapes, String typeTapes){
		 Vector<String> VSNNames = new Vector<String>();
		 // R3 values come from the shared ASPRO data model for the _tapes table.
		 AsproData asproData =((AsproData)_ctx.getInput(DataModelManager.class).getDataModel("ASPRO"));
		 Hashtable<String, Vector<String>> dataRange = new Hashtable<String, Vector<String>>();
		
		 if (VSNTapes == null || VSNTapes.size() == 0)
			return dataRange;
		 
			String first = ((Profil)VSNTapes.elementAt(0)).getName();
			String last = ((Profil)VSNTapes.elementAt(0)).getName();
		try{
			
			for (int i=0; i<VSNTapes.size(); i++){
				Profil pr = (Profil) VSNTapes.elementAt(i);
				Register reg = asproData.getRegisterByName(_tapes, "R3");
				GValue val = asproData.getValue(_tapes, pr ,reg);
				// Hashtable rejects null keys, so a missing R3 value throws inside the try and the
				// whole call returns an empty table.
				String reg3 = val.getValue();
				VSNNames = dataRange.get(reg3);
				if (VSNNames == null){
					VSNNames = new Vector<String>();
					dataRange.put(reg3, VSNNames);
				}
				VSNNames.add(((Profil)VSNTapes.elementAt(i)).getName());
			}
			
			String prefix = "";
			Set<String>  keys = dataRange.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()){
				String r3 = iter.next();
				VSNNames = dataRange.get(r3);
				prefix = "";
				Vector<String> VSNRange = new Vector<String>();
				// Each group is sorted by string and folded into ranges by the same rules as
				// getRangeTapesForINPTR, with the prefix reset per group.
				Collections.sort(VSNNames);
				String range;
				int index=1;
				
				if (VSNNames.size() == 1){
					
					String VSN = VSNNames.elementAt(0);
					int VSNNumber = -1;
					try{
					   VSNNumber = Integer.parseInt(VSN);
					}catch (Exception ex){
						boolean found = true;
						while (found){
						  try{
							  VSNNumber = Integer.parseInt(VSN.substring(index));
							  prefix = VSN.substring (0,index);
							  VSN = String.valueOf(VSNNumber);
							  found = false;
						  }catch (Exception e){
							  index++;
							  if (index > VSN.length())
								  return new Hashtable<String, Vector<String>>();
							  
						  }
						}
						
					}
					// The single-tape range uses the parsed number, so "T007" with typeTapes "V"
					// gives "PREFIX=T, (V7-V7)".
					range = "("+typeTapes+VSNNumber+"-"+typeTapes+VSNNumber+")";
					if (!prefix.equals(""))
						range = "PREFIX="+prefix+", " + range;
					VSNRange.add(range);
				}else{
						
					
				for (int i=0;  i< VSNNames.size()-1 ; i++){
					String VSN = VSNNames.elementAt(i);
					String VSNnext = VSNNames.elementAt(i+1);
					int VSNNumber = -1;
					int VSNNumbernext = -1;
					// Unlike the INPTR version, the prefix search restarts at position 1 for every
					// pair.
					index=1;
					 try{
					   VSNNumber = Integer.parseInt(VSN);
					   VSNNumbernext = Integer.parseInt(VSNnext);
					}catch (Exception ex){
						boolean found = true;
						while (found){
						  try{
							  VSNNumber = Integer.parseInt(VSN.substring(index));
							  VSNNumbernext = Integer.parseInt(VSNnext.substring(index));
							  prefix = VSN.substring (0,index);
							  VSN = String.valueOf(VSNNumber);
							  VSNnext = String.valueOf(VSNNumbernext);
							  found = false;
						  }catch (Exception e){
							  index++;
							  if (index > VSN.length() || index > VSNnext.length())
								  return new Hashtable<String, Vector<String>>();
							  
						  }
						
						}
						
					}
					// Resets the range start for each group, because first and last carry over
					// from the previous group.
					if (i == 0){
						first = String.valueOf(VSNNumber);
						last = first;
					}
					
					if (VSNNumbernext - VSNNumber == 1){
						last = VSNnext;
						if ( i == (VSNNames.size() - 2)){
							range = "("+typeTapes+first+"-"+typeTapes+last+")";
							if (!prefix.equals(""))
								range = "PREFIX="+prefix+", " + range;
							VSNRange.add(range);
							
						}
						
					}else{
						range = "("+typeTapes+first+"-"+typeTapes+last+")";
						if (!prefix.equals(""))
							range = "PREFIX="+prefix+", " + range;
						VSNRange.add(range);
						
						first = VSNnext;
						last =  VSNnext;
						
						if ( i== (VSNNames.size() - 2) ){
							range = "("+typeTapes+first+"-"+typeTapes+last+")";
							if (!prefix.equals(""))
								range = "PREFIX="+prefix+", " + range;
							VSNRange.add(range);
							
						}
					}
							
					
				}
				} 
				// Replacing the value of an existing key is not a structural change, so the keySet
				// iterator stays valid.
				dataRange.put(r3, VSNRange);
           }			
			return dataRange;
		}catch (Exception ex){
			LOGGER.error("getRangeTapesForINMRG=", ex);
			return new Hashtable<String, Vector<String>>();
		}
	}
	
	/**
	 * Returns the tapes of data1 whose profile ident also appears in data2.
	 */
	private Vector<Profil> getIntersectTapes(List<Profil> data1, List<Profil> data2){
	
			Vector<Profil> intersect = new Vector<Profil>();
			int size1 = data1.size();
			int size2 = data2.size();
			for (int i = 0; i < size1; i++) {
				Profil p1 = data1.get(i);
				for (int j = 0; j < size2; j++) {
					Profil p2 = data2.get(j);
					// Order follows data1; a tape is added once for each match in data2, so
					// duplicates there repeat it.
					if (p1.getIdent_profile() == p2.getIdent_profile()) {
						intersect.add(p1);
					}
				}
			}
			return intersect;


	}

	
	/**
	 * Splits the parameters into indented lines of at most 45 characters,
	 * breaking preferably after "AND,", then after ",", ")" or "=".
	 */
	private Vector<String> writeLibriParameters(StringBuffer parameters){
		String line;
		Vector<String> param = new Vector<String>();
		int index = 0;
		int p = 0;
		
		// Each pass emits one line of at most 45 characters, with a fixed indent and a trailing
		// newline.
		while (p < parameters.length()){
			
		   // Only text longer than 45 characters is broken; the rest is emitted whole.
		   if ( p+45 < parameters.length() ){
			   
			   line = parameters.substring(p,p+45);
			   // For example, "SELEC=17=(100TO200),AND,19=(1000TO2000),AND,20=(5TO9)" (53
			   // characters) has its last "AND," at 40 inside the first 45. It splits after
			   // position 44, leaving "20=(5TO9)" for the final line.
			   index = line.lastIndexOf("AND,");
			   if (index != -1){
				   line = line.substring(0,index+4);
				   line = "                               "+line + "\n";
				   param.add(line);
				   p = p + index + 4;
			   }else{
				   // Fallback break points in order of preference: the last comma, then ")", then
				   // "=", cutting just after the character found.
				   index = line.lastIndexOf(",");
				   if (index == -1) {
					   index = line.lastIndexOf(")");
				       if (index == -1){
				    	   index = line.lastIndexOf("=");
				           if (index == -1) 
				        	   index = 45;
				                             
				       }	   
				   }
				   
				   // Every branch advances p by at least one, so the loop always ends.
				   if (index != 45){
					   line = line.substring(0,index+1);
					   line = "                               "+line + "\n";
					   param.add(line);
					   p = p + index + 1;
				   }else{
					   // No break point: the full 45-character window is emitted and p advances by
					   // 45.
					   line = "                               "+line + "\n";
					   param.add(line);
					   p = p + index;
				   }
			   }
			   
		   }else{
			   line = "                               " + parameters.substring(p,parameters.length()) +"\n";
			   param.add(line);
		       // Jumping past the end stops the loop after the remainder line.
		       p = parameters.length() + 1;
		   }
			
		}
		
		return param;
	}
		
	/**
	 * Selects the tapes for one word, narrows the given tapes accordingly and
	 * appends the matching selection to words.
	 */
public boolean update(StringBuffer words, Vector<Profil> tapes, String selectMot, String sep, String inc, int limitMax, int limitMin, String regSel, String regMin, String regMax){
	   
		// Returns false to make createParameters give up on this libri; a null result means the
		// query failed and is also shown in a dialog.
		List<Profil> selectedTapes = _model.getSelectedTapes(_tapes , process, limitMax, limitMin, regSel, regMin, regMax);
		String select =  "SELEC=";
		String fermant = ")";
		
	    if (level.equals(LEVEL_GEOVATION)){
	    	select = "SELECT=(";
	    	try{
	    		// Numeric words are normalized before lookup, e.g. "017" parses to 17 and maps to
	    		// "ACQ_CHN"; non-numeric words or words without a mapping stay unchanged.
	    		int valInt = Integer.parseInt(selectMot);
	    		String valEquival = wordGeovEquival.get(valInt+"");
	    		if (valEquival != null)
	    			selectMot = valEquival;
	    	}catch (Exception ex){
	    		
	    	}
	    }
	   	if (selectedTapes == null){
	   		JOptionPane.showMessageDialog(fr,"Oracle error : look format data tapes", "Error Message",JOptionPane.ERROR_MESSAGE);
			return false;
		}else if (selectedTapes.size() == 0){
			return false;
		}else if (tapes.size() == 0){
			// Adds to the caller's vector in place; reassigning the parameter would not reach
			// createParameters.
			tapes.addAll(selectedTapes);
			words.append(select);
		}else {
			Vector<Profil> intersect = getIntersectTapes(tapes,selectedTapes);
			tapes.clear();
			tapes.addAll(intersect);
			// The select prefix is written only when no clause is open yet, so clauses chain after
			// ",AND,".
			if ( !words.toString().endsWith(",AND,") )
				words.append(select);
		} 
		
	   	// Appends e.g. "17=(1TO5,2),AND," with increment "2", or "17=(1TO5),AND," without one; at
	   	// LEVEL_5000 the limits read "1-5".
	   	if (inc != null && inc.length() != 0)
	   		words.append(selectMot+"="+"("+limitMin+sep+limitMax+","+inc+fermant+","+"AND,");
	   	else words.append(selectMot+"="+"("+limitMin+sep+limitMax+fermant+","+"AND,");
	   	 
	   	return true;
}

}
