package com.zalrizo.appadmin;

import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.xml.XMLData;

/**
 * Pairs a registered operator with its data and keeps its ping status and a running average of
 * ping durations.
 */
class ComponentOperatorEntry
{
    public static final String CFG_COMPONENT_OPERATOR_ENTRY = "ComponentOperatorEntry";
    public static final String CFG_REFERENCE = "reference";
    public static final String CFG_ADAPTER_CLASS = "adapterClass";
    ComponentOperatorEntry(IComponentOperator componentOperator, ComponentOperatorData operatorData)
    {
        operator_    = componentOperator;
        operatorData_ = operatorData;

        // Size of the window for the calculation of the instantaneous
        // ping average
        samplingWindowSize_ = 10;
        // One slot per ping in the window; a slot holding 0 has not been filled yet.
        lengthOfTimeToPerformPrevPings_ =
            new double[samplingWindowSize_];
    }

    IComponentOperator getOperator()
    {
        return operator_;
    }

    ComponentOperatorData getOperatorData()
    {
        return operatorData_;
    }

    XMLData toXMLData()
    {
        // Builds a fresh ComponentOperatorEntry root on every call.
        XMLData state = XMLData.valueOf("<?xml version=\"1.0\"?>\n<ComponentOperatorEntry/>");
        return toXMLData(state);
    }

    XMLData toXMLData(XMLData dataCarrier)
    {
        dataCarrier.addData(operatorData_.toXMLData());

        // Adapters also record their class name and string reference alongside the operator data.
        if (operator_ instanceof IMiddlewareAdapter)
        {
            IMiddlewareAdapter adapter = (IMiddlewareAdapter)operator_;

            dataCarrier.setAttributeValue(CFG_ADAPTER_CLASS, adapter.getClass().getName());
            dataCarrier.setAttributeValue(CFG_REFERENCE, adapter.getStringReference());
        }

        return dataCarrier;
    }

    boolean failedToPing()
    {
        return failedToPing_;
    }

    PingDataContainer getPingData()
    {
        return pingData_;
    }

    double getAvgLengthOfTimeToPerformPing()
    {
        return avgLengthOfTimeToPerformPing_;
    }

    void setLengthOfTimeToPerformLastPing(
        double lengthOfTimeToPerformLatestPing)
    {
        // NEVER assume a value of zero for the time of the latest ping -- a
        // zero entry marks an unfilled slot of the ping history buffer
        if (0 >= lengthOfTimeToPerformLatestPing)
        {
            // Forcing at least 1 keeps a stored ping from looking like an empty slot.
            lengthOfTimeToPerformLatestPing = 1;
        }

        // Example with a window of 10: pings of 4 and 6 give averages 4, then (4*1+6)/2 = 5. Once
        // every slot is filled, a ping of 8 replacing a stored 4 in a window averaging 5 gives
        // (5*10-4+8)/10 = 5.4.
        if (0 == lengthOfTimeToPerformPrevPings_[index_])
        {
            // If we're here, we have not yet "filled" our ping history
            // buffer
            avgLengthOfTimeToPerformPing_ =
                ((avgLengthOfTimeToPerformPing_ * index_) + lengthOfTimeToPerformLatestPing) /
                (index_ + 1);
        }
        else
        {
            // If we're here, our sampling history window is filled -- for
            // every "new" ping, we have to get rid of the oldest data
            avgLengthOfTimeToPerformPing_ =
                ((avgLengthOfTimeToPerformPing_ * samplingWindowSize_) -
                 (lengthOfTimeToPerformPrevPings_[index_]) +
                 (lengthOfTimeToPerformLatestPing)) / samplingWindowSize_;
        }

        // Replace the previous value stored in this location in the array
        // that contains prior ping timing data
        lengthOfTimeToPerformPrevPings_[index_] = lengthOfTimeToPerformLatestPing;

        // Advance to the next slot, wrapping around to zero at the end of
        // the sampling window
        index_ = ((samplingWindowSize_-1) == index_) ? 0 : index_ + 1;
    }

    void setFailedToPing()
    {
        // Set once; nothing in this class clears it.
        failedToPing_ = true;
    }

    private IComponentOperator operator_;
    private ComponentOperatorData operatorData_ = null;
    private boolean failedToPing_;
    private PingDataContainer pingData_ = new PingDataContainer();

    // Records the prior "n" lengths of time used to execute the operator's
    // ping request, and a (hard-coded) value that captures the size of the
    // sampling window

    private double[] lengthOfTimeToPerformPrevPings_;
    private int index_;
    private int samplingWindowSize_;

    // Holds the current ("instantaneous") average of the length of time to
    // conduct a ping
    private double avgLengthOfTimeToPerformPing_;
}
