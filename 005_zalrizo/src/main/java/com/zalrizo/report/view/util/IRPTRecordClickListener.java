/*
 * Listener receiving an RPTRecordClickEvent for single and double record clicks.
 */
package com.zalrizo.report.view.util;

import java.util.EventListener;

public interface IRPTRecordClickListener extends EventListener {
	public void recordClicked(RPTRecordClickEvent e);
	
	public void recordDblClicked(RPTRecordClickEvent e);
}
