package com.zalrizo.appadmin.mbean;

import java.io.IOException;

/**
 * Management interface of {@link StandardAppAdmin}: runs console commands and selects the
 * AppAdmin notifications it emits.
 */
public interface StandardAppAdminMBean
{
    public String issueCommand(String command) throws IOException;

    public String[] getValidNotifications();

    public String[] getNotifications();

    public boolean addNotification(String notification);

    public boolean rmvNotification(String notification);

    public void setProcessPattern(String regularExpression);

    public String getProcessPattern();
}
