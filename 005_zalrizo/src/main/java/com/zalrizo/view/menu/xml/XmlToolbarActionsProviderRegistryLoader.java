/*
 * Reads an XML resource that lists toolbar menu providers and registers one provider for each
 * MenuProvider element in a given registry. A resource path is loaded and parsed into XMLData. The
 * package-private load then walks the MenuProviderList part and hands each element to
 * createProvider. A provider is either instantiated by reflection from menuProviderClass, or built
 * as a ConfigurableToolbarMenuProvider for contextClass, whose nested Menu elements become
 * TemplateMenuSpec objects keyed by context state. Providers registered before a failing element
 * stay in the registry, because each one is registered as soon as it is created.
 */
package com.zalrizo.view.menu.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.menu.ConfigurableToolbarMenuProvider;
import com.zalrizo.view.menu.IMenuProviderRegistry;
import com.zalrizo.view.menu.IToolbarMenuProvider;
import com.zalrizo.view.menu.TemplateMenuSpec;

public class XmlToolbarActionsProviderRegistryLoader {
	private static final String MENU_PROVIDER_LIST_TAG = "MenuProviderList";
	private static final String MENU_PROVIDER_TAG = "MenuProvider";
	private static final String MENU_TAG = "Menu";
	private static final String ATTRIBUTE_MENU_PROVIDER_CLASS = "menuProviderClass";
	private static final String ATTRIBUTE_CONTEXT_CLASS = "contextClass";
	private static final String ATTRIBUTE_CONTEXT_STATE = "contextState";
	protected static final String ATTRIBUTE_FORBID_DEFAULT_MENU_FOR_STATES = "forbidDefaultMenuForStates";

	public XmlToolbarActionsProviderRegistryLoader() {
		super();
	}

	/**
	 * Loads and registers immediately, so resource and XML errors escape from the constructor
	 * itself.
	 */
	public XmlToolbarActionsProviderRegistryLoader(
			IMenuProviderRegistry<IToolbarMenuProvider> reestr, String listerReesrtyFileName) throws BadResourceException, XMLException {
		super();
		load(reestr, listerReesrtyFileName);
	}

	/**
	 * Any failure while reading or parsing the resource is wrapped as BadResourceException, so a
	 * missing file and malformed XML reach the caller the same way.
	 */
	public void load(IMenuProviderRegistry<IToolbarMenuProvider> registry, String listerReesrtyFileName) throws BadResourceException, XMLException {
		String menuProviderListResourceXML = null;
		XMLData data = null;
		try {
			data = XMLData.valueOf(new String(ResourceLoader.load(listerReesrtyFileName)));
		} catch(Exception e) {
			throw new BadResourceException(e);
		}
		load(registry, data);
	}

	/**
	 * Public entry for already parsed data; it only swaps the argument order to reach the
	 * package-private version.
	 */
	public void load(IMenuProviderRegistry<IToolbarMenuProvider> registry, XMLData data) throws BadResourceException, XMLException {
		load(data, registry);
	}

    void load(XMLData data, IMenuProviderRegistry<IToolbarMenuProvider> registry) throws BadResourceException, XMLException {
		// A missing MenuProviderList part raises an element-not-found XMLException, while a list
		// with no MenuProvider children simply registers nothing.
		XMLData listRegistryData = data.getDocumentPart(MENU_PROVIDER_LIST_TAG);
		if (listRegistryData != null) {
			XMLData[] providersData = listRegistryData.getChildrenByTagName(MENU_PROVIDER_TAG);
			for (int i = 0; i < providersData.length; i++) {
				// Providers are created and registered in document order.
				IToolbarMenuProvider provider = createProvider(providersData[i]);
				registry.registerMenuProvider(provider);
			}
		} else {
			throw XMLException.createElementNotFound(MENU_PROVIDER_LIST_TAG);
		}
	}

	/**
	 * Creates a provider either from the menuProviderClass attribute or, when it is absent,
	 * a configurable provider for the contextClass attribute whose nested Menu elements
	 * are registered under their contextState.
	 *
	 * @param data provider element
	 * @throws com.zalrizo.util.BadResourceException
	 */
	private IToolbarMenuProvider createProvider(XMLData data) throws BadResourceException, XMLException {
		IToolbarMenuProvider provider = null;
		String providerClass = data.getAttributeStringValue(ATTRIBUTE_MENU_PROVIDER_CLASS, null);
		// menuProviderClass takes precedence: when both attributes are present, contextClass and
		// any nested Menu elements are ignored.
		if (providerClass == null) {
			String sContextClass = data.getAttributeStringValue(ATTRIBUTE_CONTEXT_CLASS, null);
			if (sContextClass == null) {
				throw XMLException.createOneOfAttributesRequired(new String[]{ATTRIBUTE_MENU_PROVIDER_CLASS, ATTRIBUTE_CONTEXT_CLASS}, data.getName());
			} else {
				try {
					Class contextClass = Class.forName(sContextClass);
					provider = createConfigurableProvider(contextClass);
					XMLData[] menusData = data.getChildrenByTagName(MENU_TAG);
					for (int i = 0; i < menusData.length; i++) {
						String sState = menusData[i].getAttributeStringValue(ATTRIBUTE_CONTEXT_STATE, null);
						TemplateMenuSpec menuSpec = new TemplateMenuSpec();
						new XmlTemplateMenuSpecParser(menuSpec).parseData(menusData[i]);
                        // Menus without contextState are still parsed, so their syntax errors
                        // surface, but they are not added to the provider.
                        if (sState != null)
						    ((ConfigurableToolbarMenuProvider) provider).addMenuSpec(menuSpec, sState);
					}
				} catch (Exception e) {
					// An XMLException thrown by the menu parser is rethrown unchanged so it is not
					// wrapped twice; every other failure, such as an unknown class, is wrapped.
					if (!(e instanceof XMLException)) {
						throw new XMLException(e);
					} else {
						throw (XMLException) e;
					}
				}
			}
		} else {
			try {
				// The named class needs a public no-argument constructor and must implement
				// IToolbarMenuProvider; otherwise the reflection or cast failure becomes an
				// XMLException.
				provider = (IToolbarMenuProvider) Class.forName(providerClass).newInstance();
			} catch (Exception e) {
				throw new XMLException(e);
			}
		}
		return provider;
	}

	private IToolbarMenuProvider createConfigurableProvider(Class contextClass) {
		return new ConfigurableToolbarMenuProvider(contextClass);
	}
}
