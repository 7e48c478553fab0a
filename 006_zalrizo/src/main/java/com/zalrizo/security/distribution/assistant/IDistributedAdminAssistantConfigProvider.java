/*
 * Describes the settings an AdminAssistant needs when it is reached from other processes. On top
 * of the base provider, it supplies the inward adapters that publish a local assistant and the
 * outward adapter that connects to one.
 */
package com.zalrizo.security.distribution.assistant;

import com.zalrizo.security.assistant.IAdminAssistantConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

public interface IDistributedAdminAssistantConfigProvider extends IAdminAssistantConfigProvider {

    /**
     * 
     * @return service adapters for accessing AdminAssistant
     */
    InwardAdapterListConfigProvider getInwardAdapterListConfigProvider();

    /**
     * 
     * @return access the AdminAssistant service
     */
    OutwardAdapterConfigProvider getOutwardAdapterConfigProvider();
}
