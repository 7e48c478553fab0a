package com.zalrizo.report.table;

import com.zalrizo.report.fields.IRPTCompositeFieldMetaData;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.fields.IRPTField;
import com.zalrizo.report.table.fields.RPTTableFieldBase;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dependency.CyclicDependenciesException;
import com.zalrizo.util.dependency.DependenciesChecker;
import com.zalrizo.util.dependency.DependencyException;
import com.zalrizo.util.dependency.EntityNotFoundException;
import com.zalrizo.util.dependency.ExtraDependenciesException;
import com.zalrizo.util.dependency.IDependenciesExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The table fields utility class
 */
public class RPTTableFieldUtil {
	
	/**
	 * Entity name passed to the checker and to EntityNotFoundException.
	 */
	public static String DEPENDENCIES_CHECK_ENTITY = "field";

	private static DependenciesChecker DependenciesChecker_; 
	
	private static DependenciesChecker getDependenciesChecker() {
		if (DependenciesChecker_ == null)
			DependenciesChecker_ = new DependenciesChecker(DEPENDENCIES_CHECK_ENTITY); 
		return DependenciesChecker_;
	}

	/**
	 * Sorts array of fields fieldIds with dependencies between their fields 
	 * and by their extended calculation mode
	 * 
	 * @param fieldIds - Object[] - arrays of fields to sort
	 * @return sorted array of fields fieldIds.
	 * @throws EntityNotFoundException
	 * @throws CyclicDependenciesException
	 * @throws ExtraDependenciesException
	 */
	public static Object[] buildFieldOrderForCalculation(RPTTableElementSpec eSpec, Object[] fieldIds) 
			throws EntityNotFoundException, CyclicDependenciesException, ExtraDependenciesException {
		// Null or empty input is returned as it is.
		if (fieldIds == null || fieldIds.length < 1)
			return fieldIds;
		// First step: put fields in dependency order. Second step: sort by extended calculation
		// mode. Fields with the same mode keep their dependency order.
		Object[] sortedFieldIds = getDependenciesChecker().buildDependencyOrder(fieldIds, 
				new TableFieldDependenciesExtractor(eSpec));
		RPTTableFieldFactory fieldFactory = eSpec.getFieldFactory();
		TableField[] sortableFields = new TableField[sortedFieldIds.length];
		for( int i=0; i < sortableFields.length; ++i ){
			sortableFields[i] = new TableField(eSpec, fieldFactory.getFieldInternal(sortedFieldIds[i]), i);
		}
		// compareTo breaks ties by original index, so the result does not depend on sort
		// stability.
		Arrays.sort(sortableFields);
		for(int i = 0; i < sortableFields.length; i ++)
			sortedFieldIds[i] = sortableFields[i].getFieldId();
		return sortedFieldIds;
	}

	/**
     * @param spec
	 * @throws RPTTableElementStructureException
	 */
	public static void checkFieldDependencies(RPTTableElementSpec spec) throws RPTTableElementStructureException {
        // Checks every field and collects all failures instead of stopping at the first one.
        // Throws a single exception if any check failed.
        CollectedException exceptionContainer = null;
		Object[] fieldIds = spec.getFieldIdentifiers();
		for (int i = 0; i < fieldIds.length; i++) {
			try {
				checkFieldDependencies(spec, fieldIds[i], fieldIds);
			} catch (DependencyException ex) {
				if (exceptionContainer == null) exceptionContainer = new CollectedException();
				// Stores the underlying cause when there is one, so the collected entry shows the
				// real problem.
				exceptionContainer.addException(ex.getTriggeringException() != null ? ex.getTriggeringException() : ex);
			}
		}
		if (exceptionContainer != null) {
			throw new RPTTableElementStructureException(exceptionContainer);
		}
	}
		
	/**
	 * Tries to sort fields fieldIds with dependencies between them and check for exclusions.
	 * Throws detail exception if some problem with dependencies occurs. 
     * @param spec
	 * @param fieldId
	 * @param fieldIds
	 * @throws EntityNotFoundException
	 * @throws CyclicDependenciesException
	 * @throws ExtraDependenciesException
	 */
	public static void checkFieldDependencies(RPTTableElementSpec spec, Object fieldId, Object[] fieldIds) 
			throws EntityNotFoundException, CyclicDependenciesException, ExtraDependenciesException {
		getDependenciesChecker().checkDependencies(fieldId, fieldIds, new TableFieldDependenciesExtractor(spec));
	}

	/**
	 * @param field
     * @param spec 
	 * @return
	 */
	protected static Object[] getFieldDependencies(IRPTTableField field, RPTTableElementSpec spec) {
		// Composite helper dependencies are added only when the field is an RPTTableFieldBase and
		// already reports non-null dependencies. A null result stays null.
		Object[] result = field.getDependencies(spec);
		if( result != null && field instanceof RPTTableFieldBase ){
			IFieldMetaData fmd = ((RPTTableFieldBase)field).getFieldMetaData();  
			if( fmd instanceof IRPTCompositeFieldMetaData ){
				result = UtilityFunctions.uniteArrays(result, ((IRPTCompositeFieldMetaData)fmd).getHelperDependencies()); 
			}
		}
		return result; 
	}
	
