/*
 * Startup inputs of the report system: report managers looked up by name, one default manager
 * name, and the registries, specification class extractor and report info loader the system is
 * built from. Every value is read through a getter, so each provider decides whether repeated
 * calls return the same instance.
 */
package com.zalrizo.report.system;

import com.zalrizo.report.IRPTElementCreatorRegistry;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.config.IRPTReportInfoLoader;
import com.zalrizo.report.specconverters.IRPTElementSpecClassExtractor;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;

/**
 * Configuration of the report system: the report managers of the process and the registries the
 * system starts with.
 */
public interface IRPTSystemConfigProvider
{
	String getDefaultReportManagerName();

	String[] getReportManagerNames();

	IRPTReportManager getReportManager(String name);

	RPTReportManagerRegistry getReportManagerRegistry();

	IRPTElementCreatorRegistry getElementCreatorRegistry();

	RPTElementSpecToStringConverterRegistry getElementSpecToStringConverterRegistry();

	IRPTElementSpecClassExtractor getSpecClassExtractor();

	IRPTReportInfoLoader getReportInfoLoader();
}
