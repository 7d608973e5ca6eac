/*
 * Evaluates arithmetic or comparison expressions that assign a result to a register or to a
 * common, once for each current profile. parseArguments splits the tokens into target groups, then
 * parseExpressions checks each target, records the registers and commons the expression refers to,
 * and has myparser parse it. execute then calls executeOperation for each profile, which loads the
 * referenced values into myparser as variables and evaluates the parsed expression. Each result is
 * formatted and written either with _data.changeRegister or through a "cc" command. Evaluation
 * depends on state left by parsing: commons, registers, intdiv and the expression held in
 * myparser.
 */
package com.rentatix.geodesk.maspro.parser.command;

import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.jobbuilder.decoder.re.RE;
import com.rentatix.geodesk.jobbuilder.decoder.re.REMatch;
import com.rentatix.geodesk.maspro.parser.Command;
import com.rentatix.geodesk.maspro.parser.CommandFactory;
import com.singularsys.jep.EvaluationException;
import com.singularsys.jep.Jep;
import com.singularsys.jep.ParseException;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;

public class OperationCommand extends Command {
	
	private static final Logger logger=Logger.getLogger(OperationCommand.class) ;
			
	/**
	 * One Jep instance serves both parsing and execution, so variables added while processing one
	 * profile are still declared for the next; a profile without a value is reported missing
	 * before it is evaluated.
	 */
	Jep myparser=new Jep();
	/**
	 * Matches of C<n> and R<n> found in the last parsed expression; executeOperation uses them to
	 * decide which values to fetch for each profile.
	 */
	REMatch[] commons=null;
	REMatch[] registers=null;
	/**
	 * One ArrayList of tokens per assignment, for example "R5", "=", "R3", "+", "2".
	 */
	private ArrayList _list;
	private StringBuffer expressions=new StringBuffer();
	/**
	 * Set when an expression uses '/' and not ':'; the final result is then truncated toward zero.
	 */
	private boolean intdiv=false;
	
	public OperationCommand(){
	}
	
