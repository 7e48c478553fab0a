package com.zalrizo.view.dataedit.handler;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.FieldChangedEventWithFieldName;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.awt.Component;

/**
 * Wrapper of an IEditorHandlerHelper designed to provide access to global and parent editor handler helpers using
 * special prefix of field names "Global." and "Parent.".
 */
public class HierarchicalEditorHandlerHelperWrapper implements IEditorHandlerHelper
{
  public static final String GLOBAL_FIELD_NAME_PREFIX = "Global.";
  public static final String PARENT_FIELD_NAME_PREFIX = "Parent.";

  private IDefaulterHelper globalDefaulterHelper;
  private IEditorHandlerHelper parentHelper;
  private IEditorHandlerHelper thisHelper;

  /**
   * Sets a DefaulterHelper to provide access to global system parameters.
   * @param globalDefaulterHelper helper object to provide access to global system parameters
   */
  public void setGlobalDefaulterHelper( IDefaulterHelper globalDefaulterHelper )
  {
    this.globalDefaulterHelper = globalDefaulterHelper;
  }

  /**
   * Sets the parent editor handler helper to access fields via "Parent." prefix.
   * @param parentHelper parent editor handler helper. May be null if current editor handler helper is root.
   */
  public void setParentHelper( IEditorHandlerHelper parentHelper )
  {
    this.parentHelper = parentHelper;
  }

  /**
   * Sets the current editor handler helper.
   * @param thisHelper current editor handler helper
   */
  public void setThisHelper( IEditorHandlerHelper thisHelper )
  {
    this.thisHelper = thisHelper;
  }

  /**
   * Returns the parent editor handler helper. May be null if current editor handler helper is root.
   * @return the parent editor handler helper
   */
  public final IEditorHandlerHelper getParentHelper()
  {
    return parentHelper;
  }

  /**
   * Returns the current editor handler helper. Has the same effect as field name without prefix, but let
   * explicitly show, that the field should be searched at <b>this</b> tree level.
   * @return the current editor handler helper
   */
  public final IEditorHandlerHelper getThisHelper()
  {
    return thisHelper;
  }

  /**
   * Returns the <b>most root</b> global editor handler helper. May be null if global helper was not set.
   * @return the global editor handler helper
   */
  public IDefaulterHelper getGlobalDefaulterHelper()
  {
    // The global helper always comes from the topmost wrapper reached through wrapper parents. A
    // global helper set on a wrapper that has a wrapper parent is ignored. The walk stops at a
    // parent that is not a wrapper and uses the last wrapper's own global helper.
    return parentHelper instanceof HierarchicalEditorHandlerHelperWrapper ?
      ((HierarchicalEditorHandlerHelperWrapper)parentHelper).getGlobalDefaulterHelper() : globalDefaulterHelper;
  }

  /**
   * Indicates, whether current editor handler helper has parents or not.
   * @return true if current editor handler helper is root, or false otherwise.
   */
  public boolean isRoot()
  {
    return getParentHelper() == null;
  }

  @Override
  public Component getEditorComponent()
  {
    // thisHelper must be set before any delegating call.
    return thisHelper.getEditorComponent();
  }

  @Override
  public void setValidValues( final Object fieldId, final String[] values )
  {
    // Only the "Parent." prefix is handled here. A "Global." name reaches this helper unchanged.
    invoke( fieldId, new StringUtilityFunctions.BiFunction<Object, IEditorHandlerHelper, Object>()
    {
      @Override
      public Object apply( Object t, IEditorHandlerHelper u )
      {
        u.setValidValues( t, values );
        return null;
      }
    } );
  }

  @Override
  public String[] getValidValues( final Object fieldId )
  {
    return invoke( fieldId, new StringUtilityFunctions.BiFunction<Object, IEditorHandlerHelper, String[]>()
    {
      @Override
      public String[] apply( final Object t, final IEditorHandlerHelper u )
      {
        return u.getValidValues( t );
      }
    } );
  }

  @Override
  public void setEnabled(final Object fieldId, final boolean enabled, final boolean setInvisible)
  {
    invoke( fieldId, new StringUtilityFunctions.BiFunction<Object, IEditorHandlerHelper, Object>()
    {
      @Override
      public Object apply( final Object t, final IEditorHandlerHelper u )
      {
        u.setEnabled( t, enabled, setInvisible );
        return null;
      }
    } );
  }
  
