/*
 * Builds the configuration used to start a report system from two XML documents: the ReportSystem
 * section of a system document and a managers document, which is handed whole to an
 * RPTXmlSystemConfigProvider. The resource-name constructors load both documents as XMLData and
 * join the XMLData constructor in intitialize. That method optionally loads report-parameter
 * metadata, creates the system provider, and then, if an ElementsConfiguration section exists,
 * loads each element system class and its optional config provider by reflection. It also collects
 * element type names paired with IRPTElementSpec classes, and the index getters read these
 * parallel arrays and lists once construction has finished.
 */
package com.zalrizo.report.system.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.distribution.domain.RPTAssistantRegistrationException;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.IRPTSystemConfigProvider;
import com.zalrizo.report.system.IRPTSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * XML configuration provider for system initializer component.
 * Provider for the system initializer that takes its configuration from two xml documents.
 * Parameters and class paths for the element system providers and the list of types with the corresponding classes for IRPTElementSpec are retrieved from the system configuration document.
 * Parameters and class paths for the system managers are retrieved from the managers configuration document.
 * Both documents can be found by resource name or provided as XMLData.
 */
public class RPTXmlSystemDefaultInitializerConfigProvider  implements IRPTSystemDefaultInitializerConfigProvider  {

    /* XML tags and attributes for system parameters */

    protected static final String ELEMENT_REPORT_SYSTEM           = "ReportSystem";
    
    protected static final String ELEMENT_ELEMENTS_CONFIGURATION  = "ElementsConfiguration";
    
    protected static final String ELEMENT_ELEMENT_SYSTEM_LIST     = "ElementSystemList";
    protected static final String ELEMENT_ELEMENT_SYSTEM          = "ElementSystem";
    
        /**
         * Attributes read from each ElementSystem element. A missing systemClass raises a
         * configuration error. A missing configProviderClass makes createElementSystemProvider
         * return null for that system's slot.
         */
        protected static final String ATTRIBUTE_ELEMENT_SYSTEM_CLASS_NAME  
                                                                  = "systemClass";        // required
        protected static final String ATTRIBUTE_ELEMENT_CONFIG_PROVIDER_CLASS_NAME  
                                                                  = "configProviderClass"; // optional

    /**
     * An ElementTypeList may sit directly under ElementsConfiguration and also inside each
     * ElementSystem. Every ElementType found in either place is appended to the same two lists.
     */
    protected static final String ELEMENT_ELEMENT_TYPE_LIST       = "ElementTypeList";
    protected static final String ELEMENT_ELEMENT_TYPE            = "ElementType";
        protected static final String ATTRIBUTE_ELEMENT_TYPE         = "type";            // required
        protected static final String ATTRIBUTE_ELEMENT_SPEC_CLASS_NAME
                                                                  = "specClass";            // required
   /**
    * Attribute of the ReportSystem element naming a fields-metadata resource. When it is absent,
    * getReportParametersMetaData returns null.
    */
   protected static final String REPORT_PARAMS_METADATA_RESOURCE = "reportParamsMetaDataResource";
   
   /* Array of constructor parameters for element system providers */
    protected static final Class[] ELEMENT_SYSTEM_CONFIG_PROVIDER_CONSTRUCTOR_PARAMETERS =
        new Class[]{ XMLData.class };
        
   /* Initialised values */
   
    private IRPTSystemConfigProvider systemProvider_;
    
    /* Start of arrays of element system classes, providers, element types, spec classes */
    
    private IRPTElementSystemConfigProvider[] elementSystemProviders_;
    /**
     * Parallel arrays indexed by the position of each ElementSystem in document order. A provider
     * slot is null when its system declares no configProviderClass.
     */
    private Class[] elementSystemClasses_;
    
    /**
     * Parallel lists: the type name at index i pairs with the spec class at index i. Both lists
     * are created only in initializeElementProviders.
     */
    private ArrayList elementTypes_;
    private ArrayList elementSpecClasses_;
    
    private IMetaData reportParametersMetaData_;;

