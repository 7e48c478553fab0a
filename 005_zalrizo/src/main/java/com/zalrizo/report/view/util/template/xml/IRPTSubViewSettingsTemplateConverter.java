/*
 * Declares one operation that builds a template from a string and already-parsed sub-view
 * settings.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.util.template.ITemplate;

public interface IRPTSubViewSettingsTemplateConverter {
	public abstract ITemplate createTemplate(String templateData, IRPTSubViewSettings viewSettings);
}
