/*
 * Carries a batch of records for a buffered report, with one integer action per record, optional
 * record updates and an optional bit set that marks records as filtered out. The constructors
 * require the records and actions arrays to have equal length and replace null updates with a
 * shared empty array. setEventContext passes the record context down to each default record and
 * update. writeExternal and readExternal use one fixed order: record count, records, actions as
 * shorts, filter bits, update count, then updates. readExternal then applies DUMMY_CONTEXT, and on
 * write, updates that change nothing for the record helper are left out.
 */
package com.zalrizo.report.buffered.record;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventExternalizationHelper;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTDefaultRecordUpdate;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.record.RPTRecordEventExternalizationHelper;
import com.zalrizo.report.record.RPTRecordExternalizationHelper;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.BitSet;

public class RPTBufferedRecordsEvent extends RPTEvent
{	
	/**
	 * Shared zero-length array, so updates_ is never null after any of the argument constructors
	 * run.
	 */
	private static final IRPTRecordUpdate[] EMPTY_UPDATES_ARRAY = new IRPTRecordUpdate[0];
	
	static final long serialVersionUID = 3344057739478350448L;
	
	/**
	 * records_ and actions_ are parallel: actions_[i] is the action for records_[i]. All four
	 * fields are transient because writeExternal writes them itself.
	 */
	private transient IRPTRecord[] records_;
	private transient int[] actions_;
	private transient IRPTRecordUpdate[] updates_;
	private transient BitSet filteredOutFlags_;
	
	public RPTBufferedRecordsEvent()
	{
	}
	
	public RPTBufferedRecordsEvent(Object source, IRPTEventContext ctx, 
		IRPTRecord[] records, int[] actions, boolean volatileData)
	{
		// Delegates with the shared empty updates array, so this event carries records only.
		this(source, ctx, records, actions, EMPTY_UPDATES_ARRAY, volatileData);
	}
	
	public RPTBufferedRecordsEvent(Object source, IRPTEventContext ctx, 
		IRPTRecord[] records, int[] actions, IRPTRecordUpdate[] updates,
		boolean volatileData)
	{
		super(source, ctx, volatileData);
		
		// Example: three records with three actions pass; three records with two actions, or a
		// null array, throw before any field is set.
		if (records == null || actions == null || 
			records.length != actions.length)
		{
			throw new IllegalArgumentException(
				"Records and actions arrays should have the same sise");
		}

		records_ = records;
		actions_ = actions;
		// Replacing null here lets isEmpty, setEventContext and writeExternal loop over
		// updates_.length without a null check.
		updates_ = (updates != null) ? updates : EMPTY_UPDATES_ARRAY;
	}
	
	public RPTBufferedRecordsEvent(Object source, IRPTEventContext ctx, 
		IRPTRecord[] records, int[] actions, IRPTRecordUpdate[] updates, 
		BitSet filteredOutFlags, boolean volatileData)
	{
		this(source, ctx, records, actions, updates, volatileData);
		// A null bit set means isRecordFilteredOutAt reports false for every index.
		filteredOutFlags_ = filteredOutFlags;
	}
	
	/**
	 * Reports empty only when there are no records, at least one update, and a helper is set. Then
	 * every update must change nothing that the helper writes. Example: zero records and two
	 * updates, neither touching a written field, gives true; zero records and zero updates gives
	 * false.
	 */
	public boolean isEmpty()
	{
		// Event is not considered as empty if it contains at least one
		// record, or at least one effective update (not EMPTY)

		boolean empty = false;

		RPTEventExternalizationHelper externalizationHelper =
			getEventExternalizationHelper();
		
		if (records_.length == 0 && updates_.length > 0 && 
			externalizationHelper != null)
		{
			empty = true;
			// The cast assumes the event helper is a record-event helper; any other helper type
			// makes this throw ClassCastException.
			RPTRecordExternalizationHelper recordExternalizationHelper
				= ((RPTRecordEventExternalizationHelper)externalizationHelper)
				.getRecordExternalizationHelper();
			// The loop stops at the first update that changes something.
			for (int i = 0; empty && i < updates_.length; i++)
			{
				empty = !RPTUtilityFunctions.isAnythingUpdated(updates_[i],
					recordExternalizationHelper);
			}
		}
		return empty;
	}
	
