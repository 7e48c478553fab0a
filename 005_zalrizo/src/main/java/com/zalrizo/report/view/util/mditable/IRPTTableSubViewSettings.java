/*
 * A marker type that adds no members to IRPTSubViewSettings.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.view.util.IRPTSubViewSettings;

public interface IRPTTableSubViewSettings extends IRPTSubViewSettings {
}
