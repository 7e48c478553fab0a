/*
 * Configures the event-service provider and adds one setting: whether to create an event broker
 * manager when none exists. The flag is copied from another ESProviderConfig or read from XML,
 * where it defaults to true. createProviderInstallConfig then writes it into the installation XML
 * whenever that XML lacks the attribute.
 */
package com.zalrizo.jms.eventsrvc;

import com.zalrizo.jms.JMSProviderConfig;
import com.zalrizo.jms.JMSProviderInstallationConfig;
import com.zalrizo.util.xml.XMLData;

public final class ESProviderConfig extends JMSProviderConfig
{
  public final static String PROVIDER_IMPLEMENTATION_CLASS_NAME =
      ESProvider.PROVIDER_IMPLEMENTATION_CLASS_NAME;
  public final static String DESTINATION_NAME_DELIMITER = "/";
  public final static String PROVIDER_KIND = "InfoReach.EventService";

  public final String getDestinationNameDelimiter()
  {
    return DESTINATION_NAME_DELIMITER;
  }

  public final String getProviderImplClassName()
  {
    return PROVIDER_IMPLEMENTATION_CLASS_NAME;
  }

  public final String getKind()
  {
    // kind_ is inherited; when it is unset, the fixed provider kind is reported.
    return (null == kind_) ? PROVIDER_KIND : kind_;
  }

  public void initialize(JMSProviderConfig config)
  {
    // The flag is copied only from another ESProviderConfig; any other config type leaves it
    // unchanged.
    if (config instanceof ESProviderConfig)
    {
      createEventBrokerManagerIfNotPresent_ =
          ((ESProviderConfig)config).createEventBrokerManagerIfNotPresent_;
    }

    super.initialize(config);
  }

  public void initialize(XMLData configData)
  {
    if (null != configData)
    {
      if (configData.isAttributeSet("createManagerIfNotPresent"))
      {
        createEventBrokerManagerIfNotPresent_ =
            configData.getAttributeBooleanValue("createManagerIfNotPresent");
      }
      else
      {
        // Without the explicit attribute the flag is derived: an element holding an
        // EventBrokerManager part gives false, and one without it gives true.
        XMLData eventBrokerConfigData =
            configData.getDocumentPart("EventBrokerManager");

        createEventBrokerManagerIfNotPresent_ =
            (null == eventBrokerConfigData) ? true : false;
      }
    }

    super.initialize(configData);
  }

  protected final JMSProviderInstallationConfig createProviderInstallConfig(XMLData installConfig)
  {
    if (null == installConfig)
    {
      // A missing installation section becomes a new Installation element that carries only the
      // flag.
      installConfig = new XMLData();

      installConfig.setDocumentRoot(
          installConfig.createNewElement("Installation"));

      installConfig.setAttributeValue("createManagerIfNotPresent",
          createEventBrokerManagerIfNotPresent_);
    }
    else if (!installConfig.isAttributeSet("createManagerIfNotPresent"))
    {
      installConfig.setAttributeValue("createManagerIfNotPresent",
          createEventBrokerManagerIfNotPresent_);
    }

    ESProviderInstallationConfig installationConfig =
        new ESProviderInstallationConfig();

    installationConfig.initialize(installConfig);

    return installationConfig;
  }

  private boolean createEventBrokerManagerIfNotPresent_ = true;
}
