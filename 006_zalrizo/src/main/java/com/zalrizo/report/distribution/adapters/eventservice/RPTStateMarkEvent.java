/*
 * Report-queue event that carries the name of a state topic on top of the RPTEvent base data.
 * Senders create it with a source and a topic name. Receivers create an empty instance and fill it
 * through readExternal, which reads the base fields and then the name in the same order
 * writeExternal wrote them. Both directions use the UtilityFunctions string helpers, so the topic
 * name is encoded the same way on each side.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Objects of this class are sent out through the report queue
 * in order to signal either state change or initialization is complete.
 *
 * <p>As out-of-the-package (by default) object instances are transferred
 * via network, please pay attention not to include any heavy-size
 * objects in Events to avoid memory leaks.</p>
 *
 * <p><b>NOTE:</b> Explicit support for internationalization (I18N) is <b>not required</b>
 * for this class and was not provided.</p>
 */

public class RPTStateMarkEvent extends RPTEvent
{
    /**
     * Stream version identifier for Java serialization. Instances written under one value cannot
     * be read by a class declaring another.
     */
    static final long serialVersionUID = -5185797847540855727L;
    
    /*============================================================
     public section
     ============================================================*/
    
    
    /*------------------------------------------------------------
     public constructors
     ------------------------------------------------------------*/
    /**
     * Constructs an empty event.
     */
    public RPTStateMarkEvent()
    {
        // stateTopicName_ remains null until readExternal assigns it.
        super();
    }
    
    /**
     * The topic name is stored as given, with no check for null or empty; false is passed as
     * RPTEvent's second constructor argument.
     */
    public RPTStateMarkEvent( Object source, String stateTopicName)
    {
        super( source, false);
        stateTopicName_ = stateTopicName;
    }
    
    
    /*------------------------------------------------------------
     public methods
     ------------------------------------------------------------*/
    /**
     * Returns the State Topic name.
     */
    public String getStateTopicName()
    {
        return stateTopicName_;
    }
    
    
    /*------------------------------------------------------------
     Externalizable interface implementation
     ------------------------------------------------------------*/
    /**
     *  Explicit serialization of the state topic name.
     */
    public void writeExternal( ObjectOutput out)
    throws IOException
    {
        // Base fields go first and the topic name last. readExternal must keep the same sequence,
        // or the name would be read from the base event's bytes.
        super.writeExternal( out);
        UtilityFunctions.writeString( out, stateTopicName_);
    }
    
    
    public void readExternal( ObjectInput in, StringBuilder reusableBuffer)
    throws IOException, ClassNotFoundException
    {
        super.readExternal( in, reusableBuffer);
        // reusableBuffer is handed to readString after the base-class read also received it, so
        // one builder serves the whole decode of this event.
        stateTopicName_ = UtilityFunctions.readString( in, reusableBuffer);
    }
    
    
    /*============================================================
     Private section
     ============================================================*/
    private String stateTopicName_;
}
