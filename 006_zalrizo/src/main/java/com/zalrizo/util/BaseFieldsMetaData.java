/*
 * Keeps a collection of field metadata in three maps that must stay in step: id to metadata, tag
 * to metadata, and id to tag. addFieldMetaData picks an integer tag for each field and fills all
 * three maps. The remove methods clear both directions. Lookups go by id or by tag, with -1 as the
 * "no tag" value.
 */
package com.zalrizo.util;

import com.zalrizo.util.diagnostics.MemoryMonitor;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.ObjectToIntHashMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds meta data for a collection of fields.
 */
public class BaseFieldsMetaData implements IEditableFieldsMetaData, Cloneable {
  /**
   * field id -> field meta data
   */
  protected HashMap idMetaDataMap_;

  /**
   * Tag to field metadata; iterator() walks its values.
   */
  protected IntToObjectHashMap tagMetaDataMap_;

  /**
   * Id to tag, used to find a field's tag when removing by id and in getFieldTagById.
   */
  protected ObjectToIntHashMap idTagMap_;

  private String name_;

  // next tag to be generated
  private int currentTag_;
  
  private IResourceInfo resourceInfo_; 

  public BaseFieldsMetaData() {
    // Registered with the memory monitor only when extended memory debugging is on; finalize
    // unregisters it under the same condition.
    if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
      GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
    }

