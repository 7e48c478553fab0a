/*
 * Management interface for a monitor that exposes the regular expression selecting which system
 * alert ids become notifications, all of one type, GeneralSystemAlerts.
 */
package com.zalrizo.util.mbean;

/**
 * The management interface of <code>StandardGeneralSystemAlertMonitor</code>: the pattern of the
 * ids of the system alerts it turns into notifications.
 */
public interface StandardGeneralSystemAlertMonitorMBean
{
    /** The type of the notifications sent: one per matching system alert. */
    public static final String[] VALID_NOTIFICATIONS = {"GeneralSystemAlerts"};

    public String getAlertIdPattern();

    public void setAlertIdPattern(String regularExpression);
}
