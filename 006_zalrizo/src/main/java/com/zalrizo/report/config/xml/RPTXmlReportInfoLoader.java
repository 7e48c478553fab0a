package com.zalrizo.report.config.xml;

import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.config.IRPTReportInfoLoader;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.util.IRPTMetaInfoContainer;
import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.resourceloader.ILoadedResource;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlReportInfoLoader implements IRPTReportInfoLoader {

  private static final String ELEMENT_REPORT_TAG= "Report";

  private static final String ELEMENT_REPORT_SPEC_TAG= "ReportSpecification";

  protected static final String LOADED_RESOURCE_TYPE= "report";

  /**
   * Type of the report info resources in the user workspace.
   */
  protected static final String WORKSPACE_RESOURCE_TYPE= "report info";
  
  /**
   * Loads report specification and list of referenced report by opening 
   * and parsing the file specified.
   * @param resourcePath name of the file that contains report specification and
   * references
   * @return loaded report specification and list of referenced reports
   * @throws RPTException in case report specification or reference can not
   * be loaded from the file.
   */
  public IRPTReportInfo loadReportInfo(String resourcePath)
    throws RPTException {
    
		XMLData reportData= RPTXmlUtilityFunctions.createXmlDataFromResource(resourcePath);
      
      // Ensure that this is report
      reportData= reportData.getDocumentPart(ELEMENT_REPORT_TAG, false);
      // A resource whose document has no Report part is rejected as not being a report.
      if (reportData == null)
      	throw new RPTConfigurationException(XMLException.createThisIsNotRequiredResource(resourcePath, LOADED_RESOURCE_TYPE));

      // Call appropriate method to load 
      return loadReportInfo(reportData, resourcePath);
  }

  /**
   * Loads report specification and list of referenced reports from the workspace resource of
   * the given name; references are resolved against the resource's full file name.
   */
  public IRPTReportInfo loadReportInfo(IDataResourceLoader<XMLData> loader, String resourceName)
    throws RPTException {
    ILoadedResource<XMLData> loadedResource;
    try {
      loadedResource= loader.loadResource(new RPTWorkspaceResourceInfo<String>(WORKSPACE_RESOURCE_TYPE, resourceName));
    } catch (DataResourceLoaderException ex) {
      throw new RPTConfigurationException(ex);
    }
    XMLData reportData= loadedResource.getContent() != null ?
      loadedResource.getContent().getDocumentPart(ELEMENT_REPORT_TAG, false) : null;
    if (reportData == null)
      throw new RPTConfigurationException(XMLException.createThisIsNotRequiredResource(resourceName, LOADED_RESOURCE_TYPE));
    return loadReportInfo(reportData, loadedResource.getFullFileName());
  }

  /**
   * With no base path, references are loaded against a null base and originalResource is set to
   * null.
   */
  public IRPTReportInfo loadReportInfo(XMLData reportData) throws RPTException {
    return loadReportInfo(reportData, null);
  }
  
  public IRPTReportInfo loadReportInfo(XMLData reportData, String basePath) throws RPTException {
    // Variable resolution is switched off before any part is read, so this must stay ahead of the
    // getDocumentPart calls below.
    reportData.setResolveVariables(false);
    IRPTReportSpec reportSpec;
    
    // ReportSpecification
  	XMLData reportSpecData= reportData.getDocumentPart(ELEMENT_REPORT_SPEC_TAG);
  	if (reportSpecData == null)
  		throw new RPTConfigurationException(XMLException.createElementNotFoundInElement(ELEMENT_REPORT_SPEC_TAG, ELEMENT_REPORT_TAG));
  	// The specification is stored as text and parsed by the converter registry; the cast assumes
  	// that text describes a report spec.
  	reportSpec= (IRPTReportSpec)RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(reportSpecData.stringValue());

    // Links
    IRPTReportReference[] references= RPTXmlUtilityFunctions.loadReportReferenceList(reportData, false, basePath);
    
    // Meta values read from the XML overwrite any the converter already set under the same key.
    IRPTMetaInfoContainer metaInfo= RPTXmlUtilityFunctions.xmlToMetaInfo(reportData);
    if (metaInfo != null) {
      String[] keys = metaInfo.getMetaValueKeys();
      for (String key : keys) {
        reportSpec.setMetaValue(key, metaInfo.getMetaValue(key));
      }
    }

    // Set after the copied meta values, so a stored originalResource is always replaced by the
    // path this spec was loaded from.
    reportSpec.setMetaValue("originalResource", basePath);
    return new RPTReportInfo(reportSpec, references);
  }
  
  
  /**
   * Implementation of the contract specified in {@link IRPTReportInfoLoader} interface.
   * @param report report specification and references to save
   * @param resourcePath name of the resource to save to
   * @throws RPTCannotConvertSpecException
   * @throws RPTConfigurationException
   * @see {@link IRPTReportInfoLoader#saveReportInfo(com.zalrizo.report.IRPTReportInfo, java.lang.String)}
   */
  public void saveReportInfo(IRPTReportInfo report, String resourcePath)
    throws RPTCannotConvertSpecException, RPTConfigurationException {
    // Save the file
    RPTXmlUtilityFunctions.storeXmlData(resourcePath, createReportData(report, resourcePath));
  }

  /**
   * Saves report specification and references to the workspace resource of the given name.
   * @return the name of the saved resource, as the loader reports it
   */
  public String saveReportInfo(IDataResourceLoader<XMLData> loader, IRPTReportInfo report, String resourceName)
    throws RPTCannotConvertSpecException, RPTConfigurationException {
    XMLData reportData= createReportData(report, resourceName);
    try {
      return loader.saveResource(new RPTWorkspaceResourceInfo<String>(WORKSPACE_RESOURCE_TYPE, resourceName), reportData);
    } catch (DataResourceLoaderException ex) {
      throw new RPTConfigurationException(ex);
    }
  }

  private XMLData createReportData(IRPTReportInfo report, String resourcePath)
    throws RPTCannotConvertSpecException, RPTConfigurationException {
    IRPTReportSpec reportSpec= report.getReportSpec();
    // Conversion runs before any XML is built, so a spec that cannot be converted throws before
    // the file is written.
    String specString= RPTElementSpecToStringConverterRegistry.getInstance().convertRPTElementSpecToString(reportSpec);

    XMLData reportData= new XMLData();
    reportData.setDocumentRoot(reportData.createNewElement(ELEMENT_REPORT_TAG));
    // The converted spec text goes directly under the Report root; loading expects to find a
    // ReportSpecification part there.
    reportData.addData(XMLData.valueOf(specString));

    reportData.addData(RPTXmlUtilityFunctions.metaInfoToXml(reportSpec));

    // Links
    XMLData referenceListData;
    // References are written only when shouldSaveReferences allows it and the report has any;
    // otherwise the file has no reference list.
    if (shouldSaveReferences() && report.getSourceReportReferences() != null) {
      try {
        referenceListData= 
          RPTXmlUtilityFunctions.saveReportReferenceListWithReportSpecification(report.getSourceReportReferences(), resourcePath, false);
      } catch (RPTException ex) {
        referenceListData=
          RPTXmlUtilityFunctions.saveReportReferenceList(report.getSourceReportReferences());
      }
      reportData.addData(referenceListData);
    }
    return reportData;
  }
  
  /**
   * IEntityLoader adapter; report errors are wrapped in BadResourceException.
   */
  public Object load(String resourceName) throws BadResourceException {
    try {
      return loadReportInfo(resourceName);
    } catch (RPTException ex) {
      throw new BadResourceException(ex);
    }
  }

  public void save(String resourceName, Object entity) throws BadResourceException {
    try {
      // An entity that is not an IRPTReportInfo fails this cast with ClassCastException, which is
      // not wrapped.
      saveReportInfo((IRPTReportInfo)entity, resourceName);
    } catch (RPTException ex) {
      throw new BadResourceException(ex);
    }
  }

  /**
   * Equality comes from IRPTReportInfo.equals; other types, and null, compare unequal.
   */
  public boolean areEntitiesEqual(Object entity1, Object entity2) {
    if (entity1 instanceof IRPTReportInfo && entity2 instanceof IRPTReportInfo)
      return entity1.equals(entity2);
    return false;
  }

  /**
   * Subclasses can return false here to leave source references out of saved files.
   */
  protected boolean shouldSaveReferences() {
    return true;
  }
}
