package com.zalrizo.util.defaulting;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;

/**
 * To get {@link Defaulter} instance the client has to implement this interface. Each time the defaulter is called it
 * may get different field meta data and different set of values.
 */
public interface IDefaulterDataProvider<K, V> extends IValueProvider<K, V>
{
    /**
     * Return collection of fields metadata for this case. {@link IDefaulterAction} instances will get it later.
     */
    IFieldsMetaData getFieldsMetaData();

}
