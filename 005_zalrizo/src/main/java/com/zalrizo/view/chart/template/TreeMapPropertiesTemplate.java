/*
 * Wraps an ITreeMapProperties instance as an ITemplate. The properties are fixed at construction,
 * the identifier can be replaced later, and the type is always the TYPE constant.
 */
package com.zalrizo.view.chart.template;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;

/**
 * Simple template for <code>ITreeMapProperties</code> instances.
 *
 */
public class TreeMapPropertiesTemplate implements ITemplate {
    /**
     * Returned by getType for every instance, so all tree map properties templates report the same
     * type.
     */
    public static final String TYPE = "TreeMap Properties";

    private ITreeMapProperties treeMapProperties;
    private Object identifier;

    public TreeMapPropertiesTemplate(ITreeMapProperties theTreeMapProperties, Object theIdentifier) {
        treeMapProperties = theTreeMapProperties;
        identifier = theIdentifier;
    }

    public ITreeMapProperties getTreeMapProperties() {
        return treeMapProperties;
    }

    /**
     * Only the identifier can change after construction; the tree map properties stay the object
     * passed to the constructor.
     */
    public void setIdentifier(Object theIdentifier)  {
        identifier = theIdentifier;
    }

    public Object getIdentifier() {
        return identifier;
    }

    public Object getType() {
        return TYPE;
    }
}
