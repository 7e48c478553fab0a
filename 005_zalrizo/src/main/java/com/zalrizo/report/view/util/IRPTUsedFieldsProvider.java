package com.zalrizo.report.view.util;

/**
 * Used on cases when used fields should be not just flat, but of specific structure
 */
public interface IRPTUsedFieldsProvider {

    /**
     * The returned array may hold a specific structure instead of a flat field list.
     */
    public Object[] getUsedFieldIdentifiers();
}
