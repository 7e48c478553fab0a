/*
 * Converts report references, report specs, parameters, meta info and value lists between runtime
 * objects and XMLData, and reads and writes the spec resources those references point to. A saved
 * reference is a ReportReference element with managerNames, either a reportName or a resourceName
 * (optionally with profileSubPath), and an optional query child; the load methods read the same
 * attributes back and resolve resource names against a base path, a user profile or a workspace
 * loader. A second, inline form nests whole specs under SourceReportList as Report and ReportLink
 * elements, and every list loader checks for that form before the reference form. All parses in
 * createXmlDataFromResource share the static xmlErrHandler_, and storeXmlData consults the
 * replaceable static ReadOnlyErrorHandler_.
 */
package com.zalrizo.report.util.xml;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.config.RPTReportInfoLoader;
import com.zalrizo.report.config.RPTReportSpecIOEvent;
import com.zalrizo.report.config.RPTResourceIONotifier;
import com.zalrizo.report.converter.xml.RPTXmlSnapshotBuilder;
import com.zalrizo.report.converter.xml.tree.RPTXmlTreeBuilder;
import com.zalrizo.report.fields.IRPTPackedFieldMetaData;
import com.zalrizo.report.permissions.RPTSaveReportReferencePermission;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.queryconverters.RPTQueryConverterRegistry;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.util.IRPTMetaInfoContainer;
import com.zalrizo.report.util.RPTDefaultMetaInfoContainer;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * RPT Utility functions class which provide methods
 * for import or export to/from XMLData
 *
 */

public class RPTXmlUtilityFunctions {
    
    /**
     * A delimiter used in the composite resource names to separate file name
     * from the report spec ids.
     * 
     */
    public static final String REPORT_SPEC_DELIMITER = "#";
    
    /**
     * A delimiter used in the composite resource names to separate base name 
     * from the extension.
     * 
     */
    public static final String EXTENSION_DELIMITER = ".";
        
//  special XML tags for persisting report-related data
    protected static final String 
    	ELEMENT_REPORT_REFERENCE_LIST 			= "ReportReferenceList", 
    	ELEMENT_REPORT_REFERENCE 				= "ReportReference", 
    	ATTR_MANAGER_NAMES 						= "managerNames", 
        ATTR_REPORT_NAME 						= "reportName", 
        ATTR_REPORT_SPEC_RESOURCE_NAME 			= "resourceName", 
        ATTR_PROFILE_SUB_PATH 					= "profileSubPath";
    
    /**
     * The source list holds elements with the same tag name as ELEMENT_REPORT_REFERENCE, so each
     * entry is read by the ordinary reference loaders.
     */
    protected static final String 
		ELEMENT_REPORT_SOURCE_REFERENCE_LIST 	= "SourceReportReferences", 
		ELEMENT_REPORT_SOURCE_REFERENCE 		= "ReportReference";
    
    /**
     * Tags and attributes of the inline form written by saveReferencesAsWholeData and of the
     * parameter lists built by parametersToXml.
     */
    protected static final String 
		ELEMENT_ELEMENT_SPEC_TAG				= "ReportElement",
		ELEMENT_REPORT_SPEC_TAG					= "ReportSpecification",
		ELEMENT_SOURCE_REPORT_LIST 				= "SourceReportList",
		ELEMENT_REPORT							= "Report",
		ELEMENT_REPORT_LINK						= "ReportLink",
		ELEMENT_PARAMETERS_LIST					= "ParametersList",
		ELEMENT_PARAMETER						= "Parameter",
		ATTR_ELEMENT_TYPE						= "type",
		ATTR_PARAMETER_NAME						= "name",
		ATTR_PARAMETER_VALUE					= "value"
		;
    
    /**
     * Each attribute of this element holds one meta value, keyed by the attribute name.
     */
    protected static final String
    	ELEMENT_META_INFO						= "MetaInfo";
    
    /**
     * One handler instance serves every parse started by createXmlDataFromResource; it is reset at
     * the start of each parse, so its state reflects only the latest parse.
     */
    static RPTXmlErrorHandler xmlErrHandler_ = new RPTXmlErrorHandler();

    /**
     * Asked only when a save in storeXmlData fails because the target is read-only; the default
     * returns true, so such failures are rethrown like any other.
     */
    static ISaveToReadOnlyResourceErrorHandler ReadOnlyErrorHandler_ = new SaveToReadOnlyResourceErrorHandler();

    /**
     * Returning true makes storeXmlData throw the failure as RPTConfigurationException; returning
     * false drops the failed save without an error.
     */
    public interface ISaveToReadOnlyResourceErrorHandler {
        boolean handle(String resourcePath);
    }

    /**
     * Applies to all later storeXmlData calls; null is rejected so the field can be called without
     * a check.
     */
    public static void setReadOnlyErrorHandler(ISaveToReadOnlyResourceErrorHandler handler) {
        if (handler == null) {
            throw new NullPointerException();
        }
        ReadOnlyErrorHandler_ = handler;
    }

    /**
     * Default that treats every read-only failure as an error.
     */
    static class SaveToReadOnlyResourceErrorHandler implements ISaveToReadOnlyResourceErrorHandler {
        public boolean handle(String resoucePath) {
            return true;
        }
    }

    /* ------------------------------------------------------------------------
     *  Report spec exporting functions
     * ------------------------------------------------------------------------ */
     
	public static XMLData exportStateToXML(IRPTEventSource source) throws RPTAccessException {
		// Uses the shared complete-state query, so the whole state of the source is exported.
		return exportStateToXML(source, RPTCompleteStateQuery.getDefaultInstance());
	}
     
	/**
	 * The source description is built only for the log line, and source must not be null because
	 * getClass is called on it; a null query is logged as "null" and passed on as is.
	 * RPTXmlTreeBuilder returns the snapshot as an in-memory tree, unlike the Writer overload
	 * further down, which streams it.
	 */
	public static XMLData exportStateToXML(IRPTEventSource source, IRPTStateQuery query) throws RPTAccessException {
        String sourceToString = source instanceof IRPTReport ? "report with name " + ((IRPTReport)source).getName() :
			"unknown source of class " + source.getClass(),
			queryToString = query != null ? query.toString() : null;
		GlobalSystem.getLogFacility().info().write("\nExporting state to xml\n\tsource: " + sourceToString + "\n\tquery: " + queryToString);
		RPTXmlTreeBuilder exporter = new RPTXmlTreeBuilder();
		return exporter.makeSnapshot(source, query);
	}
	
	
    /* ------------------------------------------------------------------------
     *  Report spec loading functions
     * ------------------------------------------------------------------------ */


    /**
     * Converts report spec resource to the xml data. Uses the shared xml error
     * handler while converting. If some error occurs, the RPTConfigurationException
     * descendant is thrown. If spec resource doesn't exist or cannot be read properly,
     * this method throws RPTBadResourceException.
     * @throws RPTConfigurationException
     * @throws RPTBadResourceException
     */
    public static XMLData createXmlDataFromResource(String resourcePath) throws RPTConfigurationException, RPTBadResourceException {
        // A failure to load the bytes is reported as RPTBadResourceException carrying only the
        // path; the loader's own exception is not kept.
        final byte[] bytes;
        try {
            bytes = ResourceLoader.load(resourcePath);
        } catch (ResourceLoaderException ex) {
            throw new RPTBadResourceException(resourcePath);
        }
        // The anonymous subclass installs the shared error handler and always passes true for
        // validate, whatever the caller asked for. The handler check right after construction
        // relies on the parse having run while the object was built.
        XMLData result = new XMLData(new StringReader(UtilityFunctions.bytesToString(bytes))) {
            protected Node parseDocument(Reader reader, boolean validate, boolean encrypted)
                    throws SAXException {
                // Resetting before installing keeps errors left over from an earlier parse from
                // failing this one.
                xmlErrHandler_.reset();
                setErrorHandler(xmlErrHandler_);
                return super.parseDocument(reader, true, encrypted);
            }
        };
        // Errors the handler collected instead of throwing are turned into a configuration failure
        // wrapping a could-not-parse XMLException for this path.
        if (xmlErrHandler_.isExceptionOccurred()) {
            throw new RPTConfigurationException(
                    XMLException.createCouldNotParseDocument(resourcePath, xmlErrHandler_.getException()));
        }
        return result;
    }

