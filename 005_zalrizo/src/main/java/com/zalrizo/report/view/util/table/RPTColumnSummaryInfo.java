package com.zalrizo.report.view.util.table;

import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;

/**
 * The column summary info.
 */
public class RPTColumnSummaryInfo implements IRPTColumnSummaryInfo 
{
    /**
     * Constructs this info. 
     */
    public RPTColumnSummaryInfo()
    {
        // A null location makes the default info report its summary as hidden, with no summary
        // columns.
        this(null, SummaryMode.TOTAL_ONLY, new String[0]);
    }
    
    /**
     * Constructs this info from the specified data. 
     *
     * @param location The summary location.
     * @param mode The summary mode.
     * @param columns The column keys
     */
    public RPTColumnSummaryInfo(SummaryLocation location, SummaryMode mode, String[] columns)
    {
        summaryLocation_ = location;
        summaryMode_ = mode;
        // The array is stored as given, without copying, so later changes by the caller show
        // through getColumns().
        summaryColumns_ = columns;
    }

    /**
     * Constructs the info from another.
     *
     * @param info The info to be copied.
     */
    public RPTColumnSummaryInfo(IRPTColumnSummaryInfo info)
    {
        if (info == null)
        {
            throw new IllegalArgumentException("Null cannot be copied.");
        }
        
        summaryLocation_ = info.getLocation();
        summaryMode_ = info.getSummaryMode();
        // The columns array is taken as returned by the source info, not copied.
        summaryColumns_ = info.getColumns();
    }
    
    /**
     * @see com.zalrizo.report.view.util.table.IRPTColumnSummaryInfo#getColumns()
     */
    public String[] getColumns()
    {
        return summaryColumns_;
    }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTColumnSummaryInfo#isSummaryVisible()
     */
    public boolean isSummaryVisible()
    {
        // Visibility is decided only by whether a location is set, so there is no separate
        // visibility flag to keep in step.
        return summaryLocation_ != null;
    }
    
    /**
     * @see com.zalrizo.report.view.util.table.IRPTColumnSummaryInfo#getLocation()
     */
    public SummaryLocation getLocation()
    {
        return summaryLocation_;
    }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTColumnSummaryInfo#getSummaryMode()
     */
    public SummaryMode getSummaryMode()
    {
        return summaryMode_;
    }

    /**
     * The summary location.
     */
    protected SummaryLocation summaryLocation_;

    /**
     * The summary mode.
     */
    protected SummaryMode summaryMode_;

    /**
     * The summary columns.
     */
    protected String[] summaryColumns_;
}
