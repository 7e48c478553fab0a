package com.zalrizo.view.util.resourcemanager.merger;

import javax.annotation.Nonnull;

/**
 * Provides instance of merger for required data object and criteria type.
 */
public interface IDataObjectMergerConfig<Data, C> {
    /**
     * Provides (not <code>null</code>) resource data merger for given combination of
     * resource data object type and criteria type
     *
     * @return merger instance
     */
    @Nonnull public IDataObjectMerger<Data, C> getMerger();
}
