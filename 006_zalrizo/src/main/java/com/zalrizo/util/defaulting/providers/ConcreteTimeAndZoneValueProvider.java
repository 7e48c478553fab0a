/*
 * Turns a configured wall-clock time, optionally followed by a time zone ID, into a date-time
 * value for a field. initialize parses the parameter once and stores the resulting instant in
 * date_. getValue later formats that stored instant to suit the target field's metadata type and
 * wraps it in a Value. The date part is whatever day it was in the chosen zone when initialize
 * ran, so later calls return the same instant. getValue returns null until initialize has parsed a
 * parameter successfully.
 */
package com.zalrizo.util.defaulting.providers;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ConcreteTimeAndZoneValueProvider implements IFieldValueConfigurableProvider
{
    private static final String DEFAULT_TIME_ZONE = "America/New_York";
    private static final char TIME_ZONE_DELIMITER = '#';
    /**
     * Set by initialize. It stays null until a parameter parses, and a later blank or unparsable
     * parameter leaves an earlier value in place.
     */
    private Date date_ = null;

    /* (non-Javadoc)
     * @see com.zalrizo.util.defaulting.IFieldValueConfigurableProvider#initialize(java.lang.Object, com.zalrizo.util.xml.XMLData)
     */
    @Override
    public void initialize(Object param, XMLData advancedParams)
    {
        String parameter = param != null ? param.toString() : null;
        // A null or blank parameter is ignored without logging, and date_ keeps its current value.
        if (parameter != null && parameter.trim().length() > 0)
        {
            String timeStr = parameter;
            String timeZone = DEFAULT_TIME_ZONE;
            // Only the first '#' splits the parameter. "08:30:00#UTC" gives timeStr "08:30:00" and
            // zone "UTC", and everything after that '#' is taken as the zone ID.
            int delimiterIndex = parameter.indexOf(TIME_ZONE_DELIMITER);
            if (delimiterIndex >= 0)
            {
                timeStr = parameter.substring(0, delimiterIndex);
                timeZone = parameter.substring(delimiterIndex + 1);
            }

            try
            {
                // Only the length is checked. The fields are read at fixed positions 0-1, 3-4 and
                // 6-7, so the characters at positions 2 and 5 are never inspected.
                if (timeStr.length() == 8)
                {
                    // A non-digit in any slot makes valueOf throw NumberFormatException, which the
                    // catch blocks below log.
                    int hour = Integer.valueOf(timeStr.substring(0, 2));
                    int min = Integer.valueOf(timeStr.substring(3, 5));
                    int sec = Integer.valueOf(timeStr.substring(6));

                    // The calendar starts at the current moment in the target zone, and only the
                    // clock fields are overwritten, so the date stays today's date there.
                    // TimeZone.getTimeZone falls back to GMT for an unknown ID. Out-of-range
                    // values such as hour 25 roll into the next day, because calendars are lenient
                    // by default.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, min);
                    calendar.set(Calendar.SECOND, sec);
                    // Clearing milliseconds puts the stored instant on a whole second.
                    calendar.set(Calendar.MILLISECOND, 0);

                    date_ = calendar.getTime();
                }
                else
                {
                    GlobalSystem.getLogFacility().error().write(
                        "Unparsable time string: \"" + timeStr + "\". Required format: HH:mm:ss (use leading 0)");
                }
            }
            catch (NumberFormatException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                GlobalSystem.getLogFacility().error().write(
                    "Unparsable time string: \"" + timeStr + "\". Required format: HH:mm:ss (use leading 0)");
            }
            catch (Exception ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                GlobalSystem.getLogFacility().error().write(
                    "Unparsable time string: \"" + timeStr + "\". Required format: HH:mm:ss (use leading 0)");
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.defaulting.IFieldValueProvider#getValue(java.lang.Object, com.zalrizo.util.defaulting.IDefaulterDataProvider)
     */
    @Override
    public Object getValue(Object fieldId, IDefaulterDataProvider provider)
    {
        // Without a stored instant there is nothing to format, so null is returned.
        if (date_ != null)
        {
            // typeTime is used when the provider has no field metadata or the field is not found.
            int valueType = Value.typeTime; // Default type.
            // Without metadata the value is labelled typeTime. A field missing from the metadata
            // is logged and also keeps typeTime.
            IFieldsMetaData fieldsMetadata = provider.getFieldsMetaData();
            if (fieldsMetadata != null)
            {
                IFieldMetaData fieldMetadata = fieldsMetadata.getFieldMetaDataById(fieldId);
                if (fieldMetadata != null)
                {
                    valueType = fieldMetadata.getType();
                }
                else
                {
                    GlobalSystem.getLogFacility().error().write(
                        new IllegalArgumentException("Field \"" + fieldId + "\" is not found."));
                }
            }

            // Form string representation according to target type.
            String result = null;
            // The first type test that matches picks the formatter, so the order of this chain
            // decides which format a type gets.
            if (Value.isTypeRepresentedAsDate(valueType))
            {
                result = Value.getDateFormatter().format(date_);
            }
            else if (Value.isTypeRepresentedAsTime(valueType))
            {
                result = Value.getTimeFormatter().format(date_);
            }
            else if (Value.isTypeRepresentedAsTimeOnly(valueType))
            {
                result = Value.getTimeOnlyFormatter().format(date_);
            }
            else if (Value.isTypeRepresentedAsMonthYear(valueType))
            {
                result = Value.getMonthYearFormatter().format(date_);
            }
            else
            {
                // Any type outside these groups, including string types, is logged and gives null
                // rather than a Value.
                GlobalSystem.getLogFacility().error().write(new IllegalStateException(
                    "Type of field \"" + fieldId + "\" is not Date, Time or MonthYear type."));
                return null;
            }

            // Return value.
            return new Value(result, valueType);
        }

        return null;
    }
}
