package com.zalrizo.recorddata.mbean;

import com.zalrizo.jmx.IMBean;
import com.zalrizo.recorddata.event.RDFeedDisconnectedEvent;
import com.zalrizo.recorddata.event.RDFeedEvent;
import com.zalrizo.recorddata.event.RDFeedReconnectedEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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

/**
 * The <code>StandardDataFeedMonitor</code> implements a data feed
 * monitor that produces notifications for data feed events that
 * occur.
 *
 */
public class StandardDataFeedMonitor extends NotificationBroadcasterSupport
	implements IMBean, StandardDataFeedMonitorMBean
{

	///
	/// IMBean methods.
	///

	/**
	 * Initializes this monitor. ConfigData root is expected
	 * to be the 'MBean' element.
	 */
	public void initialize (XMLData configData) throws MalformedObjectNameException
	{
		// Determine the ObjectName for this MBean.
		String name = configData.getAttributeStringValue("name", null);
		// Without a "name" attribute the name is built from "domain" (default "MBeans") and
		// "type"; for example, type "FeedMonitor" with no domain gives "MBeans:type=FeedMonitor".
		if (null == name) {
			String domain = configData.getAttributeStringValue("domain", "MBeans");
			name = domain + ":type=" + configData.getAttributeStringValue("type");
		}
		name_ = new ObjectName(name);

		// Entries may be split by comma, semicolon, tab or bar. Any entry not in
		// VALID_NOTIFICATIONS makes addNotification throw, which stops initialize.
		String[] notificationList = configData.getAttributeArrayValue(
			"notificationList", ",;\t|",
			// trim what has to be trimmed to make it valid,
			true,
			// default to null.
			null
		);

		if ( (null != notificationList) && (0 < notificationList.length) ) {
			// Order does not matter because names are kept in a HashSet.
			for (int i = notificationList.length - 1; 0 <= i; i--) {
				addNotification(notificationList[i]);
			}
		}

		String[] dataFeedNameList = configData.getAttributeArrayValue(
			"dataFeedNameList", ",;\t|",
			// trim what has to be trimmed to make it valid,
			true
		);

		if ( (null != dataFeedNameList) && (0 < dataFeedNameList.length) ) {
			for (int i = dataFeedNameList.length - 1; 0 <= i; i--) {
				// Each name added here subscribes a listener to its admin topic straight away.
				addDataFeedName(dataFeedNameList[i]);
			}
		}
	}

	/**
	 * Returns the name of this MBean. If this MBean is registered with
	 * the MBeanServer, then the result is the same MBeanObject which
	 * was used for its registration. This method implements the MBean
	 * interface for use with or without an MBeanServer.
	 *
	 * @return The name of this MBean.
	 */
	public ObjectName getName ()
	{
		return name_;
	}


	///
	/// StandardDataFeedMonitorMBean methods.
	///

	/**
	 * Returns an array of <code>String</code>s containing all the
	 * registered data feed names.
	 *
	 * @return All the registered data feed names.
	 */
	public String[] getDataFeedNames ()
	{
		// A new array is built on every add or remove rather than changing the old one, so an
		// array already returned does not change afterwards.
		return dataFeedNames_;
	}

	/**
	 * Adds a data feed name to the collection of data feed names to
	 * listen to. The <code>dataFeedName</code> must not be
	 * <code>null</code> and cannot be <code>""</code>.
	 *
	 * @param  dataFeedName The data feed name to be added.
	 *
	 * @return Whether the data feed name was successfully added or
	 *         not.
	 */
	public synchronized boolean addDataFeedName (String dataFeedName)
	{
		if ( (null == dataFeedName) || (0 == dataFeedName.length()) ) {
			throw new IllegalArgumentException(
				"Data feed name cannot be null or empty string"
			);
		}

		// The name is added to the set after the listener is created, and the listener's
		// constructor throws IllegalStateException if the subscription fails.
		if (!dataFeedNameSet_.contains(dataFeedName)) {
			// One listener per name: a duplicate name returns false before a second subscriber is
			// created.
			listeners_.put(
				dataFeedName, new DataFeedAdminListener(dataFeedName)
			);
			dataFeedNameSet_.add(dataFeedName);
			dataFeedNames_ = (String[])(dataFeedNameSet_.toArray(
				new String[dataFeedNameSet_.size()]
			));
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Removes the incoming data feed from the collection of data feeds
	 * to listen to. The <code>dataFeedName</code> must not be
	 * <code>null</code> and cannot be <code>""</code>.
	 *
	 * @param  dataFeedName The data feed name to be removed.
	 *
	 * @return Whether the data feed name was successfully removed or
	 *         not.
	 */
	public synchronized boolean rmvDataFeedName (String dataFeedName)
	{
		if ( (null == dataFeedName) || (0 == dataFeedName.length()) ) {
			throw new IllegalArgumentException(
				"Data feed name cannot be null or empty string"
			);
		}

		if (dataFeedNameSet_.remove(dataFeedName)) {
			dataFeedNames_ = (String[])(dataFeedNameSet_.toArray(
				new String[dataFeedNameSet_.size()]
			));
			DataFeedAdminListener listener = (DataFeedAdminListener)(
				listeners_.remove(dataFeedName)
			);
			// Close failures are only logged, so the name is still reported as removed.
			listener.uninitialize();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns an array of <code>String</code>s containing all the
	 * valid notification types of this MBean.
	 *
	 * @return All the valid notification types.
	 */
	public String[] getValidNotifications()
	{
		return VALID_NOTIFICATIONS;
	}

	/**
	 * Returns an array of <code>String</code>s containing all the
	 * notifications registered.
	 *
	 * @return All the notifications registered.
	 */
	public String[] getNotifications()
	{
		return notifications_;
	}

	/**
	 * Adds a notification type to the collection of notification to
	 * listen to. The notification must not be <code>null</code> and
	 * cannot be <code>""</code>.
	 *
	 * @param  notification The notification to be added.
	 *
	 * @return Whether the notification was successfully added or not.
	 */
	public synchronized boolean addNotification (String notification)
	{
		if ( (null == notification) || (0 == notification.length()) ) {
			throw new IllegalArgumentException(
				"Notification name cannot be null or empty string"
			);
		}

		// The name must match a VALID_NOTIFICATIONS entry exactly, including case.
		if (!isValidNotification(notification)) {
			throw new IllegalArgumentException(
				notification + " is an invalid notification for MBean " + getName()
			);
		}

		if (notificationsSet_.add(notification)) {
			notifications_ = (String[])(notificationsSet_.toArray(
				new String[notificationsSet_.size()]
			));
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Removes the incoming notification from the collection of
	 * notifications to listen to. The notification must not be
	 * <code>null</code> and cannot be <code>""</code>.
	 *
	 * @param  notification The notification to be removed.
	 *
	 * @return Whether the notification was successfully removed or
	 *         not.
	 */
	public synchronized boolean rmvNotification (String notification)
	{
		if ( (null == notification) || (0 == notification.length()) ) {
			throw new IllegalArgumentException(
				"Notification name cannot be null or empty string"
			);
		}

		// An unknown name throws here instead of returning false, the same as in addNotification.
		if (!isValidNotification(notification)) {
			throw new IllegalArgumentException(
				notification + " is an invalid notification for MBean " + getName()
			);
		}

		if (notificationsSet_.remove(notification)) {
			notifications_ = (String[])(notificationsSet_.toArray(
				new String[notificationsSet_.size()]
			));
			return true;
		} else {
			return false;
		}
	}


	///
	/// Operations
	///

	/**
	 * Determines if this listener is interested in the incoming event
	 * according to the rules set in this MBean master.
	 *
	 * @param  evt The incoming event.
	 *
	 * @return Whether the incoming <code>evt</code> matches the rules
	 *         set by this MBean master.
	 */
	protected boolean isMatch (RDFeedEvent evt)
	{
		// An empty name set matches events from any data feed.
		return (dataFeedNameSet_.isEmpty() || dataFeedNameSet_.contains(evt.getName()));
	}

	/**
	 * Returns the next sequence number to be used with new
	 * notifications.
	 *
	 * @return The next sequence number.
	 */
	protected long getSeqNum ()
	{
		// Starts at 0. The only caller in this class, onMessage, holds this object's monitor, so
		// increments from different listeners do not interleave.
		return seqNum_++;
	}

	/**
	 * Determines if the notification is valid or not.
	 *
	 * @param  notification The notification to be checked on.
	 *
	 * @return Whether the notification is valid or not.
	 */
	protected static boolean isValidNotification (String notification)
	{
		for (int i = VALID_NOTIFICATIONS.length - 1; 0 <= i; i--) {
			if (VALID_NOTIFICATIONS[i].equals(notification)) {
				return true;
			}
		}
		return false;
	}

	///
	/// Data members.
	///

	protected ObjectName name_;

	protected long seqNum_ = 0;

	protected Set notificationsSet_ = new HashSet();
	protected String[] notifications_ = new String[0];

	protected Set dataFeedNameSet_ = new HashSet();
	protected String[] dataFeedNames_ = new String[0];

	/** Map between data feed name and listener. */
	protected Map listeners_ = new HashMap();

	///
	/// Helper classes and interfaces.
	///

	/**
	 * Helper class used to listen on the administrative channel for
	 * admin events for a specific data feed name (cartridge name).
	 *
	 */
	protected class DataFeedAdminListener implements MessageListener
	{

		///
		/// Constructor.
		///

		/**
		 * Instantiates an administrative data feed listener with the data
		 * feed name and subscribes it to the admin event topic.
		 */
		DataFeedAdminListener (String facilityName)
		{
			// Create a subscriber to the facility name admin event topic.
			TopicSession session = GlobalSystem.getDefaultTopicSession();
			try {
				// Each feed has its own admin topic; feed "Feed1" listens on
				// "Feed1::event::admin".
				Topic topic = session.createTopic(facilityName + "::event::admin");
				subscriber_ = session.createSubscriber(topic);
				subscriber_.setMessageListener(this);
			} catch (JMSException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
				throw new IllegalStateException(
					StandardDataFeedMonitor.this.getClass() +
						" cannot create data feed admin listener"
				);
			}
			// Set after the listener is registered, so a message delivered before this line is
			// read with the flag still false.
			isProviderES_ = GlobalSystem.isTopicProviderES();
		}

		///
		/// MessageListener methods.
		///

		public void onMessage (Message message)
		{
			try {
				Object event;
				// With the ES provider the message is the event itself; otherwise the event is the
				// ObjectMessage payload.
				if (isProviderES_) {
					event = message;
				} else {
					event = ((ObjectMessage)message).getObject();
				}

				Notification notification = null;
				// The sets and the sequence counter are read under the monitor's lock, the same
				// lock the add and remove methods hold.
				synchronized (StandardDataFeedMonitor.this) {
					/**
					 * Determine if there is a notification to fire according to
					 * the incoming event.
					 */
					if (
						(null == notification) &&
						(event instanceof RDFeedDisconnectedEvent) &&
						notificationsSet_.contains("DataFeedDisconnected")
					) {
						RDFeedDisconnectedEvent evt = (RDFeedDisconnectedEvent)event;
						if (StandardDataFeedMonitor.this.isMatch(evt)) {
							notification = new Notification(
								"DataFeedDisconnected",
								StandardDataFeedMonitor.this,
								getSeqNum(),
								System.currentTimeMillis(),
								evt.getName() + " has disconnected."
							);
						}

					}
					// The null check on notification means one message fires at most one
					// notification.
					if (
						(null == notification) &&
						(event instanceof RDFeedReconnectedEvent) &&
						notificationsSet_.contains("DataFeedReconnected")
					) {
						RDFeedReconnectedEvent evt = (RDFeedReconnectedEvent)event;
						if (StandardDataFeedMonitor.this.isMatch(evt)) {
							notification = new Notification(
								"DataFeedReconnected",
								StandardDataFeedMonitor.this,
								getSeqNum(),
								System.currentTimeMillis(),
								evt.getName() + " has reconnected."
							);
						}
					}
				}

				// Sent after the lock is released, so notification listeners run without the
				// monitor's lock held.
				if (null != notification) {
					sendNotification(notification);
				}
			} catch (JMSException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}

		void uninitialize ()
		{
			try {
				subscriber_.close();
			} catch (JMSException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}

		///
		/// Data members.
		///

		/** The administrative channel subscriber. */
		private TopicSubscriber subscriber_;

		/**
		 * Whether the topic provider is ES, in which case the message
		 * itself is the event.
		 */
		private boolean isProviderES_;

	}

}
