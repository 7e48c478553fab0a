package com.zalrizo.report.view.system.table;

import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;

/**
 * Marker interface for table element view system
 * configuration providers.
 */
public interface IRPTTableViewSystemConfigProvider extends IRPTElementViewSystemConfigProvider {

}
