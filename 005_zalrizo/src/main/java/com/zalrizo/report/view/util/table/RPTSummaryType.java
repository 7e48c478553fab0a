/*
 * Two summary kinds, each printing as its label rather than its constant name.
 */
package com.zalrizo.report.view.util.table;

public enum RPTSummaryType
{
    REGULAR("Regular"),
    PIVOT("Pivot");
    
    private String label;
    
    private RPTSummaryType(String label)
    {
        this.label = label;
    }
    
    @Override
    public String toString()
    {
        return label;
    }

    /**
     * Accepts either the label or the constant name, case-sensitively. For example, "Pivot" and
     * "PIVOT" give PIVOT, while "pivot" gives null, as does any other unmatched text.
     */
    public static RPTSummaryType valueOfExtended(String summaryTypeText) 
    {
        RPTSummaryType result = null;
        // a missing text means the regular summary type
        if (summaryTypeText == null || REGULAR.toString().equals(summaryTypeText)
            || REGULAR.name().equals(summaryTypeText))
        {
            result = REGULAR;
        }
        else if (PIVOT.toString().equals(summaryTypeText) || PIVOT.name().equals(summaryTypeText))
        {
            result = PIVOT;
        }
        return result;
    }
}
