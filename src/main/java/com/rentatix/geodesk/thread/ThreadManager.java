/*
 * Single shared fixed-size pool for Runnables, created on the first call to instance. Its size
 * comes from that first call only: instance() asks for 10, and later calls with another number
 * return the existing pool unchanged.
 */
package com.rentatix.geodesk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadManager {

	/**
	 * Factory Thread for naming
	 */
	private static class ThreadManagerThreadFactory implements ThreadFactory {

		private AtomicLong counter = new AtomicLong(1L);
		
		@Override
		public Thread newThread(Runnable r) {
		    // The counter starts at 1, so threads are named gdkslave1, gdkslave2 and so on, unique
		    // within this factory.
		    return new Thread(r, "gdkslave" + counter.getAndIncrement());
		}
	}
	
	private static ThreadManager _instance;
	
	private ExecutorService _service;
	
	/**
	 * private constructor
	 */
	private ThreadManager(int nbthread) {
		_service = Executors.newFixedThreadPool(nbthread, new ThreadManagerThreadFactory());
	}
	
	/**
	 * return the object unique
	 */
	public static ThreadManager instance() {
		return instance(10);
	}

	/**
	 * return the object unique
	 * 
	 * @param nbthread
	 */
	public static synchronized ThreadManager instance(int nbthread) {
		if (_instance == null) {
			_instance = new ThreadManager(nbthread);
		}
		return _instance;
	}
	
	public void execute(Runnable command) {
		_service.execute(command);
	}
	
	public void shutdown() {
		_service.shutdown();
	}
}
