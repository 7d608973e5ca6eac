package com.rentatix.geodesk.jobbuilder.decoder.re;

/**
 * One match of an {@link RE} in its input: the matched text and where it stands. The end index
 * is exclusive, as with {@link java.util.regex.Matcher#end()}. Two matches are equal when they
 * cover the same span with the same text.
 */
public class REMatch {

    /**
     * @param start index of the first matched character
     * @param end index after the last matched character
     * @param value the matched text
     */
    public REMatch(int start, int end, String value) {
        start_ = start;
        end_ = end;
        value_ = value;
    }

    /**
     * @return the matched text
     */
    public String getValue() {
        return value_;
    }

    /**
     * @return the index of the first matched character in the input
     */
    public int getStartIndex() {
        return start_;
    }

    /**
     * @return the index after the last matched character in the input
     */
    public int getEndIndex() {
        return end_;
    }

    /**
     * Returns the matched text, so callers can read a match as a plain string.
     */
    public String toString() {
        return value_;
    }

    public int hashCode() {
        int h = 31 * start_ + end_;
        return 31 * h + (value_ == null ? 0 : value_.hashCode());
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof REMatch))
            return false;
        REMatch other = (REMatch) obj;
        if (start_ != other.start_ || end_ != other.end_)
            return false;
        return value_ == null ? other.value_ == null : value_.equals(other.value_);
    }

    private final int start_;
    private final int end_;
    private final String value_;

}
