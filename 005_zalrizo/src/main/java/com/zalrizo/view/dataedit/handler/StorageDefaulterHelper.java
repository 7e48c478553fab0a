package com.zalrizo.view.dataedit.handler;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.MapDefaulterHelper;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.FieldChangedEventWithFieldName;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple extension from MapDefaulterHelper, with notification per field all values of all fields
 * This should be used by some editor handler implementations to set field values, which
 * are to be notified as field values changes (to fire {@link FieldChangedEventWithFieldName} for
 * special prefixed fields).
 *
 */
public class StorageDefaulterHelper extends MapDefaulterHelper
{
  private final List<IFieldChangedListener> listeners;

  public StorageDefaulterHelper( final IFieldsMetaData fieldsMetaData )
  {
    super( fieldsMetaData );
    // The backing map is installed through the base method. The override below only copies entries
    // into the existing map, and the listener list is not created yet.
    super.setValues( new HashMap<String, Value>() );
    this.listeners = new ArrayList<IFieldChangedListener>();
  }

  public void addFieldChangedListener(IFieldChangedListener listener) {
    listeners.add(listener);
  }

  public void removeFieldChangedListener(IFieldChangedListener listener) {
    listeners.remove(listener);
  }

  @Override
  public MapDefaulterHelper setValues( final Map<String, Value> values )
  {
    // Entries are copied one by one through setValue, so each change fires an event. The given map
    // never becomes the storage.
    for( final String fieldId: values.keySet() )
      setValue( fieldId, values.get( fieldId ) );
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setValue( final Object fieldId, final Object value )
  {
    // The old value is read before the write. Setting a value equal to the current one, by
    // UtilityFunctions.eq, fires nothing.
    final Object oldValue = getValue(fieldId);
    super.setValue( fieldId, value );
    if( !UtilityFunctions.eq( oldValue, value ) )
      notifyFieldValueChanged( fieldId, oldValue, value );
  }

  private void notifyFieldValueChanged( final Object fieldId, final Object oldValue, final Object newValue ) {
    // Listeners are called in the order they were added. A listener added twice is notified twice,
    // and one remove call drops only one copy.
    for( IFieldChangedListener listener : listeners ) {
      listener.fieldValueChanged(new FieldChangedEventWithFieldName(fieldId.toString(), this,
          newValue, oldValue));
    }
  }
}
