/*
 * Holds the metadata of one field: its identifier, type, size, description, class name, sort
 * settings, default value, and an ordered map of valid values with their descriptions. The
 * validation style works together with the valid values: adding the first value turns a style of
 * none into a list style, and clearing all values turns a list style back to none. Valid values
 * can also come from a field of another metadata object in MetaDataRegistry. Only the names are
 * recorded at first, and every accessor that reads the values first calls copyValidValuesIfNeeded
 * to pull them in. Attributes can also be read and written by name through reflection, using
 * getter and setter methods that are cached per class in static maps guarded by synchronized
 * blocks.
 */
package com.zalrizo.util;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * So there are two groups of members: final and not final.
 *
 */
public class BaseFieldMetaData implements IEditableFieldMetaData, Cloneable {
  // constants to access range values for types that have ranges of values
  // Note that indices for range values are reserved even if particular type
  // doesn't support ranges (to make indices for other types independent from ranges)
  public static final int LOWER_RANGE_INDEX = 0;

  public static final int UPPER_RANGE_INDEX = 1;

  /**
   * The range accessors read keys 0 and 1 of the ordered values map, so a range field's bounds are
   * its first two keys in map order.
   */
  public static final int FIRST_NON_RANGE_INDEX = 2;

  // prefix for the setter methods
  private static final String SET_METHOD_PREFIX = "set";

  // prefix for the getter methods
  private static final String GET_METHOD_PREFIX = "get";

  // parameter classes for getter methods of properties
  private static final Class[] GET_METHOD_PARAMETER_CLASSES = new Class[0];

  // parameter classes for setter methods of properties
  private static final Class[] SET_METHOD_PARAMETER_CLASSES = new Class[] { String.class };

  // class -> class's getter methods (Map {property name -> method})
  private static HashMap ClassToGetMethodsMap_ = new HashMap();

  // class -> class's setter methods (Map {property name -> method})
  private static HashMap ClassToSetMethodsMap_ = new HashMap();

  // class -> String[] - field metadata's attribute names
  private static HashMap ClassToAttributeNamesMap_ = new HashMap();

  /**
   * Identifier of the field. getName returns its toString, and BaseFieldsMetaData keys fields by
   * this value.
   */
  private Object id_ = null;

  private int type_ = 0;

  private int typeSize_ = 0;

  private String description_;

  private String fieldClassName_ = null;

  private boolean keepDescriptionsOrder_;

  // storage for valid values (in the form of key->description or min->max for ranges and min->min if only min part of a range is sspecified)
  private OrderedMap values_;

  // meta data to copy valid values from
  private String valuesSourceMetadata_ = null;

  // field in the metadata to copy valid values from
  private String valuesSourceField_ = null;

  // type of restriction applied to values
  protected int validationStyle_ = 0;

  public BaseFieldMetaData() {
  }

  public BaseFieldMetaData(Object id) {
    setIdentifier(id);
  }

  /**
   * Goes through setType, so the multiple-value string type can change the validation style during
   * construction.
   */
  public BaseFieldMetaData(Object id, int type) {
    this(id);
    setType(type);
  }

  /**
   * Compares ten fields: class name, id, type, validation style, values, the two source names,
   * type size, description and the descriptions-order flag. Sort mode, sort-by-value and default
   * value take no part.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof BaseFieldMetaData)) {
      return false;
    }

    BaseFieldMetaData thatMetaData = (BaseFieldMetaData)obj;

    return UtilityFunctions.propertiesEqual(fieldClassName_, thatMetaData.fieldClassName_)
        && UtilityFunctions.propertiesEqual(id_, thatMetaData.id_) && type_ == thatMetaData.type_
        && validationStyle_ == thatMetaData.validationStyle_
        && UtilityFunctions.propertiesEqual(values_, thatMetaData.values_)
        && UtilityFunctions.propertiesEqual(valuesSourceMetadata_, thatMetaData.valuesSourceMetadata_)
        && UtilityFunctions.propertiesEqual(valuesSourceField_, thatMetaData.valuesSourceField_)
        && typeSize_ == thatMetaData.typeSize_
        && UtilityFunctions.propertiesEqual(description_, thatMetaData.description_)
        && keepDescriptionsOrder_ == thatMetaData.keepDescriptionsOrder_;
  }

  /**
   * The values map is cloned, so adding or removing values on the copy leaves the original
   * unchanged. Pending source names are copied too, so each object does its own lazy copy.
   */
  public Object clone() {
    BaseFieldMetaData result = null;

    try {
      result = (BaseFieldMetaData)super.clone();

      if (values_ != null) {
        result.values_ = (OrderedMap)values_.clone();
      }

      return (result);
    } catch (CloneNotSupportedException e) {
      throw (new InternalError(e.getMessage()));
    }
  }

