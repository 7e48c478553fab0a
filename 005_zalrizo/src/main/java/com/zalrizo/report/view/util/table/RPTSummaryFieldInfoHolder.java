/*
 * Keeps summary field settings keyed by identifier in insertion order and turns the exposed ones
 * into summary field instances. getFieldIds lists the exposed identifiers, optionally expanded
 * with their transitive dependencies. getSummaryFields resolves each identifier to metadata
 * through findFieldMetaData. That lookup first tries a named alternate metadata set for predefined
 * fields and then falls back to the main set. Visibility is simply the exposed flag on each stored
 * info.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.record.tablesummary.ISummaryField;
import com.zalrizo.view.record.tablesummary.fields.ColumnSummationField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RPTSummaryFieldInfoHolder {
	private OrderedMap<String, IRPTSummaryFieldInfo> fieldInfos;

	public RPTSummaryFieldInfoHolder(String[] exposedFields) {
		this.fieldInfos = new OrderedMap<String, IRPTSummaryFieldInfo>();
		// Each listed field starts exposed, as a predefined info.
		for (String summaryFieldId : exposedFields)
			fieldInfos.put(summaryFieldId, new RPTPredefinedSummaryFieldInfo(summaryFieldId, true));
	}

	public RPTSummaryFieldInfoHolder(IRPTSummaryFieldInfo[] fieldInfos) {
		this.fieldInfos = new OrderedMap<String, IRPTSummaryFieldInfo>();
		// A null array gives an empty holder.
		if (fieldInfos != null)
			for (IRPTSummaryFieldInfo info : fieldInfos)
				this.fieldInfos.put(info.getIdentifier(), info);
	}

	public IRPTSummaryFieldInfo[] getFieldInfos() {
		return fieldInfos.valueArray(new IRPTSummaryFieldInfo[fieldInfos.size()]);
	}
	
	public IRPTSummaryFieldInfo getFieldInfo(Object fieldId) {
		return fieldInfos.get(fieldId);
	}

	public boolean isVisible(Object fieldId) {
		IRPTSummaryFieldInfo fieldInfo = fieldInfos.get(fieldId);
		return fieldInfo != null && fieldInfo.isExposed();
	}
	
	public void setVisible(Object fieldId, boolean newValue) {
		IRPTSummaryFieldInfo fieldInfo = fieldInfos.get(fieldId);
		// Making an unknown field visible creates a predefined info for it; hiding an unknown
		// field does nothing.
		if (newValue && fieldInfo == null) {
			fieldInfo = new RPTPredefinedSummaryFieldInfo(fieldId.toString(), true);
			fieldInfos.put(fieldInfo.getIdentifier(), fieldInfo);
		}
		if (fieldInfo != null)
            fieldInfo.setExposed(newValue);
	}
    
    public String[] getFieldIds(ISummaryMetaData summaryMetaData, boolean includingDependencies) {
    	List<String> fieldIds = new ArrayList<String>();
    	// Identifiers keep map order; when dependencies are requested, the result comes from a
    	// HashSet, so the order is not kept.
    	for (IRPTSummaryFieldInfo fieldInfo : fieldInfos.values())
        	if (fieldInfo.isExposed())
        		fieldIds.add(fieldInfo.getIdentifier());
    	String[] result = fieldIds.toArray(new String[fieldIds.size()]);
    	if (!includingDependencies)
            return result;
    	else
    		return getFieldIdsWithDependencies(summaryMetaData, result);
    }
    
    public String [] getFieldIdsWithDependencies(ISummaryMetaData summaryMetaData, String ... fieldIds) {
		Set<String> result = new HashSet<String>();
		collectDependencies(fieldIds, summaryMetaData, result);
		return result.toArray(new String[result.size()]);
	}
	
	private void collectDependencies(String[] rootIds, ISummaryMetaData summaryMetaData, Set<String> acc) {
		for (String rootId : rootIds) {
			// The accumulator is checked before recursing, so shared or cyclic dependencies are
			// visited once. Example: if A depends on B and B on A, A is added, then B, then A is
			// already present and recursion stops.
			if (!acc.contains(rootId)) {
				acc.add(rootId);
				SummaryFieldMetaData metaData = findFieldMetaData(summaryMetaData, rootId);
				if (metaData != null)
					collectDependencies(metaData.getFieldInstance().getDependencies(), summaryMetaData, acc);
			}
		}
	}

    public ISummaryField[] getSummaryFields(ISummaryMetaData summaryMetaData) {
        // No field class is passed, so identifiers without registered metadata are dropped rather
        // than created.
        return getSummaryFields(summaryMetaData, getFieldIds(summaryMetaData, false), null, null);
    }

    /**
	 * @invocation
	 * @design Creates ISummaryFields instantiating class directly
	 * @invocation_end
	 */
	public ISummaryField[] getSummaryFields(ISummaryMetaData summaryMetaData, String[] fieldIds,
			Class<? extends ISummaryField> fieldClass, IFieldsMetaData fieldsMetaData) {
		List<ISummaryField> result = new ArrayList<ISummaryField>(fieldIds.length);
		for (String fieldId : fieldIds) {
			SummaryFieldMetaData fieldMetaData =  findFieldMetaData(summaryMetaData, fieldId);
			IFieldMetaData fieldMeta = fieldsMetaData != null ? fieldsMetaData.getFieldMetaDataById(fieldId) : null;
			// Unregistered fields get new metadata only when a class and field metadata are both
			// supplied and that metadata can be summed; the field's type is copied into it.
			if (fieldMetaData == null && fieldClass != null && fieldMeta != null && SummaryMetaData.canBeSummationField(fieldMeta)) {
				int type = fieldsMetaData.getFieldMetaDataById(fieldId).getType();
				fieldMetaData = new SummaryFieldMetaData(fieldId);
				fieldMetaData.setClassName(fieldClass.getName());
				fieldMetaData.setType(type);
				try {
					fieldMetaData.initialize();
				} catch (Exception e) {
					// A failed initialize drops this field instead of propagating the exception.
					fieldMetaData = null;
				}
			}

			if (fieldMetaData != null) {
				// A plain ColumnSummationField is kept only if its metadata can be a summation
				// field; instances of other classes are always kept.
				if (fieldMetaData.getFieldInstance().getClass() != ColumnSummationField.class ||  SummaryMetaData.canBeSummationField(fieldMetaData))
					result.add(fieldMetaData.getFieldInstance());
			}
		}
		return result.toArray(new ISummaryField[0]);
	}
	
	private SummaryFieldMetaData findFieldMetaData(ISummaryMetaData summaryMetaData, Object fieldId) {
		SummaryFieldMetaData result = null;
		IRPTSummaryFieldInfo info = getFieldInfo(fieldId);
		// Alternate sets are searched only for predefined infos that name one. The first set with
		// that name is used, and if it has no entry for the id, the main metadata is used instead.
		if (info instanceof RPTPredefinedSummaryFieldInfo && ((RPTPredefinedSummaryFieldInfo) info).getMetaDataName() != null) {
			String metaDataName = ((RPTPredefinedSummaryFieldInfo) info).getMetaDataName();
			IFieldsMetaData[] fieldMetaDatas = summaryMetaData.getAlternateFieldMetaDatas();
			if (fieldMetaDatas != null) {
				for (IFieldsMetaData fieldMetaData : fieldMetaDatas) {
					if (metaDataName.equals(fieldMetaData.getName())) {
						result = (SummaryFieldMetaData)fieldMetaData.getFieldMetaDataById(fieldId);
						break;
					}
				}
			}
		}
		if (result == null) {
			result = (SummaryFieldMetaData) summaryMetaData.getFieldsMetaData().getFieldMetaDataById(fieldId);
		}
		return result;
	}
	
	public boolean isFieldRegistered(ISummaryMetaData summaryMetaData, Object fieldId) {
		return findFieldMetaData(summaryMetaData, fieldId) != null;
	}
}
