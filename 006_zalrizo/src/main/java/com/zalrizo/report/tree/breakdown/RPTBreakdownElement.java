/*
 * Re-fires each incoming record or record update as a converted copy, once for every configured
 * breakdown kind, to this element's own listeners. The element's synchronized processEvent hands
 * each event to the single EventProcessor. On the first record-bearing event, the processor builds
 * a widened record context whose field 0 holds the breakdown kind and whose remaining fields
 * mirror the source. For each kind, the copy gets that kind in field 0 and an identifier formed by
 * prefixing the kind to the source identifier. Targeting events pass through unchanged, group
 * events go to the shared utility, and flush events are re-issued with this element as their
 * source.
 */
package com.zalrizo.report.tree.breakdown;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTSimpleEventSource;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTDefaultRecordUpdate;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;

public class RPTBreakdownElement extends RPTSimpleEventSource implements IRPTElement
{
	/**
	 * Created lazily on the first call to getDefaultElementCreator, then returned to every later
	 * caller.
	 */
	private static IRPTElementCreator defaultElementCreator_ = null;
	private RPTBreakdownElementSpec spec_;
	private EventProcessor eventProcessor_ = new EventProcessor();
	
	public RPTBreakdownElement()
	{
	}
	
	public RPTBreakdownElement(RPTBreakdownElementSpec spec)
	{
		this();
		
		setSpec(spec);
	}

    public static IRPTElementCreator getDefaultElementCreator()
    {
        if(defaultElementCreator_ == null)
        {
            defaultElementCreator_ = new RPTAbstractElementCreator()
            {
            	/* -------------------------------------------------------------
            	 * IRPTElementCreator implementation
            	 */
            	@Override
            	public Class getElementClass()
            	{
                    return RPTBreakdownElement.class;
                }

                public Class getElementSpecClass()
                {
                	return RPTBreakdownElementSpec.class;
                }
                
                public IRPTElement createReportElement(IRPTElementSpec spec)
                {
                	return new RPTBreakdownElement((RPTBreakdownElementSpec)spec);
                }
            };
        }
        return defaultElementCreator_;
    }
    
	/* -------------------------------------------------------------
	 * IRPTElement implementation
	 */
	public synchronized IRPTElementSpec getSpec()
	{
		return spec_;
	}
	
	public IRPTElementStats getStatistics()
	{
		return null;
	}
	
	/**
	 * Replacing the spec fires a flush event so listeners learn that the configuration changed.
	 * The cast throws ClassCastException for any other spec type, and the method otherwise always
	 * returns true.
	 */
	public synchronized boolean setSpec(IRPTElementSpec spec)
	{
		spec_ = (RPTBreakdownElementSpec)spec;
		fireRPTEvent(new RPTFlushEvent(this));
		return true;
	}

