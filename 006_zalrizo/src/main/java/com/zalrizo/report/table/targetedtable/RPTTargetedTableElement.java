package com.zalrizo.report.table.targetedtable;

import com.zalrizo.report.record.IRPTRecordUpdate;
import java.util.Map;
import com.zalrizo.report.targeting.RPTTargetingRecordGroupEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.chainreport.RPTChainReport;
import com.zalrizo.report.chainreport.RPTInternalChainReportEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTTableData;
import com.zalrizo.report.table.RPTTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.RPTTableEvent;
import com.zalrizo.report.targeting.IRPTTargetingEventSource;
import com.zalrizo.report.targeting.RPTTargetingEventSourceContainer;
import com.zalrizo.report.targeting.RPTTargetingEventSourceManager;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.report.targeting.RPTTargetingSourceDependencyData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.ISizedIterator;

/**
 * This class implements the targeted table element functionality. 
 * 
 * It implements the event source based subscription function. Where some 
 * data is asked to the event sources, and used later for calculating data 
 * in relating records. 
 */
public class RPTTargetedTableElement extends RPTTableElement 
{

   // The default element creator, created lazily.
   private static IRPTElementCreator defaultElementCreator_ = null;

   /**
    * This method generates and returns a default element creator,
    * which creates elements of class {@link RPTTargetedTableElement}
    * from specifications of class {@link RPTTargetedTableElementSpec}.
    * The method always return the same instance of element creator during 
    * a single VM run.
    *  
    * @return the instance of the element creator.
    */
   public static IRPTElementCreator getDefaultElementCreator()
   {
      // The creator is built on the first call and the same instance is returned on every later
      // call.
      if( defaultElementCreator_ == null )
      {
         defaultElementCreator_ = new RPTAbstractElementCreator()
         {
            /**
             * @see RPTAbstractElementCreator#getElementClass()
             */
            public Class getElementClass()
            {
               return RPTTargetedTableElement.class;
            }
            
            /**
             * @see RPTAbstractElementCreator#getElementSpecClass()
             */
            public Class getElementSpecClass()
            {
               return RPTTargetedTableElementSpec.class;
            }
            
            /**
             * @see IRPTElementCreator#createReportElement(IRPTElementSpec)
             */
            public IRPTElement createReportElement(IRPTElementSpec spec) throws RPTReportCreationException
            {
               try
               {
                  // The cast accepts only RPTTargetedTableElementSpec, although the constructor
                  // itself also takes a plain table spec. Structure errors are rethrown as
                  // RPTReportCreationException, so callers see only that exception type.
                  return new RPTTargetedTableElement((RPTTargetedTableElementSpec)spec);
               }
               catch( RPTElementStructureException e )
               {
                  throw new RPTReportCreationException(e);
               }
            }
         };
      }
      return defaultElementCreator_;
   }
 
   /**
    * Events source container for the targeting subscription management. 
    */
   private RPTTargetingEventSourceContainer eventSourceContainer_;
   /**
    * The chain report containing the element. 
    */
   private RPTChainReport containingChainReport_;
   

   /**
    * Constructor. 
    * 
    * @param spec the report element spec.
    *  
    * @throws RPTElementStructureException thrown in case of 
    *    element structure problems. 
    */
   public RPTTargetedTableElement( RPTTableElementSpec spec) throws RPTElementStructureException
   {
      // A plain table spec is copied into a RPTTargetedTableElementSpec, so the superclass always
      // receives a targeted spec.
      super( spec instanceof RPTTargetedTableElementSpec ? spec : new RPTTargetedTableElementSpec(spec) );
   }

   /**
    * This method processes report events coming from the 
    * event processor. 
    * 
    * After a non-state event or the last state event it
    * executes the pending requests of the event source container. 
    */
   synchronized public void processEvent( RPTEvent event )
   {
      // Chain report events are handled here and are never passed to the superclass.
      if( event instanceof RPTInternalChainReportEvent )
      {
         // An added element sets the containing chain report, any other action resets it
         containingChainReport_ = ((RPTInternalChainReportEvent )event).getAction() == RPTInternalChainReportEvent.ACTION_ELEMENT_ADDED ?
            ((RPTInternalChainReportEvent )event).getSourceChainReport() : null;
      }
      else
      {
         super.processEvent(event);
      }
      
      // Pending source requests run after every non-state event. For state events they run only
      // after the last one, so a burst of state events leads to one execution. This also runs
      // after chain report events. The container is assigned only in prepare(), so reaching this
      // line before prepare() throws NullPointerException.
      if( !( event instanceof RPTStateEvent ) || ((RPTStateEvent )event).isLast() )
      {
         // Synchronize all container's sources
         getEventSourceContainer().executeRequest();
      }
      
   }
   
