/*
 * Keeps statistics for a chain: its own counters inherited from RPTDefaultElementStats plus an
 * ordered list of per-subelement statistics that subclasses fill through the protected add and
 * clear methods. reset, the tab-separated header and data, and toString each walk that list by
 * index and combine the chain's own superclass output with each entry's output.
 */
package com.zalrizo.report.chainreport;

import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.RPTDefaultElementStats;
import com.zalrizo.report.util.RPTUtilityFunctions;

import java.util.ArrayList;

public class RPTChainReportStats 
         extends RPTDefaultElementStats
{
    //--------------------------------------------------------------------------------
    //                                  Data Members
    //--------------------------------------------------------------------------------
    private ArrayList elementStats_ = new ArrayList();
    //--------------------------------------------------------------------------------
    //                                  Methods
    //--------------------------------------------------------------------------------
    /**
     * Adds statistics of a subelement of the chain
     */
    protected final void addElmentStatistics(IRPTElementStats elementStats) 
    {
        // Entries keep insertion order and duplicates are allowed, so the same object added twice
        // is reset and printed twice.
        elementStats_.add(elementStats);
    }
    //--------------------------------------------------------------------------------
    protected final void resetElementStatistics() 
    {
        // Only empties the list; unlike reset, it does not reset the removed entries themselves.
        elementStats_.clear();
    }
    //--------------------------------------------------------------------------------
    public void reset()
    {
        // Resets the chain's own counters first, then each subelement in turn, while keeping the
        // list itself intact.
        super.reset();
        int count = getElementStatisticsCount();
        for (int i = 0; i < count; i++) 
        {
            getElementStatisticsAt(i).reset();
        }
    }
    //--------------------------------------------------------------------------------
    public final int getElementStatisticsCount() 
    {
        return elementStats_.size();
    }
    //--------------------------------------------------------------------------------
    public final IRPTElementStats getElementStatisticsAt(int index) 
    {
        return (IRPTElementStats)elementStats_.get(index);
    }
    //--------------------------------------------------------------------------------
    public String getTabSeparatedStatHeader() 
    {
        // With no subelements the header is just "Type\tSub"; otherwise the longest subelement
        // header wins, and on a tie the first one found is kept, e.g. lengths 10, 14, 14 pick the
        // first 14.
        String subHeader = "";
        int count = getElementStatisticsCount();
        for (int i = 0; i < count; i++) 
        {
            // The cast requires every entry to be an RPTDefaultElementStats, otherwise a
            // ClassCastException is thrown.
            String elementHeader = ((RPTDefaultElementStats)getElementStatisticsAt(i)).getTabSeparatedStatHeader();
            if (elementHeader.length() > subHeader.length()) 
            {
                subHeader = elementHeader;
            }
        }

        StringBuffer buf = new StringBuffer();
        buf.append("Type\tSub");
        buf.append(subHeader);
        return buf.toString();
    }
    //--------------------------------------------------------------------------------
    public String getTabSeparatedStatData() 
    {
        StringBuffer buf = new StringBuffer();
        // The chain's own row is prefixed with its element type and a tab, matching the "Type"
        // column.
        buf.append(getElementType());
        buf.append("\t");
        buf.append(super.getTabSeparatedStatData());

        int count = getElementStatisticsCount();
        for (int i = 0; i < count; i++) 
        {
            // Each subelement row is prefixed with the chain's element type, not the subelement's.
            buf.append(getElementType());
            buf.append("\t");
            buf.append(((RPTDefaultElementStats)getElementStatisticsAt(i)).getTabSeparatedStatData());
        }
        return buf.toString();
    }
    //--------------------------------------------------------------------------------
    /**
     * @return own statistics followed by indented subelement statistics
     */
    public String toString()
    {
        StringBuffer elementStatsBuffer = new StringBuffer();
        int count = getElementStatisticsCount();
        for (int i = 0; i < count; i++) 
        {
            elementStatsBuffer.append('\n');
            // String.valueOf turns a null entry into "null" instead of throwing.
            elementStatsBuffer.append(String.valueOf(getElementStatisticsAt(i)));
        }

        // Each entry text starts with a newline, and that joined text is passed to indentString
        // with four spaces.
        return super.toString() + "\n  Subelement statistics:" + 
               RPTUtilityFunctions.indentString(elementStatsBuffer.toString(), "    ");
    }
    //--------------------------------------------------------------------------------
    public static void main(String args[]) 
    {
        // Demo that prints a chain holding two default subelement statistics.
        RPTChainReportStats stats = new RPTChainReportStats();
        stats.addElmentStatistics(new RPTDefaultElementStats());
        stats.addElmentStatistics(new RPTDefaultElementStats());
        System.out.println("\n" + stats);
    }

}
