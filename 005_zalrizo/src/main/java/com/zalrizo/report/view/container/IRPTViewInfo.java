/*
 * Pairs a view specification with a file name, both exposed only through getters.
 */
package com.zalrizo.report.view.container;

import com.zalrizo.report.view.IRPTViewSpec;

public interface IRPTViewInfo
{
    public IRPTViewSpec getViewSpec();
    
    public String getFileName();
}
