/*
 * Receives Oracle database change notifications and passes changes on the VPM.PROJECTS table to
 * registered Observers. Each changed row of that table produces one notification, whose argument
 * is the string form of the row operation. Events without table change descriptions are ignored.
 */
package com.rentatix.geodesk.database.vpm;

import java.util.Observable;
import java.util.Observer;

import oracle.jdbc.dcn.DatabaseChangeEvent;
import oracle.jdbc.dcn.DatabaseChangeListener;
import oracle.jdbc.dcn.QueryChangeDescription;
import oracle.jdbc.dcn.RowChangeDescription;
import oracle.jdbc.dcn.TableChangeDescription;

public class VPMDBChangeListener extends Observable implements DatabaseChangeListener { 

	@Override
	public void onDatabaseChangeNotification(DatabaseChangeEvent ev) {
		TableChangeDescription[] tableChanges = ev.getTableChangeDescription(); 
	    if (tableChanges == null){
	    	return;
	    }
      
	    QueryChangeDescription[] desc =  ev.getQueryChangeDescription();
	    if (desc != null){
			for (int i = 0; i < desc.length; i++) {        
			}
	    }
      
	    for (TableChangeDescription tableChange: tableChanges){
		    // Table names are compared as exact, schema-qualified strings.
		    if (tableChange.getTableName().equals("VPM.JOBS")){
		    	RowChangeDescription[] rcds = tableChange.getRowChangeDescription();
		    	for (RowChangeDescription rcd:rcds){
		    		RowChangeDescription.RowOperation ro = rcd.getRowOperation();
		    		rcd.getRowid().stringValue();
		    		if (ro.equals (RowChangeDescription.RowOperation.INSERT)){
		    		}
		    		if (ro.equals (RowChangeDescription.RowOperation.UPDATE)){
		    		}
		    		if (ro.equals (RowChangeDescription.RowOperation.DELETE)){
		    		}    		
		    	}
		    } 
		    else if (tableChange.getTableName().equals("VPM.PROJECTS")){
		    	RowChangeDescription[] rcds = tableChange.getRowChangeDescription();
		    	// One observer notification is sent per changed row. For example, two updated rows
		    	// give two notifications carrying UPDATE.
		    	for (RowChangeDescription rcd:rcds){
		    		RowChangeDescription.RowOperation ro = rcd.getRowOperation();
		    		updateProjectFromVPM(ro.toString());
		    	}
		    	
		    }
		    else if (tableChange.getTableName().equals("VPM.QUEUES")){
		    }	    
	    }
	}
	
	/**
	 * Registers an observer notified of project changes.
	 */
	public void initObserver(Observer observer){
		this.addObserver(observer);
	}	
	
	public void updateProjectFromVPM(String action){
		notify(action);
	}
		
	/**
	 * setChanged must come first, otherwise Observable.notifyObservers sends nothing.
	 */
	private void notify(String action){
    setChanged();
    notifyObservers(action);
  }

}