  @Override
  public void setEnabled(final boolean enabled)
  {
    thisHelper.setEnabled(enabled);
  }

  @Override
  public void setSpecialMode( final Object fieldId, final SpecialModeInfo specialModeInfo )
  {
    invoke( fieldId, new StringUtilityFunctions.BiFunction<Object, IEditorHandlerHelper, Object>()
    {
      @Override
      public Object apply( final Object t, final IEditorHandlerHelper u )
      {
        u.setSpecialMode( t, specialModeInfo );
        return null;
      }
    } );
  }

  @Override
  public SpecialModeInfo checkForSpecialMode( final Object fieldId )
  {
    return invoke( fieldId, new StringUtilityFunctions.BiFunction<Object, IEditorHandlerHelper, SpecialModeInfo>()
    {
      @Override
      public SpecialModeInfo apply( final Object t, final IEditorHandlerHelper u )
      {
        return u.checkForSpecialMode( t );
      }
    } );
  }

  @Override
  public void setValue( final Object fieldId, final Object value )
  {
    final IDefaulterHelper globalHelper = getGlobalDefaulterHelper();
    // "Global." names go to the global helper only when one exists. Otherwise the full name,
    // prefix included, is routed through invoke. A null fieldId throws on toString().
    if( globalHelper != null && fieldId.toString().startsWith( GLOBAL_FIELD_NAME_PREFIX ) )
    {
      globalHelper.setValue( fieldId.toString().substring( GLOBAL_FIELD_NAME_PREFIX.length() ), value );
    }
    else
    {
      invoke( fieldId, new StringUtilityFunctions.BiFunction<Object, IEditorHandlerHelper, Object>()
      {
        @Override
        public Object apply( final Object t, final IEditorHandlerHelper u )
        {
          u.setValue( t, value );
          return null;
        }
      } );
    }
  }
  
  /**
   * Gets fields metadata, where some fields are from parent and global helpers
   * (with special prefixes according to their hierarchy level).
   *
   * @return fields metadata, where some fields are from parent and global helpers
   * (with special prefixes according to their hierarchy level.)
   */
  @Override
  public IFieldsMetaData getFieldsMetaData()
  {
    final BaseFieldsMetaData ret = new BaseFieldsMetaData( thisHelper.getFieldsMetaData() );
    IEditorHandlerHelper parent = this.parentHelper;
    String prefix = "";

    HierarchicalEditorHandlerHelperWrapper root = null;

    while( parent != null )
    {
      // One "Parent." is added per level, so a grandparent field "a" is listed as
      // "Parent.Parent.a".
      prefix = PARENT_FIELD_NAME_PREFIX + prefix;
      final IFieldsMetaData parentsFieldsMetaData = parent.getFieldsMetaData();
      for( IFieldMetaData parentFMD : parentsFieldsMetaData.getAllFieldMetaDatas() )
      {
        // Parent entries starting with "Global." are skipped, because the globals are added once,
        // from the root, after the loop.
        if( !parentFMD.getIdentifier().toString().startsWith( GLOBAL_FIELD_NAME_PREFIX ) )
        {
          // Only BaseFieldMetaData entries can be cloned and renamed. Other kinds are left out of
          // the result.
          if( parentFMD instanceof BaseFieldMetaData )
          {
            // The entry is cloned so that renaming it does not change the parent's own metadata.
            final BaseFieldMetaData baseFMD = (BaseFieldMetaData)((BaseFieldMetaData)parentFMD).clone();
            baseFMD.setIdentifier( prefix + baseFMD.getIdentifier() );
            ret.addFieldMetaData( baseFMD );
          }
        }
      }
      if( parent instanceof HierarchicalEditorHandlerHelperWrapper )
      {
        HierarchicalEditorHandlerHelperWrapper ehhh = (HierarchicalEditorHandlerHelperWrapper)parent;
        // Unlike getGlobalDefaulterHelper, globals are listed only when the chain reaches a
        // wrapper that has no parent. A chain ending at a plain helper lists no globals, unless
        // this wrapper is itself root.
        if( ehhh.isRoot() )
          root = ehhh;
      }

      parent = parent instanceof HierarchicalEditorHandlerHelperWrapper ?
        ((HierarchicalEditorHandlerHelperWrapper)parent).getParentHelper() : null;
    }

    if( isRoot() )
      root = this;
    if( root != null && root.globalDefaulterHelper != null )
    {
      final IFieldsMetaData globals = root.globalDefaulterHelper.getFieldsMetaData();
      if( globals != null )
      {
        for( IFieldMetaData globalFMD : globals.getAllFieldMetaDatas() )
        {
          if( globalFMD instanceof BaseFieldMetaData )
          {
            final BaseFieldMetaData baseFMD = (BaseFieldMetaData)((BaseFieldMetaData)globalFMD).clone();
            baseFMD.setIdentifier( GLOBAL_FIELD_NAME_PREFIX + baseFMD.getIdentifier() );
            ret.addFieldMetaData( baseFMD );
          }
        }
      }
    }

    return ret;
  }

