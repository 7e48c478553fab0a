package com.zalrizo.view.dataedit.record;

import com.zalrizo.util.record.IRecord;
import com.zalrizo.view.dataedit.EditorModelStructureException;

/**
 * Default implementation of IEditorModel for use with IRecordEditor
 * implementations. It performs no structure check on the record;
 * subclasses that need one override checkStructure().
 */
public class DefaultRecordEditorModel extends AbstractRecordEditorModel
{
    /**
     * Creates a new, empty instance. The model's value must be
     * initialized using setRecord(), or by use of the other constructor.
     */
    public DefaultRecordEditorModel()
    {
        // This starts with a null record, and the change events still fire.
        this(null);
    }

    /**
     * Creates a new instance, initializing the given record.
     */
    public DefaultRecordEditorModel(IRecord object)
    {
        // The implicit superclass constructor already calls setRecord(null). This call therefore
        // fires a second change event, after one for null.
        setRecord(object);
    }

    /**
     * Performs no check; the record structure is always accepted.
     */
    public void checkStructure() throws EditorModelStructureException
    {
        // nothing more to do
    }
}
