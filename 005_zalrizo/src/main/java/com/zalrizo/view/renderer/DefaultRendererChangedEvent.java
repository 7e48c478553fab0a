package com.zalrizo.view.renderer;

import java.util.EventObject;

/**
 * Event that is fired when default renderer is modified.
 */
public class DefaultRendererChangedEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    
    private IRendererSchema oldDefaultSchema;
    private IRendererSchema newDefaultSchema;

    /**
     * Constructs a DefaultRendererChangedEvent.
     * 
     * @param renderers - fields meta data settings which fire this event.
     * @param oldDefaultSchema - old default schema.
     * @param newDefaultSchema - new default schema.
     *
     * @throws NullPointerException if <code>oldDefaultSchema</code> and
     * <code>newDefaultSchema</code> both are nulls.
     *
     * @see EventObject#EventObject(java.lang.Object)
     */
    public DefaultRendererChangedEvent(IFieldsMetaDataRendererSettings renderers,
        IRendererSchema oldDefaultSchema, IRendererSchema newDefaultSchema)
    {
        // The source is the settings instance that fires the event.
        super(renderers);
        // At least one schema must be present. A null old schema means the schema was added, a
        // null new schema means it was removed, and both set means it was replaced.
        if (oldDefaultSchema == null && newDefaultSchema == null) {
            throw new NullPointerException();
        }
        this.oldDefaultSchema = oldDefaultSchema;
        this.newDefaultSchema = newDefaultSchema;
    }
    
    /**
     * Gets previous default schema.
     * 
     * @return previous default schema.
     */
    public IRendererSchema getOldDefaultSchema() {
        return oldDefaultSchema;
    }

    /**
     * Gets new default schema.
     * 
     * @return new default schema.
     */
    public IRendererSchema getNewDefaultSchema() {
        return newDefaultSchema;
    }
}
