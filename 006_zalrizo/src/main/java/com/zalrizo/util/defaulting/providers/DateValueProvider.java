/*
 * Computes a date-time value for a field from a text expression made of a base time and offsets,
 * then formats it for the target field's type. getValue splits the parameter at the first '+', or
 * failing that the first '-', and picks a base instant from a keyword, a keyword with a zone
 * suffix, or another field. It then applies each offset token, rejects instants before the epoch,
 * and wraps the formatted text in a Value. initializeCalendarFromField turns another field's value
 * into a calendar and serves both the base and field-valued offsets. main prints daylight-saving
 * checks for sample instants in one zone.
 */
package com.zalrizo.util.defaulting.providers;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IFieldValueProvider;
import com.zalrizo.util.value.IllegalFieldUsageException;
import com.zalrizo.util.value.Value;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateValueProvider implements IFieldValueProvider
{
    /**
     * These are the base keywords. An empty base also means the current time, and any other base
     * text is treated as a field ID.
     */
    public static final String CURRENT_DATE = "currentDate";
    public static final String CURRENT_HOUR = "currentHour";
    public static final String CURRENT_TIME = "currentTime";
    public static final String CURRENT_MINUTE = "currentMinute";

    /**
     * Each code is the last character of a numeric offset token. They are case-sensitive, so "M"
     * adds months and "m" adds minutes.
     */
    public static final String YEAR_SUFFIX = "y";
    public static final String MONTH_SUFFIX = "M";
    public static final String DAY_OF_MONTH_SUFFIX = "d";
    public static final String HOUR_SUFFIX = "h";
    public static final String MINUTE_SUFFIX = "m";
    public static final String SECOND_SUFFIX = "s";

    /**
     * param must be non-null, because toString is called on it. Example: for "currentDate+1d 2h"
     * the base is local midnight today, and one day plus two hours are added. "currentTime-30m"
     * moves thirty minutes back.
     */
    public Object getValue(Object fieldId, IDefaulterDataProvider provider, Object param)
    {
        String parameter = param.toString();
        boolean isIncrement = false;
        // '+' is searched first, so a parameter holding both signs splits at the '+'. The chosen
        // sign then applies to every numeric token after it.
        int signPos = parameter.indexOf('+');
        if (signPos >= 0)
        {
            isIncrement = true;
        }
        else
        {
            signPos = parameter.indexOf('-');
        }
        IFieldsMetaData fieldsMetadata = provider.getFieldsMetaData();

        String dateField = (signPos >= 0) ? parameter.substring(0, signPos) : parameter;

        // Keyword and field bases use the local zone. Only the "currentDate<zone>" form replaces
        // this calendar.
        Calendar calendar = Calendar.getInstance(GlobalSystem.getLocalTimeZone());
        if (CURRENT_HOUR.equals(dateField))
        {
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        else if (CURRENT_MINUTE.equals(dateField))
        {
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        else if (CURRENT_DATE.equals(dateField))
        {
            calendar.setTimeInMillis(System.currentTimeMillis());
            // HOUR 0 together with AM_PM 0 sets the calendar to midnight of the current day.
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.AM_PM, 0);
        }
        else if (dateField.startsWith(CURRENT_DATE))
        {
            // The exact "currentDate" test runs first, so this branch only sees keywords with a
            // suffix. "currentDateUTC" gives midnight today in UTC, and an unknown zone ID falls
            // back to GMT.
            String timeZone = dateField.substring(CURRENT_DATE.length());
            calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.AM_PM, 0);
        }
        else if (CURRENT_TIME.equals(dateField) || dateField.length() == 0)
        {
            // An empty base, as in "+1h", means the current instant.
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        else
        { // Initialize calendar with time taken from specified field.
            // Any other base text is taken as a field ID.
            initializeCalendarFromField(dateField, provider, calendar);
        }

        if (signPos >= 0)
        {
            // The offsets are the space-separated tokens after the sign, applied in order.
            String[] offsets = UtilityFunctions.getTokens(parameter.substring(signPos + 1), " ", true);
            for (int i = 0; i < offsets.length; i++)
            {
                IFieldMetaData fieldMetadata;
                // A token counts as a field reference only when metadata exists, knows that ID and
                // gives it a non-string type. Any other token is read as an amount followed by a
                // unit.
                if (fieldsMetadata != null
                    && (fieldMetadata = fieldsMetadata.getFieldMetaDataById(offsets[i])) != null
                    && !Value.isTypeRepresentedAsString(fieldMetadata.getType()))
                { // Offset field is specified. Offset value will be extracted from this field and added to working date.
                    Calendar offsetCal = Calendar.getInstance(calendar.getTimeZone());
                    initializeCalendarFromField(offsets[i], provider, offsetCal);
                    // Field offsets are always added, whatever sign was written. Only the clock
                    // components of that field's time count, read in the working zone, and its
                    // date part is ignored.
                    calendar.add(Calendar.HOUR, offsetCal.get(Calendar.HOUR));
                    calendar.add(Calendar.MINUTE, offsetCal.get(Calendar.MINUTE));
                    calendar.add(Calendar.SECOND, offsetCal.get(Calendar.SECOND));
                    calendar.add(Calendar.MILLISECOND, offsetCal.get(Calendar.MILLISECOND));
                }
                else
                { // Offset value is specified as numeric. It is used inplace.
                    // The last character is the unit and the rest is the amount, so "15m" gives 15
                    // minutes, negated when the split sign was '-'. A non-numeric amount makes
                    // parseInt throw out of getValue. An unknown unit letter leaves the calendar
                    // unchanged.
                    String suffix = offsets[i].substring(offsets[i].length() - 1);
                    int offset = Integer.parseInt(offsets[i].substring(0, offsets[i].length() - 1))
                        * (isIncrement ? 1 : -1);
                    if (YEAR_SUFFIX.equals(suffix))
                    {
                        calendar.add(Calendar.YEAR, offset);
                    }
                    else if (MONTH_SUFFIX.equals(suffix))
                    {
                        calendar.add(Calendar.MONTH, offset);
                    }
                    else if (DAY_OF_MONTH_SUFFIX.equals(suffix))
                    {
                        calendar.add(Calendar.DAY_OF_MONTH, offset);
                    }
                    else if (HOUR_SUFFIX.equals(suffix))
                    {
                        calendar.add(Calendar.HOUR, offset);
                    }
                    else if (MINUTE_SUFFIX.equals(suffix))
                    {
                        calendar.add(Calendar.MINUTE, offset);
                    }
                    else if (SECOND_SUFFIX.equals(suffix))
                    {
                        calendar.add(Calendar.SECOND, offset);
                    }
                }
            }
        }

        // Time must not be negative.
        if (calendar.getTime().getTime() < 0L)
        {
            // Instants before the epoch are logged and give null. An example is an empty base
            // field, which maps to time 0, moved back by an offset.
            GlobalSystem.getLogFacility().error().write(new IllegalStateException("Time can not be less than 0."));
            return null;
        }

        // Determining target field type.
        int valueType = Value.typeTime; // Default type.
        // Falls back to typeTime when there is no metadata or the target field is unknown. The
        // unknown case is also logged.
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
        // The first matching type test picks the formatter. String-typed targets get the same text
        // as time targets.
        if (Value.isTypeRepresentedAsDate(valueType))
        {
            result = Value.getDateFormatter().format(calendar.getTime());
        }
        else if (Value.isTypeRepresentedAsTime(valueType))
        {
            result = Value.getTimeFormatter().format(calendar.getTime());
        }
        else if (Value.isTypeRepresentedAsTimeOnly(valueType))
        {
            result = Value.getTimeOnlyFormatter().format(calendar.getTime());
        }
        else if (Value.isTypeRepresentedAsMonthYear(valueType))
        {
            result = Value.getMonthYearFormatter().format(calendar.getTime());
        }
        else if (Value.isTypeRepresentedAsString(valueType))
        {
            result = Value.getTimeFormatter().format(calendar.getTime());
        }
        else
        {
            GlobalSystem.getLogFacility().error().write(
                new IllegalStateException("Type of field \"" + fieldId
                    + "\" is not Date, Time, MonthYear or String type."));
            // Types outside these groups are logged and give null.
            return null;
        }

        // Return value.
        return new Value(result, valueType);
    }

    /**
     * If the value cannot be converted, cal is left untouched, so the caller keeps the instant the
     * calendar already held. For a freshly created calendar that is its creation time.
     */
    protected void initializeCalendarFromField(Object fieldId, IDefaulterDataProvider provider, Calendar cal)
    {
        Object object = provider.getValue(fieldId);
        // A Value is read as milliseconds through longValue. An IllegalFieldUsageException is
        // logged instead of being rethrown.
        if (object instanceof Value)
        {
            Value value = (Value) object;
            try
            {
                cal.setTimeInMillis(value.longValue());
            }
            catch (IllegalFieldUsageException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
        else if (object == null || object.toString().length() == 0)
        {
            // A missing or empty value maps to the epoch. A later negative offset then makes it a
            // pre-epoch time, which getValue rejects.
            cal.setTimeInMillis(0);
        }
        else
        {
            // Plain text is tried first as epoch milliseconds. Failing that, it is parsed with
            // SimpleDateFormat.getInstance(), which uses the default locale's short date-time
            // style and the default time zone rather than cal's zone.
            String string = object.toString();
            try
            {
            	// just in case of getting time in milliseconds
            	cal.setTimeInMillis(Long.parseLong(string));
            }
            catch (NumberFormatException ex){
            	// if not in milliseconds, then parse it from the value
            	try {
            		cal.setTime(SimpleDateFormat.getInstance().parse(string));
            	} catch (ParseException e) {
            		GlobalSystem.getLogFacility().error().write(ex);
				}
            }            
        }
    }
    
	/**
	 * Prints to standard error, for instants on each side of the daylight-saving switches in one
	 * zone, whether the zone reports daylight time and whether that matches the expected verdict.
	 */
	public static void main(String[] args) {
			TimeZone zone = TimeZone.getTimeZone("America/New_York"); //GMT-05:00 DST GMT-04:00
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        // Setting the formatter's zone makes the sample strings read as local times in that
	        // zone.
	        sdf.setTimeZone(zone);
	        try {
	            Date toDST2007_before = sdf.parse("2007-03-11 00:59");
	            Date toDST2007_after = sdf.parse("2007-03-11 03:01");
	            Date fromDST2007_before = sdf.parse("2007-11-04 00:59");
	            Date fromDST2007_after = sdf.parse("2007-11-04 03:01");
	            Date toDST2006_before = sdf.parse("2006-04-02 00:59"); //Apr 2, 2006 particular date for year 2006
	            Date toDST2006_after = sdf.parse("2006-04-02 03:01"); //Apr 2, 2006 particular date for year 2006
	            Date fromDST2006_before = sdf.parse("2006-10-29 00:59"); //Oct 29, 2006 particular date for year 2006
	            Date fromDST2006_after = sdf.parse("2006-10-29 03:01"); //Oct 29, 2006 particular date for year 2006
	            
	            boolean isDst;

	            System.err.println(">>>>>>>>>>>> 2007 >>>>>>>>>>>>");
	            isDst = zone.inDaylightTime(toDST2007_before);
	            // "correct" is printed when the daylight flag equals the verdict expected for that
	            // instant.
	            System.err.println(sdf.format(toDST2007_before) + " in DST: " + isDst +  " - " + (isDst ? "wrong" : "correct"));

	            isDst = zone.inDaylightTime(toDST2007_after);
	            System.err.println(sdf.format(toDST2007_after) + " in DST: " + isDst + " - " + (isDst ? "correct" : "wrong"));

	            isDst = zone.inDaylightTime(fromDST2007_before);
	            System.err.println(sdf.format(fromDST2007_before) + " in DST: " + isDst + " - " + (isDst ? "correct" : "wrong"));

	            isDst = zone.inDaylightTime(fromDST2007_after);
	            System.err.println(sdf.format(fromDST2007_after) + " in DST: " + isDst + " - " + (isDst ? "wrong" : "correct"));
	            
	            System.err.println(">>>>>>>>>>>> 2006 >>>>>>>>>>>>");
	            isDst = zone.inDaylightTime(toDST2006_before);
	            System.err.println(sdf.format(toDST2006_before) + " in DST: " + isDst +  " - " + (isDst ? "wrong" : "correct"));

	            isDst = zone.inDaylightTime(toDST2006_after);
	            System.err.println(sdf.format(toDST2006_after) + " in DST: " + isDst + " - " + (isDst ? "correct" : "wrong"));

	            isDst = zone.inDaylightTime(fromDST2006_before);
	            System.err.println(sdf.format(fromDST2006_before) + " in DST: " + isDst + " - " + (isDst ? "correct" : "wrong"));

	            isDst = zone.inDaylightTime(fromDST2006_after);
	            System.err.println(sdf.format(fromDST2006_after) + " in DST: " + isDst + " - " + (isDst ? "wrong" : "correct"));
	        } catch (Exception e) {
	            e.printStackTrace();
	        }	        
		}
}
