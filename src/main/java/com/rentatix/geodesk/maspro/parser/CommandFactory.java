/*
 * Maps lower-case command names such as "mp" or "q" to Command subclasses, and creates a fresh
 * instance of the matching class on each lookup. The single shared instance is built lazily by
 * instance(), and its constructor fills the registry with the seventeen built-in names. More names
 * can be added later with register(). getCommandList() exposes the set of names that getCommand()
 * accepts.
 */
package com.rentatix.geodesk.maspro.parser;

import com.rentatix.geodesk.maspro.parser.command.CCCommand;
import com.rentatix.geodesk.maspro.parser.command.CRCommand;
import com.rentatix.geodesk.maspro.parser.command.EPCommand;
import com.rentatix.geodesk.maspro.parser.command.IPCommand;
import com.rentatix.geodesk.maspro.parser.command.LPCommand;
import com.rentatix.geodesk.maspro.parser.command.LPMCommand;
import com.rentatix.geodesk.maspro.parser.command.LRCommand;
import com.rentatix.geodesk.maspro.parser.command.MPACommand;
import com.rentatix.geodesk.maspro.parser.command.MPCommand;
import com.rentatix.geodesk.maspro.parser.command.OperationCommand;
import com.rentatix.geodesk.maspro.parser.command.PRCommand;
import com.rentatix.geodesk.maspro.parser.command.PrecisionCommand;
import com.rentatix.geodesk.maspro.parser.command.QuitCommand;
import com.rentatix.geodesk.maspro.parser.command.RPCommand;
import com.rentatix.geodesk.maspro.parser.command.TPCommand;
import com.rentatix.geodesk.maspro.parser.command.TRCommand;
import com.rentatix.geodesk.maspro.parser.command.XRCommand;

import java.util.HashMap;
import java.util.Set;

/*
***************************************************************************


* This singleton class is the builder of command. On GEOdesk commands can be
* added easily.
* <br><br>
* The command is build passing throw its name. It creates an instance of
* the class used for this command.  
***************************************************************************
*/
public class CommandFactory {

    private static CommandFactory _instance = null;

    //Some command names for maspro
    private static final String MASPRO_MP = "mp";
    private static final String MASPRO_EP = "ep";
    private static final String MASPRO_RP = "rp";    
    private static final String MASPRO_IP = "ip";
    private static final String MASPRO_LP = "lp";
    private static final String MASPRO_LPM = "lpm";
    private static final String MASPRO_MPA = "mpa";
    private static final String MASPRO_TP = "tp";
    
    private static final String MASPRO_CC = "cc";
    private static final String MASPRO_CR = "cr";
    private static final String MASPRO_TR = "tr";
    private static final String MASPRO_XR = "xr";
    private static final String MASPRO_LR = "lr";   
    private static final String MASPRO_PR = "pr";
    
    private static final String MASPRO_O = "o";
    private static final String MASPRO_D = "d";
    private static final String MASPRO_Q = "q";
    
    /**
     * Registry from lower-case command name to the Class object whose no-argument constructor
     * getCommand() calls.
     */
    private HashMap _classes;

    /**
     * Constructor.
     */
    private CommandFactory() {
        _classes = new HashMap();
        
  
         // register() lower-cases each name, so lookups in any letter case, such as "MP" or "Mp",
         // find MPCommand.
         register(MASPRO_MP,MPCommand.class);
         register(MASPRO_EP,EPCommand.class);
         register(MASPRO_RP,RPCommand.class);
         register(MASPRO_IP,IPCommand.class);
         register(MASPRO_LP,LPCommand.class);
         register(MASPRO_LPM,LPMCommand.class);
         register(MASPRO_MPA,MPACommand.class);
         register(MASPRO_TP,TPCommand.class);
         
         register(MASPRO_CC,CCCommand.class);
         register(MASPRO_CR,CRCommand.class);
         register(MASPRO_TR,TRCommand.class);        
         register(MASPRO_XR,XRCommand.class);
         register(MASPRO_LR,LRCommand.class);
         register(MASPRO_PR,PRCommand.class);
        
         register(MASPRO_O, OperationCommand.class);        
         register(MASPRO_D, PrecisionCommand.class);
         register(MASPRO_Q,QuitCommand.class);
        
    }

    /**
     * Returns the default instance.
     */
    public static CommandFactory instance() {
        // The instance is created on the first call, and the same object is returned on every
        // later call.
        if (_instance==null) {
            _instance = new CommandFactory();
        }
        return _instance;
    }

    public void register(String name,Class commandClass) {
        // Registering a name that is already present replaces its earlier class, because
        // HashMap.put overwrites the entry.
        _classes.put(name.toLowerCase(),commandClass);
    }
    
   public Set getCommandList() {
      // This is the map's live key view, so names registered after this call also appear in it.
      return _classes.keySet();
   }
   
   
    public Command getCommand(String name) 
	{
        // The name is lower-cased the same way as in register(). An unknown name leaves
        // commandClass null, and the method returns null.
        Class commandClass = (Class)_classes.get(name.toLowerCase());
        Command command=null;
        if (commandClass!=null) {
            try {
                // Each call builds a new Command, so state that parse() sets on one instance is
                // not shared with another.
                command = (Command)commandClass.newInstance();
            }
            catch(Exception e) {
                // Any failure to instantiate or cast is printed and swallowed, so the caller gets
                // null in this case as well.
                e.printStackTrace();
            }
        }
        return command;
    }
   
    
   
}
