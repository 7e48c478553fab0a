/*
 * Writes each JMX notification it receives to the info log as one line with its type and message,
 * e.g. "PRODUCTION TIME ENGINE MONITOR EVENT: type=T, message=M"; the handback is ignored.
 */
package com.zalrizo.eltrader.engine.mbean;

import com.zalrizo.jmx.NotificationHandlerBase;
import com.zalrizo.util.GlobalSystem;

import javax.management.Notification;

public class ProductionTimeEngineEventMonitor extends NotificationHandlerBase
{
	private static String NOTIFICATION_PREFIX = "PRODUCTION TIME ENGINE MONITOR EVENT: ";
	private static String TYPE_PREFIX = "type=";
	private static String MESSAGE_PREFIX = "message=";
	private static String SEPARATOR = ", ";
	
	public void handleNotification(Notification notification, Object handback)
	{
		GlobalSystem.getLogFacility().info().write(NOTIFICATION_PREFIX +
			TYPE_PREFIX + notification.getType() + SEPARATOR + MESSAGE_PREFIX + notification.getMessage());
	}
	
}
