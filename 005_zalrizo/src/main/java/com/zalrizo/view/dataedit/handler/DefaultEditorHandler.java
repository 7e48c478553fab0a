/*
 * Reacts to an editor's lifecycle events (editing started, a field changed, editing finished) by
 * taking the matching defaulter from the configuration given at construction and applying it to
 * the supplied helper. When that defaulter's rules set a debug mode, a debug line is logged first,
 * and in Dump mode a new exception is passed along with it. A field change runs the defaulter
 * registered under null before the one registered for that field. Only the finish event passes a
 * validation flag, taken from validateOnEditingFinished.
 */
package com.zalrizo.view.dataedit.handler;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DebugMode;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;

/**
 * Default handler for editors.
 * Implementation contain defaulting algorithm for it events from editor. 
 *
 */
public class DefaultEditorHandler implements IEditorHandler
{
  private IEditorHandlerConfiguration configuration;

  /**
   * A null configuration throws here, so the event methods use the field without null checks.
   */
  public DefaultEditorHandler(final IEditorHandlerConfiguration configuration) throws DefaulterException
  {
    if( configuration != null )
      this.configuration = configuration;
    else
      throw EditorHandlerException.createConfigurationIsNullError();
  }
  
  @Override
  public void onEditingStarted(final IEditorHandlerHelper helper) throws DefaulterException
  {
    final IDefaulter defaulter = configuration.getOnEditingStartedDefaulter();
    if( defaulter != null )
    {
      final DebugMode mode = DebugMode.getDebugMode( defaulter.getDefaulterRules().getDebugMode(), DebugMode.None );
      if( mode.isDebug() )
        GlobalSystem.getLogFacility().debug().write( "onEditingStarted", mode == DebugMode.Dump ? new Exception( "dump" ) : "" );

      defaulter.applyDefaulting( helper, false );
    }
  }

  @Override
  public void fieldValueChanged( final Object fieldId, final IEditorHandlerHelper helper ) throws DefaulterException
  {
    // The null key holds the defaulter for any field change; it runs even when fieldId is null and
    // before the field-specific one.
    IDefaulter defaulter = configuration.getOnFieldChangedDefaulter( null );
    if( defaulter != null )
      defaulter.applyDefaulting( helper, false );
    
    if( fieldId != null )
    {
      defaulter = configuration.getOnFieldChangedDefaulter( fieldId );
      if( defaulter != null )
      {
        final DebugMode mode = DebugMode.getDebugMode( defaulter.getDefaulterRules().getDebugMode(), DebugMode.None );
        // The value logged is read from the helper, so it is the field's value after the change.
        if( mode.isDebug() )
          GlobalSystem.getLogFacility().debug().write( "onFieldChanged \"" + fieldId + "\" " + "(new value=\"" + helper.getValue( fieldId ) + "\")", mode == DebugMode.Dump ? new Exception( "dump" ) : "" );

        defaulter.applyDefaulting( helper, false );
      }
    }
  }

  @Override
  public void onEditingFinished(final IEditorHandlerHelper helper) throws DefaulterException
  {
    final IDefaulter defaulter = configuration.getOnEditingFinishedDefaulter();
    if( defaulter != null )
    {
      final DebugMode mode = DebugMode.getDebugMode( defaulter.getDefaulterRules().getDebugMode(), DebugMode.None );
      if( mode.isDebug() )
        GlobalSystem.getLogFacility().debug().write( "onEditingFinished", mode == DebugMode.Dump ? new Exception( "dump" ) : "" );

      // Validation is requested only on finishing; with the default hook this passes true.
      defaulter.applyDefaulting( helper, validateOnEditingFinished() );
    }
  }
  
  /**
   * Gets {@link IEditorHandlerConfiguration}, which used by current handler.
   * @return  Current configuration.
   */
  @Override
  public IEditorHandlerConfiguration getConfiguration()
  {
    return configuration;
  }

  @Override
  public boolean equals( final Object obj )
  {
    if( obj == this )
      return true;
    // Two handlers are equal when their configurations are equal, whatever their class-specific
    // hooks return.
    return obj instanceof DefaultEditorHandler && configuration.equals( ((DefaultEditorHandler)obj).configuration );
  }

  /**
   * Subclasses may override this to apply the finishing defaulter without validation.
   */
  protected boolean validateOnEditingFinished()
  {
    return true;
  }
}
