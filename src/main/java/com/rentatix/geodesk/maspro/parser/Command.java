package com.rentatix.geodesk.maspro.parser;

import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.maspro.parser.command.QuotedTokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Superclass for all Maspro commands.
 */
public abstract class Command implements ErrorHandler {

	//return values for common status
	public static final int EXIST_COMMON=0;
	/**
	 * Status codes returned by commonExists. checkVariables rejects only NO_COMMON and
	 * FREE_COMMON.
	 */
	public static final int FREE_COMMON=1;
	public static final int NO_COMMON=2;
	public static final int EMPTY_COMMON=3;
	
    /**
     * The maspro data storage for this command.
     */
    protected MasproData _data;

    /**
     * The full command line for this command.
     */
    protected String _commandLine;


    /**
     * The command name.
     */
    protected String _commandName;
    
    
	 /**
     * The list of arguments
     */

    protected ArrayList _arguments;
  
    
    
     /**
     * The error handler for this command.
     */

    private ErrorHandler _errorHandler;
    
     /**
     * The quote tokenizer used to parse arguments
     */
    protected QuotedTokenizer _quotedTokenizer;
    
    /**
     * Both lists stay null until the first useCommon or useRegister call, so the getters may
     * return null.
     */
    private ArrayList _commons = null;
    private ArrayList _registers = null;

    public ArrayList getUsedCommons(){
        return _commons;
    }

    public ArrayList getUsedRegisters() {
        return _registers;
    }

    protected void useCommon(String commonNumber){
        if (_commons ==null) {
            _commons = new ArrayList();
        }

        // Normalises the number through int parsing, so "007" is stored as "7" and later checked
        // as "C7". A non-numeric string throws NumberFormatException.
        String number=""+Integer.parseInt(commonNumber);
        _commons.add(number);
    }

    protected void useRegister(String registerNumber){
        if (_registers ==null) {
            _registers = new ArrayList();
        }

        String number=""+Integer.parseInt(registerNumber);
        _registers.add(number);
    }

    /**
     * Executes the command.
     * Must be redefined by subclasses.
     * commandLine & commandName are already initalized.
     *
     * @return true if the device supports the command,
     *         false otherwise.
     */
    public abstract boolean execute();


     /**
     * Parse the arguments
     *
     * @return always true.
     */

    protected boolean parseArguments(String args)
    {
         _arguments =  new ArrayList();
         String arg = null;

         // Even an empty argument string becomes one element here, so hasArgument then returns
         // true.
         if (_quotedTokenizer==null)
         {
             //no tokenizer: keep the arguments as a single string
             _arguments.add(args);
         }

         // The args string is not handed to the tokenizer. A subclass must have prepared
         // _quotedTokenizer, which is read until it returns null.
         while((_quotedTokenizer!=null)&&(arg = _quotedTokenizer.nextToken())!=null)
         {
          _arguments.add(arg);
         }
         return true;
    }


