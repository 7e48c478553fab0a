/*
 * Maps field ids to custom cell renderer proxy classes read from a configuration file in the user
 * profile, and builds proxies from that map. A single instance is created lazily and loads the
 * file once in its constructor. Each entry pairs the class name with its XML element, which is
 * handed to the instantiated proxy. Lookups for unconfigured fields return null.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class RPTVSpreadsheetCustomRendererProxyRegistry {
	
	private static final String ROOT_ELEMENT_NAME = "CustomRendererImplList";

	private static final String FIELD_ELEMENT_NAME = "Field";
	private static final String RENDERER_CLASS_ATTRIBUTE = "rendererImplClass";
	private static final String ID_ATTRIBUTE = "id";
	
	private static final String CONFIG_FILE_NAME = "FieldCellRenderers.xml";
	
	private static RPTVSpreadsheetCustomRendererProxyRegistry instance;
	
	private Map<String, Pair<String, XMLData>> rendererProxyInfos = new HashMap<String, Pair<String,XMLData>>();
	
	
	public static RPTVSpreadsheetCustomRendererProxyRegistry getInstance() {
		// The instance is created on first use, so the configuration is read only at that point
		// and later file changes are not picked up.
		if (instance == null) {
			instance = new RPTVSpreadsheetCustomRendererProxyRegistry();
		}
		return instance;
	}
	
	/**
	 * Create new proxy based on configuration for cell renderers defined for a spreadsheet using this registry
	 */
	public static IRPTTableCellRendererProxy createTableCellRendererProxy(String fieldId, TableCellRenderer baseRenderer) {
		RPTVSpreadsheetCustomRendererProxyRegistry registry = getInstance();
		Pair<String, XMLData> rendererProxyInfo = registry.getRendererProxyInfo(fieldId);
		String proxyClassName = rendererProxyInfo != null ? rendererProxyInfo.getFirst() : null;
		// Null is returned when the field has no entry, and also when the configured class does
		// not implement the proxy interface, which is logged.
		if (proxyClassName != null) {
			Object proxyObj = UtilityFunctions.instantiateObject(rendererProxyInfo.getSecond(), proxyClassName);
			if (!(proxyObj instanceof IRPTTableCellRendererProxy)) {
				GlobalSystem.getLogFacility().error().write("Wrong custom rendrer proxy class configured for field '" + fieldId + 
						"': it should be an instance of " + IRPTTableCellRendererProxy.class.getName());
			} else {
				IRPTTableCellRendererProxy proxy = (IRPTTableCellRendererProxy) proxyObj; 
				// The caller's base renderer is set on the proxy before it is returned.
				proxy.setBaseCellRenderer(baseRenderer);
				return proxy;
			}
		}
		return null;
	}
	
	private RPTVSpreadsheetCustomRendererProxyRegistry() {
		loadConfiguration();
	}
	
	public Pair<String, XMLData> getRendererProxyInfo(String fieldId) {
		return rendererProxyInfos.get(fieldId);
	}

	public String getRendererProxyClass(String fieldId) {
		Pair<String, XMLData> rendererProxyInfo = getRendererProxyInfo(fieldId);
		return rendererProxyInfo != null ? rendererProxyInfo.getFirst() : null;
	}
	
	private void loadConfiguration() {
		String configResourceLocation = SecurityUtilities.findResourceForProcessInUserProfile("", 
				CONFIG_FILE_NAME);
		// Without a configuration file the registry stays empty and every lookup returns null.
		if (configResourceLocation == null) {
			return;
		}
		XMLData rootElement = null;
		// A parse failure is logged and leaves rootElement null, so the registry stays empty and
		// construction does not fail.
		try {
			XMLData xmlData = new XMLData(configResourceLocation);
			rootElement = xmlData.getDocumentPart(ROOT_ELEMENT_NAME, true);
		} catch (Exception ex) {
			GlobalSystem.getLogFacility().error().write(
					"Error parsing custom field renderer config resource '" +
							configResourceLocation + "':");
			GlobalSystem.getLogFacility().error().write(ex);
		}
		if (rootElement != null) {
			Iterator<XMLData> elementsIt = rootElement.getDocumentPartsByTagName(FIELD_ELEMENT_NAME);
			while (elementsIt.hasNext()) {
				XMLData cfgElement = elementsIt.next();
				// An element needs both an id and a renderer class attribute; if either is
				// missing, the element text is logged and the element is skipped. For a duplicate
				// id, the last element read wins.
				String id = cfgElement.getAttributeStringValue(ID_ATTRIBUTE, null);
				if (id != null) {
					String rendrImplClass = cfgElement.getAttributeStringValue(RENDERER_CLASS_ATTRIBUTE, null);
					if (rendrImplClass != null) {
						rendererProxyInfos.put(id, new Pair<String, XMLData>(rendrImplClass, cfgElement));
					} else  {
						GlobalSystem.getLogFacility().error().write(
								"Wrong config element in custom field renderer config resource: editor impl class is not specified." +
										"\n" + cfgElement.stringValue(true));
					}
				} else {
					GlobalSystem.getLogFacility().error().write(
							"Wrong config element in custom field renderer config resource: field id is not specified." +
									"\n" + cfgElement.stringValue(true));
				}
			}
		}
	}

	

}
