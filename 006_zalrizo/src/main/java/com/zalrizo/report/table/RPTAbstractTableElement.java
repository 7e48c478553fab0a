package com.zalrizo.report.table;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTDefaultElementStats;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordHolder;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;

import java.util.Set;

/**
 * Base table element implementation. Contains records, notifies listeners
 * about records events.  
 */
public abstract class RPTAbstractTableElement extends RPTAbstractElement implements IRPTRecordHolder
{
    /**
     * Field initializers run only after super(spec) returns. Any override the superclass
     * constructor calls before then sees tableData_ as null.
     */
    private RPTTableData tableData_ = createTableData();
    
    private RPTTableSummary summary_;
    
    /**
     * Constructs element from spec.
     * @param spec Specification
     * @throws RPTElementStructureException Spec contains incompatible fields.  
     */
    public RPTAbstractTableElement( RPTTableElementSpec spec )
        throws RPTElementStructureException
    {
        super( spec );
    }

    /**
     * Recalculates field mapping lists.
     * 
     * @see com.zalrizo.report.RPTAbstractElement#clearState()
     */
    @Override
    protected synchronized void clearState() 
    {
        // tableData_ can still be null here when this is called during superclass construction, or
        // after applySpec.
        if( tableData_ != null )
        {
            tableData_.clearSourceFieldIndicesMapping();
            tableData_.resetIndicesCachingFields();
        }
    }

    /**
     *  
     * @see com.zalrizo.report.RPTAbstractElement#applySpec(com.zalrizo.report.IRPTElementSpec)
     */
    @Override
    protected void applySpec( IRPTElementSpec spec ) 
    {
        // Table data and summary are dropped so that getTableData and getSummary rebuild them
        // lazily from the new spec.
        tableData_ = null;
        summary_ = null;
        // super.getStatistics skips the record-count update done by this class's override. The
        // cast requires createElementStatistics to return RPTTableElementStats.
        RPTTableElementStats stats = (RPTTableElementStats)super.getStatistics();
        stats.addInfoFromSpec( (RPTTableElementSpec)spec );
    }
    
    /**
     * Processes record event.
     * 
     * @see com.zalrizo.report.IRPTElement#processSingleEvent(com.zalrizo.report.RPTEvent)
     */
    @Override
    public void processSingleEvent( RPTEvent event )
    {
        if( event instanceof RPTRecordEvent )
        {
            processRecordEvent( (RPTRecordEvent)event );
        }
    }

    /**
     * Returns table data.
     * 
     * @return Table data
     */
    public RPTTableData getTableData()
    {
        // Ensures that table data is set.
        if( tableData_ == null )
        {
            tableData_ = createTableData();
        }
        return tableData_;
    }
    
    /**
     * Returns table summary if there are summary dependent fields defined in table, otherwise null is returned.
     * @return Table summary
     */
    public RPTTableSummary getSummary()
    {
        // The summary is built only when summary-dependent fields exist. Otherwise this stays
        // null, which is why every caller repeats that check first.
        if( getTableData().hasSummaryDependentFields() && summary_ == null )
        {
            summary_ = new RPTTableSummary( getTableData() );
        }
        return summary_;
    }
    
    /**
     * Checks if table has any summary dependent groups.
     * @return <code>true</code> if table has any summary dependent groups, <code>false</code> otherwise
     *
     */
    public boolean hasSummary()
    {
        return getTableData().hasSummaryDependentFields();
    }
    
    /**
     * 
     * To be implemented in derived classes. Puts record event in cache or
     * immediately processes it.
     * @param event Record event
     */
    protected abstract void processRecordEvent( RPTRecordEvent event );
    
    /**
     * Return table element spec which has generated this element. If this
     * element was supplied with external spec, this method returns it.
     * 
     * @return Table element spec
     */
    public RPTTableElementSpec getTableSpec()
    {
        return (RPTTableElementSpec)spec_;
    }
    
    /**
     * Creates record contained in element.
     * 
     * @param record Record data
     * @param event Record event
     * @return Table record
     */
    protected IRPTTableRecord createTableRecord( IRPTRecord record, RPTEvent event )
    {
        // Create the table record for this table.
        IRPTTableRecord tableRecord = new RPTDefaultTableRecord( getTableData(), record );
        // Change flags are cleared first so that they afterwards show only what this calculation
        // changed.
        getTableData().markAllFieldsNonChanged();
        tableRecord.calculateFieldValues( this, event, RPTCalculationReason.REGULAR );
        tableRecord.setSourceRecord( null );
        
        return tableRecord;
    }

