/*
 * Exposes the defaulter helper that a component's editors share.
 */
package com.zalrizo.util.defaulting;

/**
 * A component that holds the defaulter helper of its editors.
 */
public interface IDefaulterHelperProvider
{
    IDefaulterHelper getDefaulterHelper();
}
