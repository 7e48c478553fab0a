package com.zalrizo.report.tree;

import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.tree.targetedtree.IRPTTargetedTreeField;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeLevelData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.Arrays;

/**
 * Extended level instance that remembers stable and local fields
 * to choose which to calculate and which to leave unmodified. 
 */
public class RPTClientTreeLevelData extends RPTTargetedTreeLevelData {

	/** Flags specifying whether corresponding fields are stable in value. */
	private transient boolean[] stableFields_;

	/** Flags specifying whether corresponding fields are local. */
	private transient boolean[] localFields_;

	/** Identity hash of event source to corresponding field processor rule. */
	private transient IntToObjectHashMap sourceHashToFieldProcessor_ = new IntToObjectHashMap();


	/**
	 * Constructor.
	 * 
	 * @param	spec			Specification of level.
	 * @param	levelIndex		Index of level in tree.
	 * @param	lowerLevelData	Lower level data.
	 */
	public RPTClientTreeLevelData(
		RPTClientTreeElementSpec spec,
		int levelIndex,
		RPTTreeLevelData lowerLevelData) {
		super(spec, levelIndex, lowerLevelData);

		// The flag arrays are sized from getFieldCount, which is only usable after the base
		// constructor.
		stableFields_ = new boolean[getFieldCount()];
		// Stable ids come from the tree spec, so every level receives the same set.
		setStableFields(spec.getStableFieldIds());
		extractLocalFields(spec);
	}


	/**
	 * Sets identifiers of stable fields.
	 * 
	 * @param	stableFieldIds	Identifiers of stable fields.
	 */
	void setStableFields(Object[] stableFieldIds) {
		// The flags are reset first, so a repeated call replaces the previous set instead of
		// adding to it.
		Arrays.fill(stableFields_, false);
		if (stableFieldIds == null || stableFieldIds.length <= 0) {
			return;
		}
		for (int i = 0; i < stableFieldIds.length; i++) {
			int index = getFieldIndex(stableFieldIds[i]);
			// As with local fields, stable ids that are not fields of this level are skipped.
			if (index < 0) {
				continue;
			}
			stableFields_[index] = true;
		}
	}


	/**
	 * Checks whether field value is stable.
	 * 
	 * @param	index		Index of field to check.
	 * @return	TRUE if field value is stable.
	 */
	public boolean isFieldStableAt(int index) {
		return stableFields_[index];
	}


	/**
	 * Checks whether field value is local.
	 * 
	 * @param	index		Index of field to check.
	 * @return	TRUE if field value is local.
	 */
	public boolean isFieldLocalAt(int index) {
		return localFields_[index];
	}
	

	/**
	 * Overrides check whether field should be recalculated.
	 * Stable fields are never recalculated.
	 * 
	 * @param	index			Index of field to check.
	 * @return	TRUE if field should be recalculated.
	 */
	public boolean shouldRecalculateFieldAt(int index) {
		// This runs before the base rule, so a stable field is never recalculated, whatever the
		// base class decides.
		if (isFieldStableAt(index)) {
			return false;
		}
		return super.shouldRecalculateFieldAt(index);
	}


	/**
	 * Returns field processor rule applicable to the given event
	 * source. Rules are looked up once per source and cached.
	 * 
	 * @param	source			Source of an event.
	 * @return	Field processor.
	 */
	public IRPTFieldProcessorRule getFieldProcessingRuleForSource(Object source) {
		// Keyed by identity, so equal but distinct source objects are looked up separately.
		int hash = System.identityHashCode(source);
		IRPTFieldProcessorRule rule = null;
		// containsKey is used because a null rule is also cached; it means no rule applies to that
		// source.
		if (sourceHashToFieldProcessor_.containsKey(hash)) {
			rule = (IRPTFieldProcessorRule) sourceHashToFieldProcessor_.get(hash);
		} else {
			rule = RPTUtilityFunctions.getFieldProcessingRuleForSource(
				source, 
				getLevelIdentifier().toString(),
				false);
			sourceHashToFieldProcessor_.put(hash, rule);
		}
		return rule;
	}


	/**
	 * Extracts local fields from level specification to internal
	 * indices.
	 * 
	 * @param	spec		Specification of level.
	 */
	private void extractLocalFields(RPTTreeElementSpec spec) {
		localFields_ = new boolean[getFieldCount()];
		RPTClientTreeLevelSpec levelSpec = (RPTClientTreeLevelSpec)spec.getLevelSpec(levelIdentifier_);
		Object[] localFieldIds = levelSpec.getLocalFieldIdentifiers(spec);
		if (localFieldIds == null || localFieldIds.length <= 0) {
			return;
		}
		for (int i = 0; i < localFieldIds.length; i++) {
			int index = getFieldIndex(localFieldIds[i]);
			// Local ids that are not fields of this level are skipped.
			if (index < 0) {
				continue;
			}
			localFields_[index] = true;
		}
	}


	/**
	 * Overrides adding new targeted field to exclude back-end calculation
	 * fields.
	 * 
	 * @param	fieldId			Identifier of field in meta data.
	 * @param	field			Field to add.
	 * @param	fieldIndex		Index of field in internal arrays.
	 * @param	spec			Tree spec parameter.
	 */
	protected void addTargetedField(
		Object fieldId, IRPTTargetedTreeField field, int fieldIndex,
		RPTTreeElementSpec spec) {
		IFieldsMetaData fieldsMetaData = spec.getFieldsMetaData(levelIdentifier_);
		IRPTFieldMetaData fieldMetaData = (IRPTFieldMetaData)fieldsMetaData.getFieldMetaDataById(fieldId);
		// Non-frontend fields are never registered as targeted fields on a client level.
		if (!fieldMetaData.isFrontendField()) {
			return;
		}
		super.addTargetedField(fieldId, field, fieldIndex, spec);
	}
}