   /**
    * A group of targeting record events is handled by processGroupTargetingRecordEvent.
    */
   protected void processGroupEvent( RPTGroupEvent event )
   {
      if( event instanceof RPTTargetingRecordGroupEvent )
      {
         processGroupTargetingRecordEvent( (RPTTargetingRecordGroupEvent)event );
      }
      else
      {
         super.processGroupEvent( event );
      }
   }

   /**
    * Processes each targeting record event of the group, and sends the resulting table events as
    * one group.
    */
   protected void processGroupTargetingRecordEvent( RPTTargetingRecordGroupEvent event )
   {
      super.processGroupEvent( event );
   }

   /**
    * @see RPTTableElement#processSingleEvent(com.zalrizo.report.RPTEvent)
    */
   public void processSingleEvent( RPTEvent event )
   {
      // Targeting events update the subscribed records instead of going through the regular table
      // path.
      if( event instanceof RPTTargetingRecordEvent ) 
      {
         processTargetingRecordEvent((RPTTargetingRecordEvent)event);
      }
      else
      {
         super.processSingleEvent(event);
      }

   }
   
   
   /**
    * Accessor for the containing chain report, or null if there is no
    * such. 
    * 
    * The containing chain is defined in a sense, that it is a compound report, containing this
    * table as a descendant. The table could be included into the compound report directly or 
    * indirectly through other elements forming an elements tree.
    * 
    * @return the containing chain report, or null if there is not one.
    */
   public RPTChainReport getContainingChainReport() {
      return containingChainReport_;
   }

   /**
    * Overridden version of a method which also performs record 
    * subscription processing.  
    *  
    * @see RPTAbstractTableElement#addRecord(IRPTRecord, RPTEvent)
    */
   synchronized public IRPTTableRecord addRecord(IRPTRecord record, RPTEvent event)
   {
      // The superclass stores the record first. The returned table record is the one that gets
      // subscribed, not the incoming source record.
      IRPTTableRecord result = super.addRecord(record, event);
      // A record that the row limit trimmed at once comes back as null and is not subscribed.
      if (result != null)
         updateRecordSubscription(result, true, false);
      return result;
   }
   
   /**
    * Overridden version of a method to 
    * perform record unsubscription. 
    * 
    * @see RPTTableElement#onRecordRemoved(IRPTTableRecord)
    */
   protected void onRecordRemoved(IRPTTableRecord record)
   {
      // Only recordRemoved is set here, so the record is unsubscribed and its targeted fields are
      // left as they are.
      super.onRecordRemoved(record);
      updateRecordSubscription(record, false, true);
   }
   
   /**
    * Overridden version of the method, which is able to handle 
    * events from targeting sources and to take appropriate
    * actions with subscription. 
    * 
    * So if one regular event is came the next processing will be 
    * performed:
    *<pre>
    *      1. Update record value as usual
    *      2. Unsubscribe record if changed some subscription relating fields 
    *      3. Subscribe record again in case some subscription related field is changed
    *</pre>
    * 
    * If it is a targeted event:
    *<pre>
    *      1. Update record value as usual
    *</pre>
    */
   synchronized protected void changeRecordImpl(
      IRPTRecord newValue,
      IRPTTableRecord record, 
      RPTEvent event)
   {      
      // The superclass runs first so that the change flags in the table data describe this update
      // before they are checked.
      super.changeRecordImpl(newValue, record, event);
      
      // Values delivered by a targeting source never cause a resubscription. Only regular events
      // can change subscriptions.
      if( !(event instanceof RPTTargetingRecordEvent ) )
      {
         RPTTargetedTableData tableData = (RPTTargetedTableData)getTableData();
         if( tableData.wereSubscriptionFieldsChanged() || tableData.wereSubscriptionConditionFieldsChanged())
         {
            // Update the record subscription, if needed
            updateRecordSubscription(record, false, false);
         }
      }
      
      
   }
   