	public boolean parseArguments(String args) {
		intdiv=false;
		// equals tokens are special for {OperationCommand}
		
		String specialdelims="+-*/:=#<>()^";
					
		// The tokenizer splits on commas and also returns each operator and parenthesis as its own
		// token, so the expression text can later be rebuilt by plain concatenation.
		_quotedTokenizer = new QuotedTokenizer(args, ",", specialdelims, true);
		String cur = "";		
		
		if (!super.parseArguments(args))
			return false;
		ArrayList nextXpr = new ArrayList();
		_list=new ArrayList();
		// Tokens go into the current group; whenever the tokenizer reports its last token as
		// quoted, the group is closed and a new one is started.
		for (Iterator iter = _arguments.iterator(); iter.hasNext(); )
		{
			 cur = ((String)iter.next());			 
			
			if (_quotedTokenizer.lastWasQuote()) {
				_list.add(nextXpr);
				nextXpr = new ArrayList();				
			}
			nextXpr.add(cur);
		}
		if(nextXpr.size()!=0){
			_list.add(nextXpr);
		}
		
		return parseExpressions();
	}
	
	
	/**
	 * Returns false at once for a bad target or for an attempt to write register 1; a group that
	 * is too short, a regex failure or a Jep parse error is only reported, and the remaining
	 * groups are still processed.
	 */
	private boolean parseExpressions(){
		boolean status=true; 
		for(Iterator expIter=_list.iterator();expIter.hasNext();){			
			ArrayList myexpr=(ArrayList)expIter.next();
			// A group needs at least a target, the '=' token and one expression token.
			if(myexpr.size()<3){
				String errorMsg="Error invalid expression : ";
				for (Iterator iter = myexpr.iterator(); iter.hasNext();) {
					errorMsg += " "+ iter.next().toString();
				}
				handleError(errorMsg);
				continue;
			}		
			String item1=(String)myexpr.get(0);
			
			// The delimiters are returned as tokens, so "R12" gives type "R" and num "12", and
			// "c3" gives "c" and "3".
			StringTokenizer stk= new StringTokenizer(item1, "crCR", true);	
			String type="";
			String num="";
			int count=0;
			while (stk.hasMoreElements()) {
				if(count==0){
					type=stk.nextToken();
				}
				else{
					num=stk.nextToken();
				}
				count++;
			}
			if(type.equalsIgnoreCase("C")){
				useCommon( num);
			}
			else if(type.equalsIgnoreCase("R")){
				// A missing or non-numeric number is reported as an invalid target.
				int registerNumber;
				try{
					registerNumber=Integer.parseInt(num);
				}catch(NumberFormatException e){
					handleError("Error invalid expression : "+item1);
					return false;
				}
				if(registerNumber==1){
					handleError("Error : cannot change Register 1");
					return false;
				}
				useRegister( num);
			}
			else{
				String errorMsg="Error invalid expression : ";
				for (Iterator iter = myexpr.iterator(); iter.hasNext();) {
					errorMsg += " "+ iter.next().toString();
				}
				handleError(errorMsg);
				return false;
			}
			// Drops the target and the '=' token, so "R5 = R3 + 2" leaves "R3+2".
			String calculus=getExpression(myexpr);
			String inequaldelimiter="#";
			// '#' is the not-equal operator in this syntax and ':' means real division; for
			// example "R3:2" with R3 = 7 gives 3.5, whereas "R3/2" sets intdiv and gives 3.
			String expr=calculus.replaceAll(inequaldelimiter,"!=");
			if(expr.contains(":")){
				expr=expr.replace(':','/');
			}
			else if(expr.contains("/")){
				intdiv=true;
			}
			myparser.setImplicitMul(false);

			RE regexparser = null;
			try {
				
				expressions.setLength(0);
				expressions.append("[cC]\\d+");
				regexparser = new RE(expressions.toString());
				
				// The matches are taken from the text before '#' and ':' are replaced; both
				// patterns accept either letter case.
				commons = regexparser.getAllMatches(calculus);
				expressions.setLength(0);
				expressions.append("[rR]\\d+");
				regexparser = new RE(expressions.toString());
				registers=regexparser.getAllMatches(calculus);

				// Integer.parseInt normalizes the number, so "R007" is passed on as "7".
				for(int i=0;i<registers.length;i++){
					
					useRegister(""+Integer.parseInt(registers[i].toString().substring(1)));
				}
				for(int i=0;i<commons.length;i++){
					
					useCommon(""+Integer.parseInt(commons[i].toString().substring(1)));
				}
				
			} catch (PatternSyntaxException e) {
				String msg = "Invalid expression: '" + expressions + "'";
				logger.error(msg, e);
				handleError(msg);
				status = false;
			} 
			boolean hasError= true;
			// Parsing accepts symbols that have not been declared yet, because their values are
			// known only once a profile is evaluated.
			myparser.setAllowUndeclared(true);
			
			try {
				// The expression is uppercased so that "r3" and "R3" name the same variable.
				myparser.parse(expr.toUpperCase());
				hasError=false;
				
			} catch (com.singularsys.jep.ParseException e) {
				hasError=true;

				String errorMsg="Error cannot parse expression : ";
				errorMsg += e.getMessage();
				handleError(errorMsg);
				status=false;
			}
			
			
			
		}

		return status;
		
	}
	
	private Command getCommand(String commandName, String args) {
		Command command = CommandFactory.instance().getCommand(commandName);
		if(command != null) {
			command.setData(_data);
			command.parse(commandName + " "+ args, null);
		}
		
		return command;
	}
	
	/**
	 * Every current profile is evaluated with the same parsed expression; the method always
	 * returns true, even if some profiles are skipped.
	 */
	public boolean execute(){
		
		Map<Integer, Profil> pMap=_data.getCurrentProfiles();
		Set<Entry<Integer, Profil>> profiles = pMap.entrySet();
		Iterator<Entry<Integer, Profil>> z = profiles.iterator();
		Profil prof=null;
		
		double res;
		String type=null;
		String num=null;
		
		// The target type and number come from the first group only.
		if(_list!=null && !_list.isEmpty()){
			ArrayList myexpr=(ArrayList)_list.get(0);
			String item1=(String)myexpr.get(0);
			
			StringTokenizer stk= new StringTokenizer(item1, "crCR", true);	
			
			type=stk.nextToken();
			num=stk.nextToken();
		}
		
		// The register's values are loaded once and passed to each changeRegister call.
		Register register = _data.getRegister("R" + num);
		List values = _data.loadRegisterValues(register);
		
        while (z.hasNext()) {
            Entry<Integer,Profil> profile = z.next();   
            prof=profile.getValue();
            res=executeOperation("", prof);
            // Double.MAX_VALUE marks a missing or non-numeric input. That profile is skipped and
            // the remaining profiles are still processed.
            if(res==Double.MAX_VALUE){
            	continue;
            }
    		String fmtval;
    		try {
    			// The format comes from _data, which PrecisionCommand sets; if formatting throws,
    			// the plain double text is written instead.
    			fmtval = _data.getFormat().format(res);
    		}
    		catch(Exception e) {
    			fmtval = "" + res;
    		}
    		
    		String cmdargs = num + " " + fmtval;
    		
    		if(type.equalsIgnoreCase("R")){
    			_data.changeRegister(prof, num, ""+fmtval, values);
            }
    		else if(type.equalsIgnoreCase("C")){
    			// A common target is written by running a "cc" command built from the number and
    			// the value, for example "cc 3 12.5".
    			CCCommand com = (CCCommand) getCommand("cc", cmdargs);
    			if (com != null) com.execute();
    		}
        }
		return true;
	}

