package com.zalrizo.view.dataedit.handler;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;

/**
 * Interface for classes that handle logic regarding editor.
 **/
public interface IEditorHandler {
    /*-------------------------------------------------------------------
     * PUBLIC METHODS
     *-----------------------------------------------------------------*/        
    
    /**
     *  This method is invoked on editing started. Shortly said,
     *  just before IDataEditorFactory initializes editor with
     *  viewed and edited objects, etc entity values.
     **/
    public void onEditingStarted(IEditorHandlerHelper helper)
        throws DefaulterException;
    
    /**
     *  This method is invoked when user has modified a field in an editor.
     * @param fieldId The identifier of changed field. Can be null if all fields
     * have changed, typically the case after editor has been initialised with
     * entity values.
     **/
    public void fieldValueChanged(Object fieldId, IEditorHandlerHelper helper)
        throws DefaulterException;
    
    /**
     *  This method is invoked on editing finished. Shortly said,
     *  just before IDataEditorFactory stores edited objects,
     *  values.
     **/
    public void onEditingFinished(IEditorHandlerHelper helper)
        throws DefaulterException;  
    
    
    /*-------------------------------------------------------------------
     * PUBLIC METHODS
     *-----------------------------------------------------------------*/
    
    /**
     * @return The configuration that this instance uses. Should not return null.
     */
    public IEditorHandlerConfiguration getConfiguration();
    
}
