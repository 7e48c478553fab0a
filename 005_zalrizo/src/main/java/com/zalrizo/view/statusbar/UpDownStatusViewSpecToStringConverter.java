/*
 * Converts up/down view specs to and from XML text. Writing produces a StatusView root with type
 * and postAlertToConsole attributes, accountForSchedule only when on, an optional
 * ObservedComponents element with an include flag and one Component per name, and a Color element.
 * Reading accepts the same shape, falls back to defaults for anything absent, and builds the spec
 * through StatusViewSpecInstanceCreator with the class registered for the given type, so an absent
 * ObservedComponents element reads back as a null list.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.util.ArrayList;

public class UpDownStatusViewSpecToStringConverter implements IStatusViewSpecToStringConverter {

	private static final String observedComponentsElement = "ObservedComponents";
	private static final String componentElement = "Component";
	private static final String colorElement = "Color";

	private static final String nameAttribute = "name";
	private static final String fgColorAttribute = "fgColor";
	private static final String bgColorAttribute = "bgColor";
	private static final String includeAttribute = "include";
	private static final String postAlertToConsoleAttribute = "postAlertToConsole";
	private static final String accountForScheduleAttribute = "accountForSchedule";

	public IUpDownStatusViewSpec convertStringToViewSpec(String image, String viewSpecType) {
		return xmlToSpec(XMLData.valueOf(image), viewSpecType);
	}

	public String convertViewSpecToString(IStatusViewSpec spec) {
		// The cast throws ClassCastException for a spec that is not an UpDownStatusViewSpec.
		return buildXmlData((UpDownStatusViewSpec) spec).stringValue(true, true);
	}

	protected void fillElements(XMLData data, UpDownStatusViewSpec spec) {
		data.setAttributeValue(postAlertToConsoleAttribute, spec.isAlertConsoleNotificationOn());
		// Written only when true; the reader defaults it to false, so an absent attribute also
		// means off.
		if (spec.isScheduleTurnedOn()) {
			data.setAttributeValue(accountForScheduleAttribute, true);
		}
		// A null list is left out entirely, which the reader turns back into null.
		if (spec.getObservedComponents() != null) {
			XMLData observedComponentsData = XMLData.newInstance(observedComponentsElement);
			observedComponentsData.setAttributeValue(includeAttribute, spec.isOnlySelectedComponents());

			for (String component : spec.getObservedComponents()) {
				XMLData componentData = XMLData.newInstance(componentElement);
				componentData.setAttributeValue(nameAttribute, component);
				observedComponentsData.addData(componentData);
			}

			data.addData(observedComponentsData);
		}

		XMLData colorData = XMLData.newInstance(colorElement);

		colorData.setAttributeValue(fgColorAttribute, VColorUtilities.colorToString(spec.getFgColor(), true));
		colorData.setAttributeValue(bgColorAttribute, VColorUtilities.colorToString(spec.getBgColor(), true));
		data.addData(colorData);
	}

	protected IUpDownStatusViewSpec xmlToSpec(XMLData image, String viewSpecType) {
		// Any other root name gives an IllegalArgumentException with no message; the root's type
		// attribute is not checked, the viewSpecType argument is used instead.
		if (! image.getDocumentRoot().getNodeName().equals("StatusView")) {
			throw new IllegalArgumentException();
		}

		XMLData data = image;
		ArrayList<String> observedComponentsList = null;
		// Stays true when there is no ObservedComponents element, matching what the one-argument
		// spec constructor uses.
		boolean isOnlySelectedComponents = true;
		Color bgColor = null;
		Color fgColor = null;
		XMLData observedData = data.getDocumentPart(observedComponentsElement);
		boolean alertPostedToConsole = data.getAttributeBooleanValue(postAlertToConsoleAttribute, false);
		boolean accountForSchedule = data.getAttributeBooleanValue(accountForScheduleAttribute, false);			

		if (observedData != null) {
			isOnlySelectedComponents = observedData.getAttributeBooleanValue(includeAttribute, true);
			observedComponentsList = new ArrayList<String>();

			for(ISizedIterator it = observedData.getChildElements(); it.hasNext(); ) {
				XMLData componentData = (XMLData) it.next();
				
				// Component elements without a name attribute are skipped rather than added as
				// null.
				if (componentData.getAttributeStringValue(nameAttribute, null) != null) {
					observedComponentsList.add(componentData.getAttributeStringValue(nameAttribute));
				}
			}
		}

		// A missing Color element or attribute leaves that color null when it is passed on.
		XMLData colorData = data.getDocumentPart(colorElement);
		if (colorData != null) {
			String dataString = colorData.getAttributeStringValue(fgColorAttribute, null);

			if (dataString != null) {
				fgColor = VColorUtilities.stringToColor(dataString);
			}

			dataString = colorData.getAttributeStringValue(bgColorAttribute, null);

			if (dataString != null) {
				bgColor = VColorUtilities.stringToColor(dataString);
			}
		}

		// The name list becomes an array, and a list that was never created stays null.
		return StatusViewSpecInstanceCreator
		.createUpDownStatusViewSpec(resolveViewSpecClass(viewSpecType), viewSpecType, fgColor, bgColor, (observedComponentsList == null) ? null : observedComponentsList
				.toArray(new String[observedComponentsList.size()]), isOnlySelectedComponents, alertPostedToConsole, accountForSchedule);
	}

	private Class<? extends IUpDownStatusViewSpec> resolveViewSpecClass(String viewSpecType) {
		
		// The cast throws ClassCastException if the metadata registered for the type is not
		// up/down metadata.
		return ((IUpDownStatusViewMetaData) StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(viewSpecType)).getViewSpecClass();
	}

	private XMLData buildXmlData(UpDownStatusViewSpec spec) {
		
		XMLData data = XMLData.newInstance("StatusView");
		setTypeAttribute(data, spec);
		fillElements(data, spec);
		return data;
	}

	private void setTypeAttribute(XMLData xmlData, IStatusViewSpec statusViewSpec) {

		xmlData.setAttributeValue("type", statusViewSpec.getType());
	}
}
