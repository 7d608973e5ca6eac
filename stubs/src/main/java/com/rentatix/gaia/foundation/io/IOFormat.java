// Stand-in for the maker's framework class IOFormat (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io;

/**
 * A data format of a protocol: its name, business type, and the classes reading, writing and
 * handling its resources (the classes are kept with the format; this project reads none of them).
 */
public class IOFormat {

	private final String name_;
	private final String businessType_;
	private final Class<?> readerClass_;
	private final Class<?> writerClass_;
	private final Class<?> resourceHandlerClass_;

	/**
	 * A format without resource handler class.
	 */
	public IOFormat(String name, String businessType, Class<?> readerClass, Class<?> writerClass) {
		this(name, businessType, readerClass, writerClass, null);
	}

	public IOFormat(String name, String businessType, Class<?> readerClass, Class<?> writerClass,
			Class<?> resourceHandlerClass) {
		name_ = name;
		businessType_ = businessType;
		readerClass_ = readerClass;
		writerClass_ = writerClass;
		resourceHandlerClass_ = resourceHandlerClass;
	}

	public String getName() {
		return name_;
	}

	public String getBusinessType() {
		return businessType_;
	}

	/** @return the class reading the data of this format, or null */
	Class<?> getReaderClass() {
		return readerClass_;
	}

	@Override
	public String toString() {
		return name_;
	}
}
