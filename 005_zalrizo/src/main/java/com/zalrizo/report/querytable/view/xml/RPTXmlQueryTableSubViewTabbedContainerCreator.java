/*
 * Creator for the tabbed container sub-view of query tables, tied to the query-table sub-view
 * creator registry. createSubView wraps container settings in an
 * RPTQueryTableSubViewTabbedContainer and gives it the inherited creatorRegistry_ and the view.
 */
package com.zalrizo.report.querytable.view.xml;

import com.zalrizo.report.querytable.view.RPTQueryTableSubViewCreatorRegistry;
import com.zalrizo.report.querytable.view.RPTQueryTableSubViewTabbedContainer;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.xml.RPTTableSubViewTabbedContainerCreator;

public class RPTXmlQueryTableSubViewTabbedContainerCreator extends RPTTableSubViewTabbedContainerCreator {

	public RPTXmlQueryTableSubViewTabbedContainerCreator() {
		super(RPTQueryTableSubViewCreatorRegistry.getInstance());
	}
	
	public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView view) {
		// Any settings that are not container settings raise IllegalArgumentException.
		if (settings instanceof RPTTableSubViewContainerSettings) {
			return new RPTQueryTableSubViewTabbedContainer((RPTTableSubViewContainerSettings)settings, creatorRegistry_, view);
		}
		throw new IllegalArgumentException("settings should be an instance of " + RPTTableSubViewContainerSettings.class);
	}
}
