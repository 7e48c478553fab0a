/*
 * Every operation takes the caller's UserTicket; components are addressed by a type and name pair,
 * and their properties travel as XMLData whether read or changed. The manager's own properties use
 * the same XMLData form.
 */
package com.zalrizo.util;

import com.zalrizo.util.xml.XMLData;

/**
 * Manages components by type and name: registers them and reads and changes their properties,
 * and its own.
 */
public interface IComponentManager
{
    public void registerComponent(UserTicket userTicket, String type, String name, XMLData componentInfo);

    public void unregisterComponent(UserTicket userTicket, String type, String name, XMLData componentInfo);

    public XMLData getComponentProperties(UserTicket userTicket, String type, String name);

    public void setComponentProperties(UserTicket userTicket, String type, String name, XMLData properties);

    public void setProperties(UserTicket userTicket, XMLData properties);

    public XMLData getProperties(UserTicket userTicket);
}
