package com.zalrizo.util.configprovider;

import com.zalrizo.util.xml.XMLData;

/**
 * Reads its settings from an "InwardAdapter" child element when present, otherwise from the given
 * element's own attributes.
 */
public class InwardAdapterConfigProvider extends AdapterConfigProvider implements IInwardAdapterConfigProvider
{

  public InwardAdapterConfigProvider()
  {
    super();
  }

  public InwardAdapterConfigProvider(XMLData properties)
  {
    super(properties);
  }

  /**
   * Creates identical copy of the given inward adapter provider.
   *
   * @param adapterConfigProvider inward adapter provider
   */
  public InwardAdapterConfigProvider(InwardAdapterConfigProvider adapterConfigProvider)
  {
    super(adapterConfigProvider);
  }

  public InwardAdapterConfigProvider(XMLData properties, IInwardAdapterConfigProvider defaultValuesProvider)
  {
    super(properties, defaultValuesProvider);
  }

  /**
   * Creates identical deep copy of instance of inward adapter provider.
   *
   * @return identical deep copy of inward adapter provider
   */
  public IInwardAdapterConfigProvider cloneAdapter()
  {
    // The copy shares the same XMLData storage with this instance; only kind, name and threshold
    // are held separately.
    return new InwardAdapterConfigProvider(this);
  }

  /**
   * Element name in the XML-document that holds the adapter configuration information.
   *
   * @return Element name in the XML-document that holds the adapter configuration information.
   */
  protected String getAdapterConfigElementName()
  {
    return "InwardAdapter";
  }

}
