package com.zalrizo.report.edit.view;

import com.zalrizo.report.view.util.edit.RPTPageReference;

import java.util.List;

/**
 * Read-only editor parameters. Identifiers are listed by index from 0 to getParameterCount() - 1,
 * and values are fetched by identifier. Disabled pages are kept separately from the parameters.
 */
public interface IRPTEditorActivationParameters {
    /**
     * Returns number of attribute parameters, passed to editor
     * @return number of attribute parameters
     */
    int getParameterCount();

    /**
     * Returns parameter identifier
     * @param index integer value from 0 to getParameterCount() - 1
     * @return attribute parameter identifier
     */
    Object getParameterIdentifierAt(int index);

    /**
     * Returns parameter value, associated with identifer
     * @param parameterIdentifier attribute parameter identifier
     * @return attributes parameter value, associated with identifer
     */
    Object getParameterValue(Object parameterIdentifier);

    /**
     * Returns the collection of page identifiers which should be hidden/disabled the scope of this editor
     * @return The collection of page identifiers which should be hidden/disabled the scope of this editor
     */
    List<RPTPageReference> getDisabledPages();
}
