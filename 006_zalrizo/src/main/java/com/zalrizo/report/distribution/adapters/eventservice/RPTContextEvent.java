/*
 * Carries an IRPTEventContext inside a report event; RPTCoalescingBin keeps the context from the
 * first such message it sees. writeExternal writes the context after the base fields and
 * readExternal reads it back in that same order.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTContextEvent extends RPTEvent
{

    /**
     * Leaves the context null until readExternal fills it.
     */
    public RPTContextEvent()
    {
    }

    public RPTContextEvent(Object source, IRPTEventContext context)
    {
        super(source, false);
        context_ = context;
    }

    public IRPTEventContext getContext()
    {
        return context_;
    }

    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        out.writeObject(context_);
    }

    public void readExternal(ObjectInput in, StringBuilder reusableBuffer)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in, reusableBuffer);
        context_ = (IRPTEventContext)in.readObject();
    }

    static final long serialVersionUID = -6443029815653342616L;
    private IRPTEventContext context_;
}
