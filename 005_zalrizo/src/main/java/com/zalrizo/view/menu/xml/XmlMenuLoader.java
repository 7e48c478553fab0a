package com.zalrizo.view.menu.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.parser.XMLParser;
import com.zalrizo.view.menu.DynamicMenuId;
import com.zalrizo.view.menu.IMenuLoader;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.IMenuSpecToStringConverter;
import com.zalrizo.view.menu.MenuSpec;

/**
 * Provides menu specification loading from file.
 */
public class XmlMenuLoader implements IMenuLoader, IMenuSpecToStringConverter {

    /**
     * Name of the XML tag that is used as root tag for menu specification
     * configuration.
     */
    private static final String MENU_LIST_TAG = "MenuList";

    /**
     * Instance of the menu specification to build menu from
     * 
     * @see IMenuSpec
     */
    private IMenuSpec spec = null;

    /**
     * Creates new XmlMenuLoader
     */
    public XmlMenuLoader() {
    }

    /**
     * instance of this class
     */
    private static XmlMenuLoader defaultInstance = null;

    /**
     * Returns default instance for this class.
     * @return default instance for this class.
     */
    public static XmlMenuLoader getDefaultInstance() {
        // Created lazily on first request and reused after that.
        if (defaultInstance == null) {
            defaultInstance = new XmlMenuLoader();
        }
        return defaultInstance;
    }

    /**
     * @see com.zalrizo.view.menu.IMenuLoader#load(java.lang.String)
     */
    public IMenuSpec load(String resourceId) throws BadResourceException {
        return convert(UtilityFunctions.loadResource(resourceId));
    }

    /**
     * @see IMenuSpecToStringConverter#convert(java.lang.String)
     */
    public IMenuSpec convert(String menuConfiguration) throws BadResourceException {
        // The spec field is overwritten by each conversion and holds the last spec built.
        spec = convert(XMLData.valueOf(menuConfiguration));

        return spec;
    }

    /**
     * Builds menu specification from the menu list element of the given XML data.
     * 
     * @param data - XML data holding the menu list
     * @return newly built menu specification
     */
    public IMenuSpec convert(XMLData data) {
        spec = new MenuSpec();

        XMLParser parser = createMenuListParser((MenuSpec) spec);
        parser.parseData(data.getDocumentPart(MENU_LIST_TAG, true));

        return spec;
    }

    /**
     * @see com.zalrizo.view.menu.IMenuLoader#save(java.lang.String,
     *      com.zalrizo.view.menu.IMenuSpec)
     */
    public void save(String resourceId, IMenuSpec menuSpecification) throws BadResourceException {
        UtilityFunctions.saveResource(resourceId, convert(menuSpecification));
    }

    /**
     * @see com.zalrizo.view.menu.IMenuSpecToStringConverter#convert(com.zalrizo.view.menu.IMenuSpec)
     */
    public String convert(IMenuSpec menuSpecification) {
        return convertToXml(menuSpecification).stringValue(true);
    }

    /**
     * Converts menu specification to its XML presentation.
     * 
     * @param menuSpecification - menu specification to convert
     * @return XML data with the menu list
     */
    public XMLData convertToXml(IMenuSpec menuSpecification) {
        // The output root is a MenuList element with one child per root action, kept in spec
        // order.
        XMLData xmlPresentation = new XMLData(new XMLData().createNewElement(MENU_LIST_TAG));
        Object[] idPath = menuSpecification.getRootActionIdentifiers();
        // The single-slot path is reused for each root action. createXmlPresentation copies it
        // before descending, and root entries are always passed as removable.
        Object[] menuSpecPath = new Object[1];

        for (int i = 0; i < idPath.length; i++) {
            menuSpecPath[0] = idPath[i];

            xmlPresentation.addData(createXmlPresentation(menuSpecification, xmlPresentation, menuSpecPath, true));
        }

        return xmlPresentation;
    }

    /**
     * Creates parser to be used for building menu specification from menu
     * configuration file.
     * 
     * @param specification - menu specification to build
     * @return newly created parser
     * @see XMLParser
     */
    protected XMLParser createMenuListParser(MenuSpec specification) {
        return new XmlMenuSpecParser(specification);
    }

    /**
     * Converting logic
     * @param menuSpecification menu specification
     * @param parent parent xml data
     * @param menuSpecPath menu spec path
     * @param removable removability flag of the menu element
     * @return xml data
     */
    protected XMLData createXmlPresentation(IMenuSpec menuSpecification, XMLData parent, Object[] menuSpecPath, boolean removable) {
        XMLData result;
        // The last path element is this element's id. A null id is written as a separator.
        Object action = menuSpecPath[menuSpecPath.length - 1];

        if (action != null) {
            // A dynamic menu is written with either the class attribute or the menuId attribute,
            // chosen by isClassBased(). Its sub-actions are never written.
            if (action instanceof DynamicMenuId) {
                result = XMLData.newInstance(XmlMenuSpecParser.XML_DYNAMIC_MENU);
                result.setAttributeValue(((DynamicMenuId)action).isClassBased()
                        ? XmlMenuSpecParser.XML_MENU_CLASS
                        : XmlMenuSpecParser.XML_MENU_PROPERTY_MENU_ID, ((DynamicMenuId)action).getMenuId());
            } else {
                int count = menuSpecification.getSubActionCount(menuSpecPath);

                // An action with sub-actions is written as a Menu element, and one without is
                // written as a Button element. The parser reads both tags into the same item kind.
                if (count > 0) { 
                    result = XMLData.newInstance("Menu");
                    Object[] nextMenuSpecPath = new Object[menuSpecPath.length + 1];
                    System.arraycopy(menuSpecPath, 0, nextMenuSpecPath, 0, menuSpecPath.length);

                    for (int i = 0; i < count; i++) {
                        nextMenuSpecPath[menuSpecPath.length] = menuSpecification.getSubActionIdentifierAt(menuSpecPath, i);

                        result.addData(createXmlPresentation(menuSpecification, result, nextMenuSpecPath, menuSpecification
                                .isRemovable(menuSpecPath, i)));
                    }
                } else {
                    result = XMLData.newInstance(XmlMenuSpecParser.XML_MENU_ITEM);
                }

                result.setAttributeValue(XmlMenuSpecParser.XML_MENU_PROPERTY_ACTION, action.toString());

                // The removable attribute is written only for items and menus that are not removable.
                // Removable items and menus never carry it.
                if (!removable) {
                    result.setAttributeValue(XmlMenuSpecParser.XML_MENU_PROPERTY_REMOVABLE, removable);
                }
            }
        } else {
            result = XMLData.newInstance(XmlMenuSpecParser.XML_MENU_SEPARATOR);
        }

        return result;
    }
}
