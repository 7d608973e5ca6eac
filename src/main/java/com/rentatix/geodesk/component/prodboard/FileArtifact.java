/*
 * Declares two constants, JOB and LIST, with no fields or behaviour.
 */
package com.rentatix.geodesk.component.prodboard;

public enum FileArtifact {
	
	JOB,
	
	LIST

}
