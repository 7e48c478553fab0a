/*
 * Builds an ordered list of inward adapter configurations, one per child element of an
 * "InwardAdapterList" section, with a single fallback provider when that section is absent.
 * Callers read the list through iterator(); only the constructors here add to it.
 */
package com.zalrizo.util.configprovider;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class InwardAdapterListConfigProvider implements IInwardAdapterListConfigProvider
{

  public InwardAdapterListConfigProvider()
  {
    inwardAdapterProviders_.add(new InwardAdapterConfigProvider());
  }

  public InwardAdapterListConfigProvider(XMLData properties)
  {
    XMLData xmlData = properties.getDocumentPart(new XMLDataPathElement("InwardAdapterList"));

    // A list section with no child elements leaves the list empty; only a missing section adds the
    // fallback provider.
    if (xmlData != null)
    {
      // create adapter provider for each element
      ISizedIterator iter = xmlData.getChildElements();
      while (iter.hasNext())
        inwardAdapterProviders_.add(new InwardAdapterConfigProvider((XMLData)iter.next()));
    }
    else
      inwardAdapterProviders_.add(new InwardAdapterConfigProvider());
  }

  public InwardAdapterListConfigProvider(XMLData properties, IInwardAdapterConfigProvider defaultValuesProvider)
  {
    // When the section is missing, the list holds the defaults object itself rather than a copy,
    // so later changes to that object show through here.
    XMLData xmlData = properties.getDocumentPart(new XMLDataPathElement("InwardAdapterList"));

    if (xmlData != null)
    {
      // create adapter provider for each element
      ISizedIterator iter = xmlData.getChildElements();
      while (iter.hasNext())
        inwardAdapterProviders_.add(new InwardAdapterConfigProvider((XMLData)iter.next(), defaultValuesProvider));
    }
    else
      inwardAdapterProviders_.add(defaultValuesProvider);
  }

  public InwardAdapterListConfigProvider(IInwardAdapterConfigProvider defaultProvider)
  {
    inwardAdapterProviders_.add(defaultProvider);
  }

  public Iterator iterator()
  {
    return inwardAdapterProviders_.iterator();
  }

  /** Returns string with description of inward adapter list. */
  public String toString()
  {
    return inwardAdapterProviders_.toString();
  }

  protected List inwardAdapterProviders_ = new LinkedList();

}