    /**
     * Does initialization of the environment for ReportServer instantiation from the following resources:
     * @param systemConfigurationResource - RPT system configuration XML resource 
     * @param managersConfigurationResource - RPT manager configuration XML resource
     * @throws RPTConfigurationException - RPT system configuration problem occurred 
     */    
    public RPTXmlSystemDefaultInitializerConfigProvider( 
        String systemConfigurationResource,
        String managersConfigurationResource )
        throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException, 
            RPTAccessException, RPTAssistantRegistrationException {
        // Both resources are loaded before any parsing, so a bad managers resource fails before
        // the system document is examined.
        XMLData systemConfiguration = RPTXmlUtilityFunctions.createXmlDataFromResource( 
            systemConfigurationResource );
        XMLData managersConfiguration = RPTXmlUtilityFunctions.createXmlDataFromResource( 
            managersConfigurationResource );
        intitialize( systemConfiguration, managersConfiguration );
    }
    
    /**
     * Does initialization of the environment for ReportServer instantiation from the following resources:
     * @param systemConfigurationResource - RPT system configuration XML resource 
     * @param managersConfigurationResource - RPT manager configuration XML resource
     * @param fastServerConfigurationResource - fast server configuration XML resource, may be null;
     * this report system holds no fast server, so it is not read
     * @throws RPTConfigurationException - RPT system configuration problem occurred 
     */    
    public RPTXmlSystemDefaultInitializerConfigProvider( 
        String systemConfigurationResource,
        String managersConfigurationResource,
        String fastServerConfigurationResource )
        throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException, 
            RPTAccessException, RPTAssistantRegistrationException {
        // The third resource is not read; construction is the same as with the two-argument
        // constructor.
        this( systemConfigurationResource, managersConfigurationResource );
    }
    
    /** 
     * Does initialization of the environment for ReportEngine instantiation from the following resources:
     * @param data - system configuration XML data
     * @param managersData - RPT manager configuration XML data
     * @throws RPTConfigurationException - RPT system configuration problem occurred
     */    
    public RPTXmlSystemDefaultInitializerConfigProvider( XMLData data, XMLData managersData )
        throws RPTConfigurationException, RPTBadClassException, RPTAccessException, 
            RPTAssistantRegistrationException {
        intitialize( data, managersData );
    }

    protected void intitialize( XMLData data, XMLData managersData ) throws RPTConfigurationException, RPTBadClassException,
            RPTAccessException, RPTAssistantRegistrationException {
        // Only the system document is checked for null here. managersData goes straight to
        // RPTXmlSystemConfigProvider.
        if( data == null )
            throw new RPTConfigurationException( 
                XMLException.createElementNotFound( "Report System Section" ) );
        // A document without a ReportSystem section is rejected with a configuration exception
        // naming that tag.
        XMLData reportSystemData = data.getDocumentPart( ELEMENT_REPORT_SYSTEM, true );
        if( reportSystemData == null )
            throw new RPTConfigurationException( new XMLException( ELEMENT_REPORT_SYSTEM ) );
            
        // The null default signals that the attribute is absent, in which case
        // reportParametersMetaData_ stays null.
        String paramsMetaDataResource = reportSystemData.getAttributeStringValue(REPORT_PARAMS_METADATA_RESOURCE, null);
        if (paramsMetaDataResource != null) {
            try
            {
                // The returned metadata is cast to IEditableFieldsMetaData so it can be given a
                // display name. Parse problems reported as XMLBadDataException are rethrown
                // wrapped in RPTConfigurationException.
                reportParametersMetaData_ =  new XMLBaseFieldsMetaData(paramsMetaDataResource).getFieldsMetaData();
                ((IEditableFieldsMetaData)reportParametersMetaData_).setName("Report parameters metadata");
            }
            catch (XMLBadDataException ex) { throw new RPTConfigurationException(ex); }
        }
    
        // The system provider is built before any element class is loaded, so a managers
        // configuration error stops initialization first.
        initializeSystemProvider( managersData );
        XMLData elementsConfiguration = reportSystemData.getDocumentPart( ELEMENT_ELEMENTS_CONFIGURATION );
        // ElementsConfiguration is optional. Without it, the element arrays and lists are never
        // assigned.
        if( elementsConfiguration != null )
            initializeElementsConfiguration( elementsConfiguration );
    }
    
    /**
     * Does initialization of the environment for ReportServer instantiation from the following resources
     * @param data - XML data with manager providers classes' configurations
     * @throws RPTConfigurationException - RPT system configuration problem occurred 
     */    
    protected void initializeSystemProvider(
        XMLData data    ) throws RPTConfigurationException, RPTAccessException,
            RPTAssistantRegistrationException {
        systemProvider_ = new RPTXmlSystemConfigProvider( data );
    }

