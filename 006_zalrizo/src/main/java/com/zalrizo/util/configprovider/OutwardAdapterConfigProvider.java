package com.zalrizo.util.configprovider;

import com.zalrizo.util.xml.XMLData;

/**
 * Adds a remote reference, read from a "reference" attribute, to the base adapter settings.
 */
public class OutwardAdapterConfigProvider extends AdapterConfigProvider implements IOutwardAdapterConfigProvider
{

  public OutwardAdapterConfigProvider()
  {
    super();
  }

  /**
   * Creates identical copy of the given instance of outward adapter provider.
   *
   * @param adapterConfigProvider instance of outward adapter provider
   */
  public OutwardAdapterConfigProvider(OutwardAdapterConfigProvider adapterConfigProvider)
  {
    super(adapterConfigProvider);
  }

  public OutwardAdapterConfigProvider(XMLData properties)
  {
    super(properties);
  }

  public OutwardAdapterConfigProvider(XMLData properties, IOutwardAdapterConfigProvider defaultValuesProvider)
  {
    super(properties, defaultValuesProvider);
  }

  /**
   * Creates identical deep copy of instance of outward adapter provider.
   *
   * @return identical deep copy of outward adapter provider
   */
  public IOutwardAdapterConfigProvider cloneAdapter()
  {
    // The copy shares the XMLData storage with this instance.
    return new OutwardAdapterConfigProvider(this);
  }

  /**
   * Sets default values for instance from the given defaults provider.
   *
   * @param defaultsProvider defaults provider
   */
  public void setDefaults(IAdapterConfigProvider defaultsProvider)
  {
    super.setDefaults(defaultsProvider);

    // Only an outward defaults provider can supply a fallback reference; any other kind leaves the
    // fallback null.
    String remoteReference = (defaultsProvider instanceof IOutwardAdapterConfigProvider) ?
                              ((IOutwardAdapterConfigProvider)defaultsProvider).getRemoteReference() :
                              null;

    // Unlike kind and name, the reference is always read from storage_ itself, never from the
    // OutwardAdapter child element.
    reference_ = (storage_ != null) ? storage_.getAttributeStringValue("reference", remoteReference) :
                                       remoteReference;
  }

  /**
   * Set adapter reference to a remote process (or any other process).
   *
   * @param reference adapter reference to a remote process
   */
  public void setRemoteReference(String reference)
  {
    reference_ = reference;
  }

  /**
   * Reference to the remote agent (the target domain).
   *
   * @return Reference to the remote agent (the target domain).
   */
  public String getRemoteReference()
  {
    return reference_;
  }

  /**
   * Access to properties object of this adapter.
   * Can be used for retrieving information about some
   * middleware dependent parameters.
   *
   * @return Properties for middleware implementation of outward adapter.
   */
  public XMLData getProperties()
  {
    // Returns the held XMLData itself, so a caller's changes reach this instance and any copies
    // sharing it.
    return storage_;
  }

  /**
   * Element name in the XML-document that holds the adapter configuration information.
   *
   * @return Element name in the XML-document that holds the adapter configuration information.
   */
  protected String getAdapterConfigElementName()
  {
    return "OutwardAdapter";
  }

  protected String reference_ = null;

}
