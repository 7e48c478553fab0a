/*
 * Record that lets listeners register and unregister to be told about field changes through
 * RecordEvents.
 */
package com.zalrizo.util.record;

/**
 * A record that tells listeners about changes of its fields (with <code>RecordEvent</code>s).
 */
public interface IRecordModel extends IRecord
{
    public void addListener(IRecordListener listener);

    public void removeListener(IRecordListener listener);
}