  /**
   * Null when no identifier is set; otherwise the identifier's toString, so a non-string id still
   * yields a name.
   */
  public String getName() {
    return (getIdentifier() != null ? getIdentifier().toString() : null);
  }

  final public Object getIdentifier() {
    return (id_);
  }

  final public int getType() {
    return (type_);
  }

  public String getDescription() {
    return (description_);
  }

  final public int getTypeSize() {
    return (typeSize_);
  }

  final public String getClassName() {
    return (fieldClassName_);
  }

  /**
   * Fills in values from the source field before reading. With no values it returns a shared empty
   * array, not null.
   */
  final public Object[] getValueArray() {
    copyValidValuesIfNeeded();

    return (null == values_ ? EmptyArrays.OBJECT_ARRAY : values_.keyArray());
  }

  final public Iterator getValues() {
    copyValidValuesIfNeeded();

    return (null == values_ ? EmptyIterator.getInstance() : values_.keySet().iterator());
  }

  final public Iterator getValueDescriptions() {
    copyValidValuesIfNeeded();

    return (null == values_ ? EmptyIterator.getInstance() : values_.values().iterator());
  }

  /**
   * The key at index 0 in map order, or null when the map has fewer than one entry.
   */
  public Object getLowerRangeValue() {
    return (getValueByIndex(LOWER_RANGE_INDEX));
  }

  public Object getUpperRangeValue() {
    return (getValueByIndex(UPPER_RANGE_INDEX));
  }

  /**
   * Looks up keys only; the descriptions are not searched.
   */
  public boolean isOneOfValues(Object value) {
    copyValidValuesIfNeeded();

    return (null != values_ && values_.containsKey(value));
  }

  public Object getValueDescription(Object value) {
    copyValidValuesIfNeeded();

    return (null == values_ ? null : values_.get(value));
  }

  /**
   * Keys are matched as given, so a value stored under a non-string key is not found by its string
   * form.
   */
  public String getDescriptionForValue(String value) {
    Object description = getValueDescription(value);

    return (description != null ? description.toString() : null);
  }

  /**
   * The char is turned into a one-character String key, so it matches values stored as strings.
   */
  final public String getDescriptionForValue(char value) {
    Object description = getValueDescription(String.valueOf(value));

    return (description != null ? description.toString() : null);
  }

  /**
   * Linear scan that returns the first key, in map iteration order, whose description equals the
   * argument. Use getValueCountForDescription to find out whether the match is unique.
   */
  public Object getValueForDescription(Object description) {
    copyValidValuesIfNeeded();

    if (null != values_) {
      Iterator entries = values_.entrySet().iterator();

      while (entries.hasNext()) {
        Map.Entry entry = (Map.Entry)entries.next();

        if (entry.getValue().equals(description)) {
          return (entry.getKey());
        }
      }
    }

    return (null);
  }

  /**
   * Same scan as getValueForDescription, but counts the matches. A result of 2 means two values
   * share the description.
   */
  public int getValueCountForDescription(Object description) {
    copyValidValuesIfNeeded();

    int counter = 0;

    if (null != values_) {
      Iterator entries = values_.entrySet().iterator();

      while (entries.hasNext()) {
        Map.Entry entry = (Map.Entry)entries.next();

        if (entry.getValue().equals(description)) {
          counter++;
        }
      }
    }

    return (counter);
  }

  /**
   * True only when at least one value exists after the lazy copy. A map that exists but is empty
   * counts as no values.
   */
  public boolean hasValues() {
    copyValidValuesIfNeeded();

    return !(null == values_ || values_.isEmpty());
  }

  /**
   * @return the array layout of the valid values, or null when the field has none
   */
  public IFieldValidValuesArrayAccessInfo getValidValuesArrayAccessInfo() {
    if (!hasValues()) {
      return null;
    }
    // The size is captured once, so values added later are not reflected in the returned info.
    final int size = values_.size();
    return new IFieldValidValuesArrayAccessInfo() {
      public int getArraySize() {
        return size;
      }
    };
  }

  /**
   * Values alone are not enough: the validation style must also be the value-list style, so a list
   * under a range or multiple-value style is not restrictive here.
   */
  public boolean hasOnlyAllowedValues() {
    return (hasValues() && validationStyle_ == Value.validationValueList);
  }

