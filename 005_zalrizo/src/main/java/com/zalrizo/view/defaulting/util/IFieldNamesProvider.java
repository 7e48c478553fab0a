package com.zalrizo.view.defaulting.util;

import java.util.Map;

/**
 * Provider to get field names (field names able for user pick-up) list
 */
public interface IFieldNamesProvider {
    /**
     * Get field names.
     * @param params params to provide map of configured params , and action event param itself.
     * @return - names list readable/able for user pick-up
     */
    String[] getFieldNames(Map<Object,Object> params);
}
