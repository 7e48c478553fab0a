package com.zalrizo.report;

import java.io.Serializable;

/**
 * A common interface for specifications of report elements, a.k.a. components.
 * The specification is a logical description of a component and contains
 * such properties as name or input-output specification but not contains
 * any internal data specific to the very instance of component.
 * The element specification should provide access to a specification 
 * of classes of events that can be sent by the element.
 */
public interface IRPTElementSpec extends Cloneable, Serializable
{
    /**
     * Event classes an element built from this spec may send for the given query.
     */
    public Class[] getOutgoingEventClasses(IRPTStateQuery forQuery);
    /**
     * Whether an element with this spec may take events from an element with the given spec.
     */
    public boolean canHaveSource(IRPTElementSpec spec);
    
    public Object clone();
    
    void checkStructure() throws RPTElementStructureException;
}
