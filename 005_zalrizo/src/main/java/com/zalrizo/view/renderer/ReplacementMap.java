/*
 * Abstract base for objects that turn an index value into a display alias for a renderer and save
 * that mapping, either through a Configurator with period and index strings or into XML data.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.xml.XMLData;

import java.util.Vector;

public abstract class ReplacementMap {
    protected final static String ELEMENT_REPLACEMENT_TAG = "Replacement";
    protected final static String REPLACEMENT_TYPE_TAG = "replacementType";
    protected final static String REPLACEMENT_TAG = "replacement";

    public abstract String getValueAlias(IRendererInfoProvider replaceableObject, Object indexValue);

    public abstract void save(Configurator configurator, Vector<String> periodsVector, String indexString,
                    String valueAlias);

    public abstract void save(XMLData xmData, String value2Replace);

    @Override
    public boolean equals(Object obj) {
        // Any two replacement maps compare equal, whatever their subclass or contents, unless a
        // subclass overrides this.
        return obj instanceof ReplacementMap;
    }
}
