/*
 * Supplies the regular expressions that find substitution tokens in template files, grouped by
 * file extension. A map filled once during class initialization links each extension, including
 * its leading dot, to one of two arrays, and getPattern is the only lookup. Static initializers
 * run in textual order, so the buffer is filled before PATTERN_OTHER reads it, and PATTERN_OTHER
 * is set before the arrays that include it are built.
 */
package com.rentatix.geodesk.jobbuilder.decoder;

import java.util.HashMap;
import java.util.Map;

public class TemplateDecoderPattern {
	
	// FILE EXTENSIONS DECODED BY THIS JOB DECODER
	public static final String EXTENSION_JOB = ".job";
	public static final String EXTENSION_MOD = ".mod";
	public static final String EXTENSION_MODS = ".mods";
	public static final String EXTENSION_JS = ".js";
	public static final String EXTENSION_MJS = ".mjs";
	
	// REGULAR EXPRESSIONS FOR MATCHING PATTERNS
	public static final String PATTERN_REGISTER_BRACE = 
			"(?<!\\|)\\{[^\\{\\}]+?\\}(?!\\|)";
	public static final String PATTERN_REGISTER_PERCENT = 
			"%[^%]+?%";
	/**
	 * Matches any text between two hash signs, so it also matches every token the more specific
	 * patterns catch, for example "#12#" or "#LR5>2#".
	 */
	public static final String PATTERN_REGISTER_HASH = 
			"#[^#]+?#";
	public static final String PATTERN_REGISTER = 
			"#\\d+#";
	public static final String PATTERN_REGISTER_COMB = 
			"#\\d+@T\\d#";
	public static final String PATTERN_REGISTER_COMP1 = 
			"#\\d+>\\d+#";
	public static final String PATTERN_REGISTER_COMP2 = 
			"#\\d+<\\d+#";
	public static final String PATTERN_REGISTER_COMP3 = 
			"#[Ll][Rr]\\d+#";
	public static final String PATTERN_REGISTER_COMP4 = 
			"#[Ll][Rr]\\d+>\\d+#";
	public static final String PATTERN_REGISTER_COMP5 = 
			"#[Ll][Rr]\\d+<\\d+#";
	public static final String PATTERN_COMMON =
			"#[cC]\\d+#";
	public static final String PATTERN_COMMON_COMP1 =
			"#[cC]\\d+>\\d+#";
	public static final String PATTERN_COMMON_COMP2 =
			"#[cC]\\d+<\\d+#";
	public static final String PATTERN_COMMON_COMP3 = 
			"#[Ll][Cc]\\d+#";
	public static final String PATTERN_COMMON_COMP4 = 
			"#[Ll][Cc]\\d+>\\d+#";
	public static final String PATTERN_COMMON_COMP5 = 
			"#[Ll][Cc]\\d+<\\d+#";
	
	public static final StringBuffer otherExpressions_ = new StringBuffer();    
    static {
		otherExpressions_.setLength(0);
		// Each word is spelled with per-letter classes so any letter case matches, for example
		// "#Date#". The two all-lowercase entries match only as written, and "##" matches an empty
		// pair of hashes.
		otherExpressions_.append("#[dD][aA][tT][eE]#");
		otherExpressions_.append("|").append("#[uU][sS][eE][rR]#");
		otherExpressions_.append("|").append("#[rR][uU][nN]#");
		otherExpressions_.append("|").append("#[mM][oO][dD][eE][lL][eE]?#");
		otherExpressions_.append("|").append("#[fF][iI][lL][eE]#");
		otherExpressions_.append("|").append("#[hH][oO][uU][rR]#");
		otherExpressions_.append("|").append("#[hH][eE][uU][rR][eE]#");
		otherExpressions_.append("|").append("#[tT][iI][mM][eE]#");
		otherExpressions_.append("|").append("#[pP][rR][oO][jJ]#");
		otherExpressions_.append("|").append("#asprodesk#");
		otherExpressions_.append("|").append("#utapesdesk#");
		otherExpressions_.append("|").append("##");

    }
    /**
     * The string is read once here, so later changes to the buffer do not reach PATTERN_OTHER or
     * the arrays holding it.
     */
    public static final String PATTERN_OTHER = otherExpressions_.toString();
    
	private static final Map<String, String[]> REGISTER_SUBST_PATTERNS = 
			new HashMap<String, String[]>();

	private static final String[] G1_PATTERNS = {
			PATTERN_REGISTER,
			PATTERN_REGISTER_COMB,
			PATTERN_REGISTER_COMP1,
			PATTERN_REGISTER_COMP2,
			PATTERN_REGISTER_COMP3,
			PATTERN_REGISTER_COMP4,
			PATTERN_REGISTER_COMP5,
			PATTERN_COMMON,
			PATTERN_COMMON_COMP1,
			PATTERN_COMMON_COMP2,
			PATTERN_COMMON_COMP3,
			PATTERN_COMMON_COMP4,
			PATTERN_COMMON_COMP5,
			PATTERN_OTHER,
			PATTERN_REGISTER_HASH
	};
	/**
	 * The brace pattern here rejects a pair touching a vertical bar: "{abc}" matches, but "|{abc}"
	 * and "{abc}|" do not.
	 */
	private static final String[] G2_PATTERNS = {
			PATTERN_REGISTER_BRACE,
			PATTERN_REGISTER_PERCENT,
			PATTERN_OTHER
	};
	
	
	static {
		REGISTER_SUBST_PATTERNS.put(EXTENSION_JOB, G1_PATTERNS);
		REGISTER_SUBST_PATTERNS.put(EXTENSION_MOD, G1_PATTERNS);
		REGISTER_SUBST_PATTERNS.put(EXTENSION_MODS, G1_PATTERNS);
		REGISTER_SUBST_PATTERNS.put(EXTENSION_JS, G2_PATTERNS);
		REGISTER_SUBST_PATTERNS.put(EXTENSION_MJS, G2_PATTERNS);
	}
	
	/**
	 * Lookup is exact and case-sensitive, so ".JOB" or "job" returns null, as does any unlisted
	 * extension. The static array itself is returned, so writing into it changes the patterns for
	 * every caller.
	 */
	public static String[] getPattern(String extension) {
		return REGISTER_SUBST_PATTERNS.get(extension);
	}
	
	/**
	 * Needs a leading letter plus at least one more letter, digit, underscore or at sign, so "a"
	 * fails and "a1" matches.
	 */
	public static final String PATTERN_REGISTER_VARIABLE = "[A-Za-z][A-Za-z0-9_@]+";

}
