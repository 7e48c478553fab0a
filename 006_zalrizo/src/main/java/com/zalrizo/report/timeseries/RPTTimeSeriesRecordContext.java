/*
 * Describes the layout of a time-series record: a set of common fields plus a set of per-entity
 * fields repeated once for each entity. Flat field indexes list the common fields first, then each
 * entity's fields in entity order. Entity fields are named by entity id, a dot, and field name.
 * Separate methods map flat indexes, common indexes and entity/field pairs to positions in the
 * record's numeric or string arrays, where common values again precede the per-entity blocks.
 */
package com.zalrizo.report.timeseries;

import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.value.Value;

public class RPTTimeSeriesRecordContext implements IRPTTimeSeriesRecordContext {
	
	/**
	 * Copy of the ids passed in; an entity's position here is the entity index used in every slot
	 * formula.
	 */
	protected Object[] entityIds_;
	
	/**
	 * Maps entity id to position. getFieldIndex treats Integer.MIN_VALUE from it as an unknown id.
	 */
	protected ObjectToIntHashMap entityIdToIndex_;
	
	/**
	 * Field layout of one entity; a block of these fields is repeated for each entity.
	 */
	protected RPTRecordContext entityRecordContext_;
	
	protected RPTRecordContext commonRecordContext_;
	
	/**
	 * Copies another context's entity ids. It reuses that context's common and entity contexts
	 * when they are RPTRecordContext instances and wraps them otherwise.
	 */
	public RPTTimeSeriesRecordContext(IRPTTimeSeriesRecordContext ctx) {
		Object[] entityIds = new Object[ctx.getEntityCount()];
		for(int i = 0; i < entityIds.length; i++)
			entityIds[i] = ctx.getEntityIdentifierAt(i);
		RPTRecordContext commonRecordContext = ctx.getCommonRecordContext() instanceof RPTRecordContext ? (RPTRecordContext)ctx.getCommonRecordContext() :
			new RPTRecordContext(ctx.getCommonRecordContext());
		RPTRecordContext entityRecordContext = ctx.getEntityRecordContext() instanceof RPTRecordContext ? (RPTRecordContext)ctx.getEntityRecordContext() :
			new RPTRecordContext(ctx.getEntityRecordContext());
		initialize(entityIds, commonRecordContext, entityRecordContext);
	}
	
	public RPTTimeSeriesRecordContext(Object[] entityIds, RPTRecordContext commonRecordContext, RPTRecordContext entityRecordContext) {
		initialize(entityIds, commonRecordContext, entityRecordContext);
	}

	protected void initialize(Object[] entityIds, RPTRecordContext commonRecordContext, RPTRecordContext entityRecordContext) {
		
		commonRecordContext_ = commonRecordContext;
		entityRecordContext_ = entityRecordContext;
		
		int entityCount = entityIds.length;
		
		entityIds_ = new Object[entityCount];
		// Because of this copy, later changes to the caller's array cannot shift entity indexes.
		System.arraycopy(entityIds, 0, entityIds_, 0, entityCount);
		
		entityIdToIndex_ = new ObjectToIntHashMap(entityCount);
		
		for(int i = 0; i < entityCount; i++) {
			entityIdToIndex_.put(entityIds_[i], i);
		}
		
	}	
	
	/**
	 * Returns the map's raw result, so callers test for a negative value, as updateFieldValues
	 * does.
	 */
	public int getEntityIndex(Object entityId) {
		
		return entityIdToIndex_.get(entityId);
	}
	
	/**
	 * index starting from 0
	 */
    public Object getEntityIdentifierAt(int index) {
    	return entityIds_[index];
    }
    
    public int getEntityCount() {
    	return entityIds_.length;
    }
    
    public IRPTRecordContext getEntityRecordContext() {
    	return entityRecordContext_;
    }
    
    public IRPTRecordContext getCommonRecordContext() {
    	return commonRecordContext_;
    }
    
    /**
     * Each entity adds its own copy of the entity numerics. With 1 common numeric, 2 entity
     * numerics and 2 entities, the total is 1 + 2*2 = 5.
     */
    public int getNumericFieldCount() {
    	return entityRecordContext_.getNumericFieldCount() * entityIds_.length + commonRecordContext_.getNumericFieldCount();
    }
    
