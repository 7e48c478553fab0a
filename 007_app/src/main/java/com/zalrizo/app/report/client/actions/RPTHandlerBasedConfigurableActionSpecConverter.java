/*
 * Serializes a handler-based action spec to an XML string and back. Some attributes are written
 * only when they differ from their defaults or are non-null, and the parameter map goes into a
 * nested Parameters element. On reading, each missing attribute takes its default and a missing
 * element gives a null map.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

/**
 * Declared with the raw interface, so specToString accepts any IActionSpec and returns null for
 * other types.
 */
public class RPTHandlerBasedConfigurableActionSpecConverter implements IActionSpecConverter {
	public static final boolean DEFAULT_SHOW_DIALOG_ON_INVOCATION = false;
	public static final boolean DEFAULT_SHOW_CONFIRMATION=false;

	private static final String parametersElementName="Parameters";
	private static final String showDialogOnInvocationAttribute="showDialogOnInvocation";
	private static final String handlerClassNameAttribute="handlerClassName";

	private static final String showConfirmationAttribute="showConfirmation";
	private static final String confirmationTextAttribute="confirmationText";
	private static final String requireRecordsSelectionAttribute="requireRecordsSelection";
	

	public Class getSpecClass() {
		return RPTHandlerBasedConfigurableActionSpec.class;
	}

	public String specToString(IActionSpec actionSpec) {
		if (!(actionSpec instanceof RPTHandlerBasedConfigurableActionSpec))
			return null;
		
		XMLData actionStorage = new XMLData();
		RPTHandlerBasedConfigurableActionSpec spec=(RPTHandlerBasedConfigurableActionSpec)actionSpec;
		actionStorage.setAttributeValue(handlerClassNameAttribute, spec.getHandlerClassName());
		boolean showDialog=spec.shouldShowDialogOnInvocation();
		// Written only when true, because an absent attribute reads back as the false default.
		if (showDialog)
			actionStorage.setAttributeValue(showDialogOnInvocationAttribute, showDialog);
		if (DEFAULT_SHOW_CONFIRMATION!=spec.shouldShowConfirmation())
			actionStorage.setAttributeValue(showConfirmationAttribute, spec.shouldShowConfirmation());
		if (null!=spec.getConfirmationText())
			actionStorage.setAttributeValue(confirmationTextAttribute, spec.getConfirmationText());
		// Always written, since its read default is true rather than false.
		actionStorage.setAttributeValue(requireRecordsSelectionAttribute, spec.shouldRequireRecordsSelection());
		final Configurator map=spec.getActionParams();
		// A null or empty map writes no element, and reading then yields a null map, so an empty
		// map comes back as null.
		if (map!=null && !map.isEmpty()) {
			actionStorage.addData(map.toXMLData(new XMLData(actionStorage.createNewElement(parametersElementName))));
		}
		return actionStorage.toString();
	}

	public IActionSpec stringToSpec(String info) {
		XMLData actionStorage = XMLData.valueOf(info);
		// A missing class name becomes an empty string, which Class.forName cannot load, so the
		// action reports an error when invoked.
		String handlerClassName=actionStorage.getAttributeStringValue(handlerClassNameAttribute, "");
		boolean showDialog=actionStorage.getAttributeBooleanValue(showDialogOnInvocationAttribute, DEFAULT_SHOW_DIALOG_ON_INVOCATION);
		boolean showConfirmation=actionStorage.getAttributeBooleanValue(showConfirmationAttribute, DEFAULT_SHOW_CONFIRMATION);
		String confirmationText=actionStorage.getAttributeStringValue(confirmationTextAttribute, null);
		boolean requireRecordsSelection=actionStorage.getAttributeBooleanValue(requireRecordsSelectionAttribute, RPTHandlerBasedConfigurableActionSpec.DEFAULT_REQUIRE_RECORDS_SELECTION);
		final XMLData pmData = actionStorage.getDocumentPart(parametersElementName, true);
		final Configurator map=pmData!=null?Configurator.valueOf(pmData):null;
		return new RPTHandlerBasedConfigurableActionSpec(handlerClassName, map, showDialog, showConfirmation, confirmationText, requireRecordsSelection);
	}
}
