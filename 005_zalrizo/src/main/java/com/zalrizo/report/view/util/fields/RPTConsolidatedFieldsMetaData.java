package com.zalrizo.report.view.util.fields;

import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A special fields metadata collection that can be used to wrap and consolidate
 * another fields meta data.
 * 
 * <p>It keeps a reference to the given base fields meta data and if it does not
 * contain a fields with a given <code>fieldId</code> asks for it to the base fields
 * metadata.</p>
 */
public class RPTConsolidatedFieldsMetaData extends BaseFieldsMetaData {

	/**
	 * Never null; the constructor rejects null. Every query falls back to or merges with it.
	 */
	private IFieldsMetaData baseFieldsMetaData;

	public RPTConsolidatedFieldsMetaData(IFieldsMetaData baseFieldsMetaData) {
		if (baseFieldsMetaData == null)
			throw new IllegalArgumentException("Base fields metadata cannot be null");

		this.baseFieldsMetaData = baseFieldsMetaData;
	}

	/**
	 * Local fields are checked first, so a local field shadows a base field with the same
	 * identifier.
	 */
	public IFieldMetaData getFieldMetaDataById(Object identifier) {
		IFieldMetaData fieldMetaData = super.getFieldMetaDataById(identifier);
		if (fieldMetaData == null)
			fieldMetaData = baseFieldsMetaData.getFieldMetaDataById(identifier);

		return fieldMetaData;
	}
	
	/**
	 * The base entries go in first and the local ones second, so a local field replaces a base
	 * field with the same identifier. The result follows HashMap order, not definition order.
	 */
	public IFieldMetaData[] getAllFieldMetaDatas() {
		IFieldMetaData[] baseFieldMetaDatas = baseFieldsMetaData.getAllFieldMetaDatas();
		IFieldMetaData[] fieldMetaDatas = super.getAllFieldMetaDatas();
		Map consolidationMap = new HashMap();
		for (int i = 0; i < baseFieldMetaDatas.length; i++) {
			consolidationMap.put(baseFieldMetaDatas[i].getIdentifier(), baseFieldMetaDatas[i]);
		}
		for (int i = 0; i < fieldMetaDatas.length; i++) {
			consolidationMap.put(fieldMetaDatas[i].getIdentifier(), fieldMetaDatas[i]);
		}
		
		return (IFieldMetaData[]) consolidationMap.values().toArray(new IFieldMetaData[consolidationMap.size()]);
	}
	
	/** @return true if the given field identifier was found in the fields metadata collection 
	 *  or in its base fields metadata collection. */
	public boolean fieldExists(Object identifier) {
		if (!super.fieldExists(identifier))
			return baseFieldsMetaData.fieldExists(identifier);
		else return true;
		
	}
	
	public int getFieldCount() {
		return getAllFieldIds().length;
	}
	
	/**
	 * Union of base and local identifiers with duplicates removed. The order is undefined.
	 */
	public Object[] getAllFieldIds() {
		Object[] baseFieldIds = baseFieldsMetaData.getAllFieldIds();
		Object[] fieldIds = super.getAllFieldIds();
		Set consolidationSet = new HashSet();
		for (int i = 0; i < baseFieldIds.length; i++) {
			consolidationSet.add(baseFieldIds[i]);
		}
		for (int i = 0; i < fieldIds.length; i++) {
			consolidationSet.add(fieldIds[i]);
		}
		
		return consolidationSet.toArray();
	}

	/** @return Returns the baseFieldsMetaData. */
	public IFieldsMetaData getBaseFieldsMetaData() {
		return baseFieldsMetaData;
	}
}
