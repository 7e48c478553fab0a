/*
 * Immutable, serializable value holding a provider's name, alias and connection flag; the fields
 * are set once in the constructor and only read afterwards.
 */
package com.zalrizo.recorddata;

import java.io.Serializable;

/**
 * Describes a provider of a record facility: its name in the facility, the alias under which
 * the providers of the same data feed are known across the facilities of one facility group
 * (the "alias" attribute of RecordFacilityProvider, defaulting to the provider name), and
 * whether it is expected to be connected (critical providers are).
 */
public class RDProviderInfo implements Serializable
{
    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final String providerName_;
    private final String providerAlias_;
    private final boolean shouldBeConnected_;

    public RDProviderInfo(String providerName, String providerAlias, boolean shouldBeConnected)
    {
        providerName_ = providerName;
        // A null alias falls back to the provider name, for example ("feedA", null, true) gives
        // alias "feedA", so getProviderAlias is non-null whenever the name is.
        providerAlias_ = providerAlias != null ? providerAlias : providerName;
        shouldBeConnected_ = shouldBeConnected;
    }

    public String getProviderName()
    {
        return providerName_;
    }

    public String getProviderAlias()
    {
        return providerAlias_;
    }

    public boolean shouldBeConnected()
    {
        return shouldBeConnected_;
    }
}
