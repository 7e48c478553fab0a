/*
 * Writes each JMX notification as one line of text to a logger chosen at setup. initialize runs
 * the base class setup, then resolves a log facility by name or falls back to the default one. It
 * picks that facility's logger for the configured level and prepares a timestamp formatter and a
 * label. handleNotification then writes the type, message, optional user data, time and sequence
 * number to that logger. The formatter and the date object are created once and reused for every
 * notification.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;

/**
 * Implementation of the <code>INotificationHandler</code> interface that
 * sends the notification info to any of the configured <code>ILogger</code>
 * facilities of this process. The handler is configured using an
 * <code>XMLData</code> instance parsed according to the following:<br>
 * <code>LoggingHandler</code> element structure:<br>
 * <br>
 * <code>&lt;![CDATA[ <br>
 * HandlerList ::=<br>
 *         Handler+,<br>
 * LoggerHandler ::=<br>
 *         LoggerLevel + LoggerName? + TimestampFormat? + Label?<br>
 * LoggerName ::=<br>
 *         ? To be determined ?<br>
 * LoggerLevel ::=<br>
 *         [ "debug" | "info" | "warning" | "error" ]<br>
 * ]]&gt;</code>
 * 
 * @see NotificationHandlerBase
 */
public class LoggingNotificationHandler
        extends NotificationHandlerBase
{
    /**
     * Constant used as the name of the configuration attribute whose value
     * resolves to the log level for notifications that arrive at this handler,
     * required. Accepted values (case-insensitive):
     *      <code>debug, info, warning, error</code>.
     */
    protected static final String ATTR_LOG_LEVEL = "logLevel";

    /**
     * Constant used as the name of the configuration attribute whose value is
     * read as the name of one of the <code>ILogger</code> facilities
     * configured for this process, optional. If none is configured, the default
     * facility is used.
     */
    protected static final String ATTR_LOG_FACILITY_NAME = "logFacilityName";

    /**
     * Constant used as the name of the configuration attribute whose value
     * defines the format of the timestamp included in the message being
     * logged, optional. The format string is parsed using the
     * <code>java.text.SimpleDateFormat</code> forms.
     */
    protected static final String ATTR_TIMESTAMP_FORMAT = "timestampFormat";

    /**
     * Constant used as the name of the configuration attribute whose value is
     * used as the message prefix placed before any log message originating from
     * this handler, optional.
     */
    protected static final String ATTR_LABEL = "label";

    /**
     * Log level value selecting the <code>DEBUG</code> logger.
	 */
    protected static final String LOG_LEVEL_DEBUG = "debug";
    /**
	 * Log level value selecting the <code>INFO</code> logger.
	 */
    protected static final String LOG_LEVEL_INFO = "info";
    /**
	 * Log level value selecting the <code>WARNING</code> logger.
	 */
    protected static final String LOG_LEVEL_WARNING = "warning";
    /**
     * Log level value selecting the <code>ERROR</code> logger.
	 */
    protected static final String LOG_LEVEL_ERROR = "error";
    
    /**
     * Formats notification times in the process-local time zone. Built once in initialize.
     */
    protected SimpleDateFormat      dateFormater_;
    /**
     * One Date reused for every notification. Its initial zero time is always overwritten before
     * formatting.
     */
    protected Date                  timestampHolder_;
    /**
     * Level-specific logger fixed at setup; every notification goes to this one logger.
     */
    protected ILogger               logger_;
    /**
     * Prefix for each line. It defaults to Notification: with a trailing space.
     */
    protected String                label_;


    /**
     * @see NotificationHandlerBase
     */
    @Override
    public void initialize(XMLData configData)
            throws MalformedObjectNameException, IOException, InstanceNotFoundException
    {
        super.initialize(configData);
        timestampHolder_ = new java.util.Date(0);
        // A named facility must exist. Without a name the process default facility is used, and a
        // null result in either case fails setup.
        String logFacilityName = configData.getAttributeStringValue(ATTR_LOG_FACILITY_NAME, null);
        // find one of the configured log facilities for this process
        ILogFacility logFacility = null != logFacilityName ? com.zalrizo.util.GlobalSystem.getLogFacility(
                logFacilityName) : GlobalSystem.getLogFacility();
        if (null == logFacility)
            throw new IllegalArgumentException("Unable to find log facility " + logFacilityName);
        // parse the log level
        String logLevel = configData.getAttributeStringValue(ATTR_LOG_LEVEL);
        // The level is required and matched ignoring case, so WARNING and warning both select the
        // warning logger. Any other value, such as trace, fails with IllegalArgumentException.
        if (logLevel.equalsIgnoreCase(LOG_LEVEL_DEBUG))
            logger_ = logFacility.debug();
        else if (logLevel.equalsIgnoreCase(LOG_LEVEL_INFO))
            logger_ = logFacility.info();
        else if (logLevel.equalsIgnoreCase(LOG_LEVEL_WARNING))
            logger_ = logFacility.warning();
        else if (logLevel.equalsIgnoreCase(LOG_LEVEL_ERROR))
            logger_ = logFacility.error();
        else
            throw new IllegalArgumentException(logLevel + " is not valid log level");
        // The default pattern prints hour, minutes, seconds, milliseconds, the AM/PM marker and
        // the zone, then month-day-year. An invalid pattern makes the SimpleDateFormat constructor
        // throw IllegalArgumentException.
        String timestampFormat = configData.getAttributeStringValue(ATTR_TIMESTAMP_FORMAT, "h:mm:ss.SSS a z MM-dd-yyyy");
        dateFormater_ = new SimpleDateFormat(timestampFormat);
        // Times are rendered in the zone GlobalSystem reports as local, not the JVM default.
        dateFormater_.setTimeZone(GlobalSystem.getLocalTimeZone());
        label_ = configData.getAttributeStringValue(ATTR_LABEL, "Notification: ");
    }

    public void handleNotification(Notification notification, Object handback)
    {
        // Copies the notification's millisecond time into the shared Date before formatting.
        timestampHolder_.setTime(notification.getTimeStamp());
        StringBuffer buf = new StringBuffer();
        buf.append(label_);
        buf.append("type=");
        buf.append(notification.getType());
        buf.append(", msg=");
        // A null message is appended as the text null, whereas user data is left out entirely when
        // null.
        buf.append(notification.getMessage());
        if (null != notification.getUserData())
        {
            buf.append(", userData=");            
            buf.append(notification.getUserData());
        }
        buf.append(", timeStamp=");        
        buf.append(dateFormater_.format(timestampHolder_));
        buf.append(", seqNum=");
        buf.append(notification.getSequenceNumber());
        // Example: label Notification: , type app.start, message ready, no user data and sequence
        // number 7 give Notification: type=app.start, msg=ready, timeStamp= followed by the
        // formatted time, then , seqNum=7.
        logger_.write(buf);
    }
}
