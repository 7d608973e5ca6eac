/*
 * Pairs a SubmitCommandUtils command type with its string arguments, stored and returned as the
 * same array; passing no arguments gives an empty array.
 */
package com.rentatix.geodesk.util;

public class CommandFlow {
	
	private SubmitCommandUtils.CommandType command_;

	private String[] parameters_;
	
	public CommandFlow(SubmitCommandUtils.CommandType command, String... parameters){
		this.command_ = command;
		this.parameters_ = parameters;
	}
	
	public SubmitCommandUtils.CommandType getCommandType(){
		return command_;
	}
	
	public String[] getValue(){
		return parameters_;
	}

}
