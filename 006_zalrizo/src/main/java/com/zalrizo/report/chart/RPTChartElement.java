package com.zalrizo.report.chart;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;

import java.util.ArrayList;

/**
 * An element that builds and collects a list of chart points based on the data in the Data Map.  This object
 * should be used as the data model for a chart.  Whenever a data map notifies it of changes, this object
 * will use the calculators to add the changes to the chart point list.  The events generated can be
 * used to update a chart or abstractly represented in a much more concise format.
 *
 */
public class RPTChartElement extends RPTAbstractElement
{
    /** Creator of this report element */
    private static IRPTElementCreator defaultElementCreator_ = null;

    /**
     * A reference to the structure that represents the points within this chart data model.  This
     * object is not a listener because the chart builder alone should be allowed to add or remove
     * points from this list.
     */
    protected RPTChartPointList chartPointList_;

    /** A reference to the listener that turns records into chart data points. */
    private IRPTChartBuilder chartBuilder_;

    /** A reference to the object used to create chart points. */
    private IRPTChartPointFactory chartPointFactory_;

    /** A reference to the object used to send events about changes to the chart point list. */
    private IRPTEventListener eventNotifier_;

    /**
     * @return default creator of report element
     */
    public static IRPTElementCreator getDefaultElementCreator()
    {
        // Created on the first call and reused by every later call.
        if (defaultElementCreator_ == null)
        {
            defaultElementCreator_ = new RPTAbstractElementCreator()
            {
                @Override
                public Class getElementClass()
                {
                    return RPTChartElement.class;
                }

                public Class getElementSpecClass()
                {
                    return RPTChartElementSpec.class;
                }

                public IRPTElement createReportElement(IRPTElementSpec spec) throws RPTReportCreationException
                {
                    try
                    {
                        // The spec must be an RPTChartElementSpec; any other spec type throws
                        // ClassCastException here.
                        return new RPTChartElement((RPTChartElementSpec) spec);
                    }
                    catch (RPTElementStructureException ex)
                    {
                        // Structure errors from the constructor are rethrown wrapped as creation
                        // errors, which is the only checked type this method declares.
                        throw new RPTReportCreationException(ex);
                    }
                }
            };
        }
        return defaultElementCreator_;
    }

    /**
     * Constructor.
     *
     * @param spec non-null spec that describes all the relevant parameters of the chart.
     *
     * @throws RPTElementStructureException if specification is invalid.
     */
    public RPTChartElement(RPTChartElementSpec spec) throws RPTElementStructureException
    {
        super(spec);
        // prepare creates the point list, builder, factory and notifier. processSingleEvent,
        // clearState and createChartPoint all dereference them.
        this.prepare();
    }

    @Override
    protected void prepare()
    {
        // The superclass preparation runs before this element's own parts are created.
        super.prepare();
        // The create methods are protected hooks called during construction. An override runs
        // before the subclass's own field initializers, so it must not rely on them.
        chartPointList_ = createChartPointList();
        chartBuilder_ = createChartBuilder();
        chartPointFactory_ = createChartPointFactory();
        eventNotifier_ = createEventNotifier();
        try
        {
            // Builder events reach this element's listeners only through this subscription,
            // because the notifier re-fires each event from this element.
            chartBuilder_.addListener(eventNotifier_, null);
        }
        catch (RPTException e)
        {
            // If the subscription fails, the exception is printed and construction still
            // completes, but builder events are then not forwarded.
            e.printStackTrace();
        }
    }

    /** Creates chart point list itself. */
    protected RPTChartPointList createChartPointList()
    {
        return new RPTChartPointList();
    }

    /** Creates element that would be listening and processing incoming events. Created element have to be element listener itself */
    protected IRPTChartBuilder createChartBuilder()
    {
        return new RPTChartBuilder();
    }

    /** Creates factory which would be used to create all chart points. */
    protected IRPTChartPointFactory createChartPointFactory()
    {
        return new RPTChartPointFactory();
    }

    /** Creates event listener which would be processing incoming events and would be notifying element listeners*/
    protected IRPTEventListener createEventNotifier()
    {
        return new IRPTEventListener()
        {
            public void processEvent(RPTEvent event)
            {
                // Re-fired from the element, so listeners subscribe to the element and never see
                // the builder directly.
                RPTChartElement.this.fireRPTEvent(event);
            }
        };
    }

