package com.zalrizo.report.view.util.template;

import com.zalrizo.util.template.common.StringsTemplate;

/**
 * <p>A template for storing level identifiers.  This inherits from the
 * StringsTemplate class.</p>
 *
 *
 */
public class RPTLevelIdentifiersTemplate extends StringsTemplate {

    /**
     * Type key that distinguishes level identifier lists from other StringsTemplate subclasses
     * such as field lists.
     */
    public static final String TYPE = "Levels";

    public RPTLevelIdentifiersTemplate(String[] stringArray,
                                       Object identifier) {
        super(stringArray, identifier);
    }

    public Object getType() {
        return TYPE;
    }

}