	public int getWeight()
	{
		// Only records count toward the weight; updates add nothing.
		return records_.length;
	}
	
	public IRPTRecord[] getRecords()
	{
		return records_;
	}
	
	public boolean isRecordFilteredOutAt(final int index)
	{
		// BitSet.get returns false for an index past the set's highest bit and throws for a
		// negative index.
		return (filteredOutFlags_ != null) ? filteredOutFlags_.get(index) : false;
	}

	public int[] getActions()
	{
		return actions_;
	}
	
	public IRPTRecordUpdate[] getRecordUpdates()
	{
		return updates_;
	}

	public void setEventContext(IRPTEventContext context)
	{
		super.setEventContext(context);
		// records_ is null only on an instance made with the no-arg constructor and not yet read.
		if (records_ != null && context instanceof RPTRecordEventContext)
		{
			IRPTRecordContext ctx = 
				((RPTRecordEventContext) context).getRecordContext();
			// Records receive the context only when it is an RPTRecordContext.
			if (ctx instanceof RPTRecordContext)
			{	
				RPTRecordContext rctx = (RPTRecordContext) ctx;
				for (int i = 0; i < records_.length; i++)
				{
					if (records_[i] instanceof RPTDefaultRecord)
					{
						((RPTDefaultRecord) records_[i]).setRecordContext(rctx);
					}
				}
			}
			// Updates receive the record context whatever its concrete type.
			for (int i = 0; i < updates_.length; i++)
			{
				if (updates_[i] instanceof RPTDefaultRecordUpdate)
				{
					((RPTDefaultRecordUpdate) updates_[i]).setRecordContext(ctx);
				}
			}
		}
	}
	
