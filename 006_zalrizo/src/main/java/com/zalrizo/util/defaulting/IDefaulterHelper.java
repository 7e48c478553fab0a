package com.zalrizo.util.defaulting;

/**
 * The client has to implement this opposite to the {@link IDefaulterDataProvider} to be able to assign values to single
 * defaulter call.
 */
public interface IDefaulterHelper<K, V> extends IDefaulterDataProvider<K, V>
{

    /**
     * Set value to given field. Throw exception if the value could not be set (for example field's data is read-only).
     */
    void setValue(K fieldId, V value);

}
