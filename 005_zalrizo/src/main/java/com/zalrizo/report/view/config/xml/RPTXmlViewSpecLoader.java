/*
 * Loads report view specifications from XML resources and saves them back. Loading finds the
 * ReportView element, either at the root or through an Include document resolved with
 * RPTNamedXMLIncludeResolver, maps its viewType attribute to a class via RPTViewTypeRegistry, and
 * passes the element to the RPTViewSpecToStringConverterRegistry singleton, which must already be
 * initialized or getInstance throws IllegalStateException. Saving turns the spec into XML, wraps
 * it in an Include document when the spec has an include name and the parameters supply a resource
 * saver, writes it, and fires a saved event. The includeContext field is instance state shared
 * between the loader-based load and createViewSpec. A static initializer installs a read-only save
 * error handler when the class is first initialized.
 */
package com.zalrizo.report.view.config.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.config.RPTResourceIONotifier;
import com.zalrizo.report.util.RPTNamedXMLIncludeResolver;
import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.IRPTViewSpecLoader;
import com.zalrizo.report.view.config.IRPTViewSpecResourcesInfo;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.config.RPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTViewSpecIOEvent;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.framework.VSDIFrame;

import javax.swing.JOptionPane;

/**
 * View Spec loader that uses XML-based storage.
 */
public class RPTXmlViewSpecLoader implements IRPTViewSpecLoader<XMLData>
{
    /**
     * Report view root element tag
     */
    public static final String REPORT_VIEW_ELEMENT_TAG = "ReportView";
    /**
     * "ViewType" attribute
     */
    public static final String REPORT_VIEW_TYPE_TAG = "viewType";

    /**
     * Attribute on the Include element that readIncludeContext reads; a missing attribute counts
     * as false.
     */
    private static final String INCLUDE_CONTEXT_ATTRIBUTE = "includeContext";
    /**
     * Set only by the include branch of the loader-based loadViewSpec and copied onto every
     * RPTAbstractViewSpec by createViewSpec, so that branch must set it before calling
     * createViewSpec; the other load paths apply whatever value the field already holds.
     */
    private boolean includeContext;
    /**
     * Resource type given to every RPTWorkspaceResourceInfo and include resolver here, and passed
     * to the not-required-resource error when no ReportView element is found.
     */
    protected static final String LOADED_RESOURCE_TYPE = "report view";