    @Override
    protected void clearState()
    {
        // removes all chart points
        chartPointList_.removeAllChartPoints();
    }

    @Override
    protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery)
    {
        // create add events for all existing on a time moment charts points
        int count = chartPointList_.getCoordinateCount();
        ArrayList<RPTEvent> events = new ArrayList<RPTEvent>(count);
        for (int i = 0; i < count; i++)
        {
            // Every current point is replayed as ACTION_POINT_ADDED in list order. A listener that
            // starts from an empty chart can then rebuild the full state.
            RPTChartEvent event = this.createChartEvent(chartPointList_.getChartPointAt(i), RPTChartEvent.ACTION_POINT_ADDED);
            events.add(event);
        }
        // convert these events to state events
        return RPTUtilityFunctions.convertEventsToStateEvents(this, stateQuery, events, false);
    }

    @Override
    public void processSingleEvent(RPTEvent event)
    {
        // Every incoming event goes to the builder. The builder ignores events that are neither
        // record events nor buffered record events.
        chartBuilder_.updateChart(event, this);
    }

    /**
     * Returns spec of this chart element cast to chart element spec type
     *
     * @return spec of this chart element.
     */
    public RPTChartElementSpec getChartSpec()
    {
        // Throws ClassCastException if spec_ is not an RPTChartElementSpec.
        return (RPTChartElementSpec) spec_;
    }

    @Override
    protected void applySpec(IRPTElementSpec spec)
    {
        // nothing to apply
    }

    /**
     * Returns chart point list.
     *
     * @return chart point list.
     */
    public RPTChartPointList getChartPointList()
    {
        return chartPointList_;
    }

    /**
     * Creates chart point based on specified record. The way of chart point creation is dictated by this chart element spec.
     *
     * @param record data for chart point creation
     * @return new chart point, based on specified record.
     */
    protected final IRPTChartPoint createChartPoint(IRPTRecord record)
    {
        // Final, so subclasses change point creation through the two-argument overload, which
        // always receives this element's own spec.
        return this.createChartPoint(record, (RPTChartElementSpec) spec_);
    }

    /**
     * Creates chart point based on specified record and specified chart element spec. Processing of this method is based on coordinate calculators.
     *
     * @param record data for chart point creation
     * @param chartSpec spec that dictates which coordinate and label calculators are used
     * @return new chart point, based on specified record.
     */
    protected IRPTChartPoint createChartPoint(IRPTRecord record, RPTChartElementSpec chartSpec)
    {
        // Each point gets exactly getCoordinateCount values. Index i uses calculator identifier i
        // and parameters i, which the spec constructor keeps the same length.
        int count = chartSpec.getCoordinateCount();
        double[] coordinates = new double[count];
        // fill all the coordinates using coordinates calculators
        for (int i = 0; i < count; i++)
        {
            Object coordinateCalculatorId = chartSpec.getCoordinateCalculatorIdentifierAt(i);
            IRPTCoordinateCalculatorParameters parameters = chartSpec.getCoordinateCalculatorParametersAt(i);
            // Throws NullPointerException if the coordinate registry is not initialized. Throws
            // IllegalArgumentException if identifier i is not registered.
            coordinates[i] = RPTCoordinateCalculatorRegistry.getInstance().calculateCoordinate(coordinateCalculatorId, record, parameters);
        }
        // calculate label using label calculator, if it is defined
        Object labelCalculatorId = chartSpec.getLabelCalculatorIdentifier();
        // With no label calculator identifier, the label is null and the label registry is never
        // consulted.
        String label = labelCalculatorId != null ? RPTLabelCalculatorRegistry.getInstance().calculateLabel(labelCalculatorId, record, chartSpec
                .getLabelCalculatorParameters()) : null;
        return chartPointFactory_.createChartPoint(record, coordinates, label);
    }

    /**
     * Creates event of RPTChartEvent type.
     *
     * @param chartPoint chart point that is target of new event.
     * @param action type of the event.
     *
     * @return new chart event
     */
    protected RPTChartEvent createChartEvent(IRPTChartPoint chartPoint, int action)
    {
        // This element is the event source, including for events that the builder fires.
        return new RPTChartEvent(this, chartPoint, action);
    }

    @Override
    protected IRPTEventContext createEventContext()
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
