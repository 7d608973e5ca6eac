// Stand-in for the maker's framework class GDate (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date shown as "yyyy-MM-dd HH:mm:ss".
 */
public class GDate extends Date
{
	private static final long serialVersionUID = 1L;

	public GDate()
	{
		super();
	}

	public GDate(long time)
	{
		super(time);
	}

	@Override
	public String toString()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this);
	}
}
