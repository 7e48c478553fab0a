/*
 * Builds a NotificationRegulator from a Handler element with a 9:00 to 17:00 window, then checks
 * notifications stamped on the following day. The process is started first, then the time zone is
 * taken from GlobalSystem.getLocalTimeZone.
 */
package com.zalrizo.jmx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;

import javax.management.Notification;

import org.junit.Test;

/**
 * A notification handler's daily delivery window (startTime to endTime) lets notifications
 * through on the days after the one it was set up on, too.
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
        // Only the hour is set; minutes and seconds keep the current time. The stamp therefore
        // lies between 12:00 and 12:59 tomorrow, inside the window.
        tomorrow.set(Calendar.HOUR_OF_DAY, 12);
        assertTrue(regulator.isWithinNotificationPeriod(new Notification("alert", "feed", 1, tomorrow.getTimeInMillis())));
        // Same day at the 20:00 hour, which is past the 17:00 end. Sequence numbers 1 and 2 keep
        // the two notifications distinct.
        tomorrow.set(Calendar.HOUR_OF_DAY, 20);
        assertFalse(regulator.isWithinNotificationPeriod(new Notification("alert", "feed", 2, tomorrow.getTimeInMillis())));
    }
}
