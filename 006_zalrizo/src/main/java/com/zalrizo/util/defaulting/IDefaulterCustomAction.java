/*
 * Contract for an action supplied by a class that the rules name: initialize receives the rule's
 * parameters once, then perform runs against a helper and may fail with a DefaulterException.
 */
package com.zalrizo.util.defaulting;

import com.zalrizo.util.xml.XMLData;

/**
 * A defaulter action implemented by a class named in the rules.
 */
public interface IDefaulterCustomAction
{
    /**
     * Called once, before the first <code>perform</code>.
     * @param param          the action parameter of the rule
     * @param advancedParams the advanced parameters of the rule, or null
     */
    void initialize(Object param, XMLData advancedParams);

    void perform(IDefaulterHelper helper) throws DefaulterException;
}
