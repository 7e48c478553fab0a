package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.tree.targetedtree.RPTTargetedNode;
import com.zalrizo.util.UtilityFunctions;

/**
 * Node of {@link RPTClientTreeElement}.
 * Applies field processor rules after calculation and restricts
 * recalculation to local fields.
 */
public class RPTClientTreeNode 
	extends RPTTargetedNode 
	implements IRPTMutableRecord  {
	
	/** TRUE to recalculate local fields only. */
	private boolean calculateLocalFieldsOnly_ = true;

	/**
	 * Constructor. 
	 */
	public RPTClientTreeNode() { 
	}


	/**
	 * Constructor.
	 * 
	 * @param	levelData			Linked data for level with given level index.
	 * @param	identifier			Unique identifier within tree.
	 * @param	groupValue			Value of grouping condition for this node.
	 */
	public RPTClientTreeNode(
		RPTTreeLevelData levelData,
		long identifier,
		Object groupValue) {
		super(levelData, identifier, groupValue);
	}


	/**
	 * Constructor.
	 * 
	 * @param	levelData			Linked data for level with given level index.
	 * @param	sourceNode			Source node to copy field values from.
	 * @param	identifier			Unique identifier within tree.
	 * @param	isSharedValues		TRUE to use data object of source
	 * 								node as field storage.
	 */
	public RPTClientTreeNode(
		RPTTreeLevelData levelData,
		RPTNode sourceNode,
		long identifier,
		boolean isSharedValues) {
		super(levelData, sourceNode, identifier, isSharedValues);
	}


	/**
	 * Not supported by client tree nodes.
	 * 
	 * @param	None.
	 * @throws	UnsupportedOperationException always.
	 */
	public void calculateAllFieldValues() {
		// Always throws; client nodes only recalculate through calculateFieldValues.
		throw new UnsupportedOperationException(
			"Mechanism of local editable fields is not implemented yet");
	}

	/** 
	 * Overrides {@link RPTNode#calculateFieldValues} to apply the
	 * field processor rule of the event source if any of the rule's
	 * affected fields was updated by the calculation.
	 * 
	 * @param	event	Event to fire in calculation.
	 * @param	tree	Tree managing this node.
	 * @param	child	Source of this call.
	 * @param	reason	Reason for this update.
	 */
	public void calculateFieldValues(
		RPTEvent event, RPTTreeElement tree, RPTNode child,
		int reason) {
		// The base calculation runs first, so the updated-field counts below reflect this event.
		super.calculateFieldValues(event, tree, child, reason);
		IRPTFieldProcessorRule rule = getFieldProcessorRule(event.getSource());
		if (rule == null) {
			return;
		}
		// The rule is bound to this node's record context before its affected indices are read.
		rule.updateForContext(getRecordContext());
		int[] affectedFieldIndices = rule.getAffectedFieldIndices();
		if (affectedFieldIndices.length <= 0) {
			return;
		}
		boolean affectedFieldChanged = false;
		int i = 0;
		// Numeric and string updates are scanned as one list, stopping at the first affected
		// field. Example: updates at record indices {2, 5} with affected {5} apply the rule once.
		int count = getUpdatedNumericFieldCount() + getUpdatedStringFieldCount();
		while (i < count && !affectedFieldChanged) {
			affectedFieldChanged = UtilityFunctions.indexOfInArray(
				getUpdatedFieldIndexInRecord(i),
				affectedFieldIndices) >= 0;
			i++;
		}
		if (affectedFieldChanged) {
			rule.applyRuleIfNeeded(this);
		}
	}


	/** {@inheritDoc} */
	public void updateFieldValues(IRPTRecord sourceRecord) {
		super.updateFieldValues(sourceRecord);
	}


	/** {@inheritDoc} */
	public boolean updateFieldValues(IRPTRecordUpdate recordUpdate) {
		return super.updateFieldValues(recordUpdate);
	}


	/** {@inheritDoc} */
	public void setStringFieldValueAt(String value, int index) {
		super.setStringFieldValueAt(value, index);
	}


	/** {@inheritDoc} */
	public void setNumericFieldValueAt(double value, int index) {
		super.setNumericFieldValueAt(value, index);
	}


	/** 
	 * Overrides field recalculation check to filter out
	 * not local fields.
	 * 
	 * @param	reason			Reason for recalculation; 
	 * 							{@link RPTNode} reasons are supported.
	 * @param	fieldIndex		Index of field to check.
	 * @return	TRUE if field is allowed to be recalculated.
	 */
	protected boolean shouldRecalculateFieldAt(int reason, int fieldIndex) {
		RPTClientTreeLevelData levelData = (RPTClientTreeLevelData)getLevelData();

		boolean isFieldLocal = levelData.isFieldLocalAt(fieldIndex);
		// The flag starts true and is not changed in this class, so non-local fields are always
		// refused here.
		if (calculateLocalFieldsOnly_ && !isFieldLocal) {
			return false;
		}
		if (reason == RPTNode.REASON_TOTAL_RECALCULATION) {
			/* This reason always requires recalculation. */
			return true;
		}
		int[] dependencies = levelData.getSameLevelDependenciesForFieldAt(fieldIndex);
		if (dependencies == null) {
			/* Field should be always recalculated. */
			return true;
		}
		int count = dependencies.length;
		for (int i = 0; i < count; i++) {
			/* We are interested only in dependencies influencing
			   recalculation.
			   For not local fields other not local fields are not 
			   changeable and cannot influence recalculation. */
			if (levelData.isFieldChangedAt(dependencies[i])
				&& (isFieldLocal 
					|| levelData.isFieldStableAt(dependencies[i]))) {
				return true;
			}
		}
		// No qualifying dependency changed, so the current value is kept.
		return false;
	}


	/**
	 * Returns field processing rule if any that should be 
	 * applied after an event from given source.
	 * 
	 * @param	eventSource			Source of an event.
	 * @return	Local field processor rule, or NULL if no rules should be applied.
	 */
	IRPTFieldProcessorRule getFieldProcessorRule(Object eventSource) {
		// The cast requires client level data, which the client node factory supplies. Null means
		// no rule for this source.
		return ((RPTClientTreeLevelData)getLevelData()).getFieldProcessingRuleForSource(eventSource);
	}
}
