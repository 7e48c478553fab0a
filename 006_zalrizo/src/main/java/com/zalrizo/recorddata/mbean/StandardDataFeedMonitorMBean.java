/*
 * Exposes two editable string lists, data feed names and chosen notifications, alongside
 * VALID_NOTIFICATIONS, the fixed set getValidNotifications offers; the add and rmv calls return a
 * boolean result.
 */
package com.zalrizo.recorddata.mbean;

/**
 * Management interface of {@link StandardDataFeedMonitor}: selects the data feeds and the
 * notifications it emits for them.
 */
public interface StandardDataFeedMonitorMBean
{
	/**
	 * Notifications sent when a data feed disconnects or reconnects.
	 */
	public static final String[] VALID_NOTIFICATIONS = {"DataFeedDisconnected", "DataFeedReconnected"};

	public String[] getDataFeedNames ();

	public boolean addDataFeedName (String dataFeedName);

	public boolean rmvDataFeedName (String dataFeedName);

	public String[] getValidNotifications ();

	public String[] getNotifications ();

	public boolean addNotification (String notification);

	public boolean rmvNotification (String notification);
}
