package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.foundation.common.SystemPropertiesUtil;

/**
 * Policies for how to handle matching of directory names.
 */
public enum DirMatchingPolicy {
    /**
     * Require directory name matches.
     */
    Mandatory(true, true),

    /**
     * Prefer directory name matches.
     */
    Preferred(true, false),

    /**
     * Allow directory name mismatches.
     */
    Allowed(false, false),

    /**
     * Forbid directory name matches.
     */
    Forbidden(false, true);

    /**
     * inFavor tells whether name matches are wanted. locked tells whether that is strict:
     * Mandatory and Forbidden are locked, Preferred and Allowed are not.
     */
    private boolean inFavor;
    private boolean locked;

    DirMatchingPolicy(boolean inFavor, boolean locked) {

        this.inFavor = inFavor;
        this.locked = locked;
    }

    public boolean isInFavor() {
        return inFavor;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Reads the policy from the "pulse.dirmatching" system property, with Allowed as the fallback.
     */
    public static DirMatchingPolicy getDefault() {
        return SystemPropertiesUtil.getEnum("pulse.dirmatching", Allowed);
    }
}
