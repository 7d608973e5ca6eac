/*
 * Opens a folder either in a flow view or in a files view.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.business.project.Folder;

public interface ViewOpenerI {
	
	void openFlowView(Folder folder);
	void openFilesView(Folder folder);
	
}