    /**
     * Serializes the data with stringValue(true, true) and saves the bytes under resourcePath
     * through the shared ResourceLoader.
     */
    public static void storeXmlData(String resourcePath, XMLData xmlData) throws RPTConfigurationException{
        try {
            ResourceLoader.getInstance().saveResource(resourcePath, xmlData.stringValue(true, true).getBytes(), true);
        } catch (ResourceLoaderException ex) {
            // Every failure other than read-only is rethrown; a read-only failure is rethrown only
            // when the handler returns true and otherwise the save is dropped without notice.
            if (!ex.isResourceReadOnly() || ReadOnlyErrorHandler_.handle(ex.getResourcePath()))
                throw new RPTConfigurationException(ex);
        }
    }

    /* ------------------------------------------------------------------------
     * Get/set Report Reference in XML
     * ------------------------------------------------------------------------ */

     /**
     * Saves the specified report reference to the xml data.
     * @param reportReference the report reference to be saved
     * @return the XMLData with saved report reference
     * @throws RPTConfigurationException if some error occurs while saving
     */
    public static XMLData saveReportReference(IRPTReportReference reportReference) throws RPTConfigurationException {
		// Writes the name form only: reportName plus managers joined with commas, e.g. {"m1",
		// "m2"} becomes "m1,m2". No resourceName is written, so loading this element always goes
		// through the report-name path.
		XMLData retVal = new XMLData();
		retVal.setDocumentRoot(retVal.createNewElement(ELEMENT_REPORT_REFERENCE));
		retVal.setAttributeValue(ATTR_REPORT_NAME, reportReference.getReportName());
		retVal.setAttributeValue(ATTR_MANAGER_NAMES, UtilityFunctions.arrayToString(reportReference.getManagersReportIsRegisteredWith(), ","));
		saveStateQuery(retVal, reportReference.getStateQuery());
		return retVal;
    }

	/**
	 * Loads a report reference in the form <code>saveReportReference</code> writes it: the
	 * ReportReference part of the given data with the report name, its managers and its query.
	 * @param xmlData the xml data holding the ReportReference element
	 * @return the report reference
	 * @throws RPTConfigurationException if the element, the report name or the managers are missing
	 */
	public static IRPTReportReference loadReportReferenceSimple(XMLData xmlData) throws RPTConfigurationException {
		// The element may be the root of xmlData or a part found inside it.
		XMLData xmlReportReferenceElement = xmlData.getDocumentPart(ELEMENT_REPORT_REFERENCE);
		if (xmlReportReferenceElement == null)
			throw new RPTConfigurationException(new XMLException(ELEMENT_REPORT_REFERENCE));
		String reportName = xmlReportReferenceElement.getAttributeStringValue(ATTR_REPORT_NAME, null);
		if (reportName == null)
			throw new RPTConfigurationException(new XMLException(ATTR_REPORT_NAME, ELEMENT_REPORT_REFERENCE));
		String managerNames = xmlReportReferenceElement.getAttributeStringValue(ATTR_MANAGER_NAMES, null);
		if (managerNames == null)
			throw new RPTConfigurationException(new XMLException(ATTR_MANAGER_NAMES, ELEMENT_REPORT_REFERENCE));
		// The comma-joined manager list written by saveReportReference is split back into its
		// names here; the query falls back to the complete-state query when absent.
		return new RPTReportReference(reportName, UtilityFunctions.getTokens(managerNames, ",", true),
				loadStateQuery(xmlReportReferenceElement));
	}

	/**
	 * A null query writes nothing, and loadStateQuery then supplies the complete-state query, so a
	 * null query and the default one read back the same. Otherwise the converter's string is
	 * parsed as XML and appended as a child of xmlData.
	 */
	private static void saveStateQuery(XMLData xmlData, IRPTStateQuery query)
			throws RPTConfigurationException {
		try {
			if (query != null)
				xmlData.addData(XMLData.valueOf(
					RPTQueryConverterRegistry.getInstance().convertQueryToString(query)));
		}
		catch (RPTQueryConversionException ex) {
			throw new RPTConfigurationException(ex);
		}
	}

	/**
	 * Looks for a "Query" part and converts its text back through the query converter registry.
	 * Never returns null: a missing part or a null conversion result both give the shared
	 * complete-state query. Conversion failures become RPTConfigurationException.
	 */
	private static IRPTStateQuery loadStateQuery(XMLData xmlData)
			throws RPTConfigurationException {
		IRPTStateQuery query = null;
		try {
			XMLData xmlQuery = xmlData.getDocumentPart("Query");
			if (xmlQuery != null)
				query = RPTQueryConverterRegistry.getInstance().
					convertStringToQuery(xmlQuery.stringValue());
		}
		catch (RPTQueryConversionException ex) {
			throw new RPTConfigurationException(ex);
		}
		if (query == null) 
			query = RPTCompleteStateQuery.getDefaultInstance();
		return query;
	}

   /**
     * Retrieves source report references from the specified xml data.
     * @param xmlReportReferenceElement the xml data containing the source report references
     * @param basePath the name of the resource, used for relative path calculation 
     * @return the source report references loaded from the xml data, or null if there is no list of them
     */
	public static IRPTReportReference[] loadSourceReportReferences(
			XMLData xmlReportReferenceElement,
			String basePath) throws RPTException {
		// Stays null when the element has no SourceReportReferences list, which callers treat
		// differently from an empty array returned for a list with no entries.
		IRPTReportReference[] retVal = null;
        //get report reference
		XMLData xmlReportSourceReferenceListElement = xmlReportReferenceElement.getDocumentPart(ELEMENT_REPORT_SOURCE_REFERENCE_LIST);
		if (xmlReportSourceReferenceListElement != null) {
			// Entries are loaded in non-throwing mode, so a broken entry is logged and left as a
			// null slot instead of failing the whole list; nested source lists are loaded
			// recursively through loadReportReferenceWithSources.
			ISizedIterator reportReferencesIterator = xmlReportSourceReferenceListElement.getDocumentPartsByTagName(ELEMENT_REPORT_SOURCE_REFERENCE);
			retVal = new IRPTReportReference[reportReferencesIterator.size()];
			for (int i = 0; i < retVal.length; i++)
				retVal[i] = loadReportReferenceWithSources((XMLData) reportReferencesIterator.next(), basePath, false);
		} 
		return retVal;
	}
    
	/**
	 * Same as the loader overload with no workspace loader, so every resource name is resolved
	 * against basePath or the user profile.
	 */
	public static IRPTReportReference loadReportReference(XMLData xmlReportPreference, String basePath, 
			boolean shouldThrowExceptions) 
				throws RPTException {
		return loadReportReference(xmlReportPreference, basePath, null, shouldThrowExceptions);
	}