    /** 
     * Creates an instance of table data class. Called upon generateDataSource
     * operation to create necessary data.
     * 
     * @return Table data
     */
    protected RPTTableData createTableData()
    {
        return new RPTTableData( getTableSpec() );
    }

    /**
     * 
     * @see com.zalrizo.report.RPTAbstractElement#createEventContext()
     */
    @Override
    protected IRPTEventContext createEventContext()
    {
        return new RPTRecordEventContext( getTableData() );
    }

    /**
     * @return Returns the statistics.
     */
    @Override
    public IRPTElementStats getStatistics()
    {
        RPTTableElementStats stats = (RPTTableElementStats)super.getStatistics();
        // The record count is refreshed on every call, so the returned stats are current.
        stats.setRecordCount( getRecordCount() );
        return stats;
    }
    
    /**
     * @return Creates the element statistics.
     */
    @Override
    protected RPTDefaultElementStats createElementStatistics()
    {
        return new RPTTableElementStats();
    }
    
    /**
     * Checks whether calculating time should be collected per field.
     */
    public boolean shouldCollectFieldTimeStats()
    {
        // Per-field timing requires both time statistics and extended mode to be on.
        return statistics_.isTimeStatisticsEnabled() && statistics_.isExtendedTimeStatsMode();
    }
    
    /**
     * @param fieldId
     * @param calculatingTime
     */
    protected void updateFieldTimeStatistics( Object fieldId, long calculatingTime )
    {
        RPTTableElementStats stats = (RPTTableElementStats)super.getStatistics();       
        // The field id's toString() is the statistics key, so the id must not be null.
        stats.addFieldCalculatingTime( fieldId.toString(), calculatingTime );
               
    }
    
    /**
     * Calls the summary update on record update 
     * @param record Table record
     */
    protected void onRecordUpdated( IRPTTableRecord record )
    {
        if( getTableData().hasSummaryDependentFields() )
        {
            getSummary().recordUpdated( record );
        }
    }
    
    /**
     * Calls the summary update on record add
     * @param record Table record
     */
    protected void onRecordAdded( IRPTTableRecord record )
    {
        if( getTableData().hasSummaryDependentFields() )
        {
            getSummary().recordAdded( record );
        }
    }
    
    /**
     * Calls the summary update on record remove
     * @param record Table record
     */
    protected void onRecordRemoved( IRPTTableRecord record )
    {
        if( getTableData().hasSummaryDependentFields() )
        {
            getSummary().recordRemoved( record );
        }
    }
    
    /**
     * Pocesses the summary dependent fields
     * @param event
     */
    protected void processSummaryDependentFields(RPTEvent event)
    {
        if(getTableData().hasSummaryDependentFields())
            {
                // Nothing is recalculated unless the summary reports a change.
                if (getSummary().wereChanged())
                {
                    processSummaryDependentFields(event, getTableData());
                }
            }
    }
   
    /**
     * The caller must ensure getTableData() has summary-dependent fields, because getSummary() is
     * used here without a null check.
     */
    public void processSummaryDependentFields( RPTEvent event, RPTTableData tableData )
    {
        // First of all, mark accordingly all fields which depend on summary values.
        // Since summary values were only updated, and not regenerated, it could be
        // that complex summary fields (medians, etc.) will be changed itself, but
        // their value may remain the same. This is why we need to mark them as non-changed.
        Set<IRPTTableRecord> recordSet = getSummary().getAffectedRecords();       
        
        for( IRPTTableRecord record : recordSet )
        { 
            // Flags are reset for every record, so wereFieldsChanged reflects that record alone.
            // An event is fired only if its recalculation changed a field.
            tableData.markAllFieldsNonChanged();
            record.calculateFieldValues( this, event, RPTCalculationReason.SUMMARY_UPDATED );
            
            if( tableData.wereFieldsChanged() )
            {
                // Each affected record must implement IRPTRecordUpdate.
                fireRPTEvent( new RPTTableEvent( this, getEventContext(), (IRPTRecordUpdate)record, true ) );
            }
        }
        // Do this for all selected fields, if marked externally.
        tableData.markAllFieldsNonChanged( true );
        // This runs last, after getAffectedRecords has been used for every record.
        getSummary().clearChangeResult();
    }      
}