	/**
	 * Returns the numeric result, with 1.0 or 0.0 for a comparison, or Double.MAX_VALUE when a
	 * value is missing, not numeric or evaluation fails.
	 */
	private double executeOperation(String calculus, Profil profil){
		String inequaldelimiter="#";

		String expr_orig= "";
		double calcul;
		try{		

			// Common names keep the "C" prefix with the number normalized; register entries keep
			// only the text after the letter.
			HashSet CommonsToRequest=new HashSet();
			for(int i=0;i<commons.length;i++){
				CommonsToRequest.add("C"+Integer.parseInt(commons[i].toString().substring(1)));
			}
			HashSet RegistersToRequest=new HashSet();
			for(int i=0;i<registers.length;i++){
				RegistersToRequest.add(registers[i].toString().substring(1));
			}
			
			HashMap gottenCommons=new HashMap();
			HashMap gottenRegisters=new HashMap();
			
			if(CommonsToRequest.size()!=0){
				gottenCommons= _data.getSelectedListOfCommons(new ArrayList(CommonsToRequest));
			}
			if(RegistersToRequest.size()!=0){
				// A register's value for this profile is the GValue whose register id matches; the
				// value is stored under the register's name.
				List profilValues = _data.loadProfilValues(profil);
				if(profilValues == null) profilValues = new ArrayList();
				
				if(profilValues != null) {	
					for (Iterator iterRegister = RegistersToRequest.iterator(); iterRegister.hasNext(); )
					{
						String registerNumber=(String)iterRegister.next();
						Register register = _data.getRegister("R" + registerNumber);
						for (Iterator iterValues = profilValues.iterator(); iterValues.hasNext(); )
						{
							GValue value = (GValue)iterValues.next();
							
							if(value.getIdent_register() == register.getIdent_register()) {
								gottenRegisters.put(register.getName(),value.getValue());
							}
						}	
						// An empty cell has no value: reported missing below, not left to the
						// value of a profile before.
						if(!gottenRegisters.containsKey(register.getName())){
							gottenRegisters.put(register.getName(),"WARNING_WARNING---EMPTY_REGISTER");
						}
					}
					
				 }
			}
			

			// A value whose text starts with the "WARNING_WARNING---" prefix counts as missing;
			// any other value must parse as a double and becomes a Jep variable.
			HashMap missings=new HashMap();
			 Iterator gtc=gottenCommons.keySet().iterator();
			 Iterator gtr=gottenRegisters.keySet().iterator();
			 
			 String ki=null;
			 String vl=null;
			 while(gtc.hasNext()){
				ki=(String)gtc.next();
				vl=(String)gottenCommons.get(ki);
				if(vl.startsWith("WARNING_WARNING---")){
					missings.put(ki,vl);
				}
				else{	
					try{
						double dvl=Double.parseDouble(vl);
						myparser.addVariable(ki, dvl);
					}catch(Exception ex){
						System.out.println("wrong common value in operation: "+ki+" = "+vl);
						handleWarning("wrong common value in operation: "+ki+" = "+vl);
						return Double.MAX_VALUE;
					}
				}
			 }
			 while(gtr.hasNext()){
				ki=(String)gtr.next();
				vl=(String)gottenRegisters.get(ki);
				if(vl.startsWith("WARNING_WARNING---")){
					missings.put(ki,vl);
				}
				else{
					try{
						double dvl=Double.parseDouble(vl);
						myparser.addVariable(ki, dvl);
					}catch(Exception ex){
						System.out.println("wrong register value in operation: "+ki+" = "+vl);
						handleWarning("wrong register value in operation: "+ki+" = "+vl);
						return Double.MAX_VALUE;
					}
				}
			 }
			 
			// Each missing value is reported as a warning, and the profile is then skipped.
			if(missings.size()!=0){
				Iterator miss=missings.entrySet().iterator();
				while(miss.hasNext()){
					Object m=miss.next();
					System.out.println("missing "+m);
					handleWarning("Missing "+m);
				}
				return Double.MAX_VALUE;
			}
			
			// With undeclared symbols now refused, evaluating an expression that still holds an
			// unknown name throws EvaluationException; that case is handled below.
			myparser.setAllowUndeclared(false);

			boolean hasError= true;
			try {
				myparser.evaluate();
				hasError=false;
			} catch (EvaluationException e) {
				hasError=true;
				BufferedReader in =new BufferedReader(new StringReader(e.getMessage())) ;
				String nxtline="";
				double realval=0;
				// Each "unrecognized symbol" line of the error message names, between its first
				// and last double quote, a symbol to declare before the retry.
				while((nxtline=in.readLine())!=null){
					if(nxtline.indexOf("nrecognized symbol")>0){
						boolean stringFound=false;
						String totranslate=nxtline.substring(nxtline.indexOf("\"")+1,nxtline.lastIndexOf("\""));
						if(totranslate.startsWith("R") || totranslate.startsWith("r")){
							String numReg=totranslate.substring(1);
							int numRegister=0;
							try{
								numRegister=Integer.parseInt(numReg);								
							}catch(Exception ex){}
							if(numRegister!=0){
								realval=Double.parseDouble(((String)gottenRegisters.get("R"+numRegister)));
								myparser.addVariable(totranslate,realval);
							}
							else{
									stringFound=true;
							}
						}
						else if(totranslate.startsWith("C") || totranslate.startsWith("c")){
							int numCommon=0;
							try{
								numCommon=Integer.parseInt(totranslate.substring(1));
							}catch(Exception ex){}
							
							if(numCommon!=0){
								realval=Double.parseDouble(((String)gottenCommons.get("C"+Integer.parseInt(totranslate.substring(1)))));
								
								myparser.addVariable(totranslate,realval);
								
							}
							else{
								stringFound=true;
							}
						}
						else{
							stringFound=true;
						}
						// A name that is neither a register nor a common with a non-zero number is
						// declared as a string holding the quoted name.
						if(stringFound){
							Object stringval="\""+totranslate+"\"";
							myparser.addVariable(totranslate, stringval);
						}
					}
				}
				in.close();
			}

			hasError= true;
			try {

				// Evaluates again after the declarations; only a ParseException is caught here.
				myparser.evaluate();
				hasError=false;

			} catch (com.singularsys.jep.ParseException e) {
				hasError=true;

				System.out.println("error  "+e.getMessage());

			}
			 calcul =0;


		
			try{
				
				// A Double result is the value, a Boolean becomes 1.0 or 0.0 (so "R3>2" with R3 =
				// 5 gives 1.0), and any other type gives 0.0.
				Object result = myparser.evaluate();
				if(result instanceof Double){
					calcul = (Double) myparser.evaluate();
					// For example, 7/2 = 3.5 becomes 3.0, and -3.5 becomes -3.0.
					if(intdiv){
						calcul=(int)calcul;
					}
				}
				else if(result instanceof Boolean){
					boolean b= (Boolean) myparser.evaluate();

					if(b){
						calcul=1.0;
					}
					else{
						calcul=0.0;
					}
				}
				else{
					System.out.println("OperationCommand other evaluate "+expressions.toString() +"  "+ result);
					calcul=0.0;
				}
				return calcul;	


			}catch(Exception e2){
				return Double.MAX_VALUE;
			}


		 } catch (Exception ex) {
		ex.printStackTrace();
		System.out.println("GeoMaspro warning : OperationCommand");
		return Double.MAX_VALUE;
		 }

	}
	

	
	/**
	 * Copies the group so that removing the target and the '=' token does not change _list.
	 */
	private String  getExpression(ArrayList myexpr) {
		StringBuffer buf = new StringBuffer();
		ArrayList coreExpr = new ArrayList(myexpr);
		coreExpr.remove(1);
		coreExpr.remove(0);
		for(int i = 0; i < coreExpr.size(); ++i) {
			buf.append(coreExpr.get(i));
		}
		return buf.toString();
	}
}
