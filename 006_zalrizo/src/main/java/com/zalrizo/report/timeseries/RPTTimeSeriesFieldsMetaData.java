/*
 * Wraps a base fields metadata so that qualified ids such as entity.field resolve to the base
 * field named after the first dot. Most calls delegate to the base. getFieldMetaDataById first
 * checks a cache, then asks the base with the full id, then with the simplified id, and wraps a
 * simplified hit in TSFieldMetaData carrying the qualified id. Tags come from tagToIds_, which
 * starts with the base's tags and gains new tags for unknown ids on demand.
 */
package com.zalrizo.report.timeseries;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.map.IntToObjectDualHashMap;

import java.util.HashMap;
import java.util.Map;

public class RPTTimeSeriesFieldsMetaData implements IFieldsMetaData
{
   private IFieldsMetaData baseMetaData_;
   private Map fieldMetaDatas_;
   private IntToObjectDualHashMap tagToIds_;

   public RPTTimeSeriesFieldsMetaData(IFieldsMetaData baseMetaData)
   {
      if (baseMetaData==null)
         throw new IllegalArgumentException("Base metadata cannot be null");

      baseMetaData_ = baseMetaData;
      fieldMetaDatas_ = new HashMap();
      tagToIds_ = new IntToObjectDualHashMap();
      initialize();
   }

   /**
    * The identifier is the base metadata's name.
    */
   public Object getIdentifier()
   {
      return getName();
   }

   /**
    * Acts as its own fields metadata.
    */
   public IFieldsMetaData getFieldsMetaData()
   {
      return this;
   }

   public void setResourceInfo(IResourceInfo ri)
   {
      baseMetaData_.setResourceInfo(ri);
   }

   public IResourceInfo getResourceInfo()
   {
      return baseMetaData_.getResourceInfo();
   }

   protected IFieldsMetaData getBaseFieldsMetaData()
   {
      return baseMetaData_;
   }

   /**
    * Copies each base id and its tag into the dual map, so base fields keep the base's tags here.
    */
   private void initialize()
   {
      Object[] fieldIds = baseMetaData_.getAllFieldIds();
      for (int i=0; i<fieldIds.length; i++)
      {
         Object fieldId = fieldIds[i];
         tagToIds_.put(baseMetaData_.getFieldTagById(fieldId), fieldId);
      }
   }

   public IFieldMetaData getFieldMetaDataById(Object fieldId)
   {
      if (fieldId==null)
         throw new IllegalArgumentException("Field identifier cannot be null");

      // Lookup order: cache, base by full id, then base by simplified id.
      IFieldMetaData fieldMetaData = (IFieldMetaData)fieldMetaDatas_.get(fieldId);
      if (fieldMetaData==null)
      {
         fieldMetaData = baseMetaData_.getFieldMetaDataById(fieldId);
         if (fieldMetaData==null)
         {
            // For example, trade.price simplifies to price, and the base metadata of price is
            // wrapped with the id trade.price.
            Object simpleFieldId = simplifyFieldId(fieldId);
            if (simpleFieldId!=null)
            {
               IFieldMetaData base = baseMetaData_.getFieldMetaDataById(simpleFieldId);
               fieldMetaData = base!=null ? createFieldMetaData(base, fieldId) : null;
            }
         }
         // A null result is stored too, but get returns null for it, so the next call for that id
         // repeats the lookups.
         fieldMetaDatas_.put(fieldId, fieldMetaData);
      }
      return fieldMetaData;
   }

   protected IFieldMetaData createFieldMetaData(IFieldMetaData md, Object id)
   {
      return new TSFieldMetaData(md, id);
   }


   /**
    * Returns the base field metadatas unwrapped.
    */
   public IFieldMetaData[] getAllFieldMetaDatas()
   {
      return baseMetaData_.getAllFieldMetaDatas();
   }

