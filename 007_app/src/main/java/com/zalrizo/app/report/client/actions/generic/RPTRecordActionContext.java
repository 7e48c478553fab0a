/*
 * Carries a set of records through the steps of a generic action as up to three arrays. The
 * original records come from the constructor, while the live and mutable arrays stay null until a
 * later step sets them. removeExcluded builds a new context that drops every record whose
 * identifier is in a given collection, filtering each array by its own records' identifiers.
 */
package com.zalrizo.app.report.client.actions.generic;

import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.view.action.generic.IGenericActionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RPTRecordActionContext implements IGenericActionContext
{
    /**
     * Must be non-null for removeExcluded, which drives its loop from this array's length.
     */
    private IRPTRecord[] originalRecords;
    /**
     * Null until setLiveRecords is called; a null array stays null in contexts made by
     * removeExcluded.
     */
    private IRPTRecord[] liveRecords;
    /**
     * Editable records that steps such as the filter and defaulter work on; null means no editable
     * copies exist yet.
     */
    private IRPTMutableRecord[] mutableRecords;

    public RPTRecordActionContext(IRPTRecord[] originalRecords)
    {
        this.originalRecords = originalRecords;
    }

    public IRPTRecord[] getOriginalRecords()
    {
        return originalRecords;
    }

    public IRPTRecord[] getLiveRecords()
    {
        return liveRecords;
    }

    public IRPTMutableRecord[] getRecords()
    {
        return mutableRecords;
    }
    
    public void setRecords(IRPTMutableRecord[] mutableRecords)
    {
        this.mutableRecords = mutableRecords;
    }
    
    public void setLiveRecords(IRPTRecord[] liveRecords)
    {
        this.liveRecords = liveRecords;
    }

    /**
     * The loop indexes all arrays by the same position, so a set live or mutable array must be at
     * least as long as the original one. For example, with originals A, B, C and excluded {B},
     * each array keeps the entries with identifiers A and C.
     */
    @Override
    public <I> IGenericActionContext removeExcluded(Collection<I> excludedIds)
    {
        // Only an initial capacity guess, since excluded identifiers need not match any record;
        // the real size is taken again after filtering.
        int targetLength = originalRecords.length - excludedIds.size();
        List<IRPTRecord> tempOriginal = new ArrayList<>(targetLength);
        List<IRPTRecord> tempLive = (liveRecords != null) ? new ArrayList<>(targetLength) : null;
        List<IRPTMutableRecord> tempCopy = (mutableRecords != null) ? new ArrayList<>(targetLength) : null;
        
        final int recordLength = originalRecords.length;
        for(int i=0; i<recordLength; ++i)
        {
            if(!excludedIds.contains(originalRecords[i].getIdentifier()))
            {
                tempOriginal.add(originalRecords[i]);
            }
            if((liveRecords != null) && !excludedIds.contains(liveRecords[i].getIdentifier()))
            {
                tempLive.add(liveRecords[i]);
            }
            if((mutableRecords != null) && !excludedIds.contains(mutableRecords[i].getIdentifier()))
            {
                tempCopy.add(mutableRecords[i]);
            }
        }
        
        targetLength = tempOriginal.size();
        RPTRecordActionContext targetContext = new RPTRecordActionContext(tempOriginal.toArray(new IRPTRecord[targetLength]));
        // Target arrays are sized from the filtered originals, and null arrays are passed on as
        // null rather than made empty.
        targetContext.setLiveRecords(tempLive != null ? tempLive.toArray(new IRPTRecord[targetLength]) : null);
        targetContext.setRecords(tempCopy != null ? tempCopy.toArray(new IRPTMutableRecord[targetLength]) : null);
        return targetContext;
    }
}
