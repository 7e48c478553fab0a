/*
 * Follows the JMX standard MBean naming rule (class StandardAppAdmin, interface
 * StandardAppAdminMBean), so the getters become attributes: ValidNotifications and Notifications
 * are read-only and ProcessPattern is read-write. The remaining methods are exposed as operations.
 */
package com.zalrizo.appadmin.mbean;

import java.io.IOException;

/**
 * Management interface of {@link StandardAppAdmin}: runs console commands and selects the
 * AppAdmin notifications it emits.
 */
public interface StandardAppAdminMBean
{
    /**
     * Notifications sent when a process becomes unavailable or ready.
     */
    public static final String[] VALID_NOTIFICATIONS = {"ProcessIsDown", "ProcessIsUp"};

    public String issueCommand(String command) throws IOException;

    public String[] getValidNotifications();

    public String[] getNotifications();

    public boolean addNotification(String notification);

    public boolean rmvNotification(String notification);

    /**
     * Takes a regular expression string that is stored as the ProcessPattern attribute.
     */
    public void setProcessPattern(String regularExpression);

    public String getProcessPattern();
}
