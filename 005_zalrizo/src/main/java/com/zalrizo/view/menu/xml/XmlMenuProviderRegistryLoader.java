package com.zalrizo.view.menu.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.util.xml.parser.XMLParser;
import com.zalrizo.view.menu.ConfigurableMenuProvider;
import com.zalrizo.view.menu.IMenuProvider;
import com.zalrizo.view.menu.IMenuProviderEntry;
import com.zalrizo.view.menu.IMenuProviderRegistry;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuProviderEntry;
import com.zalrizo.view.menu.MenuSpec;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Loads menu providers from XML files, storing information about menu providers
 */
public class XmlMenuProviderRegistryLoader {

    /**
     * Tag for menu provider list
     */
    protected static final String ELEMENT_MENU_PROVIDER_LIST = "MenuProviderList";

    /**
     * Tag for menu provider
     */
    protected static final String ELEMENT_MENU_PROVIDER = "MenuProvider";

    /**
     * Tag for menu
     */
    protected static final String ELEMENT_MENU = "Menu";

    /**
     * Menu provider class attribute
     */
    protected static final String ATTRIBUTE_PROVIDER_CLASS = "menuProviderClass";

    /**
     * Context class attribute
     */
    protected static final String ATTRIBUTE_CONTEXT_CLASS = "contextClass";

    /**
     * Menu specification resource attribute
     */
    protected static final String ATTRIBUTE_MENU_SPEC_RESOURCE = "menuSpecResource";

    /**
     * Context state attribute
     */
    protected static final String ATTRIBUTE_CONTEXT_STATE = "contextState";

    /**
     * Menu provider entry class attribute
     */
    protected static final String ATTRIBUTE_ENTRY_CLASS_ID = "entryClass";

    /**
     * Forbid default menu for states attribute
     */
    protected static final String ATTRIBUTE_FORBID_DEFAULT_MENU_FOR_STATES = "forbidDefaultMenuForStates";

    /**
     * String to prepend to the capitalized name of property to get its setter
     * name
     */
    private static final String SETTER_PREFIX = "set";

    /**
     * Empty constructor
     */
    public XmlMenuProviderRegistryLoader() {
    }

    /**
     * Creates new menu provider registry loader from specified resource file
     * 
     * @param registry registry instance to populate
     * @param menuProvidersResource path to the file providing information about
     * menu providers
     * 
     * @throws BadResourceException
     * @throws XMLException
     */
    public XmlMenuProviderRegistryLoader(IMenuProviderRegistry registry, String menuProvidersResource)
            throws BadResourceException, XMLException {
        // This constructor loads at once, so read and parse failures are thrown from the
        // constructor.
        load(registry, menuProvidersResource);
    }

    /**
     * Loads data from specified resource file and populates registry instance
     * 
     * @param registry - populated registry instance
     * @param resourcePath - path to a resource file which contains menu
     * providers definitions
     * 
     * @throws BadResourceException
     *             - is thrown when resource is invalid
     * @throws XMLException
     *             - is thrown if something is special with menu providers
     *             definition file
     */
    public void load(IMenuProviderRegistry registry, String resourcePath) throws BadResourceException, XMLException {
        XMLData masterTree = null;
        try {
            // Every failure while reading or parsing the file, XML errors included, becomes a
            // BadResourceException at this step.
            masterTree = XMLData.valueOf(new String(ResourceLoader.load(resourcePath)));
        } catch (Exception e) {
            // need to convert thrown exception to BadResourceException
            throw new BadResourceException(e);
        }

        load(registry, masterTree);
    }

    /**
     * Loads data from specified XMLData and populates registry instance
     * 
     * @param registry - populated registry instance
     * @param masterTree - data to be parsed
     * 
     * @throws BadResourceException
     *             - is thrown when resource is invalid
     * @throws XMLException
     *             - is thrown if something is special with menu providers
     *             definition file
     */
    public void load(IMenuProviderRegistry registry, XMLData masterTree) throws BadResourceException, XMLException {
        // The argument order is swapped to reach the package-private overload that does the work.
        load(masterTree, registry);
    }

