package com.zalrizo.report.view.util.fields;

import com.zalrizo.report.tree.IRPTLevelsMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.view.util.fields.xml.RPTXmlRequiredFieldsProvider;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class RPTRequiredFieldsProvider implements IRPTRequiredFieldsProvider {
	/**
	 * Created lazily by getDefault. The synchronized getter guards only its creation; the instance
	 * maps below are not synchronized.
	 */
	private static IRPTRequiredFieldsProvider defaultProvider;
	
	private IRPTRequiredFieldsProvider delegate;
	private boolean mergeLocalFields;
	
	/*
	 * Structure like: requiredFieldsByMetaData[*tree_model_id*][*level_id*][] = *field_id*
	 */
	private Map<Object, Map<Object, Collection<Object>>>  requiredFieldsByMetaData = 
		new HashMap<Object, Map<Object, Collection<Object>>>();
	
		
	protected RPTRequiredFieldsProvider() {
		// instances are not directly created by anyone but can be derived from the
		// static getter here
	}
	
	protected RPTRequiredFieldsProvider(IRPTRequiredFieldsProvider delegate, 
	        boolean mergeLocalFields) {
		this();
		this.delegate = delegate;
		this.mergeLocalFields = mergeLocalFields;
	}
	
	public static synchronized IRPTRequiredFieldsProvider getDefault() {
		if (defaultProvider == null) {
			defaultProvider = new RPTRequiredFieldsProvider(new RPTXmlRequiredFieldsProvider(), false);
		}
		
		return defaultProvider;
	}

	/*
	 * Protected methods
	 */
	
	/** 
	 *  Returns true if this object contains a cache for the given metadata identifier. */
	protected boolean containsMetaData(Object metaDataId) {
		return requiredFieldsByMetaData.containsKey(metaDataId);
	}

	/** Creates a cache area for the given meta data id. */
	protected void setEmptyMetaData(Object metaDataId) {
		// Stores a null level map. containsMetaData is then true while lookups find nothing;
		// addRequiredField later replaces the null with a real map.
		requiredFieldsByMetaData.put(metaDataId, null);
	}
	
	/** Adds the given <code>fieldId</code> to the required fields by <code>metaDataId</code>
	 *  and <code>levelId</code>. */
	protected void addRequiredField(Object metaDataId, Object levelId, Object fieldId) {
		// Null metadata and field ids are rejected. A null levelId is allowed and kept as its own
		// key, separate from LEVEL_ID_ALL.
		if (metaDataId == null || fieldId == null)
			throw new NullPointerException();
		
		Map<Object, Collection<Object>> levelMap = requiredFieldsByMetaData.get(metaDataId);
		if (levelMap == null)
			requiredFieldsByMetaData.put(metaDataId, levelMap = 
					new HashMap<Object, Collection<Object>>());
		
		// Each level keeps a HashSet, so adding the same field twice has no effect.
		Collection<Object> levelFields = levelMap.get(levelId);
		if (levelFields == null)
			levelMap.put(levelId, levelFields = new HashSet<Object>());
		
		levelFields.add(fieldId);
	}
	
	/** Removes the given <code>fieldId</code> from the required fields by <code>metaDataId</code>
	 *  and <code>levelId</code>. */
	protected void removeRequiredField(Object metaDataId, Object levelId, Object fieldId) {
		Map<Object, Collection<Object>> levelMap = requiredFieldsByMetaData.get(metaDataId);
		if (levelMap != null) {
			Collection<Object> levelFields = levelMap.get(levelId);
			if (levelFields != null) {
				levelFields.remove(fieldId);
			}
		}
	}
	
	
	/*
	 * IRPTRequiredFieldsProvider methods
	 */
	
	/**
	 * @see com.zalrizo.report.view.util.fields.IRPTRequiredFieldsProvider#getRequiredFields(java.lang.Object, java.lang.Object, java.util.Collection)
	 */
	public <T extends Collection<Object>> T getRequiredFields(Object metaDataId, Object levelId, T fieldIdsCollection) {
		// The delegate fills the collection first. Without mergeLocalFields the local map is never
		// consulted.
		if (delegate != null) {
			delegate.getRequiredFields(metaDataId, levelId, fieldIdsCollection);
			// if the local collection should not be merged with the external one the method
			// ends here and returns the delegate only fields if any
			if (!mergeLocalFields)
				return fieldIdsCollection;
		}
		
		// If levelId is LEVEL_ID_ALL, both lookups read the same entry; the collection absorbs any
		// duplicates.
		Map<Object, Collection<Object>> levelMap = requiredFieldsByMetaData.get(metaDataId);
		if (levelMap != null) {
			// (1) collect level specific fields
			collectRequiredFieldsFromMap(levelMap, levelId, fieldIdsCollection);
			// (2) collect fields for all level
			collectRequiredFieldsFromMap(levelMap, LEVEL_ID_ALL, fieldIdsCollection);
		}
		
		return fieldIdsCollection;
	}
	
	public <T extends Collection<Object>> T resolveFields(Object metaDataId, Object levelId, T resolvedFields) {
		// A metadata that is not a tree model must not be null, since its fields metadata is read
		// next.
		IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataId);
		// treatment is different if we have or not a tree model
		if (metaData instanceof IRPTTreeMetaData)
			// (1) tree model case
			collectLevelFields((IRPTTreeMetaData) metaData, levelId, resolvedFields);
		else 
			// (2) resolvable fields case
			collectResolvableFields(metaData.getFieldsMetaData(), levelId, resolvedFields);

		// returns the same as given
		return resolvedFields;
	}
	
	/*
	 * Private methods
	 */
	
	private <T extends Collection<Object>> T collectRequiredFieldsFromMap(
			Map<Object, Collection<Object>> levelMap, Object levelId, T fieldIdsCollection) {
		// collect level specific fields
		Collection<Object> levelFields = levelMap.get(levelId);
		if (levelFields != null)
			fieldIdsCollection.addAll(levelFields);
		
		// returns the same collection as given
		return fieldIdsCollection;
	}

	private <T extends Collection<Object>> T collectResolvableFields(IFieldsMetaData baseMetaData, 
			Object levelId, T resolvedFields) {
		// (1) collect all the required fields
		getRequiredFields(baseMetaData.getIdentifier(), levelId, resolvedFields);
		
		// (2) filter fields that are no more available on the fields metadata
		Iterator itFields = resolvedFields.iterator();
		while (itFields.hasNext()) {
			Object fieldId = itFields.next();
			if (!baseMetaData.fieldExists(fieldId)) {
				itFields.remove();
			}
		}
		
		// returns the same collection as passed in
		return resolvedFields;
	}
	
	private <T extends Collection<Object>> T collectLevelFields(IRPTTreeMetaData treeMetaData, 
			Object levelId, T resolvedFields) {
		IRPTLevelsMetaData levelsMetaData = treeMetaData.getLevelsMetaData();
		
		// (1) level meta data should exist, check it
		if (levelsMetaData.doesLevelExist(levelId)) {
			// (2) collect all the required fields
			getRequiredFields(treeMetaData.getIdentifier(), levelId, resolvedFields);
			
			// level fields
			Object[] levelFields = levelsMetaData.getFieldIdentifiers(levelId);
			// (3) filter fields that are no more available on the tree metadata
			Iterator itFields = resolvedFields.iterator();
			while (itFields.hasNext()) {
				Object fieldId = itFields.next();
				// Keeps only ids defined on the level, using a linear search per id. For example,
				// collected {A, B, C} with level fields {A, C} becomes {A, C}.
				if (UtilityFunctions.indexOfInArray(fieldId, levelFields) == -1) {
					itFields.remove();
				}
			}
		}
		
		// returns the same collection as passed in
		return resolvedFields;
	}
}
