package com.zalrizo.view.dataedit.record;

import com.zalrizo.util.record.IRecord;
import com.zalrizo.view.dataedit.AbstractEditorModel;
import com.zalrizo.view.dataedit.EditorEvent;

/**
 * Base implementation of IRecordEditorModel that holds the edited record
 * and fires an editor event whenever the record is changed.
 */
public abstract class AbstractRecordEditorModel extends AbstractEditorModel implements IRecordEditorModel
{
    /** The basic editor model value (i.e. the data record) */
    private IRecord record;

    /** Memorized event fired in case the editor model value has changed */
    private EditorEvent changeEvent;

    /**
     * Creates a new, empty instance. The model value must be
     * initialized using setRecord(), or by use of the other constructor.
     */
    public AbstractRecordEditorModel()
    {
        // This delegates to the other constructor, so a change event fires even for a null record.
        this(null);
    }

    /**
     * Creates a new instance, initializing the given record.
     */
    public AbstractRecordEditorModel(IRecord record)
    {
        super();
        setRecord(record);
    }

    /**
     * Answers the value of the underlying model, which is the
     * IRecord that represents the content.
     */
    public IRecord getRecord()
    {
        return record;
    }

    /** 
     * Changes the value of this model, which is the record
     * that represents the content of the editor.
     */
    public void setRecord(IRecord record)
    {
        this.record = record;
        if (changeEvent == null)
        {
            // One event is created lazily and reused for every change. Listeners always receive
            // the same instance, which carries only the source and not the record.
            changeEvent = new EditorEvent(this);
        }
        // The event fires on every call, including during construction and when the same record is
        // set again.
        fireEvent(changeEvent);
    }
}