    /**
     * Loads data from specified XMLData and populates registry instance
     * 
     * @param menuProvidersTree - data to be parsed
     * @param registry - populated registry instance
     * 
     * @throws BadResourceException
     *             - is thrown when resource is invalid
     * @throws XMLException
     *             - is thrown if something is special with menu providers
     *             definition file
     */
    void load(XMLData menuProvidersTree, IMenuProviderRegistry registry) throws BadResourceException, XMLException {
        XMLData rootElement = menuProvidersTree.getDocumentPart(ELEMENT_MENU_PROVIDER_LIST);

        if (rootElement != null) {
            XMLData[] menuProvidersElements = rootElement.getChildrenByTagName(ELEMENT_MENU_PROVIDER);
            for (int i = 0; i < menuProvidersElements.length; i++) {
                // Providers are registered in document order. If one provider fails, those before
                // it stay registered.
                registry.registerMenuProvider(loadMenuProvider(menuProvidersElements[i]));
            }
        } else {
            // A missing MenuProviderList element is an error, while a list with no MenuProvider
            // children simply registers nothing.
            throw XMLException.createElementNotFound(ELEMENT_MENU_PROVIDER_LIST);
        }

    }

    /**
     * Loads menu provider specified in menuProviderRoot XMLData
     * 
     * @param menuProviderRoot - data to parse
     * @return newly created menu provider
     * @throws BadResourceException
     *             - if there are problems with external resources specified in
     *             provided XMLData
     * @throws XMLException
     *             - if there are error while parsing
     */
    @SuppressWarnings("unchecked")
    IMenuProvider loadMenuProvider(XMLData menuProviderRoot) throws BadResourceException, XMLException {
        IMenuProvider result = null;
        String menuProviderClass = menuProviderRoot.getAttributeStringValue(ATTRIBUTE_PROVIDER_CLASS, null);

        // menuProviderClass takes precedence over everything else. When it is set, contextClass,
        // entryClass, the Menu children and forbidDefaultMenuForStates are all ignored. The class
        // needs an accessible no-argument constructor, and any failure is rethrown as an
        // XMLException.
        if (menuProviderClass != null) {
            try {
                result = (IMenuProvider) Class.forName(menuProviderClass).newInstance();
            } catch (Exception e) {
                throw new XMLException(e);
            }
        } else {
            String contextClass = menuProviderRoot.getAttributeStringValue(ATTRIBUTE_CONTEXT_CLASS, null);

            if (contextClass != null) {
                try {
                    Constructor entryConstructor = null;
                    String entryClassName = menuProviderRoot.getAttributeStringValue(ATTRIBUTE_ENTRY_CLASS_ID, null);
                    if (entryClassName != null) {
                        // A custom entry class must have a public (String, IMenuSpec) constructor.
                        // It is looked up before any menu is parsed, so a missing constructor
                        // fails the whole provider.
                        entryConstructor = Class.forName(entryClassName).getConstructor(
                                new Class[] {String.class, IMenuSpec.class});
                    }

                    // Entries are later added through a cast to ConfigurableMenuProvider, so an
                    // override of createMenuProviderInstance must return one. Otherwise the
                    // ClassCastException surfaces as an XMLException.
                    result = createMenuProviderInstance(Class.forName(contextClass));

                    XMLData[] menus = menuProviderRoot.getChildrenByTagName(ELEMENT_MENU);

                    for (int i = 0; i < menus.length; i++) {
                        String entryContextState = menus[i].getAttributeStringValue(ATTRIBUTE_CONTEXT_STATE, null);

                        // create menu specification object
                        MenuSpec spec = new MenuSpec();
                        XMLParser parser = new XmlMenuSpecParser(spec);
                        parser.parseData(menus[i]);

                        // A Menu element without contextState is parsed but never added as an
                        // entry.
                        if (entryContextState != null) {
                            // create entry object using predefined constructor
                            // or in usual way
                            IMenuProviderEntry entry = null;
                            if (entryConstructor == null) {
                                entry = new MenuProviderEntry(entryContextState, spec);
                            } else {
                                entry = (IMenuProviderEntry) entryConstructor.newInstance(new Object[] {
                                        entryContextState, spec});

                                // set all the other parameters of the menu
                                // provider entry
                                List attributes = menus[i].getAttributeList();
                                // Extra attributes are applied only when a custom entry class is
                                // used. contextState and action are skipped, and the rest go to
                                // matching setters.
                                for (int ii = 0; ii < attributes.size(); ii++) {
                                    String attributeName = ((Map.Entry) attributes.get(ii)).getKey().toString();

                                    if (!ATTRIBUTE_CONTEXT_STATE.equals(attributeName)
                                            && !XmlMenuSpecParser.XML_MENU_PROPERTY_ACTION.equals(attributeName)) {
                                        setEntryAttribute(entry, attributeName, ((Map.Entry) attributes.get(ii)).getValue());
                                    }
                                }
                            }

                            // add entry to menu provider
                            ((ConfigurableMenuProvider) result).addEntry(entry);
                        }
                    }

                    String statesToForbidDefaultForString = menuProviderRoot.getAttributeStringValue(
                            ATTRIBUTE_FORBID_DEFAULT_MENU_FOR_STATES, null);
                    if (statesToForbidDefaultForString != null) {
                        // The list is comma-separated. If it yields no tokens, the provider keeps
                        // its default behaviour.
                        String[] statesToForbidDefaultFor = UtilityFunctions.getTokens(statesToForbidDefaultForString, ",", true);
                        if (statesToForbidDefaultFor.length > 0) {
                            ((ConfigurableMenuProvider) result).setStatesToForbidDefaultMenuFor(statesToForbidDefaultFor);
                        }
                    }
                } catch (Exception e) {
                    // An XMLException is rethrown unchanged and any other exception is wrapped, so
                    // only XMLException leaves this block.
                    if (!(e instanceof XMLException)) {
                        throw new XMLException(e);
                    }

                    throw (XMLException) e;
                }
            } else {
                throw XMLException.createOneOfAttributesRequired(new String[] {ATTRIBUTE_PROVIDER_CLASS,
                        ATTRIBUTE_CONTEXT_CLASS}, menuProviderRoot.getName());
            }
        }

        return result;
    }