  public void setKeepDescriptionsOrder(boolean value) {
    keepDescriptionsOrder_ = value;
  }

  /**
   * Boolean.valueOf gives true only for "true" in any case. Null and any other text give false.
   */
  public void setKeepDescriptionsOrder(String value) {
    setKeepDescriptionsOrder(Boolean.valueOf(value).booleanValue());
  }

  public boolean getKeepDescriptionsOrder() {
    return (keepDescriptionsOrder_);
  }

  final public int getValidation() {
    return (validationStyle_);
  }

  /**
   * Computed once per runtime class and cached under a lock. Subclasses get their own list built
   * from their own public methods.
   */
  public String[] getAttributeNames() {
    String[] result = null;

    synchronized (ClassToAttributeNamesMap_) {
      result = (String[])ClassToAttributeNamesMap_.get(getClass());

      if (result == null) {
        result = createAttributeNames(getClass());

        ClassToAttributeNamesMap_.put(getClass(), result);
      }
    }

    return (result);
  }

  /** Whether a table sorts the column of the field by its values rather than by their texts. */
  public static final boolean DEFAULT_SORT_BY_VALUE = true;

  private IFieldMetaData.SortMode sortMode_ = IFieldMetaData.SortMode.NONE;
  private boolean sortByValue_ = DEFAULT_SORT_BY_VALUE;
  private Object defaultValue_;

  /** @return the order of the valid values when they are listed (NONE: as defined) */
  public IFieldMetaData.SortMode getSortMode() {
    return sortMode_;
  }

  public void setSortMode(IFieldMetaData.SortMode sortMode) {
    // A null sort mode is stored as NONE, so getSortMode never returns null.
    sortMode_ = sortMode != null ? sortMode : IFieldMetaData.SortMode.NONE;
  }

  public boolean getSortByValue() {
    return sortByValue_;
  }

  public void setSortByValue(boolean sortByValue) {
    sortByValue_ = sortByValue;
  }

  @Override
  public Object getDefaultValue() {
    return defaultValue_;
  }

  public void setDefaultValue(Object defaultValue) {
    defaultValue_ = defaultValue;
  }

  /**
   * @return whether the field is numeric with valid values that are only suggestions (other
   *         numbers are allowed too)
   */
  public boolean isOpenNumericFieldWithValidValues() {
    // Numeric type with values whose style is not the value list. For example, a numeric field
    // whose values were added and whose style was then set to something else.
    return com.zalrizo.util.value.Value.isTypeNumeric(getType()) && hasValues() && !hasOnlyAllowedValues();
  }

  /**
   * The name is the property name without "get", with any first-letter case. For example, "type"
   * calls getType and is returned as a type string.
   */
  final public Object getAttribute(String name) {
    return (getAttribute(this, name));
  }

  public void initialize() throws Exception {
  }

  public void setIdentifier(String identifier) {
    setIdentifier((Object)identifier);
  }

  public void setName(String value) {
    setIdentifier(value);
  }

  public void setIdentifier(Object id) {
    id_ = id;
  }

  /**
   * Only a style that is still none is replaced, so a style set before setType survives, while one
   * set afterwards overrides this default.
   */
  public void setType(int type) {
    type_ = type;

    if (type_ == Value.typeMultipleValueString && validationStyle_ == Value.validationNone) {
      setValidation(8);
    }
  }

  /**
   * Throws IllegalArgumentException when Value does not support the type name.
   */
  public void setType(String type) {
    setType(convertType(type));
  }

  final public void setTypeSize(int size) {
    typeSize_ = size;
  }

  public void setDescription(String descr) {
    description_ = descr;
  }

  final public void setClassName(String className) {
    fieldClassName_ = className;
  }

  final public void setValidation(int style) {
    validationStyle_ = style;
  }

  final public void setValidation(String style) {
    setValidation(Value.convertValidationStyle(style));
  }

  /**
   * Copies pending source values first; otherwise a later access would copy them in after the
   * clear. Only list styles go back to none, and any other style is left as it was.
   */
  public void removeAllValueInfos() {
    copyValidValuesIfNeeded();

    if (values_ != null) {
      values_.clear();
    }

    if (validationStyle_ == Value.validationValueList || validationStyle_ == Value.validationMultipleValueString) {
      validationStyle_ = Value.validationNone;
    }
  }

