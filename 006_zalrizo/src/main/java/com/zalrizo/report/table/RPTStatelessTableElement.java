package com.zalrizo.report.table;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.util.IParametersContainer;

/**
 * RPTStatelessTableElement is an implementation of {@link RPTAbstractTableElement} which does not keep track of its input records. 
 * Each input record is immediately wrapped to an {@link IRPTTableRecord} and sent as an {@link RPTTableEvent} down the chain.
 */
public class RPTStatelessTableElement extends RPTAbstractTableElement
{
    /**
     * Constructs a new RPTStatelessTableElement from the given spec.
     */
    public RPTStatelessTableElement(RPTStatelessTableElementSpec spec) throws RPTElementStructureException
    {
        super(spec);
    }

    public RPTStatelessTableElement(Object[] fieldIdentifiers, String recordTableIdentifier) throws RPTElementStructureException
    {
        // The convenience constructor uses no modifiable properties.
        super(createSpec(fieldIdentifiers, recordTableIdentifier, null));
    }

    protected static RPTStatelessTableElementSpec createSpec(Object[] fieldIdentifiers, String recordTableIdentifier, IParametersContainer modifiablePropertiesMap)
    {
        return new RPTStatelessTableElementSpec(fieldIdentifiers, recordTableIdentifier, modifiablePropertiesMap);
    }

    private static IRPTElementCreator defaultElementCreator_ = null;

    public static IRPTElementCreator getDefaultElementCreator()
    {
        if (defaultElementCreator_ == null)
        {
            defaultElementCreator_ = new RPTAbstractElementCreator()
            {

                public Class getElementClass()
                {
                    return RPTStatelessTableElement.class;
                }

                public Class getElementSpecClass()
                {
                    return RPTStatelessTableElementSpec.class;
                }

                public IRPTElement createReportElement(IRPTElementSpec elementSpec) throws RPTReportCreationException
                {
                    try
                    {
                        return new RPTStatelessTableElement((RPTStatelessTableElementSpec) elementSpec);
                    } catch (RPTElementStructureException ex)
                    {
                        throw new RPTReportCreationException(ex);
                    }
                }
            };
        }
        return defaultElementCreator_;
    }

    /**
     * Creates an array of size 1 of event from this RPTStatelessTableElement.
     */
    protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery query)
    {
        // Since no records are kept, the full state is a single event from this element, with
        // nothing to replay.
        return new RPTStateEvent[] { new RPTStateEvent(this, query) };
    }

    /**
     * Wraps the new record of the event in a table record and forwards it as a table event; no record is kept.
     */
    @Override
    protected void processRecordEvent(RPTRecordEvent causeEvent)
    {
        IRPTRecord newRecord = causeEvent.getNewRecord();
        // Events that carry no new record produce no output.
        if (newRecord != null)
        {
            // Every action other than an update is forwarded unchanged.
            int action = causeEvent.getAction();
            // an update is forwarded as a change
            if (action == RPTRecordEvent.EVENT_RECORD_UPDATED)
                action = RPTRecordEvent.EVENT_RECORD_CHANGED;

            // create a RPTTableRecord that wraps the original RPTRecord
            IRPTTableRecord tableRecord = createTableRecord(newRecord, causeEvent);
            RPTTableEvent tableEvent;
            tableEvent = new RPTTableEvent(this, getEventContext(), action, tableRecord, true);
            
            // The table event is fired at once, and this element keeps no reference to it or to
            // the record.
            fireRPTEvent(tableEvent);
        }
    }

    /**
     * Returns 0.
     */
    public int getRecordCount()
    {
        // This matches keeping nothing: the count is always 0.
        return 0;
    }

    /**
     * Returns null.
     */
    public IRPTRecord getRecord(int index)
    {
        // Any index returns null, without a range check.
        return null;
    }

}