   /**
    * Overridden version of a method which, after the
    * usual preparation, creates the event source container
    * for the targeting event sources subscription. 
    * 
    * @see RPTTableElement#prepare()
    */
   protected void prepare()
   {
      super.prepare();
      // The container exists only after this line. Every caller of getEventSourceContainer()
      // relies on prepare() having run.
      eventSourceContainer_ = createEventSourceContainer();
   }
   
   /**
    * Subclasses can override this to supply another container type.
    */
   protected RPTTargetingEventSourceContainer createEventSourceContainer() {
      return new RPTTargetedTableEventSourceContainer(this);
   }

   /**
    * This function should be overriden by classes that want to implement a different behavior of the element.
    * 
    * The default implementation returns an instance of {@link RPTTargetedTableData}.
    * 
    * @see com.zalrizo.report.table.RPTTableElement#createTableData()
    */
   protected RPTTableData createTableData()
   {
      // The casts to RPTTargetedTableData in this class rely on this method returning that type.
      return new RPTTargetedTableData(getTableSpec());
   }
   
   protected IRPTTableRecord createTableRecord(IRPTRecord record, RPTEvent event)
   {
      IRPTTableRecord result = null;
      RPTTargetedTableData tableData = (RPTTargetedTableData)getTableData();
      RPTTargetedTableRecord targetedTableRecord = 
         new RPTTargetedTableRecord(tableData, record);
      // Change flags are reset before the calculation, so afterwards they reflect only the fields
      // set for this new record.
      tableData.markAllFieldsNonChanged();
      targetedTableRecord.calculateFieldValues(this, event);
      // The link to the incoming record is cleared once its values have been copied into the table
      // record.
      targetedTableRecord.setSourceRecord(null);
         
      result = targetedTableRecord;
      return result;
   }
   

   /**
    * Accessor for the record subscription container. 
    * 
    * @return the container.
    */
   final protected RPTTargetingEventSourceContainer getEventSourceContainer()
   {
      return eventSourceContainer_;
   }

   
   /**
    * This method processes an event generated by 
    * the event source, which is subscribed by
    * this element. 
    * 
    * @param event the event to be processed.
    */
   protected void processTargetingRecordEvent(RPTTargetingRecordEvent event)
   {
      processTargetingRecordEvent(event, null);
   }

   /**
    * Processes the targeting event without firing: each record whose fields changed is put into
    * the map under its identifier, as its update.
    */
   protected void processTargetingRecordEventQuietly(RPTTargetingRecordEvent event, Map<Object, IRPTRecordUpdate> updates)
   {
      processTargetingRecordEvent(event, updates);
   }

   /**
    * With a null map the changed records are fired as table events.
    */
   private void processTargetingRecordEvent(RPTTargetingRecordEvent event, Map<Object, IRPTRecordUpdate> updates)
   {
      RPTTargetingEventSourceContainer sourceContainer =
         getEventSourceContainer();
      // Here, according to the event type, returns either waiting or subscribed record
      // iterator of source and subscriptions.
      ISizedIterator recordIterator = event.isRequested() ?
         sourceContainer.getWaitingRecordIteratorForSourceAndSubscription(event.getTargetingSourceName(), event.getSubscriptionId()) :
         sourceContainer.getRecordIteratorForSourceAndSubscription(event.getTargetingSourceName(), event.getSubscriptionId());
      while( recordIterator.hasNext() )
      {
         IRPTRecord tableRecord = (IRPTRecord )recordIterator.next();
         // Records that are not targeted table records are skipped, but on a requested event they
         // are still removed from the waiting queue below.
         if( tableRecord instanceof RPTTargetedTableRecord )
         {
             RPTTargetedTableRecord targetedTableRecord = (RPTTargetedTableRecord)tableRecord;
             targetedTableRecord.processTargetingDataSourceEvent(event,this);
             // A table event is fired only when processing the source event actually changed a
             // field of this record.
             if (getTableData().wereFieldsChanged())
             {
                if (updates == null)
                   fireRPTEvent(new RPTTableEvent(this, getEventContext(), targetedTableRecord, true));
                else
                   updates.put(targetedTableRecord.getIdentifier(), targetedTableRecord);
             }
         }
         
         // Waiting entries are removed through the iterator, so each waiting record is served by
         // one requested event. Subscribed records stay in place for later events.
         if( event.isRequested() )
         {
            // Remove the record from waiting queue.
            // After event processed we have nothing waiting for it. 
            recordIterator.remove();
         }
      }
      
   }
   
