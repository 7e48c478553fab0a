/*
 * Carries an action code saying whether an element was added to or removed from a chain report,
 * with that chain report as its source. The code is serialized after the superclass state, and
 * writeExternal and readExternal must keep the same order for a stream to read back correctly.
 */
package com.zalrizo.report.chainreport;

import com.zalrizo.report.RPTEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTInternalChainReportEvent extends RPTEvent {
    
    static final long serialVersionUID = 6551551591571867485L;
    //-----------------------------------------------------------------------
    /**
     * Action code, an element was added to the chain
     */
    public static final int ACTION_ELEMENT_ADDED = 0;
    /**
     * Action code, an element was removed from the chain
     */
    public static final int ACTION_ELEMENT_REMOVED = 1;
    //-----------------------------------------------------------------------
    //                          Members 
    //-----------------------------------------------------------------------
    private int action_;
    //-----------------------------------------------------------------------
    //                          Methods 
    //-----------------------------------------------------------------------
    public RPTInternalChainReportEvent() {
    }
    //-----------------------------------------------------------------------
    public RPTInternalChainReportEvent(RPTChainReport source, int action) {
        super(source, false);
        // The action value is not checked, so any int is stored, not only the two defined codes.
        action_ = action;
    }
    //-----------------------------------------------------------------------
    public RPTChainReport getSourceChainReport() {
        // The source is cast back to the chain report passed to the constructor.
        return (RPTChainReport)getSource();
    }
    //-----------------------------------------------------------------------
    public int getAction() {
        return action_;
    }
    //-----------------------------------------------------------------------
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // Written as a two-byte short after the superclass fields. Codes 0 and 1 fit in it.
        out.writeShort(action_);
    }
    //-----------------------------------------------------------------------
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) 
            throws IOException, ClassNotFoundException 
    {
        super.readExternal(in, reusableBuffer);
        // Read back in the same position it was written, and the short is widened to an int.
        action_ = in.readShort();
    }    
    //-----------------------------------------------------------------------

}
