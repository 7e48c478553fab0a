/*
 * Holds the configuration for a report manager proxy: the inward event-listener adapter config,
 * the outward adapter config for the domain report manager, and the per-report proxy config. All
 * three are set once by a constructor and only read afterwards through getters. The two-argument
 * constructor supplies a default report proxy config, while the three-argument one takes it from
 * the caller.
 */
package com.zalrizo.report.distribution.config;

import com.zalrizo.util.configprovider.InwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

public class RPTDefaultReportManagerProxyConfigProvider implements IRPTReportManagerProxyConfigProvider {

  public OutwardAdapterConfigProvider getOutwardDomainReportManagerAdapterConfig() {
    return outwardDomainReportManagerAdapterConfig_;
  }

  public InwardAdapterConfigProvider inwardEventListenerAdapterConfig() {
    return inwardEventListenerAdapterConfig_;
  }

  /**
   * The default report proxy config means no thread per listener and JMS session mode 0, as set by
   * RPTDefaultReportProxyConfigProvider's no-argument constructor.
   */
  public RPTDefaultReportManagerProxyConfigProvider(
            InwardAdapterConfigProvider inwardEventListenerAdapterConfig,
            OutwardAdapterConfigProvider outwardDomainReportManagerAdapterConfig ) {
    reportProxyConfig_ = new RPTDefaultReportProxyConfigProvider();
    this.inwardEventListenerAdapterConfig_ = inwardEventListenerAdapterConfig;
    this.outwardDomainReportManagerAdapterConfig_ = outwardDomainReportManagerAdapterConfig;
  }

  /**
   * Arguments are stored exactly as given, with no null checks.
   */
  public RPTDefaultReportManagerProxyConfigProvider(
            IRPTReportProxyConfigProvider reportProxyConfig,
            InwardAdapterConfigProvider inwardEventListenerAdapterConfig,
            OutwardAdapterConfigProvider outwardDomainReportManagerAdapterConfig ) {
    this.reportProxyConfig_ = reportProxyConfig;
    this.inwardEventListenerAdapterConfig_ = inwardEventListenerAdapterConfig;
    this.outwardDomainReportManagerAdapterConfig_ = outwardDomainReportManagerAdapterConfig;
  }

  public IRPTReportProxyConfigProvider getReportProxyConfig() {
    return reportProxyConfig_;
  }

  /**
   * Only the report proxy config is printed; the two adapter configs are left out of the string.
   */
  public String toString() {
    StringBuffer result = new StringBuffer("RPTDefaultReportManagerProxyConfigProvider[ " );
    result.append( reportProxyConfig_ );
    result.append( "]");
    return result.toString();
  }

  private IRPTReportProxyConfigProvider reportProxyConfig_;
  private InwardAdapterConfigProvider inwardEventListenerAdapterConfig_;
  private OutwardAdapterConfigProvider outwardDomainReportManagerAdapterConfig_;
}
