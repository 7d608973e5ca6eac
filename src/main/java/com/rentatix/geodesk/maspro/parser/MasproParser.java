package com.rentatix.geodesk.maspro.parser;

import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.maspro.parser.command.IPCommand;
import com.rentatix.geodesk.maspro.parser.command.MPACommand;
import com.rentatix.geodesk.maspro.parser.command.MPCommand;
import com.rentatix.geodesk.maspro.parser.command.RPCommand;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * This class is the main class for ASP scripts
 * It reads and parses ASP scripts
 */
public class MasproParser implements ErrorHandler
{
	private static final Logger logger = Logger.getLogger(MasproParser.class);
	private MasproData _data;
	/**
	 * Used to read the ASP script
	 */
	private BufferedReader _reader;
	
	/**
	 * Used to take the script as an array of string
	 */
	private String[] _commandLines;
	/**
	 * False once a q command is read; the parse loops then finish the current line and read no
	 * further lines.
	 */
	private boolean _parsing;
	/**
	 * Set only by a parse() that returned true; the getUsed* queries return null until then.
	 */
	private boolean _parsed = false;
	
	/**
	 * Are the list of command found in File
	 */
	private ArrayList _commands = new ArrayList();

	private boolean _hasError = false;
	private boolean _hasWarning = false;
	
	/**
	 * Raw script lines in read order; an index into this list is the same number used as a key in
	 * _errorMap.
	 */
	private ArrayList _listing;
	/**
	 * Zero-based index of the line being parsed; registerError files every message under it.
	 */
	private int _currentLine;
	/**
	 * Keys are line numbers as strings and values are lists of messages. Lookups go by exact key,
	 * so the text ordering of the TreeMap does not matter.
	 */
	private TreeMap _errorMap = new TreeMap();
	
	/**
	 * Default constructor for script file
	 * 
	 * @param reader
	 * @param data
	 */
	public MasproParser(BufferedReader reader, MasproData data)
	{
		_data = data;
		_reader = reader;
	}
	
	/**
	 * Constructor for an array of commands
	 * @param commands
	 * @param data
	 */
	public MasproParser(String[] commands, MasproData data)
	{
		_data = data;
		_commandLines = commands;
	}
	
	/**
	 * Constructor for an array list of commands
	 * @param commands
	 * @param data
	 */
	public MasproParser(ArrayList commands, MasproData data)
	{
		_data = data;
		// Copied into an array so parse() takes the same path as the array constructor; every
		// element must be a String or the cast throws.
		_commandLines = new String[commands.size()];
		int count = 0;
		for (Iterator iter = commands.iterator(); iter.hasNext(); count++)
		{
			String com1 = (String) iter.next();
			_commandLines[count] = com1;
		}
	}

	/**
	 * Get the list of used commons
	 * @return List of commons numbers
	 */
	public ArrayList getUsedCommons()
	{
		// Stays null, not empty, when no command reports commons, so callers must check for null.
		ArrayList usedCommons = null;
		
		if (!_parsed)
			return null;
		
		for (Iterator iter = _commands.iterator(); iter.hasNext();)
		{
			Command com1 = (Command) iter.next();
			ArrayList commons = com1.getUsedCommons();
			if (commons != null)
			{
				if (usedCommons == null)
					usedCommons = new ArrayList();
				for (Iterator iter2 = commons.iterator(); iter2.hasNext();)
				{
					String common = (String) iter2.next();
					// Duplicates are dropped by equals, keeping first-seen order.
					if (!usedCommons.contains(common))
						usedCommons.add(common);
				}
			}
		}
		return usedCommons;
	}	
	
	/**
	 * Get the list of profiles to be used at the end of script analysing
	 * @return a list of profiles (com.rentatix.geodesk.data.Profil)
	 */
	public ArrayList getUsedProfiles()
	{
		if (!_parsed)
			return null;
		
		ArrayList usedProfiles = null;
		for (Iterator iter = _commands.iterator(); iter.hasNext();)
		{
			Command com1 = (Command) iter.next();
			ArrayList profiles = com1.getUsedProfiles();
			if (profiles != null)
			{
				if (usedProfiles == null)
					usedProfiles = new ArrayList();				
				for (Iterator iter2 = profiles.iterator(); iter2.hasNext();)
				{
					Profil profile = (Profil) iter2.next();
					// Relies on Profil.equals to drop a profile reported by several commands.
					if (!usedProfiles.contains(profile))
						usedProfiles.add(profile);					
				}
			}
		}
		return usedProfiles;
	}
	
