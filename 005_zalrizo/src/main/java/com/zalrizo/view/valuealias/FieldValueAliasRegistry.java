/*
 * Holds display aliases for field values as a map from field id to an ordered map of value to
 * alias, with one instance created on the first getInstance call. Setting a blank alias removes an
 * entry. Any add, and any removal on a field already known, notifies every listener with
 * dataChanged(true). Listeners are held only as WeakHashMap keys, so a listener that nothing else
 * references can disappear without being removed. equals compares only the alias maps, so
 * listeners play no part in equality.
 */
package com.zalrizo.view.valuealias;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.map.OrderedMap;

import java.util.Iterator;
import java.util.WeakHashMap;

public class FieldValueAliasRegistry {
	/**
	 * Empty array to avoid allocations.
	 */
	private static final Object[] EMPTY_VALUES = new Object[0];
	
	private static FieldValueAliasRegistry instance;
	
	protected OrderedMap/*field id -> OrderedMap(field value -> alias)*/ aliases_ = new OrderedMap();

	protected WeakHashMap<IObjectChangeListener, Object> aliasesChangeListenersMap = new WeakHashMap<IObjectChangeListener, Object>();
	
	public static FieldValueAliasRegistry getInstance() {
		if (instance == null) {
			instance = new FieldValueAliasRegistry();
		}
		return instance;
	}
	
	/**
	 * If the alias is empty, then an existing alias is removed from registry.
	 */
	public void addFieldValueAlias(Object fieldId, Object fieldValue, String alias) {
		OrderedMap fieldAliases_ = (OrderedMap) aliases_.get(fieldId);
		
		boolean changesMade = false;
		
		// A null alias throws NullPointerException here. An alias of only spaces counts as empty.
		if (alias.trim().isEmpty()) {
			// This counts as a change even if the value had no alias, so listeners are still
			// notified. The emptied per-field map stays in aliases_, so getFieldIds still lists
			// the field while hasAliases returns false.
			if (fieldAliases_ != null) {
				fieldAliases_.remove(fieldValue);
				changesMade = true;				
			}
		} else {
			
			if (fieldAliases_ == null) {
				fieldAliases_ = new OrderedMap();
				aliases_.put(fieldId, fieldAliases_);
			}
			fieldAliases_.put(fieldValue, alias);
			changesMade = true;
		}
		
		if(changesMade) {
			// Iterates a snapshot-free key set of the weak map; the null check guards against
			// collected entries.
			for (Iterator iterator = aliasesChangeListenersMap.keySet().iterator(); iterator.hasNext();) {
				IObjectChangeListener aliasesChangeListener = (IObjectChangeListener) iterator.next();
				if(aliasesChangeListener != null) {
					aliasesChangeListener.dataChanged(true);
				}
			}
		}
	}
	
	public Object[] getFieldIds() {
		return aliases_.keySet().toArray();
	}
	
	public boolean hasAliases(Object fieldId) {
		OrderedMap fieldAliases_ = (OrderedMap) aliases_.get(fieldId);
		return fieldAliases_ != null && fieldAliases_.size() > 0;
	}
	
	public Object[] getFieldValuesWithAliases(Object fieldId) {
		OrderedMap fieldAliases_ = (OrderedMap) aliases_.get(fieldId);
		// Unknown fields share one empty array instead of allocating a new one.
		return fieldAliases_ == null ? EMPTY_VALUES : fieldAliases_.keyArray();
	}
	
	public String getFieldValueAlias(Object fieldId, Object fieldValue) {
		OrderedMap fieldAliases_ = (OrderedMap) aliases_.get(fieldId);
		// Returns null both for an unknown field and for a value without an alias.
		return fieldAliases_ == null ? null : (String) fieldAliases_.get(fieldValue);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof FieldValueAliasRegistry)) {
			return false;
		}
		FieldValueAliasRegistry fieldValueAliasRegistry = (FieldValueAliasRegistry) obj;
		return this.aliases_.equals(fieldValueAliasRegistry.aliases_);
	
	}
	

	/**
	 * The map value is unused; only the weakly held key matters.
	 */
	public void addAliasesChangeListener(IObjectChangeListener aliasesChangeListener) {
		aliasesChangeListenersMap.put(aliasesChangeListener, null);
	}
	
}
