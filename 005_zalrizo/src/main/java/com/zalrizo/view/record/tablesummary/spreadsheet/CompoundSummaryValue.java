/*
 * Holds one summary cell's selection value and total value, plus a flag for whether both are shown
 * together. The boolean constructor creates two instances that point at each other. getInstance
 * writes the given values into that partner and returns it, so every call hands back the same
 * object with its fields overwritten. A caller that keeps a result must copy it, as the renderer
 * does through set. toString joins the two values, showing "N/A" for empty ones in double mode.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

public class CompoundSummaryValue implements Cloneable
{
    public static final String DELIMITER = "; ";

    private boolean doubleSummary;
    private Object selectionValue;
    private Object totalValue;
    /**
     * Linked both ways by the boolean constructor; it stays null for instances built by the copy
     * constructor.
     */
    private CompoundSummaryValue pairedValue;
    

    /**
     * Used only to create the partner; the boolean constructor then fills in the partner's flag
     * and back link.
     */
    private CompoundSummaryValue()
    {
    }
    
    /**
     * Copies the flag and both values through set; the partner link is not copied.
     */
    public CompoundSummaryValue(CompoundSummaryValue source)
    {
        set(source);
    }

    public CompoundSummaryValue(boolean doubleSummary)
    {
        this.doubleSummary = doubleSummary;
        this.pairedValue = new CompoundSummaryValue();
        pairedValue.doubleSummary = doubleSummary;
        pairedValue.pairedValue = this;
    }
    
    /**
     * Overwrites and returns the partner rather than allocating, so two calls return the same
     * object holding only the latest values.
     */
    public CompoundSummaryValue getInstance(Object totalValue, Object selectionValue)
    {
        pairedValue.totalValue = totalValue;
        pairedValue.selectionValue = selectionValue;
        return pairedValue;
    }
    
    public void set(CompoundSummaryValue value)
    {
        doubleSummary = value.doubleSummary;
        selectionValue = value.selectionValue;
        totalValue = value.totalValue;
    }

    public void setSelectionValue(Object selectionValue)
    {
        this.selectionValue = selectionValue;
    }

    public void setTotalValue(Object totalValue)
    {
        this.totalValue = totalValue;
    }

    public Object getSelectionValue()
    {
        return selectionValue;
    }

    public Object getTotalValue()
    {
        return totalValue;
    }
    public boolean isDoubleSummary()
    {
        return doubleSummary;
    }
    /**
     * Returns selectionValue while CompoundSummaryRenderer.RenderingSelection_ is true, and
     * totalValue otherwise.
     */
    Object getRendererValue()
    {
        return  CompoundSummaryRenderer.RenderingSelection_ ? selectionValue : totalValue;
    }
 
    public boolean isNull()
    {
        return totalValue == null && selectionValue == null;
    }
    
    @Override
    public String toString()
    {
        return toString(selectionValue, totalValue, doubleSummary);
    }

    public static String toString(Object selectionValue, Object totalValue, boolean doubleSummary)
    {
        // The delimiter is placed only in double mode. For example, selection 5 and a null total
        // give "5; N/A". In single mode, a null selection with total 7 gives "7".
        return valueToString(selectionValue, doubleSummary) + (doubleSummary ? DELIMITER : "") + valueToString(totalValue, doubleSummary);
    }

    static String valueToString(Object value, boolean doubleSummary)
    {
        // A null value or an empty string becomes "N/A" in double mode and "" otherwise. Any other
        // value uses its own toString.
        return value == null || value instanceof String && ((String)value).isEmpty() ? (doubleSummary ? "N/A" : "") : value.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone makes a shallow copy, so the clone shares the same partner object, whose
        // back link still points at the original.
        return super.clone();
    }
    
}
