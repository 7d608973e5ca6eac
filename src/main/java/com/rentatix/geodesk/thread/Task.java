/*
 * Base for work done as execute then onFinish, both on the thread calling run, with a name-keyed
 * map in _data that subclasses can read.
 */
package com.rentatix.geodesk.thread;

import java.util.HashMap;
import java.util.Map;

public abstract class Task implements Runnable {

	protected Map _data = new HashMap();
	
	public void addData(String name, Object data) {
		_data.put(name, data);
	}
	
	public void addData(Map data) {
		_data.putAll(data);
	}
	
	public Object getData(String name) {
		return _data.get(name);
	}
	
	public abstract void execute();
	
	public abstract void onFinish();
	
	public void run() {
		execute();
		onFinish();
	}
}