	/**
	 * Adds to given array of field identifiers identifiers of dependencies from this set
	 * @param ids - field identifiers
	 * @param metaDataId - IFieldsMetaData name
	 * @return Returned array is not sorted.
	 */
	public static Object[] getFieldIdsWithDependencies(Object[] ids, Object metaDataId){
    	// Requires an initialized registry and a factory registered under metaDataId.
    	RPTTableFieldFactory fieldFactory = 
    		RPTTableFieldFactoryRegistry.getInstance().getTableFieldFactory(metaDataId);
    	return getFieldIdsWithDependencies(ids, fieldFactory);
	}
	
	/**
	 * Adds to given array of field identifiers identifiers of dependencies from this set
	 * @param ids - field identifiers
	 * @param fieldFactory - IRPTTableField factory
	 * @return Returned array is not sorted.
	 */
	public static Object[] getFieldIdsWithDependencies(Object[] ids, RPTTableFieldFactory fieldFactory){
		return getFieldIdsWithDependencies(ids, fieldFactory, null);
	}

	/**
	 * Adds to given array of field identifiers identifiers of those dependencies that the filter
	 * accepts; a dependency the filter refuses is left out together with its own dependencies.
	 * @param ids - field identifiers
	 * @param fieldFactory - IRPTTableField factory
	 * @param dependencyFilter - filter of the dependency fields, null to take all
	 * @return Returned array is not sorted.
	 */
	public static Object[] getFieldIdsWithDependencies(Object[] ids, RPTTableFieldFactory fieldFactory,
			IItemFilter<IRPTTableField> dependencyFilter){
    	// Duplicate ids collapse. Ids already collected as dependencies of an earlier id are
    	// skipped.
    	HashSet fieldSet = new HashSet();
    	for( int i = 0; i < ids.length; ++i ){
    		if( !fieldSet.contains(ids[i]) ){
    			collectFieldWithDependenciesRecursively(fieldSet, fieldFactory, ids[i], dependencyFilter);
    		}
    	}
		return fieldSet.toArray();
	}

	/**
	 * @param fieldSet set which collects the field identifiers
	 * @param fieldFactory
	 * @param fieldId
	 */
	private static void collectFieldWithDependenciesRecursively(HashSet fieldSet, RPTTableFieldFactory fieldFactory, Object fieldId,
			IItemFilter<IRPTTableField> dependencyFilter) {
		// Every id reached here must be registered. spec is null, so dependencies are read without
		// element context. Dependencies must be acyclic, because a field is added to the set only
		// after its dependencies are collected.
		Object[] dependencies = getFieldDependencies(fieldFactory.getFieldInternal(fieldId), null);
		if( dependencies != null ){
			for( int i=0; i < dependencies.length; ++i ){	
				if( !fieldSet.contains(dependencies[i]) && (dependencyFilter == null ||
						dependencyFilter.accept(fieldFactory.getFieldInternal(dependencies[i]))) ){
            		collectFieldWithDependenciesRecursively(fieldSet, fieldFactory, dependencies[i], dependencyFilter);
            	}
            }
		}
		fieldSet.add(fieldId);		
	}
	
	/**
	 * Gets all frontend fields which can be calculated in report element UI environment 
	 * and have no backend dependencies
	 * @param fmd - IFieldsMetaData
	 * @param backendFields - list of backend field identifiers
	 * @return array of frontend field identifiers
	 */
	public static Object[] getAllowedFrontendFields(IFieldsMetaData fmd, Object[] backendFields){
		RPTTableFieldFactory fieldFactory = 
    		RPTTableFieldFactoryRegistry.getInstance().getTableFieldFactory(fmd.getName());
		// If no factory is registered for this metadata name, the result is an empty array, not an
		// error.
		if (fieldFactory == null) {
			return EmptyArrays.OBJECT_ARRAY;
		}
		return getAllowedFrontendFields(fmd, backendFields, new TableFieldDependenciesExtractor(fieldFactory));
	}
	/**
	 * Gets all frontend fields which can be calculated in report element UI environment 
	 * and have no backend dependencies
	 * @param fmd - IFieldsMetaData
	 * @param backendFields - list of backend field identifiers
	 * @param dependenciesExtractor - dependencies extractor
	 * @return array of frontend field identifiers
	 */
	public static Object[] getAllowedFrontendFields(IFieldsMetaData fmd, Object[] backendFields, 
			IDependenciesExtractor dependenciesExtractor){
		// Backend ids are included so that dependency checks can resolve them. Only ids whose
		// metadata is marked frontend are returned.
		Object[] fields = UtilityFunctions.uniteArrays(getFrontendFieldIds(fmd), backendFields);
		ArrayList allowedFields = new ArrayList(fields.length);
		for(int i = 0; i < fields.length; i ++) {
			IRPTFieldMetaData fieldMetaData = (IRPTFieldMetaData)fmd.getFieldMetaDataById(fields[i]); 
			if(fieldMetaData != null && fieldMetaData.isFrontendField()) 
				try {
					// A failed dependency check just leaves this field out of the result.
					getDependenciesChecker().checkDependencies(fields[i], fields, dependenciesExtractor);
					allowedFields.add(fields[i]);
				} catch (DependencyException e) {
				}
		}
		return allowedFields.toArray();
	}
	
