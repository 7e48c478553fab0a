package com.zalrizo.jmx;

import com.zalrizo.util.xml.XMLData;

import javax.management.Notification;

/**
 * Handles the notifications collected by its {@link MBeanListener}s; created by class name in
 * {@link JMXSystem} and registered under its name.
 */
public interface INotificationHandler
{
    public void initialize(XMLData configData);

    public String getName();

    public void processNotification(Notification notification, Object handback);
}
