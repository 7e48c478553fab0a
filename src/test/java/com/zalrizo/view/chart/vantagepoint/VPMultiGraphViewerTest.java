package com.zalrizo.view.chart.vantagepoint;

import static org.junit.Assert.assertTrue;

import com.zalrizo.view.chart.model.SimpleChartDataModel;
import com.zalrizo.view.chart.model.SimpleSeriesDataModel;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The chart viewer draws a data model through the charting stand-in: every point of the series
 * becomes a chart object.
 */
public class VPMultiGraphViewerTest {

    @Test(timeout = 60000)
    public void drawsThePointsOfTheModel() throws Exception {
        final AtomicInteger objects = new AtomicInteger();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SimpleSeriesDataModel prices = new SimpleSeriesDataModel("Price");
                prices.addPoint(10, "Mon");
                prices.addPoint(12, "Tue");
                prices.addPoint(11, "Wed");
                SimpleChartDataModel model = new SimpleChartDataModel("Prices", new SimpleSeriesDataModel[] {prices});

                VPMultiGraphViewer viewer = new VPMultiGraphViewer(model);
                viewer.setSize(400, 300);
                viewer.doLayout();
                viewer.validate();
                BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
                viewer.paint(image.getGraphics());
                for (Object object : viewer.getChartObjects()) {
                    objects.incrementAndGet();
                }
            }
        });
        assertTrue("chart objects: " + objects.get(), objects.get() >= 3);
    }
}
