/*
 * Turns the "Editor Handler Rules" property, a resource string, into an editor handler
 * configuration and hands it to any component implementing the configuration acceptor interface.
 * applyProperty delegates to resolveConfiguration, which returns the shared default for a null or
 * blank string. Otherwise it looks the string up in a per-instance cache and, on a miss, converts
 * the resource's XML through the shared converter. A conversion failure is logged and falls back
 * to the default.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditorHandlerConfigurationAcceptor;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.EditorHandlerConfiguration;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.util.HashMap;
import java.util.Map;

public class TableEditorHandlerRulesResourcePropertyImplementer implements IComponentSpecificPropertyImplementor< IEditorHandlerConfigurationAcceptor , String >
{
    /**
     * Shared by every instance and returned both for blank resources and for failed loads, so all
     * such components receive this same object.
     */
    private static final EditorHandlerConfiguration defaultConfiguration = new EditorHandlerConfiguration();

    /**
     * Keyed by the exact, untrimmed resource string; only successful conversions are stored, so a
     * failing resource is converted again on each apply.
     */
    private Map< String , IEditorHandlerConfiguration > configurationCache = new HashMap< String , IEditorHandlerConfiguration >();

    public String getPropertyName()
    {
        return "Editor Handler Rules";
    }

    public Class< IEditorHandlerConfigurationAcceptor > getSupportedComponentClass()
    {
        return IEditorHandlerConfigurationAcceptor.class;
    }

    public void applyProperty( IEditorHandlerConfigurationAcceptor component , String property )
    {
        component.setEditorHandlerConfiguration( resolveConfiguration( property ) );
    }

    private IEditorHandlerConfiguration resolveConfiguration( String resource )
    {
        if( (resource == null) || (resource.trim().isEmpty()) )
        {
            return defaultConfiguration;
        }
        IEditorHandlerConfiguration result = configurationCache.get( resource );
        if( result == null )
        {
            XMLData resourceContent = new XMLData( resource );
            try
            {
                result = XMLEditorHandlerConfigurationConverter.getSharedInstance().convertFromXMLData( resourceContent );
                configurationCache.put( resource , result );
            }
            catch( DefaulterException e )
            {
                GlobalSystem.getLogFacility().error().write( "Cannot load editor handler configuration from the specified resource \"" + resource + "\"\n" + e.getMessage() );
            }
        }
        // Covers the failed-load path, where the catch leaves result null.
        return (result != null) ?
               result :
               defaultConfiguration;
    }

}
