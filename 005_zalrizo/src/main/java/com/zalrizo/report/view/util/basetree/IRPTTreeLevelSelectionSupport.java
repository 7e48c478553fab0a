/*
 * Declares stepping up and down through tree levels, each reporting a boolean, alongside paired
 * accessors for selection settings and a template consumer.
 */
package com.zalrizo.report.view.util.basetree;

import com.zalrizo.util.template.ITemplateConsumer;

public interface IRPTTreeLevelSelectionSupport {
	boolean levelUp();
	boolean levelDown();
	
	void setTreeSelectionSettings(RPTTreeSelectionSettings settings);
	RPTTreeSelectionSettings getTreeSelectionSettings();
	ITemplateConsumer getTemplateConsumer();
}
