/*
 * Converts a find-column action spec to and from an XML attribute string. specToString writes the
 * column list and both display flags as attributes, and stringToSpec reads them back into a new
 * spec, with each flag defaulting to false when its attribute is absent.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTFindColumnActionSpecConverter implements IActionSpecConverter<RPTFindColumnActionSpec> {
	private static final String columnsAttribute="columns";
	private static final String showDropDownChoiceButtonAttribute="showDropDownChoiceButton";
   private static final String showColumnNameAttribute="showColumnName";
	
	public Class<RPTFindColumnActionSpec> getSpecClass() {
		return RPTFindColumnActionSpec.class;
	}
	
	public String specToString(RPTFindColumnActionSpec actionSpec) {
      XMLData actionStorage=new XMLData();
		actionStorage.setAttributeValue(columnsAttribute, actionSpec.getColumns());
		actionStorage.setAttributeValue(showDropDownChoiceButtonAttribute, actionSpec.isShowDropDownChoice());
      actionStorage.setAttributeValue(showColumnNameAttribute, actionSpec.isShowColumnName());
		return actionStorage.stringValue();
	}

	public RPTFindColumnActionSpec stringToSpec(String actionSpecStr) {
		// A null string is rejected with BadConfigInfoException, while missing attributes are not
		// rejected and fall back to the defaults below.
		if(actionSpecStr==null)
			throw new BadConfigInfoException();
		XMLData actionStorage=XMLData.valueOf(actionSpecStr);
		String[] cols=actionStorage.getAttributeArrayValue(columnsAttribute);
		boolean showDropDownChoice=actionStorage.getAttributeBooleanValue(showDropDownChoiceButtonAttribute, false);
      boolean showColumnName = actionStorage.getAttributeBooleanValue(showColumnNameAttribute, false);
		return new RPTFindColumnActionSpec(cols, showDropDownChoice, showColumnName);
	}
}
