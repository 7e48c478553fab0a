/*
 * Specification for the back summary table: a base table spec with no report references, a menu
 * configuration, and the name of the source view to bind to.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;

/**
 * The backend Summary Table View specification
 */
public class RPTBackSummaryTableViewSpec extends RPTBaseTableViewSpec
{
    private String sourceViewName;
    
    public RPTBackSummaryTableViewSpec(String name, Object metaDataIdentifier,
        IRPTTableSubViewSettings subViewSettings, IRPTMenuConfigProvider menuConfigProvider, String sourceViewName)
    {
        super(name, metaDataIdentifier, subViewSettings, IRPTReportReference.EMPTY_ARRAY);
        setMenuConfigProvider(menuConfigProvider);
        this.sourceViewName = sourceViewName;
    }
    
    public String getSourceViewName()
    {
        return sourceViewName;
    }

    /**
     * No uncorrectable parts are checked for this spec, so this never throws.
     */
    protected void checkUncorrectablePart() throws RPTViewStructureException
    {
        // NOP
    }    
}
