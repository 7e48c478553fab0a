package com.zalrizo.view.menu.xml;

import com.zalrizo.util.xml.parser.IXMLDataBuilder;
import com.zalrizo.util.xml.parser.XMLDataBuilderAdapter;
import com.zalrizo.util.xml.parser.XMLParser;
import com.zalrizo.view.menu.TemplateMenuSpec;

/**
 * Provides parser for template menu specification in menu file. Extends
 * {@link com.zalrizo.util.xml.parser.XMLParser}
 * 
 * @see XMLParser
 * @see TemplateMenuSpec
 */
public class XmlTemplateMenuSpecParser extends XMLParser {

    /**
     * XML tag that defines new menu item.
     */
    protected static final String XML_MENU_ITEM = "Button";

    /**
     * XML tag that defines separator line between two menu elements
     */
    protected static final String XML_MENU_SEPARATOR = "Separator";

    /**
     * XML attribute that defines template.
     */
    protected static final String XML_MENU_TEMPLATE = "template";

    /**
     * XML attribute that defines template id.
     */
    protected static final String XML_MENU_TEMPLATE_ID = "templateId";

    /**
     * XML attribute that defines action id.
     */
    protected static final String XML_MENU_ACTION = "action";

    /**
     * Instance of the menu specification to build menu from
     * 
     * @see TemplateMenuSpec
     */
    private TemplateMenuSpec spec = null;

    /**
     * Creates new XmlTemplateMenuSpecParser
     * 
     * @param spec
     *            - instance of menu specification to be built
     * @see TemplateMenuSpec
     */
    public XmlTemplateMenuSpecParser(TemplateMenuSpec spec) {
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
         * specification created for separator or for menu items.
         */

        private TemplateMenuSpec currentSpec;

        /**
         * Creates new builder that is used for building menu specification from
         * configuration XML Data.
         */
        public XmlMenuListDataBuilder() {
            currentSpec = spec;
        }

        /**
         * IXMLDataBuilder implementation
         * 
         * @see IXMLDataBuilder#elementStartMet(java.lang.String, java.lang.String)
         */
        public void elementStartMet(String name, String value) {
            // Only Button and Separator move down a level here. Menu and DynamicMenu tags are not
            // recognised by this parser.
            if (name.equalsIgnoreCase(XML_MENU_ITEM)) {
                currentSpec = currentSpec.addItem(null);
            } else if (name.equalsIgnoreCase(XML_MENU_SEPARATOR)) {
                currentSpec = currentSpec.addSeparator();
            }
        }

        /**
         * IXMLDataBuilder implementation
         * 
         * @see IXMLDataBuilder#elementEndMet(java.lang.String, java.lang.String)
         */
        public void elementEndMet(String name, String value) {
            // Only Button and Separator end tags move up a level, matching elementStartMet.
            if (name.equalsIgnoreCase(XML_MENU_ITEM) || name.equalsIgnoreCase(XML_MENU_SEPARATOR)) {
                currentSpec = currentSpec.getParent();
            }
        }

        /**
         * IXMLDataBuilder implementation
         * 
         * @see IXMLDataBuilder#attributeMet(java.lang.String, java.lang.String,
         *      java.lang.String)
         */
        public void attributeMet(String element, String name, String value) {
            // The template, templateId and action attributes are matched without regard to case
            // and applied to the current spec, which may be the root. Other attributes are
            // ignored.
            if (name.equalsIgnoreCase(XML_MENU_TEMPLATE)) {
                currentSpec.setTemplate(value);
            } else if (name.equalsIgnoreCase(XML_MENU_TEMPLATE_ID)) {
                currentSpec.setTemplateId(value);
            } else if (name.equalsIgnoreCase(XML_MENU_ACTION)) {
                currentSpec.setActionId(value);
            }
        }
    }
}
