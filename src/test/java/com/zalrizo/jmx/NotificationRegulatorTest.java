package com.zalrizo.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.SimpleCalendar;
import com.zalrizo.util.xml.XMLData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.management.Notification;

import org.junit.Test;

/**
 * A notification handler's daily delivery window (startTime to endTime) lets notifications
 * through on the days after the one it was set up on, too, and opens at its configured hour on
 * daylight saving dates.
 */
public class NotificationRegulatorTest
{
    @Test
    public void windowOpensAgainOnTheNextDay() throws Exception
    {
        PastLicenceCheck.start("config/core/bootstrap.xml", "RecordDataFacility", null);
        NotificationRegulator regulator = new NotificationRegulator(
            XMLData.valueOf("<Handler startTime=\"9:00\" endTime=\"17:00\"/>"), "Handler 'alerts'");

        Calendar tomorrow = Calendar.getInstance(GlobalSystem.getLocalTimeZone());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 12);
        assertTrue(regulator.isWithinNotificationPeriod(new Notification("alert", "feed", 1, tomorrow.getTimeInMillis())));
        tomorrow.set(Calendar.HOUR_OF_DAY, 20);
        assertFalse(regulator.isWithinNotificationPeriod(new Notification("alert", "feed", 2, tomorrow.getTimeInMillis())));
    }

    @Test
    public void timeOfDayKeepsItsHourOnADaylightSavingDate() throws Exception
    {
        TimeZone zone = TimeZone.getTimeZone("America/New_York");
        SimpleDateFormat format = new SimpleDateFormat("H:mm");
        format.setTimeZone(zone);
        Date startTime = format.parse("9:00");

        Calendar summerDay = Calendar.getInstance(zone);
        summerDay.clear();
        summerDay.set(2024, Calendar.JULY, 1, 12, 0);
        NotificationRegulator.convertTimeOnlyToCurrentDate(startTime, summerDay.getTime(), new SimpleCalendar(zone), zone);

        summerDay.set(Calendar.HOUR_OF_DAY, 9);
        assertEquals(summerDay.getTime(), startTime);
    }
}
