package com.zalrizo.recorddata;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.TimerTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for all implementations of an <code>IRDRecordFacility</code> 
 * that automatically manages the notion of creating "parent records" upon receiving 
 * updates to "child records" with references for their tickers specified by the 
 * "root" fields.
 * 
 * <threadSafety>safe</threadSafety>;
 */

public abstract class RDChainedRecordFacility  extends RDRecordFacility
{
  public RDChainedRecordFacility(RDConfigProvider configProvider, RDMultiRecordContext recordContext) throws BadConfigFileException
  {
    super(configProvider, recordContext);
    // The child-tracking map and the send-child flag are only set up when auto-population is on.
    // Otherwise the map stays null and is never touched, because every use is guarded by
    // isAutoPopulateParentRecords.
    autoPopulateParentRecords_=configProvider.getAutoPopulateParentRecord();
    if(autoPopulateParentRecords_)
    {
      rootNameToSubrecords_=new HashMap();
      sendChildRecords_=configProvider.isSentChildRecords();
    }
  }
  
  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.RDRecordFacility#recordChanged(com.zalrizo.recorddata.IRDRecord)
   */
  public void recordChanged(IRDRecord record)
  {
    // The child is processed by the base class before its parent is rebuilt.
    super.recordChanged(record);
    //Get a child record name
    String rootRecordName=record.getRootRecordName();
    if(isAutoPopulateParentRecords() && rootRecordName!=null)
    {
      // A parent must already be cached. Children changing before that are not tracked, and the
      // parent only sees them on their next change.
      IRDRecord parentRecord= getCachedRecord(rootRecordName);
      if(parentRecord!=null)
      {
        //If parent is found
        //Get list of child records
        List subrecords=(List)rootNameToSubrecords_.get(rootRecordName);
        if(subrecords==null)
        {
          subrecords=new ArrayList();
          subrecords.add(record);
          rootNameToSubrecords_.put(rootRecordName,subrecords);
        }
        else if(!subrecords.contains(record))
        {
          subrecords.add(record);
        }
        //update parent record
        updateParentRecord(parentRecord,subrecords);
        // Recursion: the parent goes through this same path, so a parent that has its own root
        // name updates its root in turn.
        recordChanged(parentRecord);
      }
    }
  }

  /**
   * Provides the object instance that should be used as the 
   * synchronization/locking monitor for a specific <code>IRDRecord</code>.  
   * When parent records are auto-populated and the cached root record of the
   * passed in <code>IRDRecord</code> exists, the root record is used; 
   * otherwise the passed in <code>IRDRecord</code> is used.
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param record the <code>IRDRecord</code> that should be 
   * synchronized on.
   * @return the synchronization monitor to use that is associated with
   * the <code>IRDRecord</code> in question.
   */
  public Object getLockObjForRecord(IRDRecord record)
  {
    // All children of a cached root share the root as their monitor, so one lock covers a child
    // and the parent it feeds.
    Object lock=record;
    String rootRecordName=record.getRootRecordName();
    if(isAutoPopulateParentRecords() && rootRecordName!=null)
    {
      IRDRecord rootRecord= getCachedRecord(rootRecordName);
      if(rootRecord!=null)
      {
        lock=rootRecord;
      }
    }
    return lock;
  }
  
  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.RDRecordFacility#updateSubscribers(com.zalrizo.recorddata.IRDRecord)
   */
  protected void updateSubscribers(IRDRecord record)
  {
    // Child records are withheld from subscribers while parents are auto-populated, unless sending
    // child records is enabled.
    if(!isAutoPopulateParentRecords() || record.getRootRecordName()==null || isSentChildRecords()) 
    {
      super.updateSubscribers(record);
    }
  }
  
  /**
   * Updates a parent record with all of its current children records.
   *
   * <accessReference>protected</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param parentRecord the cached parent record
   * @param subrecords list of all sub records
   */
  abstract protected void updateParentRecord(IRDRecord parentRecord, List subrecords);
  
  /**
   * @return Returns the autoPopulateParentRecords.
   */
  protected boolean isAutoPopulateParentRecords()
  {
    return autoPopulateParentRecords_;
  }
  /**
   * @return Returns the sendChildRecords.
   */
  protected boolean isSentChildRecords()
  {
    return sendChildRecords_;
  }
  
  /* (non-Javadoc)
   * @see com.zalrizo.recorddata.RDRecordFacility#getFacilityMode()
   */
  public FacilityMode getFacilityMode()
  {
    return (autoPopulateParentRecords_? 
            FacilityMode.L1:super.getFacilityMode());
  }
  
  protected TimerTask createCacheResourceTask(
      final String cacheResourceFile)
  {
    return new TimerTask()
    {
      protected void onTimerEvent()
      {
        List nameList=new ArrayList();
        // Names are collected under the map lock, but the file is written after the lock is
        // released. Only records without a root name are listed, and nothing is written if there
        // are none.
        synchronized(recordsName_)
        {
          for(Iterator iter=recordsName_.values().iterator();iter.hasNext();)
          {
            IRDRecord takeRecord=(IRDRecord)iter.next();
            if(takeRecord.getRootRecordName()==null)
            {
              nameList.add(takeRecord.getName());
            }
          }
        }
        if(nameList.size()>0)
        {
          writeSymbolList(cacheResourceFile,
                          (String[])nameList.toArray(new String[nameList.size()]));
        }
      }
    };
  }
  
  /**
   * Flag to indicate that "parent" records will be automatically populated when a 
   * "child" record is received with a chained record update.
   */
  private boolean autoPopulateParentRecords_= true;
  /**
   * Flag to indicate that updates of child records are sent to subscribers
   * when parent records are auto-populated.
   */
  private boolean sendChildRecords_ = true;
  /**Map of root names to sublists*/
  private Map rootNameToSubrecords_;
}
