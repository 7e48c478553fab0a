/*
 * Declares one lookup that maps a view name to its spec class.
 */
package com.zalrizo.report.view.config;

public interface IRPTViewSpecClassExtractor
{
    Class extractViewSpecClass(String viewName);
}
