/*
 * Builds saved settings for three series, the first being the X field, and passes them twice
 * through a plot series page. Each pass restores the settings into a new page and stores that page
 * into fresh properties. The test then checks that the two remaining series keep their colours
 * after the second pass, so the hidden first field must not shift or drop the settings that follow
 * it.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.ISeriesProperties;
import com.zalrizo.view.chart.SeriesProperties;
import com.zalrizo.view.chart.SeriesesProperties;

import java.awt.Color;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The series page of a plot chart's properties editor hides the first field, the X coordinate,
 * from its series list; the chart's saved series settings go through it each time the editor is
 * opened and closed.
 */
public class VSeriesChartPropertiesEditPanelTest
{
    private static ChartProperties reopen(ChartProperties saved)
    {
        // The chart type is set before the restore, so the restore sees a plot chart whose first
        // series is hidden.
        VSeriesChartPropertiesEditPanel page = new VSeriesChartPropertiesEditPanel(true, true, false);
        page.setChartType(ChartType.PLOT);
        page.restoreChartProperties(saved);
        ChartProperties stored = new ChartProperties();
        // The page's settings are written into empty properties, so the result holds only what the
        // page kept.
        page.storeChartProperties(stored);
        return stored;
    }

    @Test(timeout = 60000)
    public void plotSeriesSettingsSurviveRepeatedEditing() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                OrderedMap<String, ISeriesProperties> series = new OrderedMap<String, ISeriesProperties>();
                // The first entry is the X coordinate, which the plot page leaves out of its list.
                series.add("Time", new SeriesProperties(Color.BLACK));
                series.add("Bid", new SeriesProperties(Color.RED));
                series.add("Ask", new SeriesProperties(Color.BLUE));
                ChartProperties saved = new ChartProperties();
                saved.setSeriesesProperties(new SeriesesProperties(series));

                // The output of one editor session is the input of the next, as when the editor is
                // opened twice.
                ChartProperties stored = reopen(reopen(saved));
                Map<String, ISeriesProperties> kept = stored.getSeriesesProperties().getSeriesesProperties();
                // The check is keyed by name, so a shifted list would show up as a wrong or
                // missing colour here.
                assertEquals(Color.RED, kept.get("Bid").getColor());
                assertEquals(Color.BLUE, kept.get("Ask").getColor());
            }
        });
    }
}
