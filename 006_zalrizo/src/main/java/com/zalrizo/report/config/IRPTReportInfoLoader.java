package com.zalrizo.report.config;

import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.util.IEntityLoader;

public interface IRPTReportInfoLoader extends IEntityLoader {

  /**
   * File extension used for report specification resources, written without a leading dot.
   */
  String REPORT_SPEC_EXTENSION = "reportspec";
  
  IRPTReportInfo loadReportInfo(String resourcePath)
    throws RPTException;
  
  void saveReportInfo(IRPTReportInfo report, String resourcePath)
    throws RPTConfigurationException, RPTCannotConvertSpecException;
  
}