	/**
	 * Get the list of used registers in script
	 * @return a list of String for register name (ex. R22)
	 */
	public ArrayList getUsedRegisters()
	{
		if (!_parsed)
			return null;
		
		ArrayList usedRegisters = null;

		for (Iterator iter = _commands.iterator(); iter.hasNext();)
		{
			Command com1 = (Command) iter.next();
			ArrayList registers = com1.getUsedRegisters();
			if (registers != null)
			{
				if (usedRegisters == null)
					usedRegisters = new ArrayList();
				for (Iterator iter2 = registers.iterator(); iter2.hasNext();)
				{
					String register = (String) iter2.next();
					if (!usedRegisters.contains(register))
						usedRegisters.add(register);
				}
			}
		}
		return usedRegisters;
	}	
	
	/**
	 * Detects if script will need all profiles
	 * @return true if full profiles list is used in script
	 */
	public boolean useAllProfiles()
	{
		// True as soon as one mp, ip, rp or mpa command has no argument. Walks _commands directly,
		// so call it only after a parse.
		for (Iterator iter = _commands.iterator(); iter.hasNext();)
		{
			Command com1 = (Command) iter.next();
			if ((com1 instanceof MPCommand) && (!com1.hasArgument()))
				return true;
			else if ((com1 instanceof IPCommand) && (!com1.hasArgument()))
				return true;
			else if ((com1 instanceof RPCommand) && (!com1.hasArgument()))
				return true;
			else if ((com1 instanceof MPACommand) && (!com1.hasArgument()))
				return true;
		}
		
		return false;
		
	}	
	/**
	 * Executes the list of parsed commands, parsing first if needed
	 * @return true if no error occurs on execution (does not occurs before in analysing)
	 */
	public boolean process()
	{		
		boolean status = true;
		
		if (!_parsed)
		{
			// A failed parse returns before any command runs.
			if (!parse())
				return false;
		}

		// Drops the messages and flags left by parsing. During execution _currentLine is no longer
		// advanced, so messages raised here are filed under the line where parsing stopped.
		_errorMap.clear();
		_hasError = false;
		_hasWarning = false;
		
		// A script with no tokens leaves the command list empty; that counts as success.
		for (Iterator iter = _commands.iterator(); iter.hasNext();)
		{
			Command com1 = (Command) iter.next();
			// Stops at the first failing command, so later commands do not run and the failing one
			// is not logged below.
			if (!com1.execute())
			{
				status = false;
				break;
			}
			logger.info("Execute commande "+com1._commandLine+" - status="+(status ? "OK" : "KO"));
		}
		
		return status;
	}
	
	/**
	 * Parse the ASP file or list of commands
	 * @return true if execution can be done (some warnings can be raised)
	 */
	public boolean parse()
	{
		boolean status = true;
		// Each call starts a fresh listing.
		this._listing = new ArrayList();
		this._commands = new ArrayList();
		this._errorMap.clear();
		this._hasError = false;
		this._hasWarning = false;
		
		// The array form is used whenever it is set; the reader is read only when the reader
		// constructor was used.
		if (_commandLines == null)
			status = parse(_reader);
		else
			status = parse(_commandLines);
		// A failed parse leaves _parsed false.
		_parsed = status;
		return status;		
	}

