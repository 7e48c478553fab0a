package com.zalrizo.util.configprovider;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

/**
 * Holds an adapter's kind, name and start-compression threshold. Values come from XML attributes,
 * with fallbacks to a defaults provider or to the global object-middleware element.
 */
public class AdapterConfigProvider implements IAdapterConfigProvider
{

  public AdapterConfigProvider()
  {
    // The global middleware element seeds the values. When it is null, name is null, kind is the
    // platform default and the threshold keeps -1.
    XMLData storage = GlobalSystem.getObjectMiddleware();
    if(storage != null)
    {
      name_ = storage.getAttributeStringValue("name", null);
      kind_ = storage.getAttributeStringValue("kind", GlobalSystem.getDefaultObjectMiddleware());
      startCompressionThreshold_ = storage.getAttributeIntValue("startCompressingThreshold", startCompressionThreshold_);
    }
    else
    {
      name_ = null;
      kind_ = GlobalSystem.getDefaultObjectMiddleware();
    }
  }

  public AdapterConfigProvider(XMLData properties)
  {
    // this() runs first, so setDefaults(this) falls back to the middleware values just read for
    // any attribute that properties lacks.
    this();
    storage_ = properties;
    setDefaults(this);
  }

  public AdapterConfigProvider(AdapterConfigProvider adapterConfigProvider)
  {
    this();
    storage_ = adapterConfigProvider.storage_;
    // Re-reads the shared storage_ with the source's current values as fallbacks. Setter changes
    // on the source therefore survive wherever the XML lacks the attribute.
    setDefaults(adapterConfigProvider);
  }

  public AdapterConfigProvider(XMLData properties, IAdapterConfigProvider defaultValuesProvider)
  {
    // There is no this() here, so with no XML the threshold stays -1 rather than taking a
    // middleware or defaults value.
    storage_ = properties;
    setDefaults(defaultValuesProvider);
  }

  public void setDefaults(IAdapterConfigProvider defaultValuesProvider)
  {
    XMLData xmlData = null;
    if (storage_ != null)
    {
      // A child element named by the subclass takes precedence. When it is absent, attributes are
      // read from storage_ itself.
      xmlData = storage_.getDocumentPart(getAdapterConfigElementName(), false);
      if (xmlData == null)
        xmlData = storage_;
    }

    if (xmlData != null)
    {
      kind_ = xmlData.getAttributeStringValue("kind", defaultValuesProvider.getAdapterKind());
      name_ = xmlData.getAttributeStringValue("name", defaultValuesProvider.getAdapterName());
      startCompressionThreshold_ = xmlData.getAttributeIntegerValue("startCompressingThreshold", defaultValuesProvider.getStartCompressionThreshold());
    }
    else
    {
      // Without XML only kind and name are taken from the defaults; the threshold keeps its
      // current value.
      kind_ = defaultValuesProvider.getAdapterKind();
      name_ = defaultValuesProvider.getAdapterName();
    }
  }

  /**
   * Set adapter kind.
   *
   * @param kind adapter kind
   */
  public void setAdapterKind(String kind)
  {
    kind_ = kind;
  }

  /**
   * Set adapter name.
   *
   * @param name adapter name
   */
  public void setAdapterName(String name)
  {
    name_ = name;
  }

  /**
   * Set start compression threshold.
   *
   * @param threshold start compression threshold
   */
  public void setStartCompressionThreshold(int threshold)
  {
    startCompressionThreshold_ = threshold;
  }

  /**
   * Adapter kind.
   *
   * @return adapter kind
   */
  public String getAdapterKind()
  {
    return kind_;
  }

  /**
   * Adapter name.
   *
   * @return adapter name
   */
  public String getAdapterName()
  {
    return name_;
  }

  /**
   * Start compression threshold.
   *
   * @return start compression threshold
   */
  public int getStartCompressionThreshold()
  {
    return startCompressionThreshold_;
  }

  @Override
  public String toString()
  {
    return "Kind: " + kind_ + " Name: " + name_;
  }

  /**
   * Element name in the XML-document that holds the adapter configuration information.
   *
   * @return Element name in the XML-document that holds the adapter configuration information.
   */
  protected String getAdapterConfigElementName()
  {
    return "";
  }


  protected String kind_;
  protected String name_;
  protected XMLData storage_;
  /**
   * -1 remains when no source supplies a threshold.
   */
  protected int startCompressionThreshold_ = -1;

}
