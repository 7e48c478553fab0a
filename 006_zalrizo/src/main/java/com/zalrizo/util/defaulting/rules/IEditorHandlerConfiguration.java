/*
 * Defines only the contract: single defaulters for the start and end of editing, plus a map from
 * field id to defaulter for field changes whose entries can be listed, counted, tested, removed
 * one by one or cleared.
 */
package com.zalrizo.util.defaulting.rules;

import com.zalrizo.util.defaulting.IDefaulter;

import java.util.Set;

/**
 * The defaulters an editor runs: when editing starts, when a field changes, when editing ends.
 */
public interface IEditorHandlerConfiguration
{
    IDefaulter getOnEditingStartedDefaulter();

    void setOnEditingStartedDefaulter(IDefaulter defaulter);

    IDefaulter getOnFieldChangedDefaulter(Object fieldId);

    void setOnFieldChangedDefaulter(Object fieldId, IDefaulter defaulter);

    IDefaulter getOnEditingFinishedDefaulter();

    void setOnEditingFinishedDefaulter(IDefaulter defaulter);

    Object[] getOnFieldChangedIds();

    Set<Object> getOnFieldChangedKeys();

    int getOnFieldChangedCount();

    boolean hasFieldDefaulter(Object fieldId);

    void removeFieldDefaulter(Object fieldId);

    void clear();
}
