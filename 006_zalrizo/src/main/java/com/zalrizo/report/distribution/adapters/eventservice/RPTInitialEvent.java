/*
 * Report-queue event that carries one integer, the initialization kind, on top of the RPTEvent
 * base data. Producers build it with the two-argument constructor. The receiving side builds an
 * empty instance with the no-argument constructor and then fills it through readExternal, which
 * must read fields in exactly the order writeExternal wrote them. The kind is meant to be one of
 * the two public constants and is surfaced by getInitialEventKind and by toString.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.report.RPTEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Objects of this class are sent out through the report queue
 * in order to signal either state (full) chenge or initialization.
 *
 * <p>As out-of-the-package (by default) object instances are transferred
 * via network, please pay attention not to include any heavy-size
 * objects in Events to avoid memory leaks.</p>
 *
 * <p><b>NOTE:</b> Explicit support for internationalization (I18N) is <b>not required</b>
 * for this class and was not provided.</p>
 */

public class RPTInitialEvent extends RPTEvent
{
    /**
     * Fixed stream version identifier used by Java serialization. Changing it makes previously
     * written instances of this class fail to deserialize.
     */
    static final long serialVersionUID = 2315831859190109329L;

    /*============================================================
        Public section
    ============================================================*/
    public static final int STATE_INITIALIZATION   = 0;
    /**
     * The two kinds differ only in value, and 0 and 1 both fit in the 16-bit short that
     * writeExternal uses for the kind.
     */
    public static final int REGULAR_INITIALIZATION = 1;
    
        
    /*------------------------------------------------------------
        public constructors
    ------------------------------------------------------------*/
    /**
     * Constructs an empty event.
     */
    public RPTInitialEvent()
    {
        // kind_ keeps its default of 0 here, which equals STATE_INITIALIZATION, until readExternal
        // overwrites it.
        super();
    }
    
    /**
     * The kind is stored without any check against the two constants, so any int is accepted.
     * false is passed as RPTEvent's second constructor argument.
     */
    public RPTInitialEvent( Object source, int kind)
    {
        super( source, false);
        kind_ = kind;
    }
    
    
    /*------------------------------------------------------------
        public methods
    ------------------------------------------------------------*/
    /**
     * Returns event type;
     */
    public int getInitialEventKind()
    {
        return kind_;
    }
    
    
    /*------------------------------------------------------------
        Externalizable interface implementation
    ------------------------------------------------------------*/
    /**
     *  Explicit serialization; the kind is written as a short.
     */
    public void writeExternal( ObjectOutput out)
        throws IOException
    {
        // Base-class fields are written first and the kind last, and readExternal depends on this
        // order.
        super.writeExternal( out);
        // writeShort keeps only the low 16 bits, so the kind round-trips unchanged only within
        // -32768..32767. For example, 70000 would be read back as 4464.
        out.writeShort( kind_);
    }
    
    
    /**
     * Uses the same two-argument read form as the base class and hands reusableBuffer unchanged to
     * the base-class read.
     */
    public void readExternal( ObjectInput in, StringBuilder reusableBuffer)
        throws IOException, ClassNotFoundException
    {
        super.readExternal( in, reusableBuffer);
        // readShort returns the value sign-extended to int, so the 0 or 1 written by writeExternal
        // comes back as 0 or 1.
        kind_ = in.readShort();
    }
    
    
    
    
    /**
     * Returns a brief string representation of this event.
     * </FONT></B><PRE>
     * CONCURRENCY: Not synchronized
     * ARGUMENTS:
     *      requestedDetailsLevel   - determines what amount of details will be 
     *                                included in the String
     * RETURNS:
     *      String representation of the event including its kind.
     * THROWS:
     *      does not throw any exceptions
     */
    public String toString( int requestedDetailsLevel)
    {
        // Only 0 is labelled STATE_INITIALIZATION. Every other value, including one outside the
        // two constants such as 7, is labelled REGULAR_INITIALIZATION. The suffix is appended
        // after the base event text for the requested detail level.
        return super.toString( requestedDetailsLevel) + 
            ( kind_ == STATE_INITIALIZATION ? 
                " kind_ = STATE_INITIALIZATION" : " kind_ = REGULAR_INITIALIZATION");
    }
    
    
    /**
     * Returns a brief representation of this event.
     *
     * </FONT></B><PRE>
     * CONCURRENCY: Not synchronized
     * ARGUMENTS:  
     *      none; MAX_DETAILS_LEVEL is used
     * RETURNS:     
     *      Same as above
     * THROWS:      
     *      Same as above
     */
    public String toString()
    {
        // Delegates to the detail-level overload with MAX_DETAILS_LEVEL, so the plain string form
        // uses the highest detail level available.
        return this.toString(/*requestedDetailsLevel*/ MAX_DETAILS_LEVEL);
    }
    
    
    /*============================================================
     Private section
     ============================================================*/
    private int kind_;
}
