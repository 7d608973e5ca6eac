// Stand-in for the maker's framework class JobMonitor (not available): written from its callers in this project.
package com.rentatix.gaia.component.jobmonitor;

/**
 * The job monitor component. This project uses it only as the anchor of its images: the job
 * status dots, resources/dot-red.png, dot-green.png, dot-empty.png and dot-wait.png next to this
 * class.
 */
public class JobMonitor {
}
