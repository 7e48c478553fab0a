/*
 * Declares one parameterless install operation with no result for implementers to supply.
 */
package com.zalrizo.report.view.system;

public interface IRPTElementViewInstaller {

    void install();

}