    /**
     * Returns the total string field count this record has.
     */
    public int getStringFieldCount() {
    	return entityRecordContext_.getStringFieldCount() * entityIds_.length + commonRecordContext_.getStringFieldCount();
    }
    
    /**
     * Index starting from 0. Common fields come first; entity fields are
     * identified as EntityId.fieldName, e.g. IBM.fieldName, SUN.fieldName
     */
    public Object getFieldIdentifierAt(int index) {
    	
    	Object id = null;
    	int commonFieldCount = commonRecordContext_.getNumericFieldCount() + commonRecordContext_.getStringFieldCount();
    	if(index < commonFieldCount) {
    		id = commonRecordContext_.getFieldIdentifierAt(index);
    	} else {
    		// Example with three common fields, five entity fields and entities IBM and SUN: 10 -
    		// 3 = 7, entity 7 / 5 = 1 (SUN), field 7 % 5 = 2, so index 10 gives SUN.e3.
    		index -= commonFieldCount;
    		int count = entityRecordContext_.getNumericFieldCount() + entityRecordContext_.getStringFieldCount();
    		id = entityIds_[index / count] + "." + entityRecordContext_.getFieldIdentifierAt(index % count);
    	}
    	
    	return id;
    }
    
    /**
     * Entity field types repeat for every entity, so only the offset within one entity's block is
     * needed: (index - common count) % entity field count.
     */
    public boolean isFieldNumericAt(int index) {
    	int commonFieldCount = commonRecordContext_.getNumericFieldCount() + commonRecordContext_.getStringFieldCount();
    	return index < commonFieldCount ? commonRecordContext_.isFieldNumericAt(index) :
    		entityRecordContext_.isFieldNumericAt((index - commonFieldCount) % (entityRecordContext_.getNumericFieldCount() + entityRecordContext_.getStringFieldCount()));
    }
    
    public int getFieldTypeAt(int index) {
    	int commonFieldCount = commonRecordContext_.getNumericFieldCount() + commonRecordContext_.getStringFieldCount();
    	return index < commonFieldCount ? commonRecordContext_.getFieldTypeAt(index) :
    		entityRecordContext_.getFieldTypeAt((index - commonFieldCount) % (entityRecordContext_.getNumericFieldCount() + entityRecordContext_.getStringFieldCount()));
    }
    
    /**
     * Return the index of a field/column in this report record.
     * 
     * Fields not found among the common fields are looked up as entity fields,
     * whose identifiers must be in the form as below:
     * EntityName.fieldName
     * 
     * indexed starting with 0, and negative value means this field doesn't exist.
     * 
     * @param fieldId
     * @return a negative value means no such field.
     */
    public int getFieldIndex(Object fieldId) {
    	
    	// Common identifiers are checked first, so a common field whose name contains a dot is
    	// never split.
    	int index = commonRecordContext_.getFieldIndex(fieldId);
    	
    	if(index == Integer.MIN_VALUE) {
    		
    		String fieldName = fieldId.toString();
    		// Splitting at the last dot lets an entity id contain dots, but an entity field name
    		// may not. The entity part is looked up as a String.
    		int indexOfDelim = fieldName.lastIndexOf(".");
    		if(indexOfDelim != -1 && indexOfDelim < fieldName.length()) {
    			String entity = fieldName.substring(0, indexOfDelim);
    			String field = fieldName.substring(indexOfDelim + 1);
    			int entityIndex = entityIdToIndex_.get(entity);
    			if(entityIndex != Integer.MIN_VALUE) {
    				index = entityRecordContext_.getFieldIndex(field);
    				// Reverses getFieldIdentifierAt. With three common and five entity fields, and
    				// e3 at entity-field index 2, SUN.e3 gives 2 + 3 + 1*5 = 10.
    				index += (commonRecordContext_.getNumericFieldCount() + commonRecordContext_.getStringFieldCount()) 
    				+ entityIndex * (entityRecordContext_.getNumericFieldCount() + 
    						entityRecordContext_.getStringFieldCount());
    			}
    		}
    	}
    	
    	// Stays Integer.MIN_VALUE when the id has no dot or names an unknown entity.
    	return index;
    }
    
