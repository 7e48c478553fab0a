package com.zalrizo.view.util.resourcemanager.merger;

import com.zalrizo.util.IValueProvider;

import javax.annotation.CheckForNull;
import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

/**
 * Implementations of this interface are used to merge set of sources into given data as well as to extract
 * part of data that satisfy criteria or to remove part of data that match criteria from given data.
 */
public interface IDataObjectMerger<Data, C> {
    /**
     * Creates criteria folder used for data extraction or removing. Method should try obtain values for required
     * criteria fields from provider and use default values if required.
     *
     * @param provider provides values for required parameters
     * @return created criteria folder object
     */
    @CheckForNull public C createCriteria(@Nonnull IValueProvider<String, Object> provider);
    
    /**
     * Extracts part of data object that satisfies given criteria
     *
     * @param data source
     * @param criteria criteria used
     * @return extracted
     */
    @Nonnull public Data extractFrom(@Nonnull Data data, @Nonnull C criteria);
    
    /**
     * Removes part of data objects that matches given criteria
     *
     * @param data source
     * @param criteria used criteria
     * @return data without the matched part
     */
    @Nonnull public Data removeFrom(@Nonnull Data data, @Nonnull C criteria);
    
    /**
     * Merges set of data objects in specified order.
     *
     * @param primary primary data
     * @param mergeData data to merge
     * @param criteria defines how to merge and how to extract data
     * @return merged resource data (may be <code>primary</code>)
     */
    @CheckReturnValue @Nonnull public Data mergeTo(
        @Nonnull Data primary, @Nonnull Data mergeData, @Nonnull C criteria);
}
