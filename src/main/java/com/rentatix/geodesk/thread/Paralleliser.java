/*
 * Lazily created, process-wide pool for running Callables, sized at twice the available
 * processors, so 8 threads on 4 cores. run blocks until every task has finished and returns their
 * futures in list order, or null if interrupted; submitAll queues tasks and drops their futures.
 */
package com.rentatix.geodesk.thread;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;

public class Paralleliser {
	private final static Logger LOGGER = Logger.getLogger(Paralleliser.class);
	
	private static Paralleliser instance_ = null;
	
	ThreadPoolExecutor executor_ = (ThreadPoolExecutor) Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
	
	private Paralleliser() {}
	
	public static synchronized Paralleliser instance() {
		if (instance_ == null) {
			instance_ = new Paralleliser();
		}
		return instance_;
	}
	
	public <T> List<Future<T>> run(List<? extends Callable<T>> callables) {
		List<Future<T>> result = null;
		try {
			result = executor_.invokeAll(callables);
		} catch (InterruptedException e) {
			LOGGER.error("Cannot invoke", e);
		}
		return result;
	}
	
	public <T> void submitAll(List<? extends Callable<T>> callables) {
		for (Callable<T> c : callables) {
			executor_.submit(c);
		}
	}

}