	/**
	 * Loads a report reference; with a workspace loader, a spec resource that is not in the user
	 * profile is read through the loader by its resource name.
	 */
	public static IRPTReportReference loadReportReference(XMLData xmlReportPreference, String basePath,
			IDataResourceLoader<XMLData> workspaceLoader, boolean shouldThrowExceptions)
				throws RPTException {
		// Everything, including the attribute checks below, runs inside this try so that any
		// RPTException is either rethrown or logged according to shouldThrowExceptions.
		try {
			IRPTReportReference result = null;
			XMLData xmlReportReferenceElement = xmlReportPreference.getDocumentPart(ELEMENT_REPORT_REFERENCE);
			if (xmlReportReferenceElement == null)
				throw new RPTConfigurationException(new XMLException(ELEMENT_REPORT_REFERENCE));
			//get report reference
			String reportName = xmlReportReferenceElement.getAttributeStringValue(ATTR_REPORT_NAME, null),
				reportSpecResourceName = xmlReportReferenceElement.getAttributeStringValue(ATTR_REPORT_SPEC_RESOURCE_NAME, null),
				userProfileSubpath = xmlReportReferenceElement.getAttributeStringValue(ATTR_PROFILE_SUB_PATH, null);
			
			// The workspace is used only when a loader is given and the element has no
			// profileSubPath; then the resource name is kept exactly as written.
			boolean fromWorkspace = workspaceLoader != null && userProfileSubpath == null;
			// Otherwise a relative name is made absolute against basePath, or, when a profile
			// subpath is present, looked up in the user profile.
			if (!fromWorkspace)
			reportSpecResourceName =
					userProfileSubpath == null ?
							UtilityFunctions.getAbsolutePath(reportSpecResourceName, basePath) :
							SecurityUtilities.findResourceForProcessInUserProfile(userProfileSubpath, reportSpecResourceName);
			
			// The two checks enforce that exactly one of reportName and the resolved resource name
			// is present; both or neither is a configuration error.
			if (reportName == null && reportSpecResourceName == null)
				throw new RPTConfigurationException(XMLException.createOneOfAttributesRequired(
						new String[] {ATTR_REPORT_NAME, ATTR_REPORT_SPEC_RESOURCE_NAME}, ELEMENT_REPORT_REFERENCE));
			if (reportName != null && reportSpecResourceName != null)
				throw new RPTConfigurationException(XMLException.createOnlyOneAttributeAllowed(
						new String[] {ATTR_REPORT_NAME, ATTR_REPORT_SPEC_RESOURCE_NAME}, ELEMENT_REPORT_REFERENCE));
	
			IRPTReportInfo reportInfo = null;
			// Spec data is read only for file references; name references carry no info.
			if (reportSpecResourceName != null)
				reportInfo = fromWorkspace ?
						RPTReportInfoLoader.getInstance().loadReportInfo(workspaceLoader, reportSpecResourceName) :
						RPTReportInfoLoader.getInstance().loadReportInfo(reportSpecResourceName);
			String managerNames = xmlReportReferenceElement.getAttributeStringValue(ATTR_MANAGER_NAMES, null);
			// Managers are mandatory only for name references; a file reference without them gets
			// an empty manager array.
			if (reportName != null && managerNames == null)
				throw new RPTConfigurationException(new XMLException(ATTR_MANAGER_NAMES, ELEMENT_REPORT_REFERENCE));
			String []managers = managerNames != null ? UtilityFunctions.getTokens(managerNames, ",", true)
					: EmptyArrays.STRING_ARRAY;
			IRPTStateQuery query = loadStateQuery(xmlReportReferenceElement);
			// A name reference is built from the name alone; a file reference is built from the
			// loaded report info.
			if (reportName != null)
				result = new RPTReportReference(reportName, managers, query);
			else
				result = new RPTReportReference(reportInfo, managers, query);
			// Listeners are told about the load with the resolved resource name, and only for file
			// references.
			if (reportSpecResourceName != null)
				RPTResourceIONotifier.getInstance().notifyResourceLoaded(new RPTReportSpecIOEvent(result, reportSpecResourceName));
			return result;
		}
		catch (RPTException e) {
			// In non-throwing mode the error is logged together with the serialized input and null
			// is returned, so list loaders may hold null entries.
			if (shouldThrowExceptions)
				throw e;
			else {
				GlobalSystem.getLogFacility().error().write(new Object [] {
						"Fails to load report reference from " + xmlReportPreference.stringValue(true) + "\n", e});
				return null;
			}
		}
	}
    
    /**
     * Saves all report references from the list to the XMLData.
     * @param reportReferences array of report references
     * @return the XMLData with all them added
     * @throws RPTConfigurationException if some error occurs while creating XMLData 
     * and adding report references
     */
    public static XMLData saveReportReferenceList(IRPTReportReference[] reportReferences) throws RPTConfigurationException{
		// Null or empty input yields null rather than an empty ReportReferenceList element.
		if (reportReferences != null && reportReferences.length > 0) {
			XMLData retVal = new XMLData();
			retVal.setDocumentRoot(retVal.createNewElement(ELEMENT_REPORT_REFERENCE_LIST));
			// Each entry is written in the name form; no spec resource is written.
			for (int i = 0; i < reportReferences.length; i++)
				retVal.addData(saveReportReference(reportReferences[i]));
			return retVal;
		}
		return null;
    }

