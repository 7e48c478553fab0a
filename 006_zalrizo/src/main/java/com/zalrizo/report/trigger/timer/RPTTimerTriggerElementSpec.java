/*
 * Holds the trigger id, description and firing period that RPTTimerTriggerElement reads through
 * its getters when it builds events and schedules its timer. The no-argument constructor fills in
 * defaults, with an id taken from a counter shared by every spec of this class. clone and equals
 * both work on exactly these three fields. So two specs with the same id, description and period
 * compare equal even if they are distinct objects.
 */
package com.zalrizo.report.trigger.timer;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTBaseTriggerEvent;

import java.util.ArrayList;

/**
 * Specification for the RPTTimerTriggerElement.
 * 
 */
public class RPTTimerTriggerElementSpec extends RPTAbstractElementSpec implements
        IRPTTriggerElementSpec
{
    static final long serialVersionUID = -7732138527863943668L;
    protected static String DEFAULT_TRIGGER_ID_BASE = "Trigger";

    protected static long triggerNumber_ = 0;

    public static long DEFAULT_FIRING_PERIOD = 1000; // 1 second

    protected Object triggerId_;

    protected String triggerDescription_;

    /**
     * RPTTimerTriggerElement schedules repeated firing only when this is above zero. At zero it
     * fires a single event when firing starts and schedules nothing more.
     */
    protected long firingPeriodInMilliseconds_;

    /**
     * Constructor that sets all the properties to their default values
     */
    public RPTTimerTriggerElementSpec()
    {
        // The static counter is incremented before it is read, so the first default spec gets id
        // "Trigger1" and the next gets "Trigger2". Both use an empty description and a 1000 ms
        // period.
        this( DEFAULT_TRIGGER_ID_BASE + (++triggerNumber_), "", DEFAULT_FIRING_PERIOD );
    }

    /**
     * Constructor
     * 
     * @param triggerId trigger's identifier
     * @param triggerDescription description of the trigger
     * @param firingPeriodInMilliseconds firing period
     */
    public RPTTimerTriggerElementSpec( Object triggerId, String triggerDescription,
            long firingPeriodInMilliseconds )
    {
        triggerId_ = triggerId;
        triggerDescription_ = triggerDescription;
        firingPeriodInMilliseconds_ = firingPeriodInMilliseconds;
    }

    /*
     * @see com.zalrizo.report.RPTAbstractElementSpec#addOutgoingEventClasses(java.util.ArrayList,
     *      com.zalrizo.report.IRPTStateQuery)
     */
    @Override
    protected void addOutgoingEventClasses( ArrayList eventClasses, IRPTStateQuery query )
    {
        super.addOutgoingEventClasses( eventClasses, query );

        // The superclass adds its event classes first, then RPTBaseTriggerEvent is appended. This
        // advertises the base trigger event type rather than the concrete RPTTimerTriggerEvent.
        eventClasses.add( RPTBaseTriggerEvent.class );
    }

    public void setTriggerId( Object id )
    {
        triggerId_ = id;
    }

    public Object getTriggerId()
    {
        return triggerId_;
    }

    public String getTriggerDescription()
    {
        return triggerDescription_;
    }

    public long getFiringPeriodInMilliseconds()
    {
        return firingPeriodInMilliseconds_;
    }

    /*
     * @see com.zalrizo.report.IRPTElementSpec#clone()
     */
    @Override
    public Object clone()
    {
        // Builds a fresh spec from the current field values. The id object itself is shared by
        // reference between the original and the clone.
        return new RPTTimerTriggerElementSpec( triggerId_, triggerDescription_,
                firingPeriodInMilliseconds_ );
    }

    /*
     * @see com.zalrizo.report.IRPTElementSpec#checkStructure()
     */
    public void checkStructure() throws RPTElementStructureException
    {
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof RPTTimerTriggerElementSpec))
        {
            return false;
        }

        RPTTimerTriggerElementSpec spec = (RPTTimerTriggerElementSpec) obj;
        // Null-aware comparison: two null ids match, but a null id never matches a non-null one.
        // Description is checked the same way below.
        if (triggerId_ == null ? (spec.getTriggerId() != null) : !triggerId_.equals( spec
                .getTriggerId() ))
        {
            return false;
        }

        if (triggerDescription_ == null ? (spec.getTriggerDescription() != null)
                : !triggerDescription_.equals( spec.getTriggerDescription() ))
        {
            return false;
        }

        return (firingPeriodInMilliseconds_ == spec.getFiringPeriodInMilliseconds());
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "Timer Trigger Specification" );
        return buffer.toString();
    }

    public String getShortDescription()
    {
        // For a default spec this yields "period is 1000".
        return "period is " + firingPeriodInMilliseconds_;
    }
}