   /**
    * An id counts as existing if the base knows it either in full or in simplified form.
    */
   public boolean fieldExists(Object fieldId)
   {
      return baseMetaData_.fieldExists(fieldId) ||
            baseMetaData_.fieldExists(simplifyFieldId(fieldId));
   }

   public int getFieldCount()
   {
      return baseMetaData_.getFieldCount();
   }

   public String getName()
   {
      return baseMetaData_.getName();
   }

   /**
    * Goes from tag to id and then through the full id lookup, so tags of qualified ids also
    * resolve to wrapped metadata.
    */
   public IFieldMetaData getFieldMetaDataByTag(int fieldTag)
   {
      return getFieldMetaDataById(tagToIds_.getValue(fieldTag));
   }

   /**
    * A known id returns its tag. An unknown id gets the current map size as its tag and is stored,
    * so with three ids mapped a new id gets tag 3 and keeps it on later calls.
    */
   public int getFieldTagById(Object id)
   {
      if (tagToIds_.containsValue(id))
      {
         return tagToIds_.getKey(id);
      }
      else
      {
         int tag = tagToIds_.size();
         tagToIds_.put(tag,id);
         return tag;
      }
   }

   public Object getFieldIdByTag(int tag)
   {
      return tagToIds_.getValue(tag);
   }

   /**
    * Delegates to the base, so tags handed out later by getFieldTagById don't show up here, in
    * getAllFieldIds or in getFieldTags.
    */
   public boolean fieldExists(int fieldTag)
   {
      return baseMetaData_.fieldExists(fieldTag);
   }

   public Object[] getAllFieldIds()
   {
      return baseMetaData_.getAllFieldIds();
   }

   public int[] getFieldTags()
   {
      return baseMetaData_.getFieldTags();
   }

   /**
    * Returns the text after the first dot, or null if there is no dot; a.b.c gives b.c.
    */
   protected Object simplifyFieldId(Object fieldId)
   {
      String fieldName = fieldId.toString();
      int indexOfDelim = fieldName.indexOf(".");
      return indexOfDelim!=-1 && indexOfDelim < fieldName.length() ?
         fieldName.substring(indexOfDelim+1) : null;
   }

   public String toString()
   {
      return getClass().getName()+"\n"+baseMetaData_.toString();
   }


   /**
    * Forwards every getter to the base field metadata except the identifier, which is the
    * qualified id. setAttribute writes to the shared base, so the base field and every wrapper of
    * it see the change.
    */
   protected static class TSFieldMetaData implements IFieldMetaData
   {
      private IFieldMetaData baseMetaData_;
      private Object id_;

      public TSFieldMetaData(IFieldMetaData baseMetaData, Object id)
      {
         id_ = id;
         baseMetaData_ = baseMetaData;
      }


      public Object getIdentifier()
      {
         return id_;
      }

      public int getType()
      {
         return baseMetaData_.getType();
      }

      public Object[] getValueArray()
      {
         return baseMetaData_.getValueArray();
      }

      public Object getValueDescription(Object value)
      {
         return baseMetaData_.getValueDescription(value);
      }

      public Object getValueForDescription(Object description)
      {
         return baseMetaData_.getValueForDescription(description);
      }

      public int getValueCountForDescription(Object description)
      {
         return baseMetaData_.getValueCountForDescription(description);
      }

      public boolean hasValues()
      {
         return baseMetaData_.hasValues();
      }

      public boolean hasOnlyAllowedValues()
      {
         return baseMetaData_.hasOnlyAllowedValues();
      }

      /**
       * Always -1, while the other getters forward to the base.
       */
      public int getTypeSize()
      {
         return -1;
      }

      public Object getAttribute(String name)
      {
         return baseMetaData_.getAttribute(name);
      }

      public void setAttribute(String name, Object value)
      {
         baseMetaData_.setAttribute(name, value);
      }

      public String[] getAttributeNames()
      {
         return baseMetaData_.getAttributeNames();
      }

      public String getDescription()
      {
         return baseMetaData_.getDescription();
      }

      public void initialize()
      {
      }
   }
}
