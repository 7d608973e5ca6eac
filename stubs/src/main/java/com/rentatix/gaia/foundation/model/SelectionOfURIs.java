// Stand-in for the maker's framework class SelectionOfURIs (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.model;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fixed selection of URIs, e.g. of files given by their paths.
 */
public class SelectionOfURIs implements SelectionI<URI>
{
	private final List<URI> uris_;

	private SelectionOfURIs(List<URI> uris)
	{
		uris_ = Collections.unmodifiableList(new ArrayList<URI>(uris));
	}

	/**
	 * The selection of the files of these paths (each made absolute, as File.toURI does).
	 */
	public static SelectionOfURIs fromFilePaths(List<String> filePaths)
	{
		List<URI> uris = new ArrayList<URI>(filePaths.size());
		for (String path : filePaths)
		{
			uris.add(new File(path).toURI());
		}
		return new SelectionOfURIs(uris);
	}

	/**
	 * The selection of these files.
	 */
	public static SelectionOfURIs fromFiles(List<File> files)
	{
		List<URI> uris = new ArrayList<URI>(files.size());
		for (File file : files)
		{
			uris.add(file.toURI());
		}
		return new SelectionOfURIs(uris);
	}

	public List<URI> getMultipleSelection()
	{
		return uris_;
	}

	public URI getSingleSelection()
	{
		return uris_.isEmpty() ? null : uris_.get(0);
	}

	public int getSelectionCount()
	{
		return uris_.size();
	}

	@Override
	public String toString()
	{
		return uris_.toString();
	}
}
