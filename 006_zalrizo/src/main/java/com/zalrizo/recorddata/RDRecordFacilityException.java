/*
 * Carries an error code plus a facility name, an allowed subscription count and a list of
 * attempted record names. getValueProvider exposes these by key as strings.
 * createTooManySubscriptions builds the too-many-subscriptions case, and the protected setters
 * fill the details after construction.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;

/**
 * Exception raised by record facilities, e.g. when too many subscriptions
 * are attempted.
 */
public class RDRecordFacilityException extends RDException {

    /**
     * Error code passed to RDException by createTooManySubscriptions.
     */
    public static final String TOO_MANY_SUBSCRIPTIONS_ERROR = "TooManySubscriptionsError";

    private String facilityName_;
    private int allowedSubscriptions_;
    private String attemptedList_;

    /**
     * Keys recognised by the value provider, matched by equals.
     */
    private static final String NAME    = "name";
    private static final String ALLOWED = "allowed";
    private static final String LIST    = "list";


    protected RDRecordFacilityException(String errorCode) {
        super(errorCode);
    }

    protected void setAllowedSubscriptions(int allowedCount) {
        allowedSubscriptions_ = allowedCount;
    }

    protected void setFacilityName(String facilityName) {
        facilityName_ = facilityName;
    }

    protected void setRecordsList(String recordNamesList) {
        attemptedList_ = recordNamesList;
    }

    /**
     * Joins the attempted record names with ", ", so {"a","b"} gives "a, b". A null or empty array
     * leaves the list null, which the value provider renders as "null".
     */
    public static RDRecordFacilityException createTooManySubscriptions(String facilityName,
        int allowedCount, String[] attemptedRecords) {
        RDRecordFacilityException result =
            new RDRecordFacilityException(TOO_MANY_SUBSCRIPTIONS_ERROR);
        result.setAllowedSubscriptions(allowedCount);
        result.setFacilityName(facilityName);
        result.setRecordsList(recordNamesToString(attemptedRecords));
        return result;
    }

    protected IValueProvider getValueProvider() {
        // Each call returns a new provider that reads the current field values. Unknown keys give
        // null, and a null key throws NullPointerException at key.equals.
        return new IValueProvider() {
            public Object getValue(Object key) {
                if (key.equals(NAME))
                    return String.valueOf(facilityName_);
                if (key.equals(ALLOWED))
                    return String.valueOf(allowedSubscriptions_);
                if (key.equals(LIST))
                    return String.valueOf(attemptedList_);
                return null;
            }
        };
    }

    /**
     * Returns null for a null or empty array instead of an empty string.
     */
    private static String recordNamesToString(String[] recordNames) {
        String result = null;
        if (recordNames != null && recordNames.length > 0) {
            result = UtilityFunctions.arrayToString(recordNames, ", ");
        }
        return result;
    }
}