    /**
     * Saves report reference and sets spec of it to the specified resource
     * @throws RPTConfigurationException
     */
    public static XMLData saveReportReferenceWithReportSpecification(IRPTReportReference reportReference, String reportSpecResourceBase, boolean ignoreWriteFault) 
    		throws RPTAccessException,
                    RPTBadResourceException, 
                    RPTCannotConvertSpecException,
                    RPTConfigurationException{
    	// Delegates with no predefined resource name and no profile subpath, so specs go to names
    	// derived from reportSpecResourceBase.
    	return saveReportReferenceWithReportSpecification(reportReference, reportSpecResourceBase, null, null, ignoreWriteFault);
    }
    
    
    /**
     * Saves report reference and sets spec of it to the specified resource.
     * If sub-profile is specified and the report is not name-referenced, the spec is saved into user profile.
     * @throws RPTConfigurationException
     */
    public static XMLData saveReportReferenceWithReportSpecification(IRPTReportReference reportReference, String reportSpecResourceBase, String definedReportSpecResource, String userProfileSubpath, boolean ignoreWriteFault) 
    		throws RPTAccessException,
    				RPTBadResourceException, 
    				RPTCannotConvertSpecException,
    				RPTConfigurationException{
    	// Each flag is true when the report name matches a pattern in the corresponding permission
    	// list; the structure flag decides below whether the spec may be written at all.
    	boolean createNameReference = isReportMatched(reportReference.getReportName(), RPTSaveReportReferencePermission.getNameReferencedOnlyReports()),
    		createRelativeFileReference = isReportMatched(reportReference.getReportName(), RPTSaveReportReferencePermission.getRelativePathReferencedOnlyReports()),
    		createAbsoluteFileReference = isReportMatched(reportReference.getReportName(), RPTSaveReportReferencePermission.getAbsolutePathReferencedOnlyReports()),
    		canSaveSourceStructure = RPTUtilityFunctions.canSaveReportStructure(reportReference.getReportName());
    	// When the reference carries no info, it is rebuilt from the live report's spec and
    	// runtime source references, if such a report is found; otherwise it stays null.
    	IRPTReportInfo reportInfo = reportReference.getReportInfo();
        
        if (reportInfo == null) {
        	IRPTReport report = RPTUtilityFunctions.findReport(reportReference);
            if (report != null)
				reportInfo = new RPTReportInfo((IRPTReportSpec)report.getSpec(),
            			report.getRuntimeInfo().getSourceReportReferences());
        }
        IRPTReportSpec reportSpec = reportInfo != null ? reportInfo.getReportSpec() : null;
    	// When the structure may not be saved, the name form is kept unless a relative or absolute
    	// file reference is requested and the spec has an originalResource meta value. Example: no
    	// structure permission, absolute flag set, originalResource present, so
    	// createNameReference is false and the reference points at the original file without
    	// writing the spec.
    	if (!canSaveSourceStructure)
    		createNameReference = !createRelativeFileReference  && !createAbsoluteFileReference ||
    						reportSpec == null || reportSpec.getMetaValue("originalResource") == null;
    	// The file form needs a spec; without one the method falls back to saveReportReference.
    	if (!createNameReference && reportSpec != null) {
			XMLData retVal = new XMLData();
			retVal.setDocumentRoot(retVal.createNewElement(ELEMENT_REPORT_REFERENCE));
			retVal.setAttributeValue(ATTR_MANAGER_NAMES, UtilityFunctions.arrayToString(reportReference.getManagersReportIsRegisteredWith(), ","));
			String resourceToPutAsAttr = null,
				reportSpecResource = null;
			// The meta value holds the spec's original location; it is used only when one of the
			// file-reference flags is set.
			Object originalResource = reportSpec.getMetaValue("originalResource");
			// When both flags match, the absolute form wins and the relative branch is skipped.
			if (createAbsoluteFileReference && originalResource != null) {
				// The stored attribute is the full path, with the directory prefix added when
				// toDirectoryPath finds a directory resource.
				reportSpecResource = toDirectoryPath(originalResource.toString(), reportSpec.getReportName());
				resourceToPutAsAttr = reportSpecResource;
			}
			else if (createRelativeFileReference && originalResource != null) {						
				reportSpecResource = toDirectoryPath(originalResource.toString(), reportSpec.getReportName());
				// Only the attribute is made relative to reportSpecResourceBase;
				// reportSpecResource stays the full path used for saving.
				resourceToPutAsAttr = UtilityFunctions.getRelativePath(reportSpecResource, reportSpecResourceBase);
			}
			// With no usable original resource, the spec goes to the caller's defined name or to a
			// name derived from the base by getResourceName, and the attribute holds it relative
			// to the base.
			if (reportSpecResource == null) {
				reportSpecResource = definedReportSpecResource == null ?
					getResourceName(reportSpecResourceBase, reportReference) :
					definedReportSpecResource;
				resourceToPutAsAttr = UtilityFunctions.getRelativePath(reportSpecResource, reportSpecResourceBase);
			}
			// The spec is written only when the structure may be saved; otherwise the attribute
			// just points at the existing original resource.
			if (RPTUtilityFunctions.canSaveReportStructure(reportReference.getReportName())) {
				// With a profile subpath the spec is saved into the user profile only if it
				// changed; a BadResourceException is logged and the element still gets
				// profileSubPath, so a later load looks in the profile.
				if (userProfileSubpath != null) {
					try {
						SecurityUtilities.savePersonalResourceIfChanged(userProfileSubpath, reportSpecResource, reportInfo, 
								RPTReportInfoLoader.getInstance());
					}
					catch (BadResourceException ex) {
						GlobalSystem.getLogFacility().error().write(ex);
					}
					retVal.setAttributeValue(ATTR_PROFILE_SUB_PATH, userProfileSubpath);
				}
				else
					try {
						// Listeners are notified only after a successful save. With
						// ignoreWriteFault set, conversion and configuration failures are logged
						// as warnings and the element is still returned; other exceptions always
						// propagate.
						RPTReportInfoLoader.getInstance().saveReportInfo(reportInfo, reportSpecResource);
						RPTResourceIONotifier.getInstance().notifyResourceSaved(new RPTReportSpecIOEvent(reportReference, reportSpecResource));
					}
					catch (RPTCannotConvertSpecException ex) {
						if (!ignoreWriteFault)
							throw ex;
						GlobalSystem.getLogFacility().warning().write(ex.getMessage());
					}
					catch (RPTConfigurationException ex) {
						if (!ignoreWriteFault)
							throw ex;
						GlobalSystem.getLogFacility().warning().write(ex.getMessage());
					}
			}
			// No reportName is written in this form, so loading the element always takes the
			// resource path.
			retVal.setAttributeValue(ATTR_REPORT_SPEC_RESOURCE_NAME, resourceToPutAsAttr);
			saveStateQuery(retVal, reportReference.getStateQuery());
			return retVal;
    	}
    	else
       		return saveReportReference(reportReference);   	    		
    }

	/**
	 * Returns true on the first pattern that matches, false for a null or empty list.
	 */
	private static boolean isReportMatched(String reportName, String[] reports) {
		boolean result = false;
		if (reports != null)
			for (int i = 0; i < reports.length; i++)
				if (UtilityFunctions.isStringLike(reportName, reports[i])) {
					result = true;
					break;
				}
		return result;
	}
    
    /**
     * resourceNameBase must contain a '.', since lastIndexOf returns -1 otherwise and substring
     * then throws. Example: base "reports/main.xml" and report "Sales" give
     * "reports/main#Sales.reportspec" when normalizeFileName leaves "Sales" unchanged.
     */
    public static String getResourceName(String resourceNameBase, IRPTReportReference reference) {
    	return resourceNameBase.substring(0, resourceNameBase.lastIndexOf('.')) + 
    					REPORT_SPEC_DELIMITER + 
    					UtilityFunctions.normalizeFileName(reference.getReportName()) + 
    					EXTENSION_DELIMITER + "reportspec";
    }


	private static String toDirectoryPath(String path, String referencedReport) {
		try {
			final String directoryPrefix = "directory://";
			if (path != null && !path.startsWith(directoryPrefix) &&
					ResourceLoader.doesResourceExist(directoryPrefix + path, true))
				return directoryPrefix + path;	
			return path;
		} catch (ResourceLoaderException ex) {
			// A failed existence check is only logged as a warning, and the original path is
			// returned unprefixed.
			GlobalSystem.getLogFacility().warning().write(
					new StringBuilder().append("While saving reference to \"")
					.append(referencedReport).append("\" ")
					.append( "the resource wasn't changed to have directory prefix due to error:")
					.append(ex.getMessage()).toString());
		}
		return path;
	}
    
    public static XMLData saveReportReferenceListWithReportSpecification(IRPTReportReference [] reportReferences, String reportSpecResourceBase, 
    		boolean ignoreWriteFault) 
    		throws RPTAccessException,
    				RPTBadResourceException, 
    				RPTCannotConvertSpecException,
    				RPTConfigurationException{
    	// Delegates with no map of predefined resource names and no profile subpath.
    	return saveReportReferenceListWithReportSpecification(reportReferences, reportSpecResourceBase, null, null, ignoreWriteFault);
    }

    /**
     * The map is keyed by the reference objects themselves; a missing entry or a null map lets
     * each spec get the name derived from reportSpecResourceBase. Null or empty input returns
     * null.
     */
    public static XMLData saveReportReferenceListWithReportSpecification(IRPTReportReference [] reportReferences, 
    		String reportSpecResourceBase, Map sourceReportResourceNames, String userProfileSubpath, boolean ignoreWriteFault) 
    		throws RPTAccessException,
    				RPTBadResourceException, 
    				RPTCannotConvertSpecException,
    				RPTConfigurationException{
		if (reportReferences != null && reportReferences.length > 0) {
			XMLData retVal = new XMLData();
			retVal.setDocumentRoot(retVal.createNewElement(ELEMENT_REPORT_REFERENCE_LIST));
			String resourceName;
			for (int i = 0; i < reportReferences.length; i++) {
				resourceName = sourceReportResourceNames != null ? (String) sourceReportResourceNames.get(reportReferences[i]) : null;
				retVal.addData(saveReportReferenceWithReportSpecification(reportReferences[i], reportSpecResourceBase, resourceName, userProfileSubpath, ignoreWriteFault));
			}
			return retVal;
		}
		return null;
    }
    
