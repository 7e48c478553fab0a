/*
 * Declares the traffic view provider type, which adds no members to the element view system config
 * provider contract it extends.
 */
package com.zalrizo.report.view.system.traffic;

import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;

public interface IRPTTrafficViewSystemConfigProvider
    extends IRPTElementViewSystemConfigProvider {
}
