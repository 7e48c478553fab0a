/*
 * Reads a record facility's XML configuration once, in the constructor, and keeps the results for
 * read-only getters. The constructor does its work in this order. It resolves the facility name,
 * which a per-process entry may override. It loads every FieldList from a separate metadata
 * resource into a name-keyed map and picks the default one. It instantiates the record, cleaner
 * and context-assigner classes so bad class names fail early. It copies many attributes, with
 * their defaults. Last, it builds adjacent-facility providers by matching them against the
 * bootstrap process configuration. A missing required value or a failed load stops construction
 * with an RDConfigurationException.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Represents record facility configuration data. */
public class RDConfigProvider {
   /**
    * The raw JMSSystem section; callers of getJMSData receive it unparsed.
    */
   private XMLData jmsData_;
   private IInwardAdapterListConfigProvider inwardAdapterList_;
   private String providersResource_;
   private String fieldsMetadataResource_;
   /**
    * Set to true only when an InwardAdapterList element exists, and only then is
    * inwardAdapterList_ non-null.
    */
   private boolean installInwardAdapters_ = false;
   private IFieldsMetaData defaultFieldsMetaData_;
   /**
    * Maps each FieldList's metadata name to its IFieldsMetaData; if two lists share a name, the
    * one parsed later replaces the earlier one.
    */
   private Map fieldsMetaDataMap_;
   private String name_;
   private IRDContextAssigner contextAssigner_;
   private Class recordImplementationClass_;
   /**
    * Stays null unless the configuration holds at least one AdjacentRecordFacility element.
    */
   private RDAdjacentRecordFacilityConfigProvider[] adjacentRecordFacilityProviders_;
   private boolean propagateWholeRecord_ = false;
   private boolean coalesceRecords_ = false;
   private boolean logRecords_ = false;
   private String recordsLogFileName_ = null;
   private boolean isReplayMode_ = false;
   private double accelerationRatio_ = 1.0;
   private long playbackInterval_ = -1;
   private Set fieldsToLog_;
   private String timestampFormat_ = null;
   /**
    * Never negative once the XML constructor has run.
    */
   private long subscriptionCleanupInterval_;
   private String cacheResourceFile_;
   /**
    * -1 when the floatFieldOutputPrecision attribute is absent.
    */
   private int floatFieldOutputPrecision_;
   private String facilityImplementationClass_;
   private String facilityUpdatingFields_;
   private String facilityNonUpdatingFields_;
   private String proxyImplementationClass_;
   private boolean autoPopulateParentRecord_;
   private boolean sendChildRecords_;
   private boolean checkNameAccessibility_;
   private Class<IRDRecordCleaner> customRecordCleanerClass_;

   private boolean copyRecordBeforeSending_;

   /**
    * Leaves fieldsMetaDataMap_ and every reference field null, and keeps the booleans at their
    * field initializers or false. So sendChildRecords_, checkNameAccessibility_ and
    * copyRecordBeforeSending_ are false here, although the XML constructor defaults them to true.
    */
   public RDConfigProvider() {
   }

