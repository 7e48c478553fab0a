/*
 * A component names itself by type and name and applies property changes sent as XML on behalf of
 * a user ticket.
 */
package com.zalrizo.util;

import com.zalrizo.util.xml.XMLData;

/**
 * A component of a component manager, known by its type and name, whose properties can be changed.
 */
public interface IComponentBase
{
    public String getComponentType();

    public String getComponentName();

    public void setComponentProperties(UserTicket userTicket, XMLData changeRequest);
}
