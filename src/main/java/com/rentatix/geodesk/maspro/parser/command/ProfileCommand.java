package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.maspro.parser.Command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * A profile command is a command that handle a set of profile 
 * It can handle one profile or a range of profiles between two given profiles 
 */
public abstract class ProfileCommand extends Command {

	/**
	 * the operator used in the selection argument
	 */
	protected String _comparator = "";
	
	/**
	 * the first profile used in the selection argument, in case of a comparison operator
	 * it will contains the register number
	 */
	protected String _profile1;
	/**
	 * the second profile(or the value to compare to the register value) in case of a comparison 
	 * operator, ie :  sel r161>1
	 */
	protected String _profile2;

	/**
	 * the list of all profiles touched by the command
	 */
	private ArrayList _usedProfiles = null;

	/**
	 * Quote characters group text, and the comparison characters come back as separate tokens.
	 */
	public boolean parseArguments(String args) { 		
		// equals tokens are special for {Profil}, parser, quoted items are special for Register commands
		String quotedelims="\"'";
		String specialdelims="<>#=";

		_quotedTokenizer = new QuotedTokenizer(args, quotedelims, specialdelims);

		if (!super.parseArguments(args))
			return false;
		
		//parse the selection value into _usedProfiles list
		return parseSelection();
	}


	

	/**
	 * The first token is profile1. Comparison tokens that follow are concatenated, so '<' then '='
	 * gives "<=". The next token is profile2, and a third token overwrites it. Three plain tokens
	 * with no comparator are rejected.
	 */
	protected boolean parseSelection(){

		String specialdelims="<>#=";

		String cur= "";

		String arg2="";
		_profile1 = "";

		_profile2 = "";
		_comparator = "";

		int count=0;
		//the arguments must contains : 
		//[Pn] [!=<>#]  [Pn]
		//                [value] 
		for (Iterator iter = _arguments.iterator(); iter.hasNext(); )
		{
			cur = (String)iter.next();			

			if(count==0 ){
				_profile1=cur;
				count++;
			}
			else if( count==1 && specialdelims.indexOf(cur) >= 0){
				_comparator+=cur;
			}
			else if( count==1 ){
				arg2=cur;
				_profile2=cur;
				count++;
			}
			else if( count==2 ){
				_profile2=cur;
				count++;
			}
		}
		boolean status = true;



		// The list object is reused and cleared, so references from getUsedProfiles see each new
		// selection.
		if(_usedProfiles == null) {
			_usedProfiles =  new ArrayList();
		} else {
			_usedProfiles.clear();
		} 

		if(count==3 && _comparator.equals("")) {
			handleError("Error : Invalid comparator "+arg2);
			status = false;
		}				
		// basic condition structure
		/*
		 * With a comparator the first argument is a register number,
		 * we check that it is a number
		 */if (!_profile1.equals("") && !_profile2.equals("") && !_comparator.equals(""))
		{
			// The ordering comparators need an integer register and a numeric value. '=' and '#'
			// accept any value, which is compared as text when it is not numeric. Any other
			// combination, such as "<>", is rejected.
			if(_comparator.equals("<") || _comparator.equals(">") || _comparator.equals("<=") || _comparator.equals(">=")) {
				try {
					Integer.parseInt(_profile1);
				} catch(Exception e) { 
					handleError("Error : Invalid register number " + _profile1); 
					status = false; 
				}
				try {
					Double.parseDouble(_profile2);
				} catch(Exception e) { 
					handleError("Error : Invalid profile value (only numerical values are allowed) " + _profile2); 
					status = false; 
				}
			} else if(_comparator.equals("=") || _comparator.equals("#")) {
				try {
					Integer.parseInt(_profile1);
				} catch(Exception e) {
					handleError("Error : Invalid register number " + _profile1);
					status = false;
				}
			} else {
				handleError("Error : Invalid comparator " + _comparator);
				status = false;
			} 
		}

		// Profiles are selected only when the arguments are valid. Otherwise the list stays empty.
		if(status) {
			Collection profilsSelected = selectProfiles(_profile1, _profile2, _comparator).values();
			_usedProfiles.addAll(profilsSelected);
		}
		return status;
	}

	/** 
	 * getProfil : search the first profile matching one profile 
	 * that got the same name as profileName parameter
	 * @param profiles : A collection of profiles
	 * @param profileName : a string for the profile we're searching
	 * @return the first profile that matches the name profileName in profiles
	 * or null in the searching process fails 
	 */
	protected Profil getProfil(Collection profiles, String profileName) {	
		Profil profil = null;        
		Iterator iter = profiles.iterator();
		while (iter.hasNext()) 
		{
			Profil p = (Profil)iter.next();
			if(profileName.equals(p.getName())) 
			{
				profil = p;
				break;
			}
		}
		return profil;
	}


