/*
 * Assigns event-service events to bins for a multi-bin manager and gives each bin a weight.
 * Message and filtered-message events are keyed by their own topic, so each topic gets a separate
 * bin. Connection info events, multiple-message events and all other events go to three fixed
 * keys.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.engine.esevent.ELTConnectionInfoEvent;
import com.zalrizo.eltrader.engine.esevent.ELTFilteredMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTMultipleMessageEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.multibin.DefaultBinKey;
import com.zalrizo.util.multibin.IBinAssigner;
import com.zalrizo.util.multibin.IMultiBinManager;

public class ELTEngineEventChannelAssigner implements IBinAssigner
{
    public static final int MESSAGES_BIN_WEIGHT  = 20;

    /**
     * The fixed keys take the ids below this base, -11, -12 and -13, each paired with a label.
     */
    public static final int  ENGINE_KEY_BASE = -10;

    public static final Object MULTIPLE_MESSAGES_BIN_KEY =
        new DefaultBinKey(ENGINE_KEY_BASE - 1, "Engine Multiple Msgs Events");
    public static final int    MULTIPLE_MESSAGES_BIN_WEIGHT = 20;
    public static final Object STATE_EVENTS_BIN_KEY =
        new DefaultBinKey(ENGINE_KEY_BASE - 2, "Engine State Events");
    public static final int    STATE_EVENTS_BIN_WEIGHT = 10;

    public static final Object NON_ENGINE_EVENTS_BIN_KEY =
        new DefaultBinKey(ENGINE_KEY_BASE - 3, "Non-Engine Events");
    public static final int NON_ENGINE_EVENTS_BIN_WEIGHT = 1;

    /**
     * Starts with ten plus one bins; getMaxNumberOfBins sets no upper limit.
     */
    public final int getInitialNumberOfBins()
    {
        return(10 + 1);
    }

    public final int getMaxNumberOfBins()
    {
        return(Integer.MAX_VALUE);
    }

    /**
     * Any key other than the three fixed ones, topic keys included, falls through to
     * MESSAGES_BIN_WEIGHT. For example, a message topic key weighs 20, the state key 10 and the
     * non-engine key 1.
     */
    public final int getBinWeight(Object binKey)
    {
        if (STATE_EVENTS_BIN_KEY.equals(binKey))
        {
            return(STATE_EVENTS_BIN_WEIGHT);
        }

        if (NON_ENGINE_EVENTS_BIN_KEY.equals(binKey))
        {
            return(NON_ENGINE_EVENTS_BIN_WEIGHT);
        }

        if (MULTIPLE_MESSAGES_BIN_KEY.equals(binKey))
        {
            return(MULTIPLE_MESSAGES_BIN_WEIGHT);
        }

        return(MESSAGES_BIN_WEIGHT);
    }

    /**
     * Returns the event topic for message events, the state events key
     * for connection info events, the multiple messages key for
     * multiple-message events and the non-engine events key for all
     * other events.
     *
     * @param eventData Event to get key for.
     * @return Bin key for given event.
     */
    public final Object getBinKey(Object eventData)
    {
        // Both message event types are read as ESEventBase to get their topic, so every event on
        // one topic shares a bin.
        if (   eventData instanceof ELTMessageEvent
            || eventData instanceof ELTFilteredMessageEvent)
        {
            ESEventBase event = (ESEventBase)eventData;
            return event.getTopic();
        }

        if (eventData instanceof ELTConnectionInfoEvent)
        {
            return(STATE_EVENTS_BIN_KEY);
        }

        if (eventData instanceof ELTMultipleMessageEvent)
        {
            return MULTIPLE_MESSAGES_BIN_KEY;
        }

        return(NON_ENGINE_EVENTS_BIN_KEY);
    }

    /**
     * Neither this nor setMultiBinManager does anything; the assigner keeps no state and ignores
     * the manager it is given.
     */
    public void close()
    {
    }

    public final void setMultiBinManager(IMultiBinManager binManager)
    {
    }
}
