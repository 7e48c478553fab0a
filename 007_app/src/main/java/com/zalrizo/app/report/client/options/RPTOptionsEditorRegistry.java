/*
 * Holds one process-wide registry that maps options classes to their editors. initialize installs
 * an instance and throws if one is already present; uninitialize clears it, and getInstance
 * returns null until then. getEditorType gives each editor's type from its getOptionsClass.
 * Entries sit in an ordered map, and lookups climb the superclass chain.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.AbstractEditorRegistry;

import java.util.Map;

public class RPTOptionsEditorRegistry extends 
        AbstractEditorRegistry<Class<?>, IRPTOptionsEditor<? extends IRPTOptions>> {
    private static RPTOptionsEditorRegistry instance;
    
    private RPTOptionsEditorRegistry() {
    }
    
    public static void initialize() {
        initialize( new RPTOptionsEditorRegistry() );
    }
    
    public static void initialize( RPTOptionsEditorRegistry aRegistry ) {
        if ( isInitialized() ) {
            throw new IllegalStateException( "Already initialized" );
        }
        instance = aRegistry;
    }
    
    public static boolean isInitialized() {
        return getInstance() != null;
    }
    
    public static RPTOptionsEditorRegistry getInstance() {
        return instance;
    }

    public static void uninitialize() {
        instance = null;
    }
    
    protected Class<? extends IRPTOptions> getEditorType( 
            IRPTOptionsEditor<? extends IRPTOptions> aEditor ) {
        return aEditor.getOptionsClass();
    }

    protected Class<?> getTypeClass() {
        return Class.class;
    }
    
    // Falls back to the editors registered for superclasses
    public IRPTOptionsEditor<? extends IRPTOptions> getEditor( Class<?> aClass ) {
        IRPTOptionsEditor<? extends IRPTOptions> result = null;
        if ( aClass != null ) {
            result = super.getEditor( aClass );
            if ( result == null ) {
                // For example, if an editor is registered only for the shared reports options
                // class, a lookup for the app's RPTReportsOptions subclass misses and then finds
                // the parent's editor. Above Object the superclass is null, so an unmatched chain
                // ends with null.
                result = getEditor( aClass.getSuperclass() );
            }
        }
        return result;
    }

    protected Map<Class<?>, IRPTOptionsEditor<? extends IRPTOptions>> createMapImpl() {
        return new OrderedMap<Class<?>, IRPTOptionsEditor<? extends IRPTOptions>>( 11 );
    }
}
