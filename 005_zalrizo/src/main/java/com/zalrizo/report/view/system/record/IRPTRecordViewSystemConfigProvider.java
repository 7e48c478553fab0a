/*
 * Marks record view config providers as a kind of element view config provider, adding no members
 * of its own.
 */
package com.zalrizo.report.view.system.record;

import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;

public interface IRPTRecordViewSystemConfigProvider extends IRPTElementViewSystemConfigProvider {
}
