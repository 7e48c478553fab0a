/*
 * Gives topic-based bin assigners an admin-event subscriber whose handler is the assigner itself.
 * The protected initialize() must run before initialize(session), which dereferences the field;
 * close tolerates the field being unset.
 */
package com.zalrizo.jms.eventsrvc.topic;

import com.zalrizo.eventsrvc.ESBinAssignerBase;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.eventsrvc.IESSessionBinAssigner;

import javax.jms.JMSException;

public abstract class ESTopicBinAssignerBase extends ESBinAssignerBase implements IESSessionBinAssigner {
  protected ESTopicAdminEventSubscriber adminEventSubscriber_;
  public void initialize(ESSession session) throws JMSException {adminEventSubscriber_.initialize(session);}
  public void close() {if(null != adminEventSubscriber_) adminEventSubscriber_.close();}
  protected void initialize() {adminEventSubscriber_ = new ESTopicAdminEventSubscriber(this);}
}
