package com.rentatix.geodesk.component.project;

import com.rentatix.geodesk.data.Node;
import com.google.common.base.Optional;

/**
 * Result of checking a node before it is saved: a status, plus the node and its parent when known.
 * Guava Optional lets either be absent instead of null.
 */
public class CheckNode 
{
	
    /**
     * Each status carries the message to show for it; OK is the only status that means the check
     * passed.
     */
    public enum StatusCheck
    {
    	OK ("OK"),
    	BLANC_INNAME ("Name contains a blank character"),
    	NOUNIQUE_NAMEINLEVEL ("An element with this name already exists at this level"),
        NOUNIQUE_TABLE ("Table is not unique"),
        NOUNIQUE_PARINLEVEL ("Only one parameter-table per element is allowed"),
        NOUNIQUE_PATHINFLOW ("An element with the same path already exists in the flow"),
        NOUNIQUE_NAMEINFLOW ("An element with the same path already exists in the flow"),

        IS_INNOFLOW ("An element with the same name already exists in the project");
    	
    	private String message;              	
    	
        StatusCheck(String message)
        {            
        	this.message = message;
            
        }
        
        public String getMessage()
        {
        	return message;
        }
    }
    // status of the check
	private StatusCheck stat_;
	// node newly added, not yet been save in the BD
	private Optional<Node> node_ ;
	// the parent of the newly node, it's a node already loaded in the DB or in the actual flow
	private Optional<Node> parent_;
	
	/**
	 * checkNode constructor.
	 * @param stat the status of the check
	 * @param node node to test, not yet been saved in the DB
	 * @param parent parent of the node to test, exist in the DB of the actual flow.
	 */
	public CheckNode(StatusCheck stat, Optional<Node> node, Optional<Node> parent )
	{
		this.stat_ = stat;
		this.node_ = node;
		this.parent_ = parent;
	}
	
	
	public StatusCheck getStat() {
		return stat_;
	}

	public void setStat(StatusCheck stat) {
		this.stat_ = stat;
	}

	public Optional<Node> getNode() {
		return node_;
	}

	public void setNode(Optional<Node> node) {
		this.node_ = node;
	}

	public Optional<Node> getParent() {
		return parent_;
	}

	public void setParent(Optional<Node> parent) {
		this.parent_ = parent;
	}
}
