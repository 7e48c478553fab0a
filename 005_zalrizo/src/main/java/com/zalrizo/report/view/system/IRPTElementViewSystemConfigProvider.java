package com.zalrizo.report.view.system;

/**
 * Configuration passed to an element view system's static initialize method.
 */
public interface IRPTElementViewSystemConfigProvider {

    /**
     * Determines if standard default system initialization stuff is needed.
     *
     * @return true if standard default system initialization stuff is needed, false otherwise.
     */
    boolean isAdditionalInitialization();

}
