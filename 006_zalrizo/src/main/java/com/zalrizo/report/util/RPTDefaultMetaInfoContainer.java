package com.zalrizo.report.util;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.map.OrderedMap;

/**
 * Default implementation of the IRPTMetaInfoContainer.
 */
public class RPTDefaultMetaInfoContainer implements IRPTMetaInfoContainer {

    /**
     * Map that keeps metadata information.
     */
    protected OrderedMap<String, Object> metaInfoMap_;

    /**
     * Default constructor of the class.
     */
    public RPTDefaultMetaInfoContainer() {
    }

    /**
     * Constructor of the class.
     * @param metaInfo IRPTMetaInfoContainer to obtain initial data.
     */
    public RPTDefaultMetaInfoContainer(IRPTMetaInfoContainer metaInfo) {
        // A null source gives an empty container. Entries are copied one by one through
        // setMetaValue, in the order the source returns its keys.
        if (metaInfo != null) {
            // getting metainformation keys:
            String[] keys = metaInfo.getMetaValueKeys();
            // and values:
            for (String key : keys) {
                // storing field metainformation in own map:
                setMetaValue(key, metaInfo.getMetaValue(key));
            }
        }
    }

    /**
     * Returns meta-data information related to this container with the given key.
     * @param key the specified key of the meta value.
     * @return a meta value as an object, or null if does not exist.
     */
    public Object getMetaValue(String key) {
        // Before the first setMetaValue the map does not exist, and every key reads as null.
        return metaInfoMap_ != null ? metaInfoMap_.get(key) : null;
    }

    /**
     * @return an array of all keys of the meta-data information values in the container.
     */
    public String[] getMetaValueKeys() {
        // Returns an empty array, never null, when nothing has been set.
        return metaInfoMap_ != null ? metaInfoMap_.keySet().toArray(EmptyArrays.STRING_ARRAY) : EmptyArrays.STRING_ARRAY;
    }

    /**
     * Tells if the specified metavalue should be stored in a report. In the default implementation this method always returns "true".
     * @param key the specified key of the meta value.
     * @return true or false.
     */
    public boolean isPersistableMetaValue(String key) {
        return true;
    }

    /**
     * Setter for the metainformation.
     * @param key identifier of the metainformation value.
     * @param value the value to set.
     */
    public void setMetaValue(String key, Object value) {
        // The map is created on the first write only.
        if (metaInfoMap_ == null) {
            metaInfoMap_ = new OrderedMap<String, Object>();
        }
        // Setting an existing key replaces its value.
        metaInfoMap_.put(key, value);
    }
}
