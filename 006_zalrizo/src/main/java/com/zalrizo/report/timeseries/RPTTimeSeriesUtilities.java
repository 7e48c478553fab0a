/*
 * Reads, tests and lists fields of time-series records whose layout is split into one common
 * record context and one entity record context shared by every entity. A field identifier names
 * either a common field, or an entity plus one of that entity's fields, so every lookup first
 * resolves the identifier to a field index in the right context (and, for entity fields, an entity
 * index) before reading the record. A negative index means the name is unknown, and each method
 * then falls back to a default instead of reading. A missing value is NaN for numeric fields and
 * null for string fields, and the "is set" and value-copy helpers keep to that rule.
 */
package com.zalrizo.report.timeseries;

import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.List;

public class RPTTimeSeriesUtilities {
	/**
	 * Shared zero-length array, so callers need not allocate a new empty array each time.
	 */
	public final static IRPTTimeSeriesRecord[] EMPTY_RECORD_ARRAY = new IRPTTimeSeriesRecord[0];

	/**
	 * Only static helpers, so instances are not allowed.
	 */
	private RPTTimeSeriesUtilities() {
	}

	public static boolean isFieldNumeric(IRPTTimeSeriesRecord tsr,
			IRPTTimeSeriesFieldIdentifier fieldId) {
		IRPTTimeSeriesRecordContext ctx = (IRPTTimeSeriesRecordContext) tsr
				.getRecordContext();

		// Common and entity fields live in separate contexts, so the index must be looked up in
		// the matching one; an unknown name gives false instead of an index error.
		if (fieldId.isCommonField()) {
			IRPTRecordContext commonRecContext = ctx.getCommonRecordContext();
			int commonFieldIndex = commonRecContext.getFieldIndex(fieldId
					.getCommonFieldIndentifier());
			return commonFieldIndex >= 0 ? commonRecContext
					.isFieldNumericAt(commonFieldIndex) : false;
		} else {
			IRPTRecordContext entityRecContext = ctx.getEntityRecordContext();
			int entityFieldIndex = entityRecContext.getFieldIndex(fieldId
					.getEntityFieldIndentifier());
			return entityFieldIndex >= 0 ? entityRecContext
					.isFieldNumericAt(entityFieldIndex) : false;
		}
	}

	public static double getNumericFieldValue(IRPTTimeSeriesRecord tsr,
			IRPTTimeSeriesFieldIdentifier field) {
		// NaN stays the result when the common field, entity or entity field is unknown, the same
		// value used for an unset numeric field.
		double result = Double.NaN;
		IRPTTimeSeriesRecordContext ctx = (IRPTTimeSeriesRecordContext) tsr
				.getRecordContext();
		if (field.isCommonField()) {
			int commonFieldIndex = ctx.getCommonRecordContext().getFieldIndex(
					field.getCommonFieldIndentifier());
			if (commonFieldIndex >= 0)
				result = tsr.getCommonNumericFieldValueAt(commonFieldIndex);
		} else {
			// Entity fields need two indexes, which entity and which field within the shared
			// entity layout; both must be found before the record is read.
			int entityIndex = ctx.getEntityIndex(field.getEntityIndentifier());
			int entityFieldIndex = ctx.getEntityRecordContext().getFieldIndex(
					field.getEntityFieldIndentifier());
			if (entityIndex >= 0 && entityFieldIndex >= 0)
				result = tsr.getEntityNumericFieldValueAt(entityIndex,
						entityFieldIndex);
		}
		return result;
	}

	public static String getStringFieldValue(IRPTTimeSeriesRecord tsr,
			IRPTTimeSeriesFieldIdentifier field) {
		// Null is returned for an unknown identifier, the same as for an unset string field.
		String result = null;
		IRPTTimeSeriesRecordContext ctx = (IRPTTimeSeriesRecordContext) tsr
				.getRecordContext();
		if (field.isCommonField()) {
			int commonFieldIndex = ctx.getCommonRecordContext().getFieldIndex(
					field.getCommonFieldIndentifier());
			if (commonFieldIndex >= 0)
				result = tsr.getCommonStringFieldValueAt(commonFieldIndex);
		} else {
			int entityIndex = ctx.getEntityIndex(field.getEntityIndentifier());
			int entityFieldIndex = ctx.getEntityRecordContext().getFieldIndex(
					field.getEntityFieldIndentifier());
			if (entityIndex >= 0 && entityFieldIndex >= 0)
				result = tsr.getEntityStringFieldValueAt(entityIndex,
						entityFieldIndex);
		}
		return result;
	}

