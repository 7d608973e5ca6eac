package com.rentatix.geodesk.component.prodboard;

import com.rentatix.gaia.component.databoard.command.lsub.LsubParam;

/**
 * Holder for an {@link LsubParam}, usable as a map key: two holders are
 * considered equal if all the members of their command are exactly equal.
 */
class LsubParamHolder {
    /**
     * the held {@link LsubParam}
     */
    private LsubParam lsubParam_;

    LsubParamHolder(LsubParam lsubParam) {
        this.lsubParam_ = lsubParam;
    }

    LsubParam getLsubParam() {
        return this.lsubParam_;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;

        LsubParamHolder that = (LsubParamHolder) other;

        return this.lsubParam_ == null ? that.lsubParam_ == null : this.lsubParam_
                .exactlyEqualsTo(that.lsubParam_);
    }

    @Override
    public int hashCode() {
        return this.lsubParam_ == null ? 0 : this.lsubParam_.exactlyHashCode();
    }

    @Override
    public String toString() {
        // A null param prints as an empty string.
        return (this.lsubParam_ == null) ? "" : this.lsubParam_.toString();
    }

}