    public void writeExternal(ObjectOutput out) throws IOException 
    {
    	super.writeExternal(out);
    	
    	// The actions loop below reuses this count, which relies on the constructor's equal-length
    	// check.
    	int recordCount = records_.length;
    	out.writeInt(recordCount);
    	
    	
    	RPTEventExternalizationHelper externalizationHelper =
    		getEventExternalizationHelper();
    	
    	if (externalizationHelper != null && 
    		!(externalizationHelper instanceof RPTRecordEventExternalizationHelper))
    	{
    		throw new IllegalStateException(
    			"While limiting buffered records event data cannot use context different from "
    			+ RPTRecordEventContext.class);
    	}
    	
    	// With no helper, null is passed on, and all updates are written in the else branch below.
    	RPTRecordExternalizationHelper recordExternalizationHelper = 
    		(externalizationHelper != null) ? 
    			((RPTRecordEventExternalizationHelper) 
    				externalizationHelper).getRecordExternalizationHelper() : null;
    	
    	for (int i = 0; i < recordCount; i++)
    	{
    		RPTUtilityFunctions.writeRecord(out, records_[i],
    			recordExternalizationHelper);
    	}
    	
    	for (int i = 0; i < recordCount; i++)
    	{
    		// Actions go out as shorts and readExternal reads them back with readShort, so values
    		// are expected to fit the short range.
    		out.writeShort(actions_[i]);
    	}
    	
    	// A null bit set is written as null and read back as null.
    	out.writeObject(filteredOutFlags_);

    	// Uses two passes so that the count can be written before the updates it describes.
    	// Example: three updates where the second changes nothing writes the count 2, then updates
    	// 0 and 2.
    	if (recordExternalizationHelper != null)
    	{
    		// some updates may be empty for this helper -
    		// writing non-empty updates only
    		int nonEmptyUpdateCount = 0;
    		boolean[] isUpdateEmpty = new boolean[updates_.length];
    		for (int i = 0; i < updates_.length; i++)
    		{
    			isUpdateEmpty[i] = !RPTUtilityFunctions.isAnythingUpdated(
    				updates_[i],
    				recordExternalizationHelper);
    			if (!isUpdateEmpty[i]) nonEmptyUpdateCount++;
    		}
    		
    		out.writeInt(nonEmptyUpdateCount);
    		
        	for (int i = 0; i < updates_.length; i++)
        	{
        		if (!isUpdateEmpty[i])
        		{
	        		RPTUtilityFunctions.writeRecordUpdate(out, updates_[i],
	        			recordExternalizationHelper);
        		}
        	}
    
    	}
    	else
    	{
        	out.writeInt(updates_.length);

    		for (int i = 0; i < updates_.length; i++)
        	{
        		RPTUtilityFunctions.writeRecordUpdate(out, updates_[i],
        			recordExternalizationHelper);
        	}
    	}
    }

    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) 
    	throws IOException, ClassNotFoundException 
    {
    	super.readExternal(in, reusableBuffer);
    	
    	int recordCount = in.readInt();
    	// Array sizes come from the counts in the stream, not from any earlier state of this
    	// object.
    	records_ = new IRPTRecord[recordCount];
    	
    	for (int i = 0; i < recordCount; i++)
    	{
    		records_[i] = RPTUtilityFunctions.readRecord(in, reusableBuffer);
    	}
    	
    	actions_ = new int[recordCount];
    	
    	for (int i = 0; i < recordCount; i++)
    	{
    		actions_[i] = in.readShort();
    	}
    	
    	filteredOutFlags_ = (BitSet) in.readObject();
    	
    	int updateCount = in.readInt();
    	updates_ = new IRPTRecordUpdate[updateCount];
    	
    	for (int i = 0; i < updateCount; i++)
    	{
    		updates_[i] = RPTUtilityFunctions.readRecordUpdate(in, reusableBuffer);
    	}
    	
    	// Records and updates read from the stream have no context, so they get the dummy one here
    	// through setEventContext.
    	setEventContext(DUMMY_CONTEXT);
    }

	@Override
	public String toString()
	{
		return toString(MEDIUM_DETAILS_LEVEL);
	}

	public String toString(int requestedDetailsLevel)
	{
		StringBuilder buf = new StringBuilder();
		buf.append(UtilityFunctions.getObjectClassName(this));
		// MIN_DETAILS_LEVEL prints only the class name and the flags.
		if (requestedDetailsLevel != MIN_DETAILS_LEVEL)
		{
			// Records are separated by newlines and updates by "; ". Each is prefixed with its
			// identifier and uses the detail level when it provides one.
			if (records_ != null && records_.length != 0)
			{
				buf.append("[records: ");
				for (int i = 0; i < records_.length; i++)
				{
					buf.append(" (id=").append(records_[i].getIdentifier()).append(") ");
					buf.append((records_[i] instanceof IDebugStringProvider)
							? ((IDebugStringProvider) records_[i]).toString(requestedDetailsLevel)
							: records_[i].toString());
					if (i < records_.length - 1)
					{
						buf.append('\n');
					}
				}
				buf.append("]");
			}
			if (updates_ != null && updates_.length != 0)
			{
				buf.append("[updates: ");
				for (int i = 0; i < updates_.length; i++)
				{
					buf.append(" (id=").append(updates_[i].getIdentifier()).append(") ");
					buf.append((updates_[i] instanceof IDebugStringProvider)
						? ((IDebugStringProvider) updates_[i]).toString(requestedDetailsLevel)
						: updates_[i].toString()
					);
					if (i < updates_.length - 1)
					{
						buf.append("; ");
					}
				}
				buf.append("]");
			}
		}
		// Filter flags are appended at every detail level, showing "null" when there is no set.
		buf.append(" filteredOutFlags=").append(filteredOutFlags_);
		return buf.toString();
	}
	
	public Object clone()
	{
		RPTBufferedRecordsEvent cloned = null;
		cloned = (RPTBufferedRecordsEvent) super.clone();
		if (records_ != null)
		{
			// Only the arrays are copied: the clone shares the record and update objects with this
			// event. actions_ and filteredOutFlags_ are not copied here.
			cloned.records_ = records_.clone();
		}
		if (updates_ != null)
		{
			cloned.updates_ = updates_.clone();
		}
		return cloned;
	}
}
