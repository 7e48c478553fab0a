/*
 * Two-stage notification sink: processNotification receives incoming notifications with their
 * handback objects, and handleNotification does the handling for those that pass. initialize reads
 * the XML configuration and may fail on a bad object name, an I/O error or a missing MBean
 * instance.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.xml.XMLData;

import java.io.IOException;

import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;

/**
 * Handles the notifications collected by its {@link MBeanListener}s; created by class name in
 * {@link JMXSystem} and registered under its name.
 */
public interface INotificationHandler
{
    public void initialize(XMLData configData)
                    throws MalformedObjectNameException, IOException, InstanceNotFoundException;

    public String getName();

    public void processNotification(Notification notification, Object handback);

    /**
     * Handles a notification that passed the handler's regulation.
     */
    public void handleNotification(Notification notification, Object handback);
}
