package com.zalrizo.report.view.framework;

/**
 * Interface for report manager dependent lists of reports.
 * 
 */
public interface IRPTManagerContentList
{
    /**
     * Returns list of manager names.
     * @return list of manager names.
     */
    String[] getManagerNames();
    
    /**
     * Returns the report list.
     * @param managerName the manager name.
     * @return the report list.
     */
    IRPTReportList getReportList(String managerName);
}
