// Stand-in for the maker's framework class FileUtils (not available): written from its callers in this project.
package com.rentatix.gaia.business.io.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Objects;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import org.apache.log4j.Logger;

/**
 * File helpers.
 */
public final class FileUtils {

	private static final Logger LOGGER = Logger.getLogger(FileUtils.class);

	private FileUtils() {
	}

	/**
	 * Returns the canonical form of the path, or the path unchanged when it cannot be
	 * canonicalized (I/O error). A null path gives null.
	 */
	public static String canonicalizeIfPossible(String path) {
		if (path == null) {
			return null;
		}
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			LOGGER.debug("Cannot canonicalize " + path, e);
			return path;
		}
	}

	/**
	 * The extension of a path, without its dot; null when the name has none.
	 */
	public static String getExtension(String path) {
		if (path == null) {
			return null;
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : name.substring(dot + 1);
	}

	/**
	 * The first line of a text file (null for an empty file).
	 */
	public static String loadFirstLine(File f) throws IOException {
		try (BufferedReader r = new BufferedReader(new FileReader(f))) {
			return r.readLine();
		}
	}

	/**
	 * Copies a stream into another and closes both; returns the number of bytes copied.
	 */
	public static int copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream i = in; OutputStream o = out) {
			int size = 0;
			byte[] buffer = new byte[8192];
			for (int n = i.read(buffer); n >= 0; n = i.read(buffer)) {
				o.write(buffer, 0, n);
				size += n;
			}
			return size;
		}
	}

	/**
	 * Copies a file; an existing target is replaced only when overwrite is true.
	 */
	public static void copyFile(File source, File target, boolean overwrite) throws IOException {
		if (overwrite) {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			Files.copy(source.toPath(), target.toPath());
		}
	}

	/**
	 * The names of the files of the URIs grouped by directory and extension, in their order.
	 */
	public static Multimap<DirAndFormat, String> getFilesByDirectoryAndFormatFromURIs(List<URI> uris) {
		Multimap<DirAndFormat, String> files = LinkedListMultimap.create();
		for (URI uri : uris) {
			File f = new File(uri.getPath());
			String ext = getExtension(f.getName());
			files.put(new DirAndFormat(f.getParent(), ext == null ? "" : ext), f.getName());
		}
		return files;
	}

	/**
	 * A directory and a file format (extension), the key of a group of files.
	 */
	public static class DirAndFormat {
		public final String dir;

		public final String format;

		public DirAndFormat(String dir, String format) {
			this.dir = dir;
			this.format = format;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof DirAndFormat && Objects.equals(dir, ((DirAndFormat) o).dir)
					&& Objects.equals(format, ((DirAndFormat) o).format);
		}

		@Override
		public int hashCode() {
			return Objects.hash(dir, format);
		}
	}
}
