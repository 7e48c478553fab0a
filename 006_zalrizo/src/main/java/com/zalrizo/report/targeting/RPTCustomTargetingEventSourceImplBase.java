package com.zalrizo.report.targeting;

import com.zalrizo.report.record.RPTDefaultRecord;

/**
 * Interface to be implemented to create your own targeting event source
 */
public abstract class RPTCustomTargetingEventSourceImplBase {
  /**
   * Will be called by event source for every subscription identifier
   * for which first listener as opened event flow
   */
  protected abstract void subscribe(Object subscriptionId,RPTDefaultRecord record);

  /**
   * Will be called by event source for every subscription identifier
   * for which last listener as closed event flow
   */
  protected abstract void unsubscribe(Object subscriptionId,RPTDefaultRecord record);

  /**
   * When one of subscriptions take place event deliverer should ask implementation
   * about its interest in that event. If updateRecordForEvent returns true record
   * modified by implementation will be sent to listener.
   */
  protected abstract boolean updateRecordForEvent(RPTDefaultRecord record,Object event);

  /**
   * @return names of fields record of this event source has
   */
  protected abstract String[] getRecordFieldNames();

  /**
   * @return types of fields record of this event source has
   */
  protected abstract int[] getRecordFieldTypes();

  /**
   * composes final subscription identifier
   */
  protected abstract Object composeSubscriptionIdentifier(Object[] fieldIds);

  /**
   * This should be called by implementation when new data arrived
   */
  protected final void onEvent(Object subscriptionId,Object event) {
    // Valid only after the source constructor has called setSource. Before that, source_ is null.
    source_.onEvent(subscriptionId,event);
  }

  /**
   * When overriding this method call super.setSource(source) first
   */
  public void setSource(RPTCustomTargetingEventSource source) { source_ = source; }

  /**
   * @return source associated with this impl
   */
  public RPTCustomTargetingEventSource getSource() { return source_; }

  /**
   * Set by the RPTCustomTargetingEventSource constructor when it takes this impl.
   */
  private RPTCustomTargetingEventSource source_;
}
