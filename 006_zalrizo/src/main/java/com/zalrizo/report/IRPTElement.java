package com.zalrizo.report;

/**
 * An interface that describes the component the can take input from event 
 * sources, generate RPT events and so it can be target for event listeners
 * in the event model of reporting. 
 */
public interface IRPTElement extends IRPTEventListener, IRPTEventSource 
{   
    /**
     * Returns current the specification of this element.
     * 
     * @return the element specification. 
     */
    public IRPTElementSpec getSpec() throws RPTAccessException;
    
    /**
     * Sets a new specification for this element.
     * 
     * @param spec a new specification.
     * 
     * @return <code>true</code> if the specification was modified;
     * <code>false</code> if the specification was equal to the current specification.
     */
    public boolean setSpec(IRPTElementSpec spec) 
    			throws RPTAccessException, RPTElementStructureException;
    
    /**
     * Returns statistics about the performance of this element.
     * 
     * @return statistics of this element, cannot be <code>null</code>.
     */
    public IRPTElementStats getStatistics() throws RPTAccessException;
}