	/** 
	 * getProfil : search the first profile matching one profile 
	 * that got the same identite id as id parameter
	 * @param profiles : A collection of profiles
	 * @param id : an integer for the profile we're searching
	 * @return the first profile that matches id in profiles
	 * or null in the searching process fails 
	 */
	protected Profil getProfil(Collection profiles, int id) {	
		Profil profil = null;        
		Iterator iter = profiles.iterator();
		while (iter.hasNext()) 
		{
			Profil p = (Profil)iter.next();
			if(p.getIdent_profile() == id) 
			{
				profil = p;
				break;
			}
		}
		return profil;
	}

	/**
	 * Selects the profiles matching the selection arguments, keyed by profile id, in table order.
	 */
	protected HashMap<Integer,Profil> selectProfiles(String t1, String t2, String comparator) {			
		HashMap<Integer, Profil> concernedSet= new LinkedHashMap<Integer, Profil>();
		
        Map<Integer, Profil> wholeProfiles= _data.getWholeProfiles();
        Collection<Profil> profils = wholeProfiles.values();

		//selection without selection criterion
		if(t2.equals("")) {
			if(t1.equals("")) {
				concernedSet = new LinkedHashMap<Integer, Profil>(wholeProfiles);
			}
			else{
				Profil p1 = getProfil(profils, t1);
				if(p1!=null){
					concernedSet.put(p1.getIdent_profile(), p1);
				}
			}
		}
		else{
			//selection with selection criterion
			if(comparator.equals("")) {
				Profil p1 = getProfil(profils, t1);
				Profil p2 = getProfil(profils, t2);
				if(p1!=null && p2!=null){
				    Iterator<Integer> itt = wholeProfiles.keySet().iterator();                
	                boolean overt1 = false;
	                boolean undert2 = true;
	                int key = 0;
	                while(itt.hasNext()) {
	                	key=itt.next();
	                    Profil curProfil = wholeProfiles.get(key); 
	                    if(curProfil == null)
	                        continue;
	                    if(!overt1 && p1.getName().equals(curProfil.getName())) {
	                        overt1 = true;
	                    }                    
	                    if(overt1 && undert2) {
	                        concernedSet.put(key,curProfil);
	                        if(p2.getName().equals(curProfil.getName())) {
	                            undert2 = false;
	                            return concernedSet;
	                        }
	                    }
	                }
				}
			}                    
			else{                            
				/*
				 * At this time the first parameter contain a register number
				 * so we fetch all value for this register (so for every profil)
				 * For each profil we get the number if t2 translated as a number. 
				 * We compare it to the register value for this profile.
				 * If result matches the required comparison, this profile is added 
				 * to the result list
				 *  
				 */
				boolean isNum = true;				
				// A two-character comparator such as "<=" also accepts equality.
				boolean isClosedComp = (comparator.length() > 1);
				char cmpAsChar = comparator.charAt(0);				
				double t2AsNum = 0;
				//Check if t2 is a number 
				switch(cmpAsChar) {
				case '=':
				case '#':
					try {
						t2AsNum = Double.parseDouble(t2);
					} catch(Exception e) { isNum = false; }
					break;					
				default:
					// '<' and '>' assume t2 is numeric, which parseSelection has already checked.
					t2AsNum = Double.parseDouble(t2);
				}

				// We want to retain the t1 register 
				Register register = _data.getRegister("R" + t1);
				if(register==null){
					return concernedSet;
				}
				List values = _data.loadRegisterValues(register);

				// Al the list of selected profiles
				HashSet hs = new HashSet();
				
				String val = "";
				// We have to select every profile for which register value is different from t2
				boolean reverseSel=cmpAsChar == '#';

				if (values != null){
					for (Iterator iter = values.iterator(); iter.hasNext(); )
					{
						GValue value = (GValue)iter.next();
						Profil profil = getProfil(profils,value.getIdent_profile());
						val = value.getValue();
						if(isNum) {
							double valAsNum=0;
							try {
								valAsNum = Double.parseDouble(val);
							} catch(Exception e) {
								continue;
							}							
							switch(cmpAsChar) {
							case '=':
							case  '#':	
								if(t2AsNum == valAsNum) {
									hs.add(profil);
								}
								break;
							case '<':
								if (valAsNum<t2AsNum ){
									hs.add(profil);
								}
								if(isClosedComp && valAsNum == t2AsNum){
									hs.add(profil);
								}
								break;
							case '>':
								if (valAsNum>t2AsNum ){
									hs.add(profil);
								}
								if(isClosedComp && valAsNum == t2AsNum) {
									hs.add(profil);
								}
								break;
							default:
								break;
							}
							continue;
						}

						// A non-numeric t2 matches only an exactly equal value text.
						if(t2.equals(val )) {
							hs.add(profil);
						}
					}
				}	
				concernedSet.putAll(wholeProfiles);			
				if(reverseSel) {
					concernedSet.values().removeAll(hs);
				} else {
					concernedSet.values().retainAll(hs);
				}	
			}
		}
		return concernedSet;
    }

    /**
     * Returns null until arguments have been parsed once.
     */
    public ArrayList getUsedProfiles() {
        return _usedProfiles;
    }
}
