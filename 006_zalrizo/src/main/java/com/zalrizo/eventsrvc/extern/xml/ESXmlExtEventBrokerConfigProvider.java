/*
 * Reads the external event broker settings from an XML document once, during construction, and
 * keeps the topic handler factory name for the getter. The constructor hands the document to
 * loadConfig, which either fills the field or throws, so every constructed instance holds a
 * non-null factory name.
 */
package com.zalrizo.eventsrvc.extern.xml;

import com.zalrizo.eventsrvc.extern.ESExtConfigurationException;
import com.zalrizo.eventsrvc.extern.IESExtEventBrokerConfigProvider;
import com.zalrizo.util.xml.XMLData;

/**
 * Extracts configuration data needed for external event broker to function.
 * 
 */
public class ESXmlExtEventBrokerConfigProvider implements
    IESExtEventBrokerConfigProvider {

  // fields

  /**
   * Configuration element name for external event broker.
   */
  public static final String EXTERNAL_EVENT_BROKER_CONFIGURATION_ELEMENT
    = "ExternalEventBrokerConfiguration";

  /**
   * Configuration attribute name to access factory name.
   */
  public static final String TOPIC_HANDLER_FACTORY_NAME_ATTR
    = "topicHandlerFactoryName";

  /**
   * Topic handler factory name.
   */
  protected String topicHandlerFactoryName_;

  // constructors

  /**
   * Constructs configuration provider and extracts configuration.
   * 
   * @param params
   *          document containing ExternalEventBrokerConfiguration element
   */
  public ESXmlExtEventBrokerConfigProvider(XMLData params)
      throws ESExtConfigurationException {

    loadConfig(params);
  }

  // protected methods

  /**
   * Loads configuration.
   */
  protected void loadConfig(XMLData params) throws ESExtConfigurationException {

    XMLData xmlConfig
      = params.getDocumentPart(EXTERNAL_EVENT_BROKER_CONFIGURATION_ELEMENT);

    // A null part means the ExternalEventBrokerConfiguration element is absent, which is treated
    // as an error rather than falling back to a default.
    if (xmlConfig == null) {
      throw new ESExtConfigurationException(
        "Configuration for external event broker is missed!");
    }

    // Null is passed as the default so that a missing attribute can be detected by the check
    // below.
    topicHandlerFactoryName_
      = xmlConfig.getAttributeStringValue(TOPIC_HANDLER_FACTORY_NAME_ATTR,
        null);

    if (topicHandlerFactoryName_ == null) {
      throw new ESExtConfigurationException(
        "Topic handler factory name should be provided!");
    }

  }

  // IESExtEventBrokerConfigProvider implementation

  /**
   * @see com.zalrizo.eventsrvc.extern.IESExtEventBrokerConfigProvider#getTopicHandlerFactoryName()
   */
  public String getTopicHandlerFactoryName() {

    // Never null for a constructed instance, because loadConfig throws before the constructor can
    // finish otherwise.
    return topicHandlerFactoryName_;
  }

}
