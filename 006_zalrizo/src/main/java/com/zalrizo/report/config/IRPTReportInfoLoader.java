package com.zalrizo.report.config;

import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.util.IEntityLoader;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.xml.XMLData;

public interface IRPTReportInfoLoader extends IEntityLoader {

  /**
   * File extension used for report specification resources, written without a leading dot.
   */
  String REPORT_SPEC_EXTENSION = "reportspec";
  
  IRPTReportInfo loadReportInfo(String resourcePath)
    throws RPTException;
  
  void saveReportInfo(IRPTReportInfo report, String resourcePath)
    throws RPTConfigurationException, RPTCannotConvertSpecException;

  /**
   * Loads a report info from the workspace resource of the given name through the loader.
   */
  IRPTReportInfo loadReportInfo(IDataResourceLoader<XMLData> loader, String resourceName)
    throws RPTException;

  /**
   * Saves a report info to the workspace resource of the given name through the loader.
   * @return the name of the saved resource, as the loader reports it
   */
  String saveReportInfo(IDataResourceLoader<XMLData> loader, IRPTReportInfo report, String resourceName)
    throws RPTConfigurationException, RPTCannotConvertSpecException;
  
}
