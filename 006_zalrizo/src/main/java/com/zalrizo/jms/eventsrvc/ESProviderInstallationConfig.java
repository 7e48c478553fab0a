/*
 * Holds the installation settings for the event-service provider: an optional EventBrokerManager
 * XML section and the create-if-absent flag, which defaults to true. Both can be copied from
 * another instance or read from XML. The flag is written into any connection config XML that does
 * not already set it.
 */
package com.zalrizo.jms.eventsrvc;

import com.zalrizo.jms.JMSConnectionConfig;
import com.zalrizo.jms.JMSProviderInstallationConfig;
import com.zalrizo.util.xml.XMLData;

public final class ESProviderInstallationConfig extends JMSProviderInstallationConfig
{
  public void initialize(JMSProviderInstallationConfig config)
  {
    // Any other config type is rejected with IllegalArgumentException; a null config instead fails
    // with NullPointerException when its class name is read.
    if (!(config instanceof ESProviderInstallationConfig))
    {
      throw new IllegalArgumentException(
          "Cannot initialize " + getClass().getName() + " using a " +
          config.getClass().getName());
    }

    ESProviderInstallationConfig esConfig = (ESProviderInstallationConfig)config;

    // A null manager section in the source keeps the current one, while the flag is copied
    // unconditionally.
    if (null != esConfig.getEventBrokerManagerConfig())
    {
      eventBrokerManagerConfig_ = esConfig.getEventBrokerManagerConfig();
    }

    createEventBrokerManagerIfNotPresent_ =
        esConfig.isCreatingEventBrokerManagerIfNotPresent();

    super.initialize(esConfig);
  }

  public void initialize(XMLData configData)
  {
    if (null != configData)
    {
      XMLData eventBrokerManagerConfig =
          configData.getDocumentPart("EventBrokerManager", false);

      // A missing section keeps any manager config set earlier rather than clearing it.
      if (null != eventBrokerManagerConfig)
        eventBrokerManagerConfig_ = eventBrokerManagerConfig;

      if (configData.isAttributeSet("createManagerIfNotPresent"))
      {
        createEventBrokerManagerIfNotPresent_ =
            configData.getAttributeBooleanValue("createManagerIfNotPresent");
      }
    }

    super.initialize(configData);
  }

  public XMLData getEventBrokerManagerConfig()
  {
    return eventBrokerManagerConfig_;
  }

  public boolean isCreatingEventBrokerManagerIfNotPresent()
  {
    return createEventBrokerManagerIfNotPresent_;
  }

  protected final JMSConnectionConfig createConnectionConfig(XMLData configData)
  {
    // Modifies the caller's XML: the attribute is added when missing, so the new connection config
    // sees this installation's flag. A null configData is passed on unchanged.
    if (null != configData &&
        !configData.isAttributeSet("createManagerIfNotPresent"))
    {
      configData.setAttributeValue("createManagerIfNotPresent",
          createEventBrokerManagerIfNotPresent_);
    }

    ESConnectionConfig connectionConfig = new ESConnectionConfig();

    connectionConfig.initialize(configData);

    return connectionConfig;
  }

  private boolean createEventBrokerManagerIfNotPresent_ = true;
  private XMLData eventBrokerManagerConfig_;
}
