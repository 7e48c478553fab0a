package com.zalrizo.view.action;

import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.ConditionalCompositeAction.EMPTY_SELECTION_BEHAVIOR;
import com.zalrizo.view.action.ConditionalCompositeAction.SELECTION_TYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * Spec of ConditionalCompositeAction.
 */
public class ConditionalCompositeActionSpec extends AbstractActionSpec {
	/**
	 * A copy of the constructor argument, so later changes to the caller's list do not reach this
	 * spec. The order of pairs is the order in which conditions are evaluated.
	 */
	private final List<Pair<String, String>> conditionToActionPairs;
	private final String metadataName;
	private final boolean emptySelectionAllowed;
	private final boolean singleSelectionAllowed;
	private final boolean multipleSelectionAllowed;
	private final String emptySelectionActionId;
	/**
	 * May be null. hashCode guards against null, and the converter substitutes SHOW_ERROR when the
	 * attribute is absent.
	 */
	private final EMPTY_SELECTION_BEHAVIOR emptySelectionBehavior;
	private final SELECTION_TYPE multipleSelectionType;

	/**
	 * Constructs new instance with specified parameters.
	 * 
	 * @param metadataName        name of metadata to use for evaluation of conditions, might be <code>null</code>
	 * @param conditionToActionPairs        list of pairs, where each pair consist of boolean expression and corresponding
	 * 										action id which will be triggered if specified boolean expression is satisfied
	 * @param emptySelectionAllowed        if <code>true</code> then action might be triggered with empty selection
	 * @param singleSelectionAllowed       if <code>true</code> then action might be triggered with single selection
	 * @param multipleSelectionAllowed     if <code>true</code> then action might be triggered with multiple selection 
	 * @param emptySelectionBehavior       behavior when empty selection occurs 
	 * @param emptySelectionActionId       action to perform when empty selection occurs 
	 * @param multipleSelectionType        which selected rows must satisfy a condition when multiple rows are selected 
	 * 
	 */
	public ConditionalCompositeActionSpec(
			String metadataName,
			List<Pair<String, String>> conditionToActionPairs,
			boolean emptySelectionAllowed,
			boolean singleSelectionAllowed,
			boolean multipleSelectionAllowed,
			EMPTY_SELECTION_BEHAVIOR emptySelectionBehavior,
			String emptySelectionActionId,
			SELECTION_TYPE multipleSelectionType) {
		this.metadataName = metadataName;
		// A null list throws NullPointerException here, because ArrayList's copy constructor
		// requires a collection.
		this.conditionToActionPairs = new ArrayList<Pair<String, String>>(conditionToActionPairs);
		this.emptySelectionAllowed = emptySelectionAllowed;
		this.singleSelectionAllowed = singleSelectionAllowed;
		this.multipleSelectionAllowed = multipleSelectionAllowed;
		this.emptySelectionBehavior = emptySelectionBehavior;
		this.emptySelectionActionId = emptySelectionActionId;
		this.multipleSelectionType = multipleSelectionType;
	}

	
	/**
	 * Returns name of metadata to use for evaluation of conditions, might be <code>null</code>.
	 */
	public String getMetadataName() {
		return metadataName;
	}
	
	/**
	 * Returns list of pairs, where each pair consist of boolean expression and corresponding
	 * action id which will be triggered if specified boolean expression is satisfied.
	 */
	public List<Pair<String, String>> getConditionToActionPairs() {
		// Returns the internal list, not a copy. Modifying it changes this spec, its equality and
		// its hash code.
		return conditionToActionPairs;
	}
	
	public boolean isMultipleSelectionAllowed() {
		return multipleSelectionAllowed;
	}
	public boolean isSingleSelectionAllowed() {
		return singleSelectionAllowed;
	}
	public boolean isEmptySelectionAllowed() {
		return emptySelectionAllowed;
	}
	
	public EMPTY_SELECTION_BEHAVIOR getEmptySelectionBehavior() {
		return emptySelectionBehavior;
	}
	
	public String getEmptySelectionActionId() {
		return emptySelectionActionId;
	}


	public SELECTION_TYPE getMultipleSelectionType() {
		return multipleSelectionType;
	}

	@Override
	public boolean equalsTo(IActionSpec other) {
		boolean result = false;
		if (super.equalsTo(other)) {
			// The cast relies on super.equalsTo having already matched the spec class.
			ConditionalCompositeActionSpec otherSpec = (ConditionalCompositeActionSpec) other;
			// Pair order counts: the same pairs in a different order are unequal, matching
			// first-match evaluation.
			result = conditionToActionPairs.equals(((ConditionalCompositeActionSpec) other).conditionToActionPairs)
					  && UtilityFunctions.eq(this.metadataName, otherSpec.metadataName)
					  && this.emptySelectionAllowed == otherSpec.emptySelectionAllowed
					  && this.singleSelectionAllowed == otherSpec.singleSelectionAllowed
					  && this.multipleSelectionAllowed == otherSpec.multipleSelectionAllowed
					  && UtilityFunctions.eq(this.emptySelectionActionId, otherSpec.emptySelectionActionId)
					  && this.emptySelectionBehavior == otherSpec.emptySelectionBehavior
					  && this.multipleSelectionType == otherSpec.multipleSelectionType;
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Combines the same fields as equalsTo, so specs equal by equalsTo get equal hashes,
		// provided equal pairs hash equally. Each boolean adds 1 or 0 before the next
		// multiplication by 31. For example, a true flag followed by a false one contributes 31·1
		// + 0 = 31.
		int result = 31 * conditionToActionPairs.hashCode()
						+ (metadataName != null? metadataName.hashCode(): 0);
		result = 31 * result
					   + (emptySelectionAllowed ? 1: 0);
		result = 31 * result
					   + (singleSelectionAllowed ? 1: 0);
		result = 31 * result
					   + (multipleSelectionAllowed ? 1: 0);
		result = 31 * result
					   + (emptySelectionActionId != null ? emptySelectionActionId.hashCode(): 0);
		result = 31 * result
					   + (emptySelectionBehavior != null ? emptySelectionBehavior.hashCode(): 0);
		result = 31 * result
					   + (multipleSelectionType != null ? multipleSelectionType.hashCode(): 0);
		return result;
	}
}
