package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.util.UserTicket;

import javax.swing.table.TableModel;

/**
 * Table model interface for listing of the reports managed by a report manager.
 * 
 */
public interface IRPTReportList extends TableModel
{
    /**
     * Returns list of report names.
     * @return list of report names.
     */
    String[] getReportNames();
    
    /**
     * Returns report by the specified report name. This can be called only for the
     * reports which are still in the list (i.e. not deleted).
     * @param reportName the report name.
     * @return report or <code>null</code> if name not found.
     */
    IRPTReport getReport(String reportName);
    
    /**
     * Returns report name at the specified index. Index must specify a report that is still
     * in the list (i.e. not deleted).
     * @param index the index for the report. The index may not specify valid report instance.
     * @return report name or <code>null</code> if index not in range.
     */
    String getReportName(int index);
    
    /**
     * Adds new report using the specified report spec, if allowed.
     * @param spec the specification used to create the report.
     */
    void addReport(IRPTReportSpec spec);

    /**
     * Removes the specified report, if allowed.
     * @param reportName the report name to remove.
     * @throws RPTReportRegistrationException if report could not be removed.
     */
    void removeReport(String reportName) throws RPTReportRegistrationException;

    /**
     * Returns the lits of users that use the report.
     * @param reportName the report name for which the user list should be retrieved.
     * @return list of users or <code>null</code> if report cannot be found or
     *      no users use the report.
     */
    UserTicket[] getReportUsers(String reportName);
}