    /**
     * Determines if value of this field never recalculated, because it depends only from records field formed from stored them.
     * @return
     */
    protected static boolean isFieldNeverRecalculated(IRPTTableField field, RPTTableElementSpec spec) {
        // Compared by reference. A field must return the constants themselves, not equal values.
        return  field.getSourceRecordDependency(spec) == IRPTTableField.NO_SOURCE_FIELD_DEPENDENCY &&
                field.getDependencies(spec) == IRPTTableField.NO_FIELD_DEPENDENCIES &&
                field.getCalculationMode() == IRPTField.CALCULATION_MODE_BASED_ON_DEPENDENCIES;
    }
	
	public static Object[] getFrontendFieldIds(IFieldsMetaData fmd){ 
		return RPTUtilityFunctions.getFrontendFieldIds(fmd);
	}
	public static Object[] getBackendFieldIds(IFieldsMetaData fmd){ 
		return RPTUtilityFunctions.getBackendFieldIds(fmd);
	}
	
	/**
	 * Encapsulates field dependency logic in fields comparator.
	 * 
	 * @param field table field
	 * @param eSpec element spec
	 * @return extended field calculation mode
	 */
	private static int getExtendedFieldCalculationMode(IRPTTableField field, RPTTableElementSpec eSpec) {
		// Lower modes sort earlier: 1 never recalculated, 2 calculation mode 1, 3 no field
		// dependencies and depends on all source fields, 4 other fields with no field
		// dependencies, 5 fields with field dependencies. Tests run in this order, so the first
		// match wins.
		int mode;
		if(isFieldNeverRecalculated(field, eSpec))
			mode = 1;	// Calculated first
		else if(field.getCalculationMode() == IRPTField.CALCULATION_MODE_ALWAYS)
			mode = 2;
		else if(field.getDependencies(eSpec) == IRPTTableField.NO_FIELD_DEPENDENCIES)
			mode = (field.getSourceRecordDependency(eSpec) == IRPTTableField.ALL_SOURCE_FIELD_DEPENDENCY) ? 3 : 4;
		else 
			mode = 5;	// Calculated last
		return mode;
	}	
	
	/**
	 * When built from a factory alone, spec_ stays null and dependencies are read without element
	 * context.
	 */
	private static class TableFieldDependenciesExtractor implements IDependenciesExtractor {
		private RPTTableElementSpec spec_;
		private RPTTableFieldFactory fieldFactory_;
		
		protected TableFieldDependenciesExtractor(RPTTableElementSpec eSpec){
			this(eSpec.getFieldFactory());
			spec_ = eSpec;
		}
		
		protected TableFieldDependenciesExtractor(RPTTableFieldFactory fieldFactory){
			fieldFactory_ = fieldFactory;
		}
		
		public Object[] getDependencies(Object fieldId) throws EntityNotFoundException {
			IRPTTableField field = fieldFactory_.getFieldInternal(fieldId);
			if (field == null) {
				// Unknown ids are reported as EntityNotFoundException, never as null.
				throw new EntityNotFoundException(DEPENDENCIES_CHECK_ENTITY, fieldId);
			}
			return getFieldDependencies(field, spec_);
		}		
	}
	
	/**
	 * Used as comparator to sort array of field regarding to their dependencies.
	 * The less is more "long-playing" field and must be calculated earlier in recalculation process. 
	 */
	private static class TableField implements Comparable{
		private IRPTTableField field_;
		private int originalIndex_;
		private RPTTableElementSpec spec_;
		
		public TableField(RPTTableElementSpec eSpec, IRPTTableField field, int index){
			spec_ = eSpec;
			field_ = field;
			originalIndex_ = index;
		}
		
		public Object getFieldId(){
			return field_.getIdentifier();
		}
		
		public int compareTo(Object obj) {
			if( obj == this )
				return 0;
			TableField tf = (TableField)obj;
			// Both fields are ranked with this object's spec_. All TableFields in one sort share
			// the same spec. The difference cannot overflow because modes range from 1 to 5.
			int result = RPTTableFieldUtil.getExtendedFieldCalculationMode(field_, spec_)
				- RPTTableFieldUtil.getExtendedFieldCalculationMode(tf.field_, spec_); 
			// Ties fall back to position in the dependency order. For example, two mode-4 fields
			// at indexes 2 and 5 compare as -3, so index 2 stays first.
			return	result != 0
					? result
					: (originalIndex_ - tf.originalIndex_);
		}
	}
}
