/*
 * Supplies a default for a time-only or timestamp field. The value is the later of the current
 * time and a US market open instant, 9:30 in America/New_York, which is computed once when the
 * class is initialized. The field's type, read from the provider's metadata, decides the form of
 * the result. An unknown field, or a field of any other type, is logged as an error and gives
 * null.
 */
package com.zalrizo.util.defaulting.providers;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IFieldValueProvider;
import com.zalrizo.util.value.Value;

import java.util.Calendar;
import java.util.TimeZone;

public class USMarketOpenTimeValueProvider implements IFieldValueProvider {

    private static final long MSEC_IN_DAY = 86400000L;

    private static final String DEFAULT_TIME_ZONE = "America/New_York";

    /**
     * Set once, during class initialization, to 9:30:00.000 New York time on the date the class
     * was loaded; nothing here recomputes it.
     */
    static long USOpenTime = 0L;
    static {
        Calendar USOpenTimeCal = Calendar.getInstance(TimeZone.getTimeZone(DEFAULT_TIME_ZONE));
        USOpenTimeCal.set(Calendar.HOUR_OF_DAY, 9);
        USOpenTimeCal.set(Calendar.MINUTE, 30);
        USOpenTimeCal.set(Calendar.SECOND, 0);
        USOpenTimeCal.set(Calendar.MILLISECOND, 0);
        USOpenTime = USOpenTimeCal.getTimeInMillis();
    }

    public Object getValue(Object fieldId, IDefaulterDataProvider provider, Object param) {

        // Stays -1 when the provider has no field metadata, and the type checks below are then
        // skipped.
        int valueType = -1;
        IFieldsMetaData fieldsMetadata = provider.getFieldsMetaData();
        if (fieldsMetadata != null) {
            IFieldMetaData fieldMetadata = fieldsMetadata.getFieldMetaDataById(fieldId);
            if (fieldMetadata == null) {
                GlobalSystem.getLogFacility().error().write(new IllegalArgumentException("Field \"" + fieldId + "\" is not found."));
                return null;
            }

            valueType = fieldMetadata.getType();
            if (valueType != Value.typeUTCTimeOnly && valueType != Value.typeUTCTimestamp) {
                GlobalSystem.getLogFacility().error().write(new IllegalStateException("Type of field \"" + fieldId
                        + "\" is not UTCTimeOnly or UTCTimestamp."));
                return null;
            }
        }

        Value result = new Value(valueType);

        // On the load date before 9:30 New York time this is the open instant; later on that date,
        // or on any later date, it is the current time.
        long resultTime = Math.max(System.currentTimeMillis(), USOpenTime);
        // Timestamps keep epoch milliseconds, while time-only values keep milliseconds since UTC
        // midnight; for example, 9:30 EDT is 13:30 UTC, which gives 48600000.
        result.setValue(valueType == Value.typeUTCTimestamp? resultTime :  resultTime % MSEC_IN_DAY);

        return result;
    }

}
