/*
 * Models the "Lookup Method" property as a SelectedValue over the constants of a nested enum. A
 * static map keyed by each constant's display name turns stored text back into a constant, while
 * VALUES supplies the ordered choices that getValueObj passes to SelectedValueUtil.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines the "Lookup Method" property, whose values are {@link LookupMethod#DEFAULT Default} and
 * {@link LookupMethod#AUTO_FILTER Auto-filter}.
 */
public class LookupMethodPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Lookup Method";

    public static enum LookupMethod {

        DEFAULT("Default"),
        AUTO_FILTER("Auto-filter");

        private final String name;

        private LookupMethod(String name) {
            this.name = name;
        }

        /**
         * Looks up by display name, not by constant name: "Auto-filter" gives AUTO_FILTER, but
         * "AUTO_FILTER" or any unknown text gives null.
         */
        public static LookupMethod valueOfName(String name) {
            return methodsByName.get(name);
        }

        public String getName() {
            return this.name;
        }

        /**
         * Returning the display name makes string conversion yield "Auto-filter" rather than
         * AUTO_FILTER.
         */
        public String toString() {
            return this.getName();
        }

    }

    /**
     * Filled from values() in the static block below; if two constants shared a display name, only
     * the later one would remain.
     */
    private static final Map<String, LookupMethod> methodsByName;
    static {
        methodsByName = new HashMap<String, LookupMethod>();
        LookupMethod[] allMethods = LookupMethod.values();
        for (LookupMethod method : allMethods) {
            methodsByName.put(method.getName(), method);
        }
    }
    public static final Collection<LookupMethod> VALUES = new ArrayList<LookupMethod>();

    static {
        VALUES.add(LookupMethod.DEFAULT);
        VALUES.add(LookupMethod.AUTO_FILTER);
    }

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return SelectedValue.class;
    }

    public Object getDefaultValue() {
        return LookupMethodPropertyMetaData.getValueObj(LookupMethod.DEFAULT);
    }

    public static final Object getValueObj(LookupMethod method) {
        return SelectedValueUtil.createValue(VALUES, method);
    }

}
