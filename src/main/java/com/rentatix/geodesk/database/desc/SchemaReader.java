/*
 * Parses the project.schema resource into table descriptors, in file order. Lines that start with
 * # or hold only whitespace are skipped. A line of the form table:NAME opens a new table. Every
 * other line has any # comment stripped and is trimmed, and if anything is left it becomes a
 * column spec of the most recently opened table.
 */
package com.rentatix.geodesk.database.desc;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchemaReader {

	private static final String FILENAME = "project.schema";

	/**
	 * matches() tests the whole line, so this skips only lines that begin with # or are made of
	 * whitespace alone; indented comments are handled by the strip further down.
	 */
	private static final Pattern SKIP_PATTERN = Pattern.compile("#.*|\\s*");

	private static final Pattern TABLE_START_PATTERN = Pattern.compile("\\s*table:(\\w+).*");

	private List<TableDescriptor> tables = new ArrayList<TableDescriptor>();

	public void load() throws IOException {
		// The relative name is resolved against this class's package.
		InputStream input = SchemaReader.class.getResourceAsStream(FILENAME);
		load(FILENAME, input);
	}

	void load(String sourceName, InputStream input) throws IOException {
		LineNumberReader r = new LineNumberReader(new InputStreamReader(input, Charsets.UTF_8));
		TableDescriptor desc = null;

		String line = "";
		try {
			// line starts out non-null so the loop is entered; readLine returns null at end of
			// stream, and that ends the loop.
			while (line != null) {
				line = r.readLine();
				if (line != null && !SKIP_PATTERN.matcher(line).matches()) {
					Matcher tableStartMatcher = TABLE_START_PATTERN.matcher(line);
					if (tableStartMatcher.matches()) {
						// Start declaring new table
						String name = tableStartMatcher.group(1);
						desc = new TableDescriptor(name);
						tables.add(desc);
					} else {
						String colSpec = line.replaceAll("#.*", "").trim();
						if (!colSpec.isEmpty()) {
							// A column line that comes before any table line is reported as a
							// syntax error with its line number.
							if (desc == null) {
								throw new IOException(String.format(
										"Syntax error in %s at line %s: missing table name specification.",
										sourceName, r.getLineNumber()));
							}
							desc.addColumn(colSpec);
						}
					}
				}
			}
		} finally {
			r.close();
		}
	}

	/**
	 * Returns the live list; repeated load calls keep appending to it.
	 */
	public List<TableDescriptor> getTables() {
		return tables;
	}

	public static void main(String[] args) throws IOException {
		// syntax check of the bundled schema
		new SchemaReader().load();
	}
}