    /**
     * Obtains information about element systems' make-up
     * @param data - XML data with element system information
     * @throws RPTConfigurationException - RPT system configuration exception
     * @throws RPTBadClassException 
     */
    protected void initializeElementsConfiguration(
        XMLData data    ) throws RPTConfigurationException, RPTBadClassException {
        XMLData elementSystemList = data.getDocumentPart( ELEMENT_ELEMENT_SYSTEM_LIST );
        if( elementSystemList == null )
            throw new RPTConfigurationException( XMLException.createElementNotFound( 
                ELEMENT_ELEMENT_SYSTEM_LIST ) );
        // Runs before the call below because it allocates elementTypes_ and elementSpecClasses_.
        // Adding types from the top-level list first would find those lists unset.
        initializeElementProviders( elementSystemList );

        // Types listed directly under ElementsConfiguration are appended after all per-system
        // types. For example, system A with types t1 and t2, system B with t3, and a top-level t4
        // give elementTypes_ = [t1, t2, t3, t4].
        extractElementTypes( data );
    }
    
    protected void initializeElementProviders( XMLData data ) throws RPTConfigurationException,
            RPTBadClassException {
        // The iterator's size fixes the array lengths, so the loop below calls next() exactly that
        // many times.
        ISizedIterator systems = data.getDocumentPartsByTagName( ELEMENT_ELEMENT_SYSTEM );
        int count = systems.size();
        elementSystemClasses_ = new Class[count];
        elementSystemProviders_ = new IRPTElementSystemConfigProvider[count];
        // The 2 * count capacity is only an initial size. The lists still grow if a system
        // declares more types.
        elementSpecClasses_ = new ArrayList( 2 * count );
        elementTypes_ = new ArrayList( 2 * count );
        for( int i = 0; i < count; i++ ) {
            XMLData systemData = (XMLData)systems.next();
            String systemClassName = systemData.getAttributeStringValue( 
                ATTRIBUTE_ELEMENT_SYSTEM_CLASS_NAME, null );
            if( systemClassName == null )
                throw new RPTConfigurationException( new XMLException( 
                    ATTRIBUTE_ELEMENT_SYSTEM_CLASS_NAME, 
                    ELEMENT_ELEMENT_SYSTEM ) );
            String configProviderClassName = systemData.getAttributeStringValue( 
                ATTRIBUTE_ELEMENT_CONFIG_PROVIDER_CLASS_NAME, null );
            
            // The system class is only loaded, not checked against any interface, unlike provider
            // and spec classes.
            elementSystemClasses_[i] = createClass( systemClassName );
            // The ElementSystem element itself is passed as the provider's construction data.
            elementSystemProviders_[i] = createElementSystemProvider( 
                configProviderClassName, systemData );
            
            // Each system's own type list is read as soon as that system is processed, which keeps
            // its types in document order.
            extractElementTypes( systemData );
        }
    }

    protected void extractElementTypes( XMLData data ) throws RPTConfigurationException,
            RPTBadClassException {
        // A missing list is allowed. A present list must contain at least one ElementType.
        XMLData elementTypeListData = data.getDocumentPart( ELEMENT_ELEMENT_TYPE_LIST, false );
        if( elementTypeListData != null ) {
            ISizedIterator elementTypes = elementTypeListData.getDocumentPartsByTagName( 
                ELEMENT_ELEMENT_TYPE );

            int count = elementTypes.size();
            // An empty ElementTypeList is treated as a configuration error rather than skipped.
            if( count <= 0 )
                throw new RPTConfigurationException( new XMLException( ELEMENT_ELEMENT_TYPE ) );
            
            while( elementTypes.hasNext() ) {
                XMLData elementTypeData = (XMLData)elementTypes.next();
                initializeElementType( elementTypeData );
            }
        }
    }
    
    protected void initializeElementType( XMLData data ) throws RPTConfigurationException,
            RPTBadClassException {
        String elementType = data.getAttributeStringValue( ATTRIBUTE_ELEMENT_TYPE, null );
        if( elementType == null )
            throw new RPTConfigurationException( 
                new XMLException( ATTRIBUTE_ELEMENT_TYPE, ELEMENT_ELEMENT_TYPE ) );
        String className = data.getAttributeStringValue( ATTRIBUTE_ELEMENT_SPEC_CLASS_NAME, null );
        if( className == null )
            throw new RPTConfigurationException( 
                new XMLException( ATTRIBUTE_ELEMENT_SPEC_CLASS_NAME, ELEMENT_ELEMENT_TYPE ) );
        // The spec class must implement IRPTElementSpec; otherwise RPTBadClassException names both
        // the interface and the class.
        Class specClass = createClass( className );
        if( !IRPTElementSpec.class.isAssignableFrom( specClass ) )
            throw new RPTBadClassException( IRPTElementSpec.class.getName(), className );
        // Both entries are added under one lock on elementTypes_, so the pair is appended
        // together. A repeated type name is not detected and simply adds a second pair.
        synchronized( elementTypes_ ) {
            elementTypes_.add( elementType );
            elementSpecClasses_.add( specClass );
        }
    }
    
