/*
 * Configuration of an auditor that can be read from and written to XMLData and cloned. It holds
 * the resource of the report specification, the list of report managers and the logging facility
 * name.
 */
package com.zalrizo.util.audit;

import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.xml.XMLData;

/**
 * The configuration of an auditor; it creates the auditor.
 */
public interface IAuditorConfigSpec extends IExternalizable, Cloneable
{
    public void initialize(XMLData configData);

    public String getReportSpecResource();

    public void setReportSpecResource(String reportSpecResource);

    public String[] getReportManagerList();

    public void setReportManagerList(String[] reportManagerList);

    public String getLoggingFacilityName();

    public void setLoggingFacilityName(String loggingFacilityName);

    /**
     * Building the auditor can fail with the report's structure or access exception, so callers
     * must handle both.
     */
    public IAuditor createAuditor() throws RPTElementStructureException, RPTAccessException;

    public Object clone();

    public XMLData toXMLData();

    public XMLData toXMLData(XMLData dataCarrier);
}
