/*
 * Converts a ConditionalCompositeActionSpec to and from an XML string. specToString writes the
 * selection flags and behaviors as attributes of a root XMLData and each condition/action pair as
 * a child ConditionalAction element. stringToSpec reads the same attribute and tag names back,
 * fills in defaults for missing ones and builds a new spec. Both directions share the name
 * constants, so renaming one changes the stored format and leaves earlier strings unreadable for
 * that setting.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter for {@link ConditionalCompositeActionSpec}.
 */
public class ConditionalCompositeActionSpecConverter implements IActionSpecConverter<ConditionalCompositeActionSpec> {
	/**
	 * Attribute names on the root element; a spec survives a round trip only because writer and
	 * reader use these same keys.
	 */
	private static final String META_DATA_NAME = "metaDataName";
	private static final String EMPTY_SELECTION_ALLOWED = "emptySelectionAllowed";
	private static final String SINGLE_SELECTION_ALLOWED = "singleSelectionAllowed";
	private static final String MULTIPLE_SELECTION_ALLOWED = "multipleSelectionAllowed";
	private static final String ON_EMPTY_SELECTION = "onEmptySelection";
	private static final String EMPTY_SELECTION_ACTION = "emptySelectionAction";
	private static final String MULTIPLE_SELECTION_ROWS_TO_SATISFY = "multipleSelectionRowsToSatisfy";

	/**
	 * Tag of each child element, plus the two attributes it carries: the boolean expression and
	 * the action id run when that expression holds.
	 */
	private static final String CONDITIONAL_ACTION = "ConditionalAction";
	private static final String ACTION_ID = "actionId";
	private static final String CONDITION = "condition";
	
	@Override
	public Class<ConditionalCompositeActionSpec> getSpecClass() {
		return ConditionalCompositeActionSpec.class;
	}

	@Override
	public String specToString(ConditionalCompositeActionSpec spec) {
		List<Pair<String, String>> conditionToActionPairs = spec.getConditionToActionPairs();
		XMLData result = new XMLData();
		
		String metaDataName = spec.getMetadataName();
		// A null metadata name is not written, and stringToSpec reads the missing attribute back
		// as null.
		if (metaDataName != null) {
			result.setAttributeValue(META_DATA_NAME, metaDataName);
		}
		
		String emptySelectionActionId = spec.getEmptySelectionActionId();
		result.setAttributeValue(EMPTY_SELECTION_ALLOWED, spec.isEmptySelectionAllowed());
		result.setAttributeValue(ON_EMPTY_SELECTION, spec.getEmptySelectionBehavior());
		// A null or empty id is skipped, so an empty id comes back as null after a round trip.
		if (emptySelectionActionId != null && !emptySelectionActionId.isEmpty()) {
			result.setAttributeValue(EMPTY_SELECTION_ACTION, emptySelectionActionId);
		}
		result.setAttributeValue(SINGLE_SELECTION_ALLOWED, spec.isSingleSelectionAllowed());
		result.setAttributeValue(MULTIPLE_SELECTION_ALLOWED, spec.isMultipleSelectionAllowed());
		result.setAttributeValue(MULTIPLE_SELECTION_ROWS_TO_SATISFY, spec.getMultipleSelectionType());
		
		// Children are written in list order; that order matters because the action runs the first
		// pair whose condition is satisfied.
		for (int i = 0; i < conditionToActionPairs.size(); i++) {
			Pair<String, String> pair = conditionToActionPairs.get(i);
			XMLData conditionalAction = XMLData.newInstance(CONDITIONAL_ACTION);
			conditionalAction.setAttributeValue(CONDITION, pair.getFirst());
			conditionalAction.setAttributeValue(ACTION_ID, pair.getSecond());
			result.addData(conditionalAction);
		}
		return result.stringValue();
	}

	@Override
	public ConditionalCompositeActionSpec stringToSpec(String str) {
		// Null input is rejected with BadConfigInfoException before any parsing.
		if (str == null) {
			throw new BadConfigInfoException();
		}
		
		XMLData xmlData = XMLData.valueOf(str);
		String metaDataName = xmlData.getAttributeStringValue(META_DATA_NAME, null);
		
		// Missing flags default to false, so a string with no flags yields a spec that disallows
		// empty and single selections; a missing onEmptySelection defaults to SHOW_ERROR and a
		// missing rows-to-satisfy to ALL.
		boolean emptySelectionAllowed = xmlData.getAttributeBooleanValue(EMPTY_SELECTION_ALLOWED, false);
		ConditionalCompositeAction.EMPTY_SELECTION_BEHAVIOR onEmptySelection = (ConditionalCompositeAction.EMPTY_SELECTION_BEHAVIOR) xmlData.getAttributeEnumValue(ON_EMPTY_SELECTION, 
																																			   ConditionalCompositeAction.EMPTY_SELECTION_BEHAVIOR.SHOW_ERROR);
		String emptySelectionActionId = xmlData.getAttributeStringValue(EMPTY_SELECTION_ACTION, null);
		boolean singleSelectionAllowed = xmlData.getAttributeBooleanValue(SINGLE_SELECTION_ALLOWED, false);
		boolean multipleSelectionAllowed = xmlData.getAttributeBooleanValue(MULTIPLE_SELECTION_ALLOWED, false);
		ConditionalCompositeAction.SELECTION_TYPE multipleSelectionType = (ConditionalCompositeAction.SELECTION_TYPE) xmlData
																								   .getAttributeEnumValue(MULTIPLE_SELECTION_ROWS_TO_SATISFY, 
																										   				  ConditionalCompositeAction.SELECTION_TYPE.ALL);
		
		ArrayList<Pair<String, String>> conditionToActionPairs = new ArrayList<Pair<String, String>>();
		
		for (ISizedIterator it = xmlData.getDocumentPartsByTagName(CONDITIONAL_ACTION); it.hasNext();) {
			XMLData conditionalAction = (XMLData) it.next();
			String condition = conditionalAction.getAttributeStringValue(CONDITION, null);
			String actionId = conditionalAction.getAttributeStringValue(ACTION_ID, null);
			// An element lacking either attribute is dropped, so the action never sees a pair with
			// a null condition or id.
			if (condition != null && actionId != null) {
				conditionToActionPairs.add(new Pair<String, String>(condition, actionId));
			}
		}
		return new ConditionalCompositeActionSpec(metaDataName, conditionToActionPairs, emptySelectionAllowed, singleSelectionAllowed, multipleSelectionAllowed, onEmptySelection, emptySelectionActionId, multipleSelectionType);
	}

}
