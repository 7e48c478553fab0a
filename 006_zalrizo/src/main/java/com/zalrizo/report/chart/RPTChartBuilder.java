package com.zalrizo.report.chart;

import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;

/**
 * A default implementation of IRPTChartBuilder interface. It accepts incoming records and
 * transforms them to chart points which are added to and removed from the chart
 * point list of the specified chart.
 *
 */
public class RPTChartBuilder
    extends
           RPTDefaultEventSource
    implements
               IRPTChartBuilder
{
    /**
     * {@inheritDoc}
     */
    public void updateChart(RPTEvent event, RPTChartElement chartElement)
    {
        //For each record in the event pass it to processRecord
        if (event instanceof RPTRecordEvent)
        {
            //Get the single record
            RPTRecordEvent recordEvent = (RPTRecordEvent) event;
            // Only the new record of a single-record event is used, and processRecord reads its
            // identifier for removals.
            processRecord(recordEvent.getNewRecord(), recordEvent.getAction(), chartElement);
        }
        else if (event instanceof RPTBufferedRecordsEvent)
        {
            //Deal with each record in the array
            RPTBufferedRecordsEvent buffEvent = (RPTBufferedRecordsEvent) event;
            // Records and actions are parallel arrays. Action i applies to record i, and the loop
            // throws ArrayIndexOutOfBoundsException if actions is shorter than records.
            IRPTRecord[] records = buffEvent.getRecords();
            int[] actions = buffEvent.getActions();
            for (int i = 0; i < records.length; i++)
            {
                //Call processRecord
                processRecord(records[i], actions[i], chartElement);
            }
        }
    }

    /**
     * Processes a single record in the original event object.  The data in the record is added to the
     * chart point list if the action represents the addition or update of a record, the record is
     * removed from the chart point list if the action represents a removal; other actions are ignored.
     */
    protected void processRecord(IRPTRecord record, int action, RPTChartElement chartElement)
    {
        //Distinguish based on whether the action is an addition or not
        switch (action)
        {
            // Inserts, changes and moves all go through addRecord. Whether the point counts as
            // added or changed is decided there, by whether its identifier is already in the list,
            // not by this action.
            case RPTRecordEvent.EVENT_RECORD_INSERTED :
            case RPTRecordEvent.EVENT_RECORD_CHANGED :
            case RPTRecordEvent.EVENT_RECORD_MOVED :
                //If it is an addition then add the new record
                addRecord(record, chartElement);
                break;
            // A removal uses only the record's identifier, so the point is found by identifier and
            // not by the record object.
            case RPTRecordEvent.EVENT_RECORD_REMOVED :
                //If it is a removal then remove the record
                removeRecord(record.getIdentifier(), chartElement);
                break;
            // Every other action code is ignored and fires no chart event.
            default :
                break;
        }
    }

    /**
     * Adds a point to the chart point list or updates the point if it already existed in
     * the list.  Fires an event telling whether the point was added or changed.
     */
    protected void addRecord(IRPTRecord record, RPTChartElement chartElement)
    {
        //Create the chart point
        IRPTChartPoint chartPoint = chartElement.createChartPoint(record);
        //Add this point
        boolean wasPointAdded = chartElement.chartPointList_.placeChartPoint(chartPoint);
        //Fire an event to say that a point has been added or changed
        fireRPTEvent(chartElement.createChartEvent(chartPoint, wasPointAdded ? RPTChartEvent.ACTION_POINT_ADDED : RPTChartEvent.ACTION_POINT_CHANGED));
    }

    /**
     * Removes a point from the chart point list.  Fires an event to let the gui consumers know about
     * the change.
     */
    protected void removeRecord(Object recordId, RPTChartElement chartElement)
    {
        //get the point from the list based on the record id
        IRPTChartPoint chartPoint = chartElement.chartPointList_.getChartPoint(recordId);
        // Removing an identifier that has no point is a no-op and fires no event.
        if (chartPoint != null)
        {
            //Remove the record if the id is valid
            chartElement.chartPointList_.removeChartPoint(recordId);
            //Fire an event to indicate that the record has been removed
            fireRPTEvent(chartElement.createChartEvent(chartPoint, RPTChartEvent.ACTION_POINT_REMOVED));
        }
    }
}
