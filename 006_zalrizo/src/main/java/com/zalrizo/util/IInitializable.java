/*
 * One-step setup from an XMLData configuration after construction.
 */
package com.zalrizo.util;

import com.zalrizo.util.xml.XMLData;

/**
 * An object set up from its XML configuration once it is created.
 */
public interface IInitializable
{
    public void initialize(XMLData data);
}
