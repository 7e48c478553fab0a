/*
 * Wraps a DOM element of event service configuration and reads or edits its parts by tag name:
 * connector lists, connectors, outward adapters, adapter templates, event brokers and the event
 * broker manager bootstrap block. Each lookup goes through getDocumentPartsByTagName, whose
 * iterator wraps every matched element in a new ESXMLData, so callers can cast results and keep
 * navigating. The single-part getters return the first match or null. The setters and add methods
 * change xmlNode_ in place.
 */
package com.zalrizo.eventsrvc.util.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLNodeListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ESXMLData extends XMLData
{
	public ESXMLData()
	{
	}

	public ESXMLData(String configFileURL)
	{
		super(configFileURL);
	}

	public ESXMLData(Node branchRoot)
	{
		super((Element)branchRoot);
	}

	public ESXMLData(XMLData data)
	{
		super(data);
	}

	public Object clone()
	{
		// Deep copy with no parent, so edits to the clone leave this tree untouched.
		Element clonedNode = (Element)xmlNode_.cloneNode(true);
		return new ESXMLData(clonedNode);
	}

	public ESXMLData createEventBrokers()
	{
		Element eventBrokers = createNewElement("EventBrokerList");
		return new ESXMLData(eventBrokers);
	}

	public void setConnectorList(ESXMLData connectorList)
	{
		// Only the first ConnectorList among the descendants is removed, and removeChild requires
		// it to be a direct child of xmlNode_, otherwise DOM throws.
		NodeList connectorLists = xmlNode_.getElementsByTagName("ConnectorList");
		if(connectorLists.getLength() != 0)
			xmlNode_.removeChild(connectorLists.item(0));
		copy(connectorList.getDocumentRoot(), xmlNode_);
	}

	public static XMLData valueOf(String buffer)
	{
		// Rewraps the parsed root so the object is an ESXMLData even though the declared return
		// type is XMLData.
		XMLData basicValue = XMLData.valueOf(buffer);
		return new ESXMLData(basicValue.getDocumentRoot());
	}

	public void addEventBrokerProperties(ESXMLData eventBrokerPropetries)
	{
		// Appends a deep copy, so the argument's own tree stays as it was.
		xmlNode_.appendChild(eventBrokerPropetries.getDocumentRoot().cloneNode(true));
	}

	public ISizedIterator getOutwardAdapterList()
	{
		return getDocumentPartsByTagName("OutwardAdapter");
	}

	public ESXMLData getConnectorList()
	{
		ISizedIterator connectorLists = getDocumentPartsByTagName("ConnectorList");
		ESXMLData connectors = null;
		if(connectorLists.size() != 0)
			connectors = (ESXMLData)connectorLists.next();
		return connectors;
	}

	public ISizedIterator getConnectors()
	{
		return getDocumentPartsByTagName("Connector");
	}
	
	public ISizedIterator getEventBrokers()
	{
		return getDocumentPartsByTagName("EventBroker");
	}

  public ESXMLData getAdapterTemplate()
  {
    ISizedIterator adapterTemplateList = getDocumentPartsByTagName("AdapterTemplate");
    ESXMLData adapterTemplate = null;
    if(adapterTemplateList.hasNext())
      adapterTemplate = (ESXMLData)adapterTemplateList.next();
    return adapterTemplate;
  }

	public ESXMLData getEventBrokerManagerBootStrapConfig()
	{
		ISizedIterator bootStrapConfigInfo = getDocumentPartsByTagName("EventBrokerManager");
		ESXMLData bootStrap = null;
		if(bootStrapConfigInfo.hasNext())
			bootStrap = (ESXMLData)bootStrapConfigInfo.next();
		return bootStrap;
	}
	public static ESXMLData getEventBrokerManagerBootStrapConfig(XMLData config)
	{
		ISizedIterator bootStrapConfigInfo = config.getDocumentPartsByTagName("EventBrokerManager");
		ESXMLData bootStrap = null;
		if(bootStrapConfigInfo.hasNext())
			bootStrap = new ESXMLData(((XMLData)bootStrapConfigInfo.next()).getDocumentRoot());
		return bootStrap;
	}

	public ISizedIterator getEventBrokerBootStrapConfig()
	{
		return getDocumentPartsByTagName("EventBroker");
	}
	
	public ESXMLData getAppropriateConnector(String connectorType)
	{
		ISizedIterator connectorList = getConnectors();
		ESXMLData connector = null;
		ESXMLData currentConnector = null;
		while(connectorList.hasNext())
		{
			currentConnector = (ESXMLData)connectorList.next();
			// A connector with no kind attribute reads as "", so it matches only an empty
			// connectorType. The first match wins, and null means none matched.
			if(currentConnector.getAttributeStringValue("kind", "").equals(connectorType))
			{
				connector = currentConnector;
				break;
			}
		}
		return connector;
	}
	/**
	 * Element.getElementsByTagName searches only descendants, so when this node itself has the tag
	 * the search widens to the whole owner document. For example, on a Connector node,
	 * getConnectors yields every Connector in the document, this one included.
	 */
	public ISizedIterator getDocumentPartsByTagName(String tagName)
	{
		NodeList elements = null ;
		if (xmlNode_.getNodeName().equals(tagName))
			elements = xmlNode_.getOwnerDocument().getElementsByTagName(tagName);
		else
			elements = xmlNode_.getElementsByTagName(tagName);
		return new DocumentPartsIterator(elements);
	}


   /**
    * Wraps each element from the node list so that getConnectorList, getAppropriateConnector and
    * the other getters can cast next() to ESXMLData.
    */
   private class DocumentPartsIterator extends XMLNodeListIterator
	{
		public DocumentPartsIterator(NodeList nodeList)
		{
			super(nodeList);
		}

		public Object next()
		{
			return new ESXMLData((Element)super.next());
		}
	}


}
