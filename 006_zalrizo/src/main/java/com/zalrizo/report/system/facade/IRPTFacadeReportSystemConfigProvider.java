/*
 * Facade report element system configuration, which supplies the creator of facade reports.
 */
package com.zalrizo.report.system.facade;

import com.zalrizo.report.facade.RPTFacadeReportCreator;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;

public interface IRPTFacadeReportSystemConfigProvider extends IRPTElementSystemConfigProvider
{
	RPTFacadeReportCreator getFacadeReportCreator();
}
