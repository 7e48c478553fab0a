/*
 * Supplies the three groups of settings that RPTReportManagerProxy reads on every connect. A null
 * inward adapter config means the proxy receives no domain events.
 */
package com.zalrizo.report.distribution.config;

import com.zalrizo.util.configprovider.InwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

/**
 * Settings of a report manager proxy: how it reaches the domain manager, how it gets the domain
 * manager's events, and the settings of its report proxies.
 */
public interface IRPTReportManagerProxyConfigProvider {
	public OutwardAdapterConfigProvider getOutwardDomainReportManagerAdapterConfig();

	public InwardAdapterConfigProvider inwardEventListenerAdapterConfig();

	public IRPTReportProxyConfigProvider getReportProxyConfig();
}
