/*
 * Chooses how project editing is authorized from the JVM's os.name property. On "Linux" or "Unix",
 * editing a template project requires the current user's OS groups, taken from the output of "id
 * -nG", to include the project's authorization group. On any other OS, editing is always allowed.
 * The provider is a lazily created single instance that reads os.name once, and get() builds a new
 * checker on each call.
 */
package com.rentatix.geodesk.component.project;

import com.rentatix.geodesk.util.ProcessExecutor;

import org.apache.log4j.Logger;

public class ProjectAuthorizationCheckerProvider {

    private static final Logger logger = Logger.getLogger(ProjectAuthorizationCheckerProvider.class);

	private String osName_;

    private static ProjectAuthorizationCheckerProvider instance_;

    public static ProjectAuthorizationCheckerProvider getInstance() {
    	if(	instance_ == null ) {
    		instance_ = new ProjectAuthorizationCheckerProvider();
    	}
    	return instance_;
    }

	private ProjectAuthorizationCheckerProvider() {
    	init();
    }


	private void init() {
		osName_ = System.getProperty("os.name");
    }

    public ProjectAuthorizationCheckerI get() {
    	// Exact, case-sensitive match, so a value such as "Mac OS X" or "Windows 10" gets the
    	// default checker.
    	if(	osName_.equals("Linux") || osName_.equals("Unix") ) {
    		return new UnixProjectAuthorizationChecker();
    	}
    	else {
    		return new DefaultProjectAuthorizationChecker();
    	}
    }


    public static  interface ProjectAuthorizationCheckerI {
    	public boolean checkEdition(ProjectDescriptionModel p ) ;
    }

    public static class DefaultProjectAuthorizationChecker implements ProjectAuthorizationCheckerI {
    	public boolean checkEdition(ProjectDescriptionModel p ) {
    		return true ;
    	}
    }

    public static class UnixProjectAuthorizationChecker implements ProjectAuthorizationCheckerI {
    	/**
    	 * Read once, when the checker is built.
    	 */
    	private String userName_ ;

    	public UnixProjectAuthorizationChecker() {
    		userName_ = System.getProperty("user.name");
    	}

    	/*
    	 * Edition is always allowed on a non-template project or when no authorization type is set.
    	 * Otherwise it is allowed only if the user os group matches the authorization condition.
    	 */
    	public boolean checkEdition(ProjectDescriptionModel p ) {

    		// Only template projects are checked; any other project is always editable.
    		if(	!p.isTemplate() ) {
    			return true ;
    		}

    		String groupName = null ;
			String userName = null ;

    		// ProjectDescriptionModel always returns "group" here, so for a template the group
    		// branch below is taken.
    		if(	p.getAuthorizationType() == null ||
				p.getAuthorizationType().length() == 0 ) {
    			return true ;
    		}
			else if(	p.getAuthorizationType() != null) {
				// The condition is the project's auth group; a null group grants access in
				// checkGroupName.
				groupName = p.getAuthorizationCondition() ;
				return checkGroupName(groupName);
			}

    		return false ;
    	}


		/*
		 * Gets the groups which belongs the caller
		 */
    	private String[] getGroups() {

    		ProcessExecutor pexec = new ProcessExecutor();
    		String cmd = "id -nG" ;
    		Process process = pexec.exec(cmd, null);
    		if( process != null ) {
    			// Waits for the command to finish so the whole output is read before it is split.
    			pexec.waitFor();
    			StringBuffer sbuf = pexec.getInput();

    			//Determine groups which the caller belongs
    			String[] groups = sbuf.toString().split(" ") ;

    			// Group names are split on single spaces, e.g. "staff wheel" gives ["staff",
    			// "wheel"].
    			return groups ;
    		}
    		else {
    			logger.error("Cannot create the Process for the command: "+cmd);
    			// With no groups, checkGroupName can only succeed when the required group is null.
    			return new String[0];
    		}

    	}

		private boolean checkGroupName(String groupName) {
			if( groupName == null ) {
				return true ;
			}

			String[] groups = getGroups();
			for( int i=0 ; i<groups.length; ++i ) {
				// Requires an exact, case-sensitive match with one listed group.
				if(	groups[i].equals(groupName) ) {
					return true ;
				}
			}

			return false;
		}

		private boolean checkUserName(String userName) {
			if( userName == null ) {
				return true ;
			}
			return userName_.equals(userName) ;
		}
    }

}