    /**
     * Creates instance of IMenuProvider interface that corresponds to specified
     * context class
     * 
     * @param contextClass - class of additional info used to determine current
     * state
     * @return newly created menu provider particularly. Never returns null.
     */
    protected IMenuProvider createMenuProviderInstance(Class contextClass) {
        return new ConfigurableMenuProvider(contextClass);
    }

    /**
     * Sets attribute of IMenuProviderEntry object
     * 
     * @param targetEntry - entry to modify
     * @param attributeName - name of attribute to set value of
     * @param attributeValue - value of the attribute
     * 
     */
    private void setEntryAttribute(IMenuProviderEntry targetEntry, String attributeName, Object attributeValue) {
        // The setter name is built from the capitalised attribute name: "title" becomes "setTitle"
        // and "x" becomes "setX".
        String methodName = SETTER_PREFIX + Character.toUpperCase(attributeName.charAt(0))
                + (attributeName.length() > 1 ? attributeName.substring(1, attributeName.length()) : "");
        String errorMessage = null;
        Method method = null;

        try {
            // Only a public setter taking a single String matches, and the value is passed through
            // toString().
            method = targetEntry.getClass().getMethod(methodName, new Class[] {String.class});

            // method found - invoking it's setter
            method.invoke(targetEntry, new Object[] {attributeValue.toString()});
        } catch (IllegalAccessException e) {
            errorMessage = (e.getMessage() != null) ? e.getMessage() : "access denied to method " + methodName;
        } catch (InvocationTargetException e) {
            // If the setter threw without a message, the thrown exception's own text is used.
            errorMessage = e.getTargetException().getMessage();

            if (errorMessage == null) {
                errorMessage = "caused by " + e.getTargetException();
            }
        } catch (NoSuchMethodException e) {
            errorMessage = "there is no method " + methodName;
        }

        // Setter failures are logged, not thrown, so the remaining attributes and entries are
        // still processed.
        if (errorMessage != null) {
            GlobalSystem.getLogFacility().error().write(
                    "Can't set value of attribute \"" + attributeName + "\" to menu provider entry: " + errorMessage);
        }
    }
}