    /**
     * Runs once when the class is initialized, so all save paths through RPTXmlUtilityFunctions
     * use the dialog handler defined below.
     */
    static
    {
        RPTXmlUtilityFunctions.setReadOnlyErrorHandler(new ReadOnlyErrorHandler());
    }
    /**
     * Load view specification
     *
     * @param resourceName resource to load view from
     * @return view spec
     * @throws com.zalrizo.report.RPTException on parsing errors
     */
    @Override
    public IRPTViewSpec loadViewSpec(String resourceName) throws RPTException
    {
        // This overload has no resource loader, so createViewSpec gets a null loader and a null
        // file name; with a null file name the registry never takes its dummy-spec branch and
        // always uses the registered converter.
        XMLData viewXmlData = RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName);
        return createViewSpec(viewXmlData, resourceName, null);
    }

    /**
     * Load view spec with workspace resource loader (so that external includes
     * can be supported).
     *
     * @param resourceName   file name of the file containing view spec xml
     * @param resourceLoader resource loader to use
     * @return view spec instance (or null) and full file name of the loaded resource
     * @throws com.zalrizo.report.RPTException on parsing or arbitrary I/O errors
     */
    @Override
    public Pair<IRPTViewSpec, String> loadViewSpec(String resourceName, IDataResourceLoader<XMLData> resourceLoader) throws RPTException
    {
        try
        {


            // Missing content is not an error here: the loader result is inspected before any
            // parsing.
            ILoadedResource<XMLData> vewLoadedRes = resourceLoader.loadResource(new RPTWorkspaceResourceInfo(LOADED_RESOURCE_TYPE, resourceName));

            // Empty content yields a pair with a null spec but still returns the full file name,
            // so callers can tell which file was tried.
            if (vewLoadedRes.getContent() == null)
            {
                return new Pair(null, vewLoadedRes.getFullFileName());
            }
            XMLData viewXmlData = vewLoadedRes.getContent();
            // check the root tag, if it's not "ReportView" then assume that it is "Include"
            if (viewXmlData.getDocumentPart(REPORT_VIEW_ELEMENT_TAG, false) == null)
            {
                // Must happen before createViewSpec below, which copies the field onto the new
                // spec.
                includeContext = readIncludeContext(viewXmlData);
                RPTNamedXMLIncludeResolver xmlIncludeResolver = new RPTNamedXMLIncludeResolver();
                xmlIncludeResolver.setResourceLoader(resourceLoader);
                xmlIncludeResolver.setResourceType(LOADED_RESOURCE_TYPE);

                String viewIncludeName = viewXmlData.getIncludedResourceName();
                // Follows includes through the loader-backed resolver; only the first ReportView
                // part found is used, and any later ones are ignored.
                ISizedIterator viewSpecIterator = viewXmlData.getDocumentPartsByTagNameWithIncludes(REPORT_VIEW_ELEMENT_TAG, true, xmlIncludeResolver);
                if (viewSpecIterator.hasNext())
                {
                    XMLData dataToParse = (XMLData)viewSpecIterator.next();
                    // The resource name is passed as fileName, which becomes the registry's view
                    // resource name and can trigger a dummy spec when the registry is in dummy
                    // mode.
                    IRPTViewSpec viewSpec = createViewSpec(dataToParse, vewLoadedRes.getFullFileName(), resourceLoader, resourceName);
                    // createViewSpec has already set a null include name because it received a
                    // bare ReportView part, so this call must come after it to record the outer
                    // include name.
                    if (viewSpec instanceof RPTAbstractViewSpec) {
                        ((RPTAbstractViewSpec)viewSpec).setViewIncludeName(viewIncludeName);
                    }
                    return new Pair(viewSpec, vewLoadedRes.getFullFileName());
                }
                else
                {
                    return new Pair(null, vewLoadedRes.getFullFileName());
                }
            }
            else
            {
                // Root is ReportView itself, so there is no include name to record.
                return new Pair(createViewSpec(viewXmlData, vewLoadedRes.getFullFileName(), resourceLoader, resourceName), vewLoadedRes.getFullFileName());
            }
        }
        catch (DataResourceLoaderException e)
        {
            // Loader failures surface as configuration exceptions; RPTException from parsing or
            // conversion passes through unchanged.
            throw new RPTConfigurationException(e);
        }
    }

    /**
     * Used by the loader-less load; fileName is null, so no dummy spec can be produced.
     */
    private IRPTViewSpec createViewSpec(XMLData viewXmlData, String resourceName, IDataResourceLoader<XMLData> resourceLoader)
        throws RPTException
    {
        return createViewSpec(viewXmlData, resourceName, resourceLoader, null);
    }


    /**
     * Shared by both load paths. resourceName is the full file name used in errors, parameters and
     * the loaded event; fileName is the short name forwarded to the registry as the view resource
     * name.
     */
    private IRPTViewSpec createViewSpec(XMLData viewXmlData, String resourceName, IDataResourceLoader<XMLData> resourceLoader, String fileName)
        throws RPTException
    {
        RPTNamedXMLIncludeResolver xmlIncludeResolver = new RPTNamedXMLIncludeResolver();
        xmlIncludeResolver.setResourceLoader(resourceLoader);
        xmlIncludeResolver.setResourceType(LOADED_RESOURCE_TYPE);
        String viewIncludeName = null;
        // Variable resolution is switched off on the data before any part is extracted from it.
        viewXmlData.setResolveVariables(false);
        // Null here means the root is not ReportView, so the include search below is tried.
        XMLData parsedDataPart = viewXmlData.getDocumentPart(REPORT_VIEW_ELEMENT_TAG, false);
        if (parsedDataPart == null)
        {
            viewIncludeName = viewXmlData.getIncludedResourceName();
            // With a null loader, as in the loader-less load, the resolver has no loader to fetch
            // external includes with.
            ISizedIterator viewSpecIterator = viewXmlData.getDocumentPartsByTagNameWithIncludes(REPORT_VIEW_ELEMENT_TAG, true, xmlIncludeResolver);
            if (viewSpecIterator.hasNext())
            {
                parsedDataPart = (XMLData)viewSpecIterator.next();
            }
        }
        if (parsedDataPart == null)
        {
            // Reached when neither the root nor any resolved include holds a ReportView element.
            throw new RPTConfigurationException(XMLException.createThisIsNotRequiredResource(resourceName, LOADED_RESOURCE_TYPE));
        }

        String viewType = parsedDataPart.getAttributeStringValue(REPORT_VIEW_TYPE_TAG);
        // An unknown or absent viewType maps to null and is reported as an unknown specification
        // type before any converter is looked up.
        Class viewSpecClass = RPTViewTypeRegistry.getInstance().getViewSpecClass(viewType);
        if (viewSpecClass == null)
        {
            throw RPTCannotConvertViewSpecException.createUnknownSpecificationType();
        }

        // conversion parameters for the registered XML to view spec converter
        RPTViewSpecConversionParameters conversionParameters = new RPTViewSpecConversionParameters();
        // These keys are read by the registered converter; the workspace loader entry is null for
        // the loader-less load.
        conversionParameters.addParameterValue("resourceName", resourceName);
        conversionParameters.addParameterValue("workspaceResourceLoader",resourceLoader);
        conversionParameters.addParameterValue("xmlIncludeResolver", xmlIncludeResolver);
        // In dummy mode the registry builds a placeholder spec from the menu config for most
        // converter types when fileName is non-null, and otherwise uses the converter registered
        // for viewSpecClass.
        IRPTViewSpec newViewSpec = RPTViewSpecToStringConverterRegistry.getInstance()
                .convertXMLToViewSpec(viewSpecClass, parsedDataPart, conversionParameters, fileName);
        // check filter permissions of the source reports
        RPTVUtilityFunctions.checkReportFiltersPermission(newViewSpec.getSourceReportReferences());
        // The loaded event fires only after conversion and the filter-permission check return
        // normally.
        RPTResourceIONotifier.getInstance().notifyResourceLoaded( new RPTViewSpecIOEvent(newViewSpec.getViewName(), resourceName, null) );

        // viewIncludeName stays null unless the ReportView element was found through an include in
        // this method.
        if (newViewSpec instanceof RPTAbstractViewSpec) {
            ((RPTAbstractViewSpec)newViewSpec).setViewIncludeName(viewIncludeName);
            ((RPTAbstractViewSpec)newViewSpec).setIncludeContext(includeContext);
        }

        return newViewSpec;
    }

    /**
     * Returns false when there is no Include element or it lacks the includeContext attribute.
     */
    private boolean readIncludeContext(XMLData viewXmlData) {
        XMLData includeInfo = viewXmlData.getDocumentPart("Include");
        if (includeInfo != null) {
            return includeInfo.getAttributeBooleanValue(INCLUDE_CONTEXT_ATTRIBUTE, false);
        } else {
            return false;
        }
    }

    /**
     * Save view specification
     *
     * @param viewSpec     view spec to save
     * @param resourceName name of the file to save to
     * @throws com.zalrizo.report.RPTException on write errors
     * @see #saveViewSpec(com.zalrizo.report.view.IRPTViewSpec,String,com.zalrizo.util.resourceloader.IDataResourceLoader,IRPTViewSpecConversionParameters)
     */
    @Override
    public void saveViewSpec(IRPTViewSpec viewSpec, String resourceName, IRPTViewSpecConversionParameters params) throws RPTException
    {
        // A missing ignoreWriteFault entry gives null, which the save call below treats as false.
        Boolean ignoreWriteFault = (Boolean) params.getParameterValue("ignoreWriteFault");
        String viewIncludeName = viewSpec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)viewSpec).getViewIncludeName() : null;

        // The saver comes from the caller's "xmlIncludeResolver" entry; without it the include
        // name is dropped and the spec is written as one file.
        XMLData.IResourceSaver includeSaver = createResourceSaver(viewSpec.getViewName(), params);

        // The whole spec is converted here; saveViewSpecImpl only decides whether to wrap it in an
        // Include document.
        XMLData outputXML = RPTVXmlUtilityFunctions.convertViewSpecToXml(viewSpec, params);


        saveViewSpecImpl(resourceName, outputXML, ignoreWriteFault != null && ignoreWriteFault.booleanValue(), includeSaver != null ?  viewIncludeName:null, includeSaver);

        String dataDirs = viewSpec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)viewSpec).getResourceFilePath() : null;
        RPTResourceIONotifier.getInstance().notifyResourceSaved( new RPTViewSpecIOEvent(viewSpec.getViewName(), resourceName, dataDirs) );
    }

    /**
     * Save view spec
     *
     * @param viewSpec        view spec to save
     * @param resourceName    name of the file to save to
     * @param resourceLoader  resource laoder to use
     * @param conversionParams conversion parameters, may be null
     * @return resource name returned by the resource loader for the saved view spec
     * @throws com.zalrizo.report.RPTException on write errors
     */
    @Override
    public String saveViewSpec(IRPTViewSpec viewSpec, String resourceName, IDataResourceLoader<XMLData> resourceLoader, IRPTViewSpecConversionParameters conversionParams) throws RPTException {
        XMLData outputXml = XMLData.newInstance(REPORT_VIEW_ELEMENT_TAG);
        outputXml.setAttributeValue(REPORT_VIEW_TYPE_TAG, RPTViewTypeRegistry.getInstance().getViewType(viewSpec));
        // The cast requires the concrete parameters class; the caller's object is changed in place
        // by adding the loader entry below.
        RPTViewSpecConversionParameters params = (RPTViewSpecConversionParameters) conversionParams;
        if (params == null)
        {
            params = new RPTViewSpecConversionParameters();
        }
        params.addParameterValue("workspaceResourceLoader", resourceLoader);

        String viewIncludeName = viewSpec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)viewSpec).getViewIncludeName() : null;
        // Specs that are not RPTAbstractViewSpec never keep an include context, so their include
        // name alone decides the save form.
        boolean includeContext = viewSpec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)viewSpec).isIncludeContext() : false;

        XMLData.IResourceSaver includeSaver = createResourceSaver(viewSpec.getViewName(), params);
        // No saver means the include cannot be written, so the name is cleared and the plain
        // ReportView document is saved.
        if (includeSaver == null) {
            viewIncludeName = null;
        }

        // The converter output is turned into a string and parsed back so it can be nested under
        // the new ReportView root carrying the viewType attribute.
        XMLData viewSpecData = XMLData.valueOf(RPTViewSpecToStringConverterRegistry.getInstance().convertViewSpecToString(viewSpec, params));
        outputXml.addData(viewSpecData);

        String realResourceName;
        // An include document is written only when an include name and saver both exist and the
        // spec has no include context; for example a spec with includeContext true is always saved
        // as the full ReportView document.
        if ((viewIncludeName != null) && !includeContext) {
            XMLData includeXML = new XMLData();
            includeXML.addIncludeData(outputXml, viewIncludeName, includeSaver);
            try {
                // Only the Include part is stored, so the saved resource refers to outputXml under
                // viewIncludeName through includeSaver.
                realResourceName = resourceLoader.saveResource(new RPTWorkspaceResourceInfo(LOADED_RESOURCE_TYPE, resourceName),
                    includeXML.getDocumentPart("Include"));
            } catch (DataResourceLoaderException e) {
                throw new RPTConfigurationException(e);
            }
        }
        else {
            try {
                realResourceName = resourceLoader.saveResource(new RPTWorkspaceResourceInfo(LOADED_RESOURCE_TYPE, resourceName),
                    outputXml);
            } catch (DataResourceLoaderException e) {
                throw new RPTConfigurationException(e);
            }
        }
        String dataDirs = viewSpec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)viewSpec).getResourceFilePath() : null;
        // The event uses the name returned by the loader, not the requested resourceName.
        RPTResourceIONotifier.getInstance().notifyResourceSaved( new RPTViewSpecIOEvent(viewSpec.getViewName(), realResourceName, dataDirs) );
        return realResourceName;
    }

    /**
     * Save view spec
     *
     * @param viewSpec           view spec to save
     * @param resourceName       name of the file to save to
     * @param ignoreWriteFault   if true then errors during file save
     *                           are just logged, however normal execution continues
     * @param ignoreBuiltInState if false then source references are written without spec
     * @throws com.zalrizo.report.RPTException
     *          on write errors
     * @see #saveViewSpec(com.zalrizo.report.view.IRPTViewSpec,String,com.zalrizo.util.resourceloader.IDataResourceLoader,IRPTViewSpecConversionParameters)
     */
    @Override
    public void saveViewSpec(IRPTViewSpec viewSpec, String resourceName,
        boolean ignoreWriteFault, boolean ignoreBuiltInState) throws RPTException
    {
        RPTViewSpecConversionParameters saveParameters = new RPTViewSpecConversionParameters();
        saveParameters.addParameterValue("resourceName", resourceName);
        // Through saveViewSpecImpl, true makes write failures log a warning instead of throwing.
        saveParameters.addParameterValue("ignoreWriteFault", new Boolean(ignoreWriteFault));
        // Inverted on purpose per the method contract: ignoreBuiltInState false stores true, so
        // source references are written without spec.
        saveParameters.addParameterValue("writeSourceRefsWithoutSpec", new Boolean(!ignoreBuiltInState));
        String viewIncludeName = viewSpec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)viewSpec).getViewIncludeName() : null;
        // This parameter set has no "xmlIncludeResolver" entry, so the lookup logs a debug
        // message, returns null, and the spec is written as one file.
        XMLData.IResourceSaver includeSaver = createResourceSaver(viewSpec.getViewName(), saveParameters);


        XMLData outputXML = RPTVXmlUtilityFunctions.convertViewSpecToXml(viewSpec, saveParameters);


        saveViewSpecImpl(resourceName, outputXML, ignoreWriteFault, includeSaver != null ? viewIncludeName:null, includeSaver);

        String dataDirs = viewSpec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)viewSpec).getResourceFilePath() : null;
        RPTResourceIONotifier.getInstance().notifyResourceSaved( new RPTViewSpecIOEvent(viewSpec.getViewName(), resourceName, dataDirs) );
    }

    /**
     * Save view spec into the resource given by the resources info; the full spec
     * is always stored into a single file.
     */
    @Override
    public void saveViewSpec(IRPTViewSpec viewSpec, IRPTViewSpecResourcesInfo resourcesInfo, boolean ignoreWriteFault, boolean writeSourceReferencesWithoutSpec) throws RPTException
    {
        RPTViewSpecConversionParameters saveParameters = new RPTViewSpecConversionParameters();
        saveParameters.addParameterValue("resourceName", resourcesInfo.getViewSpecResourceName());
        saveParameters.addParameterValue("sourceResourceNames", resourcesInfo.getSourceReportNamesMap());
        saveParameters.addParameterValue("ignoreWriteFault", new Boolean(ignoreWriteFault));
        saveParameters.addParameterValue("writeSourceRefsWithoutSpec", new Boolean(!writeSourceReferencesWithoutSpec));

        String viewIncludeName = viewSpec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)viewSpec).getViewIncludeName() : null;
        // Only logs; the save below always passes a null include name and saver, so the full spec
        // goes into one file either way.
        if (viewIncludeName == null) {
            GlobalSystem.getLogFacility().debug().write("View spec include cannot be preserved during save operation for view :'" +
                viewSpec.getViewName() + "'. Full spec will be stored into single file.");
        }

        String resourceName = resourcesInfo.getViewSpecResourceName();

        saveViewSpecImpl(resourceName, RPTVXmlUtilityFunctions.convertViewSpecToXml(viewSpec, saveParameters), ignoreWriteFault, null, null);

        String dataDirs = viewSpec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)viewSpec).getResourceFilePath() : null;
        RPTResourceIONotifier.getInstance().notifyResourceSaved( new RPTViewSpecIOEvent(viewSpec.getViewName(), resourceName, dataDirs) );

    }

    /**
     * Returns null when no saver was supplied, after logging at debug level that the include
     * cannot be kept.
     */
    private static XMLData.IResourceSaver createResourceSaver(String viewName, IRPTViewSpecConversionParameters params) {
        XMLData.IResourceSaver includeSaver = (XMLData.IResourceSaver)params.getParameterValue("xmlIncludeResolver");
        if (includeSaver == null) {
            GlobalSystem.getLogFacility().debug().write("View spec include cannot be preserved during save operation for view :'" +
                viewName + "'. Full spec will be stored into single file.");
        }
        return includeSaver;
    }

    /**
     * A non-null viewIncludeName wraps outputXML in an Include document whose include data goes
     * through includeSaver, and only the Include part is stored at resourceName; a null name
     * stores outputXML directly.
     */
    protected void saveViewSpecImpl(String resourceName, XMLData outputXML, boolean ignoreWriteFault, String viewIncludeName, XMLData.IResourceSaver includeSaver) throws RPTException {
        try {
            if (viewIncludeName != null) {
                XMLData includeXML = new XMLData();
                includeXML.addIncludeData(outputXML, viewIncludeName, includeSaver);
                RPTXmlUtilityFunctions.storeXmlData(resourceName, includeXML.getDocumentPart("Include"));
            } else {
                RPTXmlUtilityFunctions.storeXmlData(resourceName, outputXML);
            }
        }
        catch (RPTException e)
        {
            // With ignoreWriteFault the RPTException is logged as a warning and the method returns
            // normally; any other exception type is not caught here.
            if (!ignoreWriteFault)
            {
                throw e;
            }
            GlobalSystem.getLogFacility().warning().write( e.getMessage() );
        }

    }

    /**
     * Shows a modal warning over the topmost frame naming the read-only resource, then returns
     * false to the handler's caller.
     */
    static class ReadOnlyErrorHandler implements RPTXmlUtilityFunctions.ISaveToReadOnlyResourceErrorHandler
    {
        public boolean handle(String resourceName)
        {
            JOptionPane.showMessageDialog(VSDIFrame.getTopmostFrame(), "Could not save resource " + resourceName + ", it is read-only.", "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }
}