    /**
     * Saves the report references; the spec of each report that is not referenced by name is
     * saved as a workspace resource through the loader, under the name the map holds for the
     * reference, else under the report's normalized name.
     */
    public static XMLData saveReportReferenceListWithReportSpecification(IRPTReportReference [] reportReferences,
    		IDataResourceLoader<XMLData> workspaceLoader, Map sourceReportResourceNames)
    		throws RPTAccessException,
    				RPTCannotConvertSpecException,
    				RPTConfigurationException{
		// Null or empty input returns null; each map lookup is keyed by the reference object, and
		// a missing entry lets the single-reference method pick the normalized report name.
		if (reportReferences != null && reportReferences.length > 0) {
			XMLData retVal = new XMLData();
			retVal.setDocumentRoot(retVal.createNewElement(ELEMENT_REPORT_REFERENCE_LIST));
			for (int i = 0; i < reportReferences.length; i++) {
				String resourceName = sourceReportResourceNames != null ? (String) sourceReportResourceNames.get(reportReferences[i]) : null;
				retVal.addData(saveReportReferenceWithReportSpecification(reportReferences[i], workspaceLoader, resourceName));
			}
			return retVal;
		}
		return null;
    }

    /**
     * Saves report reference and its spec as a workspace resource through the loader.
     * Name-referenced reports, and reports whose structure may not be saved, get a name reference.
     */
    public static XMLData saveReportReferenceWithReportSpecification(IRPTReportReference reportReference,
    		IDataResourceLoader<XMLData> workspaceLoader, String definedResourceName)
    		throws RPTAccessException,
    				RPTCannotConvertSpecException,
    				RPTConfigurationException{
    	// Only the structure and name-only permissions are consulted here; the relative and
    	// absolute file-reference permissions play no part in workspace saves.
    	IRPTReportInfo reportInfo = reportReference.getReportInfo();
        if (reportInfo == null) {
        	IRPTReport report = RPTUtilityFunctions.findReport(reportReference);
            if (report != null)
				reportInfo = new RPTReportInfo((IRPTReportSpec)report.getSpec(),
            			report.getRuntimeInfo().getSourceReportReferences());
        }
    	// Falls back to the name form when no info or spec is found, the structure may not be
    	// saved, or the report is listed as name-referenced only.
    	if (reportInfo == null || reportInfo.getReportSpec() == null ||
    			!RPTUtilityFunctions.canSaveReportStructure(reportReference.getReportName()) ||
    			isReportMatched(reportReference.getReportName(), RPTSaveReportReferencePermission.getNameReferencedOnlyReports()))
    		return saveReportReference(reportReference);
    	// Example: no defined name and report "Sales" give the resource name "Sales" when
    	// normalizeFileName leaves it unchanged; no base path or extension is added.
    	String resourceName = definedResourceName != null ? definedResourceName :
    		UtilityFunctions.normalizeFileName(reportReference.getReportName());
    	// Save failures propagate before listeners are notified; this path has no ignoreWriteFault
    	// option.
    	RPTReportInfoLoader.getInstance().saveReportInfo(workspaceLoader, reportInfo, resourceName);
    	RPTResourceIONotifier.getInstance().notifyResourceSaved(new RPTReportSpecIOEvent(reportReference, resourceName));
		XMLData retVal = new XMLData();
		retVal.setDocumentRoot(retVal.createNewElement(ELEMENT_REPORT_REFERENCE));
		retVal.setAttributeValue(ATTR_MANAGER_NAMES, UtilityFunctions.arrayToString(reportReference.getManagersReportIsRegisteredWith(), ","));
		// The name is stored as given, without a profileSubPath, so loadReportReference with a
		// workspace loader reads it back unchanged.
		retVal.setAttributeValue(ATTR_REPORT_SPEC_RESOURCE_NAME, resourceName);
		saveStateQuery(retVal, reportReference.getStateQuery());
		return retVal;
    }

    /**
     * Adds to toRemove the names of all spec resources referenced from the given reference file,
     * following each referenced spec recursively, depth first, before the spec itself.
     */
    public static void fillListWithOldResourceNames(String reportSpecResourceBase, Set toRemove) {        
		try {
        	XMLData xml = createXmlDataFromResource(reportSpecResourceBase);
            ISizedIterator it = xml.getDocumentPartsByTagName(ELEMENT_REPORT_REFERENCE);
            String profileSubPath, reportSpecResourceName;
            XMLData xmlReportReference;
            while (it.hasNext()) {
            	xmlReportReference = (XMLData) it.next();
        		profileSubPath = xmlReportReference.getAttributeStringValue(ATTR_PROFILE_SUB_PATH, null);
        		reportSpecResourceName = xmlReportReference.getAttributeStringValue(ATTR_REPORT_SPEC_RESOURCE_NAME, null);
                // Profile names are resolved with getResourceNameForUserAndProcess here, while
                // loading uses findResourceForProcessInUserProfile.
                reportSpecResourceName =
        				profileSubPath == null ?
        						UtilityFunctions.getAbsolutePath(reportSpecResourceName, reportSpecResourceBase) :
        						SecurityUtilities.getResourceNameForUserAndProcess(profileSubPath, reportSpecResourceName);
        		// Entries that resolve to null are skipped, so name-only references add nothing.
        		if (reportSpecResourceName != null) {
                    //first recursively fills the list with the resources referenced from the nested spec
                    fillListWithOldResourceNames(reportSpecResourceName, toRemove);
                    toRemove.add(reportSpecResourceName);
        		}
            }
        }
        catch (RPTConfigurationException ex) {
        	//a resource that can't be parsed ends the recursion
        }
        catch (RPTBadResourceException ex) {
        	//a resource that can't be read ends the recursion
        }
    }

    /**
     * Retrieves all report reference from xml data comprising the specified XMLData node
     * @param xmlData the node that contains reference definitions
     * @param listIsMandatory boolean value indicating whether the list of references in the specified
     * xml node is mandatory
     * @return an array containing all references from specified xml data node. If the listIsMandatory 
     * parameter is true and ReportReferenceList element is not found, throws RPTConfigurationException.
     * @throws RPTException
     */
    public static IRPTReportReference[] loadReportReferenceList(XMLData xmlData, boolean listIsMandatory) throws RPTException {
		// When a SourceReportList part is found, the inline form is read and listIsMandatory is
		// ignored; otherwise relative resource names are left unresolved because no base path is
		// passed.
		if (xmlData.getDocumentPart(ELEMENT_SOURCE_REPORT_LIST, false) != null)
			return loadReferencesAsWholeData(xmlData);
		else
			return loadReportReferenceList(xmlData, listIsMandatory, null);
    }

    /**
     * Retrieves all report reference from xml data comprising the specified XMLData node
     * Try to resolve relative paths using base path and force all exception to be thrown
     * @param xmlData the node that contains reference definitions
     * @param listIsMandatory boolean value indicating whether the list of references in the specified
     * xml node is mandatory
     * @param basePath the name of the source XMLData to be used for relative path calculation
     * @return an array containing all references from specified xml data node. If the listIsMandatory 
     * parameter is true and ReportReferenceList element is not found, throws RPTConfigurationException.
     * @throws RPTException
     */
    public static IRPTReportReference[] loadReportReferenceList(XMLData xmlData, boolean listIsMandatory, String basePath) throws RPTException{
    	// Forces every load failure to be thrown instead of leaving null entries.
    	return loadReportReferenceList(xmlData, listIsMandatory, basePath, true);
    }

