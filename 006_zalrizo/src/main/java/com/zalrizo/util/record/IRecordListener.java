/*
 * Callback interface that receives each RecordEvent fired by a record model.
 */
package com.zalrizo.util.record;

/**
 * Told about changes of a record model.
 */
public interface IRecordListener
{
    public void processEvent(RecordEvent e);
}
