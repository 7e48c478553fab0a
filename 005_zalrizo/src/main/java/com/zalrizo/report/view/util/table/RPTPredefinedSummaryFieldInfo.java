/*
 * Describes a summary field by identifier and exposed flag, kept by RPTAbstractSummaryFieldInfo,
 * plus an optional meta-data name. Every constructor chains to the three-argument form, either
 * copying identifier and flag from another IRPTSummaryFieldInfo or taking them directly.
 */
package com.zalrizo.report.view.util.table;

public class RPTPredefinedSummaryFieldInfo extends RPTAbstractSummaryFieldInfo
{
    private String metaDataName;

    /**
     * Copies only identifier and exposed flag from the source; the meta-data name is left null.
     */
    public RPTPredefinedSummaryFieldInfo(IRPTSummaryFieldInfo summaryInfo)
    {
        this(summaryInfo.getIdentifier(), summaryInfo.isExposed());
    }

    public RPTPredefinedSummaryFieldInfo(IRPTSummaryFieldInfo summaryInfo, String metaDataName)
    {
        this(summaryInfo.getIdentifier(), summaryInfo.isExposed(), metaDataName);
    }

    public RPTPredefinedSummaryFieldInfo(String identifier, boolean exposed)
    {
        this(identifier, exposed, null);
    }

    public RPTPredefinedSummaryFieldInfo(String identifier, boolean exposed, String metaDataName)
    {
        super(identifier, exposed);
        this.metaDataName = metaDataName;
    }

    public String getMetaDataName()
    {
        return this.metaDataName;
    }
}
