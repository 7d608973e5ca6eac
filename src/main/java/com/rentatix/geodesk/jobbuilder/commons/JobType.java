/*
 * Classifies a model file by its suffix into a job type and gives the suffix of the job file built
 * from that type. The static block fills one lookup map from the three suffix lists when the enum
 * is initialised, before any lookup runs.
 */
package com.rentatix.geodesk.jobbuilder.commons;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum JobType {
    GVT,TANGO,SCRIPT,UNKNOWN;

    // Suffixes
    private static List<String> GVT_SUFFIX =
            Collections.unmodifiableList(Arrays.asList("mod","job","jsl"));
    private static List<String> TANGO_SUFFIX =
            Collections.unmodifiableList(Arrays.asList("mjs","js"));
    private static List<String> SCRIPT_SUFFIX =
            Collections.unmodifiableList(Arrays.asList("mods"));

    private static String GVT_JOB_SUFFIX=".job";
    private static String TANGO_JOB_SUFFIX=".js";
    private static String SCRIPT_JOB_SUFFIX=".job";

    private static Map<String, JobType> MAPPING;

    static {
        MAPPING = new HashMap<>();
        for (String s : GVT_SUFFIX) {
            MAPPING.put(s, GVT);
        }
        for (String s : TANGO_SUFFIX) {
            MAPPING.put(s, TANGO);
        }
        for (String s : SCRIPT_SUFFIX) {
            MAPPING.put(s, SCRIPT);
        }

    }

    /**
     * Suffixes are matched without the dot and case-sensitively. For example, "js" gives TANGO,
     * while "JS", ".js" and null give UNKNOWN.
     */
    public static JobType getType(String suffix) {
        if (suffix == null) {
            return UNKNOWN;
        }
        JobType s = MAPPING.get(suffix);
        return s == null ? UNKNOWN : s;
    }

    /**
     * GVT and SCRIPT both yield ".job" and TANGO yields ".js", and UNKNOWN falls through to
     * ".job". The ".js" result is the suffix for which buildJobName leaves out the run number
     * unless builder.use_run_number is set.
     */
    public static String getJobSuffix(JobType jobType) {
        if (jobType.equals(GVT)){
            return GVT_JOB_SUFFIX;
        }
        if (jobType.equals(TANGO)){
            return TANGO_JOB_SUFFIX;
        }
        if (jobType.equals(SCRIPT)){
            return SCRIPT_JOB_SUFFIX;
        }
        return GVT_JOB_SUFFIX;
    }

}
