package com.zalrizo.recorddata;

import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

/**
 * Configuration of the outward adapter through which a record facility proxy reaches an adjacent
 * record facility.
 * @see RDOutwardAdapterConfigProvider
 */
public interface IRDOutwardAdapterConfigProvider extends IOutwardAdapterConfigProvider {
}
