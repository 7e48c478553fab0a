/*
 * Feeds targeted table and tree fields from a periodic clock. The constructor reads a name and
 * period from the XML config. It then scans all table and tree metadata in the registry for
 * targeted fields whose first dependency names this source, and keeps their record field names and
 * types in two parallel arrays for the base class. Last, it starts a timer whose ticks call
 * onEvent with the source name. Each record update writes the current time in milliseconds into
 * every field of the record.
 */
package com.zalrizo.report.targeting;

import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableFieldMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.targetedtree.RPTTreeTargetedFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.Iterator;
import java.util.Timer;

public class RPTTimerTargetingEventSource extends RPTCustomTargetingEventSourceImplBase
{
   /**
    * Config attribute that holds the tick interval in milliseconds; the constructor reads it.
    */
   public static final String CFG_PERIOD = "periodMillis";

   /**
    * Interval used when the config has no periodMillis attribute, giving one tick per second.
    */
   public static final int DEFAULT_PERIOD_VALUE = 1000;

   /**
    * Record field names of the targeted fields that depend on this event source.
    */
   private String[] recordFieldNames_;

   /**
    * Record field types of the targeted fields that depend on this event source.
    */
   private int[] recordFieldTypes_;

   /**
    * The field arrays are filled before scheduleTimer is called, so they are set before any tick
    * can run.
    */
   public RPTTimerTargetingEventSource(XMLData config)
   {
      String name = config.getAttributeStringValue("name", null);
      int period = config.getAttributeIntegerValue(CFG_PERIOD, DEFAULT_PERIOD_VALUE);

      // Table and tree metadata are scanned together, and each entry is cast to IMetaData below.
      Object[] metaDatas = UtilityFunctions.uniteArrays(
            MetaDataRegistry.getInstance().getAllMetaDatasByClass(IRPTTableMetaData.class),
            MetaDataRegistry.getInstance().getAllMetaDatasByClass(IRPTTreeMetaData.class));

      // Keyed by record field id, so a field found in several metadatas is kept only once.
      ObjectToIntHashMap fields = new ObjectToIntHashMap();
      for (int i = 0; i < metaDatas.length; i++)
      {
         IFieldsMetaData fmd = ((IMetaData)metaDatas[i]).getFieldsMetaData();
         IFieldMetaData[] fieldMetaDatas = fmd.getAllFieldMetaDatas();
         for (int j = 0; j < fieldMetaDatas.length; j++)
         {
            IFieldMetaData field = fieldMetaDatas[j];
            RPTTargetingEventSourceDependency[] dependencies = null;
            Object recordFieldId = null;
            if (field instanceof RPTTargetedTableFieldMetaData)
            {
               RPTTargetedTableFieldMetaData f = (RPTTargetedTableFieldMetaData)field;
               dependencies = f.getTargetingSourceDependencies();
               recordFieldId = f.getRecordFieldId();
            }
            else if (field instanceof RPTTreeTargetedFieldMetaData)
            {
               RPTTreeTargetedFieldMetaData f = (RPTTreeTargetedFieldMetaData)field;
               dependencies = f.getTargetingSourceDependencies();
               recordFieldId = f.getRecordFieldId();
            }

            // Only the first dependency of a field is matched against this source's name. Fields
            // that are neither kind leave dependencies null and are skipped.
            if (dependencies != null && dependencies[0].getEventSourceName().equals(name))
            {
               int type = fieldMetaDatas[j].getType();
               // The int returned by put is compared with the new type; any difference is logged
               // as an error and the scan carries on.
               int oldType = fields.put(recordFieldId, type);
               if (type != oldType)
               {
                  GlobalSystem.getLogFacility().error().write("Field " + field.getIdentifier()
                        + " has different type in different metadatas (" + Value.convertTypeToString(oldType)
                        + " and " + Value.convertTypeToString(type) + ")");
               }
            }
         }
      }

      // convert hash map to arrays
      int len = fields.size();
      // index moves through both arrays together, so recordFieldNames_[i] and recordFieldTypes_[i]
      // describe the same field in the map's iteration order.
      int index = 0;
      recordFieldNames_ = new String[len];
      recordFieldTypes_ = new int[len];

      for (Iterator iter = fields.entrySet().iterator(); iter.hasNext();)
      {
         ObjectToIntHashMap.Entry entry = (ObjectToIntHashMap.Entry)iter.next();
         recordFieldNames_[index] = entry.getKey().toString();
         recordFieldTypes_[index] = entry.getValue();
         index++;
      }

      scheduleTimer(name, period);
   }

   /**
    * Every subscription gets the source name as its identifier, whatever field ids are passed in.
    */
   protected Object composeSubscriptionIdentifier(Object[] subscriptionFieldIds)
   {
      // timer fires events in all subscribed fields, so the incoming parameters not important.
      return getSource().getName();
   }

   protected String[] getRecordFieldNames()
   {
      return recordFieldNames_;
   }

   protected int[] getRecordFieldTypes()
   {
      return recordFieldTypes_;
   }

   /**
    * No per-record state is kept, so both subscription hooks are empty.
    */
   protected void subscribe(Object subscriptionId, RPTDefaultRecord record)
   {
   }

   protected void unsubscribe(Object subscriptionId, RPTDefaultRecord record)
   {
   }

   /**
    * Each call writes one timestamp into every field of the record and returns true; a record with
    * three fields gets the same millisecond value three times.
    */
   protected boolean updateRecordForEvent(RPTDefaultRecord record, Object event)
   {
      long time = System.currentTimeMillis();
      int count = record.getFieldCount();
      for (int i = 0; i < count; i++)
      {
         record.setNumericFieldValueAt(time, i);
      }
      return true;
   }

   private void scheduleTimer(String name, int period)
   {
      // Each source gets its own timer named after it. A delay of 0 fires the first tick at once,
      // then one tick every period milliseconds.
      Timer timer = new Timer("RPTTimerTargetingEventSource.timer." + name);
      timer.schedule(new TimerTask(false)
      {
         protected void onTimerEvent()
         {
            RPTTimerTargetingEventSource.this.onTimer();
         }
      }, 0, period);
   }

   private void onTimer()
   {
      // The first tick can run before a source is attached; ticks while getSource() is null are
      // dropped.
      if (getSource()!=null)
         onEvent(getSource().getName(), null);
   }
}
