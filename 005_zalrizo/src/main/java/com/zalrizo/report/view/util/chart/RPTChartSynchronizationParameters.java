/*
 * Adds two chart flags, horizontal and vertical zoom coordination, to the base
 * selection-coordination setting used when views are synchronized. The copy constructor takes what
 * the source supports. It copies the selection flag from any base parameters and the zoom flags
 * only from another chart instance; anything else stays at its default. equals extends the base
 * comparison with both zoom flags.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.view.sync.ISynchronizationParameters;

public class RPTChartSynchronizationParameters extends RPTBaseSynchronizationParameters
{
    private boolean horizontalZoomCoordinated;
    private boolean verticalZoomCoordinated;

    /**
     * Both zoom flags start off, and the selection flag keeps the base default.
     */
    public RPTChartSynchronizationParameters()
    {
        horizontalZoomCoordinated = false;
        verticalZoomCoordinated = false;
    }

    public RPTChartSynchronizationParameters(boolean selectionCoordinated, boolean horizontalZoomCoordinated, boolean verticalZoomCoordinated)
    {
        super(selectionCoordinated);

        this.horizontalZoomCoordinated = horizontalZoomCoordinated;
        this.verticalZoomCoordinated = verticalZoomCoordinated;
    }

    /**
     * A null or unrelated parameter object passes neither instanceof test and yields default
     * settings.
     */
    public RPTChartSynchronizationParameters(ISynchronizationParameters synchronizationParameters)
    {
        if(synchronizationParameters instanceof RPTBaseSynchronizationParameters)
        {
            setSelectionCoordinated(((RPTBaseSynchronizationParameters) synchronizationParameters).isSelectionCoordinated());
        }

        if(synchronizationParameters instanceof RPTChartSynchronizationParameters)
        {
            RPTChartSynchronizationParameters chartSynchronizationParameters = (RPTChartSynchronizationParameters) synchronizationParameters;

            setHorizontalZoomCoordinated(chartSynchronizationParameters.isHorizontalZoomCoordinated());
            setVerticalZoomCoordinated(chartSynchronizationParameters.isVerticalZoomCoordinated());
        }
    }

    public boolean isHorizontalZoomCoordinated()
    {
        return horizontalZoomCoordinated;
    }

    public void setHorizontalZoomCoordinated(boolean horizontalZoomCoordinated)
    {
        this.horizontalZoomCoordinated = horizontalZoomCoordinated;
    }

    public boolean isVerticalZoomCoordinated()
    {
        return verticalZoomCoordinated;
    }

    public void setVerticalZoomCoordinated(boolean verticalZoomCoordinated)
    {
        this.verticalZoomCoordinated = verticalZoomCoordinated;
    }

    /**
     * Base equality is checked first, then the other object must be a chart instance with the same
     * two zoom flags. For example, equal selection flags with horizontal zoom true on one side and
     * false on the other give false.
     */
    public boolean equals(Object o)
    {
        if(!super.equals(o))
        {
            return false;
        }

        if(!(o instanceof RPTChartSynchronizationParameters))
        {
            return false;
        }

        return horizontalZoomCoordinated == ((RPTChartSynchronizationParameters) o).horizontalZoomCoordinated
            && verticalZoomCoordinated == ((RPTChartSynchronizationParameters) o).verticalZoomCoordinated;
    }
}