   /**
    * Constructor.
    *
    * @param recordDataProperties XMLData holding the record facility configuration.
    * @throws RDConfigurationException on any configuration problem
    */
   public RDConfigProvider(XMLData recordDataProperties) throws RDConfigurationException {
      // The map must exist before the FieldList loop below fills it.
      fieldsMetaDataMap_ = new HashMap();
      // The name is resolved first because RDInwardAdapterListConfigProvider receives it.
      name_ = getRDFName(recordDataProperties);

      jmsData_ = recordDataProperties.getDocumentPart("JMSSystem", false);

      XMLData inwardAdaptersList = recordDataProperties.getDocumentPart(
                                       new XMLDataPathElement("InwardAdapterList"));
      // Only the element's presence is tested here; the adapter provider reads its content from
      // the whole recordDataProperties.
      if (inwardAdaptersList != null) {
         installInwardAdapters_ = true;
         inwardAdapterList_ = new RDInwardAdapterListConfigProvider(name_, recordDataProperties);
      }

      propagateWholeRecord_ = recordDataProperties.getAttributeBooleanValue("propagateWholeRecord", false);
      coalesceRecords_ = recordDataProperties.getAttributeBooleanValue("coalesceRecords", false);

      providersResource_ = recordDataProperties.getAttributeStringValue("providersResource", null);

      // Required attribute: without it no field metadata can be loaded, so construction stops.
      fieldsMetadataResource_ = recordDataProperties.getAttributeStringValue("fieldsMetadataResource", null);
      if (fieldsMetadataResource_ == null) {
         throw RDConfigurationException.createFieldsMetaDataResourceNotSpecifiedException();
      }

      XMLData allFieldsData = null;
      try {
         // The attribute value is handed to XMLData's constructor as the resource to read; any
         // exception there is reported as a reading error that names the resource.
         allFieldsData = new XMLData(fieldsMetadataResource_);
      }
      catch (Exception ex) {
         throw RDConfigurationException.createFieldsMetaDataReadingException(fieldsMetadataResource_);
      }

      // The default list is chosen by name, and the name is read from the metadata resource, not
      // from the facility element.
      String defaultFieldsMetaDataName = allFieldsData.getAttributeStringValue("defaultFieldsMetaDataName", null);
      if (defaultFieldsMetaDataName == null) {
         throw RDConfigurationException.createDefaultFieldsMetaDataNameNotSpecifiedException();
      }

      // XMLBadDataException is mapped to a parsing error and any other failure to a reading error.
      // If two lists carry the default name, defaultFieldsMetaData_ ends up as the later one.
      ISizedIterator metaDataInterator = allFieldsData.getDocumentPartsByTagName("FieldList");
      while (metaDataInterator.hasNext()) {
         XMLData xmlData = (XMLData)metaDataInterator.next();
         try {
            XMLBaseFieldsMetaData metaDataParser = new XMLBaseFieldsMetaData(xmlData);
            IFieldsMetaData metaData = metaDataParser.getFieldsMetaData();
            String name = metaData.getName();
            fieldsMetaDataMap_.put(name, metaData);
            if (name.equals(defaultFieldsMetaDataName)) {
               defaultFieldsMetaData_ = metaData;
            }
         }
         catch (XMLBadDataException ex) {
            throw RDConfigurationException.createFieldsMetaDataParsingException(ex);
         }
         catch (Exception ex) {
            throw RDConfigurationException.createFieldsMetaDataReadingException(fieldsMetadataResource_);
         }
      }

      // Checked after the loop so the default list may appear anywhere in the resource.
      if (defaultFieldsMetaData_ == null) {
         throw RDConfigurationException.createDefaultFieldsMetaDataNotFoundException(defaultFieldsMetaDataName);
      }

      String recordImplementationClassName = recordDataProperties.getAttributeStringValue("recordImplementationClass", null);
      if (recordImplementationClassName == null) {
         recordImplementationClassName = RDDefs.DEFAULT_RECORD_IMPLEMENTATION_CLASS;
      }

      try {
         recordImplementationClass_ = Class.forName(recordImplementationClassName);
         // The instance is discarded. Creating it and casting it to IRDRecord means a class that
         // cannot be loaded, constructed or cast makes construction fail here.
         IRDRecord record = (IRDRecord)recordImplementationClass_.newInstance();
      }
      catch (Exception ex) {
         throw RDConfigurationException.createRecordImplementationInstantiationException(ex);
      }

      String customRecordCleanerClassName = recordDataProperties.getAttributeStringValue("customRecordCleanerClass", null);
      if (customRecordCleanerClassName != null) {
         try {
            // The generic cast is unchecked. The assignment of newInstance to IRDRecordCleaner
            // still checks the type at run time, and a mismatch lands in the catch below as a
            // record implementation instantiation error.
            customRecordCleanerClass_ = (Class<IRDRecordCleaner>)Class.forName(customRecordCleanerClassName);
            IRDRecordCleaner cleaner = customRecordCleanerClass_.newInstance();
         }
         catch (Exception ex) {
            throw RDConfigurationException.createRecordImplementationInstantiationException(ex);
         }
      }

      String contextAssignerClassName = recordDataProperties.getAttributeStringValue("contextAssignerClassName", null);
      if (contextAssignerClassName == null) {
         // When no contextAssignerClassName attribute is given, DefaultContextAssigner is used.
         contextAssigner_ = new DefaultContextAssigner();
      }
      else {
         try {
            Class contextAssignerClass = Class.forName(contextAssignerClassName);
            contextAssigner_ = (IRDContextAssigner)contextAssignerClass.newInstance();
         }
         catch (Exception ex) {
            throw RDConfigurationException.createContextAssignerInstantiationException(ex);
         }
      }

      // These three strings are stored as written, without parsing; getters hand them out
      // unchanged.
      facilityImplementationClass_ = recordDataProperties.getAttributeStringValue("implementationClass", null);
      facilityUpdatingFields_ = recordDataProperties.getAttributeStringValue("fieldsToTriggerUpdatesToSubscribers", null);
      facilityNonUpdatingFields_ = recordDataProperties.getAttributeStringValue("fieldsNotToTriggerUpdatesToSubscribers", null);

      // At most one of the two field lists may be given; giving neither is allowed.
      if (facilityUpdatingFields_ != null && facilityNonUpdatingFields_ != null) {
         throw RDConfigurationException.createMutuallyExclusiveAttributesException(
                                             new String[] {
                                                "fieldsToTriggerUpdatesToSubscribers",
                                                "fieldsNotToTriggerUpdatesToSubscribers"});
      }

      proxyImplementationClass_ = recordDataProperties.getAttributeStringValue("proxyImplementationClass", null);

      logRecords_ = recordDataProperties.getAttributeBooleanValue("logRecords", false);
      recordsLogFileName_ = recordDataProperties.getAttributeStringValue("recordsLogFileName", null);

      isReplayMode_ = recordDataProperties.getAttributeBooleanValue("replayMode", false);
      accelerationRatio_ = recordDataProperties.getAttributeDoubleValue("accelerationRatio", 1.0);
      // Defaults to -1 when the playbackInterval attribute is absent.
      playbackInterval_ = recordDataProperties.getAttributeLongValue("playbackInterval", -1);

      timestampFormat_ = recordDataProperties.getAttributeStringValue("timestampFormat", "yyyy/MM/dd HH:mm:ss:SSS zzz");

      subscriptionCleanupInterval_ = recordDataProperties.getAttributeLongValue("subscriptionCleanupInterval", RDDefs.DEFAULT_SUBSCRIPTION_INTERVAL);
      // Only negative values are replaced by the default. For example, -5 becomes
      // RDDefs.DEFAULT_SUBSCRIPTION_INTERVAL, while 0 is kept as 0.
      subscriptionCleanupInterval_ = (subscriptionCleanupInterval_ < 0) ? RDDefs.DEFAULT_SUBSCRIPTION_INTERVAL : subscriptionCleanupInterval_;

      cacheResourceFile_ = recordDataProperties.getAttributeStringValue("cacheResourceFile", null);

      floatFieldOutputPrecision_ = recordDataProperties.getAttributeIntegerValue("floatFieldOutputPrecision", -1);
      autoPopulateParentRecord_ = recordDataProperties.getAttributeBooleanValue("autoPopulateParentRecords", false);
      // These three flags default to true when absent; the other boolean attributes default to
      // false.
      sendChildRecords_ = recordDataProperties.getAttributeBooleanValue("sendChildRecords", true);
      checkNameAccessibility_ = recordDataProperties.getAttributeBooleanValue("checkNameAccessibility", true);
      copyRecordBeforeSending_ = recordDataProperties.getAttributeBooleanValue("copyRecordBeforeSending", true);


      String fieldsToLogStr = recordDataProperties.getAttributeStringValue("fieldsToLog", null);
      if (fieldsToLogStr != null) {
         // Names are split on commas, and the set drops duplicates. If the attribute is absent or
         // yields no tokens, fieldsToLog_ stays null, which getFieldsToLog documents as logging
         // all fields.
         String[] fieldsToLogArr = UtilityFunctions.getTokens(fieldsToLogStr, ",", true);
         if (fieldsToLogArr.length > 0) {
            fieldsToLog_ = new HashSet();
            for (int i = 0; i < fieldsToLogArr.length; i++) {
               fieldsToLog_.add(fieldsToLogArr[i]);
            }
         }
      }

      ISizedIterator it = recordDataProperties.getDocumentPartsByTagName("AdjacentRecordFacility");
      if (it.size() > 0) {
         // The facility-to-processes map comes from the bootstrap data of all processes and is
         // built only when at least one adjacent facility is configured.
         Map processNameMap = createProcessNameMap(GlobalSystem.getProcessesBootstrapConfigData());
         List adjacentRecordFacilityProviderList = new ArrayList();
         adjacentRecordFacilityProviders_ = new RDAdjacentRecordFacilityConfigProvider[it.size()];
         while (it.hasNext()) {
            XMLData data = (XMLData)it.next();

            // Elements without a name or an OutwardAdapter child are skipped without error, and so
            // are facility names that no process hosts with inward adapters.
            String recordFacilityName = data.getAttributeStringValue("name", null);
            if (recordFacilityName != null) {
               XMLData outwardAdapterData = data.getDocumentPart("OutwardAdapter");
               if (outwardAdapterData != null) {
                  List processNameList = (List)processNameMap.get(recordFacilityName);
                  if (processNameList != null) {
                     for (int i = 0; i < processNameList.size(); i++) {
                        String processName = (String)processNameList.get(i);
                        // Each hosting process gets its own RDOutwardAdapterConfigProvider, built
                        // from the same OutwardAdapter XML.
                        IRDOutwardAdapterConfigProvider outwardConfigProvider = new RDOutwardAdapterConfigProvider(
                                                                                   recordFacilityName,
                                                                                   outwardAdapterData);
                        adjacentRecordFacilityProviderList.add(
                           new RDAdjacentRecordFacilityConfigProvider(processName,
                                                                      recordFacilityName,
                                                                      outwardConfigProvider));
                     }
                  }
               }
            }
         }

         // The final array has one entry per (element, hosting process) pair. For example, two
         // elements where the first facility is hosted by three processes and the second has no
         // name give an array of length 3. It can also be empty.
         adjacentRecordFacilityProviders_ = new RDAdjacentRecordFacilityConfigProvider[adjacentRecordFacilityProviderList.size()];
         adjacentRecordFacilityProviderList.toArray(adjacentRecordFacilityProviders_);
      }
   }

