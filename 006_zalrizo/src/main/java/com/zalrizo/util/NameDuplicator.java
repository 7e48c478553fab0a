/*
 * Builds a name for a copy by filling a MessageFormat pattern with a counter and the original
 * name, raising the counter until the caller's INameValidator accepts the result.
 */
package com.zalrizo.util;

import java.text.MessageFormat;

public class NameDuplicator {

    public interface INameValidator {
        boolean isNameUnique(String proposedName_);
    }

    public static String DefaultFormatString_ = "Copy ({0}) of {1}";

    private static String currentName_;

    private NameDuplicator() {
    }

    public static String getDefaultFormatString() {
        return DefaultFormatString_;
    }

    public static void setDefaultFormatString(String defaultFormatString_) {
        DefaultFormatString_ = defaultFormatString_;
    }

    public static String duplicateName(String originalName_, INameValidator nameValidator_) {
        return duplicateName(originalName_, DefaultFormatString_, nameValidator_);
    }

    /**
     * args_ holds the NameNumber itself, and MessageFormat renders it through toString, so each
     * format reflects the current count. With the default pattern, Report gives Copy (1) of
     * Report, then Copy (2) of Report if that is taken. Loops until the validator accepts.
     */
    public static String duplicateName(String originalName_, String formatString_, INameValidator nameValidator_) {
        MessageFormat formatter_ = new MessageFormat(formatString_);
        NameNumber number_ = new NameNumber();
        final Object[] args_ = new Object[] {number_, originalName_};
        currentName_ = formatter_.format(args_);
        while (!nameValidator_.isNameUnique(currentName_)) {
            number_.inc();
            currentName_ = formatter_.format(args_);
        }
        return currentName_;
    }

    private static class NameNumber {

        int i_;

        public NameNumber() {
            this(1);
        }

        public NameNumber(int i_) {
            this.i_ = i_;
        }

        public void inc() {
            ++i_;
        }

        public String toString() {
            return String.valueOf(i_);
        }
    }
}
