/*
 * Holds one property's name, its type and whether it is mandatory, all fixed at construction.
 * toString shows only name and type, so two specs differing only in mandatory print alike.
 */
package com.zalrizo.view.action;

import com.zalrizo.view.IPropertySpec;

/**
 * Property specification read from the PropertySpec elements of a property spec resource: the
 * property's name, its type and whether it must be given a value.
 */
public class PropertySpec implements IPropertySpec {

    private final String name;

    private final String type;

    private final boolean mandatory;

    public PropertySpec(String name, String type, boolean mandatory) {
        this.name = name;
        this.type = type;
        this.mandatory = mandatory;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public String toString() {
        return name + ":" + type;
    }
}