	public static IRPTTimeSeriesFieldIdentifier convert(Object fieldId) {
		String fieldName = fieldId.toString();
		// The last dot splits, so "A.B.e1" gives entity "A.B" and field "e1"; a name with no dot
		// becomes a common field identifier built from the original object.
		int indexOfDelim = fieldName.lastIndexOf(".");
		if (indexOfDelim != -1 && indexOfDelim < fieldName.length()) {
			String entity = fieldName.substring(0, indexOfDelim);
			String field = fieldName.substring(indexOfDelim + 1);
			return new RPTTimeSeriesFieldIdentifier(entity, field);
		} else {
			return new RPTTimeSeriesFieldIdentifier(fieldId);
		}
	}

	public static IRPTTimeSeriesFieldIdentifier[] convert(Object[] fieldIds) {
		IRPTTimeSeriesFieldIdentifier[] fields = new IRPTTimeSeriesFieldIdentifier[fieldIds.length];
		for (int i = 0; i < fieldIds.length; i++)
			fields[i] = convert(fieldIds[i]);
		return fields;
	}

	/**
	 * Collects into a temporary list through the List overload, then copies it into a typed array.
	 */
	public static IRPTTimeSeriesFieldIdentifier[] findSatisfiedIdsInRecord(
			IRPTTimeSeriesRecord record, IRPTTimeSeriesFieldIdentifier[] ids,
			boolean isExcludingMode) {
		ArrayList result = new ArrayList();
		findSatisfiedIdsInRecord(record, ids, isExcludingMode, result);
		return (IRPTTimeSeriesFieldIdentifier[]) result
				.toArray(new IRPTTimeSeriesFieldIdentifier[result.size()]);
	}

	public static void findSatisfiedIdsInRecord(IRPTTimeSeriesRecord record,
			IRPTTimeSeriesFieldIdentifier[] ids, boolean isExcludingMode,
			List result) {
		// Delegates with onlyNumeric false, so string fields are kept as well.
		findSatisfiedIdsInRecord(record, ids, isExcludingMode, false, result);
	}

