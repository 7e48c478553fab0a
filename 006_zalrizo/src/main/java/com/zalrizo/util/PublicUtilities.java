package com.zalrizo.util;

import com.zalrizo.report.record.RPTDefaultRecord;

/**
 * PublicUtilities is a utilities class with publicly available
 * helper functions.
 *
 */
public class PublicUtilities {

    /**
     * Applies the record update to the record; only RPTDefaultRecord
     * instances are supported
     *
     * @param record the record to update
     * @param recordUpdate the update to apply
  *
     * @throws IllegalArgumentException
  */
    public static void applyUpdateToRecord(IRecord record, IRecordUpdate recordUpdate)
            throws IllegalArgumentException {
        // A null record passes the cast and fails with NullPointerException, which is not
        // converted.
        try {
            ((RPTDefaultRecord) record).updateFieldValues(recordUpdate);
        }
        catch (ClassCastException ex) {
            // A ClassCastException raised inside updateFieldValues is also reported here as the
            // wrong record class.
            throw new IllegalArgumentException(
                "Can apply update only to the RPTDefaultRecord instances. The record is of a class "
                + record.getClass());
        }
    }
}