    /**
     * Turns a flat field index into a position in the double array, so the index must name a
     * numeric field. An entity field is split into an entity index and an entity-field index, as
     * in getFieldIdentifierAt.
     */
    public int getNumericFieldValueIndexAt(int index) {
    	
    	int commonFieldCount = commonRecordContext_.getNumericFieldCount() + commonRecordContext_.getStringFieldCount();
    	if(index < commonFieldCount) {
    		return this.getCommonNumericFieldValueIndexAt(index);
    	}
    	
    	int entityFeieldCount = entityRecordContext_.getNumericFieldCount() + entityRecordContext_.getStringFieldCount();
    	index -= commonFieldCount;
    	
    	return this.getNumericFieldValueIndexAt(index / entityFeieldCount, index % entityFeieldCount);
    }
    
    public int getCommonNumericFieldValueIndexAt(int index) {
    	
    	return commonRecordContext_.getNumericFieldValueIndexAt(index);
    }
    
    public int getNumericFieldValueIndexAt(int entityIndex, int entityFieldIndex) {
    	
    	// All common numerics come first, then one block of entity numerics per entity. With 2
    	// common numerics, 3 numerics per entity and a field at numeric position 1 within its
    	// entity, entity 1 maps to 3*1 + 1 + 2 = 6.
    	return entityRecordContext_.getNumericFieldCount() * entityIndex + entityRecordContext_.getNumericFieldValueIndexAt(entityFieldIndex)
    		+ commonRecordContext_.getNumericFieldCount();
    }
    
    /**
     * String counterpart of the flat-index mapping; the index must name a string field.
     */
    public int getStringFieldValueIndexAt(int index) {
    	
    	int commonFieldCount = commonRecordContext_.getNumericFieldCount() + commonRecordContext_.getStringFieldCount();
    	if(index < commonFieldCount) {
    		return this.getCommonStringFieldValueIndexAt(index);
    	}
    	
    	int entityFeieldCount = entityRecordContext_.getNumericFieldCount() + entityRecordContext_.getStringFieldCount();
    	index -= commonFieldCount;
    	
    	return this.getStringFieldValueIndexAt(index / entityFeieldCount, index % entityFeieldCount);
    }
    
    public int getCommonStringFieldValueIndexAt(int index) {
    	
    	return commonRecordContext_.getStringFieldValueIndexAt(index);
    }
    
    public int getStringFieldValueIndexAt(int entityIndex, int entityFieldIndex) {
    	
    	// Same block layout as the numerics, counted over string fields only.
    	return entityRecordContext_.getStringFieldCount() * entityIndex + entityRecordContext_.getStringFieldValueIndexAt(entityFieldIndex)
    		+ commonRecordContext_.getStringFieldCount();
    }
    
    /**
     * For each flat field, prints its identifier, the index getFieldIndex returns for it, and the
     * type at that index, which shows whether names and indexes round-trip.
     */
    public static void main(String[] args) {
    	
    	Object[] commonFields = new Object[]{"c1","c2", "c3"};
		int[] commonFieldsTypes = new int[] {Value.typeAlphaNumeric, Value.typeDate, Value.typeDouble};
		
		RPTRecordContext commonRecordContext = new RPTRecordContext(commonFields, commonFieldsTypes);
		
		Object[] entityFields = new Object[] {"e1", "e2", "e3","e4", "e5"};
		int[] entityFieldsTypes = new int[]{Value.typeAlphaNumeric, Value.typeDate, Value.typeAlphaNumeric, Value.typeDate, Value.typeDouble};
		
		RPTRecordContext entityRecordContext = new RPTRecordContext(entityFields, entityFieldsTypes);
		
		Object[] entityIds = new Object[] {"IBM", "SUN"};		
		
		RPTTimeSeriesRecordContext context = new RPTTimeSeriesRecordContext(entityIds, commonRecordContext, entityRecordContext);
		
		int count = context.getNumericFieldCount() + context.getStringFieldCount();
		for(int i = 0; i < count; i++) {
			Object field = context.getFieldIdentifierAt(i);
			int index = context.getFieldIndex(field);
			System.out.println("" + field + "; " + index + "; " + context.getFieldTypeAt(index));
		
		}
	}

	/**
	 * Contexts are not cloned; every call fails.
	 */
	public Object clone() {
		throw new UnsupportedOperationException("Should not be used");
	}


}
