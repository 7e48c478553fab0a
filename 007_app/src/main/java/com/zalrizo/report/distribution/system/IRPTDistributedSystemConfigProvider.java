/*
 * Adds lookup of domain report managers by name to a system config provider.
 */
package com.zalrizo.report.distribution.system;

import com.zalrizo.report.distribution.domain.IRPTDomainReportManager;
import com.zalrizo.report.system.IRPTSystemConfigProvider;

/**
 * System config provider that also hosts domain report managers.
 */
public interface IRPTDistributedSystemConfigProvider extends IRPTSystemConfigProvider {

  public String[] getDomainReportManagerNames();

  public IRPTDomainReportManager getDomainReportManager(String name);
}
