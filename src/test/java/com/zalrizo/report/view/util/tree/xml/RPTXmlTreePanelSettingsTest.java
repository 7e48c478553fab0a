package com.zalrizo.report.view.util.tree.xml;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.view.util.tree.IRPTLevelTableSettings;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;

import org.junit.Test;

/**
 * Tree panel settings read back as saved: a level saved while the panel had no summary metadata
 * carries no summary location and mode, and loads with the defaults of a new level.
 */
public class RPTXmlTreePanelSettingsTest
{
    @Test
    public void levelSavedWithoutSummaryLoadsWithTheDefaultSummary() throws Exception
    {
        IRPTLevelTableSettings level = new RPTXmlTreePanelSettings().loadOneLevelSettings(
            XMLData.valueOf("<Level id=\"BySymbol\" verticalScrollValue=\"0\" horizontalScrollValue=\"0\""
                + " filterExpression=\"\" quickFilterExpression=\"\" showLevelColumn=\"true\"/>"), "BySymbol", null);
        assertEquals(SummaryLocation.SOUTH, level.getSummaryLocation());
        assertEquals(SummaryMode.TOTAL_ONLY, level.getSummaryMode());
    }
}