    /**
     * Retrieves all report reference from xml data comprising the specified XMLData node
     * @param xmlData the node that contains reference definitions
     * @param listIsMandatory boolean value indicating whether the list of references in the specified
     * xml node is mandatory
     * @param basePath the name of the source XMLData to be used for relative path calculation
     * @param shouldThrowException boolean value indicating whether all exception should be forced to
     * be thrown up to the caller
     * @return an array containing all references from specified xml data node. If the listIsMandatory 
     * parameter is true and ReportReferenceList element is not found, throws RPTConfigurationException.
     * @throws RPTException
     */
    public static IRPTReportReference[] loadReportReferenceList(XMLData xmlData, boolean listIsMandatory,
            final String basePath, boolean shouldThrowException) throws RPTException{
    	// Passes no workspace loader, so all spec resources are resolved against basePath or the
    	// user profile.
    	return loadReportReferenceList(xmlData, listIsMandatory, basePath, null, shouldThrowException);
    }

    /**
     * Retrieves all report references from xml data; the spec resources of the references are
     * read through the workspace loader when one is given.
     * @see #loadReportReferenceList(XMLData, boolean, String, boolean)
     */
    public static IRPTReportReference[] loadReportReferenceList(XMLData xmlData, boolean listIsMandatory,
            final String basePath, IDataResourceLoader<XMLData> workspaceLoader, boolean shouldThrowException) throws RPTException{
		// Same inline-form check as the short overload; only the reference form honours
		// listIsMandatory.
		if (xmlData.getDocumentPart(ELEMENT_SOURCE_REPORT_LIST, false) != null)
			return loadReferencesAsWholeData(xmlData);
		else {
        	// The list element is only checked for presence; references are then collected from
        	// xmlData itself, not from the list element.
        	XMLData xmlReportReferenceListElement = xmlData.getDocumentPart(ELEMENT_REPORT_REFERENCE_LIST);
	        if (xmlReportReferenceListElement == null && listIsMandatory)
	            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_REPORT_REFERENCE_LIST));
	
	        ISizedIterator reportReferencesIterator = xmlData.getDocumentPartsByTagName(ELEMENT_REPORT_REFERENCE);
	        // Finding no references is an error only when the list is mandatory; otherwise a
	        // zero-length array is returned.
	        if (reportReferencesIterator.size() < 1 && listIsMandatory) 
	            throw new RPTConfigurationException(new XMLException(ELEMENT_REPORT_REFERENCE_LIST));
	        
