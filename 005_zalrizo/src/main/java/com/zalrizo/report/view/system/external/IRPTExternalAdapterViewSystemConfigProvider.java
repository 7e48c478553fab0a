package com.zalrizo.report.view.system.external;

import com.zalrizo.report.external.edit.view.IRPTExternalAdapterSpecEditor;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;

/**
 * Provides default configuration for xml configured external adapter view system
 */
public interface IRPTExternalAdapterViewSystemConfigProvider extends IRPTElementViewSystemConfigProvider {
    /**
     * Returns external adapter specification editor
     * @return external adapter specification editor
     */
    IRPTExternalAdapterSpecEditor getExternalAdapterSpecEditor();
}
