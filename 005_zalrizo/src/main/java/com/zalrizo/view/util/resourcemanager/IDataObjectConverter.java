package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;

import java.util.Collection;
import java.util.Map;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A converter for a custom resource data object needed to convert this resource object
 * to a map of field name-value pairs and back.
 * <p>
 * 
 * @param <Data> the type of the data object that this converter can subsequently provide
 */
public interface IDataObjectConverter<Data> extends IInitializable
{ 
  /**
   * Create a map of field name-value pairs from a <code>dataObject</code>.
   * <p>
   * @param dataObject the data object to convert to a map of field name-value pairs
   * @param fieldNames the names of the fields to take values from;
   *                   it may be {@code null} if all data object attributes to be extracted
   *                   (there may be more values provided in values than specified in fieldNames) 
   * @param fieldsMetaData the field meta data;
   *                       it must be used to query metadata (such as value type) of the field by its name
   * @param fieldValueProvider a value provider that can be queried for values by attribute names
   * @return the map of field name-value pairs
   */
  @Nonnull
  Map<String, Value> dataToFieldValue(@Nonnull Data dataObject,
                                      @Nullable Collection<String> fieldNames,
                                      @Nonnull IFieldsMetaData fieldsMetaData,
                                      @Nullable IValueProvider<String, Object> fieldValueProvider);
  
  /**
   * Apply a map of field name-value pairs to a <code>dataObject</code> and return the resulting
   * object.
   * <p>
   * @param dataObject the data object to apply field name-value pairs to
   * @param fieldsToExtract the names of the fields to take values from
   * @param fieldValues the field name-value pairs to apply to the data object
   * @return the data object updated with the field name-value pairs provided
   */
  @Nonnull
  @CheckReturnValue
  Data applyFieldValueToDataObject(@Nonnull Data dataObject,
                                   @Nonnull Collection<String> fieldsToExtract,
                                   @Nonnull Map<String, Value> fieldValues);
}
