/*
 * Builds the two JMS topics that carry system alerts, so that publisher and subscriber resolve the
 * same names. Each call asks the given session for a topic whose name comes from a fixed pair of
 * name parts, passed through a destination name builder.
 */
package com.zalrizo.util.sysalert;

import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.util.GlobalSystem;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSession;

public class SystemAlertUtils
{
    /**
     * The global topic name factory is read once, when the class is initialised. Later changes to
     * it are not seen here.
     */
    private static JMSDestinationNameBuilder DestNameBuilder_ = new JMSDestinationNameBuilder(
        GlobalSystem.getTopicDestinationNameFactory() );

    private static String[] ERROR_ALERT_DESTINATION = new String[] {
        "SystemAlerts", "Error" };

    private static String[] WARNING_ALERT_DESTINATION = new String[] {
        "SystemAlerts", "Warning" };

    public static Topic createSystemErrorTopic( TopicSession session )
        throws JMSException
    {
        return session.createTopic( DestNameBuilder_.buildDestinationName(
            ERROR_ALERT_DESTINATION ) );
    }

    public static Topic createSystemWarningTopic( TopicSession session )
        throws JMSException
    {
        return session.createTopic( DestNameBuilder_.buildDestinationName(
            WARNING_ALERT_DESTINATION ) );
    }
}