	/**
	 * Parsing script as a BufferedReader option
	 * @param reader
	 * @return true if parsing is ok
	 */
	protected boolean parse(BufferedReader reader)
	{
		String s;
		boolean status = true;
		
		_currentLine = 0;
		this._parsing = true;
		
		try
		{
			while ( (s = reader.readLine()) != null)
			{
				this._listing.add(s);
				// Several commands may share one line, separated by ';'. A failing token marks the
				// whole parse failed, but the remaining tokens are still parsed.
				StringTokenizer stk = new StringTokenizer(s, ";");
				while (stk.hasMoreElements())
				{
					if (!this.parseAsproCommand(stk.nextToken()))
						status = false;
				}
				// After q the rest of the current line is still parsed, but no further lines are
				// read.
				if (!this._parsing)
					return status;
				this._currentLine++;
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from a command's own parse, ends the loop and reports
			// failure.
			e.printStackTrace();
			status = false;
		}
		
		return status;
	}	
	
	/**
	 * Parse script as an array of commands
	 * @param commands
	 * @return true if parse status is ok
	 */
	protected boolean parse(String[] commands)
	{
		boolean status = true;
		_currentLine = 0;
		this._parsing = true;
		try
		{
			
			for (int i = 0; i < commands.length; i++)
			{
				_listing.add(commands[i]);
				StringTokenizer stk = new StringTokenizer(commands[i], ";");
				while (stk.hasMoreElements())
				{
					if (!this.parseAsproCommand(stk.nextToken()))
						status = false;
				}
				
				if (!_parsing)
					return status;
				_currentLine++;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			status = false;
		}
		
		return status;
	}
	
	/**
	 * Build the command from its name in the script
	 * @param commandName
	 * @return the found command
	 */
	private Command getCommand(String commandName)
	{
		// Null for names the factory does not know; parseAsproCommand then warns about it.
		Command command = CommandFactory.instance().getCommand(commandName);
		if (command != null)
			command.setData(this._data);
		return command;
	}
	
	/**
	 * Tries to find command = first word 
	 * in a single command line
	 * @param commandLine
	 * @return true for a successful parse
	 */
	private boolean parseAsproCommand(String commandLine)
	{
		boolean status = true;
		Command com1;
		
		String delims = " \t\n\r\f";
		// Delimiters come back as tokens so the loop below can skip them one by one.
		StringTokenizer stk = new StringTokenizer(commandLine, delims, true);
		String commandName = "";

		// skip leading delimiters, the first other token is the command name
		while (stk.hasMoreTokens() && (commandName = stk.nextToken()) != null && delims.indexOf(commandName) >= 0)
		{
		}
		
		// Names match regardless of case. Only these names reach the factory; anything else
		// becomes a warning.
		if (	// profiles
				   (commandName.equalsIgnoreCase("mp"))
				|| (commandName.equalsIgnoreCase("ep"))
				|| (commandName.equalsIgnoreCase("rp"))
				|| (commandName.equalsIgnoreCase("ip"))
				|| (commandName.equalsIgnoreCase("tp"))
				|| (commandName.equalsIgnoreCase("lp"))
				|| (commandName.equalsIgnoreCase("lpm"))
				|| (commandName.equalsIgnoreCase("mpa"))
				
				// commons
				|| (commandName.equalsIgnoreCase("mc"))
				|| (commandName.equalsIgnoreCase("ec"))
				|| (commandName.equalsIgnoreCase("rc"))
				|| (commandName.equalsIgnoreCase("ic"))
				|| (commandName.equalsIgnoreCase("cc"))	

				// registers
				|| (commandName.equalsIgnoreCase("cr"))	
				|| (commandName.equalsIgnoreCase("tr"))	
				|| (commandName.equalsIgnoreCase("nr"))	
				|| (commandName.equalsIgnoreCase("pr"))	
				|| (commandName.equalsIgnoreCase("xr"))	
				|| (commandName.equalsIgnoreCase("lr"))
				
				//  others
				|| (commandName.equalsIgnoreCase("o"))	
				|| (commandName.equalsIgnoreCase("d"))	
				|| (commandName.equalsIgnoreCase("q"))	
		)
		{
			com1 = getCommand(commandName);
			if (com1 != null)
			{
				boolean status2 = com1.parse(commandLine, this);
				// Once false, status stays false. The command is kept even if its own parse
				// failed.
				status = status2 == false ? status2 : status;	
				_commands.add(com1);
			}
			else
				this.handleWarning("Warning wrong command or NIY (" + commandName + ")");
			// q stops parsing even if the factory has no q command.
			if ((commandName.equalsIgnoreCase("q")))
			{
				this._parsing = false;	
			}
		}
		else
		{
			// A token made only of spaces, such as after a trailing '; ', also lands here, with a
			// blank name.
			StringBuffer msg = new StringBuffer();
			msg.append("Warning wrong command or NIY (");
			msg.append(commandName);
			msg.append(")");
			this.handleWarning(msg);
			_hasWarning = true;
		}

		return status;
	}	
	
	public ArrayList getErrors(int lineNumber)
	{
		// Line numbers are zero-based, matching the listing index.
		return (ArrayList) this._errorMap.get(""+lineNumber);
	}
	
	/**
	 * Get the full listing for GUI
	 */
	public ArrayList getListing()
	{
		return this._listing;
	}	
	
	/**
	 * Get the full listing for GUI with all added errors/warnings
	 */
	public ArrayList getErrorListing()
	{
		ArrayList listing = new ArrayList();
		int count = 0;
		for (Iterator iter = _listing.iterator(); iter.hasNext();)
		{
			listing.add(iter.next());
			// Messages follow the line they were raised on, each prefixed with a tab and an arrow.
			ArrayList errors = (ArrayList) _errorMap.get(""+count);
			if (errors != null)
			{
				for (Iterator iter2 = errors.iterator(); iter2.hasNext();)
				{
					listing.add("\t-> "+iter2.next());	
				}
			}
			count++;
		}
		
		return listing;
	}	
	
	/**
	 *has Error on informative messages
	 */
	public boolean hasError()
	{
		return this._hasError;
	}	
	
	/**
	 *has Warning on informative messages
	 */	
	public boolean hasWarning()
	{
		return this._hasWarning;
	}	
	
	/**
	 * Add an error message to listing
	 */
	public void handleError(Object message)
	{
		this._hasError = true;
		this.registerError(message);
	}
	
	/**
	 * Add a warning message to listing
	 */	
	public void handleWarning(Object message)
	{
		this._hasWarning = true;
		this.registerError(message);
	}
	
	/**
	 * Helper for listing management
	 * @param message
	 */
	private void registerError(Object message)
	{
		String lineNumber = ""+this._currentLine;
		ArrayList errors = (ArrayList) this._errorMap.get(lineNumber);
		if (errors == null)
		{
			errors = new ArrayList();
			this._errorMap.put(lineNumber, errors);
		}
		errors.add(message);	
	}	
	
	/**
	 * Simple listing with errors and warnings
	 * @param out
	 */
	public void printListing(PrintStream out)
	{
		int count = 0;
		for (Iterator iter = _listing.iterator(); iter.hasNext();)
		{
			out.println(iter.next().toString());
			ArrayList errors = (ArrayList) _errorMap.get(""+count);
			if (errors != null)
			{
				for (Iterator iter2 = errors.iterator(); iter2.hasNext();)
				{
					out.println("\t-> "+iter2.next().toString());	
				}
			}
			count++;
		}		
	}
	
	/**
	 * This method performs all requested locks for proper run
	 * @param isAspro commons are locked only when set
	 * @param user
	 * @return result of the session opening
	 */
	public int openMasproSession(boolean isAspro, String user)
	{
		ArrayList commons = this.getUsedCommons();
		boolean lockCommons = false;
		
		// Commons are locked only for an ASP run that uses at least one common.
		if (commons != null)
			if (!commons.isEmpty())
				lockCommons = isAspro;
		
		boolean lockAllProfiles = this.useAllProfiles();
		ArrayList profiles = null;
		
		// When every profile is locked, no profile list is passed.
		if (!lockAllProfiles)
			profiles = this.getUsedProfiles();
			
			
		return this._data.getHandler().openMasproSession(user, lockCommons, lockAllProfiles, profiles);
	}
	
	public void closeMasproSession(String user)
	{
		this._data.getHandler().closeMasproSession(user);	
	}
}