    protected Class createClass( String className ) throws RPTBadClassException {
        Class result = null;
        try {
            // Class.forName(String) loads with the class loader of this class and runs static
            // initialization.
            result = Class.forName( className );
        } catch( ClassNotFoundException e ) {
            // Only ClassNotFoundException is wrapped. Errors thrown while linking or initializing
            // the class propagate unchanged.
            throw new RPTBadClassException( e );
        }
        return result;
    }
    
    protected IRPTElementSystemConfigProvider createElementSystemProvider( String className, 
        XMLData providerData  ) throws RPTConfigurationException, RPTBadClassException {
        IRPTElementSystemConfigProvider provider = null;
        // With no class name, the method returns null without loading anything.
        if( className != null ) {
            Class providerClass = createClass( className );
            if( !IRPTElementSystemConfigProvider.class.isAssignableFrom( providerClass ) )
                throw new RPTBadClassException( IRPTElementSystemConfigProvider.class.getName(), 
                    className );
            // With data, the class needs a public constructor taking exactly one XMLData, because
            // getConstructor finds only public constructors.
            if( providerData != null ) {
                Constructor constructor = null;
                try {
                    constructor = providerClass.getConstructor( 
                        ELEMENT_SYSTEM_CONFIG_PROVIDER_CONSTRUCTOR_PARAMETERS );
                    provider = (IRPTElementSystemConfigProvider) 
                        constructor.newInstance( providerData );
                } catch( NoSuchMethodException  e ) {
                    throw new RPTBadClassException( e );
                } catch( InvocationTargetException e ) {
                    // The constructor's own failure is unwrapped. Runtime exceptions and
                    // RPTConfigurationException reach the caller unchanged, and any other checked
                    // exception becomes RPTBadClassException.
                    Throwable targetExc = e.getTargetException();
                    if( targetExc instanceof RuntimeException )
                        throw (RuntimeException)targetExc;
                    else if( targetExc instanceof RPTConfigurationException )
                        throw (RPTConfigurationException)targetExc;
                    throw new RPTBadClassException( e );
                } catch( IllegalAccessException e ) {
                    throw new RPTBadClassException( e );
                } catch( InstantiationException e ) {
                    throw new RPTBadClassException( e );
                }
                
                
            } else {
                // Without data, Class.newInstance needs an accessible no-argument constructor.
                // Access and instantiation failures are wrapped as RPTBadClassException.
                try {
                    provider = (IRPTElementSystemConfigProvider) providerClass.newInstance();
                } catch( IllegalAccessException e ) {
                    throw new RPTBadClassException( e );
                } catch( InstantiationException e ) {
                    throw new RPTBadClassException( e );
                }
            }
        }
        return provider;
    }
    
    public IRPTSystemConfigProvider getSystemProvider() {
        return systemProvider_;
    }

    public int getElementSystemCount() {
        // The count comes from the element system array, whose length matches the number of
        // ElementSystem elements read.
        return elementSystemClasses_.length;
    }

    public Class getElementSystemClassAt( int index ) {
        return elementSystemClasses_[index];
    }

    public IRPTElementSystemConfigProvider getElementSystemProviderAt( int index ) {
        // The result may be null for a system declared without configProviderClass.
        return elementSystemProviders_[index];
    }

    public int getElementTypeCount() {
        // Counts every collected pair, from per-system lists and the top-level list, including
        // repeated type names.
        return elementTypes_.size();
    }

    public Class getElementSpecClassAt( int index ) {
        // The index pairs with getElementTypeAt, because both lists are appended together.
        return (Class)elementSpecClasses_.get( index );
    }

    public String getElementTypeAt( int index ) {
        return (String)elementTypes_.get( index );
    }
    
    public IMetaData getReportParametersMetaData()
    {
        return reportParametersMetaData_;
    }
}
