package com.zalrizo.recorddata;

/**
 * Default implementation of an Administration Listener.   Simply does nothing 
 * and is meant to be inherited from in cases where the developer is not 
 * interested in handling all the facility events that may come along.
 * 
 * <accessReference>public</accessReference>;
 */
public class RDAbstractRecordFacilityAdminListener implements IRDRecordFacilityAdminListener
{
  /**
   * Called whenever a new <code>IRDRecord</code> name 
   * is successfully added to the underlying <code>IRDRecordFacility</code>. 
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param name The name of the new <code>IRDRecord</code>.
   */
  public void onNameAdded(String name)
  {
  
  }
  /**
   * Called whenever an <code>IRDRecord</code> name 
   * is successfully removed from the underlying <code>IRDRecordFacility</code>. 
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param name The name of the removed <code>IRDRecord</code>.
   */
  public void onNameRemoved(String name)
  {
  
  }
  /**
   * Invoked when a connection is initiated to a specified 
   * <code>IRDProvider</code> instance.
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param providerName The name of the underlying provider.
   */
  public void onDataFeedConnecting(String providerName)
  {
  
  }
  /**
   * Invoked when an <code>IRDProvider</code> is successfully connected to
   * a particular data feed.
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param providerName The name of the underlying provider.
   */
  public void onDataFeedConnected(String providerName)
  {
  
  }
  /**
   * Invoked when an <code>IRDProvider</code> begins to disconnect from
   * a particular data feed.
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param providerName The name of the underlying provider.
   */
  public void onDataFeedDisconnecting(String providerName)
  {
  
  }
  /**
   * Invoked when an <code>IRDProvider</code> disconnects from
   * a particular data feed.
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param providerName The name of the underlying provider.
   * @param errorCode an optional string describing any error condition 
   * causing this state change.
   * @param error an optional object describing the error.
   */
  public void onDataFeedDisconnected(String providerName, String errorCode, Object error)
  {
  
  }
  /**
   * Raised when some sort of error condition has been registered from an 
   * underlying provider.
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param providerName The name of the underlying provider.
   * @param errorCode an optional string describing the error condition.
   * @param error an optional object describing the error.
   */
  public void onDataFeedError(String providerName, String errorCode, Object error)
  {
  
  }
  /**
   * Fired when an <code>IRDProvider</code> has
   * posted a custom status update.
   *
   * <accessReference>public</accessReference>;
   * <threadSafety>depends</threadSafety>;
   * 
   * @param providerName The name of the provider
   * @param statusText The text as posted by the underlying provider
   */
  public void onDataFeedCustomStatusUpdate(String providerName, String statusText)
  {
  
  }
}
