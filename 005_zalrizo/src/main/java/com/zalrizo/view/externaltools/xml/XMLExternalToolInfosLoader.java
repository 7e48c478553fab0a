package com.zalrizo.view.externaltools.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ExternalToolInfo;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.externaltools.IExternalToolInfosLoader;

/**
 * An object used to load and save ExternalToolInfos.
 * 
 * @see com.zalrizo.util.ExternalToolInfo
 */
public class XMLExternalToolInfosLoader implements IExternalToolInfosLoader {

	/** Element that represents the list of external tools */
	protected static final String EXTERNAL_TOOLS_LIST_ELEMENT = "ExternalToolsList";
	
	private static XMLExternalToolInfosLoader Instance_;

	/**
	 * Shared by load and save, so a replacement converter affects both directions.
	 */
	protected XMLExternalToolInfoConverter externalToolInfoConverter_ = new XMLExternalToolInfoConverter();	
	
	private XMLExternalToolInfosLoader() {}
	
	/**
	 * Returns the shared <code>XMLExternalToolInfosLoader</code>, creating it on first use.
	 */
	public static XMLExternalToolInfosLoader getInstance() {
		// Created on first call and then shared, together with whatever converter was last
		// assigned to it.
		if (Instance_ == null)
			Instance_ = new XMLExternalToolInfosLoader();
		
		return Instance_;
	}
	
	
	/**
	 * Loads the ExternalToolInfos from the specified resource.
	 */
	public ExternalToolInfo[] load(String externalToolInfoResourceName) throws BadResourceException {
		String resourceString;
		try {
			// Bytes are decoded with the platform default charset, the same one getBytes uses in
			// save.
			resourceString = new String(ResourceLoader.load(externalToolInfoResourceName));
		} catch (ResourceLoaderException ex) {
			throw new BadResourceException(ex);
		}
		
		// A resource without the list element fails the load instead of returning an empty array.
		XMLData externalToolList = XMLData.valueOf(resourceString).getDocumentPart(EXTERNAL_TOOLS_LIST_ELEMENT);
		if (externalToolList == null)
			throw new BadResourceException(XMLException.createElementNotFound(EXTERNAL_TOOLS_LIST_ELEMENT));
		
		ISizedIterator childElements = externalToolList.getChildElements();
		// The array is sized from the iterator, so each child element, tool or separator, fills
		// exactly one slot in iteration order.
		ExternalToolInfo[] externalToolInfos = new ExternalToolInfo[childElements.size()];
		for (int i = 0; i < externalToolInfos.length; i++) {
			XMLData externalToolInfo = (XMLData)childElements.next();
			// Each child is serialized and parsed again by the converter, so a replacement
			// converter also governs loading.
			externalToolInfos[i] = externalToolInfoConverter_.convert(externalToolInfo.stringValue());
		}
		
		return externalToolInfos;
	}

	
	/**
	 * Saves the ExternalToolInfos to the specified resource.
	 */
	public void save(String externalToolInfoResourceName, ExternalToolInfo[] externalToolInfos) throws BadResourceException {
		XMLData externalToolList = new XMLData();
		externalToolList.setDocumentRoot(externalToolList.createNewElement(EXTERNAL_TOOLS_LIST_ELEMENT));

		// Each tool is converted to a string and reparsed before being added; a null array or null
		// entry fails here.
		for (int i = 0; i < externalToolInfos.length; i++)
			externalToolList.addData(XMLData.valueOf(externalToolInfoConverter_.convert(externalToolInfos[i])));

		try {
			// Written with the platform default charset so load decodes it the same way.
			ResourceLoader.save(externalToolInfoResourceName, externalToolList.stringValue(true, true).getBytes());
		} catch (ResourceLoaderException ex) {
			throw new BadResourceException(ex);
		}
	}
	
	
	/**
	 * Returns the <code>XMLExternalToolInfoConverter</code> used by this object to convert 
	 * string representations of ExternalToolInfos.
	 */
	public XMLExternalToolInfoConverter getExternalToolConverter() {
		return externalToolInfoConverter_;
	}

	/**
	 * Assigns the <code>XMLExternalToolInfoConverter</code> used by this object to convert 
	 * string representations of ExternalToolInfos.
	 */
	public void setExternalToolInfoConverter(XMLExternalToolInfoConverter externalToolInfoConverter) {
		externalToolInfoConverter_ = externalToolInfoConverter;
	}

}
