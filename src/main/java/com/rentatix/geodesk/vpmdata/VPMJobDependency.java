/*
 * Package-private parent and child job numbers with a boolean follow_parent flag.
 */
package com.rentatix.geodesk.vpmdata;

public class VPMJobDependency {

	int parent_job;

	int child_job;

	boolean follow_parent;

}