  /**
   * Gets field value. If field name contains special global prefix, get field at "global" tree level, using global
   * defaulter helper. If field name contains special parent prefix, get field from hierarchy.
   * @param fieldId name of field whose value must be got
   * @return value of requested field, taking in account global and parent field references (if field name contains them)
   */
  @Override
  public Object getValue( final Object fieldId )
  {
    final IDefaulterHelper globalHelper = getGlobalDefaulterHelper();
    if( globalHelper != null && fieldId.toString().startsWith( GLOBAL_FIELD_NAME_PREFIX ) )
    {
      return globalHelper.getValue( fieldId.toString().substring( GLOBAL_FIELD_NAME_PREFIX.length() ) );
    }
    else
    {
      return invoke( fieldId, new StringUtilityFunctions.BiFunction<Object, IEditorHandlerHelper, Object>()
      {
        @Override
        public Object apply( final Object t, final IEditorHandlerHelper u )
        {
          return u.getValue( t );
        }
      } );
    }
  }

  private <R> R invoke( final Object fieldId, final StringUtilityFunctions.BiFunction<Object, IEditorHandlerHelper, R> function )
  {
    return HierarchicalEditorHandlerHelperWrapper.invokeMethod( fieldId, function, parentHelper, thisHelper );
  }

  @SuppressWarnings("unchecked")
  static <R, Target> R invokeMethod( final Object fieldId,
    final StringUtilityFunctions.BiFunction<Object, Target, R> function,
    final Target parentHelper, final Target thisHelper )
  {
    // Each level strips only one "Parent." prefix. If the parent is a wrapper, it strips the next
    // one, so "Parent.Parent.a" climbs two levels. A parent that is not a wrapper receives the
    // remaining name as it is. Names without the prefix go to thisHelper unchanged.
    if( fieldId.toString().startsWith( PARENT_FIELD_NAME_PREFIX ) )
    {
      // A "Parent." name on the root wrapper fails with IllegalArgumentException instead of
      // falling back to this level.
      if( parentHelper == null )
        throw new IllegalArgumentException( "Current editor handler helper is root and has not parent. Field \"" + fieldId + "\" does not exist." );
      return function.apply( fieldId.toString().substring( PARENT_FIELD_NAME_PREFIX.length() ), parentHelper );
    }
    else
    {
      return function.apply( fieldId, thisHelper );
    }
  }

  /**
   * A field listener proxy for global fields. Whenever a wrapped IEditorHandlerHelper's field value changes,
   * this provided proxy notifies listener about fields changed, but all field names are changed to global (prefix
   * "Global." is added).
   */public static class GlobalToLocalProxyListener implements IFieldChangedListener {
    private final IFieldChangedListener delegate;

    public GlobalToLocalProxyListener( IFieldChangedListener delegate ) {
      this.delegate = delegate;
    }

    @Override
    public void fieldValueChanged( final FieldChangedEvent e ) {
      // The assert only runs with assertions enabled. Without them, a plain FieldChangedEvent
      // fails with ClassCastException on the next line.
      assert e instanceof FieldChangedEventWithFieldName;
      final String fieldName = ((FieldChangedEventWithFieldName) e).getFieldName();
      final String newFieldName = GLOBAL_FIELD_NAME_PREFIX + fieldName;

      // Source and both values are kept. Only the name changes, so "rate" becomes "Global.rate".
      delegate.fieldValueChanged(new FieldChangedEventWithFieldName(newFieldName,
          e.getSource(), e.getValue(), e.getPreviousValue()));
    }
  }
}
