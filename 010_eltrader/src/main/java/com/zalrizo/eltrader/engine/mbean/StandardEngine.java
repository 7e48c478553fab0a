/*
 * JMX MBean that watches engine connections and broadcasts notifications when they go up or down,
 * or are down during production time frames. initialize() builds the ObjectName, enables the
 * configured notification types and sets the connection-name pattern, which keeps one
 * EngineConnectionListener per matching connection. A configuration listener re-runs that matching
 * whenever the engine configuration changes. Each listener builds its notifications under the
 * notificationsSet_ lock, only for the types currently enabled, and sends them after leaving the
 * lock. Types can be enabled only if they appear in VALID_NOTIFICATIONS.
 */
package com.zalrizo.eltrader.engine.mbean;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionProdTimeMonitor;
import com.zalrizo.eltrader.engine.esevent.ELTConfigChangedEvent;
import com.zalrizo.eltrader.engine.util.ELTConnectionUpDownTrigger;
import com.zalrizo.eltrader.engine.util.ELTTimeFrames;
import com.zalrizo.jmx.IMBean;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

/**
 * This is the EL Trader Engine MBean.  It provides notifications which are defined 
 * in the valid notifications array.
 */
public class StandardEngine
	extends NotificationBroadcasterSupport
	implements IMBean, StandardEngineMBean
{
	/**
	 * Implemented by EngineConnectionListener, which hands itself to its
	 * ELTConnectionProdTimeMonitor.
	 */
	public interface IStatusWithinProdTimeNotifier {
		public Notification checkStatusWithinProdTime(boolean notifyAboutUpStatus, String reason);
		public void sendNotification (Notification notification);
	}
	
	public void initialize(XMLData configData)
		throws MalformedObjectNameException
	{
		/* Name -- Creates if not defined. */
		String name = configData.getAttributeStringValue("name", null);
		// Without an explicit name the ObjectName is built from the domain (default "MBeans") and
		// the required type, e.g. type "Engine" gives "MBeans:type=Engine".
		if (null == name)
		{
			String domain = configData.getAttributeStringValue("domain", "MBeans");
			/* "type" is required to be defined if name is not defined. */
			name = domain + ":type=" + configData.getAttributeStringValue("type");
		}
		// Bad syntax throws MalformedObjectNameException here, before the engine proxy check
		// below.
		name_ = new ObjectName(name);
		
		/* Is there an engine proxy running in this process? */
		if (null == ELTSystem.getEngineProxy())
			throw new IllegalStateException(
				"Unable to create MBean '" + name +
				"' because there is no engine proxy defined for this process");
		
		/* Add specified notifications. */
		String[] notificationList =
			configData.getAttributeArrayValue("notificationList", ",;\t|", true, null);
		// Each entry goes through addNotification, so one unknown name aborts initialize with
		// IllegalArgumentException, while duplicates are absorbed by the set.
		if ((null != notificationList) && (0 < notificationList.length)) {
			for (int i = notificationList.length - 1; 0 <= i; --i)
				addNotification(notificationList[i]);
			
		}
		
		/* Connection listener pattern.  Throws invalid argument if not a valid pattern. */
		setConnectionPattern(configData.getAttributeStringValue("connectionNamePattern"));
		
		// Registered after setConnectionPattern has done the first matching pass, so every later
		// configuration change re-syncs listeners against the current pattern and time frames.
		ELTSystem.getEngineProxy().addConfigurationListener(new IEventListener(){
			public void onEvent(Object event)
			{
				ELTConfigChangedEvent evt = (ELTConfigChangedEvent) event;
				/* Keep the engine MBean in synch with the configuration. */
				configureConnectionListeners();
			}
		});
	}

	public ObjectName getName()
	{
		return name_;
	}

	/**
	 * Return a list of all the available engine connection names.
	 * 
	 * @return Array of accessible connection names.
	 */
	public String[] getAllAccessibleConnections()
	{
		ELTConnectionName[] connections =
			ELTSystem.getEngineProxy().getConnectionNameList(UserTicket.getSystemTicket());
		// A null or empty list from the engine proxy yields an empty array, never null.
		if ((null != connections) && (0 < connections.length))
		{
			String[] names = new String[connections.length];
			for (int i = connections.length - 1; 0 <= i; --i)
				names[i] = connections[i].getName();
			return names;
		}
		return new String[0];
	}

	/**
	 * Return the list of connections that match the pattern defined for this mbean.
	 * @return Array of connection names.
	 */
	public String[] getMatchingConnections()
	{
		// Returns the shared array that configureConnectionListeners replaces, not a copy.
		return connectionNames_;
	}

	public synchronized void setConnectionPattern(String regularExpression)
	{
		// A null or empty expression clears the pattern, which makes every connection match.
		if ((null != regularExpression) && (0 < regularExpression.length()))
		{
			try
			{
				pattern_ = Pattern.compile(regularExpression);
			}
			catch (PatternSyntaxException ex)
			{
				GlobalSystem.getLogFacility().error().write(ex);
				// When compilation fails the old pattern stays in place and listeners are not
				// reconfigured.
				throw new IllegalArgumentException("Invalid regular expression " + regularExpression);
			}
		}
		else pattern_ = null;
		// Runs under this object's lock, so matching uses the pattern just set.
		configureConnectionListeners();
	}

	/**
	 * @return The regular expression that defines connection names that will be monitored.
	 */
	public String getConnectionPattern()
	{
		return (null != pattern_) ? pattern_.pattern() : null;
	}

	/**
	 * Will add connection listeners for new matching connections and remove
	 * listeners for connections that no longer match the pattern.
	 */
	public synchronized void configureConnectionListeners()
	{
		// Example: with connections FIX1 and OMS and pattern FIX.*, FIX1 gains a listener and OMS
		// is skipped; changing the pattern to OMS removes and stops FIX1's listener and adds one
		// for OMS. This flag records whether the map's key set changed.
		boolean resizeConnectionNameArray = false;
		ELTConnectionName[] allConnections =
			ELTSystem.getEngineProxy().getConnectionNameList(UserTicket.getSystemTicket());
		if ((null != allConnections) && (0 < allConnections.length))
		{
			for (int i = allConnections.length - 1; 0 <= i; --i)
			{
				// matches() requires the whole name to match, so FIX.* accepts FIX1 but a bare FIX
				// pattern does not.
				if ((!connectionStateListeners_.containsKey(allConnections[i].getName())) &&
					((null == pattern_) || (pattern_.matcher(allConnections[i].getName()).matches())))
				{
					connectionStateListeners_.put(allConnections[i].getName(),
						new EngineConnectionListener(allConnections[i]));
					resizeConnectionNameArray = true;
				}
				else if ((connectionStateListeners_.containsKey(allConnections[i].getName())) &&
					(null != pattern_) && (!pattern_.matcher(allConnections[i].getName()).matches()))
				{
					/* This can happen if the pattern changes. */
					EngineConnectionListener listener =
						connectionStateListeners_.remove(allConnections[i].getName());
					listener.stopListening();
					resizeConnectionNameArray = true;
				}
				
				// Every listener still in the map, new or old, has its production time frames
				// refreshed from the engine manager on each run, which is how configuration
				// changes reach the monitors.
				EngineConnectionListener listener = connectionStateListeners_.get(allConnections[i].getName());
				if(listener != null)
					listener.setProdTimeFrames(ELTSystem.getEngineProxy().getEngineManager().getConnectionProdTimeFrames(allConnections[i].getName()));
			}
		}
		// Only names in the current engine list are examined, so a listener leaves the map only
		// when its listed connection fails the pattern; the names array is rebuilt only when the
		// key set changed.
		if (resizeConnectionNameArray)
			connectionNames_ = connectionStateListeners_.keySet().toArray(
				new String[connectionStateListeners_.size()]);
	}

	public String[] getValidNotifications()
	{
		return VALID_NOTIFICATIONS;
	}

	public String[] getNotifications()
	{
		return notifications_;
	}

	/**
	 * Adds the specfied notification to this MBean's notification list.
	 * 
	 * @param notification
	 * @return True if added to the notification list.
	 */
	public boolean addNotification(String notification)
	{
		// Null or empty names and names outside VALID_NOTIFICATIONS throw
		// IllegalArgumentException; a valid name already enabled returns false.
		if ((null != notification) && (0 != notification.length()))
		{
			if (!isValidNotification(notification))
				throw new IllegalArgumentException(notification + " is an invalid notification for MBean " + getName());

			synchronized (notificationsSet_)
			{
				if (notificationsSet_.add(notification))
				{
					// A fresh array replaces notifications_ on each change, so getNotifications
					// readers never see one being filled.
					notifications_ = notificationsSet_.toArray(new String[notificationsSet_.size()]);
					return true;
				}
				return false;
			}
		}
		throw new IllegalArgumentException("Notification name cannot be null or empty string");
	}

	/**
	 * Removes the specified notification from this MBean's notification list.
	 * 
	 * @param notification
	 * @return True if removed from the notification list.
	 */
	public boolean rmvNotification(String notification)
	{
		// Same checks as addNotification; removing a valid name that is not enabled returns false.
		if ((null != notification) && (0 != notification.length()))
		{
			if (!isValidNotification(notification))
				throw new IllegalArgumentException(notification + " is an invalid notification for MBean " + getName());

			synchronized (notificationsSet_)
			{
				if (notificationsSet_.remove(notification))
				{
					notifications_ = notificationsSet_.toArray(new String[notificationsSet_.size()]);
					return true;
				}
				return false;
			}
		}
		throw new IllegalArgumentException("Notification name cannot be null or empty string");
	}

	protected static boolean isValidNotification(String notification)
	{
		// Exact, case-sensitive comparison against each entry of VALID_NOTIFICATIONS.
		for (int i = VALID_NOTIFICATIONS.length - 1; 0 <= i; --i)
			if (VALID_NOTIFICATIONS[i].equals(notification))
				return true;
		return false;
	}

	protected long getSeqNum()
	{
		// Post-increment, so the first notification gets 0; in this file it is reached only
		// through createNotification while notificationsSet_'s lock is held.
		return seqNum_++;
	}

	/* MBean attributes. */

	protected Set<String> notificationsSet_ = new HashSet<String>();
	/**
	 * Array view of notificationsSet_, replaced whole under that set's lock whenever the set
	 * changes.
	 */
	protected String[] notifications_ = new String[0];

	/**
	 * Keyed by connection name, with one listener per connection that matched the pattern.
	 */
	protected Map<String, EngineConnectionListener> connectionStateListeners_ =
		new HashMap<String, EngineConnectionListener>();

	/**
	 * Copy of connectionStateListeners_ keys, rebuilt only when that key set changes.
	 */
	protected String[] connectionNames_ = new String[0];
	/**
	 * Null means every connection matches.
	 */
	protected Pattern pattern_;

	protected long seqNum_ = 0;
	
	protected ObjectName name_;

	protected class EngineConnectionListener extends ELTConnectionUpDownTrigger implements IStatusWithinProdTimeNotifier
	{
		private ELTConnectionProdTimeMonitor connectionProdMonitor_;

		protected EngineConnectionListener(ELTConnectionName connectionName)
		{
			super(connectionName);
			
			// The monitor receives this listener as its IStatusWithinProdTimeNotifier.
			connectionProdMonitor_ = new ELTConnectionProdTimeMonitor(this,getConnectionName().getName());
			
			// Listening starts in the constructor, so a listener is live as soon as
			// configureConnectionListeners creates it.
			startListening();
		}
		
		protected void setProdTimeFrames(ELTTimeFrames timeFrames){
			// Creates the monitor on demand, which covers listeners built with the String
			// constructor, since that one does not create it.
			if(connectionProdMonitor_ == null)
				connectionProdMonitor_ = new ELTConnectionProdTimeMonitor(this, getConnectionName().getName());
			
			connectionProdMonitor_.setProdTimeFrames(timeFrames);
		}

		protected EngineConnectionListener(String connectionName)
		{
			super(connectionName);
			startListening();
		}

		@Override
		protected void up()
		{
			// Notifications are collected under the notificationsSet_ lock so enabled types and
			// sequence numbers stay consistent, then sent after releasing it; entries for disabled
			// types are null and get dropped.
			List<Notification> list = new ArrayList<Notification>();
			synchronized (notificationsSet_)
			{
				list.add(createNotification(
					"ConnectionIsUp",	getConnectionName() + " is up."));
				list.add(checkStatusWithinProdTime(true, null));
			}
			sendNotifications(list);
		}

		@Override
		protected void down(int reason)
		{
			List<Notification> list = new ArrayList<Notification>();
			String connectionName = getConnectionName().toString();
			String reasonName = getDefaultReasonName(reason);
			synchronized (notificationsSet_)
			{
				/* 2048: database error, 16: regular disconnect. */
				if(2048 == reason)
				{
					list.add(createNotification(
						"DataBaseError",
						connectionName + " " + reasonName));
				}
				else if (16 != reason)
				{
					list.add(createNotification(
						"UngracefulDisconnect",
						connectionName + " is down due to " + reasonName));
				}
				// ConnectionIsDown is added for every reason, after any reason-specific one:
				// reason 2048 yields DataBaseError then ConnectionIsDown, reason 16 only
				// ConnectionIsDown, any other reason UngracefulDisconnect then ConnectionIsDown.
				list.add(createNotification(
					"ConnectionIsDown",
					getConnectionName() + " is down. Reason: " + reasonName));
				list.add(checkStatusWithinProdTime(true, reasonName));
			}
			sendNotifications(list);
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode()
		{
			// Identity rests on the connection name alone, matching equals below.
			return getConnectionName().hashCode();
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			else if (obj instanceof EngineConnectionListener)
			{
				EngineConnectionListener peer = (EngineConnectionListener) obj;
				return getConnectionName().equals(peer.getConnectionName());
			}
			return false;
		}

		private Notification createNotification(String event, String details)
		{
			// Returns null for types not enabled; a sequence number is used up only when a
			// notification is actually created.
			if (notificationsSet_.contains(event))
			{
				return new Notification(
					event,
					StandardEngine.this,
					getSeqNum(),
					System.currentTimeMillis(),
					details);
			}
			return null;
		}

		private void sendNotifications(List<Notification> list)
		{
			for (Notification n : list)
			{
				if (n != null)
					sendNotification(n);
			}
		}

		public Notification checkStatusWithinProdTime(boolean notifyAboutUpStatus, String reason) {
			Notification result = null;
			
			synchronized (notificationsSet_) {
				// Outside the production time frames nothing is produced. Inside them a down
				// connection yields ConnectionIsDownDuringProductionTime with the reason, while an
				// up one yields ConnectionIsUpDuringProductionTime only when notifyAboutUpStatus
				// is true.
				if (connectionProdMonitor_.isTimeWithinFrames()) {
					boolean isStatusUp = isUp();
					if (!isStatusUp)
						result = createNotification("ConnectionIsDownDuringProductionTime",
							connectionProdMonitor_.createMessage(getConnectionName().getName(), false, reason));
					else if (notifyAboutUpStatus)
						result = createNotification("ConnectionIsUpDuringProductionTime",
							connectionProdMonitor_.createMessage(getConnectionName().getName(), true, null));
				}
			}
			
			return result;
		}
		
		public void sendNotification(Notification notification) {
			// Qualified with StandardEngine.this so the broadcast goes through the MBean's
			// NotificationBroadcasterSupport instead of calling this method again.
			StandardEngine.this.sendNotification(notification);
		}	
	}
}
