/*
 * Queues event-service messages for one topic. When the weight of what is queued grows past a
 * threshold, it feeds report events into a buffered report element instead of the queue. Messages
 * enter through add or pushFront, and bufferEventIfNeeded first waits for an RPTContextEvent, then
 * builds a tree or record buffer from the next message, then diverts later report events while
 * that buffer is buffering. The bin registers itself as the buffer's listener, and processEvent
 * wraps what it receives into new messages at the queue tail. Draining the queue with pop or
 * popAll flushes the buffer and stops buffering.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.jms.eventsrvc.message.ESObjectMessage;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElementSpec;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElement;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElementSpec;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Queue;
import com.zalrizo.util.multibin.IBin;
import com.zalrizo.util.multibin.IMultiBinManager;
import com.zalrizo.util.xml.XMLData;

import java.util.List;

import javax.jms.JMSException;

public class RPTCoalescingBin extends Queue implements IBin, IRPTEventListener, IRPTEventSource
{
    public static final String CFG_RPT_COALESCING_BIN = "RPTCoalescingBin";
    public static final String CFG_START_COALESCING_THRESHOLD = "startCoalescingThreshold";
    public static final String CFG_START_COMPRESSING_THRESHOLD = "startCompressingThreshold";

    protected IMultiBinManager binManager_;
    protected IRPTEventContext eventContext_;
    protected IRPTBufferedElement buffer_;
    protected long countPosted_;
    protected long countPopped_;
    /**
     * Coalescing starts once eventsInQueueWeight_ exceeds this value, not when it equals it; with
     * the default 100 a weight of 101 is needed.
     */
    protected int startCoalescingThreshold_ = 100;
    protected int startCompressingThreshold_ = -1;

    private ESTopic topic_;
    private boolean isInitialized_;
    private boolean isClosed_;
    /**
     * Counts calls to createBuffer made from initialize; past
     * MAX_ATTEMPTS_TO_GET_BUFFER_FOR_RPTEVENT the bin stops trying.
     */
    private int attemptsToGetBufferForRPTEvent_;
    /**
     * Sum of getEventWeigth over the messages held in list_; add, pushFront and processEvent raise
     * it, pop lowers it and popAll resets it to zero.
     */
    private int eventsInQueueWeight_;


    protected static final int MAX_ATTEMPTS_TO_GET_BUFFER_FOR_RPTEVENT = 100;
    protected static final int BLOCK_SIZE = 200;

    public RPTCoalescingBin(Object topic, boolean optimizeForPoppingAll)
    {
        this(topic, optimizeForPoppingAll, null);
    }

    public RPTCoalescingBin(Object topic, boolean optimizeForPoppingAll, XMLData configData)
    {
        super(optimizeForPoppingAll);
        // The topic may be a numeric id, an ESTopic, or any object whose toString is a topic name,
        // checked in that order.
        if(topic instanceof Integer)
            topic_ = EventService.getTopicForTopicId(((Integer)topic).intValue());
        else
            if(topic instanceof ESTopic)
                topic_ = (ESTopic)topic;
            else
            {
                topic_ = EventService.getTopicForTopicName(topic.toString());
            }
        isInitialized_ = false;
        attemptsToGetBufferForRPTEvent_ = 0;
        // Config is applied last, so values in configData override the field defaults.
        initialize(configData);
    }

    public IRPTEventContext getEventContext()
    {
        return null;
    }

    public long getCountPosted()
    {
        return countPosted_;
    }

    public long getCountPopped()
    {
        return countPopped_;
    }

    public void close()
    {
        // Setting isClosed_ first makes add and pushFront reject messages from here on, and
        // dropping buffer_ makes processEvent ignore anything delivered later.
        isClosed_ = true;
        stopBuffering();
        clear();
        buffer_ = null;
    }

    public void initialize(XMLData configData)
    {
        if(null != configData)
        {
            // The current value is the fallback, so an absent attribute leaves the threshold
            // unchanged.
            setStartCoalescingThreshold(configData.getAttributeIntValue("startCoalescingThreshold", getStartCoalescingThreshold()));
            setStartCompressingThreshold(configData.getAttributeIntValue("startCompressingThreshold", getStartCompressingThreshold()));

        }
    }

    public int getStartCoalescingThreshold()
    {
        return startCoalescingThreshold_;
    }

    public void setStartCoalescingThreshold(int startCoalescingThreshold)
    {
        startCoalescingThreshold_ = startCoalescingThreshold;
    }

    public int getStartCompressingThreshold()
    {
        return startCompressingThreshold_;
    }

    public void setStartCompressingThreshold(int startCompressingThreshold)
    {
        startCompressingThreshold_ = startCompressingThreshold;
    }

    public void setMultiBinManager(IMultiBinManager binManager)
    {
        binManager_ = binManager;
    }

    public IMultiBinManager getMultiBinManager()
    {
        return binManager_;
    }

    /**
     * Goes through add, so pushed messages get buffering, counting and the compression threshold.
     */
    public void push(Object obj)
    {
        add(obj);
    }

    /**
     * Inserts at the head instead of the tail, with the same counting and buffering as add but
     * without setting the compression threshold.
     */
    public void pushFront(Object obj)
    {
        if(isClosed_)
            return;
        countPosted_ ++;
        boolean wasBuffered = false;
        if(obj instanceof ESObjectMessage)
        {
            wasBuffered = bufferEventIfNeeded((ESObjectMessage)obj);
            if(!wasBuffered)
            {
                eventsInQueueWeight_ += getEventWeigth((ESObjectMessage)obj);
            }
        }
        if(!wasBuffered)
            list_.add(0, obj);
    }

    /**
     * Every accepted object counts as posted, even one diverted into the buffer; a diverted
     * message returns true but never enters list_ and adds no weight.
     */
    public boolean add(Object obj)
    {
        if(isClosed_)
            return false;
        countPosted_ ++;
        boolean wasBuffered = false;
        if(obj instanceof ESObjectMessage)
        {
            ESObjectMessage message = (ESObjectMessage)obj;
            wasBuffered = bufferEventIfNeeded(message);
            if(!wasBuffered)
            {
                eventsInQueueWeight_ += getEventWeigth(message);
            }
            message.setCompressionThreshold(getStartCompressingThreshold());
        }
        if(!wasBuffered)
        {
            return list_.add(obj);
        } else
        {
            return true;
        }
    }

    /**
     * Each removed message's weight is subtracted, so shouldStartBuffering sees only what is still
     * queued.
     */
    public Object pop()
    {
        Object obj = list_.remove(0);

        if(obj instanceof ESObjectMessage)
        {
            eventsInQueueWeight_ -= getEventWeigth((ESObjectMessage)obj);
        }
        // When the last item leaves, the buffer is flushed and stops buffering, so a new backlog
        // must again pass the threshold before coalescing restarts.
        if(list_.isEmpty())
            stopBuffering();
        if(null != obj)
            countPopped_ ++;
        return obj;
    }

    /**
     * Returns an iterator over the drained items, not the list itself; if the new list cannot be
     * instantiated the stack trace is printed and null is returned.
     */
    public Object popAll()
    {
        try
        {
            eventsInQueueWeight_ = 0;
            List oldList = list_;
            // The list is swapped before stopBuffering, so anything processEvent appends during
            // the flush lands in the new queue, not in the returned batch.
            list_ = list_.getClass().newInstance();
            stopBuffering();
            if(!oldList.isEmpty())
                countPopped_ += oldList.size();
            return oldList.iterator();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Peeking with front or back also increments countPopped_ when an item is present.
     */
    public synchronized Object front()
    {
        Object obj = super.front();
        if(null != obj)
            countPopped_ ++;
        return obj;
    }

    public synchronized Object back()
    {
        Object obj = super.back();
        if(null != obj)
            countPopped_ ++;
        return obj;
    }

    public void processEvent(RPTEvent event)
    {
        // Without a buffer (never created, or dropped by close) incoming report events are
        // discarded.
        if(null == buffer_)
            return;
        if(GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this))
            GlobalSystem.getLogFacility().debug().write(RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this, event), GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
        ESObjectMessage message = new ESObjectMessage(event);
        ESEventUtilities.setTopic(message, topic_);
        message.setCompressionThreshold(getStartCompressingThreshold());
        eventsInQueueWeight_ += getEventWeigth(message);
        // Appended straight to list_ rather than through add, so the message is not counted as
        // posted and is not handed back to the buffer.
        list_.add(message);
    }

    public void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
        throws RPTAccessException, RPTIllegalListenerException
    {
    }

    public void addListener(IRPTEventListener listener, IRPTStateQuery stateQuery)
        throws RPTAccessException, RPTIllegalListenerException
    {
    }

    public void removeListener(IRPTEventListener listener)
        throws RPTAccessException
    {
    }

    protected boolean shouldStartBuffering()
    {
        return eventsInQueueWeight_ > getStartCoalescingThreshold();
    }

    protected boolean bufferEventIfNeeded(ESObjectMessage event)
    {
        boolean wasBuffered = false;
        try
        {
            // One phase per call: until an RPTContextEvent arrives only its context is kept; the
            // next message runs initialize; after that messages reach bufferEvent if a buffer
            // exists. Messages that drive the first two phases are never buffered, and a
            // JMSException is logged with the message left unbuffered.
            if(null == eventContext_)
            {
                Object originalEvent = event.getObject();
                if(originalEvent instanceof RPTContextEvent)
                    eventContext_ = ((RPTContextEvent)originalEvent).getContext();
            } else
                if(!isInitialized_)
                    initialize(event);
                else
                    if(buffer_ != null)
                        wasBuffered = bufferEvent(event);
        }
        catch(JMSException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return wasBuffered;
    }

    /**
     * A report event builds the buffer; a message carrying anything else ends initialization with
     * no buffer, which turns coalescing off for the life of the bin.
     */
    protected void initialize(ESObjectMessage event)
        throws JMSException
    {
        Object originalEvent = event.getObject();
        if(originalEvent instanceof RPTEvent)
        {
            buffer_ = createBuffer((RPTEvent)originalEvent);
            attemptsToGetBufferForRPTEvent_ ++;
            // A null buffer lets later report events retry; after 101 failed tries the bin settles
            // with no buffer.
            if(buffer_ != null || attemptsToGetBufferForRPTEvent_ > MAX_ATTEMPTS_TO_GET_BUFFER_FOR_RPTEVENT)
                isInitialized_ = true;
        } else
        {
            isInitialized_ = true;
        }
    }

    protected boolean bufferEvent(ESObjectMessage event) throws JMSException
    {
        boolean wasBuffered = false;
        // While not buffering, the current message is always queued and only decides whether to
        // start, so the first diverted message is the one after the threshold is crossed.
        if(buffer_.isBuffering())
        {
            Object originalEvent = event.getObject();
            // State events and non-report payloads are never diverted; diverted events get the
            // stored context and this bin as source before the buffer processes them.
            if(originalEvent instanceof RPTEvent && !(originalEvent instanceof RPTStateEvent))
            {
                RPTEvent rptEvent = (RPTEvent)originalEvent;
                if(eventContext_ != null)
                    rptEvent.setEventContext(eventContext_);
                rptEvent.setSource(this);
                buffer_.processEvent(rptEvent);
                wasBuffered = true;
            }
        } else
            if(shouldStartBuffering())
                buffer_.startBuffering();
        return wasBuffered;
    }

    protected void stopBuffering()
    {
        if(buffer_ != null && buffer_.isBuffering())
            buffer_.flushAndStopBuffering();
    }

    protected IRPTBufferedElement createBuffer(RPTEvent event)
    {
        IRPTBufferedElement buffer = null;
        if(event instanceof RPTGroupEvent)
        {
            RPTGroupEvent groupEvent = (RPTGroupEvent)event;
            // A group chooses the buffer kind by its first member; an empty group, or an event
            // neither tree nor record, yields null.
            event = groupEvent.getEventCount() > 0 ? groupEvent.getEventAt(0) : null;
        }
        try
        {
            if((event instanceof RPTTreeEvent) || (event instanceof RPTBufferedTreeEvent))
            {
                buffer = new BufferedTreeElement();
            } else
                if(event instanceof RPTRecordEvent)
                    buffer = new BufferedRecordsElement();
            if(buffer != null)
            {
                // The new buffer is put into the non-buffering state, given an RPTStateEvent from
                // this bin, then gets this bin as listener; if one of these steps throws, the
                // error is logged and the constructed buffer is still returned.
                buffer.flushAndStopBuffering();
                buffer.processEvent(new RPTStateEvent(this, null));
                buffer.addListener(this, null);
            }
        }
        catch(RPTElementStructureException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        catch(RPTAccessException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        catch(RPTIllegalListenerException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return buffer;
    }

    public void onMultiBinEventThreadIsEmpty()
    {
    }
    private int getEventWeigth(ESObjectMessage msg)
    {
        // Body length in 200-byte blocks rounded to nearest, at least 1: 450 bytes gives
        // round(2.25)=2, 500 gives round(2.5)=3, 50 gives 0 raised to 1.
        return Math.max((int)Math.round(msg.getSerializedEventBodyLength()/(double)BLOCK_SIZE),1);
    }

    /**
     * Tree buffer that createBuffer builds for tree events, reporting its type as "Buffered Tree".
     */
    protected class BufferedTreeElement extends RPTBufferedTreeElement
    {
        protected BufferedTreeElement()
            throws RPTElementStructureException
        {
            super(new RPTBufferedTreeElementSpec(0, 0));
        }

        protected String getElementType(IRPTElementSpec spec)
        {
            return "Buffered Tree";
        }

    }

    /**
     * Record buffer that createBuffer builds for record events, reporting its type as "Buffered
     * Records".
     */
    protected class BufferedRecordsElement extends RPTBufferedRecordsElement
    {
        protected BufferedRecordsElement()
            throws RPTElementStructureException
        {
            super(new RPTBufferedRecordsElementSpec(0, 0));
        }
        protected String getElementType(IRPTElementSpec spec)
        {
            return "Buffered Records";
        }
    }

}
