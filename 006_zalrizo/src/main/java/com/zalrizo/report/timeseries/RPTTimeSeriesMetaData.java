package com.zalrizo.report.timeseries;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;

/**
 * Declares metadata object for the timeseries render.
 */
public class RPTTimeSeriesMetaData implements IRPTTimeSeriesMetaData
{
   private Object identifier_;
   private IFieldsMetaData fieldsMetaData_;

   /**
    * Class constructor
    *
    * @param identifier identifier of the object
    * @param fieldsMetaData metadata of the fields
    */
   public RPTTimeSeriesMetaData(Object identifier, IFieldsMetaData fieldsMetaData)
   {
      // The identifier may be null, but the fields metadata may not.
      if (fieldsMetaData==null)
         throw new IllegalArgumentException("Fields metadata cannot be null");

      identifier_ = identifier;
      // Stores a wrapper, so getFieldsMetaData returns that wrapper rather than the argument.
      fieldsMetaData_ = new RPTTimeSeriesFieldsMetaData(fieldsMetaData);
   }

   /**
    * Returns the identifier of the object.
    *
    * @return the identifier of the object
    */
   public Object getIdentifier()
   {
      return identifier_;
   }

   /**
    * Returns the metadata of the entity fields.
    *
    * @return the metadata of the entity fields
    */
   public IFieldsMetaData getFieldsMetaData()
   {
      return fieldsMetaData_;
   }

   /**
    * Returns the resource information.
    *
    * @return the resource information
    */
   public IResourceInfo getResourceInfo()
   {
      // The wrapper delegates resource info to the original fields metadata.
      return fieldsMetaData_.getResourceInfo();
   }

   /**
    * Sets the resource information.
    *
    * @param ri the resource information
    */
   public void setResourceInfo(IResourceInfo ri)
   {
      fieldsMetaData_.setResourceInfo(ri);
   }

   /**
    * Returns string representation of this object.
    *
    * @return string representation of this object
    */
   public String toString()
   {
      return "TimeSeries metadata [Identifier: " + getIdentifier() +
            " fieldsMetaData: "+getFieldsMetaData()+"]";
   }
}
