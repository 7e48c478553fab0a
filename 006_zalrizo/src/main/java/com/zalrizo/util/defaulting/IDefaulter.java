/*
 * Contract for applying defaulting through a helper and exposing the rules container it uses.
 */
package com.zalrizo.util.defaulting;

import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;

public interface IDefaulter
{
    void applyDefaulting(IDefaulterHelper helper, boolean noDefaulting) throws DefaulterException;

    IDefaulterRulesContainer getDefaulterRules();
}
