/*
 * Drains an input stream line by line into a StringBuffer when run, usually on its own thread. It
 * then counts down an optional latch so a waiting thread knows the text is complete.
 */
package com.rentatix.geodesk.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

public class GDStreamReader implements Runnable {
	private static final Logger LOG = Logger.getLogger(GDStreamReader.class);
	private InputStream input_;
	private StringBuffer buffer_;
	private CountDownLatch completionLatch_;
	
	public GDStreamReader() {
		buffer_ = new StringBuffer();
	}
	
	public GDStreamReader(CountDownLatch completionLatch) {
		buffer_ = new StringBuffer();
		completionLatch_ = completionLatch;
	}
	
	public GDStreamReader(InputStream input) {
		buffer_ = new StringBuffer();
		input_ = input;
	}
	
	
	public void setInputStream(InputStream stream) {
		this.input_ = stream;
	}
	
	
	public StringBuffer getBuffer() {
		return buffer_;
	}
	
	public void clear() {
		buffer_.delete(0, buffer_.length());
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Decodes with the platform default charset; the stream must be set, by constructor or
		// setInputStream, before run.
		InputStreamReader buf = new InputStreamReader(input_);
		BufferedReader reader = new BufferedReader(buf);
		String line=null;
		
		try {
			while((line=reader.readLine()) != null) {
				buffer_.append(line);
				// Each line is stored followed by a single newline, whatever terminator it had in
				// the stream.
				buffer_.append("\n");
			}
		}catch(Exception e) {LOG.error("Error while reading input stream",e);}
		// Reached after end of stream or after a logged exception alike, so a waiter is released
		// either way.
		if (completionLatch_ != null){completionLatch_.countDown();}
	}
}
