package com.zalrizo.report.view.config;

import com.zalrizo.report.IRPTReportReference;

import java.util.Map;

/**
 * Names the resource holding a view spec and the resources of the reports it references.
 */
public interface IRPTViewSpecResourcesInfo
{
    public String getViewSpecResourceName();

    public String getSourceReportResourceName(IRPTReportReference rptRef);

    /**
     * Returns a map where the key is a report reference and the value is its resourceName.
     * @return a map where the key is a report reference and the value is its resourceName.
     */
    public Map getSourceReportNamesMap();
}