   public XMLData getJMSData() {
      return jmsData_;
   }

   public boolean isCoalesceRecords() {
      return coalesceRecords_;
   }

   public boolean isInstallInwardAdapters() {
      return installInwardAdapters_;
   }

   public IInwardAdapterListConfigProvider getInwardAdapterListConfigProvider() {
      return inwardAdapterList_;
   }

   public String getProvidersResource() {
      return providersResource_;
   }

   /**
    * Returns only the default metadata named by defaultFieldsMetaDataName; the other lists are
    * reachable through getFieldsMetaDataMap.
    */
   public IFieldsMetaData getFieldsMetaData() {
      return defaultFieldsMetaData_;
   }

   /**
    * Returns the field itself, so changes made through the returned map are seen by this provider.
    * It is null after the no-argument constructor.
    */
   public Map getFieldsMetaDataMap() {
      return fieldsMetaDataMap_;
   }

   public String getName() {
      return name_;
   }

   /**
    * Get the object that decides which context the record will go in to.
    *
    * @return object implementing IRDContextAssigner interface
    * @see IRDContextAssigner
    */
   public IRDContextAssigner getContextAssigner() {
      return contextAssigner_;
   }

   public Class<IRDRecordCleaner> getCustomRecordCleanerClass() {
      return customRecordCleanerClass_;
   }

