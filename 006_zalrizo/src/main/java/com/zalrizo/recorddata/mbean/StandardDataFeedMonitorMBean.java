package com.zalrizo.recorddata.mbean;

/**
 * Management interface of {@link StandardDataFeedMonitor}: selects the data feeds and the
 * notifications it emits for them.
 */
public interface StandardDataFeedMonitorMBean
{
	public String[] getDataFeedNames ();

	public boolean addDataFeedName (String dataFeedName);

	public boolean rmvDataFeedName (String dataFeedName);

	public String[] getValidNotifications ();

	public String[] getNotifications ();

	public boolean addNotification (String notification);

	public boolean rmvNotification (String notification);
}
