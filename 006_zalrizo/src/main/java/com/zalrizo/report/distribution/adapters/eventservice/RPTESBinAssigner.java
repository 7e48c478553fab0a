/*
 * Sorts event-service messages into multi-bin keys, giving each report topic its own bin and
 * putting everything else in the shared "MISC" bin. Report bins weigh 20 and the shared bin 5.
 * Subclasses supply the rest of ESBinAssignerBase; the publisher and subscriber callbacks do
 * nothing here.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.eventsrvc.ESBinAssignerBase;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.ESPublisherAdvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESPublisherUnadvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberSubscribeAdminEvent;
import com.zalrizo.jms.eventsrvc.message.ESObjectMessage;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.multibin.IMultiBinManager;

import javax.jms.TemporaryTopic;

public abstract class RPTESBinAssigner extends ESBinAssignerBase
{

  public RPTESBinAssigner()
  {
  }

  public int getInitialNumberOfBins()
  {
    return 11;
  }

  public int getMaxNumberOfBins()
  {
    return 0x7fffffff;
  }

  public int getBinWeight(Object binKey)
  {
      // A reference comparison; it matches keys from getBinKey because the "MISC" literals there
      // are the same interned string.
      if(binKey == "MISC") return NON_REPORT_EVENTS_BIN_WEIGHT; else return REPORT_BIN_WEIGHT;
  }

  public final Object getBinKey(Object obj)
  {
    try
    {
      if(!(obj instanceof ESObjectMessage)) return "MISC";

      ESObjectMessage msg = (ESObjectMessage)obj;
      // if topic is TemporaryTopic find corresponding RPTTopic
      if(msg.getTopic() instanceof TemporaryTopic && msg.propertyExists("rptTopicId")) {
          return EventService.getTopicForTopicId(msg.getIntProperty("rptTopicId"));
      }
      else {
          msg.getTopic().getTopicName();
          // Only topics whose name starts with "RPT" get their own bin, keyed by the topic object;
          // any exception is logged and falls back to "MISC".
          if(!msg.getTopic().getTopicName().startsWith("RPT"))
              return "MISC";
          else
              return msg.getTopic();
      }
    } catch(Exception e)
    {
        GlobalSystem.getLogFacility().error().write(e);
    }
    return "MISC";
  }

  public final void setMultiBinManager(IMultiBinManager binManager)
  {
    binManager_ = binManager;
  }

  public void onPublisherAdded(ESPublisherAdvertiseAdminEvent event)
  {
  }

  public void onSubscriberAdded(ESSubscriberSubscribeAdminEvent event)
  {
  }

  public void onPublisherRemoved(ESPublisherUnadvertiseAdminEvent event)
  {
  }

  IMultiBinManager binManager_;
  public static final int REPORT_BIN_WEIGHT = 20;
  public static final String NON_REPORT_EVENTS_BIN_KEY = "MISC";
  public static final int NON_REPORT_EVENTS_BIN_WEIGHT = 5;
}
