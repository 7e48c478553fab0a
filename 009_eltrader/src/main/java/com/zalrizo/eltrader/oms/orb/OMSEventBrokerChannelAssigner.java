/*
 * Tells a MultiBinQueue how to split events into bins. Trade report events are keyed by their
 * report name, so each report's events share a bin, and every other object maps to one common key.
 * Every bin weighs 1, and setQueue must be called before removeBin can forward to the queue.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportEventBase;
import com.zalrizo.util.MultiBinQueue;

public class OMSEventBrokerChannelAssigner implements MultiBinQueue.IBinAssigner
{
    public final int getInitialNumberOfBins()
    {
        return 7;
    }

    public final int getMaxNumberOfBins()
    {
        return Integer.MAX_VALUE;
    }

    public final int getBinWeight(Object binKey)
    {
        return 1;
    }

    public final Object getBinKey(Object eventObject)
    {
        if (eventObject instanceof OMSESTradeReportEventBase) {
            return  ((OMSESTradeReportEventBase)eventObject).getReportName();
        } else {
            return "";
        }
    }

    public final void setQueue(MultiBinQueue queue)
    {
        queue_ = queue;
    }

    public final void removeBin(Object binKey)
    {
        queue_.removeBin(binKey);
    }

    private MultiBinQueue queue_;
}