   public String getFacilityImplementationClass() {
      return facilityImplementationClass_;
   }

   public String getFacilityNonUpdatingFields() {
      return facilityNonUpdatingFields_;
   }

   public String getFacilityUpdatingFields() {
      return facilityUpdatingFields_;
   }

   public String getProxyImplementationClass() {
      return proxyImplementationClass_;
   }

   /**
    * Get the list of RDAdjacentRecordFacilityConfigProviders for the configured Record Facilities.
    * The list may be <code>null</code> if no instances of 'AdjacentRecordFacility' XML elements
    * are found in the configuration file.
    *
    * @return array of RDAdjacentRecordFacilityConfigProvider objects
    */
   public RDAdjacentRecordFacilityConfigProvider[] getAdjacentRecordFacilityConfigProviders() {
      return adjacentRecordFacilityProviders_;
   }

   /**
    * Identifies whether whole record, or only those fields that have been changed, should be propagated
    * to subscribing contexts on record change event. Defaults to <code>false</code>.
    *
    * @return boolean value that specifies record propagation behavior.
    */
   public boolean propagateWholeRecord() {
      return propagateWholeRecord_;
   }

   /**
    * Check if inwardly and outwardly traveling records should be logged.
    *
    * @return true if these should be logged, false otherwise
    */
   public boolean logRecords() {
      return logRecords_;
   }

