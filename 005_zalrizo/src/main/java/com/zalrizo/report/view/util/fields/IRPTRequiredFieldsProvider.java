package com.zalrizo.report.view.util.fields;

import java.util.Collection;

public interface IRPTRequiredFieldsProvider {
	/**
	 * In RPTRequiredFieldsProvider, fields stored under this level key are added to the result of
	 * every level lookup.
	 */
	public static final Object LEVEL_ID_ALL = "*";
	
	/**
	 * Collects in the given <code>fieldIdsCollection</code> those fields which are required 
	 * in the meta data with the given <code>metaDataId</code> and a tree model associated 
	 * with the given <code>levelId</code>.
	 * 
	 * <p>If <code>levelId</code> is <code>null</code> or <code>LEVEL_ID_ALL</code> then fields 
	 * that are required on any tree model are collected. Otherwise the returned collection 
	 * will not contains fields which are required only on tree models with other level identifiers.</p>
	 */
	public <T extends Collection<Object>> T getRequiredFields(Object metaDataId, Object levelId, T fieldIdsCollection);
	
	/**
	 * <p>Resolves all the required fields which are valid for the metadata with the given 
	 * <code>metaDataId</code> and the tree model associated with the given <code>levelId</code> 
	 * and returns the result in <code>resolvedFields</code>.</p>
	 * 
	 * <p>Only valid fields will be collected. Valid fields are those ones that are actually defined in 
	 * the metadata with <code>metaDataId</code> and in its tree model associated with <code>levelId</code>.</p>
	 */
	public <T extends Collection<Object>> T resolveFields(Object metaDataId, Object levelId, T resolvedFields);
}
