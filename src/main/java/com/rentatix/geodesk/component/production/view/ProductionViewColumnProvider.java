package com.rentatix.geodesk.component.production.view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps a model path suffix to a column pattern, and each pattern to its table column names.
 */
public class ProductionViewColumnProvider {

	private static final Map<String, String[]> COLUMN_PATTERNS = new HashMap<String, String[]>();

	private static final Map<String, String> PREFIX_PATTERNS = new HashMap<String, String>();

	public static final String J1_JOB = "job";
	public static final String J1_GSL = "gsl";
	public static final String J1_MOD = "mod";
	public static final String J1_MODS = "mods";

	public static final String J2_NAV = "nav";
	public static final String J2_JSL = "js";
	public static final String J2_MOD = "mjs";

	public static final String G1_PATTERN = "G1_pattern";
	public static final String G2_PATTERN = "G2_pattern";
	public static final String G1G2_PATTERN = "G1G2_pattern";

	// Here modify with new column name
	private static final String[] G1_COLUMN = { "Job", "Run", "Job#", "Post", "List", "Status", "Validation",
			"User", "Submitted", "Achieved", "Asprodesk", "Utapesdesk", "Comments" };

	private static final String[] G2_COLUMN = { "Job", "Run", "Job#", "List", "Status", "Validation", "User",
			"Submitted", "Achieved", "Comments" };

	static {

		// Model pattern
		COLUMN_PATTERNS.put(G1_PATTERN, G1_COLUMN);
		COLUMN_PATTERNS.put(G2_PATTERN, G2_COLUMN);
		// Tables that mix G1 and G2 prefixes use the shorter G2 column set.
		COLUMN_PATTERNS.put(G1G2_PATTERN, G2_COLUMN);

		// Prefix pattern
		PREFIX_PATTERNS.put(J1_JOB, G1_PATTERN);
		PREFIX_PATTERNS.put(J1_GSL, G1_PATTERN);
		PREFIX_PATTERNS.put(J1_MOD, G1_PATTERN);
		PREFIX_PATTERNS.put(J1_MODS, G1_PATTERN);
		PREFIX_PATTERNS.put(J2_NAV, G2_PATTERN);
		PREFIX_PATTERNS.put(J2_JSL, G2_PATTERN);
		PREFIX_PATTERNS.put(J2_MOD, G2_PATTERN);

	}

	/**
	 * The key is a pattern name such as G1_PATTERN, not a prefix. An unknown key gives null.
	 */
	public static String[] getColumns(String extension) {

		return COLUMN_PATTERNS.get(extension);
	}

	public static String getPattern(String extension) {

		return PREFIX_PATTERNS.get(extension);
	}

	public static String[] getColumns() {

		// Returns the same array that is stored in COLUMN_PATTERNS, not a copy.
		return G2_COLUMN;
	}

	/**
	 * If every prefix maps to the same pattern, that pattern is returned. Any two differing
	 * patterns give G1G2_PATTERN, e.g. ["job", "js"]. A prefix of no model, e.g. "txt", is
	 * skipped. An empty list, or one of such prefixes only, returns "".
	 */
	public static String getPattern(List<String> prefixes) {

		String lastPrefixePattern = "";
		for (String pref : prefixes) {

			String prefixPattern = getPattern(pref);

			if (prefixPattern == null) {

				continue;
			}

			if (!"".equals(lastPrefixePattern)) {

				if (lastPrefixePattern.equals(prefixPattern)) {

					continue;
				}
				return G1G2_PATTERN;
			}

			lastPrefixePattern = prefixPattern;
		}

		return lastPrefixePattern;
	}

}