   /**
    * Get the file name in which inwardly and outwardly traveling records will be written.
    *
    * @return full file name of the logging file
    */
   public String getRecordsLogFileName() {
      return recordsLogFileName_;
   }

   /**
    * Check to see if the inward adapter is playing back from a records file, or is receiving them from a real feed.
    *
    * @return true if we're replaying/simulating, false otherwise
    */
   public boolean isReplayMode() {
      return isReplayMode_;
   }

   /**
    * Get acceleration ratio that controls the speed by which log records are read from file. Applies only if we are
    * replaying from file.
    *
    * @return acceleration ratio to use when simulating from file
    */
   public double getAccelerationRatio() {
      return accelerationRatio_;
   }

   /**
    * Get the interval between playbacks. Applies only if we are replaying from file. Defaults to -1.
    * -1 means that we are continuously playing back data.
    *
    * @return time interval between playbacks
    */
   public long getPlaybackInterval() {
      return playbackInterval_;
   }

   /**
    * Get the set of fields we want to log. If the set is not defined, namely it returns <code>null</code>,
    * all fields will be logged.
    *
    * @return java.util.Set containing the names of all fields we should log, or <code>null</code> for all fields.
    */
   public Set getFieldsToLog() {
      return fieldsToLog_;
   }

   /**
    * Get the recorded timestamp format that should be used when writing out the timestamp, both for loading
    * purposes and simulation purposes.
    *
    * @return full timestamp format used when reading in or writing out the timestamps
    */
   public String getTimestampFormat() {
      return timestampFormat_;
   }

   /**
    * Get frequency at which subscription cleanup process runs.
    *
    * @return the time interval that specifies how frequently this process will be run.
    */
   public long getSubscriptionCleanupInterval() {
      return subscriptionCleanupInterval_;
   }

   public String getCacheResourceFile() {
      return cacheResourceFile_;
   }

