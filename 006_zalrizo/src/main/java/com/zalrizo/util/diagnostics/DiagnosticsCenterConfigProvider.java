/*
 * Reads DiagnosticsCenter settings from an XMLData element: the diagnose interval and free-memory
 * threshold attributes, plus DiagnosableQueue child elements turned into DiagnosableQueueConfig
 * objects. The output log facility name and the logged name templates are read only when the
 * system property enableDiagnosticsLogging is "true". With null XML every field keeps its default:
 * a 60-second interval, a threshold of 10, empty arrays and a null facility name, which leaves
 * DiagnosticsCenter's logged diagnostics off. All values are read once in the constructor, and the
 * getters return the stored fields.
 */
package com.zalrizo.util.diagnostics;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

public class DiagnosticsCenterConfigProvider implements IDiagnosticsCenterConfigProvider
{
  private static final String CFG_DIAGNOSE_INTERVAL = "diagnoseInterval";
  private static final String CFG_FREE_MEMORY_THRESHOLD = "freeMemoryThreshold";
  private static final String CFG_OUTPUT_FACILITY_NAME = "outputLogFacilityName";
  private static final String CFG_LOGGED_DIAGNOSABLES = "loggedDiagnosables";
  private static final String CFG_DIAGNOSABLE_QUEUE = "DiagnosableQueue";
  private static final String CFG_DEBUG = "debug";
  private static final String CFG_NAME_TEMPLATE = "nameTemplate";
  private static final String CFG_DEBUG_SIZE_INCREMENT = "debugSizeIncrement";
  private static final String CFG_DEBUG_SIZE_THRESHOLD = "debugSizeThreshold";
  private static final String CFG_TROUBLE_SIZE_THRESHOLD = "troubleSizeThreshold";
  private static final String CFG_TROUBLE_TRAILING_THRESHOLD = "troubleTrailingThreshold";
  
  private static final int DFLT_DIAGNOSE_INTERVAL = 60;
  private static final int DFLT_FREE_MEMORY_THRESHOLD = 10;
  
  private int freeMemoryThreshold_ = DFLT_FREE_MEMORY_THRESHOLD;
  /**
   * In seconds; DiagnosticsCenter multiplies it by 1000 for the timer.
   */
  private int diagnoseInterval_ = DFLT_DIAGNOSE_INTERVAL;
  private DiagnosableQueueConfig[] queueConfigs_ = DiagnosableQueueConfig.EMPTY_ARRAY;
  private String[] loggedDiagnosableNameTemplates_ = EmptyArrays.STRING_ARRAY;
  /**
   * Stays null unless logging is enabled and the attribute is present; DiagnosticsCenter treats
   * null as the switch that turns logged diagnostics off.
   */
  private String outputFacilityName_;

  public DiagnosticsCenterConfigProvider(XMLData xmlData)
  {
    if (xmlData != null)
    {
      freeMemoryThreshold_ = xmlData.getAttributeIntValue(CFG_FREE_MEMORY_THRESHOLD, DFLT_FREE_MEMORY_THRESHOLD);
      diagnoseInterval_ = xmlData.getAttributeIntValue(CFG_DIAGNOSE_INTERVAL, DFLT_DIAGNOSE_INTERVAL);
      if (Boolean.getBoolean("enableDiagnosticsLogging"))
      {
        outputFacilityName_ = xmlData.getAttributeStringValue(CFG_OUTPUT_FACILITY_NAME, null);
        // The current empty array is passed as the fallback, so a missing attribute keeps the
        // templates empty.
        loggedDiagnosableNameTemplates_ = xmlData.getAttributeArrayValue(CFG_LOGGED_DIAGNOSABLES, ",", true, loggedDiagnosableNameTemplates_);
      }
      // The array is sized from size() and filled by that many calls to next(), keeping the
      // element order that getQueueConfig's first-match search depends on.
      ISizedIterator<XMLData> diagnosableQueues = xmlData.getDocumentPartsByTagName(CFG_DIAGNOSABLE_QUEUE);
      queueConfigs_ = new DiagnosableQueueConfig[diagnosableQueues.size()];
      for (int i = 0; i < queueConfigs_.length; i++)
      {
        XMLData xmlQueueConfig = diagnosableQueues.next();
        // Missing numeric or flag attributes fall back to the same DFLT_ constants that the
        // property-based default uses. Arguments follow the constructor's order, with the trouble
        // values before the debug values.
        queueConfigs_[i] = new DiagnosableQueueConfig(
            xmlQueueConfig.getAttributeBooleanValue(CFG_DEBUG, DiagnosableQueueConfig.DFLT_DEBUG), 
            xmlQueueConfig.getAttributeStringValue(CFG_NAME_TEMPLATE), 
            xmlQueueConfig.getAttributeIntegerValue(CFG_TROUBLE_SIZE_THRESHOLD, DiagnosableQueueConfig.DFLT_TROUBLE_SIZE_THRESHOLD),
            xmlQueueConfig.getAttributeIntegerValue(CFG_TROUBLE_TRAILING_THRESHOLD, DiagnosableQueueConfig.DFLT_TROUBLE_TRAILING_THRESHOLD),
            xmlQueueConfig.getAttributeIntegerValue(CFG_DEBUG_SIZE_THRESHOLD, DiagnosableQueueConfig.DFLT_DEBUG_SIZE_THRESHOLD),
            xmlQueueConfig.getAttributeIntegerValue(CFG_DEBUG_SIZE_INCREMENT, DiagnosableQueueConfig.DFLT_DEBUG_SIZE_INCREMENT));
      }
    }
  }
  
  public int getFreeMemoryThreshold()
  {
    return freeMemoryThreshold_;
  }
  
  public int getDiagnoseInterval()
  {
    return diagnoseInterval_;
  }
  
  public DiagnosableQueueConfig[] getDiagnosableQueueConfigs()
  {
    return queueConfigs_;
  }
  
  public String[] getLoggedDiagnosableNameTemplates()
  {
    return loggedDiagnosableNameTemplates_;
  }
  
  public String getOutputLogFacilityName()
  {
    return outputFacilityName_;
  }

}