	        IRPTReportReference [] retVal = new IRPTReportReference[reportReferencesIterator.size()];
	        for (int i = 0; i < retVal.length; i++)
	            retVal[i] = loadReportReference((XMLData)reportReferencesIterator.next(), basePath, workspaceLoader, shouldThrowException);
	        return retVal;
        }
    }
    public static IRPTReportReference loadReportReferenceWithSources(XMLData xmlReportPreference, String basePath, 
			boolean shouldThrowExceptions) 
				throws RPTException {
    	// Managers stay mandatory for name references in this overload.
    	return loadReportReferenceWithSources(xmlReportPreference, basePath, shouldThrowExceptions, true);
    }
    
	/**
	 * Unlike loadReportReference, this loader always resolves the resource name, accepts
	 * reportName and resourceName together and reads any nested source reference list into the
	 * report info.
	 */
	public static IRPTReportReference loadReportReferenceWithSources(XMLData xmlReportPreference, String basePath, 
			boolean shouldThrowExceptions, boolean managersIsMandatory) 
				throws RPTException {
		try {
			IRPTReportReference result = null;
			XMLData xmlReportReferenceElement = xmlReportPreference.getDocumentPart(ELEMENT_REPORT_REFERENCE);
			if (xmlReportReferenceElement == null)
				throw new RPTConfigurationException(new XMLException(ELEMENT_REPORT_REFERENCE));
			// get report reference
			String reportName = xmlReportReferenceElement.getAttributeStringValue(ATTR_REPORT_NAME, null), 
				reportSpecResourceName = xmlReportReferenceElement.getAttributeStringValue(ATTR_REPORT_SPEC_RESOURCE_NAME, null), 
				userProfileSubpath = xmlReportReferenceElement.getAttributeStringValue(ATTR_PROFILE_SUB_PATH, null),
				managerNames    = null;

			// A relative name is made absolute against basePath unless a profile subpath sends the
			// lookup into the user profile.
			reportSpecResourceName = 
				userProfileSubpath == null ? UtilityFunctions.getAbsolutePath(reportSpecResourceName, basePath) : 
				SecurityUtilities.findResourceForProcessInUserProfile(userProfileSubpath, reportSpecResourceName);
	
			// Only the case where neither attribute is present is rejected; both together are
			// allowed here.
			if (reportName == null && reportSpecResourceName == null)
				throw new RPTConfigurationException(XMLException.createOneOfAttributesRequired(new String[] { ATTR_REPORT_NAME,
						ATTR_REPORT_SPEC_RESOURCE_NAME }, ELEMENT_REPORT_REFERENCE));
	
			IRPTReportInfo reportInfo = null;
			if (reportSpecResourceName != null) {
				reportInfo = RPTReportInfoLoader.getInstance().loadReportInfo(reportSpecResourceName);
				// Nested source references are loaded recursively in non-throwing mode; when
				// present they replace the sources read from the spec file, and a given reportName
				// renames the spec. Without a nested list the loaded info is kept as is.
				IRPTReportReference[] references = loadSourceReportReferences(xmlReportReferenceElement, basePath);
				if (references != null) {
					IRPTReportSpec spec = reportInfo.getReportSpec();
					if (reportName != null && spec != null) {
						spec.setReportName(reportName);
					}
					reportInfo = new RPTReportInfo(spec, references);
				}
			}

			managerNames = xmlReportReferenceElement.getAttributeStringValue(ATTR_MANAGER_NAMES, null);
			// With managersIsMandatory false, a name reference may omit managers and gets an empty
			// array like a file reference.
			if (reportName != null && managerNames == null 
					&& managersIsMandatory)
				throw new RPTConfigurationException(new XMLException(ATTR_MANAGER_NAMES, ELEMENT_REPORT_REFERENCE));
			String[] managers = null;
			if (managerNames != null)
				managers = UtilityFunctions.getTokens(managerNames, ",", true);
			else
				managers = EmptyArrays.STRING_ARRAY;
			
			IRPTStateQuery query = loadStateQuery(xmlReportReferenceElement);
    		// Info is null only when there is no resource name, so a reference with both
    		// attributes is built from the loaded info.
    		if (reportInfo == null)
    			result = new RPTReportReference(reportName, managers, query);
    		else 
    			result = new RPTReportReference(reportInfo, managers, query);
			if (reportSpecResourceName != null)
				RPTResourceIONotifier.getInstance().notifyResourceLoaded(new RPTReportSpecIOEvent(result, reportSpecResourceName));
			return result;
		}
		catch (RPTException e) {
			if (shouldThrowExceptions) {
				throw e;
			} else {
				GlobalSystem.getLogFacility().error().write(new Object[] { "Fails to load report reference from "
						+ xmlReportPreference.stringValue(true) + "\n", e });
				return null;
			}
		}
	}
    
    public static IRPTReportReference [] loadReportReferenceListWithSources(XMLData xmlData, boolean listIsMandatory,
            final String basePath, boolean shouldThrowException)
    				throws RPTException {
    	// Managers stay mandatory for name references in this overload.
    	return loadReportReferenceListWithSources(xmlData, listIsMandatory, basePath, shouldThrowException, true);     			
    }

     /**
      * Unlike loadReportReferenceList, the search for references is rooted at the list element
      * when one exists and passes false to getDocumentPartsByTagName; entries are read by
      * loadReportReferenceWithSources.
      */
     public static IRPTReportReference [] loadReportReferenceListWithSources(XMLData xmlData, boolean listIsMandatory,
            final String basePath, boolean shouldThrowException, boolean managersIsMandatory)
			throws RPTException {
		if (xmlData.getDocumentPart(ELEMENT_SOURCE_REPORT_LIST, false) != null)
			return loadReferencesAsWholeData(xmlData);
		else {
        	XMLData xmlReportReferenceListElement = xmlData.getDocumentPart(ELEMENT_REPORT_REFERENCE_LIST);
	        if (xmlReportReferenceListElement == null && listIsMandatory)
	            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_REPORT_REFERENCE_LIST));
	
	    	// When no list element exists the search falls back to xmlData itself, which matters
	    	// only when the list is optional.
	    	XMLData data = xmlData.getDocumentPart(ELEMENT_REPORT_REFERENCE_LIST);
			if (data != null)
				xmlData = data;
			ISizedIterator reportReferencesIterator = xmlData.getDocumentPartsByTagName(ELEMENT_REPORT_REFERENCE, false);
	        if (reportReferencesIterator.size() < 1 && listIsMandatory) 
	            throw new RPTConfigurationException(new XMLException(ELEMENT_REPORT_REFERENCE_LIST));
	        IRPTReportReference [] retVal = new IRPTReportReference[reportReferencesIterator.size()];
	        for (int i = 0; i < retVal.length; i++)
	            retVal[i] = loadReportReferenceWithSources((XMLData)reportReferencesIterator.next(), basePath, 
							shouldThrowException, managersIsMandatory);
	        return retVal;
			}
		}
    
    /**
     * A ReportSpecification part is preferred over a ReportElement part; with neither, null is
     * returned. The type attribute is looked up in the element type registry, which receives null
     * when the attribute is missing.
     */
    public static Class extractElementSpecClass(XMLData data) {
    	Class result = null;
		XMLData elementData = data.getDocumentPart(ELEMENT_REPORT_SPEC_TAG, false);
		if (elementData == null)
			elementData = data.getDocumentPart(ELEMENT_ELEMENT_SPEC_TAG, false);
		if (elementData != null) {
			String elementType = elementData.getAttributeStringValue(ATTR_ELEMENT_TYPE, null);
			result = RPTElementTypeRegistry.getInstance().getElementSpecClass(elementType);
		}
		return result;
    }

	/**
	 * Writes the inline form: one Report or ReportLink child per reference under a
	 * SourceReportList root, with nested source lists written recursively. Null or empty input
	 * yields null.
	 */
	public static XMLData saveReferencesAsWholeData(IRPTReportReference[] references) throws RPTCannotConvertSpecException, RPTAccessException, RPTConfigurationException {
		if (references != null && references.length > 0) {
			XMLData result = new XMLData();
			result.setDocumentRoot(result.createNewElement(ELEMENT_SOURCE_REPORT_LIST));
			for (int i = 0; i < references.length; i++)
				result.addData(saveReferenceAsWholeData(references[i]));
			return result;
		}
		else
			return null;
	}

	private static XMLData saveReferenceAsWholeData(IRPTReportReference reference) throws RPTCannotConvertSpecException, RPTAccessException, RPTConfigurationException {

		// The structure permission is checked first; when it is denied the report info is not even
		// looked up.
		boolean canSaveSourceStructure = RPTUtilityFunctions.canSaveReportStructure(reference.getReportName());
		IRPTReportInfo reportInfo = null;
		if (canSaveSourceStructure) {
			reportInfo = reference.getReportInfo();
			if (reportInfo == null) {
				IRPTReport report = RPTUtilityFunctions.findReport(reference);
				if (report != null)
					reportInfo = new RPTReportInfo((IRPTReportSpec)report.getSpec(), 
							report.getRuntimeInfo().getSourceReportReferences());
			}
		}
		XMLData result = new XMLData();
		// A ReportLink carries only the name; it is written when the structure may not be saved or
		// no spec is available. Otherwise a Report holds the spec converted to XML text plus its
		// own source references.
		if (!canSaveSourceStructure || reportInfo == null || reportInfo.getReportSpec() == null) {
			result.setDocumentRoot(result.createNewElement(ELEMENT_REPORT_LINK));
			result.setAttributeValue(ATTR_REPORT_NAME, reference.getReportName());
		}
		else {
			result.setDocumentRoot(result.createNewElement(ELEMENT_REPORT));
			String specString = RPTElementSpecToStringConverterRegistry.getInstance().
				convertRPTElementSpecToString(reportInfo.getReportSpec());
			result.addData(XMLData.valueOf(specString));
			result.addData(saveReferencesAsWholeData(reportInfo.getSourceReportReferences()));
		}
		// Managers and the query are written for both element kinds, and loadReferenceAsWholeData
		// requires the managers on both.
		result.setAttributeValue(ATTR_MANAGER_NAMES, UtilityFunctions.arrayToString(
				reference.getManagersReportIsRegisteredWith(), ","));
		saveStateQuery(result, reference.getStateQuery());
		return result;
	}

    /**
     * Returns null when no SourceReportList is found. All Report entries come first and all
     * ReportLink entries after them, whatever their order in the document: two Reports and one
     * link give Reports at indexes 0 and 1 and the link at 2.
     */
    public static IRPTReportReference[] loadReferencesAsWholeData(XMLData xmlData)
				throws RPTConfigurationException, RPTCannotConvertSpecException {
		XMLData xmlSourceReportList = xmlData.getDocumentPart(ELEMENT_SOURCE_REPORT_LIST, false);
		if (xmlSourceReportList != null) {
			XMLData [] xmlReports = xmlSourceReportList.getChildrenByTagName(ELEMENT_REPORT);
			XMLData [] xmlReportLinks = xmlSourceReportList.getChildrenByTagName(ELEMENT_REPORT_LINK);
			int refCount = xmlReports.length + xmlReportLinks.length;
			IRPTReportReference [] result = new IRPTReportReference[refCount];
			for (int i = 0; i < xmlReports.length; i++)
				result[i] = loadReferenceAsWholeData(xmlReports[i], false);
			for (int i = xmlReports.length; i < refCount; i++)
				result[i] = loadReferenceAsWholeData(xmlReportLinks[i - xmlReports.length], true);
			return result;
		}
		else
			return null;
    }
    
	/**
	 * Managers are mandatory for both forms. A Report element is converted as a whole back into a
	 * spec, and its nested source list, if found, is read recursively; a ReportLink becomes a
	 * plain name reference.
	 */
	private static IRPTReportReference loadReferenceAsWholeData(XMLData xmlData, boolean reportLink) 
				throws RPTConfigurationException, RPTCannotConvertSpecException {
		String managerNames = xmlData.getAttributeStringValue(ATTR_MANAGER_NAMES, null);
		if (managerNames == null)
			throw new RPTConfigurationException(new XMLException(ATTR_MANAGER_NAMES, ELEMENT_REPORT_REFERENCE));
		String []managers = UtilityFunctions.getTokens(managerNames, ",", true);
		IRPTStateQuery query = loadStateQuery(xmlData);
		if (reportLink) {
			String reportName = xmlData.getAttributeStringValue(ATTR_REPORT_NAME);
			return new RPTReportReference(reportName, managers, query);
		}
		else {
			IRPTReportSpec reportSpec = (IRPTReportSpec) RPTElementSpecToStringConverterRegistry.getInstance().
									convertStringToRPTElementSpec(xmlData.stringValue());
			IRPTReportInfo reportInfo = new RPTReportInfo(reportSpec, loadReferencesAsWholeData(xmlData));
			return new RPTReportReference(reportInfo, managers, query);
		}
	}

	/**
	 * Streams the snapshot straight to the writer through RPTXmlSnapshotBuilder instead of
	 * building an XMLData tree; source must not be null since getClass is called on it for the log
	 * line.
	 */
	public static void exportStateToXML(IRPTEventSource source, IRPTStateQuery query, 
			Writer writer) throws RPTAccessException, IOException {
        String sourceToString = source instanceof IRPTReport ? "report with name " + ((IRPTReport)source).getName() :
			"unknown source of class " + source.getClass(),
			queryToString = query != null ? query.toString() : null;
		GlobalSystem.getLogFacility().info().write("\nExporting state to xml\n\tsource: " + sourceToString + "\n\tquery: " + queryToString);
		RPTXmlSnapshotBuilder builder = new RPTXmlSnapshotBuilder();
		builder.makeSnapshot(source, query, writer);
	}
	
	/**
	 * One Parameter element per name, in the order getAllParameterNames returns, with the value as
	 * its string form; every listed name must have a non-null value.
	 */
	public static XMLData parametersToXml(IParametersContainer params) {
		XMLData xml = new XMLData();
		xml.setDocumentRoot(xml.createNewElement(ELEMENT_PARAMETERS_LIST));
		String [] names = params.getAllParameterNames();
		for (int i = 0; i < names.length; i++) {
			XMLData xmlParam = new XMLData();
			xmlParam.setDocumentRoot(xml.createNewElement(ELEMENT_PARAMETER));
			xmlParam.setAttributeValue(ATTR_PARAMETER_NAME, names[i]);
			xmlParam.setAttributeValue(ATTR_PARAMETER_VALUE, params.getParameterValue(names[i]).stringValue());
			xml.addData(xmlParam);
		}
		return xml;
	}
	
	
	/**
	 * Every Parameter name must exist in the metadata, else the conversion fails with the known
	 * ids listed. Each value string is typed by that parameter's metadata type, and a missing
	 * value attribute passes null. Example: a "limit" entry with value "10" whose metadata says
	 * integer becomes an integer Value.
	 */
	public static IParametersContainer xmlToParameters(XMLData xml, IFieldsMetaData parametersMetaData) throws RPTCannotConvertSpecException {
		ISizedIterator it = xml.getDocumentPartsByTagName(ELEMENT_PARAMETER);
		int len = it.size();
		String [] names = new String[len];
		Value [] values = new Value[len];
		XMLData xmlParam;
		IFieldMetaData parameterMetaData;
		for (int i = 0; i < len; i++) {
			xmlParam = (XMLData) it.next();
			names[i] = xmlParam.getAttributeStringValue(ATTR_PARAMETER_NAME);
			parameterMetaData = parametersMetaData.getFieldMetaDataById(names[i]);
			if (parameterMetaData == null)
				throw new RPTCannotConvertSpecException(new XMLException(
						ATTR_PARAMETER_NAME, ELEMENT_PARAMETER, names[i], parametersMetaData.getAllFieldIds()));
			values[i] = new Value(xmlParam.getAttributeStringValue(ATTR_PARAMETER_VALUE, (String)null), parameterMetaData.getType());
		}
		return new ParametersContainer(names, values);
	}
	
    /**
     * Returns null when there is no MetaInfo part, distinct from an empty container; each
     * attribute becomes a string meta value.
     */
    public static IRPTMetaInfoContainer xmlToMetaInfo(XMLData xml) {
    	RPTDefaultMetaInfoContainer result = null;
    	XMLData xmlMetaInfo = xml.getDocumentPart(ELEMENT_META_INFO);
    	if (xmlMetaInfo != null) {
    		result = new RPTDefaultMetaInfoContainer();
			List allAttributes = xmlMetaInfo.getAttributeList();
    		for (int i = 0; i < allAttributes.size(); i++) {
				Map.Entry attribute = (Map.Entry) allAttributes.get(i);
    			result.setMetaValue((String)attribute.getKey(), (String)attribute.getValue());
    		}
    	}
    	return result;
    }

    /**
     * Only persistable values are written, and the element is created at the first one, so null is
     * returned when metaInfo is null or nothing is persistable. Values are stored through
     * toString.
     */
    public static XMLData metaInfoToXml(IRPTMetaInfoContainer metaInfo) {
    	XMLData xmlMetaInfo = null;
    	if (metaInfo != null) {
    		String [] keys = metaInfo.getMetaValueKeys();
    		for (int i = 0; i < keys.length; i++) {
    			if (metaInfo.isPersistableMetaValue(keys[i])) {
    				if (xmlMetaInfo == null)
    					xmlMetaInfo = XMLData.newInstance(ELEMENT_META_INFO);
    				xmlMetaInfo.setAttributeValue(keys[i].toString(), metaInfo.getMetaValue(keys[i]).toString());
    			}
    		}
    	} 
    	return xmlMetaInfo;
    }
    
    /**
     * Reads one string per child element that has the attribute; children without it are skipped,
     * so the result can be shorter than the child count.
     */
    public static String[] xmlToArray(XMLData data, String attributeName) {
    	ArrayList result = new ArrayList(data.getChildElementCount());
    	String listItem;
    	for (Iterator it = data.getChildElementsAsArrayList().iterator(); it.hasNext();) {
    		listItem = ((XMLData)it.next()).getAttributeStringValue(attributeName, null);
			if (listItem != null)
    			result.add(listItem);
    	}
    	return (String[])result.toArray(EmptyArrays.STRING_ARRAY);
    }
    
  	/**
  	 * With includeEmpty false, null and "" items are dropped; with true both are kept, null
  	 * written as "". Example: {"a", null, ""} gives one ListItem without includeEmpty and three
  	 * with it. data must not be null.
  	 */
  	public static XMLData arrayToXml(String[] data, String attributeName, boolean includeEmpty) {
		XMLData result = new XMLData();
		result.setDocumentRoot(result.createNewElement("ValuesList"));
		for (String item : data) 
			if (includeEmpty || 
					(item != null && item.length() > 0)) {
				XMLData itemData = new XMLData(result.createNewElement("ListItem"));
				itemData.setAttributeValue(attributeName, (item == null ? "" : item));
				result.addData(itemData);
			}
		return result;
  	}

	/**
	 * Reads the field metadata without initializing it and binds each packed field to
	 * compositeFieldId. A parse failure is logged, and when it happens before the metadata is
	 * obtained, null is returned.
	 */
	public static IFieldsMetaData loadCompositeFieldsMetaData(String resource, Object compositeFieldId) {
  		IFieldsMetaData result = null;
		try {
			XMLBaseFieldsMetaData xmlMetaData = new XMLBaseFieldsMetaData(resource);
			xmlMetaData.setShouldInitialize(false);
			result = xmlMetaData.getFieldsMetaData();
			//bind packed fields to the composite field they belong to
			IFieldMetaData[] fieldMetaDatas = result.getAllFieldMetaDatas();
			for (int i = 0; i < fieldMetaDatas.length; i++)
				if (fieldMetaDatas[i] instanceof IRPTPackedFieldMetaData)
					((IRPTPackedFieldMetaData)fieldMetaDatas[i]).setCompositeField(compositeFieldId);
		}
		catch (XMLBadDataException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		return result;
  	}
  	
  	/**
  	 * A dummy root yields "" instead of serializing an empty document; any other document is
  	 * serialized with stringValue(true, false) and trimmed.
  	 */
  	public static String getPrettyString(XMLData xml) {
  		return xml.isDummyRoot() ? "" : xml.stringValue(true, false).trim();
  	}

}
