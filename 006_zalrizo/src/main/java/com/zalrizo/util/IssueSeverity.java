/*
 * Severities are ordered by declaration, so isAtLeast compares ordinals; ERROR.isAtLeast(WARNING)
 * is true, and WARNING.isAtLeast(WARNING) is also true.
 */
package com.zalrizo.util;

/**
 * How serious a found issue (a validation message, a problem of a check) is, from the least.
 */
public enum IssueSeverity
{
    INFO,
    WARNING,
    ERROR,
    FATAL;

    public boolean isAtLeast(IssueSeverity other)
    {
        return compareTo(other) >= 0;
    }
}
