package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.RPTViewActionContext;
import com.zalrizo.util.IFieldsMetaData;

/**
 * It holds the specific context for a RPTTableView/RPTMDITableView
 *
 */
public class RPTTableViewActionContext extends RPTViewActionContext {
	
	/**
	 * Main constructor, only the view and the configuration name
	 * @param view
	 * @param configurationName
	 */
	public RPTTableViewActionContext(IRPTView view, String configurationName) {
		super(view, configurationName);
	}

	/**
	 * Extra constructor including fieldsMetaData 
	 * @param view
	 * @param configurationName
	 */
	public RPTTableViewActionContext(IRPTView view, String configurationName, IFieldsMetaData fieldsMetaData) {
		// Same as the two-argument constructor, but it also hands the field metadata to the base
		// context.
		super(view, configurationName, fieldsMetaData);
	}

}
