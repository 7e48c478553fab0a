/*
 * Reads an XML resource and registers each DynamicMenu element found under its DynamicMenus part
 * in the given dynamic menu registry, keyed by the element's menuId attribute. Elements without a
 * menuId are logged as errors and skipped, so one bad entry does not stop the rest from loading.
 */
package com.zalrizo.view.menu.xml;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.menu.IDynamicMenuRegistry;
import com.zalrizo.view.menu.IDynamicMenuRegistryLoader;

/**
 * Provides dynamic menu registry population from file.
 */
public class XmlDynamicMenuRegistryLoader implements IDynamicMenuRegistryLoader {

    private static final String DYNAMIC_MENUS_TAG = "DynamicMenus";

    private static final String DYNAMIC_MENU_TAG = "DynamicMenu";

    private static final String MENU_ID_ATTRIBUTE = "menuId";


    public XmlDynamicMenuRegistryLoader() {

    }

    public void loadFromResource(String resourceId, IDynamicMenuRegistry registry) {
        // A null registry makes the whole call a no-op, and the resource is not read at all.
        if (registry != null) {
            XMLData masterData = new XMLData(resourceId);
            XMLData menuData = masterData.getDocumentPart(DYNAMIC_MENUS_TAG);
            // If the DynamicMenus part is absent, nothing is registered and nothing is logged.
            if (menuData != null) {
                ISizedIterator iterator = menuData.getDocumentPartsByTagName(DYNAMIC_MENU_TAG, false);
                while (iterator.hasNext()) {
                    XMLData data = (XMLData) iterator.next();
                    // The null default lets a missing menuId be detected below.
                    String id = data.getAttributeStringValue(MENU_ID_ATTRIBUTE, null);

                    if (id != null) {
                        registry.registerMenu(id, data);
                    } else {
                        GlobalSystem.getLogFacility().error().write(
                                "Attribute '" + MENU_ID_ATTRIBUTE + "' must be set in DynamicMenu configuration in file '"
                                        + resourceId + "': " + data);
                    }
                }
            }
        }
    }
}
