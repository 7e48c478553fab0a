/*
 * Exposes through JMX which connections the engine watches, picked by a pattern, and which of the
 * fixed set of notification names are enabled for them.
 */
package com.zalrizo.eltrader.engine.mbean;

/**
 * JMX management interface of {@link StandardEngine}: the connections watched and the
 * notifications sent about them.
 */
public interface StandardEngineMBean {

	/**
	 * The notifications the engine can send about its connections.
	 */
	public static final String[] VALID_NOTIFICATIONS = {
		"ConnectionIsUp",
		"ConnectionIsDown",
		"UngracefulDisconnect",
		"DataBaseError",
		"ConnectionIsUpDuringProductionTime",
		"ConnectionIsDownDuringProductionTime"
	};

	public String[] getAllAccessibleConnections();

	public String[] getMatchingConnections();

	/**
	 * The argument is a regular expression, which getConnectionPattern reads back.
	 */
	public void setConnectionPattern(String regularExpression);

	public String getConnectionPattern();

	public void configureConnectionListeners();

	public String[] getValidNotifications();

	public String[] getNotifications();

	public boolean addNotification(String notification);

	public boolean rmvNotification(String notification);
}