	/**
	 * Synchronized on the element, so setSpec cannot swap spec_ while an event is being expanded.
	 * The diagnostic message is written only when event diagnostics are enabled for this element.
	 */
	public synchronized void processEvent(RPTEvent event)
	{
    	if(GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this))
    	{
			GlobalSystem.getLogFacility().debug().write
			(
				RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this,event), 
				GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput()
			);
    	}

    	eventProcessor_.processEvent(event);
	}
	
	private class EventProcessor
	{
        /**
         * Built from the first record event and never reset, so a later spec change does not alter
         * the field 0 name chosen at that time.
         */
        private IRPTRecordContext recordContext_;
        /**
         * Wraps recordContext_ and is attached to every re-fired buffered records event.
         */
        private RPTRecordEventContext eventCountext_; 
        
        /**
         * The two if chains are independent: the first routes record-bearing events and the second
         * handles group and flush events. An event matching a case in each chain gets both
         * treatments, and an event matching none is not forwarded.
         */
        public void processEvent(RPTEvent event)
        {
        	if(event instanceof RPTTargetingRecordEvent)
        	{
        		fireRPTEvent(event);
        	}
        	else if(event instanceof RPTBufferedRecordsEvent)
        	{
        		processBufferedRecordsEvent((RPTBufferedRecordsEvent)event);
        	}
        	else if(event instanceof RPTRecordEvent)
        	{
        		processRecordEvent((RPTRecordEvent)event);
        	}
        	
        	if(event instanceof RPTGroupEvent)
        	{
        		RPTUtilityFunctions.processGroupEvent(RPTBreakdownElement.this,(RPTGroupEvent)event);
        	}
        	else if(event instanceof RPTFlushEvent)
        	{
        		fireRPTEvent(new RPTFlushEvent(RPTBreakdownElement.this));
        	}
        }
        
        /**
         * Converts every record and update once, then for each kind overwrites field 0 and the
         * identifiers in place and fires the same event object again. With kinds A and B and
         * record identifiers 7 and 8, listeners receive the event twice: first with A7 and A8,
         * then with B7 and B8. A listener that keeps the records sees the B values after the
         * second firing.
         */
        protected void processBufferedRecordsEvent(RPTBufferedRecordsEvent event)
        {
        	// The cast requires the incoming event context to be an RPTRecordEventContext.
        	ensureContextInitialized(((RPTRecordEventContext)event.getEventContext()).getRecordContext());
        	
        	IRPTRecord[] records = event.getRecords();
        	IRPTRecordUpdate[] updates = event.getRecordUpdates();
        	Record[] newRecords = new Record[records.length];
        	for(int i = 0 ;i< newRecords.length; i++)
        	{
        		newRecords[i] = convertRecord(records[i]);
        	}
        	Update[] newUpdates = new Update[updates.length];
        	for(int i = 0 ;i< newUpdates.length; i++)
        	{
        		newUpdates[i] = convertRecordUpdate(updates[i]);
        	}

        	RPTBufferedRecordsEvent newEvent = new RPTBufferedRecordsEvent
        	(
        		RPTBreakdownElement.this, 
        		eventCountext_, 
        		newRecords, 
        		event.getActions(), 
        		newUpdates, 
        		true
        	);
        	
        	// An empty kinds array means no event is fired at all.
        	String[] breakdownKinds = spec_.getBreakdownKinds();
        	for(int i = 0; i < breakdownKinds.length; ++i)
        	{
        		for(int j = 0 ;j< newRecords.length; j++)
        		{
        			newRecords[j].setStringFieldValueAt(breakdownKinds[i], 0);
        			newRecords[j].setIdentifier(createRecordIdentifier(records[j].getIdentifier(),breakdownKinds[i]));
        		}
        		for(int j = 0 ;j< newUpdates.length; j++)
        		{
        			newUpdates[j].setIdentifier(createRecordIdentifier(updates[j].getIdentifier(),breakdownKinds[i]));
        		}
        		fireRPTEvent(newEvent);
        	}
        }
        
        /**
         * Converts the new record, or the record update when the event carries no record, and then
         * re-fires the single new event once per kind after retargeting its identifier. The
         * identifier is derived from the source event's record identifier rather than from the
         * converted object.
         */
        protected void processRecordEvent(RPTRecordEvent event)
        {
        	ensureContextInitialized(((RPTRecordEventContext)event.getEventContext()).getRecordContext());

        	Record newRecord = event.getNewRecord() != null?convertRecord(event.getNewRecord()):null;
        	Update newUpdate = newRecord == null?convertRecordUpdate(event.getRecordUpdate()):null;

        	RPTRecordEvent newEvent = newRecord != null?
        		new RPTRecordEvent(RPTBreakdownElement.this,event.getAction(),newRecord,true):
        		new RPTRecordEvent(RPTBreakdownElement.this,newUpdate,true);
        	
        	String[] breakdownKinds = spec_.getBreakdownKinds();
        	for(int i = 0; i < breakdownKinds.length; ++i)
        	{
        		Object newIdentifier = createRecordIdentifier(event.getRecordIdentifier(), breakdownKinds[i]); 
        		if(newRecord != null)
        		{
        			newRecord.setStringFieldValueAt(breakdownKinds[i], 0);
        			newRecord.setIdentifier(newIdentifier);
        		}
        		else
        		{
        			newUpdate.setIdentifier(newIdentifier);
        		}
        		fireRPTEvent(newEvent);
        	}
        }
        
        /**
         * Field 0 is skipped because it receives the breakdown kind per firing. Field i of the new
         * record takes field i-1 of the source, matching the one-slot shift made in
         * ensureContextInitialized, and numeric or string access is chosen by the new context's
         * type at index i.
         */
        protected Record convertRecord(IRPTRecord rptRecord)
        {
        	Record newRecord = new Record(recordContext_);
        	int fieldCount = recordContext_.getNumericFieldCount() + recordContext_.getStringFieldCount();
        	for(int i = 1; i < fieldCount; ++i)
        	{
        		if(recordContext_.isFieldNumericAt(i))
        		{
        			newRecord.setNumericFieldValueAt(rptRecord.getNumericFieldValueAt(i - 1), i);
        		}
        		else
        		{
        			newRecord.setStringFieldValueAt(rptRecord.getStringFieldValueAt(i - 1), i);
        		}
        	}
        	return newRecord;
        }

        protected Update convertRecordUpdate(IRPTRecordUpdate update)
        {
        	return new Update(update);
        }
        
        /**
         * The body runs only once per element, so later events reuse the first context even if
         * their source context differs. A source with 2 numeric and 3 string fields gives 6
         * entries, with entries 1 to 5 copied from source positions 0 to 4.
         */
        private void ensureContextInitialized(IRPTRecordContext sourceContext)
        {
        	if(recordContext_ == null)
        	{
        		int sourceFieldCount = sourceContext.getNumericFieldCount() + sourceContext.getStringFieldCount();  
            	Object[] fieldIds = new Object[sourceFieldCount + 1];
            	int[]    fieldTypes = new int[sourceFieldCount + 1];
            	
            	// field 0 holds the breakdown kind as a string value
            	fieldIds[0] = spec_.getBreakdownByFieldName();
            	fieldTypes[0] = Value.typeAlphaNumeric;
            	
            	for(int i = 0; i < sourceFieldCount; ++i)
            	{
            		fieldIds[i + 1] = sourceContext.getFieldIdentifierAt(i);
            		fieldTypes[i + 1] = sourceContext.getFieldTypeAt(i);
            	}

            	recordContext_ = new RPTRecordContext(fieldIds, fieldTypes);
            	eventCountext_ = new RPTRecordEventContext(recordContext_);
        	}
        }
        
        /**
         * Uses plain string concatenation: kind "A" with identifier 42 gives "A42", and a null
         * identifier gives "Anull".
         */
        private Object createRecordIdentifier(Object originalIdentifier,String breakdownKind)
        {
        	return breakdownKind + originalIdentifier;
        }
        
	}
		
	/**
	 * A record whose identifier EventProcessor reassigns once per breakdown kind before each
	 * firing.
	 */
	private static class Record extends RPTDefaultRecord
	{
		private static final long serialVersionUID = 1L;
		
		public Record(IRPTRecordContext context)
		{
			super("",context);
		}
		
		@Override
		public void setIdentifier(Object identifier)
		{
			super.setIdentifier(identifier);
		}
	}
	
	/**
	 * An update whose identifier EventProcessor reassigns once per breakdown kind before each
	 * firing.
	 */
	private static class Update extends RPTDefaultRecordUpdate
	{
		private static final long serialVersionUID = 1L;
		
		public Update(IRPTRecordUpdate update)
		{
			super(update);
		}
		
		@Override
		public void setIdentifier(Object identifier)
		{
			super.setIdentifier(identifier);
		}
	}
}