  /**
   * Also copies pending values first, so the removal is not undone by a later lazy copy.
   */
  final public void removeValueInfo(Object value) {
    copyValidValuesIfNeeded();

    if (values_ != null) {
      values_.remove(value);
    }
  }

  /**
   * The map is created on first use with capacity 5. An existing key keeps its place and gets the
   * new description. The first addition under style none picks the multiple-value style for that
   * type, and the value-list style otherwise.
   */
  public void addValueInfo(Object value, Object description) {
    if (values_ == null) {
      values_ = new OrderedMap(5);
    }

    values_.put(value, description);

    if (validationStyle_ == Value.validationNone) {
      validationStyle_ = (type_ == Value.typeMultipleValueString ? Value.validationMultipleValueString : Value.validationValueList);
    }
  }

  /**
   * Adds to the existing values rather than replacing them, keeping the source's key order.
   */
  final public void copyValues(IFieldMetaData md) {
    if (md.hasValues()) {
      Object[] values = md.getValueArray();

      for (int i = 0; i < values.length; i++) {
        addValueInfo(values[i], md.getValueDescription(values[i]));
      }
    }
  }

  /**
   * Only records where to copy from; no lookup happens until a value accessor runs. A null field
   * name means this field's own identifier is used.
   */
  public void copyValues(String metadataName, String fieldName) {
    valuesSourceMetadata_ = metadataName;
    valuesSourceField_ = fieldName;
  }

  final public void setAttribute(String name, Object value) {
    setAttribute(this, name, value);
  }

  /**
   * An attribute is a name with both a public no-argument get method and a public set method
   * taking one String. For example, getType plus setType(String) yields "type", while
   * setTypeSize(int) does not qualify.
   */
  protected static String[] createAttributeNames(Class metadataClass) {
    ArrayList setMethodNames = new ArrayList();
    ArrayList getMethodNames = new ArrayList();

    // iterate through methods of given class
    Method[] methods = metadataClass.getMethods();

    for (int i = 0; i < methods.length; i++) {
      String name = methods[i].getName();
      Class[] paramTypes = methods[i].getParameterTypes();

      if (name.startsWith(SET_METHOD_PREFIX) && name.length() > SET_METHOD_PREFIX.length()
          && Arrays.equals(SET_METHOD_PARAMETER_CLASSES, paramTypes)) {
        setMethodNames.add(name.substring(SET_METHOD_PREFIX.length()));
      } else if (name.startsWith(GET_METHOD_PREFIX) && name.length() > GET_METHOD_PREFIX.length()
          && Arrays.equals(GET_METHOD_PARAMETER_CLASSES, paramTypes)) {
        getMethodNames.add(name.substring(GET_METHOD_PREFIX.length()));
      }
    }

    // intersect get and set methods and convert names to the proper case
    Object[] attrs = UtilityFunctions.findIntersectionOfArrays(setMethodNames.toArray(), getMethodNames.toArray());
    String[] result = new String[attrs.length];

    for (int i = 0; i < result.length; i++) {
      String s = attrs[i].toString();

      // Lower-cases only the first character, so "TypeSize" becomes "typeSize".
      result[i] = Character.toLowerCase(s.charAt(0)) + (s.length() > 1 ? s.substring(1) : "");
    }

    return (result);
  }

  private static int convertType(String type) {
    if (!Value.isTypeSupported(type)) {
      throw (new IllegalArgumentException("Type \"" + type + "\" is unknown"));
    }

    return (Value.convertType(type));
  }

  /**
   * Upper-cases the first letter and adds the prefix, so ("get", "typeSize") gives "getTypeSize".
   * Null or empty names are rejected.
   */
  private static String createMethodName(String prefix, String attrName) {
    if (attrName == null || attrName.length() == 0) {
      throw (new IllegalArgumentException("Attribute name cannot be null or empty"));
    }

    return (prefix + Character.toUpperCase(attrName.charAt(0)) + (attrName.length() > 1 ? attrName.substring(1) : ""));
  }

