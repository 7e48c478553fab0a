/*
 * Adds an XML-driven initialize step to the JMX NotificationFilter, whose isNotificationEnabled
 * decides which notifications pass.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.xml.XMLData;

import javax.management.NotificationFilter;

/**
 * Notification filter of an {@link MBeanListener}, created by class name and configured from its
 * XML.
 */
public interface INotificationFilter extends NotificationFilter
{
    public void initialize(XMLData configData);
}
