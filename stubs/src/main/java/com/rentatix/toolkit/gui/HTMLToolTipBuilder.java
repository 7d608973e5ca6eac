// Stand-in for the maker's framework class HTMLToolTipBuilder (not available): written from its callers in this project.
package com.rentatix.toolkit.gui;

/**
 * Tool tip texts in HTML: a bold title over its detail.
 */
public final class HTMLToolTipBuilder
{
	private HTMLToolTipBuilder()
	{
	}

	/**
	 * The title in bold, the detail on the next line.
	 */
	public static String fromTitleAndDetail(String title, String detail)
	{
		return "<html><b>" + escape(title) + "</b><br>" + escape(detail) + "</html>";
	}

	/**
	 * The title in bold, then one line per line of the detail (lines separated by "\n"), each
	 * indented by the given number of spaces.
	 */
	public static String fromTitleAndMultiLinesDetail(String title, String detail, int indent)
	{
		StringBuilder spaces = new StringBuilder();
		for (int i = 0; i < indent; i++)
		{
			spaces.append("&nbsp;");
		}
		StringBuilder html = new StringBuilder("<html><b>").append(escape(title)).append("</b>");
		if (detail != null)
		{
			for (String line : detail.split("\n"))
			{
				html.append("<br>").append(spaces).append(escape(line));
			}
		}
		return html.append("</html>").toString();
	}

	private static String escape(String text)
	{
		if (text == null)
		{
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