   public int getFloatFieldOutputPrecision() {
      return floatFieldOutputPrecision_;
   }

   public boolean getAutoPopulateParentRecord() {
      return autoPopulateParentRecord_;
   }

   /**
    * Returns the sendChildRecords attribute value, which defaults to true.
    */
   public boolean isSentChildRecords() {
      return sendChildRecords_;
   }

   public boolean checkNameAccessibility() {
      return checkNameAccessibility_;
   }

   public Class getRecordImplementationClass() {
      return recordImplementationClass_;
   }

   /**
    * Defaults to true when read from XML.
    */
   protected boolean isCopyRecordBeforeSending() {
      return copyRecordBeforeSending_;
   }

   // returns the facility name, overridden by the recordFacilityName of the current process's ProcessList entry
   protected String getRDFName(XMLData recordDataProperties) throws RDConfigurationException {
      String name = recordDataProperties.getAttributeStringValue("name", null);

      XMLData processList = recordDataProperties.getDocumentPart("ProcessList");
      if (processList != null) {
         ISizedIterator iter = processList.getChildElements();
         while (iter.hasNext()) {
            XMLData processConfig = (XMLData)iter.next();
            String processName = processConfig.getAttributeStringValue("name");
            if (GlobalSystem.getProcessName().equals(processName)) {
               // The first entry whose name matches the current process wins. If that entry has no
               // recordFacilityName, name becomes null and the exception below is thrown, even
               // when the top-level name attribute is set.
               name = processConfig.getAttributeStringValue("recordFacilityName", null);
               break;
            }
         }
      }

      // Thrown when neither the top-level name nor a matching ProcessList entry gives a name.
      if (name == null) {
         throw RDConfigurationException.createNameNotSpecifiedException();
      }

      return name;
   }

   /**
    * Builds a map from facility name to a list of process names, counting only RecordFacility
    * elements that have an InwardAdapterList. Each such facility is registered under its own name
    * for the enclosing process, and each of its ProcessList entries is registered under that
    * entry's recordFacilityName. For example, process P1 holding facility Q with inward adapters
    * and a ProcessList entry (name P2, recordFacilityName Q2) gives {Q: [P1], Q2: [P2]}.
    */
   protected Map createProcessNameMap(XMLData processesData) {
      ProcessNameMap map = new ProcessNameMap();

      ISizedIterator processIt = processesData.getChildElements();
      while (processIt.hasNext()) {
         XMLData processConfig = (XMLData)processIt.next();
         // The process key is the child element's getName(), not a name attribute.
         String processName = processConfig.getName();

         ISizedIterator rdfIt = processConfig.getDocumentPartsByTagName("RecordFacility");
         while (rdfIt.hasNext()) {
            XMLData rdfData = (XMLData)rdfIt.next();
            if (rdfData.getDocumentPart("InwardAdapterList") != null) {
               String rdfName = rdfData.getAttributeStringValue("name", null);
               if (rdfName != null) {
                  map.registerProcessName(rdfName, processName);
               }

               XMLData processList = rdfData.getDocumentPart("ProcessList");
               if (processList != null) {
                  ISizedIterator iter = processList.getChildElements();
                  while (iter.hasNext()) {
                     XMLData config = (XMLData)iter.next();
                     String name = config.getAttributeStringValue("name");
                     String altRDFName = config.getAttributeStringValue("recordFacilityName");
                     map.registerProcessName(altRDFName, name);
                  }
               }
            }
         }
      }

      return map;
   }

   /**
    * A HashMap whose values are ArrayLists of process names in registration order; registering the
    * same pair twice keeps both copies.
    */
   protected static class ProcessNameMap extends HashMap {
      void registerProcessName(String rdfName, String processName) {
         List processNameList = (List)get(rdfName);
         if (processNameList == null) {
            processNameList = new ArrayList();
            put(rdfName, processNameList);
         }

         processNameList.add(processName);
      }
   }
}
