package com.zalrizo.view.menu.xml;

import com.zalrizo.util.xml.parser.IXMLDataBuilder;
import com.zalrizo.util.xml.parser.XMLDataBuilderAdapter;
import com.zalrizo.util.xml.parser.XMLParser;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.menu.DynamicMenuId;
import com.zalrizo.view.menu.MenuSpec;

/**
 * Provides parser for menu specification in menu file. Extends
 * {@link com.zalrizo.util.xml.parser.XMLParser}
 * 
 * @see XMLParser
 * @see MenuSpec
 */
public class XmlMenuSpecParser extends XMLParser {

    /**
     * XML tag that defines new menu list
     */
    public static final String XML_MENU_DEFINITION = "Menu";

    /**
     * XML tag that defines new menu item.
     */
    public static final String XML_MENU_ITEM = "Button";

    /**
     * XML tag that defines separator line between two menu elements
     */
    public static final String XML_MENU_SEPARATOR = "Separator";
    
    /**
     * XML tag that defines new dynamic menu
     */
    public static final String XML_DYNAMIC_MENU = "DynamicMenu";

    /**
     * XML tag attribute that holds id of the action represented by menu item
     */
    public static final String XML_MENU_PROPERTY_ACTION = "action";
    
    /**
     * XML tag attribute that holds id of the dynamic menu
     */
    public static final String XML_MENU_PROPERTY_MENU_ID = "menuId";

    /**
     * XML tag attribute that holds removability flag for the element
     */
    public static final String XML_MENU_PROPERTY_REMOVABLE = "removable";
    
    /**
     * XML tag attribute that holds class based path for element
     */
    public static final String XML_MENU_CLASS = "class";

    /**
     * Instance of the menu specification to build menu from
     * 
     * @see MenuSpec
     */
    private MenuSpec spec = null;

    /**
     * Creates new XmlMenuSpecParser
     * 
     * @param spec
     *            - instance of menu specification to be built
     * @see MenuSpec
     */
    public XmlMenuSpecParser(MenuSpec spec) {
        this.spec = spec;
    }

    /**
     * Creates XMLDataBuilder to be used for parsing configuration data for
     * menu.
     * 
     * @see IXMLDataBuilder
     */
    public IXMLDataBuilder createXMLDataBuilder() {
        return new XmlMenuListDataBuilder();
    }

    /**
     * Menu list item builder for building menu specification. Implements
     * {@link IXMLDataBuilder} interface.
     * 
     * @see IXMLDataBuilder
     */
    private class XmlMenuListDataBuilder extends XMLDataBuilderAdapter {

        /** 
         * Menu specification that is currently being built. It could be new menu
         * specification created for new menu list or separator or for menu
         * items.
         */

        private MenuSpec currentSpec;

        /**
         * Creates new builder that is used for building menu specification from
         * configuration XML Data.
         */
        public XmlMenuListDataBuilder() {
            // Building starts at the parser's spec. Each recognised start tag moves one level down
            // and each end tag one level up.
            currentSpec = spec;
        }

        /**
         * IXMLDataBuilder implementation
         * 
         * @see IXMLDataBuilder#elementStartMet(java.lang.String, java.lang.String)
         */
        public void elementStartMet(String name, String value) {
            // Button and Menu produce the same kind of item. Tag names are matched without regard
            // to case.
            if (name.equalsIgnoreCase(XML_MENU_ITEM) || name.equalsIgnoreCase(XML_MENU_DEFINITION)) {
                currentSpec = currentSpec.addItem(null);
            } else if (name.equalsIgnoreCase(XML_MENU_SEPARATOR)) {
                // The separator becomes current as well, so its end tag brings the builder back to
                // the enclosing spec.
                currentSpec = currentSpec.addSeparator();
            } else if (name.equalsIgnoreCase(XML_DYNAMIC_MENU)) {
                DynamicMenuItem dynamicMenuItem = new DynamicMenuItem();
                // A dynamic menu is a DynamicMenuItem node attached as a child, so the attribute
                // handler can recognise it by type.
                currentSpec.addChild(dynamicMenuItem);
                currentSpec = dynamicMenuItem;
            }
        }

        /**
         * IXMLDataBuilder implementation
         * 
         * @see IXMLDataBuilder#elementEndMet(java.lang.String, java.lang.String)
         */
        public void elementEndMet(String name, String value) {
            // The builder moves up on every end tag, whatever its name, so start and end stay
            // balanced only for the four recognised tags.
            currentSpec = currentSpec.getParent();
        }

        /**
         * IXMLDataBuilder implementation
         * 
         * @see IXMLDataBuilder#attributeMet(java.lang.String, java.lang.String,
         *      java.lang.String)
         */
        public void attributeMet(String element, String name, String value) {
            // On a dynamic menu, class sets a class-based id, while menuId sets a plain id. On any
            // other element, menuId is ignored.
            if (currentSpec instanceof DynamicMenuItem && name.equalsIgnoreCase(XML_MENU_CLASS)) {
                ((DynamicMenuItem)currentSpec).setClassValue(value);
            }
            if (currentSpec instanceof DynamicMenuItem && name.equalsIgnoreCase(XML_MENU_PROPERTY_MENU_ID)) {
                ((DynamicMenuItem)currentSpec).setId(value);
            }
            else if (name.equalsIgnoreCase(XML_MENU_PROPERTY_ACTION)) {
                currentSpec.setActionIdentifier(value);
            } else if (name.equalsIgnoreCase(XML_MENU_PROPERTY_REMOVABLE)) {
                // Boolean.valueOf is true only for "true" in any letter case; any other value
                // makes the element non-removable.
                currentSpec.setRemovable(Boolean.valueOf(value));
            }
        }
    }

    /**
     * Subclass of MenuSpec that has specialization on setting Actions
     * identifiers for dynamic menus
     *
     */  
    static class DynamicMenuItem extends MenuSpec {

        /**
         * Sets dynamic menu id based on a class name and registers the class
         * name in the dynamic menu registry
         * @param className class name to set
         */
        public void setClassValue(String className) {
            setActionIdentifier(new DynamicMenuId(className, true));
            // Parsing a class-based dynamic menu also registers the class name in the global
            // dynamic menu registry.
            ViewSystem.getDynamicMenuRegistry().registerMenuForClassName(className);
        }

        /**
         * Sets dynamic menu id
         * @param id to set
         */
        public void setId(String id) {
            setActionIdentifier(new DynamicMenuId(id));
        }
    }    
}
