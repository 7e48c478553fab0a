/*
 * Represents one installation of the event-service provider. On initialize it may start the global
 * event broker manager. It builds queue and topic connection factories. Each factory gets the
 * connection config registered under the requested factory name. When no config has that name, one
 * is built from the request parameters' XML.
 */
package com.zalrizo.jms.eventsrvc;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.jms.JMSProviderInstallation;
import com.zalrizo.jms.JMSProviderInstallationConfig;
import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.eventsrvc.queue.ESQueueConnectionFactory;
import com.zalrizo.jms.eventsrvc.topic.ESTopicConnectionFactory;
import com.zalrizo.jms.exception.JMSProviderInitializationException;

import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;

public final class ESProviderInstallation extends JMSProviderInstallation
{
  public ESProviderInstallation(ESProviderInstallationConfig config)
  {
    config_ = config;
  }

  public final JMSProviderInstallationConfig getConfig()
  {
    return config_;
  }

  public void initialize() throws JMSProviderInitializationException
  {
    super.initialize();

    // The manager is started only when none exists yet and this installation carries a manager
    // config; an existing manager is left as it is.
    if (null == EventService.getEventBrokerManager() &&
        null != config_.getEventBrokerManagerConfig())
    {
      EventService.initializeEventBrokerManager(
          config_.getEventBrokerManagerConfig());
    }
  }

  protected final QueueConnectionFactory createQueueConnectionFactory(
      JMSRequestParameters requestParams)
  {
    ESConnectionConfig config = (ESConnectionConfig)
        config_.getConnectionConfig(requestParams.getConnectionFactoryName());

    // An unknown factory name falls back to a config built from the request itself, and
    // createConnectionConfig fills in the manager flag if the request lacks it.
    if (null == config)
    {
      config = (ESConnectionConfig)
          config_.createConnectionConfig(requestParams.toXMLData());
    }

    return new ESQueueConnectionFactory(config);
  }

  protected final TopicConnectionFactory createTopicConnectionFactory(
      JMSRequestParameters requestParams)
  {
    ESConnectionConfig config = (ESConnectionConfig)
        config_.getConnectionConfig(requestParams.getConnectionFactoryName());

    if (null == config)
    {
      config = (ESConnectionConfig)
          config_.createConnectionConfig(requestParams.toXMLData());
    }

    return new ESTopicConnectionFactory(config);
  }

  private ESProviderInstallationConfig config_;
}
