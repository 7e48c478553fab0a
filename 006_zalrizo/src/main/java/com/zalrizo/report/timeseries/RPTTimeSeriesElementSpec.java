package com.zalrizo.report.timeseries;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.util.ArrayList;

/**
 * Holds the buffer size and the metadata identifier. Identifiers are compared by their string
 * form.
 */
public class RPTTimeSeriesElementSpec extends RPTAbstractElementSpec
{

   static final long serialVersionUID = -8405338128752997684L;

   /**
    * Default TS element buffer length value.
    */
   public final static int DEFAULT_BUFFER_SIZE = Integer.MAX_VALUE;

   /**
    * Buffer size.
    */
   private int bufferSize_;

   /**
    * MetaData identifier.
    */
   private Object timeSeriesMetaDataIdentifier_;

   /**
    * Class constructor with default settings.
    */
   public RPTTimeSeriesElementSpec()
   {
      // Integer.MAX_VALUE means the element never evicts in practice.
      this(DEFAULT_BUFFER_SIZE);
   }

   /**
    * Class constructor0 with specified buffer size.
    * 
    * @param bufferSize
    *           buffer size
    */
   public RPTTimeSeriesElementSpec(final int bufferSize)
   {
      // Reads the identifier straight from the registry's default time series metadata, so one
      // must be registered.
      this(bufferSize, getDefaultMetaData().getIdentifier());
   }

   /**
    * Class constructor0 with specified buffer size.
    * 
    * @param bufferSize
    *           buffer size
    * @param metaDataId
    *           metadata identifier
    */
   public RPTTimeSeriesElementSpec(final int bufferSize, Object metaDataId)
   {
      this.bufferSize_ = bufferSize;
      this.timeSeriesMetaDataIdentifier_ = metaDataId;
   }

   /**
    * Returns metadata identifier of the timeseries element.
    * 
    * @return metadata identifier of the timeseries element
    */
   public Object getTimeSeriesMetaDataIdentifier()
   {
      return timeSeriesMetaDataIdentifier_;
   }

   /**
    * Returns element clone.
    * 
    * @return element clone.
    */
   public Object clone()
   {
      // Copies only the two fields this spec declares.
      return new RPTTimeSeriesElementSpec(this.bufferSize_, this.timeSeriesMetaDataIdentifier_);
   }

   /**
    * Does nothing.
    */
   public void checkStructure() throws RPTElementStructureException
   {
   // do nothing
   }

   /**
    * Returns buffer size.
    * 
    * @return buffer size
    */
   public int getBufferSize()
   {
      return bufferSize_;
   }

   /**
    * Adds outgoing event classes.
    * 
    * @param eventClasses
    *           outgoing event classes
    * @param query
    *           the overall query involving the corresponding element
    */
   protected void addOutgoingEventClasses(final ArrayList eventClasses, IRPTStateQuery query)
   {
      super.addOutgoingEventClasses(eventClasses, query);
      // Inherited event classes come first, then the record event class.
      eventClasses.add(RPTTimeSeriesRecordEvent.class);
   }

   /**
    * Checks whether Object is equal to this element.
    * 
    * @param o
    *           Object witch should be checked
    * 
    * @return <code>true</code> if equal <code>false</code> otherwise
    */
   public boolean equals(final Object o)
   {
      if (o == this)
      {
         return true;
      }
      if (!(o instanceof RPTTimeSeriesElementSpec))
      {
         return false;
      }

      RPTTimeSeriesElementSpec spec = (RPTTimeSeriesElementSpec)o;
      // Identifiers of different classes with equal text count as equal. hashCode uses the same
      // string form, so the two stay consistent.
      return spec.bufferSize_ == this.bufferSize_
            && (timeSeriesMetaDataIdentifier_ == null ? spec.timeSeriesMetaDataIdentifier_ == null
                  : spec.timeSeriesMetaDataIdentifier_ != null
                        && timeSeriesMetaDataIdentifier_.toString().equals(spec.timeSeriesMetaDataIdentifier_.toString()));
   }

   /**
    * Returns the hash code value for this element.
    * 
    * @return a hash code value for this element
    * @see Object#equals(Object)
    */
   public int hashCode()
   {
      // Buffer 10 with a null identifier gives 170. With large buffer sizes the multiplication
      // wraps in int arithmetic.
      return (bufferSize_ * 17 + (timeSeriesMetaDataIdentifier_!=null ? timeSeriesMetaDataIdentifier_.toString().hashCode() : 0));
   }

   /**
    * Returns the metadata of this timeseries element.
    * 
    * @param metaDataId
    *           metadata identifier
    * @return metadata of this timeseries element
    */
   public static IRPTTimeSeriesMetaData getMetaData(Object metaDataId)
   {
      return (IRPTTimeSeriesMetaData)
            MetaDataRegistry.getInstance().getMetaData(metaDataId);
   }

   /**
    * Returns the default metadata of this timeseries element.
    * 
    * @return the default metadata of this timeseries element
    */
   public static IRPTTimeSeriesMetaData getDefaultMetaData()
   {
      return (IRPTTimeSeriesMetaData)
         MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTimeSeriesMetaData.class);
   }

   /**
    * Returns the metadata of this timeseries element.
    * 
    * @return the metadata of this timeseries element
    */
   public static IRPTTimeSeriesMetaData[] getMetaDatas()
   {
      // The registry must return an array whose runtime type is IRPTTimeSeriesMetaData[],
      // otherwise this cast fails.
      return (IRPTTimeSeriesMetaData[])
         MetaDataRegistry.getInstance().getAllMetaDatasByClass(IRPTTimeSeriesMetaData.class);
   }

}
