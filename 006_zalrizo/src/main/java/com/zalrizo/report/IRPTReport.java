/*
 * A named report element that also exposes runtime information about itself.
 */
package com.zalrizo.report;

import com.zalrizo.util.INamed;

public interface IRPTReport extends IRPTElement, INamed
{
    public String getName();
    
    public IRPTReportRuntimeInfo getRuntimeInfo() throws RPTAccessException;    
}