    name_ = null;
    currentTag_ = 0;
    idMetaDataMap_ = new HashMap();
    tagMetaDataMap_ = new IntToObjectHashMap();
    idTagMap_ = new ObjectToIntHashMap();
  }

  /**
   * Fields meta data with no fields, shared: it must not be changed (the editors take it for
   * "no fields yet").
   */
  public static final IFieldsMetaData EMPTY_FIELDS_META_DATA = new BaseFieldsMetaData();

  /**
   * A copy holding the field meta data objects of the given fields meta data (the same objects,
   * in its order).
   */
  public BaseFieldsMetaData(IFieldsMetaData fieldsMetaData) {
    this();
    if (fieldsMetaData != null) {
      IFieldMetaData[] fields = fieldsMetaData.getAllFieldMetaDatas();
      if (fields != null) {
        for (int i = 0; i < fields.length; i++) {
          addFieldMetaData(fields[i]);
        }
      }
    }
  }

  public BaseFieldsMetaData(int initialCapacity, float loadFactor) {
    if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
      GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
    }

    name_ = null;
    currentTag_ = 0;
    idMetaDataMap_ = new HashMap(initialCapacity, loadFactor);
    tagMetaDataMap_ = new IntToObjectHashMap(initialCapacity, loadFactor);
    idTagMap_ = new ObjectToIntHashMap(initialCapacity, loadFactor);
  }

  protected void finalize() throws Throwable {
    if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
      GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().unregisterObject(this);
    }

    super.finalize();
  }

  /**
   * {@inheritDoc}
   */
  public IFieldsMetaData getFieldsMetaData() {
    return (this);
  }
  /**
   * {@inheritDoc}
   */
  public IFieldMetaData getFieldMetaDataById(Object fieldId) {
    return ((IFieldMetaData)idMetaDataMap_.get(fieldId));
  }

  /**
   * {@inheritDoc}
   */
  public IFieldMetaData getFieldMetaDataByTag(int tag) {
    // -1 stands for "no field", so it is never looked up.
    if (tag == -1) {
      return null;
    }

    return ((IFieldMetaData)tagMetaDataMap_.get(tag));
  }

  /**
   * {@inheritDoc}
   */
  public IFieldMetaData[] getAllFieldMetaDatas() {
    // The order follows the id HashMap, not tag or insertion order.
    IFieldMetaData[] result = new IFieldMetaData[idMetaDataMap_.size()];

    idMetaDataMap_.values().toArray( result );

    return result;
  }

  /**
   * {@inheritDoc}
   */
  public boolean fieldExists(Object fieldId) {
    return (idMetaDataMap_.containsKey(fieldId));
  }

  /**
   * {@inheritDoc}
   */
  public Object[] getAllFieldIds() {
    return (idMetaDataMap_.keySet().toArray());
  }

  /**
   * {@inheritDoc}
   */
  public int[] getFieldTags() {
    // convert the field tags into an int array
    Integer[] integerTags = (Integer[])tagMetaDataMap_.keySet().toArray(new Integer[0]);
    int[] tags = new int[integerTags.length];

    for (int i=0; i<integerTags.length; i++) {
      tags[i] = integerTags[i].intValue();
    }

    return (tags);
  }
  /**
   * {@inheritDoc}
   */
  public int getFieldCount() {
    return (idMetaDataMap_.size());
  }

  /**
   * {@inheritDoc}
   */
  public void addFieldMetaData(IFieldMetaData meta) {
    int tag = generateTag(meta);

    // All three maps are filled under the same identifier and tag so that the lookups by id and by
    // tag agree.
    idMetaDataMap_.put(meta.getIdentifier(), meta);
    tagMetaDataMap_.put(tag, meta);
    idTagMap_.put(meta.getIdentifier(), tag);
  }

  /**
   * {@inheritDoc}
   */
  public IFieldMetaData removeFieldMetaDataById(Object fieldId) {
    IFieldMetaData meta = (IFieldMetaData) idMetaDataMap_.remove(fieldId);
    // The tag removed from the id-to-tag map is the key removed from the tag map.
    tagMetaDataMap_.remove(idTagMap_.remove(fieldId));
    return meta;
  }

  /**
   * {@inheritDoc}
   */
  public IFieldMetaData removeFieldMetaDataByTag(int tag) {
    IFieldMetaData meta = (IFieldMetaData) tagMetaDataMap_.remove(tag);
    idMetaDataMap_.remove(meta.getIdentifier());
    idTagMap_.remove(meta.getIdentifier());
    return meta;
  }
  /**
   * {@inheritDoc}
   */
  public Object getIdentifier() {
    return (getName());
  }

  public void setResourceInfo(IResourceInfo ri) {
    resourceInfo_ = ri;
  }
  
  public IResourceInfo getResourceInfo() {
    return resourceInfo_;
  }
  /**
   * {@inheritDoc}
   */
  public String getName() {
    return (name_);
  }

  /**
   * {@inheritDoc}
   */
  public void setName(String name) {
    name_ = name;
  }

  /**
   * {@inheritDoc}
   */
  public Iterator iterator() {
    // Iterates the tag map's values, so the order may differ from getAllFieldMetaDatas.
    return (tagMetaDataMap_.values().iterator());
  }
  /**
   * {@inheritDoc}
   */
  public String toString() {
    Object[] names = idMetaDataMap_.keySet().toArray();
    // Sorting by id requires the ids to be mutually comparable, for example all Strings.
    Arrays.sort(names);
    StringBuffer buffer = new StringBuffer();

    for (int i=0; i<names.length; i++) {
      IFieldMetaData meta = (IFieldMetaData)idMetaDataMap_.get(names[i]);

      buffer.append( meta.toString() );
      buffer.append("\n");
    }

    return (buffer.toString());
  }

  /**
   * {@inheritDoc}
   */
  public Object clone() {
    try {
      BaseFieldsMetaData copy = (BaseFieldsMetaData)super.clone();

      if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
        GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(copy);
      }

      copy.idMetaDataMap_ = (HashMap)idMetaDataMap_.clone();

      return (copy);
    } catch (CloneNotSupportedException e) {
      throw (new InternalError());
    }
  }

  public boolean fieldExists(int fieldTag) {
    // -1 is treated as absent without a map lookup.
    return (fieldTag != -1 && tagMetaDataMap_.containsKey(fieldTag));
  }

  public int getFieldTagById(Object id) {
    int tag = idTagMap_.get(id);

    // The id-to-tag map returns Integer.MIN_VALUE for an unknown id; this becomes -1 to match the
    // "no tag" convention.
    return(tag == Integer.MIN_VALUE? -1 : tag);
  }

  public Object getFieldIdByTag(int tag) {
    IFieldMetaData metaData = getFieldMetaDataByTag(tag);

    if (metaData != null) {
      return(metaData.getIdentifier());
    } else {
      return(null);
    }
  }

  /**
   * Generates a field tag for the new field.
   */
  protected int generateTag(IFieldMetaData meta) {
    // A field's own tag is kept when no field holds it yet. The counter then moves past both it
    // and the current counter: with the counter at 5 and a tag of 7 it becomes 8; with a tag of 2
    // it becomes 6. A tag already held, or metadata without its own tag, gets the counter's value,
    // which is then incremented.
    if (meta instanceof AbstractFieldMetaData) {
      AbstractFieldMetaData metaWithTag = (AbstractFieldMetaData)meta;

      int metasTag = metaWithTag.getTag();

      if (getFieldIdByTag(metasTag) == null) {
        currentTag_ = Math.max(metasTag, currentTag_) + 1;
        return (metasTag);
      }
    }

    return (currentTag_++);
  }
}
