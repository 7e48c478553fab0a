/*
 * Template contract: a type that decides which consumers it fits, and a changeable identifier.
 */
package com.zalrizo.util.template;

/**
 * A named, typed template: a stored set of settings that a consumer of the same type can take in.
 */
public interface ITemplate
{
    public Object getType();

    public Object getIdentifier();

    public void setIdentifier(Object id);
}
