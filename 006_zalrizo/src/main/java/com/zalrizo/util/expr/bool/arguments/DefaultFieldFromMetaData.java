/*
 * Holds an identifier and an integer tag describing one expression field, as
 * DefaultArgumentsBuilder creates it from field metadata.
 */
package com.zalrizo.util.expr.bool.arguments;

import com.zalrizo.util.expr.IField;

/**
 * Default field with identifier and tag.
 * 
 * 
 */
public class DefaultFieldFromMetaData implements IField {
    private Object identifier_;

    public DefaultFieldFromMetaData(Object id) {
        this.identifier_ = id;
    }

    public DefaultFieldFromMetaData(Integer tag) {
        this.tag_ = tag;
    }

    public DefaultFieldFromMetaData(Object id, Integer tag) {
        this.identifier_ = id;
        this.tag_ = tag;
    }

    public Integer getTag() {
        return tag_;
    }

    public String toString() {
        return getIdentifier().toString();
    }

    public Object getIdentifier() {
        return identifier_;
    }

    /**
     * Initializers run before each constructor body, so the identifier-only constructor keeps -1
     * as the tag.
     */
    private Integer tag_ = new Integer(-1);

}