  /**
   * Finds or creates the per-class method map under the global lock, then looks up and caches the
   * Method under that map's own lock. An unknown name throws IllegalArgumentException; a failure
   * during the call is logged and null is returned.
   */
  private static Object getAttribute(IFieldMetaData metadata, String name) {
    Object result = null;
    HashMap methodsMap = null;

    // find map with get methods for given class
    synchronized (ClassToGetMethodsMap_) {
      methodsMap = (HashMap)ClassToGetMethodsMap_.get(metadata.getClass());

      if (methodsMap == null) {
        methodsMap = new HashMap();

        ClassToGetMethodsMap_.put(metadata.getClass(), methodsMap);
      }
    }

    // look for the method with given name
    Method method = null;

    synchronized (methodsMap) {
      method = (Method)methodsMap.get(name);

      if (method == null) {
        try {
          method = metadata.getClass().getMethod(createMethodName(GET_METHOD_PREFIX, name), GET_METHOD_PARAMETER_CLASSES);

          methodsMap.put(name, method);
        } catch (NoSuchMethodException ex) {
          throw (new IllegalArgumentException("Attribute " + name + " is not found in field metadata "
              + metadata.getClass().getName()));
        }
      }
    }

    // invoke method
    if (method != null) {
      try {
        result = method.invoke(metadata);

        // handle exception: return type string instead of int
        if ("type".equals(name) && result instanceof Integer) {
          result = Value.convertTypeToString(((Integer)result).intValue());
        }
      } catch (Exception ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }

    return (result);
  }

  /**
   * Resolves the setter in the same two-level cached way as getAttribute. The value is always
   * handed over as its toString, and a failing call is logged, not thrown.
   */
  private static void setAttribute(IFieldMetaData metadata, String name, Object value) {
    HashMap methodsMap = null;

    // find map with set methods for given class
    synchronized (ClassToSetMethodsMap_) {
      methodsMap = (HashMap)ClassToSetMethodsMap_.get(metadata.getClass());

      if (methodsMap == null) {
        methodsMap = new HashMap();

        ClassToSetMethodsMap_.put(metadata.getClass(), methodsMap);
      }
    }

    // look for the method with given name
    Method method = null;

    synchronized (methodsMap) {
      method = (Method)methodsMap.get(name);

      if (method == null) {
        try {
          method = metadata.getClass().getMethod(createMethodName(SET_METHOD_PREFIX, name), SET_METHOD_PARAMETER_CLASSES);

          methodsMap.put(name, method);
        } catch (NoSuchMethodException ex) {
          throw (new IllegalArgumentException("Attribute " + name + " is not found in field metadata "
              + metadata.getClass().getName()));
        }
      }
    }

    // invoke method
    if (method != null) {
      try {
        method.invoke(metadata, value != null ? value.toString() : null);
      } catch (Exception ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }
  }

  /**
   * Returns null when the index is at or past the map size, so a range field with only a lower
   * bound gives null for the upper one.
   */
  private Object getValueByIndex(int valueIndex) {
    copyValidValuesIfNeeded();

    return (values_ != null && values_.size() > valueIndex ? values_.getKey(valueIndex) : null);
  }

  /**
   * Resolves the recorded metadata name through MetaDataRegistry, then the field by id, and adds
   * that field's values. Each missing step is logged and no values are added.
   */
  private void copyValidValuesIfNeeded() {
    if (valuesSourceMetadata_ != null) {
      String metadataName = valuesSourceMetadata_;
      // Without an explicit source field, the field with this field's own identifier is used.
      Object fieldName = valuesSourceField_ != null ? valuesSourceField_ : getIdentifier();

      // Cleared before the lookup, so the copy, or its error log, happens at most once. A nested
      // call back into this object's accessors also finds nothing pending.
      valuesSourceField_ = null;
      valuesSourceMetadata_ = null;

      // get source meta data
      IMetaData metadata = MetaDataRegistry.getInstance().getMetaData(metadataName);

      if (metadata != null) {
        // get fields metadata objects
        IFieldsMetaData fieldsMetadata = metadata.getFieldsMetaData();

        if (fieldsMetadata != null) {
          // get field object
          IFieldMetaData fieldMetadata = fieldsMetadata.getFieldMetaDataById(fieldName);

          if (fieldMetadata != null) {
            // copy valid values
            copyValues(fieldMetadata);
          } else {
            GlobalSystem.getLogFacility().error().write("Unable to copy valid values for field \"" + getIdentifier() + "\", "
                + "source field \"" + fieldName + "\" is not found in metadata with name \"" + metadataName + "\".");
          }
        } else {
          GlobalSystem.getLogFacility().error()
              .write("Unable to copy valid values for field \"" + getIdentifier() + "\", " + "fields metadata is not found in source metadata with name \""
                  + metadataName + "\".");
        }
      } else {
        GlobalSystem.getLogFacility().error()
            .write("Unable to copy valid values for field \"" + getIdentifier() + "\", " + "source fields metadata with name \"" + metadataName
                + "\" is not found.");
      }
    }
  }
}