	public static void findSatisfiedIdsInRecord(IRPTTimeSeriesRecord record,
			IRPTTimeSeriesFieldIdentifier[] ids, boolean isExcludingMode,
			boolean onlyNumeric, List result) {
		// The list is cleared first, so any earlier contents are lost.
		result.clear();
		IRPTTimeSeriesRecordContext ctx = (IRPTTimeSeriesRecordContext) record
				.getRecordContext();
		IRPTRecordContext cctx = ctx.getCommonRecordContext();
		IRPTRecordContext ectx = ctx.getEntityRecordContext();
		// In excluding mode the list starts with every common field and every field of each
		// entity, and the ids below are removed from it; otherwise the list starts empty and the
		// ids are added.
		if (isExcludingMode) {
			applyFieldIdFromContextToList(cctx, null, false, onlyNumeric,
					result);
			int count = ctx.getEntityCount();
			for (int i = 0; i < count; i++) {
				Object entityId = ctx.getEntityIdentifierAt(i);
				applyFieldIdFromContextToList(ectx, entityId, false,
						onlyNumeric, result);
			}
		}

		for (int i = 0; i < ids.length; i++) {
			if (ids[i].isCommonField()) {
				// "*" as a common field name stands for every common field, added or removed as a
				// group.
				if (ids[i].getCommonFieldIndentifier().equals("*")) {
					applyFieldIdFromContextToList(cctx, null, isExcludingMode,
							onlyNumeric, result);
				} else if (isExcludingMode) {
					int cindex = cctx.getFieldIndex(ids[i]
							.getCommonFieldIndentifier());
					// In excluding mode a named common field is removed unless onlyNumeric is set
					// and the field is not numeric; non-numeric fields were never added then.
					if (!onlyNumeric
							|| (cindex >= 0 && cctx.isFieldNumericAt(cindex))) {
						result.remove(ids[i]);
					}
				} else {
					Object fieldId = ids[i].getCommonFieldIndentifier();
					int cindex = cctx.getFieldIndex(fieldId);
					// When onlyNumeric is false, the id is added without checking that the common
					// context knows the field; contains keeps each id in the list once.
					if ((!onlyNumeric || (cindex >= 0 && cctx
							.isFieldNumericAt(cindex)))
							&& !result.contains(ids[i])) {
						result.add(ids[i]);
					}
				}
			} else {
				int count = ctx.getEntityCount();
				for (int j = 0; j < count; j++) {
					Object entityId = ctx.getEntityIdentifierAt(j);
					// The entity part of the id is matched against each entity of the record with
					// isStringLike, so one id can expand to several entities.
					if (UtilityFunctions.isStringLike(entityId.toString(), ids[i]
							.getEntityIndentifier().toString())) {
						if (ids[i].getEntityFieldIndentifier().equals("*")) {
							applyFieldIdFromContextToList(ectx, entityId,
									isExcludingMode, onlyNumeric, result);
						} else if (isExcludingMode) {
							// A new identifier is built from the matched entity so that the
							// concrete entity, not the pattern, is removed.
							result.remove(new RPTTimeSeriesFieldIdentifier(
									entityId, ids[i]
											.getEntityFieldIndentifier()));
						} else {
							Object entityFieldId = ids[i]
									.getEntityFieldIndentifier();
							int eindex = ectx.getFieldIndex(entityFieldId);
							// Unlike common fields, entity fields are added only when the entity
							// context knows them.
							if (eindex >= 0
									&& (!onlyNumeric || ectx
											.isFieldNumericAt(eindex))) {
								IRPTTimeSeriesFieldIdentifier newId = new RPTTimeSeriesFieldIdentifier(
										entityId, entityFieldId);
								if (!result.contains(newId)) {
									result.add(newId);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds or removes one identifier per field of the given context, paired with entityId, which
	 * is null for common fields. Fields are walked by index from 0 to numeric count plus string
	 * count, and onlyNumeric skips non-numeric ones.
	 */
	private static void applyFieldIdFromContextToList(IRPTRecordContext ctx,
			Object entityId, boolean remove, boolean onlyNumeric, List list) {
		if (remove) {
			int count = ctx.getNumericFieldCount() + ctx.getStringFieldCount();
			for (int i = 0; i < count; i++) {
				if (!onlyNumeric || ctx.isFieldNumericAt(i))
					list.remove(new RPTTimeSeriesFieldIdentifier(entityId, ctx
							.getFieldIdentifierAt(i)));
			}
		} else {
			int count = ctx.getNumericFieldCount() + ctx.getStringFieldCount();
			for (int i = 0; i < count; i++) {
				IRPTTimeSeriesFieldIdentifier newId = new RPTTimeSeriesFieldIdentifier(
						entityId, ctx.getFieldIdentifierAt(i));
				if ((!onlyNumeric || ctx.isFieldNumericAt(i))
						&& !list.contains(newId)) {
					list.add(newId);
				}
			}
		}
	}

	public static boolean isFieldSetInRecord(IRPTTimeSeriesRecord record,
			IRPTTimeSeriesFieldIdentifier fieldId) {
		IRPTTimeSeriesRecordContext ctx = (IRPTTimeSeriesRecordContext) record
				.getRecordContext();
		if (fieldId.isCommonField()) {
			IRPTRecordContext cctx = ctx.getCommonRecordContext();
			int index = cctx
					.getFieldIndex(fieldId.getCommonFieldIndentifier());
			if (index < 0)
				return false;
			// A numeric field counts as set when it is not NaN, a string field when it is not
			// null; an unknown identifier is never set.
			return cctx.isFieldNumericAt(index) ? !Double.isNaN(record
					.getCommonNumericFieldValueAt(index)) : record
					.getCommonStringFieldValueAt(index) != null;
		} else {
			IRPTRecordContext ectx = ctx.getEntityRecordContext();
			int index = ectx.getFieldIndex(fieldId
					.getEntityFieldIndentifier());
			int entityIndex = ctx
					.getEntityIndex(fieldId.getEntityIndentifier());
			if (index < 0 || entityIndex < 0)
				return false;
			return ectx.isFieldNumericAt(index) ? !Double.isNaN(record
					.getEntityNumericFieldValueAt(entityIndex, index)) : record
					.getEntityStringFieldValueAt(entityIndex, index) != null;
		}
	}

	/**
	 * Copies one field into value and returns true, or returns false without touching value when
	 * the field or entity is unknown.
	 */
	public static boolean fillValue(IRPTTimeSeriesRecord record,
			IRPTTimeSeriesFieldIdentifier fieldId, Value value) {
		IRPTTimeSeriesRecordContext ctx = (IRPTTimeSeriesRecordContext) record
				.getRecordContext();
		if (fieldId.isCommonField()) {
			IRPTRecordContext cctx = ctx.getCommonRecordContext();
			int index = cctx
					.getFieldIndex(fieldId.getCommonFieldIndentifier());
			if (index < 0)
				return false;
			int type = cctx.getFieldTypeAt(index);
			// The type is set before the value or clear, so an empty value still carries the
			// field's type.
			value.setType(type);
			// Types with a numeric form are read through the numeric accessor, and NaN there
			// becomes a cleared value; other types use the string accessor, with null giving a
			// cleared value.
			if (Value.canHaveNumericRepresentation(type)) {
				double v = record.getCommonNumericFieldValueAt(index);
				if (Double.isNaN(v)) {
					value.clear();
				} else {
					value.setValue(v);
				}
			} else {
				String v = record.getCommonStringFieldValueAt(index);
				if (v == null) {
					value.clear();
				} else {
					value.setValue(v);
				}
			}
		} else {
			IRPTRecordContext ectx = ctx.getEntityRecordContext();
			int index = ectx.getFieldIndex(fieldId
					.getEntityFieldIndentifier());
			int entityIndex = ctx
					.getEntityIndex(fieldId.getEntityIndentifier());
			if (index < 0 || entityIndex < 0)
				return false;
			int type = ectx.getFieldTypeAt(index);
			value.setType(type);
			if (Value.canHaveNumericRepresentation(type)) {
				double v = record.getEntityNumericFieldValueAt(entityIndex,
						index);
				if (Double.isNaN(v)) {
					value.clear();
				} else {
					value.setValue(v);
				}
			} else {
				String v = record.getEntityStringFieldValueAt(entityIndex,
						index);
				if (v == null) {
					value.clear();
				} else {
					value.setValue(v);
				}
			}
		}
		return true;
	}

	/**
	 * Runs the excluding mode on a sample record: it starts from c1, c2 and e1 to e3 for IBM and
	 * SUN, then drops c1, every IBM field and e1 of each entity matched by "*".
	 */
	public static void main(String[] args) {
		IRPTTimeSeriesRecord rec = createRecord();
		System.out.println("rec: " + rec);
		IRPTTimeSeriesFieldIdentifier[] ids = new IRPTTimeSeriesFieldIdentifier[] {
				new RPTTimeSeriesFieldIdentifier("c1"),
				new RPTTimeSeriesFieldIdentifier("IBM", "*"),
				new RPTTimeSeriesFieldIdentifier("*", "e1") };
		IRPTTimeSeriesFieldIdentifier[] res = findSatisfiedIdsInRecord(rec,
				ids, true);
		for (int i = 0; i < res.length; i++) {
			System.out.println("res: [" + i + "] = " + res[i]);
		}
	}

	private static IRPTTimeSeriesRecord createRecord() {
		Object[] commonFields = { "c1", "c2" };
		// Two common fields and three entity fields over two entities give the sample context its
		// layout.
		int[] commonFieldsTypes = { Value.typeAlphaNumeric, Value.typeDouble };
		RPTRecordContext commonRecordContext = new RPTRecordContext(
				commonFields, commonFieldsTypes);
		Object[] entityFields = { "e1", "e2", "e3" };
		int[] entityFieldsTypes = { Value.typeAlphaNumeric, Value.typeDate, Value.typeDouble };
		RPTRecordContext entityRecordContext = new RPTRecordContext(
				entityFields, entityFieldsTypes);
		Object[] entityIds = { "IBM", "SUN" };
		RPTTimeSeriesRecordContext context = new RPTTimeSeriesRecordContext(
				entityIds, commonRecordContext, entityRecordContext);
		RPTTimeSeriesRecord record = new RPTTimeSeriesRecord("id", context);
		// Fills every field of the combined context by index: numeric fields get their own index,
		// string fields "##" plus the index, so field 0 holds "##0".
		int count = context.getNumericFieldCount()
				+ context.getStringFieldCount();
		for (int i = 0; i < count; i++) {
			if (context.isFieldNumericAt(i))
				record.setNumericFieldValueAt(i, i);
			else
				record.setStringFieldValueAt(i, "##" + i);
		}
		return record;
	}
}
