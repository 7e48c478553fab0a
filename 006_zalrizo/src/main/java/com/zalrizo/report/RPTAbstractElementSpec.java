package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;

public abstract class RPTAbstractElementSpec implements IRPTElementSpec
{
    /**
     * Base event classes for queries that are not custom-processing. Subclasses add their own
     * classes, and the query parameter is not used here.
     */
    protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query)
    {
        eventClasses.add(RPTEventSourceStatusEvent.class);
        eventClasses.add(RPTElementStatusEvent.class);
        eventClasses.add(RPTFlushEvent.class);
        eventClasses.add(RPTGroupEvent.class);
        eventClasses.add(RPTStateEvent.class);
    }
    
    /**
     * Returns an array with classes of events produced by the element configured
     * with this specification for the specified query.
     * The actual classes must be subclasses of the returned classes.
     *
     * @param query a query for which the events are produced.
     *
     * @return an array of event classes. 
     */
    public Class[] getOutgoingEventClasses(IRPTStateQuery query)
    {
        Class[] result = null;
        if (query instanceof IRPTCustomProcessingStateQuery)
        {
            IRPTCustomProcessingStateQuery cpQuery = 
                                        (IRPTCustomProcessingStateQuery)query;
            
            // Custom-processing queries take their event classes entirely from the registered
            // metadata, so the base list is not included.
            IRPTQueryMetaData metaData = 
                RPTQueryMetaDataRegistry.getInstance().getQueryMetaData(cpQuery.getClass());
            
            result = metaData.getOutgoingEventClasses(this);
        }
        else
        {
            ArrayList eventClasses = new ArrayList(10);
            addOutgoingEventClasses(eventClasses, query);
            
            Class[] eventClassArray = new Class[eventClasses.size()];
            result = (Class[])eventClasses.toArray(eventClassArray);
        }
        
        return result;
    }
    
    /**
     * Returns the flag that shows that this specification of consuming element
     * can receive events from the specified source element.
     * This specification is supposed to override this method when there are
     * limitations how the element can be used.
     * 
     * For example, a join element can accept single events only from watch list
     * or from another join, a report element can accept only group or state
     * events (this limitation is enforced separately for now), etc.
     * This method implementation returns <code>true</code> but subclasses
     * are supposed to return proper value.
     * 
     * @param spec a specification of the element that can be a possible source
     * of events for the element.
     */
    public boolean canHaveSource(IRPTElementSpec spec)
    {
        return (true);
    }
    
    /**
     * Shallow copy: the clone shares every object that its fields refer to. IRPTElementSpec
     * extends Cloneable, so every subclass is cloneable through Object.clone.
     */
    public Object clone()
    {
        try
        {
            return (super.clone());
        }
        catch(CloneNotSupportedException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            throw new InternalError(e.getMessage());
        }
    }
}
