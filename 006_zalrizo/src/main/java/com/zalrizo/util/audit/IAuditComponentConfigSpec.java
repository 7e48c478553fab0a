/*
 * Configuration of an audit component that can be read from and written to XMLData, cloned, and
 * holds the auditor configuration; createAuditComponent builds the component from it.
 */
package com.zalrizo.util.audit;

import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.xml.XMLData;

/**
 * The configuration of an audit component; it creates the component.
 */
public interface IAuditComponentConfigSpec extends IExternalizable, Cloneable
{
    public void initialize(XMLData configData);

    public IAuditorConfigSpec getAuditorConfigSpec();

    public void setAuditorConfigSpec(IAuditorConfigSpec auditorConfigSpec);

    public IAuditComponent createAuditComponent();

    public Object clone();

    public XMLData toXMLData();

    /**
     * Writes into the given carrier instead of a new XMLData.
     */
    public XMLData toXMLData(XMLData dataCarrier);
}
