/*
 * Sorts incoming engine events into bins for a multi-bin manager and gives each bin a relative
 * weight. Single-message events get one bin per topic, connection info events share a state bin,
 * and multi-message events share another. Anything else goes to a low-weight catch-all bin. The
 * fixed keys are the ones ELTEngineEventChannelAssigner defines.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.engine.esevent.ELTConnectionInfoEvent;
import com.zalrizo.eltrader.engine.esevent.ELTFilteredMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTMultipleMessageEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.multibin.IBinAssigner;
import com.zalrizo.util.multibin.IMultiBinManager;

public class ELTEngineReceivingQueueBinAssigner implements IBinAssigner 
{
    public static final int MESSAGES_BIN_WEIGHT = 20;
    public static final Object MULTIPLE_MESSAGES_BIN_KEY = ELTEngineEventChannelAssigner.MULTIPLE_MESSAGES_BIN_KEY;
    public static final int MULTIPLE_MESSAGES_BIN_WEIGHT = 20;
    public static final Object STATE_EVENTS_BIN_KEY = ELTEngineEventChannelAssigner.STATE_EVENTS_BIN_KEY;
    public static final int STATE_EVENTS_BIN_WEIGHT = 10;
    public static final Object NON_ENGINE_EVENTS_BIN_KEY = ELTEngineEventChannelAssigner.NON_ENGINE_EVENTS_BIN_KEY;
    public static final int NON_ENGINE_EVENTS_BIN_WEIGHT = 1;
    
    /**
     * Keeps no state, so the manager reference and close are not needed.
     */
    public void setMultiBinManager(IMultiBinManager binManager)  {  /* do nothing */  }
    public void close()  {  /* do nothing */  }
    /**
     * Starts with 11 bins and sets no practical upper limit.
     */
    public int getInitialNumberOfBins() { return 11; }
    public int getMaxNumberOfBins() { return Integer.MAX_VALUE; }
    /**
     * Any key other than the three fixed ones, which includes every topic key from getBinKey, gets
     * MESSAGES_BIN_WEIGHT. A topic bin therefore weighs 20, the state bin 10 and the catch-all 1.
     */
    public int getBinWeight(Object binKey)
    {
        if (STATE_EVENTS_BIN_KEY.equals(binKey))
        {
            return STATE_EVENTS_BIN_WEIGHT;
        }
        else if (NON_ENGINE_EVENTS_BIN_KEY.equals(binKey))
        {
            return NON_ENGINE_EVENTS_BIN_WEIGHT;
        }
        else if (MULTIPLE_MESSAGES_BIN_KEY.equals(binKey))
        {
            return MULTIPLE_MESSAGES_BIN_WEIGHT;
        }
        return MESSAGES_BIN_WEIGHT;
    }
    
    /* do nothing */  
    public void removeBin(Object binKey)
    {
    }

    /**
     * Filtered and unfiltered message events of the same topic share one bin, since both key on
     * getTopic.
     */
    public Object getBinKey(Object obj)
    {
        if ( (obj instanceof ELTMessageEvent) || (obj instanceof ELTFilteredMessageEvent) )
        {
            ESEventBase event = (ESEventBase) obj;
            return event.getTopic();
        }
        else if (obj instanceof ELTConnectionInfoEvent)
        {
            return STATE_EVENTS_BIN_KEY;
        }
        else if  (obj instanceof ELTMultipleMessageEvent)
        {
            return MULTIPLE_MESSAGES_BIN_KEY;
        }
        return NON_ENGINE_EVENTS_BIN_KEY;
    }
}