    /**
     * Gets this command from a command line.
     *
     * @param commandLine the full line to parse.
     * @param errorHandler the error handler for this command.
     *
     * @return true if command has been correctly recognized.
     *         false otherwise.
     */
    public final boolean parse(String commandLine, ErrorHandler errorHandler) {
        _commandLine = commandLine;
        _errorHandler = errorHandler;
        
        //Parse the common and register list before executing the command
        String delims = " \t\n\r\f";
        // Delimiters are returned as tokens. The loop below skips them to find the name, and the
        // rest keeps its original spacing. For example, "mp  C1 R2" gives name "mp" and args "C1
        // R2".
        StringTokenizer stk = new StringTokenizer(commandLine, delims, true);
        
        _commandName = "";

        //parse the command name
        while (stk.hasMoreTokens()
                && (_commandName = stk.nextToken()) != null
                && delims.indexOf(_commandName) >= 0) {
            // skip delims.
        }

        String args = "";
        String argorig = "";
        while (stk.hasMoreTokens()) {
            argorig = stk.nextToken();
            args=args+argorig;
        }

        args = args.trim();

        //Parse arguments if it is necessary for this command
        boolean status = parseArguments(args);
        // checkVariables only sees commons and registers recorded through useCommon or
        // useRegister, so those calls must happen inside parseArguments.
        if (status)
        {
	      //Now you are able to check if the commons and the registers in the argument list exist
        	status = checkVariables();
        }  
        return status;
    }
    
    
     /**
      * Every missing variable is reported rather than stopping at the first. Registers need no
      * parameter, but commons need a selected parameter.
      */
     protected boolean checkVariables(){
        boolean status=true;
        if (_registers !=null){
             Iterator iter = _registers.iterator();

             while(iter.hasNext()){
                 String registerName="R";
                 registerName = registerName + (String)iter.next();
                 if (!registerExists(registerName)){
                     handleError("Error : register " + registerName	 + " does not exist");
                     status=false;
                 }
             }
        }

        if (_commons !=null){
           AsproTable appliedParameter = _data.getParameter();
           if( appliedParameter==null )
           {
        	   handleError("Error : Cannot find common, no parameter selected ") ;
               status=false;
           }
           else
           {
               Iterator iter = _commons.iterator();

               while(iter.hasNext())
               {
            	   String commonName="C";
                   commonName = commonName + (String)iter.next();
                   // Each commonExists call repeats the lookup. EMPTY_COMMON and EXIST_COMMON are
                   // accepted.
                   if (commonExists(commonName) == NO_COMMON)
                   {
                       handleError("Error : common " + commonName + " does not exist");
                       status=false;
                   }
                   else if (commonExists(commonName) == FREE_COMMON)
                   {
                	   handleError("Error : common " + commonName + " is FREE");
                       status=false;
                   }
               }
           } 
        }
        return status;
    }


    public boolean hasArgument()
    {

             return (_arguments != null && !_arguments.isEmpty());
    }

    /**
     * Get all profils used by this command.
     * @return an array of profil number string. null otherwise.
     */
    public ArrayList getUsedProfiles() {
        // The base class returns null, so callers must handle null.
        return null;
    }


     /**
	  * Method implementation from ErrorHandler interface.
	  */
	 public void handleError(Object object) {
	     // With no handler set, errors and warnings are dropped without notice.
	     if (_errorHandler != null) {
	         _errorHandler.handleError(object);
	     }
	 }
	
	 /**
	  * Method implementation from ErrorHandler interface.
	  */
	 public void handleWarning(Object object) {
	     if (_errorHandler != null) {
	         _errorHandler.handleWarning(object);
	     }
	 }
	 
	 public void setData(MasproData data) {
	     _data = data;
	 }	 

	 protected boolean registerExists (String registerName){
		 return (_data.getRegister(registerName) != null);
	 }
	
	 /**
	  * The result is EXIST_COMMON unless a map value starts with one of the warning prefixes. The
	  * first match found ends the search.
	  */
	 protected int commonExists (String commonName){
		 int status=0;
		 ArrayList commonList = new ArrayList();
		 commonList.add(commonName); 
		 
		 HashMap map = _data.getSelectedListOfCommons(commonList);
		 
		 //return value=NO_COMMON because not connected with AsproTable
		 if(map==null) return NO_COMMON;
		 
		 //Good path
		 Iterator gtc = map.keySet().iterator();	
		 String ki=null,vl=null;
		 while(gtc.hasNext()) {
			 ki=(String)gtc.next();
			 vl=(String)map.get(ki);
			 if(vl.startsWith("WARNING_WARNING---NONEXISTENT_COMMON"))
			 {
				 status = NO_COMMON;
				 break;
			 }
			 else if(vl.startsWith("WARNING_WARNING---UNDEFINED_COMMON"))
			 {
				 status = FREE_COMMON;
				 break;
			 }
			 else if(vl.startsWith("WARNING_WARNING---EMPTY_COMMON"))
			 {
				 status = EMPTY_COMMON;
				 break;
			 }
		 }
		 
		 return status;
			 
	 }
		
 
}
