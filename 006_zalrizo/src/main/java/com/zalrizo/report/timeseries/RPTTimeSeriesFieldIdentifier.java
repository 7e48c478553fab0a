/*
 * Identifies a time series field either as a common field with no entity or as a field of one
 * entity; a null entity id marks the common kind.
 */
package com.zalrizo.report.timeseries;

public class RPTTimeSeriesFieldIdentifier 
   implements IRPTTimeSeriesFieldIdentifier
{
   Object fieldId_;
   Object entityId_;

   public RPTTimeSeriesFieldIdentifier(Object commonFieldId)
   {
      fieldId_ = commonFieldId;
   }

   public RPTTimeSeriesFieldIdentifier(Object entityId, Object entityFieldId) 
   {
      entityId_ = entityId;
      fieldId_ = entityFieldId;
   }

   public boolean isCommonField()
   {
      return entityId_==null;
   }

   public Object getCommonFieldIndentifier()
   {
      return isCommonField() ? fieldId_ : null;
   }

   public Object getEntityIndentifier()
   {
      return entityId_;
   }

   public Object getEntityFieldIndentifier()
   {
      return isCommonField() ? null : fieldId_;
   }

   /**
    * An entity field prints as entity and field joined by a dot, so entity e1 and field price give
    * e1.price; a common field prints its field id alone.
    */
   public String toString()
   {
      return (entityId_ != null ? entityId_.toString() + "." + fieldId_ : fieldId_.toString());
   }

   /**
    * hashCode and equals call methods on fieldId_ directly, so a null field id throws
    * NullPointerException.
    */
   public int hashCode()
   {
      return fieldId_.hashCode()+(entityId_!=null ? entityId_.hashCode() : 0);
   }

   public boolean equals(Object o)
   {
      if (o==this)
         return true;
      else if (!(o instanceof RPTTimeSeriesFieldIdentifier))
         return false;

      RPTTimeSeriesFieldIdentifier id = (RPTTimeSeriesFieldIdentifier)o;

      // Entities match when both are null or when they are equal.
      return fieldId_.equals(id.fieldId_) &&
            ((entityId_==null && id.entityId_==null) || (entityId_ != null && entityId_.equals(id.entityId_)));
   }
}
