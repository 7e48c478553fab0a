package com.zalrizo.report.tree;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dependency.DependencyException;

/**
 * Level specification of the client tree. Local fields of a level
 * are its fields that are frontend fields in the level's meta data.
 */
public class RPTClientTreeLevelSpec extends RPTLevelSpec {

	/** Cached identifiers of local fields of this level. */
	private Object[] localFieldIdentifiers_;


	/**
	 * Constructor.
	 * 
	 * @param		levelSpec			Specification to copy values from.
	 */
	public RPTClientTreeLevelSpec(RPTLevelSpec levelSpec) {
		// The share flag of the copied spec is not carried over; client levels always pass false.
		this(
			levelSpec.getGroupingConditionIdentifier(),
			levelSpec.getGroupFilterIdentifier(),
			levelSpec.getFieldIdentifiers());
	}


	/**
	 * Constructor.
	 * 
	 * @param	groupingConditionId			Grouping condition identifier.
	 * @param	groupFilterId				Group filter (optional).
	 * @param	fieldIds					Field identifiers.
	 */
	public RPTClientTreeLevelSpec(
		Object groupingConditionId, Object groupFilterId,
		Object[] fieldIds) {
		super(groupingConditionId, groupFilterId, fieldIds, false);
	}


	/**
	 * Overriding factory method for derived classes which should provide 
	 * appropriate level specification implementation object.
	 * 
	 * @param		groupingConditionId			Grouping condition identifier.
	 * @param		groupFilterId				Group filter (optional).
	 * @param		fieldIds					Field identifiers.
	 * @param		shareFieldValues			Ignored; field values are never shared.
	 * @return		Level specification.
	 */
	protected RPTLevelSpec createSpec(
		Object groupingConditionId, Object groupFilterId, Object[] fieldIds, boolean shareFieldValues) {
		return new RPTClientTreeLevelSpec(groupingConditionId, groupFilterId, fieldIds);
	}


	/**
	 * Builds the calculation order of the level's fields if the level
	 * has local fields; otherwise the declared field order is kept.
	 * Dependency errors are logged and the current order is returned.
	 *  
	 * @param	ownerSpec			Tree specification which contains this level.
	 * @return	Field identifiers in calculation order.
	 */
	protected Object[] createCalculationFieldOrder(RPTTreeElementSpec ownerSpec) {
		Object[] fieldIds = getFieldIdentifiers();
		try {
			Object[] localFieldIds = getLocalFieldIdentifiers(ownerSpec);
			// Without local fields the declared order is kept and no dependency analysis runs.
			if (localFieldIds != null && localFieldIds.length > 0) {
				fieldIds = RPTTreeFieldUtil.buildFieldOrderForCalculation(
					ownerSpec,
					getGroupingConditionIdentifier(),
					fieldIds,
					Boolean.TRUE.booleanValue());
			}
		} catch (DependencyException ex) {
			// On a dependency error the error is logged and the declared order is returned, so the
			// level is still usable.
			GlobalSystem.getLogFacility().error().write(ex);
		}

		return fieldIds;
	}


	/**
	 * Returns identifiers of the level's fields that are frontend
	 * fields in the level's meta data. The result is cached.
	 * 
	 * @param		ownerSpec			Spec of tree, contains meta data objects.
	 * @return		Local field identifiers.
	 */
	protected Object[] getLocalFieldIdentifiers(RPTTreeElementSpec ownerSpec) {
		// The result is cached from the first owner spec passed in. Later calls with another spec
		// get that same result.
		if (localFieldIdentifiers_ == null) {
			IFieldsMetaData fieldsMetaData = ownerSpec.getFieldsMetaData(getGroupingConditionIdentifier());
			// Example: frontend fields {x, y} and level fields {a, x} give {x}.
			localFieldIdentifiers_ = UtilityFunctions.findIntersectionOfArrays(
				RPTTreeFieldUtil.getFrontendFieldIds(fieldsMetaData),
				getFieldIdentifiers());
		}
		return localFieldIdentifiers_;
	}
}
