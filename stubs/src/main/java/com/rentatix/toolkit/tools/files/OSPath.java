// Stand-in for the maker's toolkit class OSPath (not available): written from its callers in this project.
package com.rentatix.toolkit.tools.files;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * File path helpers.
 */
public final class OSPath
{
	private OSPath()
	{
	}

	/**
	 * The path with '/' separators, without repeated separators, "." segments or a trailing
	 * separator, and with each ".." removing the segment before it (kept when there is none, as
	 * in "../a"); e.g. "/data//p/./pulse/../models/" gives "/data/p/models". Null gives null.
	 */
	public static String normalize(String path)
	{
		if (path == null)
		{
			return null;
		}
		String p = path.replace('\\', '/');
		boolean absolute = p.startsWith("/");
		Deque<String> segments = new ArrayDeque<String>();
		for (String segment : p.split("/"))
		{
			if (segment.isEmpty() || segment.equals("."))
			{
				continue;
			}
			if (segment.equals("..") && !segments.isEmpty() && !segments.peekLast().equals(".."))
			{
				segments.removeLast();
			}
			else if (!(segment.equals("..") && absolute))
			{
				segments.addLast(segment);
			}
		}
		String joined = String.join("/", segments);
		if (absolute)
		{
			return "/" + joined;
		}
		return joined.isEmpty() ? "." : joined;
	}

	/**
	 * The path of the file of that name in that directory, with the separator of this system (one
	 * only: "/data/p/" and "a.txt" give "/data/p/a.txt").
	 */
	public static String asPath(String directory, String name)
	{
		return new File(directory, name).getPath();
	}
}
