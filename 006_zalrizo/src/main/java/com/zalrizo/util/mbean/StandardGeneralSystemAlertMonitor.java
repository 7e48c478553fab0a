/*
 * Turns system alert events received on a JMS topic into JMX notifications. initialize builds the
 * MBean's ObjectName from configuration and sets the optional alert id filter. It then creates the
 * inner listener, which subscribes to the system alert topic when it is constructed. Each received
 * event that passes the filter is broadcast with its alert id as the message and its data as the
 * user data.
 */
package com.zalrizo.util.mbean;

import com.zalrizo.jmx.IMBean;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.esevent.GlobalSystemJMSUtil;
import com.zalrizo.util.esevent.SystemAlertEvent;
import com.zalrizo.util.xml.XMLData;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

public class StandardGeneralSystemAlertMonitor
    extends NotificationBroadcasterSupport
    implements IMBean, StandardGeneralSystemAlertMonitorMBean
{
        public void initialize(XMLData configData)
    throws MalformedObjectNameException
    {
        String name = configData.getAttributeStringValue("name", null);
        // Without an explicit name, the name is built from the domain and the type: no domain and
        // type "Alerts" gives "MBeans:type=Alerts".
        if (null == name) {
            String domain = configData.getAttributeStringValue("domain", "MBeans");
            name = domain+":type="+configData.getAttributeStringValue("type");
        }
        name_ = new ObjectName(name);
        // The filter is set before the listener subscribes, so the first delivered message is
        // already checked against the configured pattern.
        setAlertIdPattern(configData.getAttributeStringValue("alertIdPattern"));
        alertListener_ = new SystemAlertListener();
    }

	public ObjectName getName()
	{
		return name_;
	}

	public String[] getNotifications()
	{
		return VALID_NOTIFICATIONS;
	}


	/**
	 * A null or empty expression clears the filter so that every alert matches. An invalid
	 * expression is logged and leaves the previous pattern in place.
	 */
	public synchronized void setAlertIdPattern(String regularExpression) {
		if (null != regularExpression && 0 < regularExpression.length()) {
			try {
				pattern_ = Pattern.compile(regularExpression);
			} catch ( PatternSyntaxException ex ) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		} else {
			// reset pattern
			pattern_ = null;
		}
	}

	public synchronized String getAlertIdPattern() {
		return null != pattern_ ? pattern_.pattern() : null ;
	}

	/**
	 * The whole alert id must match: "disk.*" accepts "diskFull" but not "lowdisk". This method
	 * shares its lock with the setter, so it sees a pattern swap consistently.
	 */
	protected synchronized boolean isMatch(SystemAlertEvent evt) {
		return null == pattern_ || pattern_.matcher(evt.getAlertId()).matches();
	}

	protected ObjectName name_;
	protected Pattern pattern_;
	protected SystemAlertListener alertListener_;

	protected class SystemAlertListener implements MessageListener
	{

		protected SystemAlertListener()
		{
			// A JMS failure is logged and rethrown as IllegalStateException, which aborts
			// initialize.
			try {
				TopicSession session = GlobalSystem.getDefaultTopicSession();
				String destName = GlobalSystemJMSUtil.getSystemAlertDestination();
				Topic topic = session.createTopic(destName);
				subscriber_ = session.createSubscriber(topic);
				subscriber_.setMessageListener(this);
			} catch ( javax.jms.JMSException ex ) {
				GlobalSystem.getLogFacility().error().write(ex);
				throw new IllegalStateException(StandardGeneralSystemAlertMonitor.this.getClass()+" cannot create appadmin listener");
			}

			// onMessage uses this flag to choose between treating the message itself as the event
			// and reading the event from an ObjectMessage.
			isProviderES_ = GlobalSystem.isTopicProviderES();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
		 */
		public void onMessage(Message message) {
			try {
				Object obj;
				if (isProviderES_) {
					obj = message;
				} else {
					obj = ( ( ObjectMessage )message ).getObject();
				}
				// Payloads that are not SystemAlertEvent are dropped without notice.
				if (obj instanceof SystemAlertEvent) {
					SystemAlertEvent evt = ( SystemAlertEvent ) obj;
					if ( isMatch(evt) ) {
						// The source is the outer monitor, not this listener. The sequence number
						// counts only notifications actually sent.
						Notification notification = new Notification(
																		"GeneralSystemAlerts",
																		StandardGeneralSystemAlertMonitor.this,
																		seqNum_++,
																		System.currentTimeMillis(),
																		evt.getAlertId());
						notification.setUserData(evt.getData());
						sendNotification(notification);
					}
				}
			} catch ( JMSException ex ) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}

		void uninitialize()
		{
			try {
				// A failure to close is logged and not rethrown.
				subscriber_.close();
			} catch ( javax.jms.JMSException ex ) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}

		private TopicSubscriber subscriber_;
		private boolean isProviderES_;
		private long seqNum_ = 0;
	}
}