   /**
    * Every targeted field is handled on its own, and each field may depend on several sources.
    */
   protected void updateRecordSubscription(IRPTRecord changedRecord, boolean recordAdded, boolean recordRemoved)
   {
      RPTTargetedTableData targetedTableData = (RPTTargetedTableData )getTableData();
      int count = targetedTableData.getTargetedFieldCount();
      // Enumerate through all the targeted fields
      for( int i = 0; i < count; ++i )
      {
         // Get all the dependencies for the field
         RPTTargetingSourceDependencyData[] dependenciesData = 
            targetedTableData.getTargetingFieldDependencyDataAt(i);
         updateFieldSubscription(changedRecord, dependenciesData, targetedTableData, recordAdded, recordRemoved);
      }
      
   }
   
   /**
    * This method creates and subscribes records which are changing or modifying 
    * special fields. Fields which has targeting source dependencies
    * defined in the metadata. 
    *  
    *  It will also remove subscription from the record if 
    *  the record is removed or no longer satisfies the condition.    
    * 
    * @param changedRecord the record which triggered the update.
    * @param dependenciesData the dependencies of the targeted field.
    * @param tableData the targeted table data.
    * @param recordAdded true if the record was added.
    * @param recordRemoved true if the record was removed.
    * 
    * @return always false.
    */
   protected boolean updateFieldSubscription(
      IRPTRecord changedRecord, 
      RPTTargetingSourceDependencyData[] dependenciesData, 
      RPTTargetedTableData tableData, boolean recordAdded, boolean recordRemoved)
   {
      // This value is never changed, so the method always returns false.
      boolean result = false;
      // A field without dependencies leaves subscriptions untouched. The same happens when no
      // source manager exists.
      if( dependenciesData != null )
      {
         RPTTargetingEventSourceManager targetingSourceManager =
            RPTTargetingEventSourceManager.getInstance();
         
         if( targetingSourceManager != null )
         {
            // Go through all the dependencies
            int count = dependenciesData.length; 
            for( int j = 0; j < count; j++ )
            {
               RPTTargetingSourceDependencyData dependencyData = dependenciesData[j];
               
               String sourceName = dependencyData.getTargetingSourceName();
               IRPTTargetingEventSource eventSource = 
                  RPTTargetingEventSourceManager.getInstance().getTargetingSource(sourceName);
               
               // Dependencies naming a source that the manager does not know are skipped without
               // notice.
               if( eventSource != null )
               {
                  Object targetedFieldId = dependencyData.getFieldIdentifier();
                  int[] fieldIndices = dependencyData.getSubscriptionFieldIndices();
                  Object subscriptionId = null;
                  String[] subscriptionParameters = dependencyData.getSubscriptionParameters();
                  
                  // Start building source subscription request. 
                  
                  // Find if there is a condition this record is satisfied with.
                  
                  boolean conditionFieldWasChanged = false;
                  boolean conditionSatisfied = true;
                  // A negative index means the source has no condition field. The record then
                  // counts as satisfying it, and the condition counts as unchanged.
                  int conditionFieldIndex = tableData.getConditionFieldIndex(sourceName);
                  if( conditionFieldIndex >= 0 )
                  {
                     conditionFieldWasChanged = tableData.isFieldChangedAt(conditionFieldIndex);
                     // The condition is the boolean form of the condition field's numeric value in
                     // this record.
                     conditionSatisfied = 
                        RPTUtilityFunctions.convertNumericValueToBoolean(changedRecord.getNumericFieldValueAt(conditionFieldIndex));
                  }

                  // && binds tighter than ||. The branch runs for a removed record, or for a
                  // condition that changed in this update and now fails. A condition that was
                  // already false and did not change reaches the else branch and does nothing
                  // there.
                  if( recordRemoved || conditionFieldWasChanged && !conditionSatisfied )
                  {
                     // Record is removed (or it is updated and no longer satisfying condition). It is unsubscribed, if subscribed
                     // and the targeted field is cleared.  
                     subscriptionId = getEventSourceContainer().getRecordSubscriptionIdentifier(changedRecord, targetedFieldId);
                     if( subscriptionId != null )
                     {
                        getEventSourceContainer().unsubscribeRecord(sourceName, targetedFieldId, subscriptionId, changedRecord);
                        subscriptionId = null;
                     }
                     // Only records that stay in the table get their targeted field cleared. The
                     // cast requires a RPTTargetedTableRecord.
                     if( !recordRemoved )
                     {
                        int targetedFieldIndex = tableData.getFieldIndex(targetedFieldId);
                        ((RPTTargetedTableRecord) changedRecord).cleanTargetedFieldValueAt(targetedFieldIndex, this);
                     }
                  }
                  else
                  {
                     // The record still remains in the table, so could be re-subscribed. Only if it satisfies condition filtering or records is added, or something relating
                     // to dependencies changed.
                     
                     if( conditionSatisfied && (conditionFieldWasChanged || recordAdded) )
                     {
                        int fieldCount = fieldIndices.length;
                        int paramCount = subscriptionParameters == null ? 0 : subscriptionParameters.length;
    
                        // Parameters come first, then field values in index order. For example,
                        // parameters {"p1"} and field indices {3, 5} give {"p1", value at 3, value
                        // at 5}.
                        Object[] values = new Object[paramCount + fieldCount]; 
                        for( int k = 0; k < paramCount; ++k )
                        {
                           values[k] = subscriptionParameters[k];
                        }
                        for( int k = 0; k < fieldCount; ++k )
                        {
                           if (getTableData().getFieldAt(fieldIndices[k]).isNumeric())
                              values[k + paramCount] = changedRecord.getNumericFieldValueAt(fieldIndices[k]);
                           else
                              values[k + paramCount] = changedRecord.getStringFieldValueAt(fieldIndices[k]);
                        }
                        
                        // Compose source subscription request identifier.
                        subscriptionId = 
                           eventSource.composeSubscriptionIdentifier(values);
                        
                        // A null identifier means the source composed no subscription for these
                        // values, so the record stays unsubscribed.
                        if( subscriptionId != null )
                        {
                           // Subscribe the record
                           getEventSourceContainer().subscribeRecord( sourceName, targetedFieldId, subscriptionId, changedRecord );
                        }
                     }
                     else if( conditionSatisfied )
                     {
                        // Record has changed subscription fields and a new subscription should be composed.
                        int fieldCount = fieldIndices.length;
                        int paramCount = subscriptionParameters == null ? 0 : subscriptionParameters.length;
    
                        Object[] newValues = new Object[paramCount + fieldCount]; 
                        for( int k = 0; k < paramCount; ++k )
                        {
                           newValues[k] = subscriptionParameters[k];
                        }
                        for( int k = 0; k < fieldCount; ++k )
                        {
                           if ( getTableData().getFieldAt(fieldIndices[k]).isNumeric() )
                              newValues[k + paramCount] = changedRecord.getNumericFieldValueAt(fieldIndices[k]);
                           else
                              newValues[k + paramCount] = changedRecord.getStringFieldValueAt(fieldIndices[k]);
                        }
                        
                        // Compose source subscription request identifier.
                        Object oldSubscriptionId = getEventSourceContainer().getRecordSubscriptionIdentifier(changedRecord, targetedFieldId);
                        Object newSubscriptionId = eventSource.composeSubscriptionIdentifier(newValues);
                        
                        if( oldSubscriptionId != null )
                        {
                           if( newSubscriptionId != null )
                           {
                              // Equal identifiers leave the existing subscription untouched.
                              if( ! oldSubscriptionId.equals(newSubscriptionId) )
                              {
                                 // Subscription changed. So resubscribe the record.
                                 getEventSourceContainer().unsubscribeRecord(sourceName, targetedFieldId, oldSubscriptionId, changedRecord);
                                 getEventSourceContainer().subscribeRecord( sourceName, targetedFieldId, newSubscriptionId, changedRecord );
                              }
                           }
                           else
                           {
                            // In this case new values not provide subscription 
                            // but old did. So remove old subscription.
                            getEventSourceContainer().unsubscribeRecord(sourceName, targetedFieldId, oldSubscriptionId, changedRecord);
                           }
                        }
                        else
                        {
                         if( newSubscriptionId != null )
                         {
                            // It is a new subscription.
                            getEventSourceContainer().subscribeRecord( sourceName, targetedFieldId, newSubscriptionId, changedRecord );
                         }
                        }
                     }
                  }
               }
            }
         }
      }
      return result;
   }
   
   /**
    * @see RPTTableElement#clearState()
    */
   synchronized protected void clearState()
   {
      super.clearState();
      // This requires that prepare() has already created the container.
      eventSourceContainer_.clearSubscriptions();
   }



}
