/*
 * Turns a `ReportViewSystem` XML tree into the configuration a report view system starts from. It
 * yields the view system provider, one class and provider per element view system, view type names
 * paired with their view spec classes, element and view presentations, and report types. `load`
 * requires the root element and hands it to `RPTXmlViewSystemConfigProvider`. It then walks the
 * optional elements section before the optional reports section, each `initialize…List` method
 * delegating one child element at a time to its `initialize…` counterpart. View presentations are
 * resolved by name against view types registered before them, so that ordering in the XML matters.
 * The indexed getters expose the collected results; all sections are read during construction.
 */
package com.zalrizo.report.view.system.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTElementPresentation;
import com.zalrizo.report.view.IRPTReportType;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTElementPresentation;
import com.zalrizo.report.view.RPTReportType;
import com.zalrizo.report.view.RPTViewPresentation;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.IRPTViewSystemConfigProvider;
import com.zalrizo.report.view.system.IRPTViewSystemDefaultInitializerConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RPTXmlViewSystemDefaultInitializerConfigProvider implements IRPTViewSystemDefaultInitializerConfigProvider {

    /**
     * XML tag and attribute names read by the `initialize…` methods; renaming one changes which
     * configuration files are accepted.
     */
    protected static final String ATTRIBUTE_NAME = "name";
    protected static final String ATTRIBUTE_DESCRIPTION = "description";
    protected static final String ATTRIBUTE_ICON_RESOURCE = "iconResource";
    protected static final String ATTRIBUTE_ELEMENT_TYPE = "elementType";
    protected static final String ATTRIBUTE_ELEMENT_VIEW_TYPE = "elementViewType";
    protected static final String ELEMENT_REPORT_VIEW_SYSTEM = "ReportViewSystem";
    protected static final String ELEMENT_ELEMENTS_CONFIGURATION = "ElementsConfiguration";
    protected static final String ELEMENT_ELEMENT_VIEW_SYSTEM_LIST = "ElementViewSystemList";
    protected static final String ELEMENT_ELEMENT_VIEW_SYSTEM = "ElementViewSystem";
    protected static final String ATTRIBUTE_ELEMENT_VIEW_SYSTEM_CLASS_NAME = "systemClass";
    protected static final String ATTRIBUTE_ELEMENT_VIEW_CONFIG_PROVIDER_CLASS_NAME = "configProviderClass";
    protected static final String ELEMENT_ELEMENT_VIEW_TYPE_LIST = "ElementViewTypeList";
    protected static final String ELEMENT_ELEMENT_VIEW_TYPE = "ElementViewType";
    protected static final String ATTRIBUTE_ELEMENT_VIEW_SPEC_CLASS_NAME = "viewSpecClass";
    protected static final String ELEMENT_ELEMENT_PRESENTATION_LIST = "ElementPresentationList";
    protected static final String ELEMENT_ELEMENT_PRESENTATION = "ElementPresentation";
    protected static final String ELEMENT_ELEMENT_VIEW_PRESENTATION_LIST = "ElementViewPresentationList";
    protected static final String ELEMENT_ELEMENT_VIEW_PRESENTATION = "ElementViewPresentation";

    protected static final String ELEMENT_REPORTS_CONFIGURATION = "ReportsConfiguration";
    protected static final String ELEMENT_REPORT_TYPE_LIST = "ReportTypeList";
    protected static final String ELEMENT_REPORT_TYPE = "ReportType";

    /**
     * Signature of the public constructor looked up on a configured provider class when XML data
     * is available: a single `XMLData` argument.
     */
    protected static final Class[] ELEMENT_VIEW_SYSTEM_CONFIG_PROVIDER_CONSTRUCTOR_PARAMETERS =
                new Class[] { XMLData.class };


    /**
     * Built from the whole `ReportViewSystem` element by `initializeViewSystem`.
     */
    private IRPTViewSystemConfigProvider viewSystemProvider;
    /**
     * Parallel to `elementViewSystemClasses`: slot `i` holds the provider configured on the same
     * `ElementViewSystem` element, or null when it names no provider class.
     */
    private IRPTElementViewSystemConfigProvider[] elementViewSystemProviders;
    private Class[] elementViewSystemClasses;
    /**
     * Parallel to `viewSpecClasses`. The name at index `i` maps to the class at index `i`, and the
     * pair is added to both lists together in `initializeViewType`.
     */
    private ArrayList viewTypeNames;
    private ArrayList viewSpecClasses;
    /**
     * Collects presentations from every element view system in document order; view presentations
     * in the next field accumulate the same way.
     */
    private ArrayList elementPresentations;
    private ArrayList viewPresentations;
    /**
     * Replaced wholesale by `initializeReportTypeList`, with one slot per `ReportType` element.
     */
    private IRPTReportType[] reportTypes;


    /**
     * Starts every collection empty before loading, so a file without elements or reports sections
     * still yields zero counts rather than null fields.
     */
    public RPTXmlViewSystemDefaultInitializerConfigProvider(String viewInitializationResurce)
                throws RPTConfigurationException, RPTBadResourceException, RPTBadClassException {
        this.elementViewSystemProviders = new IRPTElementViewSystemConfigProvider[0];
        this.elementViewSystemClasses = new Class[0];
        this.viewTypeNames = new ArrayList(1);
        this.viewSpecClasses = new ArrayList(1);
        this.elementPresentations = new ArrayList(1);
        this.viewPresentations = new ArrayList(1);
        this.reportTypes = new IRPTReportType[0];
        load(viewInitializationResurce);
    }

    public RPTXmlViewSystemDefaultInitializerConfigProvider(XMLData viewInitializationData)
                throws RPTConfigurationException, RPTBadClassException {
        this.elementViewSystemProviders = new IRPTElementViewSystemConfigProvider[0];
        this.elementViewSystemClasses = new Class[0];
        this.viewTypeNames = new ArrayList(1);
        this.viewSpecClasses = new ArrayList(1);
        this.elementPresentations = new ArrayList(1);
        this.viewPresentations = new ArrayList(1);
        this.reportTypes = new IRPTReportType[0];
        load(viewInitializationData);
    }

    /**
     * Resolves the resource into XML data, then runs the same parsing as the `XMLData` overload.
     */
    public void load(String viewInitializationResurce)
                throws RPTConfigurationException, RPTBadResourceException, RPTBadClassException {
        XMLData initXMLData = RPTXmlUtilityFunctions.createXmlDataFromResource(viewInitializationResurce);
        this.load(initXMLData);
    }

    /**
     * The view system provider is built first, then elements, then reports. A missing root element
     * is an error. A missing elements or reports section is skipped silently and leaves the empty
     * defaults in place.
     */
    public void load(XMLData initXMLData)
                throws RPTConfigurationException, RPTBadClassException {
        if (initXMLData == null) {
            throw new RPTConfigurationException("RPTViewSystem");
        }//if
        // The root must be a `ReportViewSystem` element; without one, nothing else is read.
        XMLData rptXmlViewSystemXMLData = initXMLData.getDocumentPart(ELEMENT_REPORT_VIEW_SYSTEM,true);
        if (rptXmlViewSystemXMLData == null) {
            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_REPORT_VIEW_SYSTEM));
        }//if
        this.initializeViewSystem(rptXmlViewSystemXMLData);

        XMLData rptXmlElementsConfiguration =
                    rptXmlViewSystemXMLData.getDocumentPart(ELEMENT_ELEMENTS_CONFIGURATION,true);
        if (rptXmlElementsConfiguration!=null) {
            initializeElementsConfiguration(rptXmlElementsConfiguration);
        }//if
        XMLData rptXmlReportsConfiguration =
                    rptXmlViewSystemXMLData.getDocumentPart(ELEMENT_REPORTS_CONFIGURATION,true);
        if (rptXmlReportsConfiguration!=null) {
            initializeReportsConfiguration(rptXmlReportsConfiguration);
        }
    }

    /**
     * Only the `ElementViewSystemList` child is consulted; without it, the element view system
     * arrays and lists keep their previous contents.
     */
    protected void initializeElementsConfiguration(XMLData rptXmlElementsConfiguration)
                throws RPTConfigurationException, RPTBadClassException {
        XMLData rptXmlElementViewSystemList =
                rptXmlElementsConfiguration.getDocumentPart(ELEMENT_ELEMENT_VIEW_SYSTEM_LIST,true);
        if (rptXmlElementViewSystemList!=null) {
            this.initializeElementViewSystemList(rptXmlElementViewSystemList);
        }//if
    }

    /**
     * Only the `ReportTypeList` child is consulted; without it, `reportTypes` keeps its previous
     * value.
     */
    protected void initializeReportsConfiguration(XMLData rptXmlReportsConfiguration)
                throws RPTConfigurationException, RPTBadClassException {
        XMLData rptXmlReportTypeList =
                    rptXmlReportsConfiguration.getDocumentPart(ELEMENT_REPORT_TYPE_LIST,true);
        if(rptXmlReportTypeList!=null) {
            this.initializeReportTypeList(rptXmlReportTypeList);
        }
    }

    /**
     * Passes the whole root element. The created provider reads only its
     * `queryTypeRegistryResource` attribute.
     */
    protected void initializeViewSystem(XMLData rptXmlViewSystemXMLData) {
        this.viewSystemProvider = new RPTXmlViewSystemConfigProvider(rptXmlViewSystemXMLData);
    }

    /**
     * Reallocates the arrays at the exact element count and replaces the four lists, discarding
     * anything from a previous load. Unlike the other lists, zero entries is allowed here and just
     * leaves zero-length arrays; for example, three `ElementViewSystem` children give arrays of
     * length 3 and list capacity 6.
     */
    protected void initializeElementViewSystemList(XMLData rptXmlElementViewSystemList)
                throws RPTConfigurationException, RPTBadClassException {
        ISizedIterator rptXmlElementViewSystems = rptXmlElementViewSystemList.getDocumentPartsByTagName(ELEMENT_ELEMENT_VIEW_SYSTEM);
        int rptXmlElementViewSystemCount = rptXmlElementViewSystems.size();
        this.elementViewSystemClasses = new Class[rptXmlElementViewSystemCount];
        this.elementViewSystemProviders = new IRPTElementViewSystemConfigProvider[rptXmlElementViewSystemCount];
        this.viewTypeNames = new ArrayList(rptXmlElementViewSystemCount*2);
        this.viewSpecClasses = new ArrayList(rptXmlElementViewSystemCount*2);
        this.elementPresentations = new ArrayList(rptXmlElementViewSystemCount*2);
        this.viewPresentations = new ArrayList(rptXmlElementViewSystemCount*2);
        for(int i = 0;i<rptXmlElementViewSystemCount;i++) {
            // Passing `i` keeps the class and provider for the same XML element at the same index
            // in both arrays.
            this.initializeElementViewSystem((XMLData)rptXmlElementViewSystems.next(),i);
        }//for
    }

    /**
     * `systemClass` is required and `configProviderClass` is optional, giving a null provider slot
     * when absent. View types are read before view presentations so that `findViewSpecClass` can
     * resolve presentations naming types declared in the same element.
     */
    protected void initializeElementViewSystem(XMLData rptXmlElementViewSystem, int index)
                throws RPTConfigurationException, RPTBadClassException {
        String elementViewSystemClassName =
                    rptXmlElementViewSystem.getAttributeStringValue(ATTRIBUTE_ELEMENT_VIEW_SYSTEM_CLASS_NAME,null);
        if (elementViewSystemClassName == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_ELEMENT_VIEW_SYSTEM_CLASS_NAME,ELEMENT_ELEMENT_VIEW_SYSTEM));
        } //if
        String elementViewSystemConfigProviderClassName =
                rptXmlElementViewSystem.
                getAttributeStringValue(ATTRIBUTE_ELEMENT_VIEW_CONFIG_PROVIDER_CLASS_NAME,null);
        // An unknown class name fails here, before any provider is instantiated for this element.
        this.elementViewSystemClasses[index] = createClass(elementViewSystemClassName);
        this.elementViewSystemProviders[index] = createElementViewSystemProvider(elementViewSystemConfigProviderClassName,rptXmlElementViewSystem);
        XMLData rptXmlElementViewTypeList =
                rptXmlElementViewSystem.getDocumentPart(ELEMENT_ELEMENT_VIEW_TYPE_LIST,true);
        if (rptXmlElementViewTypeList!=null) {
            this.initializeViewTypeList(rptXmlElementViewTypeList);
        }//if
        XMLData rptXmlElementPresentationList =
                rptXmlElementViewSystem.getDocumentPart(ELEMENT_ELEMENT_PRESENTATION_LIST,true);
        if (rptXmlElementPresentationList!=null) {
            this.initializePresentationList(rptXmlElementPresentationList);
        }//if
        XMLData rptXmlElementViewPresentationList =
                rptXmlElementViewSystem.getDocumentPart(ELEMENT_ELEMENT_VIEW_PRESENTATION_LIST,true);
        if (rptXmlElementViewPresentationList!=null) {
            this.initializeViewPresentationList(rptXmlElementViewPresentationList);
        }//if
    }

    /**
     * A present but empty `ElementViewTypeList` is a configuration error rather than a no-op.
     */
    protected void initializeViewTypeList(XMLData rptXmlElementViewTypeList)
                throws RPTConfigurationException, RPTBadClassException {
        ISizedIterator rptXmlElementViewTypes = rptXmlElementViewTypeList.getDocumentPartsByTagName(ELEMENT_ELEMENT_VIEW_TYPE);
        int rptXmlElementViewTypeCount = rptXmlElementViewTypes.size();
        if (rptXmlElementViewTypeCount<=0) {
            throw new RPTConfigurationException(new XMLException(ELEMENT_ELEMENT_VIEW_TYPE));
        }
        for (int i = 0; i<rptXmlElementViewTypeCount;i++) {
            this.initializeViewType((XMLData)rptXmlElementViewTypes.next());
        }//for
    }

    /**
     * Both attributes are required, and the class must implement `IRPTViewSpec`. A repeated view
     * type name is appended again; lookups by name still find only the first occurrence.
     */
    protected void initializeViewType(XMLData rptXmlElementViewType)
                throws RPTConfigurationException, RPTBadClassException {
        String elementViewType =
                rptXmlElementViewType.getAttributeStringValue(ATTRIBUTE_ELEMENT_VIEW_TYPE,null);
        if (elementViewType == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_ELEMENT_VIEW_TYPE,ELEMENT_ELEMENT_VIEW_TYPE));
        }
        String viewSpecClassName = rptXmlElementViewType.
                    getAttributeStringValue(ATTRIBUTE_ELEMENT_VIEW_SPEC_CLASS_NAME,null);
        if (viewSpecClassName == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_ELEMENT_VIEW_SPEC_CLASS_NAME,ELEMENT_ELEMENT_VIEW_TYPE));
        } //if
        Class viewSpecClass = createClass(viewSpecClassName);
        if(!IRPTViewSpec.class.isAssignableFrom(viewSpecClass)) {
            throw new RPTBadClassException(IRPTViewSpec.class.getName(), viewSpecClassName);
        }
        // Appends to both lists under one lock so that a reader synchronising on `viewTypeNames`
        // never sees a name without its class at the same index.
        synchronized(this.viewTypeNames) {
            this.viewTypeNames.add(elementViewType);
            this.viewSpecClasses.add(viewSpecClass);
        }
    }

    /**
     * A present but empty list is rejected; otherwise each `ElementPresentation` child adds one
     * entry.
     */
    protected void initializePresentationList(XMLData rptXmlElementPresentationList)
                throws RPTConfigurationException {
        ISizedIterator rptXmlElementPresentations = rptXmlElementPresentationList.getDocumentPartsByTagName(ELEMENT_ELEMENT_PRESENTATION);
        int rptXmlElementPresentationCount = rptXmlElementPresentations.size();
        if (rptXmlElementPresentationCount<=0) {
            throw new RPTConfigurationException(new XMLException(ELEMENT_ELEMENT_PRESENTATION_LIST));
        }
        for (int i = 0; i<rptXmlElementPresentationCount;i++) {
            this.initializePresentation((XMLData)rptXmlElementPresentations.next());
        }//for
    }

    /**
     * The element type must already be registered in `RPTElementTypeRegistry`, and a name is
     * required. The description defaults to an empty string, and the icon may end up null if no
     * resource is given or it cannot be loaded.
     */
    protected void initializePresentation(XMLData rptXmlPresentation)
                throws RPTConfigurationException {
        String elementType =
                rptXmlPresentation.getAttributeStringValue(ATTRIBUTE_ELEMENT_TYPE,null);
        if (elementType == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_ELEMENT_TYPE,ELEMENT_ELEMENT_PRESENTATION));
        }
        // A type name the registry does not know is reported with the offending value in the
        // exception.
        Class elementSpecClass = RPTElementTypeRegistry.getInstance().getElementSpecClass(elementType);
        if (elementSpecClass == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_ELEMENT_TYPE, ELEMENT_ELEMENT_PRESENTATION, elementType));
        }
        String presentationName =
                rptXmlPresentation.getAttributeStringValue(ATTRIBUTE_NAME,null);
        if (presentationName == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_NAME,ELEMENT_ELEMENT_PRESENTATION));
        }
        String presentationDescription =
                rptXmlPresentation.getAttributeStringValue(ATTRIBUTE_DESCRIPTION,"");
        String iconResource =
                rptXmlPresentation.getAttributeStringValue(ATTRIBUTE_ICON_RESOURCE,null);
        Icon icon = createIcon(iconResource);
        elementPresentations.add(
            new RPTElementPresentation(elementSpecClass,presentationName,presentationDescription,icon));
    }

    protected void initializeViewPresentationList(XMLData rptXmlElementViewPresentationList)
                throws RPTConfigurationException {
        ISizedIterator rptXmlElementViewPresentations = rptXmlElementViewPresentationList.getDocumentPartsByTagName(ELEMENT_ELEMENT_VIEW_PRESENTATION);
        int rptXmlElementViewPresentationCount = rptXmlElementViewPresentations.size();
        if (rptXmlElementViewPresentationCount<=0) {
            throw new RPTConfigurationException(new XMLException(ELEMENT_ELEMENT_VIEW_PRESENTATION_LIST));
        }
        for (int i = 0; i<rptXmlElementViewPresentationCount;i++) {
            this.initializeViewPresentation((XMLData)rptXmlElementViewPresentations.next());
        }//for
    }

    /**
     * The view type must have been registered by an earlier `ElementViewType`, in this or a
     * previous element view system, or the presentation is rejected.
     */
    protected void initializeViewPresentation(XMLData rptXmlViewPresentation)
                throws RPTConfigurationException {
        String elementViewType =
                rptXmlViewPresentation.getAttributeStringValue(ATTRIBUTE_ELEMENT_VIEW_TYPE,null);
        if (elementViewType == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_ELEMENT_VIEW_TYPE, ELEMENT_ELEMENT_VIEW_PRESENTATION));
        }
        // Looks the name up in the view types collected so far rather than in a global registry.
        Class viewSpecClass = this.findViewSpecClass(elementViewType);
        if (viewSpecClass == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_ELEMENT_VIEW_TYPE, ELEMENT_ELEMENT_VIEW_PRESENTATION, elementViewType));
        }
        String presentationName =
                rptXmlViewPresentation.getAttributeStringValue(ATTRIBUTE_NAME,null);
        if (presentationName == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_NAME,ELEMENT_ELEMENT_VIEW_PRESENTATION));
        }
        String presentationDescription =
                rptXmlViewPresentation.getAttributeStringValue(ATTRIBUTE_DESCRIPTION,"");
        String iconResource =
                rptXmlViewPresentation.getAttributeStringValue(ATTRIBUTE_ICON_RESOURCE,null);
        Icon icon = createIcon(iconResource);
        viewPresentations.add(
            new RPTViewPresentation(viewSpecClass, presentationName, presentationDescription, icon));
    }

    /**
     * Sizes `reportTypes` to exactly the number of `ReportType` children; an empty list is an
     * error. Each child fills its own slot by index.
     */
    protected void initializeReportTypeList(XMLData rptXmlReportTypeList)
                throws RPTConfigurationException, RPTBadClassException {
        ISizedIterator rptXmlReportTypes = rptXmlReportTypeList.getDocumentPartsByTagName(ELEMENT_REPORT_TYPE);
        int rptXmlReportTypeCount = rptXmlReportTypes.size();
        if (rptXmlReportTypeCount<=0) {
            throw new RPTConfigurationException(new XMLException(ELEMENT_REPORT_TYPE_LIST));
        }
        this.reportTypes = new IRPTReportType[rptXmlReportTypeCount];
        for (int i = 0; i<rptXmlReportTypeCount;i++) {
            this.initializeReportType((XMLData)rptXmlReportTypes.next(),i);
        }//for

    }

    /**
     * Name is required, description defaults to an empty string, and the icon is optional. The
     * spec itself comes from the element's text content.
     */
    protected void initializeReportType(XMLData rptXmlReportType, int index)
                throws RPTConfigurationException, RPTBadClassException {
        String reportTypeName =
                rptXmlReportType.getAttributeStringValue(ATTRIBUTE_NAME,null);
        if (reportTypeName == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_NAME,ELEMENT_REPORT_TYPE));
        }
        String reportTypeDescription =
                rptXmlReportType.getAttributeStringValue(ATTRIBUTE_DESCRIPTION,"");
        String iconResource =
                rptXmlReportType.getAttributeStringValue(ATTRIBUTE_ICON_RESOURCE,null);
        Icon reportTypeIcon = createIcon(iconResource);
        IRPTReportSpec reportSpec = createReportSpec(rptXmlReportType);
        this.reportTypes[index] =
                new RPTReportType(reportTypeName, reportTypeDescription,reportTypeIcon,reportSpec);
    }

    /**
     * The element's text is parsed by the global string-to-spec converter registry, and the result
     * must be an `IRPTReportSpec`. A conversion failure becomes `RPTConfigurationException`; a
     * spec of another kind becomes `RPTBadClassException` naming both classes.
     */
    protected IRPTReportSpec createReportSpec(XMLData rptXmlReportType)
                throws RPTConfigurationException, RPTBadClassException {
        IRPTReportSpec reportSpec = null;
        try {
            IRPTElementSpec elementSpec = RPTElementSpecToStringConverterRegistry.getInstance().
                    convertStringToRPTElementSpec(rptXmlReportType.stringValue());
            if (elementSpec instanceof IRPTReportSpec) {
                reportSpec = (IRPTReportSpec) elementSpec;
            }
            else {
                throw new RPTBadClassException(IRPTReportSpec.class.getName(), elementSpec.getClass().getName());
            }
        }
        catch(RPTCannotConvertSpecException exc){
            throw new RPTConfigurationException(exc);
        }
        return reportSpec;
    }

    /**
     * Reads the `elementType` attribute and maps it through `RPTElementTypeRegistry`, failing with
     * `RPTConfigurationException` if the attribute is missing or the type is not registered.
     */
    protected Class extractElementSpecClass(XMLData rptXmlReportType)
                throws RPTConfigurationException {
        String elementType = rptXmlReportType.
                    getAttributeStringValue(ATTRIBUTE_ELEMENT_TYPE,null);
        if (elementType == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_ELEMENT_TYPE,ELEMENT_REPORT_TYPE));
        }
        Class reportElementSpecClass = RPTElementTypeRegistry.getInstance().getElementSpecClass(elementType);
        if(reportElementSpecClass == null) {
            throw new RPTConfigurationException(new XMLException(ATTRIBUTE_ELEMENT_TYPE, ELEMENT_REPORT_TYPE, elementType));
        }
        return reportElementSpecClass;
    }

    /**
     * Loads the class by name with `Class.forName`. A missing class becomes
     * `RPTConfigurationException` wrapping `RPTBadClassException`.
     */
    protected Class createClass(String className)
                throws RPTConfigurationException {
        Class createdClass = null;
        try {
            createdClass = Class.forName(className);
        }// try
        catch(ClassNotFoundException cnfe) {
            throw new RPTConfigurationException(new RPTBadClassException(cnfe));
        }
        return createdClass;
    }

    /**
     * A null class name yields a null provider. Otherwise the class must implement
     * `IRPTElementViewSystemConfigProvider`. With XML data it is built through its public
     * one-argument `XMLData` constructor, and without data through its no-argument constructor.
     * Reflection failures become `RPTBadClassException`. The only shown caller passes the element
     * it has already read, so the `XMLData` path is the one taken.
     */
    protected IRPTElementViewSystemConfigProvider createElementViewSystemProvider(String elementViewSystemConfigProviderClass, XMLData elementViewSystemXmlData)
                throws RPTConfigurationException, RPTBadClassException{
        IRPTElementViewSystemConfigProvider elementViewSystemProvider = null;
        if(elementViewSystemConfigProviderClass!=null) {
            Class elementViewSystemProviderClass = this.createClass(elementViewSystemConfigProviderClass);
            if(IRPTElementViewSystemConfigProvider.class.isAssignableFrom(elementViewSystemProviderClass)) {
                if(elementViewSystemXmlData!=null) {
                    try {
                        Constructor constructor =
                            elementViewSystemProviderClass.getConstructor(
                                    ELEMENT_VIEW_SYSTEM_CONFIG_PROVIDER_CONSTRUCTOR_PARAMETERS);
                        elementViewSystemProvider =
                            (IRPTElementViewSystemConfigProvider)constructor.newInstance(
                                    new Object[] {elementViewSystemXmlData});
                    }
                    catch (NoSuchMethodException exc) {
                        throw new RPTBadClassException(exc);
                    }
                    catch (InvocationTargetException exc) {
                        // Unwraps the constructor's own failure. Unchecked exceptions and
                        // `RPTConfigurationException` pass through unchanged; any other cause is
                        // wrapped together with the reflection exception.
                        Throwable throwable = exc.getTargetException();
                        if (throwable instanceof RuntimeException) {
                            throw (RuntimeException)throwable;
                        }
                        if (throwable instanceof RPTConfigurationException) {
                            throw (RPTConfigurationException) throwable;
                        }
                        throw new RPTBadClassException(exc);
                    }
                    catch (IllegalAccessException exc) {
                        throw new RPTBadClassException(exc);
                    }
                    catch (InstantiationException exc) {
                        throw new RPTBadClassException(exc);
                    }
                }
                else{
                    try {
                        elementViewSystemProvider =
                            (IRPTElementViewSystemConfigProvider)elementViewSystemProviderClass.newInstance();
                    }
                    catch (IllegalAccessException exc) {
                        throw new RPTBadClassException(exc);
                    }
                    catch (InstantiationException exc) {
                        throw new RPTBadClassException(exc);
                    }
                }//if
            } //if
            else {
                throw new RPTBadClassException(
                        IRPTElementViewSystemConfigProvider.class.getName(),
                        elementViewSystemConfigProviderClass);
            }
        }
        return elementViewSystemProvider;
    }

    /**
     * A null resource name gives a null icon. A load failure is logged and also gives null, so a
     * bad icon never aborts loading.
     */
    protected Icon createIcon(String iconResource)
                throws RPTConfigurationException {
        ImageIcon icon = null;
        try {
            icon = iconResource!=null?new ImageIcon(ResourceLoader.load(iconResource)):null;
        }
        catch(ResourceLoaderException rle) {
            GlobalSystem.getLogFacility().error().write(2,rle);
        }
        return icon;
    }


    /**
     * Linear search by `equals` over the registered names, returning the class at the first
     * matching index, or null. For example, with names `["table", "chart"]`, `"chart"` gives index
     * 1 and so `viewSpecClasses.get(1)`.
     */
    private Class findViewSpecClass(String elementViewType) {
        Class foundViewSpecClass = null;
        int viewSpecClassIndex = this.viewTypeNames.indexOf(elementViewType);
        if (viewSpecClassIndex>=0) {
            foundViewSpecClass = (Class)this.viewSpecClasses.get(viewSpecClassIndex);
        }
        return foundViewSpecClass;
    }

    public IRPTViewSystemConfigProvider getViewSystemProvider() {
        return this.viewSystemProvider;
    }

    /**
     * Equals the number of `ElementViewSystem` elements read, and bounds the indexes of both
     * element view system getters.
     */
    public int getElementViewSystemCount() {
        return this.elementViewSystemClasses.length;
    }

    /**
     * An index outside `0..getElementViewSystemCount()-1` throws `ArrayIndexOutOfBoundsException`.
     */
    public Class getElementViewSystemClassAt(int index) {
        return this.elementViewSystemClasses[index];
    }

    public IRPTElementViewSystemConfigProvider getElementViewSystemProviderAt(int index) {
        return this.elementViewSystemProviders[index];
    }

    /**
     * Counts every registered view type, duplicates included; it is the bound for both view type
     * getters.
     */
    public int getElementViewTypeCount() {
        return this.viewTypeNames.size();
    }

    public String getElementViewTypeAt(int index) {
        return (String)this.viewTypeNames.get(index);
    }

    public Class getElementViewSpecClassAt(int index) {
        return (Class)this.viewSpecClasses.get(index);
    }

    public int getElementPresentationCount() {
        return this.elementPresentations.size();
    }

    public IRPTElementPresentation getElementPresentationAt(int index) {
        return (IRPTElementPresentation)this.elementPresentations.get(index);
    }

    public int getViewPresentationCount() {
        return this.viewPresentations.size();
    }

    public IRPTViewPresentation getViewPresentationAt(int index) {
        return (IRPTViewPresentation)this.viewPresentations.get(index);
    }

    /**
     * Zero until a `ReportTypeList` has been read; it bounds `getReportTypeAt`.
     */
    public int getReportTypeCount() {
        return this.reportTypes.length;
    }

    public IRPTReportType getReportTypeAt(int index) {
        return this.reportTypes[index];
    }

}
