/*
 * Holds the report proxy configuration for the inward adapter, whose constructor reads its JMS
 * session mode to choose between a dedicated AUTO_ACKNOWLEDGE session and the shared one.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.report.distribution.config.IRPTReportProxyConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterConfigProvider;

/**
 * An implementation of interface IInwardAdapterConfigProvider, that can be used
 * by developers to set options to Inward adapter, that is instantiated in ESRPTReportProxy
 */
public class RPTESInwardEventListenerAdapterConfigProvider extends InwardAdapterConfigProvider{

    /**
     * Returned as given; the inward adapter calls getJMSSessionMode on it.
     */
    private IRPTReportProxyConfigProvider proxyConfigProvider_;

    public RPTESInwardEventListenerAdapterConfigProvider(IRPTReportProxyConfigProvider proxyConfigProvider){
        proxyConfigProvider_ = proxyConfigProvider;
    }

    public IRPTReportProxyConfigProvider getReportProxyConfig(){
        return proxyConfigProvider_;
    }
}
