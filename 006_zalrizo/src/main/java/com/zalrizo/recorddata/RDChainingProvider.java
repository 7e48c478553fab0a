/*
 * Feeds records from another record facility in the same process into this provider.
 * setPropertiesResource picks the source proxy, subscribe stores a local master record and
 * subscribes the listener for its name, and each source update is paired with its master record
 * and copied into it. masterRecords_ is shared by subscribe, unsubscribe and the listener and
 * guarded by its own monitor.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider that can be interfaced to another IRDRecordFacility instance in the same process.
 * 
 * <accessReference>public</accessReference>;
 * <threadSafety>wildcard</threadSafety>;
 */
public class RDChainingProvider extends RDProvider
{

  /**Configuration field for record facility name to use in proxy*/
  static public final String CFG_RECORD_FACILITY_NAME="recordFacilityName";
  /**Configuration field for max names in record facility to use in proxy*/
  static public final String CFG_MAX_NAME_COUNT="maxNameCount";
  
  /*(non-Javadoc)
   * @see com.zalrizo.recorddata.RDProvider#setPropertiesResource(java.lang.String)
   */
  protected void setPropertiesResource(String propertiesResource) throws BadConfigFileException
  {
    // Loading, parsing and proxy lookup failures are all rethrown as BadConfigFileException
    // keeping only the message.
    try
    {
      XMLData properties = XMLData.valueOfWithException( UtilityFunctions.bytesToString( ResourceLoader.getInstance().load(propertiesResource)) );
      String name = properties.getAttributeStringValue(CFG_RECORD_FACILITY_NAME,null);
      if(name!=null)
      {
        rdfProxy_=GlobalSystem.getRecordFacilityProxy(name);
        // A missing named proxy is only logged; rdfProxy_ stays null.
        if(rdfProxy_==null)
        {
          GlobalSystem.getLogFacility().error().write( "RecordFacilityProxy with name \"" + name + "\" is not found. " +
                                                       "RDChainingProvider is not initialized properly." );
        }
        maxNameCount_ = properties.getAttributeIntegerValue(CFG_MAX_NAME_COUNT,0);
      }
      else
      {
        // Without recordFacilityName the default proxy is used and maxNameCount_ stays 0.
        rdfProxy_=GlobalSystem.getRecordFacilityProxy();
      }
    }
    catch( ResourceLoaderException ex )
    {
    	throw new BadConfigFileException(ex.getMessage());
    }
    catch( XMLBadDataException ex )
    {
    	throw new BadConfigFileException(ex.getMessage());
    }
    catch( RDException ex )
    {
      throw new BadConfigFileException(ex.getMessage());
    }
  }
  
  /**
   * Creates the listener for updates from the chained record facility.
   * @return listener
   */
  protected IRDRecordFacilityListener createRDFListener()
  {
    return new RecordFacilityListener();
  }
    private class RecordFacilityListener implements IRDRecordFacilityListener
    {

      /* (non-Javadoc)
       * @see com.zalrizo.recorddata.IRDRecordConsumer#onUpdate(com.zalrizo.recorddata.IRDRecord)
       */
      public void onUpdate(IRDRecord record)
      {
        IRDRecord masterRecord=null;
        synchronized(masterRecords_)
        {
          // Looked up under the lock but dispatched outside it, so this is null if the name was
          // unsubscribed in between.
          masterRecord=(IRDRecord)masterRecords_.get(record.getName());
        }
        invokeOnRecordUpdate(masterRecord,record);
      }
      
    }
    
  
    /**
     * Only tags present in the source are copied, typed by the source context; NaN and null values
     * leave the target's field unchanged.
     */
    private static void copyRecordFields(IRDRecord to, IRDRecord from) 
    {
      int [] tags = from.getTags();
      IRDRecordContext  ctx= from.getContext();
      for (int i = 0; i < tags.length; i++) 
      {
        int tag=tags[i];
        if(ctx.isFieldNumeric(tag))
        {        
          double value = from.getDoubleFieldValue(tag);
          if (!Double.isNaN(value)) 
          {
            to.setDoubleFieldValue(tag, value);
          }
        }
        else
        {
          String value = from.getStringFieldValue(tag);
          if(value!=null)
          {
            to.setStringFieldValue(tag, value);
          }
        }
      }
    }
  /**
   * @return MaxNameCount
   */
  public int getMaxNameCount()
  {
    return maxNameCount_;
  }

  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.RDProvider#subscribe(com.zalrizo.recorddata.IRDRecord)
   */
  protected void subscribe(IRDRecord record)
  {
    // A second subscribe for the same name replaces its master record.
    synchronized(masterRecords_)
    {
      masterRecords_.put(record.getName(),record);
      rdfProxy_.subscribe(rdfListener_,record.getName());
    }

  }

  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.RDProvider#onRecordUpdate(com.zalrizo.recorddata.IRDRecord, java.lang.Object)
   */
  protected void onRecordUpdate(IRDRecord record, Object param)
  {
    IRDRecord newRecord=(IRDRecord)param;
    copyRecordFields(record,newRecord);
  }

  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.RDProvider#unsubscribe(java.lang.String)
   */
  protected void unsubscribe(String name)
  {
    synchronized(masterRecords_)
    {
      // The proxy is unsubscribed only for a registered name, so repeated unsubscribes do nothing.
      if(masterRecords_.remove(name)!=null)
      {
        rdfProxy_.unsubscribe(rdfListener_,name);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.RDProvider#resubscribe(com.zalrizo.recorddata.IRDRecord)
   */
  protected void resubscribe(IRDRecord record)
  {
    // The two steps take the lock separately, so an update arriving between them finds no master
    // record.
    unsubscribe(record.getName());
    subscribe(record);
  }

  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.RDProvider#reconnectImpl()
   */
  protected void reconnectImpl() throws Exception
  {

  }

  /**Record facility proxy*/
  private IRDRecordFacilityProxy rdfProxy_;

  /**
   * Runs during construction, before any subclass fields are initialized.
   */
  private IRDRecordFacilityListener rdfListener_=createRDFListener();
  
  /**Map of RD records for each name*/
  private Map masterRecords_ = new HashMap();
  
  /**Max name count*/
  int maxNameCount_;
}
