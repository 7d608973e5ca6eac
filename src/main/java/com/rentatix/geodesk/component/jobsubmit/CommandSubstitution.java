/*
 * Fills placeholders in a command line with project values: substituteCommand reads the Project
 * from the GDContext and replaces %p, then %dh, %db and %fh in turn, each through substitute.
 * Before every replacement, substitute backslash-escapes unescaped dollar signs in the command. A
 * missing host or database value, or any exception, makes the whole result null rather than a
 * partly filled command.
 */
package com.rentatix.geodesk.component.jobsubmit;

import com.rentatix.gaia.foundation.project.Project;
import com.rentatix.geodesk.appli.GDContext;

import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class CommandSubstitution {
	
  /**
   * substituteCommand does not replace this placeholder.
   */
  public static final String ARG_FILE     = "%f";
  private static final String ARG_PROJECT  = "%p";
  private static final String ARG_DATABASE = "%db"; 
  private static final String ARG_FILEHOST = "%fh"; 
  private static final String ARG_DATAHOST = "%dh";
  private final static Logger LOGGER = Logger.getLogger(CommandSubstitution.class);
  
  
  /**
   * pattern is used as a regular expression, while value is quoted so a "$" or "\" in it is
   * inserted literally. Because the escaping runs on every call, a "$" brought in by one value is
   * escaped by the next call.
   */
  public static String substitute (String command, String pattern, String value ){
		// Every "$" already in command that has no backslash before it gets one, e.g. "echo $HOME"
		// becomes "echo \$HOME".
		command = command.replaceAll("(?<!\\\\)\\$","\\\\\\$");
	  	command = command.replaceAll(pattern, Matcher.quoteReplacement(value));
			return command;
  }
  
  public static StringBuffer substituteCommand(String command, 
                             GDContext context){
    
    StringBuffer sb = null;
    String database = "";
    String filehost = "";
    String datahost = "";
    try {
    Project projet = context.getInput(Project.class);
    String projectName = projet.getProjectName();
    if (command.contains(ARG_PROJECT)){
      command=  substitute(command, ARG_PROJECT, projectName);
    }

	if (command.contains(ARG_DATAHOST)){
	      datahost = projet.getInfradbDatahost();
	      // A null or empty value stops at once with null, leaving the later placeholders
	      // unreplaced.
	      if (datahost==null||"".equals(datahost)){
	        LOGGER.error("Cannot get %dh(datahost) variable for the project: "+projectName);
	        return sb;
	      }
	      command = substitute(command, ARG_DATAHOST, datahost);
	}
	
    if (command.contains(ARG_DATABASE)){
        database =  projet.getInfraDbName();
      if (database==null||"".equals(database)){
        LOGGER.error("Cannot get %db variable for the project "+projectName); //$NON-NLS-1$
        return sb;
      }
         command = substitute(command, ARG_DATABASE, database);
    }

    if (command.contains(ARG_FILEHOST)){
    	filehost = projet.getInfraFileHost();
      if (filehost==null||"".equals(filehost)){
        LOGGER.error("Cannot get %fh variable for the project "+projectName); //$NON-NLS-1$
        return sb;
      }
      command = substitute(command, ARG_FILEHOST, filehost);
    }
 
    sb = new StringBuffer(command);  
    
    } catch (Exception e){
      LOGGER.error("Cannot substitute variables in command: "+command, e);
      sb = null;
    }
    return sb;
  }
}
