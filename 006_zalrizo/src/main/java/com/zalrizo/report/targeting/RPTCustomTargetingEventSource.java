/*
 * Adapts an RPTCustomTargetingEventSourceImplBase into a targeting event source. The constructor
 * builds the record context from the impl's field names and types, creates the source manager if
 * it isn't initialized, registers with it and then binds the impl. A record is created and handed
 * to the impl when a subscription's first listener opens a flow, and it is dropped when the last
 * listener closes. Impl events update that record, which is sent to listeners only when the impl
 * reports a change.
 */
package com.zalrizo.report.targeting;

import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;

public class RPTCustomTargetingEventSource extends RPTTargetingEventSource {
  public RPTCustomTargetingEventSource(String name,RPTCustomTargetingEventSourceImplBase impl) {
    name_ = name;
    impl_ = impl;
    records_ = new HashMap();
    // eventThread_ already exists here because the superclass constructor runs first.
    eventThread_.setName(name_);
      recordContext_ =
              new RPTRecordContext(impl_.getRecordFieldNames(),impl_.getRecordFieldTypes());
    if (!RPTTargetingEventSourceManager.isInitialized()) {
      new RPTTargetingEventSourceManager("Targeting event source manager");
    }
    try {
      RPTTargetingEventSourceManager.getInstance().registerTargetingSource(this);
    } catch (RPTReportRegistrationException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
    // The impl is bound last, after registration, so its onEvent calls reach a fully built source.
    impl_.setSource(this);
  }

  public String getName() { return name_; }

  public Object composeSubscriptionIdentifier(Object[] subscriptionFieldIds) {
    return impl_.composeSubscriptionIdentifier(subscriptionFieldIds);
  }

  protected IRPTRecord getLastRecord(Object subscriptionId) {
    return (IRPTRecord)records_.get(subscriptionId);
  }

  /**
   * Records are never cloned on requestEvent, so a listener gets the live record object.
   */
  protected boolean isLastRecordVolatile(Object subscriptionId) {
    return false;
  }

  protected void onFirstListenerOpensEventFlow(Object subscriptionId) {
      RPTDefaultRecord record = new RPTDefaultRecord(subscriptionId,recordContext_);
      records_.put(subscriptionId,record);
    impl_.subscribe(subscriptionId,record);
  }

  protected void onLastListenerClosesEventFlow(Object subscriptionId) {
    impl_.unsubscribe(subscriptionId,(RPTDefaultRecord)records_.get(subscriptionId));
    records_.remove(subscriptionId);
  }

  public void onEvent(Object subscriptionId,Object event) {
    RPTDefaultRecord record = (RPTDefaultRecord)records_.get(subscriptionId);
    // Events for subscriptions with no open flow find no record and are dropped.
    if ((null != record) && impl_.updateRecordForEvent(record,event)) {
      sendRecordForSubscriptionId(record,subscriptionId,false);
    }
  }

  private String name_ = null;
  RPTCustomTargetingEventSourceImplBase impl_;

  private HashMap records_;
  RPTRecordContext recordContext_;

    public static final String CUSTOM_TARGETING_SOURCE_IMPL =
    "implementationClass";
}
