package com.zalrizo.recorddata;

/**
 * Provides configuration information for an adjacent Record Facility that
 * desires adjacent events from the current record facility.
 * 
 * <accessReference>public</accessReference>;
 * <threadSafety>safe</threadSafety>;
 */

public class RDAdjacentRecordFacilityConfigProvider
{
  /**
   * @param processName
   * @param recordFacilityName
   * @param outwardAdapterConfigProvider
   */
  public RDAdjacentRecordFacilityConfigProvider(String processName, String recordFacilityName, IRDOutwardAdapterConfigProvider outwardAdapterConfigProvider)
  {
    // Stores the references as given; no argument is checked for null here.
    processName_ = processName;
    recordFacilityName_ = recordFacilityName;
    outwardAdapterConfigProvider_ = outwardAdapterConfigProvider;
  }
  /**
   * Retrieves the name of the process for the subscription.
   * 
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   *
   * @return process name
   */
  public String getProcessName()
  {
    // Returns exactly the value passed to the constructor; this object never changes it.
    return processName_;
  }
  /**
   * Retrieves the name of the server the adjacent record facility runs in, which is its process.
   *
   * @return server name
   */
  public String getServerName()
  {
    return processName_;
  }
  /**
   * Retrieves the name of the record facility for subscription.
   * 
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   *
   * @return record facility name
   */
  public String getRecordFacilityName()
  {
    return recordFacilityName_;
  }
  /**
   * Retrieves the outward adapter configuration for the outbound connection.
   * 
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   *
   * @return outward adapter configuration
   */
  public IRDOutwardAdapterConfigProvider getOutwardAdapterConfigProvider()
  {
    return outwardAdapterConfigProvider_;
  }

  /**
   * String representation.
   * 
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   *
   * @return A string representation of this object
   */
  public String toString()
  {
    // Dereferences outwardAdapterConfigProvider_, so a null adapter config passed to the
    // constructor makes toString throw NullPointerException.
    return "RDAdjacentRecordFacilityConfigProvider - [" + "processName_: " + processName_ + ", " + "recordFacilityName_: " + recordFacilityName_ + ", "
           + "outwardAdapterConfigProvider_.getAdapterKind(): " + outwardAdapterConfigProvider_.getAdapterKind() + ", "
           + "outwardAdapterConfigProvider_.getAdapterName(): " + outwardAdapterConfigProvider_.getAdapterName() + "]";

  }

  /** process name. */
  private String                       processName_;
  /** facility name. */
  private String                       recordFacilityName_;
  /** outward adapter config provider. */
  private IRDOutwardAdapterConfigProvider outwardAdapterConfigProvider_;

}
